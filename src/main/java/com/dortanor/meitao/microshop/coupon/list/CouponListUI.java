/*
 * Callbacks the coupon presenter uses to drive the empty view, adapter and refresh state.
 */
package com.dortanor.meitao.microshop.coupon.list;

import com.dortanor.core.ui.BaseUI;

public interface CouponListUI extends BaseUI {

	void showNOCoupon();

	void hideNoCouponView();

	void setAdapter(CouponListAdapter adapter);

	void onRefreshComplete();

}
