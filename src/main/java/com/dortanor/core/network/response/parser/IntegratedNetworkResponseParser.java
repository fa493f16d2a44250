/*
 * Chains parsers in the order they were added: parse tries each in turn and moves on only when one
 * reports an unsupported content type, while a ParseError from any parser ends the search at once.
 * If none accepts the reply, the exception names its Content-Type header, or null when the reply
 * has no headers.
 */
package com.dortanor.core.network.response.parser;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.dortanor.core.network.exception.UnsupportedContentTypeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a reply to the first of its parsers that handles it.
 */
public class IntegratedNetworkResponseParser implements NetworkResponseParser {

    private final List<NetworkResponseParser> parsers;

    private IntegratedNetworkResponseParser(List<NetworkResponseParser> parsers) {
        this.parsers = parsers;
    }

    @Override
    public <T> T parse(NetworkResponse response, Class<T> clazz) throws UnsupportedContentTypeException, ParseError {
        for (NetworkResponseParser parser : parsers) {
            try {
                return parser.parse(response, clazz);
            } catch (UnsupportedContentTypeException e) {
                // the next parser may handle it
            }
        }
        // A parser built with no parsers reaches this line at once.
        throw new UnsupportedContentTypeException(response.headers == null ? null : response.headers.get("Content-Type"));
    }

    public static class Builder {
        private final List<NetworkResponseParser> parsers = new ArrayList<NetworkResponseParser>();

        public Builder() {
        }

        public Builder addParser(NetworkResponseParser parser) {
            parsers.add(parser);
            return this;
        }

        public IntegratedNetworkResponseParser build() {
            // The list is copied, so parsers added to the builder afterwards don't change a parser
            // already built.
            return new IntegratedNetworkResponseParser(new ArrayList<NetworkResponseParser>(parsers));
        }
    }
}
