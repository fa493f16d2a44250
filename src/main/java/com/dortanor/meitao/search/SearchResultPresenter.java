/*
 * Runs a paged product search for a query and sort order, fills a list adapter and loads further
 * pages as the user scrolls. A public `requestOrderBy*` method goes through `requestOrder`, which
 * resets paging state for page one and stores the sort, query and search string. `requestData`
 * then cancels any request still in flight and posts a new one, with this presenter as both
 * callbacks. `onSuccess` either opens another template the server names or appends products
 * through `handleProductList` and advances `mLoadingPage`. `onBackWardPositionVisible` repeats the
 * stored request for the next page, and `mIsLoading` keeps one page request running at a time.
 */
package com.dortanor.meitao.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.Http;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.model.SearchKeyworkResponse;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.statistic.culiustat.CuliuStatPvHelper;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultPresenter extends BasicTemplatePresenter<ISearchResultUI, SearchKeyworkResponse> {

    /**
     * Set to true before every request and replaced by the response's `hasNext()` on success, so a
     * failed request leaves paging enabled and scrolling retries it.
     */
    private boolean mHasNextPage;

	private static final int PAGE_FIRST = 1;

	private ISearchResultUI mView = null;
	private SearchResultAdapter mAdapter = null;

	private boolean mIsInited = false;

	private String mCurrentSort = null;
	private String mCurrentQuery = null;

	private ArrayList<Product> mProductList = null;

	/**
	 * Next page to fetch, taken from the server's page number plus one; a response for page 3 sets
	 * it to 4.
	 */
	private int mLoadingPage = PAGE_FIRST;
	/**
	 * Set when a first-page or scroll-triggered request starts and cleared in both `onSuccess` and
	 * `onFailure`, so the scroll trigger cannot stack requests.
	 */
	private boolean mIsLoading = false;

    private String mSearchString = null;

    /**
     * Last response received; `onFailure` reads it to decide whether an error view would hide
     * results already shown. It is nulled on each new first-page search.
     */
    private SearchKeyworkResponse mResponse = null;

    /**
     * Only one search request is live; it is cancelled before a replacement is posted.
     */
    private Request<?> mCurrentRequest = null;
    private String mCurrentRequestParams = null;

    public SearchResultPresenter() {
        super(true);
    }

    /**
     * Must run before a response arrives, because creating the adapter calls `mView.setAdapter`.
     */
    public void init(ISearchResultUI view) {
		mView = view;
		mIsInited = true;
        setLastPageText(R.string.search_loading_last_page_tip);
	}

	public boolean isInited() {
		return mIsInited;
	}

	public void requestOrderByPriceDesc(String query, String searchString) {
		requestOrder("price_desc", PAGE_FIRST, query, searchString);
	}

	public void requestOrderByPriceAsc(String query, String searchString) {
		requestOrder("price_asc", PAGE_FIRST, query, searchString);
	}

	public void requestOrderByFavcount(String query, String searchString) {
		requestOrder("favcount_desc", PAGE_FIRST, query, searchString);
	}

	public void requestOrderBySoldQuantity(String query, String searchString) {
		requestOrder("soldQuantity_desc", PAGE_FIRST, query, searchString);
	}

	public void requestOrderByAddtime(String query, String searchString) {
		requestOrder("addtime_desc", PAGE_FIRST, query, searchString);
	}

	private void requestOrder(String sort, int page, String query, String searchString) {
		// A new sort or query empties the visible list at once, so results from the previous order
		// are not shown while loading.
		if (page == PAGE_FIRST && mProductList != null) {
			mProductList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
        // Later pages skip the progress dialog and keep `mLoadingPage`, which already points at
        // the page being requested.
        if (page == PAGE_FIRST) {
            showProgressDialog();
            mLoadingPage = PAGE_FIRST;
            mIsLoading = true;
            mResponse = null;
        }
		mCurrentSort = sort;
		mCurrentQuery = query;
		mSearchString = searchString;
		requestData(mCurrentSort, page, query, searchString);
	}

	private void requestData(String sort, int page, String query, String searchString) {
		// A footer loading indicator is shown only when appending; page one uses the progress
		// dialog instead.
		if (page != PAGE_FIRST) {
			showFooterView(true, false);
		} else {
			showFooterView(false, false);
		}
		mHasNextPage = true;
		onPreExecute();
		if (mCurrentRequest != null) {
		    mCurrentRequest.cancel();
		    mCurrentRequest = null;
		}
		// An empty query falls back to the default search module query.
		mCurrentRequestParams = Params.getSearchRequstParams(TextUtils.isEmpty(query) ? getDefaultQuery() : query, sort, page,
				searchString);
		mCurrentRequest = Http.getInstance().post(mCurrentRequestParams, SearchKeyworkResponse.class, this, this);
	}

	private void handleProductList(ArrayList<Product> list) {
		// Page one replaces, rather than extends, whatever the list holds.
		if (mLoadingPage == PAGE_FIRST && mProductList != null) {
			mProductList.clear();
		}
		// The first response's list becomes both `mProductList` and the adapter's data; later
		// pages are appended to `mProductList` before notifying the adapter.
		if (mAdapter == null) {
			mProductList = list;
			mAdapter = new SearchResultAdapter(getActivity(), list);
			mView.setAdapter(mAdapter);
		} else {
			if (mProductList == null) {
				mProductList = list;
			} else if (list != null){
				mProductList.addAll(list);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onBackWardPositionVisible() {
		// Offline, only a toast appears and no page is requested.
		if (!NetworkUtils.isConnected(CuliuApplication.getContext()) && getActivity() != null) {
			ToastUtils.showShort(getActivity(), R.string.toast_no_network);
		} else if (!mIsLoading && mHasNextPage) {
			mIsLoading = true;
			// `mLoadingPage` is above 1 after a first success, so `requestOrder` skips its
			// page-one reset here.
			requestOrder(mCurrentSort, mLoadingPage, mCurrentQuery, mSearchString);
		}
	}

	@Override
	public String getDefaultQuery() {
		// Builds the JSON object with `module` set to "search" and `function` set to "keyword".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("module", "search");
		map.put("function", "keyword");

		return JSON.toJSONString(map);
	}

	@Override
	public String getDefaultTemplate() {
		return "SEARCH";
	}

	public void onItemClick(int position) {
		// Out-of-range positions and null products are ignored; otherwise the product's template,
		// query and stat URL open a new template screen.
		if (mProductList != null && position >= 0 && position < mProductList.size()) {
			if (position >= 0 && mProductList != null && position < mProductList.size()) {
				Product p = mProductList.get(position);
				if (p != null) {
					Bundle b = new Bundle();
					b.putString("template",p.getTemplate());
					b.putString("query", p.getQuery());
					b.putString("statUrl", p.getStatUrl());
					TemplateUtils.startTemplate(getActivity(), -1, b);
					umengStatClick(CuliuApplication.getContext());
				}
			}
		}
	}

	private void umengStatClick(Context context) {
		UmengStat.onEvent(context, "total_buy_search");
		UmengStat.onEvent(context, "total_buy" + UmengStat.getSexName(context));
		UmengStat.onEvent(context, "total_buy");
	}

	public String getCuliuStatPvInfo(int pageIndex, int pageSize) {
		// Combines the ad key stored from the last response with the current product list.
		return CuliuStatPvHelper.genListPvInfo(getKey(), mProductList, pageIndex, pageSize);
	}

	@Override
	protected void onPreExecute() {
		// Clears any empty or error view left by a previous request before the new one starts.
		if (mEmptyView != null) {
			mEmptyView.showContent();
		}
	}

	@Override
	public void onSuccess(SearchKeyworkResponse response) {
		dismissProgressDialog();
		mIsLoading = false;
		showFooterView(false, false);
		if (response != null && response.getData() != null && response.isRequestSuccess()) {
			String template = response.getData().getTemplate();
			// A template other than "SEARCH" means the server redirects this search. That template
			// is opened, a `SearchEvent` asks the search screen to switch back to its default UI,
			// and the list is left unchanged.
			if (!CuliuUtils.isEmpty(template) && !"SEARCH".equals(template) && getActivity() != null) {
				String query = response.getData().getQuery();
				Bundle b = new Bundle();
	            b.putString("template", template);
	            b.putString("query", query);
	            TemplateUtils.startTemplate(getActivity(), -1, b);
	            
	            SearchEvent event = new SearchEvent();
	            event.setSwitchSearchDefaultUI(true);
	            EventBus.getDefault().post(event);
			} else {
			    mResponse = response;
				handleProductList(response.getData().getProductList());
				// A search that finds nothing shows the empty view over the list.
				if (mEmptyView != null && (mProductList == null || mProductList.isEmpty())) {
					mEmptyView.showEmptyView();
				}
				// A response for page 1 with `hasNext` true makes the next scroll request page 2;
				// with `hasNext` false the footer shows the last-page tip.
				mLoadingPage = response.getData().getPage() + 1;
				mHasNextPage = response.getData().hasNext();
				showFooterView(false, !mHasNextPage);
				setKey(response.getData().getAdKey());
			}
		} else {
			// An unsuccessful response is kept so a later `onFailure` also shows its error.
			mResponse = response;
			if (mEmptyView != null) {
				mEmptyView.showEmptyView();
			}
		}
	}

	@Override
	public void onFailure(NetWorkError error) {
		dismissProgressDialog();
		mIsLoading = false;
		// The error view is shown only when no successful response is displayed; a failed extra
		// page keeps the products already loaded.
		if (mResponse == null || mResponse.getData() == null || !mResponse.isRequestSuccess()) {
		    ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), error);
		}
	}

	@Override
	public void onRefreshButtonClick(View v) {
		super.onRefreshButtonClick(v);
		// Reloads page one with the last sort, query and search string.
		requestData(mCurrentSort, PAGE_FIRST, mCurrentQuery, mSearchString);
	}
}
