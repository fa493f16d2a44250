/*
 * Shows order items that carry an error, each with image, title, SKU, count, price and error
 * message. Tapping a row opens that product's detail screen. Rows reuse a ViewHolder, and each
 * bind installs a click listener that captures the item.
 */
package com.dortanor.meitao.microshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.bean.OrderDetailsItem;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;

import java.util.ArrayList;

public class ErrorProductAdapter extends BaseAdapter {
	private static final String TAG = ErrorProductAdapter.class.getSimpleName();
	private ArrayList<OrderDetailsItem> errorList;
	private Context mContext;

	public ErrorProductAdapter(Context context, ArrayList<OrderDetailsItem> errorList) {
		// The list is kept by reference and must not be null, since getCount calls size on it
		// directly.
		this.errorList = errorList;
		mContext=context;
	}
	
	@Override
	public int getCount() {
		return errorList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			
			convertView = View.inflate(mContext, R.layout.order_product_info, null);
			viewHolder.productInfo = (RelativeLayout) convertView.findViewById(R.id.lv_product_list);
			viewHolder.productHeader = (ImageView) convertView.findViewById(R.id.iv_good_img);
			viewHolder.productTitle = (TextView) convertView.findViewById(R.id.tv_good_title);
			viewHolder.productSKU = (TextView) convertView.findViewById(R.id.tv_good_SKUValue);
			viewHolder.productPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
			viewHolder.productCount = (TextView) convertView.findViewById(R.id.tv_good_number);
			viewHolder.errorMessage =(TextView) convertView.findViewById(R.id.tv_error_message);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final OrderDetailsItem bean =errorList.get(position);
		// Loads the head image into the row, with store_default as the placeholder drawable.
		CuliuImageLoader.getInstance().display(R.drawable.store_default, viewHolder.productHeader, bean.getImage_urls_head(),5);
		viewHolder.productTitle.setText(bean.getCn_title());
		viewHolder.productSKU.setText(bean.getSku_values());
		viewHolder.productCount.setText(bean.getCount());
		// The error message view is made visible on every row of this adapter.
		viewHolder.errorMessage.setVisibility(View.VISIBLE);
		viewHolder.errorMessage.setText(bean.getMessage());
		viewHolder.productInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets the screen start even when mContext is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("product_id", bean.getProduct_id());
				intent.putExtra("version", bean.getVersion());
				intent.putExtra("shop_id", bean.getShop_id());
				// The product detail screen receives the item's version together with
				// isNeedVersion set to true.
				intent.putExtra("isNeedVersion", true);
				mContext.startActivity(intent);
			}
		});
	
		// The sales price is parsed to a double before display, so "12.5" shows as "¥12.5". If
		// parsing throws, the error is only logged and a recycled row keeps its previous price
		// text.
		try {
			viewHolder.productPrice.setText("¥"+CuliuUtils.str2Double(bean.getSales_price()));
		} catch (Exception  e) {
			DebugLog.i(TAG, e.getMessage());
		}
		return convertView;
	}
	
	
	 /**
	  * Static holder caching the row views, so rebinding skips findViewById.
	  */
	 static class ViewHolder {
		 private TextView productTitle,productSKU,productPrice,productCount,errorMessage;
		 private ImageView productHeader;
		 private RelativeLayout productInfo;
	}

}
