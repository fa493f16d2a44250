/*
 * Wraps the brand page reply: the header from BaseResponse plus one Data object holding tabs, the
 * sales of one tab page, banners and an Info object. Data is an inner, non-static class, so each
 * Data instance is tied to an enclosing BrandResponse, and code that builds a Data needs one.
 */
package com.dortanor.meitao.app.model;

import java.util.ArrayList;

/**
 * Brand tabs and brand-sale lists.
 */
public class BrandResponse extends BaseResponse {

	/**
	 * categoryList holds the brand tabs, brandList the sales of one tab page.
	 */
	public class Data extends BaseData {
		private static final long serialVersionUID = 4414687305126810981L;

		private ArrayList<Banner> categoryList;
		private ArrayList<Brand> brandList;
		private ArrayList<Banner> bannerList;
		private Info info;

		public ArrayList<Banner> getCategoryList() {
			return categoryList;
		}

		public void setCategoryList(ArrayList<Banner> categoryList) {
			this.categoryList = categoryList;
		}

		public ArrayList<Brand> getBrandList() {
			return brandList;
		}

		public void setBrandList(ArrayList<Brand> brandList) {
			this.brandList = brandList;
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

		@Override
		public String toString() {
			// The super.toString() here is BaseData's, not the envelope's; it is appended directly
			// after info.
			return "Data [categoryList=" + categoryList + ", brandList=" + brandList + ", bannerList=" + bannerList + ", info=" + info + super.toString() + "]";
		}
	}

	private static final long serialVersionUID = -2770438861819888451L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Puts data first, then the envelope header from BaseResponse.
		return "BrandResponse [data=" + data + ", " + super.toString() + "]";
	}
}
