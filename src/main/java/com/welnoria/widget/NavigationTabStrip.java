/*
 * Splits its width evenly among the titles and draws each one centred in its slot in the active or
 * inactive colour. The slot at selectedIndex gets a short bar or a dot near the bottom.
 * selectedIndex changes through onPageSelected, which an attached ViewPager calls. A tap's x
 * becomes a slot index that sets the pager's page, or selects the slot directly when no pager is
 * attached.
 */
package com.welnoria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of equal-width titles over a ViewPager. The selected title takes the active colour and is
 * marked by a line or a point under it; tapping a title selects its page.
 */
public class NavigationTabStrip extends View implements ViewPager.OnPageChangeListener {
    /**
     * Empty until setTitles is called; while it is empty, onDraw draws nothing and taps are
     * ignored.
     */
    private String[] titles = new String[0];
    private int activeColor = 0xFFDF514F;
    private int inactiveColor = 0xFF333333;
    private StripType stripType = StripType.LINE;
    private int selectedIndex;
    private ViewPager viewPager;
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        titlePaint.setTextSize(15 * density);
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTitles(String... titles) {
        this.titles = titles;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        titlePaint.setTypeface(typeface);
        invalidate();
    }

    public void setStripType(StripType stripType) {
        this.stripType = stripType;
        invalidate();
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        invalidate();
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        invalidate();
    }

    /**
     * Follows the pager's page changes and selects the given page.
     */
    public void setViewPager(ViewPager viewPager, int index) {
        // Detaches from the previous pager first, so the old pager no longer drives the selection.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Also set directly, because setCurrentItem on a pager already at that page may not report
        // a page change.
        selectedIndex = index;
        viewPager.setCurrentItem(index);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (44 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / titles.length;
        Paint.FontMetrics metrics = titlePaint.getFontMetrics();
        // Centres the text vertically. Ascent is negative, so subtracting half of ascent plus
        // descent puts the middle of the glyph box on the view's middle.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < titles.length; i++) {
            titlePaint.setColor(i == selectedIndex ? activeColor : inactiveColor);
            canvas.drawText(titles[i], tabWidth * i + tabWidth / 2, baseline, titlePaint);
        }
        stripPaint.setColor(activeColor);
        // Centre of the selected slot: with width 300 and three titles, each slot is 100 wide and
        // index 1 is centred at 150.
        float center = tabWidth * selectedIndex + tabWidth / 2;
        float bottom = getHeight() - 4 * density;
        if (stripType == StripType.POINT) {
            canvas.drawCircle(center, bottom, 3 * density, stripPaint);
        } else {
            // LINE draws a bar half the slot wide (the centre ± a quarter slot) and 2 dp tall,
            // centred 4 dp above the bottom.
            canvas.drawRect(center - tabWidth / 4, bottom - density, center + tabWidth / 4, bottom + density, stripPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claims the gesture on down so the matching up event reaches this view.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && titles.length > 0 && getWidth() > 0) {
            // x × count / width gives the slot, and the clamp keeps a touch at x = width on the
            // last title. With width 300 and three titles, x = 250 gives 2.
            int index = Math.max(0, Math.min(titles.length - 1, (int) (event.getX() * titles.length / getWidth())));
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            } else {
                // Without a pager, the tap only moves the highlight.
                onPageSelected(index);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public enum StripType {
        LINE, POINT
    }
}
