/*
 * Wraps one boolean that is set at construction and never changes afterwards.
 */
package app.account.auth;

public class FlagHolder {
    public final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
