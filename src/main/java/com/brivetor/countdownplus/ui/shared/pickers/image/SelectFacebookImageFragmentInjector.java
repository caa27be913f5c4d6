/*
 * Assigns a FacebookService to facebookLogin and an EventBus to eventBus on a
 * SelectFacebookImageFragment; each call sets one field and calls may run in any order.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import app.facebook.FacebookService;

import org.greenrobot.eventbus.EventBus;

public final class SelectFacebookImageFragmentInjector {
    public static void injectTracker(final SelectFacebookImageFragment fragment, final FacebookService tracker) {
        fragment.facebookLogin = tracker;
    }
    
    public static void injectEventBus(final SelectFacebookImageFragment fragment, final EventBus eventBus) {
        fragment.eventBus = eventBus;
    }
}
