/*
 * Holds a coupon response: the BaseResponse fields plus a Data payload that splits coupons into
 * two lists, which the field comments describe as usable and unusable. Either list is null until
 * set. The getters and setters pass the list itself, with no copy, so a caller that changes a list
 * changes this object too.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponResponse extends BaseResponse implements Serializable {
	
	/**
	 * Data is a non-static inner class, so each instance belongs to an enclosing CouponResponse
	 * instance.
	 */
	public class Data extends BaseData {
		private static final long serialVersionUID = -7502610221671908855L;
		/**
	     * 可用的优惠券
	     */
		private ArrayList<Coupon> coupon_list;
		/**
	     * 不可用的优惠券
	     */
		private ArrayList<Coupon> unused_coupon_ist;

		public ArrayList<Coupon> getCoupon_list() {
			return coupon_list;
		}

		public void setCoupon_list(ArrayList<Coupon> coupon_list) {
			this.coupon_list = coupon_list;
		}

		public ArrayList<Coupon> getUnused_coupon_ist() {
			return unused_coupon_ist;
		}

		public void setUnused_coupon_ist(ArrayList<Coupon> unused_coupon_ist) {
			this.unused_coupon_ist = unused_coupon_ist;
		}

	}

	private static final long serialVersionUID = -2713550808044391980L;
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "BrandResponse [data=" + data + "]";
	}

}
