package com.brivetor.countdownplus.widgets;

/**
 * Countdown widget that shows each countdown in a grid.
 * <p/>
 * Extends {@link CountdownWidgetProvider} to get all the functionality.
 */
public class GridWidgetProvider extends CountdownWidgetProvider {
}
