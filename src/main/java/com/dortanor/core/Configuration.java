/*
 * Holds app-wide settings. A debug flag lives only in a static field, so it resets on every
 * process start. The list-or-grid display mode is read from and written to preferences through
 * SettingUtils under the key SWICTH_MODE.
 */
package com.dortanor.core;

import android.content.Context;

import com.dortanor.core.utils.setting.SettingUtils;

public class Configuration {
    //列表布局
    public static final int LIST_MODE = 0;
    //网格布局
    public static final int GRID_MODE = 1;

    public static final String SWICTH_MODE = "swicth_mode";

    private static boolean sDebuggable = true;

    private Configuration() {
    }

    public static void setDebuggable(boolean debug) {
        sDebuggable = debug;
    }

    public static boolean isDebuggable() {
        return sDebuggable;
    }

    public static int getSwitchMode(Context context) {
        // A null context skips the preference lookup and falls back to LIST_MODE.
        if (context != null)
            return SettingUtils.getSharedPreferences(context, SWICTH_MODE,
                    LIST_MODE);
        return LIST_MODE;
    }

    public static void setSwitchMode(Context context, int mode) {
        // Only values from LIST_MODE to GRID_MODE (0 or 1) are stored. For example, 2 or -1 is
        // silently ignored, as is any call with a null context.
        if (context != null && mode >= LIST_MODE && mode <= GRID_MODE) {
            SettingUtils.setEditor(context, SWICTH_MODE, mode);
        }
    }

}
