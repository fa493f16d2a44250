// Stand-in for the QQ open SDK's Tencent (no registry serves that SDK). Sign-in and shares are not rebuilt:
// each one answers that the user cancelled, through the listener passed (onCancel, posted to the main
// thread); no session is ever valid, and a graph request answers that the network is unavailable.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.open.utils.HttpUtils_2;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getOpenId() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }

    public void logout(Context context) {
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        cancel(listener);
        return 0;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        cancel(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        cancel(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        cancel(listener);
    }

    public void story(Activity activity, Bundle params, IUiListener listener) {
        cancel(listener);
    }

    /**
     * graphPath, params and httpMethod are ignored and nothing is sent, where the QQ SDK makes the
     * HTTP request and passes the JSON answer to onComplete.
     */
    public void requestAsync(String graphPath, Bundle params, String httpMethod,
            final IRequestListener listener, Object state) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNetworkUnavailableException(
                        new HttpUtils_2.NetworkUnavailableException("QQ is not available"));
            }
        });
    }

    private static void cancel(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
