/*
 * Stand-in for the support desk server (the code's support.example and
 * support.ticketdesk.example), not the project's code. It keeps tickets in memory:
 * POST /api/mobile stores a multipart ticket and answers {"result":"<id>"}; GET
 * /api/mobileget?userid= lists that user's tickets as JSON; POST /api/reply (ticketid, content)
 * appends the user's reply and answers "1", or "0" for an unknown ticket.
 * It points the code here through the setting support.url.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SupportDesk extends LocalServer {
	public static final String DESK = "support@ticketdesk.example";
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
	private static final Pattern NAME = Pattern.compile("\\b(name|filename)=\"([^\"]*)\"");

	/** A stored ticket: its text fields as posted, its "attachment" file part if any, and its replies. */
	public static class Ticket {
		public final String id;
		public final Map<String, String> fields = new HashMap<>();
		public String fileName;
		public byte[] attachment;
		public final JSONArray replys = new JSONArray();

		Ticket(String id) {
			this.id = id;
		}
	}

	private final List<Ticket> tickets = new ArrayList<>();
	private long lastCreated;

	public SupportDesk() throws IOException {
		System.setProperty("support.url", url());
	}

	/** Every ticket received so far, oldest first. */
	public synchronized List<Ticket> tickets() {
		return new ArrayList<>(tickets);
	}

	/** Adds a support agent's reply to a ticket, as the desk's web side would. */
	public synchronized void agentReply(String ticketId, String body, String status, long created) {
		Ticket t = find(ticketId);
		t.replys.add(reply(body, DESK, user(t), status, created));
	}

	@Override
	protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws IOException {
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (post && path.equals("/api/mobile")) {
			Ticket t = new Ticket(String.valueOf(tickets.size() + 1));
			readMultipart(exchange, t);
			tickets.add(t);
			JSONObject result = new JSONObject();
			result.put("result", t.id);
			return result.toJSONString();
		}
		if (!post && path.equals("/api/mobileget")) {
			JSONArray list = new JSONArray();
			for (Ticket t : tickets) {
				if (t.fields.get("userid") != null && t.fields.get("userid").equals(params.get("userid"))) {
					JSONObject o = new JSONObject();
					o.put("id", t.id);
					o.put("subject", t.fields.get("subject"));
					o.put("contents", t.fields.get("content"));
					o.put("replys", t.replys);
					list.add(o);
				}
			}
			return JSON.toJSONString(list);
		}
		if (post && path.equals("/api/reply")) {
			Ticket t = find(params.get("ticketid"));
			String content = params.get("content");
			if (t == null || content == null) return "0";
			lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
			t.replys.add(reply(content, user(t), DESK, "sent", lastCreated));
			return "1";
		}
		return null;
	}

	private Ticket find(String id) {
		for (Ticket t : tickets) {
			if (t.id.equals(id)) return t;
		}
		return null;
	}

	/** The user's address: the ticket's email, or one made from the user id. */
	private static String user(Ticket t) {
		String email = t.fields.get("email");
		return email == null || email.isEmpty() ? "user" + t.fields.get("userid") + "@player.example" : email;
	}

	private static JSONObject reply(String body, String from, String to, String status, long created) {
		JSONObject r = new JSONObject();
		r.put("body", body);
		r.put("from", from);
		r.put("to", to);
		r.put("status", status);
		r.put("created", created);
		return r;
	}

	private static void readMultipart(HttpExchange exchange, Ticket into) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher b = BOUNDARY.matcher(type == null ? "" : type);
		if (!b.find()) return;
		byte[] boundary = b.group(1).getBytes(StandardCharsets.ISO_8859_1);
		MultipartStream parts = new MultipartStream(exchange.getRequestBody(), boundary, 4096, null);
		boolean more = parts.skipPreamble();
		while (more) {
			Matcher m = NAME.matcher(parts.readHeaders());
			String name = null, fileName = null;
			while (m.find()) {
				if (m.group(1).equals("name")) name = m.group(2);
				else fileName = m.group(2);
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			parts.readBodyData(data);
			if (fileName != null && "attachment".equals(name)) {
				into.fileName = fileName;
				into.attachment = data.toByteArray();
			} else if (name != null && fileName == null) {
				into.fields.put(name, data.toString(StandardCharsets.UTF_8));
			}
			more = parts.readBoundary();
		}
	}
}
