/*
 * Builds POST requests through BodyBuilder rather than RequestBuilder, fixing HttpMethod.POST for
 * the given queue, configuration and URL.
 */
package com.dortanor.core.network.builder;

import com.android.volley.RequestQueue;
import com.dortanor.core.network.NetWorkConfiguration;
import com.dortanor.core.network.http.HttpMethod;

public class PostBuilder extends BodyBuilder<PostBuilder> {

    public PostBuilder(RequestQueue requestQueue, NetWorkConfiguration configuration, String url) {
        super(requestQueue,configuration,url, HttpMethod.POST);
    }
}
