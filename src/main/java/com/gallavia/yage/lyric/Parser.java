/*
 * Turns LRC-style lyric text, from a string or a UTF-8 file, into a Lyric of time-sorted
 * Sentences, each split into timed Words for highlighting. The entry points gather raw lines and
 * pass them to parseLyrics. parseLyrics drops metadata tags, reads a key tag, and sends each timed
 * line through processLyrics and insertLyrics, where parseTime reads the time and, in word mode,
 * insertWord reads per-word <a,b> tags. It then sorts the sentences and derives end times and
 * spans; in plain mode insertWordLyric splits each sentence's span evenly over its characters. The
 * mode flag and the two keys are fields of one shared instance, set during a parse and read by the
 * helpers it calls.
 */
package com.gallavia.yage.lyric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser {
    /**
     * Eagerly created single instance returned by getInstance; the constructor is private, so
     * every caller shares the mode flag and keys below between parses.
     */
    private static Parser sInstance = new Parser();
    // 定义正则表达式，匹配数字、冒号、点、划线
    public static final Pattern pattern = Pattern.compile("([0-9|\\:|\\.|\\-])*");
    private static final String TAG = "LyricParser";
    /**
     * Span in ms given to the last sentence in plain mode, where no following sentence exists to
     * measure its span against.
     */
    private static final int LAST_SENTENCE_TIMESPAN = 4000;
    /**
     * Chooses between word-tagged lines, read by insertWord from <a,b> tags, and plain lines,
     * split evenly by insertWordLyric. readLyricsFile sets it from the file suffix, while
     * parseLyric uses whatever value is left, which is true after construction.
     */
    private boolean mIsLycx; // 是否为逐字歌词，就是一个字一个字闪的歌词
    private boolean isRealLrcx = false;// 是否为真的逐字歌词

    /**
     * Divisors for the word tag numbers in insertWord, taken from a key tag in parseLyrics; they
     * stay 0 until such a tag is read and keep their value across later parses.
     */
    private int mKey1; // 渐显解密key1
    private int mKey2; // 渐显解密key2

    // 构造方法
    private Parser() {
        mIsLycx = true;
    }

    public static Parser getInstance() {
        return sInstance;
    }

    /**
     * @param lyric 歌词的文本
     */
    public Lyric parseLyric(String lyric) {
        String lyrics = "";
        if (lyric != null) {
            lyrics = lyric;
        }
        List<String> listLyrics = new ArrayList<>();
        // Only a ']' directly before LF or CRLF splits, and that ']' is removed; other line breaks
        // stay inside a piece for parseLyrics to handle. Null or empty input gives one empty
        // piece, which parseLyrics skips, so the result is null.
        String[] ss = lyrics.split("]\n|]\r\n");
        for (int i = 0; i < ss.length; i++) {
            listLyrics.add(ss[i]);
        }

        Lyric parsedLyric = parseLyrics(listLyrics);

        System.out.println(mKey1 + "  -  " + mKey2);

        return parsedLyric;
    }


    /**
     * @param lrcFile 歌词文件
     */
    public Lyric paraLyricFile(File lrcFile) {
        // Stays null when reading or parsing throws, for example on a missing file, because the
        // exception is only printed.
        Lyric lyrics = null;
        try {
            String lrcPath = lrcFile.getAbsolutePath();
            lyrics = readLyricsFile(lrcPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lyrics;
    }

    /**
     * @param lrcPath 歌词文件的地址
     */
    public Lyric readLyricsFile(String lrcPath) throws Exception {
        // Mode is chosen per file by suffix: "song.lrcx" selects word mode and "song.lrc" plain
        // mode, and the flag then steers every helper of this parse.
        mIsLycx = lrcPath.endsWith("lrcx");
        List<String> listLyrics = new ArrayList<>();
        FileInputStream fis = new FileInputStream(lrcPath);    // 获取FileInputStream对象
        Lyric lyrics = null;
        InputStreamReader sReader = new InputStreamReader(fis, "utf-8");
        BufferedReader br = new BufferedReader(sReader, 1024);
        try {
            String s;
            while ((s = br.readLine()) != null) {

                // 逐字歌词
                if (mIsLycx) {
                    // readLine strips line breaks, so s holds no '\n' and the split yields s
                    // itself as its only element.
                    String[] ss = s.split("]\n");
                    for (int i = 0; i < ss.length; i++) {
                        listLyrics.add(ss[i]);
                    }
                    isRealLrcx = false;
                } else {
                    listLyrics.add(s);
                }
            }
            // Null when no timed sentence was found, in which case setIsLycx is skipped.
            lyrics = parseLyrics(listLyrics);
            if (lyrics != null) {
                lyrics.setIsLycx(mIsLycx);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the file is released both after a parse and after an
            // IOException.
            br.close();
            sReader.close();
            fis.close();
        }

        return lyrics;
    }

    /**
     * @param listLyrics 传来的歌词字符串
     * @return 解析后的歌词
     */
    private Lyric parseLyrics(List<String> listLyrics) {
        // No lines means no Lyric: callers get null, just as for input that holds no timed
        // sentence.
        if (listLyrics == null || listLyrics.size() <= 0) {
            return null;
        }

        Lyric lyrics = new Lyric();
        Collection<Sentence> sentences = new ArrayList<Sentence>();

        try {
            int length = listLyrics.size();
            for (int i = 0; i < length; i++) {
                String strLine = listLyrics.get(i);

                if (strLine == null || strLine.length() == 0) {
                    continue;
                }

                // Lines that do not open with a tag, such as stray text, carry no time and are
                // dropped.
                if (!strLine.startsWith("[")) {
                    continue;
                }

                boolean valid = true;
                // Strips leading metadata tags one at a time, so "[ti:Song][00:01.00]abc" becomes
                // "[00:01.00]abc". A metadata tag with nothing after it, or with no ']', marks the
                // whole line invalid and it is skipped.
                do {
                    if (strLine.startsWith("[ver") || strLine.startsWith("[ti") || strLine.startsWith("[ar") ||
                            strLine.startsWith("[al") || strLine.startsWith("[by")
                            || strLine.startsWith("[t_time") || strLine.startsWith("[offset")) {
                        final int firstClosingBracket = strLine.indexOf("]");
                        if (firstClosingBracket != -1 && firstClosingBracket != strLine.length() - 1) {
                            strLine = strLine.substring(firstClosingBracket + 1);
                        } else {
                            // invalid line, skip
                            valid = false;
                            break;
                        }
                    } else {
                        break;
                    }
                } while (true);
                if (!valid) {
                    continue;
                }

                // A key tag sets the word-time divisors that insertWord uses for the lines after
                // it; the key line itself adds no sentence.
                if (strLine.startsWith("[kuwo")) {
                    // The value runs from the colon up to a closing bracket, if one is present.
                    String str = strLine.substring(strLine.indexOf(":") + 1);
                    int closingBracket = str.indexOf("]");
                    if (closingBracket != -1) {
                        str = str.substring(0, closingBracket);
                    }
                    // The value after the colon is read as octal; the tens part becomes key1 and
                    // the units part key2, for example octal 25 is 21, giving 2 and 1. A key that
                    // is no octal number skips only this line.
                    int key;
                    try {
                        key = Integer.valueOf(str, 8);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        continue;
                    }
                    mKey1 = key / 10;
                    mKey2 = key % 10;
                    isRealLrcx = true;
                    continue;
                }

                // In word mode a piece may still hold several file lines joined by '\n'; each is
                // parsed alone so one line's word tags do not run into the next.
                if (mIsLycx) {
                    String[] ss = strLine.split("\n");
                    for (int j = 0; j < ss.length; j++) {
                        Collection<Sentence> sent = processLyrics(ss[j]);
                        if (sent != null) {
                            sentences.addAll((sent));
                        }
                    }
                } else {
                    // processLyrics can return null for a line without "[", which is skipped.
                    Collection<Sentence> sent = processLyrics(strLine);
                    if (sent != null) {
                        sentences.addAll(sent);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null rather than an empty Lyric, which also keeps the sort and span steps below
        // from ever seeing an empty list.
        if (sentences.size() == 0) {
            return null;
        }

        // sorting
        final ArrayList<Sentence> sortedSentences = new ArrayList<Sentence>();

        // Insertion sort by start time: each sentence goes before the first placed one whose start
        // is equal or later, or at the end if there is none. With starts [1000, 3000], 2000 lands
        // at index 1 and 5000 is appended; among equal starts, the one read later comes first.
        Iterator<Sentence> it = sentences.iterator();
        while (it.hasNext()) {
            Sentence sentence = it.next();

            if (sortedSentences.size() == 0) {
                sortedSentences.add(sentence);
            } else {
                int i = 0;
                int size = sortedSentences.size();
                do {
                    Sentence s = sortedSentences.get(i);
                    if (s.getTimeStart() >= sentence.getTimeStart()) {
                        break;
                    } else {
                        i++;
                        if (i == size) {
                            break;
                        }
                    }
                } while (true);

                sortedSentences.add(i, sentence);
            }
        }

        // calculate sentence end time
        int count = sortedSentences.size();
        // End time is the last word's absolute begin plus its span, e.g. 12000 + 400 = 12400.
        // Plain-mode words are only built after this loop, so at this point only word-mode
        // sentences have words to use.
        for (int i = 0; i < count; i++) {
            Sentence sentence = sortedSentences.get(i);

            // 计算每个句子的结束时间
            Word lastWord = sentence.getLastWord();
            if (lastWord != null) {
                sentence.setTimeEnd(lastWord.getTimeBegin() + lastWord.getTimespan());
            }
        }

        // Each sentence but the last spans until the next one starts: starts 1000 and 4500 give
        // 3500 ms. The span must be set before insertWordLyric, which divides it among the
        // characters.
        for (int i = 0; i < count - 1; i++) {
            Sentence sentence = sortedSentences.get(i);
            sentence.setTimespan((int) (sortedSentences.get(i + 1).getTimeStart() - sentence.getTimeStart()));
            sentence.setIndex(i);

            if (!mIsLycx) {
                insertWordLyric(sentence.getContent(), sentence);
            }

            //第一句开始的时候设置一个开始时间
            if (i == 0) {
                lyrics.setTimeStart(sentence.getTimeStart());
            }
        }

        // the last sentence,最后一个句子需要单独设置
        Sentence lastSentence = sortedSentences.get(count - 1);
        lastSentence.setIndex(count - 1);
        if (!mIsLycx) {
            // Plain mode uses the fixed span; word mode sums the word spans in
            // getLyrixSentenceTime.
            lastSentence.setTimespan(LAST_SENTENCE_TIMESPAN);
            insertWordLyric(lastSentence.getContent(), lastSentence);
        } else {
            lastSentence.setTimespan(getLyrixSentenceTime(lastSentence));
        }

        // The total length ends where the last sentence ends, e.g. start 60000 + span 4000 = 64000
        // ms.
        lyrics.setTotalTimespan((int) (lastSentence.getTimeStart() + lastSentence.getTimespan()));
        lyrics.setSentences(sortedSentences);

        // 保存逐字歌词 单词之间的停顿时间
        for (int i = 0; i < sortedSentences.size(); i++) {
            Sentence sentence = sortedSentences.get(i);
            List<Word> words = sentence.getWords();
            for (int j = 0; j < words.size(); j++) {
                if (j + 1 != words.size()) {
                    words.get(j).setTimespan((int) (words.get(j + 1).getTimestamp() - words.get(j).getTimestamp()));
                }
            }
        }
        return lyrics;
    }

    /**
     * @param sentence
     * @Description 获取逐字歌词句子的时间
     */
    private int getLyrixSentenceTime(Sentence sentence) {
        // Adds up the spans read from the word tags, e.g. 200 + 300 + 500 = 1000 ms; it runs
        // before parseLyrics rewrites spans as gaps.
        int sentenceTimeSpan = 0;
        List<Word> words = sentence.getWords();
        for (Word word : words) {
            sentenceTimeSpan += word.getTimespan();
        }
        return sentenceTimeSpan;
    }


    /**
     * 处理一行歌词，可能包含多个歌词
     *
     * @param inputLyrics
     */
    private Collection<Sentence> processLyrics(String inputLyrics) {
        // line invalid
        int indexOfFirstClosingBracket = inputLyrics.indexOf("[");
        // Despite the names, both indices locate '[' characters, the first and the last tag
        // opening in the line; a line with none yields null, which callers skip.
        int indexOfLastClosingBracket = inputLyrics.lastIndexOf("[");
        if (indexOfFirstClosingBracket == -1) {
            return null;
        }

        final Collection<Sentence> sentences = new ArrayList<Sentence>();
        try {
            // With one tag, the time text runs from just after '[' to the first ']'.
            if (indexOfFirstClosingBracket == indexOfLastClosingBracket) { // 如果整行中就一句歌词，没必要那么多数据转换
                Sentence sentence = insertLyrics(
                        inputLyrics,
                        indexOfFirstClosingBracket + 1,
                        inputLyrics.indexOf("]")
                );
                if (sentence != null && !isEmpty(sentence.getContent())) {
                    sentences.add(sentence);
                }
            } else {
                // Each pass takes the next '[' and the ']' after it as one time, so
                // "[00:01.00][00:05.00]la" gives two sentences with text "la" at 1000 and 5000 ms.
                // Sentences with empty content are dropped; in word mode this includes lines with
                // no '<' word tag.
                do {
                    int end = inputLyrics.indexOf("]", indexOfFirstClosingBracket);
                    Sentence sentence = insertLyrics(
                            inputLyrics,
                            indexOfFirstClosingBracket + 1,
                            end
                    );
                    if (sentence != null && !isEmpty(sentence.getContent())) {
                        sentences.add(sentence);
                    }
                    indexOfFirstClosingBracket = inputLyrics.indexOf("[", indexOfFirstClosingBracket + 1);
                } while (indexOfFirstClosingBracket != -1 && indexOfFirstClosingBracket <= indexOfLastClosingBracket);
            }
        } catch (Exception e) {
            // On a failure partway through the line, the sentences gathered so far are still
            // returned.
            System.out.println("lyrics invalid, parse failed");
            e.printStackTrace();
        }


        return sentences;
    }

    /**
     * 插入一句歌词
     *
     * @param inputLyrics
     * @param sMillis     歌词时间节点的开始
     * @param endMillis   歌词时间节点的结束
     */
    private Sentence insertLyrics(String inputLyrics, int sMillis, int endMillis) {
        String lyrics = null;
        int mLastPos = endMillis;
        // Despite their names, sMillis and endMillis are character indices bounding the time text
        // inside the brackets; a missing ']' (index -1) or a reversed range yields null.
        if (sMillis < 0 || endMillis < 0 || endMillis < sMillis || endMillis >= inputLyrics.length()) {
            return null;
        }
        String timeText = inputLyrics.substring(sMillis, endMillis);
        /*
         * this is a quick check to verify it a lyrics
         * 先将歌词中[]中的数字取出来，和正则表达式匹配是否为时间格式
         */
        Matcher m = pattern.matcher(timeText);
        boolean b = m.matches();
        if (!b) {
            return null;
        }
        Sentence sentence = new Sentence();
        // parseTime turns "00:12.50" into 12500 ms.
        sentence.setTimeStart(parseTime(timeText));
        // Starting at this tag's ']', finds the text that belongs to it: adjacent tags and blank
        // gaps are stepped over, and it takes the first non-blank text before another '[', or else
        // the rest of the line. For "[00:01][00:02]abc" both tags get "abc". If a skipped '[' has
        // no ']' after it, mLastPos becomes -1 and the loop ends with no text, so null is
        // returned.
        do {
            final int nextOpen = inputLyrics.indexOf("[", mLastPos); // 下一个时间标签的位置
            if (nextOpen == -1) { // 最后一句歌词
                lyrics = inputLyrics.substring(mLastPos + 1);
                break;
            } else if (nextOpen == mLastPos + 1) { // 避免连续的2个[]，比如[00:00.11][00:00.11]abc
                mLastPos = inputLyrics.indexOf("]", nextOpen);
            } else {
                String text = inputLyrics.substring(mLastPos + 1, nextOpen);
                if (text.trim().length() == 0) { // space or tab
                    mLastPos = inputLyrics.indexOf("]", nextOpen);
                    continue;
                }
                lyrics = text;
                break;
            }
        } while (mLastPos != -1);

        if (lyrics == null) {
            return null;
        }
        // Word mode parses the text's <a,b> tags into words and content; plain mode stores the
        // text as it is and builds its words later in parseLyrics.
        if (mIsLycx) {
            insertWord(lyrics, sentence); // 逐字歌词
        } else {
            sentence.setContent(lyrics);
        }
        return sentence;
    }

    /**
     * @param inputLyrics
     * @param sentence    设置逐字歌词，用于高亮显示
     */
    private void insertWord(String inputLyrics, Sentence sentence) {

        // resultString starts as the tagged text and loses each tag as it is read, ending as the
        // display text: "<600,200>Hel<900,100>lo" becomes "Hello".
        String resultString = inputLyrics;
        //得到 < 和最后一个 < 的位置
        int indexOfFirstClosingBracket = inputLyrics.indexOf("<");
        int indexOfLastClosingBracket = inputLyrics.lastIndexOf("<");
        if (indexOfFirstClosingBracket == -1) {
            return;
        }
        ArrayList<Word> words = new ArrayList<Word>();
        // The list is attached first, so words read before a failure stay on the sentence.
        sentence.setWords(words);
        String strTemp;
        try {
            while (indexOfFirstClosingBracket != -1 && indexOfFirstClosingBracket <= indexOfLastClosingBracket) { // 实际情况，歌词可能是错的
                int end = inputLyrics.indexOf(">", indexOfFirstClosingBracket);//找到>可以
                int endComma = inputLyrics.indexOf(",", indexOfFirstClosingBracket); //找到 , 的位置
                String replaceStr = inputLyrics.substring(indexOfFirstClosingBracket, end + 1);
                strTemp = replaceStr;
                // Removes every occurrence of this exact tag text from the display text, not only
                // the current one.
                resultString = resultString.replace(strTemp, "");

                int firstNumber;
                int secondNumber;
                try {
                    firstNumber = Integer.valueOf(inputLyrics.substring(indexOfFirstClosingBracket + 1, endComma)); // 第一个数字
                    secondNumber = Integer.valueOf(inputLyrics.substring(endComma + 1, end));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A tag whose numbers do not parse stops the reading of further tags; the
                    // content set below then still holds the tags not yet removed.
                    break;
                }

                // 用kuwo标签中的key还原时间
                // A key digit of 0, or no kuwo tag, counts as 1, so the sentence keeps its text.
                int wordTime = (firstNumber + secondNumber) / (Math.max(mKey1, 1) * 2);
                int wordSpan = (firstNumber - secondNumber) / (Math.max(mKey2, 1) * 2);

                Word word = new Word();
                word.setTimestamp((long) wordTime);// 相对句子开始时间，单次累计时间
                word.setTimespan(wordSpan);// 单次消耗时间
                word.setTimeBegin(sentence.getTimeStart() + wordTime);
                // The next '<' is searched from this '>'; the word text is what lies between them,
                // or everything after the last tag.
                indexOfFirstClosingBracket = inputLyrics.indexOf("<", end);

                StringBuffer sBuffer = new StringBuffer();
                if (indexOfFirstClosingBracket != -1) {
                    sBuffer.append(inputLyrics.substring(end + 1, indexOfFirstClosingBracket));
                } else {
                    sBuffer.append(inputLyrics.substring(end + 1));
                }

                word.setContent(sBuffer.toString());
                word.setIndex(words.size());
                words.add(word);
            }
            // Reached when the loop ends normally or by the break above; an exception from a
            // malformed tag skips this, so the content stays empty and processLyrics drops the
            // sentence.
            sentence.setContent(resultString);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 逐字歌词，计算一个字多少毫秒
     *
     * @param lyrics   句子文本
     * @param sentence 句子
     */
    private void insertWordLyric(String lyrics, Sentence sentence) {
        if (isEmpty(lyrics)) {
            return;
        }

        ArrayList<Word> words = new ArrayList<Word>();
        sentence.setWords(words);
        // Per-character share of the sentence span in integer ms: 3000 ms over 6 characters gives
        // 500, and a span shorter than the text gives 0.
        int wordSpan = (int) (sentence.getTimespan() / lyrics.length()); // 句子总时间去除以句子的长度，就是计算一个字多少时间

        /**
         * 英文单词整体作为一个字（连同其后的一个空白），其它字符每个作为一个字，然后添加到 sentence中
         */
        try {
            // Runs of ASCII letters or '-' form one word together with one following whitespace
            // character, and every other character is a word alone. For "Hi you" at 500 ms per
            // character, "Hi " starts at offset 0 and lasts 1500, then "you" starts at 1500 and
            // lasts 1500.
            char[] chs = lyrics.toCharArray();
            for (int i = 0; i < chs.length; ) {
                int wordLen = 1;
                if (isLetter(chs[i])) {
                    for (int j = i + 1; j < chs.length; j++) {
                        if (isLetter(chs[j])) {
                            wordLen++;
                        } else {
                            if (Character.isSpace(chs[j])) {
                                wordLen++;
                            }
                            break;
                        }
                    }
                }
                if (i + wordLen > lyrics.length()) {
                    wordLen = 1;
                }

                Word word = new Word();
                word.setTimestamp((long) (wordSpan * i));
                word.setTimespan(wordSpan * wordLen);

                word.setContent(lyrics.substring(i, wordLen + i));
                word.setIndex(words.size());
                words.add(word);
                i = i + wordLen;
            }

            if (words.size() > 0) {
                Word last = words.get(words.size() - 1);
            }

            sentence.setContent(lyrics);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析时间
     *
     * @param time
     */
    private long parseTime(String time) {
        int min = 0;
        int sec = 0;
        int ms = 0;
        try {
            // Reads "m:s" or "m:s.f" into ms. The fraction is scaled by its digit count: one digit
            // counts as tenths, two as hundredths and three as ms, while longer fractions add
            // nothing. "01:02.5" gives (60 + 2) * 1000 + 500 = 62500, and text without ':' gives
            // 0.
            int pos1 = time.indexOf(":");
            int pos2 = time.indexOf(".");
            if (pos1 == -1) {
                return 0;
            }
            min = Integer.parseInt(time.substring(0, pos1));
            if (pos2 != -1) {
                String tmpMs = time.substring(pos2 + 1);
                int length = tmpMs.length();
                if (length != 0) {
                    if (length == 1) {
                        ms = Integer.parseInt(tmpMs.substring(0, 1)) * 100;
                    } else if (length == 2) {
                        ms = Integer.parseInt(tmpMs.substring(0, 2)) * 10;
                    } else if (length == 3) {
                        ms = Integer.parseInt(tmpMs.substring(0, 3));
                    }
                }
                sec = Integer.parseInt(time.substring(pos1 + 1, pos2));
            } else {
                sec = Integer.parseInt(time.substring(pos1 + 1));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // After a NumberFormatException the parts parsed so far are still used; the fraction is
        // parsed before the seconds.
        int nTime = (min * 60 + sec) * 1000 + ms;
        return nTime;
    }

    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    public static boolean isLetter(char c) {
        // Only ASCII letters and '-' match, so accented or CJK characters each become a single
        // word in insertWordLyric.
        String regex = "[a-zA-Z\\-]";
        boolean b = Pattern.matches(regex, c + "");

        return b;
    }
}
