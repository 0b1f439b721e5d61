package com.gallavia.yage.ui;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import cn.gallavia.ffmpeg.FFMpegUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KDJDownloadInfo;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.gallavia.yage.utils.KSongUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrovel.djaichang.managers.TJRoomManager;
import com.solrovel.djshow.ui.DJVideoInfoAddActivity;
import com.solrovel.djshow.ui.SelectVideoHelper;
import com.solrovel.djshow.ui.dialog.DJDownloadDialog;
import com.solrovel.djshow.ui.dialog.songgift.DJSongGiftDanMuHandler;
import com.solrovel.djshow.ui.fragment.DJImportAudioFragment;
import com.solrovel.djshow.ui.view.AudioPlayerADView;
import com.solrovel.djshow.ui.view.DJTJRoomView;
import com.solrovel.djshow.ui.view.DJVideoView;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.solrovel.djshow.utils.DownloadAndCopyUsbUtil;
import com.solrovel.djshow.utils.UsbNormalUtil;
import com.solrovel.djshow.utils.UsbSpecialUtil;
import com.garretra.kshare.GlideApp;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AudioPlayerActivity extends BaseSwipeBackActivity implements
        View.OnClickListener, LrcView.OnPlayClickListener,
        SelectVideoHelper.AnalyzeListener, DJVideoView.OnTapListener,
        ViewPager.OnPageChangeListener, AudioPlayerADView.CloseListener {

    static final String TAG = AudioPlayerActivity.class.getName();

    DJVideoView dj_video_player;
    @BindView(R.id.dj_tj_room_view)
    DJTJRoomView mTjRoomView;

    private NativeUnifiedADData adObject;

    @BindView(R.id.rl_title_container)
    RelativeLayout rl_title_container;
    @BindView(R.id.ad_top_container)
    RelativeLayout ad_top_container;
    @BindView(R.id.ad_top_container_layout)
    ViewGroup ad_top_container_layout;
    @BindView(R.id.ad_bottom_container)
    RelativeLayout ad_bottom_container;

    private AudioPlayerADView audioPlayerADView;

    @BindView(R.id.download_progressbar)
    ProgressBar downloadProgressbar;
    @BindView(R.id.normal_rl)
    RelativeLayout normalRl;
    @BindView(R.id.car_mode_rl)
    RelativeLayout carModeRl;


    private NativeUnifiedADData bannerAdObject;

    private KSong currentSong;
    private DJVideoView mMiddleVideoView;
    private String mNormalTargetRootDir;
    private long mSongDuration;

    private int showType = 0;

    private DJSongGiftDanMuHandler mDJSongGiftDanMuHandler;


    private List<KUser> userRankList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Video picks are handed to SelectVideoHelper whatever the result code; it reports
            // back through onAnalyzeResult.
            case 2033:
                SelectVideoHelper.onActivityResult(requestCode, resultCode, data, this, true);
                break;
            case 2030:
                // Only a successful result with data marks the song as having info; a cancel
                // leaves currentSong unchanged.
                if (data != null && resultCode == RESULT_OK) {
                    if (currentSong != null) {
                        currentSong.setHasinfo(1);
                        currentSong.setInfopath(data.getStringExtra("SCURRY_STR"));
                    }
                }
                break;
            case 2028:
                /**
                 * 选择U盘目录后返回，记录目标目录并开始下载拷贝
                 */
                if (data != null && !CheckUtil.isEmpty(data.getStringExtra("DJ_CHOISE_USB_COPY_PATH"))) {
                    // The chosen USB directory must be set before downloadAndCopy, which passes it
                    // to every DownloadAndCopyUsbUtil it creates.
                    mNormalTargetRootDir = data.getStringExtra("DJ_CHOISE_USB_COPY_PATH");
                    downloadAndCopy();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Play status, listeners, ads, USB helpers and receivers are released before
        // super.onDestroy so nothing calls back into a destroyed activity.
        TJRoomManager.getInstance().changePlayStatus(true);
        LyricDownloadManager.get().setOnLoadListener(null);

        DownloadManagerUtil.get().removeOnDownloadListener(TAG);

        donateHandler.removeCallbacks(donateDialogShowRunable);
        if (adObject != null) {
            adObject.destroy();
            adObject = null;
        }
        if (bannerAdObject != null) {
            bannerAdObject.destroy();
            bannerAdObject = null;
        }
        if (audioPlayerADView != null) {
            audioPlayerADView.setStop(true);
        }

        UsbSpecialUtil.getInstance().setUsbUtilNull();
        UsbNormalUtil.getInstance().setUsbUtilNull();

        // The USB receiver is registered both globally and with LocalBroadcastManager, so both
        // must be unregistered; the flag guards against unregistering a receiver that was never
        // registered, which would throw.
        if (isRegisterUSBReceiver) {
            unregisterReceiver(usbReceiver);
            LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(usbReceiver);
        }


        if (null != mDJSongGiftDanMuHandler) {
            mDJSongGiftDanMuHandler.release();
        }

        if (dj_video_player != null) {
            // Video playback is reported before stop, while the player still holds its state.
            reportVideoEvent();
            dj_video_player.stop();
            dj_video_player.onDestroy();
            dj_video_player = null;
        }
        if (mMiddleVideoView != null) {
            mMiddleVideoView.stop();
            mMiddleVideoView.onDestroy();
            mMiddleVideoView = null;
        }
        if (mTjRoomView != null) {
            mTjRoomView.destroy();
            mTjRoomView = null;
        }
        sendBroadcast(new Intent("float_player_close"));
        sendBroadcast(new Intent("ijk_videoview_close"));
        dissTJRoom();
        AudioPlayer.getInstance().setSynPlay(false);
        super.onDestroy();
        // When this screen is the last one in the task, the main screen is started so closing the
        // player does not leave the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_audio_player;
    }


    /**
     * Same task-root rule as onDestroy, checked before finish so the main screen opens first.
     */
    void goBack() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    public static void open(Context context) {
        // Both open methods broadcast receiver_finish first, then start with
        // FLAG_ACTIVITY_NEW_TASK so a non-activity context can launch it.
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("receiver_finish"));
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void open(Context context, String enteAudiorRoute) {
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("receiver_finish"));
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enteAudiorRoute",enteAudiorRoute);
        context.startActivity(intent);
    }


    /**
     * Only queues and plays the song; it does not start this activity despite the name.
     */
    public static void openAndStartSong(Activity context, KSong song) {
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("receiver_finish"));
        List<KSong> list = new ArrayList<>();
        list.add(song);
        AudioPlayer.getInstance().addAndPlayList(list, 0);
    }

    private boolean isRegisterUSBReceiver = false;

    private void downloadAndCopy() {
        // Needs a logged-in session and a reachable network; without a session the login screen
        // opens instead, without network the call silently returns.
        if (SessionUtil.getSession(this) == null) {
            LoginActivity.openAndLogin(getActivity());
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        SongDownloadSheet downloadSheet = DownloadManagerUtil.get().getSongSheetByMidFromDB(AudioPlayer.getInstance().getCurrentMusic().getMid());

        // Status 1 blocks a second download; statuses 3 and 5 go straight to download-and-copy
        // without asking for the storage permission or showing the quality dialog. Any other
        // status, or no record, falls through to the permission request.
        if (downloadSheet != null) {
            int downloadStatus = downloadSheet.getDownloadStatus();
            if (downloadStatus == 1) {
                ToastUtil.imageToast(this, "歌曲正在下载", com.gallavia.base.R.drawable.dj_base_ic_download_toast);
                return;
            } else if (downloadStatus == 3 || downloadStatus == 5) {
                DownloadAndCopyUsbUtil downloadAndCopyUsbUtil = new DownloadAndCopyUsbUtil(this, AudioPlayer.getInstance().getCurrentMusic(), "Audio_Play",mNormalTargetRootDir);
                downloadAndCopyUsbUtil.startDownloadAndCopy();
                return;
            }
        }
        TedRxPermission.with(this)
                .setDeniedMessage("您拒绝了设备存储访问权限，无法缓存，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(tedPermissionResult -> {
                    if (tedPermissionResult.isGranted()) {
                        // A visible progress bar means a download is already running, so a granted
                        // permission does nothing more.
                        if (downloadProgressbar.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
                        DJDownloadDialog downloadDialog = new DJDownloadDialog(getActivity(), "拷入", new DJDownloadDialog.OnClickListener() {
                            @Override
                            public void onDownload(BottomSheetDialog dialog, KDJDownloadInfo selectItem, KSong song) {
                                // The song counts as already downloaded when the stored size is at
                                // least the chosen quality's size, so a larger file of another
                                // quality also skips the download and only copies.
                                boolean isExist = DownloadManagerUtil.get().getSongSizeByMid(song.getMid()) >= selectItem.getSongsize();
                                if (isExist) {
                                    //文件已经下载，只执行拷贝操作
                                    DownloadAndCopyUsbUtil downloadAndCopyUsbUtil = new DownloadAndCopyUsbUtil(AudioPlayerActivity.this, AudioPlayer.getInstance().getCurrentMusic(), "Audio_Play",mNormalTargetRootDir);
                                    downloadAndCopyUsbUtil.startCopy(song.getMid());
                                    dialog.dismiss();
                                    return;
                                }
                                // Works on a copy so that the chosen quality's size, URL and type
                                // never overwrite the song object held by the player queue.
                                KSong tempSong = new KSong();
                                tempSong.copyFrom(song);
                                tempSong.setSize(selectItem.getSongsize());
                                tempSong.setQuality(selectItem.getQuality());
                                tempSong.setPath(selectItem.getUrl());
                                tempSong.setType(selectItem.getType());
                                DownloadAndCopyUsbUtil downloadAndCopyUsbUtil = new DownloadAndCopyUsbUtil(AudioPlayerActivity.this, tempSong, "Audio_Play",mNormalTargetRootDir);
                                downloadAndCopyUsbUtil.startDownloadAndCopy();
                                dialog.dismiss();
                            }
                        });
                        downloadDialog.show(currentSong, false);
                    } else {
                        ToastUtil.toast(AudioPlayerActivity.this, "设备存储权限获取失败");
                    }
                }, throwable -> {
                });
    }

    @Override
    public void onAnalyzeResult(DJImportAudioFragment.ImportResult importResult) {
        // Without a current song there is no mid or data source, so the result is dropped.
        if (currentSong == null) {
            return;
        }
        DJVideoInfoAddActivity.open(this, currentSong.getMid(), KSongUtil.getAudioPlayDataSource(currentSong), mSongDuration, importResult);
    }


    /**
     * Drops pending hide messages 3 and 4 first so an earlier tap's delayed hide cannot fire after
     * this tap changes the layout.
     */
    private void onVideoTapClick() {
        donateHandler.removeMessages(3);
        donateHandler.removeMessages(4);
        String position = ADManager.get().getPlayerAdPosition();
        Ad.AdSubType subType;
        if ("top".equals(position)) {
            subType = Ad.AdSubType.AD_PLAYER_TOP_FEEDS;
        } else {
            subType = Ad.AdSubType.AD_PLAYER_BOTTOM_FEEDS;
        }
        String adType = ADManager.getAdType(App.getInstance(), subType);
        // An ad code is looked up only when an ad type exists; either being null means no player
        // ad, and a tap then just toggles the title bar.
        String adCode = adType == null ? null : ADManager.getAdCode(App.getInstance(), adType);
        if (adType == null || adCode == null) {
            if (rl_title_container.isShown()) {
                rl_title_container.setVisibility(View.INVISIBLE);
                ad_top_container_layout.setVisibility(View.GONE);
                ad_bottom_container.setVisibility(View.GONE);
            } else {
                donateHandler.sendEmptyMessage(2);
                // With no ad, the title is shown now and hidden again after 3000 ms unless another
                // tap removes message 4 first.
                donateHandler.sendEmptyMessageDelayed(4, 3000);
            }
        } else {
            // A bottom ad keeps the title fully visible and opaque; tapping never hides it in this
            // mode.
            if ("bottom".equals(ADManager.get().getPlayerAdPosition())) {
                rl_title_container.setAlpha(1);
                rl_title_container.setVisibility(View.VISIBLE);
                ad_top_container_layout.setVisibility(View.GONE);
                ad_bottom_container.setVisibility(View.VISIBLE);
            } else {
                if (rl_title_container.isShown()) {
                    donateHandler.sendEmptyMessage(1);
                } else {
                    if (ad_top_container.isShown()) {
                        donateHandler.sendEmptyMessage(2);
                        donateHandler.sendEmptyMessageDelayed(3, 3000);
                    } else {
                        donateHandler.sendEmptyMessage(2);
                    }
                }
            }
        }
    }

    @Override
    public void onTap() {
        ULog.d(TAG, "onTap Click");
        // Taps that come too close together are dropped so one gesture does not toggle the layout
        // twice.
        if (DJUtils.isFastClick()) {
            return;
        }
        onVideoTapClick();
    }

    private boolean buyChangxiang;

    @Override
    public void onClose() {
        DialogUtil.showInListADOrPayConfirm(this, new DialogUtil.OnSubmitListener() {
            @Override
            public void onCancel(Dialog popupWindow) {
                popupWindow.dismiss();
            }

            @Override
            public void onConfirm(Dialog popupWindow) {
                buyChangxiang = true;
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onAdClick() {
        reportAdEvent("DJ_PLAYER_AD_CLICK");
    }


    @Override
    public void onSlide() {
        // A slide moves to page 1; in show type 1 the display is then refreshed for the current
        // song.
        changePage(1);
        if (showType == 1) {
            updateDisplayStateWithShowType(currentSong);
        }
    }

    @Override
    public void onUpSlide() {

    }


    @Override
    public void onBackPressed() {
        // Back leaves car mode first and restores the normal layout, TJ room animation and
        // swipe-back; only outside car mode does it close the screen.
        if (carModeRl.getVisibility() == View.VISIBLE) {
            carModeRl.setVisibility(View.GONE);
            normalRl.setVisibility(View.VISIBLE);
            setTJRoomAnimation(true);
            updateDisplayStateWithShowType(currentSong);
            setSwipeBackEnable(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changePage(position);
        if (showType == 1) {
            updateDisplayStateWithShowType(currentSong);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onVideoSizeChange(int width, int height) {

    }

    private void preLoadVideoPicture() {
        // Covers for the previous and next songs are cached ahead so switching tracks shows the
        // picture without waiting.
        KSong preSong = AudioPlayer.getInstance().getPreMusic();
        if (preSong != null) {
            GlideApp.with(App.getInstance()).asBitmap().load(preSong.getVideocover()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).preload();
        }
        KSong nextSong = AudioPlayer.getInstance().getNextMusic();
        if (nextSong != null) {
            GlideApp.with(App.getInstance()).asBitmap().load(nextSong.getVideocover()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).preload();
        }
    }

    /**
     * 各种倍速对象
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


    private void loadGiftRankList(String mid) {
        // The old list is cleared at once so the previous song's ranking is never shown; a failed
        // or empty response leaves it empty.
        userRankList.clear();
        String url = UrlManager.get().getUrlByKey("gift_songtopgift");
        Subscription subscription = NetClient.getApi().queryGiftRankList(url, mid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryGiftRankInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable != null) {
                            ToastUtil.toast(App.getInstance(), "网络错误");
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryGiftRankInfo listInfo) {
                        // Results arriving after the activity starts finishing are ignored.
                        if (isFinishing()) {
                            return;
                        }
                        if (listInfo == null || listInfo.getResult() == null) {
                            return;
                        }
                        List<KUser> userList = listInfo.getResult().getGifts();
                        if (userList == null || userList.size() <= 0) {
                            return;
                        }
                        userRankList.clear();
                        userRankList.addAll(userList);
                    }
                });

        // Kept in mSubscriptions, when that exists, so the request can be cancelled with the
        // activity.
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }

    private class MergeAudioVideoTask extends AsyncTask<File, Void, File> {

        private File audioFile;
        private File videoFile;
        private String saveFile;

        public MergeAudioVideoTask(String saveFile) {
            this.saveFile = saveFile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (donateHandler != null) {
                donateHandler.obtainMessage(12, "开始转码").sendToTarget();
            }
        }

        @Override
        protected File doInBackground(File... files) {
            // Files are positional: index 0 is the audio, index 1 the video. With fewer than two
            // arguments both stay null and the task returns null without decoding.
            if (files.length > 1) {
                if (files[0] != null) {
                    audioFile = files[0];
                }
                if (files[1] != null) {
                    videoFile = files[1];
                }
            }
            if (audioFile == null || videoFile == null) {
                return null;
            }

            //解码
            ACDec.decodeSong(audioFile.getPath(), audioFile.getPath());


            // The merge is synchronous here; the callbacks report to the UI through donateHandler
            // (13 with a message, 10 with progress), while the boolean result decides what
            // doInBackground returns.
            if (FFMpegUtils.mergeAudioVideoFFmpeg(audioFile.getPath(), videoFile.getPath(), saveFile, new FFMpegUtils.Callback() {
                @Override
                public void onSuccess(String outFile) {
                    donateHandler.obtainMessage(13, "保存到 " + saveFile).sendToTarget();
                }

                @Override
                public void onFailure(String msg) {
                    donateHandler.obtainMessage(13, msg).sendToTarget();
                }

                @Override
                public void onProgress(float progress) {
                    if (donateHandler != null) {
                        // Progress is scaled from a 0–1 fraction to a whole percent in arg1, e.g.
                        // 0.425 becomes 42; arg2 is fixed at 2 for this merge step.
                        donateHandler.obtainMessage(10, (int) (progress * 100), 2).sendToTarget();
                    }
                }
            })) {
                return new File(saveFile);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
        }
    }

}
