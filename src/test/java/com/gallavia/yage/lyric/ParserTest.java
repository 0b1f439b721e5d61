/*
 * Writes small lyric files into a temporary folder and parses each with the Parser singleton's
 * paraLyricFile. Timed lines are expected back sorted by start time whatever their order in the
 * file, each lasting until the next one starts. A file of tag lines only gives null, while a tag
 * with a trailing space or a malformed bracket line must not drop the timed lines after it.
 * Word-by-word files opened by a key tag are expected to give each sentence's characters joined as
 * its content.
 */
package com.gallavia.yage.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The player's lyric job: a plain .lrc file becomes timed sentences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserTest {
    /**
     * The rule makes a new folder for each test and deletes it afterwards, so file names may
     * repeat across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 so the Chinese lines reach the parser unchanged; try-with-resources
     * closes the stream before the file is parsed.
     */
    private File write(String name, String text) throws Exception {
        File f = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("utf-8"));
        }
        return f;
    }

    @Test
    public void plainLrcFileGivesSortedTimedSentences() throws Exception {
        // The later line comes first in the file, so reading the first sentence as 第一句 shows the
        // sentences were sorted by time.
        File f = write("song.lrc", "[ti:歌名]\n[ar:歌手]\n[00:03.50]第二句\n[00:01.00]第一句\n");
        Lyric lyric = Parser.getInstance().paraLyricFile(f);
        List<Sentence> sentences = lyric.getSentences();
        assertEquals(2, sentences.size());
        assertEquals("第一句", sentences.get(0).getContent());
        assertEquals(1000, sentences.get(0).getTimeStart());
        // 00:01.00 is 1000 ms and 00:03.50 is 3500 ms, so the first sentence lasts 3500 − 1000 =
        // 2500 ms, until the next one starts.
        assertEquals(2500, sentences.get(0).getTimespan());
        // The last sentence has no following line and is expected to last 4000 ms; the total of
        // 7500 is its start, 3500, plus those 4000, the end of the last sentence.
        assertEquals(4000, sentences.get(1).getTimespan());
        assertEquals(7500, lyric.getTotalTimespan());
        assertEquals(1000, lyric.getTimeStart());
    }

    @Test
    public void fileWithOnlyTagsHasNoLyric() throws Exception {
        // Title and artist tags alone give no sentence, and paraLyricFile is expected to return
        // null, not an empty Lyric.
        assertNull(Parser.getInstance().paraLyricFile(write("tags.lrc", "[ti:歌名]\n[ar:歌手]\n")));
    }

    @Test
    public void tagWithTrailingSpaceKeepsFollowingLines() throws Exception {
        // The space after the tag's closing bracket is the case under test; both timed lines after
        // it must still be read.
        Lyric lyric = Parser.getInstance().paraLyricFile(write("space.lrc", "[ti:歌名] \n[00:01.00]第一句\n[00:03.00]第二句\n"));
        assertEquals(2, lyric.getSentences().size());
    }

    @Test
    public void malformedLineInTheMiddleKeepsTheLinesAfterIt() throws Exception {
        // A bracket line with an empty value between two timed lines must not end the parse.
        Lyric lyric = Parser.getInstance().paraLyricFile(write("bad.lrc", "[00:01.00]第一句\n[kuwo:]\n[00:03.00]第二句\n"));
        assertEquals(2, lyric.getSentences().size());
    }

    @Test
    public void wordByWordFileWithKuwoKeyIsRead() throws Exception {
        // The key tag comes first; each timed line then holds an angle-bracket pair before each
        // character, and only the characters are expected in the content.
        File f = write("song.lrcx", "[kuwo:25]\n[00:01.00]<300,-300>第<900,-300>一\n[00:03.00]<300,-300>第<900,-300>二\n");
        List<Sentence> sentences = Parser.getInstance().paraLyricFile(f).getSentences();
        assertEquals(2, sentences.size());
        assertEquals("第一", sentences.get(0).getContent());
        assertEquals("第二", sentences.get(1).getContent());
    }

    @Test
    public void kuwoKeyWithAZeroDigitKeepsTheSentence() throws Exception {
        // octal 12 is 10: key1 1, key2 0
        File f = write("zero.lrcx", "[kuwo:12]\n[00:01.00]<200,200>第<600,600>一\n");
        Sentence sentence = Parser.getInstance().paraLyricFile(f).getSentences().get(0);
        assertEquals("第一", sentence.getContent());
        // With this key the second word is expected to keep a timestamp of 600, and the sentence
        // is not dropped.
        assertEquals(600, sentence.getWords().get(1).getTimestamp());
    }
}
