/*
 * The r2sdk_android library's example: a device login, a Google binding, a payment check and an
 * Adjust event, against the account and payment servers' stand-ins on 127.0.0.1.
 * Run: mvn test -Dtest=R2sdkExample
 */
import android.content.Context;

import com.example.r2sdk_android.AdjustData;
import com.example.r2sdk_android.R2GP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.AccountServer;
import stubs.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class R2sdkExample {
	@Test
	public void run() throws Exception {
		// Both servers start before any call, since RequestHelper's posts answer "-2" whenever
		// nothing answers.
		new AccountServer();
		new PaymentServer();
		Context context = RuntimeEnvironment.getApplication();
		// The account key this login keeps in the UserInfoR2 preferences is printed next;
		// R2sdkTest shows a second initLoging reuses it and gets the same uid.
		String uid = R2GP.initLoging(context, "example");
		System.out.println("device login: uid " + uid + ", account key kept: "
				+ context.getSharedPreferences("UserInfoR2", 0).getString("account", ""));
		System.out.println("bind Google id 4242: " + R2GP.gpBindandCheck("4242", uid));
		// Quoted so that an empty answer still shows in the output.
		System.out.println("bind it again: \"" + R2GP.gpBindandCheck("4242", uid) + "\"");
		System.out.println("payment check: " + R2GP.androidGPPay("key", "sig", "{\"orderId\":\"1\"}", "230", "s1", uid, "hero", "en", "gem100", "t1"));
		AdjustData.AdjustGameLevelData("3");
		// The effect shows only in the log under the Adjust tag; R2sdkTest expects "revenue 99.0
		// rev-token" for 0.99, so revenue is logged in cents.
		AdjustData.AdjustGameMoneyWithToken("0.99", "revtoken");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
			System.out.println("Adjust: " + item.msg);
		}
	}
}
