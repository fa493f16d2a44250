/*
 * Implements every WebViewUI callback as a no-op, so the web client runs without a UI reacting to
 * title, progress, icon, page start or finish, or errors.
 */
package com.dortanor.meitao.microshop.productdetail;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.dortanor.core.webview.WebViewUI;

/**
 * 商品详情页中的webview不需要响应网页的标题、进度等事件，给web客户端一个什么都不做的UI。
 */
public class DummyWebUI implements WebViewUI {

    /**
     * With this empty body, links meant for external apps are dropped and do nothing.
     */
    @Override
    public void onExternalApplicationUrl(String url) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    /**
     * Load errors are swallowed; no error is shown and nothing is retried.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
