/*
 * Keeps nothing; the Activity given to the constructor is dropped.
 */
package app.di.modules.screens.calendar;

import android.app.Activity;

public class CalendarModule {
    public CalendarModule(Activity activity) {}
}
