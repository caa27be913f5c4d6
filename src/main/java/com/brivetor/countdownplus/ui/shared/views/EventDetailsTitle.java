/*
 * Shows an event's title next to a two-line date badge: an uppercased abbreviated month in small
 * colored text above the plain day of the month. The two labels are bound by ButterKnife after
 * inflation, except in the layout editor. setDate builds the badge as one spannable string so that
 * both lines fit in a single TextView, and both setters return this for chaining.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;

import org.joda.time.DateTime;

public class EventDetailsTitle extends RelativeLayout {

    @BindView(R.id.date_label) TextView mDateLabel;
    @BindView(R.id.title_label) TextView mTitleLabel;

    public EventDetailsTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.event_details_title, this);

        if (isInEditMode()) return;

        ButterKnife.bind(this);
    }

    public EventDetailsTitle setDate(DateTime date) {
        Context context = getContext();
        Resources res = context.getResources();
        SpannableStringBuilder spannableTitle = new SpannableStringBuilder();

        // The flags ask for the abbreviated month alone, with no day number, formatted for the
        // context's locale.
        String monthText = net.danlew.android.joda.DateUtils.formatDateTime(context, date,
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY);

        spannableTitle.append(monthText.toUpperCase())
                .append("\n");

        AbsoluteSizeSpan smallFontSizeSpan = new AbsoluteSizeSpan(
                res.getDimensionPixelSize(R.dimen.text_size_xs));

        // The size span covers the month plus its newline. Example: "Mar" becomes "MAR\n", and the
        // span covers characters 0 to 4. The span is exclusive at its end, so the day appended
        // below keeps the view's normal size.
        spannableTitle.setSpan(smallFontSizeSpan, 0, monthText.length() + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The same range is also colored with a color resource, leaving the day line in the
        // default text color.
        int color = ContextCompat.getColor(context, R.color.chameleon_flat_red);
        spannableTitle.setSpan(new ForegroundColorSpan(color),
                0, monthText.length() + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The day of the month is appended as text, such as "14".
        spannableTitle.append(date.dayOfMonth().getAsText());

        mDateLabel.setText(spannableTitle);

        return this;
    }

    public EventDetailsTitle setTitleText(CharSequence titleText) {
        mTitleLabel.setText(titleText);
        return this;
    }

}
