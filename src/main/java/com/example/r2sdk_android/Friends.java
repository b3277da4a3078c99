/*
 * Mutable bean of four strings, all null until set; the accessors keep the lower-case letter, as
 * in getpUrl and getfUid.
 */
package com.example.r2sdk_android;

/**
 * A Facebook user: graph id and name, picture url, and the account-server uid bound to the id.
 */
public class Friends {
	private String id;
	private String name;
	private String pUrl;
	private String fUid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getpUrl() {
		return pUrl;
	}

	public void setpUrl(String pUrl) {
		this.pUrl = pUrl;
	}

	public String getfUid() {
		return fUid;
	}

	public void setfUid(String fUid) {
		this.fUid = fUid;
	}
}
