/*
 * A Volley request that decodes a response body as UTF-8 and parses it with fastjson into the
 * class given at construction. It returns a cacheable result built from the response headers. The
 * parsed object goes to the success listener, and parse failures become ParseErrors on the error
 * path. Form parameters and a priority that can be changed on the request object are also
 * supported.
 */
package com.dortanor.meitao.microshop.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class FastJsonRequest<T> extends Request<T> {
    /**
     * Starts as Volley's default priority until setPriority replaces it; the request queue orders
     * requests by getPriority.
     */
    private Priority mPriority = super.getPriority();
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;
    private final Map<String, String> params;

    public FastJsonRequest(int method, String url, Class<T> clazz,
                           Map<String, String> params, Response.Listener<T> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mClazz = clazz;
        this.mListener = listener;
        this.params = params;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null params fall back to Volley's default parameters.
        return params != null ? params : super.getParams();
    }

    // 设置请求优先级
    public void setPriority(Priority priority) {
        // Must be called before the request is queued for the new priority to affect ordering.
        this.mPriority = priority;
    }

    @Override
    public Priority getPriority() {
        return this.mPriority;
    }

    @Override
    public void deliverError(NetWorkError error) {
        super.deliverError(error);
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String parsed = null;
        try {
            // The body is always decoded as UTF-8; the header charset is only logged, not used.
            parsed = new String(response.data, "utf-8");
            DebugLog.i("VolleyResponse", "HttpHeaderParser.parseCharset(response.headers)" + HttpHeaderParser.parseCharset(response.headers) + "---" + parsed.toString());
            DebugLog.i("VolleyResponseJson", parsed);

            // The cache entry comes from the response headers, so Volley can cache the parsed
            // result.
            return Response.success(JSON.parseObject(parsed, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            if (parsed != null) {
                // The raw body that failed to parse is kept on the application instance.
                APP.getInstance().setErrorString(parsed);
            }
            return Response.error(new ParseError(e));
        } catch (IllegalArgumentException e) {
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            return Response.error(new ParseError(e));
        }
    }
}
