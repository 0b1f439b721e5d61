/*
 * Plays a video URL through ijkplayer into a texture drawn by a VideoTextureRenderer, and reports
 * start, pause, progress and completion to an optional status listener. When the view's
 * SurfaceTexture becomes available, a renderer is created on it (or re-targeted if one exists).
 * The renderer later hands back its own video SurfaceTexture, which is wrapped in a Surface, and
 * the player is created on it. Player lifecycle changes go through named Runnables registered in
 * onViewCreated and triggered with runTask. Every create path releases the previous player first,
 * so ijkMediaPlayer holds one player at a time. Progress is polled every 60 ms by a
 * self-rescheduling Handler message, and completion is forwarded through the same Handler.
 */
package com.gallavia.gles.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.gallavia.gles.GLTextureView;
import com.gallavia.gles.Itf;
import com.gallavia.gles.renders.VideoTextureRenderer;
import com.solrovel.djshow.ui.view.DJCommentVideoView;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkMediaPlayerView extends GLTextureView<VideoTextureRenderer> implements TextureView.SurfaceTextureListener {
    /**
     * Keys under which onViewCreated registers the player-control Runnables; the rest of the class
     * triggers them by passing these names to runTask.
     */
    static final String TASK_CREATE_IF_NOT_EXISTS = "create_if_not_exists";
    static final String TASK_CREATE = "create";
    static final String TASK_START = "start";
    static final String TASK_PAUSE = "pause";
    static final String TASK_STOP = "stop";
    static final String TASK_ASSIGN_SIZE = "assign_size";
    static final String TAG = "IjkMediaPlayerView";

    private IjkMediaPlayer ijkMediaPlayer;
    private String url;
    /**
     * May stay null; every place that calls the listener checks it first.
     */
    private DJCommentVideoView.StatusListener statusListener;
    /**
     * Placeholder image waiting for a renderer: setBitmapIfNeeded keeps it only while no renderer
     * exists and clears it once handed over, and onSurfaceTextureAvailable offers it again.
     */
    private Bitmap bitmap;
    /**
     * Start offset recorded by setUrl(String, long) before the URL itself is set.
     */
    protected long seekAtStart = 0;

    public IjkMediaPlayerView(Context context) {
        super(context);
    }

    public IjkMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkMediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatusListener(DJCommentVideoView.StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * A single instance, ijkListener, is attached to every player that createIjkPlayer builds, so
     * all players share its retry counter.
     */
    private class IjkListener implements IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnPreparedListener {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // retryCount counts retries since the last setUrl; from the sixth error on, false is
            // returned and no new player is built.
            if (retryCount >= 5) {
                return false;
            }
            retryCount++;
            LogD("onError RetryCount = " + retryCount);
            // TASK_CREATE releases the failed player and builds a new one from the same URL and
            // current surface.
            runTask(TASK_CREATE);
            // Returning true keeps the player from also reporting completion for an error that is
            // retried.
            return true;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogD("MEDIA_INFO_VIDEO_RENDERING_START: videoWidth="
                            + mp.getVideoWidth() + ", videoHeight=" + mp.getVideoHeight());
                    // The renderer needs the real frame size to lay out the picture, and it is
                    // first known here; before this point setUrl has set it to 0 x 0.
                    VideoTextureRenderer renderer = getRenderer();
                    if (renderer != null) {
                        renderer.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    LogD("MEDIA_INFO_VIDEO_TRACK_LAGGING:");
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
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    LogD("MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    // For this code, extra carries the rotation in degrees, which is passed on to
                    // the renderer.
                    VideoTextureRenderer renderer1 = getRenderer();
                    if (renderer1 != null) {
                        renderer1.setRotateDegree(extra);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    LogD("MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;
            }
            // Every info code is reported as handled, including ones not listed in the switch.
            return true;
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Subclasses that override isAutoStart to return false get a player that is paused as
            // soon as preparation completes; otherwise progress polling is re-armed.
            if (!isAutoStart()) {
                iMediaPlayer.pause();
            } else {
                // Removing the pending message before sending keeps a single poll in flight, so
                // repeated calls do not speed up the 60 ms cadence.
                myHandler.removeMessages(MESSAGE_PROGRESS);
                myHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, PROGRESS_DELAY_TIME);
            }
        }
    }

    private IjkListener ijkListener = new IjkListener();
    public static final int MESSAGE_PROGRESS = 1;
    public static final int MESSAGE_PLAY_COMPLETE = 2;
    /**
     * Delay in milliseconds between progress callbacks, roughly 16 per second.
     */
    private static final int PROGRESS_DELAY_TIME = 60;
    /**
     * Each MESSAGE_PROGRESS reports and schedules the next one, so polling runs until pause, stop
     * or completion removes the pending message.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //消息处理
            if (msg.what == MESSAGE_PROGRESS) {
                notifyProgress();
                sendEmptyMessageDelayed(MESSAGE_PROGRESS, PROGRESS_DELAY_TIME);
            } else if (msg.what == MESSAGE_PLAY_COMPLETE) {
                notifyPlayComplete();
            }
        }
    };

    private void notifyPlayComplete() {
        if (statusListener != null && ijkMediaPlayer != null) {
            statusListener.onVideoPlayComplete();
            // Reports the position equal to the duration so a progress display ends full; a
            // duration of 30000 gives onVideoProgress(30000, 30000).
            statusListener.onVideoProgress(ijkMediaPlayer.getDuration(), ijkMediaPlayer.getDuration());
        }
    }

    private void notifyProgress() {
        if (statusListener != null && ijkMediaPlayer != null) {
            long current = ijkMediaPlayer.getCurrentPosition();
            long total = ijkMediaPlayer.getDuration();
            // Skips reporting until the player has a positive duration, so listeners never receive
            // a total of zero.
            if (total <= 0) {
                return;
            }
            statusListener.onVideoProgress(current, total);
        }
    }

    /**
     * Hook for subclasses; the default starts playback as soon as the player is prepared.
     */
    protected boolean isAutoStart() {
        return true;
    }

    @Override
    protected void onViewCreated(Context context, Map<String, Runnable> tasks) {
        super.onViewCreated(context, tasks);
        //任务列表，通过这些任务来控制Texture的状态
        tasks.put(TASK_CREATE_IF_NOT_EXISTS, new Runnable() {
            @Override
            public void run() {
                LogD("TASK_CREATE_IF_NOT_EXISTS");
                // If a player already exists, it is only pointed at the current surface, so
                // playback continues. Otherwise a player is built, but only when a URL has been
                // set.
                if (ijkMediaPlayer != null) {
                    ijkMediaPlayer.setSurface(getSurface());
                } else {
                    releasePlayer();
                    if (!TextUtils.isEmpty(getUrl())) {
                        createIjkPlayer(getUrl(), getSurface());
                    }
                }
            }
        });

        // Always discards the current player and starts again from the URL; setUrl and error
        // retries use this task.
        tasks.put(TASK_CREATE, new Runnable() {
            @Override
            public void run() {
                LogD("TASK_CREATE");
                releasePlayer();
                if (!TextUtils.isEmpty(getUrl())) {
                    createIjkPlayer(getUrl(), getSurface());
                }
            }
        });

        // Polling is restarted even when no player exists; notifyProgress then reports nothing.
        tasks.put(TASK_START, new Runnable() {
            @Override
            public void run() {
                if (ijkMediaPlayer != null && !ijkMediaPlayer.isPlaying()) {
                    ijkMediaPlayer.start();
                }
                myHandler.removeMessages(MESSAGE_PROGRESS);
                myHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, PROGRESS_DELAY_TIME);
            }
        });

        tasks.put(TASK_PAUSE, new Runnable() {
            @Override
            public void run() {
                if (ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
                    ijkMediaPlayer.pause();
                }
                // Asks the renderer to redraw so the view reflects the paused state.
                VideoTextureRenderer renderer = getRenderer();
                if (renderer != null) {
                    renderer.invalidate();
                }
                myHandler.removeMessages(MESSAGE_PROGRESS);
            }
        });

        // Cancels both pending progress and completion messages, so no listener callback arrives
        // for a released player.
        tasks.put(TASK_STOP, new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                myHandler.removeMessages(MESSAGE_PROGRESS);
                myHandler.removeMessages(MESSAGE_PLAY_COMPLETE);
            }
        });

        // Copies the player's current video size to the renderer; onSurfaceTextureAvailable runs
        // this after attaching or re-targeting a renderer.
        tasks.put(TASK_ASSIGN_SIZE, new Runnable() {
            @Override
            public void run() {
                if (ijkMediaPlayer != null && getRenderer() != null) {
                    getRenderer().setVideoSize(ijkMediaPlayer.getVideoWidth(), ijkMediaPlayer.getVideoHeight());
                }
            }
        });
    }

    @Override
    protected void onViewDestroyed() {
        // Releases the player and cancels pending messages before the base class tears its own
        // state down.
        stop();
        super.onViewDestroyed();
    }

    /**
     * Subclass hook that receives the freshly built player and may return a different URL to play;
     * the default returns it unchanged.
     */
    protected String onIjkMediaPlayerPreparingUrl(IjkMediaPlayer mediaPlayer, String url) {
        return url;
    }

    /**
     * Synchronized so two create tasks cannot interleave while swapping ijkMediaPlayer. The data
     * source must be set before prepareAsync, and the new player becomes current only after all
     * listeners are attached.
     */
    private synchronized void createIjkPlayer(String path, Surface surface) {
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        try {
            // Releasing the old player here keeps the field pointing at one player at a time.
            releasePlayer();
            mediaPlayer.setDataSource(onIjkMediaPlayerPreparingUrl(mediaPlayer, path));
            mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    Log.e(TAG, "onVideoSizeChanged width=" + width + ", height=" + height + " " + sar_num + "/"
                            + sar_den);
                }
            });

            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // Polling stops at the end of playback, and the completion callback runs on
                    // myHandler's thread through MESSAGE_PLAY_COMPLETE.
                    myHandler.removeMessages(MESSAGE_PROGRESS);
                    myHandler.sendEmptyMessage(MESSAGE_PLAY_COMPLETE);
                }
            });
            mediaPlayer.setOnErrorListener(ijkListener);
            mediaPlayer.setOnInfoListener(ijkListener);
            mediaPlayer.setOnPreparedListener(ijkListener);
            mediaPlayer.prepareAsync();
            mediaPlayer.setSurface(surface);
            ijkMediaPlayer = mediaPlayer;
            // onVideoStart and the restart of polling are posted to the main thread, whichever
            // thread created the player.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        statusListener.onVideoStart();
                    }
                    myHandler.removeMessages(MESSAGE_PROGRESS);
                    myHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, PROGRESS_DELAY_TIME);
                }
            });
        } catch (IOException e) {
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url, long startAt) {
        seekAtStart = startAt;
        setUrl(url);
    }

    /**
     * Resetting retryCount gives each new URL up to five error retries. Without a renderer, no
     * player is built here; it is built later through TASK_CREATE_IF_NOT_EXISTS once the renderer
     * supplies its surface, and that task reads this url.
     */
    public void setUrl(String url) {
        this.url = url;
        this.retryCount = 0;
        VideoTextureRenderer renderer = getRenderer();
        releaseSurface();
        if (renderer != null) {
            renderer.clear();
            renderer.reset();
            // Zero size until MEDIA_INFO_VIDEO_RENDERING_START reports the new video's dimensions.
            renderer.setVideoSize(0, 0);
            runTask(TASK_CREATE);
        }
    }

    /**
     * Without a renderer, the bitmap stays in the field and onSurfaceTextureAvailable delivers it
     * later.
     */
    public void setBitmapIfNeeded(Bitmap bitmap) {
        this.bitmap = bitmap;
        VideoTextureRenderer renderer = getRenderer();
        if (renderer != null) {
            renderer.setBitmapIfNeeded(bitmap);
            this.bitmap = null;
        }
    }

    public void setHighlight(float highlight) {
        VideoTextureRenderer renderer = getRenderer();
        if (renderer != null) {
            renderer.setHighlight(highlight);
        }
    }

    public void setBackgroundHighlight(float highlight) {
        VideoTextureRenderer renderer = getRenderer();
        if (renderer != null) {
            renderer.setBackgroundHighlight(highlight);
        }
    }

    /**
     * The listener is told about the pause even when no player is playing.
     */
    public void pause() {
        runTask(TASK_PAUSE);
        if (statusListener != null) {
            statusListener.onVideoPause();
        }
    }

    public boolean isPlaying() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.isPlaying();
        }
        return false;
    }

    public boolean isComplete() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.isPlaying();
        }
        return false;
    }

    public void stop() {
        runTask(TASK_STOP);
    }

    public void start() {
        runTask(TASK_START);
        if (statusListener != null) {
            statusListener.onVideoStart();
        }
    }

    /**
     * Returns 0 when no player exists.
     */
    protected long getCurrentPosition() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    //宽高比变化时在主线程回调监听器
    public void setOnAspectChangedListener(final Itf.OnAspectChangedListener onAspectChangedListener) {
        // Has an effect only once a renderer exists; calling it before the surface is available
        // registers nothing.
        VideoTextureRenderer renderer = getRenderer();
        if (renderer != null) {
            renderer.setOnAspectChangedListener(new Itf.OnAspectChangedListener() {
                @Override
                public void onChanged(final float left, final float top, final float right, final float bottom) {
                    if (onAspectChangedListener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
     * On first availability, a renderer is created on this SurfaceTexture and started. Later calls
     * re-target the existing renderer instead of building a new one.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogD("onSurfaceTextureAvailable width=" + width + ", height=" + height + " surface=" + surface);
        VideoTextureRenderer renderer = getRenderer();
        if (renderer == null) {
            renderer = new VideoTextureRenderer(surface, width, height, new VideoTextureRenderer.Consumer() {
                @Override
                public void onSurfaceAvailable(final SurfaceTexture videoTexture) {
                    // The Surface is built and TASK_CREATE_IF_NOT_EXISTS is run from the main
                    // thread, whichever thread the renderer calls onSurfaceAvailable on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setSurface(new Surface(videoTexture));
                            runTask(TASK_CREATE_IF_NOT_EXISTS);
                        }
                    });
                }
            });
            setRenderer(renderer);
            renderer.start();
        } else {
            renderer.setSurface(surface);
        }
        // Reapplies the video size and any pending placeholder, because the renderer may be new or
        // newly re-targeted.
        runTask(TASK_ASSIGN_SIZE);
        setBitmapIfNeeded(bitmap);
        renderer.invalidate();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogD("onSurfaceTextureSizeChanged width=" + width + ", height=" + height);
        VideoTextureRenderer renderer = getRenderer();
        if (renderer != null) {
            renderer.setSize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogD("onSurfaceTextureDestroyed");
        VideoTextureRenderer renderer = getRenderer();
        if (renderer != null) {
            renderer.setSurface(null);
        }
        return true;
    }

    public void requestUpdate() {
        VideoTextureRenderer renderer = getRenderer();
        if (renderer != null) {
            renderer.invalidate();
        }
    }

    /**
     * Detaches the surface, then stops, releases and clears the player; it does nothing when no
     * player exists, so repeated calls are harmless.
     */
    private void releasePlayer() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setSurface(null);
            ijkMediaPlayer.stop();
            ijkMediaPlayer.release();
            ijkMediaPlayer = null;
        }
    }

    private int retryCount = 0;

    public void LogD(String message) {
        Log.d(TAG, message);
    }

    /**
     * progress is a fraction of the duration, e.g. 0.25 of a 200000 ms video seeks to 50000 ms.
     */
    public void seekTo(float progress) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.seekTo(((long) (ijkMediaPlayer.getDuration() * progress)));
        }
    }
}
