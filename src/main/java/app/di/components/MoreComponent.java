/*
 * Component contract for the more-tab screens, adding nothing to the inherited methods.
 */
package app.di.components;

public interface MoreComponent extends MoreInjector {

   
}
