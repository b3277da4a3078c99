/*
 * Performs a temporary login for platform "zg" with an id string built from the device's IMEI and
 * returns the response text from RequestHelper.TempLoging.
 */
package com.example.r2sdk_android;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Loging {

	public static String initLoging(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取tempuid
		String tempuid = "\nDeviceId(IMEI) = " + tm.getDeviceId();
		String tempResult = RequestHelper.TempLoging("zg", tempuid);
		return tempResult;
	}
}
