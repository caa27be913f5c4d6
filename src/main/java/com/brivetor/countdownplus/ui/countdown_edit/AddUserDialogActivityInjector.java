/*
 * Static setters that write an ObjectMapper, a CountdownSyncer, an AccountManager and the App
 * straight into an AddUserDialogActivity's fields. Each call sets one field and returns; nothing
 * checks for null, and a field keeps its old value until its setter runs.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.account.auth.AccountManager;

public final class AddUserDialogActivityInjector {
  public static void setObjectMapper(AddUserDialogActivity activity, ObjectMapper objectMapper) {
    activity.objectMapper = objectMapper;
  }

  public static void setSyncManager(AddUserDialogActivity activity, CountdownSyncer syncService) {
    activity.syncService = syncService;
  }

  public static void setStore(AddUserDialogActivity activity, AccountManager session) {
    activity.session = session;
  }

  public static void setApp(AddUserDialogActivity activity, App app) {
    activity.app = app;
  }
}
