/*
 * Holds one titled group of keywords for the search list, flagged as history or not.
 */
package com.dortanor.meitao.search;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * search group data 
 */
public class SearchGroup implements Serializable {
	
	private static final long serialVersionUID = -3304859586342683172L;
	
	private String groupName;
	private ArrayList<String> keywordList;
	private boolean isHistory = false;
	
	public boolean isHistory() {
		return isHistory;
	}
	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}
	public String getGroupName() {
		return groupName;
	}
	/**
	 * Drops the keyword when no list has been set; it never creates a list.
	 */
	public void addKeyword(String keyword) {
		if (keywordList != null) {
			keywordList.add(keyword);
		}
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public ArrayList<String> getKeywordList() {
		return keywordList;
	}
	public void setKeywordList(ArrayList<String> keywordList) {
		this.keywordList = keywordList;
	}
	
	@Override
	public String toString() {
		return "SearchGroup [groupName=" + groupName + ", keywordList="
				+ keywordList + ", isHistory=" + isHistory + "]";
	}

}
