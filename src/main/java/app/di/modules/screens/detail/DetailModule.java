/*
 * Holds the Activity passed at construction and returns that same reference from getActivity.
 */
package app.di.modules.screens.detail;

import android.app.Activity;

public class DetailModule {
    private Activity activity;

    public DetailModule(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
