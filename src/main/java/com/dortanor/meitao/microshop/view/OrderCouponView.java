/*
 * Single-line bar that shows an order's coupon discount, inflated into this FrameLayout with 10dp
 * horizontal padding. setCouponFeeText writes the amount after a 减 ¥ prefix.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.PixelUtil;

/**
 * 订单优惠券展示视图
 */
public class OrderCouponView extends FrameLayout {
	
	private TextView couponFee = null;

	public OrderCouponView(Context context) {
		super(context);
		initViews(context);
	}

	public OrderCouponView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public OrderCouponView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		setPadding(PixelUtil.dip2px(10), 0, PixelUtil.dip2px(10), 0);
		
		View containerView = View.inflate(context, R.layout.order_coupon_bar, this);
		
		couponFee = (TextView) containerView.findViewById(R.id.couponFee);
	}
	
	/**
	 * The text is used as given, with no parsing or number formatting: "3.5" shows as 减 ¥3.5, and
	 * null or "" shows 减 ¥0.
	 */
	public void setCouponFeeText(String feeText) {
		if (TextUtils.isEmpty(feeText))
			couponFee.setText("减 ¥0");
		else couponFee.setText("减 ¥" + feeText);
	}

}
