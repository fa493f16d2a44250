/*
 * A fixed set of four HTTP methods, each with an integer code numbered like Volley's
 * Request.Method constants.
 */
package com.dortanor.core.network.http;

/**
 * 常用HTTP方法
 *
 */
public enum HttpMethod {

    GET(0), POST(1), PUT(2), DELETE(3);

    private int methodCode;

    HttpMethod(int methodCode) {
        this.methodCode = methodCode;
    }

    public int getMethodCode() {
        return methodCode;
    }
}
