/*
 * Applies its settings in init from both constructors, so web views built in code and from XML
 * behave alike. It also offers pause and resume wrappers, a loader that passes its string straight
 * to WebView.loadUrl, and a static helper that adds a scheme to bare addresses.
 */
package com.dortanor.core.webview.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's web view: script and DOM storage on (pages talk to the app through a script
 * interface), pages fit the screen width.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode makes pages lay out at their declared width
        // and open zoomed out to fit.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void doOnPause() {
        onPause();
    }

    public void doOnResume() {
        onResume();
    }

    /**
     * Loads the string as it is, without checking it: a "javascript:" URL runs the script in the
     * page (the way to run script where evaluateJavascript is missing).
     */
    public void loadRawUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Prefixes "http://" unless the string is empty or already starts with http://, https:// or
     * file://.
     */
    public static String checkUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("file://")) {
            return "http://" + url;
        }
        return url;
    }
}
