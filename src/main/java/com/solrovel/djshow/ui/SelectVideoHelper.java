/*
 * Lets a screen pick a local .mp4 file and checks it before import. jumpSelectedActivity launches
 * the picker, and the caller's own onActivityResult must forward to the static onActivityResult
 * here. That method reacts only to request code 2033, turns the content Uri into a path and passes
 * it to analysiPath. analysiPath runs an FFmpeg format dump on a new thread, parses the container,
 * duration, bitrate and resolution from its text, and reports the outcome as an ImportResult. On
 * the main thread it hides the loading dialog, then either toasts the error or passes the result
 * to the caller cast as AnalyzeListener.
 */
package com.solrovel.djshow.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import cn.gallavia.ffmpeg.FFcommandExecuteResponseHandler;
import cn.gallavia.ffmpeg.FFmpeg;

import com.gallavia.base.manager.LocalVideoManager;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.App;
import com.gallavia.yage.utils.ContentUriUtils;
import com.gun0912.tedpermission.TedPermissionResult;
import com.solrovel.djshow.ui.fragment.DJImportAudioFragment;
import com.garretra.kshare.KShareApplication;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SelectVideoHelper {


    /**
     * Asks for storage write permission first. Only when it is granted does it open the system
     * picker for openable video/mp4 content, so the result arrives in the activity's
     * onActivityResult under requestCode. A denial shows a toast.
     */
    public static void jumpSelectedActivity(final Activity activity, final int requestCode) {
        TedRxPermission.with(activity)
                .setDeniedMessage("无访问设备存储权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("video/mp4");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            activity.startActivityForResult(intent, requestCode);

                        } else {
                            ToastUtil.toast(KShareApplication.getInstance(), "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    /**
     * Opens the same picker as the Activity variant but without a permission request, and the
     * result goes to the fragment's onActivityResult.
     */
    public static void jumpSelectedActivity(final Fragment fragment, final int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/mp4");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, requestCode);

    }

    /**
     * Callers pass themselves as the Object argument and must implement this interface, otherwise
     * onActivityResult returns at once and nothing is analysed.
     */
    public interface AnalyzeListener {
        void onAnalyzeResult(DJImportAudioFragment.ImportResult result);
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data, Object object, boolean isVideoTitle) {
        if (!(object instanceof AnalyzeListener)) {
            return;
        }
        // Only request code 2033 with RESULT_OK goes on, so the picker must be launched with 2033
        // for its result to be handled. Any other pair returns silently.
        if (requestCode == 2033 && resultCode == Activity.RESULT_OK) {
            Uri intentData = data.getData();
            String path = ContentUriUtils.getPhotoPathFromContentUri(App.getInstance(), intentData);
            // The extension test is case-sensitive, so a path ending in ".MP4" is rejected with a
            // toast.
            if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
                analysiPath(path, object, isVideoTitle);
            } else {
                ToastUtil.toast(App.getInstance(), "请选择.mp4文件格式播放");
                return;
            }
        } else {
            return;
        }

    }

    private static void analysiPath(final String tempPath, final Object object, final boolean isVideoTitle) {
        // Each outcome, including an exception thrown in this block, reaches the subscriber as an
        // ImportResult through onNext. No onCompleted is sent.
        Observable.create(new Observable.OnSubscribe<DJImportAudioFragment.ImportResult>() {
            @Override
            public void call(final Subscriber<? super DJImportAudioFragment.ImportResult> subscriber) {
                try {
                    FFmpeg fFmpeg = FFmpeg.getInstance(App.getInstance());
                    fFmpeg.isSupported();

                    // Writes a thumbnail to external storage as "/video_" plus the file's MD5 plus
                    // ".jpg", before the format dump starts.
                    LocalVideoManager.get().getThumbByPath(tempPath,
                            Environment.getExternalStorageDirectory().getPath() + "/video_"
                                    + FileUtils.getFileMD5(tempPath) + ".jpg",
                            null);
                    fFmpeg.dumpFileFormat(tempPath, new FFcommandExecuteResponseHandler() {

                        // Returns the text between the first occurrence of start and the next
                        // occurrence of end after it, or null if either is missing. For "Duration:
                        // 00:01:05.40, start: 0", with start "Duration: " and end ",", it yields
                        // "00:01:05.40".
                        String getValue(String rawString, String start, String end) {
                            int start_idx = rawString.indexOf(start);
                            if (start_idx < 0)
                                return null;
                            rawString = rawString.substring(start_idx + start.length());
                            int end_idx = rawString.indexOf(end);
                            if (end_idx < 0)
                                return null;
                            return rawString.substring(0, end_idx);
                        }

                        // Takes the first WIDTHxHEIGHT token in the dump (digits, no leading zero)
                        // and returns true when the pixel count exceeds 1920*1080 = 2073600. So
                        // 1920x1080 passes and 2560x1440 (3686400) is flagged. A missing token or
                        // a parse error counts as not oversized.
                        private boolean verifyOverSize(String message) {
                            Pattern pattern = Pattern.compile("[1-9]+[0-9]*x[1-9]+[0-9]*");
                            Matcher matcher = pattern.matcher(message);
                            String group = matcher.find() ? matcher.group(0) : null;
                            if (TextUtils.isEmpty(group)) {
                                return false;
                            } else {
                                try {
                                    String[] split = group.split("x");
                                    int width = Integer.parseInt(split[0]);
                                    int height = Integer.parseInt(split[1]);
                                    return width * height > 1920 * 1080;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        }


                        // True when either side is under 640: 720x1280 passes and 480x854 is
                        // flagged. Unlike verifyOverSize, a parse error counts as too small, while
                        // a missing token counts as acceptable.
                        private boolean verifySmallSize(String message) {
                            Pattern pattern = Pattern.compile("[1-9]+[0-9]*x[1-9]+[0-9]*");
                            Matcher matcher = pattern.matcher(message);
                            String group = matcher.find() ? matcher.group(0) : null;
                            if (TextUtils.isEmpty(group)) {
                                return false;
                            } else {
                                try {
                                    String[] split = group.split("x");
                                    int width = Integer.parseInt(split[0]);
                                    int height = Integer.parseInt(split[1]);
                                    if (width >= 640 && height >= 640) {
                                        return false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return true;
                                }
                                return true;
                            }
                        }

                        @Override
                        public void onProgress(String message) {

                        }

                        @Override
                        public void onFailure(String message) {
                            // Any FFmpeg failure to dump the file becomes a fail result.
                            subscriber.onNext(DJImportAudioFragment.ImportResult.fail("不识别的文件格式, 只支持mov"));

                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(String message) {
                            Log.d("FFmpeg", "onFailure " + message);
                            String inputString = "Input #0, ";
                            String endflag = ",";
                            // The container list starts after "Input #0, " and ends at the first
                            // comma, so "Input #0, mov,mp4,m4a" yields only "mov", which is then
                            // compared against "mov" and "mp4".
                            String formats = getValue(message, inputString, endflag);// mp4,matroska

                            inputString = "Duration: ";
                            endflag = ",";
                            String whole = getValue(message, inputString, endflag);// 00:05:30.72
                            inputString = "bitrate: ";
                            endflag = "/s";
                            // Yields the bitrate with its unit, minus the "/s", e.g. "6628 kb".
                            // The two-part split further down expects this shape.
                            String durations = getValue(message, inputString, endflag);// 6628 for mp4

                            // All three fields must be found; a null means the dump text lacked
                            // that marker or its terminator.
                            if (formats == null || whole == null || durations == null) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("文件解析错误"));
                                return;
                            }

                            if (!formats.equals("mov") && !formats.equals("mp4")) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("只支持mov"));
                                return;
                            }

                            // The duration must split into exactly hours, minutes and seconds.
                            if (whole.split(":").length != 3) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("视频频时间解析错误"));
                                return;
                            }

                            String hourstime = "";
                            int hourstime_i = 0;
                            String minutetime = "";
                            int minutetime_i = 0;
                            String secondtime = "";
                            int secondtime_i = 0;

                            String[] mTime = whole.split(":");
                            hourstime = mTime[0];
                            hourstime_i = Integer.valueOf(hourstime);
                            minutetime = mTime[1];
                            minutetime_i = Integer.valueOf(minutetime);
                            // Only the first two characters of the seconds part are read, which
                            // drops the fraction: "00:05:30.72" gives 0*3600 + 5*60 + 30 = 330
                            // seconds.
                            secondtime = mTime[2].substring(0, 2);
                            secondtime_i = Integer.valueOf(secondtime);

                            long seconds = hourstime_i * 3600 + minutetime_i * 60 + secondtime_i;

                            // Accepts 3 to 180 seconds inclusive, so the 330 seconds above is
                            // rejected.
                            if (seconds < 3 || seconds > 180) {
                                subscriber.onNext(
                                        DJImportAudioFragment.ImportResult.fail("视频时长需大于3秒小于3分钟"));
                                return;
                            }

                            String rawBitRate = durations;

                            String[] bitrates = rawBitRate.split(" ");
                            // "6628 kb" splits into two parts; any other shape is reported as a
                            // bitrate parse error.
                            if (bitrates.length != 2) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("视频码流解析错误"));
                                return;
                            }

                            // The upper size check runs on every file; the minimum-size check runs
                            // only when isVideoTitle is set.
                            if (verifyOverSize(message)) {
                                String errmsg = "视频分辨率较大，不能超过2K屏";
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail(errmsg));
                                return;
                            }

                            if (isVideoTitle && verifySmallSize(message)) {
                                String errmsg = "视频分辨率较小(宽高 <640像素)";
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail(errmsg));
                                return;
                            }

                            try {
                                String[] s = FileUtils.split(new File(tempPath));
                                String name = s[0];
                                // The name is cut to its first 50 characters.
                                if (name.length() > 50) {
                                    name = name.substring(0, 50);
                                }
                                String mime = "mp4";
                                String md5 = FileUtils.getFileMD5(tempPath);
                                String desc = "h";
                                // On success the result carries the path, the trimmed name, the
                                // fixed "mp4" mime, the MD5, the fixed "h" description and the
                                // duration in whole seconds.
                                DJImportAudioFragment.ImportResult result = DJImportAudioFragment.ImportResult.ok(tempPath, name, mime, md5, desc, (int) seconds);
                                subscriber.onNext(result);
                            } catch (Exception e) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("异常：" + e));
                                return;
                            }

                        }
                    });
                } catch (Exception e) {
                    // Exceptions from getting FFmpeg, making the thumbnail or hashing the file
                    // become a fail result that carries the exception text.
                    subscriber.onNext(DJImportAudioFragment.ImportResult.fail("异常：" + e));
                }
            }
        }).observeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Action1<DJImportAudioFragment.ImportResult>() {
            @Override
            public void call(DJImportAudioFragment.ImportResult ir) {
                DialogUtils.hideLoadingDialog();
                // A result with a non-null errmsg is toasted and stops here; any other result goes
                // to the listener, whose type onActivityResult already checked.
                if (ir.errmsg != null) {
                    ToastUtil.toast(App.getInstance(), ir.errmsg, true);
                    return;
                }
                ((AnalyzeListener)object).onAnalyzeResult(ir);
            }
        });
    }
}
