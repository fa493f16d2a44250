/*
 * Fragment that shows the brand list. It builds a pull-to-refresh ListView, hands the empty view
 * to the presenter, and forwards pull-down refresh, item taps and the near-end trigger to
 * BrandListPresenter. The presenter calls back through the BrandUI methods to set the adapter, add
 * header views and end the refresh animation. A BrandPageScrollListener gathers page-view
 * statistics from the presenter and may be wrapped to pause image loading. It is resumed and
 * paused with the fragment while the page is visible.
 */
package com.dortanor.meitao.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.adapter.BrandListAdapter;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.statistic.PageScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/** BrandList */
public class BrandListFragment extends BaseCoreMVPFragment<BrandListPresenter, BrandListPresenter.BrandUI>
        implements BrandListPresenter.BrandUI,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnBackWardPositionVisibleListener {

    /**
     * Root view kept across createView calls, so the layout is inflated once and returned again
     * when the view is recreated.
     */
    private View view;
    private ListView listView;
    private EmptyView emptyView;
    /**
     * Update header, inflated on first use in addUpdateHeaderView. Its two TextViews are kept so
     * later calls only change their text.
     */
    private View updateView;
    private TextView headerModuleUpdateDate;
    private TextView headerModuleUpdateInfol;

    private PullToRefreshListView mPullRefreshListView;
    private View mLastPageView = null;
    /**
     * Read from the arguments in onViewCreated. A value of 0 turns on the brand_index_view event
     * for the scroll listener.
     */
    int categoryId = -1;
    private BrandPageScrollListener pageScrollListener = new BrandPageScrollListener();


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_brandlist, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshListView = (PullToRefreshListView) mViewFinder
                .find(R.id.pull_refresh_list);
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        emptyView.hideTop();
        getPresenter().setEmptyView(emptyView);

        // Sets the backward position to 4 and registers this fragment for
        // onBackWardPositionVisible, which forwards to the presenter's paging.
        mPullRefreshListView.setBackWardPosition(4);
        mPullRefreshListView.setOnBackWardPositionVisibleListener(this);
        // Only a pull from the top triggers refresh. Further pages come through the near-end
        // callback instead.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(this);

        listView = mPullRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);

        // Requires arguments to be set. getInt reads a missing categoryId as 0.
        categoryId = getArguments().getInt("categoryId");
        // Runs after emptyView is assigned above, because configureScrollListener routes scroll
        // events through the empty view's delegate when it has one.
        setPageScrollListener(mPullRefreshListView, categoryId);
    }

    @Override
    protected void executeOnceAfterCreateView() {
        super.executeOnceAfterCreateView();
        getPresenter().requestBrandList();
    }

    @Override
    protected BrandListPresenter createPresenter() {
        return new BrandListPresenter(this);
    }

    @Override
    protected BrandListPresenter.BrandUI getUi() {
        return this;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public ViewGroup getHeaderView() {
        return mPullRefreshListView.getRefreshableView();
    }

    @Override
    public void setHeaderView(View view) {
        mPullRefreshListView.getRefreshableView().addHeaderView(view);
    }

    @Override
    public void addUpdateHeaderView(String todayModuleProductInfo) {

        // Returns while detached, since inflating the header needs the activity.
        if (getActivity() == null) {
            return;
        }

        // The first call inflates the header, shows its bottom line and adds it to the list. Later
        // calls only refresh the date and text, so the header is never added twice.
        if (updateView == null) {
            updateView = View.inflate(getActivity(), R.layout.header_module_update, null);
            headerModuleUpdateDate = (TextView) updateView.findViewById(R.id.headerModuleUpdateDate);
            headerModuleUpdateInfol = (TextView) updateView.findViewById(R.id.headerModuleUpdateInfo);
            View headerModuleBottomLine = updateView.findViewById(R.id.headerModuleBottomLine);
            headerModuleBottomLine.setVisibility(View.VISIBLE);
            headerModuleUpdateDate.setText(CuliuUtils.getModuleUpdateDate(getActivity()));
            headerModuleUpdateInfol.setText(todayModuleProductInfo);
            listView.addHeaderView(updateView);
        } else {
            headerModuleUpdateDate.setText(CuliuUtils
                    .getModuleUpdateDate(getActivity()));
            headerModuleUpdateInfol
                    .setText(todayModuleProductInfo);
        }
    }

    @Override
    public void onRefreshComplete() {
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public FragmentManager getBrandFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        getPresenter().onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        getPresenter().onItemClick(position);
    }

    @Override
    public void onBackWardPositionVisible() {
        getPresenter().onBackWardPositionVisible();
    }

    @Override
    public int getHeadViewCount() {
        return listView.getHeaderViewsCount();
    }

    @Override
    public void setAdapter(BrandListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void removeLastPageView() {
        // Clearing the field makes a repeated call do nothing.
        if (mLastPageView != null) {
            listView.removeFooterView(mLastPageView);
            mLastPageView = null;
        }
    }

    /**
     * Chooses image pausing by the memory level from CuliuImageLoader. Level 1 pauses loading
     * while scrolling and flinging, level 2 only while flinging, and any other level never pauses.
     * pageScrollListener is passed to each PauseOnScrollListener, so it still receives the scroll
     * events.
     */
    private void setPageScrollListener(PullToRefreshListView listView, int categoryId) {
        if (categoryId == 0) {
            pageScrollListener.setUmengStatEvent("brand_index_view");
        }

        //初始化图片滑动监听
        int level = CuliuImageLoader.getInstance().getAppMemeryLevel();
        if (1 == level) {
            PauseOnScrollListener pauseOnLowSpeedScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, pageScrollListener);
            configureScrollListener(listView, pauseOnLowSpeedScrollListener);
        } else if (2 == level) {
            PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, pageScrollListener);
            configureScrollListener(listView, pauseOnScrollListener);
        } else {
            configureScrollListener(listView, pageScrollListener);
        }
    }

    /**
     * The listView parameter is the pull-to-refresh wrapper, while getListView() returns the inner
     * ListView. When the empty view has a delegate, the chosen listener is added to it, the
     * floating view follows the inner list, and the delegate becomes the wrapper's scroll
     * listener.
     */
    private void configureScrollListener(PullToRefreshListView listView, AbsListView.OnScrollListener listeners) {
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
            emptyView.getDelegateScrollListener().addOnScrollListener(listeners);
            emptyView.floatingViewListenTo(getListView());
            listView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            listView.setOnScrollListener(pageScrollListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Statistics are resumed and paused only while the page is visible, meaning not hidden and
        // with the user-visible hint set.
        if (isPageVisible()) {
            pageScrollListener.onResumeHandle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPageVisible()) {
            pageScrollListener.onPauseHandle();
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

    /**
     * 判断页面是否可见.
     *
     * @return 可见为true, 否则为false
     */
    private boolean isPageVisible() {
        return ((pageScrollListener != null) && !isHidden() && getUserVisibleHint());
    }

    /**
     * 品牌页面滑动监听器. 统计和事件分发
     */
    private class BrandPageScrollListener extends PageScrollListener {

        /**
         * Page-view info for the visible range is built by the presenter from its list data.
         */
        @Override
        public String getCuliuStatPvInfo(int firstVisibleItem, int visibleItemCount) {
            return getPresenter().getCuliuStatPvInfo(
                    firstVisibleItem, visibleItemCount);
        }

    }

}
