package lib.app.core.account;

/**
 * Posted when a new visitor (not logged-in) user token has been stored, so the API can be used.
 */
public class VisitorTokenAcquiredEvent {
}
