// Stand-in for com.aurelhubert:ahbottomnavigation (AHBottomNavigation), which no served repository
// has. A plain working bottom bar with only the members the app calls: it shows one cell (icon and
// title) per item, colours the current one with the accent colour, and reports taps and
// setCurrentItem to its OnTabSelectedListener.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public enum TitleState { SHOW_WHEN_ACTIVE, SHOW_WHEN_ACTIVE_FORCE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final ArrayList<AHBottomNavigationItem> items = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private int currentItem = 0;
    private int accentColor = 0xFF000000;
    private int inactiveColor = 0xFF757575;
    private boolean forceTint;
    private boolean behaviorTranslationEnabled = true;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private Typeface titleTypeface;
    private float titleActiveSize = -1f;
    private float titleInactiveSize = -1f;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItems(List<AHBottomNavigationItem> newItems) {
        items.addAll(newItems);
        refresh();
    }

    public AHBottomNavigationItem getItem(int position) {
        return items.get(position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        if (position < 0 || position >= items.size()) return;
        boolean wasSelected = position == currentItem;
        currentItem = position;
        refresh();
        // The listener's returned boolean is ignored, and the item is already current when it is
        // called. In the library, a false return vetoes the switch.
        if (tabSelectedListener != null) tabSelectedListener.onTabSelected(position, wasSelected);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setDefaultBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        this.inactiveColor = color;
        refresh();
    }

    public void setUseElevation(boolean useElevation, float elevation) {
        setElevation(useElevation ? elevation : 0f);
    }

    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        refresh();
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        refresh();
    }

    public void setTitleTextSize(float activeSize, float inactiveSize) {
        this.titleActiveSize = activeSize;
        this.titleInactiveSize = inactiveSize;
        refresh();
    }

    public void setTitleTypeface(Typeface typeface) {
        this.titleTypeface = typeface;
        refresh();
    }

    public void setBehaviorTranslationEnabled(boolean enabled) {
        // The flag is only stored. This bar never hides on scroll, while the library's bar does
        // when the flag is on.
        this.behaviorTranslationEnabled = enabled;
    }

    /** Rebuilds the item cells from the items and the current state. */
    public void refresh() {
        removeAllViews();
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            boolean selected = i == currentItem;
            // The accent colour marks the current cell's title. It marks the icon only when
            // forceTint is set.
            int color = selected ? accentColor : inactiveColor;
            AHBottomNavigationItem item = items.get(i);

            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            cell.setOnClickListener(v -> setCurrentItem(position));

            ImageView icon = new ImageView(context);
            Drawable drawable = item.getDrawable(context);
            if (drawable != null) {
                drawable = drawable.mutate();
                if (forceTint) drawable.setTintList(ColorStateList.valueOf(color));
            }
            icon.setImageDrawable(drawable);
            cell.addView(icon, new LayoutParams(iconSize, iconSize));

            TextView title = new TextView(context);
            title.setText(item.getTitle(context));
            title.setTextColor(color);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            if (titleTypeface != null) title.setTypeface(titleTypeface);
            float size = selected ? titleActiveSize : titleInactiveSize;
            // A size of zero or less, including the default of -1, leaves the TextView's own size.
            // Sizes are in pixels.
            if (size > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            // SHOW_WHEN_ACTIVE and SHOW_WHEN_ACTIVE_FORCE are treated alike here. Both show the
            // title only on the current cell.
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW
                    || ((titleState == TitleState.SHOW_WHEN_ACTIVE
                    || titleState == TitleState.SHOW_WHEN_ACTIVE_FORCE) && selected);
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            cell.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
