/*
 * Stand-in for Facebook's graph friends list (part of the Facebook stand-in, not rebuilt), for
 * R2FB.friendsList: GET /v2.2/{id}/friends?access_token=… answers {"data":[{"id","name"}…]}.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphServer extends LocalServer {
	private final Map<String, List<Map<String, String>>> friends = new HashMap<>();

	public GraphServer() throws IOException {
		System.setProperty("fb.graph.url", url());
	}

	public void addFriend(String userId, String friendId, String name) {
		Map<String, String> friend = new HashMap<>();
		friend.put("id", friendId);
		friend.put("name", name);
		friends.computeIfAbsent(userId, k -> new ArrayList<>()).add(friend);
	}

	@Override
	protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
		String[] parts = path.split("/");
		// Any non-empty access_token passes here, unlike Facebook's Graph API, which rejects
		// tokens that are invalid or expired.
		if (parts.length != 4 || !parts[3].equals("friends") || params.getOrDefault("access_token", "").isEmpty()) {
			return null;
		}
		return JSON.toJSONString(Map.of("data", friends.getOrDefault(parts[2], List.of())));
	}
}
