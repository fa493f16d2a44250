/*
 * A request that can be timed. It stores start and end times but never sets them itself, so other
 * code fills them in and reads them. When a response arrives and the parser is a
 * FastJsonNetworkResponseParser, the parser is handed this request before NetWorkRequest parses as
 * usual.
 */
package com.dortanor.core.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.dortanor.core.network.http.HttpContent;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.core.network.response.parser.NetworkResponseParser;
import com.dortanor.core.utils.debug.DebugLog;

/**
 * 可对请求进行性能跟踪的请求
 *
 */
public class TraceNetWorkRequest<T> extends NetWorkRequest<T> {

    //记录请求开始时间
    private long requestStart;
    //记录请求结束时间
    private long requestEnd;

    public TraceNetWorkRequest(HttpContent httpContent,Class<T> clazz, NetworkResponseParser responseParser, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(httpContent,clazz,responseParser,listener,errorListener);
        DebugLog.d("TraceNetWorkRequest::");
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // 若为FastJson解析器，则把当前请求交给它用于性能跟踪
        if (getResponseParser() instanceof FastJsonNetworkResponseParser) {
            // The instanceof check guards this cast, and other parser types get no tracing hook.
            FastJsonNetworkResponseParser parser = (FastJsonNetworkResponseParser) getResponseParser();
            parser.setTraceNetWorkRequest(this);
        }
        // The hook is set before this call so that the parser already holds the request while
        // parsing.
        return super.parseNetworkResponse(response);
    }

    public long getRequestEnd() {
        return requestEnd;
    }

    public void setRequestEnd(long requestEnd) {
        this.requestEnd = requestEnd;
    }

    public long getRequestStart() {
        return requestStart;
    }

    public void setRequestStart(long requestStart) {
        this.requestStart = requestStart;
    }
}
