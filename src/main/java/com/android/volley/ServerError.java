/*
 * Error thrown by RequestQueue.perform, with the reply, for any non-2xx status other than 401 and
 * 403.
 */
package com.android.volley;

import com.dortanor.core.exception.NetWorkError;

/**
 * The server answered with a status outside 2xx.
 */
public class ServerError extends NetWorkError {

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
