/*
 * Keeps nothing; the Activity given to the constructor is dropped.
 */
package app.di.modules.screens.share;

import android.app.Activity;

public class ShareModule {
    public ShareModule(Activity activity) {}
}
