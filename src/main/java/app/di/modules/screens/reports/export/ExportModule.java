/*
 * Holds nothing; the constructor takes an Activity and discards it.
 */
package app.di.modules.screens.reports.export;

import android.app.Activity;

public class ExportModule {
    public ExportModule(Activity activity) {}
}
