/*
 * Keeps product details and purchases in two maps keyed by product id, so a repeated id replaces
 * the earlier entry. The billing manager fills the cache from its queries and reads details back
 * by package-prefixed id.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brivetor.lib.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuCache {
    Map<String, SkuDetails> skuDetails;
    Map<String, Purchase> purchases;

    SkuCache() {
        this.skuDetails = new HashMap<>();
        this.purchases = new HashMap<>();
    }

    void cachePurchase(Purchase purchase) {
        String productId = purchase.getSku();
        this.purchases.put(productId, purchase);
    }

    void cacheSkuDetails(SkuDetails details) {
        this.skuDetails.put(details.getSku(), details);
    }

    public SkuDetails getSkuDetails(String id) {
        return this.skuDetails.get(id);
    }

    public boolean containsSku(String id) {
        return skuDetails.containsKey(id);
    }

    void cachePurchases(List<Purchase> purchases) {
        // An empty list leaves the purchase map unchanged.
        if (CollectionUtils.isEmpty(purchases)) { return; }

        for(Purchase purchase : purchases) {
            cachePurchase(purchase);
        }
    }
}
