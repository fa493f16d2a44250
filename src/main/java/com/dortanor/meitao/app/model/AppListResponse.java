/*
 * Wraps a Data page in the shared BaseResponse; Data adds the app list to BaseData's paging
 * fields.
 */
package com.dortanor.meitao.app.model;

import java.util.List;

/**
 * The hot-app list.
 */
public class AppListResponse extends BaseResponse {

	/**
	 * appList holds one page of apps.
	 */
	public static class Data extends BaseData {
		private static final long serialVersionUID = 2725544813989586388L;

		private List<App> appList;

		public List<App> getAppList() {
			return appList;
		}

		public void setAppList(List<App> appList) {
			this.appList = appList;
		}

		@Override
		public String toString() {
			// BaseData.toString starts with a comma, so this prints Data [appList=[...],
			// adKey=..., hasNext=..., page=...].
			return "Data [appList=" + appList + super.toString() + "]";
		}
	}

	private static final long serialVersionUID = -2306989633952071639L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "AppListResponse [data=" + data + ", " + super.toString() + "]";
	}
}
