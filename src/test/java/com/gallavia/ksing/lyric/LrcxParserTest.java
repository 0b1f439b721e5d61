/*
 * Writes a one-sentence word-timed lyric file into a temporary folder and reads it back with a new
 * Parser's paraLyricFile. After a bracketed key line comes one timestamped line holding two
 * angle-bracket word marks. The marked words must come back as a single sentence: its content is
 * the words joined, and its word list has two entries.
 */
package com.gallavia.ksing.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The karaoke lyric job: a word-timed .lrcx file read from disk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LrcxParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lrcxFileWithKeyLineGivesWordTimedSentence() throws Exception {
        File f = folder.newFile("song.lrcx");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The bytes are encoded as UTF-8 explicitly, so the Chinese text in the file does not
            // depend on the platform's default charset.
            out.write("[kuwo:153]\n[00:01.00]<300,100>你<600,200>好\n".getBytes("utf-8"));
        }
        Lyric lyric = new Parser().paraLyricFile(f);
        assertNotNull(lyric);
        assertEquals(1, lyric.getSentences().size());
        assertEquals("你好", lyric.getSentences().get(0).getContent());
        assertEquals(2, lyric.getSentences().get(0).getWords().size());
    }
}
