/*
 * Hosts one pull-to-refresh product list and hands all data work to FrontListPresenter, which
 * calls back through the FrontListUI methods to set the adapter, headers, footer and refresh
 * state. The presenter is created in createPresenter, takes any injected ViewOptions, restores
 * saved state in createView and makes its first request once after the view exists. The pull
 * gesture, item taps and the backward-position callback go back to the presenter. A private
 * BrandPageScrollListener, which may be wrapped in a pause-on-scroll listener and fed through the
 * empty view's delegate, reports page views and is paused and resumed with the fragment while it
 * is visible.
 */
package com.dortanor.meitao.frontpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.ListViewUtils;
import com.dortanor.meitao.frontpage.viewoptions.ViewOptions;
import com.dortanor.meitao.statistic.PageScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class FrontListFragment extends
        BaseCoreMVPFragment<FrontListPresenter, FrontListPresenter.FrontListUI> implements
        FrontListPresenter.FrontListUI, PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnBackWardPositionVisibleListener {

    /**
     * Both fields are set in onViewCreated; mListView is the refreshable view inside the
     * pull-to-refresh wrapper, and every header, footer and adapter call goes to it.
     */
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    /**
     * Inflated once and reused, so a recreated view keeps the same hierarchy and header and footer
     * references.
     */
    private View mView;
    /**
     * Stored by setViewOptions before the presenter may exist, and pushed into it both when it is
     * created and in createView.
     */
    private ViewOptions mViewOptions;
    /**
     * Each of these is added to the list at most once and tracked here, so a second add is skipped
     * and removal uses the same instance.
     */
    private View mHeaderView = null;
    private View mLastPageView = null;
    private View mUpdateView;
    private EmptyView emptyView;

    /**
     * Stays -1 when no arguments were given; it picks the stat page-view event in
     * setPageScrollListener.
     */
    private int mTabId = -1;

    /**
     * Created with the fragment so lifecycle handlers and the scroll chain always share one
     * instance; its column count comes from setListColumnNum.
     */
    private BrandPageScrollListener mPageScrollListener = new BrandPageScrollListener();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter().onSaveInstanceState(outState);
    }

    @Override
    public void setTextTitle(String title) {
    }

    @Override
    public void setListColumnNum(int columnNum) {
        mPageScrollListener.setColumnNum(columnNum);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The presenter's onRestoreInstanceState forwards to its view options, so any injected
        // options are set before restoring.
        if (mViewOptions != null) {
            getPresenter().setViewOptions(mViewOptions);
        }

        getPresenter().onRestoreInstanceState(savedInstanceState);

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_frontlist, container,
                    false);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mPullRefreshListView = (PullToRefreshListView) mViewFinder
                .find(R.id.pull_refresh_list);
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        emptyView.hideTop();
        getPresenter().setEmptyView(emptyView);

        // With the backward position set to 4, the list calls onBackWardPositionVisible, which the
        // presenter uses to load the next page when its model has more.
        mPullRefreshListView.setBackWardPosition(4);
        mPullRefreshListView.setOnBackWardPositionVisibleListener(this);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(this);

        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        if (getArguments() != null) {
            mTabId = getArguments().getInt("categoryId");
        }
        // Runs after emptyView is found, because configureScrollListener only chains through the
        // empty view's delegate when it is non-null.
        setPageScrollListener(mPullRefreshListView, mTabId);
    }

    @Override
    protected void executeOnceAfterCreateView() {
        super.executeOnceAfterCreateView();
        getPresenter().requestList();
    }

    @Override
    protected FrontListPresenter createPresenter() {
        FrontListPresenter presenter = new FrontListPresenter(this);

        if (mViewOptions != null) {
            presenter.setViewOptions(mViewOptions);
        }

        return presenter;
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void setListAdapter(BaseAdapter adapter, int dividerHeight) {
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(dividerHeight);
    }

    @Override
    protected FrontListPresenter.FrontListUI getUi() {
        return this;
    }

    @Override
    public void setHeaderView(View headerView) {
        if (mHeaderView == null) {
            mHeaderView = headerView;
            mListView.addHeaderView(mHeaderView);
        }

    }

    @Override
    public void addUpdateHeaderView(String todayModuleProductInfo) {
        if (mUpdateView != null) {
            TextView headerModuleUpdateDate=(TextView) mUpdateView
                    .findViewById(R.id.headerModuleUpdateDate);
            TextView headerModuleUpdateInfol=(TextView) mUpdateView
                    .findViewById(R.id.headerModuleUpdateInfo);
            headerModuleUpdateDate.setText(CuliuUtils.getModuleUpdateDate(getActivity()));
            headerModuleUpdateInfol.setText(todayModuleProductInfo);
            DebugLog.w("Front[addUpdateHeaderView]","update Info");
        } else {
            mUpdateView = View.inflate(getActivity(),
                    R.layout.header_module_update, null);

            TextView headerModuleUpdateDate=(TextView) mUpdateView
                    .findViewById(R.id.headerModuleUpdateDate);
            TextView headerModuleUpdateInfol=(TextView) mUpdateView
                    .findViewById(R.id.headerModuleUpdateInfo);
            View headerModuleBottomLine=mUpdateView
                    .findViewById(R.id.headerModuleBottomLine);
            headerModuleBottomLine.setVisibility(View.VISIBLE);
            headerModuleUpdateDate.setText(CuliuUtils.getModuleUpdateDate(getActivity()));
            headerModuleUpdateInfol.setText(todayModuleProductInfo);
            mListView.addHeaderView(mUpdateView);
            DebugLog.w("Front[addUpdateHeaderView]","===Set Info");
        }
    }

    @Override
    public void removeUpdateHeaderView() {
        // Clearing the field lets the next addUpdateHeaderView inflate a fresh header.
        if (mUpdateView != null) {
            mListView.removeHeaderView(mUpdateView);
            mUpdateView = null;
        }

    }

    @Override
    public int getHeaderViewCount() {
        return mListView.getHeaderViewsCount();
    }

    @Override
    public void addLastPageView(View footerView) {
        if (mLastPageView == null) {
            if (footerView == null) {
                String showString = CuliuApplication.getContext().getString(
                        R.string.footer_zdm);
                mLastPageView = ListViewUtils.getLastPageView(getActivity(),
                        mListView, showString);

            } else {
                mLastPageView = footerView;
            }
            mListView.addFooterView(mLastPageView);
        }
    }

    @Override
    public void removeLastPageView() {
        if (mLastPageView != null) {
            mListView.removeFooterView(mLastPageView);
            mLastPageView = null;
        }

    }

    @Override
    public void onRefreshComplete() {
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public FragmentManager getListFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        getPresenter().onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Converts the list position to a data index by subtracting headers: with two headers, the
        // row at position 2 becomes index 0. Header taps turn negative and are dropped by the
        // presenter's range check.
        getPresenter().onItemClick(position - getHeaderViewCount());
    }

    /**
     * Delegates page-view info to the presenter, which combines the response key and current list
     * data.
     */
    private class BrandPageScrollListener extends PageScrollListener {
        @Override
        public String getCuliuStatPvInfo(int position, int count) {
            return getPresenter().getCuliuStatPvInfo(position, count);
        }
    }

    @Override
    public void onBackWardPositionVisible() {
        getPresenter().onBackWardPositionVisible();
    }

    public void setViewOptions(ViewOptions viewOptions) {
        mViewOptions = viewOptions;
    }

    private void setPageScrollListener(PullToRefreshListView listView,
                                       int tabId) {
        mPageScrollListener.setUmengStatEvent(getPresenter().getViewOptions()
                .getUmengStatPvEvent(tabId));

        int appMemeryLevel = CuliuImageLoader.getInstance()
                .getAppMemeryLevel();

        if (1 == appMemeryLevel) {

            PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true,
                    true, mPageScrollListener);

            configureScrollListener(listView, listener);
        } else if (2 == appMemeryLevel) {
            PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
                    true, mPageScrollListener);
            configureScrollListener(listView, listener);
        } else {
            configureScrollListener(listView, mPageScrollListener);
        }
    }

    private void configureScrollListener(PullToRefreshListView listView, AbsListView.OnScrollListener listener) {
        // With an empty-view delegate, the chosen listener is added to it, the empty view's
        // floating view follows the list, and the delegate becomes the list's only scroll
        // listener, so it fans events out. Without one, the page listener alone is set on the
        // list.
        if (emptyView != null&&emptyView.getDelegateScrollListener() != null) {
            emptyView.getDelegateScrollListener().addOnScrollListener(listener);
            emptyView.floatingViewListenTo(getListView());
            listView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            listView.setOnScrollListener(mPageScrollListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page-view tracking is resumed or paused only when the fragment is neither hidden nor
        // marked invisible to the user.
        if (isPageVisible()) {
            mPageScrollListener.onResumeHandle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isPageVisible()) {
            mPageScrollListener.onPauseHandle();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private boolean isPageVisible() {
        // The null check matters because the field initializer runs only at construction.
        return mPageScrollListener != null && !isHidden() && getUserVisibleHint();
    }

    @Override
    public boolean isDead() {
        // The presenter checks this before touching the UI when a request completes, so late
        // responses do not reach a detached or finishing screen.
        return isFragmentDetached() || getActivity() == null
                || getActivity().isFinishing();
    }
}
