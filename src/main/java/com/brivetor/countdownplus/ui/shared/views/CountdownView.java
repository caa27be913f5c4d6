/*
 * Shows a countdown as up to four columns, each a zero-padded number over a label, in a layout
 * inflated from a resource. The first call to setCountdownValues also sizes the columns once
 * through fitColumnWeights, so the values passed on that first call decide the layout for the life
 * of the view. setBackgroundColor, setColor and setTypeface restyle the same arrays of text views
 * that initViews fills.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.lib.utils.DisplayUtils;
import com.brivetor.lib.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountdownView extends LinearLayout {

    /**
     * Index i of valueViews and labelViews is column i of the inflated layout, so both arrays
     * always hold exactly four views.
     */
    private TextView[] valueViews;
    private TextView[] labelViews;
    private Context context;
    /**
     * Set true after the first sizing pass, even when four values needed no change, so later calls
     * never resize or hide columns again.
     */
    private boolean laidOut = false;


    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.countdown_view, this);

        valueViews = new TextView[] {
                findViewById(R.id.time_value_0), findViewById(R.id.time_value_1),
                findViewById(R.id.time_value_2), findViewById(R.id.time_value_3)
        };

        labelViews = new TextView[] {
                findViewById(R.id.time_label_0), findViewById(R.id.time_label_1),
                findViewById(R.id.time_label_2), findViewById(R.id.time_label_3)
        };
    }

    /**
     * Runs once, and only changes anything when fewer than four values arrive. The usable width is
     * the maximum width minus two spacings. Each column is weighted by the digit count it shows,
     * and the whole view is shrunk to width per digit times total digits, with each digit capped
     * at one ninth of the usable width.
     */
    private void fitColumnWeights(List<Integer> values) {
        if (laidOut) return;

        int numValues = values.size();
        if (numValues < 4) {
            Resources res = context.getResources();
            float simpleCountdownMaxWidth = res.getDimension(com.brivetor.countdownplus.lite.R.dimen.simple_countdown_max_width);
            float smSpacing = res.getDimension(com.brivetor.countdownplus.lite.R.dimen.horizontal_spacing_m);
            float viewSize = (simpleCountdownMaxWidth - 2 * smSpacing);
            // The divisor 9 equals the largest total weight for three columns at their minimum
            // widths (3+2+2=7) plus room to spare, so short countdowns are not stretched wider
            // than that per digit.
            float maxPerItemWidth = viewSize / 9;

            int totalWeight = 0;
            List<Integer> weights = new ArrayList<>(numValues);

            // Each column is weighted by the number of digits it shows
            for (int i = 0; i < numValues; i++) {
                int value = values.get(i);
                int minSize = i == 0 ? 3 : 2;
                // Values of 9 or less count as one digit, which also keeps log10 away from 0 and
                // negatives. Example: values 5, 12, 130 give max(3,1)=3, max(2,2)=2 and
                // max(2,3)=3, so the total is 8 and the per-digit width is min(usable/9, usable/8)
                // = usable/9.
                int size = Math.max(minSize, value <= 9 ? 1 : ((int) Math.log10(value) + 1));

                weights.add(size);
                totalWeight += size;
            }

            float perItemWidth = Math.min(maxPerItemWidth, viewSize / totalWeight);

            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // Adding 0.5 before the int cast rounds the width to the nearest pixel instead of
                // truncating it.
                params.width = (int) (perItemWidth * totalWeight + 0.5F);
                setLayoutParams(params);
            }

            // Assumes the first four children of this layout are the column views; columns past
            // the number of values are removed from layout with GONE.
            for (int i = 0; i < 4; i++) {
                View view = getChildAt(i);

                if (i < numValues) {
                    LinearLayout.LayoutParams vcharParams = (LayoutParams) view.getLayoutParams();
                    vcharParams.weight = weights.get(i);
                    view.setLayoutParams(vcharParams);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

        laidOut = true;
    }

    /**
     * values must hold one to four entries, because index 0 is read unconditionally and the view
     * arrays have four slots; countTimeValues needs at least as many entries as values.
     */
    public void setCountdownValues(List<Integer> values, List<CountTimeValue> countTimeValues) {
        if (!laidOut) fitColumnWeights(values);

        int numValues = values.size();

        // The first value is displayed with 3 digits
        valueViews[0].setText(String.format(Locale.getDefault(), "%03d", values.get(0)));
        labelViews[0].setText(countTimeValues.get(0).getLabel(context));

        // Other values are displayed with 2 digits
        for (int i = 1; i < numValues; i++) {
            valueViews[i].setText(String.format(Locale.getDefault(), "%02d", values.get(i)));
            // Only columns after the first get bottom gravity, which aligns their shorter
            // two-digit text with the three-digit first column.
            valueViews[i].setGravity(Gravity.BOTTOM);
            labelViews[i].setText(countTimeValues.get(i).getLabel(context));
        }
    }

    /**
     * Color 0 clears the background to transparent; any other color becomes a rounded drawable
     * with a 2dp corner radius instead of a flat fill.
     */
    @Override
    public void setBackgroundColor(int color) {
        Context context = getContext();
        if (color == 0) {
            super.setBackgroundColor(Color.TRANSPARENT);
        } else {
            int borderRadius = DisplayUtils.dpToPx(context, 2.0F);
            super.setBackground(DrawableUtils.createRoundedDrawable(context, borderRadius, color));
        }
    }

    public void setColor(int color) {
        for (TextView view : valueViews) {
            view.setTextColor(color);
        }

        for (TextView view : labelViews) {
            view.setTextColor(color);
        }
    }

    /**
     * Only the numbers take the typeface; labels keep their own.
     */
    public void setTypeface(Typeface typeface) {
        for (TextView view : valueViews) {
            view.setTypeface(typeface);
        }
    }

}
