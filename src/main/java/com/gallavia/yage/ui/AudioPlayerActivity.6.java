package com.gallavia.yage.ui;
import android.Manifest;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import cn.symetix.gallavia.R;
import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KDJDownloadInfo;
import com.gallavia.base.bean.KMenu;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.dialog.SongPlayListDialog;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.ui.view.LrcUtils;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.gallavia.yage.utils.KSongUtil;
import com.gallavia.yage.vendor.media.ImageView;
import com.gallavia.yage.vendor.media.NetworkUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gun0912.tedpermission.TedPermissionResult;
import com.solrovel.djshow.mananger.DJSongUploadManager;
import com.solrovel.djshow.mananger.DJVideoDownloadManager;
import com.solrovel.djshow.ui.DJChoicePathCopyToUsbActivity;
import com.solrovel.djshow.ui.DJScurryInfoAddActivity;
import com.solrovel.djshow.ui.DJUploadDetailActivity;
import com.solrovel.djshow.ui.DJUserAlbumSongEditActivity;
import com.solrovel.djshow.ui.SelectVideoHelper;
import com.solrovel.djshow.ui.addlrc.DJAddLrcActivity;
import com.solrovel.djshow.ui.addlrc.DJEditLrcActivity;
import com.solrovel.djshow.ui.dialog.DJDownloadDialog;
import com.solrovel.djshow.ui.dialog.DJScuttyInfoDialog;
import com.solrovel.djshow.ui.dialog.songgift.DJSongGiftDanMuHandler;
import com.solrovel.djshow.ui.dialog.songgift.DJSongSendGiftDialog;
import com.solrovel.djshow.ui.eventbus.MessageEvent;
import com.solrovel.djshow.ui.soundeffect.DJSettingEffectActivity;
import com.solrovel.djshow.ui.view.AudioPlayerADView;
import com.solrovel.djshow.ui.view.DJTJRoomView;
import com.solrovel.djshow.ui.view.DJVideoView;
import com.solrovel.djshow.utils.AiChangeJumpUtils;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.solrovel.djshow.utils.UsbSpecialUtil;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import rx.functions.Action1;

public class AudioPlayerActivity extends BaseSwipeBackActivity
        implements View.OnClickListener, LrcView.OnPlayClickListener, SelectVideoHelper.AnalyzeListener,
        DJVideoView.OnTapListener, ViewPager.OnPageChangeListener, AudioPlayerADView.CloseListener {


    @BindView(R.id.dj_tj_room_view)
    DJTJRoomView mTjRoomView;
    @BindView(R.id.play_gift_btn)
    android.widget.ImageView play_gift_btn;
    @BindView(R.id.rl_mv_menu)
    RelativeLayout rl_mv_menu;
    @BindView(R.id.car_mode_rl)
    RelativeLayout carModeRl;

    @BindView(R.id.normal_rl)
    RelativeLayout normalRl;
    @BindView(R.id.bg_iv)
    ImageView bgIv;
    @BindView(R.id.car_mode_title_tv)
    TextView carModeTitleTv;

    @BindView(R.id.tv_mode_menu)
    TextView tv_mode_menu;
    @BindView(R.id.iv_audio_favorite)
    android.widget.ImageView iv_audio_favorite;
    @BindView(R.id.go_song_btn)
    android.widget.ImageView go_song_btn;

    /**
     * The song this screen shows, which can differ from the player's current song. Null checks
     * before each use guard against a song not yet loaded.
     */
    private KSong currentSong;
    private RespBody.QueryRelationShip relationShip;

    private List<LrcEntry> mScuttyInfoList = new ArrayList<>();
    /**
     * Index into the medley entry list; it is range-checked before use.
     */
    private int mCurScuttyPosition;

    /**
     * 0 and 1 are the two display modes; 1 is the video mode and is saved under
     * CACHE_AUDIO_SHOW_TYPE.
     */
    private int showType = 0;
    private List<KUser> userRankList = new ArrayList<>();
    private List<SpeedInfo> speedInfoList = new ArrayList<>();
    /**
     * Delay saved before opening an editor and used once on the next track change.
     */
    private int timeDelay;

    private Set<String> set;
    private long mSongDuration;

    private boolean jumpMiddle;
    private long lastPosition;
    private DJSongGiftDanMuHandler mDJSongGiftDanMuHandler;

    /**
     * One selectable playback speed, with its menu id, its short and long labels, and the icons
     * used in the menu.
     */
    public static class SpeedInfo {
        public SpeedInfo(String shortName, String longName, float speed, int menuId, int resIconId, int resMoreIconId) {
            this.shortName = shortName;
            this.longName = longName;
            this.speed = speed;
            this.menuId = menuId;
            this.resIconId = resIconId;
            this.resMoreIconId = resMoreIconId;
        }

        public String shortName;
        public String longName;
        public float speed;
        public int menuId;
        public int resIconId;
        public int resMoreIconId;
    }

    @OnClick({R.id.message_btn, R.id.message_btn_layout, R.id.gift_btn_layout, R.id.entry_room_layout,
            R.id.play_gift_btn, R.id.iv_share, R.id.iv_audio_favorite, R.id.go_song_btn, R.id.rl_effect_menu,
            R.id.rl_mv_menu, R.id.download_rl, R.id.rl_mode_menu, R.id.dj_scutty_info_tv,
            R.id.one_line_lyric_tv, R.id.song_more_btn, R.id.user_info_rl,
            R.id.user_relation_iv, R.id.bg_iv, R.id.play_pause_btn, R.id.next_play_btn, R.id.pre_play_btn,
            R.id.car_mode_control_iv, R.id.car_mode_pre_iv, R.id.car_mode_next_iv, R.id.car_play_favorite_btn,
            R.id.car_mode_play_mode_btn, R.id.car_mode_close, R.id.play_mode_btn, R.id.iv_back, R.id.iv_back_below_ad,
            R.id.song_list_btn
    })
    @Override
    public void onClick(final View v) {
        // Repeated taps within the fast-click window are dropped before any other check, so a
        // double tap never opens two dialogs or skips two tracks.
        if (DJUtils.isFastClick()) return;

        // Local songs (mid starting with "ls_") can't be commented on, gifted, favorited or downloaded
        if (null != AudioPlayer.getInstance().getCurrentMusic()) {
            String mid = AudioPlayer.getInstance().getCurrentMusic().getMid();
            if (mid != null && mid.startsWith("ls_")) {
                switch (v.getId()){
                    case R.id.message_btn:
                    case R.id.message_btn_layout:
                        ToastUtil.toast(AudioPlayerActivity.this,"本地音乐不能评论");
                        return;
                    case R.id.gift_btn_layout:
                    case R.id.play_gift_btn:
                        ToastUtil.toast(AudioPlayerActivity.this,"本地音乐不能送礼物");
                        return;
                    case R.id.car_play_favorite_btn:
                        ToastUtil.toast(AudioPlayerActivity.this,"本地音乐不能收藏");
                        return;
                    case R.id.download_rl:
                        ToastUtil.toast(AudioPlayerActivity.this,"本地音乐不能下载");
                        return;
                }
            }
        }

        // Each case handles one or more view ids from the OnClick list; a case that returns early
        // skips the shared break path.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back_below_ad:
                finish();
                break;
            case R.id.iv_share:
                if (AudioPlayer.getInstance().getCurrentMusic() == null) return;

                String mid = AudioPlayer.getInstance().getCurrentMusic().getMid();
                if (mid != null && mid.startsWith("ls_")) {
                    ToastUtil.toast(AudioPlayerActivity.this,"本地音乐不能分享");
                } else {
                    KSong mKSong = AudioPlayer.getInstance().getCurrentMusic();
                    if (mKSong != null) {
                        mKSong.setDtype("song");
                        DialogUtils.showShareDialog(this, mKSong);
                    }
                }
                break;

            case R.id.play_pause_btn:
            case R.id.car_mode_control_iv:
                // Setting the last position to -1 before play or pause marks that no stored
                // position applies after this toggle.
                lastPosition = -1;
                // Loads the cover before playback resumes, but only when the song is not in the
                // set and the player is currently paused, so pressing pause never reloads the
                // cover.
                if (currentSong != null && !set.contains(currentSong.getMid()) && !AudioPlayer.getInstance().isPlaying()) {
                    showCoverImage(currentSong);
                }
                AudioPlayer.getInstance().playPause();
                break;

            case R.id.next_play_btn:
            case R.id.car_mode_next_iv:
                AudioPlayer.getInstance().next();
                preLoadVideoPicture();
                // A pending delay from setDelayTime is used once after a track change and then
                // reset to 0, so later next or previous presses do not run the delay animation
                // again.
                if (timeDelay > 0) {
                    dealJumpAiChangeDelayAnimation(timeDelay);
                    timeDelay = 0;
                }
                break;

            case R.id.pre_play_btn:
            case R.id.car_mode_pre_iv:
                AudioPlayer.getInstance().prev();
                preLoadVideoPicture();
                // Same one-shot rule as the next button: a positive delay triggers the animation
                // once and is cleared.
                if (timeDelay > 0) {
                    dealJumpAiChangeDelayAnimation(timeDelay);
                    timeDelay = 0;
                }
                break;
            case R.id.song_list_btn:
                // Closing from the play list posts an event with code 1 before finishing, so
                // listeners are told before this screen goes away.
                SongPlayListDialog songPlayListDialog = new SongPlayListDialog(this, new SongPlayListDialog.OnActivityCloseListener() {
                    @Override
                    public void onClose() {
                        EventBus.getDefault().post(new MessageEvent(1, null));
                        finish();
                    }

                    @Override
                    public void onChangePlayMode() {
                        // Changing the play mode inside the dialog refreshes the mode shown on
                        // this screen.
                        initPlayMode();
                    }
                });
                songPlayListDialog.show();
                break;
            case R.id.car_play_favorite_btn:
            case R.id.iv_audio_favorite:
                if (null != AudioPlayer.getInstance().getCurrentMusic()) {
                    String tid = AudioPlayer.getInstance().getCurrentMusic().getMid();
                    if (tid != null && tid.startsWith("ls_")) {
                        ToastUtil.toast(AudioPlayerActivity.this,"本地音乐不能收藏");
                        return;
                    }
                }
                handleFavorite();
                break;

            case R.id.rl_effect_menu:
                DJSettingEffectActivity.open(this);
                break;
            case R.id.play_gift_btn:
            case R.id.gift_btn_layout:
                // Passing true to isLogin lets it handle the not-logged-in case itself; the gift
                // dialog opens only for a logged-in user.
                if (SessionUtil.isLogin(this, true)) {
                    new DJSongSendGiftDialog(this, mSubscriptions, userRankList).show();
                }
                break;
            case R.id.rl_mv_menu:
                if (this.currentSong == null) return;
                MvMiddleActivity.open(this, currentSong.getMid());
                UmengManager.get().onEvent("DJ_AUDIO_MV_CLICK");
                // Records that the MV screen was opened from here.
                jumpMiddle = true;
                break;
            case R.id.car_mode_play_mode_btn:
            case R.id.play_mode_btn:
                switchPlayMode();
                break;
            case R.id.message_btn:
            case R.id.message_btn_layout:
                AudioPlayCommentActivity.open(this, AudioPlayer.getInstance().getCurrentMusic());
                break;
            case R.id.download_rl:
                if (AudioPlayer.getInstance().getCurrentMusic() == null) return;
                // Download needs a session and a reachable network; without a session the login
                // screen opens and nothing is downloaded.
                if (SessionUtil.getSession(this) == null) {
                    LoginActivity.openAndLogin(getActivity());
                    return;
                }
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                if (AudioPlayer.getInstance().getCurrentMusic() == null) return;
                // Storage write permission is requested first; the dialog is built only after it
                // is granted, and the song is read again at that moment, since playback may have
                // changed while the request was shown.
                TedRxPermission.with(this)
                        .setDeniedMessage("您拒绝了设备存储访问权限，无法缓存，请在【设置】中开启")
                        .setGotoSettingButtonText("设置")
                        .setDeniedCloseButtonText("关闭")
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request().subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(final TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            final KSong kSong = AudioPlayer.getInstance().getCurrentMusic();
                            DJDownloadDialog dJDownloadDialog = new DJDownloadDialog(getActivity(), "下载",
                                    new DJDownloadDialog.OnClickListener() {
                                        @Override
                                        public void onDownload(BottomSheetDialog dialog, KDJDownloadInfo mDJDownloadInfo, KSong mSong) {
                                            // Atmosphere video downloads go to the video download
                                            // manager; every other option goes through the song
                                            // download manager with the chosen quality.
                                            if (mDJDownloadInfo.isQiFenVideo()) {
                                                DJVideoDownloadManager.get().getVideoDownloadByUniIdFromDB(mSong.getVideoDownloadUniId());
                                                // Works on a copy with the local path cleared, so
                                                // the video download manager receives the song
                                                // without the path the player may be using.
                                                final KSong song = new KSong();
                                                song.copyFrom(mSong);
                                                // An empty local path is set on the copy only; the
                                                // original song passed in from the dialog keeps its
                                                // path.
                                                song.setLocalpath("");

                                                DJVideoDownloadManager.get().downloadVideo(AudioPlayerActivity.this, song, false);
                                            } else {
                                                // Treats the song as already cached when the locally
                                                // stored size for this mid is at least the size of
                                                // the chosen quality, so a smaller cached copy still
                                                // lets a larger quality download go ahead. For
                                                // example, 3 MB on disk and a 5 MB option gives
                                                // false and the download starts, while 5 MB on disk
                                                // and a 3 MB option gives true and only shows the
                                                // cached toast.
                                                boolean contain = DownloadManagerUtil.get().getSongSizeByMid(mSong.getMid()) >= mDJDownloadInfo.getSongsize();
                                                if (contain) {
                                                    ToastUtil.imageToast(getActivity(), "歌曲已缓存", com.gallavia.base.R.drawable.dj_base_ic_download_toast);
                                                    dialog.dismiss();
                                                    return;
                                                }
                                                // Downloads from a copy so that the size, quality,
                                                // path and type of the chosen option are set on a
                                                // new object and the song held by the player keeps
                                                // its own values.
                                                final KSong song = new KSong();
                                                song.copyFrom(mSong);
                                                song.setSize(mDJDownloadInfo.getSongsize());
                                                song.setQuality(mDJDownloadInfo.getQuality());
                                                song.setPath(mDJDownloadInfo.getUrl());
                                                song.setType(mDJDownloadInfo.getType());
                                                DownloadManagerUtil.get().downloadSong(AudioPlayerActivity.this, song);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                            // The second argument is true only in display mode 1.
                            dJDownloadDialog.show(kSong, showType == 1);
                        } else {
                            ToastUtil.toast(AudioPlayerActivity.this, "设备存储权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
                break;
            case R.id.rl_mode_menu:
                // While the mode label is disabled the toggle is ignored and showType stays
                // unchanged.
                if (!tv_mode_menu.isEnabled()) return;
                // Toggles between 0 and 1; the new value is saved to preferences before the views
                // are updated, so the next launch restores the same display mode.
                showType = showType == 0 ? 1 : 0;
                // Gift danmu stops when switching to mode 1; switching back to 0 does not restart
                // it here.
                if (showType == 1 && mDJSongGiftDanMuHandler != null) {
                    mDJSongGiftDanMuHandler.stopGiftDanMu();
                }
                SPUtils.put(getBaseContext(), "CACHE_AUDIO_SHOW_TYPE", showType);
                updateDisplayStateWithShowType(currentSong);
                if (showType == 1) UmengManager.get().onEvent("DJ_VIDEO_ON");
                showCoverImage(currentSong);
                updateModeNotify();
                updateAdLayoutState();
                break;
            case R.id.entry_room_layout:
                if (mTjRoomView != null) {
                    mTjRoomView.entryRoomClick(false);
                }
                break;
            case R.id.one_line_lyric_tv:
                changePage(1);
                break;
            case R.id.bg_iv:
                if (showType == 1) {
                    onVideoTapClick();
                }
                break;
            case R.id.car_mode_close:
                // Leaving car mode turns swipe-back on again and restores the normal layout;
                // entering car mode through menu_8 does the reverse, and the two must stay in
                // step.
                setSwipeBackEnable(true);
                carModeRl.setVisibility(View.GONE);
                setTJRoomAnimation(true);
                normalRl.setVisibility(View.VISIBLE);
                updateDisplayStateWithShowType(currentSong);
                break;
            case R.id.go_song_btn: {
                if (currentSong == null) return;
                KUser session = SessionUtil.getSession(v.getContext());
                // With no session an empty uid is passed on.
                String uid = session == null ? "" : session.getUid();
                String songMid = currentSong.getMid();
                String title = currentSong.getName();
                // Uses the current medley segment title instead of the song name only when the
                // song has medley info, the list is not empty and the index is within range, so an
                // index left over from a longer list never reaches get().
                if (mCurScuttyPosition >= 0 && currentSong.getHasinfo() == 1 && mScuttyInfoList.size() > 0) {
                    if (mCurScuttyPosition < mScuttyInfoList.size()) {
                        title = mScuttyInfoList.get(mCurScuttyPosition).getText();
                    }
                }
                AiChangeJumpUtils.queryBzID(v.getContext(), uid, songMid, title);
                break;
            }
            case R.id.dj_scutty_info_tv:
                if (currentSong == null) return;
                DJScuttyInfoDialog djScuttyInfoDialog = new DJScuttyInfoDialog(this, mScuttyInfoList, new DJScuttyInfoDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, ISong song, LrcEntry entity, Long arg) {
                        // Tapping a medley entry seeks the player to that entry's start time.
                        AudioPlayer.getInstance().seekTo(entity.getTime());
                    }

                    @Override
                    public void onGoSongClick(View view, int position, ISong song, LrcEntry entity) {
                        // With no login an empty uid is passed on.
                        String uid = SessionUtil.isLogin(view.getContext(), false) ? SessionUtil.getSession(view.getContext()).getUid() : "";
                        String mid = song.getMid();
                        String title = entity.getText();
                        AiChangeJumpUtils.queryBzID(view.getContext(), uid, mid, title);
                    }
                }, currentSong);
                djScuttyInfoDialog.show(mCurScuttyPosition);
                break;
            case R.id.user_info_rl:
                if (currentSong != null && currentSong.getUid() != null) {
                    UserActivity.open(this, currentSong.getUid());
                }
                break;
            case R.id.user_relation_iv:
                if (currentSong != null && currentSong.getUid() != null && relationShip != null
                        && relationShip.getResult() != null && relationShip.getResult().getTarget() != null) {
                    // Follow runs only when the relationship result and its target are loaded;
                    // otherwise the tap does nothing.
                    onFollow(currentSong.getUid(), relationShip.getResult().getTarget().isFollowed_by());
                }
                break;
            case R.id.song_more_btn:
                if (currentSong == null) return;
                KMenu kMenu_2 = new KMenu(R.id.menu_2, "添加到歌单", null, R.drawable.dj_audio_player_add_sheet);
                KMenu kMenu_3 = new KMenu(R.id.menu_3, "拷入U盘", null, R.drawable.dj_audio_player_copy_u);
                KMenu kMenu_8 = new KMenu(R.id.menu_8, "车载模式", null, R.drawable.dj_icon_audio_car_mode);
                KMenu kMenu_1 = new KMenu(R.id.menu_1, "定时", null, R.drawable.dj_audio_player_time_limit);

                KMenu kMenu_5 = new KMenu(R.id.menu_5, "保存封面", null, R.drawable.dj_audio_player_set_album);
                KMenu kMenu_6 = new KMenu(R.id.menu_6, "添加串烧曲目", null, R.drawable.dj_audio_player_add_scurry);
                KMenu kMenu_4 = new KMenu(R.id.menu_4, "分享", null, R.drawable.dj_audio_player_share);
                KMenu kMenu_7 = new KMenu(R.id.menu_7, "问题反馈", null, R.drawable.dj_audio_player_report);

                KMenu kmenu9 = new KMenu(R.id.menu_9, "编辑歌词", null, R.drawable.dj_icon_audio_edit_lrc);
                KMenu kmenu11 = new KMenu(R.id.menu_11, "编辑信息", null, R.drawable.dj_audio_player_edit_info);
                KMenu kmenu12 = new KMenu(R.id.menu_12, "编辑气氛视频", null, R.drawable.dj_audio_player_edit_video);
                int speedIcon = R.drawable.dj_audio_player_speed;

                // Picks the icon of the speed entry whose speed equals the current player speed
                // exactly; with no match the default speed icon stays.
                for (SpeedInfo info : speedInfoList) {
                    if (AudioPlayer.getInstance().getSpeed() == info.speed) {
                        speedIcon = info.resIconId;
                        break;
                    }
                }
                KMenu kMenu_14 = new KMenu(R.id.menu_14, "倍速", null, speedIcon);

                List<KMenu> topMenus = new ArrayList<>();
                topMenus.add(kMenu_2);
                topMenus.add(kMenu_3);
                topMenus.add(kMenu_8);

                KUser kUser = SessionUtil.getSession(getApplicationContext());

                List<KMenu> commonMenus = new ArrayList<>();
                commonMenus.add(kMenu_14);
                commonMenus.add(kMenu_5);
                commonMenus.add(kMenu_1);
                commonMenus.add(kMenu_4);
                // Feedback is offered to everyone except the uploader of the current song,
                // including users who are not logged in.
                if (kUser == null || !kUser.getUid().equals(currentSong.getUid())) {
                    commonMenus.add(kMenu_7);
                }


                List<KMenu> ownerMenus = new ArrayList<>();
                // Owner tools are shown to the uploader and to authorized users (authorized == 1);
                // for everyone else the owner list stays empty.
                if (kUser != null && (kUser.getUid().equals(currentSong.getUid()) || kUser.getAuthorized() == 1)) {
                    // The preference string holds mids of songs whose lyric upload failed; a match
                    // marks the edit-lyrics entry with showType 1.
                    String str = (String) SPUtils.get(getApplication(), "CACHE_SONG_LRC_CONTENT_UPLOAD_FAILED", "");
                    if (str.contains(currentSong.getMid())) {
                        kmenu9.showType = 1;
                    }
                    ownerMenus.add(kmenu11);
                    ownerMenus.add(kMenu_6);
                    ownerMenus.add(kmenu12);
                    ownerMenus.add(kmenu9);
                }
                com.gallavia.ksing.utils.DialogUtil.showAudioPlayerBottomMenuDialog(getActivity(), topMenus, commonMenus, ownerMenus, new com.gallavia.ksing.utils.DialogUtil.OnReturnListener() {
                    @Override
                    public boolean onClick(View view) {
                        // Every menu view carries its KMenu as a tag; the id picks the action.
                        int tag = ((KMenu) view.getTag()).getId();
                        if (tag == R.id.menu_1) {
                            AlarmCloseActivity.open(AudioPlayerActivity.this);
                        } else if (tag == R.id.menu_2) {
                            KSong currMusic = AudioPlayer.getInstance().getCurrentMusic();
                            if (currMusic != null && currMusic.getMid() != null && currMusic.getMid().startsWith("ls_")) {
                                ToastUtil.toast(getActivity(), "本地歌曲不能添加到歌单");
                                return true;
                            }
                            List<KSong> list = new ArrayList<>();
                            list.add(currMusic);
                            SongSheetListActivity.open(AudioPlayerActivity.this, list, 1001);
                        } else if (tag == R.id.menu_3) {//拷入U盘
                            // Outside MIUI the path-choice screen handles the copy; on MIUI the
                            // USB device and its permission are checked first, then the song is
                            // downloaded and copied.
                            if (!DJUtils.isMIUI()) {
                                DJChoicePathCopyToUsbActivity.open(AudioPlayerActivity.this);
                                return false;
                            }
                            //先校验权限，然后再下载，下载完成后拷贝。
                            if (!UsbSpecialUtil.getInstance().discoverAndCheckPermDevice(AudioPlayerActivity.this)) {
                                return false;
                            }
                            downloadAndCopy();
                        } else if (tag == R.id.menu_4) {
                            if (AudioPlayer.getInstance().getCurrentMusic() == null) return false;
                            String mid = AudioPlayer.getInstance().getCurrentMusic().getMid();
                            if (mid != null && mid.startsWith("ls_")) {
                                ToastUtil.toast(App.getInstance(), "本地音乐不能分享");
                            } else {
                                KSong mKSong = AudioPlayer.getInstance().getCurrentMusic();
                                if (mKSong != null) {
                                    mKSong.setDtype("song");
                                    DialogUtils.showShareDialog(AudioPlayerActivity.this, mKSong);
                                }
                            }
                        } else if (tag == R.id.menu_7) {
                            String fromUid;
                            KUser kUser = SessionUtil.getSession(getActivity());
                            KSong mKSong = AudioPlayer.getInstance().getCurrentMusic();
                            String URL_REPORT_LRC = UrlManager.get().getUrlByKey("feedback_report_lrc");
                            if (CheckUtil.isEmpty(kUser) || CheckUtil.isEmpty(kUser.getUid())) {
                                // A missing user or uid is reported as fromUid "0".
                                fromUid = "0";
                            } else {
                                fromUid = kUser.getUid();
                            }
                            if (CheckUtil.isEmpty(mKSong) || CheckUtil.isEmpty(mKSong.getMid())) {
                                ToastUtil.toast(AudioPlayerActivity.this, "歌曲为空或者mid为空");
                                return true;
                            }
                            // fromUid is added with "?" or "&" depending on whether the url
                            // already has a query, and mid is then always added with "&". With
                            // "a?x=1" and uid 7 this gives "a?x=1&fromUid=7&mid=…", and with "a"
                            // it gives "a?fromUid=7&mid=…".
                            if (URL_REPORT_LRC.contains("?")) {
                                URL_REPORT_LRC = URL_REPORT_LRC + "&fromUid=" + fromUid;
                            } else {
                                URL_REPORT_LRC = URL_REPORT_LRC + "?fromUid=" + fromUid;
                            }
                            String userUrl = URL_REPORT_LRC + "&mid=" + mKSong.getMid();
                            H5Activity.open(getActivity(), userUrl);
                        } else if (tag == R.id.menu_5) {
                            KSong mKSong = AudioPlayer.getInstance().getCurrentMusic();
                            if (CheckUtil.isEmpty(mKSong) || CheckUtil.isEmpty(mKSong.getAlbum_cover())) {
                                ToastUtil.toast(AudioPlayerActivity.this, "图片不存在");
                                return true;
                            }
                            String name = currentSong.getName();
                            if (!CheckUtil.isEmpty(name)) {
                                // Dots are removed from the song name so that ".jpg" is the only
                                // extension; with an empty name the current time in milliseconds
                                // becomes the file name.
                                name = name.replace(".", "");
                            } else {
                                name = System.currentTimeMillis() + "";
                            }
                            DJUtils.savePicture(AudioPlayerActivity.this, name + ".jpg", mKSong.getAlbum_cover(), new DJUtils.SavePictureListener() {
                                @Override
                                public void onSuccess(File file) {
                                    ToastUtil.toast(AudioPlayerActivity.this, "封面已保存");
                                }

                                @Override
                                public void onFail() {
                                    ToastUtil.toast(AudioPlayerActivity.this, "保存失败");
                                }
                            });
                        } else if (tag == R.id.menu_6) {
                            //检查是否有网络
                            if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                                ToastUtil.toast(getBaseContext(), "当前网络不可用，无法上传串烧歌词。");
                                return false;
                            }
                            // The delay is stored and playback is paused before the add screen
                            // opens; the song length is passed in milliseconds, so 240 seconds
                            // becomes 240000.
                            setDelayTime();
                            AudioPlayer.getInstance().pause();
                            DJScurryInfoAddActivity.open(AudioPlayerActivity.this, currentSong.getMid(), KSongUtil.getAudioPlayDataSource(currentSong), LrcUtils.Lrc2String(mScuttyInfoList), currentSong.getSongtime() * 1000L);
                        } else if (tag == R.id.menu_8) {
                            KUser session = SessionUtil.getSession(AudioPlayerActivity.this);
                            LogUtil.sendLogToServerGet(session == null ? "" : session.getUid(), "car_mode", "");
                            setSwipeBackEnable(false);
                            carModeRl.setVisibility(View.VISIBLE);
                            // Car mode shows the title of the song held by this screen and forces
                            // the background image visible; swipe-back stays off until the car
                            // mode close button is pressed.
                            carModeTitleTv.setText(currentSong.getName());
                            setTJRoomAnimation(false);
                            normalRl.setVisibility(View.GONE);
                            bgIv.setVisibility(View.VISIBLE);
                            updateDisplayStateWithShowType(currentSong);
                            return false;
                        } else if (tag == R.id.menu_9) {
                            // The check is repeated at tap time: editing needs a logged-in user
                            // who either uploaded this song or has authorized == 1.
                            if (AudioPlayer.getInstance().getCurrentMusic() == null || CheckUtil.isEmpty(AudioPlayer.getInstance().getCurrentMusic().getUid())
                                    || kUser == null || (!AudioPlayer.getInstance().getCurrentMusic().getUid().equals(kUser.getUid())
                                    && kUser.getAuthorized() != 1)) {
                                ToastUtil.toast(AudioPlayerActivity.this, "非本人上传歌曲不能编辑");
                                return false;
                            }
                            setDelayTime();
                            AudioPlayer.getInstance().pause();
                            // A locally saved lyric draft for this mid opens the editor with that
                            // text; without one, the add-lyrics screen opens instead.
                            if (FileUtil.exists(FileUtil.getEditLrcPath(getApplication(), currentSong.getMid()))) {
                                DJEditLrcActivity.open(AudioPlayerActivity.this, FileUtil.readFileString(FileUtil.getEditLrcPath(getApplication(), currentSong.getMid())), "", mSongDuration, currentSong, AudioPlayerActivity.class.getSimpleName());
                            } else {
                                DJAddLrcActivity.open(AudioPlayerActivity.this, AudioPlayer.getInstance().getCurrentMusic(), mSongDuration);
                            }
                        } else if (tag == R.id.menu_11) {
                            DJUserAlbumSongEditActivity.start(getActivity(), currentSong);
                        } else if (tag == R.id.menu_12) {
                            MySermonSheet sheet = DJSongUploadManager.getInstance().getSongsByUidAndMid(kUser != null ? kUser.getUid() : "", currentSong.getMid());
                            // While an upload for this song exists with a status other than 2 or
                            // 10, the upload detail screen opens instead of the video editor.
                            if (sheet != null && sheet.getStatus() != 2 && sheet.getStatus() != 10) {
                                DJUploadDetailActivity.open(AudioPlayerActivity.this);
                                return false;
                            }
                            // Songs without a video (hasvideo other than 1) go to video selection
                            // with request code 2033; songs that have one get the video options.
                            if (currentSong.getHasvideo() != 1) {
                                setDelayTime();
                                SelectVideoHelper.jumpSelectedActivity(AudioPlayerActivity.this, 2033);
                            } else {
                                dealVideoOption();
                            }
                        } else if (tag == R.id.menu_14) {
                            dealSpeedStatus();
                        }
                        // The same return value as the menu_8, menu_9 and menu_12 branches; only
                        // the blocked add-to-playlist, empty report target and missing cover paths
                        // return true.
                        return false;
                    }
                });
                break;
        }
    }


}
