/*
 * Mutable request description that RequestBuilder fills and NetWorkRequest reads: url and method
 * are fixed at construction, headers are edited through the live map that getHeaders returns, and
 * the body may stay null.
 */
package com.dortanor.core.network.http;

import java.util.HashMap;
import java.util.Map;

/**
 * What a request sends: url, method, headers and body.
 */
public class HttpContent {

    private final String url;
    private final HttpMethod method;
    private final Map<String, String> headers = new HashMap<String, String>();
    private String body;
    /**
     * This class has no setter for it, so every HttpContent carries the form content type.
     */
    private ContentType contentType = ContentType.FORM;

    public HttpContent(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public ContentType getContentType() {
        return contentType;
    }
}
