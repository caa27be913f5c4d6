package app.account.auth;

import lib.app.core.account.AccountProfileUpdatedEvent;

/**
 * Posted when AccountManager saves the profile; subscribers of AccountProfileUpdatedEvent get it.
 */
public class ProfileChangedEvent extends AccountProfileUpdatedEvent {
}
