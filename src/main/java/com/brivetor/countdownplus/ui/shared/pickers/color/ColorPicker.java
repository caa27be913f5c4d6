/*
 * Lets callers set a packed color int and hear about color changes.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

public interface ColorPicker {

    void setColor(int color);

    public interface OnColorChangedListener {
        void onColorChanged(ColorPicker colorPicker, int color);
    }
}
