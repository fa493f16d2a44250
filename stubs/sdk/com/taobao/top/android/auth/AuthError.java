// Stand-in for the Taobao TOP SDK's AuthError (no registry serves that SDK): the error a redirect carries.
package com.taobao.top.android.auth;

public class AuthError {

    private final String errorDescription;

    AuthError(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
