/*
 * Editable cart row for one product, with image, SKU, price, quantity, add and remove buttons and
 * a selection checkbox. The view is its own click handler for the checkbox, add, remove and SKU
 * views, and forwards each click to the listener set for it. String setters parse their input and
 * fall back to 0 on bad input (setAddDelView instead grays both buttons), then call the numeric
 * setters. setAddDelView grays the add icon at the stock limit and the remove icon at quantity 1
 * or less.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;

/**
 * 订单商品信息可编辑视图
 * 
 * <p>
 * 说明 <br/>用于显示订单商品信息和增加，减少商品数量等 相关控制的视图。
 */
public class ProductInfoEditView extends FrameLayout implements View.OnClickListener {

	private ImageView productImg = null; // 商品图片
	private TextView productSku = null; // 商品型号
	private TextView productPrice = null; // 商品价格
	private TextView productBuyNum = null; // 商品购买数量
	private ImageView productDel = null; // 减少购买按钮
	private TextView productBuyNumText = null; // 商品购买数量值
	private ImageView productAdd = null; // 增加购买按钮
	private CheckBox productSelectedImg = null; // 是否选中

	/**
	 * Callbacks that onClick forwards to. Each may be null, in which case that click is ignored.
	 */
	private OnClickListener onProductAdd = null; // 增加购买
	private OnClickListener onProductDel = null; // 减少购买
	private OnClickListener onProductSelected = null; // 选中事件
	private OnClickListener onProductSku = null; // 商品型号

	public ProductInfoEditView(Context context) {
		super(context);
		initViews(context);
	}

	public ProductInfoEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ProductInfoEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// 设置Padding
		setPadding(PixelUtil.dip2px(10), 0, PixelUtil.dip2px(10), 0);

		// 初始化视图
		View ContainerView = View.inflate(context, R.layout.product_info_edit_view, this);
		// The fields found here are used without null checks afterwards, so every id must exist in
		// product_info_edit_view.
		ViewFinder finder = new ViewFinder(ContainerView);
		productImg = finder.find(R.id.productImg);
		productDel = finder.find(R.id.productDelButton);
		productAdd = finder.find(R.id.productAddButton);
		productBuyNumText = finder.find(R.id.productBuyNumText);
		productSku = finder.find(R.id.productSkuValue);
		productPrice = finder.find(R.id.productPrice);
		productBuyNum = finder.find(R.id.productBuyNum);
		productSelectedImg = finder.find(R.id.productSelectedView);

		// 设置监听器
		productSelectedImg.setOnClickListener(this);
		productAdd.setOnClickListener(this);
		productDel.setOnClickListener(this);

		// The SKU text is clickable too and forwards to onProductSku, though setProductSku may
		// hide it.
		productSku.setOnClickListener(this);
	}

	// 设置增加减少购买按钮的style
	public void setAddDelView(String buyNumStr, String stockStr) {
		// If either string is null or not an integer, Integer.parseInt throws
		// NumberFormatException and both buttons are grayed, since neither limit can be checked.
		try {
			int buyNum = Integer.parseInt(buyNumStr);
			int stock = Integer.parseInt(stockStr);
			setAddDelView(buyNum, stock);
		} catch (NumberFormatException e) {
			DebugLog.i(e.getMessage());
			productAdd.setImageResource(R.drawable.goodscart_add_gray);
			productDel.setImageResource(R.drawable.goodscart_del_gray);
		}
	}
	
	// 设置增加减少购买按钮的style
	public void setAddDelView(int buyNum, int stock) {

		// Only the icons change; the buttons stay clickable and their listeners still fire.
		// Example: buyNum 3 and stock 3 grays add, while buyNum 2 and stock 5 leaves both active.
		if (buyNum >= stock) {
			productAdd.setImageResource(R.drawable.goodscart_add_gray);
		} else {
			productAdd.setImageResource(R.drawable.goodscart_add);
		}

		// Quantities of 1 or less gray the remove icon: buyNum 1 and stock 5 gives an active add
		// and a gray remove.
		if (buyNum <= 1) {
			productDel.setImageResource(R.drawable.goodscart_del_gray);
		} else {
			productDel.setImageResource(R.drawable.goodscart_del);
		}
	}

	// 设置商品型号
	public void setProductSku(String skuValue) {
		// Empty hides the SKU label. A later non-empty value sets the text and makes the
		// label visible again.
		if (TextUtils.isEmpty(skuValue))
			productSku.setVisibility(GONE);
		else {
			productSku.setVisibility(VISIBLE);
			productSku.setText(skuValue);
		}
	}

	// 设置商品价格
	public void setProductPrice(double productPriceValue) {
		// Negative prices display as ¥0 rather than with a minus sign. The string overload also
		// lands here with 0 on bad input.
		if (productPriceValue < 0)
			productPrice.setText("¥0");
		else {
			productPrice.setText("¥" + CuliuUtils.formatDoubleToString(productPriceValue));
		}
	}

	// 设置商品价格
	public void setProductPrice(String productPriceValue) {
		// Double.parseDouble throws NullPointerException on null and NumberFormatException on text
		// such as "abc". Both cases show ¥0 through the numeric overload.
		try {
			setProductPrice(Double.parseDouble(productPriceValue));
		} catch (NumberFormatException e) {
			DebugLog.i(e.getMessage());
			setProductPrice(0.00d);
		} catch (NullPointerException e) {
			DebugLog.i(e.getMessage());
			setProductPrice(0.00d);
		}
	}

	// 设置商品购买数量
	public void setProductBuyNum(int buyNum) {
		// Writes the same number to two views: the summary text, such as x3件 for 3, and the bare
		// number in productBuyNumText.
		String buyNumString = "x" + buyNum + "件";
		productBuyNum.setText(buyNumString);
		productBuyNumText.setText(buyNum + "");
	}

	// 设置商品购买数量
	public void setProductBuyNum(String buyNumString) {
		// Null or non-numeric input shows quantity 0 in both views. The add and remove icons are
		// not updated here and need a separate setAddDelView call.
		try {
			setProductBuyNum(Integer.parseInt(buyNumString));
		} catch (NumberFormatException e) {
			DebugLog.i(e.getMessage());
			setProductBuyNum(0);
		} catch (NullPointerException e) {
			DebugLog.i(e.getMessage());
			setProductBuyNum(0);
		}
	}

	// 设置是否选中
	public void setIsSelected(boolean isSelected) {
		// Setting the state in code does not call onProductSelected, which fires only from clicks
		// routed through onClick.
		productSelectedImg.setChecked(isSelected);
	}

	public ImageView getProductImg() {
		return productImg;
	}

	// 设置加法监听
	public void setOnProductAdd(View.OnClickListener listener) {
		this.onProductAdd = listener;
	}

	// 设置减法监听
	public void setOnProductDel(View.OnClickListener listener) {
		this.onProductDel = listener;
	}

	// 设置是否勾选的监听
	public void setOnProductSelected(View.OnClickListener listener) {
		this.onProductSelected = listener;
	}

	public void setOnProductSku(View.OnClickListener listener) {
		this.onProductSku = listener;
	}

	@Override
	public void onClick(View v) {
		// Routes by view id to the matching callback. Ids other than the four registered views are
		// ignored.
		switch (v.getId()) {
		case R.id.productSelectedView:
			if (onProductSelected != null)
				onProductSelected.onClick(v);
			break;
		case R.id.productDelButton:
			if (onProductDel != null)
				onProductDel.onClick(v);
			break;
		case R.id.productAddButton:
			if (onProductAdd != null)
				onProductAdd.onClick(v);
			break;
		case R.id.productSkuValue:
			if (onProductSku != null)
				onProductSku.onClick(v);
			break;
		default:
			break;
		}

	}

}
