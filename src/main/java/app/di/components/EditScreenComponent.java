/*
 * Component contract for the edit screens, adding nothing to the inherited injection methods.
 */
package app.di.components;

public interface EditScreenComponent extends EditScreenInjector{

}
