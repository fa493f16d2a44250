/*
 * String key constants for personal and account values. Code that writes and reads the same value
 * must use the same constant. KEY_NAME holds "auth_info", so a hand-written "name" key would not
 * match it.
 */
package com.dortanor.meitao.account;

public class PersonalKey {
	public final static String KEY_TUISONG = "tuisong";
	
	public final static String KEY_AUTH_TOKEN = "auth_token";
	
	public final static String KEY_NICK_NAME = "nick_name";
	
	public final static String KEY_HEAD_IMAGE_URL = "head_image_url";
	
	public final static String KEY_GENDER = "gender";
	
	public final static String KEY_PHONE_NUMBER = "phone_number";
	
	public final static String KEY_NAME = "auth_info";
	
	public final static String KEY_SCAN_TYPE = "scan_type";
	
	public final static String KEY_VERIFY_TYPE = "verify_type";
	
	public final static String KEY_SCAN_TYPE_WIFI = "scan_type_wifi";
	
	public final static String KEY_SCAN_TYPE_MOBILE = "scan_type_mobile";
}
