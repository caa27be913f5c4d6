package core.ext.android.init;

import android.content.Context;

import net.danlew.android.joda.JodaTimeInitializer;

/**
 * Runs the libraries' androidx.startup initializers from Application.onCreate instead of through
 * the InitializationProvider of the merged manifest: joda-time-android's, which installs the
 * time-zone data provider and its time-zone change receiver.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Safe to call more than once: androidx.startup runs each initializer once per process.
     */
    public static void init(Context context) {
        androidx.startup.AppInitializer.getInstance(context.getApplicationContext())
                .initializeComponent(JodaTimeInitializer.class);
    }
}
