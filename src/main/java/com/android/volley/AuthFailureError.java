/*
 * Error type for refused authorization; RequestQueue.perform throws it, built with the reply, for
 * 401 and 403 statuses.
 */
package com.android.volley;

import com.dortanor.core.exception.NetWorkError;

/**
 * The server refused authorization (401, 403), or the request could not supply its credentials.
 */
public class AuthFailureError extends NetWorkError {

    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
