/*
 * Shows the products of one order as rows with an image, title, SKU, price, count and an optional
 * refund label. A tap on a row opens ProductDetailActivity with the product's id and version plus
 * the shop id and statistics id set through the setters. A tap on the refund label opens the
 * refund URL in MyWebViewActivity for a logged-in user, or shows a login prompt otherwise. Both
 * listeners read the adapter fields when clicked, so a setter called any time before a tap still
 * takes effect.
 */
package com.dortanor.meitao.microshop.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.AuthHelper;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.Constant;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.microshop.util.StringUtil;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;

import java.util.ArrayList;

public class LogisticsProductsAdapter extends BaseAdapter
{

	/**
	 * Kept by reference; getCount throws if it is null.
	 */
	private ArrayList<ProductModel> pds;
	private Activity activity;
	/**
	 * Read only when a row is clicked; it stays null if setShopId is never called.
	 */
	private String shop_id;
	/**
	 * Defaults to 0 until setStatics_id is called, and is passed unchanged to the product detail
	 * screen.
	 */
	private int statics_id;

	public void setStatics_id(int statics_id)
	{
		this.statics_id = statics_id;
	}

	public void setShopId(String shop_id)
	{
		this.shop_id = shop_id;
	}

	/**
	 * Replaces the activity used for inflating rows and starting screens; listeners already bound
	 * pick it up too, since they read the field when clicked.
	 */
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public LogisticsProductsAdapter(Activity activity, ArrayList<ProductModel> pds)
	{
		this.activity = activity;
		this.pds = pds;

	}

	public void setPayBack(boolean payBack)
	{
	}

	@Override
	public int getCount()
	{
		return pds.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Caches the views of one inflated row so that recycled rows skip the lookups.
	 */
	class ViewHolder
	{
		private ImageView productHeader;
		private TextView productTitle, productSKU, productPrice, productCount, returnGoods, tv_return_all;
		private RelativeLayout rl_pd_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;
		// Inflates and caches the views for a new row, or reuses the holder stored in a recycled
		// row's tag.
		if (convertView == null)
		{
			convertView = View.inflate(activity, R.layout.order_details_product_item, null);
			viewHolder = new ViewHolder();
			viewHolder.productHeader = (ImageView) convertView.findViewById(R.id.iv_good_img);
			viewHolder.productTitle = (TextView) convertView.findViewById(R.id.tv_good_title);
			viewHolder.productSKU = (TextView) convertView.findViewById(R.id.tv_good_SKUValue);
			viewHolder.productPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
			viewHolder.productCount = (TextView) convertView.findViewById(R.id.tv_good_number);
			viewHolder.returnGoods = (TextView) convertView.findViewById(R.id.tv_return_goods);
			viewHolder.rl_pd_item = (RelativeLayout) convertView.findViewById(R.id.rl_pd_item);
			viewHolder.tv_return_all = (TextView) convertView.findViewById(R.id.tv_return_all);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ProductModel productDatas = pds.get(position);

		// Both branches set visibility, so a recycled row never keeps the refund label of another
		// product.
		if (StringUtil.isEmptyString(productDatas.getRefund_status_cn()))
		{
			viewHolder.returnGoods.setVisibility(View.GONE);
		} else
		{
			viewHolder.returnGoods.setText(productDatas.getRefund_status_cn());
			viewHolder.returnGoods.setVisibility(View.VISIBLE);
		}

		// Each trim() call throws NullPointerException if its getter returns null, so every one of
		// these fields must be present.
		CuliuImageLoader.getInstance().display(R.drawable.store_default, viewHolder.productHeader,
				productDatas.getProduct_img_url().trim(), 5f);
		viewHolder.productTitle.setText(productDatas.getProduct_title().trim());
		viewHolder.productSKU.setText(productDatas.getSku_values().trim());
		// The price string is converted by CuliuUtils.str2Double and prefixed with the yuan sign.
		viewHolder.productPrice.setText("¥" + CuliuUtils.str2Double(productDatas.getProduct_price().trim()));
		viewHolder.productCount.setText(productDatas.getProduct_count().trim());

		// A new listener is set on every bind and captures this position's product, replacing the
		// one a recycled row held before.
		viewHolder.rl_pd_item.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Together with isNeedVersion, these extras carry the product identity, version,
				// shop and statistics id to the detail screen.
				intent.putExtra("product_id", productDatas.getProduct_id());
				intent.putExtra("version", productDatas.getProduct_version());
				intent.putExtra("isNeedVersion", true);
				intent.putExtra("shop_id", shop_id);
				intent.putExtra("statics_id", statics_id);
				activity.startActivity(intent);

			}
		});

		viewHolder.returnGoods.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Login is checked at tap time, not at bind time, so logging in later enables the
				// refund page without rebinding.
				if (AccountUtils.isAuthenticated(activity))
				{
					Intent intent = new Intent(activity, MyWebViewActivity.class);
					WebViewParams params = new WebViewParams();
					params.setTitle("示例商城退款");
					params.setUrl(productDatas.getRefund_url());
					intent.putExtra("params", params);
					// Started for a result, so the hosting activity's onActivityResult receives
					// request code 11 when the web page returns.
					activity.startActivityForResult(intent, 11);
					UmengStat.onEvent(activity, "pc_order_refund");
				} else
				{
					AuthHelper.showLogin(activity, new AuthHelper.OnAuthListener()
					{
						@Override
						public void onGoToAuth()
						{
							// The login result goes back to the hosting activity under
							// Constant.REQUEST_GO_LOGIN.
							AuthHelper.gotoLogin(activity, Constant.REQUEST_GO_LOGIN);
						}

						@Override
						public void onCancelAuth()
						{
							// Declining login closes the hosting activity, taking the user off
							// this screen.
							activity.finish();
						}
					});
				}
			}
		});

		return convertView;
	}

}
