// Stand-in for the Umeng analytics SDK's MobclickAgent (no registry serves that SDK): records nothing; no online configuration.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static String getConfigParams(Context context, String key) {
        return null;
    }
}
