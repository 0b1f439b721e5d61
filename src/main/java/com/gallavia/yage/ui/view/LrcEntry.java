package com.gallavia.yage.ui.view;

import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.gallavia.yage.listener.ICommonLrc;

/**
 * One lyric line: its start time in milliseconds (-1 for a line not yet timed) and its text. init
 * lays the text out for the view's width; the offset is the scroll position at which the line is
 * centred, cached by the view (Float.MIN_VALUE when not yet computed).
 */
public class LrcEntry implements ICommonLrc {
    private long time;
    private String text;
    private StaticLayout staticLayout;
    private float offset = Float.MIN_VALUE;

    public LrcEntry(long time, String text) {
        this.time = time;
        // A null text is stored as "", so the layout always has text.
        this.text = text == null ? "" : text;
    }

    @Override
    public void init(TextPaint paint, int width) {
        // A width of 0 or less is raised to 1 px. The cached offset is cleared because line
        // heights, and so offsets, depend on the width.
        staticLayout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        offset = Float.MIN_VALUE;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public StaticLayout getStaticLayout() {
        return staticLayout;
    }

    @Override
    public int getHeight() {
        return staticLayout == null ? 0 : staticLayout.getHeight();
    }

    @Override
    public float getOffset() {
        return offset;
    }

    @Override
    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * A plain timed line has no word timing, so the whole line counts as sung once it starts:
     * the path covers the laid-out text when currentTime has reached the line's time.
     */
    @Override
    public void generatePath(Path path, long currentTime) {
        path.reset();
        if (staticLayout == null || time < 0 || currentTime < time) {
            return;
        }
        path.addRect(0, 0, staticLayout.getWidth(), staticLayout.getHeight(), Path.Direction.CW);
    }

    @Override
    public int getType() {
        return TYPE_LRC;
    }

    @Override
    public int compareTo(ICommonLrc entry) {
        if (entry == null) {
            // A null entry sorts after every entry.
            return -1;
        }
        // Entries are ordered by time only. Equal times compare as equal, and untimed lines (-1)
        // sort first.
        return Long.compare(time, entry.getTime());
    }
}
