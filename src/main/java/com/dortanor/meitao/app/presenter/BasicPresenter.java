/*
 * Base presenter that ties screen lifecycle callbacks to statistics reporting, a single progress
 * dialog and empty-view button handling. onCreate pushes the saved state to Statistic. onResume
 * registers the empty view's clicks and reports a page start, and onPause reports the matching
 * page end. onStop sends the one-time first-scroll and first-buy events and reports going to the
 * background. mIsFragment decides whether the activity-level UmengStat onResume/onPause and the
 * background report run. The empty-view callbacks do nothing by default except refresh logging,
 * the go-main jump and feedback.
 */
package com.dortanor.meitao.app.presenter;

import android.os.Bundle;
import android.view.View;

import com.dortanor.core.presenter.BasePresenter;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.LoadingProgressDialog;
import com.dortanor.meitao.app.view.emptyview.EmptyViewClickListener;
import com.dortanor.meitao.app.view.emptyview.EmptyViewUtlis;
import com.dortanor.meitao.statistic.Statistic;
import com.dortanor.meitao.statistic.culiustat.CuliuStat;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.umeng.fb.FeedbackAgent;

public abstract class BasicPresenter<U extends BaseUI> extends BasePresenter<U> implements
        EmptyViewClickListener {

    protected EmptyView             mEmptyView                  = null;

    private LoadingProgressDialog   mProgressDialog             = null;

    /**
     * Set once from the constructor; true makes this presenter skip the activity-level UmengStat
     * calls and the background check in onStop.
     */
    private boolean                 mIsFragment                 = false;

    public BasicPresenter(boolean isFragment) {
        mIsFragment = isFragment;
    }

    /**
     * Needs a non-null activity; the exit animation is requested right after finish on the same
     * activity.
     */
    public void finish(boolean withAnim) {
        getActivity().finish();
        CuliuUtils.runActivityAnim(getActivity(), withAnim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistic.pushEvent(savedInstanceState);
    }

    @Override
    public void onResume() {
        // 注册空界面点击事件
        if (mEmptyView != null) {
            // Runs on every resume and before super.onResume, and only when an empty view has been
            // set.
            EmptyViewUtlis.setEmptyViewClick(getActivity(), mEmptyView, this);
        }

        super.onResume();
        if (getActivity() != null) {

            CuliuStat.getInstance(getActivity()).onResumeEvent();

            // The page name is the runtime subclass's simple name, so onPagerStart here and
            // onPagerEnd in onPause report the same name.
            UmengStat.onPagerStart(this.getClass().getSimpleName());

            // 这里区分activity和fragment
            if (!mIsFragment)
                UmengStat.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            UmengStat.onPagerEnd(this.getClass().getSimpleName());
            // 这里区分activity和fragment
            if (!mIsFragment)
                UmengStat.onPause(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses before super.onDestroy, while the dismiss checks can still reach the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
            // 首次滑动
            if (CuliuConfiguration.getInstance().isFirstScroll(getActivity()) && APP.getInstance().isFirstScroll()) {
                UmengStat.onEvent(getActivity(), "first_scroll");
                CuliuConfiguration.getInstance().setFirstScroll(getActivity());
            }

            // 首次购买
            if (CuliuConfiguration.getInstance().isFirstBuy(getActivity()) && APP.getInstance().isFirstBuy()) {
                UmengStat.onEvent(getActivity(), "first_buy");
                CuliuConfiguration.getInstance().setFirstBuy(getActivity());
            }

            // The app went to the background: its break is logged and the statistics uploaded.
            if (!mIsFragment && !CuliuUtils.isAppInForeground(getActivity())) {
                CuliuStat.getInstance(getActivity()).onHomeEvent();
            }
        }
    }

    public EmptyView getEmptyView() {
        return mEmptyView;
    }

    public void setEmptyView(EmptyView mEmptyView) {
        this.mEmptyView = mEmptyView;
    }

    public LoadingProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    /**
     * Always dismisses any current dialog first. Because dismiss clears the field, a second call
     * shows a new dialog instead of stacking two.
     */
    public void showProgressDialog() {
        // 先隐藏之前的进度条
        dismissProgressDialog();

        // Activity被销毁，不能显示
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // 创建并显示进度条
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(getActivity());
        }
        mProgressDialog.show();
    }

    /**
     * When the activity is gone or finishing, it returns without touching the dialog, so
     * mProgressDialog keeps its reference in that case.
     */
    public void dismissProgressDialog() {
        // Activity被销毁时，进度条不能隐藏
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // 进度条可能还没创建，直接返回
        if (mProgressDialog == null) {
            return;
        }

        // 隐藏并销毁进度条
        mProgressDialog.dismiss();
        // Clearing the field makes the next showProgressDialog create a fresh dialog.
        mProgressDialog = null;
    }

    /***************************************************************************
     * 
     * 以下为emptyView回调 start
     * 
     **************************************************************************/
    public void onImageClick(View view) {

    }

    /**
     * Default callbacks do nothing; subclasses override the ones their empty view needs.
     */
    public void onTipTextClick(View view) {

    }

    /**
     * Only logs by default; subclasses that support refresh must override it to reload.
     */
    @Override
    public void onRefreshButtonClick(View view) {
        DebugLog.d("onRefreshButtonClick---");
    }

    /**
     * Passes a bundle whose "template" entry is "JKJ" to TemplateUtils.startTemplate for the
     * current activity.
     */
    @Override
    public void onGoMainButtonClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("template", "JKJ");
        TemplateUtils.startTemplate(getActivity(), -1, bundle);
    }

    @Override
    public void onFeedbackButtonClick(View view) {
        // The feedback screen opens when the network is connected and an activity exists; offline
        // the no-network toast is shown.
        if (getActivity() == null) {
            return;
        }
        // Connectivity is checked through the application context, while the feedback screen and
        // the toast use the activity.
        if (NetworkUtils.isConnected(CuliuApplication.getContext())){
            FeedbackAgent agent = new FeedbackAgent(getActivity());
            agent.startFeedbackActivity();
        } else {
            ToastUtils.showShort(getActivity(), R.string.toast_no_network);
        }
    }

    /***************************************************************************
     * 
     * 以上为emptyView回调 end
     * 
     **************************************************************************/
}
