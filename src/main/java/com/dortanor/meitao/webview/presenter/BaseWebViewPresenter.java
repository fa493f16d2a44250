/*
 * Shared web view behaviour for presenters: page and script loading, HTML5 fullscreen video, file
 * downloads and recognising app-scheme links, with subclasses supplying getCurrentActivity and
 * getCurrentWebView. Fullscreen state lives in mCustomView, mFullscreenContainer,
 * mCustomViewCallback and mOriginalOrientation. onShowCustomView fills that state,
 * onHideCustomView clears it, and onKeyBack treats a non-null mCustomView as the sign that Back
 * should close the fullscreen view instead of navigating. Downloads pass through a confirmation
 * dialog, then become a request whose file name comes from the URL or the Content-Disposition
 * header, handed to a Downloader created on first use.
 */
package com.dortanor.meitao.webview.presenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dortanor.core.download.DownloadManager;
import com.dortanor.core.download.Downloader;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.DialogUtils;
import com.dortanor.core.webview.WebViewPresenter;
import com.dortanor.meitao.R;
import com.dortanor.meitao.thirdparty.ThirdPartyUtils;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public abstract class BaseWebViewPresenter implements WebViewPresenter {
    /**
     * One static params object serves both the video view inside the holder and the holder inside
     * the decor view, so each fills its parent.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Stored by setUploadMessage and returned unchanged by getUploadMessage; this class never
     * invokes it.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    private View mCustomView;
    private FrameLayout mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private int mOriginalOrientation;
    /**
     * Created lazily on the first confirmed download and reused after that.
     */
    private Downloader downloader;

    @Override
    public void loadUrl(String url){
        getCurrentWebView().loadUrl(url);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void loadRawUrl(String url, boolean isJavascript){
        // Any Throwable from either path is logged and swallowed, so callers never see a failure.
        try{
            if(isJavascript){
                // evaluateJavascript needs KitKat, and its result is only logged; older devices
                // hand the script to the custom web view's loadRawUrl instead.
                if(DeviceUtils.hasKITKAT()){
                    getCurrentWebView().evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            DebugLog.i(value);
                        }
                    });
                }
                else{
                    getCurrentWebView().loadRawUrl(url);
                }
            }
            else{
                getCurrentWebView().loadUrl(url);
            }
        }
        catch(Throwable e){
            DebugLog.e("loadRawUrl::Exception::", e);
        }
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri> uploadMsg){
        mUploadMessage = uploadMsg;
    }

    @Override
    public ValueCallback<Uri> getUploadMessage(){
        return mUploadMessage;
    }

    @Override
    public boolean onKeyBack() {
        // Returns true only when a fullscreen custom view was showing and has just been hidden;
        // otherwise the subclass decides what Back does.
        boolean handled = false;
        if(mCustomView != null){
            onHideCustomView();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // A second show request while one is already up is refused by telling the new callback it
        // is hidden, which leaves the current view in place.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // A value of -1 means no preference, so the activity keeps its current orientation; the
        // pre-fullscreen value is saved so hide can restore it.
        int orientation = requestedOrientation == -1 ? getCurrentActivity().getRequestedOrientation() : requestedOrientation;
        mOriginalOrientation = getCurrentActivity().getRequestedOrientation();
        FrameLayout decor = (FrameLayout) getCurrentActivity().getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(getCurrentActivity());
        mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
        mCustomView = view;
        mCustomViewCallback = callback;
        getCurrentActivity().setRequestedOrientation(orientation);
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        FrameLayout decor = (FrameLayout) getCurrentActivity().getWindow().getDecorView();
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        // The callback is told only after the holder is removed from the decor view, and the saved
        // orientation is restored last.
        mCustomViewCallback.onCustomViewHidden();
        getCurrentActivity().setRequestedOrientation(mOriginalOrientation);
    }

    /**
     * Black backdrop that consumes every touch, so taps do not fall through to the page beneath
     * the fullscreen video.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent,
                                final String contentDisposition, final String mimetype,
                                long contentLength) {
        // A dialog cannot be shown for a missing or finishing activity, so in that case the
        // download is dropped.
        if(getCurrentActivity() == null || getCurrentActivity().isFinishing()){
            return;
        }
        DebugLog.d("url--" + url);
        DialogUtils.newYesNoDialog(getCurrentActivity(), getCurrentActivity().getString(R.string.Download), url, -1, getCurrentActivity().getString(R.string.dialog_exit_button_commit), getCurrentActivity().getString(R.string.dialog_exit_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE){
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    String fileName = baseFileName(url.substring(url.lastIndexOf("/") + 1));
                    Header header = new BasicHeader("Content-Disposition", contentDisposition);
                    HeaderElement[] helelms = header.getElements();
                    // For a header like attachment; filename="report.pdf", the first element is
                    // "attachment" and its filename parameter gives "report.pdf", which replaces
                    // the URL-derived name; an empty result keeps the earlier name.
                    if(helelms.length > 0){
                        HeaderElement helem = helelms[0];
                        if(helem.getName().equalsIgnoreCase("attachment")){
                            NameValuePair nmv = helem.getParameterByName("filename");
                            if(nmv != null){
                                String headerName = baseFileName(nmv.getValue());
                                if(headerName.length() > 0){
                                    fileName = headerName;
                                }
                            }
                        }
                    }
                    // Passes the web view's cookies for this URL so the download runs in the same
                    // session as the page.
                    request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    request.setDescription(url);
                    request.setTitle(fileName);
                    if(downloader == null){
                        downloader = new Downloader(getCurrentActivity());
                    }
                    long downloadId = downloader.download(request);
                    DebugLog.d("downloadId--" + downloadId);
                    Toast.makeText(getCurrentActivity(), String.format(getCurrentActivity().getString(R.string.DownloadStart), fileName), Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    /**
     * Keeps only the part after the last forward slash or backslash, so "a/b\c.pdf" becomes
     * "c.pdf"; null, ".", ".." and names ending in a separator all give "".
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return "";
        }
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(idx + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    @Override
    public boolean isExternalApplicationUrl(String url) {
        // Matches on prefix only, against two fixed schemes plus the scheme from ThirdPartyUtils,
        // and launches nothing.
        return url.startsWith("itaobao://")
               || url.startsWith("intent://a.m.taobao.com")
               || url.startsWith(ThirdPartyUtils.getTaobaoSchemas());
    }
}
