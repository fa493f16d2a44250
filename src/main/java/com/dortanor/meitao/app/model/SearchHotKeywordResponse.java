/*
 * Wraps a keyword reply: the BaseResponse header plus a Data holding one list of plain strings, so
 * hot words and suggestions reach callers the same way. Data is an inner class, tied to its
 * enclosing response.
 */
package com.dortanor.meitao.app.model;

import java.util.ArrayList;

/**
 * Hot search words, or the suggestions for a typed word.
 */
public class SearchHotKeywordResponse extends BaseResponse {

	/**
	 * keywordList holds the words in display order.
	 */
	public class Data extends BaseData {
		private static final long serialVersionUID = -180587100263004254L;

		private ArrayList<String> keywordList;

		public ArrayList<String> getKeywordList() {
			// Returns the list itself, so sorting or trimming it changes the order held here.
			return keywordList;
		}

		public void setKeywordList(ArrayList<String> keywordList) {
			this.keywordList = keywordList;
		}

		@Override
		public String toString() {
			return "Data [keywordList=" + keywordList + super.toString() + "]";
		}
	}

	private static final long serialVersionUID = 2589594767279213551L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SearchHotKeywordResponse [data=" + data + ", " + super.toString() + "]";
	}
}
