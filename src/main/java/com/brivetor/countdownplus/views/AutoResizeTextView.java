/*
 * Shrinks a TextView's font until the text fits the view's measured content area. Most setters
 * that change the fit (text, size, lines, typeface, view size) lead into resizeText. resizeText
 * binary-searches pixel sizes between minTextSize and maxTextSize, guided by sizeTester, and
 * applies the result through the superclass setter. Results are memoized per text length in
 * textCache, so the size, typeface and dimension changes clear it before resizing. The initialized
 * flag keeps resizing off until initialize() has run in the constructor.
 */
package com.brivetor.countdownplus.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A {@link TextView} that resizes the text inside of it to fit its bounds.
 *
 * The best size is found by a binary search between the minimum and the
 * requested text size; results are cached per text length.
 */
public class AutoResizeTextView extends TextView {
    /**
     * Receives this view; the sign of its compare result steers searchTextSize.
     */
    private final WidgetSettings sizeTester = new TextSizeTester(this);
    private RectF availableSpaceRect;
    /**
     * Maps text length to a fitted pixel size. A value of 0 also means "no entry", because
     * SparseIntArray.get returns 0 for missing keys.
     */
    private SparseIntArray textCache;
    /**
     * Lower bound of the search in pixels; resizeText truncates it to int, so 20.7 behaves as 20.
     */
    private float minTextSize = 20.0F;
    /**
     * Upper bound in pixels, starting as the size the view had after construction, such as one set
     * in XML.
     */
    private float maxTextSize;

    TextPaint textPaint;
    RectF textRect = new RectF();
    int textWidth;
    /**
     * -1 stands for no line limit. The field has no initializer, so a value set while the
     * superclass constructor runs survives.
     */
    private int maxLines;
    /**
     * Stays false while the TextView constructor calls overridden setters, when textCache and
     * availableSpaceRect are still null; resizeText does nothing until it is true.
     */
    private boolean initialized;


    float spacingMult = 1.0F;
    float spacingAdd = 0.0F;

    private boolean cacheEnabled = true;

    public AutoResizeTextView(Context context) {
        super(context);

        this.initialize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initialize();
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.initialize();
    }

    private void initialize() {
        this.textPaint = new TextPaint(getPaint());
        this.maxTextSize = getTextSize();
        this.availableSpaceRect = new RectF();
        this.textCache = new SparseIntArray();
        if (this.maxLines == 0) {
            // no value was assigned during construction
            this.maxLines = -1;
        }
        initialized = true;
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        super.setText(text, type);

        this.resizeText(getText().toString());
    }

    @Override
    public void setTextSize(final float size) {
        // The value is stored directly as the pixel upper bound, with no unit conversion.
        maxTextSize = size;

        this.textCache.clear();

        this.resizeText(getText().toString());
    }

    /**
     * Set the lower text size limit and resize the text
     */
    public void setMinTextSize(final float minTextSize) {
        this.minTextSize = minTextSize;

        // The cache is not cleared here, so lengths already cached keep their earlier size.
        this.refreshTextSize();
    }

    @Override
    public void setMaxLines(final int maxLines_) {
        super.setMaxLines(maxLines_);
        this.maxLines = maxLines_;

        this.refreshTextSize();
    }

    @Override
    public int getMaxLines() {
        // Returns the tracked value, so -1 means unlimited rather than the platform's own default.
        return this.maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        this.maxLines = 1;

        this.refreshTextSize();
    }

    @Override
    public void setSingleLine(final boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            this.maxLines = 1;
        } else {
            this.maxLines = -1;
        }

        this.refreshTextSize();
    }

    @Override
    public void setLines(final int lines) {
        super.setLines(lines);
        this.maxLines = lines;

        this.refreshTextSize();
    }

    @Override
    public void setTextSize(final int unit, final float size) {

        final Context context = getContext();
        Resources r;

        if (context == null)
            r = Resources.getSystem();
        else
            r = context.getResources();

        // Converts to pixels; for example, 10 sp at a scaled density of 2 gives 20 px.
        this.maxTextSize = TypedValue.applyDimension(unit, size,
                r.getDisplayMetrics());

        this.textCache.clear();

        this.resizeText(getText().toString());
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);

        // The values are only stored; no cache clear or resize happens here.
        this.spacingMult = mult;
        this.spacingAdd = add;
    }

    @Override
    public void setTypeface(final Typeface tf, final int style) {
        super.setTypeface(tf, style);

        // Null while the superclass constructor applies a typeface from attributes.
        if (this.textCache != null)
            this.textCache.clear();

        this.resizeText(getText().toString());
    }

    @Override
    public void setTypeface(final Typeface tf) {
        super.setTypeface(tf);

        if (this.textCache != null)
            this.textCache.clear();

        this.resizeText(getText().toString());
    }

    /**
     * Forces the text to be resized
     */
    private void refreshTextSize() {
        this.resizeText(getText().toString());
    }

    /**
     * Resize the text size with respect to this view's width and height
     */
    private void resizeText(final String text) {
        if (this.initialized) {
            final int startSize = (int) this.minTextSize;
            // The content area is the measured size minus compound padding, which includes
            // drawables; before the first layout both measured values are 0.
            final int heightLimit = this.getMeasuredHeight()
                    - this.getCompoundPaddingBottom()
                    - this.getCompoundPaddingTop();
            this.textWidth = this.getMeasuredWidth()
                    - this.getCompoundPaddingLeft()
                    - this.getCompoundPaddingRight();
            this.availableSpaceRect.right = this.textWidth;
            this.availableSpaceRect.bottom = heightLimit;
            // Goes through super so that maxTextSize stays unchanged and the overridden
            // setTextSize is not re-entered.
            super.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    this.efficientTextSizeSearch(startSize,
                            (int) this.maxTextSize,
                            this.sizeTester,
                            this.availableSpaceRect
                    )
            );
        }
    }

    /**
     * Calculates the bigger as possible fit text size for view bounds
     */
    private int efficientTextSizeSearch(final int start, final int end,
                                        final WidgetSettings sizeTester, final RectF availableSpace) {
        // With caching off, every call measures again.
        if (!this.cacheEnabled) {
            this.textPaint.set(super.getPaint());

            return this.searchTextSize(start, end, sizeTester, availableSpace);
        }

        final String text = this.getText().toString();
        // Keyed by length only, so "12" and "99" share one cached size.
        final int key = text == null ? 0 : text.length();

        int size = this.textCache.get(key);
        // A stored size of 0 can't be told apart from a miss, so it is searched again.
        if (size != 0) {
            return size;
        }

        // The package-visible textPaint is refreshed from the live paint before each uncached
        // search.
        this.textPaint.set(super.getPaint());

        size = this.searchTextSize(start, end, sizeTester, availableSpace);

        this.textCache.put(key, size);

        return size;
    }

    /**
     * Calculates the bigger as possible text size since start until end
     *
     * @return the bigger as possible text size
     */
    private static int searchTextSize(int lowerLimit, int upperLimit,
                                          final WidgetSettings sizeTester, final RectF availableSpace) {
        // Binary search
        upperLimit--;

        // The decrement above makes end exclusive; for example, 20 and 48 search the range 20 to
        // 47.
        int delta;
        int middle;
        int result = lowerLimit;

        // With sizes up to 30 fitting in the range 20..47: middle 33 is too big (upper 32, result
        // 32); 26 fits (lower 27); 29 fits (result 27, lower 30); 31 is too big (upper 30, result
        // 30); 30 fits (result 30, lower 31); the loop ends and returns 30. If min is not below
        // max, the loop is skipped and min is returned.
        while (lowerLimit <= upperLimit) {
            delta = upperLimit + lowerLimit;
            // The unsigned shift still halves the sum correctly if the int addition overflowed.
            middle = delta >>> 1;
            // delta is reused to hold the comparison result: negative lets middle grow, positive
            // makes it shrink.
            delta = sizeTester.compare(middle, availableSpace);

            if (delta < 0) {
                result = lowerLimit;
                lowerLimit = middle + 1;
            } else if (delta > 0) {
                upperLimit = middle - 1;
                result = upperLimit;
            } else {
                // Zero counts as an exact fit and ends the search early.
                return middle;
            }
        }

        return result;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);

        // Edits to the text also arrive here, so the size follows changes made in place.
        this.refreshTextSize();
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final
                                 int oldWidth, final int oldHeight) {
        // Cleared first, because every cached size was fitted to the old dimensions.
        this.textCache.clear();
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Resizes only when the dimensions actually changed.
        if (width != oldWidth || height != oldHeight) {
            this.refreshTextSize();
        }
    }

}
