/*
 * Throws IllegalArgumentException with the given name when the object is null; nothing else is
 * checked.
 */
package com.dortanor.core.utils.common;

public class Assert {

    public static void notNull(Object object, String name) {
        if (object == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
