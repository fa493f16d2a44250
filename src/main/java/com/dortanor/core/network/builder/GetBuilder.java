/*
 * Builds GET requests; its only work is to pass the queue, configuration and URL to RequestBuilder
 * with HttpMethod.GET fixed.
 */
package com.dortanor.core.network.builder;

import com.android.volley.RequestQueue;
import com.dortanor.core.network.NetWorkConfiguration;
import com.dortanor.core.network.http.HttpMethod;

/**
 * Get请求构造器
 *
 */
public class GetBuilder extends RequestBuilder<GetBuilder> {

    public GetBuilder(RequestQueue requestQueue, NetWorkConfiguration configuration, String url) {
        super(requestQueue,configuration,url, HttpMethod.GET);
    }
}
