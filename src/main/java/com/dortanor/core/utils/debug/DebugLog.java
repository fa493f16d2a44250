/*
 * Sends each call to logcat only while Configuration.isDebuggable returns true, checked on every
 * call. The forms without a tag use DebugLog as the tag.
 */
package com.dortanor.core.utils.debug;

import android.util.Log;

import com.dortanor.core.Configuration;

/**
 * Logcat output, written only while {@link Configuration#isDebuggable()}.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (Configuration.isDebuggable()) {
            // String.valueOf turns a null message into the text null, because Log does not accept
            // a null message.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Configuration.isDebuggable()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (Configuration.isDebuggable()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (Configuration.isDebuggable()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Configuration.isDebuggable()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * e(String, String) and e(String, Throwable) differ only in the second type, so a literal null
     * as the second argument does not compile without a cast.
     */
    public static void e(String msg, Throwable tr) {
        if (Configuration.isDebuggable()) {
            // The throwable's stack trace is logged under the default tag.
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }
}
