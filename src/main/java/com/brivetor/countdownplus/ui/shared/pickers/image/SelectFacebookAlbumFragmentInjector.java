/*
 * Static setters that store a FacebookService and an EventBus into a SelectFacebookAlbumFragment,
 * one field per call, in any order and without null checks.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import app.facebook.FacebookService;

import org.greenrobot.eventbus.EventBus;

public final class SelectFacebookAlbumFragmentInjector {
    public static void injectTracker(final SelectFacebookAlbumFragment fragment, final FacebookService tracker) {
        fragment.facebookLogin = tracker;
    }
    
    public static void injectEventBus(final SelectFacebookAlbumFragment fragment, final EventBus eventBus) {
        fragment.eventBus = eventBus;
    }
}
