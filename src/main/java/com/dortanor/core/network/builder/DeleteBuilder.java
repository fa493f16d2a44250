/*
 * Builds DELETE requests; its only work is to pass the queue, configuration and URL to
 * RequestBuilder with HttpMethod.DELETE fixed.
 */
package com.dortanor.core.network.builder;

import com.android.volley.RequestQueue;
import com.dortanor.core.network.NetWorkConfiguration;
import com.dortanor.core.network.http.HttpMethod;

/**
 * Delete请求构造器
 *
 */
public class DeleteBuilder extends RequestBuilder<DeleteBuilder> {

    public DeleteBuilder(RequestQueue requestQueue, NetWorkConfiguration configuration, String url) {
        super(requestQueue,configuration,url, HttpMethod.DELETE);
    }
}
