// Stand-in for the Taobao TOP SDK's AuthException (no registry serves that SDK).
package com.taobao.top.android.auth;

public class AuthException extends Exception {

    AuthException(String message) {
        super(message);
    }
}
