/*
 * Feeds a ListView of favorited products and inserts one extra tip row before the first product
 * whose Chuchu id is empty or "0". The constructor and every notifyDataSetChanged call recompute
 * that tip position. getCount, getView and getTipViewPosition all read it, so changeDataSet and
 * setEditStatus keep the row mapping in step with the data. In edit mode each row shows a
 * checkbox. Its clicks flip the product's checked flag and ask the FavoritePresenter to update its
 * delete count.
 */
package com.dortanor.meitao.favorite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<Product> mProductList; 
	/**
	 * These format patterns are loaded once from string resources in the constructor and applied
	 * with String.format to each row's prices and sale count.
	 */
	private String mNewPriceFormatter = null;
    private String mOldPriceFormatter = null;
    private String mSaleCountFormatter = null;
    /**
     * When true, rows show their checkbox container. It is set at construction and by
     * setEditStatus.
     */
    private boolean isEdit = false;
    /**
     * This is the adapter position of the tip row, equal to the list index of the first product
     * lacking a Chuchu id, or -1 when there is none. Products at or after that index shift down by
     * one adapter position.
     */
    private int mFirstTaobaoPosition = -1;
    private FavoritePresenter mFavoritePresenter;
    
	public ProductAdapter(ArrayList<Product> productList, boolean isEdit, FavoritePresenter mFavoritePresenter) {
		super();
		this.mContext = CuliuApplication.getContext();
		this.mProductList = productList;
		this.isEdit = isEdit;
		this.mFavoritePresenter = mFavoritePresenter;
		mNewPriceFormatter = mContext.getString(R.string.price_mode);
        mOldPriceFormatter = mContext.getString(R.string.old_price_mode);
        mSaleCountFormatter = mContext.getString(R.string.sale_count_mode);
        // This must come after mProductList is assigned, because the scan reads it.
        mFirstTaobaoPosition = getFirstTaobaoPosition();
	}
	
	/**
	 * Redraws every row so each one shows or hides its checkbox for the new mode.
	 */
	public void setEditStatus(boolean isEdit){
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}
	
	/**
	 * Lets callers locate the tip row; -1 means no tip row is shown.
	 */
	public int getTipViewPosition(){
		return mFirstTaobaoPosition;
	}
	
	// Index of the first product without a Chuchu id, or -1 if there is none
	private int getFirstTaobaoPosition() {
		if(mProductList != null){
			final int len = mProductList.size();
	        for(int i = 0; i < len; i++){
	        	Product product = mProductList.get(i);
	        	if(product != null){
	        		// A null or empty id, as CuliuUtils.isEmpty judges it, or the literal "0" both
	        		// count as missing. Null products are skipped rather than matched.
	        		if(CuliuUtils.isEmpty(product.getChuchuId()) || "0".equals(product.getChuchuId())){
	        			return i;
	        		}
	        	}
	        }
	     }
        return -1;
    }

	@Override
	public void notifyDataSetChanged() {
		// The position is recomputed before the base notification so that getCount and getView,
		// which the list calls afterwards, see the tip position for the current data.
		mFirstTaobaoPosition = getFirstTaobaoPosition();
		super.notifyDataSetChanged();
	}

	/**
	 * Replaces the backing list by reference without copying it, then recomputes the tip position
	 * and redraws.
	 */
	public void changeDataSet(ArrayList<Product> itemList){
		mProductList = itemList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Adds one row for the tip when a tip position exists. For example, 5 products whose first
		// id-less one is at index 2 give a count of 6.
		return (mProductList != null ? ((mFirstTaobaoPosition != -1) ? mProductList.size() + 1 : mProductList.size()) : 0);
	}

	@Override
	public Object getItem(int position) {
		return (mProductList != null ? mProductList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		// The tip row is built fresh each time as a plain TextView with fixed text, and
		// convertView is not reused for it.
		if(position == mFirstTaobaoPosition && mFirstTaobaoPosition != -1){
			TextView tipView = new TextView(mContext);
			tipView.setPadding(0, ActivityUtils.dip2px(mContext, 5), 0, ActivityUtils.dip2px(mContext, 5)); 
			tipView.setText("以下为淘宝宝贝");
			tipView.setTextSize(16);
			tipView.setBackgroundColor(Color.WHITE);
			tipView.setTextColor(mContext.getResources().getColor(R.color.favorite_tipview));
			tipView.setGravity(Gravity.CENTER_HORIZONTAL);
			itemView = tipView;
		}else{
			// Maps adapter positions after the tip back to list indices. In the 5-product example,
			// positions 3 to 5 read products 2 to 4, while positions 0 and 1 read products 0 and 1
			// unchanged.
			if(position > mFirstTaobaoPosition && mFirstTaobaoPosition != -1){
				position = position -1;
			}
			final Holder holder;
			// A recycled tip TextView carries no Holder tag, so it is treated like a missing view
			// and a product row is inflated instead of reading its tag.
			if (convertView == null || convertView instanceof TextView) {
	            LayoutInflater inflater = (LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	            convertView = inflater.inflate(R.layout.activity_favorite_item, parent, false);
	            ViewFinder finder = new ViewFinder(convertView);
	            holder = new Holder();
	            holder.imgImageView = (ImageView)finder.find(R.id.imgItemProduct);
	            holder.titleTextView = (TextView)finder.find(R.id.titleItemProductTextView);
	            holder.oldPriceTextView = (TextView)finder.find(R.id.oldPriceItemProductTextView);
	            // Strike-through is set only when the row is created; recycled rows keep their
	            // paint flags.
	            holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	            holder.newPriceTextView = (TextView)finder.find(R.id.newPriceItemProductTextView);
	            holder.tagsContainer = (LinearLayout)finder.find(R.id.tagsItemProductContainer);
	            holder.saleCountTextView = (TextView)finder.find(R.id.saleCountItemProductTextView);
	            holder.rl_checkBox_parent = (RelativeLayout)finder.find(R.id.rl_checkBox_parent);
	            holder.cb_checkBox = (CheckBox)finder.find(R.id.cb_checkBox);
	            convertView.setTag(holder);
	        } else {
	            holder = (Holder)convertView.getTag();
	        }
			final Product product = mProductList.get(position);
			// The checkbox state is refreshed only in edit mode, and outside it the container is
			// hidden.
			if(isEdit){
				holder.rl_checkBox_parent.setVisibility(View.VISIBLE);
		        holder.cb_checkBox.setChecked(product.isChecked());  
			}else{
				holder.rl_checkBox_parent.setVisibility(View.GONE);
			}
	        itemView = convertView;
	        itemView.setVisibility(View.VISIBLE);
	        // Both requested dimensions come from the same width dimension, so the image loader is
	        // asked for a square image.
	        final int w = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
	        final int h = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
	        CuliuImageLoader.getInstance().display(holder.imgImageView, product.getImgUrl(),
					R.drawable.loading_product, w, h);
	        holder.titleTextView.setText(product.getTitle());
	        holder.oldPriceTextView.setText(String.format(mOldPriceFormatter, product.getOldPrice()));
	        holder.newPriceTextView.setText(String.format(mNewPriceFormatter, product.getNewPrice()));
	        addTagsToContainer(holder.tagsContainer, product.getTagList());
	        // New products show a fixed label instead of a formatted sale count.
	        if (product.isSaleCountNewProduct()) {
	            holder.saleCountTextView.setText(R.string.sale_count_new_product);
	        } else {
	            holder.saleCountTextView.setText(String.format(mSaleCountFormatter, product.getSaleCount()));
	        }
	        
	        // A new listener is attached on every bind so that clicks act on the product now shown
	        // in this recycled row.
	        holder.cb_checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles the flag on the product object in the shared list, then asks the
					// presenter to recount the selection.
					product.setChecked(!product.isChecked());
					mFavoritePresenter.changeDeleteCount();
				}
			});
		}
		return itemView;
	}

	/**
	 * Caches a row's child views in the row's tag so rebinding a recycled row skips the lookups.
	 */
	private class Holder {
        public ImageView imgImageView;
        public TextView titleTextView;
        public TextView oldPriceTextView;
        public TextView newPriceTextView;
        public TextView saleCountTextView;
        public LinearLayout tagsContainer;
        RelativeLayout rl_checkBox_parent;
        public CheckBox cb_checkBox;
    }
	
	 private void addTagsToContainer(LinearLayout tagsContainer,List<String> tagList) {
	        // Clearing first is needed because a recycled row still holds the previous product's
	        // tags. A null tagList leaves the container empty.
	        tagsContainer.removeAllViews();
	        if (tagList != null) {
	            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	            		LinearLayout.LayoutParams.WRAP_CONTENT);
	            // Each tag gets a 3dp left gap, and every tag view is given this same LayoutParams
	            // instance.
	            layoutParams.leftMargin = PixelUtil.dip2px(3);
	            for (String tag : tagList) {
	                TextView tagTextView = new TextView(mContext);
	                tagTextView.setLayoutParams(layoutParams);
	                tagTextView.setSingleLine(true);
	                tagTextView.setBackgroundResource(R.drawable.bg_product_desc);
	                tagTextView.setPadding(PixelUtil.dip2px(2), 0, PixelUtil.dip2px(2), 0);
	                tagTextView.setTextColor(mContext.getResources().getColor(R.color.item_product_desc_color));
	                // The paint is given the dimension's pixel offset value directly as its text
	                // size.
	                tagTextView.getPaint().setTextSize(mContext.getResources()
	                        .getDimensionPixelOffset(R.dimen.item_product_desc_text_size));
	                tagTextView.setText(tag);
	                tagTextView.setGravity(Gravity.CENTER);
	                tagsContainer.addView(tagTextView);
	            }
	        }
	    }
	
}
