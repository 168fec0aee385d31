/*
 * Each draw takes the arc's start angle from the uptime clock. While the view is shown, it
 * schedules the next frame about 16 ms later, so the spin runs without an animator and stops once
 * the view is hidden.
 */
package com.welnoria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate spinner: an arc that turns once a second while the view is shown.
 */
public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xFFDF514F);
        barPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** Width of the arc in pixels. */
    public void setBarWidth(int barWidth) {
        barPaint.setStrokeWidth(barWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width keeps the thick arc inside the view; the left padding is added on
        // every side.
        float inset = barPaint.getStrokeWidth() / 2 + getPaddingLeft();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // One turn per 1000 ms: at an uptime of 12 250 ms the start angle is 250 × 0.36 = 90
        // degrees.
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
        canvas.drawArc(oval, start, 270, false, barPaint);
        if (isShown()) {
            postInvalidateDelayed(16);
        }
    }
}
