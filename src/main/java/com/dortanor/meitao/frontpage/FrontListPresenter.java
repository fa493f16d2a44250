/*
 * Drives a front-page list: FrontModel loads pages and reports back through FrontModelListener,
 * and each kind of data (banners, events, tabs, products, brands, update info) goes to a
 * ViewOptions that builds the list content through the FrontListUI. The presenter also runs the
 * shared request lifecycle, handling the progress dialog, the empty or error view, the refresh
 * state and the footer. Query and template are saved and restored with the state bundle. onCreate
 * must run first because it creates the model and, unless options were injected, picks the
 * ViewOptions from the template; request, refresh and state methods all use both.
 */
package com.dortanor.meitao.frontpage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.Brand;
import com.dortanor.meitao.app.model.BrandResponse;
import com.dortanor.meitao.app.model.IBaseParams;
import com.dortanor.meitao.app.model.IResponse;
import com.dortanor.meitao.app.model.Info;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.frontpage.viewoptions.ViewOptions;
import com.dortanor.meitao.frontpage.viewoptions.ViewOptionsFactory;
import com.dortanor.meitao.statistic.culiustat.CuliuStatPvHelper;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.ArrayList;

public class FrontListPresenter
        extends
        BasicTemplatePresenter<FrontListPresenter.FrontListUI, BrandResponse>
        implements FrontModel.FrontModelListener {

    private static final String TAG = "Front[FrontListPresenter]";

    /**
     * Bundle keys for the query and template that restoreData reads back.
     */
    private static final String KEY_QUERY = "savedQuery";
    private static final String KEY_TEMPLAE = "savedTemplates";

    /**
     * Either injected through setViewOptions or created in onCreate; most methods use it without a
     * null check.
     */
    ViewOptions mViewOptions;

    private FrontListUI mListUi;
    private FrontModel mModel;

    public interface FrontListUI extends BaseUI {
        void setHeaderView(View headerView);

        void setListAdapter(BaseAdapter adapter, int dividerHeight);

        FragmentManager getListFragmentManager();

        void onRefreshComplete();

        void setListColumnNum(int columnNum);

        void addLastPageView(View footerView);

        int getHeaderViewCount();

        void removeLastPageView();

        void addUpdateHeaderView(String todayModuleProductInfo);
        void removeUpdateHeaderView();
        boolean isDead();

        void setTextTitle(String title);
    }

    public FrontListPresenter(FrontListUI brandUi) {
        super(true);
        mListUi = brandUi;
        // Uses the same string as the fragment's default last-page footer.
        setLastPageText(R.string.footer_zdm);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Restored first, so getDefaultQuery and getDefaultTemplate return the saved mQuery and
        // mTemplate while mViewOptions is still null.
        restoreData(bundle);
        super.onCreate(bundle);

        mModel = new FrontModel();
        mModel.setListener(this);

        // Options injected before onCreate are kept; only when none exist are they derived from
        // the template and bound to the activity, UI and this presenter.
        if (mViewOptions == null) {
            mViewOptions = new ViewOptionsFactory()
                    .createViewOptions(getTemplate());
            mViewOptions.setDelegate(getActivity(), mListUi, this);
        }

    }

    private void restoreData(Bundle bundle) {
        if (bundle != null) {
            mQuery = bundle.getString(KEY_QUERY);
            mTemplate = bundle.getString(KEY_TEMPLAE);
        }
    }

    public void requestList() {
        mModel.requestList(getQuery(), mViewOptions.getResponseClazz());
    }

    @Override
    public void onPreExecute() {
        DebugLog.v(TAG, "onPreExecute");
        // Returns the page to its content state before each request so an earlier empty or error
        // view does not linger.
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }

        showProgressDialog();
    }

    @Override
    public void onSuccess(IResponse response) {
        // The ad key stored here is what getCuliuStatPvInfo later passes with each page-view
        // report.
        setKey(response.getData().getAdKey());
        mViewOptions.onExtraView(response);
    }

    @Override
    public void onAbnormal(String status, String info, boolean hasData) {
        DebugLog.v(TAG, "onAbnormal, status-->" + status + "; info-->" + info);
        // With data already on screen, an abnormal status leaves the list as it is; only an empty
        // page switches to the empty view.
        if (!hasData && mEmptyView != null) {
            mEmptyView.showEmptyView();
        }
    }

    @Override
    public void onNoData() {
        DebugLog.v(TAG, "onNoData");
        if (mEmptyView != null) {
            mEmptyView.showEmptyView();
        }
        UmengStat.onEvent(CuliuApplication.getContext(),
                "kong");
    }

    @Override
    public void onSuccess(BrandResponse response) {
    }

    @Override
    public void onFailure(NetWorkError error, boolean hasData) {
        DebugLog.v(TAG, "onFailure, hasData-->" + hasData + "; NetWorkError-->"
                + error);
        // Network errors go to the empty-view handler only when nothing is shown yet; a failed
        // next page keeps the loaded rows.
        if (!hasData && mEmptyView != null) {
            ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(
                    getActivity(), mEmptyView), error);
        }
    }

    @Override
    public boolean onRequestComplete() {
        boolean complete = false;
        // When the UI is dead the progress dialog, refresh state and footer are left alone and
        // false is returned.
        if (mListUi != null && !mListUi.isDead()) {
            dismissProgressDialog();
            mListUi.onRefreshComplete();
            showFooterView(false, false);
            complete = true;
        } else {
            DebugLog.e(TAG,
                    "--------------UI isDestroyed!!!!!!!!--------");
        }
        return complete;
    }

    @Override
    public void onFailure(NetWorkError error) {

    }

    public void onRefresh() {
        // A refresh restarts paging, so the last-page footer is removed and the footer state reset
        // before reloading from the model.
        if (mListUi != null) {
            mListUi.removeLastPageView();
        }
        showFooterView(false, false);
        mModel.refreshList(getQuery(), mViewOptions.getResponseClazz());
    }

    @Override
    public void onLastPage(int page) {
        DebugLog.v(TAG, "onLastPage, page-->" + page);
        // The second footer flag is the negation of the options' useLastPage().
        showFooterView(false, !mViewOptions.useLastPage());
    }

    public void onBackWardPositionVisible() {
        // Loads the next page only while the model reports more, showing the footer with its first
        // flag set during the load.
        if (mModel.hasNext()) {
            showFooterView(true, false);
            requestList();
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        mModel.refreshList(getQuery(), mViewOptions.getResponseClazz());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, asks the model to load only if it has no data yet, so switching
        // tabs does not refetch a loaded list.
        if (!hidden) {
            mModel.requestListWhenNoData(getQuery(), mViewOptions.getResponseClazz());
        }
    }

    @Override
    public void onBannerListResponse(ArrayList<Banner> bannerList) {
        DebugLog.v(TAG, "onBannerListResponse, size-->" + bannerList.size());
        mViewOptions.onBannerList(bannerList);
    }

    @Override
    public void onEventListResponse(ArrayList<Banner> arrayList) {
        DebugLog.v(TAG, "onEventListResponse, size-->" + arrayList.size());
        mViewOptions.onEventList(arrayList);
    }

    @Override
    public void onTabListResponse(ArrayList<Banner> arrayList) {
        DebugLog.v(TAG, "onTabListResponse, size-->" + arrayList.size());
        mViewOptions.onTabList(arrayList);
    }

    @Override
    public void onProductListResponse(ArrayList<Product> productList) {
        DebugLog.v(TAG, "onProductListResponse, size-->" + productList.size());
        mViewOptions.onProductList(productList);
    }

    @Override
    public void onBrandListResponse(ArrayList<Brand> brandLists) {
        DebugLog.v(TAG, "onBrandListResponse, size-->" + brandLists.size());
        mViewOptions.onBrandList(brandLists);
    }

    @Override
    public void onUpdateInfo(Info info) {
        DebugLog.v(TAG, "onUpdateInfo-->" + info);
        mListUi.addUpdateHeaderView(info.getTodayModuleProductInfo());
    }

    public void onItemClick(int position) {
        // Indexes outside the list data, such as header taps turned negative or footer taps past
        // the end, are ignored.
        if (mViewOptions == null || mViewOptions.getListData() == null)
            return;
        if (position < 0 || position >= mViewOptions.getListData().size())
            return;


        IBaseParams item = mViewOptions.getListData().get(position);
        Bundle bundle = new Bundle();
        // Opens the item's template page with its query, template, stat url and title.
        if (item != null) {
            bundle.putString("query", item.getQuery());
            bundle.putString("template", item.getTemplate());
            bundle.putString("statUrl", item.getStatUrl());
            bundle.putString("textTitle",
                    item.getTitle());
            TemplateUtils.startTemplate(getActivity(),
                    -1, bundle);
            umengStatClick(item);
        }
    }

    private void umengStatClick(IBaseParams item) {
        ArrayList<String> umengStatEventList = mViewOptions
                .getUmengStatClickEventList(item);
        // firstBuy is recorded only when the options return at least one click event for the item.
        if (!CuliuUtils.isListEmpty(umengStatEventList)) {
            for (String event : umengStatEventList) {
                UmengStat.onEvent(CuliuApplication.getContext(), event);
            }
            UmengStat.firstBuy();
        }
    }

    public void changeMode(int switchMode) {
    }

    public ViewOptions getViewOptions() {
        return mViewOptions;
    }

    public void setViewOptions(ViewOptions options) {
        // A null argument is ignored, so existing options are never cleared here.
        if (options != null) {
            DebugLog.i(TAG, "setViewOptions");
            mViewOptions = options;
            mViewOptions.setDelegate(getActivity(), mListUi, this);
        }
    }

    @Override
    public String getDefaultQuery() {
        return mViewOptions != null ? mViewOptions.getDefaultQuery() : mQuery;
    }

    @Override
    public String getDefaultTemplate() {
        return mViewOptions != null ? mViewOptions.getDefaultTemplate()
                : mTemplate;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Needs mViewOptions, so it must run after onCreate or setViewOptions.
        outState.putString(KEY_QUERY, getQuery());
        outState.putString(KEY_TEMPLAE, getTemplate());
        mViewOptions.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreData(savedInstanceState);
        mViewOptions.onRestoreInstanceState(savedInstanceState);
    }

    public String getCuliuStatPvInfo(int position, int drawNum) {
        // Combines the stored ad key, current list data, the first visible position and the drawn
        // count into one page-view string.
        return CuliuStatPvHelper.genListPvInfo(getKey(),mViewOptions.getListData(),position,
                drawNum);
    }
}
