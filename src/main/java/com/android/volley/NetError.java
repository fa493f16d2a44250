/*
 * Volley-package subclass of NetWorkError that passes each of its constructors straight through to
 * it.
 */
package com.android.volley;

import com.dortanor.core.exception.NetWorkError;

public class NetError extends NetWorkError {

    public NetError() {
        super();
    }

    public NetError(Throwable e) {
        super(e);
    }

    public NetError(NetworkResponse response) {
        super(response);
    }
}
