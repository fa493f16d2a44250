/*
 * Callbacks for page events that a web view host receives: progress, title, icon, page start and
 * finish, errors and external-application URLs. BaseWebViewActivity gives five of them empty
 * bodies.
 */
package com.dortanor.core.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewUI {
    void onExternalApplicationUrl(String url);
    void onProgressChanged(WebView view, int newProgress);
    void onReceivedTitle(WebView view, String title);
    void onReceivedIcon(WebView view, Bitmap icon);
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
