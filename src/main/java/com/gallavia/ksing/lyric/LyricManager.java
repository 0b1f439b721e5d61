/*
 * Holds the one current lyric for the app: callers load it from a file or from text, a fresh
 * Parser turns it into a Lyric, and each registered OnLyricChangeListener is then told the result,
 * null included. The availability flag, file and Lyric are shared state that each load overwrites
 * and the getters read back.
 */
package com.gallavia.ksing.lyric;

import com.gallavia.ksing.utils.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 歌词管理
 */
public class LyricManager
{	
	private static LyricManager _instance = null;
	
	private File                    mLyricFile;
	private String					mContent;
	private Lyric					mLyric;
	// 当前的曲目下的歌词是否可行
	private boolean                 mIsAvaliable;
	private List<OnLyricChangeListener> mListeners;
	
	/**
	 * Creates the shared instance on first use; synchronized so that two first calls made at once
	 * still build only one.
	 */
	public static synchronized LyricManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new LyricManager();
		}
		return _instance;
	}
	
	/**
	 * Replaces the shared instance with an empty one, so the old listeners and the loaded lyric
	 * are no longer reached through getInstance.
	 */
	public static synchronized void resetInstance()
	{
		_instance = new LyricManager();
	}
	
	public LyricManager()
	{
		mListeners =  new ArrayList<OnLyricChangeListener>();
		mLyricFile = null;
		mContent   = null;
		mLyric = null;
		mIsAvaliable  = false;
	}
	
	/**
	 * A listener equal to one already held is ignored, so it is notified once per load.
	 */
	public void addListener(OnLyricChangeListener _listener)
	{
		if(mListeners.contains(_listener))
		{
			return;
		}
		mListeners.add(_listener);
	}
	
	public void cleanListener()
	{
		mListeners.clear();
	}
	
	public boolean setCurrentLyric(File _lyricFile)
	{
		// Cleared first so that a null file or an empty parse reports false; on the null-file path
		// mLyric keeps its previous value.
		mIsAvaliable = false;
		mLyricFile = _lyricFile;
		if (_lyricFile == null)
		{	
			System.out.println("file is null");
			for(OnLyricChangeListener listener : mListeners)
			{
				listener.onLyricChangge(null);
			}
			return mIsAvaliable;
		}
		
		// A fresh Parser per load keeps the decoding keys of an earlier song out of this one.
		mLyric = new Parser().paraLyricFile(_lyricFile);
		if(mLyric != null && mLyric.getSentences() != null && mLyric.getSentences().size() > 0)
		{
			mIsAvaliable = true;
		}
		
		for(OnLyricChangeListener listener : mListeners)
		{
			listener.onLyricChangge(mLyric);
		}
		
		return mIsAvaliable;
	}
	public boolean setCurrentLyric(String _lyric, String eigenFile)
	{
		return setCurrentLyric(_lyric, eigenFile, true);
	}

	public boolean setCurrentLyric(String _lyric, String eigenFile,boolean isLycx)
	{
		mIsAvaliable = false;
		mContent = _lyric;
		if (mContent == null || "".equals(mContent))
		{	
			System.out.println("lyric is null");
			for(OnLyricChangeListener listener : mListeners)
			{
				listener.onLyricChangge(null);
			}
			return mIsAvaliable;
		}

		ULog.d("LyricTest", "eigenFile:" + eigenFile);
		Parser mParser = new Parser();
		mParser.setEigenFile(eigenFile);
		mLyric = mParser.parseLyric(mContent,isLycx);
		if(mLyric!=null){mLyric.setIsLycx(isLycx);}
		if(mLyric != null && mLyric.getSentences() != null && mLyric.getSentences().size() > 0)
		{
			mIsAvaliable = true;
			ULog.out("LyricManager.setCurrentLyric:"+mLyric.getSentences());
			ULog.out("LyricManager.setCurrentLyric:"+mListeners);
		}
		
		// Listeners run on the calling thread in registration order, even when parsing gave null.
		for(OnLyricChangeListener listener : mListeners)
		{
			listener.onLyricChangge(mLyric);
		}
		return mIsAvaliable;
	}
	
	
	
	public Lyric getCurrentLyric()
	{
		return mLyric;
	}
	
	public Collection<Sentence> getAllSentences()
	{
		if(mLyric != null)
		{
			return mLyric.getSentences();
		}
		return null;
	}
	
	public boolean isAvaliable()
	{
		return mIsAvaliable;
	}
	
	/**
	 * 获得当前的歌词文件
	 */
	public File getLyricFile(File file)
	{
		return mLyricFile;
	}
}
