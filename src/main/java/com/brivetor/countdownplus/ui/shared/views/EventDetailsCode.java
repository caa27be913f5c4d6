/*
 * Shows an event's share code under a smaller caption, along with an optional subscriber count
 * that has a person icon. The fields are filled by ButterKnife from the inflated layout, and each
 * setter returns this so that calls can be chained. In the layout editor, binding and the icon
 * setup are skipped, so the setters must only run on a device.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.joanzapata.iconify.widget.IconTextView;

public class EventDetailsCode extends ConstraintLayout {

    @BindView(R.id.txt_subscribers) TextView mSubscribersTxt;
    @BindView(R.id.txt_code) IconTextView mCodeTxt;
    @BindView(R.id.txt_share) IconTextView mShareText;

    public EventDetailsCode(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.event_details_code, this);

        // In the layout editor the preview only needs the inflated layout, so view binding and the
        // icon drawable are skipped there.
        if (isInEditMode()) return;

        ButterKnife.bind(this);

        // The icon goes in the top compound-drawable slot, above the count.
        mSubscribersTxt.setCompoundDrawablesWithIntrinsicBounds(null,
                new IconDrawable(context, IoniconsIcons.ion_person_stalker)
                        .colorRes(R.color.grey_control)
                        .sizeRes(R.dimen.text_size_l), null, null);
    }

    public EventDetailsCode hideSubscribers() {
        mSubscribersTxt.setVisibility(View.GONE);
        return this;
    }

    /**
     * The caption and a newline get a smaller font size; the span is exclusive at its end, so the
     * share code appended afterwards keeps the view's normal text size.
     */
    public EventDetailsCode setShareCode(String shareCode) {
        Resources res = getContext().getResources();
        String title = res.getString(R.string.share_code);

        SpannableStringBuilder spannableTitle = new SpannableStringBuilder(title + "\n");
        AbsoluteSizeSpan smallFontSizeSpan = new AbsoluteSizeSpan(
                res.getDimensionPixelSize(R.dimen.text_size_xxs));

        spannableTitle.setSpan(smallFontSizeSpan, 0, spannableTitle.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableTitle.append(shareCode);

        mCodeTxt.setText(spannableTitle);
        return this;
    }

    /**
     * Zero or a negative count hides the subscriber view rather than showing "0"; a positive count
     * shows it again if it had been hidden.
     */
    public EventDetailsCode setSubscriberCount(int subscriberCount) {
        if (subscriberCount <= 0) {
            hideSubscribers();
            return this;
        }
        mSubscribersTxt.setText(String.valueOf(subscriberCount));
        mSubscribersTxt.setVisibility(View.VISIBLE);
        return this;
    }
}
