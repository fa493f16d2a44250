/*
 * Carries a message for SearchActivity on the EventBus: either a request to return to the default
 * search UI or a keyword to search.
 */
package com.dortanor.meitao.search;

import java.io.Serializable;

/**
 * searchActivity used event
 */
public class SearchEvent implements Serializable{

	private static final long serialVersionUID = 6254770152028175312L;
	
	/**
	 * When true, SearchActivity ignores searchString and shows the default fragment, or finishes
	 * if it was opened straight into results.
	 */
	private boolean isSwitchSearchDefaultUI = false;
	/**
	 * Carried and printed by toString; SearchActivity reads neither oldString nor currentString.
	 */
	private String oldString;
	private String currentString;
	private String searchString;
	
	public boolean isSwitchSearchDefaultUI() {
		return isSwitchSearchDefaultUI;
	}
	public void setSwitchSearchDefaultUI(boolean isSwitchSearchDefaultUI) {
		this.isSwitchSearchDefaultUI = isSwitchSearchDefaultUI;
	}
	public String getOldString() {
		return oldString;
	}
	public void setOldString(String oldString) {
		this.oldString = oldString;
	}
	public String getCurrentString() {
		return currentString;
	}
	public void setCurrentString(String currentString) {
		this.currentString = currentString;
	}
	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	@Override
	public String toString() {
		return "SearchEvent [oldString=" + oldString + ", currentString="
				+ currentString + ", searchString=" + searchString + "]";
	}
}
