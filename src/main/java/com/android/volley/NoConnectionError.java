/*
 * Error thrown by RequestQueue.perform around a ConnectException or UnknownHostException; such
 * failures are never retried.
 */
package com.android.volley;

/**
 * The server could not be reached (connection refused, unknown host).
 */
public class NoConnectionError extends NetError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
