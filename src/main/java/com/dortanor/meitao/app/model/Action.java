/*
 * Checks an action string against a fixed set of known codes. Each helper calls equals on its
 * constant with the argument, so a null argument returns false rather than throwing. The codes are
 * private, so callers can test them only through these helpers.
 */
package com.dortanor.meitao.app.model;

public class Action {

	/**
	 * The numeric codes are compared as strings, so an input like "099" or " 99" does not match
	 * "99".
	 */
	private static final String ACTION_99 = "99";
	private static final String ACTION_199 = "199";
	private static final String ACTION_299 = "299";
	private static final String ACTION_BRAND = "brand";
	private static final String ACTION_CATEGORY = "category";
	private static final String ACTION_AD = "ad";
	private static final String ACTION_BRAND_TYPE = "brandtype";
	private static final String ACTION_BRAND_DETAIL = "branddetail";
	
	public static boolean isAction99(String action) {
		return ACTION_99.equals(action);
	}

	public static boolean isAction199(String action) {
		return ACTION_199.equals(action);
	}

	public static boolean isAction299(String action) {
		return ACTION_299.equals(action);
	}

	public static boolean isActionBrand(String action) {
		return ACTION_BRAND.equals(action);
	}
	
	public static boolean isActionCategory(String action) {
		return ACTION_CATEGORY.equals(action);
	}
	
	public static boolean isActionAD(String action) {
		return ACTION_AD.equals(action);
	}
	
	public static boolean isActionBrandType(String action) {
		return ACTION_BRAND_TYPE.equals(action);
	}
	
	public static boolean isActionBrandDetail(String action) {
		return ACTION_BRAND_DETAIL.equals(action);
	}
}
