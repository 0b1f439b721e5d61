/*
 * Builds a Sentence from two hand-made Words, lays it out with a 40-pixel TextPaint, asks
 * generatePath for the highlight at 50 ms and checks that the path's right edge lies halfway
 * across the first word. Native graphics mode gives real text measurement and real Path bounds.
 */
package com.gallavia.yage.lyric;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The word-by-word lyric line: the sung part is highlighted as the words go by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SentenceTest {

    /**
     * Builds a Word with its text, its start time and its duration.
     */
    private static Word word(String text, long begin, int span) {
        Word w = new Word();
        w.setContent(text);
        w.setTimeBegin(begin);
        w.setTimespan(span);
        return w;
    }

    @Test
    public void halfwayThroughFirstWordHighlightsHalfOfIt() {
        Sentence sentence = new Sentence();
        sentence.setContent("ABCD");
        sentence.setWords(Arrays.asList(word("AB", 0, 100), word("CD", 100, 100)));
        TextPaint paint = new TextPaint();
        paint.setTextSize(40);
        sentence.init(paint, 1000);

        Path path = new Path();
        // At 50 the first word, starting at 0 with a span of 100, is half sung, so the highlight
        // should reach the midpoint between the positions of characters 0 and 2, the start and the
        // end of AB.
        sentence.generatePath(path, 50);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        float start = sentence.getStaticLayout().getPrimaryHorizontal(0);
        float end = sentence.getStaticLayout().getPrimaryHorizontal(2);
        // A tolerance of one pixel allows for rounding in the measured widths.
        assertEquals((start + end) / 2, bounds.right, 1f);
    }
}
