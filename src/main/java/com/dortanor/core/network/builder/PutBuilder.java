/*
 * Builds PUT requests; like PostBuilder it derives from BodyBuilder, and it only fixes
 * HttpMethod.PUT when passing queue, configuration and URL up.
 */
package com.dortanor.core.network.builder;

import com.android.volley.RequestQueue;
import com.dortanor.core.network.NetWorkConfiguration;
import com.dortanor.core.network.http.HttpMethod;

/**
 * Put请求构造器
 *
 */
public class PutBuilder extends BodyBuilder<PutBuilder> {

    public PutBuilder(RequestQueue requestQueue, NetWorkConfiguration configuration, String url) {
        super( requestQueue,configuration,url, HttpMethod.PUT);
    }
}
