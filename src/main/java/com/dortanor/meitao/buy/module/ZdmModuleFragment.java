/*
 * Shows a paged, pull-to-refresh list of products loaded by ZdmModulePresenter, in one or two
 * columns depending on the switch-mode setting. The presenter starts each request and calls back
 * onRequestSuccess or onRequestFailed. Those callbacks fill the adapter, keep the presenter's page
 * counters, end flag and loading state in step, and finish the refresh animation. Loaded products
 * are kept both in the adapter and in lists, so a change of the switch-mode preference can build a
 * new adapter and replay them. Scroll events feed a page-view statistics listener, which may be
 * wrapped to pause image loading during flings.
 */
package com.dortanor.meitao.buy.module;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.core.Configuration;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase.Mode;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase.OnBackWardPositionVisibleListener;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.BuyResponse;
import com.dortanor.meitao.app.model.Info;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter.GridItemClickListener;
import com.dortanor.meitao.buy.adapter.BaseTemplateAdatper;
import com.dortanor.meitao.buy.adapter.RecommendAdapter;
import com.dortanor.meitao.buy.adapter.TwoColumnsAdapter;
import com.dortanor.meitao.buy.module.ZdmModulePresenter.State;
import com.dortanor.meitao.buy.module.ZdmModulePresenter.ZdmModuleUI;
import com.dortanor.meitao.statistic.PageScrollListener;
import com.dortanor.meitao.statistic.culiustat.CuliuStatPvHelper;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ZdmModuleFragment extends BaseCoreMVPFragment<ZdmModulePresenter, ZdmModuleUI> implements ZdmModuleUI, GridItemClickListener, OnSharedPreferenceChangeListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private BaseTemplateAdatper<Product> mAdapter;
	private EmptyView emptyView;
	/**
	 * Layout read once when the view is created: 0 selects the single-column RecommendAdapter, any
	 * other value the two-column TwoColumnsAdapter.
	 */
	private int showMode;
	/**
	 * Header holding today's update info; it stays non-null while attached, which is how
	 * addUpdateHeaderView avoids adding a second copy.
	 */
	private View updateView;
	/**
	 * Every product loaded so far, in order; it outlives adapter swaps so
	 * onSharedPreferenceChanged can refill a fresh adapter.
	 */
	private List<Product> lists = new ArrayList<Product>();
	private ZdmPageScrollListener pageScrollListener = new ZdmPageScrollListener();

	@Override
	protected ZdmModulePresenter createPresenter() {
		return new ZdmModulePresenter(getUi());
	}

	@Override
	protected ZdmModuleUI getUi() {
		return this;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_zdm_module, container, false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showMode = Configuration.getSwitchMode(getActivity());
		initUI(view);
		// initUI must run first, because request() asks the list's adapter whether it is empty to
		// decide on the progress dialog.
		getPresenter().request();
		// Registration is tied to the view's lifetime and undone in onDestroyView, so a mode
		// change never rebuilds the adapter of a destroyed list.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroyView() {
		PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroyView();
	}

	public void initUI(View v) {
		mPullToRefreshListView = mViewFinder.find(R.id.zdm_product_listview);
		emptyView = mViewFinder.find(R.id.emptyView);
		emptyView.hideTop();
		getPresenter().setEmptyView(emptyView);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh restarts at page 1, which request() lets through whatever the
				// end flag says.
				getPresenter().setPage(1);
				getPresenter().request();
			}
		});

		if (showMode == 0){
			mAdapter = new RecommendAdapter(getActivity());
			listView.setDividerHeight(1);
			// The column count tells the statistics listener how many products each visible row
			// holds.
			pageScrollListener.setColumnNum(1);
		}else {
			mAdapter = new TwoColumnsAdapter(getActivity());
			listView.setDividerHeight(0);
			pageScrollListener.setColumnNum(2);
		}

		mAdapter.setTemplate(getPresenter().getTemplate());
		listView.setAdapter(mAdapter);
		mPullToRefreshListView.setBackWardPosition(5);
		mPullToRefreshListView.setOnBackWardPositionVisibleListener(new OnBackWardPositionVisibleListener() {

			@Override
			public void onBackWardPositionVisible() {
				// Loads the next page; the presenter drops this call while a load is running or
				// after a response that reported no more pages.
				getPresenter().request();
			}
		});
		mAdapter.setOnGridClickListener(this);
		setPageScrollListener(mPullToRefreshListView);
	}
	
	/**
	 * 添加更新信息头
	 */
	private void addUpdateHeaderView(String info) {
		// When a header already exists, nothing happens, so its text is not updated by a later
		// page-1 success.
		if (updateView == null && getActivity() != null) {
			updateView = View.inflate(getActivity(), R.layout.header_module_update,
					null);
			TextView headerModuleUpdateDate = (TextView) updateView
					.findViewById(R.id.headerModuleUpdateDate);
			TextView headerModuleUpdateInfol = (TextView) updateView
					.findViewById(R.id.headerModuleUpdateInfo);
			View mHeaderViewBottomLine = updateView
					.findViewById(R.id.headerModuleBottomLine);
			headerModuleUpdateInfol.setText(info);
			mHeaderViewBottomLine.setVisibility(View.VISIBLE);
			headerModuleUpdateDate.setText(CuliuUtils
					.getModuleUpdateDate(getActivity()));
			listView.addHeaderView(updateView);
		}
	}
	
	/**
	 * 取出更新信息头
	 */
	private void removeUpdateHeaderView() {
		listView.removeHeaderView(updateView);
		updateView = null;
	}
	

	@Override
	public ListView getListView() {
		return mPullToRefreshListView != null ? mPullToRefreshListView.getRefreshableView() : super.getListView();
	}

	@Override
	public void onRequestSuccess(BuyResponse respone) {
		// Cleared before anything else, so a later request() can start even when this response is
		// null or has no data.
		getPresenter().setmState(State.LOADING_COMPLETED);
		if (respone != null) {
			if (respone.getData() != null) {
				Info info = respone.getData().getInfo();
				// The update header is only added or removed on a first-page response and on Ice
				// Cream Sandwich or later; later pages leave it as it is.
				if (getPresenter().getPage() == 1 && DeviceUtils.hasIceCreamSandwich()) {
					if (info != null && !TextUtils.isEmpty(info.getTodayModuleProductInfo())) {
						addUpdateHeaderView(info.getTodayModuleProductInfo());
					} else if (mAdapter != null) {
						removeUpdateHeaderView();
					}
				}
				// Stores hasNext into the presenter's end flag; request() loads pages beyond 1
				// only while that flag is true.
				getPresenter().setEnd(respone.getData().hasNext());
				List<Product> datalist = respone.getData().getProductList();

				if (datalist != null) {
					// A page-1 response replaces both the mirror list and the adapter contents, so
					// a refresh does not append duplicates.
					if (getPresenter().getPage() == 1) {
						lists.clear();
						mAdapter.clearData();
						getPresenter().showFooterView(false, false);
					}
					lists.addAll(datalist);
					mAdapter.addData(datalist);
					mAdapter.setTemplate(getPresenter().getTemplate());
					if (!respone.getData().hasNext()) {
						// No further page, so the footer is switched to its last-page state.
						getPresenter().showFooterView(false, true);
					}
				}
				getPresenter().setKey(respone.getData().getAdKey());
			}
		}
		mPullToRefreshListView.onRefreshComplete();
		// The page advances after every success, and currentPage records it as the fallback for
		// failures; after page 2 loads, both become 3.
		getPresenter().setPage(getPresenter().incresePage());
		getPresenter().setCurrentPage(getPresenter().getPage());
		DebugLog.i("http", "success:page=" + getPresenter().getPage());
	}

	@Override
	public void onRequestFailed(NetWorkError error) {
		getPresenter().setmState(State.LOADING_COMPLETED);
		DebugLog.i("http", error.toString());
		// Undoes any reset made before the failed call: with currentPage 3, a pull-to-refresh sets
		// page 1, and if it fails page returns to 3, so scrolling continues where it was.
		getPresenter().setPage(getPresenter().getCurrentPage());
		mPullToRefreshListView.onRefreshComplete();
		// The error is shown in the empty view only when nothing is listed; with products already
		// shown, a failure just ends the refresh.
		if (mAdapter.getData().isEmpty()) {
			ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), getPresenter().getEmptyView()), error);
		}
	}

	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		// position indexes the adapter's data directly, so it must be a product index and not a
		// list row.
		Product product = mAdapter.getData().get(position);
		Bundle bundle = new Bundle();
		bundle.putString("query", product.getQuery());
		bundle.putString("template", product.getTemplate());
		bundle.putString("statUrl", product.getStatUrl());
		TemplateUtils.startTemplate(getActivity(), -1, bundle);
		// Click statistics use the presenter's template; only ZDMRANK and ZDMNEWEST are counted.
		umengStatClick(getPresenter().getTemplate());
	}
	
	private void umengStatClick(String category){
		if(category.equals("ZDMRANK")){
			UmengStat.tabProductClick(getActivity(), "zdm_total_buy", "zdm_total_buy_top");
		}else if(category.equals("ZDMNEWEST")){
			UmengStat.tabProductClick(getActivity(), "zdm_total_buy", "zdm_total_buy_new");
		}
	} 

	@Override
	public void onRefleshComplated() {
		mPullToRefreshListView.onRefreshComplete();
	}

	private void setPageScrollListener(PullToRefreshListView listView) {
		String category = getPresenter().getTemplate();
		if(category.equals("ZDMRANK")){
			pageScrollListener.setUmengStatEvent("zdm_top_view");
		}else if(category.equals("ZDMNEWEST")){
			pageScrollListener.setUmengStatEvent("zdm_new_view");
		}
		// Levels 1 and 2 wrap the statistics listener in PauseOnScrollListener with pauseOnScroll
		// false and pauseOnFling true: image loading halts only during flings, while the
		// statistics listener still gets every event. Other levels use it unwrapped.
		int appMemeryLevel =  CuliuImageLoader.getInstance().getAppMemeryLevel();
        if (1 == appMemeryLevel) {
        	PauseOnScrollListener listener =new PauseOnScrollListener(ImageLoader.getInstance(), false, true,pageScrollListener);
    		configureScrollListener(listView, listener);
        } else if (2 == appMemeryLevel) {
            PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false,true, pageScrollListener);
            configureScrollListener(listView, listener);
        } else {
        	configureScrollListener(listView, pageScrollListener);
        }
	}
	
	private void configureScrollListener(PullToRefreshListView listView,
			AbsListView.OnScrollListener listener) {
		// With a delegate, the empty view becomes the list's scroll listener and fans events out
		// to the given listener and its floating view; without one, pageScrollListener is set
		// directly and the given listener is not installed.
		if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
			emptyView.getDelegateScrollListener().addOnScrollListener(listener);
			emptyView.floatingViewListenTo(getListView());
			listView.setOnScrollListener(emptyView.getDelegateScrollListener());
		} else {
			listView.setOnScrollListener(pageScrollListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Statistics pause and resume only when the fragment is actually shown: not hidden and
		// with its user-visible hint set.
		if (isPageVisible()) {
			pageScrollListener.onPauseHandle();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isPageVisible()) {
			pageScrollListener.onResumeHandle();
		}
	}

	private boolean isPageVisible() {
		return pageScrollListener != null && !isHidden() && getUserVisibleHint();
	}
	
	private class ZdmPageScrollListener extends PageScrollListener {

		@Override
		public String getCuliuStatPvInfo(int firstVisibleItem, int visibleItemCount) {
			// Page-view info combines the ad key from the last response with the adapter products
			// in the visible range.
			return CuliuStatPvHelper.genListPvInfo(getPresenter().getKey(), mAdapter.getData(), firstVisibleItem, visibleItemCount);

		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
		// Reacts only to the "swicth_mode" key. The new adapter gets the click listener, the
		// template and every product from lists, so loaded content survives the switch.
		if(key.equals("swicth_mode")){
			if(emptyView != null){
				emptyView.notifySwitchMode();
			}
			// Here only 1 means two columns, while initUI treats any non-zero mode that way.
			if(Configuration.getSwitchMode(getActivity()) == 1){
				mAdapter = new TwoColumnsAdapter(getActivity());
				listView.setDividerHeight(0);
				listView.setAdapter(mAdapter);
				mAdapter.setOnGridClickListener(this);
				mAdapter.setTemplate(getPresenter().getTemplate());
				mAdapter.addData(lists);
				pageScrollListener.setColumnNum(2);
			}else{
				mAdapter = new RecommendAdapter(getActivity());
				listView.setDividerHeight(1);
				listView.setAdapter(mAdapter);
				mAdapter.setOnGridClickListener(this);
				mAdapter.setTemplate(getPresenter().getTemplate());
				mAdapter.addData(lists);
				pageScrollListener.setColumnNum(1);
			}
		}
	}
}
