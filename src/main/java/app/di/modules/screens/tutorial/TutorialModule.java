/*
 * Holds nothing; the constructor takes an Activity and discards it.
 */
package app.di.modules.screens.tutorial;

import android.app.Activity;

public class TutorialModule {
    public TutorialModule(Activity activity) {}
}
