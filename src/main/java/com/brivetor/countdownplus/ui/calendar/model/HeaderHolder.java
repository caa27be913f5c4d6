/*
 * Section header item that shows the date of a SectionHeader. On bind it prints the date, styles
 * the part before the first comma with the emphasized font and the rest with the bold font. It
 * picks one of three background colors from the group index, using a dull variant when the
 * header's reference time is before today. Equality and hashing follow the wrapped SectionHeader.
 */
package com.brivetor.countdownplus.ui.calendar.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class HeaderHolder extends AbstractHeaderItem<HeaderHolder.ViewHolder> {

    private final DateTimeFormatter dateFormatter;
    /**
     * Reused across binds; its whole text is replaced each time.
     */
    private final SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

    private DateTime today;
    private SectionHeader header;
    /**
     * The same two span objects are set on every bind, so they move to the new ranges instead of
     * piling up.
     */
    private CalligraphyTypefaceSpan emphasizedSpan;
    private CalligraphyTypefaceSpan boldSpan;

    public HeaderHolder(App app, SectionHeader header) {
        dateFormatter = app.getDateFormatter();

        this.header = header;

        emphasizedSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(
            app.getAssets(), app.getString(R.string.emphasized_font)));
        boldSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(
            app.getAssets(), app.getString(R.string.bold_font)));
    }

    @Override
    public boolean equals(Object inObject) {
        return inObject instanceof HeaderHolder && header.equals(((HeaderHolder) inObject).getHeader());
    }

    @Override
    public int hashCode() {
        return header.hashCode();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        String dateString = dateFormatter.print(header.date);
        int commaIndex = dateString.indexOf(',');

        titleBuilder
            .replace(0, titleBuilder.length(), dateString)
        ;
        // Needs a comma after the first character; with no comma, or one at index 0, no spans are
        // set.
        if (commaIndex > 0) {
            titleBuilder.setSpan(emphasizedSpan, 0, commaIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The bold range starts at the comma itself, so the comma and everything after it are
            // bold.
            titleBuilder.setSpan(boldSpan, commaIndex, dateString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.textView.setText(titleBuilder);

        boolean past = header.referenceTime.isBefore(today);
        // Colors cycle by group: 0 and 3 give green, 1 and 4 orange, 2 and 5 purple.
        int colorIndex = header.groupIndex % 3;
        switch (colorIndex) {
            case 1: {
                holder.textView.setBackgroundResource(past ? R.drawable.orange_section_header_dull : R.drawable.orange_section_header);
                break;
            }
            case 2: {
                holder.textView.setBackgroundResource(past ? R.drawable.purple_section_header_dull : R.drawable.purple_section_header);
                break;
            }
            default: {
                holder.textView.setBackgroundResource(past ? R.drawable.green_section_header_dull : R.drawable.green_section_header);
            }
        }
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter a) {
        return new ViewHolder(view, a);
    }

    public SectionHeader getHeader() {
        return header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_calendar;
    }

    static class ViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {

        @BindView(android.R.id.text1) TextView textView;

        public ViewHolder(View view, FlexibleAdapter a) {
            super(view, a, true);
            ButterKnife.bind(this, view);
        }
    }
}
