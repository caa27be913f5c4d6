/*
 * Reports usage of either the external storage directory or the system root directory as a Gauge
 * of used and total megabytes.
 */
package com.brivetor.lib.utils;

import android.os.Environment;
import android.os.StatFs;

import com.brivetor.lib.types.Gauge;

public final class StorageUtils {

    public static Gauge getStorageGauge(final boolean external) {
        final StatFs statFs = getStatFs(external);

        final int blockSize = statFs.getBlockSize();
        // Multiplies as long so that, for example, 4096-byte blocks times 1,000,000 blocks
        // (4,096,000,000) does not overflow int.
        final long totalSize = statFs.getBlockCount() * (long) blockSize;
        final long availableSize = statFs.getAvailableBlocks() * (long) blockSize;
        long usedSize = totalSize - availableSize;

        // Integer division truncates to whole MiB before the float conversion; the second argument
        // is the total size.
        return new Gauge(usedSize/(1024 *1024), totalSize/(1024 *1024));
    }

    private static StatFs getStatFs(boolean external) {
        final String path = external ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getRootDirectory().getAbsolutePath();
        return new StatFs(path);
    }
}
