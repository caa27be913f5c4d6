// Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator:library 2.4.1 is served
// only as an apklib, without classes). Only the members the app calls; takes the AndroidX ViewPager.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
