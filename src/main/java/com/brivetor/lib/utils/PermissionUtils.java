/*
 * Checks permission names against the app's current grants and returns only those not granted, in
 * input order.
 */
package com.brivetor.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private static void addIfDenied(final Context context, final List<String> denied, final String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            denied.add(permission);
        }
    }

    /**
     * Get array of denied permissions or null if all of them are granted
     */
    public static @Nullable String[] getDeniedPermissions(@Nullable final Context context, @Nullable final String... permissions) {
        // Null means both that nothing was asked and that everything is granted, so callers cannot
        // tell those two cases apart.
        if (permissions == null || permissions.length == 0) {
            return null;
        }
        final List<String> denied = new ArrayList<>(permissions.length);
        for (final String permission : permissions) {
            addIfDenied(context, denied, permission);
        }
        // For example, asking for camera and location with only camera granted returns a
        // one-element array holding location.
        if (denied.size() > 0) {
            final String[] deniedPermissions = new String[denied.size()];
            denied.toArray(deniedPermissions);
            return deniedPermissions;
        } else {
            return null;
        }
    }
}
