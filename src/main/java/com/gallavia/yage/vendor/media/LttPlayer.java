/*
 * A FrameLayout that wraps an IjkVideoView with a loading spinner, a status label and a bottom
 * control bar holding a play button, a seek bar and two time labels. play() hands the url to the
 * video view and starts a Handler loop that polls position and duration every 50 ms. That loop
 * feeds the seek bars, the time labels and the optional PlayerStateListener. Player callbacks
 * (info, error and the play/pause status listener) go through statusChange, which sets the
 * spinner, the icons and the bar. Taps on the video box show or hide the bar, and a delayed
 * fade-out message hides it again. A second seek bar, a second pair of time labels and a second
 * play button can be attached so they mirror the built-in ones, and onDestroy clears the messages
 * and listeners.
 */
package com.gallavia.yage.vendor.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LttPlayer extends FrameLayout {
    /**
     * Message codes for the handler. SHOW_PROGRESS posts itself again, FADE_OUT hides the bar and
     * SEEK_NEW_POSITION seeks to newPosition. HIDE_CENTER_BOX reaches a case with no action.
     */
    private final static int MESSAGE_SHOW_PROGRESS = 1;
    private final static int MESSAGE_FADE_OUT = 2;
    private final static int MESSAGE_SEEK_NEW_POSITION = 3;
    private final static int MESSAGE_HIDE_CENTER_BOX = 4;
    private static final int MESSAGE_RESTART_PLAY = 5;
    private Context context;
    private IjkVideoView videoView;
    private String url;
    private boolean instantSeeking;
    /**
     * status 标识当前状态
     */
    private int status = STATUS_IDLE;
    private SeekBar seekBar;
    /**
     * Last duration in ms read by setProgress. The seek listener uses it to turn a 0–100 progress
     * into ms, so it stays 0 until the first progress tick.
     */
    private long duration;
    /**
     * A value of -1 means no seek is pending. endGesture and the SEEK_NEW_POSITION case act only
     * when it is 0 or more, and the handler puts it back to -1 after seeking.
     */
    private long newPosition = -1;
    private android.widget.ImageView app_video_play;
    private android.widget.ImageView app_video_full;
    private ProgressBar progressBar;
    private TextView app_video_status_text, app_video_currentTime, app_video_endTime;
    /**
     * The bar state as tracked by show and hide. showBottomControl itself leaves this flag alone.
     */
    private boolean isShowing;//控制显示
    /**
     * Milliseconds the bar stays visible after a show call before FADE_OUT hides it.
     */
    private int defaultTimeout = 3000;
    /**
     * True while a seek bar thumb is being dragged. setProgress then returns early and the
     * progress loop stops posting itself again.
     */
    private boolean isDragging;
    private String TAG = "LttPlayer";
    public final static String SCALETYPE_FITPARENT = "fitParent";
    public final static String SCALETYPE_FILLPARENT = "fillParent";
    public final static String SCALETYPE_WRAPCONTENT = "wrapContent";
    public final static String SCALETYPE_FITXY = "fitXY";
    public final static String SCALETYPE_16_9 = "16:9";
    public final static String SCALETYPE_4_3 = "4:3";
    /**
     * These status codes are plain public static ints, compared with == against status.
     */
    public static int STATUS_ERROR = -1;
    public static int STATUS_IDLE = 0;
    public static int STATUS_LOADING = 1;
    public static int STATUS_PLAYING = 2;
    public static int STATUS_PAUSE = 3;
    private RelativeLayout liveBox;
    /**
     * Set only when the native libraries load without throwing. play and continuePlay do nothing
     * while it is false.
     */
    private boolean playerSupport;
    private LinearLayout video_view_container, app_video_bottom_box;//bottom box 底部控制栏
    private PlayerStateListener playerStateListener;
    private int currentPosition;
    /**
     * Painted onto liveBox when the player is prepared and in continuePlay. It stays 0 unless it
     * comes from attributes or the setter.
     */
    private int playerBackgroundColor;
    //是否一直显示底部控制了，不随着点击往上伸缩
    private boolean bottomControlAllShow;
    private OnFullScreenListener onFullScreenListener;
    private boolean isShowBottomControl = true;//是否显示底部控制栏
    /**
     * The other_* fields are optional external controls, null until setOtherView or
     * setOtherVidoPlayView supplies them. Every null check below exists for them.
     */
    private android.widget.ImageView other_app_video_play;
    private SeekBar otherSeekbar;
    private TextView other_app_video_currentTime, other_app_video_endTime;
    private boolean isLocal = false;
    private int other_resource_play_icon, other_resource_pause_icon;

    public LttPlayer(Context context) {
        super(context);
        initVideoView(context);
    }

    public LttPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVideoView(context);
    }

    public LttPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initVideoView(context);
    }

    /**
     * Only stores the colour. It shows up the next time onPrepared or continuePlay paints liveBox.
     */
    public void setPlayerBackgroundColor(int color) {
        this.playerBackgroundColor = color;
    }

    /**
     * 正常情况下，底部显示，屏幕点击时上下滑动显示与隐藏
     */
    public void setBottomControlAllShow(boolean bottomControlAllShow) {
        this.bottomControlAllShow = bottomControlAllShow;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Only playerBackgroundColor is read, with black as the fallback. The
            // single-argument constructor skips this, so the colour stays 0 unless the setter is
            // called.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.dj_LttPlayer);
            if (ta != null) {
                playerBackgroundColor = ta.getColor(R.styleable.dj_LttPlayer_playerBackgroundColor, ContextCompat.getColor(context, R.color.dj_ksing_black));
                ta.recycle();
            }
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Leaves isLocal as it was, so a url set earlier with isLocal true keeps that flag.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl(String url, boolean isLocal) {
        this.isLocal = isLocal;
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Toggles playback by asking the video view whether it is playing. In the error state playback
     * is left alone, but the bar is still shown. Icons are not set here: the playing()/pause()
     * status callbacks set them.
     */
    private void doPauseResume() {
        if (status == STATUS_ERROR) {
        } else if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }

        if (!bottomControlAllShow) {
            show(defaultTimeout);
        }
    }

    /**
     * Picks the pause icon while playing and the play icon otherwise. The external button gets the
     * caller-supplied resources in place of the built-in drawables.
     */
    private void updatePausePlay() {
        if (videoView.isPlaying()) {
            app_video_play.setImageResource(R.drawable.dj_ksing_player_video_playing_v3);
            if (other_app_video_play != null) {
                other_app_video_play.setImageResource(other_resource_pause_icon);
            }
        } else {
            app_video_play.setImageResource(R.drawable.dj_ksing_ic_play_arrow_white_24dp);
            if (other_app_video_play != null) {
                other_app_video_play.setImageResource(other_resource_play_icon);
            }
        }
    }

    /**
     * 显示bar，并延时hide
     *
     * @param timeout
     */
    public void show(int timeout) {
        if (!isShowing) {
            showBottomControl(true);
            isShowing = true;
        }
        handler.removeMessages(MESSAGE_FADE_OUT);
        if (timeout != 0) {
            Message msg = handler.obtainMessage(MESSAGE_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * When isShowBottomControl is false the bar is always set GONE. The listener is still told the
     * requested value either way.
     */
    public void showBottomControl(boolean show) {
        if (isShowBottomControl) {
            app_video_bottom_box.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            app_video_bottom_box.setVisibility(View.GONE);
        }

        if (null != playerStateListener) {
            playerStateListener.showBottomControl(show);
        }
    }

    /**
     * set bottombox visibility
     *
     * @param isShow
     */
    public void setIsShowBottomControl(boolean isShow) {
        isShowBottomControl = isShow;
        app_video_bottom_box.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Library loading is wrapped in a catch of Throwable because a failed native load raises an
     * Error, not an Exception. Inflation and wiring still run afterwards, so the not-supported
     * text can be shown at the end.
     */
    public void initVideoView(Context context) {

        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerSupport = true;
        } catch (Throwable e) {
            Log.e(TAG, "loadLibraries error", e);
        }


        this.context = context;
        // Passing this as the root attaches the inflated layout straight into this FrameLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dj_ksing_ijkplayer_layout, this);
        videoView = rootView.findViewById(R.id.video_view);
        app_video_play = rootView.findViewById(R.id.app_video_play);
        app_video_full = rootView.findViewById(R.id.app_video_full);
        video_view_container = rootView.findViewById(R.id.video_view_container);
        seekBar = rootView.findViewById(R.id.app_video_seekBar);
        liveBox = rootView.findViewById(R.id.app_video_box);
        progressBar = rootView.findViewById(R.id.app_video_loading);
        app_video_bottom_box = rootView.findViewById(R.id.app_video_bottom_box);
        app_video_status_text = rootView.findViewById(R.id.app_video_status_text);
        app_video_currentTime = rootView.findViewById(R.id.app_video_currentTime);
        app_video_endTime = rootView.findViewById(R.id.app_video_endTime);
        //添加刷新控制
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(mSeekListener);
        app_video_play.setOnClickListener(onClickListener);
        app_video_full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LttPlayer.this.onFullScreenListener != null) {
                    LttPlayer.this.onFullScreenListener.onFull();
                }
            }
        });
        // Fed by the liveBox touch listener below. Its PlayerGestureListener decides what a tap
        // does.
        final GestureDetector gestureDetector = new GestureDetector(context, new PlayerGestureListener());

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {

                liveBox.setBackgroundColor(playerBackgroundColor);

            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {

                // Records the error state. Returning true reports the error to the player as
                // handled.
                statusChange(STATUS_ERROR);
                return true;
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {

                LogUtil.d("=== onInfo : " + what + " i1:" + extra);
                // Buffering start shows the spinner after a delay. Buffering end and the first
                // rendered video or audio frame count as playing. Other codes are only logged, and
                // returning false leaves them unhandled.
                switch (what) {
                    // buffering start
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        statusChange(STATUS_LOADING);
                        break;
                    // buffering end
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        statusChange(STATUS_PLAYING);
                        break;
                    // video rendering start
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        statusChange(STATUS_PLAYING);
                        break;
                    // audio rendering start
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        statusChange(STATUS_PLAYING);
                        break;

                }
                return false;
            }
        });
        // playing() starts the progress loop and pause() removes its pending tick. Each also sets
        // the icons directly.
        videoView.setmOnIjkVideoViewStatusListener(new MediaPlayerService.OnIjkVideoViewStatusListener() {
            @Override
            public void playing() {
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                statusChange(STATUS_PLAYING);
                app_video_play.setImageResource(R.drawable.dj_ksing_player_video_playing_v3);
                if (other_app_video_play != null) {
                    other_app_video_play.setImageResource(other_resource_pause_icon);
                }


            }

            @Override
            public void pause() {
                handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                statusChange(STATUS_PAUSE);
                app_video_play.setImageResource(R.drawable.dj_ksing_ic_play_arrow_white_24dp);
                if (other_app_video_play != null) {
                    other_app_video_play.setImageResource(other_resource_play_icon);
                }
            }
        });


        // A clickable view consumes ACTION_DOWN in its own onTouchEvent, so the MOVE and UP events
        // of the same gesture still reach it after the listener returns false.
        liveBox.setClickable(true);
        liveBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events the gesture detector consumes, such as a recognised single tap or a
                // double tap, stop here. Everything else falls through to the default touch
                // handling.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }

                // 处理手势结束
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // endGesture runs only when the detector did not consume the UP, so not after
                    // a recognised single tap.
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        break;
                }

                return false;
            }
        });

        if (!playerSupport) {
            showStatus(context.getResources().getString(R.string.dj_ksing_not_support));
        }
    }

    public android.widget.ImageView getApp_video_full() {
        return app_video_full;
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        this.onFullScreenListener = listener;

    }

    public void setFullBtnVisibility(boolean show) {
        if (app_video_full != null) {
            app_video_full.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setOnCompleteListener(IMediaPlayer.OnCompletionListener listener) {
        if (videoView != null)
            videoView.setOnCompletionListener(listener);
    }

    public void setImageView(String url) {
        videoView.setImageView(url);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Brings the controls back in line with playback that is already running: the bar, the icon,
     * the progress loop and the background. It does not start or stop the player.
     */
    public void continuePlay() {
        if (this.playerSupport) {
            if (!bottomControlAllShow)
                show(defaultTimeout);
            updatePausePlay();
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            liveBox.setBackgroundColor(playerBackgroundColor);
        }

    }

    /**
     * Any queued seek is replaced by one sent right away. The center-box message is always queued
     * again for 500 ms later.
     */
    private void endGesture() {
        if (newPosition >= 0) {
            handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            handler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
        handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
    }

    /**
     * Stores the new status first. ERROR hides the bar (unless it is always shown) and cancels the
     * delayed spinner. LOADING schedules the spinner. PLAYING hides the status text and the
     * spinner, updates the icon and shows the bar. PAUSE and IDLE are only recorded.
     */
    private void statusChange(int newStatus) {
        status = newStatus;
        if (newStatus == STATUS_ERROR) {
            if (!bottomControlAllShow)
                showBottomControl(false);
            if (null != progressBar) {
                progressBar.removeCallbacks(progressShowRunable);
                progressBar.setVisibility(View.GONE);
            }
        } else if (newStatus == STATUS_LOADING) {
            showProgress();
        } else if (newStatus == STATUS_PLAYING) {
            app_video_status_text.setVisibility(View.GONE);
            if (null != progressBar) {
                progressBar.removeCallbacks(progressShowRunable);
                if (progressBar.getVisibility() == View.VISIBLE)
                    progressBar.setVisibility(View.GONE);
            }
            updatePausePlay();
            if (!bottomControlAllShow)
                show(defaultTimeout);
        }
    }

    /**
     * The spinner appears only if loading lasts 300 ms. For example, buffering that starts at 0 ms
     * and ends at 200 ms reaches statusChange(PLAYING), which removes the runnable, so the spinner
     * never flashes.
     */
    private void showProgress() {
        if (null != progressBar) {
            progressBar.removeCallbacks(progressShowRunable);
            progressBar.postDelayed(progressShowRunable, 300);
        }
    }


    public IjkVideoView getVideoView() {
        return videoView;
    }

    public void toggleRender() {
        if (videoView != null)
            videoView.toggleRender();
    }

    /**
     * Pending spinner and handler work is cleared first so nothing fires into the torn-down view.
     * Playback is stopped unless background play is enabled. Nulling context makes a later play()
     * skip its broadcast.
     */
    public void onDestroy() {
        if (null != progressBar) {
            progressBar.removeCallbacks(progressShowRunable);
        }
        handler.removeCallbacksAndMessages(null);

        //退出的时关闭视频或音频,true 时 会继续播放
        if (!(videoView.isBackgroundPlayEnabled())) {
            videoView.stopPlayback();
        }
        videoView.resetImageView();
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnInfoListener(null);
        videoView.setmOnIjkVideoViewStatusListener(null);
        videoView.unbindService();
        context = null;

    }

    /**
     * onDown and onScroll keep the default behaviour. onDoubleTap returns true, so a double tap is
     * consumed without any action.
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // In always-show mode a tap toggles playback instead of the bar. performClick routes
            // through onClickListener to doPauseResume, and the external button is used when one
            // is set.
            if (bottomControlAllShow) {
                if (other_app_video_play != null) {
                    other_app_video_play.performClick();
                } else {
                    app_video_play.performClick();
                }
                return true;
            }

            if (isShowing) {
                hide(false);
            } else {
                show(defaultTimeout);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }

    /**
     * Shows the status text in place of the spinner. It is used when the native player is
     * unavailable.
     */
    private void showStatus(String text) {
        app_video_status_text.setVisibility(View.VISIBLE);
        app_video_status_text.setText(text);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns without effect when url is null or empty. Exceptions from the video view are caught
     * and printed, so a failure leaves the spinner showing.
     */
    public void play() {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (playerSupport) {

                if (null != context) {
                    // Announces playback to any receiver registered for this action before the new
                    // path is loaded.
                    context.sendBroadcast(new Intent("floatijkplayer_set_song_message"));
                }
                // Shown at once, unlike the 300 ms delay used for buffering, because nothing is
                // playing yet.
                progressBar.setVisibility(View.VISIBLE);

                videoView.setVideoPath(url);
                videoView.setLocal(isLocal);
                videoView.play();


                // Starts the progress loop. It then runs every 50 ms until a drag, a pause
                // callback or onDestroy stops it.
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);


                // Records a play event through the analytics manager, but only when the player is
                // supported and the url is not empty.
                UmengManager.get().onTopicPlayEvent();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted by showProgress with a 300 ms delay and removed again by every status change that
     * ends loading.
     */
    private Runnable progressShowRunable = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Shared by the built-in play button and the external one. The external button is matched by
     * its own id at click time.
     */
    private final OnClickListener onClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.app_video_play) {
                doPauseResume();
            } else if (other_app_video_play != null && v.getId() == other_app_video_play.getId()) {
                doPauseResume();
            }
        }
    };

    /**
     * Shared by the built-in seek bar and any seek bar passed to setOtherView. Dragging either one
     * pauses the same progress loop.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            isDragging = true;
            // An hour-long timeout keeps the bar up for the whole drag. The pending tick is
            // removed so the loop stops moving the thumb under the finger.
            show(3600000);
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            app_video_status_text.setVisibility(View.GONE);
            // For example, with a duration of 200000 ms and progress 25, this gives 50000 ms,
            // which generateTime shows as 00:50.
            int newposition = (int) (duration * progress * 1.0F / 100.0F);
            String time = generateTime(newposition);
            app_video_currentTime.setText(time);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Same scaling as the preview. For example, progress 40 of a 90000 ms clip seeks to
            // 36000.
            videoView.seekTo((int) (duration * bar.getProgress() * 1.0 / 100));
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            isDragging = false;
            // The loop restarts 500 ms after release, giving the seek time to move the reported
            // position before the thumb is redrawn.
            handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 500);
        }
    };

    /**
     * Bound to the main looper, so every case updates views on the UI thread no matter which
     * thread sent the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FADE_OUT:
                    hide(false);
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    setProgress();
                    // The loop runs every 50 ms until a drag starts. onStopTrackingTouch restarts
                    // it.
                    if (!isDragging) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 50);
                    }
                    break;
                case MESSAGE_SEEK_NEW_POSITION:
                    if (newPosition >= 0) {
                        videoView.seekTo((int) newPosition);
                        newPosition = -1;
                    }
                    break;
                case MESSAGE_HIDE_CENTER_BOX:
                    break;
            }
        }
    };

    /**
     * Milliseconds are truncated to whole seconds. For example, 3725000 ms is 3725 s, which gives
     * 1 h, 2 min and 5 s, shown as 01:02:05. Under an hour the hours are left out, so 65000 ms
     * shows as 01:05.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 设置当前进度
     */
    private long setProgress() {
        if (isDragging) {
            return 0;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();

        if (null != playerStateListener) {
            playerStateListener.onProgress(position, duration);
        }

        if (seekBar != null) {
            if (duration > 0) {
                // Integer percentage, truncated. For example, position 33500 of 100000 gives 33.5,
                // which becomes 33.
                seekBar.setProgress((int) (position * 100L * 1.0F / duration));
            }
            int percent = videoView.getBufferPercentage();
            // The buffer percentage is used directly as secondary progress because the bar's
            // maximum is also 100.
            seekBar.setSecondaryProgress(percent);
        }

        if (otherSeekbar != null) {
            if (duration > 0) {
                otherSeekbar.setProgress((int) (100L * position * 1.0F / duration));
            }
            int percent = videoView.getBufferPercentage();
            otherSeekbar.setSecondaryProgress(percent);
        }

        // The local duration shadows the field here. This line is what makes the seek listener's
        // ms conversion current.
        LttPlayer.this.duration = duration;
        app_video_currentTime.setText(generateTime(position));
        app_video_endTime.setText(generateTime(LttPlayer.this.duration));
        if (other_app_video_currentTime != null) {
            other_app_video_currentTime.setText(generateTime(position));
        }

        if (other_app_video_endTime != null) {
            other_app_video_endTime.setText(generateTime(LttPlayer.this.duration));
        }
        return position;
    }

    /**
     * 隐藏
     */
    public void hide(boolean force) {

        if (force || isShowing) {
            showBottomControl(false);
            isShowing = false;
        }
    }

    public void setLooping(boolean isLooping) {
        if (videoView != null) {
            videoView.setLooping(isLooping);
        }
    }

    /**
     * Maps a scale name to an IjkVideoView aspect ratio. An unknown name leaves the current ratio
     * unchanged.
     */
    public void setScaleType(String scaleType) {
        if (SCALETYPE_FITPARENT.equals(scaleType)) {
            this.videoView.setAspectRatio(IjkVideoView.AR_ASPECT_FIT_PARENT);
        } else if (SCALETYPE_FILLPARENT.equals(scaleType)) {
            this.videoView.setAspectRatio(IjkVideoView.AR_ASPECT_FILL_PARENT);
        } else if (SCALETYPE_WRAPCONTENT.equals(scaleType)) {
            this.videoView.setAspectRatio(IjkVideoView.AR_ASPECT_WRAP_CONTENT);
        } else if (SCALETYPE_FITXY.equals(scaleType)) {
            this.videoView.setAspectRatio(IjkVideoView.AR_MATCH_PARENT);
        } else if (SCALETYPE_16_9.equals(scaleType)) {
            this.videoView.setAspectRatio(IjkVideoView.AR_16_9_FIT_PARENT);
        } else if (SCALETYPE_4_3.equals(scaleType)) {
            this.videoView.setAspectRatio(IjkVideoView.AR_4_3_FIT_PARENT);
        }
    }

    /**
     * Acts only when the target container is GONE. videoView is removed from its current parent
     * before addView, since a view with a parent cannot be added elsewhere. Everything in both
     * containers is cleared.
     */
    public void changeVideoViewSmall(ViewGroup container) {
        if (container.getVisibility() != View.GONE) {
            return;
        }
        video_view_container.removeAllViews();
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        container.addView(videoView);
    }

    /**
     * Acts only when the target container is VISIBLE. It moves videoView back into the internal
     * container and hides the target.
     */
    public void changeVideoViewBig(ViewGroup container) {
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        video_view_container.removeAllViews();
        container.removeAllViews();
        container.setVisibility(View.GONE);
        video_view_container.addView(videoView);
        if (!bottomControlAllShow)
            show(defaultTimeout);
    }

    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    /**
     * 结束播放
     */
    public void stop() {
        if (null != videoView) {
            videoView.stopPlayback();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        videoView.pause();
    }

    /**
     * 开始播放
     */
    public void start() {
        videoView.start();
    }

    /**
     * 跳转到指定位置
     */
    public LttPlayer seekTo(int second, boolean showManual) {
        videoView.seekTo(second);
        if (showManual && !bottomControlAllShow)
            show(defaultTimeout);

        return this;
    }


    /**
     * 获取当前播放进度
     *
     * @return currentPosition
     */
    public int getCurrentPosition() {

        // Also cached in currentPosition, which keeps the last value that was read.
        currentPosition = videoView.getCurrentPosition();
        return currentPosition;
    }

    public int getDuration() {
        return videoView.getDuration();
    }


    /**
     * 设置服务连接成功的监听器
     *
     * @param onServiceConnectedListener
     */
    public void setOnServiceConnectedListener(IjkVideoView.OnServiceConnectedListener onServiceConnectedListener) {
        videoView.setOnServiceConnectedListener(onServiceConnectedListener);
    }


    public void setSpeed(float speed) {
        if (videoView != null)
            videoView.setSpeed(speed);
    }


    public void setBufferSize(long bufferSize) {
        if (videoView != null) {
            videoView.setBufferSize(bufferSize);
        }
    }

    /**
     * 设置状态监听
     *
     * @param listener
     */
    public void setPlayerStateListener(PlayerStateListener listener) {
        this.playerStateListener = listener;
    }

    public void setMediaType(MediaType mMediaType) {
        if (null != videoView) {
            videoView.setmMediaType(mMediaType);
        }
    }

    /**
     * Each non-null argument takes over from any earlier one, and a null leaves the earlier one in
     * place. The seek bar shares mSeekListener and the 0–100 scale, and setProgress fills in the
     * views on each tick.
     */
    public void setOtherView(SeekBar seekbar, TextView currentTime, TextView durationTime) {
        if (seekbar != null) {
            seekbar.setMax(100);
            seekbar.setOnSeekBarChangeListener(mSeekListener);
            this.otherSeekbar = seekbar;
        }
        if (currentTime != null) {
            this.other_app_video_currentTime = currentTime;
        }
        if (durationTime != null) {
            this.other_app_video_endTime = durationTime;
        }

    }

    /**
     * A null button is ignored together with its icon arguments. Otherwise the icons are used by
     * updatePausePlay and the status callbacks.
     */
    public void setOtherVidoPlayView(android.widget.ImageView playBtn, int resource_play_icon, int resource_pause_icon) {
        if (playBtn != null) {
            this.other_app_video_play = playBtn;
            other_app_video_play.setOnClickListener(onClickListener);
            other_resource_play_icon = resource_play_icon;
            other_resource_pause_icon = resource_pause_icon;
        }
    }

    public interface OnFullScreenListener {
        void onFull();
    }

    /**
     * showBottomControl receives every visibility request, including ones the bar ignores.
     * onProgress receives position and duration in ms on each 50 ms tick.
     */
    public interface PlayerStateListener {
        void onCompletion();

        void showBottomControl(boolean isShow);

        void onProgress(long newP, long duration);
    }
}
