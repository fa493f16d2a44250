/*
 * Loads a topic page's products page by page and reports the results to the UI given at
 * construction. request lets a call through only when no load is running and either page is 1 or
 * the last response had a next page. It then shows the footer or a progress dialog and executes
 * the API call with query and page. onSuccess and onFailure clear the loading indicators before
 * calling the UI, and the UI, not this class, advances page and resets the loading state. The
 * class also builds the header view the fragment inserts above the list.
 */
package com.dortanor.meitao.buy.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.BuyDetailResponse;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.buy.module.ZdmModulePresenter;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class SpecialDetailPresenter extends BasicTemplatePresenter<SpecialDetailPresenter.SpecialDetailUi, BuyDetailResponse> {

    /**
     * onSuccess, onFailure and isDataSizeZero all use this without a null check.
     */
    private SpecialDetailUi ui;
    /**
     * Holds the last header inflated by addImageAndTextHeader. The fragment removes it through
     * getHeaderView before a new one replaces it.
     */
    private View headerView;

    /**
     * page is the next page to request, and currentPage is where page returns after a failed
     * request.
     */
    private int page = 1;
    private int currentPage = 1;
    /**
     * Holds the last response's hasNext value. request loads pages beyond 1 only while it is true.
     */
    private boolean isEnd = false;
    /**
     * Set to LOADING_ON by request until the UI sets LOADING_COMPLETED in its callback, which
     * blocks overlapping requests.
     */
    private ZdmModulePresenter.State mState = ZdmModulePresenter.State.LOADING_COMPLETED;

    public interface SpecialDetailUi extends BaseUI {
        void onRequestSuccess(BuyDetailResponse result);

        public void onRequestFailed(NetWorkError error);

        void addHeader();

    }

    public SpecialDetailPresenter(SpecialDetailUi ui) {
        super(true);
        this.ui = ui;
        init();
    }

    private void init() {
        setLastPageText(R.string.footer_zdm);
    }

    protected String getRequestParams() {
        DebugLog.i("query--", "zdm_detail:" + getQuery());
        return Params.getRequestParams(getQuery(), getPage());
    }

    public View getHeaderView() {
        return headerView;
    }

    public View addImageAndTextHeader(Product headerInfo) {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.zdm_inner_header, null, false);
        headerView = convertView;
        ImageView headerImg = (ImageView) convertView.findViewById(R.id.zdm_inner_header_image);
        TextView headerDes = (TextView) convertView.findViewById(R.id.zdm_inner_header_des);
        // An empty description leaves the layout's own text in place.
        if (!TextUtils.isEmpty(headerInfo.getDescription())) {
            headerDes.setText(headerInfo.getDescription());
        }
        CuliuImageLoader.getInstance().display(headerImg, headerInfo.getImgUrl(), R.drawable.loading_banner, 0, 1 ,
                0.416666666666667f);
        return convertView;
    }

    public int getPage() {
        return page;
    }

    public int incresePage() {
        ++page;
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public ZdmModulePresenter.State getmState() {
        return mState;
    }

    public void setmState(ZdmModulePresenter.State mState) {
        this.mState = mState;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void request() {
        // Trace: when idle, page 1 always passes. After a response with hasNext true, page is 2
        // and the call passes. After hasNext false, only a request with page reset to 1 passes.
        if (getmState() != ZdmModulePresenter.State.LOADING_ON && (isEnd() || getPage() == 1)) {
            setmState(ZdmModulePresenter.State.LOADING_ON);
            showFooterView(true, false);
            // Page 1 hides the footer and shows the progress dialog only when no rows are listed,
            // so a refresh over existing rows is not blocked. Later pages show the loading footer.
            if (getPage() == 1) {
                showFooterView(false, false);
                if (isDataSizeZero()) {
                    showProgressDialog();
                }
            } else {
                showFooterView(true, false);
            }
            execute(URL.API, getRequestParams(), BuyDetailResponse.class);
        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    public void onSuccess(BuyDetailResponse response) {
        showFooterView(false, false);
        dismissProgressDialog();
        // The UI is called before the empty check, so the check counts the rows the UI has just
        // added.
        ui.onRequestSuccess(response);
        if (response == null || response.getData() == null || isDataSizeZero()) {
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }
            // The kong event is sent for every result that leaves the list empty.
            UmengStat.onEvent(CuliuApplication.getContext(), "kong");
        } else {
            if (mEmptyView != null) {
                mEmptyView.showContent();
            }
        }
    }

    private boolean isDataSizeZero() {
        // The count excludes header and footer rows. Example: a list with one header, no footer
        // and adapter count 1 counts as empty. A list without adapter (a template this page has
        // no adapter for) counts as empty.
        return ui.getListView().getAdapter() == null || ui.getListView().getAdapter().getCount() -
                ui.getListView().getHeaderViewsCount() - ui.getListView().getFooterViewsCount() == 0;
    }

    @Override
    public void onFailure(NetWorkError error) {
        showFooterView(false, false);
        dismissProgressDialog();
        ui.onRequestFailed(error);
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    @Override
    public void onRefreshButtonClick(View view) {
        super.onRefreshButtonClick(view);
        // Page 1 passes the request gate whatever isEnd holds.
        setPage(1);
        request();
    }

}
