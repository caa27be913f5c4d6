package com.brivetor.countdownplus.widgets;

/**
 * Countdown widget that shows each countdown in a Calendar-style.
 */
public class CalendarWidgetProvider extends CountdownWidgetProvider2 {
}
