/*
 * Lists the widget looks, each flagged as pro or not and each giving a preview drawable for a
 * given AndroidWidgetType. The previews line up with AndroidWidgetType.getStyles: DEFAULT covers
 * the list, grid, polaroid and calendar types, and the other four styles cover only
 * COLLECTION_STACK.
 */
package com.brivetor.countdownplus.types;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.brivetor.countdownplus.lite.R;

public enum AndroidWidgetStyle {
    /**
     * Returns 0, meaning no drawable, for COLLECTION_STACK, whose style list never offers DEFAULT.
     */
    DEFAULT(false) {
        @Override
        public int getPreviewResId(@NonNull final AndroidWidgetType forType) {
            switch (forType) {
                case COLLECTION_LIST:    return R.drawable.widget_preview_list;
                case COLLECTION_GRID:    return R.drawable.widget_preview_grid;
                case SINGLE_POLAROID:    return R.drawable.widget_preview_polaroid;
                case SINGLE_CALENDAR:    return R.drawable.widget_preview_calendar;
                default: return 0;
            }
        }
    },
    /**
     * Any type other than COLLECTION_STACK falls back to the launcher icon.
     */
    COLOR_BOX(false) {
        @Override
        public int getPreviewResId(@NonNull final AndroidWidgetType forType) {
            switch (forType) {
                case COLLECTION_STACK: return R.drawable.widget_preview_stack_colorbox;
                default: return R.mipmap.ic_launcher;
            }
        }
    },
    CALENDAR(false) {
        @Override
        public int getPreviewResId(@NonNull final AndroidWidgetType forType) {
            switch (forType) {
                case COLLECTION_STACK: return R.drawable.widget_preview_stack_calendar;
                default: return R.mipmap.ic_launcher;
            }
        }
    },
    POLAROID(true) {
        @Override
        public int getPreviewResId(@NonNull final AndroidWidgetType forType) {
            switch (forType) {
                case COLLECTION_STACK: return R.drawable.widget_preview_stack_polaroid;
                default: return R.mipmap.ic_launcher;
            }
        }
    },
    FULL_IMAGE(true) {
        @Override
        public int getPreviewResId(@NonNull final AndroidWidgetType forType) {
            switch (forType) {
                case COLLECTION_STACK: return R.drawable.widget_preview_stack_full_image;
                default: return R.mipmap.ic_launcher;
            }
        }
    };

    /**
     * True only for POLAROID and FULL_IMAGE. It is set once per constant and read through isPro.
     */
    private final boolean mIsPro;

    AndroidWidgetStyle(final boolean isPro) {
        mIsPro = isPro;
    }

    public boolean isPro() {
        return mIsPro;
    }

    /**
     * Each constant overrides this, so a new style must supply its own preview mapping.
     */
    @DrawableRes
    public abstract int getPreviewResId(@NonNull final AndroidWidgetType forType);
}
