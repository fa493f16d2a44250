// Stand-in for the Taobao TOP SDK's AuthActivity (no registry serves that SDK): the Activity base of the
// app's redirect target. In onCreate, an Intent whose data is the client's redirect URI is answered through
// the subclass's AuthorizeListener (the client is asked for first): error=... gives onError; any other
// redirect gives onAuthException, as this stand-in issues no token.
package com.taobao.top.android.auth;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.top.android.TopAndroidClient;

public abstract class AuthActivity extends Activity {

    protected abstract TopAndroidClient getTopAndroidClient();

    protected abstract AuthorizeListener getAuthorizeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent() == null ? null : getIntent().getData();
        if (data == null) {
            return;
        }
        String redirectUri = getTopAndroidClient().getRedirectURI();
        if (redirectUri == null || !data.toString().startsWith(redirectUri)) {
            return;
        }
        AuthorizeListener listener = getAuthorizeListener();
        String error = data.getQueryParameter("error");
        if (error != null) {
            String description = data.getQueryParameter("error_description");
            listener.onError(new AuthError(description != null ? description : error));
        } else {
            // The real AuthActivity reads the issued token from the redirect and calls onComplete;
            // this stub never calls it.
            listener.onAuthException(new AuthException("no access token was issued"));
        }
    }
}
