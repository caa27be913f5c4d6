/*
 * Acquires and releases partial wake locks that keep the CPU running until a timeout. When a lock
 * cannot be taken, the methods return null or false rather than throwing, and they log failures.
 */
package app.countdown.util;

import android.content.Context;
import android.os.PowerManager;
import android.util.SparseArray;

import com.evernote.android.job.util.JobUtil;

import timber.log.Timber;

public final class WakeLocks {

    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();

    public static PowerManager.WakeLock acquireWakeLock(Context context, String tag, long timeout) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                tag);
        // Not reference counted, so one release frees the lock however many times it was acquired.
        wakeLock.setReferenceCounted(false);
        return (tryAcquireWakeLock(context, wakeLock, timeout)) ? wakeLock : null;
    }

    public static boolean tryAcquireWakeLock(Context context, PowerManager.WakeLock wakeLock, long timeout) {
        // Refuses a null or already held lock, and refuses when JobUtil reports the wake-lock
        // permission missing; a failing acquire is logged and also gives false.
        if (wakeLock == null || wakeLock.isHeld() || !JobUtil.hasWakeLockPermission((context))) return false;

        try {
            wakeLock.acquire(timeout);
            return true;
        } catch (Exception e) {
            Timber.e(e);
        }
        return false;
    }

    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        try {
            // Only a held lock is released, and any exception is logged rather than thrown.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
