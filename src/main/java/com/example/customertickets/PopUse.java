/*
 * Shows the ticket popup and switches between its two tabs: a new-ticket form and a ticket-status
 * view, both hosted as fragments. InitFragment must run first, because it registers the form under
 * tag "p1" and the status view under "p2". InitPop later finds both by those tags and places their
 * views in the popup's container. The popup is kept in the static pp field so the cancel handler
 * can dismiss it; that handler also locks the activity back to portrait, undoing the rotation
 * InitOri may have allowed.
 */
package com.example.customertickets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("NewApi")
@TargetApi(11)
public class PopUse {

	/**
	 * Holds the last popup passed to or created by InitPop; the cancel listener dismisses it
	 * through this field.
	 */
	public static PopupWindow pp = null;

	/**
	 * Adds both fragments without a container view under tags p1 and p2, which InitPop looks up
	 * later. The context must be an Activity or the cast fails.
	 */
	public static void InitFragment(final Context context) {

		Tab1Fragment f1 = new Tab1Fragment();
		Tab2Fragment f2 = new Tab2Fragment();

		((Activity) context).getFragmentManager().beginTransaction()
				.add(f1, "p1").commit();
		((Activity) context).getFragmentManager().beginTransaction()
				.add(f2, "p2").commit();

	}

	/**
	 * Lets the user rotate only when the current configuration is portrait; a landscape
	 * configuration is left unchanged.
	 */
	public static void InitOri(final Context context) {

		int currentOrientation = context.getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}

	}

	/**
	 * Returns the given popup, or a new one when pop is null. A null pop marks the first open:
	 * only then is the container filled and the tab listeners wired, so later calls should pass
	 * back the popup this method returned.
	 */
	public static PopupWindow InitPop(final Context context,
			PopupWindow pop, final String uid, final String game,
			final String server, final String role) {

		LayoutInflater factoryForModify = ((Activity) context)
				.getLayoutInflater();
		View XmlForModify = factoryForModify.inflate(MResource.getIdByName(
				context, "layout", "modify"), null);
		boolean clickedOnce = false;
		if (null == pop) {
			clickedOnce = false;
			Log.i("new pop", "new pop");
			pop = new PopupWindow(XmlForModify,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);

			pop.setFocusable(true);
			pop.showAtLocation(XmlForModify, Gravity.CENTER, 0, 0);
		} else {

			clickedOnce = true;
		}
		pp = pop;
		pp.setFocusable(true);
		pp.showAtLocation(XmlForModify, Gravity.CENTER, 0, 0);
		final RelativeLayout mViewContainer = (RelativeLayout) XmlForModify
				.findViewById(MResource.getIdByName(context, "id", "container"));
		final Button buttonOpen = (Button) XmlForModify
				.findViewById(MResource.getIdByName(context, "id", "newticket"));
		final Button buttonCheck = (Button) XmlForModify
				.findViewById(MResource.getIdByName(context, "id",
						"ticketstatus"));
		TextView tx = (TextView) XmlForModify.findViewById(MResource
				.getIdByName(context, "id", "cancelpop"));
		tx.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pp.dismiss();
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
		});

		buttonOpen.setSelected(true);

		// On the first open the status view is added before the form view, so the form, added
		// last, is drawn on top and is the visible tab.
		if (false == clickedOnce) {
			buttonCheck.setSelected(false);
			buttonOpen.setSelected(true);

			mViewContainer.removeAllViews();

			View tempView2 = ((Activity) context)
					.getFragmentManager().findFragmentByTag("p2").getView();
			mViewContainer.addView(tempView2);

			Tab1Fragment f1 = (Tab1Fragment) ((Activity) context)
					.getFragmentManager().findFragmentByTag("p1");
			f1.setParamsUID(uid);
			f1.setParamsGame(game);
			f1.setParamsServer(server);
			f1.setParamsRole(role);

			View tempView1 = f1.getView();
			mViewContainer.addView(tempView1);

			// Each click on the status tab starts a fresh download for uid and raises that view
			// above the form.
			buttonCheck.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					buttonCheck.setSelected(true);
					buttonOpen.setSelected(false);

					Tab2Fragment f2 = (Tab2Fragment) ((Activity) context)
							.getFragmentManager().findFragmentByTag("p2");
					Log.i("hello", "start download");
					f2.DownloadData(uid);
					View tempView2 = f2.getView();

					mViewContainer.bringChildToFront(tempView2);
					mViewContainer.requestLayout();
					mViewContainer.invalidate();
				}
			});

			// Sends the params to the form again on every switch back, then raises the form's
			// view.
			buttonOpen.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					buttonCheck.setSelected(false);
					buttonOpen.setSelected(true);
					Tab1Fragment t1 = (Tab1Fragment) ((Activity) context)
							.getFragmentManager().findFragmentByTag("p1");
					t1.setParamsUID(uid);
					t1.setParamsGame(game);
					t1.setParamsServer(server);
					t1.setParamsRole(role);

					View tempView0 = t1.getView();
					mViewContainer.bringChildToFront(tempView0);

					mViewContainer.requestLayout();
					mViewContainer.invalidate();
					Log.i("hello", "click tab1");

				}

			});
		}
		return pop;
	}

}
