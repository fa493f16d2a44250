/*
 * Gives every buy reply one shape. Which of tabList, bannerList, info and productList are filled
 * depends on the request, so consumers should check each one for null before use. All four hang
 * off the single Data object returned by getData, and Data, an inner class, is bound to its
 * enclosing response.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the buy requests (module zdm): the section tabs, a section's page of products, or the
 * picked feed's banner cards.
 */
public class BuyResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 4512873300164573311L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		private static final long serialVersionUID = 4512873300164573312L;

		/**
		 * Tabs reuse the Banner type, so a tab carries the same fields and accessors as a banner
		 * card.
		 */
		private ArrayList<Banner> tabList;
		private ArrayList<Banner> bannerList;
		private Info info;
		private ArrayList<Product> productList;

		public ArrayList<Banner> getTabList() {
			return tabList;
		}

		public void setTabList(ArrayList<Banner> tabList) {
			this.tabList = tabList;
		}

		public ArrayList<Banner> getBannerList() {
			return bannerList;
		}

		public void setBannerList(ArrayList<Banner> bannerList) {
			this.bannerList = bannerList;
		}

		public Info getInfo() {
			return info;
		}

		public void setInfo(Info info) {
			this.info = info;
		}

		public ArrayList<Product> getProductList() {
			return productList;
		}

		public void setProductList(ArrayList<Product> productList) {
			this.productList = productList;
		}

		@Override
		public String toString() {
			// Prints all four lists and info, then BaseData's toString, inside one pair of
			// brackets.
			return "[" + "tabList=" + tabList + ", " + "bannerList=" + bannerList + ", " + "info=" + info + ", " + "productList=" + productList + super.toString() + "]";
		}
	}

	@Override
	public String toString() {
		return "BuyResponse [data=" + data + "] " + super.toString();
	}
}
