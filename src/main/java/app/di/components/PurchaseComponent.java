/*
 * Component contract for the purchase screen, inheriting its single injection method.
 */
package app.di.components;

public interface PurchaseComponent extends PurchaseInjector {


}
