/*
 * Turns plain lrc or word-timed lrcx text into a Lyric made of Sentence and Word objects. Text or
 * a file is cut into raw lines; parseLyrics strips metadata tags, reads the [kuwo key into mKey1
 * and mKey2, and passes each timed line through processLyrics and insertLyrics, which in lrcx mode
 * call insertWord to decode <a,b> word tags with those keys. The sentences are then sorted by
 * start time and given indexes and durations, and plain lrc sentences are split into evenly timed
 * words. The key and mode fields persist, so state from one parse carries into the next on the
 * same instance.
 */
package com.gallavia.ksing.lyric;

import com.gallavia.ksing.utils.ULog;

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

public class Parser
{
	//最后一句的时长 毫秒
	private static final int LAST_SENTENCE_TIMESPAN = 4000;
	private static final String TAG = "LyricParser";

	/**
	 * Matches only digits, colons, dots, hyphens and '|' (literal inside a class), or nothing at
	 * all; insertLyrics uses it to tell a time tag like 01:02.50 from one like ti:Title.
	 */
	public static final Pattern pattern = Pattern.compile("([0-9|\\:|\\.|\\-])*");
	private int mKey1; // 加密使用的key
	private int mKey2;

	private boolean mIsLycx = true;
	/**
	 * Set by a [kuwo line; while it is false in lrcx mode, each new line discards the sentences
	 * gathered so far.
	 */
	private boolean isRealLrcx = false;
	private String mEigenFile = null;
	
	public Lyric parseLyric(String text)
	{
		return parseLyric(text, true);
	}
	
	public Lyric parseLyric(String text, boolean isLycx)
	{
		mIsLycx = isLycx;
		List<String> lyricList = new ArrayList<String>();
		// Splitting at a ']' followed by a line break drops that bracket, so [kuwo:153] arrives as
		// [kuwo:153 and a metadata line left without ']' is skipped; lines not ending in ']' stay
		// joined and are split on newlines later.
		String[] lyrics = text.split("]\n|]\r\n");
		for(int i = 0 ; i < lyrics.length ; i ++)
		{
			lyricList.add(lyrics[i]);
		}
		Lyric mLyric = parseLyrics(lyricList);
		
		System.out.println(mKey1 + "  -  " + mKey2);
		return mLyric;
	}
	
	/**
	 * Any failure, including a missing file, is printed and yields null.
	 */
	public Lyric paraLyricFile(File _file)
	{
		Lyric mLyric = null;
		try
		{
			mLyric = readLyricsFile(_file.getAbsolutePath());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return mLyric;
	}

	public Lyric readLyricsFile(String path) throws Exception 
	{
		Lyric mLyric = null;
		// The mode comes from the path suffix alone: a name ending in lrcx is decoded as
		// word-timed text, anything else as plain lrc.
		mIsLycx = path.endsWith("lrcx");

        List<String> lyrics = new ArrayList<String>();
        // Failures to open or decode the file propagate; read errors inside the try are printed
        // and leave the result null.
        FileInputStream fis = new FileInputStream(path);
        InputStreamReader isr = new InputStreamReader(fis, "utf-8");
        BufferedReader br = new BufferedReader(isr, 1024);
         String line = "";
        try {
            while ((line = br.readLine()) != null)
            {
            	if(mIsLycx)
            	{
	            	String[] lines = line.split("]\n");
					for(int i = 0 ; i < lines.length ; i ++)
					{
						lyrics.add(lines[i]);
					}
					isRealLrcx = false;
            	}
            	else
				{
					lyrics.add(line);
				}
            }

            mLyric = parseLyrics(lyrics);
            if(mLyric != null)
            {
            	mLyric.setIsLycx(mIsLycx);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            br.close();
            isr.close();
            fis.close();
        }
        
        return mLyric;
    }
	
	private Lyric parseLyrics(List<String> mLyrics)
	{
		// Null or empty input gives null, as does input with no usable timed sentence.
		if(mLyrics== null || mLyrics.size() <= 0 )
		{
			return null;
		}
		
		Lyric _lyric = new Lyric();
		Collection<Sentence> mQueueSentene = new ArrayList<Sentence>();
		
		try
		{
			String line = null;
			boolean hasContent = false;
			int len = mLyrics.size();
			for(int i = 0; i < len; i++)
			{
				line = mLyrics.get(i);
				if (line != null && line.length() != 0)
				{
					if (line.startsWith("\uFEFF"))
						line = line.substring(1);
					if(line.startsWith("["))
					{
						hasContent = true;
						// Strips a run of leading metadata tags; if a tag ends the line or has no
						// closing ']', the whole line is dropped.
						while(true)
						{
							if (line.startsWith("[ver") || line.startsWith("[ti") || line.startsWith("[ar") 
									|| line.startsWith("[al") || line.startsWith("[by") || line.startsWith("[t_time") || line.startsWith("[offset"))
							{
								int end = line.indexOf("]");
								if(end != -1)
								{
									if(end != line.length() - 1)
									{
										line = line.substring(end + 1);
									}
									else
									{
										hasContent = false;
										break;
									}
								}
								else
								{
									hasContent = false;
									break;
								}
							}
							else
							{
								break;
							}
						}
						if(hasContent)
						{
							if(line.startsWith("[kuwo"))
							{
								// The index comes from the unstripped line, so it matches the stripped line
								// only when no metadata prefix was removed. The key is octal, e.g.
								// "153" gives 107, so mKey1 is 10 and mKey2 is 7.
								int index = mLyrics.get(i).indexOf(":");
								String key = line.substring(index + 1);
								if (key.endsWith("]"))
									key = key.substring(0, key.length() - 1);
								int result;
								try
								{
									result = Integer.valueOf(key, 8);
								}
								catch (NumberFormatException e)
								{
									// A key that is no octal number skips only this line.
									e.printStackTrace();
									continue;
								}
								mKey1 = result / 10;
								mKey2 = result % 10;
								isRealLrcx = true;
							} 
							else 
							{
								if (mIsLycx)
								{
									// Until a key line has been read, each line clears what
									// earlier lines produced; after it, lines accumulate.
									if(mIsLycx && !isRealLrcx)
									{
										mQueueSentene.clear();
									}
									// An element from parseLyric can hold several lines, and each
									// is parsed on its own.
									String[] lyricMuls = line.split("\n");
									Collection<Sentence> mlist;
									for(int j = 0 ; j < lyricMuls.length ; j ++)
									{
										mlist = processLyrics(lyricMuls[j]);
										if (mlist != null)
										{
											mQueueSentene.addAll(mlist);
										}
									}
								} 
								else 
								{
									Collection<Sentence> mlist = processLyrics(line);
									if (mlist != null)
									{
										mQueueSentene.addAll(mlist);
									}
								}
							}
						}
						
					}
				}
			}
		}
		catch (Exception ex)
		{
			// A failure here keeps the sentences gathered before it.
			ex.printStackTrace();
		}
		
		if(mQueueSentene.size() == 0)
		{
			return null;
		}
		
		
		// Insertion sort by start time: each sentence goes before the first one not earlier than
		// it, so equal starts end up in reverse input order. Example: starts 1000 and 3000, then
		// 2000, gives index 1 and the order 1000, 2000, 3000.
		ArrayList<Sentence> mQueue2Sentence = new ArrayList<Sentence>();
		for(Sentence mSentence : mQueueSentene)
		{
			if(mQueue2Sentence.size() == 0)
			{
				mQueue2Sentence.add(mSentence);
			}
			else
			{
				int index = 0;
				while(index != mQueue2Sentence.size())
				{
					if(mQueue2Sentence.get(index).getTimeStart() < mSentence.getTimeStart())
					{
						index ++;
					}
					else
					{
						break;
					}
				}
				mQueue2Sentence.add(index, mSentence);
			}
		}

		
		// 给句子添加时长
		for(int i = 0; i< mQueue2Sentence.size(); i++)
		{
			Sentence mSentence = mQueue2Sentence.get(i);
			// Only sentences that already have words get an end time; plain lrc words are made in
			// the next loop, so those sentences keep an end of 0.
			if(mSentence.getLastWord() != null)
			{
				mSentence.setTimeEnd(mSentence.getLastWord().getTimeBegin() + mSentence.getLastWord().getTimespan());
			}
		}
		
		for(int i = 0; i < mQueue2Sentence.size() - 1; i ++)
		{
			Sentence mSentence = mQueue2Sentence.get(i);
			// Duration is the gap to the next start, e.g. 10000 and 12500 give 2500; plain lrc
			// words are then spread over that gap.
			mSentence.setTimespan((int)(mQueue2Sentence.get(i + 1).getTimeStart() - mSentence.getTimeStart()));
			mSentence.setIndex(i);
			if (!mIsLycx)
			{
				insertWordLyric(mSentence.getContent(), mSentence);
			}
			if(i == 0)
			{
				_lyric.setTimeStart(mSentence.getTimeStart());
			}
		}
		
		
		// The last sentence has no successor: plain lrc gets the fixed 4000 ms and lrcx gets the
		// sum of its decoded word spans. The lyric's total is its start plus that duration.
		Sentence mSentence = mQueue2Sentence.get(mQueue2Sentence.size() - 1);
		mSentence.setIndex(mQueue2Sentence.size() - 1);

		if (!mIsLycx)
		{
			mSentence.setTimespan(LAST_SENTENCE_TIMESPAN);
			insertWordLyric(mSentence.getContent(), mSentence);
		} 
		else
		{
			mSentence.setTimespan(getLyrixSentenceTime(mSentence));
		}
		_lyric.setTotalTimespan((int)(mSentence.getTimeStart() + mSentence.getTimespan()));
		
		_lyric.setSentences(mQueue2Sentence);
		
		// Runs after getLyrixSentenceTime, so the decoded spans were summed first; here every word
		// but the last gets the gap to the next timestamp, e.g. 200 and 450 give 250.
		for(int i = 0 ; i < mQueue2Sentence.size() ; i ++)
		{
			List<Word> mWords = mQueue2Sentence.get(i).getWords();
			for(int j = 0 ; j < mWords.size() ; )
			{
				if(j + 1 == mWords.size())
				{
					break;
				}
				else
				{
					mWords.get(j).setTimespan((int)(mWords.get(j + 1).getTimestamp() - mWords.get(j).getTimestamp()));
				}
				j ++;
			}
		}
		
		return _lyric;
	}

	private int getLyrixSentenceTime(Sentence mSentence)
	{
		List<Word> mWords = mSentence.getWords();
		int _time = 0;
		for(Word mWord : mWords)
		{
			_time += mWord.getTimespan();
		}
		return _time;
	}

	/**
	 * 解析歌词
	 */
	private Collection<Sentence> processLyrics(String line)
	{
		// Several leading tags, as in [00:10.00][00:20.00]text, give one sentence per tag with the
		// same text, starting at 10000 and 20000.
		int mBegin = line.indexOf("[");
		int mEnd = line.lastIndexOf("[");
		// 如果没有括号，返回null
		if(mBegin == -1)
		{
			return null;
		}
		
		Collection<Sentence> result = new ArrayList<Sentence>();
		try
		{
			// 只有一个括号的情况
			if (mBegin == mEnd)
			{
				Sentence sentence = insertLyrics(line, mBegin + 1, line.indexOf("]"));
				//去除内容为空的句子
				if(sentence != null && !isEmpty(sentence.getContent()))
				{
					result.add(sentence);
				}
			} 
			else 
			{
				while(mBegin != -1 && mBegin <= mEnd)
				{
					int mNext = line.indexOf("]", mBegin);
					Sentence sentence = insertLyrics(line, mBegin + 1, mNext);
					//去除内容为空的句子
					if(sentence != null && !isEmpty(sentence.getContent()))
					{
						result.add(sentence);
					}
					mBegin = line.indexOf("[", mBegin + 1);
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("lyrics invalid, parse failed");
			ex.printStackTrace();
		}

		return result;
	}
	
	private Sentence insertLyrics(String text, int start, int end)
	{
		// Rejects missing or out-of-order positions, which covers a '[' with no ']' after it.
		if (start < 0 || end < 0 || end < start || end >= text.length()) 
		{

			return null;
		}
		String timePart = text.substring(start, end);
		Matcher mMatcher = pattern.matcher(timePart);
		if (!mMatcher.matches())
		{
			return null;
		}
		Sentence sentence = new Sentence();
		sentence.setTimeStart(parseTime(timePart));
		
		String contentPart = null;
		
		int _next;
		// Walks past tags that directly follow each other to the first non-blank text; with no '['
		// left, the rest of the line is the content.
		do
		{
			_next = text.indexOf("[", end);
			if (_next == -1) 
			{
				contentPart = text.substring(end + 1);
			}
			// 如果相连，寻找下一个匹配
			else if (_next == ++end) 
			{
				end = text.indexOf("]", _next);
			}
			else
			{
				// 找到内容
				String part = text.substring(end, _next);
				if (part.trim().length() != 0) 
				{
					contentPart = part;
					break;
				}
				end = text.indexOf("]", _next);
			}
		}
		while (_next != -1 && end != -1);
		
		if (contentPart == null)
			return null;

		if (mIsLycx)
		{
			insertWord(contentPart, sentence);
		} 
		else 
		{
			// An element from parseLyric can span lines, so newlines inside the text are removed.
			sentence.setContent(contentPart.replace("\n", ""));
		}
		
		return sentence;
	}
	

	
	private void insertWord(String text, Sentence sentence)
	{
		// Without any '<' nothing is set, so the content stays empty and processLyrics drops the
		// sentence.
		int mBegin = text.indexOf("<");
		int mEnd = text.lastIndexOf("<");
		if(mBegin == -1)
		{
			return;
		}
		List<Word> mWords = new ArrayList<Word>();
		sentence.setWords(mWords);
		
		try 
		{
			String content = text;
			while ((mBegin != -1) && (mBegin <= mEnd)) {
				int _next = text.indexOf(">", mBegin);
				int _comma = text.indexOf(",", mBegin);
				// Removes this tag from the displayed text; replace removes every identical copy.
				content = content.replace(text.substring(mBegin, _next + 1), "");
				int start, end;
				try 
				{
					start = Integer.valueOf(text.substring(mBegin + 1, _comma));
					end = Integer
							.valueOf(text.substring(_comma + 1, _next));
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					// A tag whose numbers do not parse ends decoding and keeps the words read so
					// far.
					break;
				}
				// For <a,b>: timestamp = (a+b)/(2*mKey1) and span = (a-b)/(2*mKey2). For example,
				// a=300, b=100, keys 1 and 2 give 200 and 50. A key of 0 counts as 1.
				int wordTimestamp = (start + end) / (2 * Math.max(mKey1, 1));
				int wordTimespan = (start - end) / (2 * Math.max(mKey2, 1));
				
				Word mWordItem = new Word();
				mWordItem.setTimestamp((long) wordTimestamp);
				mWordItem.setTimespan(wordTimespan);
				mWordItem.setTimeBegin(sentence.getTimeStart() + wordTimestamp);

				mBegin = text.indexOf("<", _next);
				
				// A word's text runs from this '>' to the next '<' or the end, e.g.
				// <300,100>he<500,100>llo gives he and llo.
				StringBuffer buffer = new StringBuffer();
				if(mBegin != -1)
				{
					buffer.append(text.substring(_next+ 1, mBegin));
				}
				else
				{
					buffer.append(text.substring(_next+ 1));
				}
				mWordItem.setContent(buffer.toString());
				mWordItem.setIndex(mWords.size());

				mWords.add(mWordItem);
				
				ULog.d("Word", "getContent ="+mWordItem.getContent()+"setTimeStart ="+mWordItem.getTimestamp()+"getTimespan ="+mWordItem.getTimespan()+"setIndex ="+mWordItem.getIndex());

			}
			sentence.setContent(content);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private void insertWordLyric(String text, Sentence sentence) 
	{
		if(isEmpty(text))
		{
			return;
		}
		
		List<Word> mWords = new ArrayList<Word>();
		sentence.setWords(mWords);
		// 歌词没有逐字显示，按照每个字符，均分长度 
		int eachTimespan = (int)(sentence.getTimespan() / text.length());
		try 
		{
			char[] _char = text.toCharArray();
			int itemTimespan, skip, countTimespan;
			for( int i = 0; i < _char.length; i = i + skip)
			{
				// A run of ASCII letters or hyphens forms one word that also takes one following
				// space; any other character is a word by itself. Example: 'go 我' at 250 each
				// gives 'go ' at 0 for 750, then 我 at 750 for 250.
				if (isLetter(_char[i])) 
				{
					skip = 1;
					int j = i + 1;
					while(j < _char.length)
					{
						if (isLetter(_char[j])) 
						{
							j++;
							skip++;
						} 
						else if (Character.isSpace(_char[j])) 
						{
							skip++;
							break;
						} 
						else 
						{
							break;
						}
					}
				} 
				else 
				{
					skip = 1;
				}
				if(i + skip > text.length())
				{
					skip = 1;
				}
				itemTimespan = i * eachTimespan;
				countTimespan = eachTimespan * skip;
				
				Word mWordItem = new Word();
				mWordItem.setTimestamp((long)itemTimespan);
				mWordItem.setTimespan(countTimespan);
				mWordItem.setContent(text.substring(i, i + skip));
				mWordItem.setIndex(mWords.size());
				mWords.add(mWordItem);
			}
			
			if(mWords.size() > 0)
			{
				Word mEndWord = mWords.get(mWords.size() - 1);
			}
			
			sentence.setContent(text);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
	
	/**
	 * Reads m:s or m:s.f as milliseconds; an f of one, two or three digits means tenths,
	 * hundredths or thousandths, and a longer one adds nothing. Example: 01:02.5 and 01:02.50 both
	 * give 62500. No colon gives 0; a bad number keeps only the parts parsed before it.
	 */
	private long parseTime(String str)
	{
		int colonIndex = 0;
		int dotIndex = 0;
		int minutes = 0;
		int seconds = 0;
		int millis = 0;

		try
		{
			colonIndex = str.indexOf(":");
			if (colonIndex == -1)
				return 0;
			minutes = Integer.parseInt(str.substring(0, colonIndex));
			
			dotIndex = str.indexOf(".");
			if (dotIndex != -1) 
			{
				String pTime = str.substring(dotIndex + 1);
				int prexision = pTime.length();
				if (prexision == 1)
					millis = Integer.parseInt(pTime.substring(0, 1)) * 100;
				else if (prexision == 2)
					millis = Integer.parseInt(pTime.substring(0, 2)) * 10;
				else if (prexision == 3)
					millis = Integer.parseInt(pTime.substring(0, 3));

				seconds = Integer.parseInt(str.substring(colonIndex + 1, dotIndex));
			}
			else
			{
				seconds = Integer.parseInt(str.substring(colonIndex + 1));
			}
		} 
		catch (NumberFormatException ex)
		{
			ex.printStackTrace();
		}

		return (minutes * 60 + seconds) * 1000 + millis;
	}

	public static boolean isEmpty(CharSequence str) 
	{
        return (str == null || str.length() == 0);
    }

    public static boolean isLetter(char c)
    {

        // True only for ASCII letters and the hyphen.
        return String.valueOf(c).matches("[a-zA-Z\\-]");

    }

	public String getEigenFile() {
		return mEigenFile;
	}

	public void setEigenFile(String eigenFile) {
		mEigenFile = eigenFile;
	}
}
