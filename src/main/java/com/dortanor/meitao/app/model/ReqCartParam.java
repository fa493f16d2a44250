/*
 * Collects the fields sent when adding a product to the shopping cart: shop, product and SKU ids,
 * quantity, track id and version. All are strings behind setters that store them without checks.
 */
package com.dortanor.meitao.app.model;

/**
 * 加入购物车请求参数
 */
public class ReqCartParam {
	/** 商家ID **/
	private String shop_id;
	/** 商品goods_id **/
	private String product_id;
	/** 添加的sku_id **/
	private String product_sku_id;
	/** 购买数量 **/
	private String buy_num;
	/** 溯源ID **/
	private String track_id;

	private String version;

	public String getTrack_id() {
		return track_id;
	}

	public void setTrack_id(String track_id) {
		this.track_id = track_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_sku_id() {
		return product_sku_id;
	}

	public void setProduct_sku_id(String product_sku_id) {
		this.product_sku_id = product_sku_id;
	}

	public String getBuy_num() {
		return buy_num;
	}

	/**
	 * Stored as given; a quantity of "0" or a non-number is not rejected here.
	 */
	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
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

}
