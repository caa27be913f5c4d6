// Stand-in for Google Analytics (com.google.android.gms.analytics.Logger).
package com.google.android.gms.analytics;

@Deprecated
public class Logger {

    private int logLevel;

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public static class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }
}
