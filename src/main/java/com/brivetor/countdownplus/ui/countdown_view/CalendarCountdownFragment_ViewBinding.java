/*
 * Connects the fragment's five view fields to views found by id in the inflated root, and
 * disconnects them again. The constructor assigns each field, and unbind nulls those fields along
 * with this binding's own reference to the fragment.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.AutoResizeTextView;

public class CalendarCountdownFragment_ViewBinding implements Unbinder {
	private CalendarCountdownFragment fragment;

	/**
	 * The Required lookups fail here when the layout lacks an id or the view has the wrong type,
	 * so no field is left null.
	 */
	public CalendarCountdownFragment_ViewBinding(CalendarCountdownFragment fragment, View source) {
		this.fragment = fragment;
		fragment.mCountTitle = Utils.findRequiredViewAsType(source, R.id.count_title, "field 'mCountTitle'", AutoResizeTextView.class);
		fragment.mPrimaryCount = Utils.findRequiredViewAsType(source, R.id.primary_count, "field 'mPrimaryCount'", AutoResizeTextView.class);
		fragment.mSecondaryCount = Utils.findRequiredViewAsType(source, R.id.secondary_count, "field 'mSecondaryCount'", AutoResizeTextView.class);
		fragment.mToolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
		fragment.mEditTextColorView = Utils.findRequiredViewAsType(source, R.id.edit_text_color, "field 'mEditTextColorView'", AutoResizeTextView.class);
	}

	@Override
	public void unbind() {
		CalendarCountdownFragment fragment = this.fragment;
		// A second unbind call throws, because the first one nulls the fragment reference.
		if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
		this.fragment = null;

		fragment.mCountTitle = null;
		fragment.mPrimaryCount = null;
		fragment.mSecondaryCount = null;
		fragment.mToolbar = null;
		fragment.mEditTextColorView = null;
	}
}
