/*
 * Holds one order as a serializable set of fields, each reached through a plain getter or setter
 * that stores or returns exactly the reference given. The fields cover identity, shop, receiver,
 * money amounts, times, shipping progress, refund state and the bought products as ProductModel
 * objects. Money amounts and times are kept as strings, apart from the product count and product
 * total fee, which are ints. The two boolean flags showAll and isSelected start false until set.
 */
package com.dortanor.meitao.microshop.model;

import com.dortanor.meitao.microshop.bean.ShopDetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：订单信息
 */
public class OrderModel implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -4843522903659544134L;

	/** 订单编号 */
	private String order_sn;
	/** 商铺id */
	private String shop_id;
	/** 应付邮费 */
	private String shipping_fee;
	/** 收货地址 */
	private String delivery_address;
	/** 收货人名称 */
	private String delivery_name;
	/** 收货人手机号码 */
	private String delivery_mobilephone;
	/** 订单当前状态 */
	private int order_current_status;
	/** 是否可以退款 */
	private int is_can_refund;
	/** 订单商品列表 */
	private ArrayList<ProductModel> product_list;
	/** 是否查看全部商品 */
	private boolean showAll;
	/** 商铺信息 */
	private ShopDetail shop_info;
	/** 下单时间 */
	private String add_time;
	/** 支付时间 */
	private String pay_time;
	/** 订单总额 */
	private String total_fee;
	/** 实际支付金额 */
	private String pay_fee;
	/** 商品总数 */
	private int order_product_total_num;
	/** 商品总金额 */
	private int order_product_total_fee;
	/** 物流公司名称 */
	private String shipping_company_value;
	/** 确认收货时间 */
	private String affirm_delivery_time;
	/** 是否可以确认收货 */
	private boolean ship_status;
	/** 投递时间 */
	private String shipping_time;
	/** 投递进度 */
	private String shipping_context;
	/** 运单号 */
	private String shipping_sn;
	/** 退款状态 */
	private String refund_status_cn;
	/** 退款、售后，跳转url */
	private String refund_url;
	/**
	 * 优惠金额
	 */
	private String coupon_fee;

	/**
	 * 是否选中，初始默认为非选中状态
	 */
	private boolean isSelected = false;

	public String getRefund_status_cn() {
		return refund_status_cn;
	}

	public void setRefund_status_cn(String refund_status_cn) {
		this.refund_status_cn = refund_status_cn;
	}

	/**
	 * Returned as a raw int; no meaning is attached to its values here, so callers decide which
	 * values count as refundable.
	 */
	public int getIs_can_refund() {
		return is_can_refund;
	}

	public void setIs_can_refund(int is_can_refund) {
		this.is_can_refund = is_can_refund;
	}

	public String getRefund_url() {
		return refund_url;
	}

	public void setRefund_url(String refund_url) {
		this.refund_url = refund_url;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getDelivery_address() {
		return delivery_address;
	}

	public void setDelivery_address(String delivery_address) {
		this.delivery_address = delivery_address;
	}

	public String getDelivery_name() {
		return delivery_name;
	}

	public void setDelivery_name(String delivery_name) {
		this.delivery_name = delivery_name;
	}

	public String getDelivery_mobilephone() {
		return delivery_mobilephone;
	}

	public void setDelivery_mobilephone(String delivery_mobilephone) {
		this.delivery_mobilephone = delivery_mobilephone;
	}

	/**
	 * A bare int with no constants defined here, so the mapping of values to order states lives
	 * with whoever sets and reads it.
	 */
	public int getOrder_current_status() {
		return order_current_status;
	}

	public void setOrder_current_status(int order_current_status) {
		this.order_current_status = order_current_status;
	}

	/**
	 * Returns the stored list itself, or null if setProduct_list was never called, so changes made
	 * through it change this order.
	 */
	public ArrayList<ProductModel> getProduct_list() {
		return product_list;
	}

	/**
	 * Keeps the caller's list rather than a copy; later edits to that list show up in this order.
	 */
	public void setProduct_list(ArrayList<ProductModel> product_list) {
		this.product_list = product_list;
	}

	public ShopDetail getShop_info() {
		return shop_info;
	}

	public void setShop_info(ShopDetail shop_info) {
		this.shop_info = shop_info;
	}

	public boolean isShowAll() {
		return showAll;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	/**
	 * The getter and setter for the isSelected field are named isSelected and setSelected, which
	 * matters for any code that maps fields by accessor name.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getPay_fee() {
		return pay_fee;
	}

	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}

	public int getOrder_product_total_num() {
		return order_product_total_num;
	}

	public void setOrder_product_total_num(int order_product_total_num) {
		this.order_product_total_num = order_product_total_num;
	}

	/**
	 * Unlike total_fee, pay_fee, shipping_fee and coupon_fee, which are strings, this total is an
	 * int, so combining it with them needs parsing first.
	 */
	public int getOrder_product_total_fee() {
		return order_product_total_fee;
	}

	public void setOrder_product_total_fee(int order_product_total_fee) {
		this.order_product_total_fee = order_product_total_fee;
	}

	public String getShipping_company_value() {
		return shipping_company_value;
	}

	public void setShipping_company_value(String shipping_company_value) {
		this.shipping_company_value = shipping_company_value;
	}

	public String getAffirm_delivery_time() {
		return affirm_delivery_time;
	}

	public void setAffirm_delivery_time(String affirm_delivery_time) {
		this.affirm_delivery_time = affirm_delivery_time;
	}

	/**
	 * A boolean, while the refund flag is_can_refund is an int.
	 */
	public boolean isShip_status() {
		return ship_status;
	}

	public void setShip_status(boolean ship_status) {
		this.ship_status = ship_status;
	}

	public String getShipping_time() {
		return shipping_time;
	}

	public void setShipping_time(String shipping_time) {
		this.shipping_time = shipping_time;
	}

	public String getShipping_context() {
		return shipping_context;
	}

	public void setShipping_context(String shipping_context) {
		this.shipping_context = shipping_context;
	}

	public String getShipping_sn() {
		return shipping_sn;
	}

	public void setShipping_sn(String shipping_sn) {
		this.shipping_sn = shipping_sn;
	}

	@Override
	public String toString() {
		// Leaves out shop_id, is_can_refund, refund_status_cn, refund_url, shipping_sn and
		// coupon_fee; product_list and shop_info print through their own toString, so each
		// product's ProductModel.toString appears in the output.
		return "OrderModel [order_sn=" + order_sn + ", shipping_fee="
				+ shipping_fee + ", delivery_address=" + delivery_address
				+ ", delivery_name=" + delivery_name
				+ ", delivery_mobilephone=" + delivery_mobilephone
				+ ", order_current_status=" + order_current_status
				+ ", product_list=" + product_list + ", shop_info=" + shop_info
				+ ", showAll=" + showAll + ", isSelected=" + isSelected
				+ ", add_time=" + add_time + ", pay_time=" + pay_time
				+ ", total_fee=" + total_fee + ", pay_fee=" + pay_fee
				+ ", order_product_total_num=" + order_product_total_num
				+ ", order_product_total_fee=" + order_product_total_fee
				+ ", shipping_company_value=" + shipping_company_value
				+ ", affirm_delivery_time=" + affirm_delivery_time
				+ ", ship_status=" + ship_status + ", shipping_time="
				+ shipping_time + ", shipping_context=" + shipping_context
				+ "]";
	}

	/**
	 * Kept as a string like the other fees and, unlike them, not printed by toString.
	 */
	public String getCoupon_fee() {
		return coupon_fee;
	}

	public void setCoupon_fee(String coupon_fee) {
		this.coupon_fee = coupon_fee;
	}

}
