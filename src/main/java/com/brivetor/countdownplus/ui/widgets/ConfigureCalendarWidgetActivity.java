/*
 * Configures a single calendar widget by supplying SINGLE_CALENDAR to the shared configuration
 * activity.
 */
package com.brivetor.countdownplus.ui.widgets;

import com.brivetor.countdownplus.types.AndroidWidgetType;

public class ConfigureCalendarWidgetActivity extends BaseConfigureSingleWidgetActivity {
    @Override protected AndroidWidgetType getWidgetType() {
        return AndroidWidgetType.SINGLE_CALENDAR;
    }
}
