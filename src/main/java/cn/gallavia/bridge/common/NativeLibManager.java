/*
 * Checks that a fixed set of native .so libraries sits in the configured folder at exact byte
 * sizes, and downloads and unzips an archive when they do not. initNativeLibConfig must run first:
 * it stores the album path in LIB_PATH and gives NativeLibConfig the libso subfolder that every
 * later check reads. Check resolves a download address or falls back to LIB_URL, downloadLib
 * fetches the zip, and LibsUnzipTask extracts it into LIB_PATH and checks again. The shared
 * isDownloading flag allows one download at a time, and each callback reports to whatever listener
 * mListener holds when it fires.
 */
package cn.gallavia.bridge.common;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.symetix.gallavia.utils.FileUtils;

import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.garretra.kshare.utils.CommonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NativeLibManager {
    private static final String TAG = "NativeLibManager";
    private static final String LIB_URL = "http://download.example/download/libso_2020_0807_60.zip";
    private static final String LIB_NAME = "libso.zip";

    /**
     * Parallel to LIB_NAMES by index: entry i is the exact byte length required of the file for
     * LIB_NAMES[i], so both arrays must grow together.
     */
    static long[] LIB_FILES_SIZE = new long[]{ 1334012, 1255988, 4669004, 120196, 8307728 };
    public static final String[] LIB_NAMES = {
            "faceu_jni",
            "ffmpeg_jni",
            "qhfacesdk",
            "yuv",
            "agora-rtc-sdk-jni"
    };
    private boolean isDownloading = false;
    private static String LIB_PATH = null;
    private CheckLibsListener mListener;

    /**
     * Maps each name to lib<name>.so and fails at the first file that is missing, is not a regular
     * file or has another length; for example "yuv" passes only if libyuv.so is exactly 120196
     * bytes.
     */
    private static boolean checkNavLibFiles(String nativeLibPath) {
        for (int i=0;i<LIB_NAMES.length;i++) {
            String lib_name = String.format("lib%s.so", LIB_NAMES[i]);
            File f = new File(nativeLibPath, lib_name);
            Log.d("NativeLib", f.getPath());
            Log.d("NativeLib", f.exists() +"; "+f.isFile()+"; "+f.length());
            if (!f.exists() || !f.isFile() || f.length()!=LIB_FILES_SIZE[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * An empty or null path counts as success, so no download is started for it; an existing
     * folder is checked file by file, and a missing one fails.
     */
    public static boolean checkNavLibs(String natviveLibPah) {
        if (TextUtils.isEmpty(natviveLibPah)) {
            return true;
        }

        File fNavLib = new File(natviveLibPah);
        if (fNavLib.exists()) {
            return checkNavLibFiles(natviveLibPah);
        }

        return false;
    }

    /**
     * Every library is marked used only when the album path is non-empty, so an empty path turns
     * them all off in NativeLibConfig.
     */
    public static void initNativeLibConfig(String ablumPath) {
        File fNavLib = new File(ablumPath, "libso");
        LIB_PATH = ablumPath;
        NativeLibConfig.getInstance().setNativeLibPath(fNavLib.getPath());
        boolean isUsed = !TextUtils.isEmpty(ablumPath);
        for (int i=0;i<LIB_NAMES.length;i++) {
            NativeLibConfig.getInstance().setLibStatus(LIB_NAMES[i], isUsed);
        }
    }

    /**
     * Created lazily; this one instance holds the download flag and the listener for all callers.
     */
    public static NativeLibManager _instance = null;
    public static NativeLibManager getInstance() {
        if (_instance == null) {
            _instance = new NativeLibManager();
        }

        return _instance;
    }

    public boolean onlyCheck() {
        String natviveLibPah = NativeLibConfig.getInstance().getNaviveLibPath();
        return checkNavLibs(natviveLibPah);
    }

    /**
     * Reports CheckResult(0) when the files pass and CheckResult(-1) when they fail and force is
     * true. It calls BeginDownload at once if a download is already running, and otherwise starts
     * one.
     */
    public void Check(boolean force, CheckLibsListener listener) {
        Log.d("NativeLib", "begin Check "+isDownloading);
        String natviveLibPah = NativeLibConfig.getInstance().getNaviveLibPath();

        boolean isCheckSuc = checkNavLibs(natviveLibPah);

        // Replacing mListener also redirects a download already in progress, because its callbacks
        // read the field when they fire.
        if (listener == null) {
            mListener = new DefaultCheckLibsListener();
        } else {
            mListener = listener;
        }

        if (!force && !isCheckSuc) {
            if (!isDownloading) {
                isDownloading = true;

                File download_file = new File(CommonUtil.getDownloadDir(), LIB_NAME);
                if (download_file.exists()) {
                    download_file.delete();
                }

                // An empty key, a failed lookup or a null response all lead to downloadLib(null),
                // which uses the built-in address.
                String url = UrlManager.get().getUrlByKey("common_android_lib");
                if (TextUtils.isEmpty(url)) {
                    downloadLib(null);
                } else {
                    NetClient.getApi().fetchAndroidRes(url).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Subscriber<RespBody.AndroidLibBean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    downloadLib(null);
                                }

                                @Override
                                public void onNext(RespBody.AndroidLibBean androidLibBean) {
                                    if (androidLibBean != null) {
                                        downloadLib(androidLibBean.getLib());
                                    } else {
                                        downloadLib(null);
                                    }
                                }
                            });
                }
            } else {
                mListener.BeginDownload();
            }
        } else {
            mListener.CheckResult(isCheckSuc? 0: -1);
        }
    }

    /**
     * A null or empty url, including an empty lib field from the lookup, selects LIB_URL.
     */
    private void downloadLib(String url) {
        String lib_url = TextUtils.isEmpty(url) ? LIB_URL : url;
        OkHttpUtils.get().url(lib_url)
                .build()
                .execute(new FileCallBack(CommonUtil.getDownloadDir(), LIB_NAME) {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        mListener.BeginDownload();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        Log.d("NativeLib", "download inProgress "+progress);
                        // Progress is scaled by 0.99, so 0.5 reports 49 and 1.0 reports 99;
                        // completion is signalled only through CheckResult.
                        mListener.Downloading((int)(progress*100*0.99));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The result goes out before the flag is cleared, so a Check made from
                        // inside this callback still gets BeginDownload.
                        mListener.CheckResult(-1);
                        isDownloading = false;
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // Only a file saved under LIB_NAME is unzipped. It goes into LIB_PATH,
                        // while the check that follows looks in the libso subfolder recorded in
                        // NativeLibConfig.
                        if (response.getName().equals(LIB_NAME)) {
                            File fNavLibPath = new File(LIB_PATH);

                            new LibsUnzipTask(response.getAbsolutePath(), fNavLibPath.getPath()).execute();
                        } else {
                            isDownloading = false;
                            mListener.CheckResult(-1);
                        }
                    }
                });
    }

    /**
     * Unzips on a background thread, then on the main thread runs the file check again, reports 0
     * or -1, and only after that clears isDownloading.
     */
    private class LibsUnzipTask extends AsyncTask<Void, Void, Void> {
        private String zipPath;
        private String libPath;
        public LibsUnzipTask(String zipPath, String libPath) {
            this.zipPath = zipPath;
            this.libPath = libPath;
        }
        @Override
        protected Void doInBackground(Void... params) {
            FileUtils.UnZipFolder(zipPath, libPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void ret) {
            super.onPostExecute(ret);
            mListener.CheckResult(checkNavLibs(NativeLibConfig.getInstance().getNaviveLibPath())? 0:-1);
            isDownloading = false;
        }
    }

    /**
     * Used when Check gets a null listener; it only logs and ignores the result.
     */
    private class DefaultCheckLibsListener implements CheckLibsListener {

        @Override
        public void BeginDownload() {
            Log.d("NativeLib", "BeginDownload ");
        }

        @Override
        public void Downloading(int percentage) {
            Log.d("NativeLib", "Downloading "+isDownloading);
        }

        @Override
        public void CheckResult(int isSuccess) {
        }
    }

    public interface CheckLibsListener {
        void BeginDownload();
        void Downloading(int percentage);
        void CheckResult(int isSuccess);
    }
}
