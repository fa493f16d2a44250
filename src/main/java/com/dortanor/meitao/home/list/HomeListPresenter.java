/*
 * Drives one home product list: it requests pages from URL.API with the tab's query, gathers the
 * products in mProductList and shows them through a list adapter or a two-column grid adapter
 * chosen by the saved switch mode. requestInitData starts a network request. setInitData replays a
 * cached response by calling onPreExecute itself and then onSuccess after a short delay. onSuccess
 * and onFailure clear the loading flags and post a refresh-completed event. On a valid response,
 * onSuccess then handles the header info, the header data event, the product list and the paging
 * state, in that order. Next pages are loaded from onBackWardPositionVisible, with mIsLoading
 * blocking overlapping loads. Clicks and page-view statistics read from mProductList.
 */
package com.dortanor.meitao.home.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.Configuration;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Home99Response;
import com.dortanor.meitao.app.model.Info;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;
import com.dortanor.meitao.home.HomeRefreshEvent;
import com.dortanor.meitao.main.MainEvent;
import com.dortanor.meitao.statistic.culiustat.CuliuStatPvHelper;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeListPresenter extends BasicTemplatePresenter<IHomeListUI, Home99Response> {
    private IHomeListUI mView;
    private HomeGridProductAdapter mGridAdapter = null;
    private HomeListProductAdapter mListAdapter = null;
    /**
     * Holds whichever of the two adapters is attached; click handling compares it by identity to
     * decide which path handles a tap.
     */
    private BaseAdapter mAdapter;
    private ArrayList<Product> mProductList = null;
    /**
     * The next page to request; after each valid response it becomes the server's page plus one.
     */
    private int mLoadingPage = 1;
    /**
     * Only set by onBackWardPositionVisible and cleared in onSuccess and onFailure, so next-page
     * loads cannot overlap.
     */
    private boolean mIsLoading = false;
    private boolean mHasNextPage = true;
    /**
     * Makes handleProductList clear the old products on a refresh, because by then mLoadingPage no
     * longer reads 1.
     */
    private boolean mIsPullDownToRefresh = false;
    /**
     * Set after the first response or failure; onHiddenChanged retries an empty list only once
     * this is true.
     */
    private boolean mIsInitDataLoaded = false;
    private String mQuery = null;
    private static final int PAGE_FIRST = 1;
    private int mPosition;
    /**
     * 0 selects the list adapter, and setAdapter treats any other value as grid.
     */
    private int mCurrentMode = 0;

    public HomeListPresenter() {
        super(true);
    }

    public void init(IHomeListUI view, String query, int position) {
        mView = view;
        mQuery = query;
        mPosition = position; // 0:99 1:199 2:299

        setLastPageText(R.string.footer_home99);
        mCurrentMode = Configuration.getSwitchMode(APP.getInstance().getContext());
    }

    /**
     * The floating icon and column count are refreshed on every call, but the adapter is rebuilt
     * only when the stored mode differs from mCurrentMode. Repeated show and visibility callbacks
     * therefore do not reattach it.
     */
    public void resetAdapter() {
        int mode = Configuration.getSwitchMode(APP.getInstance().getContext());
        if (mView != null) {
            if (mode == 1) {
                mView.setFloatingBelow(R.drawable.switch_list);
                mView.setListViewColumnNum(2);
            } else {
                mView.setFloatingBelow(R.drawable.switch_grid);
                mView.setListViewColumnNum(1);
            }
        }
        if (mCurrentMode != mode) {
            mCurrentMode = mode;
            setAdapter();
        }
    }

    /**
     * Each adapter is built once, the first time its mode is chosen, and reused afterwards. A
     * reused adapter gets notifyDataSetChanged because products may have changed while it was
     * detached. The list uses a 1 px divider and the grid none.
     */
    private void setAdapter() {
        if (mView != null) {
            boolean needUpdate = false;
            if (mCurrentMode == 0) {
                if (mListAdapter == null) {
                    mListAdapter = new HomeListProductAdapter(getActivity(), mProductList);
                } else {
                    needUpdate = true;
                }
                mAdapter = mListAdapter;
                mView.setListViewColumnNum(1);
                mView.setDividerHeight(1);
            } else {
                if (mGridAdapter == null) {
                    mGridAdapter = new HomeGridProductAdapter(getActivity(), mProductList);
                    mGridAdapter.setOnGridClickListener(new GridViewWithHeaderBaseAdapter.GridItemClickListener() {
                        // Grid taps are ignored while the list adapter is attached, so only the
                        // current mode opens products.
                        @Override
                        public void onGridItemClicked(View v, int position, long itemId) {
                            if (mAdapter == mGridAdapter) {
                                clickItem(position);
                            }
                        }
                    });
                } else {
                    needUpdate = true;
                }
                mAdapter = mGridAdapter;
                mView.setListViewColumnNum(2);
                mView.setDividerHeight(0);
            }
            mView.setAdapter(mAdapter);
            if (needUpdate && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * mHasNextPage is reset before every request so that the next response decides the footer's
     * end state again.
     */
    public void requestInitData(int page) {
        if (page != PAGE_FIRST) {
            showFooterView(true, false);
        } else {
            showFooterView(false, false);
        }
        mHasNextPage = true;
        execute(URL.API, Params.getRequestParams(mQuery, page), Home99Response.class);
    }

    /**
     * Shows the progress state as a real request would, then posts the cached response to the
     * application handler with a 100 ms delay before it reaches onSuccess.
     */
    public void setInitData(final Home99Response response) {
        showFooterView(false, false);
        mHasNextPage = true;
        onPreExecute();
        APP.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeListPresenter.this.onSuccess(response);
            }
        }, 100);
    }

    /**
     * Passes the response data to EventBus subscribers as a header-data-completed event.
     */
    private void handleHeader(Home99Response.Data data) {
        HomeRefreshEvent event = new HomeRefreshEvent();
        event.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_HEADER_DATA_COMPLETED);
        event.setData(data);
        EventBus.getDefault().post(event);
    }

    /**
     * If the response has no product list, or there is no UI or activity, nothing changes. A first
     * page or a pull-down refresh clears the old products before adding. If no adapter exists yet,
     * the response's list is taken and an adapter is built for it. Otherwise the products are
     * appended. For example, 20 products on page 2 added to 20 from page 1 give 40.
     */
    private void handleProductList(Home99Response.Data data) {
        if (data == null || data.getProductList() == null || mView == null || getActivity() == null) {
            return;
        }

        // mLoadingPage is updated only after this runs. After page 1 it already reads 2, so a
        // refresh that requests page 1 is caught only by mIsPullDownToRefresh.
        if ((mLoadingPage == PAGE_FIRST || mIsPullDownToRefresh) && mProductList != null) {
            mProductList.clear();
        }

        if (mAdapter == null) {
            mProductList = data.getProductList();
            setAdapter();
        } else {
            if (mProductList == null) {
                mProductList = data.getProductList();
                // An adapter built by a mode switch before the first data holds no list yet, and
                // addHeaderView may have taken it off the list, so it is attached again.
                mView.setAdapter(mAdapter);
                if (mListAdapter != null) {
                    mListAdapter.changeDataSet(mProductList);
                }
                if (mGridAdapter != null) {
                    mGridAdapter.changeDataSet(mProductList);
                }
            } else {
                mProductList.addAll(data.getProductList());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onPullDownToRefresh() {
        mIsPullDownToRefresh = true;
        if (mQuery == null) {
            mQuery = getDefaultQuery();
        }
        requestInitData(PAGE_FIRST);
    }

    /**
     * When offline, only a toast appears. When online, the next page loads unless one is already
     * loading. Once the server reports no next page, only the end footer is shown.
     */
    public void onBackWardPositionVisible() {
        if (!NetworkUtils.isConnected(CuliuApplication.getContext()) && getActivity() != null) {
            ToastUtils.showShort(getActivity(), R.string.toast_no_network);
        } else if (!mIsLoading && mHasNextPage) {
            mIsLoading = true;
            mIsPullDownToRefresh = false;
            requestInitData(mLoadingPage);
        } else if (!mHasNextPage) {
            showFooterView(false, true);
        }
    }

    /**
     * Gives the JSON text {"module":"99"}, which is used whenever no query was supplied.
     */
    @Override
    public String getDefaultQuery() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("module", "99");
        return JSON.toJSONString(data);
    }

    @Override
    public String getDefaultTemplate() {
        return "JKJ";
    }

    /**
     * Positions arrive with header rows already removed. Only list-mode taps are handled here,
     * since grid taps come through the grid adapter's own listener.
     */
    public void onItemClick(int position) {
        if (mAdapter == mListAdapter) {
            clickItem(position);
        }
    }

    /**
     * Out-of-range positions and null products are ignored. Otherwise the product's template,
     * query and stat URL are passed to TemplateUtils to open it, and the click is recorded.
     */
    private void clickItem(int position) {
        DebugLog.d("position::" + position);
        Product p = null;
        if (position >= 0 && mProductList != null && position < mProductList.size()) {
            p = mProductList.get(position);
            if (p != null) {
                DebugLog.d("getTemplate::" + p.getTemplate() + "--getQuery::" + p.getQuery());
                Bundle b = new Bundle();
                b.putString("template", p.getTemplate());
                b.putString("query", p.getQuery());
                b.putString("statUrl", p.getStatUrl());
                TemplateUtils.startTemplate(getActivity(), -1, b);
                umengStatClick();
            }
        }
    }

    /**
     * When shown, the mode is re-synced first. If an earlier load finished with no products and
     * the device is online, page 1 is requested again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            resetAdapter();
        }
        if (!hidden && mIsInitDataLoaded && (mProductList == null || mProductList.size() == 0) &&
                NetworkUtils.isConnected(CuliuApplication.getContext())) {
            requestInitData(1);
        }
    }

    /**
     * Positions 0 and 1 get their own labels, and any other position is recorded under the 299
     * label.
     */
    private void umengStatClick() {
        if (mPosition == 0) {
            UmengStat.tabProductClick(getActivity(), "99_total_buy", "99_total_buy_99");
        } else if (1 == mPosition) {
            UmengStat.tabProductClick(getActivity(), "99_total_buy", "99_total_buy_199");
        } else {
            UmengStat.tabProductClick(getActivity(), "99_total_buy", "99_total_buy_299");
        }
    }

    /**
     * Builds the page-view text from the current products and from the key set by the last valid
     * response's ad key.
     */
    public String getCuliuStatPvInfo(int position, int count) {
        return CuliuStatPvHelper.genListPvInfo(getKey(), mProductList, position, count);
    }

    /**
     * The progress dialog appears only when no products are shown yet, so loads of later pages
     * don't show it. A missing query falls back to the default one.
     */
    @Override
    protected void onPreExecute() {
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }
        if (mProductList == null || mProductList.size() == 0) {
            showProgressDialog();
        }
        if (mQuery == null) {
            mQuery = getDefaultQuery();
        }
    }

    /**
     * The refresh-completed event is posted before the response is checked, so it goes out for
     * empty and failed responses too.
     */
    @Override
    public void onSuccess(Home99Response response) {
        mIsLoading = false;
        mIsInitDataLoaded = true;
        dismissProgressDialog();

        // pull down to refresh
        HomeRefreshEvent event = new HomeRefreshEvent();
        event.setEventType(HomeRefreshEvent.EventType.EVENT_REFRESH_COMPLETED);
        EventBus.getDefault().post(event);

        showFooterView(false, false);

        // On an empty or failed response, the paging state is left unchanged, so the next scroll
        // to the end asks for the same page again.
        if (response == null || response.getData() == null || !response.isRequestSuccess()) {
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }

            UmengStat.onEvent(CuliuApplication.getContext(), "kong");
        } else {
            if (mEmptyView != null) {
                mEmptyView.showContent();
            }
            EventBus.getDefault().post(MainEvent.EVENT_99_LIST_DONE);
            handleInfo(response.getData());
            handleHeader(response.getData());
            handleProductList(response.getData());
            // For example, a response for page 3 makes the next request page 4; showFooterView
            // then gets true as its second argument only when hasNext is false.
            mLoadingPage = response.getData().getPage() + 1;
            mHasNextPage = response.getData().hasNext();
            showFooterView(false, !mHasNextPage);
            setKey(response.getData().getAdKey());
        }
    }

    private void handleInfo(Home99Response.Data data) {
        if (data == null || data.getInfo() == null) {
            return;
        }
        // The update header is added only for the first load or for page 1, not while later pages
        // are appended.
        if (mView != null && (mProductList == null || mLoadingPage == PAGE_FIRST)) {
            Info info = data.getInfo();
            String moduleUpateCountString = info.getTodayModuleProductInfo();
            if (!TextUtils.isEmpty(moduleUpateCountString)) {
                mView.addHeaderView();
                mView.updateHeaderInfo(moduleUpateCountString);
            }
        }
    }

    /**
     * The error view appears only when no products are loaded; otherwise the products already
     * shown stay on screen.
     */
    @Override
    public void onFailure(NetWorkError error) {
        mIsLoading = false;
        mIsInitDataLoaded = true;

        // pull down to refresh
        HomeRefreshEvent event = new HomeRefreshEvent();
        event.setEventType(HomeRefreshEvent.EventType.EVENT_REFRESH_COMPLETED);
        EventBus.getDefault().post(event);

        dismissProgressDialog();
        if (mProductList == null || mProductList.isEmpty()) {
            ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), error);
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        requestInitData(PAGE_FIRST);
    }

    /**
     * Becoming visible re-syncs the list or grid mode, which may have been changed from another
     * screen.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            resetAdapter();
        }
    }
}
