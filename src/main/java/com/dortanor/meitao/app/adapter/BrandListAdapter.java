/*
 * Shows brands in a list using two row layouts picked by showType. A value of 1 gives the
 * single-banner layout; any other value gives the layout with two product thumbnails. The adapter
 * declares no view types, so a recycled view may come from either layout. getView tells them apart
 * by looking for rl_brand. One ViewHolder class serves both layouts. getDiscount and getPrice trim
 * numeric strings for display, and getRestTime turns the brand's end time into days and hours
 * left.
 */
package com.dortanor.meitao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Brand;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;

import java.math.BigDecimal;
import java.util.List;

public class BrandListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Brand> mData;

	public BrandListAdapter(Context mContext, List<Brand> mData) {
		super();
		this.mContext = mContext;
		// Held by reference; getCount and getItem require it to be non-null.
		this.mData = mData;
	}

	public void setData(List<Brand> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The brand is read before any inflation because its showType decides which layout the row
		// needs.
		Brand brand = mData.get(position);
		int showType = brand.getShowType();
		if (null == convertView) {
			ViewHolder viewHolder = new ViewHolder();
			if (showType == 1) {
				convertView = initOneItemView(convertView,viewHolder);
				setOneItemView(brand,viewHolder);
			}else {
				//初始化holder和view
				convertView = initTwoItemView(convertView,viewHolder);
				setTwoItemView(brand,viewHolder);
			}
		}else {
			// The code treats a view that contains rl_brand as the single-banner layout. Its tag
			// is reused only when it matches the wanted layout; otherwise a fresh layout is
			// inflated and the recycled one is dropped.
			if (showType == 1) {
				ViewHolder viewHolder = null;
				if (convertView.findViewById(R.id.rl_brand) != null) {
					viewHolder =  (ViewHolder)convertView.getTag();
				}else {
					viewHolder = new ViewHolder();
					convertView = initOneItemView(convertView,viewHolder);
				}
				setOneItemView(brand,viewHolder);
			}else {
				ViewHolder viewHolder = null;
				if (convertView.findViewById(R.id.rl_brand) != null) {
					// Here a recycled single-banner view is not usable for a two-product row, so
					// it is replaced.
					viewHolder = new ViewHolder();
					convertView = initTwoItemView(convertView,viewHolder);
				}else {
					viewHolder =  (ViewHolder)convertView.getTag();
				}
				setTwoItemView(brand,viewHolder);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Fills the single-banner row. The discount badge is hidden when the discount rounds to "0";
	 * for example "0.04" becomes "0". Otherwise the rounded value is shown with the 折起 suffix.
	 */
	private void setOneItemView(Brand brand,ViewHolder viewHolder) {
		viewHolder.brandTime.setText(getRestTime(brand.getEndTime()));
		if("0".equals(getDiscount(brand.getDiscount()))){
			viewHolder.brand_img1_discount.setVisibility(View.GONE);
		}else {
			viewHolder.brand_img1_discount.setVisibility(View.VISIBLE);
			viewHolder.brand_img1_discount.setText(getDiscount(brand.getDiscount())+"折起");
		}
		
		viewHolder.brand_name.setText(brand.getTitle()+"•"+brand.getDescription());
		if(brand.getStatus() == 1){
			viewHolder.brand_isNew.setVisibility(View.VISIBLE);
		}else {
			viewHolder.brand_isNew.setVisibility(View.GONE);
		}
		CuliuImageLoader.getInstance().display(viewHolder.brand_image, brand.getImgUrl(), R.drawable.loading_banner, 20,1,0.41666666f);
	}

	private void setTwoItemView(Brand brand,ViewHolder viewHolder) {
		// The separator and description are added only when the description has non-blank text.
		if (brand.getDescription() != null && !"".equals(brand.getDescription().trim())) {
			viewHolder.brand_name.setText(brand.getTitle()+"•"+brand.getDescription());
		}else {
			viewHolder.brand_name.setText(brand.getTitle());
		}
		
		if(brand.getStatus() == 1){
			viewHolder.brand_isNew.setVisibility(View.VISIBLE);
		}else {
			viewHolder.brand_isNew.setVisibility(View.GONE);
		}
		viewHolder.brandTime.setText(getRestTime(brand.getEndTime()));
		if("0".equals(getDiscount(brand.getDiscount()))){
			viewHolder.brand_post_more.setVisibility(View.GONE);
		}else {
			viewHolder.brand_post_more.setVisibility(View.VISIBLE);
			viewHolder.brand_post_more.setText("全场\n"+getDiscount(brand.getDiscount())+"折起");
		}
		
		List<Product> pds = brand.getProductList();
		// Product slots are filled only when the list has two or more entries, and only the first
		// two entries are shown.
		if (pds != null && pds.size()>1) {
			Product brandGood1 = pds.get(0);
			CuliuImageLoader.getInstance().display(viewHolder.brand_post1, brandGood1.getImgUrl(), R.drawable.loading_product, 22, 2, 1.0f);
			
			String discount = null;
			try {
				// A product's badge is hidden when its discount is 10 or more, or rounds to "0".
				// For example, "8.56" shows as "8.6折" and "7.04" shows as "7折".
				if(Float.valueOf(brandGood1.getDiscount()) >= 10.0f || "0".equals(getDiscount(brandGood1.getDiscount()))){
					viewHolder.brand_img1_discount.setVisibility(View.GONE);
				}else {
					viewHolder.brand_img1_discount.setVisibility(View.VISIBLE);
					discount = getDiscount(brandGood1.getDiscount());
					viewHolder.brand_img1_discount.setText(discount+"折");
				}
				viewHolder.brand_img1_price.setText("¥"+getPrice(brandGood1.getNewPrice()));
				
				Product brandGood2 = pds.get(1);
				CuliuImageLoader.getInstance().display(viewHolder.brand_post2, brandGood2.getImgUrl(), R.drawable.loading_product, 22, 2, 1.0f);
				if(Float.valueOf(brandGood2.getDiscount())>= 10.0f|| "0".equals(getDiscount(brandGood2.getDiscount()))){
					viewHolder.brand_img2_discount.setVisibility(View.GONE);
				}else {
					viewHolder.brand_img2_discount.setVisibility(View.VISIBLE);
					discount = getDiscount(brandGood2.getDiscount());
					viewHolder.brand_img2_discount.setText(discount+"折");
				}
				viewHolder.brand_img2_price.setText("¥"+getPrice(brandGood2.getNewPrice()));
			} catch (NumberFormatException e) {
				DebugLog.i(e.getMessage());
			}
			
		}
	}

	/**
	 * Rounds half-up to two decimals and goes through float and Float.toString. The fraction is
	 * cut when the result ends in "0". For example, "12.00" gives 12.0, then "12.0", then "12".
	 * "12.50" gives "12.5" unchanged.
	 */
	private String getPrice(String price){
		BigDecimal b = new BigDecimal(price);
		float priceValue = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		String priceString = Float.toString(priceValue);
		if(priceString.endsWith("0")){
			priceString = priceString.substring(0,priceString.indexOf("."));
		}
		return priceString;
	}
	
	/**
	 * Same trimming at one decimal place: "8.56" gives 8.6, which shows as "8.6". "7.04" gives
	 * 7.0, then "7.0", then "7".
	 */
	private String getDiscount(String discount){
		BigDecimal b = new BigDecimal(discount);
		float discountValue = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		String discountString = Float.toString(discountValue);
		if(discountString.endsWith("0")){
			discountString = discountString.substring(0,discountString.indexOf("."));
		}
		return discountString;
	}

	/**
	 * Always inflates a new view and ignores the one passed in. Inflating with a null root drops
	 * the layout's root layout_ attributes.
	 */
	private View initTwoItemView(View convertView,ViewHolder viewHolder) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_brand_list_item, null);
		viewHolder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
		viewHolder.brandTime = (TextView) convertView.findViewById(R.id.brand_time);
		viewHolder.brand_post_more = (TextView) convertView.findViewById(R.id.brand_post_more);
		viewHolder.brand_post1 = (ImageView) convertView.findViewById(R.id.brand_post1);
		viewHolder.brand_isNew = (ImageView) convertView.findViewById(R.id.brand_isNew);
		viewHolder.brand_img1_discount = (TextView) convertView.findViewById(R.id.brand_img1_discount);
		viewHolder.brand_img1_price = (TextView) convertView.findViewById(R.id.brand_img1_price);
		viewHolder.brand_post2 = (ImageView) convertView.findViewById(R.id.brand_post2);
		viewHolder.brand_img2_discount = (TextView) convertView.findViewById(R.id.brand_img2_discount);
		viewHolder.brand_img2_price = (TextView) convertView.findViewById(R.id.brand_img2_price);
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	private View initOneItemView(View convertView,ViewHolder viewHolder) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_brand_list_item1, null);
		viewHolder.brand_image = (ImageView) convertView.findViewById(R.id.brand_image);
		viewHolder.brandTime = (TextView) convertView.findViewById(R.id.brand_time);
		viewHolder.brand_isNew = (ImageView) convertView.findViewById(R.id.brand_isNew);
		// The single layout's brand_discount view goes into brand_img1_discount, so setOneItemView
		// uses the same field as the two-product layout.
		viewHolder.brand_img1_discount = (TextView) convertView.findViewById(R.id.brand_discount);
		viewHolder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	/**
	 * Holds the fields of both layouts. Only the fields for the layout that created the holder are
	 * filled in; the rest stay null.
	 */
	private class ViewHolder {
		ImageView brand_image;
		TextView brandTime;
		ImageView brand_isNew;
		TextView brand_name;
		TextView brand_img1_discount;
		TextView brand_post_more;
		ImageView brand_post1;
		TextView brand_img1_price;
		ImageView brand_post2;
		TextView brand_img2_discount;
		TextView brand_img2_price;
	}

	/**
	 * The end time is taken in seconds, multiplied by 1000 and compared with the current
	 * millisecond clock, using integer division. For example, 90,000,000 ms left gives 1 day and
	 * 25 − 24 = 1 hour, so the text reads "剩余1天1小时". An end time already past gives negative
	 * numbers.
	 */
	private String getRestTime(long timemillion) {
		long currentTime = System.currentTimeMillis();
		long restTime = timemillion * 1000 - currentTime;
		long cday = restTime / (24 * 60 * 60 * 1000);
		long chour = restTime / (60 * 60 * 1000) - cday * 24;
		return "剩余" + cday + "天" + chour + "小时";
	}

}
