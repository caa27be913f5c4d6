// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): no crash
// reporting service here. Logs and exceptions are written to the Android log only.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;
    private volatile boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(@NonNull String message) {
        Log.i(TAG, message);
    }

    public void recordException(@NonNull Throwable throwable) {
        Log.w(TAG, "Recorded exception", throwable);
    }

    public void setUserId(@NonNull String identifier) {
        this.userId = identifier;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }
}
