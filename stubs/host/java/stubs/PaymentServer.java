/*
 * Stand-in for the game vendor's payment check (a billing service, not rebuilt), for
 * R2GP.androidGPPay: it keeps what was posted and always answers "0", unpaid.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentServer extends LocalServer {
	public final List<Map<String, String>> checks = new ArrayList<>();

	public PaymentServer() throws IOException {
		System.setProperty("r2.pay.url", url());
	}

	@Override
	protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
		if (!path.equals("/index/androidresponse")) return null;
		checks.add(params);
		return "0";
	}
}
