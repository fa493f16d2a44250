/*
 * Drives paged loading of the picked list. request builds parameters from the query and page,
 * skips overlapping or finished loads, and manages the footer, progress dialog and empty view.
 * Results go back to the fragment through TwoCulumnUI, which updates the data and page counters;
 * onSuccess then chooses between the empty and content views. The paging state lives here, but
 * most of it is set by the fragment.
 */
package com.dortanor.meitao.buy.picked;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.BuyResponse;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.buy.module.ZdmModulePresenter.State;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.HashMap;

public class TwoCulumnPresenter extends BasicTemplatePresenter<TwoCulumnPresenter.TwoCulumnUI, BuyResponse>{

    private int page = 1;
    private int currentPage = 1;
    /**
     * Holds hasNext from the last response, set by the fragment; request loads pages beyond 1 only
     * while it is true.
     */
    private boolean isEnd = true;
    /**
     * LOADING_ON while a request is in flight; the fragment resets it to LOADING_COMPLETED in both
     * callbacks.
     */
    private State mState = State.LOADING_COMPLETED;
    private TwoCulumnUI ui;

    public TwoCulumnPresenter(TwoCulumnUI ui){
        super(true);
        this.ui = ui;
        init();
    }

    private void init(){
        setLastPageText(R.string.footer_zdm);
    }

    protected String getRequestParams() {
        DebugLog.i("query--","zdm_two:"+getQuery());
        return Params.getRequestParams(getQuery(),getPage());
    }

    public int getPage() {
        return page;
    }

    public int incresePage() {
        return ++page;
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

    public State getmState() {
        return mState;
    }

    public void setmState(State state) {
        this.mState = state;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * Page 1 always passes the end check so a refresh works after the last page. For later pages
     * the footer shows loading, while page 1 hides it and shows a progress dialog only over an
     * empty list.
     */
    public void request(){
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }

        if (getmState() == State.LOADING_ON) {
            return;
        }

        if (isEnd() || getPage() == 1) {
            setmState(State.LOADING_ON);

            showFooterView(true, false);

            if (getPage() == 1) {
                showFooterView(false, false);
                if (isDataSizeZero()) {
                    showProgressDialog();
                }
            } else {
                showFooterView(true, false);
            }
            execute(URL.API, getRequestParams(), BuyResponse.class);
        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    public void onRefreshButtonClick(View v) {
        super.onRefreshButtonClick(v);
        setPage(1);
        request();
    }

    @Override
    public void onSuccess(BuyResponse response) {
        showFooterView(false, false);
        dismissProgressDialog();

        // The UI adds the new items first, so the emptiness check below sees the updated adapter
        // count.
        ui.onRequestSuccess(response);

        if (response == null || response.getData() == null || isDataSizeZero()){
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }
            UmengStat.onEvent(CuliuApplication.getContext(),"kong");
        } else {
            if (mEmptyView != null) {
                mEmptyView.showContent();
            }
        }

    }

    /**
     * ListView wraps its adapter when headers or footers exist and counts them as items, so they
     * are subtracted to leave only the products.
     */
    private boolean isDataSizeZero(){
        return ui.getListView().getAdapter().getCount() -  ui.getListView().getHeaderViewsCount() -  ui.getListView().getFooterViewsCount() == 0;
    }

    @Override
    public void onFailure(NetWorkError error) {
        showFooterView(false, false);
        dismissProgressDialog();
        ui.onRequestFailed(error);
    }

    /**
     * The default query is a JSON object with module zdm and function picked.
     */
    public String getReQuestQuery() {
        HashMap<String, String> params = new HashMap<>();
        params.put("module", "zdm");
        params.put("function", "picked");
        return JSON.toJSONString(params);
    }

    @Override
    public String getDefaultQuery() {
        return getReQuestQuery();
    }

    @Override
    public String getDefaultTemplate() {
        return "ZDMPICKEDLIST1";
    }


    /**
     * The presenter forwards onSuccess and onFailure to these callbacks after hiding the footer
     * and dismissing the progress dialog.
     */
    public interface TwoCulumnUI extends BaseUI {

        public void onRequestSuccess(BuyResponse response);

        public void onRequestFailed(NetWorkError error);
    }
}
