/*
 * Derives isLocked as the inverse of isUnlocked and supplies one fixed store URL to all
 * subclasses.
 */
package app.purchase;

public abstract class AbstractPurchaseConfig implements PurchaseConfig {

    @Override
    public boolean isLocked() {
        return !isUnlocked();
    }

    @Override
    public String getStoreUrl() {
        return "market://details?id=com.brivetor.countdownplus.lite";
    }
}
