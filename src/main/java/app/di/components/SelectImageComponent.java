/*
 * Component contract for the image picker screens, adding nothing to the inherited methods.
 */
package app.di.components;

public interface SelectImageComponent extends SelectImageInjector {

}
