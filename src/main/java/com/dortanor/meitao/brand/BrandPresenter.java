/*
 * Loads the brand categories in one request, with no paging, and shows them through a
 * BrandCategoryAdapter built on the view's fragment manager. Each reply replaces the whole
 * category list. An empty or missing reply shows the empty view and sends a "kong" statistic
 * event. When the fragment becomes visible with nothing loaded, it retries only if the network is
 * connected. A failure shows the error view only when no categories are on screen.
 */
package com.dortanor.meitao.brand;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.adapter.BrandCategoryAdapter;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.BrandResponse;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandPresenter extends BasicTemplatePresenter<BrandPresenter.BrandUI, BrandResponse> {

    private BrandCategoryAdapter adapter;
    private boolean mIsFirst = true;

    /**
     * Latest category list. Each reply replaces it rather than adding to it. It starts empty so
     * that the size checks in onPreExecute and onHiddenChanged work before the first reply.
     */
    private ArrayList<Banner> mList = new ArrayList<Banner>();
    private BrandUI brandUi;

    public BrandPresenter(BrandUI brandUi) {
        super(true);
        this.brandUi = brandUi;
    }

    public void requestCategoryList() {
        execute(URL.API, Params.getRequestParams(getQuery()), BrandResponse.class);
    }

    private void handleCategoryList(BrandResponse.Data data) {
        if (data != null && data.getCategoryList() != null) {
            // Takes the reply's list reference as the new list; it is never null here because of
            // the check above.
            mList = data.getCategoryList();

            if (mList.size() == 0) {
                if (mEmptyView != null) {
                    mEmptyView.showEmptyView();
                }
                UmengStat.onEvent(CuliuApplication.getContext(), "kong");
            }
            if (adapter == null) {
                // The adapter is built once. Later replies pass it the new list and notify both
                // the adapter and the view.
                adapter = new BrandCategoryAdapter(brandUi.getUiFragmentManager(), mList);
                brandUi.setAdapter(adapter);
            } else {
                adapter.setData(mList);
                adapter.notifyDataSetChanged();
                brandUi.notifyDataChanged();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment is shown again with no categories; when hiding, or when
        // data exists, nothing is requested.
        if (!hidden && (mList == null || mList.size() == 0)) {
            if (NetworkUtils.isConnected(CuliuApplication.getContext())) {
                requestCategoryList();
            }
        }
    }

    @Override
    public String getDefaultQuery() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("module", "brand");
        params.put("function", "list");
        params.put("category", "picked");
        return JSON.toJSONString(params);
    }

    @Override
    public String getDefaultTemplate() {
        return "BRAND";
    }

    @Override
    public void onRefreshButtonClick(View view) {
        requestCategoryList();
    }

    @Override
    protected void onPreExecute() {
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }
        // Shows the progress dialog on the first request and whenever no categories are loaded, so
        // reloads with data already in place stay quiet.
        if (mIsFirst || mList.size() == 0) {
            mIsFirst = false;
            showProgressDialog();
        }

    }

    @Override
    public void onSuccess(BrandResponse t) {
        dismissProgressDialog();
        if (t != null && t.getData() != null) {
            handleCategoryList(t.getData());
        } else {
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }
            UmengStat.onEvent(CuliuApplication.getContext(), "kong");
        }
    }

    @Override
    public void onFailure(NetWorkError networkError) {
        dismissProgressDialog();
        // Keeps categories already on screen after a failure instead of replacing them with the
        // error view.
        if (mList == null || mList.isEmpty()) {
            ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), networkError);
        }
    }

    /**
     * View contract: installing the category adapter, a refresh after the data changes, and the
     * fragment manager the adapter needs.
     */
    public interface BrandUI extends BaseUI {

        void setAdapter(BrandCategoryAdapter mAdapter);

        void notifyDataChanged();

        FragmentManager getUiFragmentManager();

    }

}
