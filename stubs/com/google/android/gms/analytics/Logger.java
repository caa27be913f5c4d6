// Stand-in for Google Analytics (com.google.android.gms.analytics.Logger): there is nothing to
// log, so the level is not kept.
package com.google.android.gms.analytics;

@Deprecated
public class Logger {

    public void setLogLevel(int level) {
    }
}
