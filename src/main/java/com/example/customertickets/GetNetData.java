/*
 * Fetches a URL's body with a blocking HTTP GET on a fresh client per call, which is shut down on
 * every path, including exceptions.
 */
package com.example.customertickets;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetNetData {

	/** GETs url and returns the body on status 200, "" on any other status. */
	public static String getResultForHttpGet(String url)
			throws ClientProtocolException, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == 200) {
				// UTF-8 is used only when the response names no charset of its own.
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			// Any non-200 status gives "", the same as an empty body; network errors propagate as
			// IOException.
			return "";
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
