/*
 * Stand-in for the game vendor's account server (a game's server, not rebuilt), for
 * RequestHelper: an account per device key, Facebook/Google/other ids bound to uids, and the
 * orders reported. The same answers as RequestHelper's callers read: uids, "0" for nothing bound,
 * "-1" for an unknown account, "-3" when the uid already has an id of that kind.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountServer extends LocalServer {
	private final Map<String, String> accounts = new HashMap<>();
	/** kind:id → uid, and uid/kind → id. */
	private final Map<String, String> uidOf = new HashMap<>();
	private final Map<String, String> idOf = new HashMap<>();
	public final List<Map<String, String>> orders = new ArrayList<>();
	private int lastUid = 10000;

	public AccountServer() throws IOException {
		System.setProperty("r2.account.url", url());
	}

	@Override
	protected String answer(String path, Map<String, String> p, HttpExchange exchange) {
		String kind = p.containsKey("account") ? "account" : p.get("type");
		String id = p.containsKey("account") ? p.get("account") : p.get("otherid");
		switch (path) {
		case "/user/templogin":
			if (p.getOrDefault("account", "").isEmpty()) return "-1";
			return accounts.computeIfAbsent(p.get("account"), k -> String.valueOf(++lastUid));
		case "/user/bind":
			String uid = p.get("uid");
			if (uidOf.containsKey(kind + ":" + id)) return uidOf.get(kind + ":" + id);
			if (!accounts.containsValue(uid) || id == null || id.isEmpty()) return "-1";
			if (idOf.containsKey(uid + "/" + kind)) return "-3";
			uidOf.put(kind + ":" + id, uid);
			idOf.put(uid + "/" + kind, id);
			return uid;
		case "/user/bindcheck":
			return uidOf.getOrDefault(kind + ":" + id, "0");
		case "/user/bindcheckuid":
			return idOf.getOrDefault(p.get("uid") + "/" + kind, "0");
		case "/order/info":
			orders.add(p);
			return "1";
		default:
			return null;
		}
	}
}
