/*
 * Null-safe emptiness checks for object arrays: a null array and a zero-length one both count as
 * empty, and isNotEmpty is the exact negation.
 */
package com.brivetor.lib.utils;

public final class ArrayUtils {

    public static <T> boolean isEmpty(T[] array) {
        if (array == null || array.length == 0) {
            return true;
        }
        return false;
    }

    public static <T> boolean isNotEmpty(T[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }
}
