/*
 * Stand-in for the Chartboost ad SDK (an ad service that isn't rebuilt): it logs what it is asked
 * and shows no ad view, so onBackPressed answers false.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static void log(String what) {
		Log.i("Chartboost", what);
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) { log("start " + appId); }
	public static void setDelegate(ChartboostDelegate delegate) { }
	public static void onCreate(Activity activity) { log("create"); }
	public static void onStart(Activity activity) { log("start"); }
	public static void onResume(Activity activity) { log("resume"); }
	public static void onPause(Activity activity) { log("pause"); }
	public static void onStop(Activity activity) { log("stop"); }
	public static void onDestroy(Activity activity) { log("destroy"); }
	public static void cacheInterstitial(String location) { log("cache " + location); }
	/**
	 * Only logs here; the SDK shows the cached interstitial.
	 */
	public static void showInterstitial(String location) { log("no ad to show at " + location); }

	/** No ad view is ever open, so the back press is never used up here. */
	public static boolean onBackPressed() {
		return false;
	}
}
