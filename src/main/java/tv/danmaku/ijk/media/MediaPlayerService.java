/*
 * Runs an Android Service that holds one IMediaPlayer at a time and sits between that player and
 * its clients. setMediaPlayer attaches the service's own forwarding listeners to the player, and
 * each event is passed on to whatever client listener is in the matching field at that moment.
 * Clients bind, get the instance through MediaBinder, then call the setters, start, pause and
 * mediaRelease on it directly. The player is also paused and resumed from play/pause broadcasts,
 * phone call state and audio focus changes, and previous/next broadcasts go to a
 * SongControllerListener. A one-second Timer runs a client-supplied Runnable.
 */
package tv.danmaku.ijk.media;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.garretra.kshare.utils.ULog;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * 所有的播放应该经过该服务内部完成
 */
public class MediaPlayerService extends Service {
    private String TAG = MediaPlayerService.class.getSimpleName();
    /**
     * The current player: replaced by setMediaPlayer, cleared by mediaRelease and onDestroy, and
     * checked for null before every use in this class.
     */
    private IMediaPlayer sMediaPlayer;
    /**
     * Set true by the prepared callback and false by mediaRelease; Receiver uses it to choose how
     * to handle a pause broadcast.
     */
    private Boolean isPrepared = false;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Gets previous/next requests from mSongControlReciever; with none set, those broadcasts do
     * nothing.
     */
    private SongControllerListener mSongListener;
    public PhoneStatReceiver mPhoneStatReceiver;
    private AudioManager audioManager;    //音频焦点
    private MyOnAudioFocusChangeListener myOnAudioFocusChangeListener;
    private PhoneStateListener mPhoneStateListener;//来电监听
    private OnIjkVideoViewStatusListener onIjkVideoViewStatusListener;//播放状态监听
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    /**
     * The _float listeners are a second, independent slot for completion and info events, called
     * after the main listener, so two clients can watch the same player.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener_float;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnInfoListener onInfoListener_float;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnTimedTextListener onTimedTextListener;
    /**
     * Looked up on every timer tick, so it can be swapped or set to null without restarting the
     * timer; it runs on the Timer's own thread, not the main thread.
     */
    private Runnable climaxScheduleRun;
    /**
     * Created by startClimaxTimer and cancelled by destoryClimaxTimer; at most one is kept in this
     * field.
     */
    Timer timer;//每秒执行一次高潮进度回调

    /**
     * 设置播放状态监听
     */
    public void setOnIjkVideoViewStatusListener(OnIjkVideoViewStatusListener onIjkVideoViewStatusListener) {
        this.onIjkVideoViewStatusListener = onIjkVideoViewStatusListener;
    }

    public void setOnCompletionListener_float(IMediaPlayer.OnCompletionListener onCompletionListener_float) {
        this.onCompletionListener_float = onCompletionListener_float;
    }

    public void setOnInfoListener_float(IMediaPlayer.OnInfoListener onInfoListener_float) {
        this.onInfoListener_float = onInfoListener_float;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener onTimedTextListener) {
        this.onTimedTextListener = onTimedTextListener;
    }

    @Override
    public void onCreate() {
        // Registers the play/pause receiver, requests audio focus, starts call-state listening and
        // registers the phone-state and song-control receivers; onDestroy undoes each of these.
        super.onCreate();
        //暂停/播放广播
        mBroadcastReceiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ijk_videoview_pause");
        filter.addAction("ijk_videoview_play");
        registerReceiver(mBroadcastReceiver, filter);
        //焦点处理
        initAudioFocusListener();
        //来电处理
        initPhoneCallingListener();
        //来电广播
        registerPhoneStatReceiver();

        //上|下一首 播控
        registSongControlReciever();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the player reference and every forwarded listener first, then unregisters what
        // onCreate registered, gives up audio focus and cancels the timer.
        sMediaPlayer=null;
        onCompletionListener=null;
        onPreparedListener=null;
        onErrorListener=null;
        onInfoListener=null;
        onVideoSizeChangedListener=null;
        onBufferingUpdateListener=null;
        onSeekCompleteListener=null;
        onTimedTextListener=null;
        onCompletionListener_float=null;
        onInfoListener_float=null;
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
        // LISTEN_NONE stops callbacks to the listener registered in initPhoneCallingListener.
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mPhoneStateListener = null;
        unregisterPhoneStatReceiver();
        unRegistSongControlReciever();

        //放弃焦点
        audioManager.abandonAudioFocus(myOnAudioFocusChangeListener);
        destoryClimaxTimer();
        ULog.d(TAG, "onDestroy");

    }

    /**
     * 释放播放器，只在必要时调用
     */
    public void mediaRelease() {
        // The timer is cancelled even when there is no player, so the Runnable stops ticking
        // either way.
        destoryClimaxTimer();
        if (sMediaPlayer != null) {
            //这个东西非常耗时。我们利用线程处理，避免我们引用不存在了
            new ReleaseMediaPlayerTask(sMediaPlayer).execute();
            sMediaPlayer = null;
            isPrepared = false;
        }
    }

    /**
     * 一个耗时的异步任务
     */
    private class ReleaseMediaPlayerTask extends AsyncTask<Void, Void, Void> {
        /**
         * Held only until doInBackground finishes with it.
         */
        private IMediaPlayer releaseMediaPlayer = null;

        public ReleaseMediaPlayerTask(IMediaPlayer _releaseMediaPlayer) {
            releaseMediaPlayer = _releaseMediaPlayer;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            long beginTime = System.currentTimeMillis();
            if (releaseMediaPlayer != null) {
                try {
                    if (releaseMediaPlayer.isPlaying()) {
                        releaseMediaPlayer.stop();
                    }
                    releaseMediaPlayer.release();
                } catch (Exception ex) {

                }
                releaseMediaPlayer = null;
            }
            long endTime = System.currentTimeMillis();
            ULog.d("EntryLog", "release media player task " + (endTime - beginTime) + "ms");
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made on each bind, but every one returns this same service instance.
        return new MediaBinder();
    }

    public void setMediaPlayer(IMediaPlayer _mediaPlayer) {
        //释放前面的播放器
        if (sMediaPlayer != null && sMediaPlayer != _mediaPlayer) {
            mediaRelease();
        }
        this.sMediaPlayer = _mediaPlayer;
        if (sMediaPlayer != null) {
            //播放器回调统一经过本服务转发
            sMediaPlayer.setOnPreparedListener(mPreparedListener);
            sMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            sMediaPlayer.setOnCompletionListener(mCompletionListener);
            sMediaPlayer.setOnErrorListener(mErrorListener);
            sMediaPlayer.setOnInfoListener(mInfoListener);
            sMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            sMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            sMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);
        }
        // Runs even when the player is null; each call cancels the older timer before starting a
        // fresh one.
        destoryClimaxTimer();
        startClimaxTimer();
    }

    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            ULog.out("IMediaPlayer.onPrepared");
            // Marked before forwarding, so a client reacting to onPrepared already sees the
            // prepared state.
            isPrepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        }
    };
    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            ULog.out("IMediaPlayer.onVideoSizeChanged");
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
            }

        }
    };

    /**
     * 播放结束
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    ULog.out("IMediaPlayer.onCompletion");
                    // The main listener runs first, then the _float one; either may be null on its
                    // own.
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                    if (onCompletionListener_float != null) {
                        onCompletionListener_float.onCompletion(mp);
                    }
                }
            };

    /**
     * 部分缓存状态等多种消息
     */
    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() {
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    ULog.out("IMediaPlayer.onInfo:" + what + "---" + extra);
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(mp, what, extra);
                    }
                    if (onInfoListener_float != null) {
                        onInfoListener_float.onInfo(mp, what, extra);
                    }
                    // Always returns false; the boolean results of the client listeners are
                    // discarded.
                    return false;
                }

            };
    /**
     * 播放失败
     */
    private IMediaPlayer.OnErrorListener mErrorListener =
            new IMediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    ULog.out("IMediaPlayer.onError:" + what + "---" + extra);
                    if (onErrorListener != null) {
                        onErrorListener.onError(mp, what, extra);
                    }
                    //发送播放错误消息
                    sendBroadcast(new Intent("ijk_videoview_error"));
                    return false;
                }
            };
    /**
     * 缓冲进度
     */
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    if (onBufferingUpdateListener != null) {
                        onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                    }
                }
            };
    /**
     * 快转
     */
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    ULog.out("IMediaPlayer.onSeekComplete");
                    if (onSeekCompleteListener != null) {
                        onSeekCompleteListener.onSeekComplete(mp);
                    }
                }
            };
    /**
     * 字幕文本回调
     */
    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener =
            new IMediaPlayer.OnTimedTextListener() {

                @Override
                public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
                    ULog.out("IMediaPlayer.onTimedText");
                    if (onTimedTextListener != null) {
                        onTimedTextListener.onTimedText(iMediaPlayer, ijkTimedText);
                    }

                }
            };


    private void startClimaxTimer() {
        // Each call makes a fresh Timer; callers cancel the old one first through
        // destoryClimaxTimer. The first tick is immediate (delay 0), then one every 1000 ms.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                if (climaxScheduleRun != null)
                    climaxScheduleRun.run();
            }
        };
        timer.schedule(task, 0, 1000);
    }

    private void destoryClimaxTimer() {
        if (timer != null) {
            // cancel ends the Timer's thread; setting the field to null makes a second call do
            // nothing.
            timer.cancel();
        }
        timer = null;
    }

    /**
     * 播放时间进度回调接口
     */
    public void setClimaxScheduleRun(Runnable _runnable) {
        // Passing null silences the ticks while the timer itself keeps running.
        this.climaxScheduleRun = _runnable;
    }

    /**
     * MediaBinder 负责承载
     */
    public class MediaBinder extends Binder {
        /**
         * 返回服务实例
         */
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * 获取播放器
     */
    public IMediaPlayer getMediaPlayer() {
        return sMediaPlayer;
    }

    /**
     * 接收暂停/播放广播
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are tested separately, not with else. For a pause: a player that is not
            // yet prepared is paused and the pause is reported without checking isPlaying;
            // otherwise pause() is used, which acts only while playing. Example: a prepared player
            // that is already paused gets no call and no pause notification.
            if ("ijk_videoview_pause".equals(intent.getAction())) {
                //根据状态发送
                if (!isPrepared && sMediaPlayer != null) {
                    sMediaPlayer.pause();
                    if (onIjkVideoViewStatusListener != null) {
                        onIjkVideoViewStatusListener.pause();
                    }
                } else {
                    pause();
                }
            }
            if ("ijk_videoview_play".equals(intent.getAction())) {
                start();
            }
        }
    }

    /**
     * Registered once in onCreate and unregistered once in onDestroy; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private void registSongControlReciever() {
        ULog.out("song_control.registSongControlReciever:" + hashCode());
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("BROADCAST_PLAY_CONTROL_SONG_PREVIOUS");
        mFilter.addAction("BROADCAST_PLAY_CONTROL_SONG_NEXT");
        registerReceiver(mSongControlReciever, mFilter);
    }

    private void unRegistSongControlReciever() {
        ULog.out("song_control.unregisterReceiver:" + hashCode());
        unregisterReceiver(mSongControlReciever);
    }

    /**
     * 上一首下一首播放接口
     */
    public interface SongControllerListener {
        /**
         * isErrorSkip comes from the "errorSkip" extra of the next broadcast and is false when it
         * is absent.
         */
        void nextSong(boolean isErrorSkip);

        void previousSong();
    }

    /**
     * 播放时 播放与暂停接口
     */
    public interface OnIjkVideoViewStatusListener {
        void pause();

        void playing();
    }

    /**
     * Both actions are ignored while no SongControllerListener is set.
     */
    private BroadcastReceiver mSongControlReciever = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            ULog.out("playlist.service.onReceive:" + intent.getAction());
            switch (intent.getAction()) {
                case "BROADCAST_PLAY_CONTROL_SONG_PREVIOUS":
                    if (mSongListener != null) {
                        mSongListener.previousSong();
                    }
                    break;
                case "BROADCAST_PLAY_CONTROL_SONG_NEXT":
                    if (mSongListener != null) {
                        boolean isErrorSkip = intent.getBooleanExtra("errorSkip", false);
                        mSongListener.nextSong(isErrorSkip);
                    }
                    break;
            }
        }
    };

    public SongControllerListener getSongListener() {
        return mSongListener;
    }

    public void setSongListener(SongControllerListener _songListener) {
        this.mSongListener = _songListener;
    }

    /**
     * Starts and reports playing() only when the player exists and is not already playing;
     * exceptions are printed and swallowed, so callers get no failure signal.
     */
    public void start() {
        try {
            if (sMediaPlayer != null && !sMediaPlayer.isPlaying()) {
                sMediaPlayer.start();
                if (onIjkVideoViewStatusListener != null) {
                    onIjkVideoViewStatusListener.playing();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of start: pauses and reports pause() only when the player is actually playing.
     */
    public void pause() {
        try {
            if (sMediaPlayer != null) {
                if (sMediaPlayer.isPlaying()) {
                    sMediaPlayer.pause();
                    if (onIjkVideoViewStatusListener != null) {
                        onIjkVideoViewStatusListener.pause();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The service only stores these two flags for its clients and never reads them itself;
     * resetClimax clears both.
     */
    private boolean seekToClimax = false;//最初的时候MediaOptionView是否执行过Seek到高潮 viewPager切换歌曲时使用
    private boolean needPlayWhole = false;//记录切换到完整播放模式 再从完整播放模式切换回去的时候是否需要从头开始播 viewPager切换歌曲时使用

    public void resetClimax() {
        seekToClimax = false;
        needPlayWhole = false;
    }

    public boolean hasSeekToClimax() {
        return seekToClimax;
    }

    public void setSeekToClimax(boolean _s) {
        seekToClimax = _s;
    }

    public boolean isNeedPlayWhole() {
        return needPlayWhole;
    }

    public void setNeedPlayWhole(boolean _v) {
        needPlayWhole = _v;
    }

    /**
     * Reports false when there is no player instead of failing.
     */
    public boolean isPlaying() {
        if (sMediaPlayer != null) {
            return sMediaPlayer.isPlaying();
        }
        return false;
    }

    //--- 电话接听广播接收
    public class PhoneStatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            ULog.d(TAG, "tm.getCallState() = " + tm.getCallState());
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    audioFocusPause();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    audioFocusStart();
                    break;
            }
        }
    }

    protected void initPhoneCallingListener() {
        // Same RINGING/IDLE handling as PhoneStatReceiver, through TelephonyManager callbacks
        // instead of a broadcast.
        mPhoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                ULog.d(TAG, "init Phone Calling getCallState: " + state);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        audioFocusStart();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        audioFocusPause();
                        break;
                    default:
                        break;
                }
            }

        };
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    public void registerPhoneStatReceiver() {
        mPhoneStatReceiver = new PhoneStatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        // The highest priority places this receiver first among ordered-broadcast receivers of
        // this action.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mPhoneStatReceiver, intentFilter);
    }

    //----音频焦点
    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                ULog.d(TAG, "暂时失去AudioFocus，可以很快再次获取AudioFocus，");
                audioFocusPause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                ULog.d(TAG, "获取了AudioFocus");
                audioFocusStart();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                ULog.d(TAG, "会长时间的失去AudioFoucs");

            }
        }
    }

    private void initAudioFocusListener() {
        // Focus is requested once, at creation, for STREAM_MUSIC; a failed request is only logged
        // and the service keeps working.
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        myOnAudioFocusChangeListener = new MyOnAudioFocusChangeListener();
        int result = audioManager.requestAudioFocus(myOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            ULog.d(TAG, "requestAudioFocus successfully.");
        } else {
            ULog.d(TAG, "requestAudioFocus failed.");
        }
    }

    /**
     * 是否因失去焦点或来电而暂停
     */
    private boolean isAudioFocusPause = false;

    private void audioFocusPause() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            isAudioFocusPause = true;//之前播到一半暂停了，之后得焦点时需要  从原来的位置再开始播放
            sMediaPlayer.pause();
            if (onIjkVideoViewStatusListener != null) {
                onIjkVideoViewStatusListener.pause();
            }
        }
    }

    private void audioFocusStart() {
        // Resumes only playback that audioFocusPause stopped. The flag is cleared even if start
        // fails, because start catches its own exceptions.
        if (isAudioFocusPause) {
            start();
            isAudioFocusPause = false;
        }
    }


    public void unregisterPhoneStatReceiver() {
        // Setting the field to null after unregistering makes a second call do nothing.
        if (mPhoneStatReceiver != null) {
            unregisterReceiver(mPhoneStatReceiver);
            mPhoneStatReceiver = null;
        }
    }

}
