/*
 * Turns a Joda Period into text by walking every CountTimeValue in declaration order and appending
 * a plural label for each unit whose mask bit is set in the selection. formatPeriodSpannable
 * reuses that text and hands it to HtmlUtils to add bold and light spans.
 */
package app.countdown.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.brivetor.countdownplus.types.CountTimeValue;

import lib.functional.Producer;

import org.joda.time.Period;

@SuppressWarnings({"unused", "WeakerAccess"})
public class TimeFormatter {
    // Same as the separator variant with an empty separator, so the trailing space is trimmed.
    public static String formatPeriod(Resources res, Period period, int selected) {
        return formatPeriodWithSeparator(res, period, selected, "");
    }

    public static String formatPeriodWithSeparator(Resources res,
                                                   Period period, int selected,
                                                   String separator) {
        final CountTimeValue[] values = CountTimeValue.values();
        final StringBuilder builder = new StringBuilder(70);
        for (CountTimeValue value : values) {
            // selected is a bit mask; a unit is included when its bit is set, so a mask of 0
            // yields an empty string.
            if ((value.getMask() & selected) != 0) {
                CharSequence label;
                switch (value) {
                    case Years:
                        // Absolute values make past and future periods read alike: minus three
                        // years and plus three years both get the label for 3.
                        label = CountTimeValue.Years.getPluralLabel(res, Math.abs(period.getYears()));
                        break;
                    case Months:
                        label = CountTimeValue.Months.getPluralLabel(res, Math.abs(period.getMonths()));
                        break;
                    case Weeks:
                        label = CountTimeValue.Weeks.getPluralLabel(res, Math.abs(period.getWeeks()));
                        break;
                    case Days:
                        label = CountTimeValue.Days.getPluralLabel(res, Math.abs(period.getDays()));
                        break;
                    case Hours:
                        label = CountTimeValue.Hours.getPluralLabel(res, Math.abs(period.getHours()));
                        break;
                    case Minutes:
                        label = CountTimeValue.Minutes.getPluralLabel(res, Math.abs(period.getMinutes()));
                        break;
                    // The default branch covers Seconds and any other selected constant, which is
                    // labeled with the seconds count.
                    default:
                        label = CountTimeValue.Seconds.getPluralLabel(res, Math.abs(period.getSeconds()));
                        break;
                }
                builder.append(label).append(' ');
            }
        }

        // With no separator, the space left after the last label is removed; a non-empty separator
        // is instead appended after that space.
        if (TextUtils.isEmpty(separator)) {
            if (builder.length() > 0) builder.setLength(builder.length() - 1);
        } else {
            builder.append(separator);
        }
        return builder.toString();
    }

    public static CharSequence formatPeriodSpannable(Context context, Period period,
                                                     int selectedType, String separator,
                                                     SpannableStringBuilder spannable,
									 Producer<HtmlUtils.SpanStyle> boldSpanProducer,
									 Producer<HtmlUtils.SpanStyle> lightSpanProducer) {
        String text = formatPeriodWithSeparator(context.getResources(),
                period, selectedType, separator);
        return HtmlUtils.applyBoldSpans(text,
			boldSpanProducer, lightSpanProducer,
			spannable);
    }
}
