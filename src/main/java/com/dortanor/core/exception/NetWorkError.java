/*
 * Network error that can carry the server's NetworkResponse. Only the NetworkResponse constructor
 * sets that field; every other constructor leaves it null, so callers must null-check it.
 */
package com.dortanor.core.exception;

import com.android.volley.NetworkResponse;

/**
 * 自定义的网络请求错误
 */
public class NetWorkError extends BaseError {

    /**
     * Response from the server, if available
     */
    public final NetworkResponse networkResponse;

    public NetWorkError() {
        super();
        networkResponse = null;
    }

    public NetWorkError(NetworkResponse response) {
        // No message or cause is recorded here; the response is the only detail this error
        // carries.
        super();
        this.networkResponse = response;
    }

    public NetWorkError(Throwable throwable) {
        super(throwable);
        networkResponse = null;
    }

    public NetWorkError(String msg) {
        super(msg);
        networkResponse = null;
    }

    public NetWorkError(String msg, Throwable throwable) {
        super(msg, throwable);
        networkResponse = null;
    }
}
