/*
 * Splits parsed lyric sentences into display lines that fit a given pixel width, then answers
 * which line is currently showing. getRealSentence drives the work. For each sentence,
 * installRealSentences repeatedly cuts off the words that fit, using getNextSentenceWordIndex and
 * getLineBreakWordIndex, which measure with the caller's Paint and avoid breaking inside runs of
 * ASCII letters. Each line keeps its sentence index, so getShowLyricSentenceIndex,
 * getCurrentShowSentenceList and getSentennceLineNum can match lines back to LyricData's current
 * sentence and word.
 */
package com.gallavia.yage.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class LyricHelper {
    private static String TAG = "LyricHelper";

    /**
     * Returns every line of every sentence in input order, with realIndex numbered 0..n-1 across
     * the whole list and each line's in-sentence line count set.
     */
    public List<LyricSentence> getRealSentence(Collection<Sentence> sentences, int screenWidth, Paint paint) {
        List<LyricSentence> allRealSentence = new ArrayList<>();
        for (Sentence sentence : sentences) {
            List<LyricSentence> realSentence = new ArrayList<>();
            installRealSentences(sentence, realSentence, screenWidth, paint, 0);

            //分割为多行时,将最后两行的字重新平均分配
            if (realSentence.size() > 1) {
                // Rebalances the last two lines so the final one is not a short leftover: their
                // words are pooled and split at size/2, e.g. 7 and 2 words become 3 and 6, or 4
                // and 5 when 9 words are pooled, the second half taking the odd word. Both halves
                // keep the indices of the lines they replace.
                LyricSentence secondLast = realSentence.remove(realSentence.size() - 2);
                LyricSentence last = realSentence.remove(realSentence.size() - 1);
                List<Word> mergedWords = new ArrayList<>();
                mergedWords.addAll(secondLast.getWords());
                mergedWords.addAll(last.getWords());
                LyricSentence firstHalf = getLyricSentence(mergedWords, 0, mergedWords.size() / 2);
                firstHalf.setIndex(secondLast.getIndex());
                firstHalf.setInOriginLineIndex(secondLast.getInOriginLineIndex());

                LyricSentence secondHalf = getLyricSentence(mergedWords, mergedWords.size() / 2, mergedWords.size());
                secondHalf.setIndex(last.getIndex());
                secondHalf.setInOriginLineIndex(last.getInOriginLineIndex());
                firstHalf.setPosition(sentence.getPosition());
                secondHalf.setPosition(sentence.getPosition());
                realSentence.add(firstHalf);
                realSentence.add(secondHalf);
            }
            try {
                //设置起始时间
                for (int i = 0; i < realSentence.size(); i++) {
                    LyricSentence sentence1 = realSentence.get(i);
                    sentence1.setInOriginLineCount(realSentence.size());
                    Word firstWord = sentence1.getFirstWord();
                    if (firstWord != null && firstWord.getTimeBegin() > 0) {
                        sentence1.setTimeStart(firstWord.getTimeBegin());
                    } else {
                        if (i == 0) {
                            sentence1.setTimeStart(sentence.getTimeStart());
                        } else if (realSentence.get(i - 1) != null
                                && realSentence.get(i - 1).getLastWord() != null) {
                            sentence1.setTimeStart(realSentence.get(i - 1).getTimeStart()
                                    + realSentence.get(i - 1).getLastWord().getTimestamp()
                                    + realSentence.get(i - 1).getLastWord().getTimespan());
                        }
                    }

                }
            } catch (Exception e) {

            }

            allRealSentence.addAll(realSentence);

        }
        for (int i = 0; i < allRealSentence.size(); i++) {
            allRealSentence.get(i).setRealindex(i);
        }
        return allRealSentence;
    }

    /**
     * index is the 0-based line number inside the original sentence and grows by one on each
     * recursion. Words up to the break become a new line, and the rest become a new Sentence that
     * is split again, until no break is found and the remainder becomes the final line.
     */
    private void installRealSentences(Sentence fromSentence, List<LyricSentence> listSentences, int screenWidth, Paint paint, int index) {
        int nextSentenceWordIndex = getNextSentenceWordIndex(fromSentence, screenWidth, paint);
        if (nextSentenceWordIndex >= 0) {
            List<Word> words = fromSentence.getWords();
            LyricSentence sentence1 = getLyricSentence(words, 0, nextSentenceWordIndex + 1);
            sentence1.setIndex(fromSentence.getIndex());
            sentence1.setInOriginLineIndex(index);
            // Empty lines are skipped, but the line number still advances for the remainder.
            if (null != sentence1 && !TextUtils.isEmpty(sentence1.getContent())
                    && sentence1.getWords().size() > 0) {
                sentence1.setPosition(fromSentence.getPosition());
                listSentences.add(sentence1);
            }


            Sentence sentence2 = getLyricSentence(words, nextSentenceWordIndex + 1, words.size());
            if (null != sentence2 && !TextUtils.isEmpty(sentence2.getContent())
                    && sentence2.getWords().size() > 0) {
                sentence2.setIndex(fromSentence.getIndex());
                sentence2.setPosition(fromSentence.getPosition());
                installRealSentences(sentence2, listSentences, screenWidth, paint, index + 1);
            }
        } else {//最后一句
            // Reached when the remainder fits on one line or cannot be split (see
            // getNextSentenceWordIndex), so it is added whole.
            LyricSentence lyricSentence = new LyricSentence(fromSentence);
            lyricSentence.setInOriginLineIndex(index);
            listSentences.add(lyricSentence);
        }
    }

    public LyricSentence getShowLyricSentence(LyricData lyricData, List<LyricSentence> realSentences) {
        return realSentences.get(getShowLyricSentenceIndex(lyricData, realSentences));
    }

    /**
     * Walks the current sentence's lines in order, adding up their word counts until it reaches
     * the line that holds the current word. For lines of 4 and 3 words with word index 5, 0+4-1=3
     * is below 5, then 4+3-1=6 covers it, so the second line is returned. Returns -1 if no line
     * matches.
     */
    public int getShowLyricSentenceIndex(LyricData lyricData, List<LyricSentence> realSentences) {
        int currentSentenceIndex = lyricData.getCurrentSentenceIndex();
        int currentWordIndex = lyricData.getCurrentWordIndex();
        int lastSettledWordIndex = 0;
        for (int i = 0; i < realSentences.size(); i++) {
            LyricSentence sentence1 = realSentences.get(i);
            if (sentence1.getIndex() == currentSentenceIndex) {
                if ((lastSettledWordIndex + sentence1.getWords().size() - 1) >= currentWordIndex) {
                    return i;
                } else {
                    lastSettledWordIndex += sentence1.getWords().size();
                    continue;
                }
            }
        }
        return -1;
    }

    public List<LyricSentence> getCurrentShowSentenceList(LyricData lyricData, List<LyricSentence> realSentences) {
        List<LyricSentence> currentSettledSentences = new ArrayList<>();
        for (int i = 0; i < realSentences.size(); i++) {
            LyricSentence sentence1 = realSentences.get(i);
            if (sentence1.getIndex() == lyricData.getCurrentSentenceIndex()) {
                currentSettledSentences.add(sentence1);
            }
        }
        return currentSettledSentences;
    }

    /**
     * Returns null for an empty range. Otherwise it returns a line whose words are the sub-list
     * view [from, to) and whose content is the word texts joined with no separator.
     */
    private LyricSentence getLyricSentence(List<Word> mWords, int from, int to) {
        if (from == to)
            return null;
        List realWords = mWords.subList(from, to);
        LyricSentence sentence = new LyricSentence();
        sentence.setWords(realWords);
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < realWords.size(); j++) {
            sb.append(((Word) realWords.get(j)).getContent());
        }
        sentence.setContent(sb.toString());
        return sentence;
    }

    /**
     * Converts the character break position into the index of the last whole word that fits. With
     * words "ab","cd","ef" and the break at char 3, 4 chars are allowed; running lengths 2, 4, 6
     * first exceed 4 at word 2, so word 1 is returned. Gives -1 when everything fits, when the
     * break is at char 0, or when the first word alone overflows, which leaves the sentence
     * unsplit.
     */
    private int getNextSentenceWordIndex(Sentence sentence, int screenWidth, Paint paint) {
        int lineBreakWordIndex = getLineBreakWordIndex(sentence.getContent(), screenWidth, paint);
        if (lineBreakWordIndex > 0) {
            int lineWordCount = 0;
            for (int i = 0; i < sentence.getWords().size(); i++) {
                lineWordCount += sentence.getWords().get(i).getContent().length();
                if (lineWordCount > lineBreakWordIndex + 1) {
                    return i - 1;
                }
            }
        }
        return -1;
    }


    /**
     * Returns the index of the last character to keep on the first line: length-1 if the whole
     * text is narrower than screenWidth, or -1 if breakText fits nothing.
     */
    private int getLineBreakWordIndex(String content, int screenWidth, Paint paint) {
        int screenWordSize = paint.breakText(content, true, screenWidth, null);
        if (paint.measureText(content) < screenWidth) {
            return (content.length() - 1);
        } else {
            if (screenWordSize > 0 && screenWordSize <= content.length()) {
                int resultIndex = screenWordSize - 1;
                char c = content.charAt(resultIndex);
                // Backs up over ASCII letters and hyphens so an English word is not cut. With
                // "hello world" and 9 chars fitting, index 8 ('r') moves back to the space at 5. A
                // run of letters that reaches index 0 returns 0, which callers treat as no break.
                while (isLetter(c) && resultIndex > 0) {
                    c = content.charAt(--resultIndex);
                }
                return resultIndex;
            }
        }
        return -1;
    }

    /**
     * Counts the display lines produced from the original sentence with this index.
     */
    public int getSentennceLineNum(List<LyricSentence> realsentence, int index) {
        int line = 0;
        for (int i = 0; i < realsentence.size(); i++) {
            if (realsentence.get(i).getIndex() == index) {
                line++;
            }
        }
        return line;
    }


    /**
     * Only ASCII letters and '-' count, so characters such as CJK ideographs are break points
     * anywhere.
     */
    public static boolean isLetter(char c) {
        return Pattern.matches("[a-zA-Z\\-]", "" + c);
    }

    /**
     * A display line: realIndex is its position in the flattened list, mInOriginLineIndex its
     * 0-based line within the original sentence, and mInOriginLineCount the number of lines that
     * sentence produced (1 until set).
     */
    public static class LyricSentence extends Sentence {
        private int realIndex = 0;
        private int mInOriginLineIndex;

        private int mInOriginLineCount = 1;

        public LyricSentence() {
        }

        /**
         * Wraps a sentence that fits on one line, copying its index, words, content, position and
         * start time.
         */
        public LyricSentence(Sentence sentence) {
            setIndex(sentence.getIndex());
            setWords(sentence.getWords());
            setContent(sentence.getContent());
            setPosition(sentence.getPosition());
            setTimeStart(sentence.getTimeStart());
        }

        public int getRealIndex() {
            return realIndex;
        }

        public void setRealindex(int realIndex) {
            this.realIndex = realIndex;
        }

        public int getInOriginLineIndex() {
            return mInOriginLineIndex;
        }

        public void setInOriginLineIndex(int inOriginLineIndex) {
            this.mInOriginLineIndex = inOriginLineIndex;
        }

        public int getInOriginLineCount() {
            return mInOriginLineCount;
        }

        public void setInOriginLineCount(int inOriginLineCount) {
            this.mInOriginLineCount = inOriginLineCount;
        }
    }

}
