/*
 * Integer codes stored under the theme and sex keys; CuliuConfiguration writes and compares the
 * sex codes.
 */
package com.dortanor.meitao.app.storage.sp;

public class SPValue {
	/** 主题 */
	public static final int VALUE_THEME_BOY=8193;
	public static final int VALUE_THEME_GIRL=8194;
	
	public static final int VALUE_SEX_BOY=4097;
	public static final int VALUE_SEX_GIRL=4098;
}
