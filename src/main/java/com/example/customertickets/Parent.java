/*
 * Plain bean with get/set pairs and no logic; every field, including the reply list, is null until
 * its setter runs.
 */
package com.example.customertickets;

import java.util.List;

/**
 * A ticket as the support desk lists it: its id, subject, the user's first message and the
 * replies since.
 */
public class Parent {
	private String id;
	private String subject;
	private String contents;
	private List<Reply> replys;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public List<Reply> getReplys() {
		return replys;
	}

	public void setReplys(List<Reply> replys) {
		// Kept as given, not copied, so later changes to the caller's list show through.
		this.replys = replys;
	}
}
