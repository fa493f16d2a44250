/*
 * Wraps a topic page reply: the header from BaseResponse plus a Data object with the page's
 * products and, on the first page, the topic header. That header is typed as a single Product
 * rather than a list, so callers read it through the same accessors they use for the product list
 * items.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of a topic page: its products and, on page 1, the topic's own header (specialInfo).
 */
public class BuyDetailResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 2283150466329841011L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Inner, non-static class: each Data holds a reference to the BuyDetailResponse that created
	 * it.
	 */
	public class Data extends BaseData {
		private static final long serialVersionUID = 2283150466329841012L;

		private ArrayList<Product> productList;
		private Product specialInfo;

		public ArrayList<Product> getProductList() {
			return productList;
		}

		public void setProductList(ArrayList<Product> productList) {
			this.productList = productList;
		}

		public Product getSpecialInfo() {
			return specialInfo;
		}

		public void setSpecialInfo(Product specialInfo) {
			this.specialInfo = specialInfo;
		}

		@Override
		public String toString() {
			return "[" + "productList=" + productList + ", " + "specialInfo=" + specialInfo + super.toString() + "]";
		}
	}

	@Override
	public String toString() {
		// Unlike BrandResponse, the envelope is printed after the closing bracket of data.
		return "BuyDetailResponse [data=" + data + "] " + super.toString();
	}
}
