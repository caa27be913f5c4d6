/*
 * Seek bar that draws text centred above its thumb: a fixed label from XML if one is given,
 * otherwise the current progress. Attributes set the text color, text size, label and an optional
 * thumb tint, and the top padding grows with the text height to leave room for it.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.brivetor.countdownplus.lite.R;

/**
 * Seek bar that draws its value or a label above the thumb
 */
public class ColorPickerSeekBar extends AppCompatSeekBar {
    private int textColor;
    private float textSize;
    private Paint textPaint;
    private Rect textBounds;
    private String label;

    public ColorPickerSeekBar(Context context,
                              AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        int tint = 0;
        Resources r = getResources();
        DisplayMetrics dm = r.getDisplayMetrics();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textBounds = new Rect();

        // When attrs is null, textColor and textSize stay at their field value of 0 and label
        // stays null.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ColorPickerSeekBar);
            try {
                // Styleable values are read by index: 0 text size, 1 text color, 2 label, 3 thumb
                // tint.
                textColor = array.getColor(1, Color.BLACK);
                // The default size is 14sp, converted to pixels for the current display.
                textSize = array.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, dm));
                label = array.getString(2);

                tint = array.getColor(3, 0);
            } finally {
                array.recycle();
            }
        }

        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // A tint of 0 means none is applied, so a fully transparent tint cannot be requested.
        if (tint != 0) {
            getThumb().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        }

        // The padding is sized from the bounds of the three-digit string "255".
        textPaint.getTextBounds("255", 0, 3, textBounds);

        // For a text height of 30 px, the top padding is 39 (1.33 × 30 = 39.9, truncated) and the
        // bottom padding is 19.
        int pad = (int) (1.33 * textBounds.height());
        setPadding(getPaddingLeft(), pad, getPaddingRight(), pad / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String text = label == null ? String.valueOf(getProgress()) : label;
        // With centre alignment, the text is centred on the thumb's left edge shifted by the left
        // padding, and its baseline sits one text height from the top, inside the top padding.
        int xOffset = getThumb().getBounds().left + getPaddingLeft();
        int yOffset = textBounds.height();

        canvas.drawText(text, xOffset, yOffset, textPaint);
    }
}
