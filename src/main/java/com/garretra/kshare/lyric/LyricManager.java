/*
 * Singleton that parses a lyric from a file or a string with Parser, keeps the result and its
 * availability, and pushes each new lyric to registered listeners such as LyricController.
 * Availability means the parsed lyric has at least one sentence. Listeners are notified even when
 * it does not, running synchronously on the caller's thread in registration order.
 */
package com.garretra.kshare.lyric;

import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LyricManager {
	private static LyricManager _instance = null;
	private File mLyricFile = null;
	private String mContent = null;
	private Lyric mLyric = null;
	private boolean mIsAvaliable = false;
	private List<OnLyricChangeListener> mListeners = new ArrayList<OnLyricChangeListener>();

	public static synchronized LyricManager getInstance() {
		if (_instance == null)
			_instance = new LyricManager();
		return _instance;
	}

	/**
	 * Listeners registered with the old instance are not carried over.
	 */
	public static synchronized void resetInstance() {
		_instance = new LyricManager();
	}

	public void addListener(OnLyricChangeListener l) {
		if (mListeners.contains(l))
			return;

		mListeners.add(l);
	}

	public void cleanListener() {
		mListeners.clear();
	}

	/**
	 * A null file notifies listeners with null but leaves mLyric as it was, so getCurrentLyric
	 * still returns the previous lyric.
	 */
	public boolean setCurrentLyric(File lyricFile) {
		this.mIsAvaliable = false;
		this.mLyricFile = lyricFile;
		if (this.mLyricFile == null) {

			System.out.println("file is null");

			for (OnLyricChangeListener l : mListeners) {
				l.onLyricChangge(null);
			}
		} else {

			Parser p = new Parser();
			this.mLyric = p.paraLyricFile(lyricFile);
			if ((this.mLyric != null)
					&& (this.mLyric.getSentences() != null)
					&& this.mLyric.getSentences().size() > 0) {

				this.mIsAvaliable = true;

			}

			for (OnLyricChangeListener l : mListeners) {
				l.onLyricChangge(this.mLyric);
			}
		}

		return this.mIsAvaliable;
	}
	
	/**
	 * Null or empty content notifies listeners with null; otherwise the eigen file is handed to
	 * the parser before parsing.
	 */
	public boolean setCurrentLyric(String content, String eigenFile) {

		this.mIsAvaliable = false;
		this.mContent = content;

		if (null == this.mContent || "".equals(this.mContent)) {

			System.out.println("lyric is null");

			for (OnLyricChangeListener l : mListeners) {
				l.onLyricChangge(null);
			}
		} else {

			ULog.d("LyricTest", "eigenFile:" + eigenFile);
			Parser p = new Parser();
			p.setEigenFile(eigenFile);
			this.mLyric = p.parseLyric(this.mContent);
			if ((null != this.mLyric)
					&& (null != this.mLyric.getSentences())
					&& this.mLyric.getSentences().size() > 0) {

				this.mIsAvaliable = true;

				ULog.out("LyricManager.setCurrentLyric:" + this.mLyric.getSentences());
				ULog.out("LyricManager.setCurrentLyric:" + this.mListeners);
			}

			for (OnLyricChangeListener l : mListeners) {
				l.onLyricChangge(this.mLyric);
			}
		}

		return this.mIsAvaliable;
	}

	public Lyric getCurrentLyric() {
		return this.mLyric;
	}

	public Collection<Sentence> getAllSentences() {
		if (this.mLyric != null) {

			return this.mLyric.getSentences();

		} else {

			return null;
		}
	}

	public boolean isAvaliable() {
		return this.mIsAvaliable;
	}

	/**
	 * Returns the file last given to setCurrentLyric(File).
	 */
	public File getLyricFile(File audioFile) {
		return this.mLyricFile;
	}
}
