// Stand-in for the Taobao TOP SDK's TopAndroidClient (no registry serves that SDK). Sign-in is not rebuilt:
// authorize answers as Taobao's page does when the user declines, by opening the registered redirect URI
// with error=access_denied, which the app's AuthActivity subclass turns into AuthorizeListener.onError.
// Without a registered redirect URI it throws, as the SDK does when it was not set up.
package com.taobao.top.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class TopAndroidClient {

    private static final Map<String, TopAndroidClient> CLIENTS = new HashMap<String, TopAndroidClient>();

    private final String redirectUri;

    private TopAndroidClient(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public static void registerAndroidClient(Context context, String appKey, String appSecret,
            String redirectUri) {
        CLIENTS.put(appKey, new TopAndroidClient(redirectUri));
    }

    public static TopAndroidClient getAndroidClientByAppKey(String appKey) {
        TopAndroidClient client = CLIENTS.get(appKey);
        return client != null ? client : new TopAndroidClient(null);
    }

    public String getRedirectURI() {
        return redirectUri;
    }

    /**
     * Opens no sign-in page: the real authorize shows Taobao's authorization page and redirects
     * only after the user answers.
     */
    public void authorize(Activity activity) {
        if (redirectUri == null) {
            throw new IllegalStateException("TopAndroidClient is not registered");
        }
        Uri declined = Uri.parse(redirectUri).buildUpon()
                .appendQueryParameter("error", "access_denied")
                .appendQueryParameter("error_description", "the user declined the authorization")
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, declined));
    }
}
