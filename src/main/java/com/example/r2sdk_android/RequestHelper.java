/*
 * Talks to the account server through form-encoded POSTs, all sent by post(), which puts the
 * gameid set by Config first, adds the name and value pairs and returns the body as a string.
 * Config must run first or gameid is sent as "". Every call opens its own client and shuts it down
 * at the end. No post-based call throws: a failure prints its stack trace and the call answers
 * "-2", as it does on any non-200 status.
 */
package com.example.r2sdk_android;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Client of the account server. Uids are numeric strings, "0" means nothing is bound, and a
 * negative number is a failure: "-2" when the server gave no answer.
 */
public class RequestHelper {

	/**
	 * Shared by every call; "" until Config sets it.
	 */
	private static String gameid = "";

	/** The account server; the system property r2.account.url points it elsewhere. */
	private static String server() {
		// Read on every request, so setting the property between calls, as MiniEmpireTest does
		// before each test, takes effect at once.
		return System.getProperty("r2.account.url", "https://account.gamevendor.example");
	}

	public static void Config(String gameId) {
		gameid = gameId;
	}

	/** The uid of the account that this device key logs in to, made on its first login. */
	public static String TempLoging(String plat, String account) {
		return post("/user/templogin", "plat", plat, "account", account);
	}

	/** Binds a Facebook ("2") or Google ("3") id to uid; returns the uid that the id is bound to. */
	public static String BindOtherAccount(String uid, String otherid, String type) {
		return post("/user/bind", "uid", uid, "otherid", otherid, "type", type);
	}

	public static String BindOtherAccount(String uid, String account) {
		return post("/user/bind", "uid", uid, "account", account);
	}

	/**
	 * R2sdkTest finds a Google binding with this by the key "gp:" followed by the id.
	 */
	public static String BindOtherAccountCheck(String account) {
		return post("/user/bindcheck", "account", account);
	}

	/** The uid bound to that Facebook ("2") or Google ("3") id. */
	public static String BindOtherAccountCheckGCID(String otherid, String type) {
		return post("/user/bindcheck", "otherid", otherid, "type", type);
	}

	/** The id of that type bound to uid. */
	public static String BindOtherAccountCheckUID(String uid, String type) {
		return post("/user/bindcheckuid", "uid", uid, "type", type);
	}

	public static String OrderInfor(String plat, String server, String account, String role,
			String money, String gem, String orderid, String level, String paytype) {
		return post("/order/info", "plat", plat, "server", server, "account", account, "role", role,
				"money", money, "gem", gem, "orderid", orderid, "level", level, "paytype", paytype);
	}

	/** The body of a GET on 200, "" on any other status. */
	public static String getResultForHttpGet(String url) throws ClientProtocolException, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == 200) {
				// No default charset is passed here, unlike in GetNetData, so EntityUtils falls
				// back to ISO-8859-1 when the response names none.
				return EntityUtils.toString(response.getEntity());
			}
			return "";
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * pairs alternates names and values: ("uid", "7", "type", "3") becomes gameid, uid=7 and
	 * type=3; an odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1] before any
	 * request, since the loop is outside the try.
	 */
	private static String post(String path, String... pairs) {
		HttpPost httpPost = new HttpPost(server() + path);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameid", gameid));
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		// Starts as "-2" so a thrown exception and a non-200 status both return it.
		String resultRest = "-2";
		HttpClient client = new DefaultHttpClient();
		try {
			// Inside the try because building the UTF-8 entity can throw
			// UnsupportedEncodingException.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				// Like getResultForHttpGet, read with ISO-8859-1 when the response names no
				// charset.
				resultRest = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shut down on every path, including failures, so each call frees its connections.
			client.getConnectionManager().shutdown();
		}
		return resultRest;
	}
}
