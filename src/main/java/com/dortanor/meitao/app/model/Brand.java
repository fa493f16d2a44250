/*
 * Holds one brand sale entry, the type listed in BrandResponse.Data's brandList, with plain
 * accessors and no checks. On an instance made by the default constructor, unset text fields are
 * null and unset numbers 0. Serializing a Brand also serializes productList, so each Product in it
 * must be serializable too, or writeObject throws NotSerializableException.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A brand sale: banner, discount text, end time (seconds) and its first products.
 */
public class Brand implements Serializable {

	private static final long serialVersionUID = 1789103755131398928L;

	private String id;
	/**
	 * Kept as text, so any ordering done on it compares characters: "10" sorts before "9".
	 */
	private String sort;
	private String sys;
	private String title;
	private String description;
	private String imgUrl;
	private String bannerImgUrl;
	private String discount;
	/**
	 * Seconds, so compare it with System.currentTimeMillis() / 1000 rather than the raw
	 * milliseconds; for example, 100 seconds is 100,000 ms.
	 */
	private long endTime;
	private int status;
	private int showType;
	private ArrayList<Product> productList;
	private String query;
	private String template;
	private String statUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBannerImgUrl() {
		return bannerImgUrl;
	}

	public void setBannerImgUrl(String bannerImgUrl) {
		this.bannerImgUrl = bannerImgUrl;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes to it show in this Brand.
	 */
	public ArrayList<Product> getProductList() {
		return productList;
	}

	/**
	 * Stores the caller's list by reference, so later edits to that list also change this Brand.
	 */
	public void setProductList(ArrayList<Product> productList) {
		this.productList = productList;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getStatUrl() {
		return statUrl;
	}

	public void setStatUrl(String statUrl) {
		this.statUrl = statUrl;
	}

	@Override
	public String toString() {
		// Prints productList through each Product's own toString, so a long list makes a long log
		// line.
		return "Brand [id=" + id + ", sort=" + sort + ", sys=" + sys + ", title=" + title + ", description=" + description + ", imgUrl=" + imgUrl + ", bannerImgUrl=" + bannerImgUrl + ", discount=" + discount + ", endTime=" + endTime + ", status=" + status + ", showType=" + showType + ", productList=" + productList + ", query=" + query + ", template=" + template + ", statUrl=" + statUrl + "]";
	}
}
