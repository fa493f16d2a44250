/*
 * Feeds a two-column product grid and binds each Product to a recycled item view. The constructor
 * reads the format strings and computes a square image size from the screen width once.
 * getItemView inflates a row only when none is recycled, caches its views in a Holder stored as
 * the view's tag, and then fills every field. setPaddingAndMargin gives the two columns mirrored
 * padding, and addTagsToContainer rebuilds the tag labels on each bind.
 */
package com.dortanor.meitao.home.list;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeGridProductAdapter extends GridViewWithHeaderBaseAdapter {

	/**
	 * The caller's list reference, replaced as a whole through changeDataSet.
	 */
	private ArrayList<Product> mProductList;

	/**
	 * Format patterns from resources, filled with String.format each time a row is bound.
	 */
	private String mNewPriceFormatter = null;
	private String mOldPriceFormatter = null;
	private String mSaleCountFormatter = null;

	private int mImageWidth = 0;
	private int mImageHeight = 0;

	private int mPaddingLeftRight = 0;
	private int mPaddingTopBottom = 0;

	/**
	 * Overwritten on every inflation; it ends up holding the last inflated image's params.
	 */
	private RelativeLayout.LayoutParams mImageLayoutParams = null;

	public HomeGridProductAdapter(Context context, ArrayList<Product> data) {
		super(context);
		mProductList = data;

		mNewPriceFormatter = context.getString(R.string.price_mode);
		mOldPriceFormatter = context.getString(R.string.old_price_mode);
		mSaleCountFormatter = context.getString(R.string.sale_count_mode);

		// 计算图片宽度和高度
		mImageWidth = (CuliuUtils.getScreenWidth() - PixelUtil.dip2px(10) * 3) / 2;
		// Images are square: (screen width - 3 gaps of 10dp) / 2. If dip2px(10) returns 30, a
		// 1080-pixel screen gives (1080 - 90) / 2 = 495.
		mImageHeight = mImageWidth;

		// 左右补白
		mPaddingLeftRight = PixelUtil.dip2px(8);
		mPaddingTopBottom = PixelUtil.dip2px(5);

		// The width formula above assumes exactly these two columns.
		setNumColumns(2);
	}

	public void changeDataSet(ArrayList<Product> itemList) {
		mProductList = itemList;
		// Redraws the grid with the new list.
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null, while an out-of-range position throws from ArrayList.
		return mProductList != null ? mProductList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// A null list reports zero items, so getItemView is not asked for rows.
		return mProductList != null ? mProductList.size() : 0;
	}

	@Override
	protected View getItemView(int position, View contentView, ViewGroup parent) {

		Holder holder;
		// Inflation and view lookup happen only for new rows; recycled rows reuse the Holder from
		// their tag.
		if (contentView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.item_product_grid_home, parent, false);
			holder = new Holder();
			ViewFinder viewFinder = new ViewFinder(contentView);

			// ImageView
			holder.imgImageView = (ImageView) viewFinder.find(R.id.imgItemProduct);

			// Title
			holder.titleTextView = (TextView) viewFinder.find(R.id.titleItemProductTextView);

			// isToday
			holder.isTodayImageView = (ImageView) viewFinder.find(R.id.isTodayItemProduct);

			// oldPrice
			holder.oldPriceTextView = (TextView) viewFinder.find(R.id.oldPriceItemProductTextView);
			// setFlags replaces all paint flags with these two, which strikes through the old
			// price.
			holder.oldPriceTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

			// newPrice
			holder.newPriceTextView = (TextView) viewFinder.find(R.id.newPriceItemProductTextView);

			// tags
			holder.tagsContainer = (LinearLayout) viewFinder.find(R.id.tagsItemProductContainer);

			// SaleCount
			holder.saleCountTextView = (TextView) viewFinder.find(R.id.saleCountItemProductTextView);

			// 图片显示
			ViewGroup.LayoutParams imgLayoutParams = holder.imgImageView.getLayoutParams();
			// The cast assumes the image sits in a RelativeLayout; the existing params are resized
			// in place.
			if (imgLayoutParams != null) {
				mImageLayoutParams = (RelativeLayout.LayoutParams) imgLayoutParams;
				imgLayoutParams.width = mImageWidth;
				imgLayoutParams.height = mImageHeight;
			} else {
				mImageLayoutParams = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
			}

			holder.imgImageView.setLayoutParams(mImageLayoutParams);

			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}

		Product product = mProductList.get(position);
		// The decode size matches the computed cell so the loader scales to the cell.
		CuliuImageLoader.getInstance().display(holder.imgImageView, product.getImgUrl(), R.drawable.loading_product, mImageWidth, mImageHeight);
		holder.titleTextView.setText(product.getTitle());

		// isNew
		if (product.isNew()) {
			// Both branches set visibility because a recycled row keeps the state of its previous
			// product.
			holder.isTodayImageView.setVisibility(View.VISIBLE);
		} else {
			holder.isTodayImageView.setVisibility(View.GONE);
		}

		// 价格
		holder.oldPriceTextView.setText(String.format(mOldPriceFormatter, product.getOldPrice()));
		holder.newPriceTextView.setText(String.format(mNewPriceFormatter, product.getNewPrice()));

		// Tag
		addTagsToContainer(holder.tagsContainer, product.getTagList());

		// 销量
		if (product.isSaleCountNewProduct()) {
			// New products show fixed text in place of a formatted sales count.
			holder.saleCountTextView.setText(R.string.sale_count_new_product);
		} else {
			holder.saleCountTextView.setText(String.format(mSaleCountFormatter, product.getSaleCount()));
		}

		return contentView;
	}

	// 左右补白
	@Override
	protected void setPaddingAndMargin(View danceView, View uncertainView, int position) {
		// The base class runs first, then the padding set here overrides it: with dip2px(8) = 24,
		// danceView gets 24 left and 12 right, uncertainView 12 left and 24 right.
		super.setPaddingAndMargin(danceView, uncertainView, position);

		if (danceView != null) {
			danceView.setPadding(mPaddingLeftRight, mPaddingTopBottom, mPaddingLeftRight / 2, mPaddingTopBottom);
		}

		if (uncertainView != null) {
			uncertainView.setPadding(mPaddingLeftRight / 2, mPaddingTopBottom, mPaddingLeftRight, mPaddingTopBottom);
		}
	}

	/**
	 * Caches the looked-up views of a row so binding skips the view lookup.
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

	private void addTagsToContainer(LinearLayout tagsContainer, List<String> tagList) {

		// 清除之前的
		tagsContainer.removeAllViews();

		// Cleared first so a recycled row never shows the previous product's tags; a null list
		// leaves it empty.
		if (tagList == null) {
			return;
		}

		// 显示tag
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One LayoutParams object is shared by every tag view, with a 3dp left gap each.
		p.leftMargin = PixelUtil.dip2px(3);

		for (String tag : tagList) {
			// A new TextView is built for each tag on every bind.
			TextView t = new TextView(mContext);
			t.setLayoutParams(p);
			t.setSingleLine(true);
			t.setBackgroundResource(R.drawable.bg_product_desc);
			t.setPadding(PixelUtil.dip2px(2), 0, PixelUtil.dip2px(2), 0);

			// 文字颜色
			t.setTextColor(mContext.getResources().getColor(R.color.item_product_desc_color));
			// Paint.setTextSize takes pixels, so the dimension is applied as a raw pixel offset.
			t.getPaint().setTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.home_grid_item_tags_text_size));
			t.setText(tag);
			t.setGravity(Gravity.CENTER);
			tagsContainer.addView(t);
		}

	}

}
