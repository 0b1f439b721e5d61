/*
 * Breaks lyric sentences into display lines that fit a pixel width and maps playback indexes back
 * onto those lines. getRealSentence passes each sentence to installRealSentences, which measures
 * the text with Paint, cuts off the longest run of whole words that fits, and recurses on the
 * rest. The last two lines of a split sentence are then rebalanced and given start times, and can
 * be joined back into one multi-line sentence. Every line keeps its source sentence's index, which
 * lets the lookup methods find the lines and the highlighted line for a LyricData's current
 * sentence and word.
 */
package com.gallavia.ksing.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class LyricHelper {

    private static String TAG = LyricHelper.class.getSimpleName();

    /**
     * Display line derived from a Sentence. It records its position in the whole line list, its
     * line number within the source sentence, and how many lines that sentence produced.
     */
    public static class LyricSentence extends Sentence {
        private int realIndex = 0;
        private int mInOriginLineIndex;
        private int mInOriginLineCount = 1;//当前的一句歌词，所在的原始一句歌词里面有几行

        public LyricSentence() {

        }

        /**
         * Copies the index, words, content, position and start time of the source sentence.
         */
        public LyricSentence(Sentence s) {
            this.setIndex(s.getIndex());
            this.setWords(s.getWords());
            this.setContent(s.getContent());
            this.setPosition(s.getPosition());
            this.setTimeStart(s.getTimeStart());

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
            mInOriginLineIndex = inOriginLineIndex;
        }

        public int getInOriginLineCount() {
            return mInOriginLineCount;
        }

        public void setInOriginLineCount(int inOriginLineCount) {
            mInOriginLineCount = inOriginLineCount;
        }

    }

    public List<LyricSentence> getRealSentence(Collection<Sentence> sentences,
                                               int width, Paint paint) {
        return getRealSentence(sentences, width, paint, false);
    }

    /**
     * Returns all lines of all sentences in input order, with realIndex renumbered 0, 1, 2 and so
     * on across the whole result.
     */
    public List<LyricSentence> getRealSentence(Collection<Sentence> sentences,
                                               int width, Paint paint, boolean mergeSentenceIfPossible) {
        List<LyricSentence> result = new ArrayList<LyricSentence>();
        Iterator<Sentence> sentencesIterator = sentences.iterator();
        while (sentencesIterator.hasNext()) {
            Sentence sentence = sentencesIterator.next();
            List<LyricSentence> sentenceList = new ArrayList<LyricSentence>();
            installRealSentences(sentence, sentenceList, width, paint, 0);
            // When a sentence was split, its last two lines are recut into halves by word count,
            // which evens out a short trailing line; for example, 5 and 2 words become 3 and 4.
            if (sentenceList.size() > 1) {
                LyricSentence lastLineSentence = sentenceList.remove(sentenceList.size() - 2);
                LyricSentence lastLineNextSentence = sentenceList.remove(sentenceList.size() - 1);
                List<Word> words = new ArrayList<Word>();
                words.addAll(lastLineSentence.getWords());
                words.addAll(lastLineNextSentence.getWords());

                //最后两行的字平均分配
                LyricSentence balancedLineSentence = getLyricSentence(words, 0, words.size() / 2);
                balancedLineSentence.setIndex(lastLineSentence.getIndex());
                balancedLineSentence.setInOriginLineIndex(lastLineSentence.getInOriginLineIndex());

                LyricSentence balancedNextSentence = getLyricSentence(words, words.size() / 2, words.size());
                balancedNextSentence.setIndex(lastLineNextSentence.getIndex());
                balancedNextSentence.setInOriginLineIndex(lastLineNextSentence.getInOriginLineIndex());

                // Both halves take the source sentence's position; their index and line number
                // come from the lines they replace.
                balancedLineSentence.setPosition(sentence.getPosition());
                balancedNextSentence.setPosition(sentence.getPosition());
                sentenceList.add(balancedLineSentence);
                sentenceList.add(balancedNextSentence);
            }

            // Start time of each line: its first word's getTimeBegin when that is above 0.
            // Otherwise the first line takes the sentence start, and any later line takes the
            // previous line's start plus its last word's timestamp and timespan (10000 + 1200 +
            // 300 = 11500). An exception here is swallowed, and the lines not yet reached keep the
            // start time they already had.
            try {
                for (int i = 0; i < sentenceList.size(); i++) {
                    LyricSentence item = sentenceList.get(i);
                    item.setInOriginLineCount(sentenceList.size());
                    Word firstWord = item.getFirstWord();

                    if (null != firstWord && firstWord.getTimeBegin() > 0) {
                        item.setTimeStart(firstWord.getTimeBegin());
                    } else if (i == 0) {
                        item.setTimeStart(sentence.getTimeStart());
                    } else {
                        // 调整没有时间的问题
                        if (sentenceList.get(i - 1) != null && sentenceList.get(i - 1).getLastWord() != null) {
                            long time = sentenceList.get(i - 1).getTimeStart() + sentenceList.get(i - 1).getLastWord().getTimestamp() + sentenceList.get(i - 1).getLastWord().getTimespan();
                            item.setTimeStart(time);
                        }
                    }
                }
            } catch (Exception e) {
            }


            // Merging joins the line contents with newline characters and writes the text back
            // into the caller's Sentence. It then adds a single copy with line index 0, which
            // takes the sentence's own start time, not the per-line times set above.
            if (mergeSentenceIfPossible) {
                //这段逻辑用来将一句歌词里面可能有多行的内容合并成一句歌词
                String contentString = "";
                for (int i = 0; i < sentenceList.size(); i++) {
                    LyricSentence item = sentenceList.get(i);

                    if (i == (sentenceList.size() - 1)) {
                        contentString += item.getContent();
                    } else {
                        contentString += item.getContent() + "\n";
                    }
                }
                sentence.setContent(contentString);
                LyricSentence sentence2 = new LyricSentence(sentence);
                sentence2.setInOriginLineIndex(0);
                result.add(sentence2);
            } else {
                result.addAll(sentenceList);
            }

        }
        for (int i = 0; i < result.size(); i++) {
            LyricSentence item = result.get(i);
            // 重新定义实际的index
            item.setRealindex(i);
        }
        return result;
    }


    /**
     * 辅助函数，将当前行拆分出来
     */
    private void installRealSentences(Sentence sentence,
                                      List<LyricSentence> list, int width, Paint paint, int lineIndex) {
        //首先找到当前一行歌词占宽的话，应该取第几个字
        int currentWordIndex = getNextSentenceWordIndex(sentence, width, paint);

        //如果占不满一行，没有字个数可以取的时候，直接返回即可。
        if (currentWordIndex < 0) {
            // -1 means either the rest of the sentence fits or not even its first word does; in
            // both cases the whole remainder becomes one line.
            LyricSentence newLyricItem = new LyricSentence(sentence);
            newLyricItem.setInOriginLineIndex(lineIndex);
            list.add(newLyricItem);
            return;
        }

        // Words 0 to currentWordIndex inclusive form this line. The remaining words are measured
        // again in a recursive call with the next line number, and each call removes at least one
        // word.
        List<Word> words = sentence.getWords();

        //取出在当前宽度以内能够放下的字
        LyricSentence mSentence = getLyricSentence(words, 0, currentWordIndex + 1);
        //只取满一行的部分，创建新的sentence对象
        mSentence.setIndex(sentence.getIndex());
        mSentence.setInOriginLineIndex(lineIndex);
        if (mSentence != null && !TextUtils.isEmpty(mSentence.getContent())
                && mSentence.getWords().size() > 0) {
            mSentence.setPosition(sentence.getPosition());
            list.add(mSentence);
        }
        Sentence nSentence = getLyricSentence(words, currentWordIndex + 1, words.size());

        //将取完之后重新创建的数据，进行二次解析
        if (nSentence != null && !TextUtils.isEmpty(nSentence.getContent())
                && nSentence.getWords().size() > 0) {
            nSentence.setIndex(sentence.getIndex());
            nSentence.setPosition(sentence.getPosition());
            installRealSentences(nSentence, list, width, paint, lineIndex + 1);
        }
    }

    /**
     * [描述]：得到当前显示的歌词
     * @return
     */
    public LyricSentence getShowLyricSentence(LyricData data, List<LyricSentence> realSentences){
        int index=getShowLyricSentenceIndex(data, realSentences);
        return realSentences.get(index);
    }
    /**
     * Walks the lines of the current sentence in order, adding up their word counts until the
     * current word index falls inside one. For example, lines of 3 and 4 words with word index 4
     * select the second line. Returns -1 when no line of that sentence covers the index.
     */
    public int getShowLyricSentenceIndex(LyricData data, List<LyricSentence> realSentences){
        int sId = data.getCurrentSentenceIndex();//取得当前演唱的歌词
        int wId = data.getCurrentWordIndex();
        //对比歌词id和文字id来找到当前需要高亮的部分

        int wordSum = 0;
        for (int i=0; i<realSentences.size(); i++) {
            LyricSentence sentenceItem = realSentences.get(i);
            if (sentenceItem.getIndex() == sId) {//先找到对应的句，id相等，在找到对应的文字id,也就是line
                if (wordSum+sentenceItem.getWords().size()-1>=wId)//文字id落在当前这行
                {
                    return i;
                }
                else
                {
                    wordSum+=sentenceItem.getWords().size();
                }
            }
        }
        return -1;
    }

    /**
     * [描述]：得到当前需要显示的歌词(折行已经完成的,所以原来的第几个字可能现在是第几行了)
     * @return
     */
    public List<LyricSentence> getCurrentShowSentenceList(LyricData data, List<LyricSentence> realSentences){
        // Keeps, in list order, every line whose index matches the current sentence index.
        List<LyricSentence> sentenceList = new ArrayList<LyricSentence>();
        for (int i=0; i<realSentences.size(); i++) {
            LyricSentence sentenceItem = realSentences.get(i);
            if (sentenceItem.getIndex() == data.getCurrentSentenceIndex()) {
                sentenceList.add(sentenceItem);
            }
        }
        return sentenceList;
    }

    /**
     * Builds a line from the words in the range begin to end, excluding end. Its words are a
     * subList view backed by the given list, and its content is their joined text; an empty range
     * gives null.
     */
    private LyricSentence getLyricSentence(List<Word> words, int begin, int end) {
        if (begin == end) {
            return null;
        }

        //取出当前时间片段信息
        List<Word> subWords = words.subList(begin, end);
        //注册新的对象
        LyricHelper.LyricSentence result = new LyricHelper.LyricSentence();
        result.setWords(subWords);
        //给视图内容赋值
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < subWords.size(); i++) {
            buffer.append(subWords.get(i).getContent());

        }
        result.setContent(buffer.toString());
        return result;
    }

    /**
     * Returns the index of the last whole word whose characters fit within the break position, or
     * -1. With maxIndex 5 (six characters) and words "ab", "cd", "ef", "g", the running totals 2,
     * 4, 6, 7 pass 6 at the fourth word, giving 2. The result is -1 when the totals never pass,
     * when the first word alone passes, or when maxIndex is 0 or -1.
     */
    private int getNextSentenceWordIndex(Sentence sentence, int width, final Paint paint) {
        final String cotent = sentence.getContent();
        int maxIndex = getLineBreakWordIndex(cotent, width, paint);
        if (maxIndex > 0) {
            int charCount = 0;
            for (int i = 0; i < sentence.getWords().size(); i++) {
                final Word word = sentence.getWords().get(i);
                charCount += word.getContent().length();
                if (charCount > (maxIndex + 1)) {
                    return i - 1;
                }
            }
        }
        return -1;
    }

    /**
     * Finds the character index to break after. Text narrower than maxWidth returns its last
     * index, so the caller's totals never pass it. Otherwise Paint.breakText counts the characters
     * that fit, and the index steps back over ASCII letters and hyphens so a Latin word is not
     * cut. For example, "hello world" with eight characters fitting moves from 7 back to the space
     * at 5; letters all the way back to the start give 0.
     */
    private int getLineBreakWordIndex(String cotent, int maxWidth, Paint paint) {
        int charindex = paint.breakText(cotent, true, maxWidth, null);
        float totalWidth = paint.measureText(cotent);
        // 此处目的是让其不满一行的时候直接显示一行
        if (totalWidth < maxWidth) {
            return cotent.length() - 1;
        }

        if (charindex > 0 && charindex <= cotent.length()) {
            //不在英文单词中间断行
            int index = charindex - 1;
            char curchar = cotent.charAt(index);
            while (isLetter(curchar) && index > 0) {
                index--;
                curchar = cotent.charAt(index);
            }
            return index;
        }
        return -1;
    }


    /**
     * Counts the lines that came from the sentence with the given index.
     */
    public int getSentennceLineNum(List<LyricSentence> realSentences, int sentenceIndex) {
        int result = 0;
        for (int i = 0; i < realSentences.size(); i++) {
            if (realSentences.get(i).getIndex() == sentenceIndex) {
                result++;
            }
        }
        return result;
    }

    /**
     * True for an ASCII letter or a hyphen, matched as a one-character string against a regular
     * expression.
     */
    public static boolean isLetter(char c) {
        String regex = "[a-zA-Z\\-]";
        String str = c + "";
        return Pattern.matches(regex, str);
    }
}
