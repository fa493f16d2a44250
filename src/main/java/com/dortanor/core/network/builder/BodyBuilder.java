/*
 * Adds a body setter to RequestBuilder for requests that carry one; the string is stored unchanged
 * and later encoded by NetWorkRequest in the content type's charset.
 */
package com.dortanor.core.network.builder;

import com.android.volley.RequestQueue;
import com.dortanor.core.network.NetWorkConfiguration;
import com.dortanor.core.network.http.HttpMethod;

/**
 * Builder of a request with a body: an already form-encoded k=v&amp;... string.
 */
public abstract class BodyBuilder<T extends BodyBuilder<T>> extends RequestBuilder<T> {

    public BodyBuilder(RequestQueue requestQueue, NetWorkConfiguration configuration, String url, HttpMethod method) {
        super(requestQueue, configuration, url, method);
    }

    public T withBody(String body) {
        // A later call replaces the body set before it.
        httpContent.setBody(body);
        return self();
    }
}
