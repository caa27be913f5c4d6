// Stand-in for com.wang.avi:library (AVLoadingIndicatorView), which no served repository has.
// Only the members the app calls: a small view that draws three pulsing dots while shown, with
// smoothToShow/smoothToHide fading it in and out.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final long FADE_MS = 200L;
    private static final long CYCLE_MS = 900L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // Indicator name and color attributes are not read: it always draws three gray pulsing
        // dots, where the library draws the chosen indicator in the chosen color.
        super(context, attrs);
        paint.setColor(0xFF9E9E9E);
        paint.setStyle(Paint.Style.FILL);
    }

    public void smoothToShow() {
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        animate().alpha(1f).setDuration(FADE_MS).start();
        postInvalidateOnAnimation();
    }

    public void smoothToHide() {
        animate().cancel();
        animate().alpha(0f).setDuration(FADE_MS).withEndAction(() -> setVisibility(GONE)).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float maxRadius = Math.min(w / 6f, h / 2f);
        float phase = (SystemClock.uptimeMillis() % CYCLE_MS) / (float) CYCLE_MS;
        for (int i = 0; i < 3; i++) {
            float t = (phase + i / 3f) % 1f;
            float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(Math.PI * t));
            float cx = getPaddingLeft() + w * (i * 2 + 1) / 6f;
            float cy = getPaddingTop() + h / 2f;
            canvas.drawCircle(cx, cy, maxRadius * scale * 0.8f, paint);
        }
        if (isShown()) postInvalidateOnAnimation();
    }
}
