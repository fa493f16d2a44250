/*
 * Shows coupons in a list and inserts one extra tips row before the first coupon whose status is
 * "1" or "2", which are drawn with the used and overdue badges. mFirstunUsedCoupon holds that
 * index. getCount adds one row for the tips, and getView shifts positions after it back by one to
 * index the coupon list. The index is recomputed in the constructor and on every
 * notifyDataSetChanged, so whoever changes the shared list must notify afterwards. Each coupon row
 * shows face value, usage condition, usage range, a date range built from epoch seconds, and a
 * status badge.
 */
package com.dortanor.meitao.microshop.coupon.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Coupon;
import com.dortanor.meitao.app.utils.CuliuUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Coupon> mCouponList;
	/**
	 * A value of -1 means no tips row. Example: statuses [0,0,1,2] give index 2 and a count of 5.
	 * Positions 0 and 1 show coupons 0 and 1, position 2 is the tips row, and positions 3 and 4
	 * show coupons 2 and 3.
	 */
	private int mFirstunUsedCoupon = -1;

	public CouponListAdapter(Context context, ArrayList<Coupon> couponList) {
		mContext = context;
		mCouponList = couponList;
		mFirstunUsedCoupon = getFirstTaobaoPosition();
	}

	@Override
	public int getCount() {

		if (mCouponList == null) {
			return 0;
		} else {
			// The extra row is counted only when a used or expired coupon exists.
			return mFirstunUsedCoupon == -1 ? mCouponList.size()
					: mCouponList.size() + 1;
		}
	}

	// 返回第一张已使用或已过期代金券的位置,没有则返回-1
	private int getFirstTaobaoPosition() {
		// Null entries are skipped. The method returns at the first match, so later matches add no
		// more tips rows. A null or empty list yields -1.
		int result = -1;
		if (mCouponList != null) {
			int len = mCouponList.size();
			for (int i = 0; i < len; i++) {
				Coupon mycoupon = mCouponList.get(i);
				if (mycoupon == null) {
					continue;
				}

				if ("1".equals(mycoupon
						.getStatus())
						|| "2"
								.equals(mycoupon.getStatus())) {
					return i;
				}
			}
		}
		return result;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public Object getItem(int position) {

		return mCouponList.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		// The index is recomputed before super so that the getCount and getView calls triggered by
		// the notify see the new position.
		mFirstunUsedCoupon = getFirstTaobaoPosition();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The tips row is inflated anew each time and gets no ViewHolder tag.
		if (position == mFirstunUsedCoupon && mFirstunUsedCoupon != -1) {
			convertView = View.inflate(mContext,
					R.layout.activity_coupon_tips, null);
		} else {
			// Rows after the tips row map back to coupon index position-1.
			if (position > mFirstunUsedCoupon && mFirstunUsedCoupon != -1) {
				position--;
			}
			ViewHolder viewHolder = null;
			// A recycled view that is a LinearLayout is inflated again rather than reused. Any
			// other non-null recycled view is assumed to carry a ViewHolder tag.
			if (convertView == null || convertView instanceof LinearLayout) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.coupon_order_list_item, null);
				viewHolder.ll_item = (LinearLayout) convertView
						.findViewById(R.id.ll_item);
				viewHolder.tv_tag = (TextView) convertView
						.findViewById(R.id.tv_tag);
				viewHolder.tv_value = (TextView) convertView
						.findViewById(R.id.tv_value);
				viewHolder.tv_condition_value = (TextView) convertView
						.findViewById(R.id.tv_condition_value);
				viewHolder.tv_place_value = (TextView) convertView
						.findViewById(R.id.tv_place_value);
				viewHolder.tv_deadline_value = (TextView) convertView
						.findViewById(R.id.tv_deadline_value);
				viewHolder.iv_coucon_tip = (ImageView) convertView
						.findViewById(R.id.iv_coucon_tip);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Coupon mycoupon = mCouponList.get(position);
			if (mycoupon != null) {

				// 展示数据,需要一个日历来解析日期..
				if (mycoupon.isSeleted()) {
					viewHolder.ll_item
							.setBackgroundResource(R.drawable.coupon_chuchu_background_seleted);
				} else {
					viewHolder.ll_item
							.setBackgroundResource(R.drawable.coupon_chuchu_background_default);
				}
				viewHolder.tv_value.setText(mycoupon.getFace_value());
				viewHolder.tv_condition_value.setText(mycoupon
						.getLimit_description_price());
				viewHolder.tv_place_value.setText(mycoupon
						.getLimit_description_range());
				try {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy.MM.dd");
					// Start and end times are read as seconds and multiplied by 1000 to get
					// milliseconds; for example, "1500000000" becomes 1500000000000. A missing or
					// non-numeric value throws and falls to the catch. Formatting uses the
					// device's default time zone.
					String startTime = formatter.format(Long.valueOf(mycoupon
							.getStart_time()) * 1000);
					String stopTime = formatter.format(Long.valueOf(mycoupon
							.getEnd_time()) * 1000);
					viewHolder.tv_deadline_value.setText(startTime + "~"
							+ stopTime);
				} catch (Exception e) {
					// The fallback text is the module update date followed by "过期".
					viewHolder.tv_deadline_value.setText(""
							+ CuliuUtils.getModuleUpdateDate(mContext) + "过期");
				}

				// 先判断是否使用.
				if ("1".equals(mycoupon
						.getStatus())) {
					viewHolder.iv_coucon_tip.setVisibility(View.VISIBLE);
					viewHolder.iv_coucon_tip
							.setBackgroundResource(R.drawable.coupon_used);
				} else if ("2"
						.equals(mycoupon.getStatus())) {
					viewHolder.iv_coucon_tip.setVisibility(View.VISIBLE);
					viewHolder.iv_coucon_tip
							.setBackgroundResource(R.drawable.coupon_overdue);
				} else {
					viewHolder.iv_coucon_tip.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Stored as the row's tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		// tag值,面值,使用条件,使用范围,有效期,状态标志,条目背景
		TextView tv_tag;
		TextView tv_value;
		TextView tv_condition_value;
		TextView tv_place_value;
		TextView tv_deadline_value;
		ImageView iv_coucon_tip;
		LinearLayout ll_item;
	}

}
