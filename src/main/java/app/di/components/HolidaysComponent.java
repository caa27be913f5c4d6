/*
 * Component contract for the holidays screens, adding nothing to the inherited methods.
 */
package app.di.components;

public interface HolidaysComponent extends HolidaysInjector {

}
