/*
 * Empty row that closes a day's section under its HeaderHolder. It has nothing to bind and uses
 * the section_footer layout; two footers are equal exactly when their section ids match, and the
 * section id also serves as the hash code.
 */
package com.brivetor.countdownplus.ui.calendar.model;

import android.view.View;

import com.brivetor.countdownplus.lite.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class SectionFooterItem extends AbstractSectionableItem<SectionFooterItem.FooterViewHolder, HeaderHolder> {

    private final int sectionId;

    public SectionFooterItem(int sectionId, HeaderHolder headerItem) {
        super(headerItem);
        this.sectionId = sectionId;
    }

    @Override
    public boolean equals(Object inObject) {
        return inObject instanceof SectionFooterItem && sectionId == ((SectionFooterItem) inObject).sectionId;
    }

    @Override
    public int hashCode() {
        return sectionId;
    }

    @Override
    public FooterViewHolder createViewHolder(View view, FlexibleAdapter a) {
        return new FooterViewHolder(view, a);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.section_footer;
    }

    /**
     * Nothing to fill; the layout alone draws the footer.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter a, FooterViewHolder holder, int position, List payloads) {
    }

    static class FooterViewHolder extends FlexibleViewHolder {

        public FooterViewHolder(View view, FlexibleAdapter a) {
            super(view, a, true);
        }
    }
}
