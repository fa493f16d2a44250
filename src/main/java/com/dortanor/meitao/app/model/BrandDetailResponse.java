/*
 * Holds a parsed brand detail response: the BaseResponse fields plus one Data payload with
 * banners, products, the brand's info and related brands. The getters return the stored objects
 * directly, and any field that was never set reads as null.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandDetailResponse extends BaseResponse implements Serializable{

    /**
     * Data is a non-static inner class, so each instance needs an enclosing BrandDetailResponse
     * instance.
     */
    public class Data extends BaseData {
		private static final long serialVersionUID = 6883539505721917046L;
		
		private ArrayList<Banner> bannerList;
		private ArrayList<Product> productList;
		private Brand brandInfo;

		/**
		 * Related brands use the Banner type, not Brand.
		 */
		private ArrayList<Banner> relatedBrandList;

		public ArrayList<Banner> getBannerList() {
			return bannerList;
		}
		
		public Brand getBrandInfo() {
			return brandInfo;
		}
		public void setBrandInfo(Brand brandInfo) {
			this.brandInfo = brandInfo;
		}
		public void setBannerList(ArrayList<Banner> bannerList) {
			this.bannerList = bannerList;
		}

		public ArrayList<Product> getProductList() {
			return productList;
		}

		public void setProductList(ArrayList<Product> productList) {
			this.productList = productList;
		}
		
		public ArrayList<Banner> getRelatedBrandList() {
			return relatedBrandList;
		}

		public void setRelatedBrandList(ArrayList<Banner> relatedBrandList) {
			this.relatedBrandList = relatedBrandList;
		}

		/**
		 * brandInfo is left out of this string, and the superclass's toString is appended right
		 * after relatedBrandList with no separator.
		 */
		@Override
		public String toString() {
			return "BrandDetailResponse [bannerList=" + bannerList
					+ ", productList=" + productList + ", relatedBrandList="
					+ relatedBrandList + super.toString() + "]";
		}
		
    }
    
	private static final long serialVersionUID = -3529531138979198598L;
	
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "BrandDetailResponse [data=" + data + "]";
	}
	
}
