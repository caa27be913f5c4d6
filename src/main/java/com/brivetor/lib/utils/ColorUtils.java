/*
 * Adjusts packed ARGB color ints. It shifts HSL lightness up or down while restoring the original
 * alpha, replaces one 8-bit RGB channel by masking, and formats a color as an #AARRGGBB string.
 */
package com.brivetor.lib.utils;

import android.graphics.Color;

import java.util.Locale;

public class ColorUtils {

    public static int darken(int color, float fraction) {
        if (fraction == 0) {
            return color;
        }
        // Alpha is saved first because HSLToColor yields an opaque color; setAlphaComponent puts
        // the original alpha back.
        int alpha = Color.alpha(color);
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        // Lightness drops by the fraction, so 0.5 with 0.2 gives 0.3.
        hsl[2] = Math.min(hsl[2] - fraction, 1f);
        return androidx.core.graphics.ColorUtils.setAlphaComponent(androidx.core.graphics.ColorUtils.HSLToColor(hsl), alpha);
    }

    public static int lighten(int color, float fraction) {
        if (fraction == 0) {
            return color;
        }
        int alpha = Color.alpha(color);
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        // Capped at 1, so lightness 0.9 with 0.3 becomes 1, which is white.
        hsl[2] = Math.min(hsl[2] + fraction, 1f);
        return androidx.core.graphics.ColorUtils.setAlphaComponent(androidx.core.graphics.ColorUtils.HSLToColor(hsl), alpha);
    }

    public static int withRed(int color, int red) {
        if (red < 0 || red > 255) {
            throw new IllegalArgumentException("red must be between 0 and 255.");
        }
        // Clears bits 16 to 23 and ORs in the new value, so 0xFF112233 with red 170 becomes
        // 0xFFAA2233; alpha and the other channels are kept.
        return (color & 0xFF00FFFF) | (red << 16);
    }

    public static int withGreen(int color, int green) {
        if (green < 0 || green > 255) {
            throw new IllegalArgumentException("green must be between 0 and 255.");
        }
        return (color & 0xFFFF00FF) | (green << 8);
    }

    public static int withBlue(int color, int blue) {
        if (blue < 0 || blue > 255) {
            throw new IllegalArgumentException("blue must be between 0 and 255.");
        }
        return (color & 0xFFFFFF00) | (blue);
    }

    public static String toHexString(int color) {
        // Locale.US keeps the hex digits ASCII; opaque red prints as #FFFF0000.
        return String.format(Locale.US,"#%02X%02X%02X%02X", Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
    }
}
