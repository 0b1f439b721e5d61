/*
 * Shows a bottom sheet that lists the download qualities for one song and passes the chosen entry
 * to an OnClickListener. The constructor inflates and binds the layout once. Each show(KSong) call
 * records the song, checks the ad-visit table, opens the sheet and starts getDownloadInfo. The
 * main-thread callback of that request replaces data, preselects an entry from the saved quality
 * and refreshes the adapter. The data list and the adVisited flag are shared by that callback, the
 * adapter rows, showAd and the download button handler.
 */
package com.solrovel.djshow.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJNewDownLoadDialog {
    @BindView(R.id.main_download_tv)
    TextView mainDownloadTv;
    private Activity context;
    private BottomSheetDialog bottomSheetDialog;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Set by each show call. It is null before the first show, and then onClick only dismisses the
     * sheet.
     */
    @Nullable
    KSong song;
    /**
     * True once an ad-visit row exists for the current song's mid. show reloads it from the
     * database and OnAdLoad sets it. While it is false, rows whose ad_enable is 1 send ad-tag
     * clicks to showAd.
     */
    boolean adVisited = true;
    /**
     * Tells OnAdClose whether to resume playback. OnAdStart clears it when the player was already
     * pausing, so the ad does not restart music that was paused before it.
     */
    boolean playRequired = true;

    /**
     * Entries shown by the adapter. show clears it and adds one local entry, and a successful
     * response replaces the whole list object. Code must therefore read the field each time rather
     * than keep a reference to the list.
     */
    private List<KDJDownloadInfo> data = new ArrayList<>();
    private Adapter adapter = new Adapter();
    private OnClickListener onClickListener;
    /**
     * Quality codes in the order defaultSelect tries them. It starts at the saved quality's
     * position and moves right until some entry matches.
     */
    String sortQualityStr = "fhml";
    /**
     * A height in pixels computed in initView. It is used as the sheet's peek height and as the
     * window height in show.
     */
    private float heightDp;

    /**
     * Requests a rewarded ad for the configured download ad type. On load, it stores the current
     * song's mid in the ad-visit table and sets adVisited, so the next show for that song finds
     * the row. A failed insert is ignored. A network failure only shows its message as a toast.
     */
    private void showAd() {
        String adType = ADManager.getAdType(context, Ad.AdSubType.AD_DOWNLOAD_REWARD);
        ADManager.get().FetchAdRewardData(context, adType, Ad.AdSubType.AD_DOWNLOAD_REWARD, 1, new ADManager.AdRewardLoadListener<Boolean>() {
            @Override
            public void OnAdLoad(Boolean aBoolean) {
                DJAdVisitSheet djAdVisitSheet = new DJAdVisitSheet();
                djAdVisitSheet.setMid(song.getMid());
                try {
                    DBManager.get().getDjAdVisitSheetDao().insertOrReplace(djAdVisitSheet);
                } catch (Exception e) {
                }
                adVisited = true;
            }

            @Override
            public void OnAdStart(Boolean aBoolean) {
                // OnAdClose calls playPause only while this stays true, that is, when the player
                // was not already pausing before the ad paused it.
                playRequired = true;
                if (AudioPlayer.getInstance().isPausing()) {
                    playRequired = false;
                }
                AudioPlayer.getInstance().pause();
            }

            @Override
            public void OnAdClick(Boolean aBoolean) {

            }

            @Override
            public void OnAdClose(Boolean aBoolean) {
                if (playRequired)
                    AudioPlayer.getInstance().playPause();
            }

            @Override
            public void OnAdInstall(Boolean aBoolean) {

            }

        }, new ADManager.AdNetworkFailListener() {

            @Override
            public void OnAdFail(int code, String msg) {
                ToastUtil.toast(context, msg);
            }
        });
    }


    /**
     * Uses 1024-based units with one decimal and the default locale. For example, 3670016 bytes
     * gives "3.5MB" and 2048 gives "2.0KB". Exactly 1024 fails the strict comparison and gives
     * "1024.0B".
     */
    static String getSongSize(Long songSize) {
        if (songSize > 1024 * 1024) {
            return String.format("%.1fMB", songSize / (1024 * 1024f));
        } else if (songSize > 1024) {
            return String.format("%.1fKB", songSize / 1024f);
        }
        return String.format("%.1fB", songSize / 1f);
    }

    /**
     * Receives the sheet itself along with the chosen entry and the song. After the call returns,
     * onClick dismisses the sheet if it is still showing.
     */
    public interface OnClickListener {
        void onDownload(BottomSheetDialog dialog, KDJDownloadInfo kdjDownloadInfo, KSong song);
    }


    /**
     * Builds the view once, so later show calls reuse the same sheet, list and adapter.
     * downloadWord becomes the download button's text.
     */
    public DJNewDownLoadDialog(Activity context, String downloadWord, OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        initView(downloadWord);
    }

    private void initView(String downloadWord) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dj_dialog_download, null);
        // The bind must come before mainRv and mainDownloadTv are used below, because it is what
        // fills those fields.
        ButterKnife.bind(this, inflate);
        bottomSheetDialog = new BottomSheetDialog(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mainRv.setLayoutManager(linearLayoutManager);
        mainRv.setAdapter(adapter);
        mainDownloadTv.setText(downloadWord);
        bottomSheetDialog.setContentView(inflate);
        // The inflated view has a parent only after setContentView, so this lookup must follow
        // that call.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        // Example: a screen height of 2000, a dp2px result of 672 for 224 and a navigation bar of
        // 120 give 1448.
        heightDp = DisplayUtil.getScreenHeight(context) - DisplayUtil.dp2px(context, 224) + DisplayUtil.getNavigationBarHeight(context);
        mDialogBehavior.setPeekHeight((int) heightDp);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Makes the sheet's container transparent, so only the inflated layout's own background
        // shows.
        View bottomSheetLayout = bottomSheetDialog.getWindow().findViewById(com.gallavia.base.R.id.design_bottom_sheet);
        if (bottomSheetLayout != null) {
            bottomSheetLayout.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * Fetches the server's download list for the current song's mid. The request is signed with
     * the session sig, or an empty sig when there is no session. Work runs on a new thread and
     * results arrive on the main thread. The callbacks hold the context weakly and drop the result
     * once the context is gone.
     */
    void getDownloadInfo() {
        String url = UrlManager.get().getUrlByKey("search_song_downloadlist");
        KUser session = SessionUtil.getSession(context);
        String sig = "";
        if (session != null) {
            sig = session.getSig();
        }
        final WeakReference<Context> wcontext = new WeakReference<>(context);
        NetClient.getApi().DJGetDownloadUrls(url, sig, song.getMid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJDownloadInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(RespBody.DJDownloadInfo resp) {
                        Context context = wcontext.get();
                        if (context == null) {
                            return;
                        }
                        if (!Resp.isSuccess(context, resp)) {
                            return;
                        }
                        if (resp != null && resp.isSuccess(context)) {
                            // The result is decoded before getInfos is read. A null list leaves
                            // the current data in place.
                            resp.getResult().decode();
                            List<KDJDownloadInfo> infos = resp.getResult().getInfos();
                            if (infos == null) {
                                return;
                            }
                            data = infos;
                            // The saved quality defaults to "l", the last code in sortQualityStr.
                            // In that case only an "l" entry can be preselected, and otherwise the
                            // first entry is used.
                            String quality = (String) SPUtils.get(context, "CACHE_SETTING_SONG_QUALITY", "l");
                            int startIndex = sortQualityStr.indexOf(quality);
                            boolean res = defaultSelect(startIndex, data);
                            if (!res && !data.isEmpty()) {
                                // Nothing matched, so the first entry is selected, if there is
                                // one.
                                data.get(0).setSelected(true);
                            }
                            // When no rewarded ad type is configured, every entry's ad_enable is
                            // forced to 0. No row then routes ad-tag clicks to showAd.
                            boolean alwaysShowLock = false;
                            String adType = ADManager.getAdType(context, Ad.AdSubType.AD_DOWNLOAD_REWARD);
                            if (adType != null && !adType.equals("")) {
                                alwaysShowLock = false;
                            } else {
                                alwaysShowLock = true;
                            }
                            for (KDJDownloadInfo downloadInfo : data) {
                                if (alwaysShowLock)
                                    downloadInfo.setAd_enable(0L);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Context context = wcontext.get();
                        if (context == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(context, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }
                });
    }

    /**
     * Marks the first entry whose quality equals the code at index and returns true. Otherwise it
     * retries with the next code and returns false once index passes the end. Example: a saved "h"
     * gives index 1. With entries of quality l and m, it checks h (no match), then m (match), so
     * the m entry is selected.
     */
    private boolean defaultSelect(int index, List<KDJDownloadInfo> data) {
        if (index >= sortQualityStr.length()) {
            return false;
        }
        boolean isExist = false;
        for (KDJDownloadInfo info : data) {
            if (String.valueOf(sortQualityStr.charAt(index)).equals(info.getQuality())) {
                info.setSelected(true);
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            index += 1;
            return defaultSelect(index, data);
        } else {
            return true;
        }
    }

    /**
     * Stores the song, reloads adVisited for its mid, shows the sheet at the computed height and
     * starts the request. The local entry is built from the song's own size and path with quality
     * "l". It is added after the clear, and a successful response later replaces the whole list.
     * So this entry is what the list holds until then, or if the request fails.
     */
    public void show(KSong song) {
        this.song = song;
        {
            // 判断是否看过广告
            adVisited = DBManager.get().getDjAdVisitSheetDao().queryBuilder().where(DJAdVisitSheetDao.Properties.Mid.eq(song.getMid())).count() > 0;
        }
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
            bottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) heightDp);
            bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            data.clear();
            getDownloadInfo();

            KDJDownloadInfo info = new KDJDownloadInfo();
            info.setName("流畅");
            info.setSongsize(song.getSize());
            info.setUrl(song.getPath());
            info.setSelected(true);
            info.setQuality("l");
            data.add(info);
        }
    }


    /**
     * Dismisses the sheet whether or not the listener was called. With no song or an empty list,
     * it only dismisses.
     */
    @OnClick(R.id.main_download_tv)
    public void onClick(View view) {
        if (view.getId() == R.id.main_download_tv) {
            if (onClickListener != null && song != null) {
                if (data.size() > 0) {
                    // Uses the entry currently marked selected, falling back to the first one.
                    KDJDownloadInfo selected = data.get(0);
                    for (KDJDownloadInfo downloadInfo : data) {
                        if (downloadInfo != null && downloadInfo.isSelected()) {
                            selected = downloadInfo;
                            break;
                        }
                    }
                    onClickListener.onDownload(bottomSheetDialog, selected, song);
                }
            }
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. The open-VIP option only shows a toast. The
     * watch-ad option closes this dialog and calls showAd. context is cast to Activity, so it must
     * be one, and nothing is shown while that activity is finishing.
     */
    private void showOpenVipOrWatchAdDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dj_DJCopyUsbDialog);
        View dialogView = LinearLayout.inflate(context, R.layout.dj_dialog_go_open_vip, null);
        TextView goOpenVipTv = dialogView.findViewById(R.id.go_open_vip_tv);
        TextView goWatchAdTv = dialogView.findViewById(R.id.go_watch_ad_tv);
        builder.setView(dialogView);
        builder.setCancelable(false);
        AlertDialog checkResultDialog = builder.create();
        goOpenVipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.toast(context, "go open vip");
            }
        });
        goWatchAdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkResultDialog.dismiss();
                showAd();
            }
        });

        // With cancelling turned off, this listener dismisses the dialog on back and consumes the
        // key. Other keys pass through.
        checkResultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (checkResultDialog != null && checkResultDialog.isShowing()) {
                        checkResultDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        if (!((Activity) context).isFinishing()) {
            checkResultDialog.show();
        }

    }

    /**
     * The constructor binds the four row views, so they are set before onBindViewHolder uses them.
     * context is the parent's context passed from onCreateViewHolder.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public Context context;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_song_size_tv)
        TextView songSizeTv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_ad_tag_iv)
        ImageView adTagIv;

        public ViewHolder(View itemView, @NonNull Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Displays the rows in data; the selected row is the one whose entry is marked selected.
     */
    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with the parent for its layout params but not attached, because
            // RecyclerView attaches rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_download_info_list, parent, false);
            return new ViewHolder(view, parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final KDJDownloadInfo info = data.get(position);
            if (info == null) {
                return;
            }
            holder.titleTv.setText(info.getName());
            // The suffix comes from the entry's type, then the song's type, then "m4a".
            String suffix = info.getType();
            if (suffix == null && song != null) {
                suffix = song.getType();
            }
            if (suffix == null) {
                suffix = "m4a";
            }
            // Example: 3670016 bytes with type mp3 shows "(3.5MB) MP3".
            holder.songSizeTv.setText(String.format("(%s) %s", getSongSize(info.getSongsize()), suffix.toUpperCase()));
            holder.downloadTagIv.setVisibility(info.isSelected() ? View.VISIBLE : View.INVISIBLE);
            // The ad tag starts hidden, and its click listener is reset on every bind. A recycled
            // holder therefore never keeps an earlier row's showAd listener.
            holder.adTagIv.setVisibility(View.INVISIBLE);
            if (!adVisited) {
                if (info.getAd_enable() != null && info.getAd_enable() == 1) {
                    holder.adTagIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAd();
                        }
                    });
                } else {
                    holder.adTagIv.setOnClickListener(null);
                }
            } else {
                holder.adTagIv.setOnClickListener(null);
            }

            // Allows a single selection. The clicked entry, compared by identity, is marked and
            // all others are cleared. Every row is then rebound so the tag icon moves.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (KDJDownloadInfo downloadInfo : data) {
                        if (downloadInfo == info) {
                            downloadInfo.setSelected(true);
                        } else {
                            downloadInfo.setSelected(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (data == null) {
                return 0;
            } else {
                return data.size();
            }
        }
    }
}
