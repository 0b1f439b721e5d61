/*
 * Static logging front end for the app. Each level method drops empty or null text, echoes to
 * Android logcat under one tag only when Const.D is set, and feeds an in-app buffer through
 * LogManager; error text and stack traces are also appended to a file via LogFileUtil. largeLog
 * splits long text into 4000-character pieces for i. The send methods look up the "common_log" URL
 * from UrlManager and fire a NetClient request whose result is ignored. Action holds fixed action
 * strings.
 */
package com.gallavia.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.gallavia.base.Const;
import com.gallavia.base.manager.LogManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LogUtil {

    /**
     * Shared tag for every logcat call in this class, so filtering logcat on it captures all of
     * this class's output.
     */
    private static final String TAG = "djshow_log";


    /**
     * Info level: LogManager receives the text in every build, while logcat output depends on
     * Const.D.
     */
    public static void i(String s) {

        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (Const.D) {
            Log.i(TAG, s);
        }
        LogManager.get().addLog(s);
    }

    /**
     * Unlike i, d and w, error text is also written to the log file through LogFileUtil whether or
     * not Const.D is set.
     */
    public static void e(String s) {

        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (Const.D) {
            Log.e(TAG, s);
        }
        LogFileUtil.get().writeLogToFileFormat(s);
        LogManager.get().addLog(s);
    }

    /**
     * Same path as i at debug priority: logcat only under Const.D, LogManager always.
     */
    public static void d(String s) {


        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (Const.D) {
            Log.d(TAG, s);
        }
        LogManager.get().addLog(s);

    }

    public static void w(String s) {

        if (TextUtils.isEmpty(s)) {
            return;
        }

        if (Const.D) {
            Log.w(TAG, s);
        }
        LogManager.get().addLog(s);

    }


    /**
     * Stack printing to stderr happens only in debug builds with a non-null throwable. The
     * formatted trace is written to the file and to LogManager in every build, and any exception
     * raised while doing so is swallowed, so logging a failure never throws to the caller.
     */
    public static void exception(Throwable throwable) {

        if (Const.D && throwable != null) {
            throwable.printStackTrace();

        }

        try {
            String stackTraceString = Log.getStackTraceString(throwable);
            LogFileUtil.get().writeLogToFileFormat(stackTraceString);
            LogManager.get().addLog(stackTraceString);
        } catch (Exception e) {
            // ignore
        }


    }

    /**
     * Unlike e, both the logcat line and the file write happen only when Const.D is set, and
     * nothing reaches LogManager, so non-debug builds drop the message entirely.
     */
    public static void f(String s) {

        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (Const.D) {
            Log.e(TAG, s);
            LogFileUtil.get().writeLogToFileFormat(s);
        }
    }

    /**
     *
     * 因为 Log.i 最大只能打印 4000 个字符，
     * 超过的会被截掉，所以用这个方法，可以循环全打印出来
     *
     * @param content - The content you would like to log.
     */
    public static void largeLog(String content) {
        // Each recursive call peels off 4000 characters. A 9000-character string calls i with
        // 4000, 4000 and then 1000 characters, and each piece becomes its own LogManager entry.
        // content must be non-null because length() is called first.
        if (content.length() > 4000) {
            i(content.substring(0, 4000));
            largeLog(content.substring(4000));
        } else {
            i(content);
        }

    }

    public static void sendPlayLogToServer(String action, String songFlag, int duration, String uid, String uuid){

        // The endpoint comes from UrlManager's "common_log" key. An empty or missing value makes
        // the call a silent no-op, and every send method here repeats this check.
        String url = UrlManager.get().getUrlByKey("common_log");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // subscribeOn runs the network call on a fresh thread and observeOn delivers callbacks on
        // the main thread. The subscriber has empty callbacks, so the response, completion and any
        // error are all discarded.
        NetClient.getApi().sendLog1(url, action, songFlag, duration, uid, uuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResp baseResp) {

                    }
                });
    }

    /**
     * Same flow as the five-argument overload, but it calls sendLog and sends no uuid.
     */
    public static void sendPlayLogToServer(String action, String songFlag, int duration, String uid){

        String url = UrlManager.get().getUrlByKey("common_log");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        NetClient.getApi().sendLog(url, action, songFlag, duration, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResp baseResp) {

                    }
                });
    }

    /**
     * Posts content and sig under the given action through sendLogPost. The overloads below add a
     * UUID, and then a user id, and each maps to a different NetClient method.
     */
    public static void sendLogToServerPost(String action, String content, String sig) {

        String url = UrlManager.get().getUrlByKey("common_log");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        NetClient.getApi().sendLogPost(url, action, content, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResp baseResp) {

                    }
                });
    }


    /**
     * GET variant that passes a flag alongside the content instead of a signature.
     */
    public static void sendLogToServerGet(String action, String flag, String content) {

        String url = UrlManager.get().getUrlByKey("common_log");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        NetClient.getApi().sendLogGet(url, action, flag, content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResp baseResp) {

                    }
                });
    }

    public static void sendLogToServerPost(String action, String content, String sig, String UUID) {

        String url = UrlManager.get().getUrlByKey("common_log");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        NetClient.getApi().sendLogPostWithSig(url, action, content, sig, UUID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResp baseResp) {

                    }
                });
    }

    public static void sendLogToServerPost(String action, String userId, String content, String sig, String UUID) {

        String url = UrlManager.get().getUrlByKey("common_log");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        NetClient.getApi().sendLogPostWithSigAndUUID(url, action, userId, content, sig, UUID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResp baseResp) {

                    }
                });
    }


    /**
     * Plain string constants; nothing in this class checks an action argument against them.
     */
    public static class Action{
        public static final String play = "play";
        //视频播放
        public static final String play_video = "play_video";

        public static final String sing = "sing";
        public static final String sing_begin = "sing_begin";
        public static final String sing_end = "sing_end";
        public static final String app_list = "app_list";
        public static final String sermon_play = "sermon_play";
        public static final String sermon_page_enter = "sermon_page_enter";

    }

}
