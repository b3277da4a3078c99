/*
 * Robolectric tests of the r2sdk_android calls against local account, payment and graph servers
 * that start once for the class, so accounts and bindings made by one test stay for the next. Each
 * test therefore uses its own account keys and ids, such as r2 or me-r5, to stay apart. They cover
 * device login reuse, one-time Google binding, the payment check's form fields, the Facebook
 * session, feed and share flow, the friends list with uids, and Adjust revenue.
 */
package com.example.r2sdk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.GraphServer;
import stubs.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class R2sdkTest {
	/**
	 * Kept so tests can read what these servers received or add friends to the graph.
	 */
	static PaymentServer payments;
	static GraphServer graph;

	@BeforeClass
	public static void servers() throws Exception {
		new AccountServer();
		payments = new PaymentServer();
		graph = new GraphServer();
	}

	@Test
	public void deviceLoginKeepsItsAccountKey() {
		Context app = RuntimeEnvironment.getApplication();
		String first = R2GP.initLoging(app, "p");
		assertTrue(Long.parseLong(first) > 0);
		// A second initLoging returns the same uid because the key kept in UserInfoR2 is sent
		// again; logging in with that key directly gives it too.
		assertEquals(first, R2GP.initLoging(app, "p"));
		assertEquals(first, RequestHelper.TempLoging("p", app.getSharedPreferences("UserInfoR2", 0).getString("account", "")));
		// With a device id set, Loging.initLoging logs in by that id and gets an account other
		// than the one for the kept key.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-r1");
		String byImei = Loging.initLoging(app);
		assertTrue(Long.parseLong(byImei) > 0);
		assertNotEquals(first, byImei);
	}

	@Test
	public void googleIdIsBoundOnlyOnce() {
		// Two accounts from distinct keys; the Google id gets bound to the first.
		String uid = RequestHelper.TempLoging("p", "r2"), other = RequestHelper.TempLoging("p", "r2-other");
		assertEquals(uid, R2GP.gpBindandCheck("g-r2", uid));
		// A second account trying the same id gets "", so one id maps to one uid.
		assertEquals("", R2GP.gpBindandCheck("g-r2", other));
		assertEquals(uid, RequestHelper.BindOtherAccountCheck("gp:g-r2"));
		// An empty id binds nothing and also gives "".
		assertEquals("", R2GP.gpBindandCheck("", uid));
	}

	@Test
	public void paymentCheckAnswersUnpaid() {
		// The server answers "0", and the product and transaction arguments, gem and t1, arrive as
		// proid and mobile_transid.
		assertEquals("0", R2GP.androidGPPay("key", "sig", "{}", "230", "s1", "7", "role", "en", "gem", "t1"));
		assertEquals("gem t1", payments.checks.get(0).get("proid") + " " + payments.checks.get(0).get("mobile_transid"));
	}

	@Test
	public void requestOpensTheSessionThenShowsTheFeed() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Session.setActiveSession(new Session(activity));
		List<SessionState> states = new ArrayList<>();
		R2FB.request(activity, (session, state, e) -> states.add(state));
		Session.setActiveSession(null);
		R2FB.request(activity, (session, state, e) -> states.add(state));
		// Both with an active session and with none, request reports OPENED, so it opens a session
		// when none is set.
		assertEquals(Arrays.asList(SessionState.OPENED, SessionState.OPENED), states);
		// A null callback goes straight to the feed dialog, whose message carries the link, and
		// the toast text must match exactly, trailing space included.
		R2FB.request(activity, null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("link: https://developers.facebook.com/android"));
		assertEquals("Shared ", ShadowToast.getTextOfLatestToast());
		// share starts the share dialog as an activity for result that carries the same link
		// extra.
		R2FB.share(activity, new UiLifecycleHelper(activity, null));
		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FacebookDialog.ACTION_SHARE, share.getAction());
		assertEquals("https://developers.facebook.com/android", share.getStringExtra("link"));
	}

	@Test
	public void friendsComeWithTheirUids() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The id a newly opened session signs in as; it becomes the first entry's id below.
		Session.signedInId = "me-r5";
		Session.setActiveSession(null);
		List<SessionState> states = new ArrayList<>();
		// With no session, friendsList first opens one and reports OPENED; this call has no
		// receiver.
		R2FB.friendsList("", activity, null, "", new ArrayList<Friends>(), (session, state, e) -> states.add(state));
		assertEquals(Arrays.asList(SessionState.OPENED), states);
		// Both players get accounts bound to their Facebook ids, type "2", and become friends on
		// the graph server, so each entry can carry a uid.
		String mine = RequestHelper.TempLoging("p", "me-r5"), ann = RequestHelper.TempLoging("p", "ann-r5");
		RequestHelper.BindOtherAccount(mine, "me-r5", "2");
		RequestHelper.BindOtherAccount(ann, "ann-r5", "2");
		graph.addFriend("me-r5", "ann-r5", "Ann");
		BlockingQueue<List<Friends>> lists = new LinkedBlockingQueue<>();
		List<Thread> threads = new ArrayList<>();
		// The receiver records its thread and hands the list over through the queue the test waits
		// on.
		R2FB.friendsList(mine, activity, friends -> { threads.add(Thread.currentThread()); lists.add(friends); return null; }, "", new ArrayList<Friends>(), null);
		List<Friends> got = lists.poll(10, TimeUnit.SECONDS);
		assertNotEquals(Looper.getMainLooper().getThread(), threads.get(0));
		assertEquals(2, got.size());
		// The player's own entry comes first, then the friend with name and picture URL, each with
		// the uid bound to its id.
		assertEquals("me-r5 " + mine + " ann-r5 " + ann + " Ann http://graph.facebook.com/ann-r5/picture?", got.get(0).getId() + " "
				+ got.get(0).getfUid() + " " + got.get(1).getId() + " " + got.get(1).getfUid() + " " + got.get(1).getName() + " " + got.get(1).getpUrl());
	}

	@Test
	public void adjustRevenueIsInCents() {
		AdjustData.AdjustGameMoneyWithToken("0.99", "rev-token");
		// 0.99 is logged as revenue 99.0, so the amount is converted to cents as a double.
		assertEquals("revenue 99.0 rev-token", ShadowLog.getLogsForTag("Adjust").get(0).msg);
	}
}
