/*
 * Holds a favorites response whose Data payload has two product lists, taobaoList and chuchuList,
 * next to the BaseResponse fields. Data declares no toString, so the response's toString prints
 * data using whatever toString Data inherits from BaseData.
 */
package com.dortanor.meitao.app.model;

import java.util.ArrayList;

public class FavoriteTaobaoResponse extends BaseResponse {

    /**
     * Data is a non-static inner class, so each instance needs an enclosing FavoriteTaobaoResponse
     * instance.
     */
    public class Data extends BaseData {
		private static final long serialVersionUID = 6202458632388788421L;
		private ArrayList<Product> taobaoList;
		private ArrayList<Product> chuchuList;
		public ArrayList<Product> getChuchuList() {
			return chuchuList;
		}
		public void setChuchuList(ArrayList<Product> chuchuList) {
			this.chuchuList = chuchuList;
		}
		public ArrayList<Product> getTaobaoList() {
			return taobaoList;
		}
		public void setTaobaoList(ArrayList<Product> taobaoList) {
			this.taobaoList = taobaoList;
		}
		
    }

	private static final long serialVersionUID = -2562624630920364865L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "FavoriteTaobaoResponse [data=" + data + "]";
	}
}
