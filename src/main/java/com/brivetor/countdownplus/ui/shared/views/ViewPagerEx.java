/*
 * A ViewPager whose swipe paging can be switched off. While pagingEnabled is false it reports that
 * it cannot scroll horizontally, and it neither intercepts nor consumes touch events. Only these
 * touch and scroll paths are gated.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerEx extends ViewPager {

    private boolean pagingEnabled = true;

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reporting no horizontal scroll while disabled lets parents and nested scrolling treat
        // the pager as fixed.
        return pagingEnabled && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while paging is disabled the parent class never sees the event
        // and cannot start a drag.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
