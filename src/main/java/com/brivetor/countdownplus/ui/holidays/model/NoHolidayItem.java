/*
 * Placeholder row for a section that has no holidays, inflated from row_no_holiday with nothing
 * bound into it. Identity depends only on the section id.
 */
package com.brivetor.countdownplus.ui.holidays.model;

import android.view.View;

import com.brivetor.countdownplus.lite.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class NoHolidayItem extends AbstractSectionableItem<NoHolidayItem.NoHolidayViewHolder, HeaderHolder> {
    private final int sectionId;

    public NoHolidayItem(int sectionId, HeaderHolder header) {
        super(header);
        this.sectionId = sectionId;
    }

    /**
     * Equality and hashCode use only sectionId, so two placeholders for the same section compare
     * equal even when they were built with different headers.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof NoHolidayItem) &&
                sectionId == ((NoHolidayItem) o).getSectionId();
    }

    @Override
    public int hashCode() {
        return sectionId;
    }

    @Override
    public NoHolidayViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NoHolidayViewHolder(view, adapter);
    }

    /**
     * Left empty because the layout is static and has no data to fill.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NoHolidayViewHolder holder, int position,
                               List payloads) {

    }

    /**
     * Returns a boxed Integer, which equals unboxes for its int comparison.
     */
    public Integer getSectionId() {
        return sectionId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_no_holiday;
    }

    static class NoHolidayViewHolder extends FlexibleViewHolder {
        public NoHolidayViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
        }
    }
}
