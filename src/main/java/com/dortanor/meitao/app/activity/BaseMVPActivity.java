/*
 * Builds a shared page frame for MVP activities from one base layout: a top bar, a centre
 * container, an optional bottom bar and a floating FrameLayout. onCreate fills the container from
 * the subclass's setContentView() layout. When that is 0, it leaves the container empty between
 * the bars for fragments, whose host id getFragmentContainerId returns. It then fills the bottom
 * bar when setBottomView gives a layout, and calls initViews, setViewListener and process in that
 * order, so those hooks can use every view. onResume refreshes the top bar's theme each time.
 */
package com.dortanor.meitao.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dortanor.core.activity.BaseCoreMVPActivity;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.app.view.TopBarVeiw;

//MVP使用Activity
public abstract class BaseMVPActivity<T extends BasicPresenter<U>, U extends BaseUI>
        extends BaseCoreMVPActivity<T, U> {

    protected TopBarVeiw topBarView;
    protected RelativeLayout containerView, bottomBarView;
    protected FrameLayout otherView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 继承基类
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basemvp);

        topBarView = mViewFinder.find(R.id.rl_topBar);
        containerView = mViewFinder.find(R.id.rl_container);
        bottomBarView = mViewFinder.find(R.id.rl_bottomBar);
        RelativeLayout rl_base_all = mViewFinder.find(R.id.rl_base_all);
        // 悬浮窗口
        otherView = mViewFinder.find(R.id.fl_other);
        // 这个布局是用于放置Fragment的
        if (setContentView() == 0) {
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            contentParams.addRule(RelativeLayout.BELOW, R.id.rl_topBar);
            contentParams.addRule(RelativeLayout.ABOVE, R.id.rl_bottomBar);
            containerView.setLayoutParams(contentParams);
        } else {
            ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            View inflate = getLayoutInflater()
                    .inflate(setContentView(), rl_base_all, false);
            containerView.addView(inflate, contentParams);
        }

        if (setBottomView() != 0) {
            show(bottomBarView);
            LayoutInflater inflater = getLayoutInflater();
            View bottomView = inflater.inflate(setBottomView(), bottomBarView, false);
            RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) bottomBarView
                    .getLayoutParams();
            // The bar takes the inflated view's declared height, so a bottom layout declared 120px
            // high makes the bar 120px high.
            bottomBarParams.height = bottomView.getLayoutParams().height;
            bottomBarView.setLayoutParams(bottomBarParams);
            bottomBarView.addView(bottomView);
        } else {
            hide(bottomBarView);
        }

        initViews();

        setViewListener();

        process();
    }

    /**
     * Subclasses return a layout id to get a bottom bar; the default 0 keeps the bar hidden.
     */
    protected int setBottomView() {
        return 0;
    }

    protected void initViews() {
    }

    protected void setViewListener() {

    }

    protected void process() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        topBarView.refreshTheme();
    }

    public TopBarVeiw getTopbar() {
        return topBarView;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.rl_container;
    }

    /**
     * Returns the layout for the centre container, or 0 to leave the container for fragments.
     */
    protected abstract int setContentView();

}
