/*
 * Drives paged loading for ZdmModuleFragment. request() decides whether a load may start, shows a
 * progress dialog or loading footer, and sends the query and page as parameters. Results return
 * through onSuccess or onFailure, which clear those indicators and pass the result to the UI; the
 * UI then updates page, currentPage, isEnd and mState. The default query and template select the
 * newest zdm list.
 */
package com.dortanor.meitao.buy.module;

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
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.HashMap;

public class ZdmModulePresenter extends BasicTemplatePresenter<ZdmModulePresenter.ZdmModuleUI, BuyResponse> {

	private ZdmModuleUI ui;
	/**
	 * page is the next page to request; currentPage is the page reached by the last success and is
	 * restored after a failure.
	 */
	private int page = 1;
	private int currentPage = 1;
	/**
	 * Holds the last response's hasNext value, so true means more pages may be requested.
	 */
	private boolean isEnd = true;
	private State mState = State.LOADING_COMPLETED;

	public static enum State {
		LOADING_ON, LOADING_COMPLETED;
	}

	public interface ZdmModuleUI extends BaseUI {
		public void onRequestSuccess(BuyResponse respone);
		public void onRequestFailed(NetWorkError error);
		void onRefleshComplated();
	}

	public ZdmModulePresenter(ZdmModuleUI ui) {
		super(true);
		this.ui = ui;
		init();
	}

	private void init() {
		setLastPageText(R.string.footer_zdm);
	}

	protected String getRequestParams() {
		DebugLog.i("query--","zdm_module:"+getQuery());
		return Params.getRequestParams(getQuery(), getPage());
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

	public void setmState(State mState) {
		this.mState = mState;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	
	public void request(){
		if(mEmptyView != null){
			mEmptyView.showContent();
		}
		// A load starts only when none is running and either more pages exist or page 1 is wanted.
		// For example, after a response with hasNext false, scroll-triggered calls at page 3 are
		// ignored, but a refresh at page 1 still goes through.
		if (getmState() != State.LOADING_ON && (isEnd() || getPage() == 1)) {
			setmState(State.LOADING_ON);
			if (getPage() == 1) {
				showFooterView(false,false);
				// The progress dialog appears only over an empty list; a refresh over existing
				// products relies on the pull-to-refresh indicator.
				if(isDataSizeZero()){
					showProgressDialog();
				}
			} else {
				showFooterView(true,false);
			}
			execute(URL.API, getRequestParams(),BuyResponse.class);
		}
	}

	public String getReQuestQuery(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("module", "zdm");
		params.put("function", "newest");
		return JSON.toJSONString(params);
	}

	@Override
	public String getDefaultQuery() {
		return getReQuestQuery();
	}

	@Override
	public String getDefaultTemplate() {
		return "ZDMNEWEST";
	}

	@Override
	protected void onPreExecute() {
	}

	
	@Override
	public void onRefreshButtonClick(View v) {
		super.onRefreshButtonClick(v);
		// The retry button always restarts from the first page.
		setPage(1);
		request();
	}

	@Override
	public void onSuccess(BuyResponse response) {
		showFooterView(false,false);
		dismissProgressDialog();
		// The UI handles the response first, so isDataSizeZero then counts the products it has
		// just added.
		ui.onRequestSuccess(response);
		if(response == null || response.getData() == null || isDataSizeZero()){
			if(mEmptyView != null){
				mEmptyView.showEmptyView();
			}
			UmengStat.onEvent(CuliuApplication.getContext(),"kong");
		}else{
			if(mEmptyView != null){
				mEmptyView.showContent();
			}
		}
	}

	private boolean isDataSizeZero(){
		// The list's adapter count includes header and footer views. For example, 20 products plus
		// the update header give 21 − 1 − 0 = 20, which is not empty.
		return ui.getListView().getAdapter().getCount() - ui.getListView().getHeaderViewsCount() - ui.getListView().getFooterViewsCount() == 0;
	}

	@Override
	public void onFailure(NetWorkError error) {
		showFooterView(false,false);
		dismissProgressDialog();
		ui.onRequestFailed(error);
	}

}
