/*
 * Wraps the home replies. A first-page reply brings bannerList, eventList and tabList alongside
 * the products, while a tab's later page fills only the product side, so the header lists are
 * unset there. All three header lists hold Banner, so the same Banner accessors read banners,
 * events and tabs alike. As in the other replies, Data is an inner class bound to its response.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the home requests (module 99): header banners, events and tabs with page 1, or a tab's
 * page of products.
 */
public class Home99Response extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 7321568014923871201L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		private static final long serialVersionUID = 7321568014923871202L;

		private ArrayList<Banner> bannerList;
		/**
		 * Same element type as bannerList; the two lists differ only in which one the reply fills.
		 */
		private ArrayList<Banner> eventList;
		/**
		 * Also Banner, so a tab's fields come through the Banner getters.
		 */
		private ArrayList<Banner> tabList;
		private Info info;
		private ArrayList<Product> productList;

		public ArrayList<Banner> getBannerList() {
			return bannerList;
		}

		public void setBannerList(ArrayList<Banner> bannerList) {
			this.bannerList = bannerList;
		}

		public ArrayList<Banner> getEventList() {
			return eventList;
		}

		public void setEventList(ArrayList<Banner> eventList) {
			this.eventList = eventList;
		}

		public ArrayList<Banner> getTabList() {
			return tabList;
		}

		public void setTabList(ArrayList<Banner> tabList) {
			this.tabList = tabList;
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
			// Prints every list in full, so a first page with products makes a long line.
			return "[" + "bannerList=" + bannerList + ", " + "eventList=" + eventList + ", " + "tabList=" + tabList + ", " + "info=" + info + ", " + "productList=" + productList + super.toString() + "]";
		}
	}

	@Override
	public String toString() {
		// Data first, then the BaseResponse header.
		return "Home99Response [data=" + data + "] " + super.toString();
	}
}
