/*
 * Models the category response, holding banners, categories, keywords and products in an inner
 * Data object. Data maps these lists onto the generic IData accessors: keywords serve as the event
 * list and categories as the tab list. The brand list and info are always absent. hasData tells a
 * response with any content from an empty one.
 */
package com.dortanor.meitao.categorynew;

import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.BaseData;
import com.dortanor.meitao.app.model.BaseResponse;
import com.dortanor.meitao.app.model.Brand;
import com.dortanor.meitao.app.model.IData;
import com.dortanor.meitao.app.model.IResponse;
import com.dortanor.meitao.app.model.Info;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类返回实例包括分类列表的数据
 */
public class CategoryResponse extends BaseResponse implements Serializable, IResponse {
	private static final long serialVersionUID = -4985835765713844697L;
	private Data data;
	
	public void setData(Data data) {
		this.data = data;
	}
	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "CategoryResponse [data=" + data + "]";
	}
	
	/**
	 * True when data exists and at least one of its banner, keyword, category or product lists is
	 * non-empty; brands are not considered.
	 */
	public boolean hasData() {
		if(data == null) {
			return false;
		} else if(data.hasBannerList() || data.hasEventList() || 
				data.hasTabList() || data.hasProductList()) {
			return true;
		}
		
		return false;
	}


	/**
	 * A non-static inner class, so each Data instance is tied to an enclosing CategoryResponse;
	 * its lists are held by reference.
	 */
	public class Data extends BaseData implements IData {
		private static final long serialVersionUID = 3922358549604704652L;
		private ArrayList<Banner> bannerList;
		private ArrayList<Banner> categoryList;
		private ArrayList<Banner> keywordList;
		private ArrayList<Product> productList;
		
		private String title;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public ArrayList<Banner> getCategoryList() {
			return categoryList;
		}
		public void setCategoryList(ArrayList<Banner> categoryList) {
			this.categoryList = categoryList;
		}
		public ArrayList<Banner> getKeywordList() {
			return keywordList;
		}
		public void setKeywordList(ArrayList<Banner> keywordList) {
			this.keywordList = keywordList;
		}
		public void setBannerList(ArrayList<Banner> bannerList) {
			this.bannerList = bannerList;
		}
		public void setProductList(ArrayList<Product> productList) {
			this.productList = productList;
		}
		@Override
		public ArrayList<Banner> getBannerList() {
			return bannerList;
		}
		/**
		 * The keyword list stands in for the event list, so getEventList and hasEventList both
		 * read keywordList.
		 */
		@Override
		public ArrayList<Banner> getEventList() {
			return keywordList;
		}
		/**
		 * Categories are exposed as the tab list, so getTabList and hasTabList both read
		 * categoryList.
		 */
		@Override
		public ArrayList<Banner> getTabList() {
			return categoryList;
		}
		@Override
		public ArrayList<Product> getProductList() {
			return productList;
		}
		/**
		 * This response carries no brands, so getBrandList returns null and hasBrandList returns
		 * false.
		 */
		@Override
		public ArrayList<Brand> getBrandList() {
			return null;
		}
		@Override
		public boolean hasBrandList() {
			return false;
		}
		/**
		 * Each has* check is the negation of CuliuUtils.isListEmpty on its own list.
		 */
		@Override
		public boolean hasBannerList() {
			return !CuliuUtils.isListEmpty(bannerList);
		}
		@Override
		public boolean hasEventList() {
			return !CuliuUtils.isListEmpty(keywordList);
		}
		@Override
		public boolean hasTabList() {
			return !CuliuUtils.isListEmpty(categoryList);
		}
		@Override
		public boolean hasProductList() {
			return !CuliuUtils.isListEmpty(productList);
		}
		
		@Override
		public Info getInfo() {
			return null;
		}

		@Override
		public String toString() {
			return "Data [bannerList=" + bannerList + ", categoryList=" + categoryList + ", keywordList=" + keywordList
					+ ", productList=" + productList + ", title=" + title + "]";
		}
	}
}
