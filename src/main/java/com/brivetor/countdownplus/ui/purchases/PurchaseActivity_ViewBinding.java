package com.brivetor.countdownplus.ui.purchases;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * ButterKnife binding for PurchaseActivity that finds the required RecyclerView and loading
 * indicator by id and assigns them to the activity's fields. unbind nulls both fields and may be
 * called only once.
 */
public class PurchaseActivity_ViewBinding implements Unbinder {

    private PurchaseActivity target;

    public PurchaseActivity_ViewBinding(PurchaseActivity target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or has the wrong type, so a layout
        // without these ids fails at bind time.
        target.mRecyclerView = Utils.findRequiredViewAsType(view, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        target.mLoadingIndicatorView = Utils.findRequiredViewAsType(view,
                R.id.loading_indicator, "field 'mLoadingIndicatorView'", AVLoadingIndicatorView.class);
    }

    @Override
    public void unbind() {
        PurchaseActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mRecyclerView = null;
        target.mLoadingIndicatorView = null;
    }

}
