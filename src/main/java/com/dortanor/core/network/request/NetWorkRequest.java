/*
 * Adapts an HttpContent to Volley: the constructor passes the method code and url to Request, the
 * header, body and content-type overrides read the HttpContent when the request is sent, and
 * parseNetworkResponse hands the reply to the parser before Volley passes the result to the
 * listener.
 */
package com.dortanor.core.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dortanor.core.network.exception.UnsupportedContentTypeException;
import com.dortanor.core.network.http.HttpContent;
import com.dortanor.core.network.response.parser.NetworkResponseParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request built from an HttpContent whose reply is parsed into clazz by its parser.
 */
public class NetWorkRequest<T> extends Request<T> {

    private final HttpContent httpContent;
    private final Class<T> clazz;
    private final NetworkResponseParser responseParser;
    private final Response.Listener<T> listener;

    public NetWorkRequest(HttpContent httpContent, Class<T> clazz, NetworkResponseParser responseParser,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(httpContent.getMethod().getMethodCode(), httpContent.getUrl(), errorListener);
        this.httpContent = httpContent;
        this.clazz = clazz;
        this.responseParser = responseParser;
        this.listener = listener;
    }

    public NetworkResponseParser getResponseParser() {
        return responseParser;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the HttpContent's own map, so headers added after construction are still sent.
        return httpContent.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return httpContent.getContentType().toString();
    }

    @Override
    public byte[] getBody() {
        if (httpContent.getBody() == null) {
            // A null body means Volley sends no body.
            return null;
        }
        try {
            return httpContent.getBody().getBytes(httpContent.getContentType().getCharset());
        } catch (UnsupportedEncodingException e) {
            // Wrapped as unchecked because getBody can't declare a checked exception; UTF-8, the
            // charset of FORM, is one Java always supports.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The cache headers come from HttpHeaderParser, so Volley's cache treats the parsed
            // reply like any other.
            return Response.success(responseParser.parse(response, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (ParseError e) {
            return Response.error(e);
        } catch (UnsupportedContentTypeException e) {
            // Wrapped in ParseError so the error listener gets a ParseError whichever way parsing
            // failed; other runtime exceptions are not caught here.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A request built without a listener still runs, and its result is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
