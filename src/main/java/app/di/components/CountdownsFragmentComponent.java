/*
 * Component contract for the countdowns list screen, inheriting its single injection method.
 */
package app.di.components;

public interface CountdownsFragmentComponent extends CountdownsFragmentInjector {

}
