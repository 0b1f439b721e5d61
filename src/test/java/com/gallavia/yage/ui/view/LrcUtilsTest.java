/*
 * Writes two timed lines with LrcUtils.EditLrc2String, checks the exact text, then parses it back
 * with parseLrc and compares the times.
 */
package com.gallavia.yage.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The lyric editor's save: timed lines written as .lrc text read back at the same times. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LrcUtilsTest {
    @Test
    public void savedLinesKeepTheirTimesOnReload() {
        // Times are in milliseconds: 65400 is 1 min 5.40 s and 70000 is 1 min 10.00 s, which gives
        // the tags below.
        String text = LrcUtils.EditLrc2String(Arrays.asList(new LrcEntry(65400, "第一句"), new LrcEntry(70000, "第二句")));

        // Every line ends with a newline, the last one included.
        assertEquals("[01:05.40]第一句\n[01:10.00]第二句\n", text);
        List<LrcEntry> read = LrcUtils.parseLrc(text);
        assertEquals(65400, read.get(0).getTime());
        assertEquals(70000, read.get(1).getTime());
    }
}
