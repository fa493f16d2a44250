/*
 * Lists order products grouped by shop in an ExpandableListView. Groups are OrderDetailsBuyData
 * entries showing the shop name, and a tap opens StoreActivity. Children are that group's
 * OrderDetailsItem entries, and a tap opens ProductDetailActivity. The last child of each group
 * also shows the shop total, a shipping note and a message field. Every edit to that field is
 * written back into the group's shop info, so mData carries whatever the user typed.
 */
package com.dortanor.meitao.microshop.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.bean.OrderDetailsBuyData;
import com.dortanor.meitao.microshop.bean.OrderDetailsConfirmShopInfo;
import com.dortanor.meitao.microshop.bean.OrderDetailsItem;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.microshop.store.StoreActivity;

import java.util.ArrayList;

public class ProductAdapter extends BaseExpandableListAdapter
{

	private Activity mActivity;
	/**
	 * Held by reference; leave messages typed by the user are stored back into these objects.
	 */
	private ArrayList<OrderDetailsBuyData> mData;

	public ProductAdapter(Activity activity, ArrayList<OrderDetailsBuyData> data)
	{
		mActivity = activity;
		mData = data;
	}

	@Override
	public int getGroupCount()
	{
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Reads the group's item list directly, so a null list throws here.
		return mData.get(groupPosition).getItem().size();
	}

	@Override
	public OrderDetailsBuyData getGroup(int groupPosition)
	{
		return mData.get(groupPosition);
	}

	@Override
	public OrderDetailsItem getChild(int groupPosition, int childPosition)
	{
		return mData.get(groupPosition).getItem().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids are just positions, consistent with hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	static class FatherViewHolder
	{
		private TextView shopName;
		private RelativeLayout productDetail;
		private ImageView shopService;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		FatherViewHolder fatherHolder;
		if (convertView == null)
		{
			fatherHolder = new FatherViewHolder();
			convertView = View.inflate(mActivity, R.layout.order_commit_product_parent_item, null);
			fatherHolder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			fatherHolder.productDetail = (RelativeLayout) convertView.findViewById(R.id.rl_prodoct_titles);
			fatherHolder.shopService = (ImageView) convertView.findViewById(R.id.iv_shop_QQ);
			convertView.setTag(fatherHolder);
		} else
		{
			fatherHolder = (FatherViewHolder) convertView.getTag();
		}
		// The listener captures this group's shop info, so a tap opens the store of the group
		// currently bound to the row.
		final OrderDetailsConfirmShopInfo bean = getGroup(groupPosition).getShop_info();
		fatherHolder.shopName.setText(bean.getCn_name());
		fatherHolder.productDetail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivity, StoreActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("shop_id", bean.getId());
				mActivity.startActivity(intent);
				CuliuUtils.runActivityAnim(mActivity, false);
			}
		});
		return convertView;
	}

	/**
	 * Keeps the TextWatcher currently attached to leaveMessage, so it can be detached before the
	 * field is rebound to another group.
	 */
	static class ChildViewHolder
	{
		private ImageView productHeader;
		private TextView productTitle, product_change_price, productSKU, productPrice, productCount, productTotal,
				productShippingPrice;
		private EditText leaveMessage;
		private TextWatcher leaveMessageWatcher;
		private RelativeLayout orderDetail, productInfo, rl_coupon;
		private TextView tv_coupon;
	}

	private static final String TAG = "ProductAdapter";

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		final ChildViewHolder childHolder;
		if (convertView == null)
		{
			childHolder = new ChildViewHolder();
			convertView = View.inflate(mActivity, R.layout.order_commit_product_child_item, null);
			childHolder.orderDetail = (RelativeLayout) convertView.findViewById(R.id.rl_order_detail);
			childHolder.productInfo = (RelativeLayout) convertView.findViewById(R.id.lv_product_info);
			childHolder.productTotal = (TextView) convertView.findViewById(R.id.tv_product_total);
			childHolder.productHeader = (ImageView) convertView.findViewById(R.id.iv_good_img);
			childHolder.product_change_price = (TextView) convertView.findViewById(R.id.tv_change_price);
			childHolder.productTitle = (TextView) convertView.findViewById(R.id.tv_good_title);
			childHolder.productSKU = (TextView) convertView.findViewById(R.id.tv_good_SKUValue);
			childHolder.productPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
			childHolder.productCount = (TextView) convertView.findViewById(R.id.tv_good_number);
			childHolder.productShippingPrice = (TextView) convertView.findViewById(R.id.tv_product_shippingPrice);
			childHolder.leaveMessage = (EditText) convertView.findViewById(R.id.leaveMessageET);
			childHolder.rl_coupon = (RelativeLayout) convertView.findViewById(R.id.rl_coupon);
			childHolder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
			convertView.setTag(childHolder);
		} else
		{
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		final OrderDetailsItem bean = getChild(groupPosition, childPosition);

		// The message label is shown only for a non-null, non-empty message and hidden otherwise,
		// so recycled rows are reset.
		if (null != bean.getMessage() && !TextUtils.isEmpty(bean.getMessage()))
		{
			childHolder.product_change_price.setVisibility(View.VISIBLE);
			childHolder.product_change_price.setText(bean.getMessage());
		} else
		{
			childHolder.product_change_price.setVisibility(View.GONE);
		}
		CuliuImageLoader.getInstance().display(R.drawable.store_default, childHolder.productHeader,
				bean.getImage_urls_head(), 5f);
		childHolder.productTitle.setText(bean.getCn_title());
		childHolder.productSKU.setText(bean.getSku_values());
		// The count is converted to a String because setText with an int would be treated as a
		// string resource id.
		childHolder.productCount.setText(new StringBuilder(String.valueOf(bean.getCount())).toString());
		try
		{
			// If str2Double throws, the exception is logged and the price text keeps its previous
			// value.
			childHolder.productPrice.setText("¥" + CuliuUtils.str2Double(bean.getSales_price()));
		} catch (Exception e)
		{
			DebugLog.i(TAG, e.getMessage());
		}
		if (null != bean.getMessage() && !TextUtils.isEmpty(bean.getMessage()))
		{
			childHolder.product_change_price.setVisibility(View.VISIBLE);
			childHolder.product_change_price.setText(bean.getMessage());
		} else
		{
			childHolder.product_change_price.setVisibility(View.GONE);
		}
		childHolder.productInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivity, ProductDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("product_id", bean.getProduct_id());
				intent.putExtra("version", bean.getVersion());
				intent.putExtra("isNeedVersion", true);
				intent.putExtra("shop_id", bean.getShop_id());
				// The statistics id for this screen is fixed at 8, unlike
				// LogisticsProductsAdapter, which takes it from a setter.
				intent.putExtra("statics_id", 8);
				mActivity.startActivity(intent);
			}
		});
		// The summary appears only on a group's last child; for example, with 3 items,
		// childPosition 2 gives 2 + 1 == 3.
		if (getChildrenCount(groupPosition) == (childPosition + 1))
		{
			// 本店合计
			childHolder.orderDetail.setVisibility(View.VISIBLE);
			final ChildViewHolder holder = childHolder;
			// The old watcher must go before setText. Otherwise setting group B's message on a row
			// recycled from group A would fire A's watcher and overwrite A's stored message with
			// B's text.
			childHolder.leaveMessage.removeTextChangedListener(childHolder.leaveMessageWatcher);
			childHolder.leaveMessage.setText(mData.get(groupPosition).getShop_info().getLeverMessage());
			// The new watcher captures this groupPosition and is saved in the holder so the next
			// rebind can remove it.
			childHolder.leaveMessage.addTextChangedListener(childHolder.leaveMessageWatcher = new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					mData.get(groupPosition).getShop_info().setLeverMessage(holder.leaveMessage.getText().toString());
				}
			});
			// A null, empty or non-positive fee shows the free-shipping note; a positive fee such
			// as "12" shows the fee converted by str2Double.
			String shippingPrice = mData.get(groupPosition).getShipping_fee();
			try
			{
				// The total is set first; if its conversion throws, the shipping note is skipped
				// and the exception is only logged.
				childHolder.productTotal
						.setText("¥" + CuliuUtils.str2Double(mData.get(groupPosition).getTotal_fee()));
				if (shippingPrice != null)
				{
					childHolder.productShippingPrice.setVisibility(View.VISIBLE);
					// Double.parseDouble throws NumberFormatException on non-numeric text, which
					// the catch below logs, leaving the note as it was.
					if (!TextUtils.isEmpty(shippingPrice) && Double.parseDouble(shippingPrice) > 0)
					{// 含运费显示
						childHolder.productShippingPrice.setText("(含运费" + CuliuUtils.str2Double(shippingPrice) + "元)");
					} else
					{
						childHolder.productShippingPrice.setText("(包邮)");
					}
				} else
				{
					childHolder.productShippingPrice.setVisibility(View.VISIBLE);
					childHolder.productShippingPrice.setText("(包邮)");
				}
			} catch (Exception e)
			{
				DebugLog.i(TAG, e.getMessage());
			}
		} else
		{
			// Hiding the summary here is required because a recycled view may come from a last
			// child with the summary visible.
			childHolder.orderDetail.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Children are not selectable; taps are handled only by the productInfo listener.
		return false;
	}

}
