/*
 * Holds one product entry as plain String fields: title, original and sale price, product and shop
 * ids, image, plus cid and version. Each field sits behind a getter and setter that store and
 * return the value unchanged, with no parsing or checks. Implementing Serializable lets a whole
 * entry be written and read with Java serialization, and keeping every field a String keeps that
 * simple.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

public class Love implements Serializable {
	/**
	 * Fixed at 1. Changing it makes instances serialized under the old value fail to read back
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/* 商品名称 */
	private String cn_title;

	/* 商品原价 */
	private String original_price;

	/* 销售价 */
	private String sales_price;

	/* 商品id */
	private String product_id;

	private String cid;

	private String version;

	/* 店铺id */
	private String shop_id;

	/* 图片 */
	private String image_url_head;

	public String getCn_title() {
		return cn_title;
	}

	public void setCn_title(String cn_title) {
		this.cn_title = cn_title;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getSales_price() {
		return sales_price;
	}

	public void setSales_price(String sales_price) {
		this.sales_price = sales_price;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getImage_url_head() {
		return image_url_head;
	}

	public void setImage_url_head(String image_url_head) {
		this.image_url_head = image_url_head;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, and a null field appears as the text null.
		return "Love [cn_title=" + cn_title + ", original_price="
				+ original_price + ", sales_price=" + sales_price
				+ ", product_id=" + product_id + ", cid=" + cid + ", version="
				+ version + ", shop_id=" + shop_id + ", image_url_head="
				+ image_url_head + "]";
	}

}
