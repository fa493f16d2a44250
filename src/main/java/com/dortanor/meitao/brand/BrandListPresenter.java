/*
 * Loads the brand list page by page through the inherited execute call, merges each page into one
 * shared list and drives a BrandUI view with it. requestBrandList sends mCurrentPage, and
 * onSuccess drops any reply for another page. It then advances the page, updates the banner header
 * and passes the data to handleBrandList, which appends the page or, after a pull-to-refresh,
 * replaces the list. mHasNext and isLoading gate further loads from onBackWardPositionVisible, so
 * reaching the end of the list asks for at most one page at a time. onRefresh and the refresh
 * button restart from page 1.
 */
package com.dortanor.meitao.brand;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.adapter.BrandListAdapter;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Brand;
import com.dortanor.meitao.app.model.BrandResponse;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.banner.BannerFragment;
import com.dortanor.meitao.main.MainEvent;
import com.dortanor.meitao.statistic.culiustat.CuliuStatPvHelper;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandListPresenter extends BasicTemplatePresenter<BrandListPresenter.BrandUI, BrandResponse> {

    private BrandListAdapter mAdapter;

    /**
     * The single list the adapter is built on. Pages are appended in arrival order, and item
     * clicks and page-view statistics index into it.
     */
    private ArrayList<Brand> mList = new ArrayList<Brand>();

    private boolean mHasNext = true;

    /**
     * Next page to request, starting at 1. Only onSuccess moves it forward, so a failed request
     * asks for the same page again.
     */
    private int mCurrentPage = 1;

    /**
     * Set by onRefresh so that the next handled page clears mList before adding. It is reset once
     * that page is merged.
     */
    private boolean mIsPullToRefersh = false;

    private View mHeaderView;

    /**
     * Makes the first request show the progress dialog. Later requests show it only while the list
     * is empty.
     */
    private boolean mIsFirst = true;

    /**
     * True from requestBrandList until onSuccess or onFailure, and blocks further page loads while
     * set.
     */
    private boolean isLoading = false;

    private BrandUI mBrandUi;

    public BrandListPresenter(BrandUI brandUi) {
        super(true);
        mBrandUi = brandUi;
        setLastPageText(R.string.footer_zdm);
    }

    public void requestBrandList() {
        // Set before execute so that a scroll callback arriving during the request cannot start a
        // second one.
        isLoading = true;
        execute(URL.API, Params.getRequestParams(getQuery(), mCurrentPage), BrandResponse.class);
    }

    public void onItemClick(int position) {
        // Adapter positions include header rows. With one header, position 3 maps to mList index
        // 2, and a click on the header gives a negative index and is ignored.
        position -= mBrandUi.getHeadViewCount();
        if (position < 0 || position >= mList.size()) {
            return;
        }

        Brand brand = mList.get(position);
        Bundle bundle = new Bundle();
        if (brand != null) {
            bundle.putString("query", brand.getQuery());
            bundle.putString("template", brand.getTemplate());
            bundle.putString("statUrl", brand.getStatUrl());
            bundle.putString("brand_title", brand.getTitle());
            // The brand's query and template go along so that the opened template screen loads
            // that brand's own content.
            TemplateUtils.startTemplate(getActivity(), -1, bundle);
        }
    }

    public void onRefresh() {
        if (mBrandUi != null) {
            // The last-page footer is removed before reloading from page 1, because the new first
            // page may report more pages.
            mBrandUi.removeLastPageView();
        }

        mCurrentPage = 1;
        mIsPullToRefersh = true;
        requestBrandList();
    }

    private void handleBrandList(BrandResponse.Data data) {
        if (data != null && data.getBrandList() != null) {
            ArrayList<Brand> brandDatas = data.getBrandList();

            // Clearing only on refresh keeps earlier pages when paging forward and swaps in the
            // whole list after a pull-to-refresh.
            if (mIsPullToRefersh) {
                mList.clear();
            }
            mList.addAll(brandDatas);
            // A size of 0 after merging means the list had no brands at all, not just an empty
            // later page.
            if (mList.size() == 0) {
                if (mEmptyView != null) {
                    mEmptyView.showEmptyView();
                }
                UmengStat.onEvent(CuliuApplication.getContext(), "kong");
            }
            // The adapter is created once around mList; later pages only hand the list back and
            // notify.
            if (mAdapter == null) {
                mAdapter = new BrandListAdapter(getActivity(), mList);
                mBrandUi.setAdapter(mAdapter);
            } else {
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
            }
            mIsPullToRefersh=false;
        }
    }

    private void handleHeader(BrandResponse.Data data) {
        if (data != null) {
            if (data.getBannerList() != null && data.getBannerList().size() > 0) {
                // The header is inflated once and kept. Later replies only replace the banner
                // fragment inside it.
                if (mHeaderView == null) {
                    LayoutInflater inflater = (LayoutInflater) getActivity()
                            .getSystemService(
                                    Activity.LAYOUT_INFLATER_SERVICE);
                    mHeaderView = inflater.inflate(R.layout.header_brand, mBrandUi.getHeaderView(), false);
                    mBrandUi.setHeaderView(mHeaderView);
                }
                FragmentTransaction transaction = mBrandUi.getBrandFragmentManager().beginTransaction();
                BannerFragment bannerFragment = new BannerFragment();
                bannerFragment.setBannerList(data.getBannerList(), this);
                transaction.replace(R.id.bannerHeaderHome, bannerFragment);
                // commitAllowingStateLoss lets the replace go through even if the host's state was
                // already saved, for example when a reply arrives after the screen was paused.
                transaction.commitAllowingStateLoss();
            }
            // The update text is taken from page 1 only, so later pages never add it again.
            if(data.getPage()==1){
                if(data.getInfo()!=null && !TextUtils.isEmpty(data.getInfo().getTodayModuleProductInfo())){
                    mBrandUi.addUpdateHeaderView(data.getInfo().getTodayModuleProductInfo());
                }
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

    public String getCuliuStatPvInfo(int pos, int size) {

        // getKey holds the ad key stored from the last reply in onSuccess.
        return CuliuStatPvHelper.genListPvInfo(getKey(), mList, pos, size);
    }

    @Override
    protected void onPreExecute() {
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }
        // Pages after the first load without the dialog while brands are shown; the footer shows
        // progress instead.
        if (mIsFirst || mList.size() == 0) {
            mIsFirst = false;
            showProgressDialog();
        }

    }

    @Override
    public void onSuccess(BrandResponse t) {
        // A response for another page than the one now asked for was overtaken by a refresh and
        // is dropped, so that it can neither replace the list nor be added after the new page 1.
        if (t != null && t.getData() != null && t.getData().getPage() != mCurrentPage) {
            return;
        }
        dismissProgressDialog();
        // Hides the footer first; it is shown again below according to mHasNext.
        showFooterView(false, false);
        isLoading = false;
        if (mBrandUi != null) {
            mBrandUi.onRefreshComplete();
        }
        if (t != null && t.getData() != null) {
           mHasNext = t.getData().hasNext();
            EventBus.getDefault().post(MainEvent.EVENT_BRAND_LIST_DONE);
            // The increment happens before the data is handled, so mCurrentPage always names the
            // next page to ask for: after page 1 arrives it is 2.
            mCurrentPage++;
           handleHeader(t.getData());
           handleBrandList(t.getData());

            // A footer is shown only when there are brands: the loading footer if more pages
            // exist, otherwise the last-page text.
            if (mList.size() > 0) {
                if (mHasNext) {
                    showFooterView(true, false);
                } else {
                    // 显示最后一页
                    showFooterView(false, true);
                }
            }
            setKey(t.getData().getAdKey());
        } else {
            // A null reply or missing data shows the empty view, but brands already in mList stay
            // in the list.
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }
        }
    }

    @Override
    public void onFailure(NetWorkError networkError) {
        dismissProgressDialog();
        showFooterView(false, false);
        mBrandUi.onRefreshComplete();
        isLoading = false;
        // The error view appears only when nothing is loaded, so a failed later page leaves the
        // shown list in place.
        if (mList == null || mList.isEmpty()) {
            ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), networkError);
        }
    }

    @Override
    public void onRefreshButtonClick(View view) {
        // Restarts from page 1 when the refresh button on the empty or error view is pressed.
        mCurrentPage = 1;
        requestBrandList();
    }

    public void onBackWardPositionVisible() {
        if (mHasNext && !isLoading) {
            requestBrandList();
        }
    }

    /**
     * Calls the presenter makes on its view: wiring the adapter and header, the header count used
     * to map click positions, ending the refresh state and removing the last-page footer.
     */
    public interface BrandUI extends BaseUI {

        void setAdapter(BrandListAdapter adapter);

        FragmentManager getBrandFragmentManager();

        void setHeaderView(View headerView);

        int getHeadViewCount();

        void onRefreshComplete();

        ViewGroup getHeaderView();

        void removeLastPageView();

        void addUpdateHeaderView(final String updateText);

    }
}
