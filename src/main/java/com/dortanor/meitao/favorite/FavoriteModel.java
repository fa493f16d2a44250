/*
 * Sends favorite-removal requests for FavoritePresenter, one for entries in the app's own
 * favorites and one for Taobao favorites, and reports each outcome through deleteSuccess. Both
 * post the same module and function JSON along with a JSON array of ids. They differ only in the
 * Params builder and in which product id fills the array.
 */
package com.dortanor.meitao.favorite;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.meitao.app.http.Http;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.model.FavoriteTaobaoResponse;
import com.dortanor.meitao.app.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteModel {
	private FavoritePresenter mFavouritePresenter;

	public FavoriteModel(FavoritePresenter mFavouritePresenter) {
		this.mFavouritePresenter = mFavouritePresenter;
	}

	public FavoriteModel getInstance() {
		return mFavouritePresenter.getFavouriteModle();

	}

	public boolean deleteChuChuFavorite(final ArrayList<Product> deleteList) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("module", "favorite");
		params.put("function", "remove");
		Http.getInstance().post(Params.chuChuFavoriteParams(JSON.toJSONString(params), chuchuFavoriteIDArray(deleteList)), FavoriteTaobaoResponse.class,
				new Listener<FavoriteTaobaoResponse>() {

					@Override
					public void onResponse(FavoriteTaobaoResponse response) {
						// A code of 0 passes the deleted list back; any other code, or a network
						// error below, passes null, so null stands for failure.
						if (response.getCode() == 0) {
							mFavouritePresenter.deleteSuccess(deleteList);

						} else {
							mFavouritePresenter.deleteSuccess(null);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(NetWorkError error) {
						// TODO 错误状态码的处理
						mFavouritePresenter.deleteSuccess(null);

					}
				});
		// The post is asynchronous, so true only means the request was issued, not that the
		// removal succeeded.
		return true;
	}

	public String taobaoFavoriteIDArray(ArrayList<Product> deleteList) {
		StringBuilder idList = new StringBuilder();
		idList.append("[");
		// Example: products with ids 12 and 34 give ["12","34"], with the trailing comma dropped
		// before the closing bracket.
		for (Product product : deleteList) {
			idList.append("\"" + product.getId() + "\",");
		}
		// The list must be non-empty: with no products this removes the opening bracket, and the
		// result is just ].
		idList.deleteCharAt(idList.length() - 1);
		idList.append("]");
		return idList.toString();
	}

	public String chuchuFavoriteIDArray(ArrayList<Product> deleteList) {
		StringBuilder idList = new StringBuilder();
		idList.append("[");
		for (Product product : deleteList) {
			// Same format as taobaoFavoriteIDArray, but built from getChuchuId instead of getId.
			idList.append("\"" + product.getChuchuId() + "\",");
		}
		idList.deleteCharAt(idList.length() - 1);
		idList.append("]");
		return idList.toString();
	}

	public boolean deleteTaoBaoFavorite(final ArrayList<Product> deleteList) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("module", "favorite");
		params.put("function", "remove");
		Http.getInstance().post(Params.deleteTaobaoFavoriteParams(JSON.toJSONString(params), taobaoFavoriteIDArray(deleteList)), FavoriteTaobaoResponse.class,
				new Listener<FavoriteTaobaoResponse>() {

					@Override
					public void onResponse(FavoriteTaobaoResponse response) {
						if (response.getCode() == 0) {
							mFavouritePresenter.deleteSuccess(deleteList);

						} else {
							mFavouritePresenter.deleteSuccess(null);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(NetWorkError error) {
						// TODO 错误状态码的处理
						mFavouritePresenter.deleteSuccess(null);

					}
				});
		return true;
	}
}
