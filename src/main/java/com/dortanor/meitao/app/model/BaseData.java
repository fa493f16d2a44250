/*
 * Serializable paging fields shared by response payloads such as AppListResponse.Data.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

/**
 * Paging part of a main API payload: the page the server answered, whether another page follows,
 * and the key used for page-view statistics.
 */
public class BaseData implements Serializable {

	private static final long serialVersionUID = -1409357204471237516L;

	private String adKey;
	private boolean hasNext;
	private int page;

	public String getAdKey() {
		return adKey;
	}

	public void setAdKey(String adKey) {
		this.adKey = adKey;
	}

	/**
	 * hasNext and isHasNext return the same field, so either getter naming style finds it.
	 */
	public boolean hasNext() {
		return hasNext;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String toString() {
		// Starts with a comma and no class name so a subclass can append it inside its own
		// brackets.
		return ", adKey=" + adKey + ", hasNext=" + hasNext + ", page=" + page;
	}
}
