/*
 * Shows a bottom sheet that lists the download choices for one song, lets the user pick one, and
 * gates entries with ad_enable of 1 behind a rewarded ad. show() has to run first: it stores the
 * song, reads whether this song's ad was already watched, adds a placeholder and an optional video
 * entry, and starts getDownloadInfo(), whose response replaces data and picks the selection. The
 * inner Adapter renders data and changes the selection. The download button then either asks to
 * watch an ad through showAd() or passes the selected entry to OnClickListener.onDownload.
 */
package com.solrovel.djshow.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KDJDownloadInfo;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.DJAdVisitSheetDao;
import com.gallavia.base.storage.db.sheets.DJAdVisitSheet;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrovel.djshow.mananger.DJVideoDownloadManager;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJDownloadDialog {
    private BottomSheetDialog bottomSheetDialog;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.main_download_tv)
    TextView mainDownloadTv;

    KSong song;
    /**
     * Index into data of the entry that onClick passes to the listener; kept in step with the
     * entry marked selected.
     */
    int currentIndex = 0;

    /**
     * Set by show() from the DJAdVisitSheet table and set to true after a rewarded ad finishes;
     * while false, ad-enabled entries trigger the ad-or-pay prompt.
     */
    boolean adVisited = true;// 广告是否已看
    /**
     * Only ever set to true, when getDownloadInfo finds an entry with ad_enable 1; it controls
     * whether ad tags are drawn at all.
     */
    boolean adRequired = false;
    /**
     * Whether OnAdClose should resume playback; cleared in OnAdStart when the player was already
     * paused, so a paused song stays paused.
     */
    boolean playRequired = true;

    private List<KDJDownloadInfo> data = new ArrayList<>();
    /**
     * Extra video entry built in show(); getDownloadInfo appends it after the server entries, so
     * it is always last in data.
     */
    private KDJDownloadInfo videoData = null;
    private boolean isVideoDownload = false;
    /**
     * True when the song's video file already exists locally, which makes its row show the
     * downloaded status.
     */
    private boolean videoHasDownload = false;

    private Adapter adapter = new Adapter();

    /**
     * Used as the sheet's peek height and as the window height in show().
     */
    private float heightDp;

    /**
     * Quality codes tried in this order by defaultSelect, one character per code, starting from
     * the user's stored quality.
     */
    String sortQualityStr = "fhml";
    private Activity context;
    private DJDownloadDialog.OnClickListener onClickListener;

    /**
     * The view is inflated and the sheet is built here, so show() can be called as soon as the
     * constructor returns; text becomes the download button's label.
     */
    public DJDownloadDialog(Activity context, String text, DJDownloadDialog.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        initView(text);
    }

    public interface OnClickListener{
        void onDownload(BottomSheetDialog bottomSheetDialog, KDJDownloadInfo downloadInfoDTO, KSong kSong);
    }

    /**
     * Sends a logging event tagged with the current user and the song. Without a session, uid is
     * "0" and sig is null. Without a song, srcUid is "0" and srcMid stays null, which string
     * concatenation turns into the text null.
     */
    private void reportAdEvent(String eventName) {
        KUser session = SessionUtil.getSession(context);

        String uid = "0";
        String sig = null;

        if (session != null) {
            uid = session.getUid();
            sig = session.getSig();
        }

        String srcUid = "0";
        String srcMid = null;

        if (song != null) {
            String s_uid = song.getUid();
            if (s_uid != null) {
                srcUid = s_uid;
            }
            srcMid = song.getMid();
        }

        LogUtil.sendLogToServerPost(uid, eventName,
                DJUtils.getUUID(context).uuid, "uid=" + srcUid + "&mid=" + srcMid, sig);
    }

    /**
     * Loads and plays a rewarded download ad, keeping a loading dialog up until the ad starts,
     * fails or closes. Only a finished ad (OnAdLoad) counts as watched.
     */
    private void showAd() {
        reportAdEvent("DJ_DOWNLOAD_AD_SHOW");
        DJUtils.showDJLoadingDialog(context, true);

        String ad_type = ADManager.getAdType(context, Ad.AdSubType.AD_DOWNLOAD_REWARD);

        ADManager.get().FetchAdRewardData(context, ad_type, Ad.AdSubType.AD_DOWNLOAD_REWARD, 1, new ADManager.AdRewardLoadListener<Boolean>() {
            @Override
            public void OnAdLoad(Boolean result) {
                reportAdEvent("DJ_DOWNLOAD_AD_FINISH");
                // Saving this song's mid lets the next show() read adVisited as true, so the ad is
                // not asked for again.
                DJAdVisitSheet sheet = new DJAdVisitSheet();
                sheet.setMid(song.getMid());

                try {
                    DBManager.get().getDjAdVisitSheetDao().insertOrReplace(sheet);
                } catch (Exception e) {
                }

                adVisited = true;
                // Redraw so ad-enabled rows switch to the active icon and lose their ad click
                // handlers.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnAdClick(Boolean result) {
                reportAdEvent("DJ_DOWNLOAD_AD_CLICK");
            }

            @Override
            public void OnAdStart(Boolean result) {
                DJUtils.hideDJLoadingDialog();
                LogUtil.d("xcsu     ad is start");

                // Remember whether music was playing before the ad, so that OnAdClose restores the
                // same state.
                playRequired = true;

                if (AudioPlayer.getInstance().isPausing()) {
                    playRequired = false;
                }

                AudioPlayer.getInstance().pause();
            }

            @Override
            public void OnAdInstall(Boolean result) {

            }

            @Override
            public void OnAdClose(Boolean result) {
                if (playRequired) {
                    AudioPlayer.getInstance().playPause();
                }
                DJUtils.hideDJLoadingDialog();
            }
        }, new ADManager.AdNetworkFailListener() {
            @Override
            public void OnAdFail(int code, String errStr) {
                DJUtils.hideDJLoadingDialog();
                ToastUtil.toast(context, errStr);
            }
        });
    }

    /**
     * Formats a byte count with one decimal, using binary units. Worked examples: 1572864 becomes
     * "1.5MB", 2048 becomes "2.0KB", and 1024 becomes "1024.0B", because the comparisons are
     * strict.
     */
    static String getSongSize(Long songSize) {
        if (songSize > 1048576L) {
            return String.format("%.1fMB", songSize / 1024f / 1024f);
        } else if (songSize > 1024L) {
            return String.format("%.1fKB", songSize / 1024f);
        } else {
            return String.format("%.1fB", songSize / 1.0f);
        }
    }

    private void initView(String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dj_download, null);

        ButterKnife.bind(this, view);

        bottomSheetDialog = new BottomSheetDialog(context);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        mainRv.setLayoutManager(layoutManager);
        mainRv.setAdapter(adapter);

        mainDownloadTv.setText(text);

        bottomSheetDialog.setContentView(view);

        // The content view's parent is the sheet container, so its behavior controls how far the
        // sheet opens at first.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        // Screen height minus 224dp plus the navigation bar height gives the space the sheet may
        // use.
        heightDp = DisplayUtil.getScreenHeight(context) - DisplayUtil.dp2px(context, 224f) + DisplayUtil.getNavigationBarHeight(context);
        behavior.setPeekHeight((int) heightDp);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        // Making the library's sheet container transparent lets the inflated layout's own
        // background show.
        View bottomSheet = bottomSheetDialog.getWindow().findViewById(com.gallavia.base.R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * Fetches the server's download options for the current song and rebuilds data from them; song
     * must already be set by show(). The request runs on a new thread and its results arrive on
     * the main thread.
     */
    void getDownloadInfo() {
        String searchDownloadListUrl = UrlManager.get().getUrlByKey("search_song_downloadlist");

        KUser session = SessionUtil.getSession(context);

        String sig = "";

        if (session != null) {
            sig = session.getSig();
        }

        // Callbacks hold only a weak reference and return early once the activity has been
        // collected.
        WeakReference<Context> weakReference = new WeakReference<Context>(context);

        NetClient.getApi().DJGetDownloadUrls(searchDownloadListUrl, sig, song.getMid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJDownloadInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Context context = weakReference.get();

                        if (context == null) {
                            return;
                        }

                        if (e != null) {
                            ToastUtil.toast(context, "网络访问错误");
                            // A network error closes the sheet after the toast, so the user is not
                            // left with only the placeholder entry.
                            bottomSheetDialog.dismiss();
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.DJDownloadInfo respBody) {
                        Context context = weakReference.get();

                        if (context == null) {
                            return;
                        }

                        if (!Resp.isSuccess(context, respBody)) {
                            bottomSheetDialog.dismiss();
                            return;
                        }

                        if (respBody == null || !respBody.isSuccess(context)) {
                            bottomSheetDialog.dismiss();
                            return;
                        }

                        respBody.getResult().decode();

                        List<KDJDownloadInfo> downloadInfoDTOS = respBody.getResult().getInfos();

                        // With an empty result, data is not cleared, so the placeholder entry from
                        // show() remains the only choice.
                        if (downloadInfoDTOS == null || downloadInfoDTOS.size() == 0) {
                            return;
                        }

                        data.clear();

                        for (KDJDownloadInfo downloadInfoDTO : downloadInfoDTOS) {
                            // Entries with no size or no URL are dropped before any index is
                            // computed, so every index below refers to the filtered list.
                            if (downloadInfoDTO.getSongsize() > 0 && !TextUtils.isEmpty(downloadInfoDTO.getUrl())) {
                                data.add(downloadInfoDTO);
                            }
                        }

                        String currentQuality = DownloadManagerUtil.get().getQualityByMid(song.getMid());

                        // When several entries match, the loop keeps the last one; if none
                        // matches, the index stays 0.
                        currentIndex = 0;
                        int i = 0;

                        String ad_type = ADManager.getAdType(context, Ad.AdSubType.AD_DOWNLOAD_REWARD);

                        boolean disable_ad = false;

                        // With no rewarded ad type configured, every entry is made free by setting
                        // ad_enable to 0, which keeps adRequired false.
                        if (ad_type == null || ad_type.equals("")) {
                            disable_ad = true;
                        }

                        // Holds the index of the first ad-enabled entry; it stays 0 if there is
                        // none or if that entry is first.
                        int firstAdPos = 0;

                        for (KDJDownloadInfo downloadInfoDTO : data) {

                            if (disable_ad) {
                                downloadInfoDTO.setAd_enable(0L);
                            }

                            if (downloadInfoDTO.getAd_enable() != null && downloadInfoDTO.getAd_enable() == 1) {
                                adRequired = true;
                                if (firstAdPos == 0) {
                                    firstAdPos = i;
                                }
                            }

                            if (currentQuality != null && currentQuality.equals(downloadInfoDTO.getQuality())) {
                                currentIndex = i;
                            }

                            i++;
                        }

                        //### 强制从第一个收费的项开始.
                        if (currentIndex < firstAdPos) {
                            // Example: entries with qualities f (free), h (ad) and m (ad) with a
                            // stored quality of f give currentIndex 0 and firstAdPos 1, so h
                            // becomes the default.
                            currentIndex = firstAdPos;
                        }

                        String selectQuality = (String) SPUtils.get(context, "CACHE_SETTING_SONG_QUALITY", "");

                        // With no saved quality setting, the entry at currentIndex is selected.
                        // Otherwise defaultSelect searches from the saved quality's position in
                        // sortQualityStr, and entry 0 is the fallback.
                        if (CheckUtil.isEmpty(selectQuality) && data.size() > 0) {
                            data.get(currentIndex).setSelected(true);
                        } else if (data.size() > 0 && !defaultSelect(sortQualityStr.indexOf(selectQuality), data)) {
                            data.get(0).setSelected(true);
                        }

                        if (videoData != null) {
                            if (data.size() > 0) {
                                // The video entry takes the first entry's ad flag, replacing the 1
                                // set in show().
                                videoData.setAd_enable(data.get(0).getAd_enable());
                            }

                            data.add(videoData);
                        }


                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Walks sortQualityStr from index, and for each code selects the first list entry whose
     * quality equals it, setting currentIndex. If none of the remaining codes match, it returns
     * false. Example: with the saved quality h (index 1) and no h entry but an m entry, the m
     * entry is selected.
     */
    private boolean defaultSelect(int index, List<KDJDownloadInfo> list) {
        if (index >= sortQualityStr.length()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            KDJDownloadInfo info = list.get(i);
            if (String.valueOf(sortQualityStr.charAt(index)).equals(info.getQuality())) {
                currentIndex = i;
                info.setSelected(true);
                return true;
            }
        }
        return defaultSelect(index + 1, list);
    }

    private class Adapter extends RecyclerView.Adapter<DJDownloadDialog.ViewHolder> {

        @NonNull
        @Override
        public DJDownloadDialog.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_download_info_list,
                    parent, false);

            return new DJDownloadDialog.ViewHolder(item, parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Items are looked up by position in the shared data list, so any change to data must
            // be followed by a notify call.
            KDJDownloadInfo downloadInfoDTO = data.get(position);

            if (downloadInfoDTO == null) {
                return;
            }

            holder.titleTv.setText(downloadInfoDTO.getName());

            String type = downloadInfoDTO.getType();

            // The file type falls back from the entry's type to the song's type and then to "m4a",
            // giving text such as "(1.5MB) M4A".
            if (type == null && song != null) {
                type = song.getType();
            }

            if (type == null) {
                type = "m4a";
            }

            holder.songSizeTv.setText(String.format("(%s) %s", getSongSize(downloadInfoDTO.getSongsize()), type.toUpperCase()));

            holder.downloadTagIv.setVisibility(downloadInfoDTO.isSelected() ? View.VISIBLE : View.INVISIBLE);

            // The ad icon appears only on ad-enabled rows and only once some entry needs an ad;
            // its image shows whether the ad was already watched.
            if (adRequired) {
                holder.adTagIv.setVisibility(View.VISIBLE);
                if (downloadInfoDTO.getAd_enable() != null && downloadInfoDTO.getAd_enable() == 1) {
                    if (adVisited) {
                        holder.adTagIv.setImageResource(R.drawable.ic_dj_ad_active);
                    } else {
                        holder.adTagIv.setImageResource(R.drawable.ic_dj_ad_banner);
                    }
                } else {
                    holder.adTagIv.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.adTagIv.setVisibility(View.INVISIBLE);
            }

            // The handler is cleared in the else branch because holders are reused, and an old
            // handler would otherwise prompt for a free or already-watched row.
            if (!adVisited && downloadInfoDTO.getAd_enable() != null && downloadInfoDTO.getAd_enable() == 1) {
                holder.adTagIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DJUtils.isFastDoubleClick(v)) return;

                        // Choosing cancel in this prompt plays the ad; confirm closes both the
                        // prompt and the sheet.
                        DialogUtil.showADOrPayConfirm(context, new DialogUtil.OnSubmitListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                showAd();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                bottomSheetDialog.dismiss();
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                holder.adTagIv.setOnClickListener(null);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DJUtils.isFastDoubleClick(v)) return;
                    // Selection compares entries by identity, so only the tapped object is marked
                    // even if two entries hold equal data.
                    currentIndex = position;
                    for (KDJDownloadInfo downloadInfoDTO1 : data) {
                        if (downloadInfoDTO1 == downloadInfoDTO) {
                            downloadInfoDTO1.setSelected(true);
                        } else {
                            downloadInfoDTO1.setSelected(false);
                        }
                    }
                    notifyDataSetChanged();

                    // Selecting an unwatched ad-enabled row prompts immediately, before the
                    // download button is pressed.
                    if (!adVisited && downloadInfoDTO.getAd_enable() != null && downloadInfoDTO.getAd_enable() == 1) {
                        DialogUtil.showADOrPayConfirm(context, new DialogUtil.OnSubmitListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                showAd();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                bottomSheetDialog.dismiss();
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });

            if (song != null) {
                // A row is marked downloaded when its local copy exists (video entry) or when the
                // stored download size equals the entry's size (video or audio songs, compared by
                // size).
                if (downloadInfoDTO.isQiFenVideo() && videoHasDownload) {
                    holder.adTagIv.setVisibility(View.GONE);
                    holder.downloadStatusTv.setVisibility(View.VISIBLE);
                } else if (isVideoDownload){ // 下载的是 DJ Video
                    Long downloadedVideoSize = DJVideoDownloadManager.get().getDownloadSizeByUniId(song.getVideoDownloadUniId());
                    if (downloadedVideoSize.longValue() == downloadInfoDTO.getSongsize().longValue()) {
                        holder.adTagIv.setVisibility(View.GONE);
                        holder.downloadStatusTv.setVisibility(View.VISIBLE);
                    }
                } else { // 下载的是 DJ Audio
                    Long downloadSongSize = DownloadManagerUtil.get().getSongSizeByMid(song.getMid());
                    if (downloadSongSize.longValue() == downloadInfoDTO.getSongsize().longValue()) {
                        holder.adTagIv.setVisibility(View.GONE);
                        holder.downloadStatusTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }

    /**
     * Holds one row's views; the constructor binds them through the matching ViewBinding class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_song_size_tv)
        TextView songSizeTv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_ad_tag_iv)
        ImageView adTagIv;
        @BindView(R.id.item_download_status_tv)
        TextView downloadStatusTv;

        public Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
    //传递下载的歌曲，初始化下载信息
    public void show(KSong kSong, boolean canShowVideo) {

        song = kSong;

        // The ad counts as watched if any DJAdVisitSheet row has this song's mid.
        adVisited = DBManager.get().getDjAdVisitSheetDao().queryBuilder()
                .where(DJAdVisitSheetDao.Properties.Mid.eq(kSong.getMid())).count() > 0;

        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
            // The window layout and gravity are set after show(), once the dialog window exists.
            bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) heightDp);
            bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

            data.clear();
            currentIndex = 0;

            getDownloadInfo();

            // Placeholder built from the song's own size and path, shown selected until the server
            // list replaces data.
            KDJDownloadInfo temp = new KDJDownloadInfo();
            temp.setName("流畅");
            temp.setSongsize(kSong.getSize());
            temp.setUrl(kSong.getPath());
            temp.setSelected(true);
            temp.setQuality("l");

            data.add(temp);

            videoData = null;
            videoHasDownload = false;
            isVideoDownload = "video".equals(kSong.getDtype());

            // The video entry is offered only for audio-type songs that have a non-empty video
            // path and only when the caller allows it.
            if (canShowVideo
                    && "song".equals(kSong.getDtype())
                    && kSong.getHasvideo() == 1
                    && !TextUtils.isEmpty(kSong.getVideopath())) {

                KDJDownloadInfo videoInfo = new KDJDownloadInfo();
                videoInfo.setName("气氛视频");
                // 气氛视频体积按歌曲大小加 20 * 1024 * 1024 计
                videoInfo.setSongsize(kSong.getSize() + (20 * 1024 * 1024));
                videoInfo.setType("mp4");
                videoInfo.setQiFenVideo(true);
                videoInfo.setAd_enable(1L);
                videoData = videoInfo;

                videoHasDownload = DJVideoDownloadManager.get().checkLocalMediaFile(context, song.getVideoDownloadUniId());
            }
        }
    }

    @OnClick(R.id.main_download_tv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_download_tv://点击下载
                // The sheet is dismissed before any prompt, so the ad-or-pay prompt appears on its
                // own.
                if (DJUtils.isFastDoubleClick(view)) return;

                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }

                if (data.size() > 0) {
                    //如果选择的项是 收费项，并且收费部分是开启的，弹出是否弹出广告弹框
                    KDJDownloadInfo currentInfo = data.get(currentIndex);

                    // An unwatched ad-enabled choice stops the download here; confirm only closes
                    // the prompt and nothing is downloaded.
                    if (currentInfo.getAd_enable() != null && currentInfo.getAd_enable() == 1 && adRequired && !adVisited) {
                        DialogUtil.showADOrPayConfirm(context, new DialogUtil.OnSubmitListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                showAd();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    }
                }

                //未配置 Feeds 和 FullScreen 广告时，视为已看过广告
                if (CheckUtil.isEmpty(ADManager.getAdType(context, Ad.AdSubType.AD_FEEDS))
                        && CheckUtil.isEmpty(ADManager.getAdType(context, Ad.AdSubType.AD_FULL_SCREEN))) {
                    // Writing the mid here makes later show() calls for this song treat the ad as
                    // watched.
                    DJAdVisitSheet sheet = new DJAdVisitSheet();
                    sheet.setMid(song.getMid());

                    try {
                        DBManager.get().getDjAdVisitSheetDao().insertOrReplace(sheet);
                    } catch (Exception e) {
                    }
                }

                // If there is no listener, no song or no data, the click only dismisses the sheet.
                if (onClickListener != null && song != null && data.size() > 0) {
                    onClickListener.onDownload(bottomSheetDialog, data.get(currentIndex), song);
                } else {
                    bottomSheetDialog.dismiss();
                }
                break;
        }
    }
}
