/*
 * Component contract for the welcome screen, inheriting its single injection method.
 */
package app.di.components;

public interface WelcomeComponent extends WelcomeInjector {


}
