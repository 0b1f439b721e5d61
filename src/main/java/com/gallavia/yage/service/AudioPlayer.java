/*
 * Plays a persistent song queue through one native IjkMediaPlayer at a time. It reports playback
 * to registered listeners, the notification, the media session and an optional lock-screen
 * activity. Public calls usually come from the main thread. Player setup, transport commands,
 * lyric cursors and the progress loop run on a private HandlerThread reached through ijkPost, and
 * results come back through the main-looper handler. The queue lives in memory, in the database
 * and as a saved index in preferences, so init must run before playback. Each play builds a fresh
 * player, and its IjkListener callbacks move the state field between idle, preparing, playing and
 * pause.
 */
package com.gallavia.yage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.Const;
import com.gallavia.base.ContextHolder;
import com.gallavia.base.StaticShareObject;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;
import com.gallavia.yage.enums.PlayModeEnum;
import com.gallavia.yage.managers.KAlarmManager;
import com.gallavia.yage.receiver.NoisyAudioStreamReceiver;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.LockScreenActivity;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.ui.view.LrcUtils;
import com.gallavia.yage.ui.view.Notifier;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.gallavia.yage.utils.KSongUtil;
import com.gallavia.yage.vendor.media.NetworkUtils;
import com.solrovel.djshow.mananger.DJCacheManager;
import com.solrovel.djshow.ui.soundeffect.DJSoundEffectBean;
import com.solrovel.djshow.ui.soundeffect.DJSoundEffectManager;
import com.solrovel.djshow.utils.CheckUtil;
import com.garretra.kshare.KShareApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 音频播放器<br/>
 * 1.支持队列播放<br/>
 * 2.支持多事件监听<br/>
 */
public class AudioPlayer {
    /**
     * Initial and minimum delay, in milliseconds, of mPublishRunnable. The loop doubles or shrinks
     * its delay at run time but never lets it fall below this value.
     */
    private static final int PROGRESS_UPDATE_BREAK = 60;

    /**
     * Selects which metadata slot a lyric line overwrites in updateMediaMetaFromLrcInfo: song-name
     * lines replace the title, and album lines replace the album.
     */
    static final int META_TYPE_SONG_NAME = 0;
    static final int META_TYPE_ALBUM_NAME = 1;

    private static final String TAG = "AudioPlayer";

    /**
     * Holder idiom: the JVM initializes the instance once, when getInstance first touches this
     * class, so the constructor reads the saved totals at that moment.
     */
    private static class SingletonHolder {
        private static AudioPlayer instance = new AudioPlayer();
    }

    public static AudioPlayer getInstance() {
        return AudioPlayer.SingletonHolder.instance;
    }

    /**
     * The count is stored as is, but the duration is stored in whole seconds and is multiplied
     * back to milliseconds here. saveTotalCountDuration divides by 1000 again, so 12,345 ms is
     * saved as 12 and reloads as 12,000.
     */
    private AudioPlayer() {
        totalCount = (long) SPUtils.get(KShareApplication.getInstance(), "total_audio_count", 0L);
        totalDuration = (long) SPUtils.get(KShareApplication.getInstance(), "total_audio_duration", 0L) * 1000;
    }

    private boolean isAllowTogether;
    private boolean isAllowLockScreen;
    private boolean hasVideoPlayNotice;
    private Context context;
    /**
     * The play queue. Structural edits (init, addAndPlay, addAndPlayList, clearSongList, delete)
     * lock this object, matching the synchronized getCurrentMusic. The database playlist table
     * mirrors the queue so init can restore it.
     */
    private List<KSong> songList = new ArrayList<KSong>();
    /**
     * Listeners are held until removeOnPlayEventListener; addOnPlayEventListener skips duplicates.
     */
    private List<OnAudioPlayerListener> listeners = new ArrayList<OnAudioPlayerListener>();
    /**
     * Handler on the private HandlerThread, paired with handler on the main looper. Both stay null
     * until init, so before init pause and stop return at once and ijkPost drops its work.
     */
    private Handler ijkHandler;
    private Handler handler;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
    private IntentFilter noisyFilter;
    private NoisyAudioStreamReceiver noisyReceiver;
    /**
     * Server video-control settings read through getVideoControl, getIs_click_to_open,
     * getIndexMvPath and getIndexMvCover.
     */
    private RespBody.VideoControlInfo.Result result;

    // 锁屏时打开锁屏播放页
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && context != null) {
                try {
                    // Reads the singleton's flag on every event, so allowLockScreenToggle takes
                    // effect without re-registering the receiver.
                    if (!AudioPlayer.getInstance().isAllowLockScreen()) {
                        return;
                    }
                    // start registers this receiver and pause unregisters it, so it only reacts
                    // while audio plays. Starting an activity from a receiver context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    Intent lockIntent = new Intent(context, LockScreenActivity.class);
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(lockIntent);
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
        }
    };

    /**
     * IDLE is set by play, onCompletion and the final step of stop. PREPARING is set only in
     * onPrepared, once the media is ready and a start is queued. PLAYING and PAUSE are set on the
     * player thread by the runnables that start and pause posts.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private int state = STATE_IDLE;
    /**
     * Consecutive playback errors: onError increments the count, onPrepared clears it, and
     * onCompletion compares it against its skip limit.
     */
    private int errorCount = 0;

    /**
     * Offset in milliseconds for the next player's seek-at-start option. init restores it from the
     * saved progress, so a play that passes no offset of its own (such as playPause from idle)
     * resumes where the last session stopped. createIjkPlayer sets it back to 0 after use.
     */
    private long startTime = 0;
    /**
     * Kept here so createIjkPlayer can apply the chosen speed to every new player.
     */
    private float speed = 1f;

    private boolean isInterupted;
    private AudioFocusManager audioFocusManager;
    private HandlerThread thread;
    private String enterRoute;

    private boolean isPrepareCurrentPlay;

    /**
     * Volatile because it is replaced on the player thread and read from the main thread in
     * getters such as getCurrentPosition and getDuration.
     */
    private volatile IjkMediaPlayer mMediaPlayer;
    /**
     * play increments seqNumber on the calling thread. seqPlayingNumber catches up on the player
     * thread only after the new player has its data source and has called prepareAsync. While the
     * two differ, getCurrentPosition returns 0 and the progress loop publishes nothing, so the old
     * player's position is never shown for the new song.
     */
    private AtomicLong seqNumber = new AtomicLong(0);
    private AtomicLong seqPlayingNumber = new AtomicLong(0);
    /**
     * Lifetime totals: play increments the count, the progress loop adds milliseconds of audible
     * time, and saveTotalCountDuration persists both.
     */
    private long totalCount;
    private long totalDuration;

    public long getTotalCount() {
        return totalCount;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public String getEnterRoute() {
        return enterRoute;
    }

    /**
     * Returns this for chaining. addAndPlayList later passes the route on to
     * AudioPlayerActivity.open.
     */
    public AudioPlayer setEnterRoute(String enterRoute) {
        this.enterRoute = enterRoute;
        return this;
    }

    private void saveTotalCountDuration() {
        SPUtils.put(KShareApplication.getInstance(), "total_audio_count", totalCount);
        SPUtils.put(KShareApplication.getInstance(), "total_audio_duration", totalDuration / 1000);
    }

    /**
     * Parsed lyric lines plus a forward-only cursor, where curLrcLine -1 means scan from the first
     * line. reset keeps the lines and rewinds the cursor, as seeking needs; clear drops both, as a
     * song change needs. The shown code reads and writes these fields through player-thread
     * runnables.
     */
    private static class LrcInfo {
        int curLrcLine = -1;
        List<LrcEntry> lrcEntries;

        void reset() {
            this.curLrcLine = -1;
        }

        void clear() {
            this.lrcEntries = null;
            this.curLrcLine = -1;
        }
    }

    private LrcInfo lrcInfo = new LrcInfo();
    private LrcInfo lrcAlbumTitleInfo = new LrcInfo();

    /**
     * Finds the lyric line at the current position. When that line lies past the stored cursor,
     * the method posts a copy of the current song to the media session, with the line as its title
     * or album. It is reached from updateMediaMeta on the player thread.
     */
    private void updateMediaMetaFromLrcInfo(LrcInfo lrcInfo, int type) {
        if (lrcInfo == null || lrcInfo.lrcEntries == null || lrcInfo.lrcEntries.isEmpty()) {
            return;
        }
        long pos = getCurrentPosition();

        // A copy is posted so the KSong in the queue keeps its real name and album.
        final KSong tmpSong = new KSong();
        KSong curKSong = getCurrentMusic();
        if (curKSong == null)
            return;
        tmpSong.setName(curKSong.getName());
        tmpSong.setAlbum_name(curKSong.getAlbum_name());
        tmpSong.setHasinfo(curKSong.getHasinfo());
        tmpSong.setSinger(curKSong.getSinger());
        tmpSong.setSongtime(curKSong.getSongtime());
        {
            String lyric = null;
            int curLine;
            for (curLine = lrcInfo.curLrcLine < 0 ? 0 : lrcInfo.curLrcLine; curLine < lrcInfo.lrcEntries.size(); curLine++) {
                LrcEntry entry = lrcInfo.lrcEntries.get(curLine);
                if (entry.getTime() >= pos) {
                    break;
                } else if (curLine < lrcInfo.lrcEntries.size() - 1) {
                    final LrcEntry entryNext = lrcInfo.lrcEntries.get(curLine + 1);
                    if (entry.getTime() <= pos && entryNext.getTime() > pos) {
                        break;
                    }
                }
            }
            // When pos lies past every entry, the loop ends with curLine equal to the list size,
            // and the text of the last entry is used instead.
            if (curLine < lrcInfo.lrcEntries.size())
                lyric = lrcInfo.lrcEntries.get(curLine).getText();
            else if (curLine > 0)
                lyric = lrcInfo.lrcEntries.get(lrcInfo.lrcEntries.size() - 1).getText();

            // 更新lyrics信息
            if (lyric != null && lrcInfo.curLrcLine < curLine) {
                if (type == META_TYPE_SONG_NAME) {
                    metaTitleValue = lyric;
                    // With hasinfo 0 there are no album-title lyrics, so the album slot shows the
                    // song name while the title carries the lyric.
                    if (tmpSong.getHasinfo() == 0) {
                        metaAlbumValue = tmpSong.getName();
                    }
                } else if (type == META_TYPE_ALBUM_NAME) {
                    metaAlbumValue = lyric;
                }
                LogUtil.d("    updateMediaMeta name=" + metaTitleValue + ", ablum=" + metaAlbumValue + ", curline=" + curLine + ", pos=" + pos + ", hasinfo=" + tmpSong.getHasinfo());
                tmpSong.setAlbum_name(metaAlbumValue);
                tmpSong.setName(metaTitleValue);
                // MediaSessionManager is updated on the main thread, so the call is posted through
                // handler rather than made on the player thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaSessionManager.get().updateMetaData(tmpSong);
                    }
                });
            }
            // Stored even when nothing was published. Past the last line the cursor becomes the
            // list size, so later scans skip the loop until reset or clear.
            lrcInfo.curLrcLine = curLine;
        }
    }

    private boolean bluetoothConnected = false;

    public void setBluetooth(boolean bluetoothConnected) {
        this.bluetoothConnected = bluetoothConnected;
    }

    /**
     * 根据当前歌词行更新媒体元数据
     **/
    private void updateMediaMeta() {
        // Runs on the player thread, where the lyric state is changed. Song-name lyrics follow the
        // isUpdateMetaEnable setting, while album titles are applied on every call.
        ijkPost(new Runnable() {
            @Override
            public void run() {
                KSong curKSong = getCurrentMusic();
                if (curKSong == null)
                    return;

                if (isUpdateMetaEnable()) {
                    updateMediaMetaFromLrcInfo(lrcInfo, META_TYPE_SONG_NAME);
                }
                updateMediaMetaFromLrcInfo(lrcAlbumTitleInfo, META_TYPE_ALBUM_NAME);
            }
        });
    }

    /**
     * Shared audio cache. createIjkPlayer takes each stream's data and map paths from it, and
     * updateCacheFile registers the current play source with it.
     */
    private static DJCacheManager.CacheHolder fileCache = DJCacheManager.getManager().getAudioCache();
    /**
     * True while HTTP open or seek events report errors. seekTo reloads the song instead of
     * seeking while it is set.
     */
    private boolean isRetrying = false;

    public boolean isRetrying() {
        return isRetrying;
    }

    /**
     * A single instance is attached to every player, so retryStarTime carries over between songs
     * and is cleared on prepared, completion and error. Work that must run on the main thread,
     * such as start, next and stop, is posted through handler.
     */
    class IjkListener implements IMediaPlayer.OnBufferingUpdateListener,
            IMediaPlayer.OnSeekCompleteListener,
            IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnInfoListener,
            IjkMediaPlayer.OnNativeInvokeListener {
        private long retryStarTime = 0;

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            LogUtil.d("AudioPlayer onSeekComplete");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // start only acts from prepared or paused. A seek while paused therefore
                    // resumes playback, and a seek during playback leaves the state as it is.
                    AudioPlayer.this.start();
                }
            });
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
            LogUtil.d("AudioPlayer onCompletion");
            state = STATE_IDLE;
            isRetrying = false;
            retryStarTime = 0;
            // Advances unless the error count has reached min(queue size, 2). With one song, a
            // single error stops the chain. With ten songs, the first error skips and a second
            // consecutive error stops. An empty queue gives a limit of 0 and never advances.
            // Normal completions have a count of 0, because onPrepared cleared it.
            int errorMax = Math.min(songList.size(), 2);    // 最多两次连续错误跳播
            if (errorCount >= errorMax) {
                return;
            }

            // Offline while streaming: stays idle with a toast instead of stepping into another
            // stream that would also fail.
            if (checkNetworkBreak())
                return;

            // Passes immediatly=true, so SINGLE mode replays the finished song instead of moving
            // on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    next(true);
                }
            });
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    LogUtil.d("AudioPlayer onError MEDIA_ERROR_UNSUPPORTED extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_ERROR_MALFORMED:
                    LogUtil.d("AudioPlayer onError MEDIA_ERROR_MALFORMED extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_ERROR_IO:
                    LogUtil.d("AudioPlayer onError MEDIA_ERROR_IO extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    LogUtil.d("AudioPlayer onError MEDIA_ERROR_TIMED_OUT extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    LogUtil.d("AudioPlayer onError MEDIA_ERROR_SERVER_DIED extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    LogUtil.d("AudioPlayer onError MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK extra=" + extra);
                    break;
                default:
                    LogUtil.d("AudioPlayer onError what=" + what + "  extra=" + extra);
                    break;
            }
            errorCount++;
            isRetrying = false;
            retryStarTime = 0;
            KUser user = SessionUtil.getSession(context);
            LogUtil.sendLogToServerGet(user == null ? "" : user.getUid(), "ijk_play_fail", String.format("what=%s&extra=%s", what, extra));
            // Forces the saved play mode to LOOP. In SINGLE mode next(true) would replay the
            // failing song and SHUFFLE could pick it again, so after an error the next song is
            // always the following index.
            SPUtils.put(getContext(), "PLAY_MODE", PlayModeEnum.LOOP.value());
            if (!SystemUtil.isNetworkReachable(context, false)) {
                return false;
            }
            ToastUtil.toast(context, "播放失败，自动跳到下一首");
            // Returning false leaves the error unhandled, which in this player API is followed by
            // onCompletion, and that callback decides from errorCount whether to skip. The toast
            // is only shown while the network is reachable.
            return false;
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Sets PREPARING rather than PLAYING, so the start posted below passes its isPreparing
            // check. The saved duration and mid let getDuration and getCurrentPosition answer
            // after a restart, before a player exists.
            state = STATE_PREPARING;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AudioPlayer.this.start();
                }
            });
            if (getContext() != null && getCurrentMusic() != null) {
                SPUtils.put(getContext(), "LAST_SONG_DURATION", mp.getDuration());
                SPUtils.put(getContext(), "LAST_SONG_MID", getCurrentMusic().getMid());
            }
            errorCount = 0;
            isRetrying = false;
            retryStarTime = 0;
            // When KAlarmManager.needCloseNext is set, the song is paused right after preparing
            // and the flag is cleared. pause posts to the same main handler, so the pause runs
            // after the start queued above.
            if (KAlarmManager.needCloseNext) {
                pause();
                KAlarmManager.needCloseNext = false;
            }
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only buffering start, buffering end, audio rendering start and audio seek rendering
            // start do anything: the first shows the loading indicator and the other three hide
            // it. Every other event is only logged, and false is returned for all of them.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_VIDEO_RENDERING_START extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_BUFFERING_START extra=" + extra);
                    sendListenerLoading(true, false);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_BUFFERING_END extra=" + extra);
                    sendListenerLoading(false, false);
                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_NETWORK_BANDWIDTH extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_BAD_INTERLEAVING extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_NOT_SEEKABLE extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_METADATA_UPDATE extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_TIMED_TEXT_ERROR:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_TIMED_TEXT_ERROR extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_UNSUPPORTED_SUBTITLE extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_SUBTITLE_TIMED_OUT extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_VIDEO_ROTATION_CHANGED extra=" + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_AUDIO_RENDERING_START extra=" + extra);
                    sendListenerLoading(false, false);
                    break;
                default: {
                    LogUtil.d("AudioPlayer onInfo what=" + what + " extra=" + extra);
                }
                break;
                case IMediaPlayer.MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE: {
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE extra=" + extra);
                }
                break;
                case IjkMediaPlayer.MEDIA_INFO_VIDEO_DECODED_START:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_VIDEO_DECODED_START extra=" + extra);
                    break;
                case IjkMediaPlayer.MEDIA_INFO_AUDIO_DECODED_START:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_AUDIO_DECODED_START extra=" + extra);
                    break;
                case IjkMediaPlayer.MEDIA_INFO_OPEN_INPUT:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_OPEN_INPUT extra=" + extra);
                    break;
                case IjkMediaPlayer.MEDIA_INFO_FIND_STREAM_INFO:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_FIND_STREAM_INFO extra=" + extra);
                    break;
                case IjkMediaPlayer.MEDIA_INFO_COMPONENT_OPEN:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_COMPONENT_OPEN extra=" + extra);
                    break;
                case IjkMediaPlayer.MEDIA_INFO_VIDEO_SEEK_RENDERING_START:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_VIDEO_SEEK_RENDERING_START extra=" + extra);
                    break;
                case IjkMediaPlayer.MEDIA_INFO_AUDIO_SEEK_RENDERING_START:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_AUDIO_SEEK_RENDERING_START extra=" + extra);
                    sendListenerLoading(false, false);
                    break;
                case IjkMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_VIDEO_TRACK_LAGGING extra=" + extra);
                    break;
                case IjkMediaPlayer.MEDIA_INFO_STARTED_AS_NEXT:
                    LogUtil.d("AudioPlayer onInfo MEDIA_INFO_STARTED_AS_NEXT extra=" + extra);
                    break;
            }
            return false;
        }

        private boolean checkError(Bundle bundle) {
            // Reads the "error" code from an HTTP event bundle. On a nonzero code it sleeps 300 ms
            // on the calling thread, marks the player as retrying and timestamps the first
            // failure. If failures are still arriving more than 60 s after that, it posts stop and
            // returns true. A zero code closes the retry window. Example: failures at 0 s and 61 s
            // stop playback on the second one.
            int err = bundle.getInt("error", 0);
            if (err != 0) {
                try {
                    Thread.sleep(300);
                } catch (Exception e) {
                }
                isRetrying = true;
                if (retryStarTime == 0) {
                    retryStarTime = System.currentTimeMillis();
                } else {
                    // 重试超过一分钟则停止播放
                    if (System.currentTimeMillis() - retryStarTime > 60 * 1000) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stop();
                                retryStarTime = 0;
                                isRetrying = false;
                            }
                        });
                        return true;
                    }
                }
            } else {
                retryStarTime = 0;
                isRetrying = false;
            }
            return false;
        }

        @Override
        public boolean onNativeInvoke(int what, Bundle bundle) {
            // Returns false only when checkError has posted stop after more than a minute of
            // failed opens or seeks. Every other event returns true.
            switch (what) {
                case EVENT_WILL_HTTP_OPEN:
                    LogUtil.d("AudioPlayer onNativeInvoke EVENT_WILL_HTTP_OPEN, bundle=" + bundle);
                    break;
                case EVENT_DID_HTTP_OPEN:
                    LogUtil.d("AudioPlayer onNativeInvoke EVENT_DID_HTTP_OPEN, bundle=" + bundle);
                    if (checkError(bundle))
                        return false;
                    break;
                case 4: // EVENT_DID_HTTP_SEEK
                    LogUtil.d("AudioPlayer onNativeInvoke EVENT_DID_HTTP_SEEK, bundle=" + bundle);
                    if (checkError(bundle))
                        return false;
                    break;
            }
            return true;
        }
    }

    public void init(Context context) {
        // Must run once before playback. It stores the application context, so the singleton holds
        // no activity. It then restores the queue, creates both handlers and the player thread,
        // and sets up audio focus, receivers and saved flags.
        this.context = context.getApplicationContext();
        DJSoundEffectManager.getInstance().init(context, null);
        synchronized (this) {
            songList.addAll(DBManager.get().querySongPlayListToKSong());
        }
        handler = new Handler(Looper.getMainLooper());

        // A single background thread serializes player creation, data-source setup and the
        // progress loop.
        thread = new HandlerThread("DJAudioPlayer");
        thread.start();
        ijkHandler = new Handler(thread.getLooper());

        if (audioFocusManager == null) {
            audioFocusManager = new AudioFocusManager(getContext());
        }

        // 耳机拔出广播
        noisyReceiver = new NoisyAudioStreamReceiver();
        // noisyReceiver is registered in start, next and prev and unregistered in pause, so an
        // unplug event is only heard around active playback.
        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        // 通知栏相关广播
        final IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.gallavia.yage.audioplayer.control");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!intent.getAction().equals("com.gallavia.yage.audioplayer.control")) {
                    return;
                }
                int action = intent.getIntExtra("audioplayer.extra", -1);
                // The action codes come from the notification broadcast: PLAY toggles play, STOP
                // stops, PAUSE pauses. Anything else is ignored.
                switch (action) {
                    case Const.ACTION_AUDIO_PLAYER_CONTROL_PLAY:
                        playPause();
                        break;
                    case Const.ACTION_AUDIO_PLAYER_CONTROL_STOP:
                        stop();
                        break;
                    case Const.ACTION_AUDIO_PLAYER_CONTROL_PAUSE:
                        pause();
                        break;
                }
            }
        };
        // Uses a local broadcast manager, so the control actions must come from inside this app's
        // process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        mLocalBroadcastManager.registerReceiver(mReceiver, receiverFilter);
        DJCacheManager.getManager().initWithContext(context);

        //恢复播放进度条
        startTime = (long) SPUtils.get(context, "CACHE_CURRENT_MUSIC_PLAY_PRGRESS", 0L);
        // These flags are restored from preferences here. allowTogetherToggle,
        // allowLockScreenToggle and setHasVideoPlayNotice flip and persist them.
        isAllowTogether = (boolean) SPUtils.get(context, "CACHE_ALLOW_PLAY_TOGETHER", false);
        isAllowLockScreen = (boolean) SPUtils.get(context, "CACHE_ALLOW_LOCK_SCREEN", false);
        hasVideoPlayNotice = (boolean) SPUtils.get(context, "CACHE_VIDEO_PLAY_NOTICE", false);
        isInterupted = false;
        if (getCurrentMusic() != null) // 更新一次界面
            for (OnAudioPlayerListener listener : listeners)
                listener.onAudioChange(getCurrentMusic());

        // Seeds curSong from the restored song, so the progress loop and the buffering math know
        // its size and local type before the first play.
        KSong curKSong = getCurrentMusic();
        if (curKSong != null) {
            synchronized (curSong) {
                curSong.setSize(curKSong.getSize());
                curSong.setLocalType(curKSong.getLocalType());
            }
        }
    }

    /**
     * 检查是否是网络中断
     */
    public boolean checkNetworkBreak() {
        // Reports a break only when a context exists, the network is unavailable and the current
        // song is not a local file (local type 1, set in play for files found on disk). In that
        // case it also shows a toast.
        if (getContext() == null || NetworkUtils.isNetworkAvailable(getContext()) || getCurrentMusic().getLocalType() == 1) {
            return false;
        }
        ToastUtil.toast(getContext(), "当前网络不可用");
        return true;
    }

    public void setVolume(float value) {
        ijkPost(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null)
                    mMediaPlayer.setVolume(value, value);
            }
        });
    }

    /**
     * onPrepareValue runs on the player thread with the singleton. onPostValue then receives its
     * result on the main thread.
     */
    public interface ValueCallback<T> {
        T onPrepareValue(AudioPlayer player);

        void onPostValue(T value);
    }

    public <T> void getValueAsync(ValueCallback<T> valueCallback) {
        ijkPost(new Runnable() {
            @Override
            public void run() {
                if (valueCallback == null || handler == null) {
                    return;
                }
                final T val = valueCallback.onPrepareValue(getInstance());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        valueCallback.onPostValue(val);
                    }
                });
            }
        });
    }

    public int getBufferPercent() {
        // Cached bytes divided by the song's known size: 2,500,000 cached of 5,000,000 gives 50.
        // Returns 0 when there is no player, no song or no positive size.
        if (mMediaPlayer == null) {
            return 0;
        }
        KSong curKSong = getCurrentMusic();
        if (curKSong == null) {
            return 0;
        }
        long cachePos = getCachePosition();
        long size = curKSong.getSize();
        if (size > 0)
            return (int) (cachePos * 100 / size);
        return 0;
    }

    private long getCachePosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCacheStatisticFilePos();
        } else {
            return 0;
        }
    }

    public long getCurrentPosition() {
        // Returns 0 while a newly requested song has not yet reached its player. With no player,
        // as just after launch, it returns the saved progress, but only when the saved mid matches
        // the current song, so another song's position is never shown.
        if (seqNumber.get() != seqPlayingNumber.get()) {
            return 0;
        }
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            String lastSongMid = ParseUtils.parseString(SPUtils.get(getContext(), "LAST_SONG_MID", ""));
            if (CheckUtil.isEmpty(lastSongMid) || getCurrentMusic() == null || !lastSongMid.equals(getCurrentMusic().getMid())) {
                return 0;
            }
            return (long) SPUtils.get(context, "CACHE_CURRENT_MUSIC_PLAY_PRGRESS", 0L);
        }
    }

    public long getDuration() {
        // Prefers the player's duration. Otherwise it falls back to LAST_SONG_DURATION saved by
        // onPrepared, but only when LAST_SONG_MID matches the current song's mid.
        if (mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
            return mMediaPlayer.getDuration();
        } else if (getContext() != null && getCurrentMusic() != null) {
            String lastSongMid = ParseUtils.parseString(SPUtils.get(getContext(), "LAST_SONG_MID", ""));
            if (TextUtils.isEmpty(lastSongMid) || getCurrentMusic().getMid() == null || !getCurrentMusic().getMid().equals(lastSongMid)) {
                return 0;
            }
            return (long) SPUtils.get(getContext(), "LAST_SONG_DURATION", 0L);
        }
        return 0;
    }

    /**
     * lastPosition holds the last whole second written as saved progress, so the preference is
     * written once per second rather than on every tick. lastCachePos holds the last cache
     * position seen; it detects buffer growth and gives new listeners an immediate percentage.
     */
    private long lastPosition;
    private long lastCachePos = 0;
    private long timeDelay = PROGRESS_UPDATE_BREAK;

    // 播放中定时发布进度、缓冲与播放时长统计，间隔随调度延迟自适应
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself on the player thread at the end of every run, including runs
            // while paused or idle. start removes and reposts it, and pause removes it.
            if (mMediaPlayer != null && isPlaying()) {
                final long position = mMediaPlayer.getCurrentPosition();
                final long duration = mMediaPlayer.getDuration();
                long fileSize = mMediaPlayer.getFileSize();
                KSong song = new KSong();
                synchronized (curSong) {
                    song.setLocalType(curSong.getLocalType());
                    song.setSize(curSong.getSize());
                }
                // With no known size, this tick is skipped, because the buffering percentage would
                // divide by the size. The loop stays alive for the next tick.
                if (song.getSize() <= 0) {
                    ijkHandler.postDelayed(this, timeDelay);
                    return;
                }
                final boolean isLocal = song.getLocalType() == 1;
                // The player's reported file size takes priority, and the song's stored size is
                // the fallback.
                final long totalSize = fileSize == 0 ? song.getSize() : fileSize;
                final long cachePos = getCachePosition();
                final boolean cacheUpdated;
                // Buffer updates go to listeners only when the cache position moved since the last
                // tick.
                if (cachePos != lastCachePos) {
                    lastCachePos = cachePos;
                    mMediaPlayer.setCacheShare(1);
                    mMediaPlayer.setCacheShare(0);
                    cacheUpdated = true;
                } else {
                    cacheUpdated = false;
                }
                // Nothing is published for a zero duration, or while a new song is still being set
                // up on the player thread.
                if (duration != 0 && seqNumber.get() == seqPlayingNumber.get()) {
                    long pos = position / 1000;
                    if (pos != lastPosition) {
                        lastPosition = pos;
                        SPUtils.put(context, "CACHE_CURRENT_MUSIC_PLAY_PRGRESS", position);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnAudioPlayerListener onPlayEventListener : listeners) {
                                onPlayEventListener.onAudioProgress(position, duration);
                                // Local files always report a full buffer, and the cache math is
                                // skipped for them.
                                if (isLocal) {
                                    onPlayEventListener.onAudioBufferingUpdate(100);
                                    continue;
                                }
                                if (totalSize > 0 && cacheUpdated) {
                                    LogUtil.d("     AudioTimer cachePos=" + cachePos + ", lastCachePos=" + lastCachePos + ", duration=" + duration);
                                    onPlayEventListener.onAudioBufferingUpdate((int) (cachePos * 100 / totalSize));
                                }
                            }
                        }
                    });
                    updateMediaMeta();

                    // playTimeCount grows by the time since preTime, which start resets, and
                    // reportDurationEvent reads it. totalDuration grows by the time since
                    // prePlayTime, which the paused branch below keeps moving forward, so paused
                    // time is not counted.
                    long now = System.currentTimeMillis();
                    long timeBreak = now - preTime;
                    preTime = now;
                    playTimeCount += timeBreak;
                    totalDuration += now - prePlayTime;
                    StaticShareObject.getInstance().setTotalAudioDuration(totalDuration);
                    prePlayTime = now;
                    // If the tick came more than twice the delay late, the delay doubles.
                    // Otherwise it shrinks by a quarter, with PROGRESS_UPDATE_BREAK as the floor.
                    // From 60: a 150 ms gap gives 120, a 125 ms gap then gives 90, a short gap
                    // gives 67, and the next gives 50, which is raised to 60.
                    if (timeBreak > timeDelay * 2) {
                        timeDelay = timeDelay * 2;
                    } else {
                        timeDelay = timeDelay * 3 / 4;
                        if (timeDelay < PROGRESS_UPDATE_BREAK) {
                            timeDelay = PROGRESS_UPDATE_BREAK;
                        }
                    }
                    ULog.d(TAG, String.format("timeBreak: %d, timeDelay: %d, playTimeCount: %d; totalCount: %d, totalDuration: %d",
                            timeBreak, timeDelay, playTimeCount, totalCount, totalDuration));
                }
            } else if (isPausing()) {
                // While paused, prePlayTime follows the clock, so the first tick after resuming
                // does not add the pause to totalDuration.
                prePlayTime = System.currentTimeMillis();
            }
            ijkHandler.postDelayed(this, timeDelay);
        }
    };

    /**
     * One-off progress push used by seekTo, without buffering or time accounting. It dereferences
     * mMediaPlayer, and its only caller has already checked that the player is non-null.
     */
    private void sendListenerProgress() {
        final long position = mMediaPlayer.getCurrentPosition();
        final long duration = mMediaPlayer.getDuration();
        if (duration != 0L) {
            long pos = position / 1000;
            if (pos != lastPosition) {
                lastPosition = pos;
                SPUtils.put(context, "CACHE_CURRENT_MUSIC_PLAY_PRGRESS", position);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAudioPlayerListener onPlayEventListener : listeners) {
                        onPlayEventListener.onAudioProgress(position, duration);
                    }
                }
            });
            updateMediaMeta();
        }
    }

    private long preTime;
    private long prePlayTime;
    /**
     * Milliseconds heard of the current song. play resets it after reportDurationEvent has read
     * it.
     */
    private long playTimeCount;    // 当前歌曲播放时长(毫秒)

    private boolean isLoading = false;

    public boolean isLoading() {
        return isLoading;
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Runs on the main thread and notifies only when the loading value changes. play passes
     * forcely=true, so a new stream always announces loading even if the flag was already set.
     */
    private void sendListenerLoading(final boolean loading, final boolean forcely) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (forcely || AudioPlayer.this.isLoading() != loading) {
                    AudioPlayer.this.setLoading(loading);
                    for (OnAudioPlayerListener onPlayEventListener : listeners) {
                        onPlayEventListener.onAudioLoading(loading);
                    }
                }
            }
        });
    }

    public int getPlayPosition() {
        // Normalizes the saved index against the queue size and writes it back, which is how next
        // and prev wrap. With 5 songs, a stored 5 becomes 0 and -1 becomes 4, and the default -1
        // therefore starts at the last song. An empty queue yields -1, so callers check for
        // emptiness first.
        int position = (Integer) SPUtils.get(getContext(), "MUSIC_PLAY_POSITION", -1);
        if (position >= songList.size()) {
            position = 0;
            SPUtils.put(getContext(), "MUSIC_PLAY_POSITION", 0);
        } else if (position < 0) {
            position = songList.size() - 1;
            SPUtils.put(getContext(), "MUSIC_PLAY_POSITION", position);
        }
        return position;
    }

    private void setPlayPosition(int position) {
        SPUtils.put(getContext(), "MUSIC_PLAY_POSITION", position);
    }

    /**
     * Returns null for an empty queue or for a song without a mid. It is synchronized with the
     * queue edits and also rewrites the saved index through getPlayPosition.
     */
    public synchronized KSong getCurrentMusic() {
        if (songList == null || songList.isEmpty())
            return null;
        KSong song = songList.get(getPlayPosition());
        return song == null || TextUtils.isEmpty(song.getMid()) ? null : song;
    }

    /**
     * Clamps instead of wrapping: at index 0 it returns the first song itself.
     */
    public KSong getPreMusic() {
        if (songList == null || songList.isEmpty())
            return null;
        int position = getPlayPosition() - 1;
        if (position < 0) {
            position = 0;
        } else if (position >= songList.size()) {
            position = songList.size() - 1;
        }
        KSong song = songList.get(position);
        return song == null || TextUtils.isEmpty(song.getMid()) ? null : song;

    }

    /**
     * Clamps instead of wrapping: at the last index it returns the last song itself.
     */
    public KSong getNextMusic() {
        if (songList == null || songList.isEmpty())
            return null;
        int position = getPlayPosition() + 1;
        if (position < 0) {
            position = 0;
        } else if (position >= songList.size()) {
            position = songList.size() - 1;
        }
        KSong song = songList.get(position);
        return song == null || TextUtils.isEmpty(song.getMid()) ? null : song;

    }

    /**
     * Wraps forward with a modulo: 5 songs at index 3 with next 4 give 7 % 5 = 2. A negative sum
     * is clamped to 0.
     */
    public KSong getNextMusicIndex(int next) {
        if (songList == null || songList.isEmpty())
            return null;
        int position = (getPlayPosition() + next) % songList.size();
        if (position < 0) {
            position = 0;
        } else if (position >= songList.size()) {
            position = songList.size() - 1;
        }
        KSong song = songList.get(position);
        return song == null || TextUtils.isEmpty(song.getMid()) ? null : song;

    }

    /**
     * Returns null unless the player is playing or prepared. Unlike getCurrentMusic, it does not
     * filter out songs with an empty mid.
     */
    public KSong getCurrentPlayingMusic() {
        if (!isPlaying() && !isPreparing()) {
            return null;
        }
        if (songList == null || songList.isEmpty())
            return null;
        return songList.get(getPlayPosition());
    }

    public void addOnPlayEventListener(OnAudioPlayerListener listener) {
        if (listener == null) {
            return;
        }
        // A newly added listener immediately receives the buffer state: 100 for local songs,
        // otherwise lastCachePos divided by the song size when that size is known.
        KSong curMusic = getCurrentMusic();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (curMusic != null) {
                long size = curMusic.getSize();
                if (curMusic.getLocalType() == 1) {
                    listener.onAudioBufferingUpdate(100);
                    return;
                }
                if (size > 0)
                    listener.onAudioBufferingUpdate((int) (lastCachePos * 100 / size));
            }
        }
    }

    public void removeOnPlayEventListener(OnAudioPlayerListener listener) {
        listeners.remove(listener);
    }

    public void addAndPlay(KSong song) throws Exception {
        // Finds an existing entry through KSong equality. A new song is appended to the queue and
        // the database, then played from the end. Exceptions from the database insert propagate to
        // the caller.
        int index = songList.indexOf(song);
        if (index < 0) {
            synchronized (this) {
                songList.add(song);
            }
            DBManager.get().insertToSongPlayList(song);
            index = songList.size() - 1;
        }
        play(index);
    }

    public void addAndPlayList(final List<KSong> songs, final int startIndex) {
        addAndPlayList(songs, startIndex, 0);
    }

    public void addAndPlayList(final List<KSong> songs, final int startIndex, long startTime) {
        // A negative start index is ignored. The queue is replaced unless songs is the queue
        // itself, since clearing it would also empty the source. The database copy is rewritten on
        // a separate thread while playback starts, and the player activity opens with enterRoute.
        if (startIndex < 0) {
            return;
        }

        if (songList == null) {
            songList = new ArrayList<>();
        }

        if (songList != songs) {
            synchronized (this) {
                songList.clear();
                songList.addAll(songs);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DBManager.get().deleteAllAndInsertSongPlayList(songs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        play(startIndex, startTime);
        AudioPlayerActivity.open(App.getInstance(), enterRoute);
    }

    public void clearSongList() {
        // Stops playback, empties the queue and the stored playlist, and cancels every
        // notification 200 ms later on the main thread.
        stop();
        if (songList != null) {
            synchronized (this) {
                songList.clear();
            }
        }
        DBManager.get().deleteAllSongFromSongPlayList();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Notifier.get().cancelAll();
            }
        }, 200);
    }

    public void delete(int position, SongPlaySheet songPlaySheet) {
        // Keeps the saved index on the same song. For example, while playing index 3, deleting
        // index 1 moves the index to 2. A database failure skips the in-memory removal and only
        // shows a toast.
        try {
            DBManager.get().deleteSongFromSongPlayList(songPlaySheet);
            int curPosition = getPlayPosition();
            synchronized (this) {
                songList.remove(position);
            }
            if (curPosition > position) {
                setPlayPosition(--curPosition);
            } else if (curPosition == position) { // delete current music
                if (isPlaying() || isPreparing()) {
                    if (position == 0) {
                        play(position); // 删除后播放下一首
                    } else {
                        setPlayPosition(--curPosition); // 删除后播放下一首
                        next();
                    }
                } else {
                    // When the current song is deleted while stopped or paused, the index stays
                    // put. getCurrentMusic then reports the song that moved into that slot, or
                    // wraps to 0 if the deleted song was last.
                    pause();
                    for (OnAudioPlayerListener listener : listeners) {
                        listener.onAudioChange(getCurrentMusic());
                    }
                }
            }
        } catch (Exception e) {
            ToastUtil.toast(context, "歌曲删除失败");
        }

    }

    public void prepareCurrentPlay() {
        // Loads the saved song only from idle. play(int) clears startTime, so this load starts at
        // 0.
        if (isIdle()) {
            isPrepareCurrentPlay = true;
            play(getPlayPosition());
        }
    }

    public void play(int position, long startTime) {
        // The start offset is in milliseconds and reaches the player through createIjkPlayer's
        // seek-at-start option.
        this.startTime = startTime;
        play(position, false);
    }

    public void play(int position) {
        // Clears any pending offset, so the song starts from the beginning.
        startTime = 0;
        play(position, false);
    }

    /**
     * Snapshot of the active song's size and local type. play writes it from the player thread,
     * and the progress loop reads it under the object's monitor.
     */
    private KSong curSong = new KSong();

    private void updateCacheFile() {
        // Registers the current song's play source with fileCache, except when getMvlocalpath is
        // set and the local file exists. play calls it before and after changing the index, so
        // both the old and the new source are registered.
        KSong ks = AudioPlayer.getInstance().getCurrentMusic();
        if (ks != null) {
            if (ks.getMvlocalpath() != null && FileUtil.exists(ks.getLocalpath())) {
                return;
            }

            String path = KSongUtil.getAudioPlayDataSource(ks);

            fileCache.put(path);
        }

    }

    private void downloadLrc(final KSong kSong) {
        // Clears the old lines on the player thread first. Only LRC and LRCX songs are fetched.
        // The file is run through ACDec.decodeLyric and parsed on a computation thread, handed to
        // the main thread, and then stored on the player thread. clearSubscription drops an
        // earlier download still running on this manager.
        ijkPost(new Runnable() {
            @Override
            public void run() {
                lrcInfo.clear();
            }
        });

        final LyricType ltype = kSong.getLyricType();

        if (ltype == LyricType.LRC || ltype == LyricType.LRCX) {
            lyricDownloadManager.setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
                @Override
                public void onLoadSuccess(final File pathFile) {
                    Single.create(new Single.OnSubscribe<List<LrcEntry>>() {
                        @Override
                        public void call(SingleSubscriber<? super List<LrcEntry>> subscriber) {
                            List<LrcEntry> lrcEntryList = LrcUtils.parseLrc(ACDec.decodeLyric(FileUtils.getFileBytes(pathFile.getAbsolutePath())));
                            // LRCX lines carry inline tags of the form <digits,digits> with an
                            // optional minus, such as <120,-30>. The regex strips every such tag
                            // and leaves plain text.
                            if (ltype == LyricType.LRCX && lrcEntryList != null) {
                                for (LrcEntry entry : lrcEntryList)
                                    entry.setText(entry.getText().replaceAll("<\\d+,[-]?\\d+>", ""));
                            }
                            subscriber.onSuccess(lrcEntryList);
                        }
                    }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LrcEntry>>() {
                        @Override
                        public void call(final List<LrcEntry> lrcEntries) {
                            ijkPost(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlayer.this.lrcInfo.lrcEntries = lrcEntries;
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
                }

                @Override
                public void onLoadFail(String msg) {
                }
            });
            lyricDownloadManager.clearSubscription();
            lyricDownloadManager.loadLyricFromUrl(kSong.getLrcpathWithCacheParam());
        }
    }

    private void downloadAblumTitles(KSong kSong) {
        // Album-title lines are fetched only when hasinfo is nonzero and an info path is present.
        // Otherwise the cleared state makes updateMediaMetaFromLrcInfo return early.
        ijkPost(new Runnable() {
            @Override
            public void run() {
                lrcAlbumTitleInfo.clear();
            }
        });

        if (kSong.getHasinfo() != 0 && kSong.getInfopath() != null && kSong.getInfopath().length() != 0) {
            albumLyricDownloadManager.setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
                @Override
                public void onLoadSuccess(final File pathFile) {
                    Single.create(new Single.OnSubscribe<List<LrcEntry>>() {
                        @Override
                        public void call(SingleSubscriber<? super List<LrcEntry>> subscriber) {
                            List<LrcEntry> lrcEntryList = LrcUtils.parseLrc(ACDec.decodeLyric(FileUtils.getFileBytes(pathFile.getAbsolutePath())));
                            subscriber.onSuccess(lrcEntryList);
                        }
                    }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LrcEntry>>() {
                        @Override
                        public void call(final List<LrcEntry> lrcEntries) {
                            ijkPost(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlayer.this.lrcAlbumTitleInfo.lrcEntries = lrcEntries;
                                }
                            });
                        }
                    });
                }

                @Override
                public void onLoadFail(String msg) {
                }
            });
            albumLyricDownloadManager.clearSubscription();
            albumLyricDownloadManager.loadLyricFromUrl(kSong.getInfoLrcpathWithCacheParam());
        }
    }

    /**
     * Separate managers for lyrics and album titles, so the clearSubscription of one download
     * cannot cancel the other.
     */
    private LyricDownloadManager lyricDownloadManager = new LyricDownloadManager();
    private LyricDownloadManager albumLyricDownloadManager = new LyricDownloadManager();

    /**
     * Runs these steps in order: pause any video, register the cache source, remember the song
     * being left, move the saved index, resolve local files, handle a same-song request, fetch
     * lyrics, report statistics, build the player on the player thread, notify listeners and the
     * media session, record recent plays and show loading.
     */
    public void play(int position, final boolean forceRestart) {
        //打断视频播放
        IjkVideoPlayer.getInstance().pause();

        updateCacheFile();
        // Read before setPlayPosition, so reportDurationEvent reports the song being left rather
        // than the new one.
        final KSong preKSong = getCurrentMusic();
        setPlayPosition(position);
        final KSong kSong = getCurrentMusic();
        if (kSong == null) {
            return;
        }

        // 已下载的歌曲使用本地文件播放
        String fileMidPath = DownloadManagerUtil.get().getLocalPathByMid(kSong.getMid());
        // Marks local type 1 on the queued song object itself. That value later selects the
        // uncached player path and the full-buffer reports.
        if (!TextUtils.isEmpty(fileMidPath) && FileUtil.exists(fileMidPath)) {
            kSong.setLocalpath(fileMidPath);
            kSong.setLocalType(1);
        } else if (kSong.getLocalpath() != null && FileUtil.exists(kSong.getLocalpath())) {
            kSong.setLocalType(1);
        }
        // For the same mid without forceRestart, a prepared or paused player resumes and a playing
        // one is left alone. Only an idle player falls through and reloads. playPause and next
        // pass forceRestart so that they always reload.
        if (!forceRestart && !TextUtils.isEmpty(prePlaySongMID) &&
                prePlaySongMID.equals(kSong.getMid())) {
            if (isPreparing() || isPausing()) {
                start();
                return;
            } else if (isPlaying()) {
                return;
            }
        }

        downloadLrc(kSong);

        downloadAblumTitles(kSong);

        try {
            // 发送上一首统计
            reportDurationEvent(preKSong);

            playTimeCount = 0;

            // Every reload counts as a play in totalCount, including SINGLE-mode replays.
            ++totalCount;
            StaticShareObject.getInstance().setTotalAudioCount(totalCount);
            prePlayTime = System.currentTimeMillis();
            state = AudioPlayer.STATE_IDLE;
            final String path = KSongUtil.getAudioPlayDataSource(kSong);
            // Incremented before posting, so getCurrentPosition returns 0 until the player thread
            // catches up.
            seqNumber.addAndGet(1);
            if (!TextUtils.isEmpty(path)) {
                long cacheSize;
                // Size times 20, divided by songtime. For example, size 4,800,000 and songtime 240
                // give 400,000. The result is also written into the shared
                // Const.VIDEO_CACHE_BUFFER_SIZE, which becomes the fallback for the next song that
                // lacks a size or a time.
                if (kSong.getSize() > 0 && kSong.getSongtime() > 0)
                    cacheSize = kSong.getSize() * 20 / kSong.getSongtime();
                else
                    cacheSize = Const.VIDEO_CACHE_BUFFER_SIZE;

                LogUtil.d("calcacheSize ========= :" + cacheSize + "   :" + (float) (cacheSize) / 1024 / 1024 + "M");
                final long fsize = kSong.getSize();
                final int localType = kSong.getLocalType();
                Const.VIDEO_CACHE_BUFFER_SIZE = cacheSize;

                // Copied because the runnable runs later, when this.startTime may already hold
                // another value.
                final long startTime0 = startTime;
                ijkPost(new Runnable() {
                    @Override
                    public void run() {
                        // curSong is updated first, so the progress loop sees the new size.
                        // seqPlayingNumber catches up only after prepareAsync returns, so after an
                        // exception positions stay at 0.
                        try {
                            curSong.setLocalType(localType);
                            curSong.setSize(fsize);
                            createIjkPlayer(cacheSize, path, startTime0, localType == 1);
                            mMediaPlayer.setDataSource(path);
                            mMediaPlayer.prepareAsync();
                            seqPlayingNumber.set(seqNumber.get());
                            isRetrying = false;
                        } catch (Exception e) {
                            LogUtil.exception(e);
                        }
                    }
                });
            } else {
                // With an empty data source, play stops here. The index has already moved and the
                // lyrics have been requested, but listeners and the media session are not told.
                return;
            }

            for (OnAudioPlayerListener listener : listeners)
                listener.onAudioChange(kSong);

            updateCacheFile();

            // Read by the same-song check above on the next call.
            prePlaySongMID = kSong.getMid();

            // The metadata starts with the song name in both slots. Lyric updates from the
            // progress loop then overwrite one of them.
            metaTitleValue = kSong.getName();
            metaAlbumValue = kSong.getName();
            MediaSessionManager.get().updateMetaData(kSong);
            MediaSessionManager.get().updatePlaybackState();

            // 存放到最近播放
            final SongRecentPlaySheet recentPlaySheet = kSong.toSongRecentPlaySheet();
            recentPlaySheet.setDtype("song");

            Single.create(new Single.OnSubscribe<Void>() {
                @Override
                public void call(SingleSubscriber<? super Void> subscriber) {
                    try {
                        DBManager.get().getSongRecentPlaySheetDao().insertOrReplace(recentPlaySheet);
                        // Keeps the newest 100 rows by CreateAt and deletes every older one, on
                        // the io scheduler.
                        List<SongRecentPlaySheet> deleteList = DBManager.get().getSongRecentPlaySheetDao().queryBuilder().orderDesc(SongRecentPlaySheetDao.Properties.CreateAt).offset(100).limit(Integer.MAX_VALUE).build().list();
                        if (deleteList != null && deleteList.size() > 0) {
                            DBManager.get().getSongRecentPlaySheetDao().deleteInTx(deleteList);
                        }
                    } catch (Exception e) {
                        LogUtil.exception(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe();

            if(kSong.getLocalType() != 1) {
                // Streams show a forced loading state until a buffering-end or rendering-start
                // info event clears it. Local files skip this state.
                sendListenerLoading(true, true);
            }

            UmengManager.get().onAudioPlayALLEvent();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    private IjkListener ijkListener = new IjkListener();

    private void reportDurationEvent(KSong song) {
        // Sends a play log only after more than 5 s of listening, in whole seconds, so 65,432 ms
        // is sent as 65. Mids starting with "ls_" also send the song name. The totals are saved
        // either way.
        if (playTimeCount > 5 * 1000 && song != null) {
            try {
                String uid = "";
                if (context != null) {
                    KUser user = SessionUtil.getSession(context);
                    if (user != null)
                        uid = user.getUid();
                }
                if (song.getMid().startsWith("ls_"))
                    LogUtil.sendPlayLogToServer("play", song.getMid(), (int) (playTimeCount / 1000), uid, song.getName());
                else
                    LogUtil.sendPlayLogToServer("play", song.getMid(), (int) (playTimeCount / 1000), uid);
            } catch (Exception ignore) {
            }
        }
        saveTotalCountDuration();
    }

    private String prePlaySongMID;

    public void playPause() {
        IjkVideoPlayer.getInstance().pause();

        // Clearing the flag stops onPrepared from auto-pausing the next song after a manual
        // toggle.
        KAlarmManager.needCloseNext = false;
        // A prepared song that has not started is stopped, playing pauses and paused resumes. Idle
        // reloads the current index with forceRestart, so any offset restored by init is applied.
        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            start();
        } else {
            play(getPlayPosition(), true);
        }
    }

    public void clearAudioFocusStatus() {
        audioFocusManager.clearFocusStatus();
    }

    // 同步播放标记
    private boolean synPlay;

    public boolean isSynPlay() {
        return synPlay;
    }

    public void setSynPlay(boolean synPlay) {
        this.synPlay = synPlay;
    }

    public void pause() {
        // Keeps audio focus and shows the paused notification. The work is posted to the main
        // thread.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AudioPlayer.this.pause(false, true);
            }
        });
    }

    public void pause(final boolean abandonAudioFocus) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AudioPlayer.this.pause(abandonAudioFocus, true);
            }
        });
    }

    private void pause(boolean abandonAudioFocus, boolean showNotify) {
        // Every caller reaches this method through the main handler. The checks see the state
        // before this call, because STATE_PAUSE is set later on the player thread. It stops the
        // progress loop, updates the notification and the session, unregisters the screen-off and
        // headset receivers, and tells listeners.
        if (!isPlaying() && !isPreparing()) {
            return;
        }
        if (isPausing()) {
            return;
        }

        try {
            ijkPost(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                        state = STATE_PAUSE;
                    }
                }
            });
            if (ijkHandler != null) {
                ijkHandler.removeCallbacks(mPublishRunnable);
            }
            if (showNotify) {
                Notifier.get().showPause(getCurrentMusic());
            }
            MediaSessionManager.get().updatePlaybackState();
            context.unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        try {
            // This unregister has its own try block, so its exception when the receiver is not
            // registered skips nothing else.
            getContext().unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
        }

        if (abandonAudioFocus && audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
        }

        for (OnAudioPlayerListener onPlayEventListener : listeners)
            onPlayEventListener.onAudioPause();
    }

    private void ijkPost(Runnable run) {
        // Runs inline when already on the player thread, which keeps nested calls in order with
        // the surrounding player-thread code. Otherwise it posts. Before init there is no handler
        // and the work is dropped.
        if (thread != null && Looper.myLooper() == thread.getLooper()) {
            if (run != null)
                run.run();
        } else if (ijkHandler != null) {
            ijkHandler.post(run);
        }
    }

    public void stop() {
        // Works in three hops. The player thread stops the native player and saves the totals. If
        // the state is not idle, the main thread pauses without a notification, abandons focus,
        // clears the saved progress and reads the duration. The player thread then resets and sets
        // IDLE. Listeners see progress 0 of that duration.
        if (handler == null) {
            return;
        }

        ijkPost(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null)
                    mMediaPlayer.stop();

                saveTotalCountDuration();

                if (isIdle()) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pause(true, false);

                        SPUtils.put(context, "CACHE_CURRENT_MUSIC_PLAY_PRGRESS", 0L);
                        final long duration = mMediaPlayer.getDuration();

                        ijkPost(new Runnable() {
                            @Override
                            public void run() {
                                mMediaPlayer.reset();
                                state = STATE_IDLE;
                            }
                        });

                        for (final OnAudioPlayerListener onPlayEventListener : listeners)
                            onPlayEventListener.onAudioProgress(0, duration);
                    }
                });
            }
        });
    }


    public void start() {
        // Acts only from prepared or paused, and only when audio focus is granted; otherwise
        // nothing changes. It reposts the progress loop with a fresh preTime, so time spent paused
        // is not added to playTimeCount. Listeners get onAudioStart before the player thread runs
        // the posted start.
        IjkVideoPlayer.getInstance().pause();

        if (!isPreparing() && !isPausing()) {
            return;
        }

        if (audioFocusManager == null || !audioFocusManager.requestAudioFocus()) {
            return;
        }
        try {
            if (context != null) {
                context.sendBroadcast(new Intent("ijk_videoview_pause"));
            }
            if (ijkHandler != null) {
                ijkHandler.removeCallbacks(mPublishRunnable);
                preTime = System.currentTimeMillis();
                ijkHandler.post(mPublishRunnable);
            }

            Notifier.get().showPlay(getCurrentMusic());
            MediaSessionManager.get().updatePlaybackState();

            try {
                // Errors from registering the headset and screen-off receivers are swallowed here,
                // so the player start below still runs.
                getContext().registerReceiver(noisyReceiver, noisyFilter);
                final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                context.registerReceiver(screenOffReceiver, filter);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        ijkPost(new Runnable() {
            @Override
            public void run() {
                mMediaPlayer.start();
                state = STATE_PLAYING;
            }
        });

        for (final OnAudioPlayerListener onPlayEventListener : listeners)
            onPlayEventListener.onAudioStart();
    }

    public void seeKToDelay(final long progress, long delay) {
        // Runs seekTo with a millisecond position on the main thread after delay milliseconds.
        if (handler == null) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekTo(progress);
            }
        }, delay);
    }

    public void seekTo(final long progess) {
        // Takes milliseconds. It seeks in place when paused, or when playing and not retrying. In
        // any other state (idle, prepared but not started, or retrying) it reloads the song at
        // that offset: a retry forces a new player through startTime, otherwise it calls play with
        // the offset.
        ijkPost(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    if (isPausing() || (isPlaying() && !isRetrying())) {
                        mMediaPlayer.seekTo(progess);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isRetrying()) {
                                    startTime = progess;
                                    play(getPlayPosition(), true);
                                } else {
                                    play(getPlayPosition(), progess);
                                }
                            }
                        });
                    }
                    // Rewinding both cursors is required because updateMediaMetaFromLrcInfo only
                    // scans forward, and a backward seek would otherwise leave stale lines.
                    lrcInfo.reset();
                    lrcAlbumTitleInfo.reset();

                    sendListenerProgress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MediaSessionManager.get().updatePlaybackState();
                        }
                    });
                }
            }
        });
    }

    public void seekTo(final int percent) {
        // An int argument selects this percent overload, so pass a long for milliseconds. For
        // example, 25 on a 200,000 ms song seeks to 50,000. Nothing happens while idle or without
        // a known duration.
        ijkPost(new Runnable() {
            @Override
            public void run() {
                if (!isPreparing() && !isPlaying() && !isPausing())
                    return;

                if (mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
                    final long progress = mMediaPlayer.getDuration() * percent / 100;
                    seekTo(progress);
                }
            }
        });
    }


    public void next() {
        // Called for a user request, so SINGLE mode moves on instead of replaying.
        next(false);
    }

    public void next(boolean immediatly) {
        if (songList.isEmpty()) {
            return;
        }

        try {
            // Re-registers the headset receiver before switching songs; a failure is logged.
            getContext().registerReceiver(noisyReceiver, noisyFilter);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // The mode comes from the PLAY_MODE preference, which onError may have set to LOOP.
        PlayModeEnum mode = PlayModeEnum.valueOf((int) SPUtils.get(getContext(), "PLAY_MODE", 0));
        switch (mode) {
            case SHUFFLE:  // 随机
                // play(int) does not force a restart, so if the random pick is the song already
                // playing, it keeps playing.
                play(new Random().nextInt(songList.size()));
                break;
            case SINGLE:   // 单曲
                // A finished song (immediatly=true) replays in SINGLE mode, and a user request
                // moves to the next index. Past the end, getPlayPosition wraps to 0.
                if (immediatly)
                    play(getPlayPosition(), true);
                else
                    play(getPlayPosition() + 1, true);
                break;
            case LOOP:
            default:    // 循环
                play(getPlayPosition() + 1, true);
                break;
        }
    }

    public void prev() {
        // Every non-shuffle mode steps back one, wrapping from 0 to the last song. With a one-song
        // queue this lands on the playing song, and play(int) leaves it playing.
        KAlarmManager.needCloseNext = false;

        if (songList.isEmpty()) {
            return;
        }
        try {
            getContext().registerReceiver(noisyReceiver, noisyFilter);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        PlayModeEnum mode = PlayModeEnum.valueOf((int) SPUtils.get(getContext(), "PLAY_MODE", 0));
        switch (mode) {
            case SHUFFLE:  // 随机
                play(new Random().nextInt(songList.size()));
                break;
            case SINGLE:   // 单曲
                play(getPlayPosition() - 1);
                break;
            case LOOP:   // 循环
                play(getPlayPosition() - 1);
                break;
            default:
                play(getPlayPosition() - 1);
                break;
        }
    }

    public void setSpeed(final float speed) {
        // Stored here so the next created player also gets this speed.
        this.speed = speed;
        ijkPost(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null)
                    mMediaPlayer.setSpeed(speed);
            }
        });
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Toggles the effect chain on the current player only; a player created later does not receive
     * this setting.
     */
    public void enableAudioEffect(final boolean enable) {
        ijkPost(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null)
                    mMediaPlayer.setEffectEnabled(enable);
            }
        });
    }

    /**
     * For each band, selects its chain slot by index, then either enables it with a gain (and a
     * width on some slots) or switches it off. A band closed in the bean is therefore also turned
     * off on the player. A null bean changes nothing.
     */
    public void setEffect(final DJSoundEffectBean dj_effect_bean) {
        if (dj_effect_bean == null)
            return;

        ijkPost(new Runnable() {
            @Override
            public void run() {
                IjkMediaPlayer ijkMediaPlayer = mMediaPlayer;
                if (mMediaPlayer == null)
                    return;

                ijkMediaPlayer.setEffectEnabled(true);

                // bass 32Hz
                if (dj_effect_bean.equalizer_32 != null && dj_effect_bean.equalizer_32.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(0);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainWidth(1.5f);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.equalizer_32.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(0);
                    ijkMediaPlayer.setEffectSwitch(false);
                }
                // bass 64Hz
                if (dj_effect_bean.equalizer_64 != null && dj_effect_bean.equalizer_64.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(1);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainWidth(1.5f);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.equalizer_64.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(1);
                    ijkMediaPlayer.setEffectSwitch(false);
                }
                // bass 125Hz
                if (dj_effect_bean.equalizer_125 != null && dj_effect_bean.equalizer_125.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(2);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainWidth(1.5f);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.equalizer_125.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(2);
                    ijkMediaPlayer.setEffectSwitch(false);
                }
                // bass 250Hz
                if (dj_effect_bean.equalizer_250 != null && dj_effect_bean.equalizer_250.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(3);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainWidth(1.5f);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.equalizer_250.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(3);
                    ijkMediaPlayer.setEffectSwitch(false);
                }
                // bass 500Hz
                if (dj_effect_bean.equalizer_500 != null && dj_effect_bean.equalizer_500.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(4);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainWidth(1.5f);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.equalizer_500.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(4);
                    ijkMediaPlayer.setEffectSwitch(false);
                }
                // middle 1KHz
                if (dj_effect_bean.equalizer_1k != null && dj_effect_bean.equalizer_1k.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(5);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.equalizer_1k.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(5);
                    ijkMediaPlayer.setEffectSwitch(false);
                }

                // middle 2KHz
                if (dj_effect_bean.equalizer_2k != null && dj_effect_bean.equalizer_2k.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(6);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.equalizer_2k.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(6);
                    ijkMediaPlayer.setEffectSwitch(false);
                }

                // middle 4KHz
                if (dj_effect_bean.equalizer_4k != null && dj_effect_bean.equalizer_4k.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(7);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.equalizer_4k.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(7);
                    ijkMediaPlayer.setEffectSwitch(false);
                }

                // middle 8KHz
                if (dj_effect_bean.equalizer_8k != null && dj_effect_bean.equalizer_8k.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(8);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.equalizer_8k.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(8);
                    ijkMediaPlayer.setEffectSwitch(false);
                }

                // treble 16KHz
                if (dj_effect_bean.equalizer_16k != null && dj_effect_bean.equalizer_16k.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(9);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.equalizer_16k.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(9);
                    ijkMediaPlayer.setEffectSwitch(false);
                }

                // bass
                if (dj_effect_bean.chain_bass != null && dj_effect_bean.chain_bass.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(10);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainFreq(80.0f);
                    ijkMediaPlayer.setEffectChainWidth(1.5f);
                    ijkMediaPlayer.setEffectChainGain(dj_effect_bean.chain_bass.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(10);
                    ijkMediaPlayer.setEffectSwitch(false);
                }

                // reverb
                if (dj_effect_bean.chain_reverb != null && dj_effect_bean.chain_reverb.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(12);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectChainReverbRoomSize(dj_effect_bean.chain_reverb.roomSize);
                    ijkMediaPlayer.setEffectChainReverbDamping(dj_effect_bean.chain_reverb.damping);
                    ijkMediaPlayer.setEffectChainReverbWet(dj_effect_bean.chain_reverb.wet);
                    ijkMediaPlayer.setEffectChainReverbDry(0.75f);
                    ijkMediaPlayer.setEffectChainReverbWidth(dj_effect_bean.chain_reverb.width);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(12);
                    ijkMediaPlayer.setEffectSwitch(false);
                }

                // balance
                if (dj_effect_bean.chain_balance != null && dj_effect_bean.chain_balance.isOpen) {
                    ijkMediaPlayer.setEffectChainFunction(11);
                    ijkMediaPlayer.setEffectSwitch(true);
                    ijkMediaPlayer.setEffectBalanceCenter(dj_effect_bean.chain_balance.value);
                } else {
                    ijkMediaPlayer.setEffectChainFunction(11);
                    ijkMediaPlayer.setEffectSwitch(false);
                }

                // apply effect chain
                ijkMediaPlayer.setEffectChainFunction(-1);
                ijkMediaPlayer.setEffectSwitch(true);
            }
        });
    }

    /**
     * Last title and album sent to the media session. play resets both to the song name, and lyric
     * updates overwrite one of them.
     */
    String metaTitleValue = null;
    String metaAlbumValue = null;
    /**
     * Loaded lazily from preferences, with true as the default, the first time isUpdateMetaEnable
     * is called.
     */
    private Boolean updateMetaUpdate = null;

    /**
     * Persists the choice. Enabling it rewinds both lyric cursors, so the next tick republishes
     * the current line.
     */
    public void setUpdateMetaEnable(final boolean enabled) {
        updateMetaUpdate = enabled;
        SPUtils.put(getContext(), "CACHE_UPDATE_MEDIA_META_WHEN_PLAY", updateMetaUpdate);
        if (enabled) {
            ijkPost(new Runnable() {
                @Override
                public void run() {
                    lrcInfo.reset();
                    lrcAlbumTitleInfo.reset();
                }
            });
        }
    }

    public boolean isUpdateMetaEnable() {
        if (updateMetaUpdate == null) {
            updateMetaUpdate = (boolean) SPUtils.get(getContext(), "CACHE_UPDATE_MEDIA_META_WHEN_PLAY", true);
        }
        return updateMetaUpdate;
    }

    /**
     * Falls back to ContextHolder when init has not stored a context yet.
     */
    private Context getContext() {
        if (context == null) {
            context = ContextHolder.get().getContext();
        }

        return context;
    }

    public boolean isPlayingLastSong() {
        // True only for a one-song queue, whatever the current index.
        return songList.size() == 1;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public void release() {
        // Stops playback through stop's thread hops, then clears the audio focus listener. It
        // needs init first, because audioFocusManager is created there.
        stop();
        audioFocusManager.clearAudioFocusListener();
    }

    public boolean isInterupted() {
        return isInterupted;
    }

    public void setInterupted(boolean isInterupted) {
        this.isInterupted = isInterupted;
    }

    public boolean isAllowTogether() {
        return isAllowTogether;
    }

    public void allowTogetherToggle() {
        isAllowTogether = !isAllowTogether;
        SPUtils.put(context, "CACHE_ALLOW_PLAY_TOGETHER", isAllowTogether);
    }

    public void setResult(RespBody.VideoControlInfo.Result result) {
        this.result = result;
    }

    public int getVideoControl() {
        // Read into a local once, so a setResult between the null check and the call cannot swap
        // the object used.
        RespBody.VideoControlInfo.Result result = this.result;
        return result == null ? 0 : result.getIs_show();
    }

    public int getIs_click_to_open() {
        RespBody.VideoControlInfo.Result result = this.result;
        return result == null ? 0 : result.getIs_click_to_open();
    }

    public String getIndexMvPath() {
        RespBody.VideoControlInfo.Result result = this.result;
        return result == null ? "" : result.getIndex_mv_path();
    }

    public String getIndexMvCover() {
        RespBody.VideoControlInfo.Result result = this.result;
        return result == null ? "" : result.getIndex_mv_cover();
    }

    public boolean isAllowLockScreen() {
        return isAllowLockScreen;
    }

    public void allowLockScreenToggle() {
        isAllowLockScreen = !isAllowLockScreen;
        SPUtils.put(context, "CACHE_ALLOW_LOCK_SCREEN", isAllowLockScreen);
    }

    public boolean isHasVideoPlayNotice() {
        return hasVideoPlayNotice;
    }

    public void setHasVideoPlayNotice(boolean hasVideoPlayNotice) {
        this.hasVideoPlayNotice = hasVideoPlayNotice;
        SPUtils.put(context, "CACHE_VIDEO_PLAY_NOTICE", hasVideoPlayNotice);
    }

    /**
     * 创建 IjkMediaPlayer
     */
    private void createIjkPlayer(long cacheSize, String path, long startTime, boolean localTag) {
        // Runs on the player thread. It stops and releases the previous player first, so one
        // native player exists at a time. It applies buffering, seek-at-start, accurate-seek and
        // reconnect options, restores speed and listeners, and stores the new player in
        // mMediaPlayer before the sound-effect step.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ijkMediaPlayer.setLogEnabled(Const.D);
            if (Const.D)
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", cacheSize);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-at-start", startTime);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

            // 本地文件不走缓存
            if (!localTag) {
                // Only streams get fileCache data and map paths, which fileCache derives from the
                // data source; local files are read directly.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", fileCache.getDataPath(path));
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_map_path", fileCache.getMapPath(path));
            }
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 5000000);

            ijkMediaPlayer.setSpeed(speed);

            ijkMediaPlayer.setOnBufferingUpdateListener(ijkListener);
            ijkMediaPlayer.setOnSeekCompleteListener(ijkListener);
            ijkMediaPlayer.setOnCompletionListener(ijkListener);
            ijkMediaPlayer.setOnErrorListener(ijkListener);
            ijkMediaPlayer.setOnPreparedListener(ijkListener);
            ijkMediaPlayer.setOnInfoListener(ijkListener);
            ijkMediaPlayer.setOnNativeInvokeListener(ijkListener);

            mMediaPlayer = ijkMediaPlayer;

            // When sound effects are on, the saved effect is reapplied to each new player. If no
            // current bean exists yet, init fetches the list, and the bean is started once that
            // succeeds.
            if (DJSoundEffectManager.getInstance().isOpenSoundEffect()) {
                DJSoundEffectBean curEffectBean = DJSoundEffectManager.getInstance().getCurEffectBean();
                if (!CheckUtil.isEmpty(curEffectBean)) {
                    DJSoundEffectManager.getInstance().startEffect(curEffectBean);
                } else {
                    DJSoundEffectManager.getInstance().init(context, new DJSoundEffectManager.GetRecommedListListener() {
                        @Override
                        public void onGetSuccess(List<DJSoundEffectBean> dj_sound_effect_bean_list) {
                            if (!CheckUtil.isEmpty(DJSoundEffectManager.getInstance().getCurEffectBean())) {
                                DJSoundEffectManager.getInstance().startEffect(DJSoundEffectManager.getInstance().getCurEffectBean());
                            }
                        }
                    });
                }
            }

            // The offset is used only once; later players start at 0 unless a caller sets a new
            // one.
            this.startTime = 0;
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public void changeSong(KSong song) {
        // Copies the name and covers onto the queued entry equal to song. Listeners are told only
        // when that entry is the current one. Songs without a mid or not in the queue are ignored.
        if (song == null || TextUtils.isEmpty(song.getMid()))
            return;
        int index = songList.indexOf(song);
        if (index == -1)
            return;
        KSong sameSong = songList.get(index);
        sameSong.setName(song.getName());
        sameSong.setAlbum_cover(song.getAlbum_cover());
        sameSong.setAlbum_cover_s(song.getAlbum_cover_s());
        if (index != getPlayPosition()) {
            return;
        }
        for (OnAudioPlayerListener listener : listeners) {
            listener.onAudioChange(sameSong);
        }
    }

}
