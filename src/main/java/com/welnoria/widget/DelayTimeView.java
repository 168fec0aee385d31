/*
 * Keeps a value from 0 to 100 and draws it as a track, a filled part and a thumb, between insets
 * of thumbRadius plus padding. Touch positions map back onto that same span, so drawing and input
 * agree on where each value sits.
 */
package com.welnoria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider for a pause length, 0 to 100. Dragging reports each new value to the
 * listener; lifting the finger tells it to hide the value hint.
 */
public class DelayTimeView extends View {
    private int progress;
    private ProgressListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 10 dp; it sets the default height and keeps the thumb inside the view at 0 and 100.
     */
    private final float thumbRadius;

    public DelayTimeView(Context context) {
        this(context, null);
    }

    public DelayTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(0xFFDDDDDD);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(0xFFDF514F);
        activePaint.setStrokeWidth(4 * density);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is the thumb diameter plus vertical padding, though the parent's spec
        // can override it.
        int height = resolveSize((int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = thumbRadius + getPaddingLeft();
        float right = getWidth() - thumbRadius - getPaddingRight();
        float y = getHeight() / 2f;
        // Example: left 30, right 330 and progress 25 give x = 30 + 300 × 25 / 100 = 105.
        float x = left + (right - left) * progress / 100f;
        canvas.drawLine(left, y, right, y, trackPaint);
        canvas.drawLine(left, y, x, y, activePaint);
        canvas.drawCircle(x, y, thumbRadius, activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as a scroll view from taking the drag. There is no break
                // here, so the down event also sets the value below.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                float left = thumbRadius + getPaddingLeft();
                float width = getWidth() - thumbRadius - getPaddingRight() - left;
                // Finger x is converted over the same span onDraw uses. A zero or negative span
                // gives 0 instead of dividing by it. With left 30 and width 300, x = 180 gives 50.
                int value = width <= 0 ? 0 : Math.round((event.getX() - left) * 100 / width);
                // Touches beyond either end clamp to 0 or 100.
                progress = Math.max(0, Math.min(100, value));
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands touch interception back to the parent once the gesture ends or is
                // cancelled.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onVolumeHintHide();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);

        void onVolumeHintHide();
    }
}
