/*
 * Static setters that write an AccountManager into a LoginActivity's authService field and a
 * FacebookService into its loginManager field from outside the activity.
 */
package com.brivetor.countdownplus.ui.auth;

import app.account.auth.AccountManager;
import app.facebook.FacebookService;

public final class LoginActivityAccessor {

  public static void setPresenter(LoginActivity activity, AccountManager presenter) {
    activity.authService = presenter;
  }

  public static void setInteractor(LoginActivity activity, FacebookService interactor) {
    activity.loginManager = interactor;
  }
}
