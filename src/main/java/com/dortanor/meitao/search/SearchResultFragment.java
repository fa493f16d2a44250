/*
 * Shows product search results with sort tabs: favourite count (the default), sold quantity, add
 * time, and a price tab that toggles between ascending and descending. The fragment keeps mQuery
 * and mSearchString, which can come from setQuery or saved state, and passes both to
 * SearchResultPresenter with every sort request. The inflated view is built once and returned
 * again on later createView calls. Item clicks and reaching the backward position are forwarded to
 * the presenter. Scroll events reach SearchPageScrollListener for page-view statistics, possibly
 * wrapped by an image-loader PauseOnScrollListener and routed through the EmptyView's delegate
 * listener.
 */
package com.dortanor.meitao.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.statistic.PageScrollListener;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class SearchResultFragment extends  BaseCoreMVPFragment<SearchResultPresenter, ISearchResultUI> implements ISearchResultUI, RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, PullToRefreshBase.OnBackWardPositionVisibleListener, AdapterView.OnItemClickListener {

    /**
     * Bundle keys; onSaveInstanceState writes a value only when it is non-empty, and createView
     * reads it back.
     */
    private static final String KEY_SEARCH_QUERY = "key_search_query";

    private static final String KEY_SEARCH_KEYWORD = "key_search_keyword";

    /**
     * Cached so later createView calls return the same hierarchy without re-inflating or rewiring
     * listeners.
     */
    private View mInflateView = null;

    /**
     * createPresenter and createView each create this lazily if it is still null, so both end up
     * using the same instance.
     */
    private SearchResultPresenter mPresenter = null;

    private PullToRefreshListView mRefreshView = null;

    private RadioGroup mSortTabContainer = null;

    private RadioButton mFavcountTab = null;

    private RadioButton mSoldQuantityTab = null;

    private RadioButton mAddtimeTab = null;

    private RadioButton mPriceTab = null;

    /**
     * True until the first price click. That click always requests ascending order and leaves the
     * tab's drawable unchanged.
     */
    private boolean mIsInitPrice = true;

    /**
     * Direction of the last price request; the next click asks for the opposite one.
     */
    private boolean mIsPriceAsc = true;

    private Drawable mPriceDescDrawable = null;

    private Drawable mPriceAscDrawable = null;

    private String mQuery = null;

    private String mSearchString = null;

    private EmptyView emptyView;

    private SearchPageScrollListener pageScrollListener = new SearchPageScrollListener();
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored values replace current ones only when non-empty, the same rule that setQuery
        // applies.
        if (null != savedInstanceState) {
            String query = savedInstanceState.getString(KEY_SEARCH_QUERY);
            if (!TextUtils.isEmpty(query)) {
                mQuery = query;
            }

            String keyword = savedInstanceState.getString(KEY_SEARCH_KEYWORD);
            if (!TextUtils.isEmpty(keyword)) {
                mSearchString = keyword;
            }
        }

        if (null == mInflateView) {
            mInflateView = inflater.inflate(R.layout.fragment_search_result, container, false);

            mViewFinder = new ViewFinder(mInflateView);
            mRefreshView = (PullToRefreshListView) mViewFinder.find(R.id.searchResultListView);

            // tab
            mSortTabContainer = (RadioGroup) mViewFinder.find(R.id.searchResultSortTabContainer);
            mFavcountTab = (RadioButton) mViewFinder.find(R.id.searchResultSortFavcount);
            mSoldQuantityTab = (RadioButton) mViewFinder.find(R.id.searchResultSortSoldQuantity);
            mAddtimeTab = (RadioButton) mViewFinder.find(R.id.searchResultSortAddtime);
            mPriceTab = (RadioButton) mViewFinder.find(R.id.searchResultSortPrice);
            emptyView=(EmptyView)mViewFinder.find(R.id.emptyView);
            getPresenter().setEmptyView(emptyView);
            // Pull gestures are off. Further loading goes through onBackWardPositionVisible, which
            // the list calls at the position set below.
            mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            mRefreshView.setBackWardPosition(4);
            mRefreshView.setOnBackWardPositionVisibleListener(SearchResultFragment.this);
            mRefreshView.getRefreshableView().setOnItemClickListener(SearchResultFragment.this);
            mSortTabContainer.setOnCheckedChangeListener(this);
            mPriceTab.setOnClickListener(this);

            if (null == mPresenter) {
                mPresenter = new SearchResultPresenter();
            }
            mPresenter.init(this);

            mPriceDescDrawable = getResources().getDrawable(R.drawable.search_sort_desc);
            mPriceAscDrawable = getResources().getDrawable(R.drawable.search_sort_asc);

            // Checking the default tab fires onCheckedChanged, which sends the first
            // favourite-count request. It therefore has to come after the listener is set and
            // after mPresenter.init.
            mFavcountTab.setChecked(true);
            setPageScrollListener(mRefreshView);
        }
        return mInflateView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!TextUtils.isEmpty(mQuery)) {
            outState.putString(KEY_SEARCH_QUERY, mQuery);
        }
        if (!TextUtils.isEmpty(mSearchString)) {
            outState.putString(KEY_SEARCH_KEYWORD, mSearchString);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty arguments keep the previous values. Re-checking an already checked RadioButton fires
     * no change event, so when the favourite tab is already checked the request is sent directly.
     * Otherwise checking the tab triggers the request through onCheckedChanged.
     */
    public void setQuery(String query, String keyword) {
        if (!TextUtils.isEmpty(query)) {
            mQuery = query;
        }
        if (!TextUtils.isEmpty(keyword)) {
            mSearchString = keyword;
        }

        if (null != mPresenter && mPresenter.isInited()) {
            if (null != mFavcountTab && mFavcountTab.isChecked()) {
                mPresenter.requestOrderByFavcount(mQuery, mSearchString);
            } else if (null != mFavcountTab) {
                mFavcountTab.setChecked(true);
            }
        }
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        if (mPresenter == null) {
            mPresenter = new SearchResultPresenter();
        }
        return mPresenter;
    }

    @Override
    protected ISearchResultUI getUi() {
        return SearchResultFragment.this;
    }

    @Override
    public void onClick(View v) {
        // The price tab is handled by click rather than by check change, because repeated taps on
        // an already checked button must still flip the order. Trace: the first tap is ascending;
        // the second is descending with the desc icon; the third is ascending with the asc icon.
        switch (v.getId()) {
            case R.id.searchResultSortPrice:
                if (null != mPresenter) {
                    if (mIsInitPrice) {
                        mPresenter.requestOrderByPriceAsc(mQuery, mSearchString);
                        mIsPriceAsc = true;
                        mIsInitPrice = false;
                    } else {
                        if (mIsPriceAsc) {
                            mPresenter.requestOrderByPriceDesc(mQuery, mSearchString);
                            mPriceTab.setCompoundDrawablesWithIntrinsicBounds(null, null, mPriceDescDrawable, null);
                            mIsPriceAsc = false;
                        } else {
                            mPresenter.requestOrderByPriceAsc(mQuery, mSearchString);
                            mPriceTab.setCompoundDrawablesWithIntrinsicBounds(null, null, mPriceAscDrawable, null);
                            mIsPriceAsc = true;
                        }
                    }
                }
                // The statistics event is sent even when no presenter exists.
                UmengStat.onEvent(getActivity(), "search_list_price");
                break;
        }
        // Called after every click, just as after every tab change below and in onResume.
        pageScrollListener.onResumeHandle();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // There is no price case here; checking the price tab sends its request only through
        // onClick.
        switch (checkedId) {
            case R.id.searchResultSortFavcount:
                if (null != mPresenter) {
                    mPresenter.requestOrderByFavcount(mQuery, mSearchString);
                    UmengStat.onEvent(getActivity(), "search_list_default");
                }
                break;
            case R.id.searchResultSortSoldQuantity:
                if (null != mPresenter) {
                    mPresenter.requestOrderBySoldQuantity(mQuery, mSearchString);
                    UmengStat.onEvent(getActivity(), "search_list_sales");
                }
                break;
            case R.id.searchResultSortAddtime:
                if (null != mPresenter) {
                    mPresenter.requestOrderByAddtime(mQuery, mSearchString);
                    UmengStat.onEvent(getActivity(), "search_list_new");
                }
                break;
        }
        pageScrollListener.onResumeHandle();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (null != mRefreshView) {
            mRefreshView.setAdapter(adapter);
        }
    }

    @Override
    public void setEmptyView(View view) {
        if (null != view && null != mRefreshView) {
            mRefreshView.setEmptyView(view);
        }
    }

    @Override
    public void onBackWardPositionVisible() {
        if (null != mPresenter) {
            mPresenter.onBackWardPositionVisible();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mPresenter && null != mRefreshView && null != mRefreshView.getRefreshableView()) {
            // ListView positions count header rows, so they are removed before calling the
            // presenter. For example, with 1 header a click at position 3 becomes index 2.
            mPresenter.onItemClick(position - mRefreshView.getRefreshableView().getHeaderViewsCount());
        }
    }
    /**
     * Fetches the statistics text for the visible range from mPresenter; the listener is only
     * installed once mPresenter exists.
     */
    private class SearchPageScrollListener extends PageScrollListener
    {
        @Override
        public String getCuliuStatPvInfo(int firstVisibleItem, int lastVisibleItem) {
            return mPresenter.getCuliuStatPvInfo(firstVisibleItem, lastVisibleItem);
        }
    }
    /**
     * Memory level 1 pauses image loading during both scroll and fling, level 2 pauses only during
     * fling, and any other level adds no pausing. In every case, scroll events are passed on to
     * pageScrollListener.
     */
    private void setPageScrollListener(PullToRefreshListView pullToRefreshView) {
        pageScrollListener.setUmengStatEvent("search_list_view_");
        int level = CuliuImageLoader.getInstance().getAppMemeryLevel();
        if (1 == level) {
            PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, pageScrollListener);
            configureScrollListener(pullToRefreshView,scrollListener);
        } else if (2 == level) {
            PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, pageScrollListener);
            configureScrollListener(pullToRefreshView,scrollListener);
        } else {
            configureScrollListener(pullToRefreshView,pageScrollListener);
        }
    }

    /**
     * When the EmptyView offers a delegate listener, the given listener is added to it and the
     * delegate becomes the list's only scroll listener, so both receive every event. The
     * EmptyView's floating view is also attached to the list.
     */
    private void configureScrollListener(PullToRefreshListView pullToRefreshView,AbsListView.OnScrollListener scrollListener)
    {
        if (emptyView!=null&& emptyView.getDelegateScrollListener()!=null)
        {
            emptyView.getDelegateScrollListener().addOnScrollListener(scrollListener);
            emptyView.floatingViewListenTo(getListView());
            pullToRefreshView.setOnScrollListener(emptyView.getDelegateScrollListener());
        }
        else
        {
            pullToRefreshView.setOnScrollListener(pageScrollListener);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (null != pageScrollListener) {
            pageScrollListener.onPauseHandle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != pageScrollListener) {
            pageScrollListener.onResumeHandle();
        }
    }
    @Override
    public ListView getListView() {

        // Returns null until createView has run.
        return (null != mRefreshView) ? mRefreshView.getRefreshableView() : null;
    }
}
