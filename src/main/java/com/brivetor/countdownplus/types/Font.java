/*
 * Lists the bundled font assets, each with a display label, a font name and a path inside the
 * app's assets folder. The font name is the lookup key: fromFontName maps a stored name back to a
 * constant, and loadTypeface turns a constant into a Typeface through Calligraphy's TypefaceUtils,
 * which reads the file from the context's AssetManager.
 */
package com.brivetor.countdownplus.types;

import android.content.Context;
import android.graphics.Typeface;

import io.github.inflationx.calligraphy3.TypefaceUtils;

public enum Font {
    MKULLA("235MKSD Ultra Light", "235MKSDUltraLightAl", "fonts/235MKULA.TTF"),

    ALLER_BOLD("Aller Bold", "Aller-Bold", "fonts/Aller_Bd.ttf"),
    ALLER_BOLD_ITALIC("Aller Bold Italic", "Aller-BoldItalic", "fonts/Aller_BdIt.ttf"),
    ALLER_ITALIC("Aller Italic", "Aller-Italic", "fonts/Aller_It.ttf"),
    ALLER_LIGHT("Aller Light", "Aller-Light", "fonts/Aller_Lt.ttf"),
    ALLER_LIGHT_ITALIC("Aller Light Italic", "Aller-LightItalic", "fonts/Aller_LtIt.ttf"),
    ALLER_REGULAR("Aller Regular", "Aller", "fonts/Aller_Rg.ttf"),
    ALLER_DISPLAY("Aller Display", "AllerDisplay", "fonts/AllerDisplay.ttf"),

    ANDROID_CLOCK_MONO_BOLD("Android Clock Mono Bold", "AndroidClockMono-Bold", "fonts/AndroidClockMono-Bold.ttf"),
    ANDROID_CLOCK_MONO_LIGHT("Android Clock Mono Light", "AndroidClockMono-Light", "fonts/AndroidClockMono-Light.ttf"),
    ANDROID_CLOCK_MONO_THIN("Android Clock Mono Thin", "AndroidClockMono-Thin", "fonts/AndroidClockMono-Thin.ttf"),

    ROBOTO_BLACK("Roboto Black", "Roboto-Black", "fonts/Roboto-Black.ttf"),
    ROBOTO_BLACK_ITALIC("Roboto Black Italic", "Roboto-BlackItalic", "fonts/Roboto-BlackItalic.ttf"),
    ROBOTO_BOLD("Roboto Bold", "Roboto-Bold", "fonts/Roboto-Bold.ttf"),
    ROBOTO_BOLD_ITALIC("Roboto Bold Italic", "Roboto-BoldItalic", "fonts/Roboto-BoldItalic.ttf"),
    ROBOTO_LIGHT("Roboto Light", "Roboto-Light", "fonts/Roboto-Light.ttf"),
    ROBOTO_LIGHT_ITALIC("Roboto Light Italic", "Roboto-LightItalic", "fonts/Roboto-LightItalic.ttf"),
    ROBOTO_MEDIUM("Roboto Medium", "Roboto-Medium", "fonts/Roboto-Medium.ttf"),
    ROBOTO_MEDIUM_ITALIC("Roboto Medium Italic", "Roboto-MediumItalic", "fonts/Roboto-MediumItalic.ttf"),
    ROBOTO_REGULAR("Roboto Regular", "Roboto-Regular", "fonts/Roboto-Regular.ttf"),
    ROBOTO_THIN("Roboto Thin", "Roboto-Thin", "fonts/Roboto-Thin.ttf"),
    ROBOTO_THIN_ITALIC("Roboto Thin Italic", "Roboto-ThinItalic", "fonts/Roboto-ThinItalic.ttf"),

    ROBOTOCONDENSED_BOLD("Roboto Condensed Bold", "RobotoCondensed-Bold", "fonts/RobotoCondensed-Bold.ttf"),
    ROBOTOCONDENSED_BOLD_ITALIC("Roboto Condensed Bold Italic", "RobotoCondensed-BoldItalic", "fonts/RobotoCondensed-BoldItalic.ttf"),
    ROBOTOCONDENSED_ITALIC("Roboto Condensed Italic", "RobotoCondensed-Italic", "fonts/RobotoCondensed-Italic.ttf"),
    ROBOTOCONDENSED_LIGHT("Roboto Condensed Light", "RobotoCondensed-Light", "fonts/RobotoCondensed-Light.ttf"),
    ROBOTOCONDENSED_LIGHT_ITALIC("Roboto Condensed Light Italic", "RobotoCondensed-LightItalic", "fonts/RobotoCondensed-LightItalic.ttf"),
    ROBOTOCONDENSED_REGULAR("Roboto Condensed Regular", "RobotoCondensed-Regular", "fonts/RobotoCondensed-Regular.ttf");

    private final String mLabel;
    /**
     * Public key that fromFontName compares against with a case-sensitive equals. It is the value
     * a caller would store to find the font again, unlike mLabel, which is only for display.
     */
    public final String fontName;
    private final String mAssetPath;

    Font(String label, String fontName, String assetPath) {
        mLabel = label;
        this.fontName = fontName;
        mAssetPath = assetPath;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Reads the typeface from the relative asset path. For example, ALLER_REGULAR loads
     * "fonts/Aller_Rg.ttf" from the APK's assets.
     */
    public Typeface loadTypeface(Context context) {
        return TypefaceUtils.load(context.getAssets(), mAssetPath);
    }

    /**
     * Linear scan in declaration order that returns the first constant whose fontName matches
     * exactly. An unknown name returns null, and so does a null argument, because
     * String.equals(null) is false. Callers must therefore handle a null result.
     */
    public static Font fromFontName(String fontName) {
        for (Font f : Font.values()) {
            if (f.fontName.equals(fontName)) {
                return f;
            }
        }
        return null;
    }
}
