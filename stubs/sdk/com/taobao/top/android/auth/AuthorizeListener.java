// Stand-in for the Taobao TOP SDK's AuthorizeListener (no registry serves that SDK): implemented by the app's TaoBao.
package com.taobao.top.android.auth;

public interface AuthorizeListener {

    void onComplete(AccessToken token);

    void onError(AuthError error);

    void onAuthException(AuthException exception);
}
