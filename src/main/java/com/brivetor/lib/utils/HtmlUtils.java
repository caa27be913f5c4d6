package com.brivetor.lib.utils;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * Helpers for HTML text in views.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * Prevents underline URLs in a {@link Spannable} by replacing its URL spans
     * with spans drawn without underline.
     */
    public static final class URLSpanNoUnderline extends URLSpan {

        /**
         * Changes and returns the same Spannable. Each URLSpan keeps its URL and range, but its flags
         * become 0.
         */
        public static Spannable removeUnderlines(final Spannable source) {
            // getSpans returns an array, so the spans added inside the loop are not visited again.
            for (final URLSpan span : source.getSpans(0, source.length(), URLSpan.class)) {
                int start = source.getSpanStart(span);
                int end = source.getSpanEnd(span);
                source.removeSpan(span);
                source.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
            }
            return source;
        }

        public URLSpanNoUnderline(final String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            // Runs after super so the link colour stays and only the underline is turned off.
            paint.setUnderlineText(false);
        }
    }
}
