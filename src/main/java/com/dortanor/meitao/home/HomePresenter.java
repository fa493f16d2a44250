/*
 * Loads the home screen's data and turns it into the banner header, the event header and the tab
 * pager of an IHomeView. A load starts from requestHomeInitData, called when the view first
 * becomes visible or when the refresh button is clicked. onPreExecute shows progress and locks
 * pull-to-refresh, and onSuccess stores the response and passes its data to handleHeader.
 * HomeRefreshEvent posts on the EventBus also reach handleHeader, but only between onCreateView
 * and onDestoryView. init must run first, because every view call is skipped while mView is null.
 */
package com.dortanor.meitao.home;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.Home99Response;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.banner.BannerFragment;
import com.dortanor.meitao.event.EventFragment;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePresenter extends BasicTemplatePresenter<IHomeView, Home99Response> {

	// 最终需要展示的View
	private IHomeView mView;

	// 后台返回来的数据
	private Home99Response mResponse = null;

	// 返回来的数据
	private ArrayList<Banner> mBannerList = null;
	/**
	 * Holds the list instances last put on screen; handleHeader compares them by reference, so a
	 * new list with the same content still replaces the fragment.
	 */
	private ArrayList<Banner> mEventList = null;
	/**
	 * Stays null until the first header data arrives, and after that the pager is never rebuilt;
	 * if the data has no tab list it stays null and the next call builds it again.
	 */
	private ArrayList<Banner> mTabList;

	// PAGER
	private HomePagerAdapter mAdapter;

	// 是否初始化完数据
	private boolean mIsInitDataLoaded = false;

	public HomePresenter() {

		super(true);

	}

	@Override
	public String getDefaultQuery() {

		// Sends the query {"module":"99"} as a JSON string; requestHomeInitData wraps it into the
		// request parameters.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("module", "99");
		return JSON.toJSONString(data);
	}

	@Override
	public String getDefaultTemplate() {
		return "JKJ";
	}

	public void init(IHomeView view) {

		// Until this runs, refresh completion, refresh mode and header building all skip their
		// view calls.
		mView = view;
	}

	public void onDestoryView() {

		// Must pair with onCreateView, or the bus keeps a reference to this presenter and keeps
		// calling it.
		EventBus.getDefault().unregister(this);
	}

	public void onCreateView() {

		// From here on, onEventMainThread receives HomeRefreshEvent posts on the main thread.
		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(HomeRefreshEvent event) {

		// A null event or a null type is ignored, and types with no case below fall through the
		// switch unhandled.
		if (event != null && event.getEventType() != null) {

			switch (event.getEventType()) {

			// 刷新完成
			case EVENT_REFRESH_COMPLETED:
				if (mView != null) {
					mView.onRefreshComplete();
				}
				break;
			// header 数据
			case EVENT_REQUEST_HEADER_DATA_COMPLETED:

				// presenter
				handleHeader(event.getData());

				break;
			}
		}
	}

	private void handleHeader(Home99Response.Data data) {

		// A detached fragment has no child fragment manager left to use, so the whole header and
		// tab setup is skipped.
		if (data == null || mView == null || mView.isFragmentDetached()) {

			return;
		}

		// A single transaction collects both replacements and is committed once below.
		FragmentTransaction beginTransaction = mView.getChildFragmentManager().beginTransaction();

		// 设置banner
		if (data.getBannerList() != null && data.getBannerList().size() > 0 && mBannerList != data.getBannerList()) {

			// Replaced only for a non-empty list that is a different instance from mBannerList, so
			// repeated delivery of the same data does not rebuild it.
			BannerFragment header1 = new BannerFragment();
			header1.setBannerList(data.getBannerList(), this);
			beginTransaction.replace(R.id.bannerHeaderHome, header1);

			mBannerList = data.getBannerList();
		}

		// 活动
		if (data.getEventList() != null && data.getEventList().size() > 0 && mEventList != data.getEventList()) {

			EventFragment header2 = new EventFragment();
			header2.setEventList(data.getEventList());
			header2.setPresenter(this);
			beginTransaction.replace(R.id.eventHeaderHome, header2);
			mEventList = data.getEventList();

		}

		// Commits even after the host has saved its state; it commits an empty transaction if
		// neither header changed.
		beginTransaction.commitAllowingStateLoss();

		// tab数据
		if (mTabList == null) {
			mTabList = data.getTabList();
			// mResponse is whatever onSuccess stored last; on the EventBus path it can still be
			// null here.
			mAdapter = new HomePagerAdapter(mView.getChildFragmentManager(), mResponse, mTabList);
			mView.setViewPagerAdapter(mAdapter);

			// tab
			if (mTabList != null) {

				int size = mTabList.size();

				int current = -1;

				// The loop does not break, so the last active tab wins: for tabs [active,
				// inactive, active], setCurrentItem is called with 0 and then 2.
				for (int i = 0; i < size; i++) {

					Banner banner = mTabList.get(i);

					if (banner != null && banner.isActive()) {

						// 活动频道
						current = i;
						mView.setCurrentItem(current);
					}
				}

				if (current == -1) {

					// With no active tab, the pager opens on the first tab.
					mView.setCurrentItem(0);
				}

				// The mask is posted one second later through the application handler, and only
				// when a tab list exists.
				APP.getInstance().getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {

						mView.showMask();
					}
				}, 1000);
			}

		}
	}

	public void requestHomeInitData() {

		execute(URL.API, Params.getRequestParams(getDefaultQuery()), Home99Response.class);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Any earlier onSuccess, even one with an empty response, sets the flag, so only the
			// refresh button loads again after that.
			if (!mIsInitDataLoaded && mResponse == null) {
				requestHomeInitData();
			}
		}
	}

	@Override
	public void onRefreshButtonClick(View v) {
		requestHomeInitData();
	}

	@Override
	protected void onPreExecute() {

		if (mEmptyView != null) {

			mEmptyView.showContent();
		}

		// 显示进度
		showProgressDialog();

		// 禁止下拉刷新
		if (mView != null) {

			// Pull-to-refresh stays off while the request runs; only a successful response with
			// data turns it back on.
			mView.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
		}

	}

	@Override
	public void onSuccess(Home99Response response) {

		// Set before the response is checked, so an empty result also counts as loaded.
		mIsInitDataLoaded = true;

		// 关闭进度
		dismissProgressDialog();

		// 成功返回了数据
		if (response != null && response.getData() != null && response.isRequestSuccess()) {

			if (mEmptyView != null) {
				mEmptyView.showContent();
			}

			// 启动下拉刷新
			if (mView != null) {

				mView.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}

			// Stored before handleHeader so the pager adapter gets this response.
			mResponse = response;

			//首页tips
			if (getUi() != null && response.getData().getInfo() != null) {
				getUi().showTodayUpateTips(response.getData().getInfo().getTodayProductInfo());
			}

			handleHeader(response.getData());

		} else {

			if (mEmptyView != null) {

				// Invalid or empty data shows the empty view and records a statistics event.
				mEmptyView.showEmptyView();
			}

			UmengStat.onEvent(CuliuApplication.getContext(), "kong");

		}

	}

	@Override
	public void onFailure(NetWorkError error) {

		dismissProgressDialog();

		// The error is shown through the empty view by the handler.
		ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), error);
	}

}
