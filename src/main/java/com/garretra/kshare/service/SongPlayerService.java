package com.garretra.kshare.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.AudioFocusHelper;
import com.garretra.kshare.utils.MusicFocusable;
import com.garretra.kshare.utils.ULog;

import java.util.Timer;
import java.util.TimerTask;

public class SongPlayerService extends Service
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        android.media.MediaPlayer.OnBufferingUpdateListener, //缓冲更改
        MediaPlayer.OnPreparedListener, // 准备
        MusicFocusable {// 音频焦点

    public static final String BACTION_CURRENTTIME = "com.garretra.kshare.action.currenttime"; // 当前时间
    public static final String BACTION_TOTLETIME = "com.garretra.kshare.action.totletime"; // 总的音频时间
    public static final String BACTION_OVER = "com.garretra.kshare.action.over"; // 播放完成
    public static final String BACTION_BUFFERTIME = "com.garretra.kshare.action.buffertime"; // 缓冲百分比
    public static final String BACTION_ERROR = "com.garretra.kshare.action.ERROR"; // 错误

    public static final String BUNDLE_BUFFERTIME = "bundle_buffertime";
    public static final String BUNDLE_CURRENTTIME = "bundle_currenttime";
    public static final String BUNDLE_TOTLETIME = "bundle_totletime";
    public static final String BUNDLE_PROGRESS = "bundle_progress";
    public static final String BUNDLE_WEIBO = "bundle_weibo";
    public static final String BUNDLE_CHECK = "bundle_CHECK"; // 判断需要移除的weibo是否是当前正在播放的

    public static final String ACTION_TOGGLE_PLAYBACK = "com.garretra.kshare.action.TOGGLE_PLAYBACK";//播放/暂停切换
    public static final String ACTION_PLAY = "com.garretra.kshare.action.PLAY";//播放
    public static final String ACTION_PAUSE = "com.garretra.kshare.action.PAUSE";//暂停
    public static final String ACTION_STOP = "com.garretra.kshare.action.STOP"; // 停止并退出服务
    public static final String ACTION_SKIP = "com.garretra.kshare.action.SKIP";//下一首
    public static final String ACTION_REWIND = "com.garretra.kshare.action.REWIND"; // 从头播放
    public static final String ACTION_URL = "com.garretra.kshare.action.URL";//改变url
    public static final String ACTION_SEEK = "com.garretra.kshare.action.SEEK";//改变播放进度
    public static final String ACTION_REMOVE = "com.garretra.kshare.action.REMOVE";//移除当前的播放

    public static final String ACTION_TIMER = "com.garretra.kshare.action.TIMER"; // 开启定时器
    public static final String ACTION_CANCELTIMER = "com.garretra.kshare.action.CANCELTIMER";// 取消定时器

    public static final String TAG = "SongPlayerService"; // log.
    final int NOTIFICATION_ID = 1; // 通知id
    public static final String notify_title = "爱唱"; // notification title
    public static final int HANDLER_MESSAGE = 888;
    WifiManager.WifiLock mWifiLock; // 运行在后台以及手机处于休眠状态
    AudioManager mAudioManager;// 音频管理器
    AudioFocusHelper mAudioFocusHelper = null;// 音频焦点帮助类

    private int currentTime;// 当前播放时间
    private int duration; // 总时长
    PlayStadus playStadus; // 当前播放状态
    private Timer timer; // 定时器
    private Intent currentIntent;// 当前时间
    private MediaPlayer systemPlayer;
    private WeiBo weibo;

    enum State { // 播放器的当前状态
        Retrieving, // 获得数据 (RETRIEVING) 
        Stopped, // 停止 (STOPPED)
        Preparing, // 准备中 (PREPARING)
        Playing, // 播放中 (PLAYING)
        Paused // 暂停 (PAUSED)
    };

    enum PlayStadus { // 播放的状态
        StartPlay, // 刚刚开始播放
        Playing, // 正在播放
        Complete // 播放结束
    }

    State mState = State.Stopped; // 音频的状态 State.Stopped表示当前播放器没有播放音频资源(音频文件)。
    boolean mStartPlayingAfterRetrieve = false; //如果是这个状态的话,当这个状态结束的时候,音频播放.
    int percent; // 缓冲进度.

    enum AudioFocus {
        NoFocusNoDuck, //没有音频焦点,播放器不被允许当前仪表像以前一样的播放音频
        NoFocusCanDuck, //失去音频焦点，但是媒体播放器被允许播放仪表盘音频低的音量
        Focused         //音频焦点
    }

    // 当前音频焦点的状态
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    // 用于指示我们是否正在播放一个网络流.如果这样当我们播放资源它将维护资源，因为我们需要Wi-Fi。
    boolean mIsStreaming = false;

    Intent bufferIntent = new Intent(); // 广播意图
    BufferStatus bufferStatus = BufferStatus.BufferLoading; // BufferLoading 缓冲中,BufferComplete 缓冲完成

    enum BufferStatus { // 缓冲状态
        BufferComplete, // 缓冲完成
        BufferLoading// 缓冲中
    }

    /**
     * Makes sure the media player exists and has been reset. This will create the media player if needed, or reset
     * the existing media player if one already exists.
     */
    void createMediaPlayerIfNeeded() { // 确认音频播放器是否存在或执行,如果不存在会创建
        if (systemPlayer == null) {

            systemPlayer = new MediaPlayer(); // 创建一个系统的mp

            // Keeps the CPU awake while playing with the screen off. This needs the WAKE_LOCK
            // permission.
            systemPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK); // 让播放器在后台以及手机休眠状态下去播放声音

            systemPlayer.setOnPreparedListener(this);
            systemPlayer.setOnBufferingUpdateListener(this);
            systemPlayer.setOnCompletionListener(this);
            systemPlayer.setOnErrorListener(this);

        } else { // 直接执行
            // reset returns the existing player to its idle state so a new data source can be set.
            systemPlayer.reset();
        }
    }

    private void startTimer() { // 开启定时
        // Only one timer exists at a time. A second start while one is running keeps the old timer
        // and does not reset its interval.
        if (timer == null) {
            timer = new Timer();
            // One intent is reused for every tick, and only its extra is overwritten.
            currentIntent = new Intent(); // 当前的时间
            currentIntent.setAction(BACTION_CURRENTTIME);
            timer.schedule(new TimerTask() {
                public void run() {
                    // Runs on the timer's own thread every 100 ms, so about ten broadcasts a
                    // second. It stops sending once playback completed or the player has been
                    // released, even if the timer itself is still alive.
                    if (playStadus == PlayStadus.Complete || systemPlayer == null) return;
                    currentTime = systemPlayer.getCurrentPosition();
                    currentIntent.putExtra(BUNDLE_CURRENTTIME, currentTime);
                    sendBroadcast(currentIntent); // 当前音频的时间发生变化以后就发出广播
                }
            }, 0, 100);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onCreate() {
        ULog.i(TAG, "debug: Creating service");
        // 在后台运行时记得存储一个锁.
        mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 为了方便起见，我们总是尝试API版本大于等于8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            // Without the focus API the code acts as if it always has focus. tryToGetAudioFocus
            // and giveUpAudioFocus then do nothing because the helper is null.
            mAudioFocus = AudioFocus.Focused; // no focus feature, so we always "have" audio focus
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) { // intent 在启动service的时候发送
        String action = intent.getAction();
        ULog.d(TAG, "onStartCommand: " + action);

        // Unknown actions are ignored, but the service stays started.
        if (action.equals(ACTION_TOGGLE_PLAYBACK)) // 播放/暂停切换
            processTogglePlaybackRequest();
        else if (action.equals(ACTION_PLAY)) // 播放当前的音频
            processPlayRequest();
        else if (action.equals(ACTION_PAUSE)) // 暂停
            processPauseRequest();
        else if (action.equals(ACTION_SKIP)) // 下一首
            processSkipRequest();
        else if (action.equals(ACTION_STOP)) // 停止
            processStopRequest();
        else if (action.equals(ACTION_REWIND)) // 从头播放
            processRewindRequest();
        else if (action.equals(ACTION_URL)) // url改变
            processAddRequest(intent);
        else if (action.equals(ACTION_SEEK)) // 改变播放进度
            processSeekRequest(intent);
        else if (action.equals(ACTION_REMOVE)) // 移除当前音频
            processRemoveRequest(intent);
        else if (action.equals(ACTION_TIMER))// 启动定时器
            startTimer();
        else if (action.equals(ACTION_CANCELTIMER))// 取消定时器
            cancelTimer();

        // With this value the system does not recreate the service with a null intent, so every
        // call here comes from startService.
        return START_NOT_STICKY; // Means we started the service, but don't want it to  restart in case it's killed.
    }

    // 当列表中的歌曲移除.
    private void processRemoveRequest(Intent intent) {
        if (systemPlayer == null) {
            return;
        }
        if (weibo == null) {
            return;
        }
        // The BUNDLE_CHECK extra must be present, or getExtras could be null here.
        WeiBo checkWeibo = (WeiBo) intent.getExtras().getSerializable(BUNDLE_CHECK);
        if (checkWeibo == null) {
            ULog.d(TAG, "数据异常");
            return;
        }
        if (checkWeibo.replyTo != null) {
            checkWeibo = checkWeibo.replyTo;
        }
        String url = checkWeibo.fc_url;
        // Removing the entry now playing keeps it playing and only refreshes listeners. Any other
        // removal stops playback and the whole service.
        if (weibo.fc_url.equals(url) && mState == State.Playing) { // 如果删除的是正在播放的,重新发送当前状态.
            duration = systemPlayer.getDuration();
            sendBroadCast(BACTION_TOTLETIME, BUNDLE_TOTLETIME, duration); // 发送重复广播
            bufferIntent.setAction(BACTION_BUFFERTIME);
            bufferIntent.putExtra(BUNDLE_BUFFERTIME, percent);
            sendBroadcast(bufferIntent);
        } else {
            // 被停止的时候直接移除
            processStopRequest();
        }
    }

    private void processSeekRequest(Intent intent) {
        if (systemPlayer == null) { // 播放器还未初始化
            return;
        }
        int progress = intent.getExtras().getInt(BUNDLE_PROGRESS); // 进度
        if (mState == State.Playing || mState == State.Paused) {
            // Setting Paused first makes processPlayRequest below take the resume branch. That
            // branch starts the player again and restarts the timer cancelled here.
            mState = State.Paused;
            systemPlayer.pause(); // 暂停并等待拖动
            // seekTo takes milliseconds, the same unit as the position broadcasts.
            systemPlayer.seekTo(progress);
            cancelTimer();
            playStadus = PlayStadus.Playing;
            processPlayRequest();
        }
    }

    private void processAddRequest(Intent intent) { // 改变并播放
        // While retrieving, only the flag is set and the intent extras are not read.
        if (mState == State.Retrieving) {
            // we'll play the media as soon as we're done retrieving
            mStartPlayingAfterRetrieve = true;
        } else if (mState == State.Playing || mState == State.Paused || mState == State.Stopped
                || mState == State.Preparing) {
            tryToGetAudioFocus();
            WeiBo weibo = (WeiBo) intent.getExtras().getSerializable(BUNDLE_WEIBO);
            playNextSong(weibo); // 播放下一首歌
        }
    }

    private void processRewindRequest() {
        if (mState == State.Playing || mState == State.Paused) {
            // When already playing, processPlayRequest below only asks for focus, and playback
            // simply goes on from zero.
            systemPlayer.seekTo(0);
            processPlayRequest();
        }
    }

    private void processTogglePlaybackRequest() {
        // A toggle while Preparing goes to processPauseRequest, which does nothing in that state.
        if (mState == State.Paused || mState == State.Stopped) {
            processPlayRequest();
        } else {
            processPauseRequest();
        }
    }

    private void processPlayRequest() {
        if (mState == State.Retrieving) {
            // 如果我们现在正在检索，我们只需要设置这个标志来告诉我们，我们要播放当我们完成检索
            mStartPlayingAfterRetrieve = true;
            return;
        }

        tryToGetAudioFocus(); // 获取音频焦点

        if (mState == State.Paused) { // 播放一个已经准备好的音频
            mState = State.Playing;
            configAndStartMediaPlayer();
        } else if (mState == State.Stopped) { // 播放新的音频
            // Replays the last song. If none was ever set, playNextSong returns at once.
            playNextSong(weibo);
        }
    }

    private void tryToGetAudioFocus() {
        // Focus is requested only when not already held and a helper exists. Before API 8 there is
        // no helper, and focus was marked held in onCreate.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    private void configAndStartMediaPlayer() {
        // Without focus and without ducking the player is paused, but mState stays as it was. A
        // later onGainedAudioFocus therefore sees Playing and resumes the sound.
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            if (systemPlayer.isPlaying()) {
                systemPlayer.pause();
            }
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
            // Ducking plays at one tenth of full volume on both channels.
            systemPlayer.setVolume(0.1f, 0.1f);
        } else {
            systemPlayer.setVolume(1.0f, 1.0f); // we can be loud
        }
        if (!systemPlayer.isPlaying()) {
            ULog.i(TAG, "configAndStartMediaPlayer: buffring");
            try {
                systemPlayer.start();
                startTimer();
                mState = State.Playing;
            } catch (Exception e) {
                mState = State.Stopped;
                relaxResources(true);
                giveUpAudioFocus(); // we can also release audio focus now, since we're not playing
                cancelTimer();
                sendBroadcast(new Intent(BACTION_ERROR));
            }
        }
    }

    private void playNextSong(WeiBo weibo) {
        if (weibo == null) {
            return;
        }
        // A reply is played through the item it replies to. processRemoveRequest unwraps the same
        // way, so URLs are compared on the same basis.
        if (weibo.replyTo != null) {
            weibo = weibo.replyTo;
        }
        String url = weibo.fc_url;
        
        if (weibo != null && this.weibo != null) {
            // The same URL while playing does not restart the song. Duration and buffer percent
            // are sent again so a listener that just appeared can catch up.
            if (this.weibo.fc_url.equals(url) && mState == State.Playing) { // 如果是正在播放的同一首
                duration = systemPlayer.getDuration();
                sendBroadCast(BACTION_TOTLETIME, BUNDLE_TOTLETIME, duration); // 发送重复广播
                bufferIntent.setAction(BACTION_BUFFERTIME);
                bufferIntent.putExtra(BUNDLE_BUFFERTIME, percent);
                sendBroadcast(bufferIntent);
                return;
            }
        }

        // 直接播放下一首
        mState = State.Stopped;
        cancelTimer();
        // The player is released here, so createMediaPlayerIfNeeded below always builds a new one
        // for the next song.
        relaxResources(true);

        this.weibo = weibo;

        try {
            bufferStatus = BufferStatus.BufferLoading; // 改变bufferstatus 状态.
            // 播放新的歌曲
            createMediaPlayerIfNeeded();
            systemPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            systemPlayer.setDataSource(this.weibo.fc_url);
            // Starts preparing the media player in the background. When it's done, it will call
            // our OnPreparedListener (that is, the onPrepared() method on this class, since we set
            // the listener to 'this').
            // Until the media player is prepared, we *cannot* call start() on it!
            // 如果当前是在线播放
            mIsStreaming = this.weibo.fc_url.startsWith("http:") ||
                    this.weibo.fc_url.startsWith("https:");
            // These are cleared so broadcasts sent again during preparation carry no values from
            // the previous song.
            currentTime = 0;
            duration = 0;
            percent = 0;
            playStadus = PlayStadus.StartPlay;
            // 如果在准备过程中,直接结束本地资源
            if (mState == State.Playing || mState == State.Preparing || mState == State.Retrieving) {
                systemPlayer.stop();
            }
            mState = State.Preparing;
            systemPlayer.prepareAsync();
            // The Wi-Fi lock is held only for http or https sources. A local file releases any
            // lock still held.
            if (mIsStreaming) {
                mWifiLock.acquire(); // 如果当前是在线播放
            } else if (mWifiLock.isHeld()) {
                mWifiLock.release();
            }
        } catch (Exception e) {
            // A bad data source leaves the service Stopped with no player. No error broadcast is
            // sent from this path.
            cancelTimer();
            relaxResources(true);
            mState = State.Stopped;
            e.printStackTrace();
        }
    }

    void processPauseRequest() { // 暂停
        if (mState == State.Retrieving) {
            // 放弃播放在我们真正尝试播放任何东西的时刻。
            mStartPlayingAfterRetrieve = false;
            return;
        }
        if (mState == State.Playing) {
            mState = State.Paused;
            systemPlayer.pause();
            cancelTimer();
        }
    }

    /**
     * 下一首: 当前没有播放队列,不会播放新的内容.
     */
    private void processSkipRequest() {
        if (mState == State.Playing || mState == State.Paused) {
            tryToGetAudioFocus();
            playNextSong(null);
        }
    }

    private void processStopRequest(boolean force) {
        if (mState == State.Playing || mState == State.Paused || force) {
            mState = State.Stopped;
            relaxResources(true);
            giveUpAudioFocus();
            cancelTimer();
        }
        ULog.i(TAG, "StopService");
        // The service stops itself even when nothing was playing and no resources were released.
        stopSelf();
        // Reset after stopSelf so the next song forwards buffer updates again.
        bufferStatus = BufferStatus.BufferLoading;
    }

    private void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * 清除资源: 退出前台状态,释放wifi锁.
     *
     * @param releaseMediaPlayer 指示我们是否应该释放我们的MediaPlayer 。如果设置为真,MediaPlayer对象本身是回收。
     */
    private void relaxResources(boolean releaseMediaPlayer) { // 通知消失.
        // stop being a foreground service
        stopForeground(true);

        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && systemPlayer != null) {
            // The player is reset before release, and the field is cleared so later null checks
            // see that no player exists.
            systemPlayer.reset();
            systemPlayer.release();
            systemPlayer = null;
        }
        // we can also release the Wifi lock, if we're holding it
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    private void processStopRequest() {
        processStopRequest(false);
    }

    /**
     * Called when there's an error playing media. The player is released and an error broadcast is sent.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ULog.d(TAG, "Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
        cancelTimer();
        // 播放错误以后做的事情
        sendBroadcast(new Intent(BACTION_ERROR));
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // after it.
        return true; // true indicates we handled the error
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() { // 服务销毁的时候执行
        // Service is being killed, so make sure we release our resources
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
        cancelTimer();
        ULog.i(TAG, "play service destory!");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // While playing, this moves the state to Paused and cancels the timer, so a later play
        // request resumes the paused player rather than reloading the song.
        processPauseRequest();
        // The end broadcast goes out 500 ms later from a separate thread, so this callback returns
        // without waiting.
        new Thread(new Runnable() {

            @Override
            public void run() { // 延迟500毫秒后发送播放完成广播
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendBroadcast(new Intent(BACTION_OVER)); // 播放完成后发生广播停止播放
            }
        }).start();
        // Set after the thread starts. The timer task checks this value to stop sending position
        // updates.
        playStadus = PlayStadus.Complete;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffer progress is forwarded until 100 is reported once. After that updates are ignored
        // until a new song or a stop sets BufferLoading again.
        switch (bufferStatus) {
            case BufferLoading:
                bufferIntent.setAction(BACTION_BUFFERTIME);
                bufferIntent.putExtra(BUNDLE_BUFFERTIME, percent);
                // Kept so the current percent can be broadcast again when the same song is
                // requested or a list entry is removed.
                this.percent = percent;
                sendBroadcast(bufferIntent); // 缓存时间发生变化以后就发出广播
                if (percent == 100) {
                    bufferStatus = BufferStatus.BufferComplete;
                }
                break;
            case BufferComplete:
                break;

            default:
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // The media player is done preparing. That means we can start playing
        ULog.i(TAG, "totalTime:" + player.getDuration());
        duration = player.getDuration();
        sendBroadCast(BACTION_TOTLETIME, BUNDLE_TOTLETIME, duration);
        mState = State.Playing;
        configAndStartMediaPlayer();
        playStadus = PlayStadus.Playing;
    }

    private void sendBroadCast(String action, String bundle, int time) {
        // 发送带一个int数据的广播
        Intent currentIntent = new Intent(action);
        currentIntent.putExtra(bundle, time);
        sendBroadcast(currentIntent);
    }

    /**
     * Called when we gain back audio focus (or when audio focus didn't go away, because it was never lost in the first
     * place).
     */
    @Override
    public void onGainedAudioFocus() {
        Toast.makeText(getApplicationContext(), "gained audio focus.", Toast.LENGTH_SHORT).show();
        mAudioFocus = AudioFocus.Focused;

        // restart media player with new focus settings
        if (mState == State.Playing) {
            // Restores full volume, or resumes a player that lost focus without ducking, since
            // mState stayed Playing then.
            configAndStartMediaPlayer();
        }
    }

    /**
     * Called when audio focus is lost; canDuck tells whether playback may continue at a lower volume.
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        Toast.makeText(getApplicationContext(), "lost audio focus." + (canDuck ? "can duck" :
                "no duck"), Toast.LENGTH_SHORT).show();
        // The player is reconfigured only while it is actually playing. A paused or preparing
        // player picks up the new focus when it starts next.
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (systemPlayer != null && systemPlayer.isPlaying()) {
            configAndStartMediaPlayer();
        }
    }
}
