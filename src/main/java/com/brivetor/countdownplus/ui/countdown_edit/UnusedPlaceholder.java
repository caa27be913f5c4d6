/*
 * Final class with no fields or methods beyond the implicit default constructor.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

public final class UnusedPlaceholder {
}
