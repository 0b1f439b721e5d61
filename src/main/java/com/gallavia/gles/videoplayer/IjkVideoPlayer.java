/*
 * Plays one video at a time with IjkMediaPlayer and shows it through a VideoTextureRenderer that
 * draws into whichever TextureView holder is currently bound. Player work runs as named tasks on a
 * private HandlerThread, while status changes, listener callbacks and the 100 ms progress poll run
 * on the main looper. The renderer supplies the SurfaceTexture the decoder draws into, and bind
 * plus the holder callbacks hand the renderer the view's SurfaceTexture to draw on. setUrl resets
 * state and queues a create task; start, pause, seekTo and stop queue their own tasks, and decoder
 * errors rebuild the player up to five times before listeners get onError. Starts, pauses and key
 * changes also drive play-time reports and a wake lock.
 */
package com.gallavia.gles.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.gallavia.base.Const;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.gles.Itf;
import com.gallavia.gles.renders.VideoTextureRenderer;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.utils.KSongUtil;
import com.solrovel.djshow.mananger.DJCacheManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The SurfaceTextureListener methods are reached through TextureViewHolder forwarding and from
 * bind and unbind, not by registering this object on a view.
 */
public class IjkVideoPlayer implements TextureView.SurfaceTextureListener {

    static final String TAG = "IjkVideoPlayer";

    /**
     * Names of the Runnables kept in tasks. runTask(String) looks a name up, so each name works
     * only after the puts queued by createTasks have run on the handler thread.
     */
    static final String TASK_CREATE_IF_NOT_EXISTS = "create_if_not_exists";
    static final String TASK_CREATE = "create";
    static final String TASK_START = "start";
    static final String TASK_PAUSE = "pause";
    static final String TASK_STOP = "stop";
    static final String TASK_SEEK = "seek";
    static final String TASK_ASSIGN_SIZE = "assign_size";

    /**
     * Values of status. The notifiers write status on the main looper, except releasePlayer, which
     * sets STATUS_IDLE on the handler thread.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_COMPLETED = 4;
    public static final int STATUS_ERR_STOPPED = 5;   //因为播放多次失败，导致结束

    /**
     * Created when the class is initialized, so the constructor's use of App.getInstance() for the
     * power service and preferences needs the application object to be ready by then.
     */
    private static IjkVideoPlayer _player = new IjkVideoPlayer();


    private int status = STATUS_IDLE;

    /**
     * Task name to Runnable. The same instance is posted every time, which lets stopTask drop
     * pending posts by identity with removeCallbacks.
     */
    protected Map<String, Runnable> tasks = new HashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners are held weakly, so a caller must keep its own strong reference or it stops
     * getting calls. The copy-on-write list lets the notifiers iterate while add or remove changes
     * it.
     */
    List<WeakReference<PlayerListener>> playerListeners = new CopyOnWriteArrayList<>();
    private DJCacheManager.CacheHolder fileCache;

    /**
     * Surface wrapping the renderer's video texture. It is set once from the renderer callback and
     * handed to every new player.
     */
    Surface surface;
    private String quality = "m";
    private boolean isLooping = false;
    /**
     * Start of the current play-time span in milliseconds, read and written on the main looper by
     * the pause and bind-change notifiers.
     */
    private long reportTime = -1;
    /**
     * Polls position and duration every 100 ms on the main looper. It reposts itself
     * unconditionally, so it keeps running until the completed, paused, error or stopped notifier
     * removes it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (ijkMediaPlayer != null) {
                long currentPosition = ijkMediaPlayer.getCurrentPosition();
                long duration = ijkMediaPlayer.getDuration();
                // A duration of 0 or less, for example before it is known, sends no progress.
                if (duration > 0) {
                    onProgress(currentPosition, duration);
                }
            }
            mainHandler.postDelayed(progressRunnable, 100);
        }
    };

    /**
     * Every callback arrives on the main looper, because each notifier posts to mainHandler.
     */
    public interface PlayerListener {
        void onStarted();

        void onCompleted();

        void onPaused();

        void onStopped();

        void onError(String errmsg);

        void onProgress(long position, long duration);

        /**
         * rotate is the last degree value from MEDIA_INFO_VIDEO_ROTATION_CHANGED; setUrl resets it
         * to 0.
         */
        void onSizeChanged(int width, int height, int rotate);

        /**
         * newKey is null when unbinding; oldKey is null on the first bind.
         */
        void onBindChanged(String newKey, String oldKey);
    }

    /**
     * Wraps one TextureView and caches its latest SurfaceTexture and size, so bind can attach a
     * view whose surface already exists. Every callback updates the cache, but a callback is
     * forwarded to the player only while this holder is the player's bound one.
     */
    public static class TextureViewHolder implements TextureView.SurfaceTextureListener {

        private IjkVideoPlayer player;
        int width;
        int height;
        SurfaceTexture surface;

        /**
         * Makes the view visible and non-opaque and installs this object as its listener,
         * replacing any earlier listener on that view.
         */
        public TextureViewHolder(IjkVideoPlayer player, TextureView textureView) {
            this.player = player;
            textureView.setOpaque(false);
            textureView.setSurfaceTextureListener(this);
            textureView.setVisibility(View.VISIBLE);
            textureView.setSurfaceTextureListener(this);
        }

        public void setPlayer(IjkVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
            this.surface = surface;
            this.width = width;
            this.height = height;
            if (this == player.textureViewHolder) {
                player.onSurfaceTextureAvailable(surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            this.surface = surface;
            this.width = width;
            this.height = height;
            if (this == player.textureViewHolder) {
                player.onSurfaceTextureSizeChanged(surface, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The holder releases the SurfaceTexture itself and clears its cache, so a later bind
            // finds no surface and waits for the next onSurfaceTextureAvailable.
            surface.release();
            this.surface = null;
            if (this == player.textureViewHolder) {
                return player.onSurfaceTextureDestroyed(surface);
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            this.surface = surface;
            if (this == player.textureViewHolder) {
                player.onSurfaceTextureUpdated(surface);
            }
        }
    }

    /**
     * Media key of the bound content. It is used for play-time reports and the analytics event.
     */
    private String key;

    /**
     * Cover image applied to the renderer again whenever a display surface becomes available.
     */
    private Bitmap bitmap;

    private IjkMediaPlayer ijkMediaPlayer;
    private IjkListener ijkListener;

    private TextureViewHolder textureViewHolder;

    private String url;
    /**
     * Pending start position. TASK_SEEK reads it on the handler thread; if no player exists yet,
     * createIjkPlayer turns it into a seek-at-start option and resets it to 0.
     */
    private long seekTime;

    VideoTextureRenderer renderer;    //渲染器

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
    }

    public static IjkVideoPlayer getInstance() {
        return _player;
    }

    private HandlerThread thread;
    private Handler handler;

    /**
     * Order matters here. The handler thread and its Handler must exist before createTasks,
     * because addTask posts its puts to that handler. The renderer starts last, so any surface
     * callback it makes is queued behind those puts.
     */
    public IjkVideoPlayer() {
        fileCache = DJCacheManager.getManager().getVideoCache();
        ijkListener = new IjkListener();
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        createTasks();

        // The renderer hands back its video SurfaceTexture. It is wrapped in a Surface once, on
        // the main looper, and becomes the decoder's output.
        renderer = new VideoTextureRenderer(null, 32, 32, new VideoTextureRenderer.Consumer() {
            @Override
            public void onSurfaceAvailable(final SurfaceTexture videoTexture) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getSurface() == null) {
                            setSurface(new Surface(videoTexture));
                        }
                        // This posts a Runnable that looks up the task name on the handler thread,
                        // instead of calling runTask(TASK_CREATE_IF_NOT_EXISTS) here. The lookup
                        // then runs after the puts queued by createTasks, so the name is found
                        // even if the callback fires early.
                        runTask(new Runnable() {
                            @Override
                            public void run() {
                                runTask(TASK_CREATE_IF_NOT_EXISTS);
                            }
                        });
                    }
                });
            }
        });
        renderer.start();

        // The wake lock is not reference counted, so one release undoes any number of acquires
        // from repeated starts.
        PowerManager powerManager = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "gallavia:wakelock");
            mWakeLock.setReferenceCounted(false);
        }
        // The stored preference replaces the default quality. Quality is only sent in the
        // analytics event.
        quality = (String) SPUtils.get(App.getInstance(), "CACHE_MV_QUALITY", "m");
    }

    private PowerManager.WakeLock mWakeLock;

    private Surface getSurface() {
        return surface;
    }

    private void setSurface(Surface surface) {
        LogD("setSurface " + surface);
        this.surface = surface;
    }

    /**
     * Releases the Surface that wraps the renderer's video texture; only destroy calls this.
     */
    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }



    private VideoTextureRenderer getRenderer() {
        return renderer;
    }

    private void setRenderer(VideoTextureRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * A name not in the map is dropped silently. The containsKey check runs on the caller's
     * thread, and the Runnable runs later on the handler thread.
     */
    public void runTask(String task) {
        if (tasks.containsKey(task)) {
            handler.post(tasks.get(task));
        }
    }

    public void runTask(final Runnable task) {
        handler.post(task);
    }

    public void runTask(final Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    /**
     * The map changes on the handler thread, so the new name is usable only after this post runs.
     * A runTask(String) call made earlier from another thread can miss it.
     */
    public void addTask(final String key, final Runnable task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tasks.put(key, task);
            }
        });
    }

    public void removeTask(final String key) {
        if (tasks.containsKey(key)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tasks.remove(key);
                }
            });
        }
    }

    public void clearAll() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tasks.clear();
            }
        });
    }

    public void runTask(String task, long delay) {
        if (tasks.containsKey(task)) {
            handler.postDelayed(tasks.get(task), delay);
        }
    }

    /**
     * Removes only pending posts of that task; a run already in progress continues.
     */
    public void stopTask(String task) {
        if (tasks.containsKey(task)) {
            handler.removeCallbacks(tasks.get(task));
        }
    }


    /**
     * Called on the handler thread by the create and start tasks. Status and listeners update on
     * the main looper, while the progress poll and the wake lock start at once. Each start also
     * resets the play-time mark and pauses the app's AudioPlayer.
     */
    private void onStarted() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                status = STATUS_PLAYING;
                reportTime = System.currentTimeMillis();
                for (WeakReference<PlayerListener> listenerWeakReference : playerListeners) {
                    PlayerListener playerListener = listenerWeakReference.get();
                    if (playerListener == null) continue;
                    playerListener.onStarted();
                }
                AudioPlayer.getInstance().pause();
            }
        });
        mainHandler.post(progressRunnable);
        mWakeLock.acquire();
    }

    private void onCompleted() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                status = STATUS_COMPLETED;
                for (WeakReference<PlayerListener> listenerWeakReference : playerListeners) {
                    PlayerListener playerListener = listenerWeakReference.get();
                    if (playerListener == null) continue;
                    playerListener.onCompleted();
                }
            }
        });

        mainHandler.removeCallbacks(progressRunnable);
        mWakeLock.release();
    }

    private void onPaused() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                status = STATUS_PAUSED;
                for (WeakReference<PlayerListener> listenerWeakReference : playerListeners) {
                    PlayerListener playerListener = listenerWeakReference.get();
                    if (playerListener == null) continue;
                    playerListener.onPaused();
                }

                long queryTime = System.currentTimeMillis();
                String uid = SessionUtil.isLogin(App.getInstance(), false)
                        ? SessionUtil.getSession(App.getInstance()).getUid() : "0";
                // reportTime is set to the time of each start, pause or key change, and the play log
                // covers the time since then. Only spans longer than five seconds are sent, in
                // whole seconds. For example, 12,800 ms since the last mark sends 12. The
                // Long.MAX_VALUE check skips reporting when the mark is unset in that way. The
                // initial -1 is replaced at the first start.
                if (key != null && reportTime != Long.MAX_VALUE){
                    if ( queryTime - reportTime > 5 * 1000) {
                        int v = (int) ((queryTime - reportTime) / 1000);
                        LogUtil.sendPlayLogToServer("play", key, v, uid);
                    }
                }
                reportTime = queryTime;
            }
        });

        mainHandler.removeCallbacks(progressRunnable);
        mWakeLock.release();
    }

    /**
     * Reached only after IjkListener.onError has used up its retries. The failed player is left in
     * place here, not released.
     */
    private void onError(final String errmsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                status = STATUS_ERR_STOPPED;
                for (WeakReference<PlayerListener> listenerWeakReference : playerListeners) {
                    PlayerListener playerListener = listenerWeakReference.get();
                    if (playerListener == null) continue;
                    playerListener.onError(errmsg);
                }
            }
        });
        mainHandler.removeCallbacks(progressRunnable);
        mWakeLock.release();
    }

    /**
     * Called by TASK_STOP after the player has been released on the handler thread. It notifies
     * even when no player existed.
     */
    private void onStopped() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                status = STATUS_STOPPED;
                for (WeakReference<PlayerListener> listenerWeakReference : playerListeners) {
                    PlayerListener playerListener = listenerWeakReference.get();
                    if (playerListener == null) continue;
                    playerListener.onStopped();
                }
            }
        });

        mainHandler.removeCallbacks(progressRunnable);
        mWakeLock.release();
    }

    /**
     * Called from progressRunnable, which already runs on the main looper. It posts again anyway,
     * so listeners see each tick one loop turn later.
     */
    private void onProgress(final long position, final long duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<PlayerListener> listenerWeakReference : playerListeners) {
                    PlayerListener playerListener = listenerWeakReference.get();
                    if (playerListener == null) continue;
                    playerListener.onProgress(position, duration);
                }

            }
        });
    }

    private void onSizeChanged(final int width, final int height, final int rotate) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<PlayerListener> listenerWeakReference : playerListeners) {
                    PlayerListener playerListener = listenerWeakReference.get();
                    if (playerListener == null) continue;
                    playerListener.onSizeChanged(width, height, rotate);
                }
            }
        });
    }

    /**
     * Listeners hear every key change, including unbind. Play time is reported only when switching
     * to a different non-null key, and the span since reportTime is sent for oldKey. For example,
     * switching from key a to key b 7,400 ms after the mark sends 7 for a and restarts the mark.
     * Unbinding passes null as newKey, so nothing is sent and the mark is kept.
     */
    private void onBindChanged(final String newKey, final String oldKey) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<PlayerListener> listenerWeakReference : playerListeners) {
                    PlayerListener playerListener = listenerWeakReference.get();
                    if (playerListener == null) continue;
                    playerListener.onBindChanged(newKey, oldKey);
                }

                if (newKey != null && !Objects.equals(newKey, oldKey)) {
                    long queryTime = System.currentTimeMillis();
                    String uid = SessionUtil.isLogin(App.getInstance(), false)
                            ? SessionUtil.getSession(App.getInstance()).getUid() : "0";
                    if (oldKey != null && reportTime != Long.MAX_VALUE){
                        if ( queryTime - reportTime > 5 * 1000) {
                            int v = (int) ((queryTime - reportTime) / 1000);
                            LogUtil.sendPlayLogToServer("play", oldKey, v, uid);
                        }
                    }
                    reportTime = queryTime;
                }
            }
        });
    }

    /**
     * Registers the task Runnables. All of them run on the handler thread, which is where
     * ijkMediaPlayer is created, used and released.
     */
    private void createTasks() {

        // Runs when the renderer's video surface appears. An existing player is pointed at the
        // current Surface; otherwise a player is built for the stored url. Unlike TASK_CREATE, it
        // sends no analytics event.
        addTask(TASK_CREATE_IF_NOT_EXISTS, new Runnable() {
            @Override
            public void run() {
                LogD("TASK_CREATE_IF_NOT_EXISTS " + (ijkMediaPlayer != null ? "has" : "has not") + " player, surface=" + getSurface());
                if (ijkMediaPlayer != null) {
                    ijkMediaPlayer.setSurface(getSurface());
                } else {
                    releasePlayer();
                    if (!TextUtils.isEmpty(getUrl())) {
                        createIjkPlayer(getUrl(), getSurface());
                        onStarted();
                    }
                }
            }
        });

        // Rebuilds the player from scratch for the current url; setUrl and each decoder-error
        // retry use it. With an empty url it only releases the old player.
        addTask(TASK_CREATE, new Runnable() {
            @Override
            public void run() {
                LogD("TASK_CREATE");
                releasePlayer();
                if (!TextUtils.isEmpty(getUrl())) {
                    createIjkPlayer(getUrl(), getSurface());
                    // Status becomes playing as soon as the player is created, before preparation
                    // finishes.
                    onStarted();
                    reportEvent();
                }
            }
        });

        // Only resumes an existing player that is not playing. It does not create a player when
        // none exists.
        addTask(TASK_START, new Runnable() {
            @Override
            public void run() {
                LogD("TASK_START");
                if (ijkMediaPlayer != null && !ijkMediaPlayer.isPlaying()) {
                    ijkMediaPlayer.start();
                    onStarted();
                }
            }
        });

        // The pause notifier, with its play-time report, fires only if the player was playing. The
        // renderer is redrawn either way.
        addTask(TASK_PAUSE, new Runnable() {
            @Override
            public void run() {
                LogD("TASK_PAUSE");
                if (ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
                    ijkMediaPlayer.pause();
                    onPaused();
                }
                if ( renderer != null ) {
                    renderer.invalidate();
                }
            }
        });

        addTask(TASK_STOP, new Runnable() {
            @Override
            public void run() {
                LogD("TASK_STOP");
                releasePlayer();
                onStopped();
            }
        });

        // If there is no player, seekTime stays set and the next createIjkPlayer applies it as the
        // start position.
        addTask(TASK_SEEK, new Runnable() {
            @Override
            public void run() {
                LogD("TASK_SEEK seekTime=" + seekTime);
                if (ijkMediaPlayer != null) {
                    ijkMediaPlayer.seekTo(seekTime);
                }
            }
        });

        // Needed when a display surface is attached after the video has started, since the
        // renderer otherwise learns the real size only from MEDIA_INFO_VIDEO_RENDERING_START.
        addTask(TASK_ASSIGN_SIZE, new Runnable() {
            @Override
            public void run() {
                LogD("TASK_ASSIGN_SIZE");
                if (ijkMediaPlayer != null && renderer != null) {
                    renderer.setVideoSize(ijkMediaPlayer.getVideoWidth(), ijkMediaPlayer.getVideoHeight());
                }
            }
        });
    }

    /**
     * Sends one analytics event for each TASK_CREATE run, including each retry after a decoder
     * error, with the current quality and key.
     */
    private void reportEvent() {
        Map<String, String> report = new HashMap<>();
        report.put("q", quality);
        report.put("mid", key);
        MobclickAgent.onEvent(App.getInstance(), "DJ_MV_VIDEO_PLAY", report);
    }

    private void releaseRender() {
        if (renderer != null) {
            renderer.stop();
            renderer = null;
        }
    }

    /**
     * Queued tasks are removed, and the player is released on its own thread before it quits. The
     * wake lock is released. The renderer is set to null, so later calls that use it
     * without a null check, such as onSurfaceTextureAvailable, will throw.
     */
    public void destroy() {
        releaseRender();
        releaseSurface();
        // The map is cleared on the caller's thread, so any runTask by name after this does
        // nothing.
        tasks.clear();
        mainHandler.removeCallbacks(progressRunnable);
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        if (thread != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        releasePlayer();
                    }
                });
                thread.quitSafely();
            } catch (Exception e) {
            }
            thread = null;
        }
    }

    /**
     * Runs destroy when the collector finalizes an instance. The static singleton stays reachable
     * through _player, so this only affects separately constructed players.
     */
    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    /**
     * Makes textureViewHolder the display target. key is replaced before the same-holder check, so
     * rebinding the same holder with a new key changes the key without onBindChanged or a report.
     * When the holder has no surface yet, the bitmap argument is not kept, and the holder's own
     * onSurfaceTextureAvailable attaches the view later.
     */
    public void bind(TextureViewHolder textureViewHolder, Bitmap bitmap, String key) {
        SurfaceTexture surface = null;
        int width = 100;
        int height = 100;
        if (textureViewHolder != null) {
            surface = textureViewHolder.surface;
            width = textureViewHolder.width;
            height = textureViewHolder.height;
        }
        LogD("bind textureViewHolder=" + textureViewHolder + ", key=" + key
                + ", width = " + width + ", height = " + height);
        final String oldKey = this.key;
        this.key = key;
        if (this.textureViewHolder == textureViewHolder) {
            return;
        }

        this.textureViewHolder = textureViewHolder;
        if (surface != null) {
            this.bitmap = bitmap;
            onSurfaceTextureAvailable(surface, width, height);
        }
        onBindChanged(key, oldKey);
    }

    /**
     * Only the currently bound holder can unbind. textureViewHolder is cleared, so a later bind of
     * the same holder reattaches the surface.
     */
    public void unbind(TextureViewHolder textureViewHolder) {
        if (textureViewHolder == this.textureViewHolder) {
            final String key = this.key;
            this.key = null;
            // Passing null detaches the renderer's output but leaves the holder's SurfaceTexture
            // alive, since the view still owns it.
            onSurfaceTextureDestroyed(null);
            this.textureViewHolder = null;
            onBindChanged(null, key);
        }
    }

    public boolean isBind(TextureViewHolder textureViewHolder) {
        return textureViewHolder == this.textureViewHolder;
    }


    /**
     * Runs on the handler thread. URL rewriting and options are applied before setDataSource, and
     * all listeners are attached before prepareAsync, so callbacks from preparation reach
     * ijkListener.
     */
    private synchronized void createIjkPlayer(String url, Surface surface) {
        IjkMediaPlayer player = new IjkMediaPlayer();
        try {
            // Releases the previous player first. The new instance stays local until the final
            // assignment.
            releasePlayer();


            // The transposer may rewrite the url and set options on the new player, and then the
            // subclass hook gets the last word.
            if (transposer != null) {
                url = transposer.transpose(player, url);
            }
            url = onIjkMediaPlayerPreparingUrl(player, url);
            LogD("url=" + url + ", seektime=" + seekTime + ", surface=" + surface);
            // 跳转到指定的时间播放
            if (seekTime > 0) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-at-start", seekTime);
                // Cleared once used, so each error retry through TASK_CREATE starts from the
                // beginning unless seekTo sets a new value.
                seekTime = 0;
            }
            if (Const.D) {
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);
            }
            player.setDataSource(url);
            player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                    Log.e(TAG, "onVideoSizeChanged width=" + width + ", height=" + height + " " + sarNum + "/" + sarDen);
                }
            });
            player.setScreenOnWhilePlaying(true);
            player.setOnErrorListener(ijkListener);
            player.setOnInfoListener(ijkListener);
            player.setOnPreparedListener(ijkListener);
            player.setOnCompletionListener(ijkListener);
            player.setOnSeekCompleteListener(ijkListener);
            player.setOnBufferingUpdateListener(ijkListener);
            player.prepareAsync();
            player.setSurface(surface);
            // Only reached when setDataSource does not throw. On IOException the field stays null
            // from releasePlayer, and tasks that need a player do nothing.
            ijkMediaPlayer = player;
        } catch (IOException e) {
            // TODO 回调外面啦。
        }
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Both setUrl variants pause the AudioPlayer, reset the retry count and rotation, clear the
     * renderer's frame and video size, and queue TASK_CREATE. After destroy the renderer is null,
     * so the url is stored but nothing plays.
     */
    public void setUrl(String url, long seekTime) {
        AudioPlayer.getInstance().pause();
        this.url = url;
        retryCount = 0;
        rotate = 0;
        this.seekTime = seekTime;
        if ( renderer != null ) {
            renderer.reset();
            renderer.setVideoSize(0, 0);
            runTask(TASK_CREATE);
        }
    }

    /**
     * Same as setUrl(url, 0), plus a log warning for an empty url. In that case TASK_CREATE only
     * releases the current player.
     */
    public void setUrl(String url) {
        AudioPlayer.getInstance().pause();
        if (TextUtils.isEmpty(url)) {
           LogD("WARNING!!! setUrl empty url");
        }
        this.url = url;
        retryCount = 0;
        rotate = 0;
        this.seekTime = 0;
        if ( renderer != null ) {
            renderer.reset();
            renderer.setVideoSize(0, 0);
            runTask(TASK_CREATE);
        }
    }

    /**
     * Keeps the image even when the renderer is gone, so onSurfaceTextureAvailable can pass it
     * again later.
     */
    public void setBitmapIfNeeded(Bitmap bitmap) {
        LogD("setBitmapIfNeeded bitmap=" + bitmap);
        this.bitmap = bitmap;
        if ( renderer != null ) {
            renderer.setBitmapIfNeeded(bitmap);
        }
    }

    public void setHighlight(float highlight) {
        if ( renderer != null ) {
            renderer.setHighlight(highlight);
        }
    }

    public void setBackgroundHighlight(float highlight) {
        if ( renderer != null ) {
            renderer.setBackgroundHighlight(highlight);
        }
    }

    public void pause() {
        runTask(TASK_PAUSE);
    }

    public boolean isPlaying() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The renderer's video size is cleared right away on the caller's thread; the release happens
     * later on the handler thread.
     */
    public void stop() {
        if ( renderer != null ) {
            renderer.setVideoSize(0, 0);
        }
        runTask(TASK_STOP);
    }

    public void start() {
        AudioPlayer.getInstance().pause();
        runTask(TASK_START);
    }

    /**
     * TASK_SEEK reads seekTime when it runs, so after several quick calls the last value is used
     * by every queued seek.
     */
    public void seekTo(long seekTime) {
        this.seekTime = seekTime;
        runTask(TASK_SEEK);
    }

    public long getCurrentPosition() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Wraps the listener so that aspect updates from the renderer reach it on the main looper.
     * Without a renderer nothing is registered, and a null listener gets a wrapper that does
     * nothing.
     */
    public void setOnAspectChangedListener(final Itf.OnAspectChangedListener onAspectChangedListener) {
        if ( renderer != null ) {
            renderer.setOnAspectChangedListener(new Itf.OnAspectChangedListener() {
                @Override
                public void onChanged(final float left, final float top, final float right, final float bottom) {
                    if (onAspectChangedListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onAspectChangedListener.onChanged(left, top, right, bottom);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Prunes cleared references before adding. A listener already present, compared by identity,
     * is not added twice.
     */
    public void addPlayerListener(PlayerListener playerListener) {
        List<WeakReference<PlayerListener>> ride = new ArrayList<>();
        boolean has = false;
        for (WeakReference<PlayerListener> listenerWeakReference : playerListeners) {
            if (listenerWeakReference.get() == playerListener) {
                has = true;
            }

            if (listenerWeakReference.get() == null) {
                ride.add(listenerWeakReference);
            }
        }
        for (WeakReference<PlayerListener> listenerWeakReference : ride) {
            playerListeners.remove(listenerWeakReference);
        }

        if (has) return;
        playerListeners.add(new WeakReference<PlayerListener>(playerListener));
    }

    /**
     * Removes every entry for this listener and also prunes cleared references.
     */
    public void removePlayerListener(PlayerListener playerListener) {
        List<WeakReference<PlayerListener>> ride = new ArrayList<>();
        for (WeakReference<PlayerListener> listenerWeakReference : playerListeners) {
            if (listenerWeakReference.get() == playerListener || listenerWeakReference.get() == null) {
                ride.add(listenerWeakReference);
            }
        }
        for (WeakReference<PlayerListener> listenerWeakReference : ride) {
            playerListeners.remove(listenerWeakReference);
        }
    }

    /**
     * Subclasses can return false so that onPrepared pauses the freshly prepared player.
     */
    protected boolean isAutoStart() {
        return true;
    }

    private int retryCount = 0;
    private int rotate = 0;

    /**
     * Subclass hook that createIjkPlayer runs after the transposer, with the new player and before
     * setDataSource. The returned string is the url actually played.
     */
    protected String onIjkMediaPlayerPreparingUrl(IjkMediaPlayer mediaPlayer, String url) {
        return url;
    }

    /**
     * A single instance receives the decoder callbacks of every player that createIjkPlayer
     * builds.
     */
    private class IjkListener implements IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnSeekCompleteListener,
            IMediaPlayer.OnBufferingUpdateListener{

        /**
         * retryCount counts errors since the last setUrl. The first five errors each queue
         * TASK_CREATE: errors 1 to 5 raise the count to 5, and the sixth finds 5 and reports to
         * listeners. A what of -10000 selects a fixed network message; any other code is shown
         * with what and extra.
         */
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (retryCount >= 5) {
                if ( what == -10000 ) {
                    IjkVideoPlayer.this.onError("播放失败, 当前网络不可用");
                } else {
                    IjkVideoPlayer.this.onError("播放失败， errorCode=" + what + ", subCode=" + extra);
                }
                return true;
            }
            retryCount++;
            LogD("onError RetryCount = " + retryCount);
            runTask(TASK_CREATE);
            return true;
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Read once per callback. After destroy it is null, and the null checks below skip it.
            VideoTextureRenderer renderer = getRenderer();
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    LogD("MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                // The first rendered frame passes the real video size to the renderer and to
                // listeners, along with the rotation known so far.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogD("MEDIA_INFO_VIDEO_RENDERING_START: videoWidth=" + iMediaPlayer.getVideoWidth()
                            + ", videoHeight=" + iMediaPlayer.getVideoHeight());
                    if ( renderer != null ) {
                        renderer.setVideoSize(iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight());
                    }
                    onSizeChanged(iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight(), rotate);
                    break;
                // extra carries the rotation in degrees. It is kept for later size notifications
                // and lasts until setUrl.
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    LogD("MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    rotate = extra;
                    if ( renderer != null ) {
                        renderer.setRotateDegree(rotate);
                    }
                    onSizeChanged(iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight(), rotate);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    LogD("MEDIA_INFO_BUFFERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LogD("MEDIA_INFO_BUFFERING_END:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    LogD("MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    LogD("MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    LogD("MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    LogD("MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    LogD("MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    LogD("MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    LogD("MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE:
                    LogD("MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_SEEK_RENDERING_START:
                    LogD("MEDIA_INFO_VIDEO_SEEK_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_SEEK_RENDERING_START:
                    LogD("MEDIA_INFO_AUDIO_SEEK_RENDERING_START:");
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (!isAutoStart()) {
                iMediaPlayer.pause();
            }
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            onCompleted();
        }

        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            LogD("onSeekComplete");
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            LogD("onBufferingUpdate position=" + percent);
        }
    }

    /**
     * Hook run on each new player before its data source is set. It may set options, and it
     * returns the url to play.
     */
    public interface URLTransposer {
        String transpose(IjkMediaPlayer ijkMediaPlayer, String origin);
    }

    /**
     * Installs a transposer that maps the url through KSongUtil, turns on looping and decoder
     * options, and points the player's cache files at paths the video cache gives for the mapped
     * url.
     */
    public void initTransposer() {
        setTransposer(new URLTransposer() {
            @Override
            public String transpose(IjkMediaPlayer player, String origin) {
                origin = KSongUtil.getVideoPlayDataSource(origin, true);
                if (Const.D) {
                    IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
                }
                player.setLooping(true);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);

                // Both cache paths are keyed by the mapped url, not the one passed to setUrl.
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", fileCache.getDataPath(origin));
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_map_path", fileCache.getMapPath(origin));
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);  //一般用于实时流
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 5*1000*1000);
                return origin;
            }
        });
    }

    public void setTransposer(URLTransposer transposer) {
        this.transposer = transposer;
    }

    /**
     * Null unless set; createIjkPlayer skips the transpose step while it is null.
     */
    URLTransposer transposer;

    /**
     * Reached from bind and from the bound holder. Attaches the view's SurfaceTexture as the
     * renderer's output and queues TASK_ASSIGN_SIZE, so the current video size is read on the
     * handler thread. It then applies the stored bitmap again and redraws.
     */
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int width, int height) {
        LogD("onSurfaceTextureAvailable width=" + width + ", height=" + height + " surfaceTexture=" + surfaceTexture);
        renderer.setSurface(surfaceTexture);
        renderer.clearBackground();
        runTask(TASK_ASSIGN_SIZE);
        setBitmapIfNeeded(bitmap);
        renderer.setSize(width, height);
        renderer.invalidate();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        LogD("onSurfaceTextureSizeChanged width=" + width + ", height=" + height);
        if ( renderer != null ) {
            renderer.setSize(width, height);
        }
    }

    /**
     * Only detaches the renderer's output and always returns true.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogD("onSurfaceTextureDestroyed surface=" + surfaceTexture);
        if ( renderer != null ) {
            renderer.setSurface(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Asks the renderer to redraw; does nothing after destroy.
     */
    public void requestUpdate() {
        if ( renderer != null ) {
            renderer.invalidate();
        }
    }

    /**
     * Called only on the handler thread, by the tasks, by createIjkPlayer and by destroy's final
     * post. The Surface is detached before stop and release, and status returns to idle even when
     * there was no player.
     */
    private void releasePlayer() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setSurface(null);
            ijkMediaPlayer.stop();
            ijkMediaPlayer.release();
            ijkMediaPlayer = null;
        }
        status = STATUS_IDLE;
    }

    public static void LogD(String message) {
        Log.d(TAG, message);
    }

    private static class Locker {
        boolean wait;
    }
}
