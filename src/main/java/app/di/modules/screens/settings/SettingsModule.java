/*
 * Holds no state; its constructor accepts an Activity and ignores it.
 */
package app.di.modules.screens.settings;

import android.app.Activity;

public class SettingsModule {
    public SettingsModule(Activity activity) {}
}
