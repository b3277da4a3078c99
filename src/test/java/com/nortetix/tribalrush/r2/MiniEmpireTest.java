/*
 * Robolectric tests of the game activity's native bridge: static JNI entry points are called as
 * the engine would call them, and each call back to native is recorded by ShadowMiniEmpire as text
 * in calls, which the tests compare. Account and graph servers start once for the class. Before
 * each test launch() bumps run, so the Google, Facebook and device ids differ per test and
 * accounts never collide, points RequestHelper at the local server, builds a fresh activity and
 * clears the calls made at startup.
 */
package com.nortetix.tribalrush.r2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.android.vending.billing.IabHelper;
import com.example.r2sdk_android.RequestHelper;
import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.AccountServer;
import stubs.GraphServer;
import stubs.ShadowMiniEmpire;

@RunWith(RobolectricTestRunner.class)
public class MiniEmpireTest {
	static AccountServer accounts;
	static GraphServer graph;
	/**
	 * Counts tests in this JVM; appended to every id so each test's accounts are new.
	 */
	static int run = 0;
	ActivityController<MiniEmpire> controller;
	MiniEmpire game;
	/**
	 * The same list ShadowMiniEmpire fills, not a copy, so clearing it here clears the shadow's
	 * record.
	 */
	List<String> calls = ShadowMiniEmpire.calls;

	@BeforeClass
	public static void servers() throws Exception {
		accounts = new AccountServer();
		graph = new GraphServer();
	}

	@Before
	public void launch() {
		run++;
		// Set before the activity is built, since RequestHelper reads it on every request.
		System.setProperty("r2.account.url", accounts.url());
		// The ids the Google and Facebook sign-ins report in this test.
		GoogleApiClient.signedInId = "gp" + run;
		Session.signedInId = "fb" + run;
		Session.setActiveSession(null);
		Context app = RuntimeEnvironment.getApplication();
		// The device id the game's device login sends.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device" + run);
		controller = Robolectric.buildActivity(MiniEmpire.class).setup();
		game = controller.get();
		// Startup's own native calls are dropped so each test sees only its own.
		calls.clear();
	}

	/**
	 * Repeats the game's device login with its exact key; the server returns the account that
	 * already exists, so tests can learn its uid.
	 */
	private String deviceUid() {
		return RequestHelper.TempLoging("TRRan", "\nDeviceId(IMEI) = device" + run);
	}

	@Test
	public void launchReportsToNativeAndBackCloses() {
		// A fresh controller is built so the calls made by setup can be recorded:
		// r2PushTokenLocal, then initPayLocal(3001).
		controller = Robolectric.buildActivity(MiniEmpire.class);
		calls.clear();
		controller.setup();
		assertEquals(Arrays.asList("r2PushTokenLocal()", "initPayLocal(3001)"), calls);
		assertNotNull(Session.getActiveSession());
		// The window keeps the screen on.
		assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("", MiniEmpire.gamePlatformNickJNI());
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		// After destroy the Google pay helper is null, and the login and pay calls below report
		// nothing to native.
		assertNull(MiniEmpire.mGooglePayHelper);
		calls.clear();
		MiniEmpire.loginJNI("");
		MiniEmpire.payJNI("gem", "x");
		assertEquals(0, calls.size());
	}

	@Test
	public void loginBindsTheGoogleIdToTheDeviceAccount() {
		// With no uid passed and Google signed in, login makes the device account, reports 1001
		// with its uid and binds the Google id to it.
		MiniEmpire.loginJNI("");
		String uid = deviceUid();
		assertTrue(Long.parseLong(uid) > 0);
		assertEquals(Arrays.asList("loginLocal(1001, \"" + uid + "\", \"\")"), calls);
		assertEquals(uid, RequestHelper.BindOtherAccountCheckGCID("gp" + run, "3"));
	}

	@Test
	public void loginBranchesOnTheGoogleBindings() {
		// a holds the signed-in Google id. loginJNI(b) with b unbound gives 1001 with a. Once b
		// holds another Google id, loginJNI(b) gives 1002 with b and a. loginJNI(a) gives 1001
		// with a. A new, unbound signed-in id with b gives 1003 with b and that id.
		String a = RequestHelper.TempLoging("p", "a" + run), b = RequestHelper.TempLoging("p", "b" + run);
		RequestHelper.BindOtherAccount(a, "gp" + run, "3");
		MiniEmpire.loginJNI(b);
		RequestHelper.BindOtherAccount(b, "other" + run, "3");
		MiniEmpire.loginJNI(b);
		MiniEmpire.loginJNI(a);
		GoogleApiClient.signedInId = "new" + run;
		MiniEmpire.loginJNI(b);
		assertEquals(Arrays.asList("loginLocal(1001, \"" + a + "\", \"\")", "loginLocal(1002, \"" + b + "\", \"" + a + "\")",
				"loginLocal(1001, \"" + a + "\", \"\")", "loginLocal(1003, \"" + b + "\", \"new" + run + "\")"), calls);
	}

	@Test
	public void failedDeviceLoginGives1004() {
		// Nothing listens on port 1 of localhost, so the device login fails and native gets 1004
		// with empty strings.
		System.setProperty("r2.account.url", "http://127.0.0.1:1");
		MiniEmpire.loginJNI("");
		assertEquals(Arrays.asList("loginLocal(1004, \"\", \"\")"), calls);
	}

	@Test
	public void tempLoginByGoogleIdGivesTheBoundUid() {
		// Two logins by the same Google id report the same uid, bound to that id on first use.
		MiniEmpire.tempLogingJNI("g" + run);
		MiniEmpire.tempLogingJNI("g" + run);
		String uid = RequestHelper.BindOtherAccountCheckGCID("g" + run, "3");
		assertTrue(Long.parseLong(uid) > 0);
		assertEquals(Arrays.asList("loginLocal(1001, \"" + uid + "\", \"\")", "loginLocal(1001, \"" + uid + "\", \"\")"), calls);
	}

	@Test
	public void googleSignInOutcomes() {
		// With no Google account signed in, login asks for a resolution with request code 1002,
		// and connecting again does not start a second one.
		GoogleApiClient.signedInId = null;
		MiniEmpire.loginJNI("");
		Object resolution = shadowOf(game).getLastIntentSenderRequest();
		assertEquals(1002, shadowOf(game).getLastIntentSenderRequest().requestCode);
		MiniEmpire.mGooglePlusHelper.connect();
		assertSame(resolution, shadowOf(game).getLastIntentSenderRequest());
		// Cancelling falls back to the device login alone, one call.
		game.onActivityResult(1002, Activity.RESULT_CANCELED, null);
		String uid = deviceUid();
		assertEquals(Arrays.asList("loginLocal(1001, \"" + uid + "\", \"\")"), calls);
		GoogleApiClient.signedInId = "gp" + run;
		// RESULT_OK and the suspended connection add two more calls, and the Google id ends up
		// bound to the device account.
		game.onActivityResult(1002, Activity.RESULT_OK, null);
		game.onConnectionSuspended(0);
		assertEquals(3, calls.size());
		assertEquals(uid, RequestHelper.BindOtherAccountCheckGCID("gp" + run, "3"));
	}

	@Test
	public void facebookLoginShareAndInvite() {
		MiniEmpire.fbLoginJNI();
		MiniEmpire.fbLoginJNI();
		// fbLoginLocal(1, 1) both when the session is opened and when it is already open.
		assertEquals(Arrays.asList("fbLoginLocal(1, 1)", "fbLoginLocal(1, 1)"), calls);
		// With the session closed, sharing first logs in again, reporting fbLoginLocal(1, 2), then
		// 5001, and the feed dialog shows the passed fields.
		Session.getActiveSession().closeAndClearTokenInformation();
		calls.clear();
		MiniEmpire.shareTimelineJNI("Name", "Caption", "Desc", "http://link", "http://pic");
		assertEquals(Arrays.asList("fbLoginLocal(1, 2)", "shareTimelineLocal(5001)"), calls);
		assertEquals("name: Name", "name: " + shownField("name"));
		assertEquals("Caption Desc http://link http://pic", shownField("caption") + " " + shownField("description") + " "
				+ shownField("link") + " " + shownField("picture"));
		calls.clear();
		MiniEmpire.shareSessionJNI("Join me", "http://invite");
		assertEquals(Arrays.asList("shareSessionLocal()"), calls);
		assertEquals("Join me http://invite", shownField("message") + " " + shownField("link"));
	}

	/**
	 * Returns the text after "name: " on the first line of the newest alert's message that starts
	 * with it, or null when none does.
	 */
	private static String shownField(String name) {
		for (String line : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().split("\n")) {
			if (line.startsWith(name + ": ")) return line.substring(name.length() + 2);
		}
		return null;
	}

	@Test
	public void rankListGivesMeAndFriendsWithTheirUids() throws Exception {
		String me = deviceUid(), friend = RequestHelper.TempLoging("p", "f" + run);
		// One friend is bound with type "2" and one is not, so the list holds a real uid and "0".
		RequestHelper.BindOtherAccount(friend, "fa" + run, "2");
		graph.addFriend("fb" + run, "fa" + run, "Ann");
		graph.addFriend("fb" + run, "fb-unbound" + run, "Bob");
		MiniEmpire.getRankListsJNI(me);
		// The rank list must be the last recorded call, so at least two are awaited.
		awaitCalls(2);
		String pic = "\",\"url\":\"http://graph.facebook.com/";
		// Checked as one JSON string: the player first, then the friends in graph order with
		// picture URLs; the unbound friend gets uid "0".
		assertEquals("getRankListsLocal(\"[{\"uid\":\"" + me + "\",\"name\":\"Stand-in Player" + pic + "fb" + run + "/picture?\"},"
				+ "{\"uid\":\"" + friend + "\",\"name\":\"Ann" + pic + "fa" + run + "/picture?\"},"
				+ "{\"uid\":\"0\",\"name\":\"Bob" + pic + "fb-unbound" + run + "/picture?\"}]\")", calls.get(calls.size() - 1));
		calls.clear();
		MiniEmpire.getRankListsJNI(friend);
		awaitCalls(1);
		game.friendsList(new ArrayList<>());
		// Asking with the friend's uid reports "5001" instead of a list, and friendsList called
		// with an empty list reports "[]".
		assertEquals(Arrays.asList("getRankListsLocal(\"5001\")", "getRankListsLocal(\"[]\")"), calls);
	}

	/** The rank list comes back from R2FB.friendsList's own thread. */
	private void awaitCalls(int n) throws InterruptedException {
		// Polls every 10 ms for up to ten seconds and returns quietly on timeout, leaving the
		// assertions to fail.
		for (int i = 0; i < 1000 && calls.size() < n; i++) Thread.sleep(10);
	}

	@Test
	public void payUnpaidPaidAndOwned() {
		MiniEmpire.payJNI("gem", "p1");
		IabHelper.payForTest("gem");
		MiniEmpire.payJNI("gem", "p2");
		// An unpaid item reports payLocal(0) with empty fields. After payForTest the next purchase
		// reports bindOrderLocal with its order id before payLocal(4001) carrying the purchase
		// JSON.
		assertEquals("payLocal(0, \"\", \"\", \"\")", calls.get(0));
		assertTrue(calls.get(1).matches("bindOrderLocal\\(\"p2\", \"order-\\d+\"\\)"));
		assertTrue(calls.get(2).startsWith("payLocal(4001, \"p2\", \"\", \"{\"orderId\":\"order-"));
		calls.clear();
		IabHelper.ownForTest("gem", "o1");
		IabHelper.ownForTest("gold", "o2");
		MiniEmpire.submitOrderJNI();
		MiniEmpire.submitOrderJNI();
		// With two items owned, each submitOrderJNI reports one of them, o1 then o2.
		assertEquals(2, calls.size());
		assertTrue(calls.get(0).startsWith("payLocal(4001, \"o1\"") && calls.get(1).startsWith("payLocal(4001, \"o2\""));
	}

	@Test
	public void levelAndOrderAreTraced() {
		MiniEmpire.traceLevelJNI("3");
		// A level trace logs one Adjust event, checked as the newest entry under that tag.
		assertEquals("event mtkc7g", ShadowLog.getLogsForTag("Adjust").get(ShadowLog.getLogsForTag("Adjust").size() - 1).msg);
		MiniEmpire.traceOrderJNI("s1", "acc" + run, "role", "4.99", "500", "ord" + run, "12");
		Map<String, String> order = accounts.orders.get(accounts.orders.size() - 1);
		// The order reaches the account server with gameid 230, plat TRRan and paytype 2 added to
		// the traced fields.
		assertEquals("230 TRRan s1 acc" + run + " role 4.99 500 ord" + run + " 12 2", String.join(" ", order.get("gameid"), order.get("plat"),
				order.get("server"), order.get("account"), order.get("role"), order.get("money"), order.get("gem"),
				order.get("orderid"), order.get("level"), order.get("paytype")));
	}
}
