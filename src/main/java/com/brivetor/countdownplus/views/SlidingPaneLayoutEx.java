package com.brivetor.countdownplus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * SlidingPaneLayout that only intercepts touch events while isOpen() reports true.
 */
public class SlidingPaneLayoutEx extends SlidingPaneLayout {

    public SlidingPaneLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While isOpen() is false no event is intercepted, so every touch goes to the child views
        // instead.
        if (isOpen()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
}
