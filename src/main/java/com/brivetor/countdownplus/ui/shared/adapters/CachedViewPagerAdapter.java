/*
 * Serves a ViewPager's own child views as its pages, so pages declared inside the pager are kept
 * instead of being created and destroyed. attach must run after those children exist, because the
 * constructor takes a single snapshot of them.
 */
package com.brivetor.countdownplus.ui.shared.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class CachedViewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private final View[] views;

    public CachedViewPagerAdapter(ViewPager viewPager) {
        int childCount = viewPager.getChildCount();

        views = new View[childCount];

        for (int i = 0; i < childCount; i++) {
            views[i] = viewPager.getChildAt(i);
        }

        // Keeps every other page attached; with 3 children the limit is 2.
        viewPager.setOffscreenPageLimit(childCount - 1);
    }

    public static void attach(ViewPager viewPager) {
        viewPager.setAdapter(new CachedViewPagerAdapter(viewPager));
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewPager, int position) {
        // Returns the existing child without adding it to the container, because it is already one
        // of the pager's children.
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup viewPager, int position, Object object) {
        // No-op
    }
}
