/*
 * Static setters that write dependencies straight into a SelectFacebookImageActivity's fields, one
 * field per call, with no null checks and no required order between calls.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import app.account.auth.AccountManager;
import app.facebook.FacebookService;

import org.greenrobot.eventbus.EventBus;

public final class SelectFacebookImageActivityInjector {
    public static void injectTracker(final SelectFacebookImageActivity activity, final FacebookService tracker) {
        activity.facebookLogin = tracker;
    }
    
    public static void injectEventBus(final SelectFacebookImageActivity activity, final EventBus eventBus) {
        activity.eventBus = eventBus;
    }

    public static void injectProfile(final SelectFacebookImageActivity activity, final AccountManager profile) {
        // The AccountManager passed as profile is stored in the activity's graphApi field.
        activity.graphApi = profile;
    }
}
