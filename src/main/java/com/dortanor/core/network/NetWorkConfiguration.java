/*
 * Immutable holder made by DefaultNetWorkConfigurationFactory; RequestBuilder.execute reads its
 * parser whenever the builder was given none, which makes it the fallback for every request.
 */
package com.dortanor.core.network;

import com.dortanor.core.network.response.parser.NetworkResponseParser;

/**
 * Settings shared by the requests of a NetWork: the parser used when a request names none.
 */
public class NetWorkConfiguration {

    private final NetworkResponseParser responseParser;

    public NetWorkConfiguration(NetworkResponseParser responseParser) {
        this.responseParser = responseParser;
    }

    public NetworkResponseParser getResponseParser() {
        return responseParser;
    }
}
