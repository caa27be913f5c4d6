/*
 * Builds an i_2 from a disk-backed e_2 and a c_2 network, and calls d() on it before handing it
 * back. When no stack is given, the platform level picks the inner object, and older platforms
 * also get a user-agent string built from package metadata.
 */
package com.android.volley.n;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import java.io.File;

/**
 * Helper for creating and starting a request queue backed by a disk cache.
 */
public class o {
    public static com.android.volley.i_2 a(Context context) {
        return c(context, null);
    }

    /**
     * Keeps the cache in a "volley" folder under the app cache directory, and calls d() on the
     * queue before returning it, so callers receive it in that state.
     */
    private static com.android.volley.i_2 b(Context context, com.android.volley.f_2 network) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        com.android.volley.i_2 queue = new com.android.volley.i_2(new e_2(cacheDir), network);
        queue.d();
        return queue;
    }

    /**
     * A caller-supplied stack is wrapped in c_2 unchanged, and a null stack picks the inner object
     * by platform level (9 and above versus older).
     */
    public static com.android.volley.i_2 c(Context context, b stack) {
        c_2 network;
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= 9) {
                network = new c_2(new j_2());
            } else {
                // Used when the package lookup fails. Otherwise a package with versionCode 12
                // yields its package name followed by "/12".
                String userAgent = "volley/0";
                try {
                    String packageName = context.getPackageName();
                    PackageInfo info =
                            context.getPackageManager().getPackageInfo(packageName, 0);
                    userAgent = packageName + "/" + info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // keep the default user agent
                }

                network = new c_2(new f_2(AndroidHttpClient.newInstance(userAgent)));
            }
        } else {
            network = new c_2(stack);
        }

        return b(context, network);
    }
}
