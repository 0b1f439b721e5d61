/*
 * A square video widget that wraps an IjkVideoView and lays a play/pause icon and a loading
 * spinner over it. Every constructor runs initVideoView, which loads the native player libraries,
 * inflates the layout, and wires the info and status listeners. Those listeners report player
 * events into statusChange, which swaps the icon and the spinner. Callers set a url and then call
 * play(); a tap on the square toggles pause and resume; onDestroy detaches the listeners and
 * unbinds the service. If the native libraries fail to load, play and continuePlay do nothing.
 */
package tv.danmaku.ijk.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.symetix.gallavia.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class SquareIjkPlayer extends FrameLayout {
    private String TAG = "SquareIjkPlayer";

    private String url;
    private Context mContext;
    private View view;

    private RelativeLayout square_layout;

    private IjkVideoView ijkVideoView;
    private ImageView iv_audio_play_status;
    private ProgressBar progressBar;

    /**
     * Status codes passed to statusChange. The status field keeps the most recent one, but only
     * LOADING and PLAYING change what is shown.
     */
    private int STATUS_ERROR = -1;
    private int STATUS_IDLE = 0;
    private int STATUS_LOADING = 1;
    private int STATUS_PLAYING = 2;
    private int STATUS_PAUSE = 3;
    private int status = STATUS_IDLE;
    /**
     * Stays false unless both native calls in initVideoView return without throwing.
     */
    private boolean playerSupport;

    public SquareIjkPlayer(Context context) {
        super(context);
        initVideoView(context);
    }

    public SquareIjkPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public SquareIjkPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only stores the value. Nothing is loaded until play() reads it.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void pause() {
        ijkVideoView.pause();
    }

    public void stop() {
        ijkVideoView.stopPlayback();
    }

    // 加载播放器库并初始化控件
    private void initVideoView(Context context) {
        // Catching Throwable means a failed native load, such as an UnsatisfiedLinkError, is
        // logged instead of breaking construction. The layout is still inflated and wired, but
        // playerSupport stays false.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerSupport = true;
        } catch (Throwable e) {
            Log.e("LttPlayer", "loadLibraries error", e);
        }
        mContext = context;
        // Because this widget is passed as the root, the inflated children are attached to it and
        // the returned view is this widget itself.
        view = LayoutInflater.from(context).inflate(R.layout.square_ijkplayer, this);

        square_layout = (RelativeLayout) view.findViewById(R.id.square_layout);
        ijkVideoView = (IjkVideoView) view.findViewById(R.id.ijkVideoView);
        iv_audio_play_status = (ImageView) view.findViewById(R.id.iv_audio_play_status);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rendering start (audio or video) and buffering end are mapped to PLAYING, and buffering
        // start to LOADING. Every other code is only logged. The listener returns true for every
        // code, including unknown ones.
        ijkVideoView.setOnInfoListener((iMediaPlayer, what, extra) -> {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    statusChange(STATUS_PLAYING);
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                    statusChange(STATUS_PLAYING);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                    statusChange(STATUS_LOADING);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                    statusChange(STATUS_PLAYING);
                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
            }
            return true;
        });
        // 设置播放状态回调
        ijkVideoView.setmOnIjkVideoViewStatusListener(new MediaPlayerService.OnIjkVideoViewStatusListener() {
            @Override
            public void pause() {
                statusChange(STATUS_PAUSE);
                iv_audio_play_status.setImageResource(R.drawable.bb_player_play_circle);
            }

            @Override
            public void playing() {
                statusChange(STATUS_PLAYING);
                iv_audio_play_status.setImageResource(R.drawable.bb_player_pause_circle);
            }
        });
        // With alpha 0 the image stays laid out but cannot be seen.
        ijkVideoView.getmImageView().setAlpha(0.0F);

        // A tap anywhere in the square layout toggles playback.
        square_layout.setOnClickListener(v -> {
            doPauseResume();
        });
    }

    /**
     * The choice depends on isPlaying at the moment of the tap. A stopped or not-yet-prepared
     * player is sent start().
     */
    private void doPauseResume() {
        if (ijkVideoView.isPlaying()) {
            ijkVideoView.pause();
        } else {
            ijkVideoView.start();
        }
    }

    /**
     * 设置播放服务连接回调
     * @param onServiceConnectedListener
     */
    public void setOnServiceConnectedListener(IjkVideoView.OnServiceConnectedListener onServiceConnectedListener) {
        ijkVideoView.setOnServiceConnectedListener(onServiceConnectedListener);
    }

    /**
     * 播放状态改变
     */
    private void statusChange(int newStatus) {
        status = newStatus;
        // For PAUSE, only the status field changes; the icon is set by the status listener
        // instead.
        if (newStatus == STATUS_LOADING) {// loading
            iv_audio_play_status.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (newStatus == STATUS_PLAYING) {// play
            iv_audio_play_status.setVisibility(View.VISIBLE);
            // The icon follows isPlaying at call time. For example, if buffering ends while the
            // player is paused, the play icon is shown.
            iv_audio_play_status.setImageResource(ijkVideoView.isPlaying() ? R.drawable.bb_player_pause_circle : R.drawable.bb_player_play_circle);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 在需要释放播放器的时机（如Activity/Fragment的OnDestroy回调）调用，用于解除播放器与播放服务的连接
     */
    public void onDestroy() {
        // When background play is enabled, playback is not stopped here; only the listeners and
        // the service binding are released.
        if(!ijkVideoView.isBackgroundPlayEnabled()) {
            ijkVideoView.stopPlayback();
        }
        ijkVideoView.setOnInfoListener(null);
        ijkVideoView.setmOnIjkVideoViewStatusListener(null);
        // Both listeners are cleared before the service is unbound, which detaches this widget's
        // callbacks from the video view.
        ijkVideoView.unbindService();
        mContext = null;
    }

    /**
     * 按当前播放状态刷新播放按钮并隐藏加载进度
     */
    public void continuePlay() {
        // Useful after the widget comes back into view. It redraws the icon from the player's
        // current state and hides any leftover spinner.
        if (!playerSupport) return;
        iv_audio_play_status.setImageResource(ijkVideoView.isPlaying() ? R.drawable.bb_player_pause_circle : R.drawable.bb_player_play_circle);
        iv_audio_play_status.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void play() {
        // TextUtils.isEmpty treats null as empty, so a missing url returns silently. Stopping
        // first drops any earlier source before the new path is set. The spinner stays visible
        // until the info listener reports rendering start.
        if(TextUtils.isEmpty(url)) return;
        if (!playerSupport) return;
        ijkVideoView.stopPlayback();
        iv_audio_play_status.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ijkVideoView.setVideoPath(url);
        ijkVideoView.play(true);
    }

    /**
     * The string is handed straight to the video view without any checks.
     */
    public void setImageView(String image) {
        ijkVideoView.setImageView(image);
    }
}
