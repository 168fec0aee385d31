/*
 * Holds a value from 0 to 100, starting at 50. onDraw and onTouchEvent map it onto the same span,
 * inset 16 dp from each side. Ticks every 5 stand on a baseline 24 dp above the bottom, and a
 * marker shows the current value. Every down, move and up event sets the value and reports it.
 */
package com.welnoria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ruler from 0 to 100 with a tick every 5 and labels at 0, 50 and 100 (slow, normal, fast).
 * Tapping or dragging moves the marker and reports the value to the listener.
 */
public class ScaleView extends View {
    private float progress = 50;
    private ProgressListener listener;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        tickPaint.setColor(0xFF999999);
        tickPaint.setStrokeWidth(density);
        markPaint.setColor(0xFFDF514F);
        markPaint.setStrokeWidth(3 * density);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Values set in code are clamped to 0–100, so 130 becomes 100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (60 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float left() {
        return 16 * density;
    }

    private float scaleWidth() {
        // The width between the two 16 dp insets: at density 2, a 400 px view leaves 400 − 64 =
        // 336.
        return getWidth() - 2 * left();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float base = getHeight() - 24 * density;
        for (int i = 0; i <= 100; i += 5) {
            float x = left() + scaleWidth() * i / 100;
            // Ticks are 20 dp long at 0, 50 and 100, 14 dp at the other tens, and 8 dp elsewhere.
            float length = (i % 50 == 0 ? 20 : i % 10 == 0 ? 14 : 8) * density;
            canvas.drawLine(x, base, x, base - length, tickPaint);
            if (i % 50 == 0) {
                canvas.drawText(i == 0 ? "慢" : i == 50 ? "正常" : "快", x, getHeight() - 6 * density, textPaint);
            }
        }
        float x = left() + scaleWidth() * progress / 100;
        canvas.drawLine(x, base, x, base - 30 * density, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            // Up also sets the value, so a tap without movement still moves the marker.
            case MotionEvent.ACTION_UP:
                // The inverse of the drawing formula; a non-positive span gives 0.
                float value = scaleWidth() <= 0 ? 0 : (event.getX() - left()) * 100 / scaleWidth();
                // The value is rounded before clamping, so the listener gets a whole number from 0
                // to 100 even though its parameter is a float. Example: with a 336 px span and
                // left 32, x = 200 gives 168 × 100 / 336 = 50.
                progress = Math.max(0, Math.min(100, Math.round(value)));
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface ProgressListener {
        void onProgressChanged(float progress);
    }
}
