/*
 * Holds no state; its constructor accepts an Activity and ignores it.
 */
package app.di.modules.screens.backgrounds;

import android.app.Activity;

public class BackgroundsModule {
    public BackgroundsModule(Activity activity) {}
}
