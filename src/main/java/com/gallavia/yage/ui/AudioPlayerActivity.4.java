package com.gallavia.yage.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.gallavia.blackbeauty.common.StaticObject;
import cn.symetix.gallavia.R;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.utils.LooperUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.solrovel.djshow.ui.SelectVideoHelper;
import com.solrovel.djshow.ui.view.AudioPlayerADView;
import com.solrovel.djshow.ui.view.DJAlbumCoverView;
import com.solrovel.djshow.ui.view.DJTJRoomView;
import com.solrovel.djshow.ui.view.DJVideoView;
import com.solrovel.djshow.utils.DJUtils;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.umeng.analytics.MobclickAgent;

public class AudioPlayerActivity extends BaseSwipeBackActivity implements View.OnClickListener, LrcView.OnPlayClickListener, SelectVideoHelper.AnalyzeListener, DJVideoView.OnTapListener, ViewPager.OnPageChangeListener, AudioPlayerADView.CloseListener {

    private NativeUnifiedADData adObject;
    private NativeUnifiedADData bannerAdObject;

    DJVideoView dj_video_player;//顶部播放view
    /**
     * 0表示封面显示， 1表示video显示
     */
    private int showType = 0;
    private KSong currentSong;

    private void reportVideoEvent() {
        long playtime = dj_video_player.getPlayedTime();
        // Nothing is reported when the top player has not played, so switching away from an
        // unwatched video sends no event.
        if (playtime == 0) {
            return;
        }
        // Defaults of "0" for uid and song uid let the report go out for signed-out users and
        // songs without an owner; sig and mid may stay null and are appended as "null".
        String uid = "0";
        String sig = null;
        KUser profile = SessionUtil.getSession(this);
        if (profile != null) {
            uid = profile.getUid();
            sig = profile.getSig();
        }
        String u_uid = "0";
        String mid = null;
        if (currentSong != null) {
            String _uid = currentSong.getUid();
            if (_uid != null) {
                u_uid = _uid;
            }
            mid = currentSong.getMid();
        }
        String logString = "uid=" + u_uid + "&mid=" + mid + "&playtime=" + playtime;
        String u = DJUtils.getUUID(this).uuid;
        LogUtil.d("ReportEvent data " + logString + ", uuid " + u);
        LogUtil.sendLogToServerPost(uid, "watch_video", u, logString, sig);
        // Buckets the watch time into 10-second bands: 25,000 ms gives min = 2, reported as
        // "20-30". Integer division keeps band edges multiples of 10 even though the value is in
        // ms.
        long min = playtime / (1000 * 10L);
        UmengManager.get().onEvent("DJ_VIDEO_WATCH", (min * 10L) + "-" + ((min + 1) * 10L));
        UmengManager.get().onEvent("DJ_VIDEO_WATCH_TIME", (min * 10L) + "-" + ((min + 1) * 10L), (int) playtime);
    }

    //顶部直播红人头像
    @BindView(R.id.entry_room_layout)
    ViewGroup entryRoomLayout;

    private void showOrHideEntryRoomLayout(boolean show) {
        if (show) {
            entryRoomLayout.setVisibility(View.VISIBLE);
            roomLiveStatus.setAnimation("lottie/mini_live_status.json");
            roomLiveStatus.setRepeatCount(ValueAnimator.INFINITE);
            roomLiveStatus.setRepeatMode(ValueAnimator.REVERSE);
            roomLiveStatus.playAnimation();
            return;
        } else {
            entryRoomLayout.setVisibility(View.GONE);
            roomLiveStatus.clearAnimation();
        }
    }

    @BindView(R.id.room_live_status_video)
    LottieAnimationView roomLiveStatus;
    private LottieAnimationView miniLiveStatus;
    private String lastRecordVideoUrl = null;
    private boolean hasGetTJRoom = false;//是否获取过推荐房间
    private boolean showTJRoomVideo = false;//整首歌的时候，展示提案房间视频
    private RespBody.TJRoomListBean.TJRoomInfo tjRoomInfo;

    private boolean hasShowMiddleVideo = false;
    private boolean hasAddPlayCount = false;
    private DJAlbumCoverView mAlbumCoverView;
    private DJVideoView mMiddleVideoView;
    private ViewGroup mMiddleVideoViewLayout;
    @BindView(R.id.dj_tj_room_view)
    DJTJRoomView mTjRoomView;
    @BindView(R.id.tv_mode_menu)
    TextView tv_mode_menu;

    private void updateMiddleVideoLayout() {
        if (mAlbumCoverView == null) {
            return;
        }
        if (mMiddleVideoViewLayout == null) {
            return;
        }
        if (currentSong == null) {
            return;
        }
        int fixsize = mAlbumCoverView.getFixWidth();
        Point point = mAlbumCoverView.getCoverPoint();
        // A zero size or missing cover point means the cover has not been laid out yet, so the box
        // is hidden rather than sized to nothing.
        if (fixsize == 0 || point == null) {
            mMiddleVideoViewLayout.setVisibility(View.INVISIBLE);
        } else {
            ViewGroup.LayoutParams params = mMiddleVideoViewLayout.getLayoutParams();
            // Assumes the layout's parent is a RelativeLayout; any other parent makes this cast
            // throw.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
            layoutParams.height = fixsize;
            // The middle video box keeps a 9:16 portrait ratio against the cover's fixed size: a
            // fixsize of 640 gives a width of 360.
            layoutParams.width = fixsize * 9 / 16;
            mMiddleVideoViewLayout.setLayoutParams(layoutParams);
        }
    }

    private void updateAlbumOrMiddleVideo() {
        updateAlbumOrMiddleVideo(false);
    }

    private void updateAlbumOrMiddleVideo(boolean resetMiddleVideoState) {
        if (resetMiddleVideoState) {
            hasShowMiddleVideo = false;
        }

        // With the video shown (showType 1), the middle video is torn down and any pending message
        // 9 is dropped so it cannot bring the middle video back over the top player.
        if (showType != 0) {//视频显示时
            if (mMiddleVideoViewLayout != null && mMiddleVideoViewLayout.getVisibility() == View.VISIBLE) {
                if (mMiddleVideoView != null) {
                    mMiddleVideoView.stop();
                    mMiddleVideoView.setVisibility(View.INVISIBLE);
                }
                if (miniLiveStatus != null) {
                    miniLiveStatus.clearAnimation();
                }
                mMiddleVideoViewLayout.setVisibility(View.GONE);
            }

            donateHandler.removeMessages(9);
            return;
        }
        //封面显示
        if (!hasGetTJRoom) {
            return;
        }
        //已获取过直播间
        if (tjRoomInfo == null) {
            if (mAlbumCoverView != null) {
                mAlbumCoverView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A zero hongren_mv_time turns the middle video off, and the room card is shown with the
        // cover instead.
        if (ADManager.getHongren_mv_time() == 0) {//不显示
            if (mTjRoomView != null && mTjRoomView.getVisibility() != View.VISIBLE) {
                mTjRoomView.showRoom(tjRoomInfo, true);
            }
            if (mAlbumCoverView != null) {
                mAlbumCoverView.setVisibility(View.VISIBLE);
            }
        } else {//显示
            // The middle video is shown once per reset; later calls only restore the room card and
            // cover, and wait while message 9 is still pending.
            if (hasShowMiddleVideo) {
                if (donateHandler.hasMessages(9)) {
                    return;
                }
                if (mTjRoomView != null && mTjRoomView.getVisibility() != View.VISIBLE) {
                    mTjRoomView.showRoom(tjRoomInfo, true);
                }
                if (mAlbumCoverView != null) {
                    mAlbumCoverView.setVisibility(View.VISIBLE);
                }
            } else {
                hasShowMiddleVideo = true;
                if (donateHandler.hasMessages(9)) {
                    donateHandler.removeMessages(9);
                }
                // Message 8 starts the middle video; the cover is hidden here, and the message
                // handling is expected to show the video in its place.
                donateHandler.sendEmptyMessage(8);
                if (mAlbumCoverView != null) {//真正显示video的时候再隐藏
                    mAlbumCoverView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void updateVideoPlayer(KSong song) {
        if (song == null) {
            return;
        }
        if (dj_video_player == null) {
            return;
        }
        showOrHideEntryRoomLayout(false);
        // In cover mode the top player is only paused, not stopped, so its position survives
        // switching back to video.
        if (showType == 0) {
            dj_video_player.pause();
            return;
        }
        //显示video时
        if (AudioPlayer.getInstance().isPlaying()) {
            dj_video_player.start();
        }
        addPlayCount(song);
        // A live room takes the top player only while its card has not been closed by the user.
        if (tjRoomInfo != null && mTjRoomView != null && !mTjRoomView.isClosed()) {//有直播间
            if (showTJRoomVideo) {//整首播放直播间
                showOrHideEntryRoomLayout(true);
                mTjRoomView.dissmiss();
                String url = tjRoomInfo.video;
                String coverUrl = tjRoomInfo.video_cover;
                // hvideo is preferred over video when set. url may still be null if both are
                // empty, and then equals() throws.
                if (!android.text.TextUtils.isEmpty(tjRoomInfo.hvideo)) {
                    url = tjRoomInfo.hvideo;
                }
                // Returning on the same URL avoids restarting a stream that is already loaded.
                if (url.equals(dj_video_player.getUrl())) {
                    return;
                }
                lastRecordVideoUrl = url;
                dj_video_player.setImageUrl(coverUrl);
                dj_video_player.setUrl(url);

                return;
            } else {
                if (mTjRoomView.getVisibility() != View.VISIBLE) {
                    mTjRoomView.showRoom(tjRoomInfo);
                }
            }
        }
        if (song.getHasvideo() != 1) {//无视频
            dj_video_player.stop();
            return;
        }
        // The report runs before the URL is replaced, so it is sent for the video being left,
        // using that player's played time.
        if (song.getVideopath().equals(dj_video_player.getUrl())) {
            return;
        }
        lastRecordVideoUrl = song.getVideopath();
        reportVideoEvent();
        dj_video_player.setImageUrl(song.getVideocover());
        dj_video_player.setUrl(getVideoUrl(song));
    }


    private void addPlayCount(KSong song) {
        if (song == null) {
            return;
        }
        // Local songs (localType 1) and repeat calls do not count; hasAddPlayCount keeps the
        // shared counter to one increment per reset.
        if (song.getLocalType() == 1) {
            return;
        }
        if (hasAddPlayCount) {
            return;
        }
        hasAddPlayCount = true;
        StaticObject.PlayerVideoCount++;

    }

    /**
     * 全屏视频提示对话框
     */
    private void showNotifyDialogOrNot() {
        //init dialog start
        View.OnTouchListener touchListener;
        Dialog mDialog = new Dialog(AudioPlayerActivity.this, R.style.dj_ksing_MyDialogStyle);
        View dialogView = LayoutInflater.from(AudioPlayerActivity.this).inflate(R.layout.dialog_dj_video_notify, null);
        DJVideoView dj_video_view = dialogView.findViewById(R.id.dj_video_view);

        ViewGroup.LayoutParams params = dj_video_view.getLayoutParams();
        // The preview is sized to 0.618 of the screen width at a 9:16 portrait ratio; a 1080 px
        // screen gives 667 × 1185.
        params.width = (int) (DisplayUtil.getScreenWidth(App.getInstance()) * 0.618f);
        params.height = (int) (params.width * 16f / 9f);
        dj_video_view.setLayoutParams(params);
        dj_video_view.setTag("dj_video_player");
        dj_video_view.setImageUrl(AudioPlayer.getInstance().getIndexMvCover());
        dj_video_view.setUrl(AudioPlayer.getInstance().getIndexMvPath());
        dj_video_view.start();
        dj_video_view.setListener(new DJVideoView.OnTapListener() {
            @Override
            public void onTap() {
                mDialog.dismiss();
                dj_video_view.stop();
                dj_video_view.onDestroy();
                // Only when is_click_to_open is 1 does tapping the preview also switch to video
                // mode; otherwise it only closes the dialog.
                if (AudioPlayer.getInstance().getIs_click_to_open() == 1) {
                    if (showType == 1) {
                        return;
                    }
                    // XOR flips 0 to 1. The guard above means this only runs from 0, so the result
                    // is always 1 and is stored for later launches.
                    showType = 1 ^ showType;
                    SPUtils.put(getBaseContext(), "CACHE_AUDIO_SHOW_TYPE", showType);
                    updateDisplayStateWithShowType(currentSong);
                }
                updateModeNotify();
                updateAdLayoutState();
                // Each way out of the dialog sets timeDelay to 3 seconds.
                timeDelay = 3 * 1000;
            }

            @Override
            public void onUpSlide() {

            }

            @Override
            public void onSlide() {

            }

            @Override
            public void onVideoSizeChange(int width, int height) {

            }
        });
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP closes the dialog, but every touch event re-runs the notify and
                // ad updates and is consumed.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        mDialog.dismiss();
                        dj_video_view.stop();
                        dj_video_view.onDestroy();
                        break;
                }
                updateModeNotify();
                timeDelay = 3 * 1000;
                updateAdLayoutState();
                return true;
            }
        };
        dialogView.setOnTouchListener(touchListener);


        TextView tv_mode_menu1 = dialogView.findViewById(R.id.tv_mode_menu);
        ImageView iv_finger = dialogView.findViewById(R.id.iv_finger);
        //arrow start
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_mode_menu1.getLayoutParams();
        int[] location = new int[2];
        // The hint label is placed over the real mode menu. Window coordinates include the status
        // bar, which the dialog content does not, so its height is taken off.
        tv_mode_menu.getLocationInWindow(location);
        layoutParams.topMargin = location[1] - DisplayUtil.getStatusBarHeight(getBaseContext());
        layoutParams.leftMargin = location[0];
        tv_mode_menu1.setLayoutParams(layoutParams);

        TextView tv_notify_title = dialogView.findViewById(R.id.tv_notify_title);
        RelativeLayout.LayoutParams title_params = (RelativeLayout.LayoutParams) tv_notify_title.getLayoutParams();
        // The title sits 40 dp above the hint label.
        title_params.topMargin = location[1] - DisplayUtil.getStatusBarHeight(getBaseContext()) - DisplayUtils.dip2px(App.getInstance(), 40f);
        tv_notify_title.setLayoutParams(title_params);
        //arrow end
        tv_mode_menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                dj_video_view.stop();
                dj_video_view.onDestroy();
                if (showType == 1) {
                    return;
                }
                showType = 1 ^ showType;
                SPUtils.put(getBaseContext(), "CACHE_AUDIO_SHOW_TYPE", showType);
                updateDisplayStateWithShowType(currentSong);
                updateModeNotify();
                updateAdLayoutState();
                timeDelay = 3 * 1000;
            }
        });


        //animation start
        ObjectAnimator animationX = ObjectAnimator.ofFloat(iv_finger, "translationX", -20, 20);
        animationX.setDuration(300);
        animationX.setRepeatCount(ValueAnimator.INFINITE);
        animationX.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(iv_finger, "translationY", -20, 20);
        animationY.setDuration(300);
        animationY.setRepeatCount(ValueAnimator.INFINITE);
        animationY.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet animatorSet = new AnimatorSet();
        // X and Y run together so the finger moves along a diagonal; with infinite repeats the end
        // callback only runs if the set is ended from outside.
        animatorSet.play(animationX).with(animationY);
        animatorSet.setStartDelay(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                iv_finger.clearAnimation();
                iv_finger.setTranslationX(0);
                iv_finger.setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        //animation end

        Window mWindow = mDialog.getWindow();
        mWindow.setGravity(Gravity.TOP);
        mDialog.getWindow().setDimAmount(0.8f);
        mDialog.setContentView(dialogView);
        // A full-screen window keeps the margins taken from window coordinates lined up with the
        // menu underneath.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        mDialog.show();
    }

    private int timeDelay;

    private boolean lastRecordPlaying;

    static final String TAG = AudioPlayerActivity.class.getName();

    protected void onResume() {
        super.onResume();
        // Playback is resumed only if onPause saw it playing, and the flag is cleared so the
        // restart happens once per pause.
        if (lastRecordPlaying) {
            lastRecordPlaying = false;
            AudioPlayer.getInstance().start();
        }
        MobclickAgent.onPageStart(getClass().getName());
        if (dj_video_player != null) {
            dj_video_player.requestUpdate();
        }
        if (mMiddleVideoViewLayout != null && mMiddleVideoViewLayout.getVisibility() == View.VISIBLE) {
            if (mMiddleVideoView != null) {
                mMiddleVideoView.requestUpdate();
            }
        }
        if (mTjRoomView != null) {
            mTjRoomView.requestVideoUpdate();
        }
        // Song UI, ads and player restarts wait until the UI thread is idle, so resuming is not
        // held up by this work.
        LooperUtils.delayRunWhenUiIdle(new Runnable() {
            @Override
            public void run() {
                onResumeIdle();
            }
        });
    }

    private boolean buyChangxiang;

    private void onResumeIdle() {
        // The idle callback may run after finish() has been called, so it stops early then.
        if (isFinishing()) {
            return;
        }
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        if (currentMusic == null) {
            return;
        }
        changeSongUI(currentMusic);
        initPlayMode();
        if (adObject != null) {
            adObject.resume();
        }
        if (bannerAdObject != null) {
            bannerAdObject.resume();
        }
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
        if (AudioPlayer.getInstance().isPlaying()) {
            // The top player restarts only in video mode and only while the audio is playing, so
            // the two stay in step.
            if (dj_video_player != null && showType == 1) {
                dj_video_player.start();
            }

        } else {
            if (dj_video_player != null) {
                dj_video_player.pause();
            }
        }
        if (mMiddleVideoView != null && mMiddleVideoView.getVisibility() == View.VISIBLE) {
            mMiddleVideoView.start();
        }
        if (mTjRoomView != null) {
            mTjRoomView.startVideo();
        }
        // After a purchase flag is set, the ad config is fetched again once, and the flag is
        // cleared.
        if (buyChangxiang) {
            buyChangxiang = false;
            ADManager.get().getNewADConfig(null);
        }
    }

    protected void onPause() {
        try {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
        super.onPause();
        // Once set, the flag is not overwritten, so a second pause before the next resume cannot
        // clear a playing state saved earlier.
        if (!lastRecordPlaying) {
            lastRecordPlaying = AudioPlayer.getInstance().isPlaying();
        }
        // Dropping a pending message 8 keeps the middle video from starting while the screen is in
        // the background.
        donateHandler.removeMessages(8);
        if (dj_video_player != null) {
            ULog.d(TAG, "33 dj_video_player pause");
            dj_video_player.pause();
        }
        if (mMiddleVideoView != null) {
            mMiddleVideoView.pause();
        }
        if (mTjRoomView != null) {
            mTjRoomView.pauseVideo();
        }
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
