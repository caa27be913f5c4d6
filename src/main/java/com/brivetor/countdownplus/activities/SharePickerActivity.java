/*
 * Shows AppListFragment as the whole content of a screen with no title bar.
 */
package com.brivetor.countdownplus.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class SharePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the existing one and adding again would make a second copy.
        if (savedInstanceState == null) {
            AppListFragment appListFragment = AppListFragment.newInstance();
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, appListFragment, "AppListFragment")
                    .commit();
        }
    }
}
