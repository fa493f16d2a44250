/*
 * Writes and reads the WebView cookie store for a URL, and turns the single header-style cookie
 * string the store returns into a name-to-value map.
 */
package com.dortanor.core.utils.net;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Web view cookies.
 */
public class WebViewUtils {

    /** Sets a "k=v" cookie for the url or domain. */
    public static void setCookies(Context context, String url, String cookie) {
        // createInstance must run before CookieSyncManager.getInstance below, which needs an
        // existing instance; sync then pushes the new cookie to storage.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /** The url's cookies by name; empty, never null, when there are none. */
    public static Map<String, String> synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        String cookie = CookieManager.getInstance().getCookie(url);
        Map<String, String> cookies = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cookie)) {
            for (String pair : cookie.split(";")) {
                // The limit of 2 keeps any '=' inside the value: "t=a=b" gives name "t" and value
                // "a=b", and a bare "flag" gives value "". A repeated name keeps its last value.
                String[] kv = pair.split("=", 2);
                cookies.put(kv[0].trim(), kv.length == 2 ? kv[1].trim() : "");
            }
        }
        return cookies;
    }
}
