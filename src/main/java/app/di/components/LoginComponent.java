/*
 * Component contract for the login screen, inheriting its single injection method.
 */
package app.di.components;

public interface LoginComponent extends LoginInjector {

}
