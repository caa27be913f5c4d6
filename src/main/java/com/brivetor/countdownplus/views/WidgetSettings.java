package com.brivetor.countdownplus.views;

import android.graphics.RectF;

/**
 * The size test AutoResizeTextView's binary search asks: does the text at a given size fit the
 * available space?
 */
interface WidgetSettings {

    /**
     * @return a negative value when the text at {@code suggestedSize} fits {@code availableSpace}
     *     (a larger size may be tried), a positive value when it does not fit.
     */
    int compare(int suggestedSize, RectF availableSpace);
}
