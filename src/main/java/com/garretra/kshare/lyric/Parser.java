/*
 * Turns LRC-style lyric text into a Lyric made of Sentence objects sorted by start time, each
 * split into timed Word objects. Input comes from a string (parseLyric) or a file (readLyricsFile,
 * paraLyricFile), and a file name ending in "lrcx" selects the word-tagged format. In that format
 * each word carries an encoded "<x,y>" pair, decoded with keys from a "[kuwo" line; plain lines
 * instead get words made by spreading each sentence's duration over its characters. parseLyrics
 * strips header tags and turns each time tag into a Sentence through processLyrics and
 * insertLyrics. It then sorts the sentences and derives durations and indexes. When an eigen file
 * was set beforehand, it also marks each sentence LEFT or RIGHT from AudioEigen tone checks. The
 * keys, the format flag and the AudioEigen instance are fields kept across calls, so a later parse
 * sees values left by an earlier one unless they are overwritten.
 */
package com.garretra.kshare.lyric;

import android.text.TextUtils;

import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioEigen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser {
    private static final String TAG = "LyricParser";

    /**
     * Accepts a bracket body only when it is made solely of digits, ':', '.', '-' or '|', so
     * header or key tags such as "[kuwo:...]" make insertLyrics return null.
     */
    public static final Pattern pattern = Pattern.compile("([0-9|\\:|\\.|\\-])*");

    /**
     * Divisors for the encoded word times in insertWord, taken from the octal number on a "[kuwo"
     * line (mKey1 is the tens digit, mKey2 the units digit). They stay 0 until such a line is
     * seen, are not reset between parses, and insertWord treats 0 as 1.
     */
    private int mKey1;
    private int mKey2;

    /**
     * Selects the word-tagged format. readLyricsFile sets it from the file name, while parseLyric
     * leaves it at its default true or at the value from the last file read.
     */
    private boolean mIsLycx = true;
    /**
     * Becomes true once a "[kuwo" key line has been parsed; until then, in the word-tagged format,
     * each new lyric line clears the sentences gathered so far.
     */
    private boolean isRealLrcx = false;

    /**
     * Path set through setEigenFile; parseLyrics reads it only at its start to build mAudioEigen.
     */
    private String mEigenFile = null;
    private AudioEigen mAudioEigen = null;

    /**
     * Duration in milliseconds given to the last sentence of a plain lrc file, which has no
     * following sentence to measure against.
     */
    private static final int LAST_SENTENCE_TIMESPAN = 4000;

    public Parser() {


    }

    /**
     * Splits where "]" is followed by LF or CRLF, and that "]" is dropped together with the break.
     * mIsLycx is not changed here, so the default or the last file read decides how the text is
     * parsed.
     */
    public Lyric parseLyric(String lyricContent){
        List<String> lyricLines = new ArrayList<String>();
        String[] lines = lyricContent.split("]\n|]\r\n");
        for (int i = 0; i < lines.length; i++) {
            lyricLines.add(lines[i]);
        }


        Lyric lyric = parseLyrics(lyricLines);
        System.out.println(mKey1 + "  -  " + mKey2);
        return lyric;
    }

    /**
     * Prints any exception, including a missing file, and returns null instead of throwing.
     */
    public Lyric paraLyricFile(File mSrc) {

        Lyric lyric = null;
        try {
            lyric = readLyricsFile(mSrc.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lyric;
    }

    /**
     * Reads the file as UTF-8 line by line and hands the whole list to parseLyrics. The resulting
     * Lyric is flagged with the format chosen by the file name.
     */
    public Lyric readLyricsFile(String filePath) throws Exception {

        mIsLycx = filePath.endsWith("lrcx");

        List<String> lyricLines = new ArrayList<String>();

        FileInputStream fileInputStream = new FileInputStream(filePath);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
        BufferedReader input = new BufferedReader(inputStreamReader, 1024);
        Lyric lyric = null;
        try {
            String line = null;
            while ((line = input.readLine()) != null) {
                if (mIsLycx) {
                    String[] lines = line.split("]\n");
                    for (int i = 0; i < lines.length; i++) {
                        lyricLines.add(lines[i]);
                    }
                    // Reset so that the flag reflects only a key line found in this file.
                    isRealLrcx = false;
                } else {
                    lyricLines.add(line);
                }
            }
            lyric = parseLyrics(lyricLines);
            if (null != lyric) {
                lyric.setIsLycx(mIsLycx);
    

            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the file is released even when an exception leaves this method.
            input.close();
            inputStreamReader.close();
            fileInputStream.close();
        }

        return lyric;
    }

    /**
     * Builds the Lyric in stages. It collects sentences from each usable line, insertion-sorts
     * them by start time and derives end times, durations, indexes and words. It then assigns
     * positions from tone data when available, and finally replaces each word's timespan by the
     * gap to the next word. Returns null for an empty list or when no sentence with content was
     * found.
     */
    private Lyric parseLyrics(List<String> lyricLines) {
        if (lyricLines == null || lyricLines.size() <= 0) {
            return null;

        } else {
            Lyric lyric = new Lyric();

            // 非空时初始化 AudioEigen
            if (!TextUtils.isEmpty(mEigenFile)) {
                // mAudioEigen is replaced only when the path names an existing regular file;
                // otherwise it keeps whatever an earlier parse left.
                File eigenF = new File(mEigenFile);
                if (eigenF.exists() && eigenF.isFile()) {
                    mAudioEigen = new AudioEigen(mEigenFile);
                }
            }

            Collection<Sentence> sentences = new ArrayList<Sentence>();
            try {

                int size = lyricLines.size();
                for (int i = 0; i < size; i++) {
                    String line = lyricLines.get(i);
                    // Only lines opening with "[" can carry tags; blank lines and plain-text lines
                    // are skipped.
                    if (null == line || line.length() == 0 || !line.startsWith("[")) {
                        continue;
                    }

                    // strip leading header tags; a line holding nothing but headers is skipped
                    boolean isValid;
                    // Example: "[ti:Song][00:01.00]Hi" loses "[ti:Song]" and goes on as
                    // "[00:01.00]Hi", while "[ar:Name]" has its "]" as last character and is
                    // dropped.
                    while (true) {
                        if (!(line.startsWith("[ver") || line.startsWith("[ti") || line.startsWith("[ar") ||
                                line.startsWith("[al") || line.startsWith("[by") || line.startsWith("[t_time") ||
                                line.startsWith("[offset"))) {
                            isValid = true;
                            break;
                        }
                        int index = line.indexOf("]");
                        if (index == -1 || index == line.length() - 1) {
                            isValid = false;
                            break;
                        }
                        line = line.substring(index + 1);
                    }
                    if (!isValid) {
                        continue;
                    }

                    // A key line sets the divisors for this line and later word tags. The text
                    // after the first ':' of the unstripped line, less a trailing "]", is read as
                    // an octal number.
                    if (line.startsWith("[kuwo")) {
                        int start = lyricLines.get(i).indexOf(":");
                        String key = line.substring(start + 1);
                        if (key.endsWith("]")) {
                            key = key.substring(0, key.length() - 1);
                        }
                        int keyNum;
                        try {
                            keyNum = Integer.valueOf(key, 8);
                        } catch (NumberFormatException e) {
                            // A key that is no octal number skips only this line.
                            e.printStackTrace();
                            continue;
                        }
                        // Example: key "123" is octal 83, giving mKey1 8 and mKey2 3; key "7"
                        // gives mKey1 0, which insertWord then treats as 1.
                        mKey1 = keyNum / 10;
                        mKey2 = keyNum % 10;

                        isRealLrcx = true;
                    } else {
                        if (mIsLycx) {

                            if (mIsLycx && !isRealLrcx) {
                                sentences.clear();
                            }
                            // Text from parseLyric can still hold several physical lines here, so
                            // each piece is parsed on its own.
                            String[] sLines = line.split("\n");
                            for (int j = 0; j < sLines.length; j++) {
                                Collection<Sentence> ss = processLyrics(sLines[j]);
                                if (ss != null) {
                                    sentences.addAll(ss);
                                }
                            }
                        } else {
                            Collection<Sentence> ss = processLyrics(line);
                            if (ss != null) {
                                sentences.addAll(ss);
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sentences.size() == 0) {
                return null;
            }
            // Insertion sort by start time: each sentence goes before the first placed sentence
            // whose start is not earlier. Example: with starts 1000 and 3000 placed, a 2000
            // sentence stops at index 1 and lands between them. With equal starts, the newer one
            // ends up first.
            ArrayList<Sentence> sens = new ArrayList<Sentence>();
            for (Sentence sentence : sentences) {
                if (sens.size() == 0) {
                    sens.add(sentence);
                    continue;
                }
                int start = 0;
                while (sens.get(start).getTimeStart() < sentence.getTimeStart()) {
                    start++;
                    if (start == sens.size())
                        break;
                }

                sens.add(start, sentence);

            }

            // End time uses the last word's absolute begin and its decoded span, taken before the
            // final loop below rewrites word spans.
            for (int i = 0; i < sens.size(); i++) {
                Sentence sentence = sens.get(i);
                // lrc sentences get their words only later
                if (sentence.getLastWord() != null) {
                    sentence.setTimeEnd(sentence.getLastWord().getTimeBegin() + sentence.getLastWord().getTimespan());
                }
            }

            // Covers every sentence but the last: each duration is the gap to the next start, e.g.
            // starts 5000 and 9000 give 4000. With a single sentence this loop does not run, so
            // the lyric start time is not set here.
            for (int i = 0; i < sens.size() - 1; i++) {
                Sentence curSentence = sens.get(i);

                Sentence nextSentence = sens.get(i + 1);

                curSentence.setTimespan((int) (nextSentence.getTimeStart() - curSentence.getTimeStart()));

                curSentence.setIndex(i);

                // Plain lrc words need the duration just computed, because insertWordLyric divides
                // it among the characters.
                if (!mIsLycx) {
                    insertWordLyric(curSentence.getContent(), curSentence);
                }

                if (i == 0) {
                    lyric.setTimeStart(curSentence.getTimeStart());
                }

                // 判断一句歌词是在左边还是在右边
                if (null != mAudioEigen) {

                    // The checked range runs from the sentence start to the end of its last word,
                    // whose timestamp is an offset from that start.
                    long start = curSentence.getTimeStart();
                    long end = curSentence.getTimeStart() + curSentence.getLastWord().getTimestamp() + curSentence.getLastWord().getTimespan();
                    boolean isTone = mAudioEigen.hasTone(start, end, 55L);
                    boolean wordHasTone = false;

                    // cur sentence has no tone
                    if (!isTone) {

                        // Example of the fallback threshold: with 4 words it is (4 - 1) / 2 = 1,
                        // so 2 toned words suffice; with 5 words, 3 are needed.
                        int totalSize = curSentence.getWords().size();
                        int wordToneSize = 0;
                        // check every word instead
                        for (int wIndex = 0; wIndex < totalSize; wIndex++) {
                            Word curWord = curSentence.getWords().get(wIndex);
                            wordHasTone = mAudioEigen.hasTone(curSentence.getTimeStart() + curWord.getTimestamp(), curSentence.getTimeStart() + curWord.getTimestamp() + curWord.getTimespan(), 55L);
                            if (wordHasTone) {
                                wordToneSize += 1;
                            }
                        }

                        // the sentence counts as toned when more than (size - 1) / 2 of its words have tone
                        if (wordToneSize > (totalSize - 1) / 2) {
                            isTone = true;
                        }
                        ULog.d(TAG, "wordHasTone: " + wordToneSize + "; size: " + totalSize);

                    }

                    ULog.d(TAG, "" + curSentence.getTimeStart() + " ~ " + (curSentence.getTimeStart() + curSentence.getTimespan()) + ": " + isTone);

                    ULog.d(TAG, "word: " + curSentence.getContent());
                    ULog.d("ttttt", "{" + curSentence.getTimeStart() / 1000.0 + ", " + (curSentence.getTimeStart() + curSentence.getTimespan()) / 1000.0 + "},");
                    ULog.d("ttttt", "{\"" + curSentence.getContent() + "\"}");

                    if (isTone) {
                        curSentence.setPosition(Sentence.Position.LEFT);
                    } else {
                        curSentence.setPosition(Sentence.Position.RIGHT);
                    }
                }

            }
            // The last sentence has no successor, so its index and duration are set here instead
            // of in the loop.
            Sentence lastSentence = sens.get(sens.size() - 1);
            lastSentence.setIndex(sens.size() - 1); // 为最后一句设置index，前面都是在for循环中设置的

            if (!mIsLycx) {
                lastSentence.setTimespan(LAST_SENTENCE_TIMESPAN); // 为lrc最后一句设置timespan，防止无限长
                insertWordLyric(lastSentence.getContent(), lastSentence);
            } else {
                // For word-tagged files the duration is the sum of the decoded word spans, taken
                // before the loop below rewrites them.
                int timespan = getLyrixSentenceTime(lastSentence);
                lastSentence.setTimespan(timespan); // lrcx设置timespan

            }

            // Same tone test as in the loop above, applied to the last sentence so it gets a
            // position too.
            if (null != mAudioEigen) {

                long start = lastSentence.getTimeStart();
                long end = lastSentence.getTimeStart() + lastSentence.getLastWord().getTimestamp() + lastSentence.getLastWord().getTimespan();
                boolean isTone = mAudioEigen.hasTone(start, end, 55L);
                boolean wordHasTone = false;

                // cur sentence has no tone
                if (!isTone) {

                    int totalSize = lastSentence.getWords().size();
                    int wordToneSize = 0;
                    // check every word instead
                    for (int wIndex = 0; wIndex < totalSize; wIndex++) {
                        Word curWord = lastSentence.getWords().get(wIndex);
                        wordHasTone = mAudioEigen.hasTone(lastSentence.getTimeStart() + curWord.getTimestamp(), lastSentence.getTimeStart() + curWord.getTimestamp() + curWord.getTimespan(), 55L);
                        if (wordHasTone) {
                            wordToneSize += 1;
                        }
                    }

                    // the sentence counts as toned when more than (size - 1) / 2 of its words have tone
                    if (wordToneSize > (totalSize - 1) / 2) {
                        isTone = true;
                    }
                    ULog.d(TAG, "wordHasTone: " + wordToneSize + "; size: " + totalSize);
                }
                ULog.d(TAG, "" + lastSentence.getTimeStart() + " ~ " + (lastSentence.getTimeStart() + lastSentence.getTimespan()) + ": " + isTone);
                ULog.d(TAG, "word: " + lastSentence.getContent());
                ULog.d("ttttt", "{" + lastSentence.getTimeStart() / 1000.0 + ", " + (lastSentence.getTimeStart() + lastSentence.getTimespan()) / 1000.0 + "},");
                ULog.d("ttttt", "{\"" + lastSentence.getContent() + "\"}");

                if (isTone) {

                    lastSentence.setPosition(Sentence.Position.LEFT);
                } else {
                    lastSentence.setPosition(Sentence.Position.RIGHT);
                }
            }

            // 歌曲总时长为最后一句歌词的开始时间加上其相对时间
            lyric.setTotalTimespan((int) (lastSentence.getTimeStart() + lastSentence.getTimespan()));

            lyric.setSentences(sens);

            // Each word's span becomes the gap to the next word's timestamp: timestamps 0, 300 and
            // 750 give spans 300 and 450, and the last word keeps its own span. Words built from
            // plain lrc text already meet this, since each span is the per-character time
            // multiplied by the word length.
            for (int i = 0; i < sens.size(); i++) {

                List<Word> words = sens.get(i).getWords();

                for (int j = 0; j < words.size(); j++) {
                    int temp = j + 1;
                    if (temp != words.size()) {
                        words.get(j).setTimespan((int) (words.get(temp).getTimestamp() - words.get(j).getTimestamp()));
                    }
                }
            }

            return lyric;
        }
    }

    /**
     * Sums the word spans, e.g. 200 + 300 + 500 gives 1000; an empty list gives 0.
     */
    private int getLyrixSentenceTime(Sentence sentence) {
        int durance = 0;
        List<Word> mWords = sentence.getWords();
        for (Word w : mWords) {
            durance += w.getTimespan();
        }

        return durance;
    }

    /**
     * Makes one sentence per time tag in the line, all sharing the same text. Returns null when
     * the line has no "[". Otherwise it returns a possibly empty list, keeping the sentences found
     * before any exception.
     */
    private Collection<Sentence> processLyrics(String line) {
        int index1 = line.indexOf("[");
        int index2 = line.lastIndexOf("[");

        if (index1 == -1) {
            return null;
        } else {
            ArrayList<Sentence> sens = new ArrayList<Sentence>();
            try {

                if (index1 == index2) {
                    index2 = line.indexOf("]");
                    Sentence sentence = insertLyrics(line, index1 + 1, index2);
                    if (sentence != null && !isEmpty(sentence.getContent())) {
                        sens.add(sentence);
                    }
                } else {
                    // Example: "[00:10.00][00:20.00]Hello" yields sentences at 10000 and 20000 ms,
                    // both with content "Hello".
                    while (index1 != -1 && index1 <= index2) {
                        int index3 = line.indexOf("]", index1);
                        Sentence sentence = insertLyrics(line, index1 + 1, index3);
                        if (null != sentence && !isEmpty(sentence.getContent())) {
                            sens.add(sentence);
                        }
                        index1 = line.indexOf("[", index1 + 1);
                    }
                }
            } catch (Exception e) {
                System.out.println("lyrics invalid, parse failed");
                e.printStackTrace();

            }
            return sens;
        }
    }

    /**
     * Parses the tag between begin and end as a start time. The content is the first non-blank
     * text after the tag, skipping further adjacent tags. Returns null for a bad range, a body
     * that fails the pattern, or when no content is found; empty content is dropped later by
     * processLyrics.
     */
    private Sentence insertLyrics(String line, int begin, int end) {
        // end is the index of the closing "]", so -1 means the tag was never closed.
        if (begin < 0 || end < 0 || end < begin || end >= line.length()) {
            return null;
        } else {

            String time = line.substring(begin, end);


            Matcher matcher = pattern.matcher(time);
            if (!matcher.matches()) {
                return null;
            } else {

                Sentence sentence = new Sentence();
                sentence.setTimeStart(parseTime(time));

                int index2;
                int index3 = end;
                String content = null;

                // Walks on from the closing bracket: adjacent tags are stepped over, and
                // whitespace between tags is ignored. The first non-blank run before another "["
                // becomes the content; with no further "[", everything after the current "]" is
                // taken. Example: "[00:01.00]Hi[00:02.00]" gives "Hi".
                do {
                    index2 = line.indexOf("[", index3);// index2大部分时候为-1
                    if(index2 == -1){
                        content = line.substring(index3 + 1);
                    }else if (index2 == ++index3) {
                        index3 = line.indexOf("]", index2);
                    } else {
                        String part = line.substring(index3, index2);
                        if (part.trim().length() != 0) {
                            content = part;
                            break;
                        } else {
                            index3 = line.indexOf("]", index2);// index3大部分时候为-1
                        }
                    }

                } while (index2 != -1 && index3 != -1);
                if (content == null) {
                    return null;
                }
                // Word-tagged content is split into words and stripped of its "<...>" tags by
                // insertWord. Plain content is stored as is and gets its words later in
                // parseLyrics.
                if (mIsLycx) {
                    insertWord(content, sentence);
                } else {
                    sentence.setContent(content);
                }
                return sentence;

            }
        }
    }

    /**
     * Reads "<x,y>text" groups: each becomes a word whose text runs to the next "<". The sentence
     * content becomes the text with all such groups removed. Text with no "<" leaves the sentence
     * without words and with its default empty content, so processLyrics drops it.
     */
    private void insertWord(String text, Sentence sentence) {
        int m = text.indexOf("<");
        int n = text.lastIndexOf("<");

        if (m == -1) {
            return;
        }
        String content = text;
        List<Word> words = new ArrayList<Word>();

        // The list is attached first and filled afterwards, so words parsed before a failure stay
        // on the sentence.
        sentence.setWords(words);
        try {
            int down = m;
            while (down != -1 && down <= n) {
                int up = text.indexOf(">", down);
                int mid = text.indexOf(",", down);
                // x is read between "<" and the first "," and y between that "," and ">". A
                // non-numeric value stops the loop, keeping the earlier words and the partly
                // cleaned content.
                String bracketStr = text.substring(down, up + 1);

                // delete the content bracket
                content = content.replace(bracketStr, "");

                int first = down + 1;
                int second = text.indexOf(",", down);
                long xState = 0;
                long yState = 0;
                try {
                    xState = Integer.valueOf(text.substring(first, second));
                    yState = Integer.valueOf(text.substring(mid + 1, up));

                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

                // 偏移量和延时量　除以 key*2; a key of 0 counts as 1
                int timeStampState = (int) (xState + yState) / (Math.max(mKey1, 1) * 2);
                int timeSpanstate = (int) (xState - yState) / (Math.max(mKey2, 1) * 2);

                Word word = new Word();
                word.setTimestamp((long) timeStampState);
                word.setTimespan(timeSpanstate);
                word.setTimeBegin(sentence.getTimeStart() + timeStampState);

                // The next "<" after ">" bounds this word's text; when none is left, the rest of
                // the text belongs to the last word.
                down = text.indexOf("<", up);
                StringBuffer wordContent = new StringBuffer();

                if (down != -1) {
                    wordContent.append(text.substring(up + 1, down));
                } else {
                    wordContent.append(text.substring(up + 1));
                }
                word.setContent(wordContent.toString());
                word.setIndex(words.size());
                words.add(word);
                ULog.d("Word", "getContent =" + word.getContent() + "setTimeStart =" + word.getTimestamp() + "getTimespan =" + word.getTimespan() + "setIndex =" + word.getIndex());
            }
            sentence.setContent(content);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds words for plain lrc text by spreading the sentence duration evenly over its
     * characters. A run of ASCII letters or '-' forms one word together with one following space,
     * and any other character is a word of its own. Must run after the sentence's timespan is set;
     * empty text returns before the division.
     */
    private void insertWordLyric(String line, Sentence curSentence) {

        if (isEmpty(line)) {
            return;
        }

        List<Word> words = new ArrayList<Word>();

        curSentence.setWords(words);

        // Integer division drops the remainder, e.g. 1000 ms over 3 characters gives 333 ms each.
        int timeSpan = (int) (curSentence.getTimespan() / line.length()); // 每个字符的时间

        try {
            char[] lines = line.toCharArray();

            for (int i = 0; i < lines.length; ) {
                // 遍历歌词每个字符，依次放入单个字符和英文单词
                int wordlength = 1;

                // 遍历到英文字符
                if (isLetter(lines[i])) {
                    // Example: "Hi yo" over 5000 ms gives 1000 ms per character, so "Hi " starts
                    // at 0 and lasts 3000 ms, and "yo" starts at 3000 and lasts 2000.
                    int j = i + 1;
                    for (; j < lines.length; j++) {
                        // 每有一个英文字符长度加1
                        if (isLetter(lines[j])) {
                            wordlength++;
                            continue;
                        } else if (Character.isSpace(lines[j])) {
                            wordlength++;
                            break;
                        } else {
                            break;
                        }
                    }

                }

                if (i + wordlength > line.length()) {
                    wordlength = 1;
                }

                Word word = new Word();
                // 单个字符起始时间:歌词总时间/歌词长度*字符个数
                word.setTimestamp((long) (timeSpan * i));
                // 单个字符的播放时间=每个字符的时间*词长
                word.setTimespan(timeSpan * wordlength);
                // 单个字符的内容
                word.setContent(line.substring(i, i + wordlength));
                word.setIndex(words.size());
                words.add(word);
                i = i + wordlength;

            }

            if (words.size() > 0) {
                Word lastWord = words.get(words.size() - 1);
            }

            curSentence.setContent(line);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts "m:s" or "m:s.f" to milliseconds, scaling 1, 2 or 3 fraction digits; more digits
     * count as 0. Example: "01:02.5" and "01:02.50" both give 62500. A body without ':' gives 0,
     * and on a malformed number the parts parsed before it are kept.
     */
    private long parseTime(String time) {
        int minute = 0;
        int second = 0;
        int millisecond = 0;

        try {

            int index1 = time.indexOf(":");
            if (index1 == -1) {
                return minute * 60 * 1000 + second * 1000 + millisecond;
            }
            minute = Integer.parseInt(time.substring(0, index1));

            int index2 = time.indexOf(".");
            if (index2 != -1) {
                String mil = time.substring(index2 + 1);
                int length = mil.length();
                if (length == 0) {
                    millisecond = 0;
                } else if (length == 1) {
                    millisecond = Integer.parseInt(mil.substring(0, 1)) * 100;
                } else if (length == 2) {
                    millisecond = Integer.parseInt(mil.substring(0, 2)) * 10;
                } else if (length == 3) {
                    millisecond = Integer.parseInt(mil.substring(0, 3));
                }
                second = Integer.parseInt(time.substring(index1 + 1, index2));
            } else {
                millisecond = 0;
                second = Integer.parseInt(time.substring(index1 + 1));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return minute * 60 * 1000 + second * 1000 + millisecond;
    }

    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    /**
     * Matches one ASCII letter or a hyphen, so accented or non-Latin characters never join a word
     * in insertWordLyric.
     */
    public static boolean isLetter(char c) {
        return Pattern.matches("[a-zA-Z\\-]", c + "");
    }

    public String getEigenFile() {

        return mEigenFile;
    }

    /**
     * Must be called before parsing to take effect, since parseLyrics reads the path only at its
     * start.
     */
    public void setEigenFile(String mEigenFile) {
        this.mEigenFile = mEigenFile;
    }


}
