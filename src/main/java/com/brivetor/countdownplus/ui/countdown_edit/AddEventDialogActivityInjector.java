/*
 * Static setters that copy an account manager, the App, a countdown syncer and a Jackson
 * ObjectMapper into package-visible fields of an AddEventDialogActivity. Each setter only assigns
 * its own field.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import app.account.auth.AccountManager;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class AddEventDialogActivityInjector {
    public static void injectSession(AddEventDialogActivity activity, AccountManager obj) {
        activity.session = obj;
    }

    public static void injectApp(AddEventDialogActivity activity, App obj) {
        activity.app = obj;
    }

    /**
     * The syncer is stored in the field named syncService, not one named after the setter.
     */
    public static void injectSyncer(AddEventDialogActivity activity, CountdownSyncer obj) {
        activity.syncService = obj;
    }

    public static void injectObjectMapper(AddEventDialogActivity activity, ObjectMapper obj) {
        activity.objectMapper = obj;
    }
}
