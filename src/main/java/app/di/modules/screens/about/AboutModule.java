/*
 * Holds nothing; the constructor takes an Activity and discards it.
 */
package app.di.modules.screens.about;

import android.app.Activity;

public class AboutModule {
    public AboutModule(Activity activity) {}
}
