/*
 * Contract for unlock state, the item lists of the full and pro tiers, and the store URL.
 */
package app.purchase;

import com.brivetor.countdownplus.types.Purchaseable;

import java.util.List;

public interface PurchaseConfig {
    boolean isUnlocked();

    boolean isLocked();

    List<Purchaseable> getFullItems();

    List<Purchaseable> getProItems();

    String getStoreUrl();
}
