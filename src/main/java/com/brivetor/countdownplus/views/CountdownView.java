/*
 * Shows a countdown as four value/label pairs of AutoResizeTextView inflated from countdown_view.
 * setCountdownValues fills them from parallel lists, while setColor and setTypeface restyle them.
 * Each text or typeface change makes the child refit its font.
 */
package com.brivetor.countdownplus.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brivetor.countdownplus.e.CountdownUnit;
import com.brivetor.countdownplus.lite.R;

import java.util.List;
import java.util.Locale;

/**
 * View used to display the time remaining in a countdown.
 */
public class CountdownView extends LinearLayout {
    private final AutoResizeTextView[] valueViews;
    private final AutoResizeTextView[] labelViews;
    private final Context context;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // attachToRoot set to true places the layout's views inside this LinearLayout, so
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.countdown_view, this, true);

        // Fixed at four slots, so callers can pass at most four values.
        valueViews = new AutoResizeTextView[4];
        labelViews = new AutoResizeTextView[4];

        valueViews[0] = (AutoResizeTextView) findViewById(R.id.time_value_0);
        valueViews[1] = (AutoResizeTextView) findViewById(R.id.time_value_1);
        valueViews[2] = (AutoResizeTextView) findViewById(R.id.time_value_2);
        valueViews[3] = (AutoResizeTextView) findViewById(R.id.time_value_3);

        labelViews[0] = (AutoResizeTextView) findViewById(R.id.time_label_0);
        labelViews[1] = (AutoResizeTextView) findViewById(R.id.time_label_1);
        labelViews[2] = (AutoResizeTextView) findViewById(R.id.time_label_2);
        labelViews[3] = (AutoResizeTextView) findViewById(R.id.time_label_3);
    }

    /**
     * Set the time values and their unit labels to display inside this view.
     */
    public void setCountdownValues(List<Integer> values, List<CountdownUnit> units) {
        // values must be non-empty, units must be at least as long as values, and size must be at
        // most 4; slots beyond size keep their previous text.
        final int size = values.size();

        // The leading value is zero-padded to three digits (7 becomes "007") and the others to two
        // (5 becomes "05"), using the default locale's digits.
        valueViews[0].setText(String.format(Locale.getDefault(), "%03d", values.get(0)));
        labelViews[0].setText(units.get(0).getLabel(context));

        for (int i = 1; i < size; i++) {
            valueViews[i].setText(String.format(Locale.getDefault(), "%02d", values.get(i)));
            // Only slots after the first are bottom-aligned.
            valueViews[i].setGravity(Gravity.BOTTOM);
            labelViews[i].setText(units.get(i).getLabel(context));
        }
    }

    /**
     * Set the text color of this countdown view.
     */
    public void setColor(int color) {
        for (AutoResizeTextView textView : valueViews) {
            textView.setTextColor(color);
        }

        for (AutoResizeTextView textView : labelViews) {
            textView.setTextColor(color);
        }
    }

    /**
     * Set the font used for the time values.
     */
    public void setTypeface(Typeface font) {
        // Labels keep their font; only the value views change.
        for (AutoResizeTextView textView : valueViews) {
            textView.setTypeface(font);
        }
    }
}
