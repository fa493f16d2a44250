/*
 * Small helpers for null-or-empty checks, trimmed equality and setting a TextView's text with null
 * shown as empty.
 */
package com.dortanor.meitao.microshop.util;

import android.widget.TextView;

public class StringUtil {
    public static boolean isEmptyString(String text) {
        if (text == null || "".equals(text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both arguments must be non-null, since each is trimmed before comparing. For example, " a "
     * equals "a".
     */
    public static boolean isEquals(String s1, String s2) {
        if (s1.trim().equals(s2.trim()))
            return true;
        return false;
    }


    public static void setTextView(TextView tv, String text) {
        // A null text is shown as an empty string.
        if (isEmptyString(text)) {
            tv.setText("");
        } else {
            tv.setText(text);
        }
    }
}
