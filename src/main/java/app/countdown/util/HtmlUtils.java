/*
 * Turns markup strings into styled text for TextViews. fromHtml runs general HTML through the
 * platform parser. applyBoldSpans handles only literal <b>…</b> pairs: it strips the tags, gives
 * each bold run the style from one producer, and gives each run between them the style from the
 * other. SpanStyle carries what each producer hands back: a typeface span and an optional pixel
 * size.
 */
package app.countdown.util;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;

import timber.log.Timber;

import lib.functional.Producer;

public class HtmlUtils {
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String htmlString) {
        // API 24 and up take a mode flag; LEGACY keeps the behaviour of the single-argument call
        // used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlString);
        }
    }

    public static final class SpanStyle {
        public final CalligraphyTypefaceSpan typeface;
        /**
         * Null means no size span is added, so that run keeps the view's own text size.
         */
        public final Integer sizePx;

        public SpanStyle(CalligraphyTypefaceSpan typeface, Integer sizePx) {
            this.typeface = typeface;
            this.sizePx = sizePx;
        }

        public static SpanStyle of(CalligraphyTypefaceSpan span) {
            return new SpanStyle(span, null);
        }

        public static SpanStyle ofScaled(CalligraphyTypefaceSpan span, TextView referenceTextView,
                float scale) {
            // The cast truncates toward zero, so a 40px reference at scale 0.75 gives 30px.
            final Integer sizePx = (int) (referenceTextView.getTextSize() * scale);
            return new SpanStyle(span, sizePx);
        }
    }

    private static final class BoldTags {
        public final String openTag;
        public final String closeTag;
        public final int openLength;
        public final int closeLength;

        private BoldTags(String openTag, String closeTag) {
            this.openTag = openTag;
            this.closeTag = closeTag;
            // Cached for the index arithmetic below: 3 for "<b>" and 4 for "</b>".
            this.openLength = openTag.length();
            this.closeLength = closeTag.length();
        }
    }

    private static final BoldTags BOLD_TAGS = new BoldTags("<b>", "</b>");

    /**
     * Returns null for null input. Otherwise it returns the builder, reused or new, holding the
     * text with its tags removed. A span object set twice on one Spannable is moved rather than
     * copied, so each producer should return a fresh style per call; each producer is called once
     * per run.
     */
    public static CharSequence applyBoldSpans(@Nullable String targetString,
            Producer<SpanStyle> boldSpanProducer, Producer<SpanStyle> nonBoldSpanProducer,
            @Nullable SpannableStringBuilder reuseStringBuilder) {
        if(targetString == null) return null;
        SpannableStringBuilder result = reuseStringBuilder;
        if(result == null) {
            result = new SpannableStringBuilder(targetString);
        } else {
            // Replacing the whole content lets a caller recycle one builder across calls.
            result.replace(0, result.length(), targetString);
        }
        int searchStartIndex = 0;
        // Worked case "a<b>bc</b>d": the first pass styles [0,1) as non-bold, rewrites the text to
        // "abcd" and bolds [1,3). The second pass finds no tag from 3 and styles [3,4) as
        // non-bold.
        while(searchStartIndex >= 0) {
            final int openBoldIndex = targetString.indexOf(BOLD_TAGS.openTag, searchStartIndex);
            // indexOf gives -1 when no tag remains, which is below any valid start index.
            if(openBoldIndex < searchStartIndex) {
                // No more bold tags... don't modify targetString, format the sub-string up to the
                // end of the string and then exit the loop.
                final SpanStyle style = nonBoldSpanProducer.get();
                result.setSpan(style.typeface, searchStartIndex, targetString.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if(style.sizePx != null) {
                    result.setSpan(new AbsoluteSizeSpan(style.sizePx), searchStartIndex,
                            targetString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // -1 is the loop's exit condition.
                searchStartIndex = -1;
                continue;
            }

            // Apply non-bold span until first opening bold tag
            final SpanStyle nonBoldSpan = nonBoldSpanProducer.get();
            result.setSpan(nonBoldSpan.typeface, searchStartIndex, openBoldIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if(nonBoldSpan.sizePx != null) {
                result.setSpan(new AbsoluteSizeSpan(nonBoldSpan.sizePx), searchStartIndex,
                        openBoldIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            final int closeBoldIndex = targetString.indexOf(BOLD_TAGS.closeTag, openBoldIndex);
            // With an unclosed tag, the open tag is still removed, everything after it is bolded
            // and the loop stops.
            if(closeBoldIndex < 0) {
                Timber.wtf("Found open <b> tag, but not corresponding close tag for string: %s",
                        targetString);
                final SpanStyle style = boldSpanProducer.get();
                // The open tag is removed, so the bold part ends at the shortened builder's end
                result.replace(openBoldIndex, targetString.length(), targetString
                        .substring(openBoldIndex + BOLD_TAGS.openLength, targetString.length()))
                      .setSpan(style.typeface, openBoldIndex, result.length(),
                              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if(style.sizePx != null) {
                    result.setSpan(new AbsoluteSizeSpan(style.sizePx), openBoldIndex,
                            result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                break;
            }

            // This is the length of the text between the tags, for example 6 - (1 + 3) = 2 for
            // "a<b>bc</b>d".
            final int boldedPartLength =
                    closeBoldIndex - (openBoldIndex + BOLD_TAGS.openLength);
            final SpanStyle boldSpan = boldSpanProducer.get();
            // Unformat the string
            result.replace(openBoldIndex, closeBoldIndex + BOLD_TAGS.closeLength,
                    targetString.substring(openBoldIndex + BOLD_TAGS.openLength, closeBoldIndex))
                  .setSpan(boldSpan.typeface, openBoldIndex, openBoldIndex + boldedPartLength,
                          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if(boldSpan.sizePx != null) {
                result.setSpan(new AbsoluteSizeSpan(boldSpan.sizePx), openBoldIndex,
                        openBoldIndex + boldedPartLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Each tag pair removed shortens the builder by 7 characters, so later searches must
            // run on its current text to keep indices aligned.
            targetString = result.toString();
            searchStartIndex = openBoldIndex + boldedPartLength;
            // When a bold run ends the text, the loop stops here so no empty trailing non-bold
            // span is set.
            if(searchStartIndex >= result.length()) searchStartIndex = -1;
        }
        return result;
    }
}
