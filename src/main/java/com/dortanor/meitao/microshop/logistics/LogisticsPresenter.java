/*
 * Posts one logistics request and routes the parsed LogisticsBean, or the network error, back to
 * the LogisticsUI passed to the constructor. execute expects the URL as params[0] and the body as
 * params[1]; it calls requestPre first, and on either outcome reports to SwitchHostManager and
 * calls requestAfter before setModel or the EmptyViewErrorHandler runs.
 */
package com.dortanor.meitao.microshop.logistics;

import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.microshop.BaseMicroPresenter;
import com.dortanor.meitao.microshop.bean.LogisticsBean;

/**
 * 查看物流 的 逻辑层
 */
public class LogisticsPresenter extends BaseMicroPresenter<LogisticsUI> {
	/**
	 * The UI given at construction; every callback in this class goes to it.
	 */
	private LogisticsUI ui;

	public LogisticsPresenter(boolean isFragment , LogisticsUI ui) {
		super(isFragment);
		this.ui = ui;
	}

	public void execute(String... params) {
		ui.requestPre();
		
		final String requestURL = params[0];
		PostBuilder builder = NetWork.netWork()
				.post(requestURL)
				.withBody(params[1]);
		
		builder = SwitchHostManager.getInstance()
				.addHeaderOfHostIfNeed(builder, requestURL);
		
		builder.withTargetClass(LogisticsBean.class)
		.withResponseParser(new FastJsonNetworkResponseParser())
		
		.withListener(new Response.Listener<LogisticsBean>() {

					@Override
					public void onResponse(LogisticsBean model) {
						SwitchHostManager.getInstance().onRequestSuccess(model,
								requestURL);
						ui.requestAfter();
						ui.setModel(model);
					}
				})
		.withErrorListener(new Response.ErrorListener() {

					@Override
					public void onErrorResponse(NetWorkError error) {
						SwitchHostManager.getInstance().onRequestFailure(error,
								requestURL);
						ui.requestAfter();
						// mEmptyView comes from the base presenter, set through setEmptyView, and
						// is where the error handler shows the failure.
						ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(
								getActivity(), mEmptyView), error);
					}
				})
		.execute().setRetryPolicy(new DefaultRetryPolicy(30000, 2, 1.0f));
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefreshButtonClick(View v) {
		super.onRefreshButtonClick(v);
		// The presenter keeps no copy of the last params, so the UI rebuilds and resends the
		// request.
		ui.requestData();
	}

}
