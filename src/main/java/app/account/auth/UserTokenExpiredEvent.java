package app.account.auth;

/**
 * Posted when a new user token arrives that is not authenticated while the logged-in state stays
 * the same.
 */
public class UserTokenExpiredEvent {
}
