// Stand-in for the XG push SDK's XGPushManager (no registry serves that SDK). registerPush answers, on the
// main thread, with a push token made once on this device and kept in its preferences (onSuccess), and
// reports the registration to the app's XGPushBaseReceiver as the SDK does; unregisterPush reports the
// unregistration. No message arrives unless someone sends the receiver a broadcast (see XGPushBaseReceiver).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.security.SecureRandom;

public class XGPushManager {

    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "token";

    public static void registerPush(final Context context, final XGIOperateCallback callback) {
        // The token is made on the device, whereas the real SDK gets it from XG's servers and may
        // report failure through onFail, which is never called here.
        final String token = deviceToken(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                sendFeedback(context, XGPushBaseReceiver.TYPE_REGISTER, token);
            }
        });
    }

    public static void unregisterPush(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sendFeedback(context, XGPushBaseReceiver.TYPE_UNREGISTER, null);
            }
        });
    }

    private static void sendFeedback(Context context, int type, String token) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
    }

    private static String deviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = String.format("%040x", new BigInteger(160, new SecureRandom()));
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
