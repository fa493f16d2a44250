/*
 * Sends the pay request for the choose-pay screen and passes the parsed result back to PayUI.
 * goPay wraps the request with requestPre and requestAfter, lets SwitchHostManager add a host
 * header, and reports both success and failure to that manager. On success the UI also receives
 * the OrderResponseForPayBean. On failure it only has its progress state cleared.
 */
package com.dortanor.meitao.microshop.choosepay;

import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.microshop.BaseMicroPresenter;
import com.dortanor.meitao.microshop.bean.OrderResponseForPayBean;

public class PayPresenter extends BaseMicroPresenter<PayUI> {
    /**
     * A separate reference to the UI. The success path reads getUi(), while the error path uses
     * this field.
     */
    private PayUI ui;

    public PayPresenter(boolean isFragment,PayUI ui) {
        super(isFragment);
        this.ui = ui;
    }

    /**
     * Expects params[0] as the URL and params[1] as the POST body, so fewer than two arguments
     * throws ArrayIndexOutOfBoundsException.
     */
    public void goPay(final String... params) {
        ui.requestPre();
        final String requestURL=params[0];
         PostBuilder builder = NetWork.netWork().post(params[0]).withBody(params[1]);
        // The builder is reassigned because addHeaderOfHostIfNeed returns the builder to use. The
        // original URL is kept in requestURL for the success and failure reports.
        builder=SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder,requestURL);
        builder.
                withTargetClass(OrderResponseForPayBean.class).
                withResponseParser(new FastJsonNetworkResponseParser()).
                withListener(new Response.Listener<OrderResponseForPayBean>() {
                    @Override
                    public void onResponse(OrderResponseForPayBean response) {
                        // Host bookkeeping happens before the UI check, so it runs even when no UI
                        // is attached.
                        SwitchHostManager.getInstance().onRequestSuccess(response,requestURL);
                        // requestAfter runs before the bean is delivered, so the progress dialog
                        // is gone when setOrderResponseForPayBean opens a dialog or starts a
                        // payment.
                        if (getUi() != null) {
                            getUi().requestAfter();
                            getUi().setOrderResponseForPayBean(response);
                        }
                    }
                }).
                withErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        SwitchHostManager.getInstance().onRequestFailure(error,requestURL);
                        if (ui != null) {
                            ui.requestAfter();
                        }

                    }
                }).execute();




    }


}
