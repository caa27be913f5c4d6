/*
 * Binds AddEventFragment's pager and tab views by id when constructed, and clears them again in
 * unbind.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.google.android.material.tabs.TabLayout;

public class AddEventFragment_ViewBinding implements Unbinder {
    private AddEventFragment target;

    public AddEventFragment_ViewBinding(AddEventFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if either id is absent from the source view or
        // points to another view type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        AddEventFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
