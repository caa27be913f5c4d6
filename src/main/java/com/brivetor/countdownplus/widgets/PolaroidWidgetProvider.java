package com.brivetor.countdownplus.widgets;

/**
 * Countdown widget that shows each countdown in a Polaroid-style.
 */
public class PolaroidWidgetProvider extends CountdownWidgetProvider2 {
}
