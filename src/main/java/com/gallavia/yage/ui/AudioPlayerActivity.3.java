package com.gallavia.yage.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.solrovel.djshow.mananger.DJIsFavoriteManager;
import com.solrovel.djshow.ui.SelectVideoHelper;
import com.solrovel.djshow.ui.dialog.songgift.DJSongGiftDanMuHandler;
import com.solrovel.djshow.ui.soundeffect.DJSoundEffectManager;
import com.solrovel.djshow.ui.view.AudioPlayerADView;
import com.solrovel.djshow.ui.view.DJAlbumCoverView;
import com.solrovel.djshow.ui.view.DJTJRoomView;
import com.solrovel.djshow.ui.view.DJVideoView;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;

import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Description: 播放Activity
 */
public class AudioPlayerActivity extends BaseSwipeBackActivity implements View.OnClickListener
        , LrcView.OnPlayClickListener, SelectVideoHelper.AnalyzeListener, DJVideoView.OnTapListener, ViewPager.OnPageChangeListener, AudioPlayerADView.CloseListener {

    static final String TAG = AudioPlayerActivity.class.getName();

    /**
     * 两种ui显示模式：
     * 0 纯唱片模式；
     * 1 背景视频模式；
     * <p>
     */
    private int           showType                 = 0;
    private KSong         currentSong;             // 当前的播放歌曲
    private int           melodyId;
    private int           lrcId;
    DJVideoView           dj_video_player;        // MV
    private DJVideoView   mMiddleVideoView;
    private ViewGroup     mMiddleVideoViewLayout; // MV
    private DJAlbumCoverView mAlbumCoverView;
    private DJSongGiftDanMuHandler mDJSongGiftDanMuHandler;
    private AudioPlayerADView audioPlayerADView;
    private boolean       flag;          // 动态广告切换的标志位
    private boolean       executeAlphaAnimation = false;  // 控制是否需要执行透明度动画的效果
    private boolean       songChange;
    private boolean       jumpMiddle;
    @BindView(R.id.tv_title)
    TextView tv_title;
    //选项栏
    @BindView(R.id.tv_mode_menu)
    TextView tv_mode_menu;
    @BindView(R.id.tv_effect_menu)
    TextView tv_effect_menu;

    @BindView(R.id.ll_menu_container)
    LinearLayout ll_menu_container;

    @BindView(R.id.iv_audio_favorite)
    ImageView iv_audio_favorite;

    @BindView(R.id.one_line_lyric_tv)
    TextView oneLineLyricTv;

    @BindView(R.id.player_vp)
    ViewPager playerVP;

    @BindView(R.id.dj_tj_room_view)
    DJTJRoomView mTjRoomView;

    @BindView(R.id.rl_title_container)
    RelativeLayout rl_title_container;

    @BindView(R.id.rl_video_container)
    RelativeLayout rl_video_container;

    @BindView(R.id.car_play_favorite_btn)
    AppCompatImageButton carPlayFavoriteBtn;
    @BindView(R.id.song_more_btn)
    AppCompatImageButton songMoreBtn;

    @BindView(R.id.car_mode_progressbar)
    ProgressBar carModeProgressbar;
    private List<SpeedInfo> speedInfoList = new ArrayList<>();

    @BindView(R.id.ad_top_container)
    RelativeLayout ad_top_container;

    @BindView(R.id.ad_bottom_container)
    RelativeLayout ad_bottom_container;

    @BindView(R.id.ad_top_container_layout)
    ViewGroup ad_top_container_layout;

    @BindView(R.id.current_seekbar)
    SeekBar currentSeekBar;

    @BindView(R.id.car_mode_rl)
    RelativeLayout carModeRl;

    @BindView(R.id.car_mode_title_tv)
    TextView carModeTitleTv;

    @BindView(R.id.normal_rl)
    RelativeLayout normalRl;

    @BindView(R.id.dj_scutty_info_tv)
    TextView djScuttyInfoTv;

    private int mCurScuttyPosition;

    // 用户信息
    @BindView(R.id.user_info_rl)
    LinearLayout userInfoRl;
    @BindView(R.id.user_nickname_tv)
    TextView userNicknameTv;
    @BindView(R.id.user_sign_iv)
    ImageView userSignIv;

    @BindView(R.id.download_iv)
    ImageView downloadIv;
    @BindView(R.id.download_progressbar)
    ProgressBar downloadProgressbar;

    /**
     * Falls back to the dimension resource when the status bar height cannot be read.
     */
    private void setMarginTActivityTop() {
        try {
            normalRl.setPadding(0, DisplayUtil.getStatusBarHeight(this), 0, 0);
        } catch (Exception e) {
            int rightMagin = DisplayUtil.dp2px(App.getInstance()
                    , getResources().getDimension(R.dimen.dj_ksing_status_bar_height));
            normalRl.setPadding(0, rightMagin, 0, 0);
        }
    }


    /**
     * Picks the icon whose speed equals the player speed exactly; if none match the icon stays
     * unchanged.
     */
    private void setMoreBtnIcon() {
        float nowSpeed = AudioPlayer.getInstance().getSpeed();
        for (SpeedInfo speedInfo : speedInfoList) {
            if (speedInfo.speed == nowSpeed) {
                songMoreBtn.setImageResource(speedInfo.resMoreIconId);
                break;
            }
        }
    }

    /**
     * One playback speed option with its labels, menu id and icons.
     */
    public static class SpeedInfo {
        public String shortName;
        public String longName;
        public float  speed;
        public int    menuId;
        public int    resIconId;
        public int    resMoreIconId;

        public SpeedInfo(String shortName, String longName, float speed, int menuId, int resIconId, int resMoreIconId) {
            this.shortName = shortName;
            this.longName = longName;
            this.speed = speed;
            this.menuId = menuId;
            this.resIconId = resIconId;
            this.resMoreIconId = resMoreIconId;
        }
    }

    /**
     * Page 0 is the cover page with full video highlight and visible controls; page 1 dims the
     * video to 0.3 and hides the cover, lyric line, favorite, info and menu. Other positions do
     * nothing.
     */
    private void changePage(int position) {

        switch (position) {
            case 0:
                playerVP.setVisibility(View.VISIBLE);
                if (dj_video_player != null) {
                    dj_video_player.setHighlight(1f);
                    dj_video_player.requestUpdate();
                }
                if (mAlbumCoverView != null) {
                    // The cover is shown only in record mode and only while the middle video is
                    // not visible.
                    if (mMiddleVideoViewLayout == null || mMiddleVideoViewLayout.getVisibility() != View.VISIBLE) {
                        mAlbumCoverView.setVisibility(showType == 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                playerVP.setCurrentItem(position);

                oneLineLyricTv.setVisibility(View.VISIBLE);
                iv_audio_favorite.setVisibility(View.VISIBLE);
                djScuttyInfoTv.setVisibility(currentSong == null || currentSong.getHasinfo() != 1 ? View.INVISIBLE :View.VISIBLE);
                ll_menu_container.setVisibility(View.VISIBLE);
                break;
            case 1:
                playerVP.setVisibility(View.VISIBLE);
                if (dj_video_player != null) {
                    dj_video_player.setHighlight(0.3f);
                    dj_video_player.requestUpdate();
                }
                if (mAlbumCoverView != null) {
                    mAlbumCoverView.setVisibility(View.INVISIBLE);
                }
                playerVP.setCurrentItem(position);

                oneLineLyricTv.setVisibility(View.INVISIBLE);
                iv_audio_favorite.setVisibility(View.INVISIBLE);
                djScuttyInfoTv.setVisibility(View.INVISIBLE);
                ll_menu_container.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the info position; melody lyrics load only when hasinfo is 1, else the info text is
     * removed from layout.
     */
    private void updateMelody(KSong ksong) {
        mCurScuttyPosition = 0;
        if (ksong != null && ksong.getHasinfo() == 1) {
            loadMelodyLrc(ksong);
        } else {
            djScuttyInfoTv.setVisibility(View.GONE);
        }
    }
    // ***************************************** 播放歌曲控制 ***************************************

    private boolean isLyricInited;

    private boolean mIsFavorite;

    private void updateFavoriteState() {
        iv_audio_favorite.setImageResource(mIsFavorite ? R.drawable.dj_audio_play_new_favorite_c : R.drawable.dj_audio_play_new_favorite_n);
        carPlayFavoriteBtn.setSelected(mIsFavorite);
    }


    private RespBody.TJRoomListBean.TJRoomInfo tjRoomInfo;
    private boolean showTJRoomVideo = false;
    private boolean hasGetTJRoom = false;
    private Disposable timeOut;
    private int surpriseTrigerCount;

    private void delayShowTJRoom() {
        if (mTjRoomView == null) {
            return;
        }
        if (mTjRoomView != null) {
            mTjRoomView.show();
        }
    }

    /**
     * The pending timeout is disposed before dismissing so it cannot fire for the hidden view.
     */
    private void dissTJRoom() {
        if (mTjRoomView != null) {
            if (timeOut != null) {
                timeOut.dispose();
                timeOut = null;
            }
            mTjRoomView.dissmiss();
        }
    }


    private void setTJRoomAnimation(boolean isAdd) {
        if (mTjRoomView != null) {
            mTjRoomView.setEnableAnimation(isAdd);
        }
    }

    /**
     * 切换歌曲界面显示
     *
     * @param ksong 当前的歌曲
     */
    private void changeSongUI(KSong ksong) {
        changeSongUI(ksong, false);
    }


    private void changeSongUI(KSong ksong, boolean config) {
        // Ids are cleared even when ksong is null, before the early return.
        melodyId = lrcId = 0;

        if (null == ksong) return;
        initState();

        updateCurrentProgressUI();

        downloadProgressbar.setProgress(0);
        downloadIv.setVisibility(View.VISIBLE);
        downloadProgressbar.setVisibility(View.GONE);
        oneLineLyricTv.setText("");
        mIsFavorite = DJIsFavoriteManager.getInstance().getShortFavoriteList().contains(ksong.getMid());

        updateFavoriteState();

        // Status 0 and 3 show the download icon, 2 leaves both views as just set (icon shown), any
        // other value shows the progress bar.
        final int status = DownloadManagerUtil.get().getDownloadStatusByMid(ksong.getMid());
        switch (status) {
            case 0:
            case 3:
                downloadIv.setVisibility(View.VISIBLE);
                downloadProgressbar.setVisibility(View.GONE);
                break;
            case 2:
                break;
            default:
                downloadIv.setVisibility(View.GONE);
                downloadProgressbar.setVisibility(View.VISIBLE);
                break;
        }

        // A null uid or "0" means no uploader, so the user row is hidden and no relationship query
        // is made.
        if (ksong.getUid() == null || ksong.getUid().equals("0")) {
            userInfoRl.setVisibility(View.GONE);
        } else {
            userInfoRl.setVisibility(View.VISIBLE);
            userNicknameTv.setText("@" + ksong.getNickname());
            if (!TextUtils.isEmpty(ksong.getIcon())) {
                GlideApp.with(this).load(ksong.getIcon()).apply(GlideUtil.defaultRequestOption()).into(userSignIv);
                userSignIv.setVisibility(View.VISIBLE);
            } else {
                userSignIv.setVisibility(View.GONE);
            }
            queryRelationShipFromServer(ksong.getUid());
        }

        updateEffectState();
        ULog.d(TAG, "PlayerVideoCount changeSongUI " + config);
        // A forced refresh (config true) or a different song resets all per-song state: stops and
        // clears the middle video, drops the recommended room and the show and play-count flags,
        // then hides and re-shows the room view.
        if (config || !Objects.equals(ksong, this.currentSong)) {
            donateHandler.removeMessages(9);
            if (mMiddleVideoViewLayout != null) {
                mMiddleVideoView.stop();
                mMiddleVideoView.setUrl(null);
                mMiddleVideoViewLayout.setVisibility(View.INVISIBLE);
            }
            tjRoomInfo = null;
            showTJRoomVideo = false;
            hasGetTJRoom = false;
            hasShowMiddleVideo = false;
            hasAddPlayCount = false;
            if (mAlbumCoverView != null) {
                mAlbumCoverView.setVisibility(View.INVISIBLE);
            }
            dissTJRoom();
            delayShowTJRoom();
        }
        // While the alpha animation is enabled, a song change only sets songChange instead of
        // drawing the cover now; otherwise the cover is redrawn on a change or when jumpMiddle is
        // set.
        if (!Objects.equals(ksong, this.currentSong) && executeAlphaAnimation) {
            songChange = true;
        } else if (!Objects.equals(ksong, this.currentSong) || jumpMiddle) {
            showCoverImage(ksong);
        }
        // jumpMiddle applies to one call only and is cleared whatever branch ran.
        jumpMiddle = false;
        querySongCommentCount(ksong);
        querySongGiftCount(ksong);
        querySongDetail(ksong.getMid(), "" + ksong.getTs());
        loadGiftRankList(ksong.getSid());
        // 强制刷新下
        updateDisplayStateWithShowType(ksong);
        // Same mid as the current song: the new object replaces the old but title, listener,
        // melody and buffer state are kept; lyrics load only if they never did. An empty mid on
        // either side counts as a new song.
        if (this.currentSong != null && !TextUtils.isEmpty(this.currentSong.getMid())
                && !TextUtils.isEmpty(ksong.getMid()) && ksong.getMid().equals(this.currentSong.getMid())) {
            this.currentSong = ksong;
            if (!isLyricInited) {
                setLrc(this.currentSong);
            }
            return;
        }

        this.currentSong = ksong;
        this.currentSong.checkAndUpdateRecentPlaySheet();
        tv_title.setText(ksong.getName());
        tv_title.setSelected(true);
        tv_title.setHorizontalFadingEdgeEnabled(true);
        tv_title.setFadingEdgeLength(DisplayUtil.dp2px(getApplicationContext(), 40));
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("CAIDAN");
                // Post-decrement: the H5 page opens when the count is already 0 before this tap,
                // then the count is set back to 10, so with that value it takes 11 taps to open it
                // again.
                if (surpriseTrigerCount-- == 0) {
                    String url = UrlManager.get().getUrlByKey("share_notify_song");
                    // The mid is joined with "?" or "&" depending on whether the configured URL
                    // already has a query; the later "&type" part assumes one now exists.
                    if (url.contains("?")) {
                        url += "&mid=" + currentSong.getMid();
                    } else {
                        url += "?mid=" + currentSong.getMid();
                    }
                    url += "&type=song" + "&rid=" + currentSong.getRid();
                    surpriseTrigerCount = 10;
                    H5Activity.open(getActivity(), url);
                }
            }
        });
        carModeTitleTv.setText(ksong.getName());
        setLrc(AudioPlayer.getInstance().getCurrentMusic());
        updateMelody(ksong);

        // 判断状态
        updateEffectState();
        if (currentSeekBar != null) {
            AudioPlayer.getInstance().getValueAsync(new AudioPlayer.ValueCallback<Integer>() {
                @Override
                public Integer onPrepareValue(AudioPlayer player) {
                    return player.getBufferPercent();
                }

                @Override
                public void onPostValue(Integer value) {
                    currentSeekBar.setSecondaryProgress(value);
                    carModeProgressbar.setProgress(value);
                }
            });
        }

        if (mDJSongGiftDanMuHandler != null) {
            mDJSongGiftDanMuHandler.stopGiftDanMu();
        }

        updateAdLayoutState();
        // The video-play notice is shown at most once: the in-memory flag and the stored
        // preference are set before the dialog is posted.
        if (AudioPlayer.getInstance().getVideoControl() == 0 && !AudioPlayer.getInstance().isHasVideoPlayNotice()) {
            AudioPlayer.getInstance().setHasVideoPlayNotice(true);
            SPUtils.put(getBaseContext(), "CACHE_VIDEO_PLAY_NOTICE", true);
            // Posted 100 ms later and skipped if the activity is finishing or destroyed by then,
            // so no dialog is attached to a dead window.
            tv_mode_menu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        showNotifyDialogOrNot();
                    }
                }
            }, 100);
        }
    }

    /**
     * Messages 3 and 4 are cleared first so repeated calls never stack delayed title/ad switches.
     */
    private void updateAdLayoutState() {
        donateHandler.removeMessages(3);
        donateHandler.removeMessages(4);

        Ad.AdSubType adSubType;
        if ("top".equals(ADManager.get().getPlayerAdPosition())) {
            adSubType = Ad.AdSubType.AD_PLAYER_TOP_FEEDS;
        } else {
            adSubType = Ad.AdSubType.AD_PLAYER_BOTTOM_FEEDS;
        }

        String adType = ADManager.getAdType(App.getInstance(), adSubType);
        // No ad type or ad code: the title bar is restored and ads hidden; in video mode message 4
        // is queued after 3000 ms.
        if (adType == null || (ADManager.getAdCode(App.getInstance(), adType) == null)) {
            rl_title_container.setAlpha(1);
            rl_title_container.setVisibility(View.VISIBLE);
            ad_top_container_layout.setVisibility(View.GONE);
            ad_bottom_container.setVisibility(View.GONE);
            if (showType == 1) {
                donateHandler.sendEmptyMessageDelayed(4, 3 * 1000);
            }
            return;
        }
        // Record mode never shows the player ad.
        if (showType == 0) {
            rl_title_container.setAlpha(1);
            rl_title_container.setVisibility(View.VISIBLE);
            ad_top_container_layout.setVisibility(View.GONE);
            ad_bottom_container.setVisibility(View.GONE);
            return;
        }
        if ("bottom".equals(ADManager.get().getPlayerAdPosition())) {
            rl_title_container.setAlpha(1);
            rl_title_container.setVisibility(View.VISIBLE);
            ad_top_container_layout.setVisibility(View.GONE);
            ad_bottom_container.setVisibility(View.VISIBLE);
            return;
        }
        if ("top".equals(ADManager.get().getPlayerAdPosition())) {
            // The first time only schedules the switch after 3000 ms; later calls first send
            // message 2 if the title bar is hidden, then schedule again.
            if (!flag) {
                flag = true;
                donateHandler.sendEmptyMessageDelayed(3, 3 * 1000);
            } else {
                if (!rl_title_container.isShown()) donateHandler.sendEmptyMessage(2);
                donateHandler.sendEmptyMessageDelayed(3, 3 * 1000);
            }
        }
    }

    private void refreshAdInfo() {
        Ad.AdSubType adSubType;
        if ("top".equals(ADManager.get().getPlayerAdPosition())) {
            adSubType = Ad.AdSubType.AD_PLAYER_TOP_FEEDS;
        } else {
            adSubType = Ad.AdSubType.AD_PLAYER_BOTTOM_FEEDS;
        }
        String adType = ADManager.getAdType(App.getInstance(), adSubType);
        if (adType == null || (ADManager.getAdCode(App.getInstance(), adType) == null)) {
            ad_top_container_layout.setVisibility(View.GONE);
            ad_bottom_container.setVisibility(View.GONE);
            return;
        }
        // A new ad view replaces any earlier one in its container; both containers stay hidden
        // here and are shown elsewhere.
        audioPlayerADView = new AudioPlayerADView(App.getInstance())
                .setSubType(adSubType)
                .setCloseListener(this)
                .loadAd();
        if ("top".equals(ADManager.get().getPlayerAdPosition())) {
            ad_top_container_layout.setVisibility(View.GONE);
            ad_bottom_container.setVisibility(View.GONE);
            ad_top_container.removeAllViews();
            ad_top_container.addView(audioPlayerADView);
        } else if ("bottom".equals(ADManager.get().getPlayerAdPosition())) {
            ad_top_container_layout.setVisibility(View.GONE);
            ad_bottom_container.setVisibility(View.GONE);
            ad_bottom_container.removeAllViews();
            ad_bottom_container.addView(audioPlayerADView);
        }
    }

    private void updateEffectState() {
        boolean isOpen = DJSoundEffectManager.getInstance().isOpenSoundEffect();
        tv_effect_menu.setText(isOpen ? "音效 on" : "音效 off");
    }

    /**
     * 更新显示部分的ui
     * 若当前是唱片模式，则显示唱片ui
     * 否则，按需加载视频作为背景图
     */
    private void updateDisplayStateWithShowType(KSong ksong) {
        if (ksong == null) return;

        tv_mode_menu.setText(showType == 0 ? "气氛视频" : "原始封面");
        // The album pager is hidden only in video mode, for a song with video, when the pager is
        // not on page 1.
        boolean needHideAlbumView = showType != 0 && (ksong.getHasvideo() == 1 && playerVP.getCurrentItem() != 1);
        playerVP.setVisibility(needHideAlbumView ? View.INVISIBLE : View.VISIBLE);

        boolean showVideo = showType == 1 && (ksong.getHasvideo() == 1) && (!carModeRl.isShown()) && !carModeRl.isShown();
        rl_video_container.setVisibility(showVideo ? View.VISIBLE : View.INVISIBLE);

        updateAlbumOrMiddleVideo();

        updateVideoPlayer(ksong);

        // The highlight is set again 50 ms later so it matches the current page: 1 on page 0 in
        // video mode, 0.3 otherwise.
        if (showType == 1 && dj_video_player != null) {
            dj_video_player.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dj_video_player == null) return;
                    if (showType == 1 && playerVP.getCurrentItem() == 0) {
                        dj_video_player.setHighlight(1f);
                    } else {
                        dj_video_player.setHighlight(0.3f);
                    }
                }
            }, 50);
        }
    }

    private boolean hasShowMiddleVideo = false;
    private boolean hasAddPlayCount = false;

    /**
     * Uid and song uid default to "0" with no session or no song uid; mid and sig may stay null
     * and are sent as they are.
     */
    private void reportAdEvent(String event) {
        KUser user = SessionUtil.getSession(this);
        String uid = "0";
        String songUid = "0";
        String mid = null;
        String sig = null;
        if (user != null) {
            uid = user.getUid();
            sig = user.getSig();
        }
        if (currentSong != null) {
            if (currentSong.getUid() != null) {
                songUid = currentSong.getUid();
            }
            mid = currentSong.getMid();
        }
        LogUtil.sendLogToServerPost(uid, event, DJUtils.getUUID(this).uuid, "uid=" + songUid + "&mid=" + mid, sig);
    }
}
