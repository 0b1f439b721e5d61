/*
 * Stand-in for ijkplayer-java (tv.danmaku.ijk.media.player, the app's build with an audio effect chain),
 * which Maven Central does not serve. Playback is handed to android.media.MediaPlayer; the native
 * effect chain and cache statistics have no platform counterpart, so their settings are only kept.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The player, backed by the platform MediaPlayer. */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int IJK_LOG_UNKNOWN = 0;
    public static final int IJK_LOG_DEFAULT = 1;
    public static final int IJK_LOG_VERBOSE = 2;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_WARN = 5;
    public static final int IJK_LOG_ERROR = 6;
    public static final int IJK_LOG_FATAL = 7;
    public static final int IJK_LOG_SILENT = 8;

    /** Events the native layer reports before opening or reading a stream. */
    public interface OnNativeInvokeListener {
        int CTRL_WILL_TCP_OPEN = 0x20001;
        int CTRL_DID_TCP_OPEN = 0x20002;
        int CTRL_WILL_HTTP_OPEN = 0x20003;
        int EVENT_WILL_HTTP_OPEN = 0x1;
        int EVENT_DID_HTTP_OPEN = 0x2;
        String ARG_URL = "url";

        boolean onNativeInvoke(int what, Bundle args);
    }

    private static int sLogLevel = IJK_LOG_DEFAULT;

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Map<String, Object> mOptions = new HashMap<>();
    private String mDataSource;
    private boolean mLogEnabled;
    private boolean mScreenOnWhilePlaying;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnTimedTextListener mOnTimedTextListener;
    private OnNativeInvokeListener mOnNativeInvokeListener;

    // settings of the native effect chain and cache, kept for their getters
    private boolean mEffectSwitch;
    private boolean mEffectEnabled;
    private int mEffectChainFunction = -1;
    private final Map<Integer, Float> mChainGain = new HashMap<>();
    private final Map<Integer, Float> mChainWidth = new HashMap<>();
    private final Map<Integer, Float> mChainFreq = new HashMap<>();
    private float mBalanceCenter;
    private float mReverbRoomSize;
    private float mReverbDamping;
    private float mReverbWet;
    private float mReverbDry;
    private float mReverbWidth;
    private int mCacheShare;

    public IjkMediaPlayer() {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only a Long value is read, so a seek-at-start passed through the String overload
                // of setOption is ignored here, while ijkplayer parses it.
                Object seekAtStart = mOptions.get(OPT_CATEGORY_PLAYER + ":seek-at-start");
                if (seekAtStart instanceof Long && (Long) seekAtStart > 0) {
                    mPlayer.seekTo((int) (long) (Long) seekAtStart);
                }
                // as ijkplayer, playback starts once prepared unless "start-on-prepared" is set to 0
                Object startOnPrepared = mOptions.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
                if (startOnPrepared == null || !"0".equals(String.valueOf(startOnPrepared))) {
                    mPlayer.start();
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mOnVideoSizeChangedListener != null) {
                    // The sample aspect ratio is always given as 1/1, as the platform callback has
                    // none; ijkplayer passes the stream's own.
                    mOnVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return mOnErrorListener != null && mOnErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public IjkMediaPlayer(IjkLibLoader libLoader) {
        this();
        // libLoader is never called, since loadLibrariesOnce is empty here, whereas ijkplayer
        // loads its native libraries through it.
        loadLibrariesOnce(libLoader);
    }

    /** The platform player needs no native libraries. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
        sLogLevel = level;
    }

    public void setLogEnabled(boolean enable) {
        mLogEnabled = enable;
    }

    private void log(String msg) {
        if (mLogEnabled || sLogLevel <= IJK_LOG_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public void setOption(int category, String name, String value) {
        // Options are only stored, keyed as category and name, e.g. "4:start-on-prepared"; only
        // seek-at-start and start-on-prepared are read back, where ijkplayer hands every option to
        // its native player.
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        mDataSource = uri.toString();
        mPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mDataSource = path;
        if (mOnNativeInvokeListener != null) {
            Bundle args = new Bundle();
            args.putString(OnNativeInvokeListener.ARG_URL, path);
            // Only this event is raised, once, before the platform opens the path; its return
            // value is unused, and the Uri overload raises nothing.
            mOnNativeInvokeListener.onNativeInvoke(OnNativeInvokeListener.EVENT_WILL_HTTP_OPEN, args);
        }
        log("setDataSource " + path);
        mPlayer.setDataSource(path);
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOnWhilePlaying = screenOn;
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void reset() {
        mDataSource = null;
        mPlayer.reset();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamtype) {
        mPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mPlayer.isLooping();
    }

    /** Playback speed, through the platform's playback parameters. */
    public void setSpeed(float speed) {
        PlaybackParams params = new PlaybackParams();
        params.setSpeed(speed);
        mPlayer.setPlaybackParams(params);
    }

    public float getSpeed(float defaultSpeed) {
        try {
            return mPlayer.getPlaybackParams().getSpeed();
        } catch (RuntimeException e) {
            return defaultSpeed;
        }
    }

    /** Bytes of the data source when it is a local file, else 0. */
    public long getFileSize() {
        if (mDataSource != null) {
            File f = new File(mDataSource.startsWith("file://") ? mDataSource.substring(7) : mDataSource);
            if (f.isFile()) {
                return f.length();
            }
        }
        return 0;
    }

    /** Position up to which the data source is on disk: the whole file for a local source. */
    public long getCacheStatisticFilePos() {
        // ijkplayer reports how far its cache has been filled; here a local file counts as fully
        // cached and anything else as 0.
        return getFileSize();
    }

    public void setCacheShare(int share) {
        mCacheShare = share;
    }

    public void setEffectSwitch(boolean on) {
        mEffectSwitch = on;
    }

    public void setEffectEnabled(boolean enabled) {
        mEffectEnabled = enabled;
    }

    /** Selects the chain stage that the following gain, width and frequency calls set. */
    public void setEffectChainFunction(int function) {
        mEffectChainFunction = function;
    }

    public void setEffectChainGain(float gain) {
        // Values are keyed by the stage chosen last, -1 before any choice; a new value for the
        // same stage replaces the old one.
        mChainGain.put(mEffectChainFunction, gain);
    }

    public void setEffectChainWidth(float width) {
        mChainWidth.put(mEffectChainFunction, width);
    }

    public void setEffectChainFreq(float freq) {
        mChainFreq.put(mEffectChainFunction, freq);
    }

    public void setEffectBalanceCenter(float center) {
        mBalanceCenter = center;
    }

    public void setEffectChainReverbRoomSize(float roomSize) {
        mReverbRoomSize = roomSize;
    }

    public void setEffectChainReverbDamping(float damping) {
        mReverbDamping = damping;
    }

    public void setEffectChainReverbWet(float wet) {
        mReverbWet = wet;
    }

    public void setEffectChainReverbDry(float dry) {
        mReverbDry = dry;
    }

    public void setEffectChainReverbWidth(float width) {
        mReverbWidth = width;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        // Kept but never called: timed text from the platform player is not passed on.
        mOnTimedTextListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }
}
