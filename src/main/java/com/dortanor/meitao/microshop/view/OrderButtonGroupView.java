/*
 * Hosts three order action buttons (left, center, right) and a divider, inflated from one layout
 * under 10dp horizontal padding. The view registers itself as the click handler of all three
 * buttons. onClick forwards each click, by view id, to the listener stored for that position, so
 * callers set listeners through the setters rather than on the buttons. Style setters change a
 * button's text, colors, background, margins and padding, and the show methods switch each button
 * or the divider between VISIBLE and GONE.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.PixelUtil;

/**
 * 订单界面按钮组视图
 */
public class OrderButtonGroupView extends FrameLayout implements View.OnClickListener {

	/**
	 * Each button is paired with the listener that onClick forwards its clicks to. A null listener
	 * means clicks on that button are ignored.
	 */
	private TextView rightButton = null;					// 右侧按钮
	private OnClickListener rightListener = null;
	private TextView centerButton = null;					// 中间按钮
	private OnClickListener centerListener = null;
	private TextView leftButton = null;						// 左侧按钮
	private OnClickListener leftListener = null;	
	private View divider = null;


	public OrderButtonGroupView(Context context) {
		super(context);
		initViews(context);
	}

	public OrderButtonGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public OrderButtonGroupView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		setPadding(PixelUtil.dip2px(10), 0, PixelUtil.dip2px(10), 0);
		
		// Inflating with this as root places the layout's views directly under this FrameLayout.
		// The fields below are used without null checks, so all four ids must exist in that
		// layout.
		View containerView = View.inflate(context, R.layout.order_button_group_view, this);
		
		rightButton = (TextView) containerView.findViewById(R.id.rightButton);
		centerButton = (TextView) containerView.findViewById(R.id.centerButton);
		leftButton = (TextView) containerView.findViewById(R.id.leftButton);
		
		divider = containerView.findViewById(R.id.orderDivider);
		
		// Clicks always reach this group first. The stored listeners are read only at click time,
		// so a listener set or replaced later takes effect on the next click.
		rightButton.setOnClickListener(this);
		centerButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}
	
	// 设置右侧按钮的监听
	public void setRightButtonListener(OnClickListener listener) {
		this.rightListener = listener;
	}
	
	// 设置中间按钮监听 
	public void setCenterButtonListener(OnClickListener listener) {
		this.centerListener = listener;
	}
	
	// 设置左侧按钮监听
	public void setLeftButtonListener(OnClickListener listener) {
		this.leftListener = listener;
	}
	
	// 设置右边按钮的style
	public void setRightButtonStyle(int textId, int textColor, int background) {
		// Resolves the string resource through the view's Context and delegates, so both overloads
		// apply the same margins and padding.
		setRightButtonStyle(getContext().getResources().getString(textId), textColor, background);
	}
	
	public void setRightButtonStyle(String text, int textColor, int background) {
		// 设置按钮text
		rightButton.setText(text);
		// 设置按钮background
		rightButton.setBackgroundResource(background);
		// 设置按钮textColor
		rightButton.setTextColor(textColor);
		
		// The cast requires the button's parent in the inflated layout to be a RelativeLayout. The
		// right button gets 5dp margins, while center and left get 10dp. Padding is set after
		// setBackgroundResource because a background drawable with its own padding replaces the
		// view's padding; set last, the 10dp by 5dp padding holds.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
		param.setMargins(PixelUtil.dip2px(5), PixelUtil.dip2px(5), PixelUtil.dip2px(5), PixelUtil.dip2px(5));
		rightButton.setLayoutParams(param);
		
		// 设置内部Padding
		rightButton.setPadding(
				PixelUtil.dip2px(10), 
				PixelUtil.dip2px(5), 
				PixelUtil.dip2px(10), 
				PixelUtil.dip2px(5));
		
	}
	
	// 设置中间按钮的style
	public void setCenterButtonStyle(int textId, int textColor, int background) {
		setCenterButtonStyle(getContext().getResources().getString(textId), textColor, background);
	}
	
	public void setCenterButtonStyle(String text, int textColor, int background) {
		// 设置按钮text
		centerButton.setText(text);
		// 设置按钮background
		centerButton.setBackgroundResource(background);
		// 设置按钮textColor
		centerButton.setTextColor(textColor);
		
		// Center and left buttons share 10dp margins and 15dp by 5dp padding, again applied after
		// the background so the drawable's padding does not override it.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) centerButton.getLayoutParams();
		param.setMargins(PixelUtil.dip2px(10), PixelUtil.dip2px(10), PixelUtil.dip2px(10), PixelUtil.dip2px(10));
		centerButton.setLayoutParams(param);
		
		// 设置内部Padding
		centerButton.setPadding(
				PixelUtil.dip2px(15), 
				PixelUtil.dip2px(5), 
				PixelUtil.dip2px(15), 
				PixelUtil.dip2px(5)
				);
		
	}
	
	// 设置左侧按钮style
	public void setLeftButtonStyle(int textId, int textColor, int background) {
		setLeftButtonStyle(getContext().getResources().getString(textId), textColor, background);
	}
	
	public void setLeftButtonStyle(String text, int textColor, int background) {
		// 设置按钮text
		leftButton.setText(text);
		// 设置按钮background
		leftButton.setBackgroundResource(background);
		// 设置按钮textColor
		leftButton.setTextColor(textColor);
		
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
		param.setMargins(PixelUtil.dip2px(10), PixelUtil.dip2px(10), PixelUtil.dip2px(10), PixelUtil.dip2px(10));
		leftButton.setLayoutParams(param);
		
		// 设置内部Padding
		leftButton.setPadding(
				PixelUtil.dip2px(15), 
				PixelUtil.dip2px(5), 
				PixelUtil.dip2px(15), 
				PixelUtil.dip2px(5));
		
	}
	
	// 设置是否显示右侧按钮
	public void showRightButton(boolean isShow) {
		// GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
		if (isShow) {
			rightButton.setVisibility(VISIBLE);
		}
		else {
			rightButton.setVisibility(GONE);
		}
	}
	
	// 设置是否显示中间按钮
	public void showCenterButton(boolean isShow) {
		if (isShow) {
			centerButton.setVisibility(VISIBLE);
		}
		else {
			centerButton.setVisibility(GONE);
		}
	}
	
	// 设置是否显示左侧按钮
	public void showLeftButton(boolean isShow) {
		if (isShow) {
			leftButton.setVisibility(VISIBLE);
		}
		else {
			leftButton.setVisibility(GONE);
		}
	}
	
	// 设置是否显示分割线
	public void showDivider(boolean isShow) {
		if (isShow) {
			divider.setVisibility(VISIBLE);
		} else {
			divider.setVisibility(GONE);
		}
	}
	
	/**
	 * Returns the inflated button itself, so a caller's changes show directly on screen. Its click
	 * listener is this group, and replacing it bypasses the per-position listeners.
	 */
	public TextView getRightButtonView() {
		return rightButton;
	}
	
	public TextView getCenterButtonView() {
		return centerButton;
	}
	
	public TextView getLeftButtonView() {
		return leftButton;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by resource id. Any other id falls to default and is ignored.
		switch (v.getId()) {
		case R.id.rightButton:
			if (rightListener != null) rightListener.onClick(v);
			break;
		case R.id.centerButton:
			if (centerListener != null) centerListener.onClick(v);
			break;
		case R.id.leftButton:
			if (leftListener != null) leftListener.onClick(v);
			break;
		default:
			break;
		}
	}
	

}
