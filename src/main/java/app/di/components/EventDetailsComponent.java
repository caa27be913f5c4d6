/*
 * Component contract for the event details screens, adding nothing to the inherited methods.
 */
package app.di.components;

public interface EventDetailsComponent extends EventDetailsInjector {

}
