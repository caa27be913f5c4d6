/*
 * Checks whether the device runs at least a given Android release, each by comparing
 * Build.VERSION.SDK_INT with one Build.VERSION_CODES constant.
 */
package com.brivetor.lib.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class VersionUtils {

    /**
     * Private, so the checks are reached only statically.
     */
    private VersionUtils() {
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
