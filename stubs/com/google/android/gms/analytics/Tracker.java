// Stand-in for Google Analytics (com.google.android.gms.analytics.Tracker): there is no analytics
// service here; hits go nowhere.
package com.google.android.gms.analytics;

import androidx.annotation.NonNull;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(@NonNull Map<String, String> params) {
    }
}
