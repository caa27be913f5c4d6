/*
 * Edits one ARGB color through a hex text entry, a 0–100 opacity slider and an indicator view that
 * shows the result. setColor is the only path that stores the color, updates all three views and
 * notifies the listener. Slider changes and editor actions on the entry become setColor calls
 * through Rx subscriptions that exist only while the view is attached. The equality checks in
 * setColor and onOpacityChanged keep the view updates from feeding back into further changes.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.AutoResizeTextView;
import com.brivetor.lib.utils.ColorUtils;
import com.brivetor.lib.utils.DisplayUtils;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import com.jakewharton.rxbinding2.widget.RxSeekBar;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Color picker with a hex text entry and an opacity slider
 */
public class FlexColorPickerView extends LinearLayout
        implements ColorPicker {
    @BindView(R.id.indicator)
    View mColorIndicator;
    @BindView(R.id.entry)
    EditText mTextEntry;
    @BindView(R.id.opacity_label)
    AutoResizeTextView mOpacityLabel;
    @BindView(R.id.opacity_slider)
    ColorPickerSeekBar mOpacitySlider;

    /**
     * Holds the slider and entry subscriptions; cleared on detach and before resubscribing on
     * attach.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts at 0 until setColor gives it a value.
     */
    private int color;
    private ColorPicker.OnColorChangedListener listener;

    public FlexColorPickerView(Context context,
                               AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setFocusableInTouchMode(true);
        // Making this layout focusable before its children lets requestFocus in onHexChanged take
        // focus away from the entry.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        inflate(context, R.layout.color_picker_flex, this);
        ButterKnife.bind(this);

        if (!isInEditMode()) {
            mTextEntry.setCompoundDrawablesWithIntrinsicBounds(
                new IconDrawable(context, IoniconsIcons.ion_pound).sizeDp(25).color(Color.LTGRAY),
                null, null, null
            );
        }

        // The entry holds the hex string without its first three characters. onHexChanged adds "#"
        // and then puts back the current alpha, so the entry only ever changes the RGB part.
        mTextEntry.setText(ColorUtils.toHexString(color).substring(3));

        Resources r = context.getResources();
        mOpacityLabel.setMinTextSize(r.getDimension(R.dimen.text_size_xxs));

        setColor(color);
    }

    /**
     * Guard example: stored alpha 127 maps to round(49.8) = 50. Without the check, a progress of
     * 50 would turn into round(127.5) = 128, so the slider's echo after setProgress would shift
     * the alpha. The slider emits its current value on subscribe, and this check also keeps that
     * first emission from changing the color.
     */
    private void onOpacityChanged(Integer progress) throws Exception {
        // The slider already shows the current alpha, so the color is kept as it is.
        if (Math.round(((float) Color.alpha(color) / 255) * 100) == progress) return;
        int alpha = Math.round(((float) progress * 255) / 100.0f);

        setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha));
    }

    /**
     * Runs on every editor action. Text that Color.parseColor rejects throws, which shows an error
     * toast and leaves the color unchanged.
     */
    private void onHexChanged(Integer ___ignore) throws Exception {
        try {
            setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(
                    Color.parseColor("#" + mTextEntry.getText().toString()),
                    Color.alpha(color)
            ));

            // After a valid entry, the keyboard is hidden and focus moves to this layout.
            DisplayUtils.hideKeyboard(getContext(), mTextEntry);
            requestFocus();
        } catch (Exception e) {
            ToastUtils.makeErrorToastRes(getContext(), R.string.error_invalid_color_format, true).show();
        }
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps a repeated attach from adding a second pair of subscriptions.
        disposables.clear();

        disposables.addAll(
                RxSeekBar
                        .changes(mOpacitySlider)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onOpacityChanged),
                RxTextView
                        .editorActions(mTextEntry)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onHexChanged)
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposables.clear();
    }

    @Override
    public void setColor(int color) {
        // The early return ends feedback: setProgress or setText can lead back here with the same
        // color, which stops at this check.
        if (this.color == color) return;

        this.color = color;

        // Bound views are null until ButterKnife.bind runs, so each view update is skipped until
        // then.
        if (mColorIndicator != null) {
            mColorIndicator.setBackgroundColor(color);
        }

        if (mTextEntry != null) {
            String hex = ColorUtils.toHexString(color).substring(3);
            // Text is replaced only when it differs, so text already in the entry is not rewritten
            // with the same value.
            if (!TextUtils.equals(hex, mTextEntry.getText())) {
                mTextEntry.setText(hex);
            }
        }

        if (mOpacitySlider != null) {
            // Alpha 0–255 is scaled to 0–100 for the slider; for example alpha 255 gives 100 and
            // alpha 64 gives round(25.1) = 25.
            int progress = Math.round(
                    ((float) Color.alpha(color) / 255) * 100
            );

            if (mOpacitySlider.getProgress() != progress) {
                mOpacitySlider.setProgress(progress);
            }
        }

        if (listener != null) {
            listener.onColorChanged(this, color);
        }
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }
}
