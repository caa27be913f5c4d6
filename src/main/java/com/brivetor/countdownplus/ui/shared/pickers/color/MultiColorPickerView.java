/*
 * Keeps one color in sync across three child pickers, flex, presets and RGB, and reports it to a
 * parent listener. Each child reports its changes to onColorChanged, which calls setColor;
 * setColor stores the color, pushes it into every child and then notifies the listener. When a
 * child reports back a color that is already stored, the equality check in setColor returns early,
 * which ends the loop. Two tabs, presets and RGB, drive the pager's current page through a
 * subscription that exists only while the view is attached.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.adapters.CachedViewPagerAdapter;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;
import com.google.android.material.tabs.TabLayout;

import com.jakewharton.rxbinding2.support.design.widget.RxTabLayout;
import com.jakewharton.rxbinding2.support.v4.view.RxViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A color picker that keeps several color pickers in sync
 */
public class MultiColorPickerView extends LinearLayout implements ColorPicker, ColorPicker.OnColorChangedListener {
    @BindView(R.id.flex)
    FlexColorPickerView mFlexColorPicker;
    @BindView(R.id.presets)
    PresetsColorPickerView mPresetsColorPicker;
    @BindView(R.id.rgb)
    RGBColorPickerView mRGBColorPicker;
    @BindView(R.id.tabs)
    TabLayout mPickerTabs;
    @BindView(R.id.pager)
    ViewPagerEx mPickerPager;

    @BindView(R.id.page_one)
    View mPage1;
    @BindView(R.id.page_two)
    View mPage2;

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built in init after binding and in the order flex, presets, RGB, which is the order setColor
     * updates them in.
     */
    private ColorPicker[] pickers;

    private int color;
    private ColorPicker.OnColorChangedListener listener;

    public MultiColorPickerView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        inflate(context, R.layout.color_picker_multi, this);
        ButterKnife.bind(this);

        // The children report to this view, so a change made in any one of them reaches setColor
        // here.
        mFlexColorPicker.setListener(this);
        mPresetsColorPicker.setListener(this);
        mRGBColorPicker.setListener(this);

        pickers = new ColorPicker[]{
                mFlexColorPicker,
                mPresetsColorPicker,
                mRGBColorPicker,
        };

        // The tabs are added in the order presets then RGB, and the tab subscription passes each
        // tab's position, 0 or 1, to the pager's setCurrentItem.
        TabLayout.Tab presetsTab = mPickerTabs.newTab();
        presetsTab.setText(R.string.presets);
        mPickerTabs.addTab(presetsTab);
        TabLayout.Tab rgbTab = mPickerTabs.newTab();
        rgbTab.setText(R.string.rgb);
        mPickerTabs.addTab(rgbTab);
        CachedViewPagerAdapter.attach(mPickerPager);

        mPickerPager.setPagingEnabled(false);

        setColor(color);
    }

    /**
     * Which child sent the change does not matter; every change goes through setColor.
     */
    @Override
    public void onColorChanged(ColorPicker ___ignore, int color) {
        setColor(color);
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        disposables.clear();

        // Each selected tab is mapped to its position and passed to the pager.
        disposables.addAll(
                RxTabLayout
                        .selections(mPickerTabs)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(TabLayout.Tab::getPosition)
                        .subscribe(mPickerPager::setCurrentItem)
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the tab subscription so a detached view no longer drives the pager.
        disposables.clear();
    }

    @Override
    public void setColor(int color) {
        // Trace: a child reports color C, which is stored here; pushing C back into that child
        // makes it report C again, and that call stops at this check.
        if (this.color == color) return;
        this.color = color;

        // pickers is only built after binding, so a non-null flex picker also means the array
        // exists.
        if (mFlexColorPicker != null) {
            for (ColorPicker picker : pickers) {
                picker.setColor(color);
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
