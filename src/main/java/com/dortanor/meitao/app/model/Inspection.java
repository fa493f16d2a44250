/*
 * A Serializable bean holding the checker's name, the checker's image URL, the check remarks and a
 * list of image URLs, all stored without validation.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Inspection implements Serializable{

	/**
	 * 宝贝检查，发货前 的检查，检查人，实际发货图
	 */
	private static final long serialVersionUID = -3619406825652295919L;
	/**
	 * The fields are public as well as having getters and setters, so callers can change them
	 * directly and skip the setters.
	 */
	public String checker;
	public String checker_img_url;
	public String check_words;
	/**
	 * getCheck_img_url returns the stored list itself, so callers can add or remove URLs in place;
	 * the list is null until set.
	 */
	public ArrayList<String> check_img_url;
	public String getChecker() {
		return checker;
	}
	public void setChecker(String checker) {
		this.checker = checker;
	}
	public String getChecker_img_url() {
		return checker_img_url;
	}
	public void setChecker_img_url(String checker_img_url) {
		this.checker_img_url = checker_img_url;
	}
	public String getCheck_words() {
		return check_words;
	}
	public void setCheck_words(String check_words) {
		this.check_words = check_words;
	}
	public ArrayList<String> getCheck_img_url() {
		return check_img_url;
	}
	public void setCheck_img_url(ArrayList<String> check_img_url) {
		this.check_img_url = check_img_url;
	}
	
	
}
