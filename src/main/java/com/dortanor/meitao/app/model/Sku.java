/*
 * Holds one stock unit. Price, original_price and stock are text, so callers parse them
 * themselves; Integer.parseInt on stock, for example, throws NumberFormatException on an empty or
 * decimal value.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One stock unit of a shop product; attrs maps attribute-key id to attribute-value id.
 */
public class Sku implements Serializable {

	private static final long serialVersionUID = -837875582575316642L;

	private String sku_id;
	private String price;
	private String original_price;
	private String stock;
	/**
	 * A unit matches a selection when attrs equals the chosen key-to-value pairs; for example,
	 * {"1":"5","2":"9"} matches value 5 under key 1 together with value 9 under key 2.
	 */
	private Map<String, String> attrs;

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public Map<String, String> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, String> attrs) {
		this.attrs = attrs;
	}

	@Override
	public String toString() {
		return "Sku [sku_id=" + sku_id + ", price=" + price + ", original_price=" + original_price + ", stock=" + stock + ", attrs=" + attrs + "]";
	}
}
