/*
 * Removes all web view cookies and syncs. createInstance must run first, because
 * CookieSyncManager.getInstance throws when no instance exists.
 */
package com.dortanor.core.utils.file;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class AppDataCleanManager {

    /** Removes all web view cookies; true when none is left. */
    public static boolean cleanCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        return !cookieManager.hasCookies();
    }
}
