/*
 * Shows the accompaniment it was opened with at once, then asks the server for fresh details and
 * redraws with them. The current KBanZou is shared state: loadDetail may replace it, updateUI,
 * isDownloaded and download read it, and onSaveInstanceState keeps it across recreation. The
 * downloading flag links download to the progress callbacks. It is set before FileUtil starts and
 * cleared in the success or failure callback. While it is set, further taps are ignored and the
 * button shows progress instead of its download label.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.interfaces.OnFileDownloadProgressListener;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.garretra.kshare.GlideApp;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One accompaniment: its cover, name and singer, refreshed from the "search_banzou_detail" address,
 * and a button that downloads it into the accompaniment cache and records it among the downloaded
 * accompaniments (the list BanZouDownloadFragment shows).
 */
public class BanZouDetailActivity extends BaseSwipeBackActivity implements OnFileDownloadProgressListener {

    /**
     * Key of the accompaniment in both the opening intent and the saved state, so
     * getIntentBundleParcelable finds it under one name either way.
     */
    private static final String EXTRA_BANZOU = "banzou";

    ImageView coverIv;
    TextView nameTv;
    TextView singerTv;
    TextView downloadBtn;

    private KBanZou banZou;
    private boolean downloading;

    public static void open(Context context, KBanZou banZou) {
        Intent intent = new Intent(context, BanZouDetailActivity.class);
        intent.putExtra(EXTRA_BANZOU, banZou);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        banZou = (KBanZou) getIntentBundleParcelable(savedInstanceState, EXTRA_BANZOU);
        if (banZou == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        coverIv = findViewById(R.id.cover_iv);
        nameTv = findViewById(R.id.name_tv);
        singerTv = findViewById(R.id.singer_tv);
        downloadBtn = findViewById(R.id.download_btn);
        downloadBtn.setOnClickListener(this);
        // The views are looked up before updateUI writes into them, so the passed-in data shows
        // before the detail request returns.
        updateUI();
        loadDetail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the accompaniment as it is now, which after a successful detail request is the
        // server's version.
        outState.putParcelable(EXTRA_BANZOU, banZou);
    }

    private void updateUI() {
        ((TextView) findViewById(R.id.tv_title)).setText(banZou.getName());
        nameTv.setText(banZou.getName());
        singerTv.setText(banZou.getSinger());
        GlideApp.with(this).load(banZou.getSingerpic()).apply(GlideUtil.defaultRequestOption()).into(coverIv);
        if (downloading) {
            return;
        }
        downloadBtn.setText(isDownloaded() ? "已下载" : "下载伴奏");
    }

    /**
     * Downloaded means the cache file exists and the accompaniment is in the download list.
     */
    private boolean isDownloaded() {
        File file = banZou.getBanZouLocalFile(this);
        // A missing or empty file, for example one of 0 bytes, counts as not downloaded even when
        // the list has a row for it.
        if (file == null || !file.exists() || file.length() <= 0) {
            return false;
        }
        try {
            // A database error counts as not downloaded, so the button still offers the download.
            return DBManager.get().getBanZouDownloadSheetDao().load(banZou.getMid()) != null;
        } catch (Exception e) {
            LogUtil.exception(e);
            return false;
        }
    }

    private void loadDetail() {
        String url = UrlManager.get().getUrlByKey("search_banzou_detail");
        // With no configured address or no id, the details passed in simply stay.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(banZou.getMid())) {
            return;
        }
        // The request runs on a new thread and its result arrives on the main thread, where onNext
        // may touch views.
        Subscription subscription = NetClient.getApi().banzouDetial(url, banZou.getMid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.BanZouDetial>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The details passed in stay on screen.
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.BanZouDetial resp) {
                        // Only a successful response with a result replaces the accompaniment;
                        // anything else leaves the current one.
                        if (resp != null && resp.isSuccess(getActivity()) && resp.getResult() != null) {
                            banZou = resp.getResult();
                            updateUI();
                        }
                    }
                });
        // Kept in mSubscriptions so BaseActivity's onDestroy cancels the request and onNext never
        // redraws a destroyed screen.
        mSubscriptions.add(subscription);
    }

    private void download() {
        if (downloading) {
            return;
        }
        // An empty path, an already downloaded file and an unavailable storage location each stop
        // with a toast, before any state changes.
        if (TextUtils.isEmpty(banZou.getPath())) {
            ToastUtil.toast(this, "伴奏地址错误");
            return;
        }
        if (isDownloaded()) {
            ToastUtil.toast(this, "伴奏已下载");
            return;
        }
        File file = banZou.getBanZouLocalFile(this);
        if (file == null) {
            ToastUtil.toast(this, "存储空间不可用");
            return;
        }
        downloading = true;
        // Downloads from getPathWithCacheParam, not the bare path checked above, and reports back
        // through the listener methods below.
        FileUtil.downloadFileWithProgress(banZou.getPathWithCacheParam(), file, this);
    }

    @Override
    public void onDownloadStart() {
        downloadBtn.setText("下载中 0%");
    }

    @Override
    public void onDownloadUpdate(int progress) {
        downloadBtn.setText("下载中 " + progress + "%");
    }

    @Override
    public void onDownloadSuccess(File file) {
        // Cleared first so the updateUI at the end may replace the progress text.
        downloading = false;
        try {
            BanZouDownloadSheet sheet = banZou.toBanZouDownloadSheet();
            sheet.setLocalPath(file.getAbsolutePath());
            sheet.setCreateAt(System.currentTimeMillis());
            // insertOrReplace overwrites a row with the same key instead of failing when the same
            // accompaniment is downloaded again.
            DBManager.get().getBanZouDownloadSheetDao().insertOrReplace(sheet);
            ToastUtil.toast(this, "下载完成");
        } catch (Exception e) {
            LogUtil.exception(e);
            // If the row cannot be written the file stays, but isDownloaded reports false, so the
            // button offers the download again.
            ToastUtil.toast(this, "保存失败");
        }
        updateUI();
    }

    @Override
    public void onDownloadFail(String msg) {
        // Clearing the flag lets the next tap retry and lets updateUI restore the button label.
        downloading = false;
        ToastUtil.toast(this, msg);
        updateUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.download_btn:
                download();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // FileUtil keeps one listener for all downloads; this screen stops hearing it when it goes.
        if (FileUtil.onFileDownloadProgressListener == this) {
            FileUtil.onFileDownloadProgressListener = null;
        }
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_banzou_detail;
    }
}
