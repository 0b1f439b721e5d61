/*
 * A video view on top of IjkMediaPlayerView that plays clips through a shared disk cache, counts
 * the playback time that has elapsed, and turns finger gestures into listener callbacks. setUrl
 * resets the counters and starts a statistics task, registered in onViewCreated, that reschedules
 * itself each second until stop cancels it. When the player prepares a URL,
 * onIjkMediaPlayerPreparingUrl rewrites the URL and applies the loop, mute and decode flags held
 * by the setters, so those flags only affect later preparations. setImageUrl loads a cover bitmap
 * with Glide and reports its size to the same listener that receives gestures.
 */
package com.solrovel.djshow.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;

import com.gallavia.base.Const;
import com.gallavia.gles.views.IjkMediaPlayerView;
import com.gallavia.yage.utils.KSongUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovel.djshow.mananger.DJCacheManager;
import com.garretra.kshare.GlideApp;

import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DJVideoView extends IjkMediaPlayerView {
    static final String TAG = "DJVideoView";
    static final String TASK_STATISTICS = "statistic";

    private String imageUrl;
    private OnTapListener listener;

    private boolean acdc = false;
    private String debugString = "Default";
    private boolean quite = false;
    private boolean isLoop = true;
    /**
     * Holds only forward progress in milliseconds, so seeks backward and loop restarts never
     * reduce it.
     */
    private long playedTime = 0;
    private long lastPosition = 0;
    private boolean isSoftDecode = false;
    /**
     * Static, so every instance writes through the same cache holder, and each file is named by
     * its URL.
     */
    private static DJCacheManager.CacheHolder fileCache = DJCacheManager.getManager().getVideoCache();

    public void setAcdc(boolean acdc) {
        this.acdc = acdc;
    }

    public void setDebugString(String debugString) {
        this.debugString = debugString;
    }

    public void setQuite(boolean quite) {
        this.quite = quite;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setSoftDecode(boolean softDecode) {
        isSoftDecode = softDecode;
    }

    public DJVideoView(Context context) {
        this(context, null);
    }

    public DJVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses the paging slop scaled for screen density; a finger moving less than this distance
        // counts as a tap.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    @Override
    protected void onViewCreated(Context context, Map<String, Runnable> tasks) {
        super.onViewCreated(context, tasks);
        tasks.put(TASK_STATISTICS, new Runnable() {
            @Override
            public void run() {
                // Example: positions 3000 then 4000 add 1000; a loop back to 200 adds nothing, and
                // counting resumes from 200.
                long currentPosition = getCurrentPosition();
                if (currentPosition > lastPosition) {
                    playedTime += (currentPosition - lastPosition);
                }
                lastPosition = currentPosition;
                runTask(TASK_STATISTICS, 1000);
            }
        });
        DJCacheManager.getManager().initWithContext(context);
        setOnTouchListener(new OnTouchListener() {
            private float lastX;
            private float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates keep the measure steady even if the view itself moves
                // during the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float upX = event.getRawX();
                    float upY = event.getRawY();
                    // The tap check runs first, so any move inside the touch slop counts as a tap.
                    // A horizontal slide needs a horizontal move of more than three times the
                    // vertical one.
                    if (listener != null && (Math.sqrt(Math.pow(upX - lastX, 2) + Math.pow(upY - lastY, 2))) < mTouchSlop) {
                        listener.onTap();
                    } else if (listener != null && Math.abs(upX - lastX) > 3 * Math.abs(upY - lastY)) {
                        listener.onSlide();
                    } else {
                        // Example: dx 10 and dy 40 gives 40 > 30, so onUpSlide fires for a
                        // downward swipe too, because the values are absolute. A diagonal move
                        // that is neither tap nor slide fires nothing.
                        if (listener != null && Math.abs(upY - lastY) > 3 * Math.abs(upX - lastX)) {
                            listener.onUpSlide();
                        }
                    }
                }
                // Consumes every event, because without ACTION_DOWN the view would not receive the
                // ACTION_UP that these checks need.
                return true;
            }
        });
    }

    public void onDestroy() {
        destroy();
    }

    public void setListener(OnTapListener listener) {
        this.listener = listener;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(url);
        // Zeroed before the task restarts, so the count covers only the new clip.
        playedTime = 0;
        lastPosition = 0;
        runTask(TASK_STATISTICS, 1000);
    }

    @Override
    public void stop() {
        super.stop();
        stopTask(TASK_STATISTICS);
    }

    @Override
    protected String onIjkMediaPlayerPreparingUrl(IjkMediaPlayer ijkMediaPlayer, String url) {
        // Rewritten first, because the cache paths below are keyed on the rewritten URL.
        url = KSongUtil.getVideoPlayDataSource(url, acdc);
        if (Const.D) IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);

        ijkMediaPlayer.setLooping(isLoop);
        // Caps the player buffer at 1024 × 1024 bytes, that is 1 MiB.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024l);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", isSoftDecode ? 0 : 1);  //软解
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", quite ? 1 : 0);
        // Data and map files together let the player reuse bytes already downloaded for this URL.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", fileCache.getDataPath(url));
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_map_path", fileCache.getMapPath(url));
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1); //开启缓存
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);  //链接失败重试
        // 5 × 1000000 microseconds is 5 seconds.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 5 * 1000000l);  //指定超时时长（微妙）
        if (seekAtStart > 0) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-at-start", seekAtStart);
            // Used once, so a later preparation starts from the beginning again.
            seekAtStart = 0;
        }
        return url;
    }

    public void setImageUrl(String imageUrl) {

        // The same non-null URL skips a reload; null clears the stored URL and loads nothing.
        if (imageUrl != null && imageUrl.equals(this.imageUrl)) {
            return;
        }
        this.imageUrl = imageUrl;
        if (imageUrl == null) {
            return;
        }
        GlideApp.with(this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null && resource != null) {
                    // The cover bitmap's dimensions stand in as the video size until the listener
                    // learns otherwise.
                    listener.onVideoSizeChange(resource.getWidth(), resource.getHeight());
                }
                setBitmapIfNeeded(resource);
            }
        });
    }

    public interface OnTapListener {
        void onTap();

        void onSlide();

        void onUpSlide();

        void onVideoSizeChange(int width, int height);
    }

    @Override
    public void LogD(String s) {
        // Logs only when the debug flag is set.
        if (Const.D) {
            Log.d(TAG, s);
        }
    }

    private int mTouchSlop;
    private long lastTime = 0;

    // Throttle redraws to at most one every 500 ms
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // lastTime starts at 0, so the first frame always triggers an update.
        if (lastTime > 0 && (System.currentTimeMillis() - lastTime < 500)) {
            return;
        }
        lastTime = System.currentTimeMillis();
        requestUpdate();
    }

    @Override
    protected boolean isAutoStart() {
        // Returns true in every case.
        return true;
    }
}
