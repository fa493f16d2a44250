/*
 * Loads the coupon list page by page from the microshop host and keeps every loaded coupon in one
 * shared list that a single adapter displays. requestCouponAllList sends a request for the current
 * page. onSuccess moves to the next page, clears the list if a refresh is pending, appends the new
 * coupons, and then either creates and attaches the adapter or notifies it. onRefresh starts over
 * at page 1. onBackWardPositionVisible asks for the next page only while the server reports more
 * data and no request is running.
 */
package com.dortanor.meitao.microshop.coupon.list;

import com.dortanor.core.exception.NetWorkError;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.Coupon;
import com.dortanor.meitao.app.model.CouponResponse;
import com.dortanor.meitao.app.presenter.BasicNetworkPresenter;
import com.dortanor.meitao.microshop.params.Param;

import java.util.ArrayList;

public class CouPonListPresenter extends
		BasicNetworkPresenter<CouponListUI, CouponResponse> {

	/**
	 * Set before each request and cleared in both callbacks; only the load-more path checks it.
	 */
	private boolean isLoading = false;// 标记是否正在加载
	/**
	 * Copied from each successful response; it starts true so the first scroll-triggered load is
	 * allowed.
	 */
	private boolean hasNext = true;
	/**
	 * Clearing mCoupons waits until the refreshed data arrives, so the old list stays on screen
	 * during the pull and survives a failed refresh.
	 */
	private boolean isRefresh = false;// 标记是否为刷新操作
	private int page = 1;// 下一次请求的页码
	/**
	 * Handed to the adapter by reference, so changes made here appear once the adapter is
	 * notified.
	 */
	private ArrayList<Coupon> mCoupons = new ArrayList<Coupon>();
	private CouponListAdapter mCouponAdapter;

	public CouPonListPresenter() {
		super(true);
	}

	/**
	 * 
	 * @方法功能描述：请求全部的代金券
	 **/
	public void requestCouponAllList() {
		// The progress dialog is shown only while the list is empty (the first load); later loads
		// rely on the pull indicator.
		if (mCoupons.size() == 0) {
			showProgressDialog();
		}
		isLoading = true;
		// The page is appended as a query parameter; after two successful loads page is 3, so the
		// request ends with "&page=3".
		execute(
				URL.URL_MICROSHOP_HOST,
				Param.couponRequestParams(
						"coupon_list", "0", null) + "&page=" + page,
				CouponResponse.class);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	public void onSuccess(CouponResponse result) {
		if (getUi() == null) {
			return;
		}
		getUi().hideNoCouponView();
		dismissProgressDialog();
		isLoading = false;
		getUi().onRefreshComplete();

		if (result != null && result.getData() != null)

		{
			CouponResponse.Data data = result.getData();
			hasNext = data.hasNext();
			// The page advances only on a success that carries data; a failure leaves it
			// unchanged, so the next attempt asks for the same page.
			page++;

			if (isRefresh) {
				mCoupons.clear();
				isRefresh = false;
			}
			if (data.getCoupon_list() != null) {
				mCoupons.addAll(data.getCoupon_list());
			}
			// On an empty result the adapter is still notified, so rows left from before a refresh
			// disappear before the no-coupon view is shown.
			if (mCoupons.size() == 0) {
				if (mCouponAdapter != null) {
					mCouponAdapter.notifyDataSetChanged();
				}
				getUi().showNOCoupon();
			} else {
				// The adapter is created on the first non-empty list and attached once; later
				// updates only notify it.
				if (mCouponAdapter == null) {
					mCouponAdapter = new CouponListAdapter(getActivity(),
							mCoupons);
					getUi().setAdapter(mCouponAdapter);
				} else {
					mCouponAdapter.notifyDataSetChanged();
				}

			}

		}
	}

	@Override
	public void onFailure(NetWorkError error) {

		if (getUi() == null) {
			return;
		}
		getUi().hideNoCouponView();
		dismissProgressDialog();
		isLoading = false;
		getUi().onRefreshComplete();
		// 网络访问失败的时候,mCoupons.size()==0,展示无代金券布局
		if (mCoupons.size() == 0) {
			getUi().showNOCoupon();
		}
	}

	public void onBackWardPositionVisible() {
		// Guards against overlapping requests when the near-end event fires repeatedly during
		// scrolling.
		if (hasNext && !(isLoading)) {
			requestCouponAllList();
		}
	}

	public void onRefresh() {
		// Both flags are set before the request, because requestCouponAllList reads page.
		isRefresh = true;
		page = 1;
		requestCouponAllList();
	}

}
