/*
 * Splits lyric sentences into display lines that fit a pixel width for a given Paint, and maps the
 * controller's sentence and word indexes onto those lines. getRealSentence breaks each sentence
 * recursively at word boundaries, rebalances the last two lines, gives each line a start time,
 * then numbers all lines in order. The lookup methods find lines through the original sentence
 * index that each line keeps.
 */
package com.garretra.kshare.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class LyricHelper {

	private static String TAG = "LyricHelper";

	/**
	 * When a sentence breaks into two or more lines, the last two are merged and re-split by word
	 * count, so that a short tail line is evened out; for example, 7 and 1 words become 4 and 4.
	 */
	public List<LyricSentence> getRealSentence(Collection<Sentence> allSentences, int width, Paint paint) {
		List<LyricSentence> realSentences = new ArrayList<LyricSentence>();

		Iterator<Sentence> sIter = allSentences.iterator();

		while (sIter.hasNext()) {
			Sentence s = sIter.next();
			List<LyricSentence> tempList = new ArrayList<LyricSentence>();

			installRealSentences(s, tempList, width, paint, 0);

			if (tempList.size() > 1) {
				LyricSentence lastTow = tempList.remove(tempList.size() - 2);
				LyricSentence last = tempList.remove(tempList.size() - 1);

				ULog.d(TAG, "lastTow: " + lastTow.getContent() + "; last: "
						+ last.getContent());

				List<Word> words = new ArrayList<Word>();

				words.addAll(lastTow.getWords());
				words.addAll(last.getWords());

				LyricSentence newLastTow = this.getLyricSentence(words, 0,
						words.size() / 2);
				newLastTow.setIndex(lastTow.getIndex());
				newLastTow.setInOriginLineIndex(lastTow.getInOriginLineIndex());

				LyricSentence newLast = this.getLyricSentence(words,
						words.size() / 2, words.size());
				newLast.setIndex(last.getIndex());
				newLast.setInOriginLineIndex(last.getInOriginLineIndex());

				newLastTow.setPosition(s.getPosition());
				newLast.setPosition(s.getPosition());
				tempList.add(newLastTow);
				tempList.add(newLast);

				ULog.d(TAG, "newLastTow: " + newLastTow.getContent()
						+ "; newLast: " + newLast.getContent());
			}

			// Each line starts at its first word's begin time when that is positive. Otherwise the
			// first line takes the sentence start, and a later line starts where the previous
			// line's last word ends (previous start + timestamp + timespan). An exception stops
			// this loop and leaves the later lines untimed.
			try {
				for(int index=0; index<tempList.size();index++){
					LyricSentence lyricSentence = tempList.get(index);
					lyricSentence.setInOriginLineCount(tempList.size());
					Word firstWord = lyricSentence.getFirstWord();
					if(firstWord!=null && firstWord.getTimeBegin()>0){
						lyricSentence.setTimeStart(firstWord.getTimeBegin());
					}
					else{
						if(index==0){
							lyricSentence.setTimeStart(s.getTimeStart());
						}
						else{
							if(tempList.get(index-1)==null || tempList.get(index-1).getLastWord()==null){
								continue;
							}
							else{
								lyricSentence.setTimeStart(tempList.get(index-1).getTimeStart() + tempList.get(index-1).getLastWord().getTimestamp() + tempList.get(index-1).getLastWord().getTimespan());
							}
						}
					}
				}
			} catch (Exception e) {
			}

			realSentences.addAll(tempList);
		}

		// realIndex is the line's position in the flattened list across all sentences.
		for (int k = 0; k < realSentences.size(); k++) {
			realSentences.get(k).setRealindex(k);
		}

		return realSentences;
	}

	/**
	 * Appends the lines of one sentence, cutting after the last word that fits and recursing on
	 * the rest with indexInOriginLine plus one. A cut index of -1 adds the sentence unchanged as a
	 * single line.
	 */
	private void installRealSentences(Sentence firstSentence,
			List<LyricSentence> realSentenceList, int width, Paint paint, int indexInOriginLine) {

		int index = getNextSentenceWordIndex(firstSentence, width, paint);

		if (index >= 0) {
			List<Word> words = firstSentence.getWords();
			LyricSentence firstSentenceFull = getLyricSentence(words, 0,
					index + 1);
			firstSentenceFull.setIndex(firstSentence.getIndex());
			firstSentenceFull.setInOriginLineIndex(indexInOriginLine);
			
			if (firstSentenceFull != null && !TextUtils.isEmpty(firstSentenceFull.getContent()) && firstSentenceFull.getWords().size() > 0) {
				firstSentenceFull.setPosition(firstSentence.getPosition());
				realSentenceList.add(firstSentenceFull);
			}

			// getLyricSentence returns null when the first part already took every word, and that
			// ends the recursion.
			LyricSentence secondSentence = getLyricSentence(words, index + 1,
					words.size());

			if (secondSentence != null && !TextUtils.isEmpty(secondSentence.getContent()) && secondSentence.getWords().size() > 0) {

				secondSentence.setIndex(firstSentence.getIndex());
				secondSentence.setPosition(firstSentence.getPosition());

				installRealSentences(secondSentence, realSentenceList, width,
						paint, indexInOriginLine + 1);
			}
		} else {
			// 如果该行无字节过长无法换行。就不做切分了。
			LyricSentence lastSentence = new LyricSentence(firstSentence);
			lastSentence.setInOriginLineIndex(indexInOriginLine);
			realSentenceList.add(lastSentence);
		}
	}

	/**
	 * Throws when no display line matches, since the -1 is passed straight to get.
	 */
	public LyricSentence getShowLyricSentence(LyricData lyricdata,
			List<LyricSentence> realSentenceList) {
		return realSentenceList.get(this.getShowLyricSentenceIndex(lyricdata, realSentenceList));
	}
	
	/**
	 * Walks the lines of the current sentence and adds up their word counts, returning the first
	 * line whose word range reaches the current word. For example, lines of 4 and 3 words with
	 * word index 5 give the second line. Returns -1 when no line matches.
	 */
	public int getShowLyricSentenceIndex(LyricData lyricdata,
			List<LyricSentence> realSentenceList) {

		int curSentenceIdx = lyricdata.getCurrentSentenceIndex();
		int curWordIdx = lyricdata.getCurrentWordIndex();

		for (int index = 0, wordCount = 0; index < realSentenceList.size(); index++) {
			LyricSentence rsl = realSentenceList.get(index);
			if (rsl.getIndex() == curSentenceIdx) {
				if (wordCount + rsl.getWords().size() - 1 >= curWordIdx) { // 判断该实切换时机
					return index;
				}

				wordCount += rsl.getWords().size(); // 每个真实歌词行的歌词数目
			}
		}
		
		return -1;
	}
	
	public List<LyricSentence> getCurrentShowSentenceList(LyricData lyricdata,
			List<LyricSentence> realSentenceList) {
		
		List<LyricSentence> showLyricSentences = new ArrayList<LyricSentence>();
		for (int index = 0; index < realSentenceList.size(); index++) {
			LyricSentence rsl = realSentenceList.get(index);
			if (rsl.getIndex() == lyricdata.getCurrentSentenceIndex()) {
				showLyricSentences.add(rsl);
			}
		}
		return showLyricSentences;
	}

	/**
	 * Returns null for an empty range; the words are a subList view of the given list, and the
	 * content is their texts joined.
	 */
	private LyricSentence getLyricSentence(List<Word> words, int fromIndex,
			int toIndex) {

		LyricSentence lyricSentence = null;

		if (fromIndex == toIndex) {
			return lyricSentence;
		}

		List<Word> newWords = words.subList(fromIndex, toIndex);
		lyricSentence = new LyricSentence();
		lyricSentence.setWords(newWords);

		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < newWords.size(); j++) {
			sb.append(newWords.get(j).getContent());
		}

		lyricSentence.setContent(sb.toString());

		return lyricSentence;
	}

	/**
	 * Adds up word lengths until they pass the limit index from getLineBreakWordIndex plus one,
	 * then returns the word before the one that crosses it. For example, words "ab", "cd" and "ef"
	 * with limit 2 give 0. Returns -1 when no word crosses the limit or the first word already
	 * does.
	 */
	private int getNextSentenceWordIndex(Sentence sentence, int width, Paint paint) {
		
		int newwordindex = -1;

		int lineBreakWordIndex = getLineBreakWordIndex(sentence.getContent(), width, paint);
		
		if (lineBreakWordIndex > 0) 
		{
			int pos = 0;
			for (int j = 0; j < sentence.getWords().size(); j++) {
				pos += ((Word) sentence.getWords().get(j)).getContent().length() ;
				if(pos > lineBreakWordIndex+1){
					newwordindex = j - 1;
					break;
				}
	
			}
		}

		return newwordindex;
	}

	/**
	 * Returns the index of the last character to keep. That is the final character when the text
	 * is narrower than width; otherwise it is the breakText limit moved back past letters and
	 * hyphens so a Latin word is not cut. For example, "hello world" breaking after "hello wo"
	 * gives 5, the space.
	 */
	private int getLineBreakWordIndex(String content, int width, Paint paint) {

		int lineBreakWordIndex = -1;

		int breakIndex = paint.breakText(content, true, width, null);

		float contentWidth = paint.measureText(content);

		if (contentWidth < width) {
			lineBreakWordIndex = content.length() - 1;
		} else {
			if (breakIndex <= 0 || breakIndex > content.length())
				return lineBreakWordIndex;

			// 避免出现半个英文，在以为 英文单词切割的问题。
			lineBreakWordIndex = breakIndex - 1;
			char nch  = content.charAt(lineBreakWordIndex);

			for (; isLetter(nch) && lineBreakWordIndex > 0; lineBreakWordIndex--, nch = content.charAt(lineBreakWordIndex)) {
			}
			
		}

		return lineBreakWordIndex;
	}

	/**
	 * Counts the display lines made from the original sentence with this index.
	 */
	public int getSentennceLineNum(List<LyricSentence> realSentenceList, int index) {
		int temp = 0;
		for (int i = 0; i < realSentenceList.size(); i++) {
			if (realSentenceList.get(i).getIndex() == index) {
				temp++;
			}
		}

		return temp;
	}

	/**
	 * Only ASCII letters and the hyphen match, so any other character stops the back-up in
	 * getLineBreakWordIndex.
	 */
	public static boolean isLetter(char ch) {
		String word = "" + ch;
		return Pattern.matches("[a-zA-Z\\-]", word);
	}

	/**
	 * A display line: a Sentence plus its position in the flattened list, and its line number and
	 * line count within its original sentence.
	 */
	public static class LyricSentence extends Sentence {

		private int realIndex = 0; // 缩小显示的序号
		private int mInOriginLineIndex; // 在该段歌词中的序号
		
		private int mInOriginLineCount = 1; // 在该段歌词中的行数

		public int getRealIndex() {
			return realIndex;
		}

		public void setRealindex(int realIndex) {

			this.realIndex = realIndex;
		}

		public LyricSentence() {

		}

		public LyricSentence(Sentence sentence) {
			setIndex(sentence.getIndex());
			setWords(sentence.getWords());
			setContent(sentence.getContent());
			setPosition(sentence.getPosition());
			setTimeStart(sentence.getTimeStart());
		}

		public int getInOriginLineIndex() {
			return mInOriginLineIndex;
		}

		public void setInOriginLineIndex(int mInOriginLineIndex) {
			this.mInOriginLineIndex = mInOriginLineIndex;
		}

		public int getInOriginLineCount() {
			return mInOriginLineCount;
		}

		public void setInOriginLineCount(int inOriginLineCount) {
			this.mInOriginLineCount = inOriginLineCount;
		}
	}
}
