/*
 * Hosts a set of CustomWebView pages inside a view flipper and connects each page to a presenter
 * that the subclass creates. onCreate must run first: it sets the layout, builds the presenter and
 * finds the flipper. init then adds the first page and loads the start URL. Each new page gets web
 * and chrome clients backed by the presenter and this activity, gets the stored JavaScript bridge
 * if one is set, and gets a download listener that forwards to the presenter. Pause and resume
 * reach only the current page, and a file-chooser result goes to the presenter's pending upload
 * callback.
 */
package com.dortanor.core.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.dortanor.core.R;
import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.webview.component.CustomWebChromeClient;
import com.dortanor.core.webview.component.CustomWebView;
import com.dortanor.core.webview.component.CustomWebViewClient;
import com.dortanor.core.widget.MyViewFlipper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWebViewActivity<T extends WebViewPresenter> extends BaseCoreActivity implements WebViewUI {

    /**
     * onActivityResult compares the request code with this value, so a file chooser must be
     * started with it for its result to reach the upload callback.
     */
    public static final int ACTIVITY_OPEN_FILE_CHOOSER = 1;
    private T mPresenter;
    protected LayoutInflater mInflater;
    protected MyViewFlipper mViewFlipper;
    protected CustomWebView mCurrentWebView;
    /**
     * addTab inserts into this list and into the flipper at the same position, so list index i
     * matches flipper child i.
     */
    protected List<CustomWebView> mWebViews;
    protected String mUrlToLoad;
    protected Object mJavascriptInterface;
    protected String mJavascriptName;

    public T getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.viewFlipper, because the lookup below and every addTab
        // depend on it.
        setContentView(getContentView());
        // The presenter is created before any page exists, because initializeCurrentWebView passes
        // it to each page's clients.
        mPresenter = createPresenter();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWebViews = new ArrayList<CustomWebView>();
        mViewFlipper = (MyViewFlipper) mViewFinder.find(R.id.viewFlipper);

    }

    protected abstract int getContentView();

    /**
     * The bridge fields are stored before addTab so that the first page already gets the bridge;
     * this must be called after onCreate, which sets up the inflater and the flipper.
     */
    public void init(String urlToLoad, Object mJavascriptInterface, String mJavascriptName) {
        this.mUrlToLoad = urlToLoad;
        this.mJavascriptName = mJavascriptName;
        this.mJavascriptInterface = mJavascriptInterface;
        // -1 means there is no parent, so the first page is appended at the end.
        addTab(-1);
        navigateToUrl(urlToLoad);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mCurrentWebView != null) {
            mCurrentWebView.doOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCurrentWebView != null) {
            mCurrentWebView.doOnResume();
        }
    }

    /**
     * The new page goes right after the displayed one; for example, if child 2 is displayed, the
     * new page is inserted at index 3.
     */
    public void addTab() {
        addTab(mViewFlipper.getDisplayedChild());
    }

    public void addTab(int parentIndex) {
        try {
            View view = mInflater.inflate(R.layout.webview, mViewFlipper, false);
            // mCurrentWebView already points at the new page before it is inserted, and any
            // exception in this block is caught and logged by its message only.
            mCurrentWebView = (CustomWebView) view.findViewById(R.id.webview);
            initializeCurrentWebView();
            synchronized (mViewFlipper) {
                // With parentIndex 1, the page goes to index 2 in both the list and the flipper;
                // an index beyond their size throws, and the exception is logged.
                if (parentIndex != -1) {
                    mWebViews.add(parentIndex+1, mCurrentWebView);
                    mViewFlipper.addView(view, parentIndex+1);
                } else {
                    mWebViews.add(mCurrentWebView);
                    mViewFlipper.addView(view);
                }
                // The new page's actual index is looked up, so it is displayed whether it was
                // inserted or appended.
                mViewFlipper.setDisplayedChild(mViewFlipper.indexOfChild(view));
            }
        } catch (Exception ex) {
            DebugLog.i(ex.getMessage());
        }
    }

    /**
     * Does nothing while no page exists, for example when init has not run.
     */
    public void navigateToUrl(String url) {
        if (mCurrentWebView != null) {
            mCurrentWebView.loadUrl(url);
        }
    }

    private void initializeCurrentWebView() {
        mCurrentWebView.setWebViewClient(new CustomWebViewClient(mPresenter, this));
        mCurrentWebView.setWebChromeClient(new CustomWebChromeClient(mPresenter, this));
        // The bridge object is exposed to page scripts under mJavascriptName and is attached only
        // when it was supplied to init.
        if(mJavascriptInterface!=null){
            mCurrentWebView.addJavascriptInterface(mJavascriptInterface, mJavascriptName);
        }
        mCurrentWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                DebugLog.e("url---"+url);

                // Every download the page starts is handed to the presenter with all its details.
                mPresenter.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        DebugLog.d("onActivityResult--");

        if (requestCode == ACTIVITY_OPEN_FILE_CHOOSER) {

            DebugLog.d("onActivityResult--ACTIVITY_OPEN_FILE_CHOOSER::" + mPresenter.getUploadMessage());

            if (mPresenter.getUploadMessage() == null) {
                return;
            }
            // The result is null when the chooser was cancelled, failed or returned no intent; the
            // callback still receives it, so the page is answered either way.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            mPresenter.getUploadMessage().onReceiveValue(result);
            // Clearing the pending callback means each callback is answered once; a later result
            // with the same code returns early at the null check.
            mPresenter.setUploadMessage(null);
        }
    }

    @Override
    public void onExternalApplicationUrl(String url) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract T createPresenter();

    public MyViewFlipper getViewFlipper() {
        return mViewFlipper;
    }

    /**
     * Only addTab sets this field, to the page it added last.
     */
    public CustomWebView getCurrentWebView() {
        return mCurrentWebView;
    }

    public List<CustomWebView> getWebViews() {
        return mWebViews;
    }
}
