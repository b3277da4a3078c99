/*
 * The customertickets library from a game's side: an activity opens the ticket popup for a
 * player, who sends two tickets (the second with a picture), reads the desk's answer on the
 * status tab and replies. Everything runs against the SupportDesk stand-in on 127.0.0.1.
 * Run: mvn test -Dtest=TicketsExample
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customertickets.MResource;
import com.example.customertickets.PopUse;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.Gallery;
import stubs.SupportDesk;

@RunWith(RobolectricTestRunner.class)
public class TicketsExample {


	/**
	 * Set once in run and read by id(), which resolves every name against this activity's
	 * resources.
	 */
	Activity activity;
	/**
	 * The popup's content view; view() finds every widget inside it, so it must be set before
	 * ticket() or show() run.
	 */
	View popup;

	@Test
	public void run() throws Exception {
		// Any AsyncTask the library starts runs inline on the calling thread, so a click's request
		// is finished before dialog() looks for the alert.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SupportDesk desk = new SupportDesk();
		// An 8x8 PNG in a temp file gives the gallery provider a real picture to serve for the
		// second ticket.
		Gallery.picture = File.createTempFile("shot", ".png");
		FileOutputStream out = new FileOutputStream(Gallery.picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Registered under the authority the second ticket's picked Uri names.
		Robolectric.setupContentProvider(Gallery.class, "gallery.example");

		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PopUse.InitFragment(activity);
		// The main looper is drained between InitFragment and InitOri, in the same order
		// TicketsTest.open uses.
		shadowOf(Looper.getMainLooper()).idle();
		PopUse.InitOri(activity);
		// The four strings come back at the desk as the ticket's userid, game, server and role
		// fields.
		popup = PopUse.InitPop(activity, null, "u42", "MiniEmpire", "s1", "Hero").getContentView();
		System.out.println("tabs: " + text("newticket") + " (selected " + view("newticket").isSelected()
				+ ") | " + text("ticketstatus") + " | " + text("cancelpop"));

		// The first ticket goes without a picture; the second picks one through the gallery, so
		// the desk receives it as an attachment.
		ticket("Lost my gems", "They vanished after the update", "select_bill", null);
		ticket("Cannot log in", "Screen attached", "select_account", Uri.parse("content://gallery.example/images/1"));
		for (SupportDesk.Ticket t : desk.tickets()) {
			System.out.println("desk got ticket " + t.id + ": " + t.fields + " attachment "
					+ (t.attachment == null ? "none" : t.fileName + " " + t.attachment.length + " bytes"));
		}
		// A draft with the latest time and two sent replies; TicketsTest shows drafts are left off
		// the status tab and sent replies are listed by their time.
		desk.agentReply("2", "(draft, not shown) Still checking", "draft", System.currentTimeMillis() + 1);
		desk.agentReply("2", "Please try again now", "sent", System.currentTimeMillis());
		desk.agentReply("1", "The gems are back", "sent", System.currentTimeMillis());

		view("ticketstatus").performClick();
		// Drained so the list is filled before show() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("status tab selected " + view("ticketstatus").isSelected() + ", tickets:");
		// show() returns the last group's last row, its reply box, so this reply goes to the
		// second ticket, whose replies are printed below.
		View box = show();
		((TextView) box.findViewById(id("message"))).setText("Works now, thanks");
		box.findViewById(id("send")).performClick();
		System.out.println("reply sent from the last row: " + dialog());
		// Printed again so the reply appears as the player's own row.
		show();
		System.out.println("desk's replies on ticket 2: " + desk.tickets().get(1).replys);
		// TicketsTest shows cancel dismisses the window and leaves the orientation at portrait.
		view("cancelpop").performClick();
		System.out.println("closed; requested orientation " + activity.getRequestedOrientation());
		desk.stop();
	}

	/**
	 * Fills one ticket and submits it; with a picked Uri it first clicks choose and answers the
	 * started request with RESULT_OK and that Uri as data.
	 */
	void ticket(String subject, String message, String category, Uri picked) {
		((TextView) view("subject")).setText(subject);
		((TextView) view("message")).setText(message);
		((TextView) view("email")).setText("player@mail.example");
		if (picked != null) {
			view("choose").performClick();
			// The intent the choose click started is taken so the result can be sent back to that
			// same request.
			Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
			shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
			System.out.println("picture preview shown: " + (((ImageView) view("image")).getDrawable() != null));
		}
		// The category button is clicked by its id name; TicketsTest shows that skipping it gives
		// the required alert.
		view(category).performClick();
		view("submit").performClick();
		System.out.println("ticket \"" + subject + "\": " + dialog());
	}

	/** Prints each ticket's subject and rows as the status tab shows them; returns the last row. */
	View show() {
		ExpandableListView list = (ExpandableListView) view("expandablelistview");
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		View row = null;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			System.out.println("  " + adapter.getGroup(g));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Each group's last child is the reply box, which has no text view, so only its
				// place is printed.
				boolean last = c == adapter.getChildrenCount(g) - 1;
				// Rows are built straight from the adapter with no convertView, as the list itself
				// would request them.
				row = adapter.getChildView(g, c, last, null, list);
				System.out.println("    " + (last ? "[reply box]" : ((TextView) row.findViewById(id("text"))).getText()));
			}
		}
		// Null when no group has any children.
		return row;
	}

	/**
	 * Drains the looper so the alert is shown, reads and trims its message, presses the positive
	 * button and drains again so the next step starts with no open alert.
	 */
	String dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString().trim();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	int id(String name) {
		return MResource.getIdByName(activity, "id", name);
	}

	View view(String name) {
		return popup.findViewById(id(name));
	}

	String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}
}
