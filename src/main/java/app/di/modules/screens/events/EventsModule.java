/*
 * Holds no state; its constructor accepts an Activity and ignores it.
 */
package app.di.modules.screens.events;

import android.app.Activity;

public class EventsModule {
    public EventsModule(Activity activity) {}
}
