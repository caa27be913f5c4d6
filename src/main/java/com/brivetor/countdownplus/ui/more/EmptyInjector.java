/*
 * A final class with no members, so it holds no state and does nothing.
 */
package com.brivetor.countdownplus.ui.more;

public final class EmptyInjector {
}
