/*
 * Gathers the parts of an order confirmation: the buy data, the products reported with errors, the
 * payment types on offer, and the shipping, product and total fees as strings. Each setter stores
 * the list reference it is given and each getter hands back that same reference, so edits to a
 * returned list change this object. Nothing is initialised, so every getter returns null until its
 * setter runs.
 */
package com.dortanor.meitao.app.model;

import com.dortanor.meitao.microshop.bean.OrderDetailsBuyData;
import com.dortanor.meitao.microshop.bean.OrderDetailsItem;
import com.dortanor.meitao.microshop.bean.PaymentType;

import java.util.ArrayList;

public class OrderConfirm {
	private ArrayList<OrderDetailsBuyData> buy_data;
	private ArrayList<OrderDetailsItem> error_product_datas;
	private ArrayList<PaymentType> pay_list;
	private String shipping_fee;
	private String product_fee;
	/**
	 * Stored as given; nothing here adds shipping_fee and product_fee to produce or check it.
	 */
	private String all_fee;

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

}
