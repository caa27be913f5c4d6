/*
 * Chooses FullPurchaseConfig as the PurchaseConfig and makes a fresh one on each call.
 */
package app.api.di;

import app.purchase.FullPurchaseConfig;
import app.purchase.PurchaseConfig;

public class StorageModule {

    public PurchaseConfig createStorage() {
        return new FullPurchaseConfig();
    }
}
