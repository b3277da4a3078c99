/*
 * Bean for the friends answer; the entry list is stored and returned as given, null until set.
 */
package com.example.r2sdk_android;

import java.util.List;

/** The graph's friends answer: {"data":[{"id":…,"name":…}, …]}. */
public class DataBean {
	private List<Friends> data;

	public List<Friends> getData() {
		return data;
	}

	public void setData(List<Friends> data) {
		this.data = data;
	}
}
