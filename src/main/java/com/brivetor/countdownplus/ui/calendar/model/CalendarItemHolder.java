/*
 * Adapter item that renders one calendar event inside the section of its HeaderHolder.
 * bindViewHolder fills the title with optional icon tokens and shows a countdown or count-up
 * between referenceTime and the event start. It adds a details line made of the start time plus
 * the location, and dims all text once the event has ended. It shows a check or plus icon
 * depending on whether the adapter's row listener reports the event as watched. Tapping that icon
 * in the ViewHolder toggles the watch through the same listener and rebinds the row so the icon
 * updates.
 */
package com.brivetor.countdownplus.ui.calendar.model;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.ui.calendar.CalendarEventsAdapter;
import com.brivetor.countdownplus.ui.calendar.CalendarWatchListener;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import app.countdown.util.FontSpans;
import app.countdown.util.HtmlUtils;
import app.countdown.util.TimeFormatter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormatter;

/**
 * A simple calendar event item
 */
public class CalendarItemHolder extends AbstractSectionableItem<CalendarItemHolder.ViewHolder, HeaderHolder> {

    private final CalendarEvent event;
    private final CalendarInfo calendarInfo;
    private final App app;
    private final DateTimeFormatter dateFormatter;

    /**
     * Reused on every bind of this item; each bind replaces the whole content rather than
     * appending to it.
     */
    private final SpannableStringBuilder timeDiffBuilder = new SpannableStringBuilder();
    private final SpannableStringBuilder detailsBuilder = new SpannableStringBuilder();

    /**
     * Instant that past, until and since are measured against.
     */
    private DateTime referenceTime;
    private IconDrawable checkIcon;
    private IconDrawable plusIcon;
    private String untilLabel;
    private String sinceLabel;

    /**
     * Each call yields a new span, because setting one span object again on a Spannable moves it
     * instead of adding a second range, and the details line uses both styles.
     */
    private lib.functional.Producer<HtmlUtils.SpanStyle> detailsStyleFactory;
    private lib.functional.Producer<HtmlUtils.SpanStyle> dateStyleFactory;

    public CalendarItemHolder(App app, CalendarInfo calendarInfo, CalendarEvent event, DateTime referenceTime, HeaderHolder header) {
        super(header);
        this.app = app;

        Resources resources = app.getResources();
        dateFormatter = app.getTimeFormatter();

        this.calendarInfo = calendarInfo;
        this.event = event;
        this.referenceTime = referenceTime;

        detailsStyleFactory = this::createDetailsStyle;
        dateStyleFactory = this::createDateStyle;

        untilLabel = app.getString(R.string.until);
        sinceLabel = app.getString(R.string.since);
        // Icon edge in pixels: the add-image dimension minus the large vertical spacing.
        int iconSize = resources.getDimensionPixelSize(R.dimen.calendar_add_image_dimen) - resources.getDimensionPixelSize(R.dimen.vertical_spacing_l);
        checkIcon = new IconDrawable(app, IoniconsIcons.ion_ios_checkmark).sizePx(iconSize);
        plusIcon = new IconDrawable(app, IoniconsIcons.ion_ios_plus_outline).sizePx(iconSize);
    }

    private HtmlUtils.SpanStyle createDetailsStyle() {
        return HtmlUtils.SpanStyle.of(FontSpans.defaultFontSpan(app));
    }

    private HtmlUtils.SpanStyle createDateStyle() {
        return HtmlUtils.SpanStyle.of(FontSpans.boldFontSpan(app));
    }

    @Override
    public boolean equals(Object inObject) {
        return inObject instanceof CalendarItemHolder && event.equals(((CalendarItemHolder) inObject).getEvent());
    }

    @Override
    public int hashCode() {
        return event.hashCode();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        CalendarEventsAdapter calendarAdapter = (CalendarEventsAdapter) adapter;

        // An event counts as past only once its end, not its start, is before referenceTime.
        final boolean past = event.end.isBefore(referenceTime);

        // Tokens in braces name an icon and a color; past events use light_text so the icon fades
        // with the text. The gift shows when either the calendar or the event title is marked as a
        // birthday.
        String icon = "";
        if (calendarInfo.isFacebook) {
            icon += past ? "{ion-social-facebook @color/light_text baseline} " : "{ion-social-facebook @color/social_facebook baseline} ";
        }
        if (calendarInfo.eventType == EventType.BIRTHDAY || event.eventType == EventType.BIRTHDAY) {
            icon += past ? "{fa-gift @color/light_text baseline} " : "{fa-gift @color/birthday baseline} ";
        }

        holder.titleTextView.setText(icon + event.title);
        // Seconds are left out of the period fields.
        final int mask = CountTimeValue.getDefaultMaskWithoutSeconds();
        final PeriodType type = CountTimeValue.getPeriodType(mask);

        // Before the start, the period runs from referenceTime to the start with the until label;
        // from the start on, including while the event runs, it runs from the start to
        // referenceTime with the since label.
        if (referenceTime.isBefore(event.start)) {
            holder.timeDiffTextView.setText(TimeFormatter.formatPeriodSpannable(
                app, new Period(referenceTime, event.start, type),
                mask, untilLabel, timeDiffBuilder, dateStyleFactory, detailsStyleFactory));
        }
        else {
            holder.timeDiffTextView.setText(TimeFormatter.formatPeriodSpannable(
                app, new Period(event.start, referenceTime, type),
                mask, sinceLabel, timeDiffBuilder, dateStyleFactory, detailsStyleFactory));
        }

        String dateString = dateFormatter.print(event.start);
        int dateLength = dateString.length();

        // The date part is always bolded; for example, a 10-character date gets the bold span over
        // 0..10, and " Room 2" appended after it gets the default-font span from 10 to 17.
        detailsBuilder
            .replace(0, detailsBuilder.length(), dateString)
            .setSpan(dateStyleFactory.get(), 0, dateLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ;

        // The location is appended after a space only when it is neither null nor empty, and its
        // span starts at dateLength, so the space shares the location's style.
        if (!TextUtils.isEmpty(event.location)) {
            detailsBuilder
                .append(" ")
                .append(event.location)
                .setSpan(detailsStyleFactory.get(), dateLength, detailsBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ;
        }

        holder.detailsTextView.setText(detailsBuilder);

        // Both branches set all three colors because holders are recycled and would otherwise keep
        // a previous row's color.
        if (past) {
            final int lightText = ContextCompat.getColor(app, R.color.light_text);
            holder.titleTextView.setTextColor(lightText);
            holder.timeDiffTextView.setTextColor(lightText);
            holder.detailsTextView.setTextColor(lightText);
        }
        else {
            final ColorStateList primaryTextColor = ContextCompat.getColorStateList(app, R.color.primary_text);
            holder.titleTextView.setTextColor(primaryTextColor);
            holder.timeDiffTextView.setTextColor(primaryTextColor);
            holder.detailsTextView.setTextColor(primaryTextColor);
        }

        // The stripe uses the calendar's color, while the toggle icon uses the color column of the
        // event row itself.
        holder.calendarColorIndicator.setBackgroundColor(calendarInfo.calendarColor);
        // Check icon when the listener reports the event as watched at this position, plus icon
        // otherwise; both drawables are built once per item and reused.
        holder.toggleCountdownImageView.setImageDrawable(
            calendarAdapter.getRowListener().isWatched(position, event) ? checkIcon.color(event.calendarColor) : plusIcon.color(event.calendarColor));
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter a) {
        return new ViewHolder(view, a);
    }

    public CalendarEvent getEvent() {
        return event;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_calendar;
    }

    static class ViewHolder extends FlexibleViewHolder {

        @BindView(R.id.img_toggle_countdown) ImageView toggleCountdownImageView;
        @BindView(R.id.color_indicator) View calendarColorIndicator;

        @BindView(R.id.txt_title) TextView titleTextView;
        @BindView(R.id.txt_time_diff) TextView timeDiffTextView;
        @BindView(R.id.txt_details) TextView detailsTextView;

        public ViewHolder(View view, FlexibleAdapter a) {
            super(view, a, true);

            // ButterKnife fills the @BindView fields through the generated binding class, so the
            // views are set before the listener below is attached.
            ButterKnife.bind(this, view);

            // Only the toggle icon gets this holder as its click listener.
            toggleCountdownImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            CalendarEventsAdapter a = (CalendarEventsAdapter) this.mAdapter;
            CalendarWatchListener handler = a.getRowListener();

            boolean handled = false;

            // Without a listener, for a disabled position, or for any other view, the click goes
            // to the base holder's handling.
            if (handler != null) {
                int position = getFlexibleAdapterPosition();
                if (this.mAdapter.isItemEnabled(position)) {
                    CalendarEvent item = a.getEventAt(position);
                    if (v.getId() == R.id.img_toggle_countdown) {
                        handled = true;
                        handler.toggleWatch(position, item);
                        // Rebinding the row makes bindViewHolder ask isWatched again and swap the
                        // icon.
                        a.notifyItemChanged(position);
                    }
                }
            }

            if (!handled) {
                super.onClick(v);
            }
        }
    }
}
