/*
 * Keeps the last 200 samples in a ring buffer. addData writes at next and advances it modulo 200,
 * and count grows to 200 and stays there. onDraw walks from oldest to newest, placing bar i count
 * − i steps from the right edge.
 */
package com.welnoria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scrolling waveform of the recording: each added 16-bit sample becomes one vertical bar around
 * the centre line, newest on the right; the oldest bars scroll out on the left.
 */
public class WaveView extends View {
    private final short[] samples = new short[200];
    private int count;
    private int next;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFDF514F);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void addData(short sample) {
        samples[next] = sample;
        next = (next + 1) % samples.length;
        if (count < samples.length) {
            count++;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float step = (float) getWidth() / samples.length;
        canvas.drawLine(0, centerY, getWidth(), centerY, linePaint);
        for (int i = 0; i < count; i++) {
            // The oldest sample sits count slots behind next, and adding the length keeps the
            // index non-negative before the modulo. Example: next 3, count 200 and i 0 read index
            // 3.
            short sample = samples[(next - count + i + samples.length) % samples.length];
            // The half-height is |sample| / 32768 of half the view height, so the loudest sample
            // spans the full height.
            float half = Math.abs(sample) / 32768f * centerY;
            float x = getWidth() - (count - i) * step;
            canvas.drawLine(x, centerY - half, x, centerY + half, linePaint);
        }
    }
}
