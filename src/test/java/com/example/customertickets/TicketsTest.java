/*
 * Robolectric tests that drive the ticket popup through its own widgets against a local
 * SupportDesk server, checking what reaches the desk, which alert the player sees and what the
 * status tab lists. open() builds a fresh desk, activity and popup before each test and close()
 * stops the desk, so tickets never carry over. The helpers fill fields and click by resource name,
 * then dialog() drains the main looper, reads the newest alert and dismisses it, so each step sees
 * the outcome of the one before.
 */
package com.example.customertickets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.Gallery;
import stubs.SupportDesk;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {


	/**
	 * Rebuilt in open() before every test; all the helpers read these three.
	 */
	SupportDesk desk;
	Activity a;
	View pop;

	@Before
	public void open() throws Exception {
		// AsyncTasks run inline, so a submit's request and its alert finish within performClick
		// and the following dialog().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		desk = new SupportDesk();
		a = Robolectric.buildActivity(Activity.class).setup().get();
		PopUse.InitFragment(a);
		// The looper is drained after InitFragment so whatever it posted runs before InitOri and
		// InitPop.
		idle();
		PopUse.InitOri(a);
		// These four strings come back as the ticket's userid, game, server and role in
		// ticketWithoutPictureReachesTheDesk.
		pop = PopUse.InitPop(a, null, "u7", "Empire", "s2", "Mage").getContentView();
	}

	@After
	public void close() {
		desk.stop();
		// Cleared so an address set by one test cannot carry into the next.
		System.clearProperty("support.url");
	}

	@Test
	public void popupShowsBothTabsAndCancelLocksPortrait() {
		// The window is read from PopUse's static field so its showing state can be checked before
		// and after cancel.
		PopupWindow w = PopUse.pp;
		assertTrue(w.isShowing());
		assertTrue(v("newticket").isSelected());
		assertFalse(v("ticketstatus").isSelected());
		assertNotNull(v("submit"));
		assertNotNull(v("expandablelistview"));
		// The orientation is USER while the popup is open and PORTRAIT after cancel.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, a.getRequestedOrientation());
		v("cancelpop").performClick();
		assertFalse(w.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
	}

	@Test
	public void ticketWithoutPictureReachesTheDesk() {
		// The subject's non-ASCII letter checks that text arrives unchanged through the post.
		assertEquals("Success", submit("Lost gëms", "Gone", "select_ingame"));
		SupportDesk.Ticket t = desk.tickets().get(0);
		// Eight fields joined by spaces in one compare; the select_ingame button arrives as the
		// category label In-game Issues.
		assertEquals("u7 Empire s2 Mage In-game Issues Lost gëms Gone p@mail.example", t.fields.get("userid") + " "
				+ t.fields.get("game") + " " + t.fields.get("server") + " " + t.fields.get("role") + " "
				+ t.fields.get("category") + " " + t.fields.get("subject") + " " + t.fields.get("content") + " "
				+ t.fields.get("email"));
		assertNull(t.attachment);
		// The email is also kept in the config preferences under useremail.
		assertEquals("p@mail.example", a.getSharedPreferences("config", 0).getString("useremail", ""));
		desk.stop();
		// With the desk stopped the post fails, the player gets the retry alert, and the typed
		// message is kept for another try.
		assertEquals("Operation Failed.  Try again?", submit("Lost gems", "Again", "select_ingame"));
		assertEquals("Again", ((TextView) v("message")).getText().toString());
	}

	@Test
	public void missingSubjectMessageOrCategoryGivesRequiredAlert() {
		// Each row leaves out one of subject, message or category; null means no category button
		// is clicked.
		for (String[] f : new String[][] { { "S", "M", null }, { "", "M", "select_bill" }, { "S", "", "select_bill" } }) {
			assertEquals("Subject and Message are required", submit(f[0], f[1], f[2]));
		}
		// None of the three reached the desk, so the check comes before any request.
		assertTrue(desk.tickets().isEmpty());
	}

	@Test
	public void pickedPictureIsPreviewedAndSentAsAttachment() throws Exception {
		// A 4x4 PNG in a temp file, served by Gallery under gallery.test, is the picture this pick
		// returns.
		Gallery.picture = File.createTempFile("shot", ".png");
		FileOutputStream out = new FileOutputStream(Gallery.picture);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		v("choose").performClick();
		// The choose click must start an ACTION_GET_CONTENT request; its intent is reused below to
		// deliver each result.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
		assertNotNull(((ImageView) v("image")).getDrawable());
		assertEquals("Success", submit("Crash", "See picture", "select_account"));
		SupportDesk.Ticket t = desk.tickets().get(0);
		// The desk gets the file's own name and exactly its bytes.
		assertEquals(Gallery.picture.getName(), t.fileName);
		assertArrayEquals(Files.readAllBytes(Gallery.picture.toPath()), t.attachment);
		// After a submit the picked picture is cleared, so the next ticket goes without an
		// attachment.
		submit("Again", "No picture now", "select_account");
		assertNull(desk.tickets().get(1).attachment);
		Robolectric.setupContentProvider(Documents.class, "documents.test");
		v("choose").performClick();
		// Documents serves the same file from a cursor with no _data column, and the attachment
		// must still arrive, so a picked Uri without a file path works too.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents.test/1")));
		assertEquals("Success", submit("From files", "Not in the media store", "select_account"));
		assertArrayEquals(Files.readAllBytes(Gallery.picture.toPath()), desk.tickets().get(2).attachment);
	}

	/** A document provider: the picked Uri has no _data column. */
	public static class Documents extends Gallery {
		/**
		 * Answers every query with an empty cursor holding only a display-name column, whatever
		 * the projection asks for.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return new MatrixCursor(new String[] { "_display_name" });
		}
	}

	@Test
	public void statusTabListsTheUsersTicketsWithRepliesInOrder() {
		submit("Lost gems", "Gone", "select_bill");
		Map<String, String> other = new HashMap<String, String>();
		other.put("userid", "u8");
		other.put("subject", "Not mine");
		// A second user's ticket is posted straight to the desk, so the single group below shows
		// the tab lists only this user's tickets.
		HttpUtils.httpPost_StrAndFileNoPath(desk.url() + "/api/mobile", other);
		// Added out of time order, with a draft between them, so the rows show sorting by created
		// time and the draft left out.
		desk.agentReply("1", "second", "sent", 200);
		desk.agentReply("1", "unsent", "draft", 150);
		desk.agentReply("1", "first", "sent", 100);
		// Adds the player's own reply "mine" to ticket 1; the desk answers "1".
		assertEquals("1", HttpUtils.Signup("1", "mine"));
		ExpandableListView list = status();
		assertTrue(v("ticketstatus").isSelected());
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Lost gems", list.getExpandableListAdapter().getGroup(0));
		// Expected order: the first message, agent replies at 100 then 200 with the indented GM
		// prefix, the player's later reply, then the reply box last.
		assertEquals(Arrays.asList("Me:  Gone", "   GM:  first", "   GM:  second", "Me:  mine", "box"), rows(list));
	}

	@Test
	public void sentReplyIsAppended() {
		submit("Lost gems", "Gone", "select_bill");
		ExpandableListView list = status();
		assertEquals("Success", send(list, "thanks"));
		// The desk keeps replies as JSON; the first entry's body is the sent text.
		assertEquals("thanks", desk.tickets().get(0).replys.getJSONObject(0).getString("body"));
		// Read from the same list view, so the new row appears without switching tabs again.
		assertEquals(Arrays.asList("Me:  Gone", "Me:  thanks", "box"), rows(list));
	}

	@Test
	public void replyNotSentWithoutMessageOrNetwork() {
		submit("Lost gems", "Gone", "select_bill");
		ExpandableListView list = status();
		assertEquals("Message field cannot be empty", send(list, ""));
		// With no active network the send gives the retry alert instead.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("Operation Failed.  Try again?", send(list, "hello"));
		assertTrue(desk.tickets().get(0).replys.isEmpty());
		assertEquals(Arrays.asList("Me:  Gone", "box"), rows(list));
	}

	@Test
	public void multipartPostsGiveBodyOn200Only() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userid", "u9");
		p.put("subject", "Spiel hängt");
		// Fields only: the JSON body comes back on 200, and the unknown path /api/none gives "".
		assertEquals("{\"result\":\"1\"}", HttpUtils.httpPost_StrAndFileNoPath(desk.url() + "/api/mobile", p));
		assertEquals("u9 Spiel hängt", desk.tickets().get(0).fields.get("userid") + " " + desk.tickets().get(0).fields.get("subject"));
		assertEquals("", HttpUtils.httpPost_StrAndFileNoPath(desk.url() + "/api/none", p));
		File log = File.createTempFile("log", ".txt");
		Files.write(log.toPath(), "crash log".getBytes());
		// With a file path the file goes up as the attachment; a null path to a failing URL still
		// gives "" rather than throwing.
		assertEquals("{\"result\":\"2\"}", HttpUtils.httpPost_StrAndFile(desk.url() + "/api/mobile", p, log.getPath()));
		assertEquals("crash log Spiel hängt", new String(desk.tickets().get(1).attachment) + " " + desk.tickets().get(1).fields.get("subject"));
		assertEquals("", HttpUtils.httpPost_StrAndFile(desk.url() + "/api/none", p, null));
	}

	/**
	 * Fills subject, message and a fixed email, clicks the category when one is given, submits and
	 * returns the alert's trimmed text.
	 */
	String submit(String subject, String message, String category) {
		((TextView) v("subject")).setText(subject);
		((TextView) v("message")).setText(message);
		((TextView) v("email")).setText("p@mail.example");
		if (category != null) v(category).performClick();
		v("submit").performClick();
		return dialog();
	}

	/**
	 * Switches to the status tab and drains the looper so the list is loaded before it is
	 * returned.
	 */
	ExpandableListView status() {
		v("ticketstatus").performClick();
		idle();
		return (ExpandableListView) v("expandablelistview");
	}

	/**
	 * Lists the first group's rows as text; the last row becomes "box" when it holds a send button
	 * and "?" otherwise, so a missing reply box fails the compare.
	 */
	List<String> rows(ExpandableListView list) {
		List<String> rows = new ArrayList<String>();
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		for (int c = 0, n = ad.getChildrenCount(0); c < n; c++) {
			View row = ad.getChildView(0, c, c == n - 1, null, list);
			rows.add(c == n - 1 ? (row.findViewById(id("send")) != null ? "box" : "?")
					: ((TextView) row.findViewById(id("text"))).getText().toString());
		}
		return rows;
	}

	/**
	 * Types into a fresh view of the first group's last row, the reply box, clicks send and
	 * returns the alert text.
	 */
	String send(ExpandableListView list, String message) {
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		int n = ad.getChildrenCount(0);
		View box = ad.getChildView(0, n - 1, true, null, list);
		((TextView) box.findViewById(id("message"))).setText(message);
		box.findViewById(id("send")).performClick();
		return dialog();
	}

	/**
	 * Drains the looper, reads and trims the newest alert's message, presses its positive button
	 * and drains again.
	 */
	String dialog() {
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString().trim();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	int id(String name) {
		return MResource.getIdByName(a, "id", name);
	}

	/**
	 * Views are found inside the popup's content view, not the activity's.
	 */
	View v(String name) {
		return pop.findViewById(id(name));
	}
}
