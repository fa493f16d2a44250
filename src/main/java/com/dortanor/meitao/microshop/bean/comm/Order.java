/*
 * Holds a serializable summary of one order as plain fields, each read and written through its own
 * getter and setter. No method computes, converts or validates anything, so every value comes back
 * exactly as it was set.
 */
package com.dortanor.meitao.microshop.bean.comm;

import java.io.Serializable;

/**
 * 订单简要描述
 */
public class Order implements Serializable{

	/**
	 * Fixed serialization version. Changing it makes Order objects serialized under the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int state;// 订单状态
	/**
	 * Nothing here ties pay_price to total_price plus postage_price. Each of the three floats is
	 * set on its own, and they are not checked against each other.
	 */
	private float pay_price;// 实际支付价格
	private float total_price;// 商品总价(未抵扣、未加运费)
	private float postage_price;// 邮费
	/**
	 * Defaults to 0 until set, like the other numeric fields, because a Java int field starts at
	 * zero.
	 */
	private int product_count;// 跟该订单相关的所有商品数量
	/**
	 * The refund fields have no default and stay null until their setters are called.
	 */
	private String refund_status;
	private String refund_url;
	/**
	 * The order number is kept as a string and never parsed, so any text is accepted.
	 */
	private String order_sn;//订单号 order_sn
	/**
	 * Both times are raw strings with no format check or conversion here, so they must be
	 * interpreted by whoever reads them.
	 */
	private String place_order_time;//下单时间
	private String receipt_product_time;//收货时间

	/**
	 *  订单状态
	 * */
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 实际支付或者应付的价格
	 * */
	public float getPay_price() {
		return pay_price;
	}
	public void setPay_price(float pay_price) {
		this.pay_price = pay_price;
	}


	/**
	 * 该订单中，所有商品总价
	 * */
	public float getTotal_price() {
		return total_price;
	}
	public void setTotal_price(float total_price) {
		this.total_price = total_price;
	}

	/**
	 *  该订单邮费
	 * */
	public float getPostage_price() {
		return postage_price;
	}
	public void setPostage_price(float postage_price) {
		this.postage_price = postage_price;
	}

	/**
	 * 该订单中，所有商品数量
	 * */
	public int getProduct_count() {
		return product_count;
	}
	public void setProduct_count(int product_count) {
		this.product_count = product_count;
	}
	/**
	 * refund_status
	 * */
	public String getRefund_status() {
		return refund_status;
	}

	public void setRefund_status(String refund_status) {
		this.refund_status = refund_status;
	}

	/**
	 * refund_url
	 * */
	public String getRefund_url() {
		return refund_url;
	}

	public void setRefund_url(String refund_url) {
		this.refund_url = refund_url;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getPlace_order_time() {
		return place_order_time;
	}

	public void setPlace_order_time(String place_order_time) {
		this.place_order_time = place_order_time;
	}

	public String getReceipt_product_time() {
		return receipt_product_time;
	}

	public void setReceipt_product_time(String receipt_product_time) {
		this.receipt_product_time = receipt_product_time;
	}
}
