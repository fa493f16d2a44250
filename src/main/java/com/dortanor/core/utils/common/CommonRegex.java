/*
 * Checks numbers against a compiled pattern that is reused across calls; null input gives false
 * instead of throwing.
 */
package com.dortanor.core.utils.common;

import java.util.regex.Pattern;

public class CommonRegex {

    /** A mainland China mobile number: 11 digits starting with 1. */
    private static final Pattern CN_MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean matchCNMobileNumber(String number) {
        return number != null && CN_MOBILE.matcher(number).matches();
    }
}
