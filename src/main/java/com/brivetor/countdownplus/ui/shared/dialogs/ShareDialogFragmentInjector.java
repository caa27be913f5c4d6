/*
 * Assigns the given share service to a ShareDialogFragment's package-visible shareManager field.
 */
package com.brivetor.countdownplus.ui.shared.dialogs;

import app.facebook.FacebookService;

public final class ShareDialogFragmentInjector {
    public static void injectShareManager(ShareDialogFragment r, FacebookService inst) {
        r.shareManager = inst;
    }
}
