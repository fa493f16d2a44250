/*
 * Loads order details over the network and hands them to an OrderDetailUI. execute brackets a POST
 * with requestPre and requestAfter, parses the reply into an OrderDetailsBean, and reports success
 * or failure to SwitchHostManager. On failure the error goes to a handler bound to the empty view.
 * A refresh click asks the UI to fetch again.
 */
package com.dortanor.meitao.microshop.orderdetails;

import android.view.View;

import com.android.volley.Response;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.microshop.BaseMicroPresenter;
import com.dortanor.meitao.microshop.bean.OrderDetailsBean;

public class OrderDetailsPresenter extends BaseMicroPresenter<OrderDetailUI> {

    /**
     * Kept apart from the base class's UI; execute and its callbacks call through this reference.
     */
    private OrderDetailUI ui;

    public OrderDetailsPresenter(boolean needToRegister,OrderDetailUI ui) {
        super(needToRegister);
        this.ui=ui;
    }

    /**
     * Expects param[0] as the request URL and param[1] as the POST body.
     */
    public void execute(String... param) {
        ui.requestPre();
        final String requestURL = param[0];
        PostBuilder builder = NetWork.netWork().post(requestURL).withBody(param[1]);
        // Reassigned because addHeaderOfHostIfNeed returns the builder that the chain must
        // continue from.
        builder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL);
        builder.withTargetClass(OrderDetailsBean.class).withResponseParser(new FastJsonNetworkResponseParser()).withListener(new Response.Listener<OrderDetailsBean>() {

            @Override
            public void onResponse(OrderDetailsBean data) {
                SwitchHostManager.getInstance().onRequestSuccess(data, requestURL);
                // requestAfter runs before setModel, so the loading state ends before the data is
                // handed over.
                ui.requestAfter();
                ui.setModel(data);
            }
        }).withErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetWorkError error) {

                SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
                ui.requestAfter();
                ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), error);
            }
        }).execute();
    }

    @Override
    public void onRefreshButtonClick(View v) {
        super.onRefreshButtonClick(v);
        getUi().requestFromData();
    }
}
