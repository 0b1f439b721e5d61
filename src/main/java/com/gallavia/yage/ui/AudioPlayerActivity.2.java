package com.gallavia.yage.ui;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.gallavia.blackbeauty.common.StaticObject;
import cn.symetix.gallavia.R;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.adapter.PlayPagerAdapter;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.utils.ADUtil;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.gallavia.yage.utils.LooperUtils;
import com.gallavia.yage.vendor.media.ImageView;
import com.airbnb.lottie.LottieAnimationView;
import com.solrovel.djaichang.managers.TJRoomManager;
import com.solrovel.djshow.mananger.DJVideoDownloadManager;
import com.solrovel.djshow.ui.SelectVideoHelper;
import com.solrovel.djshow.ui.addlrc.DJAddLrcActivity;
import com.solrovel.djshow.ui.dialog.songgift.DJSongGiftDanMuHandler;
import com.solrovel.djshow.ui.view.AudioPlayerADView;
import com.solrovel.djshow.ui.view.DJAlbumCoverView;
import com.solrovel.djshow.ui.view.DJTJRoomView;
import com.solrovel.djshow.ui.view.DJVideoView;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayerActivity extends BaseSwipeBackActivity implements View.OnClickListener, LrcView.OnPlayClickListener,
        SelectVideoHelper.AnalyzeListener, DJVideoView.OnTapListener, ViewPager.OnPageChangeListener, AudioPlayerADView.CloseListener {

    static final String TAG = AudioPlayerActivity.class.getName();
    @BindView(R.id.bg_iv)
    ImageView bgIv;

    private LrcView lrcView;

    private ScrollView txtLyricViewCon;
    private TextView txtLyricView;
    private TextView emptyLyricTv;

    DJVideoView dj_video_player;
    private DJAlbumCoverView mAlbumCoverView;

    private RelativeLayout mEditLrcRl;
    @BindView(R.id.rl_video_container)
    RelativeLayout rl_video_container;

    private List<View> mViewPagerContent;

    private float startX;
    private float startY;

    private int showType = 0; // 0 歌词；1 视频
    @BindView(R.id.tv_mode_menu)
    TextView tv_mode_menu;

    private float offsetY;
    private float offsetX;

    @BindView(R.id.rl_title_container)
    RelativeLayout rl_title_container;

    @BindView(R.id.bottom_ll)
    LinearLayout bottom_ll;

    private KSong currentSong;

    @BindView(R.id.player_vp)
    ViewPager playerVP;
    private ViewGroup mMiddleVideoViewLayout;
    private DJVideoView mMiddleVideoView;
    private LottieAnimationView miniLiveStatus;
    private TextView isFollowTv;

    private boolean goAichangeNotice = false;

    private DJSongGiftDanMuHandler mDJSongGiftDanMuHandler;
    @BindView(R.id.giftDanMu)
    RelativeLayout djGiftDanMu;

    @BindView(R.id.car_mode_rl)
    RelativeLayout carModeRl;

    @BindView(R.id.download_iv)
    android.widget.ImageView downloadIv;
    @BindView(R.id.download_progressbar)
    ProgressBar downloadProgressbar;

    /* 进度条是否在拖动状态 */
    private boolean isDragingProgess;
    @BindView(R.id.current_seekbar)
    SeekBar currentSeekBar;

    private long mSongDuration;

    private boolean hasGetTJRoom = false;
    private boolean showTJRoomVideo = false;
    private RespBody.TJRoomListBean.TJRoomInfo tjRoomInfo;
    @BindView(R.id.dj_tj_room_view)
    DJTJRoomView mTjRoomView;
    @BindView(R.id.user_info_rl)
    LinearLayout userInfoRl;
    @BindView(R.id.user_sign_iv)
    android.widget.ImageView userSignIv;
    @BindView(R.id.user_nickname_tv)
    TextView userNicknameTv;

    private boolean isRegisterUSBReceiver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先暂停房间
        TJRoomManager.getInstance().changePlayStatus(false);

        // 接收USB权限与插拔广播
        if (DJUtils.isMIUI()) {
            IntentFilter filter = new IntentFilter("com.github.quaveto.libaums.USB_PERMISSION");
            filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            filter.addAction("receiver_change_video");
            filter.addAction("receiver_finish");
            //注册 usbReceiver 监听
            registerReceiver(usbReceiver, filter);
            // The same receiver is also registered with LocalBroadcastManager, because
            // "receiver_change_video" and "receiver_finish" may be sent in-app through the local
            // bus rather than system-wide.
            LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(usbReceiver, filter);
            isRegisterUSBReceiver = true;
        }

        ADManager.getMvGuideTime(this);

        DisplayUtil.getNavigationBarHeight(getBaseContext());

        currentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDragingProgess = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDragingProgess = false;
                // Seeking happens only when the drag ends; onProgressChanged ignores the
                // intermediate values, so dragging does not issue a stream of seeks.
                progress = seekBar.getProgress();
                AudioPlayer.getInstance().seekTo(progress);
            }
        });

        // 读取缓存的显示模式
        showType = (int) SPUtils.get(getBaseContext(), "CACHE_AUDIO_SHOW_TYPE", AudioPlayer.getInstance().getVideoControl());

        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();

        // Mids with the "ls_" prefix are forced to lyric mode (0) with the mode switch disabled.
        // This check assumes getMid() is non-null for any non-null song.
        if (currentMusic != null && currentMusic.getMid().startsWith("ls_")){ // 直播歌曲，禁用模式切换
            showType = 0;
            tv_mode_menu.setEnabled(false);
            tv_mode_menu.setBackgroundResource(R.drawable.dj_audio_player_switch_button_disable_shape);
        } else if (currentMusic != null) { // 更新当前歌曲是否有mv
            // A song flagged is_show_video == 1 forces video mode; otherwise the cached choice is
            // kept.
            showType = currentMusic.is_show_video == 1 ? 1 : showType;
        }

        initView();
        updateModeNotify();

        dj_video_player = new DJVideoView(getBaseContext());
        dj_video_player.setTag("dj_video_player");
        dj_video_player.setListener(this);
        dj_video_player.setQuite(true);

        if (showType == 1) {
            UmengManager.get().onEvent("DJ_VIDEO_WATCH");
        }

        rl_video_container.addView(dj_video_player);

        bgIv.setViewType(0);

        refreshAdInfo();
        showCoverImage(currentMusic);

        // A null uid or "0" means there is no uploader to show, so the whole uploader row is
        // hidden.
        if (currentMusic == null || currentMusic.getUid() == null || currentMusic.getUid().equals("0")) {
            userInfoRl.setVisibility(View.GONE);
        } else {
            userInfoRl.setVisibility(View.VISIBLE);
            userNicknameTv.setText("@" + currentMusic.getNickname());
            if (!TextUtils.isEmpty(currentMusic.getIcon())) {
                GlideApp.with(this).load(currentMusic.getIcon())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(userSignIv);
                userSignIv.setVisibility(View.VISIBLE);
            } else {
                userSignIv.setVisibility(View.GONE);
            }

        }

        // Listener registration, ads and playback start are deferred until the UI is idle, so the
        // first frame is not delayed.
        LooperUtils.delayRunWhenUiIdle(new Runnable() {
            @Override
            public void run() {
                onCreateViewIdle();
            }
        });
    }

    private boolean isCurrentDownload(boolean isVideo, String mid) {
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        if (currentMusic == null) return false;
        if (isVideo) {
            // Video downloads are matched on getVideoDownloadUniId() and audio downloads on
            // getMid(). An empty id on the current song never matches, even if the event carries
            // an empty id too.
            if (!TextUtils.isEmpty(currentMusic.getVideoDownloadUniId()) && currentMusic.getVideoDownloadUniId().equals(mid)) {
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(currentMusic.getMid()) && currentMusic.getMid().equals(mid)) {
                return true;
            }
        }
        return false;
    }

    // status: 0 开始，1 下载中，2 完成，3 错误
    private void changeDownloadStatus(String mid, final int status, final int progress, boolean isVideo) {
        // Both download managers broadcast events for every download; only events whose id matches
        // the song now playing may touch this screen's download icon and progress bar.
        if (!isCurrentDownload(isVideo, mid)) {
            return;
        }
        // Download callbacks can arrive off the main thread, so all view changes and toasts are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finished (2) and failed (3) both end the same way: the bar is filled to 100 and
                // hidden, and the download icon is shown again. Only the toast tells the two
                // apart.
                if (status == 2 || status == 3) {
                    downloadProgressbar.setProgress(100);
                    if (downloadIv.getVisibility() != View.VISIBLE) {
                        downloadIv.setVisibility(View.VISIBLE);
                    }
                    if (downloadProgressbar.getVisibility() != View.GONE) {
                        downloadProgressbar.setVisibility(View.GONE);
                    }
                    ULog.d(TAG, "changeDownloadStatus: " + status + "; downloadBar: " + downloadProgressbar.getVisibility());
                } else {
                    downloadProgressbar.setProgress(progress);
                    if (downloadIv.getVisibility() != View.GONE) {
                        downloadIv.setVisibility(View.GONE);
                    }
                    if (downloadProgressbar.getVisibility() != View.VISIBLE) {
                        downloadProgressbar.setVisibility(View.VISIBLE);
                    }
                    ULog.d(TAG, "changeDownloadStatus: " + status + "; progress: " + progress);
                }

                // Progress updates (status 1) show no toast, so that repeated callbacks do not
                // flood the screen with messages.
                switch (status) {
                    case 0:
                        ToastUtil.imageToast(AudioPlayerActivity.this, "已加入缓存列表", com.gallavia.base.R.drawable.dj_base_ic_download_toast);
                        break;
                    case 2:
                        ToastUtil.imageToast(AudioPlayerActivity.this, "缓存完成", com.gallavia.base.R.drawable.dj_base_ic_download_toast);
                        break;
                    case 3:
                        ToastUtil.toast(AudioPlayerActivity.this, "缓存错误");
                        break;
                }
            }
        });
    }

    private void onCreateViewIdle() {
        // This runs deferred until the UI is idle, so the activity may already be closing; without
        // this check it would register listeners and start playback for a dead screen.
        if (isFinishing()) return;

        // Both listeners are registered under TAG as their key, so a second registration from this
        // activity uses the same key rather than adding a new one.
        DJVideoDownloadManager.get().addOnDownloadListener(TAG, new DJVideoDownloadManager.OnDownloadListener() {
            @Override
            public void onStart(String url) {
                changeDownloadStatus(url, 0, 0, true);
            }

            @Override
            public void onProgress(String url, float progress) {
                // The video downloader reports progress as a fraction from 0 to 1, scaled here to
                // a percentage: 0.375 becomes 37, because the int cast truncates.
                changeDownloadStatus(url, 1, (int) (progress * 100), true);
            }

            @Override
            public void onFinish(String url) {
                changeDownloadStatus(url, 2, 100, true);
            }

            @Override
            public void onError(String url) {
                changeDownloadStatus(url, 3, 100, true);
            }

            @Override
            public void onPause(String url) {

            }
        });

        DownloadManagerUtil.get().addOnDownloadListener(TAG, new DownloadManagerUtil.OnDownloadListener() {
            @Override
            public void onStart(String url) {
                changeDownloadStatus(url, 0, 0, false);
            }

            @Override
            public void onProgress(String url, long downloadedBytes, long totalBytes) {
                // Whole-number percent from byte counts: 512 KB of 2048 KB gives (524288 * 100) /
                // 2097152 = 25. The multiply comes before the divide so integer division does not
                // round every partial value down to 0, and a totalBytes of 0 throws an
                // ArithmeticException here.
                int progress = (int) ((downloadedBytes * 100) / totalBytes);
                changeDownloadStatus(url, 1, progress, false);
            }

            @Override
            public void onFinish(String url) {
                changeDownloadStatus(url, 2, 100, false);
            }

            @Override
            public void onError(String url) {
                changeDownloadStatus(url, 3, 100, false);
            }

            @Override
            public void onBandwithCheck(String url, int bandwidth) {

            }

            @Override
            public void onPause(String url) {

            }
        });

        if (ADUtil.isShowDonateRecDialog(this)) {
            // The donate dialog runnable fires 180000 ms (3 minutes) after the screen settles, and
            // only when ADUtil allows it.
            donateHandler.postDelayed(donateDialogShowRunable, 180000);
        }

        mDJSongGiftDanMuHandler = new DJSongGiftDanMuHandler(this, djGiftDanMu);

        dealJumpAiChangeLogic();

        // Playback is started here if it is paused, so opening the player always resumes the
        // current song.
        AudioPlayer.getInstance().setSynPlay(true);

        if (!AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().playPause();
        }

        int width = DisplayUtil.getScreenWidth(getBaseContext());
        int height = DisplayUtil.getScreenHeight(getBaseContext());

        // Swipe-back is disabled in the bottom 180 dp strip of the screen, the area of the seek
        // bar and bottom controls. On a 1920 px tall screen at 3x density, that covers y from 1380
        // to 1920.
        getSwipeBackLayout().setForbidRange(new RectF(0, height - DisplayUtil.dp2px(getBaseContext(), 180), width, height));
    }

    private void dealJumpAiChangeDelayAnimation(final int delay) {
        if (!goAichangeNotice) return;

        goAichangeNotice = false;

        // The timestamp is stored as soon as the flag is consumed, so the once-per-day rule counts
        // from this call.
        SPUtils.put(getBaseContext(), "CACHE_GO_SONG_NOTICE_TIME", System.currentTimeMillis());

    }

    private void dealJumpAiChangeLogic() {
        // A stored time of 0 means the notice has never been shown; that also selects the shorter
        // first delay below.
        long previousNoticeTime = (long) SPUtils.get(getBaseContext(), "CACHE_GO_SONG_NOTICE_TIME", 0L);
        // 每天只弹出一次
        if (DateUtils.isToday(previousNoticeTime)) {
            goAichangeNotice = false;
        } else {
            goAichangeNotice = true;
        }

        // The flag stays set even when the player has no video notice, so a later call can still
        // consume it the same day.
        if (!AudioPlayer.getInstance().isHasVideoPlayNotice()) return;

        // 首次通知延迟3秒，之后延迟200秒
        dealJumpAiChangeDelayAnimation(previousNoticeTime == 0 ? 3000 : 200000);

    }

    private void initView() {
        View album_cover_view = LayoutInflater.from(this).inflate(R.layout.dj_fragment_play_page_cover, null);

        album_cover_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showType == 1) { // 显示视频
                    onVideoTapClick();
                }
            }
        });
        mAlbumCoverView = album_cover_view.findViewById(R.id.album_cover_view);
        mAlbumCoverView.setVisibility(View.INVISIBLE);

        mMiddleVideoViewLayout = album_cover_view.findViewById(R.id.dj_middle_room_video_layout);
        mMiddleVideoViewLayout.setVisibility(View.INVISIBLE);
        miniLiveStatus = album_cover_view.findViewById(R.id.mini_room_live_status);
        isFollowTv = album_cover_view.findViewById(R.id.is_follow_tv);
        mMiddleVideoView = album_cover_view.findViewById(R.id.dj_middle_video_view);
        mMiddleVideoView.setListener(new DJVideoView.OnTapListener() {
            @Override
            public void onTap() {
                if (mTjRoomView != null) {
                    mTjRoomView.entryRoomClick();
                }
            }

            @Override
            public void onSlide() {

            }

            @Override
            public void onUpSlide() {

            }

            @Override
            public void onVideoSizeChange(int videoWidth, int videoHeight) {

            }
        });
        mMiddleVideoView.setAcdc(false);
        mMiddleVideoView.setQuite(true);
        mMiddleVideoView.setSoftDecode(true);


        View lrc_view = LayoutInflater.from(this).inflate(R.layout.dj_fragment_play_page_lrc, null);
        lrcView = lrc_view.findViewById(R.id.lrc_view_full);
        txtLyricView = lrc_view.findViewById(R.id.txt_lyric_view);
        txtLyricViewCon = lrc_view.findViewById(R.id.txt_lyric_sv);
        emptyLyricTv = lrc_view.findViewById(R.id.empty_lyric_tv);
        mEditLrcRl = lrc_view.findViewById(R.id.audio_play_edit_lrc_rl);
        lrc_view.findViewById(R.id.edit_lyric_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DJUtils.isFastClick()) {
                    return;
                }
                KUser session = SessionUtil.getSession(getApplicationContext());

                // Only the logged-in uploader may edit lyrics: a missing song, uploader uid or
                // session all count as "not the owner".
                if (AudioPlayer.getInstance().getCurrentMusic() == null
                        || CheckUtil.isEmpty(AudioPlayer.getInstance().getCurrentMusic().getUid())
                        || session == null
                        || !AudioPlayer.getInstance().getCurrentMusic().getUid().equals(session.getUid())) {
                    ToastUtil.toast(AudioPlayerActivity.this, "非本人上传歌曲不能编辑");
                    return;
                }
                // Playback is paused before opening the editor, and the current duration is passed
                // so the editor can time the lines.
                AudioPlayer.getInstance().pause();
                DJAddLrcActivity.open(AudioPlayerActivity.this, AudioPlayer.getInstance().getCurrentMusic(), mSongDuration);
            }
        });



        lrcView.setOnPlayClickListener(this);
        lrc_view.setOnTouchListener(new View.OnTouchListener() {

            long lastTime;
            float lastX;
            float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        lastTime = System.currentTimeMillis();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // CANCEL is handled like UP, so an interrupted short touch can still switch
                    // pages.
                    case MotionEvent.ACTION_UP:
                        long l = System.currentTimeMillis();
                        // A touch counts as a tap only if it lasts at most 500 ms and moves at
                        // most 20 px. A 300 ms touch that moves 12 px right and 16 px down is 20
                        // px, still a tap; anything longer or farther returns false, so the
                        // ViewPager and lyric scroll can handle it.
                        double distance = Math.sqrt(Math.pow(event.getRawX() - lastX, 2) + Math.pow(event.getRawY() - lastY, 2));

                        if (!(l - lastTime > 500 || distance > 20)) {
                            changePage(0);

                            if (showType == 1) {
                                updateDisplayStateWithShowType(currentSong);
                            }

                        } else {
                            return false;
                        }

                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Page 0 is the cover or video and page 1 is the lyrics; changePage and onPageSelected
        // depend on this order.
        mViewPagerContent = new ArrayList<>(2);
        mViewPagerContent.add(album_cover_view);
        mViewPagerContent.add(lrc_view);
        playerVP.setAdapter(new PlayPagerAdapter(mViewPagerContent));
        playerVP.setCurrentItem(0);
        playerVP.setOnPageChangeListener(this);


        carModeRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        offsetX = event.getX() - startX;
                        offsetY = event.getY() - startY;
                        // In car mode a horizontal release beyond 230 px switches songs: a swipe
                        // left goes to the next song, a swipe right to the previous one. Smaller
                        // moves do nothing.
                        float default_x = 230;// 滑动切歌的水平偏移阈值
                        if (offsetX < -default_x) {
                            AudioPlayer.getInstance().next();
                        } else if (offsetX > default_x) {
                            AudioPlayer.getInstance().prev();
                        }
                        break;
                }
                // Consuming every event keeps touches in car mode from reaching the ViewPager or
                // swipe-back underneath.
                return true;
            }
        });
        // The bottom controls and title bar consume all touches, so drags on them do not page the
        // ViewPager or trigger swipe-back.
        bottom_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rl_title_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;

            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.dj_ic_audio_player_back);
        }

        setMoreBtnIcon();
        setMarginTActivityTop();

        if (getIntent() != null) {
            String route = getIntent().getStringExtra("enteAudiorRoute");
            if (mTjRoomView != null) {
                mTjRoomView.setEnterRoomRoute(route);
            }
        }
        if (mTjRoomView != null) {
            mTjRoomView.setDJRoomInfoListener(new DJTJRoomView.DJTJRoomInfoListener() {
                @Override
                public boolean onGetTJRoom(RespBody.TJRoomListBean.TJRoomInfo tjRoomInfo) {
                    hasGetTJRoom = true;
                    // Room info is cleared before each result, so a room without a video never
                    // leaves a stale one behind.
                    AudioPlayerActivity.this.tjRoomInfo = null;
                    if (tjRoomInfo != null && !TextUtils.isEmpty(tjRoomInfo.video)) {
                        AudioPlayerActivity.this.tjRoomInfo = tjRoomInfo;
                        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
                        showTJRoomVideo = (currentMusic != null
                                && currentMusic.getLocalType() != 1
                                && StaticObject.getPlayerTJRoomVideoItem(StaticObject.PlayerVideoCount) == 1);
                        // With a room video available, this returns true when the room video may
                        // show, or when lyric mode leaves the cover area free.
                        return showTJRoomVideo || showType == 0;
                    }
                    return false;
                }

                @Override
                public void onNoRoom() {
                    hasGetTJRoom = true;
                    AudioPlayerActivity.this.tjRoomInfo = null;
                }
            });
        }
    }

}
