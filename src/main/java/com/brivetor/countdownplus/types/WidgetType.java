/*
 * Enumerates the countdown display styles. Each has a title resource, a tag, a legacy tag used to
 * name its config preference, and a flag for image support. A widget's id is the constant's
 * ordinal, so fromId and getId depend on declaration order. createFragmentFor reads that id from
 * the countdown's widget and builds the matching fragment.
 */
package com.brivetor.countdownplus.types;

import android.content.Context;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.countdown_view.BaseCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.CalendarCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.FullCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.PolaroidCountdownFragment;

public enum WidgetType {
    Simple(R.string.title_full_theme, "full", "simple", false),
    Calendar(R.string.title_calendar_theme, "calendar", "calendar", true),
    Polaroid(R.string.title_polaroid_theme, "polaroid", "polaroid", true);

    private final int titleResId;
    public final String tag;
    private final String legacyTag;
    private final boolean supportsImage;

    WidgetType(int titleResId, String tag, String legacyTag, boolean supportsImage) {
        this.titleResId = titleResId;
        this.tag = tag;
        this.legacyTag = legacyTag;
        this.supportsImage = supportsImage;
    }

    public static BaseCountdownFragment createFragmentFor(Countdown countdown) {
        // Requires countdown.getWidget() to be non-null. Its object id is used as an ordinal.
        return createFragment(fromId(countdown.getWidget().getObjectId()), countdown.getId());
    }

    public static BaseCountdownFragment createFragment(WidgetType widgetType, Long countdownId) {
        switch (widgetType) {
            case Simple:
                return FullCountdownFragment.newInstance(countdownId);
            case Calendar:
                return CalendarCountdownFragment.newInstance(countdownId);
            case Polaroid:
                return PolaroidCountdownFragment.newInstance(countdownId);
        }

        // javac requires a return after a switch on an enum that has no default branch. This one
        // yields the full-style fragment.
        return FullCountdownFragment.newInstance(countdownId);
    }

    /**
     * The id must lie between 0 and 2. Any other value throws ArrayIndexOutOfBoundsException.
     */
    public static WidgetType fromId(long id) {
        return WidgetType.values()[(int) id];
    }

    /**
     * An unknown or null tag falls back to Simple.
     */
    public static WidgetType fromTag(String tag) {
        for (WidgetType type : WidgetType.values()) {
            if (type.tag.equals(tag)) {
                return type;
            }
        }
        return WidgetType.Simple;
    }

    /**
     * Uses the legacy tag, so Simple gives "simple_widget_config" rather than
     * "full_widget_config".
     */
    public String getConfigPreferenceName() {
        return legacyTag + "_widget_config";
    }

    public String getTitle(Context context) {
        return context.getString(titleResId);
    }

    public long getId() {
        return ordinal();
    }
}
