package lib.app.core.account;

/**
 * Posted when the user's profile cover image changed, locally or from the server.
 */
public class AccountCoverUpdatedEvent {
}
