/*
 * A SwipeRefreshLayout whose pull-to-refresh starts after a pull of a fifth of the display height.
 * It also stops claiming a gesture once the finger has moved sideways by more than 25 pixels.
 * onInterceptTouchEvent stores the first pointer's id and X on ACTION_DOWN and compares later
 * moves against that X. This leaves horizontal gestures to the child views.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivetor.lib.utils.DisplayUtils;

public class SwipeRefreshLayoutEx extends SwipeRefreshLayout {

    /**
     * The id and starting X of the pointer that began the current gesture, both replaced on every
     * ACTION_DOWN.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float initialX;

    public SwipeRefreshLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTriggerDistance(context);
    }

    /**
     * Get the X coordinate of the given pointer, or -1 if the event does not contain it
     */
    private float findPointerX(MotionEvent ev, int pointerId) {
        final int pointerIndex = androidx.core.view.MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) return -1;

        return androidx.core.view.MotionEventCompat.getX(ev, pointerIndex);
    }

    private void setTriggerDistance(Context context) {
        double screenHeight = DisplayUtils.getDisplay(context).getHeight();
        // Example: a display 1920 pixels high gives round(384.0) = 384 pixels of pull before a
        // refresh triggers.
        int distanceToTrigger = (int) Math.round(screenHeight * 0.2);
        setDistanceToTriggerSync(distanceToTrigger);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (androidx.core.view.MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = androidx.core.view.MotionEventCompat.getPointerId(ev, 0);
                initialX = findPointerX(ev, activePointerId);

                // If the down pointer cannot be found, the gesture is not intercepted and the
                // parent class never sees the down event.
                if (initialX == -1) return false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float currentX = findPointerX(ev, activePointerId);
                // A move that no longer contains the tracked pointer falls through to normal
                // handling.
                if (currentX == -1) break;

                // A sideways drift over 25 pixels returns false, so a horizontally scrolling child
                // keeps the gesture and no refresh starts from it.
                if (Math.abs(initialX - currentX) > 25)
                    return false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
