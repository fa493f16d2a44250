/*
 * Binds Product entries into item_product rows for a template-driven list. Each row's child views
 * are cached in a Holder stored as the row's tag. Price and sales texts come from three format
 * strings read once in the constructor. Tags become TextViews created in code. The product list
 * lives in the inherited datas field. getItemView and setPaddingAndMargin override hooks of
 * BaseTemplateAdatper.
 */
package com.dortanor.meitao.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.PixelUtil;
import com.dortanor.meitao.buy.adapter.BaseTemplateAdatper;

import java.util.ArrayList;
import java.util.List;

public class BrandInsidePageAdapter extends BaseTemplateAdatper<Product>{
	/**
	 * These three patterns are loaded from string resources once per adapter and applied with
	 * String.format to every bound row.
	 */
	private String mNewPriceFormatter = null;
	private String mOldPriceFormatter = null;
	private String mSaleCountFormatter = null;
	private Context mContext;
	
	public BrandInsidePageAdapter(Context context,ArrayList<Product> products) {
		super(context);
		mContext = context;
		// Stores the caller's list itself in the inherited field, so later edits to that list
		// appear after notifyDataSetChanged.
		datas = products;
		mNewPriceFormatter = context.getString(R.string.price_mode);
		mOldPriceFormatter = context.getString(R.string.old_price_mode);
		mSaleCountFormatter = context.getString(R.string.sale_count_mode);
	}
	
	/**
	 * Swaps the backing list and asks the attached view to redraw with it.
	 */
	public void changeDataSet(ArrayList<Product> itemList) {
		datas = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only the null-list case is guarded; an index outside the list still throws from the
		// list's get.
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Rebuilds the tag row for one product. It clears the container first because a recycled row
	 * still holds the previous product's tags. A null tag list leaves the container empty. One
	 * LayoutParams instance, with a 3dp left margin, is shared by every tag view.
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
			// Paint.setTextSize takes pixels, so the dimension is resolved to pixels here and set
			// on the paint directly.
			tagTextView.getPaint().setTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.item_product_desc_text_size));
			tagTextView.setText(tag);
			tagTextView.setGravity(Gravity.CENTER);
			tagsContainer.addView(tagTextView);
		}
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflates and caches child views only for a new row; recycled rows reuse the Holder saved
		// in their tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_product, parent, false);
			ViewFinder finder = new ViewFinder(convertView);
			holder = new Holder();
			holder.imgImageView = (ImageView) finder.find(R.id.imgItemProduct);
			holder.titleTextView = (TextView) finder.find(R.id.titleItemProductTextView);
			holder.iv_brand_disable = (ImageView) finder.find(R.id.iv_brand_disable);
			holder.oldPriceTextView = (TextView) finder.find(R.id.oldPriceItemProductTextView);
			// setFlags replaces the paint's flags, so only strike-through and anti-aliasing stay
			// set. This is done once per inflated row.
			holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.newPriceTextView = (TextView) finder.find(R.id.newPriceItemProductTextView);
			holder.tagsContainer = (LinearLayout) finder.find(R.id.tagsItemProductContainer);
			holder.saleCountTextView = (TextView) finder.find(R.id.saleCountItemProductTextView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Product product = datas.get(position);
		// A null entry is not bound; the row is returned as inflated or recycled.
		if (product != null) {
			// Both sizes read item_product_image_width, so the image is requested as a square.
			int height = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
			int width = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
			CuliuImageLoader.getInstance().display(holder.imgImageView, 
					product.getImgUrl(), R.drawable.loading_product, width, height);
			holder.titleTextView.setText(product.getTitle());
			// Status 2 shows the overlay and any other status hides it. Both branches set
			// visibility because rows are recycled.
			if(product.getStatus() == 2){
				holder.iv_brand_disable.setVisibility(View.VISIBLE);
			}else{
				holder.iv_brand_disable.setVisibility(View.GONE);
			}
			
			holder.oldPriceTextView.setText(String.format(mOldPriceFormatter, product.getOldPrice()));
			holder.newPriceTextView.setText(String.format(mNewPriceFormatter, product.getNewPrice()));
			addTagsToContainer(holder.tagsContainer, product.getTagList());
			// For products flagged as new, the fixed string replaces the formatted sale count.
			if(product.isSaleCountNewProduct()){
				holder.saleCountTextView.setText(R.string.sale_count_new_product);
			} else {
				holder.saleCountTextView.setText(String.format(mSaleCountFormatter, product.getSaleCount()));
			}
		}
		return convertView;
	}
	
	/**
	 * Runs the superclass layout first, then overrides only the left view's padding. Both template
	 * branches give 10dp left, top and right padding and 0dp bottom; rightView keeps what the
	 * superclass set. getTemplate() must not be null here.
	 */
	@Override
	protected void setPaddingAndMargin(View leftView, View rightView, int position) {
		super.setPaddingAndMargin(leftView, rightView, position);
		if(getTemplate().equals("ZDMPICKEDBANNERS")){
			leftView.setPadding(ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10), 
					ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 0));
		}else {
			leftView.setPadding(ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10), 
					ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 0));
		}
	}
	
	/**
	 * Caches one row's child views so rebinding skips view lookups.
	 */
	private class Holder {
		public ImageView imgImageView;
		public TextView titleTextView;
		public ImageView iv_brand_disable;
		public TextView oldPriceTextView;
		public TextView newPriceTextView;
		public LinearLayout tagsContainer;
		public TextView saleCountTextView;
	}
}
