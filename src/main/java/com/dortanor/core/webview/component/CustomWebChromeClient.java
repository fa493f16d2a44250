/*
 * Adapts WebChromeClient callbacks: progress, title and icon reach the UI only when one is set,
 * while custom full-screen views always go to the presenter. Both file-chooser paths end in the
 * three-argument openFileChooser. It stores the upload callback on the presenter, then starts the
 * system chooser under ACTIVITY_OPEN_FILE_CHOOSER, so the stored callback is what later receives
 * the picked file.
 */
package com.dortanor.core.webview.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dortanor.core.webview.BaseWebViewActivity;
import com.dortanor.core.webview.WebViewPresenter;
import com.dortanor.core.webview.WebViewUI;

/**
 * Hands progress, title and icon to the screen and full-screen video to the presenter, and opens
 * the file chooser for a page's file input; BaseWebViewActivity delivers the chosen file.
 */
public class CustomWebChromeClient extends WebChromeClient {

    /**
     * Used without null checks, unlike mUi, so it must not be null.
     */
    private final WebViewPresenter mPresenter;
    private final WebViewUI mUi;

    public CustomWebChromeClient(WebViewPresenter presenter, WebViewUI ui) {
        mPresenter = presenter;
        mUi = ui;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mUi != null) {
            mUi.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mUi != null) {
            mUi.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (mUi != null) {
            mUi.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The older callback has no orientation argument, so -1 is passed to the presenter in its
        // place.
        mPresenter.onShowCustomView(view, -1, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        mPresenter.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        mPresenter.onHideCustomView();
    }

    // Called by the web views of Android 4.1 to 4.4.
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mPresenter.setUploadMessage(uploadMsg);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
        // createChooser with a null title wraps the request in the system picker. The result comes
        // back to the current activity's onActivityResult under ACTIVITY_OPEN_FILE_CHOOSER.
        mPresenter.getCurrentActivity().startActivityForResult(Intent.createChooser(intent, null),
                BaseWebViewActivity.ACTIVITY_OPEN_FILE_CHOOSER);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, null, null);
    }

    // Later web views ask here, with a callback for several files: it gets the one chosen file.
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        String[] types = fileChooserParams.getAcceptTypes();
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                // A null result stays null instead of becoming an array that holds null.
                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
            }
        }, types != null && types.length > 0 ? types[0] : null, null);
        // Returning true tells WebView that this client will answer filePathCallback itself.
        return true;
    }
}
