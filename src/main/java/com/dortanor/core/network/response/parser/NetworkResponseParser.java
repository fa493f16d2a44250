package com.dortanor.core.network.response.parser;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.dortanor.core.network.exception.UnsupportedContentTypeException;

/**
 * Turns a reply into an object of the requested class.
 */
public interface NetworkResponseParser {

    /**
     * @throws UnsupportedContentTypeException when this parser does not handle the reply
     * @throws ParseError when the reply can't be parsed into clazz
     */
    <T> T parse(NetworkResponse response, Class<T> clazz) throws UnsupportedContentTypeException, ParseError;
}
