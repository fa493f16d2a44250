/*
 * Drives paged loading of a front-page list: requestList posts the query with the current page
 * number, and the success callback hands the response to parse, which sends info, banner, tab,
 * event, product and brand data to a FrontModelListener and advances the page. mRequestId works as
 * a generation counter, so refreshList can reset paging and make callbacks of earlier requests be
 * dropped. mIsLoading allows one request at a time per generation, mHasNext stops paging after the
 * last page, and mHasData decides whether empty or failed responses count as a first load.
 */
package com.dortanor.meitao.frontpage;

import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.http.Http;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.Brand;
import com.dortanor.meitao.app.model.IData;
import com.dortanor.meitao.app.model.IResponse;
import com.dortanor.meitao.app.model.Info;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuUtils;

import java.util.ArrayList;

public class FrontModel {
    protected static final String TAG = "Front[FrontModel]";
    private static final int FIRST_PAGE = 1;

    private int mCurrentPage = FIRST_PAGE;
    private boolean mHasNext = true;
    private boolean mIsLoading = false;
    /**
     * Generation of the current request series; each callback compares the value it captured
     * against this one.
     */
    private int mRequestId = 0;
    private String mCurrentURL = null;
    /**
     * Becomes true after the first successful response and is never reset here, so refreshList
     * keeps it true.
     */
    private boolean mHasData = false;

    private FrontModelListener mListener;
    private ArrayList<Product> mProductList;
    private ArrayList<Brand> mBrandList;

    public interface FrontModelListener {
        void onUpdateInfo(Info info);
        void onBannerListResponse(ArrayList<Banner> list);
        void onTabListResponse(ArrayList<Banner> list);
        void onEventListResponse(ArrayList<Banner> list);
        void onBrandListResponse(ArrayList<Brand> list);
        void onProductListResponse(ArrayList<Product> list);
        void onNoData();
        void onPreExecute();
        void onSuccess(IResponse response);
        boolean onRequestComplete();
        void onFailure(NetWorkError nwError, boolean isNeedUpdateListHeader);
        void onAbnormal(String systemMsg, String userMsg, boolean isNeedUpdateListHeader);
        void onLastPage(int lastPage);
    }

    /**
     * Loads only while no data has arrived and the device is connected; otherwise the call does
     * nothing.
     */
    public <T extends IResponse> void requestListWhenNoData(final String query, final Class<T> clazz) {
        if (!mHasData && NetworkUtils.isConnected(CuliuApplication.getContext())) {
            requestList(query, clazz);
        }
    }

    /**
     * Bumping mRequestId makes stale callbacks return early: with request 3 in flight, a refresh
     * sets it to 4, and when 3 answers, 3 != 4 so its result is ignored. Clearing mIsLoading lets
     * the new request start even though the old one is still out. The lists are not cleared here;
     * parse clears them when the page is back at FIRST_PAGE.
     */
    public <T extends IResponse> void refreshList(final String query, final Class<T> clazz) {
        mRequestId++;
        mIsLoading = false;
        mCurrentPage = FIRST_PAGE;
        mHasNext = true;
        requestList(query, clazz);
    }

    public <T extends IResponse> void requestList(final String query, final Class<T> clazz) {
        DebugLog.d(TAG, "[requestList] page-->" + mCurrentPage + "; hasNext-->" + mHasNext
                + "; hasData-->" + mHasData + "; isLoading-->" + mIsLoading);
        // Calls made while loading or after the last page do nothing.
        if (mHasNext && !mIsLoading) {
            mIsLoading = true;
            final int requestId = mRequestId;
            // onPreExecute fires only before any data exists, so later pages and refreshes skip
            // it.
            if (!mHasData) {
                getListener().onPreExecute();
            }
            mCurrentURL = URL.API;
            final Response.Listener<T> success = new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    // The host manager is told about every response, stale ones included, because
                    // this runs before the generation check.
                    SwitchHostManager.getInstance().onRequestSuccess(response,
                            mCurrentURL);
                    if (requestId != mRequestId) {
                        return;
                    }
                    parse(response);
                    mIsLoading = false;
                }
            };

            final Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(NetWorkError error) {
                    SwitchHostManager.getInstance().onRequestFailure(
                            error, mCurrentURL);
                    if (requestId != mRequestId) {
                        return;
                    }
                    // The return value of onRequestComplete is not checked on this path; mHasData
                    // is passed as the header-update flag.
                    getListener().onRequestComplete();
                    getListener().onFailure(error, mHasData);
                    mIsLoading = false;
                }
            };

            // The page number only advances in parse, so a failed or empty page is asked for again
            // with the same number.
            Http.getInstance().post(URL.API,
                    Params.getRequestParams(query, mCurrentPage), clazz,
                    success, error);
        }
    }

    private void parse(IResponse response) {
        // The whole body runs only if the listener returns true; otherwise the response is dropped
        // and paging state stays unchanged.
        if (getListener().onRequestComplete()) {
            // An empty or null response reports onNoData only when nothing was loaded before;
            // mHasNext is left as it was.
            if (response == null || (!response.hasData())) {
                if (!mHasData) {
                    getListener().onNoData();
                }
                return;
            }

            if (!response.isRequestSuccess()) {
                getListener().onAbnormal(response.getMsg(), response.getMsg(), mHasData);
                return;
            }

            mHasData = true;
            IData data = response.getData();

            getListener().onSuccess(response);
            if (data.getInfo() != null && !CuliuUtils.isEmpty(data.getInfo().getTodayModuleProductInfo())) {
                getListener().onUpdateInfo(data.getInfo());
            }
            if (data.hasBannerList()) {
                getListener().onBannerListResponse(data.getBannerList());
            }
            if (data.hasTabList()) {
                getListener().onTabListResponse(data.getTabList());
            }
            if (data.hasEventList()) {
                getListener().onEventListResponse(data.getEventList());
            }
            // Products take precedence: when both lists are present, products are accumulated and
            // brands are passed raw. Example: page 1 clears the list and adds 20 items, page
            // becomes 2; page 2 adds 20 more, and the listener gets the same list instance holding
            // 40.
            if (data.hasProductList()) {
                if (FIRST_PAGE == mCurrentPage) {
                    getProductList().clear();
                }

                getProductList().addAll(data.getProductList());
                mCurrentPage++;
                getListener().onProductListResponse(getProductList());
                if (data.hasBrandList()) {
                    getListener().onBrandListResponse(data.getBrandList());
                }
            } else if (data.hasBrandList()) {
                if (FIRST_PAGE == mCurrentPage) {
                    getBrandList().clear();
                }

                getBrandList().addAll(data.getBrandList());
                mCurrentPage++;
                getListener().onBrandListResponse(getBrandList());
            }

            // When neither list is present the page does not advance, yet hasNext is still taken
            // from the data.
            mHasNext = data.hasNext();
            if (!mHasNext) {
                getListener().onLastPage(data.getPage());
            }
        }
    }

    public boolean hasNext() {
        return mHasNext;
    }

    private ArrayList<Product> getProductList() {
        if (mProductList == null) {
            mProductList = new ArrayList<Product>();
        }
        return mProductList;
    }

    private ArrayList<Brand> getBrandList() {
        if (mBrandList == null) {
            mBrandList = new ArrayList<Brand>();
        }

        return mBrandList;
    }

    /**
     * Falls back to a lazily created DefaultListener, so callbacks never run on a null listener.
     */
    public FrontModelListener getListener() {
        if (mListener == null) {
            mListener = new DefaultListener();
        }

        return mListener;
    }

    public void setListener(FrontModelListener listener) {
        mListener = listener;
    }
}
