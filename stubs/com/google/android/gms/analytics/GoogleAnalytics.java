// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): no analytics
// service here; trackers send their hits nowhere.
package com.google.android.gms.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    @NonNull
    public static synchronized GoogleAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** @deprecated as in the real library. */
    @Deprecated
    @NonNull
    public Logger getLogger() {
        return logger;
    }

    @NonNull
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
