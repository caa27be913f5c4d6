package com.brivetor.countdownplus.ui.calendar.model;

import android.view.View;

import com.brivetor.countdownplus.lite.R;

import eu.davidea.flexibleadapter.a;
import eu.davidea.flexibleadapter.e.c_2;

import h.a.b.b;

import java.util.List;

/**
 * This is a footer row belonging to a header's section, identified only by its sectionId.
 */
public class SectionFooterItem extends c_2<SectionFooterItem.FooterViewHolder, HeaderHolder> {

    private final int sectionId;

    public SectionFooterItem(int sectionId, HeaderHolder headerItem) {
        super(headerItem);
        this.sectionId = sectionId;
    }

    @Override
    public boolean equals(Object inObject) {
        // Footers with the same sectionId compare equal whatever their header.
        return inObject instanceof SectionFooterItem && sectionId == ((SectionFooterItem) inObject).sectionId;
    }

    @Override
    public int hashCode() {
        return sectionId;
    }

    @Override
    public FooterViewHolder createViewHolder(View view, a a) {
        return new FooterViewHolder(view, a);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.section_footer;
    }

    /**
     * Nothing is bound here; the footer shows its layout unchanged.
     */
    @Override
    public void bindViewHolder(a a, FooterViewHolder holder, int position, List payloads) {
    }

    static class FooterViewHolder extends b {

        public FooterViewHolder(View view, a a) {
            super(view, a, true);
        }
    }
}
