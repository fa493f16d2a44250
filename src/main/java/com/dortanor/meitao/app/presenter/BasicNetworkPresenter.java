/*
 * Sends a POST request whose body is given as a string, parses the JSON reply into the class T
 * with a FastJson parser, and hands the outcome to subclass hooks. Control runs execute,
 * onPreExecute and the request, then onResponse or onErrorResponse. These report the result and
 * the last requested URL to SwitchHostManager before calling onSuccess or onFailure. The presenter
 * also adds a list footer on first use, which shows a loading animation, a last-page notice, both
 * or neither. That footer needs a UI with a list view and a live activity.
 */
package com.dortanor.meitao.app.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.SwitchHostManager;

/**
 * The presenter itself is registered as both the success listener and the error listener, so each
 * request's result comes back to this instance.
 */
public abstract class BasicNetworkPresenter<U extends BaseUI, T> extends BasicPresenter<U> implements
        Response.Listener<T>, Response.ErrorListener {

    /* 当前请求URL */
    private String            mCurrentURL                     = "";

    /**
     * These footer views stay null until inflateViewIfNull succeeds. Every footer method checks
     * them before use.
     */
    private View              mFooterView                     = null;

    private View              mFooterLoadingView              = null;
    private ImageView         mFooterLoadingImageView         = null;
    private TextView          mFooterLoadingTextView          = null;
    private TextView          mFooterLastPageView             = null;

    /**
     * Texts set before the footer exists are kept here and applied once inflation happens.
     */
    private String            mLastPageString                 = null;
    private String            mLoadingString                  = null;

    public BasicNetworkPresenter(boolean isFragment) {
        super(isFragment);
    }

    /**
     * Returns silently when url or body is empty or clazz is null. In that case onPreExecute is
     * not called and no callback follows; for example, execute("", body, clazz) does nothing at
     * all.
     */
    public void execute(String url, String body, Class<T> clazz) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body) || clazz == null) {
            return;
        }

        onPreExecute();

        // 打印详细请求
        DebugLog.i("Http", getClass().getName() + ":::请求URL:\n" + url + "&" + body);

        // Recorded before sending so that the callbacks can report the URL to SwitchHostManager;
        // it holds only the URL of the latest execute call.
        mCurrentURL = url;
        PostBuilder builder = NetWork.netWork().post(url).withBody(body);
        // addHeaderOfHostIfNeed returns the builder, so the chain continues and sets the target
        // class, the FastJson parser and this presenter as both listeners before execute sends it.
        SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, url).withTargetClass(clazz)
                .withResponseParser(new FastJsonNetworkResponseParser()).withListener(this).withErrorListener(this)
                .execute();
    }

    /**
     * Final, so subclasses cannot skip the host-manager report; SwitchHostManager is told first,
     * then onSuccess receives the parsed object.
     */
    @Override
    public final void onResponse(T response) {
        SwitchHostManager.getInstance().onRequestSuccess(response, mCurrentURL);
        onSuccess(response);
    }

    /**
     * Mirrors onResponse for failures: SwitchHostManager sees the error and URL before onFailure
     * runs.
     */
    @Override
    public final void onErrorResponse(NetWorkError error) {
        SwitchHostManager.getInstance().onRequestFailure(error, mCurrentURL);
        onFailure(error);
    }

    protected abstract void onPreExecute();

    public abstract void onSuccess(T response);

    public abstract void onFailure(NetWorkError error);

    /**
     * Hides both footer parts first and then shows each whose flag is true. Both flags true shows
     * both, and both false hides both while the footer stays attached. It returns early when the
     * UI, list view or activity is missing, or when inflation left any view null.
     */
    public void showFooterView(boolean showLoading, boolean showLastPage) {
        if (getUi() == null || getUi().getListView() == null || getActivity() == null) {
            return;
        }

        inflateViewIfNull();

        if (mFooterView == null || mFooterLoadingView == null || mFooterLoadingImageView == null
                || mFooterLoadingTextView == null || mFooterLastPageView == null) {
            return;
        }

        mFooterLoadingView.setVisibility(View.GONE);
        mFooterLastPageView.setVisibility(View.GONE);

        if (showLoading) {
            mFooterLoadingView.setVisibility(View.VISIBLE);
            // 设置动画
            if (mFooterLoadingImageView != null && getActivity() != null) {
                // The animation is reloaded and restarted on every call with showLoading true.
                Animation loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_progress_anim);
                mFooterLoadingImageView.startAnimation(loadingAnim);
            }
        }

        if (showLastPage) {
            mFooterLastPageView.setVisibility(View.VISIBLE);
        }
    }

    private void inflateViewIfNull() {
        // 创建布局
        if (getUi() == null || getUi().getListView() == null || getActivity() == null) {
            return;
        }

        // Inflates only once; the footer is built without attaching to the list view and then
        // added as a footer, so repeated calls never add a second one.
        if (mFooterView == null) {

            LayoutInflater inflater = (LayoutInflater) APP.getInstance().getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mFooterView = inflater.inflate(R.layout.footer_public, getUi().getListView(), false);
            mFooterLoadingView = mFooterView.findViewById(R.id.footerLoadingView);
            mFooterLoadingImageView = (ImageView) mFooterView.findViewById(R.id.footerLoadingImageView);
            mFooterLoadingTextView = (TextView) mFooterView.findViewById(R.id.footerLoadingTextView);
            mFooterLastPageView = (TextView) mFooterView.findViewById(R.id.footerLastPageView);
            
            // Applies any texts stored by setLoadingText or setLastPageText before the footer
            // existed.
            if (mLoadingString != null) {
                mFooterLoadingTextView.setText(mLoadingString);
            }

            if (mLastPageString != null) {
                mFooterLastPageView.setText(mLastPageString);
            }

            // 添加布局
            getUi().getListView().addFooterView(mFooterView);
        }
    }

    /**
     * Stores the text and tries to build the footer. If the UI is not ready yet, the text waits in
     * mLoadingString for the next inflation.
     */
    public void setLoadingText(String loadingText) {
        mLoadingString = loadingText;
        if (mFooterLoadingTextView == null)
            inflateViewIfNull();
        if (mFooterLoadingTextView != null)
            mFooterLoadingTextView.setText(loadingText);
    }

    /**
     * Resolves the string resource through the application context and then follows the String
     * overload.
     */
    public void setLastPageText(int resId) {
        setLastPageText(APP.getInstance().getContext().getString(resId));
    }

    public void setLastPageText(String lastPageString) {
        mLastPageString = lastPageString;
        if (mFooterLastPageView == null)
            inflateViewIfNull();
        if (mFooterLastPageView != null)
            mFooterLastPageView.setText(lastPageString);
    }


}
