/*
 * Stand-in for the game engine's side of MiniEmpire's native *Local methods (the engine is a host
 * that isn't rebuilt): a Robolectric shadow that records each call with its arguments and prints it.
 */
package stubs;

import com.nortetix.tribalrush.r2.MiniEmpire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MiniEmpire.class)
public class ShadowMiniEmpire extends ShadowActivity {
	/** Every native call so far, as name(arguments), strings in quotes. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) call.append(", ");
			call.append(args[i] instanceof String ? "\"" + args[i] + "\"" : args[i]);
		}
		calls.add(call.append(')').toString());
		System.out.println("native: " + call);
	}

	@Implementation protected static void initPayLocal(int msgCode) { record("initPayLocal", msgCode); }
	@Implementation protected static void loginLocal(int code, String uid, String other) { record("loginLocal", code, uid, other); }
	@Implementation protected static void shareTimelineLocal(int code) { record("shareTimelineLocal", code); }
	@Implementation protected static void shareSessionLocal() { record("shareSessionLocal"); }
	@Implementation protected static void getRankListsLocal(String strJson) { record("getRankListsLocal", strJson); }
	@Implementation protected static void fbLoginLocal(int code, int oper) { record("fbLoginLocal", code, oper); }
	@Implementation protected static void payLocal(int msgCode, String extra, String signature, String original) { record("payLocal", msgCode, extra, signature, original); }
	@Implementation protected static void bindOrderLocal(String developerPayload, String orderId) { record("bindOrderLocal", developerPayload, orderId); }
	@Implementation protected static void r2PushTokenLocal() { record("r2PushTokenLocal"); }
}
