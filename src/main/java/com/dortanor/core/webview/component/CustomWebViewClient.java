/*
 * Keeps navigation inside the web view except for URLs the presenter marks as belonging to an
 * external application. Page start, finish and error events are forwarded to the UI after the
 * default WebViewClient handling has run, and only when a UI is set.
 */
package com.dortanor.core.webview.component;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortanor.core.webview.WebViewPresenter;
import com.dortanor.core.webview.WebViewUI;

/**
 * Hands page events to the screen; URLs that belong to another application go to
 * ui.onExternalApplicationUrl instead of being loaded.
 */
public class CustomWebViewClient extends WebViewClient {

    private final WebViewPresenter mPresenter;
    private final WebViewUI mUi;

    public CustomWebViewClient(WebViewPresenter presenter, WebViewUI ui) {
        mPresenter = presenter;
        mUi = ui;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the web view from loading the URL; with no UI set, the URL is
        // simply not loaded anywhere. With no presenter or a null URL, false lets the web view
        // load it as usual.
        if (mPresenter != null && url != null && mPresenter.isExternalApplicationUrl(url)) {
            if (mUi != null) {
                mUi.onExternalApplicationUrl(url);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mUi != null) {
            mUi.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mUi != null) {
            mUi.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mUi != null) {
            mUi.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
