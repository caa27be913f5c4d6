/*
 * Keeps nothing; the Activity given to the constructor is dropped.
 */
package app.di.modules.screens.overview;

import android.app.Activity;

public class OverviewModule {
    public OverviewModule(Activity activity) {}
}
