/*
 * Draws each Coupon of a list it shares with its caller as a coupon_order_list_item row and reuses
 * rows through a ViewHolder kept in the view tag. Each row shows a selected or default background
 * from isSeleted, the face value, the price condition, the range, a validity period built from
 * start and end times in seconds, and a message label only when the coupon has a message. The row
 * count follows the live list size, so callers change the list and then call notifyDataSetChanged.
 */
package com.dortanor.meitao.microshop.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Coupon;
import com.dortanor.meitao.app.utils.CuliuUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	/**
	 * Caches the child views of one inflated row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_value; // 优惠券面值
		TextView tv_condition_value; // 使用条件
		TextView tv_place_value; // 使用范围
		TextView tv_deadline_value; // 有效期
		TextView tv_iscanUsed; // 是否可以使用
		LinearLayout ll_item; // 条目背景
	}

	private Context mContext;
	/**
	 * Held by reference; changes the caller makes to this list show up after notifyDataSetChanged.
	 */
	private List<Coupon> couponList;

	public CouponAdapter(Context mContext, List<Coupon> couponList) {
		this.mContext = mContext;
		this.couponList = couponList;
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// A row's id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates only when the list gives no recycled row; otherwise the cached holder is read
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.coupon_order_list_item, null);
			viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			viewHolder.tv_condition_value = (TextView) convertView.findViewById(R.id.tv_condition_value);
			viewHolder.tv_place_value = (TextView) convertView.findViewById(R.id.tv_place_value);
			viewHolder.tv_deadline_value = (TextView) convertView.findViewById(R.id.tv_deadline_value);
			viewHolder.tv_iscanUsed = (TextView) convertView.findViewById(R.id.tv_iscanUsed);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Coupon coupon = couponList.get(position);
		// A null entry skips binding and returns the row unchanged.
		if (coupon != null) {
    		// Both branches set a background because a recycled row still carries the previous
    		// coupon's state.
    		if (coupon.isSeleted()) {
    		    viewHolder.ll_item.setBackgroundResource(R.drawable.coupon_chuchu_background_seleted);
    		} else {
    		    viewHolder.ll_item.setBackgroundResource(R.drawable.coupon_chuchu_background_default);
    		}
            viewHolder.tv_value.setText(coupon.getFace_value());
            viewHolder.tv_condition_value.setText(coupon.getLimit_description_price());
            viewHolder.tv_place_value.setText(coupon.getLimit_description_range());
            try {
                // Times arrive as seconds and are multiplied by 1000 to get milliseconds, e.g.
                // "1500000000" becomes 1500000000000 before formatting; the two dates are joined
                // with "~".
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
                String start_time = coupon.getStart_time();
                Long startTimeValue = Long.valueOf(start_time);
                String startTime = formatter.format(startTimeValue * 1000);
                String end_time = coupon.getEnd_time();
                Long endTimeValue = Long.valueOf(end_time);
                String endTime = formatter.format(endTimeValue * 1000);
                viewHolder.tv_deadline_value.setText(startTime + "~" + endTime);
            } catch (NumberFormatException e) {
                viewHolder.tv_deadline_value.setText(CuliuUtils.getModuleUpdateDate(mContext) + "过期");
            }
            // Visibility is set both ways for the same recycling reason as the background.
            if (TextUtils.isEmpty(coupon.getMessage())) {
                viewHolder.tv_iscanUsed.setVisibility(View.GONE);
            } else {
                viewHolder.tv_iscanUsed.setVisibility(View.VISIBLE);
                viewHolder.tv_iscanUsed.setText(coupon.getMessage());
            }
		}
		return convertView;
	}

}
