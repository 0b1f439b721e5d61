/*
 * Writes small lyric files into a temporary folder and parses them with Parser.readLyricsFile. One
 * lrcx file holds a key line and one timed word. One lrc file has a tag line with trailing text
 * before two timed lines. The checks are on the sentences and word timing that come back.
 */
package com.garretra.kshare.lyric;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Lyric files read from disk: an lrcx file with its key line, an lrc file with a tag before text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Text is written as UTF-8 because the lyrics contain Chinese characters; the absolute path is
     * what readLyricsFile takes.
     */
    private String write(String name, String text) throws Exception {
        File f = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("utf-8"));
        }
        return f.getAbsolutePath();
    }

    @Test
    public void lrcxKeyLineAndLrcTagWithTextStillGiveTheLyric() throws Exception {
        // octal 52 is key 4/2, so <8000,0> starts 1000 ms into the sentence and lasts 2000 ms
        Lyric lrcx = new Parser().readLyricsFile(write("song.lrcx", "[kuwo:52]\n[00:01.00]<8000,0>字\n"));
        assertEquals(1, lrcx.getSentences().size());
        assertEquals("字", lrcx.getSentences().get(0).getContent());
        // The expected 2000 equals the sentence's start at 00:01.00, 1000 ms, plus the 1000 ms
        // offset worked out above.
        assertEquals(2000, lrcx.getSentences().get(0).getWords().get(0).getTimeBegin());

        // The [ti:] tag line with 前奏 after it yields no sentence, so only the two timed lines
        // count.
        Lyric lrc = new Parser().readLyricsFile(write("song.lrc", "[ti:歌名]前奏\n[00:01.00]第一句\n[00:03.00]第二句\n"));
        assertEquals(2, lrc.getSentences().size());
        assertEquals("第二句", lrc.getSentences().get(1).getContent());
    }
}
