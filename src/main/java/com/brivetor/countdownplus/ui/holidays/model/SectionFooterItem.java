/*
 * Footer row that closes a section, inflated from section_footer with nothing bound into it.
 * Identity depends only on the section id.
 */
package com.brivetor.countdownplus.ui.holidays.model;

import android.view.View;

import com.brivetor.countdownplus.lite.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class SectionFooterItem extends AbstractSectionableItem<SectionFooterItem.SectionFooterViewHolder, HeaderHolder> {
    private final int sectionId;

    public SectionFooterItem(int sectionId, HeaderHolder header) {
        super(header);
        this.sectionId = sectionId;
    }

    @Override
    public boolean equals(Object obj) {
        // Only sectionId counts, so footers for the same section compare equal whatever header
        // they were given, and hashCode returns that same id.
        return (obj instanceof SectionFooterItem) &&
               sectionId == ((SectionFooterItem) obj).sectionId;
    }

    @Override
    public int hashCode() {
        return sectionId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.section_footer;
    }

    @Override
    public SectionFooterViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SectionFooterViewHolder(view, adapter);
    }

    /**
     * Intentionally empty: the footer layout shows fixed content, so nothing changes between
     * binds.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SectionFooterViewHolder holder, int i,
                               List list) {

    }

    /**
     * Adds no behavior of its own beyond the FlexibleViewHolder constructor call with the adapter.
     */
    static class SectionFooterViewHolder extends FlexibleViewHolder {
        public SectionFooterViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
        }
    }
}
