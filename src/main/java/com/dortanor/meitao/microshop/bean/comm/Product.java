/*
 * Holds a serializable snapshot of one product, also used for cart entries, as plain fields with a
 * getter and setter each. No method derives one field from another or checks a value. Prices and
 * the purchase count are strings while stock and version are ints, so arithmetic on prices needs
 * parsing outside this class. The four commitment flags, the SKU fields and the refund fields live
 * alongside the display fields in the same object.
 */
package com.dortanor.meitao.microshop.bean.comm;

import java.io.Serializable;

/**
 * 商品简要描述
 */
public class Product implements Serializable{
	
	/**
	 * Fixed serialization version. Changing it breaks deserialization of Product objects written
	 * with the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String product_id;//商品ID
	/**
	 * Defaults to false until setFav is called. Its accessor pair is isFav and setFav, not a
	 * getter and setter named after the field.
	 */
	private boolean isFav;// 是否是已收藏(中心使用)
	/**
	 * Stored independently of version. No code here keeps version at or below max_version.
	 */
	private int max_version;// 最大版本号
	/**
	 * Plain int with no constants defined here. It starts at 0 until set.
	 */
	private int state;
	private int version;// 当前版本号

	private String shop_id;// 店铺ID
	private String title;// 商品简述
	private String desc;// 商品描述
	private String icon;// 首图地址
	/**
	 * All three price fields are strings, so a value such as "12.50" stays exactly as received.
	 * Comparing or summing them requires conversion elsewhere.
	 */
	private String selling_price;// 售价
	private String postage_price;// 邮费
	private String original_price;// 原价
	/**
	 * Purchase count is a string, unlike stock, which is an int. The two cannot be compared
	 * without parsing.
	 */
	private String purchase_count;// 已购买数量
	private int stock;// 库存

	//-------  承诺项  -----------
	private boolean is_guarantee_trade;
	private boolean is_fast_delivery;
	private boolean is_editor_inspection;
	private boolean is_no_reason_return;

	private String web_desc;//web_desc

	//购物车使用
	private  String sku_value;
	private String sku_id;

	private String refund_status;
	private String refund_url;

	/**
	 * Free-text field with no accessor documentation. It is null until setChangeInfo is called.
	 */
	private String changeInfo;


	private String share_url;

	/**
	 * 分享地址
	 */
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	/**
	 * 状态
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 最大版本号
	 */
	public int getMax_version() {
		return max_version;
	}

	public void setMax_version(int max_version) {
		this.max_version = max_version;
	}

	/**
	 * 商品ID
	 */
	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}


	/**
	 * 首图地址
	 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * 是否是已收藏(中心使用)
	 */
	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	/**
	 * 商品简述
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 商品描述
	 */
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 *  售价
	 */
	public String getSelling_price() {
		return selling_price;
	}

	public void setSelling_price(String selling_price) {
		this.selling_price = selling_price;
	}

	/**
	 * 原价
	 */
	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}


	/**
	 * 已购数量
	 */
	public String getPurchase_count() {
		return purchase_count;
	}

	public void setPurchase_count(String purchase_count) {
		this.purchase_count = purchase_count;
	}


	/**
	 *库存
	 */
	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	/**
	 * web_desc
	 */
	public String getWeb_desc() {
		return web_desc;
	}

	public void setWeb_desc(String web_desc) {
		this.web_desc = web_desc;
	}


	/**
	 * version
	 */
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * is_fast_delivery
	 */
	public boolean isIs_fast_delivery() {
		return is_fast_delivery;
	}

	public void setIs_fast_delivery(boolean is_fast_delivery) {
		this.is_fast_delivery = is_fast_delivery;
	}

	/**
	 * is_guarantee_trade
	 */
	public boolean isIs_guarantee_trade() {
		return is_guarantee_trade;
	}

	public void setIs_guarantee_trade(boolean is_guarantee_trade) {
		this.is_guarantee_trade = is_guarantee_trade;
	}

	/**
	 * is_editor_inspection
	 */
	public boolean isIs_editor_inspection() {
		return is_editor_inspection;
	}

	public void setIs_editor_inspection(boolean is_editor_inspection) {
		this.is_editor_inspection = is_editor_inspection;
	}

	/**
	 * is_no_reason_return
	 */
	public boolean isIs_no_reason_return() {
		return is_no_reason_return;
	}

	public void setIs_no_reason_return(boolean is_no_reason_return) {
		this.is_no_reason_return = is_no_reason_return;
	}
	/**
	 * shop_id
	 */
	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	/**
	 * sku
	 */
	public String getSku_value() {
		return sku_value;
	}

	public void setSku_value(String sku_value) {
		this.sku_value = sku_value;
	}
	/**
	 * sku_id
	 */
	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	/**
	 * Postage is a string here, whereas Order keeps postage as a float. Converting between the two
	 * beans needs explicit parsing.
	 */
	public String getPostage_price() {
		return postage_price;
	}

	public void setPostage_price(String postage_price) {
		this.postage_price = postage_price;
	}

	public String getChangeInfo() {
		return changeInfo;
	}

	public void setChangeInfo(String changeInfo) {
		this.changeInfo = changeInfo;
	}

	public String getRefund_status() {
		return refund_status;
	}

	public void setRefund_status(String refund_status) {
		this.refund_status = refund_status;
	}

	public String getRefund_url() {
		return refund_url;
	}

	public void setRefund_url(String refund_url) {
		this.refund_url = refund_url;
	}
}
