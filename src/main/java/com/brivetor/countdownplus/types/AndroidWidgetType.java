/*
 * Lists the widget kinds, each carrying pro and collection flags, the styles it offers and a
 * factory for its WidgetRenderer. getDefaultStyle picks the first offered style unless a constant
 * overrides it. getCollectionTypeNames reports the names of the kinds flagged as collections.
 */
package com.brivetor.countdownplus.types;

import androidx.annotation.NonNull;

import com.brivetor.countdownplus.widgets.CalendarWidgetDefinition;
import com.brivetor.countdownplus.widgets.GridWidgetRenderer;
import com.brivetor.countdownplus.widgets.ListWidgetRenderer;
import com.brivetor.countdownplus.widgets.PolaroidWidgetRenderer;
import com.brivetor.countdownplus.widgets.StackWidgetRenderer;
import com.brivetor.countdownplus.widgets.WidgetRenderer;

import java.util.ArrayList;
import java.util.List;

public enum AndroidWidgetType {
    COLLECTION_LIST(true, true) {
        @NonNull
        @Override
        public WidgetRenderer createWidgetProvider() {
            // Each call returns a new renderer; no constant caches one.
            return new ListWidgetRenderer();
        }

        @NonNull
        @Override
        public AndroidWidgetStyle[] getStyles() {
            return new AndroidWidgetStyle[] { AndroidWidgetStyle.DEFAULT };
        }
    },
    /**
     * Offers four styles and, unlike the other kinds, overrides the default to CALENDAR rather
     * than the first entry, COLOR_BOX.
     */
    COLLECTION_STACK(false, true) {
        @Override
        public AndroidWidgetStyle getDefaultStyle() {
            return AndroidWidgetStyle.CALENDAR;
        }

        @NonNull
        @Override
        public WidgetRenderer createWidgetProvider() {
            return new StackWidgetRenderer();
        }

        @NonNull
        @Override
        public AndroidWidgetStyle[] getStyles() {
            return new AndroidWidgetStyle[] { AndroidWidgetStyle.COLOR_BOX, AndroidWidgetStyle.CALENDAR,
                    AndroidWidgetStyle.FULL_IMAGE, AndroidWidgetStyle.POLAROID };
        }
    },
    COLLECTION_GRID(true, true) {
        @NonNull
        @Override
        public WidgetRenderer createWidgetProvider() {
            return new GridWidgetRenderer();
        }

        @NonNull
        @Override
        public AndroidWidgetStyle[] getStyles() {
            return new AndroidWidgetStyle[] { AndroidWidgetStyle.DEFAULT };
        }
    },
    SINGLE_POLAROID(true, false) {
        @NonNull
        @Override
        public WidgetRenderer createWidgetProvider() {
            return new PolaroidWidgetRenderer();
        }

        @NonNull
        @Override
        public AndroidWidgetStyle[] getStyles() {
            return new AndroidWidgetStyle[] { AndroidWidgetStyle.DEFAULT };
        }
    },
    /**
     * Neither pro nor a collection. Its factory returns a CalendarWidgetDefinition, which the
     * return type requires to be a WidgetRenderer.
     */
    SINGLE_CALENDAR(false, false) {
        @NonNull
        @Override
        public WidgetRenderer createWidgetProvider() {
            return new CalendarWidgetDefinition();
        }

        @NonNull
        @Override
        public AndroidWidgetStyle[] getStyles() {
            return new AndroidWidgetStyle[] { AndroidWidgetStyle.DEFAULT };
        }
    };

    /**
     * Returns names in declaration order, so the result is COLLECTION_LIST, COLLECTION_STACK and
     * COLLECTION_GRID. The two SINGLE kinds are left out.
     */
    @NonNull
    public static List<String> getCollectionTypeNames() {
        final AndroidWidgetType[] types = values();
        final List<String> names = new ArrayList<>(8);
        for (final AndroidWidgetType type : types)
            if (type.mIsCollection) names.add(type.name());
        return names;
    }

    private final boolean mIsPro;
    private final boolean mIsCollection;

    AndroidWidgetType(final boolean isPro, final boolean isCollection) {
        mIsPro = isPro;
        mIsCollection = isCollection;
    }

    /**
     * Each override returns a fresh array with at least one entry, which getDefaultStyle relies
     * on.
     */
    @NonNull
    public abstract AndroidWidgetStyle[] getStyles();

    @NonNull
    public abstract WidgetRenderer createWidgetProvider();

    /**
     * Takes the first element, so an empty array from getStyles would throw
     * ArrayIndexOutOfBoundsException.
     */
    public AndroidWidgetStyle getDefaultStyle() {
        return getStyles()[0];
    }
}
