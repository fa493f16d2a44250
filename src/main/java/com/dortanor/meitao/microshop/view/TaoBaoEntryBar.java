/*
 * Entry bar with a title, a tips text and a divider image, each set from resource ids after the
 * layout is inflated into this frame.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanor.meitao.R;

public class TaoBaoEntryBar extends FrameLayout {
	private TextView taobaoEntryTitle;
	private TextView taobaoEntryTips;
	private ImageView deviderTips;
	
	public TaoBaoEntryBar(Context context) {
		super(context);
		initViews();
	}

	public TaoBaoEntryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TaoBaoEntryBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Inflating with this as the root attaches the children directly, so findViewById on this
	 * frame finds them.
	 */
	private void initViews() {
		inflate(getContext(), R.layout.taobao_entry_bar, this);
		taobaoEntryTitle = (TextView) findViewById(R.id.taobaoEntryTitle);
		taobaoEntryTips = (TextView) findViewById(R.id.taobaoEntryTips);
		deviderTips = (ImageView)findViewById(R.id.iv_chuchu_street_devider_tips);
	}

	/**
	 * Ids of 0 or below are ignored and the layout's content stays; the tips and divider setters
	 * use the same guard.
	 */
	public void setEntryTitle(int resId) {
		if(resId > 0){
			taobaoEntryTitle.setText(getContext().getResources().getString(resId));
		}
	}

	public void setEntryTips(int resId) {
		if(resId > 0){
			taobaoEntryTips.setText(getContext().getResources().getString(resId));
		}
	}
	
	public void setDeviderTipsType(int resId){
		if(resId > 0){
			deviderTips.setImageResource(resId);
		}
	}
	
	/**
	 * GONE, so a hidden divider takes up no space.
	 */
	public void setDeviderTipsVisibility(boolean isVisible){
		if(isVisible){
			deviderTips.setVisibility(View.VISIBLE);
		}else{
			deviderTips.setVisibility(View.GONE);
		}
	}
}
