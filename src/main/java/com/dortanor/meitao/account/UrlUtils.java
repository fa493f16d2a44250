/*
 * Static helpers for URL strings and the WebView cookie store. checkUrl and isUrl only inspect the
 * text, while synCookies and setCookies both create the CookieSyncManager before they touch
 * CookieManager and sync afterwards.
 */
package com.dortanor.meitao.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dortanor.core.utils.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * URL工具类
 */
public class UrlUtils{
	private static final String TAG = "UrlUtils";
	
	// 是否是Url
	public static boolean isUrl(String text) {
		// Any string containing a dot counts: "a.b" is true and "localhost" is false; a null
		// argument throws.
		return text.contains(".");
	}
	
	// 检验url
	public static String checkUrl(String url) {
		if (url != null && url.length() > 0 && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
			return "http://" + url;
		}
		return url;
	}
	
	/** 同步cookies **/
	public static Map<String, String> synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		Log.i(TAG, url + ":url");
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		Map<String, String> cookieDta = new HashMap<String, String>();
		if(!TextUtils.isEmpty(cookie)){
			DebugLog.i(TAG, "cookie字符串：---");
			// "a=1; b=x=y; c" gives a→1, b→x=y and c→"", because each split stops at the first '='
			// and a part without '=' maps to an empty value; a repeated name keeps the last value.
			String[] cookieArray = cookie.split(";");
			
			if (cookieArray != null && cookieArray.length > 0) {
				for (int i = 0; i < cookieArray.length; i++) {
					if (cookieArray[i].contains("=")) {
						String[] cookieStr = cookieArray[i].split("=", 2);
						cookieDta.put(cookieStr[0].trim(), cookieStr[1].trim());
						DebugLog.i(TAG, "cookie--key-" + cookieStr[0]);
					}else {
						cookieDta.put(cookieArray[i].trim(), "");
						DebugLog.i(TAG, "cookie--key-" + cookieArray[i] + "===is null");
					}
				}
				CookieSyncManager.getInstance().sync();
				return cookieDta;
			}
		}else
			DebugLog.i(TAG, "cookie--- is null");
		
		// With no cookie for the url, an empty map is returned, never null.
		return cookieDta;
	}
	
	/** 添加cookies **/
	public static void setCookies(Context context, String url, String cookie) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		Log.i(TAG, "设置url:" + url);
		cookieManager.setCookie(url, cookie);
		CookieSyncManager.getInstance().sync();
	}
}
