/*
 * Sends POST requests through a Volley RequestQueue in two ways: as form posts with a single data
 * field, or through the NetWork builder with FastJson response parsing. getInstance refreshes the
 * shared static queue before returning the single Http instance. It prefers APP's default queue
 * and creates a Volley queue only when neither exists. Each post passes its request or builder to
 * SwitchHostManager so a host header can be added, then queues it. The overload without a URL
 * sends to URL.API.
 */
package com.dortanor.meitao.app.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;

import java.util.HashMap;
import java.util.Map;

public final class Http {
    
    private static final Http INSTANCE = new Http();


    /**
     * Static and reassigned on every getInstance call, so it follows APP's default queue whenever
     * that is set and otherwise keeps the first queue created here.
     */
    private static RequestQueue sRequestQueue;

    private Http() {
    }

    public static Http getInstance() {
        if (APP.getInstance().getDefaultRequestQueue() != null) {
            sRequestQueue = APP.getInstance().getDefaultRequestQueue();
        }
        // A new Volley queue is created only when APP has no queue and no earlier call made one,
        // so later calls reuse it.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(CuliuApplication.getContext());
        }
        return INSTANCE;
    }

    public RequestQueue getRequestQueue() {
        return sRequestQueue;
    }

    private StringRequest post(String url, final Map<String, String> params,
            Response.Listener<String> responseListener, Response.ErrorListener errorResponseListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener,
                errorResponseListener) {

            // Volley reads getParams to build the form body, so the map passed in becomes the POST
            // fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // The host header is added before the request is queued, so it is already present when the
        // queue dispatches the request.
        SwitchHostManager.getInstance().addHeaderOfHostIfNeed(stringRequest, url);
        // Goes through getInstance again, which re-reads APP's default queue before adding the
        // request.
        Http.getInstance().getRequestQueue().add(stringRequest);
        return stringRequest;
    }

    public StringRequest post(String url, String data, Response.Listener<String> responseListener,
            Response.ErrorListener errorResponseListener) {
        DebugLog.i("LOG in Http.post()###url:" + url + "\ndata:" + data);
        Map<String, String> params = new HashMap<String, String>();
        // Volley form-encodes this single-entry map when it builds the body, so the string is sent
        // under the one field named data.
        params.put("data", data);
        return post(url, params, responseListener, errorResponseListener);
    }

    /** 创建POST请求 */
    public <T> Request<?> post(String params, Class<T> targetObjectClass, Response.Listener<T> responseListener,
            Response.ErrorListener errorResponseListener) {
        return post(URL.API, params, targetObjectClass, responseListener, errorResponseListener);
    }

    /** 创建POST请求 */
    public <T> Request<?> post(String url, String params, Class<T> targetObjectClass,
            Response.Listener<T> responseListener, Response.ErrorListener errorResponseListener) {
        DebugLog.i("Http", "Http.post()###url:" + url + "\ndata:" + params);

        PostBuilder postBuilder = NetWork.netWork().post(url).withBody(params);
        // The builder returned by SwitchHostManager is kept, so whatever it hands back is the one
        // that gets the target class and listeners.
        postBuilder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(postBuilder, url);
        // Retry policy: 5000 ms initial timeout and up to 2 retries. With Volley's backoff
        // multiplier of 1.0 the timeout grows by its own size on each retry, from 5000 to 10000 to
        // 20000 ms.
        Request<?> request = postBuilder.withTargetClass(targetObjectClass)
                .withResponseParser(new FastJsonNetworkResponseParser()).withListener(responseListener)
                .withErrorListener(errorResponseListener).execute()
                .setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));

        return request;

    }
}
