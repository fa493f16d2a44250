/*
 * A Serializable pair of strings about today's products and today's module products, kept as given
 * with no parsing. toString prints both fields and shows the literal text null for a field that
 * was never set.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

public class Info implements Serializable{
	
	private static final long serialVersionUID = 3528491783490482001L;
	private String todayProductInfo;
	private String todayModuleProductInfo;
	
	public String getTodayProductInfo() {
		return todayProductInfo;
	}
	public void setTodayProductInfo(String todayProductInfo) {
		this.todayProductInfo = todayProductInfo;
	}
	public String getTodayModuleProductInfo() {
		return todayModuleProductInfo;
	}
	public void setTodayModuleProductInfo(String todayModuleProductInfo) {
		this.todayModuleProductInfo = todayModuleProductInfo;
	}
	@Override
	public String toString() {
		return "Info [todayProductInfo=" + todayProductInfo
				+ ", todayModuleProductInfo=" + todayModuleProductInfo + "]";
	}
	
}
