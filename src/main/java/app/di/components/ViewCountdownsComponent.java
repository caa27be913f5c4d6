/*
 * Component contract for the countdown viewing screens, adding nothing to the inherited methods.
 */
package app.di.components;

public interface ViewCountdownsComponent extends ViewCountdownsInjector {

}
