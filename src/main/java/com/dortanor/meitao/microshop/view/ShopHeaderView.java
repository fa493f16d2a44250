/*
 * Draws a shop header row with the shop name, an order state label, an optional selection checkbox
 * with its separator line, and a divider, padded 10 dp on each side. Taps on the checkbox and on
 * the title area are forwarded to listeners set from outside. The checkbox pair and the divider
 * are each shown or hidden through their own switch.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.PixelUtil;

public class ShopHeaderView extends FrameLayout implements View.OnClickListener {

	private CheckBox shopSelectedView;

	private View shopLine;

	private RelativeLayout shopTitle;

	private TextView shopName;

	private TextView orderState;

	private OnClickListener shopSelectedClick;

	private OnClickListener shopTitleClick;

	private View divider;

	private LinearLayout.LayoutParams param;

	public ShopHeaderView(Context context) {
		super(context);
		initViews(context);
	}

	public ShopHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ShopHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setPadding(PixelUtil.dip2px(10), 0, PixelUtil.dip2px(10), 0);

		View containerView = inflate(context, R.layout.shop_header_view, this);
		shopSelectedView = (CheckBox) containerView
				.findViewById(R.id.shopSelectedView);
		shopLine = containerView.findViewById(R.id.shopLine);
		shopTitle = (RelativeLayout) containerView.findViewById(R.id.shopTitle);
		shopName = (TextView) containerView.findViewById(R.id.shopName);
		orderState = (TextView) containerView.findViewById(R.id.orderState);
		divider = containerView.findViewById(R.id.orderDivider);

		shopSelectedView.setOnClickListener(this);
		shopTitle.setOnClickListener(this);
	}

	/**
	 * Null or empty names leave the previous text shown; setOrderState follows the same rule.
	 */
	public void setShopName(String shopName) {
		if (!TextUtils.isEmpty(shopName))
			this.shopName.setText(shopName);
	}

	public void setOrderState(String orderState) {
		if (!TextUtils.isEmpty(orderState)) {
			this.orderState.setText(orderState);
		}
	}

	/**
	 * Overrides View.setSelected so that the value sets the checkbox; super is not called, so the
	 * frame's own selected state is left unchanged.
	 */
	@Override
	public void setSelected(boolean selected) {
		shopSelectedView.setChecked(selected);
	}

	/**
	 * The checkbox and its separator line always change visibility together, and GONE makes both
	 * give up their space.
	 */
	public void showSelectedView(boolean show) {
		if (show) {
			shopLine.setVisibility(View.VISIBLE);
			shopSelectedView.setVisibility(View.VISIBLE);
		} else {
			shopLine.setVisibility(View.GONE);
			shopSelectedView.setVisibility(View.GONE);
		}
	}

	public void showDivider(boolean show) {
		if (show) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}
	}

	public void setSelectedClick(OnClickListener listener) {
		shopSelectedClick = listener;
	}

	public void setShopTitleClick(OnClickListener listener) {
		shopTitleClick = listener;
	}

	/**
	 * The tapped view itself is forwarded, so a listener can read the checkbox from it; when no
	 * listener is set, the tap does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopSelectedView:
			if (shopSelectedClick != null)
				shopSelectedClick.onClick(v);
			break;

		case R.id.shopTitle:
			if (shopTitleClick != null)
				shopTitleClick.onClick(v);
			break;
		}
	}

	/**
	 * The params are created on the first call with MATCH_PARENT width and height and then reused,
	 * so each call only replaces the four pixel margins.
	 */
	public void setMargin(int left, int top, int right, int bottom) {
		if (param == null) {
			param = new LinearLayout.LayoutParams(-1, -1);
		}
		param.setMargins(left, top, right, bottom);
		shopTitle.setLayoutParams(param);
	}
}
