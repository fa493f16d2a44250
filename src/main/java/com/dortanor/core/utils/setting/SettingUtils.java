/*
 * Every getter and setter reaches the same default preferences file through
 * getSharedPreferencesObject, so any code using PreferenceManager's default preferences sees these
 * values. The getters are overloaded on the type of the default value, which picks the typed read,
 * and the setters commit synchronously.
 */
package com.dortanor.core.utils.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences.
 */
public class SettingUtils {

    public static SharedPreferences getSharedPreferencesObject(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The overload is chosen by the default's static type: passing 0 reads an int and 0L reads a
     * long. Reading a key that was stored under another type throws ClassCastException.
     */
    public static String getSharedPreferences(Context context, String key, String defValue) {
        return getSharedPreferencesObject(context).getString(key, defValue);
    }

    public static int getSharedPreferences(Context context, String key, int defValue) {
        return getSharedPreferencesObject(context).getInt(key, defValue);
    }

    public static long getSharedPreferences(Context context, String key, long defValue) {
        return getSharedPreferencesObject(context).getLong(key, defValue);
    }

    public static boolean getSharedPreferences(Context context, String key, boolean defValue) {
        return getSharedPreferencesObject(context).getBoolean(key, defValue);
    }

    /**
     * commit writes on the calling thread and returns only when done, so the value is persisted by
     * the time the setter returns.
     */
    public static void setEditor(Context context, String key, String value) {
        getSharedPreferencesObject(context).edit().putString(key, value).commit();
    }

    public static void setEditor(Context context, String key, int value) {
        getSharedPreferencesObject(context).edit().putInt(key, value).commit();
    }

    public static void setEditor(Context context, String key, long value) {
        getSharedPreferencesObject(context).edit().putLong(key, value).commit();
    }

    public static void setEditor(Context context, String key, boolean value) {
        getSharedPreferencesObject(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Removing a key that is not there does nothing harmful; the commit still runs.
     */
    public static void remove(Context context, String key) {
        getSharedPreferencesObject(context).edit().remove(key).commit();
    }
}
