/*
 * Empty marker event; ConfigManager's subscriber starts a remote config fetch on each one.
 */
package com.brivetor.countdownplus.app;

public final class ForegroundEvent {
}
