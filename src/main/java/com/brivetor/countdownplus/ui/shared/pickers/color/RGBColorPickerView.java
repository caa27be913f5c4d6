/*
 * Edits a color with three sliders, one each for the red, green and blue channels. While the view
 * is attached, slider change events are delivered on the main thread to handlers that replace one
 * channel of the current color and pass the result to setColor. setColor stores the color, moves
 * any slider that disagrees with its channel, and notifies the listener. A moved slider fires
 * another event that yields the same color, and the early return on an unchanged color ends that
 * loop.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.AutoResizeTextView;
import com.brivetor.lib.utils.ColorUtils;

import com.jakewharton.rxbinding2.widget.RxSeekBar;
import com.jakewharton.rxbinding2.widget.SeekBarChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class RGBColorPickerView extends LinearLayout implements ColorPicker {

    @BindView(R.id.red_label)
    AutoResizeTextView mRedLabel;
    @BindView(R.id.red_slider)
    ColorPickerSeekBar mRedSlider;
    @BindView(R.id.green_label)
    AutoResizeTextView mGreenLabel;
    @BindView(R.id.green_slider)
    ColorPickerSeekBar mGreenSlider;
    @BindView(R.id.blue_label)
    AutoResizeTextView mBlueLabel;
    @BindView(R.id.blue_slider)
    ColorPickerSeekBar mBlueSlider;

    private OnColorChangedListener listener;

    /**
     * Holds the three slider subscriptions; it is filled on attach and emptied on detach.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Packed ARGB color, starting at 0.
     */
    private int color;

    public RGBColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.inflate(context, R.layout.color_picker_rgb_sliders, this);
        ButterKnife.bind(this);
        mRedLabel.setMinTextSize(context.getResources().getDimension(R.dimen.text_size_xxs));
        mGreenLabel.setMinTextSize(context.getResources().getDimension(R.dimen.text_size_xxs));
        mBlueLabel.setMinTextSize(context.getResources().getDimension(R.dimen.text_size_xxs));
        setColor(color);
    }

    private void onRedChanged(SeekBarChangeEvent event) throws Exception {
        int progress = event.view().getProgress();
        // Replaces the red channel of the current color with the slider position.
        setColor(ColorUtils.withRed(color, progress));
    }

    private void onGreenChanged(SeekBarChangeEvent event) throws Exception {
        int progress = event.view().getProgress();
        setColor(ColorUtils.withGreen(color, progress));
    }

    private void onBlueChanged(SeekBarChangeEvent event) throws Exception {
        int progress = event.view().getProgress();
        setColor(ColorUtils.withBlue(color, progress));
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first means a repeated attach leaves no duplicate subscriptions.
        disposables.clear();
        disposables.addAll(
                RxSeekBar.changeEvents(mRedSlider)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onRedChanged),
                RxSeekBar.changeEvents(mGreenSlider)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onGreenChanged),
                RxSeekBar.changeEvents(mBlueSlider)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onBlueChanged)
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the subscriptions, so a detached view's sliders no longer change the color.
        disposables.clear();
    }

    @Override
    public void setColor(int color) {
        // The whole int is compared, so a change in alpha alone also counts as a change.
        if (this.color == color) {
            return;
        }
        this.color = color;
        // The sliders are null before ButterKnife binds them and after the bindings are cleared.
        // In that case the color is still stored and reported. Only red is checked because all
        // three sliders are bound and cleared together.
        if (mRedSlider != null) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            // A slider moves only when its progress differs. For example, going from 0xFF102030 to
            // 0xFF104030 moves only green, from 32 to 64.
            if (mRedSlider.getProgress() != red) {
                mRedSlider.setProgress(red);
            }
            if (mGreenSlider.getProgress() != green) {
                mGreenSlider.setProgress(green);
            }
            if (mBlueSlider.getProgress() !=  blue) {
                mBlueSlider.setProgress(blue);
            }
        }
        // Reported for every accepted change, including those that come from slider drags.
        if (listener != null) {
            listener.onColorChanged(this, color);
        }
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

}
