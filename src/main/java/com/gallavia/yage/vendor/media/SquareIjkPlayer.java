/*
 * Wraps an IjkVideoView in a square view that starts, pauses and resumes playback of a single URL
 * and shows either a spinner or a play/pause icon. Construction loads the ijk native libraries,
 * inflates the layout and installs player listeners that feed statusChange, which switches between
 * spinner and icon. Callers set the URL with setUrl, then call play; a tap on the square toggles
 * pause and resume. onDestroy detaches the listeners and unbinds the player service, and mContext
 * is null afterwards, so play must not be called after it.
 */
package com.gallavia.yage.vendor.media;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.symetix.gallavia.R;

import com.gallavia.base.manager.UmengManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class SquareIjkPlayer extends FrameLayout {

    private String TAG = SquareIjkPlayer.class.getSimpleName();

    private View view;
    private RelativeLayout square_layout;
    private IjkVideoView ijkVideoView;
    private android.widget.ImageView iv_audio_play_status;
    private ProgressBar progressBar;
    private Context mContext;
    private String url;
    /**
     * True only when the native libraries loaded without throwing; play and continuePlay do
     * nothing while it is false.
     */
    private boolean playerSupport;
    private int STATUS_ERROR = -1;
    private int STATUS_IDLE = 0;
    private int STATUS_LOADING = 1;
    private int STATUS_PLAYING = 2;
    private int STATUS_PAUSE = 3;
    /**
     * Holds the last code passed to statusChange; it starts as STATUS_IDLE, which statusChange
     * never sets.
     */
    private int status = STATUS_IDLE;

    public SquareIjkPlayer(final Context context) {
        super(context);
        initVideoView(context);
    }

    public SquareIjkPlayer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public SquareIjkPlayer(final Context context, final AttributeSet attrs,
                           final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Shared by all three constructors, so every instance loads the libraries, inflates the same
     * layout and installs the same listeners.
     */
    private void initVideoView(Context context) {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerSupport = true;
        } catch (Throwable e) {
            Log.e("LttPlayer", "loadLibraries error", e);
        }
        mContext = context;
        // Passing this as the root attaches the inflated layout to this FrameLayout, so view is
        // this layout and the findViewById lookups search its children.
        view = LayoutInflater.from(context).inflate(R.layout.dj_ksing_square_ijkplayer, this);
        square_layout = (RelativeLayout) view.findViewById(R.id.square_layout);
        ijkVideoView = (IjkVideoView) view.findViewById(R.id.ijkVideoView);
        iv_audio_play_status = (android.widget.ImageView) view.findViewById(R.id.iv_audio_play_status);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Only buffering start moves to loading; buffering end and video or audio
                // rendering start move to playing, and every other code leaves the status
                // unchanged.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        statusChange(STATUS_LOADING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        statusChange(STATUS_PLAYING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                        break;
                    case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        break;
                    case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        break;
                    case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        break;
                    case IMediaPlayer.MEDIA_INFO_TIMED_TEXT_ERROR:
                        break;
                    case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                        break;
                    case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        statusChange(STATUS_PLAYING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        statusChange(STATUS_PLAYING);
                        break;
                }
                // Returns true for every code, including ones not listed in the switch.
                return true;
            }
        });
        // The icon shows the action a tap will take: the play icon while paused and the pause icon
        // while playing.
        ijkVideoView.setmOnIjkVideoViewStatusListener(new MediaPlayerService.OnIjkVideoViewStatusListener() {
            @Override
            public void pause() {
                statusChange(STATUS_PAUSE);
                iv_audio_play_status.setImageResource(R.drawable.dj_ksing_weiboliu_audio_play_icon);
            }

            @Override
            public void playing() {
                statusChange(STATUS_PLAYING);
                iv_audio_play_status.setImageResource(R.drawable.dj_ksing_weiboliu_audio_pause_icon);
            }
        });

        // Alpha 0 hides the image view held by ijkVideoView without removing it from the layout.
        ijkVideoView.getmImageView().setAlpha(0f);

        square_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doPauseResume();
            }
        });

    }

    public void setLooping(boolean looping) {
        if (ijkVideoView != null) {
            ijkVideoView.setLooping(looping);
        }
    }


    /**
     * Uses the player's own isPlaying state rather than status, so it toggles correctly even if no
     * status callback has arrived yet.
     */
    private void doPauseResume() {

        if (ijkVideoView.isPlaying()) {
            ijkVideoView.pause();
        } else
            ijkVideoView.start();
    }

    public void setOnServiceConnectedListener(IjkVideoView.OnServiceConnectedListener onServiceConnectedListener) {
        ijkVideoView.setOnServiceConnectedListener(onServiceConnectedListener);
    }

    /**
     * Only loading and playing change views: loading shows the spinner and hides the icon, playing
     * does the reverse; pause and error keep the current visibility.
     */
    private void statusChange(int newStatus) {
        status = newStatus;

        if (status == STATUS_ERROR) {
            // errors leave the indicator views unchanged
        } else if (status == STATUS_LOADING) {
            iv_audio_play_status.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (status == STATUS_PLAYING) {
            iv_audio_play_status.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Playback keeps running when background play is enabled; the listeners are cleared and the
     * service unbound in either case.
     */
    public void onDestroy() {
        if (!ijkVideoView.isBackgroundPlayEnabled()) {
            ijkVideoView.stopPlayback();
        }
        ijkVideoView.setOnInfoListener(null);
        ijkVideoView.setmOnIjkVideoViewStatusListener(null);
        ijkVideoView.unbindService();
        mContext = null;
    }

    /**
     * Restores the indicator without restarting playback, picking the icon from the player's
     * current isPlaying state and hiding the spinner.
     */
    public void continuePlay() {
        if (playerSupport) {
            iv_audio_play_status.setImageResource(ijkVideoView.isPlaying() ? R.drawable.dj_ksing_weiboliu_audio_pause_icon : R.drawable.dj_ksing_weiboliu_audio_play_icon);
            iv_audio_play_status.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void play() {
        // A null or empty URL is ignored, and nothing is stopped or shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (playerSupport) {

            mContext.sendBroadcast(new Intent("floatijkplayer_set_song_message"));
            // The current stream is stopped before setVideoPath, so the old and new sources never
            // play at once.
            ijkVideoView.stopPlayback();
            // The spinner stays up until a buffering-end or rendering-start info event calls
            // statusChange with STATUS_PLAYING.
            iv_audio_play_status.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            ijkVideoView.setVideoPath(url);
            ijkVideoView.play();
            UmengManager.get().onTopicPlayEvent();

        }
    }

    public void setImageView(String imagePath) {
        ijkVideoView.setImageView(imagePath);
    }

}
