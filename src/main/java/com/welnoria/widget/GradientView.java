/*
 * Draws its own pill background before the TextView paints the text. onDraw uses a gradient shader
 * or a solid colour, chosen by the solid flag. If a stroke colour is set, it then draws the
 * outline.
 */
package com.welnoria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text on a pill-shaped background: a left-to-right gradient from the start to the end colour,
 * or one solid colour once setBgColor is called, with an optional outline (stroke colour).
 */
public class GradientView extends TextView {
    private int startColor = 0xFFFF7A45;
    private int endColor = 0xFFDF514F;
    private int bgColor;
    /**
     * setBgColor sets this flag and the two gradient setters clear it, so the last kind of setter
     * called decides the fill.
     */
    private boolean solid;
    private int strokeColor;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        solid = false;
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        solid = false;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        solid = true;
        invalidate();
    }

    /** 0 (the default) draws no outline. */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the 1 dp outline, which is centred on the rect
        // edge, inside the view.
        float inset = strokePaint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A radius of half the height turns the short ends into full semicircles: a 120×40 view
        // with a 0.5 px inset gets radius 19.5.
        float radius = rect.height() / 2;
        if (solid) {
            // The gradient shader is cleared, otherwise it would override the solid colour.
            fillPaint.setShader(null);
            fillPaint.setColor(bgColor);
        } else {
            fillPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (strokeColor != 0) {
            strokePaint.setColor(strokeColor);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
        // Called last so the text is drawn over the background.
        super.onDraw(canvas);
    }
}
