/*
 * Declares an empty final class with no fields or methods.
 */
package com.brivetor.countdownplus.app;

public final class AppPlaceholderZ {
}
