/*
 * Binds a MoreSwitchItem onto a SwitchItemViewHolder as one of two kinds of row. A row with a
 * summary shows the summary as tinted accessory text. A row with a check listener shows a switch
 * instead, whose user changes are passed to that listener through an Rx subscription held in
 * disposables. The cell also keeps a weak reference to the last holder it bound, so callers can
 * reach the live view through getHolder.
 */
package com.brivetor.countdownplus.ui.more.items;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.adapters.SimpleHeader;
import com.brivetor.countdownplus.ui.shared.adapters.SwitchItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.List;

import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import lib.rx.NoOpConsumer;

public class MoreSwitchCell extends SwitchItem<MoreSwitchItem, SimpleHeader> {

    /**
     * Holds the switch subscription from the latest bind; it is cleared before each new one is
     * added.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Weak, so the cell does not keep a recycled or detached view alive.
     */
    private WeakReference<SwitchItemViewHolder> holderRef = null;

    public MoreSwitchCell(MoreSwitchItem model, SimpleHeader afHeader) {
        super(model, afHeader);
    }

    /**
     * Returns null if the cell was never bound or the holder has been collected.
     */
    public SwitchItemViewHolder getHolder() {
        return holderRef == null ? null : holderRef.get();
    }

    @Override
    public void bind(FlexibleAdapter adapter, SwitchItemViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // Replaced on each bind, so getHolder always refers to the most recent holder.
        holderRef = new WeakReference<>(holder);

        MoreSwitchItem item = getModel();
        holder.itemView.setBackgroundColor(Color.WHITE);
        holder.setImage(null);
        holder.setTitle(item.title);
        holder.setSubtitle(item.subtitle);

        // A summary is shown as accessory text; otherwise the row acts as a switch
        if (item.hasSummary()) {
            // The summary branch wins even if a check listener is also set; the switch is then
            // never wired.
            holder.accessoryText.setTextColor(ContextCompat.getColor(context, R.color.tint));
            holder.setAccessoryText(item.summary);
        } else if (item.hasCheckListener()) {
            // Drops the subscription made on an earlier bind, so one toggle cannot reach the
            // listener twice.
            disposables.clear();

            holder.setChecked(item.checked);
            if (item.checkListener != null) {
                // skipInitialValue stops the current state, just set by setChecked, from being
                // reported as a user change. Errors go to NoOpConsumer.
                disposables.add(RxCompoundButton.checkedChanges(holder.accessorySwitch).skipInitialValue().subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(checked -> item.checkListener.accept(Pair.create(holder.accessorySwitch, checked)), NoOpConsumer.create()));
            }
        }
    }

}
