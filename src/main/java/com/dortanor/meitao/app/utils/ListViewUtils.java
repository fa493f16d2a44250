/*
 * Inflates list footer views without attaching them; the parent is passed so their layout params
 * resolve.
 */
package com.dortanor.meitao.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortanor.meitao.R;

public class ListViewUtils {

	/**
	 * 显示底部"加载更多" FootView
	 */
	@Deprecated
	public static View getLoadingView(Context context, ViewGroup parent) {
		View loadingView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.footer_loading, parent, false);
		return loadingView;
	}

	/**
	 * 显示底部"已没有更多" FootView
	 */
	public static View getLastPageView(Context context, ViewGroup parent, String showString) {
		View lastPageView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.footer_last_page, parent, false);
		// The footer layout must contain this TextView id, or setText throws on null.
		TextView textView = (TextView)lastPageView.findViewById(R.id.footerLastPageTipText);
		textView.setText(showString);
		return lastPageView;
	}
}
