/*
 * Mutable bean for one ticket message whose only behaviour is ordering by the created timestamp,
 * so sorting a list of them puts the oldest message first.
 */
package com.example.customertickets;

/**
 * One message of a ticket's conversation. Replies sort by created, the time it was written, so
 * they read in the order the conversation happened. from, to and body start as "" so a new
 * Reply can be shown at once.
 */
public class Reply implements Comparable<Reply> {
	private String body = "";
	private String from = "";
	private String to = "";
	/**
	 * Starts null, unlike the three text fields.
	 */
	private String status;
	/**
	 * Has no getter; only compareTo reads it, and an unset value of 0 sorts before any timed
	 * reply.
	 */
	private long created;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public int compareTo(Reply other) {
		// Compares rather than subtracting, since a long difference cast to int could flip sign;
		// created 100 against 200 gives -1, equal gives 0.
		return created < other.created ? -1 : (created == other.created ? 0 : 1);
	}
}
