/*
 * Model for a "more" list row that is either a switch or a summary row, depending on the
 * constructor. MoreSwitchCell calls hasSummary and hasCheckListener to choose how to draw it.
 */
package com.brivetor.countdownplus.ui.more.items;

import android.text.TextUtils;
import android.widget.Switch;

import androidx.core.util.Pair;

import io.reactivex.functions.Consumer;

public class MoreSwitchItem {

    public final CharSequence title;
    public final CharSequence subtitle;
    public CharSequence summary;
    public boolean checked;
    public final Consumer<Pair<Switch, Boolean>> checkListener;
    public final Consumer<MoreSwitchCell> clickListener;

    /**
     * Builds a switch row: it has no summary and no click listener, so hasSummary is false.
     */
    public MoreSwitchItem(CharSequence title, CharSequence subtitle, boolean checked, Consumer<Pair<Switch, Boolean>> listener) {
        this.title = title;
        this.subtitle = subtitle;
        this.summary = null;
        this.checked = checked;
        this.checkListener = listener;
        this.clickListener = null;
    }

    /**
     * Builds a summary row: checkListener is null, and checked keeps its default of false.
     */
    public MoreSwitchItem(CharSequence title, CharSequence subtitle, CharSequence summary, Consumer<MoreSwitchCell> clickListener) {
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
        this.checkListener = null;
        this.clickListener = clickListener;
    }

    public boolean hasSummary() {
        // An empty summary counts as none, so "" makes the row fall through to the switch branch.
        return !TextUtils.isEmpty(summary);
    }

    public boolean hasCheckListener() {
        return checkListener != null;
    }

}
