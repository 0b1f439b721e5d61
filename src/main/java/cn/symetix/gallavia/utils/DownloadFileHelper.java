/*
 * Downloads a URL to a file through OkHttpUtils and fans each download's callbacks out to
 * listeners registered for that URL, plus an optional per-call callback. A map keyed by URL tracks
 * whether a download is preparing or receiving data, and the entry is cleared when the download
 * ends. Error and response notifications drop each listener as they call it, so a registration
 * lasts for one finished download. initOkHttpUtil installs a client whose interceptor repeats
 * failed requests, and it has to run before download for that retry to apply.
 */
package cn.symetix.gallavia.utils;

import android.text.TextUtils;

import com.garretra.kshare.utils.ULog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileHelper {

    private static DownloadFileHelper mInstance;

    public enum State{
        PREPARE,DOWNLOADING
    }

    /**
     * Maps URL to state. A URL with no entry has no download in flight, or its download has
     * finished.
     */
    private HashMap<String, State> mStateMap = new HashMap<>();
    /**
     * Listeners per URL. A list is created on first registration and may be left empty once a
     * download ends.
     */
    private HashMap<String, List<FileCallBack>> mListeners = new HashMap<>();

    public static DownloadFileHelper getInstance(){
        if (mInstance == null) {
            mInstance = new DownloadFileHelper();
        }
        return mInstance;
    }

    public State getState(String url) {
        return mStateMap.get(url);
    }

    /**
     * An empty URL or a null callback is ignored. A callback registered twice is called twice.
     */
    public void registListener(String url,FileCallBack callBack){
        if (TextUtils.isEmpty(url) || callBack == null) {
            return;
        }
        if (mListeners.get(url) == null) {
            mListeners.put(url,new ArrayList<FileCallBack>());
        }
        mListeners.get(url).add(callBack);
    }

    /**
     * Removes only the first match, compared by identity, searching across all URLs.
     */
    public void unregistListener(FileCallBack callBack){
        if (callBack == null || mListeners.size() == 0) {
            return;
        }

        boolean isBreak = false;
        for(Map.Entry<String,List<FileCallBack>> entry :mListeners.entrySet()){
            List<FileCallBack> list = entry.getValue();
            if (list != null && list.size() > 0) {
                for(FileCallBack item: list) {
                    if (item == callBack) {
                        list.remove(item);
                        isBreak = true;
                        // Stopping right after the removal keeps the for-each from stepping on
                        // through the changed list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                if (isBreak) break;
            }
        }
    }

    public void removeListeners(String url){
        if (mListeners.size() == 0) {
            return;
        }

        mListeners.remove(url);
    }

    public void download(final String url, final File file){
        download(url, file, null);
    }
    public void download(final String url, final File file, FileCallBack callBack){
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(file.getParent(), file.getName()) {
                    @Override
                    public void onBefore(Request request, int id) {
                        mStateMap.put(url,State.PREPARE);
                        notifyListenerBefore(url,request,id);
                        if(null != callBack){
                            callBack.onBefore(request, id);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mStateMap.remove(url);
                        notifyListenerError(url,call,e,id);
                        if(null != callBack){
                            callBack.onError(call, e, id);
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        mStateMap.remove(url);
                        notifyListenerResponse(url,response,id);
                        if(null != callBack){
                            callBack.onResponse(response, id);
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Every progress tick sets the state to DOWNLOADING, replacing the PREPARE
                        // set in onBefore.
                        mStateMap.put(url,State.DOWNLOADING);
                        notifyListenerProgress(url,progress,total,id);
                        if(null != callBack){
                            callBack.inProgress(progress, total, id);
                        }
                    }
                });
    }

    private void notifyListenerBefore(String url,Request request,int id){
        List<FileCallBack> list = mListeners.get(url);
        if (list != null && list.size() > 0) {
            for(FileCallBack item: list) {
                item.onBefore(request,id);
            }
        }
    }

    private void notifyListenerError(String url, Call call, Exception e, int id){
        List<FileCallBack> list = mListeners.get(url);
        if (list != null && list.size() > 0) {
            for (Iterator<FileCallBack> it = list.iterator(); it.hasNext();) {
                FileCallBack item = it.next();
                item.onError(call,e,id);
                // Each listener is removed after it is told of the failure, so a later download of
                // the same URL needs fresh registrations.
                it.remove();
            }
        }
    }

    private void notifyListenerResponse(String url,File file,int id){
        List<FileCallBack> list = mListeners.get(url);
        if (list != null && list.size() > 0) {
            for(Iterator<FileCallBack> it = list.iterator();it.hasNext();) {
                FileCallBack item = it.next();
                item.onResponse(file,id);
                it.remove();
            }
        }
    }

    private void notifyListenerProgress(String url,float progress,long total,int id){
        List<FileCallBack> list = mListeners.get(url);
        if (list != null && list.size() > 0) {
            for(FileCallBack item: list) {
                item.inProgress(progress,total,id);
            }
        }
    }

    /**
     * The client with the two-retry interceptor is only used once it is set here, so this must be
     * called before download.
     */
    public static void initOkHttpUtil(){
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new RetryIntercepter(2))
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }
    /**
     * okhttp 拦截器实现失败重试
     */
    public static class RetryIntercepter implements Interceptor {
        public int maxRetry;//最大重试次数

        public RetryIntercepter(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            int retryNum = 0;
            ULog.out("RetryIntercepter.retryNum="+retryNum);
            Response response = chain.proceed(request);
            // Only non-2xx responses trigger a retry, and an IOException from proceed leaves
            // without retrying. With maxRetry 2 the request is sent at most three times: the first
            // attempt, then retries 1 and 2.
            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                ULog.out("RetryIntercepter.retryNum="+retryNum);
                // The failed response is closed before the next attempt so its connection is
                // released. Only the last response is returned open.
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }
}
