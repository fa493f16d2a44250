/*
 * Hosts the coupon list. It serves as the presenter's CouponListUI and forwards pull-to-refresh
 * and near-end scroll events to the presenter. Views are looked up in onViewCreated, and the first
 * request is sent in onActivityCreated, which runs later, so the presenter's callbacks find the
 * views in place.
 */
package com.dortanor.meitao.microshop.coupon.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.meitao.R;

public class CouponListFragment extends
		BaseCoreMVPFragment<CouPonListPresenter, CouponListUI> implements
		CouponListUI, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnBackWardPositionVisibleListener {

	private PullToRefreshListView prlv_couponlist;
	private TextView iv_noCoupon;
	private ListView listView;

	@Override
	protected CouPonListPresenter createPresenter() {
		return new CouPonListPresenter();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_coupon_all_list, container,
				false);
	}

	@Override
	protected CouponListUI getUi() {
		// The fragment is its own UI, so the presenter's callbacks land on this instance.
		return this;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first page load. Later loads come only from refresh and near-end events.
		getPresenter().requestCouponAllList();
	}

	private void init() {

		prlv_couponlist = (PullToRefreshListView) mViewFinder
				.find(R.id.prlv_couponlist);
		iv_noCoupon = (TextView) mViewFinder.find(R.id.iv_noCoupon);

		// Pulling works only from the top; further pages come from the backward-position listener
		// rather than from pulling at the end.
		prlv_couponlist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 先去找到了真正listView,然后进行一些必要操作
		listView = prlv_couponlist.getRefreshableView();

		prlv_couponlist.setOnRefreshListener(this);

		prlv_couponlist.setBackWardPosition(4);
		// The presenter ignores this event while a request is running or when there is no next
		// page.
		prlv_couponlist.setOnBackWardPositionVisibleListener(this);

	}

	/**
	 * 方法功能描述：展示没有代金券数据
	 **/
	@Override
	public void showNOCoupon() {
		show(iv_noCoupon);
	}

	/**
	 * 方法功能描述：隐藏没有代金券数据
	 **/
	@Override
	public void hideNoCouponView() {
		hide(iv_noCoupon);

	}

	@Override
	public void setAdapter(CouponListAdapter adapter) {
		// The presenter calls this once, when the first non-empty result arrives.
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefreshComplete() {
		// The presenter calls this after both success and failure, so the pull indicator never
		// stays spinning.
		prlv_couponlist.onRefreshComplete();

	}

	@Override
	public void onBackWardPositionVisible() {
		// 加载更多
		getPresenter().onBackWardPositionVisible();

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		getPresenter().onRefresh();
	}

}
