/*
 * One countdown row in the list. It shows the time until the countdown's start, or the time since
 * it began, and picks a background colour from its row position, with a dull variant for rows past
 * their end. CountdownsAdapter gives every holder the same current time and a section header, so
 * the text stays as built until the adapter rebuilds its items. The nested ViewHolder routes
 * thumbnail taps to the adapter's ThumbClickListener and supplies the front and rear views for
 * swiping.
 */
package com.brivetor.countdownplus.ui.countdowns.model;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.ui.countdowns.CountdownsAdapter;
import com.brivetor.countdownplus.ui.countdowns.ThumbClickListener;

import app.countdown.util.FontSpans;
import app.countdown.util.HtmlUtils;
import app.countdown.util.ImageLoader;
import app.countdown.util.TimeFormatter;
import lib.functional.Producer;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormatter;

public class CountdownHolder extends eu.davidea.flexibleadapter.items.AbstractSectionableItem {
	/**
	 * Reused as the scratch builder passed to TimeFormatter on every bind of this item.
	 */
	private final SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
	private final App app;
	private final Countdown countdown;
	private final DateTimeFormatter formatter;
	/**
	 * As set by CountdownsAdapter, a zero-based count of countdown rows across all sections; only
	 * its value modulo 3 is used, to pick the colour.
	 */
	private final int position;
	/**
	 * The reference time for the period text; it is set only in the constructor.
	 */
	private DateTime now;
	private Producer<HtmlUtils.SpanStyle> startTimeSource;
	private Producer<HtmlUtils.SpanStyle> endTimeSource;
	private String untilLabel;
	private String sinceLabel;

	public CountdownHolder(App app, Countdown countdown, int position, DateTime now, HeaderHolder header) {
		super(header);
		this.app = app;
		app.getSavedLocale();
		formatter = app.getDateTimeFormatter();
		this.countdown = countdown;
		this.position = position;
		this.now = now;
		// Each producer call asks FontSpans again for a span: regular for the end style and bold
		// for the start style.
		endTimeSource = () -> resolveEndStyle();
		startTimeSource = () -> resolveStartStyle();
		this.untilLabel = app.getString(R.string.until);
		this.sinceLabel = app.getString(R.string.since);
		// Rows can be swiped, using the front and rear-right views the ViewHolder supplies.
		setSwipeable(true);
	}

	private HtmlUtils.SpanStyle resolveEndStyle() {
		return HtmlUtils.SpanStyle.of(FontSpans.defaultFontSpan(app));
	}
	private HtmlUtils.SpanStyle resolveStartStyle() {
		return HtmlUtils.SpanStyle.of(FontSpans.boldFontSpan(app));
	}

	/**
	 * Equality and hash follow the countdown alone, so position, current time and header never
	 * tell two holders apart.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof CountdownHolder
				&& countdown.equals(((CountdownHolder) o).getCountdown());
	}

	@Override
	public int hashCode() {
		return countdown.hashCode();
	}

	/**
	 * The holder must be this item's ViewHolder, as created by createViewHolder().
	 */
	@Override
	public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int bindPosition, List payloads) {
		bindViewHolder(adapter, (ViewHolder) holder, bindPosition, payloads);
	}

	public void bindViewHolder(FlexibleAdapter adapter, ViewHolder vh, int bindPosition, List payloads) {
		final DateTime startTime = new DateTime(countdown.getStartDate());
		final DateTime endTime = countdown.getEndDate()==null? null : new DateTime(countdown.getEndDate());
		// Ended and not completed countdowns are drawn with the dull backgrounds
		final boolean pastEnd = endTime != null && endTime.isBefore(now) && countdown.getLatestTime()==null;
		// getSortIndex's value, with CountTimeValue.Seconds removed, selects both the period
		// fields and the formatting.
		int count = countdown.getSortIndex();
		count = CountTimeValue.removeValues(count, CountTimeValue.Seconds);

		vh.titleText.setText(countdown.getTitle());
		vh.detailsText.setText(formatter.print(countdown.getStartDate()));

		PeriodType periodType = CountTimeValue.getPeriodType(count);
		// Before the start, the period runs from now to the start with the until label. At or
		// after the start, it runs from start to now with the since label, so the period is never
		// negative. For example, a start one hour ahead gives a one-hour period labelled until.
		if (now.isBefore(startTime)) {
			vh.timeDiffText.setText(TimeFormatter.formatPeriodSpannable(app,
					new Period(now, startTime, periodType),
					count, untilLabel, spanBuilder, startTimeSource, endTimeSource));
		} else {
			vh.timeDiffText.setText(TimeFormatter.formatPeriodSpannable(app,
					new Period(startTime, now, periodType),
					count, sinceLabel, spanBuilder, startTimeSource, endTimeSource));
		}
		final int contentId;
		final int thumbId;
		if (pastEnd) {
			// Colours cycle by position: remainder 0 is green, 1 orange and 2 purple, so position
			// 4 gives 4 % 3 = 1, which is orange. The default branch only catches a negative
			// remainder, which the positions from CountdownsAdapter never produce.
			switch (position % 3) {
				case 1:
					thumbId = R.drawable.countdown_thumb_orange_dull_bg;
					contentId = R.drawable.countdown_content_orange_dull_bg;
					break;
				case 2:
					thumbId = R.drawable.countdown_thumb_purple_dull_bg;
					contentId = R.drawable.countdown_content_purple_dull_bg;
					break;
				case 0:
				default:
					thumbId = R.drawable.countdown_thumb_green_dull_bg;
					contentId = R.drawable.countdown_content_green_dull_bg;
					break;
			}
		} else {
			// The same cycle, with the regular backgrounds for countdowns not past their end.
			switch (position % 3) {
				case 1:
					thumbId = R.drawable.countdown_thumb_orange_bg;
					contentId = R.drawable.countdown_content_orange_bg;
					break;
				case 2:
					thumbId = R.drawable.countdown_thumb_purple_bg;
					contentId = R.drawable.countdown_content_purple_bg;
					break;
				case 0:
				default:
					thumbId = R.drawable.countdown_thumb_green_bg;
					contentId = R.drawable.countdown_content_green_bg;
					break;
			}
		}

		vh.contentContainer.setBackgroundResource(contentId);
		vh.thumbnail.setBackgroundResource(thumbId);

		// The thumbnail image is loaded through ImageLoader at the app's thumbnail size, with the
		// add-photo icon passed as the drawable resource.
		ImageLoader.loadEventImageSized(vh.getContentView(), countdown, app.getThumbDimensions(), vh.thumbnail, R.drawable.cell_icon_add_photo);
	}

	@Override
	public int getLayoutRes() {
		// This layout must contain every id bound in ViewHolder, or binding throws.
		return R.layout.row_countdown_swipeable;
	}

	@Override
	public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new ViewHolder(view, adapter);
	}

	public Countdown getCountdown() {
		return countdown;
	}

	static class ViewHolder extends FlexibleViewHolder {
		@BindView(R.id.main_content) View frontView;
		@BindView(R.id.btn_thumb) ImageButton thumbnail;
		@BindView(R.id.content_container) ViewGroup contentContainer;
		@BindView(R.id.txt_time_diff) TextView timeDiffText;
		@BindView(R.id.txt_title) TextView titleText;
		@BindView(R.id.txt_details) TextView detailsText;
		@BindView(R.id.rear_right_view) View rearRightView;

		public ViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter, true);
			// Binding must come before the click listener is set, since thumbnail is null until
			// then.
			ButterKnife.bind(this, view);
			thumbnail.setOnClickListener(this);
		}

		@Override
		public View getRearRightView() {
			return rearRightView;
		}

		@Override public View getFrontView() {
			return frontView;
		}

		@Override
		public void onClick(View view) {
			boolean handled = false;
			// The cast means this holder only works inside a CountdownsAdapter.
			CountdownsAdapter adapter = (CountdownsAdapter) mAdapter;
			ThumbClickListener listener = adapter.getListener();
			if (listener != null) {
				int pos = getFlexibleAdapterPosition();
				// A thumb tap is handled only when a listener is set and the row is enabled. Any
				// other click, or a thumb tap left unhandled, falls through to
				// FlexibleViewHolder's default click handling.
				if (mAdapter.isItemEnabled(pos)) {
					Countdown countdown = adapter.getCountdown(pos);
					int id = view.getId();
					if (id==R.id.btn_thumb) {
						handled = true;
						listener.onThumbClick(pos, countdown);
					}
				}
			}
			if (!handled) super.onClick(view);
		}
	}
}
