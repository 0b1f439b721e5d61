/*
 * Plays a video URL with MediaPlayer and renders it through a GiftRender on a TextureView, with an
 * AlphaInfo choosing where the frame's alpha lies. When the view's SurfaceTexture becomes
 * available, a GiftRender is built; it hands back its own SurfaceTexture, which is wrapped in a
 * Surface on the main thread and given to the player. Player lifecycle steps (create,
 * create-if-not-exists, start, pause, stop) are registered as named Runnables in onViewCreated and
 * triggered through runTask. PlayerListener counts completions against loopCount, restarts
 * playback until the count is reached, then releases the player, hides the renderer and notifies
 * the OnCompletionListener.
 */
package com.gallavia.gles.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.gallavia.gles.AlphaInfo;
import com.gallavia.gles.GLTextureView;
import com.gallavia.gles.renders.GiftRender;

import java.io.IOException;
import java.util.Map;

public class GiftView extends GLTextureView<GiftRender> implements TextureView.SurfaceTextureListener {
    public static final int ALPHA_POS_LEFT = 0;
    public static final int ALPHA_POS_RIGHT = 1;
    public static final int ALPHA_POS_TOP = 2;
    public static final int ALPHA_POS_BOTTOM = 3;

    public static final int HALF_ALPHA_POS_RIGHT = 4;

    /**
     * Maps the ALPHA_POS_* and HALF_ALPHA_POS_RIGHT values, used as raw case labels, to their
     * AlphaInfo; any other position returns null.
     */
    public static AlphaInfo GetAlphaInfo(int pos) {
        switch (pos) {
            case 0:
                return AlphaInfo.createScaled(0.5f, 0, 0.5f, 1.0f, 0, 0, 1);
            case 1:
                return AlphaInfo.createScaled(0, 0, 0.5f, 1.0f, 0.5f, 0, 1);
            case 2:
                return AlphaInfo.createScaled(0, 0.5f, 1.0f, 0.5f, 0, 0, 1);
            case 3:
                return AlphaInfo.createScaled(0, 0, 1.0f, 0.5f, 0, 0.5f, 1);
            case 4:
                return AlphaInfo.createScaled(0.0018382353f, 0, 0.6617647f, 1, 0.6672794f, 0, 0.5f);
        }

        return null;
    }

    static final String TAG = "GiftView";
    private MediaPlayer player;
    private int loopCount = 1; // loop count, default to 1.
    /**
     * Completions since the last setUrl, compared against loopCount in PlayerListener.
     */
    private int curLoopCount = 0;
    /**
     * Divided by 10 in createPlayer, so 10 gives full volume 1.0; a new value only takes effect
     * when the next player is created.
     */
    private int volume;
    private String url;
    /**
     * alphaInfo and premulAlpha are remembered so a renderer created later in
     * onSurfaceTextureAvailable receives them.
     */
    AlphaInfo alphaInfo;
    boolean premulAlpha = true;
    private PlayerListener playerListener = new PlayerListener();

    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keys of the Runnables registered in onViewCreated and run through runTask.
     */
    static final String TASK_CREATE = "create";
    static final String TASK_CREATE_IF_NOT_EXISTS = "create_if_not_exists";
    static final String TASK_START = "start";
    static final String TASK_PAUSE = "pause";
    static final String TASK_STOP = "stop";

    @Override
    protected void onViewCreated(Context context, Map<String, Runnable> tasks) {
        super.onViewCreated(context, tasks);
        // Run once the renderer's Surface is ready: an existing player is only pointed at the new
        // Surface, otherwise a player is created from url when one is set.
        tasks.put(TASK_CREATE_IF_NOT_EXISTS, new Runnable() {
            @Override
            public void run() {
                LogD( "TASK_CREATE_IF_NOT_EXISTS");
                if (player != null) {
                    player.setSurface(getSurface());
                } else {
                    releasePlayer();
                    if (url != null) {
                        createPlayer(url, getSurface());
                    }
                    GiftRender render = getRenderer();
                    if (render != null) {
                        render.setHidden(false);
                    }
                }
            }
        });

        // Unlike the if-not-exists task, always discards the current player and starts a fresh
        // one; setUrl triggers this.
        tasks.put(TASK_CREATE, new Runnable() {
            @Override
            public void run() {
                LogD( "TASK_CREATE");
                releasePlayer();
                if (url != null) {
                    createPlayer(url, getSurface());
                }

                GiftRender render = getRenderer();
                if (render != null) {
                    render.setHidden(false);
                }
            }
        });

        // The isPlaying checks make a repeated start or pause a no-op.
        tasks.put(TASK_START, new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    if (!player.isPlaying()) {
                        player.start();
                    }
                }
            }
        });

        tasks.put(TASK_PAUSE, new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        });

        tasks.put(TASK_STOP, new Runnable() {
            @Override
            public void run() {
                releasePlayer();
            }
        });
    }

    @Override
    protected void onViewDestroyed() {
        // The player is released through TASK_STOP before the superclass's onViewDestroyed runs.
        stop();
        super.onViewDestroyed();
    }

    /**
     * Synchronized on the view, so concurrent calls run one at a time. The old player is detached
     * and stopped before the new one is prepared, but is released only later on the main looper.
     */
    private synchronized void createPlayer(String url, Surface surface) {
        MediaPlayer newPlayer = new MediaPlayer();

        try {
            MediaPlayer oldPlayer = player;
            if (oldPlayer != null) {
                oldPlayer.setSurface(null);
                oldPlayer.stop();
            }
            LogD("url=" + url + ", surface=" + surface);

            // Example: volume 7 gives 0.7 on both channels.
            float realVolume = (float)(volume / 10.0);
            newPlayer.setVolume(realVolume, realVolume);
            newPlayer.setDataSource(url);
            newPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer player, final int width, final int height) {
                    LogD("onVideoSizeChanged width=" + width + ", height=" + height);
                }
            });
            newPlayer.setOnCompletionListener(playerListener);
            newPlayer.setOnInfoListener(playerListener);
            // prepare() blocks until the data source is ready, so loading happens on the calling
            // thread.
            newPlayer.prepare();

            // With a missing or invalid Surface the player gets no video output instead of that
            // Surface.
            newPlayer.setSurface(surface != null && surface.isValid() ? surface : null);
            newPlayer.start();
            // The field is replaced only after the new player has started.
            player = newPlayer;

            if (oldPlayer != null) {
                final MediaPlayer finalOldPlayer = oldPlayer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        finalOldPlayer.release();
                    }
                });
            }
        } catch (IOException e) {
            // Only IOException is caught: the new player is freed and the completion listener is
            // called, so listeners see this play as finished.
            newPlayer.release();
            LogD(e.getMessage());
            if (onCompletionListener != null) {
                onCompletionListener.onComplete(GiftView.this);
            }
        }
    }

    private class PlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
        @Override
        public void onCompletion(MediaPlayer player) {
            curLoopCount++;
            LogD("MediaPlayer onCompletion loopCount=" + curLoopCount + "/" + loopCount);

            // Example with loopCount 3: the first and second completions restart playback, the
            // third releases the player, hides the renderer and notifies the listener.
            if (curLoopCount >= loopCount) {
                releasePlayer();
                GiftRender render = getRenderer();
                if (render != null) {
                    render.setHidden(true);
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(GiftView.this);
                }
            } else {
                // loopCount is always positive, since it starts at 1 and setLoopCount ignores
                // values of 0 or less.
                if (loopCount > 0 && GiftView.this.player != null) {
                    GiftView.this.player.start();
                }
            }
        }

        @Override
        public boolean onInfo(MediaPlayer player, int what, int extra) {
            GiftRender render = getRenderer();
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    LogD("MEDIA_INFO_BUFFERING_START:");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LogD("MEDIA_INFO_BUFFERING_END:");
                    break;
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    LogD("MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    LogD("MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    LogD("MEDIA_INFO_METADATA_UPDATE:");
                    break;

                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    LogD("MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                // The only code acted on: once the first frame renders, the renderer is given the
                // video's real size; every other code is only logged.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogD("MEDIA_INFO_VIDEO_RENDERING_START: videoWidth="
                            + player.getVideoWidth()
                            + ", videoHeight="
                            + player.getVideoHeight());
                    if (render != null) {
                        render.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    LogD("MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    LogD("MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
            }
            // Returning false reports every info event as not handled.
            return false;
        }
    }

    public void setLoopCount(int loopCount) {
        // Values of 0 or less are ignored, keeping the previous count.
        if (loopCount > 0) {
            this.loopCount = loopCount;
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Resets the loop counter, hides the renderer and zeroes its video size until
     * MEDIA_INFO_VIDEO_RENDERING_START reports the new size, then recreates the player.
     */
    public void setUrl(String url) {
        this.url = url;
        this.curLoopCount = 0;
        GiftRender render = getRenderer();
        if (render != null) {
            render.setHidden(true);
            render.setVideoSize(0, 0);
        }
        runTask(TASK_CREATE);
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Not stored like the alpha settings, so it only reaches a renderer that already exists.
     */
    public void setHighlight(float value) {
        GiftRender render = getRenderer();
        if (render != null) {
            render.setHighlight(value);
        }
    }

    public void setAlphaPosition(AlphaInfo info) {
        GiftRender render = getRenderer();
        if (render != null) {
            render.setAlphaPosition(info);
        }
        alphaInfo = info;
    }

    public void setPremulAlpha(boolean premulAlpha) {
        GiftRender render = getRenderer();
        if (render != null) {
            render.setPremulAlpha(premulAlpha);
        }
        this.premulAlpha = premulAlpha;
    }

    public void pause() {
        runTask(TASK_PAUSE);
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public void stop() {
        runTask(TASK_STOP);
    }

    public void start() {
        runTask(TASK_START);
    }

    /**
     * The first call builds the GiftRender, applies the stored alpha settings and starts it; later
     * calls keep that renderer, give it the new SurfaceTexture, reset it and redraw.
     */
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        LogD("onSurfaceTextureAvailable width=" + width + ", height=" + height + " surface=" + surface);
        GiftRender r = getRenderer();
        if (r == null) {
            GiftRender render = new GiftRender(surface, width, height, new GiftRender.Consumer() {
                @Override
                public void onSurfaceAvailable(final SurfaceTexture surface) {
                    // The Surface is wrapped and the create-if-not-exists task run on the main
                    // looper, so the player ends up drawing into the renderer's SurfaceTexture.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setSurface(new Surface(surface));
                            runTask(TASK_CREATE_IF_NOT_EXISTS);
                        }
                    });
                }
            });
            setRenderer(render);
            render.setHidden(false);
            render.setAlphaPosition(alphaInfo);
            render.setPremulAlpha(premulAlpha);
            render.start();
        } else {
            r.setSurface(surface);
            r.reset();
            r.invalidate();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogD("onSurfaceTextureSizeChanged width=" + width + ", height=" + height);
        GiftRender render = getRenderer();
        if (render != null) {
            render.setSize(width, height);
        }
    }

    /**
     * MediaPlayer.stop can throw IllegalStateException in some states, so errors from detaching
     * and stopping are swallowed while release and clearing the field still happen.
     */
    private void releasePlayer() {
        MediaPlayer player = this.player;
        if (player != null) {
            try {
                player.setSurface(null);
                player.stop();
            } catch (Exception e) {

            }
            player.release();
            this.player = null;
        }
    }

    /**
     * Only detaches the renderer's surface; returning true tells TextureView that it may release
     * the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogD("onSurfaceTextureDestroyed");
        GiftRender r = getRenderer();
        if (r != null) {
            r.setSurface(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void LogD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Called when playback finishes all loops or the data source fails to load.
     */
    private OnCompletionListener onCompletionListener;

    public interface OnCompletionListener {
        void onComplete(GiftView view);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }
}
