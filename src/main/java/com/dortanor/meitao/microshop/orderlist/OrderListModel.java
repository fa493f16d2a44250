/*
 * Loads pages of orders for one tab and reports each outcome to
 * OrderListPagerPresenter.onDataLoaded. Type 5 reads a page of locally stored orders from DBUtils
 * and posts them for details; other types ask the microshop host for ten orders per page.
 * currentPage and totalPage persist between calls, so load-more continues where the previous load
 * stopped until a refresh or first load resets them.
 */
package com.dortanor.meitao.microshop.orderlist;

import com.android.volley.Response;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.BasicNetWorkErrorHandler;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.Order;
import com.dortanor.meitao.microshop.bean.OrderListRequstBean;
import com.dortanor.meitao.microshop.params.Param;

import java.util.List;

public class OrderListModel {

	private OrderListPagerPresenter presenter;
	/**
	 * Example for a server tab: a first load resets the state to 0/1 and requests page 1. A reply
	 * of page 1 of 3 sets the state to 1/3, so the next load-more requests page 2. After page 3
	 * the state is 3/3, and the next call returns an empty result without a request.
	 */
	private int currentPage = 0;
	private int totalPage = 1;

	public OrderListModel(OrderListPagerPresenter presenter) {
		this.presenter = presenter;
	}

	public static final int PULLREFRESH = 0;
	public static final int LOADMORE = 1;
	public static final int FIRSTLOAD = 2;

	/**
	 * type is the tab type (5 selects the local list); loadType is one of the constants above and
	 * is handed back unchanged to onDataLoaded.
	 */
	public void getData(final int type, final int loadType) {
		if (loadType == PULLREFRESH || loadType == FIRSTLOAD) {
			currentPage = 0;
			totalPage = 1;
		}

		String params = null;
		final String requestURL;
		if (type == 5) {
			// native order list
			List<Order> dataList = DBUtils.getInstance(CuliuApplication.getContext()).getOrders(currentPage);
			// A missing or empty local page ends loading and reports null lists.
			if (dataList == null || dataList.isEmpty()) {
				presenter.onDataLoaded(null, null, loadType);
				return;
			} else {
				// The local page counter advances as soon as rows are read, whatever the request
				// outcome, because server paging values are not applied for type 5.
				currentPage++;
			}

			params = Param.orderListNativeParams(dataList);
		} else {
			// Server tabs stop once the last page reported by the server has been loaded.
			if (currentPage >= totalPage) {
				presenter.onDataLoaded(null, null, loadType);
				return;
			}
			// The server page number is one-based, while currentPage counts pages already loaded.
			params = Param.orderListParams(type, currentPage + 1, 10);
		}
		requestURL = URL.URL_MICROSHOP_HOST;
		PostBuilder builder = NetWork.netWork().post(requestURL).withBody(params);
		builder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL);
        builder.withTargetClass(OrderListRequstBean.class)
        .withResponseParser(new FastJsonNetworkResponseParser())
        .withListener(new Response.Listener<OrderListRequstBean>() {

			@Override
			public void onResponse(OrderListRequstBean response) {
				SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);
            	// Status 0 means success; statuses 1 and 2 make the presenter disable the token;
            	// any other status is reported as empty.
            	if (response.getStatus() == 0) {
            		if (type != 5) {
            			currentPage = response.getData().getPage();
            			totalPage = response.getData().getTotal_page();
            		}
    				presenter.onDataLoaded(response.getData().getPay_list(), response.getData().getOrder_list(), loadType);
    			} else if (response.getStatus() == 1 || response.getStatus() == 2) {
    				presenter.disableToken();
    				presenter.onDataLoaded(null, null, loadType);
    			} else {
    				presenter.onDataLoaded(null, null, loadType);
    			}
            }
        })
        .withErrorListener(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(NetWorkError error) {
				SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
				// The presenter is notified before the error handler runs, so the UI can leave its
				// loading state on failure.
				presenter.onDataLoaded(null, null, loadType);
				ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
			}
		})
        .execute();
	}
}
