/*
 * Holds a parsed category response: the BaseResponse fields plus one Data payload with three
 * Banner lists, for categories, banners and keywords. The lists are stored as given with no
 * defaults, so each getter returns null for a list that was never set.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryResponse extends BaseResponse implements Serializable {

	/**
	 * Data is a non-static inner class, so each instance needs an enclosing CategoryResponse
	 * instance.
	 */
	public class Data extends BaseData {
		private static final long serialVersionUID = 422186676968130398L;

		private ArrayList<Banner> categoryList;
		private ArrayList<Banner> bannerList;
		private ArrayList<Banner> keywordList;
		
		public ArrayList<Banner> getCategoryList() {
			return categoryList;
		}

		public void setCategoryList(ArrayList<Banner> categoryList) {
			this.categoryList = categoryList;
		}

		public ArrayList<Banner> getBannerList() {
			return bannerList;
		}

		public void setBannerList(ArrayList<Banner> bannerList) {
			this.bannerList = bannerList;
		}
		
		public ArrayList<Banner> getKeywordList() {
			return keywordList;
		}

		public void setKeywordList(ArrayList<Banner> keywordList) {
			this.keywordList = keywordList;
		}

		/**
		 * The superclass's toString output follows keywordList directly, with no separator.
		 */
		@Override
		public String toString() {
			return "CategoryResponse [categoryList=" + categoryList
					+ ", bannerList=" + bannerList + ", keywordList="
					+ keywordList + super.toString() + "]";
		}

	}

	private static final long serialVersionUID = -3269985448272312084L;
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CategoryResponse [data=" + data + "]";
	}


}
