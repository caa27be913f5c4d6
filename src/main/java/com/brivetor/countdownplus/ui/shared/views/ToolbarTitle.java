/*
 * Shows a toolbar title as a horizontal, centered row made of an optional image, a title text and
 * an optional icon text. Each setter hides its view when given null or empty input and shows it
 * otherwise, so only the parts that were set take space. The views are bound with ButterKnife
 * right after inflation.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

public class ToolbarTitle extends LinearLayout {

    @BindView(R.id.image) ImageView mImageView;
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.icon) IconTextView mIconTextView;

    public ToolbarTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Orientation and gravity are set on this layout before inflating, so the inflated
        // children are placed in a centered row.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.toolbar_title, this);
        ButterKnife.bind(this);
    }

    /**
     * A hidden title returns null rather than its stale text, so callers can tell that no title is
     * shown.
     */
    public CharSequence getText() {
        return mTitle.getVisibility() == View.VISIBLE
                ? mTitle.getText()
                : null;
    }

    public void setIconText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            mIconTextView.setVisibility(View.GONE);
        } else {
            mIconTextView.setText(text);
            mIconTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setImage(Drawable drawable) {
        if (drawable == null) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setImageDrawable(drawable);
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(text);
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the string resource and goes through the CharSequence overload, so an empty string
     * also hides the title.
     */
    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

}
