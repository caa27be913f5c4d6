package com.brivetor.countdownplus.widgets;

/**
 * Countdown widget that shows the countdowns as a stack.
 */
public class StackWidgetProvider extends CountdownWidgetProvider {

}
