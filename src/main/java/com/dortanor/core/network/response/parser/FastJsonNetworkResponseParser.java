/*
 * Decodes the reply bytes as UTF-8 and either returns that text or maps it with fastjson to the
 * target class, turning any failure into a ParseError. When a TraceNetWorkRequest is set, the
 * finally block records the parse's start and end times on it, on success and failure alike, and
 * logs how long the parse took.
 */
package com.dortanor.core.network.response.parser;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.dortanor.core.network.request.TraceNetWorkRequest;
import com.dortanor.core.utils.debug.DebugLog;

/**
 * Parses a UTF-8 JSON body with fastjson; a String target gets the body itself.
 */
public class FastJsonNetworkResponseParser implements NetworkResponseParser {

    private TraceNetWorkRequest<?> traceNetWorkRequest;

    public void setTraceNetWorkRequest(TraceNetWorkRequest<?> traceNetWorkRequest) {
        this.traceNetWorkRequest = traceNetWorkRequest;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T parse(NetworkResponse response, Class<T> clazz) throws ParseError {
        long start = System.currentTimeMillis();
        try {
            String body = new String(response.data, "UTF-8");
            // For example, with String.class a body of {"a":1} comes back as that text; with any
            // other class fastjson parses it into that class.
            return clazz == String.class ? (T) body : JSON.parseObject(body, clazz);
        } catch (Exception e) {
            throw new ParseError(e);
        } finally {
            if (traceNetWorkRequest != null) {
                traceNetWorkRequest.setRequestStart(start);
                traceNetWorkRequest.setRequestEnd(System.currentTimeMillis());
                DebugLog.d("FastJsonNetworkResponseParser", "parsed in "
                        + (traceNetWorkRequest.getRequestEnd() - start) + " ms");
            }
        }
    }
}
