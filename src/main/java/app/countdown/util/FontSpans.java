/*
 * Builds Calligraphy typeface spans for four font roles, each loading the asset whose path is read
 * from a string resource, so changing a font means changing that resource. Every call creates a
 * new span and asks TypefaceUtils.load for the typeface again.
 */
package app.countdown.util;

import android.content.Context;

import com.brivetor.countdownplus.lite.R;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

public abstract class FontSpans {
    public static CalligraphyTypefaceSpan boldFontSpan(Context context) {
        return new CalligraphyTypefaceSpan(TypefaceUtils.load(
                context.getAssets(),
                context.getString(R.string.bold_font)));
    }

    public static CalligraphyTypefaceSpan boldItalicFontSpan(Context context) {
        return new CalligraphyTypefaceSpan(TypefaceUtils.load(
                context.getAssets(),
                context.getString(R.string.bold_italic_font)));
    }

    public static CalligraphyTypefaceSpan defaultFontSpan(Context context) {
        return new CalligraphyTypefaceSpan(TypefaceUtils.load(
                context.getAssets(),
                context.getString(R.string.default_font)));
    }

    public static CalligraphyTypefaceSpan emphasizedFontSpan(Context context) {
        return new CalligraphyTypefaceSpan(TypefaceUtils.load(
                context.getAssets(),
                context.getString(R.string.emphasized_font)));
    }
}
