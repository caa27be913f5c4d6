package lib.app.core.account;

/**
 * Posted when the user's avatar image changed, locally or from the server.
 */
public class AccountAvatarUpdatedEvent {
}
