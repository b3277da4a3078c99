/*
 * Stand-in for the Adjust SDK 3 (an attribution service that isn't served with this API): it logs
 * under the tag "Adjust" what it is given, so a run can read it.
 */
package com.adjust.sdk;

import android.app.Activity;
import android.util.Log;

public class Adjust {
	/**
	 * Only logged here; the Adjust SDK sends the event to its servers.
	 */
	public static void trackEvent(String eventToken) {
		Log.i("Adjust", "event " + eventToken);
	}

	public static void trackRevenue(double amountInCents, String eventToken) {
		Log.i("Adjust", "revenue " + amountInCents + " " + eventToken);
	}

	public static void onResume(Activity activity) {
		Log.i("Adjust", "resume");
	}

	public static void onPause() {
		Log.i("Adjust", "pause");
	}
}
