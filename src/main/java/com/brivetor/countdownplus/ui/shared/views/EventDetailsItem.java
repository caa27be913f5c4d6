/*
 * Shows one row of event details: an icon, a title, optional details text and an optional
 * accessory text. Binding comes from ButterKnife after inflation and is skipped in the layout
 * editor. The icon, details and accessory setters hide their view when given empty text, so unused
 * parts take no space; each setter returns this for chaining. The getters hand out the bound views
 * for styling that the setters do not cover.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

public class EventDetailsItem extends RelativeLayout {

    @BindView(R.id.icon) IconTextView mIconView;
    @BindView(android.R.id.text1) TextView mTextView;
    @BindView(android.R.id.text2) TextView mDetailsTextView;
    @BindView(R.id.accessory) IconTextView mAccessoryTextView;

    public EventDetailsItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.event_details_item, this);

        // Skipping binding in the layout editor leaves the fields null, so setters and getters are
        // only usable at runtime.
        if (isInEditMode()) return;

        ButterKnife.bind(this);
    }

    /**
     * Null or empty text marks the accessory view GONE, so it takes no space; any other text shows
     * it and makes it visible again.
     */
    public EventDetailsItem setAccessoryText(CharSequence accessoryText) {
        if (TextUtils.isEmpty(accessoryText)) {
            mAccessoryTextView.setVisibility(View.GONE);
        } else {
            mAccessoryTextView.setText(accessoryText);
            mAccessoryTextView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public EventDetailsItem setDetailsText(CharSequence detailsText) {
        if (TextUtils.isEmpty(detailsText)) {
            mDetailsTextView.setVisibility(View.GONE);
        } else {
            mDetailsTextView.setText(detailsText);
            mDetailsTextView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public EventDetailsItem setIconText(String iconText) {
        if (TextUtils.isEmpty(iconText)) {
            mIconView.setVisibility(View.GONE);
        } else {
            mIconView.setText(iconText);
            mIconView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The title is set even when it is empty, so the title view, unlike the other parts, never
     * changes visibility.
     */
    public EventDetailsItem setTitleText(CharSequence titleText) {
        mTextView.setText(titleText);
        return this;
    }

    public IconTextView getAccessoryTextView() {
        return mAccessoryTextView;
    }

    public TextView getDetailsTextView() {
        return mDetailsTextView;
    }

    public IconTextView getIconView() {
        return mIconView;
    }

    public TextView getTextView() {
        return mTextView;
    }
}
