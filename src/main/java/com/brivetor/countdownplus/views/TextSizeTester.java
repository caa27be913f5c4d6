package com.brivetor.countdownplus.views;

import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Measures the text of an AutoResizeTextView at a suggested size: one line by the paint's font
 * spacing and text width, several lines by a StaticLayout at the view's text width and line
 * spacing. Too many lines, or a box larger than the available space, means it does not fit.
 */
class TextSizeTester implements WidgetSettings {
    private final AutoResizeTextView view;

    TextSizeTester(AutoResizeTextView view) {
        this.view = view;
    }

    @Override
    public int compare(int suggestedSize, RectF availableSpace) {
        TextPaint paint = view.textPaint;
        RectF textRect = view.textRect;
        paint.setTextSize(suggestedSize);
        String text = view.getText().toString();
        int maxLines = view.getMaxLines();

        if (maxLines == 1) {
            textRect.bottom = paint.getFontSpacing();
            textRect.right = paint.measureText(text);
        } else {
            StaticLayout layout = new StaticLayout(text, paint, Math.max(0, view.textWidth),
                    Layout.Alignment.ALIGN_NORMAL, view.spacingMult, view.spacingAdd, true);
            if (maxLines != -1 && layout.getLineCount() > maxLines) {
                return 1;
            }
            textRect.bottom = layout.getHeight();
            float maxWidth = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                maxWidth = Math.max(maxWidth, layout.getLineWidth(i));
            }
            textRect.right = maxWidth;
        }

        textRect.offsetTo(0, 0);
        return availableSpace.contains(textRect) ? -1 : 1;
    }
}
