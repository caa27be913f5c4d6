/*
 * Holds no state; its constructor accepts an Activity and ignores it.
 */
package app.di.modules.screens.widgets;

import android.app.Activity;

public class WidgetsModule {
    public WidgetsModule(Activity activity) {}
}
