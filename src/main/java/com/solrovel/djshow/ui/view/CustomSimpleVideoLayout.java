/*
 * Hosts a video surface with tap-to-show playback controls, a seek bar with elapsed and total
 * time, and two screen-mode icons, all driven by callbacks from the inherited player. init
 * inflates the child views into this layout, binds them, and hands the texture and a player
 * listener to the parent class. Player callbacks and most click actions change the controls only
 * when isKeyMatch() holds, so a layout whose key does not match leaves its controls as they are.
 * Controls that are shown are hidden again by a delayed handler message 3 seconds later.
 * isFullScreen picks which screen-mode icon appears, and isDragging keeps progress updates from
 * moving the seek bar while the user drags it.
 */
package com.solrovel.djshow.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.gles.views.IjkVideoView;
import com.gallavia.yage.App;
import com.gallavia.yage.vendor.media.NetworkUtils;
import com.solrovel.djshow.mananger.DJCacheManager;
import com.solrovel.djshow.utils.DJUtils;

import java.util.Objects;

public class CustomSimpleVideoLayout extends IjkVideoView implements SeekBar.OnSeekBarChangeListener {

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
    /**
     * Message code for hiding the controls. It is sent 3000 ms after the controls are shown, and
     * at once when playback starts.
     */
    private static final int MSG_HIDE_SEEK_BAR = 1;
    private ControlClickListener listener;
    private showAndProgressListener showAndProgressListener;
    private TextView tv_mv_desc;
    private ImageView iv_play_icon;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view. Hiding here
     * matches the hide branch of the texture tap, including GONE for the icon that does not match
     * the screen mode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_SEEK_BAR) {
                rl_seek_bar_container.setVisibility(INVISIBLE);
                iv_video_play_icon.setVisibility(INVISIBLE);
                v_bottom_bg.setVisibility(INVISIBLE);
                iv_mv_fullscreen.setVisibility(isFullScreen ? GONE : INVISIBLE);
                iv_mv_un_fullscreen.setVisibility(isFullScreen ? INVISIBLE : GONE);
                if (tv_mv_desc != null) {
                    tv_mv_desc.setVisibility(INVISIBLE);
                }
                if (showAndProgressListener != null) {
                    showAndProgressListener.hide();
                }
            }
        }
    };
    /**
     * Time of the last onCompleted. onStarted compares against it, and its starting value of 0
     * lets the first start through.
     */
    private long recordCallbackTime = 0;


    public CustomSimpleVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public CustomSimpleVideoLayout(Context context) {
        this(context, null);
    }

    public CustomSimpleVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the views exist only after inflate, ButterKnife.bind fills the fields from
     * them, and the seek-bar listener and texture can be handed over only once those fields are
     * non-null.
     */
    private void init(Context context) {
        DJCacheManager.getManager().initWithContext(context);
        inflate(context, R.layout.dialog_dj_video_layout, this);
        ButterKnife.bind(this);
        current_seekbar.setOnSeekBarChangeListener(this);
        setTextureView(texture_play_view);
        setPlayerListener(playerListener);
    }

    /**
     * Every click must first pass DJUtils.isFastClick(), so a rapid second tap is dropped before
     * it reaches any case.
     */
    @OnClick({R.id.texture_play_view, R.id.iv_mv_un_fullscreen, R.id.iv_video_play_icon, R.id.iv_replay_icon, R.id.iv_mv_fullscreen})
    public void onViewClick(View view) {
        if (DJUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.texture_play_view:
                // While the replay icon is visible the surface ignores taps, so the controls stay
                // as onCompleted left them.
                if (iv_replay_icon.isShown()) {
                    return;
                }
                // Clearing any pending hide first makes each tap restart the 3-second countdown
                // instead of stacking messages.
                handler.removeMessages(MSG_HIDE_SEEK_BAR);
                if (rl_seek_bar_container.isShown()) {
                    rl_seek_bar_container.setVisibility(INVISIBLE);
                    iv_video_play_icon.setVisibility(INVISIBLE);
                    v_bottom_bg.setVisibility(INVISIBLE);
                    iv_mv_fullscreen.setVisibility(isFullScreen ? GONE : INVISIBLE);
                    iv_mv_un_fullscreen.setVisibility(isFullScreen ? INVISIBLE : GONE);
                    if (tv_mv_desc != null) {
                        tv_mv_desc.setVisibility(INVISIBLE);
                    }
                    if (showAndProgressListener != null) {
                        showAndProgressListener.hide();
                    }
                } else {
                    rl_seek_bar_container.setVisibility(VISIBLE);
                    iv_video_play_icon.setVisibility(VISIBLE);
                    v_bottom_bg.setVisibility(VISIBLE);
                    iv_mv_fullscreen.setVisibility(isFullScreen ? GONE : VISIBLE);
                    iv_mv_un_fullscreen.setVisibility(isFullScreen ? VISIBLE : GONE);
                    if (tv_mv_desc != null) {
                        tv_mv_desc.setVisibility(VISIBLE);
                    }
                    if (showAndProgressListener != null) {
                        showAndProgressListener.show();
                    }
                    handler.sendEmptyMessageDelayed(MSG_HIDE_SEEK_BAR, 3000);
                }
                break;
            case R.id.iv_mv_fullscreen:
                // The view's tag is expected to be a KSong or null; any other tag type makes this
                // cast throw.
                KSong mv = (KSong) getTag();
                if (listener != null) {
                    listener.onFullScreenClick(mv);
                }
                break;
            case R.id.iv_mv_un_fullscreen:
                KSong mv22 = (KSong) getTag();
                if (listener != null) {
                    listener.onNormalScreenClick(mv22);
                }
                break;
            case R.id.iv_replay_icon:
                if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
                    ToastUtil.toast(App.getInstance(), "当前网络不可用");
                    return;
                }
                // Replay starts playback only when the key matches; otherwise the tap does nothing
                // past the network check.
                if (isKeyMatch()) {
                    play();
                }
                break;
            case R.id.iv_video_play_icon:
                if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
                    ToastUtil.toast(App.getInstance(), "当前网络不可用");
                    return;
                }
                KSong mv2 = (KSong) getTag();
                // With a matching key the tap toggles between pause and start, and onPlayClick
                // fires only when starting. With a non-matching key, play() starts this layout's
                // video and onPlayClick is also reported.
                if (isKeyMatch()) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                        if (listener != null) {
                            listener.onPlayClick(mv2);
                        }
                    }
                } else {
                    play();
                    if (listener != null) {
                        listener.onPlayClick(mv2);
                    }
                }
                break;
        }
    }

    /**
     * Chooses between the two screen-mode icons: true shows the un-fullscreen icon and makes the
     * fullscreen icon GONE, false does the reverse.
     */
    private boolean isFullScreen = false;
    IjkVideoPlayer.PlayerListener playerListener = new IjkVideoPlayer.PlayerListener() {
        @Override
        public void onStarted() {
            // ignore a start callback that arrives right after completion
            if (System.currentTimeMillis() - recordCallbackTime < 500) {
                return;
            }
            if (isKeyMatch()) {
                Log.d("IjkVideoView", "onStarted " + key);
                // Removing and then sending the hide message hides the controls at once and
                // cancels any pending delayed hide.
                handler.removeMessages(MSG_HIDE_SEEK_BAR);
                handler.sendEmptyMessage(MSG_HIDE_SEEK_BAR);
                iv_video_play_icon.setSelected(true);
                iv_replay_icon.setVisibility(INVISIBLE);
                player.setHighlight(1f);
            }
        }

        @Override
        public void onProgress(long currentPosition, long all) {
            if (isKeyMatch()) {
                if (!isDragging) {
                    // Converts the position to a 0–100 percent; for example, 45000 of 180000 ms
                    // gives 25. It is skipped while dragging so the thumb stays under the user's
                    // touch.
                    current_seekbar.setProgress((int) (1f * currentPosition / (all * 1f) * 100));
                }
                iv_video_play_icon.setSelected(true);
                current_time_tv.setText(generateTime(currentPosition));
                all_time_tv.setText(generateTime(all));
                if (showAndProgressListener != null) {
                    showAndProgressListener.onProgress(currentPosition);
                }
            }
        }

        // Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up. For example, 125000
        // gives 02:05, and 3725000 gives 01:02:05 (3725 s = 1 h, 2 min, 5 s).
        private String generateTime(long time) {
            int totalSeconds = (int) (time / 1000);
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
        }

        @Override
        public void onCompleted() {
            // Completion is ignored while the error loader is showing. onError hides the loader
            // before calling this method, so that delayed call gets through.
            if (pb_loading.isShown()) {
                return;
            }
            if (isKeyMatch()) {
                Log.d("IjkVideoView", "onCompleted " + key);
                iv_video_play_icon.setVisibility(INVISIBLE);
                iv_replay_icon.setVisibility(VISIBLE);
                player.setHighlight(0.3f);
                if (isFullScreen) {
                    iv_mv_un_fullscreen.setVisibility(VISIBLE);
                } else {
                    iv_video_play_icon.setVisibility(GONE);
                }
            } else {
                iv_video_play_icon.setVisibility(GONE);
            }
            // Recorded on every completion that is not skipped, even for a non-matching key, so an
            // onStarted within the next 500 ms is dropped.
            recordCallbackTime = System.currentTimeMillis();
        }

        @Override
        public void onPaused() {
            if (isKeyMatch()) {
                handler.removeMessages(MSG_HIDE_SEEK_BAR);
                // Pausing cancels the auto-hide and shows all controls until the next tap or
                // start.
                rl_seek_bar_container.setVisibility(VISIBLE);
                iv_video_play_icon.setVisibility(VISIBLE);
                v_bottom_bg.setVisibility(VISIBLE);
                iv_mv_fullscreen.setVisibility(isFullScreen ? GONE : VISIBLE);
                iv_mv_un_fullscreen.setVisibility(isFullScreen ? VISIBLE : GONE);
                if (tv_mv_desc != null) {
                    tv_mv_desc.setVisibility(VISIBLE);
                }
                Log.d("IjkVideoView", "onPaused " + key);
                iv_replay_icon.setVisibility(INVISIBLE);
                iv_video_play_icon.setSelected(false);
                player.setHighlight(1f);
            }
        }

        @Override
        public void onSizeChanged(int width, int height, int videoSarNum) {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onError(String message) {
            ToastUtil.toast(App.getInstance(),message);
            Log.d("IjkVideoView", "onError " + key);
            // Shows the loader for 5 seconds, then treats the error as a completion, which brings
            // up the replay icon if the key matches.
            pb_loading.setVisibility(VISIBLE);
            iv_replay_icon.setVisibility(INVISIBLE);
            iv_play_icon.setVisibility(INVISIBLE);
            pb_loading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pb_loading.setVisibility(INVISIBLE);
                    onCompleted();
                }
            }, 5000);
        }

        @Override
        public void onBindChanged(String key, String otherKey) {
            // Only the layout whose key equals the newly bound key stays visible. The others hide
            // themselves and their icons; if a description view was supplied, they show it and the
            // external play icon.
            if (Objects.equals(CustomSimpleVideoLayout.this.key, key)) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(INVISIBLE);
                iv_replay_icon.setVisibility(INVISIBLE);
                iv_video_play_icon.setVisibility(INVISIBLE);
                if (tv_mv_desc != null) {
                    tv_mv_desc.setVisibility(VISIBLE);
                    iv_play_icon.setVisibility(VISIBLE);
                }
            }
        }
    };

    /**
     * Set between touch start and touch stop on the seek bar; onProgress reads it to leave the
     * thumb alone.
     */
    private boolean isDragging = false;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        // Capped at 98 so a drag to the very end still seeks short of it. With a max of 100 and a
        // duration of 200000 ms, a drop at 100 seeks to 196000 ms.
        int progressForSeek = seekBar.getProgress() > 98 ? 98 : seekBar.getProgress();
        player.seekTo((long) (player.getDuration() * progressForSeek * 1f / seekBar.getMax()));
    }

    /**
     * For a layout whose key matches, refreshes visibility, play-icon selection and the seek-bar
     * percent from the player's current state.
     */
    public void updateShowStatus() {
        if (isKeyMatch()) {
            setVisibility(VISIBLE);
            iv_video_play_icon.setSelected(player.isPlaying());
            current_seekbar.setProgress((int) (1f * player.getCurrentPosition() / player.getDuration() * 100));
        }
    }

    public void setControlListener(ControlClickListener listener) {
        this.listener = listener;
    }

    public void setShowAndProgressListener(CustomSimpleVideoLayout.showAndProgressListener showAndProgressListener) {
        this.showAndProgressListener = showAndProgressListener;
    }

    /**
     * Optional description view outside this layout. It is shown and hidden along with the
     * controls and skipped when null.
     */
    public void setTv_mv_desc(TextView tv_mv_desc) {
        this.tv_mv_desc = tv_mv_desc;
    }

    public void setIv_play_icon(ImageView iv_play_icon) {
        this.iv_play_icon = iv_play_icon;
    }

    /**
     * Fits the texture to the screen width. Landscape video takes the full width and derives its
     * height from the aspect ratio: 1920x1080 on a 1080 px screen gives 1080x607. Other video
     * takes the screen width as its height and scales the width: 720x1280 gives 607x1080.
     */
    public void onSizeChange(int width, int height) {
        if (width > height) {
            ViewGroup.LayoutParams layoutParams = texture_play_view.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth(App.getInstance());
            layoutParams.height = (int) (layoutParams.width * 1f / ((width * 1f) / height));
            texture_play_view.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = texture_play_view.getLayoutParams();
            layoutParams.height = DisplayUtil.getScreenWidth(App.getInstance());
            layoutParams.width = (int) (layoutParams.height * 1f * ((width * 1f) / height));
            texture_play_view.setLayoutParams(layoutParams);
        }
    }


    /**
     * Callbacks that carry the view's KSong tag for the two screen-mode actions and for starting
     * playback.
     */
    public interface ControlClickListener {
        void onFullScreenClick(KSong videoBean);

        void onNormalScreenClick(KSong videoBean);

        void onPlayClick(KSong videoBean);
    }


    /**
     * Receives show and hide events together with this view's own controls, plus each progress
     * position in milliseconds from updates whose key matches.
     */
    public interface showAndProgressListener {
        void show();

        void hide();
        void onProgress(long current);
    }
}
