/*
 * A bound Android service that holds one ijk IMediaPlayer handed in from outside, drives it, and
 * relays its callbacks to listeners that callers set. setMediaPlayer installs the service's own
 * wrapper listeners on the player, and each wrapper forwards to the matching caller listener;
 * completion and info events also go to a second "_float" listener. start and pause control the
 * player, pause AudioPlayer unless isSynPlay() is true, and take or give up audio focus. The same
 * start, pause and release paths also run from the "ijk_videoview_play", "ijk_videoview_pause" and
 * "ijk_videoview_close" broadcasts, from a ringing phone and from audio focus changes. onCreate
 * registers the receivers and the phone listener, and onDestroy removes them and clears the
 * forwarded listeners.
 */
package com.gallavia.yage.vendor.media;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.service.AudioPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class MediaPlayerService extends Service {

    private String TAG = MediaPlayerService.class.getSimpleName();
    /**
     * The one player this service controls. It is null until setMediaPlayer is called, and it is
     * set back to null by mediaRelease and by onDestroy.
     */
    private IMediaPlayer sMediaPlayer;
    /**
     * Set true in onPrepared and reset to false by mediaRelease. The pause broadcast reads it to
     * decide whether to pause the player directly.
     */
    private Boolean isPrepared = false;
    private BroadcastReceiver mBroadcastReceiver;

    public PhoneStatReceiver mPhoneStatReceiver;
    private PhoneStateListener mPhoneStateListener;
    private AudioManager audioManager;
    private MyOnAudioFocusChangeListener myOnAudioFocusChangeListener;

    /**
     * Receives playing() or pause() whenever the service itself starts or pauses playback,
     * including pauses from a call, from focus loss and from the pause broadcast. It is not told
     * about release or completion.
     */
    private OnIjkVideoViewStatusListener onIjkVideoViewStatusListener;

    public void setOnIjkVideoViewStatusListener(OnIjkVideoViewStatusListener onIjkVideoViewStatusListener) {
        this.onIjkVideoViewStatusListener = onIjkVideoViewStatusListener;
    }

    public interface OnIjkVideoViewStatusListener {
        void playing();
        void pause();
    }

    /**
     * Installed on the player by setMediaPlayer. It first pauses the shared AudioPlayer unless
     * isSynPlay() is true, then marks the player prepared, then forwards to the caller listener if
     * one is set.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {

            if (!AudioPlayer.getInstance().isSynPlay()) {
                AudioPlayer.getInstance().pause();
            }

            isPrepared = true;

            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        }
    };

    private IMediaPlayer.OnPreparedListener onPreparedListener;


    //悬浮窗视频播放器完成监听
    private IMediaPlayer.OnCompletionListener onCompletionListener_float;

    //悬浮窗视频播放器加载信息监听
    private IMediaPlayer.OnInfoListener onInfoListener_float;

    public void setOnCompletionListener_float(IMediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener_float = onCompletionListener;
    }

    public void setOnInfoListener_float(IMediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener_float = onInfoListener;
    }

    private IMediaPlayer.OnCompletionListener onCompletionListener;

    private IMediaPlayer.OnInfoListener onInfoListener;

    private IMediaPlayer.OnErrorListener onErrorListener;

    /**
     * Passes the width, the height and the sample aspect ratio numerator and denominator through
     * unchanged.
     */
    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
            }
        }
    };

    //视频播放完成回调
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {

            // The main completion listener runs before the floating-window one. Either may be
            // null, and each is skipped on its own.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }

            if (onCompletionListener_float != null) {
                onCompletionListener_float.onCompletion(mp);
            }
        }
    };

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

    //视频播放视频大小变化的回调
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;


    //视频缓冲进度回调
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {

            // Both info listeners see every event. Their return values are ignored, and the player
            // always gets false.
            if (onInfoListener != null) {
                onInfoListener.onInfo(mp, what, extra);
            }

            if (onInfoListener_float != null) {
                onInfoListener_float.onInfo(mp, what, extra);
            }
            return false;
        }
    };

    //视频出错回调
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {

            // The error broadcast below is sent whether or not a caller listener exists, so any
            // receiver of "ijk_videoview_error" hears every player error.
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }

            //广播通知播放出错
            MediaPlayerService.this.sendBroadcast(new Intent("ijk_videoview_error"));
            // Returns false no matter what the caller listener returned.
            return false;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    //视频缓冲进度回调
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {

            // The buffering percent goes through exactly as the player reports it.
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener onTimedTextListener) {
        this.onTimedTextListener = onTimedTextListener;
    }

    private IMediaPlayer.OnTimedTextListener onTimedTextListener;

    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
            if (onTimedTextListener != null) {
                onTimedTextListener.onTimedText(mp, text);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        //播放器服务 监听广播
        mBroadcastReceiver = new Receiver();
        // Receiver handles these three actions, so a sender can control playback without binding
        // to the service.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ijk_videoview_pause");
        filter.addAction("ijk_videoview_play");
        filter.addAction("ijk_videoview_close");
        MediaPlayerService.this.registerReceiver(mBroadcastReceiver, filter);

        // Incoming calls are watched twice, through a PhoneStateListener and through the
        // PHONE_STATE broadcast. Both call pause() on ringing, and the second call does nothing
        // because pause() checks isPlaying() first.
        initPhoneCallingListener();

        registerPhoneStatReceiver();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing this reference does not stop or release the player. Call mediaRelease first if
        // the native player must be freed.
        sMediaPlayer = null;
        onCompletionListener = null;
        onPreparedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onVideoSizeChangedListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onTimedTextListener = null;
        onCompletionListener_float = null;
        onInfoListener_float = null;
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        // LISTEN_NONE detaches the call-state listener registered in initPhoneCallingListener.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mPhoneStateListener = null;
        unregisterPhoneStatReceiver();
        // Focus is only held if start() ran initAudioFocusListener, so both fields are checked
        // first.
        if (audioManager != null && myOnAudioFocusChangeListener != null) {
            audioManager.abandonAudioFocus(myOnAudioFocusChangeListener);
        }
        ULog.d(TAG, "onDestroy");
    }

    /**
     * Stops the player if it is playing, then releases it and forgets it, and clears isPrepared so
     * the next player starts unprepared. It does nothing when no player is held. It neither tells
     * the status listener nor abandons focus.
     */
    public void mediaRelease() {
        if (sMediaPlayer != null) {
            if (sMediaPlayer.isPlaying())
                sMediaPlayer.stop();
            sMediaPlayer.release();
            sMediaPlayer = null;
            isPrepared =false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder, and its getService() returns this same service instance.
        return new MediaBinder();
    }


    /**
     * 视频播放器的自动销毁，在下次视频播放器被创建的时候需要做保证，不能影响当前的播放器
     */
    public void setMediaPlayer(IMediaPlayer mMediaPlayer) {
        //当下次设置的不是同一个的时候，以前的要销毁
        if (this.sMediaPlayer != null && this.sMediaPlayer != mMediaPlayer) {
            mediaRelease();
        }

        // Example: after setMediaPlayer(a), a call to setMediaPlayer(b) releases a and wires b;
        // calling setMediaPlayer(a) again keeps a and re-installs the same wrappers;
        // setMediaPlayer(null) releases a and leaves no player.
        this.sMediaPlayer = mMediaPlayer;
        //为null时不设置监听
        if (this.sMediaPlayer != null) {
            // The player keeps pointing at the service's fixed wrappers, so callers can swap their
            // listeners through the setters at any time without touching the player.
            this.sMediaPlayer.setOnPreparedListener(mPreparedListener);
            this.sMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            this.sMediaPlayer.setOnCompletionListener(mCompletionListener);
            this.sMediaPlayer.setOnErrorListener(mErrorListener);
            this.sMediaPlayer.setOnInfoListener(mInfoListener);
            this.sMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            this.sMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            this.sMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return sMediaPlayer;
    }

    public void start() {
        try {
            // AudioPlayer is paused even when no video player is set yet.
            if (!AudioPlayer.getInstance().isSynPlay()) {
                AudioPlayer.getInstance().pause();
            }

            if (sMediaPlayer == null) {
                return;
            }

            // Starting only when not already playing keeps repeated play broadcasts from notifying
            // the listener or requesting focus again.
            if (!sMediaPlayer.isPlaying()) {
                sMediaPlayer.start();
                if (onIjkVideoViewStatusListener != null) {
                    onIjkVideoViewStatusListener.playing();
                }

                // Each real start creates a new focus listener and requests focus again, and the
                // newest listener replaces the field.
                if (!AudioPlayer.getInstance().isSynPlay()) {
                    initAudioFocusListener();
                }
            }

        }catch (Exception e){
            // Any exception from the player or from AudioPlayer is caught and printed here, so
            // start() never throws to its caller.
            e.printStackTrace();
        }
    }

    public void pause() {
        // Does nothing unless the player is playing. When it does pause, it gives audio focus
        // back, so a later focus gain cannot resume playback.
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.pause();
            if (onIjkVideoViewStatusListener != null) {
                onIjkVideoViewStatusListener.pause();
            }
            if (audioManager != null && myOnAudioFocusChangeListener != null) {
                audioManager.abandonAudioFocus(myOnAudioFocusChangeListener);
            }
        }
    }

    public boolean isPlaying() {
        // False when no player is set.
        return sMediaPlayer != null && sMediaPlayer.isPlaying();
    }


    class MediaBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * 电话来广播接收处理类
     */
    public class PhoneStatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read from TelephonyManager rather than from the intent extras. Only
            // RINGING pauses, and the other states are ignored.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            ULog.d(TAG, "tm.getCallState() = " + tm.getCallState());
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    pause();
                    break;
            }
        }
    }

    protected void initPhoneCallingListener() {
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                // Idle and off-hook states are ignored, so playback is not resumed after a call
                // ends.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        pause();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        break;
                }
            }

        };

        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void registerPhoneStatReceiver() {
        mPhoneStatReceiver = new PhoneStatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        // For ordered broadcasts, a higher priority makes this receiver run before lower-priority
        // ones.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mPhoneStatReceiver, intentFilter);
    }


    private void initAudioFocusListener() {
        // Requests lasting focus on the music stream. The result is only logged, so playback goes
        // on even if the request is refused.
        audioManager = (AudioManager) getApplicationContext().getSystemService(getApplicationContext().AUDIO_SERVICE);
        myOnAudioFocusChangeListener = new MyOnAudioFocusChangeListener();
        //开始请求获得播放器的AudioFocus权限
        int result = audioManager.requestAudioFocus(myOnAudioFocusChangeListener,
                //请求得到的音频流
                AudioManager.STREAM_MUSIC,
                //请求的音频焦点类型
                AudioManager.AUDIOFOCUS_GAIN);
        //判断是否请求得到
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            ULog.d(TAG, "requestAudioFocus successfully.");
        } else {
            ULog.d(TAG, "requestAudioFocus failed.");
        }
    }

    public void unregisterPhoneStatReceiver() {
        // The null check and the reset make a second call a no-op instead of unregistering twice.
        if (mPhoneStatReceiver != null) {
            unregisterReceiver(mPhoneStatReceiver);
            mPhoneStatReceiver = null;

        }
    }

    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // A transient loss pauses playback and sets isAudioFocusPause. A later gain resumes
            // only when that flag is set, so a pause the user made is never undone. A permanent
            // loss is only logged.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                ULog.d(TAG, "暂时失去AudioFocus，可以很快再次获取AudioFocus，");
                if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
                    isAudioFocusPause = true;
                    sMediaPlayer.pause();
                    if (onIjkVideoViewStatusListener != null) {
                        onIjkVideoViewStatusListener.pause();
                    }
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                ULog.d(TAG, "获取了AudioFocus");

                if (isAudioFocusPause) {
                    // start() asks for focus again unless isSynPlay() is true. The flag is cleared
                    // afterwards, so one gain resumes playback at most once.
                    start();
                    isAudioFocusPause = false;
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                ULog.d(TAG, "会长时间的失去AudioFoucs");
            }
        }
    }


    /**
     * True only between a pause caused by focus loss and the next focus gain.
     */
    private boolean isAudioFocusPause = false;

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The pause broadcast is ignored while isSynPlay() is true.
            if ("ijk_videoview_pause".equals(intent.getAction())
                    && !AudioPlayer.getInstance().isSynPlay()) {
                // pause() only acts while isPlaying() is true. This branch pauses the player
                // directly before preparation finishes and keeps audio focus.
                if (!isPrepared && sMediaPlayer != null) {//在视频准备好之前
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

            if ("ijk_videoview_close".equals(intent.getAction())) {
                // Releases the player without notifying the status listener. After this, play
                // broadcasts do nothing until setMediaPlayer is called again.
                mediaRelease();
            }
        }
    }

}
