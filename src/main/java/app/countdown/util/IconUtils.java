/*
 * Makes action-bar-sized icon drawables from Iconify font glyphs and looks up country flag
 * drawables by resource name. The plain close and back icons default to R.color.grey_control.
 * Flags are found at runtime through getIdentifier, so a code has a flag only if a drawable named
 * flag_ plus that exact code is packaged.
 */
package app.countdown.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;

public class IconUtils {
    public static IconDrawable closeIconWithColor(Context context, int colorRes) {
        return new IconDrawable(context, MaterialIcons.md_close)
                .actionBarSize()
                .colorRes(colorRes);
    }

    public static IconDrawable closeIcon(Context context) {
        return closeIconWithColor(context, R.color.grey_control);
    }

    public static IconDrawable actionBarBackIcon(Context context) {
        return backIconWithColor(context, R.color.grey_control);
    }

    public static IconDrawable backIconWithColor(Context context, int colorRes) {
        return new IconDrawable(context, MaterialIcons.md_arrow_back)
                .actionBarSize()
                .colorRes(colorRes);
    }

    public static IconDrawable helpIconWithColor(Context context, int colorRes) {
        return new IconDrawable(context, IoniconsIcons.ion_ios_help_outline)
                .actionBarSize()
                .colorRes(colorRes);
    }

    public static Drawable flagDrawableFor(Context context, Country country) {
        return flagDrawableForCode(context, country.getCode());
    }

    public static Drawable flagDrawableForCode(Context context, String isoCode) {
        int identifier = getFlagResourceId(context, isoCode);

        // getIdentifier returns 0 when no resource matches, such as a code with no flag drawable,
        // and the method then returns null, so callers must handle a missing drawable.
        return identifier == 0 ? null : ContextCompat.getDrawable(context, identifier);
    }

    public static int getFlagResourceId(Context context, String isoCode) {
        return context.getResources().getIdentifier("flag_" + isoCode, "drawable", context.getPackageName());
    }

}
