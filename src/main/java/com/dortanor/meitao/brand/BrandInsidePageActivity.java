/*
 * Activity that lists one brand's products in a pull-to-refresh list and forwards loading, paging
 * and mode changes to BrandInsidePagePresenter, which calls back through the BrandInsidePageUI
 * methods. initViews finds the empty view and list and registers for shared preference changes.
 * setViewListener needs those views: it wires refresh, the backward-position trigger, the top bar
 * buttons and the scroll listener chain. process sets the title and requests the data. One
 * BrandInsidePageScrollListener is shared by the scroll chain, setAdapter and the pause and resume
 * hooks.
 */
package com.dortanor.meitao.brand;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortanor.core.Configuration;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.buy.adapter.BaseTemplateAdatper;
import com.dortanor.meitao.statistic.PageScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class BrandInsidePageActivity extends BaseMVPActivity<BrandInsidePagePresenter,BrandInsidePagePresenter.BrandInsidePageUI>implements 
BrandInsidePagePresenter.BrandInsidePageUI,PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnBackWardPositionVisibleListener,
SharedPreferences.OnSharedPreferenceChangeListener{

	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private EmptyView emptyView;
	/**
	 * Created with the activity, so setAdapter, onPause and onResume can reach it before or after
	 * the scroll chain is built; its inner subclass gets statistics info from the presenter.
	 */
	private BrandInsidePageScrollListener mPageScrollListener= new BrandInsidePageScrollListener();
	
	@Override
	protected BrandInsidePagePresenter createPresenter() {
		return new BrandInsidePagePresenter(this);
	}
	
	@Override
	protected BrandInsidePagePresenter.BrandInsidePageUI getUi() {
		return this;
	}

	@Override
	protected void initViews() {
		emptyView = (EmptyView)mViewFinder.find(R.id.emptyView);
		emptyView.hideTop();
		getPresenter().setEmptyView(emptyView);
		mPullToRefreshListView = (PullToRefreshListView)mViewFinder.find(R.id.pullToRefreshListView_brandItem);
		listView = mPullToRefreshListView.getRefreshableView();
		listView.setDividerHeight(1);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Registered on the default shared preferences, so a change to the swicth_mode key reaches
		// onSharedPreferenceChanged while this activity is registered.
		PreferenceManager
		.getDefaultSharedPreferences(BrandInsidePageActivity.this)
		.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void setAdapter(BaseTemplateAdatper<Product> mBrandInsidePageAdapter,int lineItemHandleType) {
		listView.setAdapter(mBrandInsidePageAdapter);
		// The same value that configures the adapter's line handling is handed to the scroll
		// listener as its column number.
		mPageScrollListener.setColumnNum(lineItemHandleType);
	}

	@Override
	protected void process() {
		topBarView.setTopBarLeftDrawable(R.drawable.back);
		topBarView.setTopBarRightbackground(R.drawable.icon_main);
		Intent intent = getIntent();
		// The brand_title extra is used only when present and non-empty; otherwise the title stays
		// as it is until setBrandTitle sets it.
		if(intent != null) {
			String brandTitle = intent.getStringExtra("brand_title");
			if(brandTitle != null && !brandTitle.equals("")){
				topBarView.setTopBarTitle(brandTitle);
			}
		}
		getPresenter().requestBrandInsidePageData();
	}
	
	@Override
	protected void setViewListener() {
		mPullToRefreshListView.setOnRefreshListener(this);
		// Sets 4 as the backward position; when it becomes visible the list calls
		// onBackWardPositionVisible, which forwards to the presenter.
		mPullToRefreshListView.setBackWardPosition(4);
		mPullToRefreshListView.setOnBackWardPositionVisibleListener(this);
		setPageScrollListener(mPullToRefreshListView);
		topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		topBarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {
			@Override
			public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The right button starts a template with id -1 and a bundle whose template
					// key is JKJ.
					bundle.putString("template", "JKJ");
					TemplateUtils.startTemplate(BrandInsidePageActivity.this,-1,bundle);
			}
		});
	}

	@Override
	protected int setContentView() {
		return R.layout.brand_item_activity;
	}

	@Override
	public void onRefreshComplete() {
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getPresenter().onRefresh();
	}
	
	@Override
	public void onBackWardPositionVisible(){
		getPresenter().onBackWardPositionVisible();
	}

	@Override
	public void setHeaderLogoView(View headlogoView) {
		listView.addHeaderView(headlogoView);
	}

	@Override
	public void setBrandTitle(String brandTitle) {
		topBarView.setTopBarTitle(brandTitle);
	}
	
	@Override
	public void removeFooterView(View footView) {
		listView.removeFooterView(footView);
	}
	
	@Override
	public void setFooterView(View footView) {
		listView.addFooterView(footView);
	}
	
	@Override
	public int getHeadViewCount() {
		return listView.getHeaderViewsCount();
	}
	
	@Override
	public boolean hasFooterView(){
		return listView.getFooterViewsCount() > 1;
	}
	
	@Override
	public void onBackPressed() {
		// Back finishes normally only when TemplateUtils.onKeyBack returns false, that is, when it
		// has not handled the key itself.
		if(!TemplateUtils.onKeyBack(this)){
			super.onBackPressed();
		}
	}
	
	@Override
	public ListView getListView() {
		return listView;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the swicth_mode key is acted on, and the new mode is read again from Configuration
		// rather than from the passed preferences.
		if(key.equals("swicth_mode")) {
				getPresenter().changeMode(Configuration.getSwitchMode(BrandInsidePageActivity.this));
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		if(mPageScrollListener != null){
			mPageScrollListener.onPauseHandle();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mPageScrollListener != null){
			mPageScrollListener.onResumeHandle();
		}
	}
	
	// 按内存级别决定滚动时是否暂停图片加载
	private void setPageScrollListener(PullToRefreshListView pullToRefreshListView) {
		mPageScrollListener.setUmengStatEvent("brand_index_view");
		// Memory level 1 pauses image loading both while scrolling and while flinging, level 2
		// only while flinging, and any other level never pauses. PauseOnScrollListener passes
		// every scroll event on to mPageScrollListener.
		int appMemeryLevel = CuliuImageLoader.getInstance().getAppMemeryLevel();
		if(1 == appMemeryLevel){
			PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true,mPageScrollListener);
			configureScrollListener(pullToRefreshListView,scrollListener);
		}else if(2 == appMemeryLevel){
			PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true,mPageScrollListener);
			configureScrollListener(pullToRefreshListView,scrollListener);
		}else{
			configureScrollListener(pullToRefreshListView,mPageScrollListener);
		}
	}
	
	private void configureScrollListener(PullToRefreshListView pullToRefreshListView, AbsListView.OnScrollListener onScrollListener) {
		// Without an empty view or its delegate, mPageScrollListener is installed directly.
		// Otherwise the given listener is added to the empty view's delegate, the empty view's
		// floating view follows the list, and the delegate becomes the list's scroll listener.
		if(emptyView == null || emptyView.getDelegateScrollListener() == null){
			pullToRefreshListView.setOnScrollListener(mPageScrollListener);
		}else{
			emptyView.getDelegateScrollListener().addOnScrollListener(onScrollListener);
			emptyView.floatingViewListenTo(getListView());
			pullToRefreshListView.setOnScrollListener(emptyView.getDelegateScrollListener());
		}
	}

	/**
	 * Supplies page-view statistics info by asking the presenter, passing the first visible item
	 * and the total item count.
	 */
	private class BrandInsidePageScrollListener extends PageScrollListener{

		@Override
		public String getCuliuStatPvInfo(int firstVisibleItem,
				int totalItemCount) {
			return getPresenter().getCuliuStatPvInfo(firstVisibleItem,totalItemCount);
		}
	}
}
