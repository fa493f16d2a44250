/*
 * Shows one line saying how many more products remain, either built from a count or taken as ready
 * text, inside a frame padded 10 dp on each side.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.PixelUtil;

public class ProductMoreView extends FrameLayout {

	private TextView moreText;

	public ProductMoreView(Context context) {
		super(context);
		initViews(context);
	}

	public ProductMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ProductMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setPadding(PixelUtil.dip2px(10), 0, PixelUtil.dip2px(10), 0);
		
		View containerView = inflate(context, R.layout.product_more_view, this);
		moreText = (TextView) containerView.findViewById(R.id.productMoreText);
	}

	/**
	 * Empty or null text leaves the current label unchanged.
	 */
	public void setProductMoreText(String text) {
		if(!TextUtils.isEmpty(text)){
			moreText.setText(text);
		}
	}

	/**
	 * Empty input changes nothing; any other string goes through str2Int, so "5" shows "显示剩余5件商品"
	 * and "abc" shows a count of 0.
	 */
	public void setProductMore(String string) {
		if (!TextUtils.isEmpty(string)) {
			setProductMore(str2Int(string));
		}
	}

	public void setProductMore(int count) {
		moreText.setText("显示剩余" + count + "件商品");
	}

	/**
	 * Returns 0 when parsing fails, after logging the exception message.
	 */
	private int str2Int(String str) {
		int number = 0;
		try {
			number = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			DebugLog.i(e.getMessage());
		} catch (NullPointerException e) {
			DebugLog.i(e.getMessage());
		}
		return number;
	}

}
