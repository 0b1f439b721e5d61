/*
 * Plays a video URL through IjkMediaPlayer into a GL renderer drawing on this TextureView, with a
 * poster bitmap, highlight levels, tap detection and progress callbacks. When the view's texture
 * appears, a VideoTextureRenderer is built; its video SurfaceTexture is wrapped in a Surface on
 * the main thread, and a player is created for the current URL. setUrl and stop rebuild or release
 * the player on one background thread. A main-thread handler polls the position every 60 ms and
 * reports completion. Player, renderer and surface are shared fields, released in that order by
 * onDestroy and when the texture goes away.
 */
package com.solrovel.djshow.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.gallavia.base.Const;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.utils.KSongUtil;
import com.gallavia.gles.renders.VideoTextureRenderer;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovel.djshow.mananger.DJCacheManager;
import com.garretra.kshare.GlideApp;

import java.io.IOException;
import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DJCommentVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    public static final int MESSAGE_PROGRESS = 1;
    public static final int MESSAGE_PLAY_COMPLETE = 2;
    static final String TAG = "DJVideoView";
    /**
     * Shared by every instance; gives per-URL data and map file paths that createIjkPlayer hands
     * to the player as cache options.
     */
    static private DJCacheManager.CacheHolder fileCache =  DJCacheManager.getManager().getVideoCache();
    /**
     * Bound to the looper of the thread building the view; each progress message reposts itself
     * after 60 ms, so one chain runs until MESSAGE_PROGRESS is removed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MESSAGE_PROGRESS) {
                notifyProgress();
                sendEmptyMessageDelayed(MESSAGE_PROGRESS, 60);
            }else if(msg.what == MESSAGE_PLAY_COMPLETE){
                notifyPlayComplete();
            }
        }
    };

    private void notifyPlayComplete() {
      if(statusListener != null && ijkMediaPlayer != null){
          statusListener.onVideoPlayComplete();
          // Reports position equal to duration so a progress display ends full after completion.
          statusListener.onVideoProgress(ijkMediaPlayer.getDuration(), ijkMediaPlayer.getDuration());
      }
    }

    private void notifyProgress() {
        if(statusListener!=null && ijkMediaPlayer != null){
            long position = ijkMediaPlayer.getCurrentPosition();
            long total = ijkMediaPlayer.getDuration();
            // Skips reports while the duration is still unknown (zero or below).
            if(total>0) statusListener.onVideoProgress(position,total);
        }
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }
    private StatusListener statusListener;
    public interface  StatusListener{
        void onVideoStart();
        void onVideoPause();
        void onVideoProgress(long position, long total);
        void onVideoPlayComplete();
    }
    /**
     * One worker thread, so player release and creation from setUrl and stop run one at a time, in
     * call order.
     */
    private Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private VideoTextureRenderer renderer;
    private Bitmap bitmap;
    private Surface videoSurface;
    private int retryCount = 0;
    private IjkMediaPlayer ijkMediaPlayer;
    private IjkListener ijkListener = new IjkListener();
    private boolean autoPlay;
    private OnTapListener listener;
    private String url;
    private String imageUrl;

    public DJCommentVideoView(Context context) {
        super(context);
        init(context);
    }

    public DJCommentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DJCommentVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor: a transparent texture, this view as its own texture listener,
     * and a touch handler that reports taps.
     */
    private void init(Context context) {
        setOpaque(false);
        DJCacheManager.getManager().initWithContext(context);
        setSurfaceTextureListener(this);
        setOnTouchListener(new OnTouchListener() {
            private long currentTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    currentTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        // A tap is a down and up less than 500 ms apart: up at 300 ms calls onTap,
                        // up at 600 ms does nothing. Returning true consumes every touch event.
                        if (System.currentTimeMillis() - currentTime < 500) {
                            listener.onTap();
                        }
                    }
                }
                return true;
            }
        });
    }

    public void onDestroy() {
        releasePlayer();
        releaseRender();
        releaseSurface();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Synchronized because the background thread and the error callback can both call it. The new
     * player is fully configured and attached before the field points to it.
     */
    private synchronized void createIjkPlayer(String url, Surface surface) {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        try {

            final IjkMediaPlayer oldPlayer = this.ijkMediaPlayer;
            if(oldPlayer != null) {
                // The old player is detached and stopped now, but released only later on the main
                // thread.
                oldPlayer.setSurface(null);
                oldPlayer.stop();
            }

            Log.e(TAG, "url=" + url);
                ijkMediaPlayer.setDataSource(url);
                ijkMediaPlayer.setLogEnabled(false);
                if (Const.D) {
                    IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);
                }
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

            // Cache file and map paths come from the shared cache holder, keyed by the same URL
            // the player streams.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", fileCache.getDataPath(url));
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_map_path", fileCache.getMapPath(url));

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

            ijkMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                    if(renderer != null) {
                        Log.e(TAG, "onVideoSizeChanged width=" + width + ", height=" + height + " " + sarNum + "/" + sarDen);
                    }
                }
            });

            ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    handler.removeMessages(MESSAGE_PROGRESS);
                    handler.sendEmptyMessage(MESSAGE_PLAY_COMPLETE);
                }
            });

            ijkMediaPlayer.setOnErrorListener(ijkListener);
            ijkMediaPlayer.setOnInfoListener(ijkListener);
            ijkMediaPlayer.setOnPreparedListener(ijkListener);
            ijkMediaPlayer.prepareAsync();
            // The surface is attached after prepareAsync returns; preparation finishes later in
            // IjkListener.onPrepared.
            ijkMediaPlayer.setSurface(surface);

            this.ijkMediaPlayer = ijkMediaPlayer;

            // release the old player later on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(oldPlayer != null) {
                        oldPlayer.release();
                    }
                    // Reports a start and restarts progress polling for the new player; removing
                    // pending messages first keeps a single polling chain.
                    if(statusListener!=null) statusListener.onVideoStart();
                    DJCommentVideoView.this.handler.removeMessages(MESSAGE_PROGRESS);
                    DJCommentVideoView.this.handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS,60);
                }
            });
        } catch (IOException e) {
            LogUtil.exception(e);
        }
    }

    public void setListener(OnTapListener listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url, boolean autoPlay) {
        this.url = url;
        this.autoPlay = autoPlay;
        // A new URL gets a fresh budget of five error retries.
        retryCount = 0;
        // release the old surface.
        releaseSurface();

        // Clears the old frame and video size so the previous video is not shown while the next
        // one loads.
        if(renderer != null) {
            // clear the old frame.
            renderer.clear();
            renderer.setVideoSize(0, 0);
            renderer.reset();
        }

        // release the player and create a new one.
        Single.create(subscribe).subscribeOn(scheduler).subscribe();
    }

    public void setImageUrl(String url){
        // A repeated URL is skipped; a null URL is stored and nothing is loaded.
        if(url != null && url.equals(imageUrl)){
            return;
        }
        imageUrl = url;
        if(imageUrl == null){
            return;
        }
        GlideApp.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                setBitmapIfNeeded(resource);
            }
        });
    }

    /**
     * Without a renderer, the bitmap is kept and handed over in onSurfaceTextureAvailable; once
     * given to the renderer, the field is cleared.
     */
    public void setBitmapIfNeeded(Bitmap bitmap) {
        this.bitmap = bitmap;
        if(renderer != null) {
            renderer.setBitmapIfNeeded(bitmap);
            this.bitmap = null;
        }
    }

    public void setHighlight(float ratio) {
        if(renderer != null) {
            renderer.setHighlight(ratio);
        }
    }

    public void setBackgroundHighlight(float ratio) {
        if(renderer != null) {
            renderer.setBackgroundHighlight(ratio);
        }
    }
    /**
     * Always reports a pause and stops polling, even if nothing was playing.
     */
    public void pause() {
        if (ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.pause();
        }
        if(renderer != null) {
            renderer.invalidate();
        }
        if(statusListener!=null) statusListener.onVideoPause();
        handler.removeMessages(MESSAGE_PROGRESS);
    }

    public boolean isPlayeing()
    {
        if(ijkMediaPlayer == null)
            return  false;
        return ijkMediaPlayer.isPlaying();
    }

    public void stop() {
        // Releases the player on the worker thread, after any rebuild already queued by setUrl.
        Single.create(new Single.OnSubscribe<Void>() {
            @Override
            public void call(SingleSubscriber<? super Void> singleSubscriber) {
                releasePlayer();
            }
        }).subscribeOn(scheduler).subscribe();
    }

    public void start() {
        // Starts only a player that is not already playing; the start report and the polling
        // restart happen even without a player.
        if(ijkMediaPlayer != null && !ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.start();
        }
        if(statusListener!=null) statusListener.onVideoStart();
        handler.removeMessages(MESSAGE_PROGRESS);
        handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS,60);
    }

    // ===========================================================
    // SurfaceTextureListener
    // ===========================================================

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureAvailable width=" + width + ", height=" + height + " surface=" + surface);

        // Any earlier player, renderer and surface are dropped before the new renderer is built on
        // this texture.
        releasePlayer();
        releaseRender();
        releaseSurface();

        renderer = new VideoTextureRenderer(surface, width, height,
                new VideoTextureRenderer.Consumer() {
                    @Override
                    public void onSurfaceAvailable(final SurfaceTexture videoTexture) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread; a surface already in place means the
                                // player was set up, so a repeat callback is ignored.
                                if(videoSurface != null) {
                                    return;
                                }
                                videoSurface = new Surface(videoTexture);
                                if(url != null) {
                                    // The URL is first mapped through
                                    // KSongUtil.getVideoPlayDataSource, the same mapping setUrl's
                                    // background task uses.
                                    createIjkPlayer(KSongUtil.getVideoPlayDataSource(url.toString()), videoSurface);
                                }
                            }
                        });
                    }
                });
        renderer.start();

        // Hands over a poster bitmap that arrived before the renderer existed.
        setBitmapIfNeeded(bitmap);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureSizeChanged width=" + width + ", height=" + height);
        if(renderer != null) {
            renderer.setSize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e(TAG, "onSurfaceTextureDestroyed");

        releasePlayer();
        releaseRender();
        releaseSurface();

        // Returning true leaves releasing the SurfaceTexture to the framework.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Each new frame on this view's texture asks the renderer to redraw.
        if(renderer != null) {
            renderer.invalidate();
        }
    }

    public void requestUpdate() {
        if(renderer != null) {
            renderer.invalidate();
        }
    }

    private Single.OnSubscribe<Void> subscribe = new Single.OnSubscribe<Void>() {
        @Override
        public void call(SingleSubscriber<? super Void> singleSubscriber) {
            releasePlayer();
            if(url != null && videoSurface != null) {
                createIjkPlayer(KSongUtil.getVideoPlayDataSource(url.toString()), videoSurface);
            }
        }
    };

    private void releasePlayer() {
        // Polling is stopped first so no progress message reads the player while it is being
        // released.
        handler.removeMessages(MESSAGE_PROGRESS);
        if(ijkMediaPlayer != null) {
            LogD("release ijkplayer");
            ijkMediaPlayer.setSurface(null);
            ijkMediaPlayer.stop();
            ijkMediaPlayer.release();
            ijkMediaPlayer = null;
        }
    }

    private void releaseRender() {
        if(renderer != null) {
            renderer.stop();
            renderer = null;
        }
    }

    private void releaseSurface() {
        if(videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
    }

    // ===========================================================
    // OnTapListener
    // ===========================================================

    public interface OnTapListener {
        void onTap();
    }

    private class IjkListener implements IMediaPlayer.OnErrorListener
            , IMediaPlayer.OnInfoListener
            , IMediaPlayer.OnPreparedListener {

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Up to five retries per URL, each rebuilding the player with the url field as stored,
            // without the getVideoPlayDataSource mapping. Returning false leaves further error
            // handling to the player.
            if ((retryCount >= 5)) return false;
            retryCount++;
            LogD("onError RetryCount = " + retryCount);
            // 播放异常重试
            createIjkPlayer(url, videoSurface);
            return false;
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogD("MEDIA_INFO_VIDEO_RENDERING_START: videoWidth=" + ijkMediaPlayer.getVideoWidth() + ", videoHeight=" + ijkMediaPlayer.getVideoHeight());
                    if (renderer != null) {
                        // The video's pixel size is passed to the renderer only once the first
                        // frame is rendered.
                        renderer.setVideoSize(ijkMediaPlayer.getVideoWidth(), ijkMediaPlayer.getVideoHeight());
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
                    if(renderer != null) {
                        // For rotation changes, `extra` holds the new angle in degrees, which the
                        // renderer applies.
                        renderer.setRotateDegree(extra);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    LogD("MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;
            }

            return true;
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Without autoPlay the prepared player is paused at once; polling is stopped and the
            // pause reported only when a status listener is set.
            if (!autoPlay) {
                iMediaPlayer.pause();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(statusListener!=null) {
                            DJCommentVideoView.this.handler.removeMessages(MESSAGE_PROGRESS);
                            statusListener.onVideoPause();
                        }
                    }
                });
            }
        }
    }

    private void LogD(String msg) {
        // Debug logging runs only when Const.D is set.
        if (Const.D) {
            Log.d(TAG, msg);
        }
    }
}
