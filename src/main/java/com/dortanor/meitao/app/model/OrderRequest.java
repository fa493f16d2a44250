/*
 * Carries one order line as strings: product id, SKU id and SKU value, count, version and current
 * price. Its plain getters and setters do no parsing. It is Serializable, so a request can be
 * passed whole through Java serialization.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

public class OrderRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String product_id;
	/**
	 * Kept as a string with no numeric check here, so a reader must parse it before doing
	 * arithmetic.
	 */
	private String count;
	private String sku_id;
	private String version;
	private String currentPrice;
	private String sku_value;

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getSku_value() {
		return sku_value;
	}

	public void setSku_value(String sku_value) {
		this.sku_value = sku_value;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	@Override
	public String toString() {
		return "OrderRequest [product_id=" + product_id + ", count=" + count
				+ ", sku_id=" + sku_id + ", version=" + version
				+ ", sku_value=" + sku_value + "]";
	}

}
