/*
 * Inflates the order summary row and fills its count, shipping fee and total price fields. Each
 * String overload parses through str2Int or str2Double, which fall back to 0 on bad input, then
 * calls the numeric version. Money values go through setMoneyView, so shipping fee and total share
 * one ¥ format.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;

/**
 * 订单信息综合展示视图
 * 
 * <p>
 * 说明 <br/>
 * 该视图用于显示订单的商品数量，商品总价，商品邮费等。
 */
public class OrderInfoCountView extends FrameLayout {

	private TextView productCount = null;
	private TextView productShipFee = null;
	private TextView shipFeeLabel = null;
	private TextView orderTotalPrice = null;
	private TextView totalPriceLabel = null;
	private View divider = null;

	public OrderInfoCountView(Context context) {
		super(context);
		initViews(context);
	}

	public OrderInfoCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public OrderInfoCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {

		setPadding(PixelUtil.dip2px(10), 0, PixelUtil.dip2px(10), 0);
		View containerView = View.inflate(context, R.layout.order_info_count_view, this);
		ViewFinder finder = new ViewFinder(containerView);
		
		productCount = finder.find(R.id.productCount);
		shipFeeLabel = finder.find(R.id.shipFeeLabel);
		productShipFee = finder.find(R.id.productShipFee);
		totalPriceLabel = finder.find(R.id.totalPriceLabel);
		orderTotalPrice = finder.find(R.id.orderTotalPrice);
		divider = finder.find(R.id.orderDivier);
		
	}

	/**
	 * Writes to the same TextView as setProductSelectedCount, so whichever runs last decides the
	 * wording: 5 shows as 共5件商品 here and 已选5件商品 there.
	 */
	public void setProductCount(int count) {
		productCount.setText("共" + count + "件商品");
	}

	public void setProductCount(String count) {
		setProductCount(str2Int(count));
	}
	
	public void setProductSelectedCount(int count) {
		productCount.setText("已选" + count + "件商品");
	}
	
	public void setProductSelectedCount(String count) {
		setProductSelectedCount(str2Int(count));
	}

	public void setShipFee(double shipFee) {
		setMoneyView(productShipFee, shipFee);
	}

	public void setShipFee(String shipFee) {
		setMoneyView(productShipFee, str2Double(shipFee));
	}

	public void setTotalPrice(double totalPrice) {
		setMoneyView(orderTotalPrice, totalPrice);
	}

	public void setTotalPrice(String totalPrice) {
		setMoneyView(orderTotalPrice, str2Double(totalPrice));
	}

	/**
	 * Only empties the label and value texts. Both views keep their visibility and layout space,
	 * and a later setShipFee refills the value but not the label.
	 */
	public void hideShipInfo() {
		shipFeeLabel.setText("");
		productShipFee.setText("");
	}

	public void showDivider(boolean isShow) {
		if (isShow)
			divider.setVisibility(VISIBLE);
		else
			divider.setVisibility(GONE);
	}
	
	// 设置总价的标签解释
	public void setTotalPriceLabel(String str) {
		// Null or empty input keeps the label's current text instead of blanking it.
		if (!TextUtils.isEmpty(str)) {
			totalPriceLabel.setText(str);
		}
	}

	/**
	 * Prefixes ¥ to the result of CuliuUtils.formatDoubleToString, so the decimal format is
	 * whatever that helper produces.
	 */
	private void setMoneyView(TextView v, double money) {
		v.setText("¥" + CuliuUtils.formatDoubleToString(money));
	}

	/**
	 * Returns 0 for null or non-integer input such as "abc" or "2.5", logging the exception
	 * message instead of throwing. For example, setProductCount("abc") shows 共0件商品.
	 */
	private int str2Int(String str) {
		int result = 0;
		try {
			result = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			DebugLog.i(e.getMessage());
		} catch (NullPointerException e) {
			DebugLog.i(e.getMessage());
		}

		return result;
	}

	/**
	 * Same fallback as str2Int: null, empty or non-numeric text gives 0.0, which setMoneyView then
	 * shows as a zero amount.
	 */
	private double str2Double(String str) {
		double result = 0.00d;
		try {
			result = Double.parseDouble(str);
		} catch (NumberFormatException e) {
			DebugLog.i(e.getMessage());
		} catch (NullPointerException e) {
			DebugLog.i(e.getMessage());
		}

		return result;
	}
}
