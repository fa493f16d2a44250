/*
 * Builds a shared title bar by inflating a layout into this frame, with setters that show, hide or
 * restyle its left icon, right text, title, refresh button, search box and cart icon. Clicks on
 * the four clickable parts all arrive at onClick, which forwards each to its matching listener if
 * one is set. Colours follow the sex stored in CuliuConfiguration. Two cart-count badges read the
 * count saved under the goodscartNum preference key and refresh whenever that key changes, each
 * keeping its own hide flag.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.microshop.util.StringUtil;

/**
 * 公用topbar控件
 */
public class TopBarVeiw extends FrameLayout implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
	private ImageView topbar_left;// 左边
	private TextView topbar_right;// 右边
	private ImageView topbar_cart;// 购物车
	/**
	 * The visibility of this badge follows isHideCartNumView. It is refreshed when the right view
	 * is shown or when the cart count preference changes.
	 */
	private TextView tv_cart_num;// 数量
	/**
	 * The second badge, governed by isHideDetailCartNumView and set through isHideTopBarCartView.
	 */
	private TextView tv_deail_cart_num; // 详情中的购物车数量
	private TextView topbar_title;// 标题
	private ImageView topbar_refresh;// 刷新
	private LinearLayout topbar_title_refresh;
	private RelativeLayout rl_topbar_base;// 底部布局
	private EditText topbar_searchInput;// 搜索框
	
	/**
	 * Both flags start true, so this class makes neither badge visible until a caller clears its
	 * flag.
	 */
	private boolean isHideCartNumView = true; // 是否隐藏购物车的数量
	private boolean isHideDetailCartNumView = true; // 是否隐藏详情中得购物车的数量

	/**
	 * 左边的点击监听器
	 */
	private LeftOnClickListener leftOnClickListener;
	/**
	 * 右边的点击监听器
	 */
	private RightOnClickListener rightOnClickListener;

	/**
	 * 刷新点击监听器
	 */
	private RefreshOnClickListener refreshOnClickListener;

	private CartOnClickListener cartOnClickListener;

	public TopBarVeiw(Context context) {
		this(context, null);
	}

	public TopBarVeiw(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBarVeiw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this frame makes the layout's views children of it, which the findViewById
		// calls below rely on.
		inflater.inflate(R.layout.view_topbar_basemvp, this, true);
		rl_topbar_base = (RelativeLayout) this.findViewById(R.id.rl_topbar_base);// 底部布局
		topbar_left = (ImageView) this.findViewById(R.id.topbar_left);// 左边箭头控件
		topbar_right = (TextView) this.findViewById(R.id.topbar_right);// 右边文本控件
		// 标题与刷新控制控件
		topbar_title = (TextView) this.findViewById(R.id.topbar_title);
		topbar_refresh = (ImageView) this.findViewById(R.id.topbar_refresh);
		topbar_title_refresh = (LinearLayout) this
				.findViewById(R.id.topbar_title_refresh);
		topbar_searchInput = (EditText) this.findViewById(R.id.topbar_searchInput);// 搜索框
		// 购物车
		topbar_cart = (ImageView) this.findViewById(R.id.topbar_cart);
		tv_cart_num = (TextView) this.findViewById(R.id.tv_cart_num);
		tv_deail_cart_num = (TextView) this.findViewById(R.id.tv_deail_cart_num);
		
		// Registering here sends every later cart count write to onSharedPreferenceChanged. This
		// step and the theme call follow the lookups because they touch the badges and the base
		// layout.
		SharedPreferences sharedPreferences = SettingUtils.getSharedPreferencesObject(CuliuApplication.getContext());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        
		// 设置topbar样式
		refreshTheme();
		// All four clickable parts share this view as their listener, and onClick tells them apart
		// by id.
		topbar_left.setOnClickListener(this);
		topbar_right.setOnClickListener(this);
		topbar_refresh.setOnClickListener(this);
		topbar_cart.setOnClickListener(this);
	}

	/**
	 * toptabr 更新主题
	 */
	public void refreshTheme() {
		// A boy setting picks the boy colours and badge; any other value gets the girl style.
		if (Sex.SEX_BOY == CuliuConfiguration.getInstance().getSex(getContext())) {
			rl_topbar_base.setBackgroundColor(getResources().getColor(
					R.color.topbar_bgcolor_boy));// 底部布局
			tv_cart_num.setBackgroundResource(R.drawable.cart_num_boy);
			tv_cart_num.setTextColor(getResources().getColor(R.color.native_font_color_deep_gray));
		} else {
			rl_topbar_base.setBackgroundColor(getResources().getColor(
					R.color.topbar_bgcolor_girl));// 底部布局
			tv_cart_num.setBackgroundResource(R.drawable.cart_num_girl);
			tv_cart_num.setTextColor(getResources().getColor(R.color.heightlight_color_pink));
		}
	}

	public void setTopBarViewBackground(int id) {
		// If resolving the id as a colour throws, the id is applied directly as a background
		// resource.
		try {
			rl_topbar_base.setBackgroundResource(getResources().getColor(id));
		} catch (Exception e) {
			rl_topbar_base.setBackgroundResource(id);
			DebugLog.i(e.getMessage());
		}
	}

	/**
	 * 是否隐藏topbar 的标题刷新部分
	 * 
	 * @param isHide
	 */
	public void isHideTopBarTitleAndRefresh(boolean isHide) {
		if (isHide) {
			topbar_title_refresh.setVisibility(View.GONE);
		} else {
			topbar_title_refresh.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 是否隐藏topbar 购物车部分
	 * @param isHide
	 */
	public void isHideTopBarCartView(boolean isHide) {
		// Records the flag so that later cart count changes keep the detail badge hidden, then
		// refreshes that badge at once. The icon itself is toggled afterwards.
		isHideDetailCartNumView = isHide;
		showShopCartNumView(tv_deail_cart_num, isHide);
		if (isHide) {
			topbar_cart.setVisibility(View.GONE);
		} else {
			topbar_cart.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置购物车的图片
	 * @param image
	 */
	public void setTopBarCartViewDrawable(int image) {
		topbar_cart.setImageResource(image);
	}

	/**
	 * 是否隐藏topbar 标题
	 * 
	 * @param isShow
	 */
	public void isHideTopBarTitleView(boolean isShow) {
		// Despite the parameter name, true hides the title.
		if (isShow) {
			topbar_title.setVisibility(View.GONE);
		} else {
			topbar_title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否隐藏topbar 左边箭头控件
	 * 
	 * @param isHide
	 */
	public void isHideTopBarLeftView(boolean isHide) {
		if (isHide) {
			topbar_left.setVisibility(View.GONE);
		} else {
			topbar_left.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否隐藏topbar 右边文本控件
	 * 
	 * @param isHide
	 */
	public void isHideTopBarRightView(boolean isHide) {
		if (isHide) {
			topbar_right.setVisibility(View.GONE);
		} else {
			topbar_right.setVisibility(View.VISIBLE);
			// Showing the right text also checks the main badge again against the current count
			// and its hide flag.
			showShopCartNumView(tv_cart_num, isHideCartNumView);
		}
	}

	/**
	 * 是否隐藏topbar 刷新控件
	 * 
	 * @param isHide
	 */
	public void isHideTopBarRefreshView(boolean isHide) {
		if (isHide) {
			topbar_refresh.setVisibility(View.GONE);
		} else {
			topbar_refresh.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否隐藏 topbar 搜索框
	 * 
	 * @param isHide
	 */
	public void isHideTopBarSerachView(boolean isHide) {
		if (isHide) {
			topbar_searchInput.setVisibility(View.GONE);
		} else {
			topbar_searchInput.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置topbar的标题字符串
	 * 
	 * @param title
	 */
	public void setTopBarTitle(String title) {
		topbar_title.setVisibility(View.VISIBLE);
		// Any title that StringUtil.isEmptyString reports as empty is replaced by an empty string.
		topbar_title.setText(StringUtil.isEmptyString(title) ? "" : title);
	}

	/**
	 * 设置topbar的标题字符串，字体颜色
	 * 
	 * @param title
	 */
	public void setTopBarTitle(String title, int colorId) {
		topbar_title.setVisibility(View.VISIBLE);
		topbar_title.setTextColor(getResources().getColor(colorId));
		topbar_title.setText(StringUtil.isEmptyString(title) ? "" : title);
	}

	/**
	 * 设置topbar的标题字符串
	 * 
	 * @param StringId
	 */
	public void setTopBarTtile(int StringId) {
		topbar_title.setVisibility(View.VISIBLE);
		topbar_title.setText(getResources().getString(StringId));
	}

	/**
	 * 设置topbar的标题字符串,字体颜色
	 * 
	 * @param StringId
	 */
	public void setTopBarTitle(int StringId, int colorId) {
		topbar_title.setVisibility(View.VISIBLE);
		topbar_title.setTextColor(getResources().getColor(colorId));
		topbar_title.setText(getResources().getString(StringId));
	}

	/**
	 * 设置左边箭头图片
	 * 
	 * @param resId
	 */
	public void setTopBarLeftDrawable(int resId) {
		topbar_left.setVisibility(View.VISIBLE);
		topbar_left.setImageResource(resId);
	}

	/**
	 * 设置右边文本
	 * 
	 * @param text
	 */
	public void setTopBarRightText(String text) {
		topbar_right.setVisibility(View.VISIBLE);
		topbar_right.setText(text);
	}

	/**
	 * 设置右边文本 注意只有文本
	 * 
	 * @param stringId
	 */
	public void setTopBarRightText(int stringId) {
		topbar_right.setVisibility(View.VISIBLE);
		topbar_right.setText (getResources().getString(stringId));
	}

	/**
	 * 设置右边字体颜色 注意只有文本
	 * 
	 * @param color
	 */
	public void setTopBarRightTextColor(int color) {
		topbar_right.setVisibility(View.VISIBLE);
		topbar_right.setTextColor(color);
	}

	/**
	 * 设置右边文本和背景
	 * 
	 * @param text
	 * @param resId
	 */
	public void setTopBarRight(String text, int resId) {
		topbar_right.setVisibility(View.VISIBLE);
		topbar_right.setText(text);
		// The id is first tried as a colour resource. If getColor throws because the id is not a
		// colour, the id is set as a background resource instead, so one parameter accepts either
		// kind.
		try {
			topbar_right.setBackgroundColor(getResources()
					.getColor(resId));
		} catch (Exception e) {
			topbar_right.setBackgroundResource(resId);
			DebugLog.i(e.getMessage());
		}
	}

	/**
	 * 设置右边文本和背景
	 * 
	 * @param stringId
	 * @param resId
	 */
	public void setTopBarRight(int stringId, int resId) {
		topbar_right.setVisibility(View.VISIBLE);
		topbar_right.setText(getResources().getString(stringId));
		try {
			topbar_right.setBackgroundColor(getResources()
					.getColor(resId));
		} catch (Exception e) {
			topbar_right.setBackgroundResource(resId);
			DebugLog.i(e.getMessage());
		}
	}

	/**
	 * 设置右边文本字体颜色和背景
	 * 
	 * @param text
	 * @param color
	 * @param backgroundId
	 */
	public void setTopBarRight(String text, int color, int backgroundId) {
		topbar_right.setVisibility(View.VISIBLE);
		topbar_right.setText(text);
		// The text colour must be a colour resource id; only the background gets the fallback.
		topbar_right.setTextColor(getResources().getColor(color));
		try {
			topbar_right.setBackgroundColor(getResources()
					.getColor(backgroundId));
		} catch (Exception e) {
			topbar_right.setBackgroundResource(backgroundId);
			DebugLog.i(e.getMessage());
		}
	}

	/**
	 * 设置右边文本字体颜色和背景
	 * 
	 * @param StringId
	 * @param color
	 * @param backgroundId
	 */
	public void setTopBarRight(int StringId, int color, int backgroundId) {
		topbar_right.setVisibility(View.VISIBLE);
		topbar_right.setText(getResources().getString(StringId));
		topbar_right.setTextColor(getResources().getColor(color));
		try {
			topbar_right.setBackgroundColor(getResources()
					.getColor(backgroundId));
		} catch (Exception e) {
			topbar_right.setBackgroundResource(backgroundId);
			DebugLog.i(e.getMessage());
		}
	}

	/**
	 * 设置右边背景图片
	 * 
	 * @param backgroundId
	 */
	public void setTopBarRightbackground(int backgroundId) {
		topbar_right.setVisibility(View.VISIBLE);
		try {
			topbar_right.setBackgroundColor(getResources()
					.getColor(backgroundId));
		} catch (Exception e) {
			topbar_right.setBackgroundResource(backgroundId);
			DebugLog.i(e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// A click on a part with no listener set is ignored.
		switch (v.getId()) {
		case R.id.topbar_left:
			if (leftOnClickListener != null) {
				leftOnClickListener.onClick(v);
			}
			break;
		case R.id.topbar_refresh:// 刷新按钮
			if (refreshOnClickListener != null) {
				refreshOnClickListener.onClick(v);
			}
			break;
		case R.id.topbar_right:
			if (rightOnClickListener != null) {
				rightOnClickListener.onClick(v);
			}
			break;
		case R.id.topbar_cart:
			if (cartOnClickListener != null) {
				cartOnClickListener.onClick(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置左边的监听方法
	 * 
	 * @param leftOnClick
	 */
	public void setLeftOnClickListener(LeftOnClickListener leftOnClick) {
		// Setting the left or right listener also makes that part visible; the refresh and cart
		// setters leave visibility alone.
		topbar_left.setVisibility(View.VISIBLE);
		this.leftOnClickListener = leftOnClick;
	}

	/**
	 * 设置右边的监听方法
	 * 
	 * @param rightOnClick
	 */
	public void setRightOnClickListener(RightOnClickListener rightOnClick) {
		topbar_right.setVisibility(View.VISIBLE);
		this.rightOnClickListener = rightOnClick;
	}

	/**
	 * 设置 topbar 刷新方法
	 * 
	 * @param refreshOnClick
	 */
	public void setRefreshOnClickListener(
			RefreshOnClickListener refreshOnClick) {
		this.refreshOnClickListener = refreshOnClick;
	}

	/**
	 * 设置 topbar 购物车方法
	 * 
	 * @param cartOnClick
	 */
	public void setCartOnClickListener(
			CartOnClickListener cartOnClick) {
		this.cartOnClickListener = cartOnClick;
	}
	

	/**
	 * Each clickable part has its own single-method interface, so each listener slot accepts only
	 * its own type.
	 */
	public interface LeftOnClickListener {
		void onClick(View v);
	}

	public interface RightOnClickListener {
		void onClick(View v);
	}

	public interface RefreshOnClickListener {
		void onClick(View v);
	}
	
	public interface CartOnClickListener {
		void onClick(View v);
	}

	public View getCartView(){
		return topbar_cart;
	}
	
	/**
	 * 得到搜索框的内容
	 */
	public String getSerachText(){
		// Returns the search text trimmed, so "  shoes " becomes "shoes".
		return topbar_searchInput.getText().toString().trim();
	}
	
	/**
	 * 得到搜索框的view
	 */
	public EditText getSearchInputView(){
		return topbar_searchInput;
	}
	
	/**
	 * 设置是否需要展示购物车的数量
	 */
	public void isHideCartNumView(boolean value){
		// Only stores the flag. It takes effect at the next badge refresh, from
		// isHideTopBarRightView(false) or from a cart count change.
		isHideCartNumView = value;
	}
	
	/**
	 * 展示购物车信息
	 */
	public void showShopCartNumView(TextView cartNumView, boolean isHideCartNumView) {
		// Reads the count as a long, with 0 as the default. A positive count is shown as text, so
		// 3 shows "3", while zero, a negative count or a set hide flag removes the badge.
		long num = SettingUtils.getSharedPreferences(
				CuliuApplication.getContext(), "goodscartNum", 0L);
		if (num > 0 && !isHideCartNumView) {
			cartNumView.setVisibility(View.VISIBLE);
			cartNumView.setText(String.valueOf(num));
		} else {
			cartNumView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Other preference keys are ignored. A cart count change refreshes both badges, each with
		// its own hide flag.
		if ("goodscartNum".equals(key)) {
			showShopCartNumView(tv_cart_num, isHideCartNumView);
			showShopCartNumView(tv_deail_cart_num, isHideDetailCartNumView);
		}
	}
	
}
