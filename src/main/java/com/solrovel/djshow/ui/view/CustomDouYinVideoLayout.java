/*
 * A video player view that inflates its own control layout into an IjkVideoView and keeps those
 * controls in step with playback. Taps go through onViewClick, which starts, pauses or replays the
 * player and reports to the ControlClickListener. Player callbacks arrive through playerListener
 * and switch the play, replay, loading and full-screen icons. Most of these updates are gated on
 * isKeyMatch(), so a view for which it returns false leaves its controls alone. The SeekBar works
 * in percent of the duration: onProgress moves it unless the user is dragging, and
 * onStopTrackingTouch turns the dragged percent back into a seek position.
 */
package com.solrovel.djshow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.gles.views.IjkVideoView;
import com.gallavia.yage.App;
import com.gallavia.yage.vendor.media.NetworkUtils;
import com.solrovel.djshow.mananger.DJCacheManager;
import com.solrovel.djshow.utils.DJUtils;

import java.util.Objects;

public class CustomDouYinVideoLayout extends IjkVideoView implements SeekBar.OnSeekBarChangeListener {

    private final static int MSG_HIDE_SEEK_BAR = 1;


    @BindView(R.id.texture_play_view)
    TextureView texture_play_view;

    @BindView(R.id.iv_mv_un_fullscreen)
    ImageView iv_mv_un_fullscreen;

    @BindView(R.id.iv_video_play_icon)
    ImageView iv_video_play_icon;

    @BindView(R.id.iv_replay_icon)
    ImageView iv_replay_icon;

    @BindView(R.id.iv_mv_fullscreen)
    ImageView iv_mv_fullscreen;


    @BindView(R.id.rl_seek_bar_container)
    RelativeLayout rl_seek_bar_container;

    @BindView(R.id.current_seekbar)
    SeekBar current_seekbar;
    @BindView(R.id.current_time_tv)
    TextView current_time_tv;
    @BindView(R.id.all_time_tv)
    TextView all_time_tv;
    @BindView(R.id.v_bottom_bg)
    View v_bottom_bg;
    @BindView(R.id.pb_loading)
    MaterialCircleView pb_loading;

    @BindView(R.id.tv_seek_time)
    TextView tv_seek_time;

    /**
     * Last total length reported by onProgress, which generateTime treats as milliseconds.
     * onProgressChanged labels the seek preview with it, so it stays 0 until the first progress
     * callback for a matching key.
     */
    private long duration;

    /**
     * Wall-clock time of the latest onCompleted. onStarted ignores a start callback that arrives
     * within 500 ms of it.
     */
    private long recordCallbackTime = 0;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so that onProgress does not move
     * the thumb while the user's finger is on it.
     */
    private boolean isDragging = false;


    /**
     * Receives play and leave-full-screen taps. It may be null, and every use checks for that.
     */
    private CustomSimpleVideoLayout.ControlClickListener listener;

    public void setControlListener(CustomSimpleVideoLayout.ControlClickListener listener) {
        this.listener = listener;
    }

    public void setShowAndProgressListener(showAndProgressListener showAndProgressListener) {
        this.showAndProgressListener = showAndProgressListener;
    }

    /**
     * Optional owner callbacks. This class only ever calls onProgress, once from each matching
     * progress callback, and passes the current position.
     */
    private showAndProgressListener showAndProgressListener;

    /**
     * Description label set from outside through setTv_mv_desc. It may be null, so each use is
     * guarded.
     */
    private TextView tv_mv_desc;
    private ImageView iv_play_icon;


    public CustomDouYinVideoLayout(Context context) {
        this(context, null);
    }

    public CustomDouYinVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors lead here, so init runs once per instance whichever constructor
     * the inflater picks.
     */
    public CustomDouYinVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The order matters. The layout must be inflated into this view before ButterKnife.bind can
     * find its children. The bound seek bar and texture view must exist before they are given a
     * listener and handed to the player.
     */
    private void init(Context context) {
        DJCacheManager.getManager().initWithContext(context);
        inflate(context, R.layout.dialog_dj_douyin_video_layout, this);
        ButterKnife.bind(this);
        current_seekbar.setOnSeekBarChangeListener(this);
        setTextureView(texture_play_view);
        setPlayerListener(playerListener);
    }

    @OnClick({R.id.texture_play_view, R.id.iv_mv_un_fullscreen, R.id.rl_root_container, R.id.iv_video_play_icon, R.id.iv_replay_icon})
    public void onViewClick(View view) {
        // Rapid repeat taps that DJUtils.isFastClick reports are dropped here, on top of the
        // debouncing listeners the binding installs.
        if (DJUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_mv_un_fullscreen:
                // The view tag is expected to hold the KSong shown here. A null tag is passed on
                // to the listener as null.
                KSong kSong = (KSong) getTag();
                if (listener != null) {
                    listener.onNormalScreenClick(kSong);
                }
                break;
            // The root container, the video surface and the play icon all act as one play/pause
            // toggle.
            case R.id.rl_root_container:
            case R.id.texture_play_view:
            case R.id.iv_video_play_icon:
                // With no network nothing changes, and a toast says the network is unavailable.
                if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
                    ToastUtil.toast(App.getInstance(), "当前网络不可用");
                    return;
                }
                // onCompleted makes the replay icon visible. While it shows, only the replay icon
                // can restart playback, so taps here are ignored.
                if (iv_replay_icon.isShown()) return;
                KSong kSong1 = (KSong) getTag();
                // When isKeyMatch() holds, the tap toggles between pause and resume. Otherwise
                // play() starts this view's video. Both start paths tell the listener and hide the
                // play icon.
                if (isKeyMatch()) {
                    if (player.isPlaying()) {
                        player.pause();
                        iv_video_play_icon.setVisibility(View.VISIBLE);
                        iv_video_play_icon.setSelected(false);

                    } else {
                        player.start();
                        if (listener != null) {
                            listener.onPlayClick(kSong1);
                        }
                        iv_video_play_icon.setVisibility(View.INVISIBLE);
                        iv_video_play_icon.setSelected(true);
                    }
                } else {
                    play();
                    if (listener != null) {
                        listener.onPlayClick(kSong1);
                    }
                    iv_video_play_icon.setVisibility(View.INVISIBLE);
                    iv_video_play_icon.setSelected(true);
                }
                break;
            case R.id.iv_replay_icon:
                if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
                    ToastUtil.toast(App.getInstance(), "当前网络不可用");
                    return;
                }
                // Replay goes through play() only when isKeyMatch() holds. onStarted then hides
                // the replay icon again.
                if (isKeyMatch()) {
                    play();
                }
                break;
        }
    }


    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 gives 3725 s,
     * shown as 01:02:05. 125,000 gives 02:05, because the hour field is left out when it is zero.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * A single listener installed on the player in init. Callbacks may arrive while another key is
     * active, so most handlers check isKeyMatch() first.
     */
    IjkVideoPlayer.PlayerListener playerListener = new IjkVideoPlayer.PlayerListener() {
        @Override
        public void onStarted() {
            // ignore a start callback arriving right after completion
            if (System.currentTimeMillis() - recordCallbackTime < 500) return;
            if (isKeyMatch()) {
                Log.d("IjkVideoView", "onStarted " + key);
                iv_video_play_icon.setVisibility(INVISIBLE);
                iv_video_play_icon.setSelected(true);
                iv_replay_icon.setVisibility(INVISIBLE);
                player.setHighlight((float) 1);
            }
        }


        @Override
        public void onPaused() {
            // Shows the bottom backdrop and the description. It hides the full-screen button and
            // shows the exit-full-screen button only after setFullScreen(true).
            if (isKeyMatch()) {
                v_bottom_bg.setVisibility(VISIBLE);
                iv_mv_fullscreen.setVisibility(GONE);
                iv_mv_un_fullscreen.setVisibility(isFullScreen ? VISIBLE : GONE);
                if (tv_mv_desc != null) tv_mv_desc.setVisibility(VISIBLE);
                Log.d("IjkVideoView", "onPaused " + key);
                iv_replay_icon.setVisibility(INVISIBLE);
                iv_video_play_icon.setSelected(false);
                player.setHighlight((float) 1);
            }
        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onCompleted() {
            // While the loading spinner is visible, completion is ignored. The runnable queued by
            // onError hides the spinner first and then calls this method itself.
            if (pb_loading.isShown()) return;
            if (isKeyMatch()) {
                Log.d("IjkVideoView", "onCompleted " + key);
                iv_video_play_icon.setVisibility(INVISIBLE);
                iv_replay_icon.setVisibility(VISIBLE);
                // The video is dimmed to 0.3 once finished. onStarted and onPaused restore it to
                // 1.
                player.setHighlight((float) 0.3);
                if (isFullScreen) {
                    iv_mv_un_fullscreen.setVisibility(VISIBLE);
                } else {
                    iv_video_play_icon.setVisibility(GONE);
                }
            } else {
                iv_video_play_icon.setVisibility(GONE);
            }
            // This is stamped even when the key does not match, so onStarted drops any start that
            // comes within the next 500 ms.
            recordCallbackTime = System.currentTimeMillis();
        }

        @Override
        public void onProgress(long currentTime, long duration0) {
            if (isKeyMatch()) {
                duration = duration0;
                if (!isDragging)
                    current_seekbar.setProgress((int) ((currentTime * 1.0f / duration) * 100));
                iv_video_play_icon.setSelected(true);
                current_time_tv.setText(generateTime(currentTime));
                all_time_tv.setText(generateTime(duration));
                if (showAndProgressListener != null) showAndProgressListener.onProgress(currentTime);
            }
        }


        @Override
        public void onSizeChanged(int width, int height, int sar) {

        }

        // Not gated on the key. It shows the spinner for 5000 ms, then hides it and runs
        // onCompleted, which shows the replay icon when the key matches.
        @Override
        public void onError(String error) {
            ToastUtil.toast(App.getInstance(), error);
            Log.d("IjkVideoView", "onError " + key);
            pb_loading.setVisibility(VISIBLE);
            iv_replay_icon.setVisibility(INVISIBLE);
            pb_loading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pb_loading.setVisibility(INVISIBLE);
                    onCompleted();
                }
            }, 5000);

        }

        @Override
        public void onBindChanged(String oldKey, String newKey) {
            // A view whose key equals the old key stays visible. Any other view becomes invisible
            // with both icons hidden and its description label shown.
            if (Objects.equals(key, oldKey)) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(INVISIBLE);
                iv_replay_icon.setVisibility(INVISIBLE);
                iv_video_play_icon.setVisibility(INVISIBLE);
                if (tv_mv_desc != null) tv_mv_desc.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Read by onPaused and onCompleted to decide whether the exit-full-screen button shows.
     */
    private boolean isFullScreen = false;

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Labels the preview as position/total. For example, progress 50 with a duration of
        // 240,000 shows 02:00/04:00.
        tv_seek_time.setText(generateTime((long) (duration * progress * 1.0f / 100)) + "/" + generateTime(duration));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        // The seek bar area is fully opaque while dragging and goes back to half opacity when the
        // drag ends.
        rl_seek_bar_container.setAlpha((float) 1.0);
        tv_seek_time.setVisibility(VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        tv_seek_time.setVisibility(INVISIBLE);
        rl_seek_bar_container.setAlpha((float) 0.5);
        // keep the seek target short of the very end
        int index = seekBar.getProgress() > 98 ? 98 : seekBar.getProgress();
        // The seek position is the player's duration × index / max. With a max of 100 and a
        // duration of 200,000, a drag to 100 is clamped to 98 and seeks to 196,000.
        player.seekTo((long) (player.getDuration() * index * 1.0f / seekBar.getMax()));
        // Dragging while the video is paused also resumes it.
        if (!player.isPlaying()) player.start();
    }


    /**
     * Syncs this view with the player when isKeyMatch() holds. It sets the play icon from the
     * playing state and moves the thumb to the current percent.
     */
    public void updateShowStatus(long duration) {
        if (isKeyMatch()) {
            setVisibility(VISIBLE);
            iv_video_play_icon.setSelected(player.isPlaying());
            current_seekbar.setProgress((int) ((player.getCurrentPosition() * 1.0f / player.getDuration()) * 100));
            // Both sides are scaled by 1000, so this is duration > 30. An argument of 30 hides the
            // seek bar area, and 31 shows it.
            if (duration * 1000 > 30 * 1000) {
                rl_seek_bar_container.setVisibility(VISIBLE);
            } else {
                rl_seek_bar_container.setVisibility(INVISIBLE);
            }
        }
    }

    public interface showAndProgressListener {
        public void show();

        public void hide();

        public void onProgress(long progress);
    }


    public void setTv_mv_desc(TextView tv_mv_desc) {
        this.tv_mv_desc = tv_mv_desc;
    }

    public void setIv_play_icon(ImageView iv_play_icon) {
        this.iv_play_icon = iv_play_icon;
    }


    /**
     * Resizes the video surface by writing the given width and height into its layout params.
     * setLayoutParams then requests a new layout.
     */
    public void onSizeChange(int videoWidth, int videoHeight) {
        ViewGroup.LayoutParams layoutParams = texture_play_view.getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        texture_play_view.setLayoutParams(layoutParams);
    }
}
