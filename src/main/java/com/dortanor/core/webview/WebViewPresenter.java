/*
 * Defines the calls that the web view activity and its client classes make into the presenter:
 * loading pages, full-screen custom views, external URLs, downloads, file uploads and the back
 * key. The activity itself calls the download hook and the upload-callback pair.
 */
package com.dortanor.core.webview;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dortanor.core.webview.component.CustomWebView;

public interface WebViewPresenter {

    void loadUrl(String url);
    void loadRawUrl(String url, boolean checkOnExternal);
    void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);
    void onHideCustomView();
    boolean isExternalApplicationUrl(String url);
    /**
     * Holds the pending file-chooser callback; the activity reads it on a result, passes it the
     * chosen Uri or null, and then sets it back to null.
     */
    void setUploadMessage(ValueCallback<Uri> message);
    ValueCallback<Uri> getUploadMessage();
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    CustomWebView getCurrentWebView();
    Activity getCurrentActivity();
    boolean onKeyBack();

}
