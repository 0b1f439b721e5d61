/*
 * Wraps a song-studio engine for a live singing broadcast and handles in-ear monitoring (echo) as
 * headphones are plugged and unplugged. At construction, init registers a headset receiver, reads
 * the device's native audio parameters and creates either a SongStudio (when RecordParams reports
 * OpenSL support) or a LiveSongStudio. Later calls such as record, changeSong, pushVideoData and
 * the listener setters are routed to that engine, mostly through instanceof checks. Echo button
 * images and tip texts are updated through mHandler, and headset and latency flags are written to
 * the "temp" shared preferences. The expected order is constructor, then record, then onStop or
 * clean, which unregisters the receiver and releases the MediaPlayer.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.gallavia.songstudio.SongStudio;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.record.RecordParams;
import cn.symetix.gallavia.record.realtime.CheckSong;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.FFMPEGWrapper;
import cn.symetix.gallavia.utils.RecordUtils;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNodeMic;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.OnSongEndListener;
import com.garretra.songstudio.SongStudioInterface;

import java.io.File;
import java.io.IOException;

public abstract class BaseLiveRecorder implements LiveRecorder {

    private static final String TAG = "BaseLiveRecorder";
    /**
     * Message codes. showEchoTip sends SHOW_ECHO_TIPS with the display time in ms as arg1.
     * changeHeadStatus sends CHANGE_HEAD_STATUS with a drawable id as arg1.
     */
    public static final int SHOW_ECHO_TIPS = 6005;
    public static final int CHANGE_HEAD_STATUS = 6006;
    public static final int SHOW_HEAD_TIPS = 6007;
    private static boolean canRealTime = true;

    /**
     * Multiplier applied to every preset bitrate in initInOutVideo and updateInOutVideo; for
     * example HIGHR_LOWQ gives 400000 * 4 = 1600000 passed to the engine.
     */
    private static  int degree = 4;

    /**
     * Output presets: the first value is a base bitrate, later multiplied by degree, and the
     * second is the quality flag, 0 or 1.
     */
    public static LiveOutQuality LOWR_LOWQ = new LiveOutQuality(200000 , 0);
    public static LiveOutQuality LOWR_HIGHQ= new LiveOutQuality(200000 , 1);
    public static LiveOutQuality HIGHR_LOWQ= new LiveOutQuality(400000 , 0);
    public static LiveOutQuality HIGHR_HIGHQ= new LiveOutQuality(400000 , 1);

    public static LiveOutQuality FULL_LOWR_LOWQ= new LiveOutQuality(300000 , 0);
    public static LiveOutQuality FULL_LOWR_HIGHQ= new LiveOutQuality(300000 , 1);
    public static LiveOutQuality FULL_HIGHR_LOWQ= new LiveOutQuality(1200000 , 0);
    public static LiveOutQuality FULL_HIGHR_HIGHQ= new LiveOutQuality(1200000 , 1);
    private LiveOutQuality mQuality = HIGHR_LOWQ;

    private HeadsetPlugReceiver headsetPlugReceiver;
    /**
     * Cap on how many times the headset echo tip is shown, counted across sessions in the
     * "show_echo_tips" preference.
     */
    private static final int SHOW_MAX_TIPS = 3;
    protected LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;
    /**
     * Applied to the engine in record only when mMod is Delay; setDelayMode sets both values.
     */
    protected int mDelayTime = 60;
    private BaseSongStudio.OnFinishListener mOnFinishListener;
    protected boolean isVideo = false;
    protected boolean isFullShow = false;
    protected boolean isHalfVideo = false;

    private String mAudioUrl;
    private String mVideoUrl;
    private long totalTime = 0;
    protected SongStudioInterface mSongStudio = null;
    private Song mSong;

    protected Activity activity = null;

    private boolean supportAgora = false;

    protected  String nativeSampleRate = "";
    protected  String nativeSampleBufSize = "";
    protected  boolean isLowLatency = false;
    public int mPosition = -1;
    /**
     * isHeadPhone is the real plug state. songStudioHeadPhone is whether echo is actually sent to
     * the engine. mLastSongStudioEchoSet is the user's last echo choice, restored when a headset
     * is plugged in.
     */
    protected boolean isHeadPhone = false;
    private boolean isHaveMic = false;
    protected boolean songStudioHeadPhone = false;
    protected boolean mLastSongStudioEchoSet = true;
    private boolean songStudioHaveMic = false;
    private boolean lastHeadPhone = false;
    private MediaPlayer mediaPlayer;

    /**
     * Display durations in milliseconds; they travel as msg.arg1 and reach postDelayed.
     */
    private int TOASTTIP_LONG = 4000;
    private int ECHOTIP_LONG = 5000;
    private int ECHOTIP_SHORT= 2000;

    public abstract void recordingException(AudioNodeMic.RecordErrorException e);
    public abstract void showHeadsetTip();
    public abstract void onStartRecord();
    public abstract void onChangeSong(Song song);

    /**
     * All constructors funnel into init, which creates the engine, so anything init reads must be
     * set before it runs.
     */
    public BaseLiveRecorder(Activity activity, Song song, String audioUrl, String videoUrl, LiveSongStudio.SongStudioMod mod, boolean isVideo, LiveOutQuality quality) {
        init(activity, song, audioUrl, videoUrl, mod, isVideo, quality);
    }

    public BaseLiveRecorder(Activity activity, Song song, String audioUrl, String videoUrl, LiveSongStudio.SongStudioMod mod, boolean isVideo, boolean isFullShow, boolean isHalf) {
        this.setFullShow(isFullShow);
        this.setIsHalf(isHalf);
        init(activity, song, audioUrl, videoUrl, mod, isVideo, HIGHR_LOWQ);
    }

    /**
     * supportAgora is assigned before init because init uses it to pick which LiveSongStudio
     * constructor to call.
     */
    public BaseLiveRecorder(Activity activity, Song song, String audioUrl, String videoUrl, LiveSongStudio.SongStudioMod mod, boolean isVideo, boolean isFullShow, boolean isHalf, boolean supportAgora) {
        this.supportAgora = supportAgora;
        this.setFullShow(isFullShow);
        this.setIsHalf(isHalf);
        init(activity, song, audioUrl, videoUrl, mod, isVideo, HIGHR_LOWQ);
    }

    public static class LiveOutQuality {
        private int mBitrate = -1;
        /**
         * Immutable pair of base bitrate and quality flag; the fields are read directly by the
         * outer class.
         */
        private int mQuality = 0; // [0, 1], 音视频质量
        public LiveOutQuality(int bitrate, int quality) {
            this.mBitrate = bitrate;
            this.mQuality = quality;
        }

        public int getBitrate () {
            return this.mBitrate;
        }

        public int getQuality () {
            return this.mQuality;
        }
    }


    /**
     * Runs when the broadcast reports that no headset is plugged in: it shows a toast, then calls
     * the subclass hook.
     */
    private void showHeadSet() {
        //耳机已断开
        Toaster.showLongToast(R.string.tips_headset);
        showHeadsetTip();
    }

    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "microphone" extra is 1 when the headset has a mic; a missing extra counts as no
            // mic.
            isHaveMic = intent.getIntExtra("microphone",0) == 1;

            if(intent.hasExtra("state")){
                if(intent.getIntExtra("state", 0)==0){//没有耳机插入状态。
                    showHeadSet();
                    isHeadPhone = false;
                }else if(intent.getIntExtra("state", 0)==1){//耳机插入状态
                    isHeadPhone = true;
                }

                // The mic flag is forwarded to the engine whether or not OpenSL is supported.
                songStudioHaveMic = isHaveMic;
                if (mSongStudio != null) {
                    mSongStudio.setHaveMic(songStudioHaveMic);
                }

                // Echo is handled only on the OpenSL path. Plugging in restores the user's last
                // echo choice, and unplugging forces echo off. isHeadPhone is passed as isInsert,
                // so the tips shown are the insert or remove variants.
                if (isSupportOpenSL()) {
                    songStudioHeadPhone = isHeadPhone;
                    if(songStudioHeadPhone){ // 插上耳机以前的状态
                        songStudioHeadPhone = mLastSongStudioEchoSet;
                    }
                    changeHeadStatus(songStudioHeadPhone , isHeadPhone, mLastSongStudioEchoSet);

                    if (mSongStudio != null) {
                        mSongStudio.headsetPlug(songStudioHeadPhone);
                    }
                }
                lastHeadPhone = isHeadPhone;
            }
            // Written on every broadcast, even one without a "state" extra.
            activity.getSharedPreferences("temp", Context.MODE_PRIVATE)
                    .edit().putBoolean("isHeadPhone", isHeadPhone).commit();
        }
    }

    /**
     * Copies the device's low-latency flag, native sample rate and buffer size; if RecordUtils
     * returns null, the field defaults stay. The latency flag is also stored in preferences.
     */
    private void getSampleRateBuf() {
        RecordUtils.SampleRateBuf buf = RecordUtils.getSampleRateBuf(activity);
        if (buf != null) {
            isLowLatency = buf.isLowLatency;
            nativeSampleRate = buf.nativeSampleRate;
            nativeSampleBufSize = buf.nativeSampleBufSize;
        }

        activity.getSharedPreferences("temp", Context.MODE_PRIVATE)
                .edit().putBoolean("isLowLatency", isLowLatency).commit();
    }

    /**
     * 设置耳返按钮点击事件
     */
    public void openEchoButton () {
        // The button is kept hidden, but a click handler is attached. A click toggles echo only
        // with OpenSL and a plugged headset; otherwise it shows a short tip explaining why echo is
        // unavailable.
        if (activity != null && !activity.isFinishing()) {
            View echo_btn = activity.findViewById(R.id.record_btn_echo);
            echo_btn.setVisibility(View.GONE);
            echo_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSupportOpenSL() && isHeadPhone) {
                        songStudioHeadPhone = !songStudioHeadPhone;
                        // changeHeadStatus receives the previous choice as lastSet, because
                        // mLastSongStudioEchoSet is updated only after this call.
                        changeHeadStatus(songStudioHeadPhone, true, mLastSongStudioEchoSet);

                        mLastSongStudioEchoSet = songStudioHeadPhone;
                        // Saving the choice in RecordParams lets the next init restore it through
                        // getLocalEchoSetting.
                        RecordParams.getInstance().setEchoSet(mLastSongStudioEchoSet);

                        if (mSongStudio != null) {
                            mSongStudio.headsetPlug(songStudioHeadPhone);
                        }
                    } else {
                        if (isSupportOpenSL()) {
                            showEchoTip(activity.getString(R.string.echo_tips_no_head),ECHOTIP_SHORT);
                        } else {
                            showEchoTip(activity.getString(R.string.echo_tips_nosupport),ECHOTIP_SHORT);
                        }
                    }
                }
            });
        }
    }

    /**
     * 关闭耳返按钮显示
     */
    public void closeEchoButton() {
        // The UI work is posted with runOnUiThread so the view can be touched even when this is
        // called off the UI thread. It also records "needHide" in preferences.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View echo_btn = activity.findViewById(R.id.record_btn_echo);
                    echo_btn.setOnClickListener(null);
                    echo_btn.setVisibility(View.GONE);
                    activity.getSharedPreferences("temp", Context.MODE_PRIVATE)
                            .edit().putBoolean("needHide", true).commit();
                }
            });
        }
    }

    /**
     * A null song is replaced by a placeholder whose fileURL is an empty sound, so later reads of
     * mSong.fileURL and initTotalTime have a source. The receiver and sample-rate lookup come
     * before engine creation because the OpenSL branch parses nativeSampleRate and
     * nativeSampleBufSize.
     */
    private void init(Activity activity, Song song, String audioUrl, String videoUrl, LiveSongStudio.SongStudioMod mod, boolean isVideo, LiveOutQuality quality) {
        this.activity = activity;
        this.mSong = song;
        this.mAudioUrl = audioUrl;
        this.mVideoUrl = videoUrl;
        if (mSong == null) {
            mSong = new Song();
            mSong.fileURL = FFMPEGWrapper.getEmptySound();
            mSong.lyric_path = "";
        }
        this.isVideo = isVideo;
        if (mod != null) {
            this.mMod = mod;
        }

        initHeadSetReceive();
        getSampleRateBuf();

        // The OpenSL engine is built from the native rate and buffer size and attached to the
        // accompaniment. Echo starts from the saved setting, but is forced off and its button
        // closed when the device lacks low latency. The other branch uses LiveSongStudio, whose
        // record errors go to the subclass's recordingException.
        if (mSongStudio == null) {
            if (isSupportOpenSL()) {
                mSongStudio = new SongStudio(Integer.parseInt(nativeSampleRate), Integer.parseInt(nativeSampleBufSize));
                ((SongStudio)mSongStudio).attachURL(mSong.fileURL);

                // The original vocal track is attached only when the song says it has one and the
                // file exists on disk.
                if (mSong.isHasSong && new File(mSong.songLocalPath).exists()) {
                    ((SongStudio)mSongStudio).setOriginalUrl(mSong.songLocalPath);
                }
                mLastSongStudioEchoSet = RecordParams.getInstance().getLocalEchoSetting(RecordParams.getInstance().isSupportEcho());
                songStudioHeadPhone = RecordParams.getInstance().isSupportEcho();

                if (isLowLatency) {
                    openEchoButton();
                } else {
                    mLastSongStudioEchoSet = false;
                    closeEchoButton();
                }
                mSongStudio.headsetPlug(songStudioHeadPhone);
                mSongStudio.setHaveMic(songStudioHaveMic);
                ((SongStudio) mSongStudio).setToLowLatency(isLowLatency);
            } else {
                if (!supportAgora) {
                    mSongStudio = new LiveSongStudio(mSong, false, mAudioUrl, mVideoUrl, mMod, this.isVideo);
                } else {
                    mSongStudio = new LiveSongStudio(mSong, false, mAudioUrl, mVideoUrl, mMod, this.isVideo, true);
                }
                mSongStudio.setRecordException(new AudioNodeMic.RecordException() {
                    @Override
                    public void OnException(AudioNodeMic.RecordErrorException e) {
                        recordingException(e);
                    }
                });
                closeEchoButton();
            }
        }

        activity.getSharedPreferences("temp", Context.MODE_PRIVATE)
                .edit().putBoolean("isHeadPhone", isHeadPhone).commit();
    }

    /**
     * Must be called before record, because the delay reaches the engine only there.
     */
    public void setDelayMode(int delayTime) {
        mMod = LiveSongStudio.SongStudioMod.Delay;
        mDelayTime = delayTime;
    }

    public void setFullShow(boolean fullShow) {
        this.isFullShow = fullShow;
    }

    public boolean isFullShow() {
        return this.isFullShow;
    }

    public void setIsHalf(boolean half) {
        this.isHalfVideo = half;
    }

    public boolean isHalf() {
        return this.isHalfVideo;
    }

    public SongStudioInterface getSongStudio() {
        return mSongStudio;
    }

    /**
     * The null check keeps repeated calls from registering twice. unregisterReceiver clears the
     * field so the receiver can be registered again.
     */
    protected void initHeadSetReceive () {

        if (headsetPlugReceiver == null) {
            headsetPlugReceiver = new HeadsetPlugReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            activity.registerReceiver(headsetPlugReceiver, intentFilter);
            ULog.d(TAG,"registerReceiver");
        }
    }

    /**
     * Any exception is swallowed, for example when the receiver was already unregistered by an
     * earlier onStop, so stopping more than once does not crash.
     */
    protected void unregisterReceiver(){
        try{
            activity.unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }catch (Exception e){
        }
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    boolean hasShowEcho=false;
    boolean hasShowNoEcho=false;

    /**
     * Lets the first echo-off status call show the headset tip even without a headset. It is
     * cleared after the first call made while an engine exists.
     */
    boolean isFirstChangeHeadStatus = true;
    /**
     * The duration is narrowed to int so it fits in arg1.
     */
    private void showEchoTip (String msg,long time) {
        mHandler.obtainMessage(SHOW_ECHO_TIPS,(int)time,0,msg).sendToTarget();
    }

    /**
     * i is whether echo is now on, isInsert marks a call from a plug event or a button click, and
     * lastSet is the echo choice before this change. The button image is always updated. With echo
     * on, an insert shows the open-echo text, and any other call shows the headset tip while the
     * counter is below 3. With echo off and a headset (or on the first call), an insert shows the
     * close text only if echo was on before. Without a headset, an insert shows the no-headset
     * tip.
     */
    private void changeHeadStatus(boolean i,boolean isInsert, boolean lastSet) {

        int isOpen = i ? R.drawable.room_echo_select : R.drawable.room_echo_unselect;
        if (activity == null || activity.isFinishing()){
            return;
        }

        // Example: record() runs with no headset on the first call, so i is false, isInsert is
        // false and isFirstChangeHeadStatus is true. If the stored count is 0, the headset tip is
        // shown and the count becomes 1.
        int count = PreferencesUtils.loadPrefInt(activity,"show_echo_tips",0);
        mHandler.obtainMessage(CHANGE_HEAD_STATUS,isOpen,0).sendToTarget();

        if(mSongStudio != null) {
            if ( i ) {
                if (isInsert) {
                    mHandler.obtainMessage(SHOW_HEAD_TIPS,TOASTTIP_LONG,0,activity.getString(R.string.open_echo)).sendToTarget();
                } else {
                    if (count < SHOW_MAX_TIPS) {
                        showEchoTip(activity.getString(R.string.echo_tips_head), ECHOTIP_LONG);
                        count++;
                        PreferencesUtils.savePrefInt(activity,"show_echo_tips",count);
                    }
                }
            } else {
                if ( isHeadPhone || isFirstChangeHeadStatus) {
                    if (isInsert) {
                        if (lastSet) {  //开着耳返才提示
                            mHandler.obtainMessage(SHOW_HEAD_TIPS,TOASTTIP_LONG,0,activity.getString(R.string.close_echo)).sendToTarget();
                        }
                    } else if (count < SHOW_MAX_TIPS) {
                        showEchoTip(activity.getString(R.string.echo_tips_head), ECHOTIP_LONG);
                        count++;
                        PreferencesUtils.savePrefInt(activity,"show_echo_tips",count);
                    }
                } else {
                    if (isInsert) {
                        showEchoTip(activity.getString(R.string.echo_tips_no_head), ECHOTIP_LONG);
                    }
                }
            }
            isFirstChangeHeadStatus = false;
        }

    }


    /**
     * Hides the tip view; it is scheduled by the SHOW_ECHO_TIPS handler.
     */
    Runnable mEchoRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity != null && !activity.isFinishing()) {
                View tips = activity.findViewById(R.id.record_echo_notice);
                if (tips != null)
                    tips.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the recorder, so
     * view updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_ECHO_TIPS:
                    String content = (String) msg.obj;
                    int delay = msg.arg1;
                    if (activity != null && !activity.isFinishing()) {
                        TextView tips = (TextView) activity.findViewById(R.id.record_echo_notice);
                        if (tips != null) {
                            tips.setText(content);
                            tips.setVisibility(View.VISIBLE);
                            // Removing the pending hide lets a new tip restart the timer. For
                            // example, a 5000 ms tip followed 1 s later by a 2000 ms tip hides 3 s
                            // after the first, not 5 s.
                            mHandler.removeCallbacks(mEchoRunnable);
                            mHandler.postDelayed(mEchoRunnable, delay);
                        }
                    }
                    break;
                case CHANGE_HEAD_STATUS:
                    int isOpen = msg.arg1;
                    if (activity != null && !activity.isFinishing()) {
                        View v = activity.findViewById(R.id.record_btn_echo);
                        if (v != null)
                            v.setBackgroundResource(isOpen);
                    }
                    break;
            }
        }
    };

    /**
     * Read fresh from RecordParams on each call; this decides both which engine init creates and
     * whether echo can be toggled.
     */
    private boolean isSupportOpenSL () {

        return RecordParams.getInstance().isSupportOpenSL();
    }
    private boolean checkOpensl(){
        return true;
    }

    /**
     * initTotalTime runs even when there is no engine. Echo follows the headset and the last
     * choice only if RecordParams supports echo; otherwise it is forced off. isInsert is false, so
     * changeHeadStatus shows the record-start tips. The engine is started according to its class,
     * and then the subclass is notified.
     */
    public void record() {
        initTotalTime();
        if (mSongStudio == null) return;
        if (mMod == LiveSongStudio.SongStudioMod.Delay) {
            mSongStudio.setDelayTime(mDelayTime);
        }

        if(RecordParams.getInstance().isSupportEcho()){
            songStudioHeadPhone = isHeadPhone;
            if(songStudioHeadPhone){ // 插上耳机以前的状态
                songStudioHeadPhone = mLastSongStudioEchoSet;
            }
            changeHeadStatus(songStudioHeadPhone, false, mLastSongStudioEchoSet);
            mSongStudio.onValueChanged("headphone", songStudioHeadPhone);
        }else{
            songStudioHeadPhone = false;
            changeHeadStatus(songStudioHeadPhone, false, mLastSongStudioEchoSet);
            mSongStudio.onValueChanged("headphone", songStudioHeadPhone);
        }

        if (mSongStudio instanceof SongStudio) {
            ((SongStudio)mSongStudio).startLive(mAudioUrl , mVideoUrl , mMod , isVideo);
        } else if (mSongStudio instanceof LiveSongStudio) {
            ((LiveSongStudio)mSongStudio).record();
        }
        onStartRecord();
    }

    /**
     * Switching songs is allowed only in Perform mode with a non-null song; other calls are
     * ignored without notice. The duration is re-read for the new song.
     */
    public void changeSong(Song song) {
        if (mSongStudio == null) return;
        if(mMod == LiveSongStudio.SongStudioMod.Perform && song != null){
            mSong = song;
            initTotalTime();
            if (mSongStudio != null) {
                mSongStudio.ChangeSong(mSong);
            }
            onChangeSong(song);
        }
    }

    public void playThirdSound(String localPath) {
        // Extra sounds play only on the OpenSL engine, and only for a non-empty path that
        // CheckSong accepts.
        if (mSongStudio == null || TextUtils.isEmpty(localPath) || !CheckSong.songUsability(localPath)) {
            return;
        }
        if (mSongStudio instanceof SongStudio) {
            ((SongStudio)mSongStudio).openThirdSound(localPath);
        }

    }

    /**
     * Each call releases the previous player and prepares a new one on the song's file. Prepare
     * errors are printed and ignored, so totalTime keeps its earlier value. With a null song,
     * totalTime is reset to 0.
     */
    protected void initTotalTime() {

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        ULog.d(TAG, "mSong: " + mSong);
        if (mSong == null) {
            totalTime = 0;
            return;
        }
        try {
            mediaPlayer.setDataSource(mSong.fileURL);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                totalTime = mp.getDuration();
                ULog.d(TAG, "totaltime onPrepared: " + totalTime);
                try {
                    mp.release();
                } catch (Exception e) {

                }
                // Only the player that is still current clears the field, so a callback from an
                // older player cannot drop a newer one.
                if (mediaPlayer == mp) {
                    mediaPlayer = null;
                }
            }
        });
    }

    /**
     * Passed to the engine and also kept in mOnFinishListener.
     */
    public void setOnFinishListener(BaseSongStudio.OnFinishListener onFinishListener) {
        if (mSongStudio != null) {
            mSongStudio.setOnFinishListener(onFinishListener);
        }

        mOnFinishListener = onFinishListener;
    }

    public void setOnInterruptListener(BaseSongStudio.OnInterruptListener listener) {
        if (mSongStudio != null) {
            mSongStudio.setOnInterruptListener(listener);
        }
    }

    public void setOnSongEndListener(OnSongEndListener listener) {
        if (mSongStudio == null) return;
        if (mSongStudio instanceof LiveSongStudio) {
            ((LiveSongStudio) mSongStudio).setSongEndListener(listener);
        }
        if (mSongStudio instanceof SongStudio) {
            ((SongStudio) mSongStudio).setSongEndListener(listener);
        }
    }

    /**
     * The frame size is taken from data.length, so data must not be null.
     */
    public void pushVideoData(byte[] data, int width, int height, int videoFormat, long timestamp, boolean issecret) {
        if (mSongStudio == null) return;
        if (mSongStudio instanceof LiveSongStudio) {
            ((LiveSongStudio) mSongStudio).pushVideoData(data, data.length, width, height, videoFormat, timestamp, issecret);
        }

        if (mSongStudio instanceof SongStudio) {
            ((SongStudio) mSongStudio).pushVideoData(data, data.length, width, height, videoFormat, timestamp, issecret);
        }
    }

    /**
     * quality must not be null. Example: FULL_HIGHR_HIGHQ sends 1200000 * 4 = 4800000 as the
     * bitrate, with quality flag 1.
     */
    public void initInOutVideo(int inWidth, int inHeight, int outWidth, int outHeight, LiveOutQuality quality) {
        if (mSongStudio == null) return;
        if (mSongStudio instanceof LiveSongStudio) {
            ((LiveSongStudio) mSongStudio).initInOutVideo(inWidth, inHeight, outWidth, outHeight, quality.mBitrate * degree, quality.mQuality);

        }

        if (mSongStudio instanceof SongStudio) {
            ((SongStudio) mSongStudio).initInOutVideo(inWidth, inHeight, outWidth, outHeight, quality.mBitrate * degree, quality.mQuality);
        }
    }

    /**
     * Same bitrate scaling as initInOutVideo, applied to a running stream.
     */
    public void updateInOutVideo(int inWidth, int inHeight, int outWidth, int outHeight, LiveOutQuality quality) {
        if (mSongStudio == null) return;
        if (mSongStudio instanceof LiveSongStudio) {
            ((LiveSongStudio) mSongStudio).updateInOutVideo(inWidth, inHeight, outWidth, outHeight, quality.mBitrate * degree, quality.mQuality);
        }

        if (mSongStudio instanceof SongStudio) {
            ((SongStudio) mSongStudio).updateInOutVideo(inWidth, inHeight, outWidth, outHeight, quality.mBitrate * degree, quality.mQuality);
        }
    }

    public void initOutQuality(LiveOutQuality quality) {
    }

    /**
     * The exception callback is cleared before stopping, so errors raised during shutdown do not
     * reach recordingException. The headset receiver is then unregistered.
     */
    public void onStop() {
        if (mSongStudio == null) return;
        if (mSongStudio instanceof LiveSongStudio) {
            LiveSongStudio liveSongStudio = (LiveSongStudio) mSongStudio;
            liveSongStudio.setRecordException(null);
            liveSongStudio.stop();
        }

        if (mSongStudio instanceof SongStudio) {
            SongStudio liveSongStudio = (SongStudio) mSongStudio;
            liveSongStudio.setRecordException(null);
            liveSongStudio.stopLive();
        }
        unregisterReceiver();
    }

    /**
     * closeEchoButton and onStop both use activity, so it is set to null only after them. The
     * player is released last.
     */
    public void clean() {

        closeEchoButton();

        onStop();
        activity = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    public void OnFinish() {
    }

    /**
     * 添加直播界面
     */
    public void addRecordView (FrameLayout parent, View view, VideoSize videoSize) {


        // A view that is not full-show simply fills the parent. In full-show mode it is wrapped in
        // a FrameLayout sized to the video's aspect ratio so that it covers the area, and centered
        // with margins that are negative on the overflowing side.
        if (null == parent || null == view) {
            return;
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (!isFullShow()) {
            parent.addView(view, lp);
        } else {

            FrameLayout ex = new FrameLayout(activity);

            // A negative layout width means MATCH_PARENT or WRAP_CONTENT, so the screen width is
            // used instead.
            int pw = parent.getLayoutParams().width;
            if (pw < 0) {
                pw = UIUtil.getInstance().getmScreenWidth();
            }

            // vw/vh: size of the video view, ph: height of the area it is centered in
            int vh = videoSize.height * pw / videoSize.width;
            int vw;
            int ph;

            // Example of the narrow-parent case: pw 540, screen width 1080, video 640x360 gives vh
            // 1080, vw 1920, ph 1080 and leftMargin (540 - 1920) / 2 = -690.
            if (pw < UIUtil.getInstance().getmScreenWidth()) {
                vh = UIUtil.getInstance().getmScreenWidth();
                vw = videoSize.width * vh / videoSize.height;
                ph = vh;
            } else {
                // Example of the full-width case: pw 1080, video 640x360, ph 1920 gives vh 607,
                // which is less than ph. So vw becomes 640 * 1920 / 360 = 3413, vh becomes 1920,
                // and leftMargin is (1080 - 3413) / 2 = -1166.
                ph = parent.getMeasuredHeight();
                if (ph < UIUtil.getInstance().getmScreenHeight()) {
                    ph = UIUtil.getInstance().getmScreenHeight();
                }
                if (vh < ph) {
                    vw = videoSize.width * ph / videoSize.height;
                    vh = ph;
                } else {
                    vw = pw;
                }

                // These three values are only logged.
                int g = DisplayUtils.getScreenHeightPix(activity);
                int heigth1 = parent.getHeight();
                int he = parent.getMeasuredHeight();
                ULog.d(TAG, String.format("%d, %d; %d, %d, ; %d; %d, %d %s", pw, ph
                        , vw, vh, g, heigth1, he, videoSize));
            }

            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(vw, vh);
            if (vw != pw)
                fp.leftMargin = (pw - vw) / 2;

            if (vh != ph)
                fp.topMargin = (ph - vh) / 2;

            // Inside the sized wrapper, the video view fills it.
            ex.addView(view, lp);

            parent.addView(ex, fp);
        }
    }
}
