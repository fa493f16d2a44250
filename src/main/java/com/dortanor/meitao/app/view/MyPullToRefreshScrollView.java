/*
 * Pull-to-refresh wrapper around a MyScrollView that it creates itself. The base class calls the
 * two readiness checks to decide whether a drag starts a pull at the top or at the bottom.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;

/**
 * 首页外层可下拉刷新的滚动容器，被拉动的是MyScrollView
 */
public class MyPullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

    public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes are passed on, so the inner view is styled from the same layout tag.
        MyScrollView scrollView = new MyScrollView(context, attrs);
        // The XML id stays on this outer view only; two views with one id would mix up their
        // saved states.
        scrollView.setId(View.NO_ID);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the top starts only when the content is scrolled all the way up.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        MyScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        // True once scrolled to the end, e.g. content 2000px high in an 800px view is ready from
        // scrollY 1200; with no child it is never ready.
        return child != null && scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}
