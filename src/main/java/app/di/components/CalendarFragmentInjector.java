/*
 * Declares the single method that fills a calendar fragment's injected members.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.calendar.CalendarFragment;

public interface CalendarFragmentInjector {

    void injectCalendarFragment(CalendarFragment calendarFragment);

}
