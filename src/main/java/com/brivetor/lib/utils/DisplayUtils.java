package com.brivetor.lib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetor.lib.types.Dimensions;

/**
 * Screen sizes, unit conversion and the soft keyboard.
 */
public final class DisplayUtils {

    private final Context context;

    private DisplayUtils(Context context) {
        this.context = context;
    }

    /** An instance bound to the given context, for the instance methods. */
    public static DisplayUtils getInstance(Context context) {
        return new DisplayUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The screen size in pixels as a Point (x = width, y = height). */
    public Point getScreenSize() {
        final Dimensions size = getScreenSize(context);
        return new Point(size.getWidth(), size.getHeight());
    }

    // region conversion

    /** Device-independent pixels to whole pixels. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    // endregion

    // region display

    public static Display getDisplay(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** The usable screen size in pixels. */
    public static Dimensions getScreenSize(Context context) {
        final Point size = new Point();
        getDisplay(context).getSize(size);
        return Dimensions.of(size.x, size.y);
    }

    /** Same as {@link #getScreenSize(Context)}. */
    public static Dimensions getScreenDimensions(Context context) {
        return getScreenSize(context);
    }

    /** Same as {@link #getScreenSize(Context)}. */
    public static Dimensions getDisplayDimensions(Context context) {
        return getScreenSize(context);
    }

    /** Same as {@link #getScreenSize(Context)}. */
    public static Dimensions screenSize(Context context) {
        return getScreenSize(context);
    }

    /**
     * Height of the on-screen buttons: the real display height less the given usable height.
     */
    public static int getSoftButtonHeight(Context context, int usableHeight) {
        final Point real = new Point();
        getDisplay(context).getRealSize(real);
        return Math.max(0, real.y - usableHeight);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /** Height of the action bar in the context's theme. */
    public static int getToolbarHeight(Context context) {
        final TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    private static int getSystemDimension(Context context, String name) {
        final Resources res = context.getResources();
        final int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The activity's content view (android.R.id.content). */
    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The given height less the status bar. */
    public static int getAdjustedHeight(Context context, int height) {
        return height - getStatusBarHeight(context);
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    // endregion

    // region keyboard

    /** Hides the soft keyboard shown for the given view. */
    public static void hideKeyboard(Context context, @Nullable View view) {
        if (context == null || view == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the soft keyboard shown for the activity's focused view. */
    public static void hideKeyboard(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    /** Hides the soft keyboard shown for the fragment's views. */
    public static void hideKeyboard(@Nullable Fragment fragment) {
        if (fragment == null) {
            return;
        }
        final View view = fragment.getView();
        if (view != null) {
            hideKeyboard(view.getContext(), view.findFocus() != null ? view.findFocus() : view);
        } else {
            hideKeyboard(fragment.getActivity());
        }
    }

    // endregion
}
