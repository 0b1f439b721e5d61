/*
 * Downloads one song through DownloadManagerUtil while a progress dialog shows size and speed,
 * then passes the finished file to a USB check-and-copy flow. startDownloadAndCopy shows the
 * download dialog and registers a listener under TAG; onFinish removes that listener and calls
 * startCopy, which takes the UsbSpecialUtil path on MIUI and the UsbNormalUtil path otherwise.
 * Each path first shows a check dialog, then a copy dialog for the songs the check returns, and an
 * error dialog if either step fails. Check failures and copy outcomes are reported through both
 * LogUtil.sendLogToServerGet and UmengManager.onCopyUsbEvent, tagged with from. All dialogs and
 * callbacks reach the activity through one weak reference.
 */
package com.solrovel.djshow.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.solrovel.djshow.ui.DJNoUsbTipActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAndCopyUsbUtil {

    /**
     * Key under which the download listener is added and removed; it is static, so every instance
     * of this helper uses the same key.
     */
    public static final String TAG = "DownloadAndCopyUsbUtil";
    /**
     * Held weakly so the helper does not keep the activity alive; each use calls get() and
     * dereferences the result at once, so the flows assume the activity still exists while they
     * run.
     */
    WeakReference<Activity> activityWeakReference;
    /**
     * Song being downloaded; its mid is the filter each download callback applies, because the
     * listener is not bound to a single mid.
     */
    private KSong mDownloadSong;
    private TextView mProgressTv;
    private TextView mSpeedTv;
    /**
     * Last computed speed; it starts at 0kb/s so the dialog shows a value before the first sample,
     * and it is reused by progress updates that fall between samples.
     */
    private String speedKb = "0kb/s";
    private AlertDialog mDownloadDialog;
    /**
     * Start time and byte count of the current speed sample window: set in onStart, then moved
     * forward in onProgress each time a sample of at least 500 ms is taken.
     */
    private Long startTime, startByte;
    /**
     * Session user read once at construction; when it is null, every log line sends an empty uid.
     */
    private KUser user;
    /**
     * Caller-supplied tag copied into every log line and every event parameter map.
     */
    private String from;
    /**
     * Target root dir passed to UsbNormalUtil.setTargetRootDir; the MIUI path does not use it.
     */
    private String mNormalTargetRootDir;
    /**
     * Only stores its inputs; nothing is shown or downloaded until startDownloadAndCopy is called.
     */
    public DownloadAndCopyUsbUtil(Activity activity, KSong song, String from,String targetRootDir) {
        this.mNormalTargetRootDir=targetRootDir;
        this.mDownloadSong = song;
        activityWeakReference = new WeakReference<Activity>(activity);
        this.from = from;
        user = SessionUtil.getSession(activity);
    }

    /**
     * 开始下载到本地并且再Copy到U盘
     */
    public void startDownloadAndCopy() {
        // Order matters: the dialog views must exist before the listener can write progress into
        // them, and the listener must be registered before the download request so that no start,
        // progress or finish callback is missed.
        initDialog();
        initListener();
        DownloadManagerUtil.get().downloadSong(activityWeakReference.get(), mDownloadSong);
    }

    /**
     * 下载的Dialog
     */
    private void initDialog() {
        // Each call builds a new dialog and reassigns mDownloadDialog, mProgressTv and mSpeedTv,
        // so a retry from the error dialog replaces the previous views.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get(), R.style.dj_DJCopyUsbDialog);
        View layout = LinearLayout.inflate(activityWeakReference.get(), R.layout.dj_dialog_status_copy_to_usb, null);
        TextView titileTv = layout.findViewById(R.id.copy_title_tv);
        TextView copyBottomBtn = layout.findViewById(R.id.copy_control_tv);
        mProgressTv = layout.findViewById(R.id.copy_desc_tv);
        mSpeedTv = layout.findViewById(R.id.copy_value_tv);
        mSpeedTv.setText(speedKb);
        builder.setView(layout);
        // Back presses and outside taps cannot close it; only the bottom button or the finish and
        // error callbacks dismiss it.
        builder.setCancelable(false);
        mDownloadDialog = builder.create();

        copyBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling pauses the download for this mid and unregisters the listener, so
                // neither the copy flow nor the error dialog follows.
                DownloadManagerUtil.get().pause(activityWeakReference.get(), mDownloadSong.getMid());
                DownloadManagerUtil.get().removeOnDownloadListener(TAG);
                if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                    DownloadManagerUtil.get().removeOnDownloadListener(TAG);
                    mDownloadDialog.dismiss();
                }
            }
        });
        // The dialog is skipped over a finishing activity, but the download below is still
        // requested.
        if (!activityWeakReference.get().isFinishing()) {
            mDownloadDialog.show();
        }
    }

    /**
     * 监听downloader
     */
    private void initListener() {
        // A single listener registered under TAG; every non-empty handler first compares the
        // callback mid with mDownloadSong's mid and ignores other downloads.
        DownloadManagerUtil.get().addOnDownloadListener(TAG, new DownloadManagerUtil.OnDownloadListener() {
            @Override
            public void onStart(String mid) {
                // Opens the speed window; startByte is the size already downloaded for this mid,
                // so bytes from an earlier partial download are not counted toward the speed.
                if (mDownloadSong != null && !TextUtils.isEmpty(mDownloadSong.getMid()) && mDownloadSong.getMid().equals(mid)) {
                    startTime = System.currentTimeMillis();
                    startByte = DownloadManagerUtil.get().getDownloadSizeByMid(activityWeakReference.get(), mid);
                }
            }

            @Override
            public void onProgress(String mid, long pos, long length) {
                // Updates with a zero or negative total are skipped; the speed step reads
                // startTime and startByte, which onStart must already have set for this mid.
                if (length > 0 && mDownloadSong != null && !TextUtils.isEmpty(mDownloadSong.getMid())
                        && mDownloadSong.getMid().equals(mid)) {
                    Long nowTime = System.currentTimeMillis();
                    Long deltaTime = nowTime - startTime;
                    // Speed is recomputed only after at least 500 ms, as KB per second: for
                    // example 512000 bytes over 500 ms is 500.0 KB, and 500 × 1000 / 500 gives
                    // "1000.00kb/s". The window then restarts at the current position and time.
                    if (deltaTime >= 500) {
                        double deltaKb = (pos - startByte) / 1024.0;
                        speedKb = String.format("%.2f", deltaKb * 1000 / (deltaTime * 1.0)) + "kb/s";
                        startByte = pos;
                        startTime = nowTime;
                    }
                    // Text views are changed only inside runOnUiThread; the size text updates on
                    // every accepted callback, while the speed text repeats the last sample.
                    activityWeakReference.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String currentSize = getSongSize(pos);
                            String totalSize = getSongSize(length);
                            String value = "当前下载进度：" + currentSize + "/" + totalSize;
                            mProgressTv.setText(value);
                            mSpeedTv.setText(speedKb);
                        }
                    });
                }
            }

            @Override
            public void onFinish(String mid) {
                if (mDownloadSong != null && !TextUtils.isEmpty(mDownloadSong.getMid())
                        && mDownloadSong.getMid().equals(mid)) {
                    // Unregistering before the copy starts stops further callbacks for this song
                    // from reaching the download dialog, and lets a later run add a fresh listener
                    // under TAG.
                    DownloadManagerUtil.get().removeOnDownloadListener(TAG);
                    activityWeakReference.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                                mDownloadDialog.dismiss();
                            }
                            // Only the mid is passed on; startCopy looks up the downloaded record
                            // again to get its local path.
                            startCopy(mDownloadSong.getMid());
                        }
                    });
                }
            }

            @Override
            public void onError(String mid) {
                if (mDownloadSong != null && !TextUtils.isEmpty(mDownloadSong.getMid())
                        && mDownloadSong.getMid().equals(mid)) {
                    // Unregistered first, so a retry from the error dialog starts with no leftover
                    // listener under TAG.
                    DownloadManagerUtil.get().removeOnDownloadListener(TAG);

                    activityWeakReference.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                                mDownloadDialog.dismiss();
                            }
                            //弹出网络异常的提示
                            showDownloadErrorDialog();
                        }
                    });
                }
            }

            @Override
            public void onPause(String mid) {

            }

            @Override
            public void onBandwithCheck(String mid, int timeCost) {

            }
        });
    }

    /**
     * 下载失败的Dialog
     */
    private void showDownloadErrorDialog() {
        // Reuses the USB error layout with download-failure texts and tip_tv hidden; here
        // copy_error_question becomes cancel and copy_error_know becomes retry, whereas in the USB
        // error dialogs the question view opens DJNoUsbTipActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get(), R.style.dj_DJCopyUsbDialog);
        View layout = LinearLayout.inflate(activityWeakReference.get(), R.layout.dj_dialog_status_copy_to_usb_error, null);
        TextView questionTv = layout.findViewById(R.id.copy_error_question);
        TextView knowTv = layout.findViewById(R.id.copy_error_know);
        TextView titleTv = layout.findViewById(R.id.copy_error_tittle_tv);
        TextView contentTv = layout.findViewById(R.id.copy_error_des_tv);
        layout.findViewById(R.id.tip_tv).setVisibility(View.GONE);
        titleTv.setText("网络异常");
        contentTv.setText("网络异常，下载失败");
        questionTv.setText("取消");
        knowTv.setText("重试");
        builder.setView(layout);
        builder.setCancelable(false);
        // Kept as a local, so each failure gets its own dialog and the click handlers close over
        // that instance.
        AlertDialog downloadErrorDialog = builder.create();

        questionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadErrorDialog != null && downloadErrorDialog.isShowing()) {
                    downloadErrorDialog.dismiss();
                }
            }
        });
        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadErrorDialog != null && downloadErrorDialog.isShowing()) {
                    downloadErrorDialog.dismiss();
                }
                // Retry restarts the whole flow for the same song: a new download dialog, a new
                // listener under TAG and a new download request.
                startDownloadAndCopy();
            }
        });
        if (!activityWeakReference.get().isFinishing()) {
            downloadErrorDialog.show();
        }
    }


    /**
     * Formats a byte count as megabytes with one decimal by dividing by 1024 × 1024; 1572864 gives
     * 1.5MB and 5242880 gives 5.0MB.
     */
    static String getSongSize(Long songSize) {
        return String.format("%.1fMB", (float) songSize / (1024 * 1024));
    }

    /**
     * 开始拷贝
     *
     * @param localMid 需要拷贝的资源文件
     */
    public void startCopy(String localMid) {
        // Fetches the downloaded record by mid; if it is missing or has no local path, the method
        // returns without any dialog or message.
        KSong song = DownloadManagerUtil.get().getDownloadSongByMid(localMid);
        if (CheckUtil.isEmpty(song) || CheckUtil.isEmpty(song.getLocalpath())) {
            return;
        }
        // The root is set on the fetched record before the check sees it.
        song.setRoot("dj秀");
        // The check and copy APIs take a list, but this flow always passes one song, so the check
        // counter starts at 0/1.
        List<KSong> checkCopyUsbSongLis = new ArrayList<>();
        checkCopyUsbSongLis.add(song);
        // MIUI devices use UsbSpecialUtil; all others use UsbNormalUtil, which also receives
        // mNormalTargetRootDir.
        if (DJUtils.isMIUI()) {
            showSpecailCheckDialog(checkCopyUsbSongLis);
        } else {
            showNormalCheckDialog(checkCopyUsbSongLis);
        }
    }

    /**
     * 特殊模式 miui 的解析的Dialog
     */
    private void showSpecailCheckDialog(List<KSong> checkCopyUsbSongLis) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get(), R.style.dj_DJCopyUsbDialog);
        View layout = LinearLayout.inflate(activityWeakReference.get(), R.layout.dj_dialog_status_copy_to_usb_analyse, null);
        TextView cancelAnalyseTv = layout.findViewById(R.id.analyse_cancel_tv);
        TextView copyTv = layout.findViewById(R.id.analyse_copy_tv);
        TextView valueTv = layout.findViewById(R.id.analyse_value_tv);
        // Counter of songs checked so far over the number submitted, updated from
        // onCheckProgressUpdate.
        valueTv.setText("0" + "/" + checkCopyUsbSongLis.size());
        builder.setView(layout);
        builder.setCancelable(false);
        AlertDialog checkDialog = builder.create();

        cancelAnalyseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks UsbSpecialUtil to stop the check before closing; cancelling offers no
                // further step or message.
                UsbSpecialUtil.getInstance().cancelCheckFileTask();
                if (checkDialog != null && checkDialog.isShowing()) {
                    checkDialog.dismiss();
                }
            }
        });
        if (!activityWeakReference.get().isFinishing()) {
            checkDialog.show();
        }
        // The dialog is shown before the check starts, so progress callbacks always have a visible
        // counter to update.
        UsbSpecialUtil.getInstance().checkFileList(checkCopyUsbSongLis, new UsbSpecialUtil.CheckFileListener() {
            @Override
            public void onCheckSuccess(List<KSong> needCopyFileList) {
                if (checkDialog != null && checkDialog.isShowing()) {
                    checkDialog.dismiss();
                }
                // The result is the list still to copy; a null or empty result skips the copy
                // dialog and shows only the completion toast.
                if (needCopyFileList != null && needCopyFileList.size() > 0) {
                    //去拷贝
                    showSpecailCopyDialog(needCopyFileList);
                } else {
                    ToastUtil.toast(activityWeakReference.get(), "拷入完成");
                }
            }

            @Override
            public void onCheckProgressUpdate(int currentPosition) {
                valueTv.setText(currentPosition + "/" + checkCopyUsbSongLis.size());
            }

            @Override
            public void onCheckError(String e) {
                if (checkDialog != null && checkDialog.isShowing()) {
                    checkDialog.dismiss();
                }
                // A check failure is reported twice: a server log line such as
                // sel=1&error=<text>&from=<from>, with a null or empty error sent as an empty
                // string, and an event carrying from and sel.
                LogUtil.sendLogToServerGet(
                        user == null ? "" : user.getUid(),
                        "usb_check_fail",
                        String.format("sel=%s&error=%s&from=%s",
                                checkCopyUsbSongLis.size() + "",
                                TextUtils.isEmpty(e) ? "" : e,
                                from
                        )
                );
                Map<String, String> params = new HashMap<String, String>();
                params.put("from", from);
                params.put("sel", checkCopyUsbSongLis.size() + "");
                UmengManager.get().onCopyUsbEvent(
                        "usb_check_fail",
                        params
                );
                //解析异常 弹出错误提示
                showSpecailErrorDialog();
            }
        });
    }

    /**
     * 特殊模式 miui 的拷贝的Dialog
     */
    private void showSpecailCopyDialog(List<KSong> needCopyFileList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get(), R.style.dj_DJCopyUsbDialog);
        // Same layout as the download dialog, used here for copy counts; copy_desc_tv keeps
        // whatever text the layout gives it.
        View layout = LinearLayout.inflate(activityWeakReference.get(), R.layout.dj_dialog_status_copy_to_usb, null);
        TextView titileTv = layout.findViewById(R.id.copy_title_tv);
        TextView copyBottomBtn = layout.findViewById(R.id.copy_control_tv);
        TextView valueTv = layout.findViewById(R.id.copy_value_tv);
        valueTv.setText("0" + "/" + needCopyFileList.size());
        builder.setView(layout);
        builder.setCancelable(false);
        AlertDialog copyDialog = builder.create();

        copyBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click cancels the copy only while the button still reads 取消; once
                // onCopySuccess relabels it 完成, a click just closes the dialog.
                if ("取消".equals(copyBottomBtn.getText().toString())) {
                    UsbSpecialUtil.getInstance().cancelCopyFileTask();
                }
                if (copyDialog != null && copyDialog.isShowing()) {
                    copyDialog.dismiss();
                }
            }
        });
        if (!activityWeakReference.get().isFinishing()) {
            copyDialog.show();
        }
        // On success the dialog stays open and switches to a finished look, so the user closes it
        // with the relabelled button.
        UsbSpecialUtil.getInstance().copyFileList(needCopyFileList, new UsbSpecialUtil.CopyFileListener() {
            @Override
            public void onCopySuccess(int copyFileListSize) {
                titileTv.setText("拷入完成");
                copyBottomBtn.setTextColor(ContextCompat.getColor(activityWeakReference.get(), R.color.dj_color_0076FF));
                copyBottomBtn.setText("完成");
                // sel and need both carry the size of the list to copy, and copied carries the
                // size UsbSpecialUtil reports; with one song and a reported size of 1 the line
                // reads sel=1&need=1&copied=1&from=<from>.
                LogUtil.sendLogToServerGet(
                        user == null ? "" : user.getUid(),
                        "usb_copy_ok",
                        String.format("sel=%s&need=%s&copied=%s&from=%s",
                                needCopyFileList.size() + "",
                                needCopyFileList.size() + "",
                                copyFileListSize + "",
                                from
                        )
                );
                Map<String, String> params = new HashMap<String, String>();
                params.put("from", from);
                params.put("need", needCopyFileList.size() + "");
                UmengManager.get().onCopyUsbEvent(
                        "usb_copy_ok",
                        params
                );
            }

            @Override
            public void onCopyProgressUpdate(String totalCopySize, String writeSpeedStr) {
                // totalCopySize arrives as a string and is shown over the list size, followed by
                // the write speed.
                valueTv.setText(totalCopySize + "/" + needCopyFileList.size() + "      速度：" + writeSpeedStr);
            }

            @Override
            public void onCopyError(int copiedSize, Exception e) {
                // On failure the copy dialog closes first; the error dialog is shown only after
                // both reports are sent.
                if (copyDialog != null && copyDialog.isShowing()) {
                    copyDialog.dismiss();
                }
                // Same keys as the success line plus error, with a null exception sent as an empty
                // string.
                LogUtil.sendLogToServerGet(
                        user == null ? "" : user.getUid(),
                        "usb_copy_fail",
                        String.format("sel=%s&need=%s&copied=%s&error=%s&from=%s",
                                needCopyFileList.size() + "",
                                needCopyFileList.size() + "",
                                copiedSize + "",
                                (e==null?"":e.toString()),
                                from
                        )
                );
                Map<String, String> params = new HashMap<String, String>();
                params.put("from", from);
                params.put("need", needCopyFileList.size() + "");
                UmengManager.get().onCopyUsbEvent(
                        "usb_copy_fail",
                        params
                );
                showSpecailErrorDialog();
            }

            // Cancellation is only reported; this handler does not touch the dialog, which the
            // button handler dismisses.
            @Override
            public void onCopyCancel(int copiedSize) {
                LogUtil.sendLogToServerGet(
                        user == null ? "" : user.getUid(),
                        "usb_copy_cancel",
                        String.format("sel=%s&need=%s&copied=%s&from=%s",
                                needCopyFileList.size() + "",
                                needCopyFileList.size() + "",
                                copiedSize + "",
                                from
                        )
                );
                Map<String, String> params = new HashMap<String, String>();
                params.put("from", from);
                params.put("need", needCopyFileList.size() + "");
                UmengManager.get().onCopyUsbEvent(
                        "usb_copy_cancel",
                        params
                );
            }
        });
    }

    /**
     * 特殊模式 miui 的拷贝失败的Dialog
     */
    private void showSpecailErrorDialog() {
        // Shared by check and copy failures on the MIUI path; the layout's own texts are kept,
        // unlike the download error dialog, which replaces them.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get(), R.style.dj_DJCopyUsbDialog);
        View layout = LinearLayout.inflate(activityWeakReference.get(), R.layout.dj_dialog_status_copy_to_usb_error, null);
        TextView questionTv = layout.findViewById(R.id.copy_error_question);
        TextView knowTv = layout.findViewById(R.id.copy_error_know);
        builder.setView(layout);
        builder.setCancelable(false);
        AlertDialog errorDialog = builder.create();

        questionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                // The dialog is dismissed before DJNoUsbTipActivity opens, so it is gone when the
                // activity appears.
                DJNoUsbTipActivity.open(activityWeakReference.get());
            }
        });
        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button only closes the dialog; no retry is offered for USB failures.
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
            }
        });
        if (!activityWeakReference.get().isFinishing()) {
            errorDialog.show();
        }
    }

    /**
     * android 的解析的Dialog
     */
    private void showNormalCheckDialog(List<KSong> checkCopyUsbSongLis) {
        // Same dialog and callbacks as showSpecailCheckDialog, but the work goes through
        // UsbNormalUtil.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get(), R.style.dj_DJCopyUsbDialog);
        View layout = LinearLayout.inflate(activityWeakReference.get(), R.layout.dj_dialog_status_copy_to_usb_analyse, null);
        TextView cancelAnalyseTv = layout.findViewById(R.id.analyse_cancel_tv);
        TextView copyTv = layout.findViewById(R.id.analyse_copy_tv);
        TextView valueTv = layout.findViewById(R.id.analyse_value_tv);
        valueTv.setText("0" + "/" + checkCopyUsbSongLis.size());
        builder.setView(layout);
        builder.setCancelable(false);
        AlertDialog checkDialog = builder.create();

        cancelAnalyseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cancel call goes to UsbNormalUtil, which started the check.
                UsbNormalUtil.getInstance().cancelCheckFileTask();
                if (checkDialog != null && checkDialog.isShowing()) {
                    checkDialog.dismiss();
                }
            }
        });
        if (!activityWeakReference.get().isFinishing()) {
            checkDialog.show();
        }
        // setTargetRootDir returns the util, so mNormalTargetRootDir is applied before
        // checkFileList starts in the same call chain.
        UsbNormalUtil.getInstance().setTargetRootDir(mNormalTargetRootDir).checkFileList(checkCopyUsbSongLis, new UsbNormalUtil.CheckFileListener() {
            @Override
            public void onCheckSuccess(List<KSong> needCopyFileList) {
                if (checkDialog != null && checkDialog.isShowing()) {
                    checkDialog.dismiss();
                }
                // As on the MIUI path, a null or empty result means nothing is left to copy and
                // only the toast is shown.
                if (needCopyFileList != null && needCopyFileList.size() > 0) {
                    //去拷贝
                    showNormalCopyDialog(needCopyFileList);
                } else {
                    ToastUtil.toast(activityWeakReference.get(), "拷入完成");
                }
            }

            @Override
            public void onCheckProgressUpdate(int currentPosition) {
                // Called with the number of songs checked so far; the denominator stays the
                // submitted list size.
                valueTv.setText(currentPosition + "/" + checkCopyUsbSongLis.size());
            }

            @Override
            public void onCheckError(String e) {
                if (checkDialog != null && checkDialog.isShowing()) {
                    checkDialog.dismiss();
                }
                // The reports match the MIUI path exactly, with the same event name and keys, so
                // the data does not say which path failed.
                LogUtil.sendLogToServerGet(
                        user == null ? "" : user.getUid(),
                        "usb_check_fail",
                        String.format("sel=%s&error=%s&from=%s",
                                checkCopyUsbSongLis.size() + "",
                                TextUtils.isEmpty(e) ? "" : e,
                                from
                        )
                );
                Map<String, String> params = new HashMap<String, String>();
                params.put("from", from);
                params.put("sel", checkCopyUsbSongLis.size() + "");
                UmengManager.get().onCopyUsbEvent(
                        "usb_check_fail",
                        params
                );
                //解析异常 弹出错误提示
                showNormalErrorDialog();
            }
        });
    }

    /**
     * android 的拷贝的Dialog
     */
    private void showNormalCopyDialog(List<KSong> needCopyFileList) {
        // Same wiring as showSpecailCopyDialog, routed to UsbNormalUtil.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get(), R.style.dj_DJCopyUsbDialog);
        View layout = LinearLayout.inflate(activityWeakReference.get(), R.layout.dj_dialog_status_copy_to_usb, null);
        TextView titileTv = layout.findViewById(R.id.copy_title_tv);
        TextView copyBottomBtn = layout.findViewById(R.id.copy_control_tv);
        TextView valueTv = layout.findViewById(R.id.copy_value_tv);
        valueTv.setText("0" + "/" + needCopyFileList.size());
        builder.setView(layout);
        builder.setCancelable(false);
        AlertDialog copyDialog = builder.create();

        copyBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this path the cancel call goes to UsbNormalUtil, which started the copy.
                if ("取消".equals(copyBottomBtn.getText().toString())) {
                    UsbNormalUtil.getInstance().cancelCopyFileTask();
                }
                if (copyDialog != null && copyDialog.isShowing()) {
                    copyDialog.dismiss();
                }
            }
        });
        if (!activityWeakReference.get().isFinishing()) {
            copyDialog.show();
        }
        UsbNormalUtil.getInstance().copyFileList(needCopyFileList, new UsbNormalUtil.CopyFileListener() {
            @Override
            public void onCopySuccess(int copyFileListSize) {
                titileTv.setText("拷入完成");
                // Relabelling the button to 完成 changes its click behaviour through the text check
                // in onClick.
                copyBottomBtn.setTextColor(ContextCompat.getColor(activityWeakReference.get(), R.color.dj_color_0076FF));
                copyBottomBtn.setText("完成");
                LogUtil.sendLogToServerGet(
                        user == null ? "" : user.getUid(),
                        "usb_copy_ok",
                        String.format("sel=%s&need=%s&copied=%s&from=%s",
                                needCopyFileList.size() + "",
                                needCopyFileList.size() + "",
                                copyFileListSize + "",
                                from
                        )
                );
                Map<String, String> params = new HashMap<String, String>();
                params.put("from", from);
                params.put("need", needCopyFileList.size() + "");
                UmengManager.get().onCopyUsbEvent(
                        "usb_copy_ok",
                        params
                );
            }

            @Override
            public void onCopyProgressUpdate(String totalCopySize, String writeSpeedStr) {
                // Same counter format as the MIUI copy dialog: copied count over list size, then
                // the speed.
                valueTv.setText(totalCopySize + "/" + needCopyFileList.size() + "      速度：" + writeSpeedStr);
            }

            @Override
            public void onCopyError(int copiedSize, Exception e) {
                if (copyDialog != null && copyDialog.isShowing()) {
                    copyDialog.dismiss();
                }
                // copied records how many songs the util reports as done before the failure.
                LogUtil.sendLogToServerGet(
                        user == null ? "" : user.getUid(),
                        "usb_copy_fail",
                        String.format("sel=%s&need=%s&copied=%s&error=%s&from=%s",
                                needCopyFileList.size() + "",
                                needCopyFileList.size() + "",
                                copiedSize + "",
                                (e==null?"":e.toString()),
                                from
                        )
                );
                Map<String, String> params = new HashMap<String, String>();
                params.put("from", from);
                params.put("need", needCopyFileList.size() + "");
                UmengManager.get().onCopyUsbEvent(
                        "usb_copy_fail",
                        params
                );
                // Check and copy failures on this path both end in showNormalErrorDialog.
                showNormalErrorDialog();
            }

            @Override
            public void onCopyCancel(int copiedSize) {
                // copied records how far the copy got before it was cancelled.
                LogUtil.sendLogToServerGet(
                        user == null ? "" : user.getUid(),
                        "usb_copy_cancel",
                        String.format("sel=%s&need=%s&copied=%s&from=%s",
                                needCopyFileList.size() + "",
                                needCopyFileList.size() + "",
                                copiedSize + "",
                                from
                        )
                );
                Map<String, String> params = new HashMap<String, String>();
                params.put("from", from);
                params.put("need", needCopyFileList.size() + "");
                UmengManager.get().onCopyUsbEvent(
                        "usb_copy_cancel",
                        params
                );
            }
        });
    }

    /**
     * android 的拷贝失败的Dialog
     */
    private void showNormalErrorDialog() {
        // Same behaviour as showSpecailErrorDialog, used by the UsbNormalUtil path.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get(), R.style.dj_DJCopyUsbDialog);
        View layout = LinearLayout.inflate(activityWeakReference.get(), R.layout.dj_dialog_status_copy_to_usb_error, null);
        TextView questionTv = layout.findViewById(R.id.copy_error_question);
        TextView knowTv = layout.findViewById(R.id.copy_error_know);
        builder.setView(layout);
        builder.setCancelable(false);
        AlertDialog errorDialog = builder.create();

        questionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                // Opens DJNoUsbTipActivity after the dialog is dismissed.
                DJNoUsbTipActivity.open(activityWeakReference.get());
            }
        });
        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
            }
        });
        // As with every dialog here, it is not shown over a finishing activity.
        if (!activityWeakReference.get().isFinishing()) {
            errorDialog.show();
        }
    }
}
