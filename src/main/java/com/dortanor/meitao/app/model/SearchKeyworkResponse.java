/*
 * Wraps one search page: the BaseResponse header plus a Data with the products found and two
 * strings, template and query. That pair is held once for the whole page, not per product, so
 * every result on a page opens the same way. Brand carries the same pair for a single sale.
 */
package com.dortanor.meitao.app.model;

import java.util.ArrayList;

/**
 * One page of search results.
 */
public class SearchKeyworkResponse extends BaseResponse {

	/**
	 * template and query say how to open a result; productList holds the results.
	 */
	public class Data extends BaseData {
		private static final long serialVersionUID = -3639228598993235347L;

		private String template;
		private String query;
		/**
		 * Holds only this page's results; a caller showing later pages must append each page's
		 * list itself.
		 */
		private ArrayList<Product> productList;

		public String getTemplate() {
			return template;
		}

		public void setTemplate(String template) {
			this.template = template;
		}

		public String getQuery() {
			return query;
		}

		public void setQuery(String query) {
			this.query = query;
		}

		public ArrayList<Product> getProductList() {
			return productList;
		}

		public void setProductList(ArrayList<Product> productList) {
			this.productList = productList;
		}

		@Override
		public String toString() {
			// Prints template and query before the products, then BaseData's toString.
			return "Data [template=" + template + ", query=" + query + ", productList=" + productList + super.toString() + "]";
		}
	}

	private static final long serialVersionUID = -541924912784430389L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SearchKeyworkResponse [data=" + data + ", " + super.toString() + "]";
	}
}
