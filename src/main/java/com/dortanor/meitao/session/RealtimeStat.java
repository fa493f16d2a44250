package com.dortanor.meitao.session;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.app.http.Http;

/**
 * A real-time hit on a stat URL the server hands out with an item. Fire and forget: the reply is
 * not read.
 */
public class RealtimeStat {
    private final String statUrl;

    public RealtimeStat(String statUrl) {
        this.statUrl = statUrl;
    }

    public void upload() {
        StringRequest request = new StringRequest(Request.Method.GET, statUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        DebugLog.i("RealtimeStat failed: " + statUrl);
                    }
                });
        Http.getInstance().getRequestQueue().add(request);
    }
}
