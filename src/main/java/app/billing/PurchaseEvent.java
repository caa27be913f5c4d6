/*
 * Carries the purchased item on the event bus after a purchase is recorded.
 */
package app.billing;

import com.brivetor.countdownplus.types.Purchaseable;

public class PurchaseEvent {
    public final Purchaseable purchaseable;

    public PurchaseEvent(Purchaseable purchaseable) {
        this.purchaseable = purchaseable;
    }
}
