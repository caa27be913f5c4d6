/*
 * Component contract for the home-screen widgets, adding nothing to the inherited methods.
 */
package app.di.components;

public interface WidgetComponent extends WidgetInjector{
    
}
