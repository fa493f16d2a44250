/*
 * Gathers small static helpers that the rest of the app calls directly, with no state shared
 * between them. They cover JSON and URL conversion, and reading the channel, package name and
 * screen size through the application context. They also cover text cleanup, number parsing and
 * formatting, the current date, activity transitions and launcher shortcuts. Most helpers swallow
 * failures and return null, zero, false or the input unchanged rather than throwing, so callers
 * must check for those values.
 */
package com.dortanor.meitao.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.SystemConstants;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用内通用的工具方法：JSON、编码、屏幕尺寸、数值转换、渠道、快捷方式等
 */
public class CuliuUtils {

    /**
     * Favorites table of the stock launcher's content provider, queried by hasShortcut to look for
     * an existing shortcut by title.
     */
    private static final String LAUNCHER_FAVORITES_URI =
            "content://com.android.launcher.settings/favorites?notify=true";

    /**
     * Broadcast action that launchers listen for to create a home screen shortcut from the extras
     * built in addShortcutToDesktop.
     */
    private static final String ACTION_INSTALL_SHORTCUT =
            "com.android.launcher.action.INSTALL_SHORTCUT";

    /** 搜索词里要去掉的特殊字符 */
    private static final String SPECIAL_CHARS =
            "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]";

    /**
     * Serializes the bean with fastjson, so the JSON keys follow its readable properties.
     */
    public static String bean2Json(Object bean) {
        return JSON.toJSONString(bean);
    }

    /**
     * 空串或解析失败时返回null
     */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any parse error, including JSON that does not fit clazz, is caught below, so callers
            // never see an exception.
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encodes as UTF-8 form data, so spaces become '+' and reserved characters become percent
     * escapes, e.g. "a b&c" gives "a+b%26c"; on failure the input comes back unchanged.
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Reverses urlEncode, with '+' turning into a space; a malformed escape such as a lone "%"
     * throws inside decode and the raw input is returned.
     */
    public static String urlDecode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * 渠道号：manifest里meta-data CULIU_CHANNEL 的值，没有时为默认渠道
     */
    public static String getAppChannel() {
        String channel = null;
        try {
            Context context = CuliuApplication.getContext();
            // GET_META_DATA is needed, or info.metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getString yields null when the stored value is not a String, for example
                // a purely numeric manifest value, and that case falls through to the default.
                channel = info.metaData.getString(SystemConstants.KEY_CHANNEL);
            }
        } catch (Exception e) {
            channel = null;
        }
        // A missing key, an empty value or any lookup failure all give SystemConstants.CHANNEL, so
        // the result is never null or empty.
        return TextUtils.isEmpty(channel) ? SystemConstants.CHANNEL : channel;
    }

    public static String getPackageName() {
        return CuliuApplication.getContext().getPackageName();
    }

    public static int getScreenWidth() {
        return CuliuApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return CuliuApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own dimension resource by name; getIdentifier returns 0 when no
        // such resource exists, and the height is then 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 今天0点的毫秒值
     */
    public static long getTodayZeroTime() {
        // Uses the default time zone, so at 15:42:10.123 local time the result is the same day at
        // 00:00:00.000 local time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 本应用的任务是否在最前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the single most recent task; true only when that task's top activity
        // belongs to this package, false when the list is empty or has no top activity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }

    public static boolean isEmpty(String str) {
        // Unlike TextUtils.isEmpty, a string of only whitespace also counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 去掉HTML标签，只留文字
     */
    public static String filterHTMLTag(String str) {
        if (str == null) {
            return null;
        }
        // Removes every run from '<' to the next '>', e.g. "<b>12</b>元" gives "12元"; entities such
        // as &amp; are left as they are.
        return str.replaceAll("<[^>]*>", "");
    }

    /**
     * 把特殊字符替换成replacement，并去掉首尾空白
     */
    public static String stringFilter(String str, String replacement) {
        if (str == null) {
            return null;
        }
        // Each matching ASCII or full-width punctuation character is replaced on its own; the
        // ASCII hyphen, underscore, double quote and backslash are not in the set and stay, e.g.
        // "优惠！券 " with "" gives "优惠券".
        return str.replaceAll(SPECIAL_CHARS, replacement).trim();
    }

    /**
     * 金额保留两位小数，例如 12.5 → "12.50"
     */
    public static String formatDoubleToString(double value) {
        // Always two decimals with half-even rounding and the default locale's separator, e.g. 3
        // gives "3.00".
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * 不是数字时为0
     */
    public static double str2Double(String str) {
        try {
            // A null string throws in trim and is caught like any other bad input; " 1.5 " gives
            // 1.5.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 不是整数时为0
     */
    public static int str2Int(String str) {
        try {
            // Decimals and values beyond int range both fail to parse and give 0, e.g. "12.5" and
            // "99999999999".
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 模块更新日期（今天），例如 "08月15日"
     */
    public static String getModuleUpdateDate(Context context) {
        // Formats the current time at each call; Locale.CHINA fixes the digits and month text
        // regardless of the device locale.
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date());
    }

    /**
     * Activity切换动画，isEnd为true时用关闭动画，否则用打开动画
     */
    public static void runActivityAnim(Activity activity, boolean isEnd) {
        // Takes effect only when called right after startActivity or finish for the same
        // transition.
        if (isEnd) {
            activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        } else {
            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        }
    }

    /**
     * 桌面上是否已有本应用的快捷方式
     */
    public static boolean hasShortcut(Activity activity) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            ContentResolver resolver = activity.getContentResolver();
            // Matches rows whose title equals the app name exactly, so a shortcut renamed by the
            // user is not found.
            cursor = resolver.query(Uri.parse(LAUNCHER_FAVORITES_URI), new String[]{"title"},
                    "title=?", new String[]{activity.getString(R.string.app_name)}, null);
            exists = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            // A missing provider or a denied query lands here and is reported as no shortcut.
            exists = false;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * 在桌面上添加启动launchActivity的快捷方式
     */
    public static void addShortcutToDesktop(Activity activity, Class<?> launchActivity) {
        // Explicit MAIN/LAUNCHER intent so the shortcut opens launchActivity as the app icon
        // would.
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(activity, launchActivity);

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        Bundle extras = new Bundle();
        extras.putString(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        extras.putParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
        extras.putParcelable(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // Asks the launcher not to add a second shortcut with the same name; the broadcast gives
        // no result back, so success is not known here.
        extras.putBoolean("duplicate", false);
        shortcut.putExtras(extras);
        activity.sendBroadcast(shortcut);
    }
}
