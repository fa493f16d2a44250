/*
 * Binds a list of Product entries into item_product rows, with each row's views cached in a Holder
 * stored as the row's tag. Prices and sale counts are formatted with three string patterns read
 * once in the constructor. Tags are rebuilt as TextViews each time a row is bound. Unlike
 * BrandInsidePageAdapter, it extends BaseAdapter directly, shows an isNew marker and binds each
 * entry without a null check.
 */
package com.dortanor.meitao.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<Product> mProductList;
	/**
	 * Read from string resources once and applied with String.format on every bind.
	 */
	private String mNewPriceFormatter = null;
	private String mOldPriceFormatter = null;
	private String mSaleCountFormatter = null;
	
	public ProductAdapter(Context context, ArrayList<Product> productList) {
		super();
		this.mContext = context;
		this.mProductList = productList;
		mNewPriceFormatter = context.getString(R.string.price_mode);
		mOldPriceFormatter = context.getString(R.string.old_price_mode);
		mSaleCountFormatter = context.getString(R.string.sale_count_mode);
	}
	
	/**
	 * Replaces the backing list and makes the attached view redraw with it.
	 */
	public void changeDataSet(ArrayList<Product> itemList) {
		mProductList = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return mProductList != null ? mProductList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mProductList != null ? mProductList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflation and view lookups happen once per new row; recycled rows reuse the Holder saved
		// in their tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_product, parent, false);
			ViewFinder finder = new ViewFinder(convertView);
			holder = new Holder();
			holder.imgImageView = (ImageView) finder.find(R.id.imgItemProduct);
			holder.titleTextView = (TextView) finder.find(R.id.titleItemProductTextView);
			holder.isTodayImageView = (ImageView) finder.find(R.id.isTodayItemProduct);
			holder.oldPriceTextView = (TextView) finder.find(R.id.oldPriceItemProductTextView);
			// setFlags replaces all paint flags with strike-through plus anti-aliasing, and is
			// applied once per inflated row.
			holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.newPriceTextView = (TextView) finder.find(R.id.newPriceItemProductTextView);
			holder.tagsContainer = (LinearLayout) finder.find(R.id.tagsItemProductContainer);
			holder.saleCountTextView = (TextView) finder.find(R.id.saleCountItemProductTextView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every entry is dereferenced, so the list must not contain null products.
		Product product = mProductList.get(position);
		// Width and height both come from item_product_image_width, so a square image is
		// requested.
		int width = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
		int height = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
		CuliuImageLoader.getInstance().display(holder.imgImageView, 
				product.getImgUrl(), R.drawable.loading_product, width, height);
		holder.titleTextView.setText(product.getTitle());
		// Visibility is set in both branches because a recycled row may still show the marker from
		// its previous product.
		if(product.isNew()) {
			holder.isTodayImageView.setVisibility(View.VISIBLE);
		} else {
			holder.isTodayImageView.setVisibility(View.GONE);
		}
		holder.oldPriceTextView.setText(String.format(mOldPriceFormatter, product.getOldPrice()));
		holder.newPriceTextView.setText(String.format(mNewPriceFormatter, product.getNewPrice()));
		addTagsToContainer(holder.tagsContainer, product.getTagList());
		// New products show a fixed string in place of the formatted sale count.
		if(product.isSaleCountNewProduct()){
			holder.saleCountTextView.setText(R.string.sale_count_new_product);
		} else {
			holder.saleCountTextView.setText(String.format(mSaleCountFormatter, product.getSaleCount()));
		}
		return convertView;
	}
	
	/**
	 * Clears old tags first because rows are recycled; a null list leaves the container empty. All
	 * tag views share one LayoutParams with a 3dp left margin.
	 */
	private void addTagsToContainer(LinearLayout tagsContainer, List<String> tagList) {
		tagsContainer.removeAllViews();
		if (tagList == null) {
			return;
		}
		
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.leftMargin = PixelUtil.dip2px(3);
		for (String tag : tagList) {
			TextView tagTextView = new TextView(mContext);
			tagTextView.setLayoutParams(lps);
			tagTextView.setSingleLine(true);
			tagTextView.setBackgroundResource(R.drawable.bg_product_desc);
			tagTextView.setPadding(PixelUtil.dip2px(2), 0, PixelUtil.dip2px(2), 0);
			tagTextView.setTextColor(mContext.getResources().getColor(R.color.item_product_desc_color));
			// Paint.setTextSize expects pixels, so the dimension is resolved to pixels before it
			// is set.
			tagTextView.getPaint().setTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.item_product_desc_text_size));
			tagTextView.setText(tag);
			tagTextView.setGravity(Gravity.CENTER);
			tagsContainer.addView(tagTextView);
		}
	}
	
	/**
	 * Caches one row's child views so later binds skip view lookups.
	 */
	private class Holder {
		public ImageView imgImageView;
		public TextView titleTextView;
		public ImageView isTodayImageView;
		public TextView oldPriceTextView;
		public TextView newPriceTextView;
		public LinearLayout tagsContainer;
		public TextView saleCountTextView;
	}
}
