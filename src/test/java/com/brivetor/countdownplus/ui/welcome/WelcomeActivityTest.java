/*
 * Starts MainActivity on a fresh app and expects it to launch WelcomeActivity. Running that intent
 * and tapping cta_button finishes the welcome screen and marks onboarding done. After that, a
 * second MainActivity must start nothing.
 */
package com.brivetor.countdownplus.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.LocalApp;

/** The first MainActivity start shows WelcomeActivity once; finishing it records onboarding. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class WelcomeActivityTest {

    @Test
    public void welcomeShowsOnFirstStartOnly() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcome = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        // Building the welcome screen from the captured intent runs it with whatever extras
        // MainActivity supplied.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        activity.findViewById(R.id.cta_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(App.from(RuntimeEnvironment.getApplication()).isOnboardingDone());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity is read on the second activity's own shadow, so null means this
        // instance started nothing once onboarding was recorded.
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
