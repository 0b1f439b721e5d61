/*
 * Holds the single current lyric and broadcasts it to registered OnLyricChangeListener instances.
 * Either setCurrentLyric overload parses its input through Parser and marks the lyric available
 * only when it has at least one sentence. It then calls every listener synchronously in
 * registration order. Listeners receive null when input is missing and otherwise the parse result,
 * which may itself be null or empty.
 */
package com.gallavia.yage.lyric;

import com.gallavia.base.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LyricManager {
    private static LyricManager _instance;
    private File mLyricFile = null;
    private String mContent = null;
    private Lyric mLyric = null;
    private boolean mIsAvaliable = false;
    private List<OnLyricChangeListener> mListeners = new ArrayList<>();

    public synchronized static LyricManager getInstance() {
        if (_instance == null) {
            _instance = new LyricManager();
        }
        return _instance;
    }

    /**
     * Replaces the shared instance, so previously registered listeners and the current lyric are
     * no longer reachable through getInstance.
     */
    public synchronized static void resetInstance() {
        _instance = new LyricManager();
    }

    /**
     * Duplicates are detected by equals and ignored, so a listener is notified once per change.
     */
    public void addListener(OnLyricChangeListener listener) {
        if (mListeners.contains(listener))
            return;
        mListeners.add(listener);
    }

    public void cleanListener() {
        mListeners.clear();
    }

    public boolean setCurrentLyric(File file) {
        // Availability is cleared first, so every path below that fails returns false.
        mIsAvaliable = false;
        mLyricFile = file;
        // A null file leaves mLyric holding the previously parsed lyric; only the listeners see
        // null.
        if (file == null) {
            System.out.println("file is null");
            for (OnLyricChangeListener listener : mListeners) {
                listener.onLyricChangge(null);
            }
            return mIsAvaliable;
        }

        mLyric = Parser.getInstance().paraLyricFile(file);
        if (null != mLyric && null != mLyric.getSentences() && mLyric.getSentences().size() > 0) {
            mIsAvaliable = true;
        }
        for (OnLyricChangeListener listener : mListeners) {
            listener.onLyricChangge(mLyric);
        }
        return mIsAvaliable;
    }

    /**
     * eigenFile is only logged. Null or empty content is handled like a missing file.
     */
    public boolean setCurrentLyric(String content, String eigenFile) {
        mIsAvaliable = false;
        mContent = content;
        if (mContent == null || "".equals(mContent)) {
            System.out.println("lyric is null");
            for (OnLyricChangeListener listener : mListeners) {
                listener.onLyricChangge(null);
            }
            return mIsAvaliable;
        }
        LogUtil.d("eigenFile:" + eigenFile);
        mLyric = Parser.getInstance().parseLyric(content);
        if (null != mLyric && null != mLyric.getSentences() && mLyric.getSentences().size() > 0) {
            mIsAvaliable = true;
            LogUtil.d("LyricManager.setCurrentLyric:" + mLyric.getSentences());
            LogUtil.d("LyricManager.setCurrentLyric:" + mListeners);
        }
        for (OnLyricChangeListener listener : mListeners) {
            listener.onLyricChangge(mLyric);
        }

        return mIsAvaliable;
    }

    public Lyric getCurrentLyric() {
        return mLyric;
    }

    /**
     * Returns null when no lyric has been parsed yet.
     */
    public Collection<Sentence> getAllSentences() {
        return null != mLyric ? mLyric.getSentences() : null;
    }

    public boolean isAvaliable() {
        return mIsAvaliable;
    }

    public File getLyricFile(File file) {
        return mLyricFile;
    }
}
