/*
 * Shows one home product list tab as a fragment and leaves data loading, the list-or-grid adapter
 * choice and item clicks to HomeListPresenter, which calls back through IHomeListUI. The query and
 * position come in through the setters, are saved in the instance-state bundle and are read back
 * in createView. executeOnceAfterCreateView then finds the list, initializes the presenter with
 * those values, wires the empty view and the scroll statistics, and either requests page 1 or
 * replays a response handed in through setInitResponse. Scroll events reach a page-view statistics
 * listener, which may be wrapped so image loading pauses according to the app memory level.
 * Visibility changes go to the presenter so it can re-sync the adapter when the tab is shown.
 */
package com.dortanor.meitao.home.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Home99Response;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.HomeListView;
import com.dortanor.meitao.statistic.PageScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class HomeListFragment extends BaseCoreMVPFragment<HomeListPresenter, IHomeListUI> implements IHomeListUI,
        HomeListView.OnBackWardPositionVisibleListener, AdapterView.OnItemClickListener {
    private HomeListView mRefreshView = null;
    /**
     * When set before the view is created, this response is replayed instead of requesting page 1
     * from the network.
     */
    private Home99Response mInitResponse = null;
    private String mQuery;
    private EmptyView emptyView;
    /**
     * Picks the statistics event names: 0, 1 and 2 map to the 99, 199 and 299 variants.
     */
    private int mPosition;
    private static final String KEY_QUERY = "keyQuery";
    private static final String KEY_POSITION = "keyPosition";
    /**
     * Created with the fragment so onResume, onPause and setListViewColumnNum can use it before or
     * without a view.
     */
    private HomePageScrollListener mPageScrollListener = new HomePageScrollListener();
    private View mHeaderView = null;
    private TextView mHeaderDateView = null;
    private TextView mHeaderInfoView = null;
    private View mHeaderViewBottomLine = null;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreData(savedInstanceState);
        return inflater.inflate(R.layout.fragment_home99, container, false);
    }

    /**
     * With no bundle, the values already set through setQuery and setPosition are kept.
     */
    private void restoreData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mQuery = savedInstanceState.getString(KEY_QUERY);
            mPosition = savedInstanceState.getInt(KEY_POSITION);
        }
    }

    @Override
    protected void executeOnceAfterCreateView() {
        if (mViewFinder == null) {
            mViewFinder = new ViewFinder(rootView);
        }
        mRefreshView = mViewFinder.find(R.id.home99ListView);
        // The listener below fires onBackWardPositionVisible, which the presenter uses to load the
        // next page.
        mRefreshView.setBackWardPosition(4);
        mRefreshView.setOnBackWardPositionVisibleListener(this);

        mRefreshView.setOnItemClickListener(this);

        if (getPresenter() == null) {
            createPresenter();
        }
        // init must come before requestInitData or setInitData, because the presenter needs this
        // UI and the query to handle the response.
        getPresenter().init(this, mQuery, mPosition);
        emptyView = mViewFinder.find(R.id.emptyView);
        // Tapping the floating view makes the presenter re-read the saved switch mode and swap
        // between list and grid adapters if the mode changed.
        emptyView.setBelowFloatingViewOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().resetAdapter();
                }
            }
        });
        getPresenter().setEmptyView(emptyView);

        // Runs after emptyView is found, because configureScrollListener only uses the empty
        // view's delegate listener when emptyView is non-null.
        setPageScrollListener(mRefreshView);

        if (mInitResponse == null) {
            getPresenter().requestInitData(1);
        } else {
            getPresenter().setInitData(mInitResponse);
        }
        super.executeOnceAfterCreateView();
    }

    /**
     * Inflates and attaches the header only once, so later calls do nothing. The list stays hidden
     * until updateHeaderInfo shows it again. Its adapter is cleared here, and the presenter
     * attaches one afterwards, since onSuccess handles the info before the product list.
     */
    @Override
    public void addHeaderView() {
        if (mHeaderView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) APP.getInstance().getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mHeaderView =
                    inflater.inflate(R.layout.header_module_update, mRefreshView, false);
            mHeaderDateView = (TextView) mHeaderView.findViewById(R.id.headerModuleUpdateDate);
            mHeaderInfoView = (TextView) mHeaderView.findViewById(R.id.headerModuleUpdateInfo);
            mHeaderViewBottomLine = mHeaderView.findViewById(R.id.headerModuleBottomLine);
            mHeaderViewBottomLine.setVisibility(View.VISIBLE);
            mRefreshView.addHeaderView(mHeaderView);
            mRefreshView.setVisibility(View.GONE);
            mRefreshView.setAdapter(null);
        }
    }

    @Override
    public void setFloatingBelow(int drawableResId) {
        if (emptyView != null) {
            emptyView.setFloatingBelow(drawableResId);
        }
    }

    @Override
    public void setDividerHeight(int heightByPX) {
        if (mRefreshView != null) {
            mRefreshView.setDividerHeight(heightByPX);
        }
    }

    /**
     * Makes the list visible again after addHeaderView hid it, then fills in the module update
     * date and the count text from the response.
     */
    @Override
    public void updateHeaderInfo(String updateCount) {
        if (mRefreshView != null) {
            mRefreshView.setVisibility(View.VISIBLE);
        }
        if (mHeaderDateView != null) {
            String date =
                    CuliuUtils.getModuleUpdateDate(APP.getInstance().getContext());
            mHeaderDateView.setText(date);
        }
        if (mHeaderInfoView != null) {
            mHeaderInfoView.setText(updateCount);
        }
    }

    /**
     * Keeps the query and position so restoreData can rebuild the same tab after the fragment is
     * recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_QUERY, mQuery);
        outState.putInt(KEY_POSITION, mPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onPullDownToRefresh() {
        if (getPresenter() != null) {
            getPresenter().onPullDownToRefresh();
        }
    }

    @Override
    protected HomeListPresenter createPresenter() {
        return new HomeListPresenter();
    }

    @Override
    protected IHomeListUI getUi() {
        return this;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mRefreshView != null) {
            mRefreshView.setAdapter(adapter);
        }
    }

    /**
     * Like addHeaderView, this detaches the adapter after adding the view, so the list has no
     * adapter until the presenter sets one again.
     */
    @Override
    public void setHeaderView(View view) {
        mRefreshView.addHeaderView(view);
        mRefreshView.setAdapter(null);
    }

    @Override
    public FragmentManager getHome99FragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public ViewGroup getHeaderViewParent() {
        return mRefreshView;
    }

    @Override
    public void onBackWardPositionVisible() {
        if (getPresenter() != null) {
            getPresenter().onBackWardPositionVisible();
        }
    }

    /**
     * The position the list reports counts header rows, so the header count is subtracted to index
     * mProductList. For example, with one header, tapping row 3 opens product 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getPresenter() != null && mRefreshView != null) {
            getPresenter().onItemClick(position - mRefreshView.getHeaderViewsCount());
        }
    }

    /**
     * Gets its page-view text from the presenter. The two scroll overrides only pass the events on
     * to the base listener.
     */
    private class HomePageScrollListener extends PageScrollListener {
        @Override
        public String getCuliuStatPvInfo(int position, int count) {
            return getPresenter().getCuliuStatPvInfo(position, count);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Positions 0, 1 and 2 set the 99_view, 199_view and 299_view events; any other position
     * leaves the event unset. Memory level 1 pauses image loading both while scrolling and on
     * fling, level 2 only on fling, and any other level uses the page listener with no pausing.
     * PauseOnScrollListener passes every event on to mPageScrollListener.
     */
    private void setPageScrollListener(HomeListView listView) {
        if (mPosition == 0) {
            mPageScrollListener.setUmengStatEvent("99_view");
        } else if (1 == mPosition) {
            mPageScrollListener.setUmengStatEvent("199_view");
        } else if (2 == mPosition) {
            mPageScrollListener.setUmengStatEvent("299_view");
        }
        int memoryLevel = CuliuImageLoader.getInstance().getAppMemeryLevel();
        if (1 == memoryLevel) {
            PauseOnScrollListener listener =
                    new PauseOnScrollListener(ImageLoader.getInstance(),
                                              true, true, mPageScrollListener);
            configureScrollListener(listView, listener);
        } else if (2 == memoryLevel) {
            PauseOnScrollListener listener =
                    new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mPageScrollListener);
            configureScrollListener(listView, listener);
        } else {
            configureScrollListener(listView, mPageScrollListener);
        }
    }

    /**
     * When the empty view has a delegate, the given listener joins it and the delegate is
     * installed on the list, so the floating view and the statistics listener both get events.
     * Otherwise mPageScrollListener is set directly, so no image pausing applies.
     */
    private void configureScrollListener(HomeListView listView, AbsListView.OnScrollListener listener) {
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
            emptyView.getDelegateScrollListener().addOnScrollListener(listener);
            emptyView.floatingViewListenTo(getListView());
            listView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            listView.setOnScrollListener(mPageScrollListener);
        }
    }

    /**
     * Resume and pause statistics are recorded only while the tab is neither hidden nor marked
     * invisible by setUserVisibleHint.
     */
    @Override
    public void onResume() {
        super.onResume();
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

    private boolean isPageVisible() {
        return mPageScrollListener != null && !isHidden() && getUserVisibleHint();
    }

    /**
     * The presenter passes 1 in list mode and 2 in grid mode.
     */
    @Override
    public void setListViewColumnNum(int columnNum) {
        mPageScrollListener.setColumnNum(columnNum);
    }

    public void setQuery(String query) {
        mQuery = query;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Only read in executeOnceAfterCreateView, so it must be called before the view is first
     * created to take effect.
     */
    public void setInitResponse(Home99Response mResponse) {
        mInitResponse = mResponse;
    }

    @Override
    public ListView getListView() {
        return mRefreshView;
    }

    /**
     * The presenter is null before it is created, so the hint is forwarded only once it exists. On
     * becoming visible, the presenter re-syncs the list or grid mode.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (getPresenter() != null) {
            getPresenter().setUserVisibleHint(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
