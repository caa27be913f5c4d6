/*
 * Declares four injection methods: one for the countdown viewing activity and one each for the
 * polaroid, calendar and full countdown fragments. Each fills the instance passed to it and
 * returns nothing.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.countdown_view.CalendarCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.FullCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.PolaroidCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.ViewCountdownsActivity;

public interface ViewCountdownsInjector {

    void injectViewCountdownsActivity(ViewCountdownsActivity viewCountdownsActivity);
    void injectPolaroidCountdownFragment(PolaroidCountdownFragment polaroidCountdownFragment);
    void injectCalendarCountdownFragment(CalendarCountdownFragment calendarCountdownFragment);
    void injectFullCountdownFragment(FullCountdownFragment fullCountdownFragment);

}
