/*
 * Builds one row of the holiday list: the calendar name, the time until or since the holiday's
 * start, its start date, a colored stripe and an add or check icon. The constructor resolves the
 * labels, the icons and a six-color palette once. bindViewHolder then reuses two
 * SpannableStringBuilders and the span producers on every bind, so this item owns that mutable
 * text state. The nested ViewHolder sends taps on the toggle icon to the adapter's
 * HolidayDateListener and then asks the adapter to rebind the row.
 */
package com.brivetor.countdownplus.ui.holidays.model;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.ui.holidays.HolidayDateListener;
import com.brivetor.countdownplus.ui.holidays.HolidaysAdapter;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import app.countdown.util.FontSpans;
import app.countdown.util.HtmlUtils.SpanStyle;
import app.countdown.util.TimeFormatter;

import lib.functional.Producer;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormatter;

public class HolidayDateHolder extends AbstractSectionableItem<HolidayDateHolder.ViewHolder, HeaderHolder> {
    private final App app;
    private final DateTimeFormatter dateFormatter;
    private final CivilDate holiday;
    private final boolean subscribed;
    /**
     * The first three entries are for upcoming holidays and the last three are their dull versions
     * for past ones; bindViewHolder picks one with position % 3, plus 3 when past.
     */
    private final int[] colors;
    /**
     * Both builders are shared by every bind of this item: titleBuilder is handed to
     * TimeFormatter, and detailsBuilder is fully overwritten each time.
     */
    private final SpannableStringBuilder titleBuilder = new SpannableStringBuilder(), detailsBuilder =
            new SpannableStringBuilder();
    /**
     * The reference moment that the holiday is compared against; it is set only by the
     * constructor.
     */
    private DateTime date;
    /**
     * Method references to createPrimarySpan and createSecondarySpan, so a style object is
     * produced at each get rather than once at construction.
     */
    private Producer<SpanStyle> primarySpanSupplier, secondarySpanSupplier;
    private String untilLabel, sinceLabel;
    private IconDrawable checkIcon, addIcon;
    /**
     * The constructor's index, used only to pick the stripe color; it is separate from the
     * position argument of bindViewHolder.
     */
    private int position;

    public HolidayDateHolder(App app, CivilDate holiday, DateTime date,
                             int position,
                             boolean subscribed,
                             HeaderHolder header) {
        super(header);
        this.app = app;
        final Resources r = app.getResources();
        this.dateFormatter = app.getDateFormatter();
        this.holiday = holiday;
        this.subscribed = subscribed;
        this.date = date;
        this.position = position;
        this.primarySpanSupplier = this::createPrimarySpan;
        this.secondarySpanSupplier = this::createSecondarySpan;
        this.untilLabel = app.getString(R.string.until);
        this.sinceLabel = app.getString(R.string.since);
        // The icon is the add-image dimension minus the large vertical spacing, so the glyph is
        // smaller than the image slot that holds it.
        int iconPx = r.getDimensionPixelSize(R.dimen.calendar_add_image_dimen) -
                r.getDimensionPixelSize(R.dimen.vertical_spacing_l);
        this.checkIcon = new IconDrawable(app, IoniconsIcons.ion_ios_checkmark)
                .sizePx(iconPx)
                .color(ContextCompat.getColor(app, R.color.like));
        this.addIcon = new IconDrawable(app, IoniconsIcons.ion_ios_plus_outline)
                .sizePx(iconPx)
                .color(ContextCompat.getColor(app, R.color.light_text));
        this.colors = new int[]{
                ContextCompat.getColor(app, R.color.green),
                ContextCompat.getColor(app, R.color.light_orange),
                ContextCompat.getColor(app, R.color.light_purple),
                ContextCompat.getColor(app, R.color.dull_green),
                ContextCompat.getColor(app, R.color.dull_light_orange),
                ContextCompat.getColor(app, R.color.dull_light_purple)
        };
    }

    private SpanStyle createPrimarySpan() {
        return SpanStyle.of(FontSpans.defaultFontSpan(app));
    }

    private SpanStyle createSecondarySpan() {
        return SpanStyle.of(FontSpans.boldFontSpan(app));
    }

    /**
     * Two items are equal only when both the holiday and the subscription flag match, so a row
     * whose subscription toggled no longer equals its old item.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof HolidayDateHolder) &&
                subscribed == ((HolidayDateHolder) obj).subscribed &&
                holiday.equals(((HolidayDateHolder) obj).getHoliday());
    }

    @Override
    public int hashCode() {
        // Hashes only the holiday, which stays consistent with equals because equal items always
        // share an equal holiday.
        return holiday.hashCode();
    }

    @Override
    @SuppressWarnings("PointlessArithmeticExpression")
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position,
                               List payloads) {
        final Holiday calendar = holiday.getCalendar();
        final HolidaysAdapter holidaysAdapter = (HolidaysAdapter) adapter;
        // Past only once the holiday's end of day is before date; during the holiday's own day the
        // row is not past, yet it still takes the "since" branch below.
        final boolean past = holiday.getEndOfDay().isBefore(date);
        holder.titleTextView.setText(calendar.getName());
        final Period period;
        // The mask leaves out seconds, so the period is split only into the larger units and the
        // text does not change every second.
        final int periodTypeMask = CountTimeValue.getDefaultMaskWithoutSeconds();
        final PeriodType periodType = CountTimeValue.getPeriodType(periodTypeMask);
        // Before the start, the period runs from date to the start and is labeled with the until
        // string; otherwise it runs from the start to date with the since string. For example,
        // date three days ahead of the start gives "until" with 3 days, and noon on the holiday
        // gives "since" with 12 hours.
        if (date.isBefore(holiday.getStartOfDay())) {
            period = new Period(date, holiday.getStartOfDay(), periodType);
            holder.timeDiffTextView.setText(
                    TimeFormatter.formatPeriodSpannable(app, period, periodTypeMask,
                            untilLabel, titleBuilder,
                            secondarySpanSupplier, primarySpanSupplier));
        }
        else {
            period = new Period(holiday.getStartOfDay(), date, periodType);
            holder.timeDiffTextView.setText(
                    TimeFormatter.formatPeriodSpannable(app, period, periodTypeMask,
                            sinceLabel, titleBuilder,
                            secondarySpanSupplier, primarySpanSupplier));
        }
        final String dateRangeText = dateFormatter.print(holiday.getStartOfDay());
        final int dateRangeTextLength = dateRangeText.length();
        // The whole old text is replaced, then the bold secondary span covers the entire date
        // string, from 0 to its length.
        detailsBuilder.replace(0, detailsBuilder.length(), dateRangeText)
                .setSpan(secondarySpanSupplier.get(), 0, dateRangeTextLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.detailsTextView.setText(detailsBuilder);
        // Both branches set all three colors because row views are recycled; without the else
        // branch a reused row would keep the gray of an earlier past holiday.
        if (past) {
            int color = ContextCompat.getColor(app, R.color.light_text);
            holder.titleTextView.setTextColor(color);
            holder.timeDiffTextView.setTextColor(color);
            holder.detailsTextView.setTextColor(color);
        }
        else {
            ColorStateList color = ContextCompat.getColorStateList(app, R.color.primary_text);
            holder.titleTextView.setTextColor(color);
            holder.timeDiffTextView.setTextColor(color);
            holder.detailsTextView.setTextColor(color);
        }
        // Example: position 4 gives ind 1, which is light_orange, or dull_light_orange at index 4
        // when the holiday is past.
        final int ind = this.position % 3;
        holder.calendarColorIndicator.setBackgroundColor(colors[ind + (past ? 3 : 0)]);
        // The icon is set in both states for the same recycling reason as the text colors.
        holder.toggleCountdownImageView.setImageDrawable(subscribed ? checkIcon : addIcon);
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    public CivilDate getHoliday() {
        return holiday;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_holiday;
    }

    /**
     * The fields are filled by the generated HolidayDateHolder$ViewHolder_ViewBinding through
     * ButterKnife.bind.
     */
    static class ViewHolder extends FlexibleViewHolder {
        @BindView(R.id.img_toggle_countdown)
        ImageView toggleCountdownImageView;
        @BindView(R.id.color_indicator)
        View calendarColorIndicator;
        @BindView(R.id.txt_title)
        TextView titleTextView;
        @BindView(R.id.txt_time_diff)
        TextView timeDiffTextView;
        @BindView(R.id.txt_details)
        TextView detailsTextView;
        @BindView(R.id.txt_subscribers)
        TextView subscribersTextView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            ButterKnife.bind(this, view);
            // Only the toggle icon is wired to this holder's onClick here; the holder passes any
            // other click to the superclass.
            this.toggleCountdownImageView.setOnClickListener(this);
        }

        /**
         * Handles only a toggle-icon tap, and only when the adapter has a listener and the item at
         * the current position is enabled. The listener gets the position and the holiday read
         * from the adapter at that position, and notifyItemChanged then rebinds the row to show
         * the new state. Any other case goes to FlexibleViewHolder's own click handling.
         */
        @Override
        public void onClick(View view) {
            boolean handled = false;
            HolidaysAdapter holidaysAdapter = (HolidaysAdapter) this.mAdapter;
            HolidayDateListener listener = holidaysAdapter.getListener();
            if (listener != null) {
                int pos = this.getFlexibleAdapterPosition();
                if (mAdapter.isItemEnabled(pos)) {
                    CivilDate holiday = holidaysAdapter.getHolidayAt(pos);
                    switch (view.getId()) {
                        case R.id.img_toggle_countdown:
                            handled = true;
                            listener.onHolidayDateSelected(pos, holiday);
                            holidaysAdapter.notifyItemChanged(pos);
                            break;
                    }
                }
            }

            if (!handled)
                super.onClick(view);
        }
    }
}
