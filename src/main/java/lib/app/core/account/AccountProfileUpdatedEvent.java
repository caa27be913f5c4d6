package lib.app.core.account;

/**
 * Posted when the signed-in user's profile was saved or changed, so views showing it reload.
 */
public class AccountProfileUpdatedEvent {
}
