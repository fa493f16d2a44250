/*
 * Fluent builder whose setters each return self() typed as the concrete subclass, so a chain keeps
 * subclass methods such as withBody. Headers go straight into the HttpContent and the other
 * settings into fields, which execute reads once to choose the parser, wrap everything in a
 * TraceNetWorkRequest and enqueue it when a queue exists.
 */
package com.dortanor.core.network.builder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dortanor.core.network.NetWorkConfiguration;
import com.dortanor.core.network.http.HttpContent;
import com.dortanor.core.network.http.HttpMethod;
import com.dortanor.core.network.request.TraceNetWorkRequest;
import com.dortanor.core.network.response.parser.NetworkResponseParser;

/**
 * 请求构造器: collects what a request sends and how its reply is parsed and delivered; execute()
 * adds the request to the queue.
 */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {

    private final RequestQueue requestQueue;
    private final NetWorkConfiguration configuration;
    protected final HttpContent httpContent;
    /**
     * Defaults to String, so with FastJsonNetworkResponseParser a request with no target class
     * hands the raw reply text to its listener.
     */
    private Class<?> targetClass = String.class;
    private NetworkResponseParser responseParser;
    private Response.Listener<?> listener;
    private Response.ErrorListener errorListener;

    public RequestBuilder(RequestQueue requestQueue, NetWorkConfiguration configuration, String url, HttpMethod method) {
        this.requestQueue = requestQueue;
        this.configuration = configuration;
        this.httpContent = new HttpContent(url, method);
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        // This unchecked cast is sound only when each subclass passes itself as T, as
        // BodyBuilder<T extends BodyBuilder<T>> does.
        return (T) this;
    }

    public T addHeader(String name, String value) {
        // The headers are a HashMap, so adding the same name twice keeps only the last value.
        httpContent.getHeaders().put(name, value);
        return self();
    }

    public T withTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return self();
    }

    public T withResponseParser(NetworkResponseParser responseParser) {
        this.responseParser = responseParser;
        return self();
    }

    public T withListener(Response.Listener<?> listener) {
        this.listener = listener;
        return self();
    }

    public T withErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return self();
    }

    /**
     * Builds the request and adds it to the queue. Without a queue (the dummy NetWork) the
     * request is returned unsent.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Request<?> execute() {
        NetworkResponseParser parser = responseParser != null ? responseParser : configuration.getResponseParser();
        // Each call wraps the same HttpContent, so calling execute twice produces two requests
        // that share headers and body.
        Request<?> request = new TraceNetWorkRequest(httpContent, targetClass, parser, (Response.Listener) listener, errorListener);
        if (requestQueue != null) {
            requestQueue.add(request);
        }
        return request;
    }
}
