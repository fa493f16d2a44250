/*
 * A Serializable payload bean that holds product, paging, checkout, order and shop fields at once.
 * Its fields cover a single product or a product list with page counters, the love list, a coupon,
 * an address, payment types and fee strings. They also cover problem items, buy data, order and
 * disabled product lists, shop info with a tracking map, a notice, a cart count and an inspection
 * record. Each accessor is a direct get or set with no copying or checks. A field that was never
 * set stays null, or 0 for goodscart_num, so callers must check before use.
 */
package com.dortanor.meitao.app.model;

import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.microshop.bean.OrderDetailsBuyData;
import com.dortanor.meitao.microshop.bean.OrderDetailsItem;
import com.dortanor.meitao.microshop.bean.PaymentType;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.model.ProductModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Data implements Serializable {

	/**
	 * The fixed version ID lets Java serialization read older streams after compatible field
	 * changes; fields absent from such a stream come back null or 0.
	 */
	private static final long serialVersionUID = 1L;

	private Product product;
	private ArrayList<Product> product_list;
	private ArrayList<Love> relevance_list;
	/**
	 * page and total_page are strings, so deciding whether more pages exist requires parsing both,
	 * and the caller must handle null or non-numeric values.
	 */
	private String page;
	private String total_page;
	private Coupon coupon;
	/**
	 * This field reuses the CustomerAddress type from the storage db package, not a separate
	 * network type.
	 */
	private CustomerAddress address;
	private ArrayList<PaymentType> pay_list;
	/**
	 * The fees are strings as received. Adding shipping_fee and product_fee requires parsing, and
	 * nothing here checks that all_fee equals their sum.
	 */
	private String shipping_fee;
	private String product_fee;
	private String all_fee;
	private ArrayList<OrderDetailsItem> error_product_datas;
	private ArrayList<OrderDetailsBuyData> buy_data;
	/**
	 * order_list and disable_products are declared as List, while the other collections are
	 * ArrayList, so their setters accept any List implementation.
	 */
	private List<OrderModel> order_list;
	private List<ProductModel> disable_products;
	private ShopInfo shop;
	/**
	 * A map from string keys to string values. The getter returns the stored map itself, so
	 * changes a caller makes show up in this object.
	 */
	private HashMap<String, String> shop_track_list;
	private String notice;
	/**
	 * A primitive int, so a missing cart count reads as 0 and cannot be told apart from an empty
	 * cart.
	 */
	private int goodscart_num;
	/**
	 * Null unless an Inspection was set.
	 */
	private Inspection goodscheck;
	
	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public ArrayList<Love> getRelevance_list() {
		return relevance_list;
	}

	public void setRelevance_list(ArrayList<Love> relevance_list) {
		this.relevance_list = relevance_list;
	}

	public ShopInfo getShop() {
		return shop;
	}

	public void setShop(ShopInfo shop) {
		this.shop = shop;
	}

	public ArrayList<Product> getProduct_list() {
		return product_list;
	}

	public void setProduct_list(ArrayList<Product> product_list) {
		this.product_list = product_list;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getTotal_page() {
		return total_page;
	}

	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}
	
	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	public CustomerAddress getAddress() {
		return address;
	}

	public void setAddress(CustomerAddress address) {
		this.address = address;
	}

	public ArrayList<PaymentType> getPay_list() {
		return pay_list;
	}

	public void setPay_list(ArrayList<PaymentType> pay_list) {
		this.pay_list = pay_list;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getProduct_fee() {
		return product_fee;
	}

	public void setProduct_fee(String product_fee) {
		this.product_fee = product_fee;
	}

	public String getAll_fee() {
		return all_fee;
	}

	public void setAll_fee(String all_fee) {
		this.all_fee = all_fee;
	}

	public ArrayList<OrderDetailsItem> getError_product_datas() {
		return error_product_datas;
	}

	public void setError_product_datas(
			ArrayList<OrderDetailsItem> error_product_datas) {
		this.error_product_datas = error_product_datas;
	}

	public ArrayList<OrderDetailsBuyData> getBuy_data() {
		return buy_data;
	}

	public void setBuy_data(ArrayList<OrderDetailsBuyData> buy_data) {
		this.buy_data = buy_data;
	}

	public List<OrderModel> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(List<OrderModel> order_list) {
		this.order_list = order_list;
	}

	public List<ProductModel> getDisable_products() {
		return disable_products;
	}

	public void setDisable_products(List<ProductModel> disable_products) {
		this.disable_products = disable_products;
	}
	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public HashMap<String, String> getShop_track_list() {
		return shop_track_list;
	}

	public void setShop_track_list(HashMap<String, String> shop_track_list) {
		this.shop_track_list = shop_track_list;
	}

	public int getGoodscart_num() {
		return goodscart_num;
	}

	public void setGoodscart_num(int goodscart_num) {
		this.goodscart_num = goodscart_num;
	}

	public Inspection getGoodscheck() {
		return goodscheck;
	}

	public void setGoodscheck(Inspection goodscheck) {
		this.goodscheck = goodscheck;
	}
	
}
