/*
 * Plays one video song on its own page and keeps the controls in step with the shared
 * IjkVideoPlayer. onCreate resolves the video URL through MvCommentActivity.getVideoUrl and pauses
 * the audio player. It then adds a CustomSimpleVideoLayout bound to that URL beneath the other
 * views of the player area. The seek bar and times are fed from two sides: a main-thread runnable
 * polls the player every 500 ms while the screen is resumed, and the layout reports progress and
 * show/hide through the listener. While the user drags the seek bar, neither source moves it until
 * it is released. The comment count is refreshed from the comment screen's result.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.ui.MvCommentActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.view.CircleImageView;
import com.gallavia.base.utils.DialogUtils;
import com.garretra.kshare.GlideApp;
import com.solrovel.djshow.ui.view.CustomSimpleVideoLayout;

/**
 * Plays a video song (dtype "video") full page: its cover behind, the video in the player area,
 * a seek bar with the times, the uploader, and buttons for full screen, comments and sharing.
 * The audio player is paused while the video plays.
 */
public class DJVideoPlayActivity extends BaseActivity implements CustomSimpleVideoLayout.showAndProgressListener {
    /**
     * PARAM_SONG is both the launch extra and the saved-state key, so a recreated screen finds the
     * song in its state.
     */
    private static final String PARAM_SONG = "PARAM_SONG";
    /**
     * Only comment results with this request code update the count.
     */
    private static final int REQUEST_CODE_COMMENT = 5001;
    /**
     * Polling period in ms.
     */
    private static final long PROGRESS_INTERVAL = 500;

    @BindView(R.id.bg_iv)
    ImageView bgIv;
    @BindView(R.id.current_seekbar)
    SeekBar currentSeekbar;
    @BindView(R.id.current_time_tv)
    TextView currentTimeTv;
    @BindView(R.id.all_time_tv)
    TextView allTimeTv;
    @BindView(R.id.play_pause_btn)
    ImageView playPauseBtn;
    @BindView(R.id.user_info_rl)
    RelativeLayout userInfoRl;
    @BindView(R.id.user_face_iv)
    CircleImageView userFaceIv;
    @BindView(R.id.user_relation_iv)
    ImageView userRelationIv;
    @BindView(R.id.user_nickname_tv)
    TextView userNicknameTv;
    @BindView(R.id.user_sign_iv)
    ImageView userSignIv;
    @BindView(R.id.record_player_layout)
    RelativeLayout recordPlayerRL;
    @BindView(R.id.top_rl)
    RelativeLayout topRL;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;
    @BindView(R.id.mv_btn_ll)
    LinearLayout mvBtnLl;
    @BindView(R.id.bt_dj_video_full)
    ImageView btDjVideoFull;
    @BindView(R.id.message_btn)
    AppCompatImageButton messageBtn;
    @BindView(R.id.tv_comment_num)
    TextView commentTv;

    private KSong song;
    private CustomSimpleVideoLayout videoLayout;
    /**
     * True while the user drags the seek bar; progress updates leave the bar and the current time
     * alone while it is set.
     */
    private boolean isTracking;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each run, so it repeats every PROGRESS_INTERVAL until it is removed in
     * onPause or onDestroy.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    public int getContentView() {
        return R.layout.dj_activity_dj_video_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a song the screen closes before loading anything.
        song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        if (song == null) {
            ToastUtil.toast(this, "视频信息错误");
            finish();
            return;
        }
        // An empty URL closes the screen too, so the player is never given an empty source.
        String url = MvCommentActivity.getVideoUrl(this, song, "");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "视频地址错误");
            finish();
            return;
        }
        // One player at a time: the song that was playing pauses.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().pause();
        }
        // The album cover fills the background and the uploader's face fills the avatar.
        GlideApp.with(this).load(song.getAlbum_cover()).apply(GlideUtil.defaultRequestOption()).into(bgIv);
        GlideApp.with(this).load(song.getFace()).apply(GlideUtil.defaultRequestOption()).into(userFaceIv);
        userNicknameTv.setText(song.getNickname());
        // A count of zero or less shows as blank rather than 0.
        commentTv.setText(song.getReply_count() > 0 ? song.getReply_count() + "" : "");
        userInfoRl.setOnClickListener(this);
        playPauseBtn.setOnClickListener(this);

        videoLayout = new CustomSimpleVideoLayout(this);
        // Index 0 puts the video view beneath the views already in the player area, so they stay
        // on top; MATCH_PARENT makes it fill the area.
        recordPlayerRL.addView(videoLayout, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The shared player and the layout both get the URL before the layout binds to the player.
        IjkVideoPlayer.getInstance().setUrl(url);
        videoLayout.setUrl(url, song.getMid());
        videoLayout.bindPlayer();
        videoLayout.setTag(song);
        // This screen then receives show, hide and progress calls from the layout.
        videoLayout.setShowAndProgressListener(this);
        videoLayout.updateShowStatus();

        currentSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the time text here; polling and onProgress set their own
                // text.
                if (fromUser) {
                    currentTimeTv.setText(TimeUtil.timeFormat(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens once, on release, to the bar's progress, which is in ms because
                // the bar's max is the player's duration.
                isTracking = false;
                IjkVideoPlayer.getInstance().seekTo(seekBar.getProgress());
            }
        });
    }

    private void updateProgress() {
        // Example: a duration of 180000 and a position of 45000 set max 180000 and progress 45000.
        // The int casts hold for lengths up to about 24 days in ms.
        long duration = IjkVideoPlayer.getInstance().getDuration();
        long position = IjkVideoPlayer.getInstance().getCurrentPosition();
        playPauseBtn.setSelected(IjkVideoPlayer.getInstance().isPlaying());
        // A duration of 0 or less means the length is not known yet; the play button state above
        // is still refreshed in that case.
        if (duration <= 0 || isTracking) return;
        currentSeekbar.setMax((int) duration);
        currentSeekbar.setProgress((int) position);
        currentTimeTv.setText(TimeUtil.timeFormat(position));
        allTimeTv.setText(TimeUtil.timeFormat(duration));
    }

    @Override
    public void show() {
        topRL.setVisibility(View.VISIBLE);
        bottomLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        topRL.setVisibility(View.GONE);
        bottomLl.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(long current) {
        // Progress from the layout is ignored during a drag, so the thumb stays under the finger.
        if (!isTracking) {
            currentSeekbar.setProgress((int) current);
            currentTimeTv.setText(TimeUtil.timeFormat(current));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts on every resume; onPause removes it, so only one copy runs at a time.
        handler.post(progressRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(progressRunnable);
        // The player is paused only when the screen is closing; leaving for comments or full
        // screen does not pause it here.
        if (isFinishing()) {
            IjkVideoPlayer.getInstance().pause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == RESULT_OK && data != null) {
            // Only the reply count is taken from the returned song; the rest of this screen's song
            // stays as it is.
            KSong back = data.getParcelableExtra("song");
            if (back != null) {
                song.setReply_count(back.getReply_count());
                commentTv.setText(song.getReply_count() > 0 ? song.getReply_count() + "" : "");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the song, with any updated reply count, for recreation.
        outState.putParcelable(PARAM_SONG, song);
    }

    @OnClick({R.id.user_relation_iv, R.id.bt_dj_video_full, R.id.message_btn, R.id.song_share_btn, R.id.back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.user_relation_iv:
                openUser();
                break;
            case R.id.bt_dj_video_full:
                MvFullScreenActivity.open(this, song);
                break;
            case R.id.message_btn:
                startActivityForResult(new Intent(this, MvCommentActivity.class)
                        .putExtra(MvCommentActivity.PARAM_SONG, song)
                        .putExtra(MvCommentActivity.PARAM_IS_COMMENT, true)
                        .putExtra(MvCommentActivity.PARAM_PLAY_STATE, true), REQUEST_CODE_COMMENT);
                break;
            case R.id.song_share_btn:
                // Marks the song as a video before the share dialog reads it.
                song.setDtype("video");
                DialogUtils.showShareDialog(this, song);
                break;
        }
    }

    private void openUser() {
        // A song without a uid opens no user page.
        if (!TextUtils.isEmpty(song.getUid())) {
            UserActivity.open(this, song.getUid());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_info_rl) {
            openUser();
        } else if (v.getId() == R.id.play_pause_btn) {
            // Toggles based on the player's own state, then refreshes at once so the button does
            // not wait for the next poll.
            if (IjkVideoPlayer.getInstance().isPlaying()) {
                IjkVideoPlayer.getInstance().pause();
            } else {
                IjkVideoPlayer.getInstance().start();
            }
            updateProgress();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops polling before the activity goes away.
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    public static void open(Context context, KSong song) {
        Intent intent = new Intent(context, DJVideoPlayActivity.class);
        intent.putExtra(PARAM_SONG, song);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
