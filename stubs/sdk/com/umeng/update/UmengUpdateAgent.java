// Stand-in for the Umeng update SDK's UmengUpdateAgent (no registry serves that SDK): each update check
// answers "no update" (status 1), posted to the main thread, to the listener set at that time (none: nothing);
// its settings change nothing.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /**
     * Shows nothing, where the Umeng SDK shows a dialog that offers the update described by info.
     */
    public static void showUpdateDialog(Context context, UpdateResponse info) {
    }
}
