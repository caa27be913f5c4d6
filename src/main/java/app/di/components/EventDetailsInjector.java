/*
 * Declares two injection methods, one for the event details fragment and one for the event details
 * activity; each fills its argument in place.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.explore.EventDetailsActivity;
import com.brivetor.countdownplus.ui.explore.EventDetailsFragment;

public interface EventDetailsInjector {

    void injectEventDetailsFragment(EventDetailsFragment eventDetailsFragment);

    void injectEventDetailsActivity(EventDetailsActivity eventDetailsActivity);

}
