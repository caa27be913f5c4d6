package app.account.auth;

import lib.app.core.account.VisitorTokenAcquiredEvent;

/**
 * Posted when a visitor token has been stored; subscribers of VisitorTokenAcquiredEvent get it too.
 */
public class VisitorTokenEvent extends VisitorTokenAcquiredEvent {
}
