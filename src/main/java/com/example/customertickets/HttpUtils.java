/*
 * Sends HTTP POST requests to a support service and returns the response body as text. Each method
 * builds its own client, posts its data, and shuts that client down in a finally block, so calls
 * share no connection state. The data is either a multipart body of UTF-8 text parts, with an
 * optional file, or a URL-encoded form. No method throws when the status is not 200 or the request
 * fails: each returns an empty string, so callers must treat "" as failure.
 */
package com.example.customertickets;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	public HttpUtils(Context context) {

	}

	static Context context;

	public HttpUtils() {

	}

	/**
	 * Posts each params entry as a UTF-8 text part, and adds the file as the "attachment" part
	 * only when filePath is neither null nor empty. A null or empty map sends no text parts.
	 * Connect and read each time out after 20000 ms.
	 */
	public static String httpPost_StrAndFile(String URL,
			Map<String, String> params, String filePath) {
		MultipartEntity mpEntity = new MultipartEntity();
		if (params != null && !params.isEmpty()) {
			for (Entry<String, String> entry : params.entrySet()) {
				StringBody strBody;
				try {
					// A part that fails here is logged and skipped, so the request still goes out
					// without that field.
					strBody = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
					mpEntity.addPart(entry.getKey(), strBody);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}
		if (filePath != null) {
			if (!(filePath.equals(""))) {
				FileBody file = new FileBody(new File(filePath));
				mpEntity.addPart("attachment", file);
			}
		}

		HttpPost httpPost = new HttpPost(URL);
		httpPost.setEntity(mpEntity);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
		HttpResponse response;
		String strResult = "";
		try {
			response = httpClient.execute(httpPost);
			// Only a 200 reply yields the body; any other status leaves the result as the empty
			// string.
			if (200 == response.getStatusLine().getStatusCode()) {
				strResult = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException cte) {
			cte.printStackTrace();
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, releasing the connections of the client made
			// for this call.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	/**
	 * Same multipart text-only post as httpPost_StrAndFile, but with no file part and no explicit
	 * timeouts, so the client's defaults apply.
	 */
	public static String httpPost_StrAndFileNoPath(String URL,
			Map<String, String> params) {
		MultipartEntity mpEntity = new MultipartEntity();
		if (params != null && !params.isEmpty()) {
			for (Entry<String, String> entry : params.entrySet()) {
				StringBody strBody;
				try {
					strBody = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
					mpEntity.addPart(entry.getKey(), strBody);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}

		HttpPost httpPost = new HttpPost(URL);
		httpPost.setEntity(mpEntity);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response;
		String strResult = "";
		try {
			response = httpClient.execute(httpPost);
			if (200 == response.getStatusLine().getStatusCode()) {
				strResult = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	/**
	 * Posts ticketid and content as a UTF-8 URL-encoded form to the "/api/reply" path under the
	 * support.url system property, or under the built-in host when that property is unset. Returns
	 * the body on 200 and "" otherwise; any exception, including an encoding failure, is logged
	 * and also yields "".
	 */
	public static String Signup(String ticketID, String content) {
		HttpPost request = new HttpPost(System.getProperty("support.url", "https://support.example") + "/api/reply");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ticketid", ticketID));
		nameValuePairs.add(new BasicNameValuePair("content", content));

		String resultRest = "";
		DefaultHttpClient client = new DefaultHttpClient();

		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {

				resultRest = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return resultRest;
	}

}
