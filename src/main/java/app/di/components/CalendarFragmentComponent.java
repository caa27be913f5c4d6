/*
 * Component contract for the calendar screen, adding nothing beyond the inherited injection
 * method.
 */
package app.di.components;

public interface CalendarFragmentComponent extends CalendarFragmentInjector {


}
