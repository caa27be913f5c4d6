/*
 * Purchase setup where everything counts as unlocked, so the inherited isLocked is always false;
 * the two lists name the items of the full and pro tiers.
 */
package app.purchase;

import com.brivetor.countdownplus.types.Purchaseable;

import java.util.Arrays;
import java.util.List;

public class FullPurchaseConfig extends AbstractPurchaseConfig {
    @Override
    public boolean isUnlocked() {
        return true;
    }

    @Override
    public List<Purchaseable> getFullItems() {
        // Each call returns a new fixed-size list backed by an array, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(
                Purchaseable.FULL_EDITION,
                Purchaseable.EXTRA_BACKGROUNDS,
                Purchaseable.CELEBRATION_TIME,
                Purchaseable.FEEL_THE_RHYTHM,
                Purchaseable.LETS_TRAVEL,
                Purchaseable.NATIONAL_HOLIDAYS,
                Purchaseable.SUMMER_HOLIDAY,
                Purchaseable.PATTERNS_PACK1,
                Purchaseable.PATTERNS_PACK2,
                Purchaseable.PATTERNS_PACK3,
                Purchaseable.PATTERNS_PACK4
        );
    }

    @Override
    public List<Purchaseable> getProItems() {
        // Same items as getFullItems with PRO_BUNDLE placed first, so the pro list contains the
        // whole full list.
        return Arrays.asList(
                Purchaseable.PRO_BUNDLE,
                Purchaseable.FULL_EDITION,
                Purchaseable.EXTRA_BACKGROUNDS,
                Purchaseable.CELEBRATION_TIME,
                Purchaseable.FEEL_THE_RHYTHM,
                Purchaseable.LETS_TRAVEL,
                Purchaseable.NATIONAL_HOLIDAYS,
                Purchaseable.SUMMER_HOLIDAY,
                Purchaseable.PATTERNS_PACK1,
                Purchaseable.PATTERNS_PACK2,
                Purchaseable.PATTERNS_PACK3,
                Purchaseable.PATTERNS_PACK4
        );
    }
}
