/*
 * Extends the app bar's behaviour with one switch that blocks both direct drags and nested
 * scrolling. A single ToggleableDragCallback is installed by both constructors and serves as the
 * drag callback and also as the gate checked when a nested scroll starts.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutBehaviorEx extends AppBarLayout.Behavior {
	private final ToggleableDragCallback dragGate = new ToggleableDragCallback();

	public AppBarLayoutBehaviorEx() {
		super();
		initDragGate();
	}

	public AppBarLayoutBehaviorEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragGate();
	}

	private void initDragGate() {
		setDragCallback(dragGate);
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout cl, AppBarLayout abl, View child, View target, int nestedScrollAxes) {
		// When disabled this returns false before asking super, so the app bar also ignores
		// scrolls coming from its scrolling sibling.
		return dragGate.isEnabled() && super.onStartNestedScroll(cl, abl, child, target, nestedScrollAxes);
	}

	/**
	 * Takes effect at the next drag or nested scroll start; dragging is enabled by default.
	 */
	public void setDragEnabled(boolean enabled) {
		dragGate.setEnabled(enabled);
	}

	private static final class ToggleableDragCallback extends AppBarLayout.Behavior.DragCallback {
		private boolean enabled = true;

		@Override
		public boolean canDrag(AppBarLayout appBarLayout) {
			return enabled;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

	}
}
