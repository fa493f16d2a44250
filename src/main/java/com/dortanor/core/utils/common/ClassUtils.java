/*
 * Probes whether a class loads by name. Any throwable, including linkage errors, counts as absent.
 */
package com.dortanor.core.utils.common;

public class ClassUtils {

    /** Whether the class can be loaded. */
    public static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
