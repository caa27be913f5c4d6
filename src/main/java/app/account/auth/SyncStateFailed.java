/*
 * Declares no fields or methods, so its instances differ only by type.
 */
package app.account.auth;

public class SyncStateFailed {
}
