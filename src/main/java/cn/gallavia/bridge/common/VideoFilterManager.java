/*
 * Makes sure a filter resource archive is unpacked under a root folder, and downloads it when it
 * is missing. initVideoFilterConfig must run before Check: it stores the root used for unzipping
 * and points VideoFilterConfig at the root's filter subfolder. Because that path is never empty,
 * the call always turns the override on. Check resolves a download address, downloadFilters
 * fetches the zip, and FilterUnzipTask extracts it and checks again, with isDownloading and the
 * current mListener shared by all these steps.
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

public class VideoFilterManager {

    private static final String FILTER_NAME = "filter_res.zip";
    private static final String FILTER_ZIP_PATH = "filter";
    private static final String FILTER_URL = "http://cdn.example/lib/filter_res_2020_0822_60.zip";
    private static final String CHECK_FILTER_ID = "beauty_id";

    private boolean isDownloading = false;
    private String filterRootPath = "";
    private CheckFiltersListener mListener;

    private static VideoFilterManager _instance = null;

    public static VideoFilterManager getInstance() {
        if (_instance == null) {
            _instance = new VideoFilterManager();
        }

        return _instance;
    }


    public void initVideoFilterConfig(String rootPath) {
        File f = new File(rootPath, FILTER_ZIP_PATH);
        filterRootPath = rootPath;
        VideoFilterConfig.setOverFilterPath(f.getPath());
    }

    /**
     * Only the beauty_id directory is tested; its presence stands for the whole set, and other
     * filter folders are not looked at.
     */
    private boolean checkFilter() {

        return VideoFilterConfig.checkFilter(CHECK_FILTER_ID);
    }

    /**
     * Reports CheckResult(0) when the marker exists and CheckResult(-1) when it is missing and
     * force is true. It calls BeginDownload when a download is already running, and otherwise
     * starts one.
     */
    public void Check(boolean force, CheckFiltersListener listener) {
        boolean checkFilter = checkFilter();

        // A new listener also takes over the callbacks of a running download, which read mListener
        // when they fire.
        if (listener == null) {
            mListener = new DefaultCheckFiltersListener();
        } else {
            mListener = listener;
        }

        if (!force && !checkFilter) {
            if (!isDownloading) {
                isDownloading = true;

                // Any archive left by an earlier attempt is deleted before downloading.
                File download_file = new File(CommonUtil.getDownloadDir(), FILTER_NAME);
                if (download_file.exists()) {
                    download_file.delete();
                }

                // Uses the same lookup key as the native library check but takes the filter field
                // of the response; an empty key, a request error or a null response all fall back
                // to FILTER_URL.
                String url = UrlManager.get().getUrlByKey("common_android_lib");
                if (TextUtils.isEmpty(url)) {
                    downloadFilters(null);
                } else {
                    NetClient.getApi().fetchAndroidRes(url).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Subscriber<RespBody.AndroidLibBean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    downloadFilters(null);
                                }

                                @Override
                                public void onNext(RespBody.AndroidLibBean androidLibBean) {
                                    if (androidLibBean != null) {
                                        downloadFilters(androidLibBean.getFilter());
                                    } else {
                                        downloadFilters(null);
                                    }
                                }
                            });
                }
            } else {
                mListener.BeginDownload();
            }
        } else {
            mListener.CheckResult(checkFilter? 0: -1);
        }
    }

    private void downloadFilters(String url) {
        String lib_url = TextUtils.isEmpty(url) ? FILTER_URL : url;
        OkHttpUtils.get().url(lib_url)
                .build()
                .execute(new FileCallBack(CommonUtil.getDownloadDir(), FILTER_NAME) {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        mListener.BeginDownload();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        Log.d("NativeLib", "download inProgress "+progress);
                        // A progress of 0.5 reports 49 and 1.0 reports 99, so 100 is never sent;
                        // the end is signalled through CheckResult.
                        mListener.Downloading((int)(progress*100*0.99));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failure is reported before the flag is cleared, so a Check called from
                        // this callback still gets BeginDownload.
                        mListener.CheckResult(-1);
                        isDownloading = false;
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // The archive is unpacked into the root folder, one level above the filter
                        // subfolder that the check afterwards examines.
                        if (response.getName().equals(FILTER_NAME)) {
                            File fNavLibPath = new File(filterRootPath);

                            new FilterUnzipTask(response.getAbsolutePath(), fNavLibPath.getPath()).execute();
                        } else {
                            isDownloading = false;
                            mListener.CheckResult(-1);
                        }
                    }
                });
    }

    /**
     * Unzips off the main thread, then on the main thread reports whether the marker exists and
     * only after that clears isDownloading.
     */
    private class FilterUnzipTask extends AsyncTask<Void, Void, Void> {
        private String zipPath;
        private String libPath;
        public FilterUnzipTask(String zipPath, String libPath) {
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
            mListener.CheckResult(checkFilter()? 0:-1);
            isDownloading = false;
        }
    }

    /**
     * Fallback for a null listener; it only logs each callback.
     */
    private class DefaultCheckFiltersListener implements CheckFiltersListener {

        @Override
        public void CheckResult(int result) {
            Log.d("VideoFilters", "CheckResult:  "+ result);
        }

        @Override
        public void BeginDownload() {
            Log.d("VideoFilters", "BeginDownload ");
        }

        @Override
        public void Downloading(int process) {
            Log.d("VideoFilters", "Downloading "+ isDownloading +"; process: "+process);
        }
    }

    /**
     * CheckResult gets 0 when the marker directory exists and -1 otherwise.
     */
    public interface CheckFiltersListener {

        void CheckResult(int result);

        void BeginDownload();

        void Downloading(int progress);
    }
}
