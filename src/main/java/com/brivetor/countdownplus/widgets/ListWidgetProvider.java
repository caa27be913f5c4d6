package com.brivetor.countdownplus.widgets;

/**
 * Countdown widget that shows each countdown in a list.
 */
public class ListWidgetProvider extends CountdownWidgetProvider {

}
