// Stand-in for lrcview's LrcView (me.wcy.lrcview; the library is not served by any registry): shows a
// timed lyric file ("[mm:ss.xx]text" lines), highlights the line of the current time and scrolls to
// it; dragging the lyrics and letting go offers the line at the centre to OnPlayClickListener.
package me.wcy.lrcview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {

    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    private final List<Line> lines = new ArrayList<>();
    private final TextPaint normalPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint currentPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float gap;
    private int current;
    private float offset; // the y, in lyric coordinates, drawn at the centre of the view
    private float touchStartY;
    private float touchStartOffset;
    private boolean dragging;
    private ValueAnimator animator;
    private OnPlayClickListener onPlayClickListener;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size and both colours are fixed here, whereas the library reads them and its
        // other styling from its XML attributes.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(0xFF8E8E8E);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(0xFFFF5722);
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        onPlayClickListener = listener;
    }

    /** Reads a lyric file; rows without a time tag are left out, and an unreadable file shows no lyrics. */
    public void loadLrc(File file) {
        // This stub reads and parses the file on the calling thread before returning, whereas the
        // library loads lyrics in the background.
        List<Line> parsed = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String row;
            while ((row = reader.readLine()) != null) {
                Matcher matcher = TIME_TAG.matcher(row);
                List<Long> times = new ArrayList<>();
                int textStart = 0;
                while (matcher.find() && matcher.start() == textStart) {
                    long millis = (Long.parseLong(matcher.group(1)) * 60 + Long.parseLong(matcher.group(2))) * 1000;
                    String fraction = matcher.group(3);
                    if (fraction != null) {
                        millis += fraction.length() >= 3 ? Long.parseLong(fraction.substring(0, 3))
                                : Long.parseLong(fraction) * (fraction.length() == 2 ? 10 : 100);
                    }
                    times.add(millis);
                    textStart = matcher.end();
                }
                String text = row.substring(textStart).trim();
                for (long time : times) {
                    parsed.add(new Line(time, text));
                }
            }
        } catch (IOException | RuntimeException e) {
            parsed.clear();
        }
        Collections.sort(parsed, (a, b) -> Long.compare(a.time, b.time));
        lines.clear();
        lines.addAll(parsed);
        current = 0;
        stopAnimation();
        offset = 0;
        requestLayoutOfLines();
    }

    /** Moves the highlight to the line playing at time (milliseconds). */
    public void updateTime(long time) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> updateTime(time));
            return;
        }
        if (lines.isEmpty()) {
            return;
        }
        int index = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= time) {
                index = i;
            }
        }
        if (index != current) {
            current = index;
            if (!dragging) {
                scrollTo(current);
            }
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestLayoutOfLines();
    }

    private void requestLayoutOfLines() {
        for (Line line : lines) {
            line.layout = null;
        }
        if (!lines.isEmpty() && ensureLayouts()) {
            offset = centreOf(current);
        }
        invalidate();
    }

    @SuppressWarnings("deprecation")
    private boolean ensureLayouts() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return false;
        }
        float top = 0;
        for (Line line : lines) {
            if (line.layout == null) {
                line.layout = new StaticLayout(line.text, normalPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                line.currentLayout = new StaticLayout(line.text, currentPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            }
            line.top = top;
            top += line.layout.getHeight() + gap;
        }
        return true;
    }

    private float centreOf(int index) {
        Line line = lines.get(index);
        return line.top + line.layout.getHeight() / 2f;
    }

    private void scrollTo(int index) {
        if (!ensureLayouts()) {
            return;
        }
        stopAnimation();
        animator = ValueAnimator.ofFloat(offset, centreOf(index));
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no lyrics this stub draws nothing, while the library draws a placeholder label in
        // the centre of the view.
        if (lines.isEmpty() || !ensureLayouts()) {
            return;
        }
        float shift = getHeight() / 2f - offset;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            float y = line.top + shift;
            if (y + line.layout.getHeight() < 0 || y > getHeight()) {
                continue;
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), y);
            (i == current ? line.currentLayout : line.layout).draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lines.isEmpty() || !ensureLayouts()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                touchStartY = event.getY();
                touchStartOffset = offset;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - touchStartY) > gap / 2) {
                    dragging = true;
                }
                if (dragging) {
                    float last = centreOf(lines.size() - 1);
                    offset = Math.max(0, Math.min(last, touchStartOffset - (event.getY() - touchStartY)));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Letting go of a drag offers the centred line to the listener straight away. The
                // library instead shows a timeline with a play button and calls the listener only
                // when that button is tapped.
                if (dragging && event.getAction() == MotionEvent.ACTION_UP) {
                    int nearest = 0;
                    for (int i = 0; i < lines.size(); i++) {
                        if (Math.abs(centreOf(i) - offset) < Math.abs(centreOf(nearest) - offset)) {
                            nearest = i;
                        }
                    }
                    if (onPlayClickListener != null && onPlayClickListener.onPlayClick(lines.get(nearest).time)) {
                        current = nearest;
                    }
                } else if (!dragging) {
                    performClick();
                }
                dragging = false;
                scrollTo(current);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static final class Line {
        final long time;
        final String text;
        StaticLayout layout;
        StaticLayout currentLayout;
        float top;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }
}
