/*
 * Resolves a song id into playback of its MV. open() passes the mid as an extra, and onCreate
 * reads it together with the "search_song_detail" address. It requests the song detail off the
 * main thread, then on the main thread either starts DJVideoPlayActivity with the returned song or
 * shows a toast. The screen is only a hop: every path, including a missing mid or address, a
 * network error and a song without video, ends in finish().
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.solrovel.djshow.ui.DJVideoPlayActivity;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Step between a song and its MV: loads the song's details by mid ("search_song_detail") and, when
 * the song has an MV or a video, opens the video player with it; either way this screen closes.
 */
public class MvMiddleActivity extends BaseActivity {

    private static final String PARAM_MID = "PARAM_MID";

    public static void open(Context context, String mid) {
        Intent intent = new Intent(context, MvMiddleActivity.class);
        intent.putExtra(PARAM_MID, mid);
        // Starting an activity from a context that is not an Activity, such as an application
        // context or a service, needs FLAG_ACTIVITY_NEW_TASK; from an Activity the new screen
        // joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero for both animation resources, so this passing screen opens without a transition.
        overridePendingTransition(0, 0);
        String mid = getIntentBundleString(savedInstanceState, PARAM_MID);
        String url = UrlManager.get().getUrlByKey("search_song_detail");
        // Both values are checked before any request is made; when both are empty, the toast names
        // the address error.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, TextUtils.isEmpty(url) ? "接口地址错误" : "歌曲不存在");
            finish();
            return;
        }
        // The request runs on a new thread and its callbacks come back on the main thread, where
        // toasts and starting activities belong.
        Subscription subscription = NetClient.getApi().songDetail(url, mid, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongDetial>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(MvMiddleActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        finish();
                    }

                    @Override
                    public void onNext(RespBody.SongDetial detail) {
                        if (BaseResp.isSuccess(MvMiddleActivity.this, detail) && detail.getResult() != null) {
                            KSong song = detail.getResult();
                            // Any one of four signals is enough: either flag equal to 1, or a
                            // non-empty MV path or video path.
                            if (song.getHasmv() == 1 || song.getHasvideo() == 1
                                    || !TextUtils.isEmpty(song.getMvpath()) || !TextUtils.isEmpty(song.getVideopath())) {
                                DJVideoPlayActivity.open(MvMiddleActivity.this, song);
                            } else {
                                ToastUtil.toast(MvMiddleActivity.this, "该歌曲暂无MV");
                            }
                        }
                        // This runs for a failed or empty response too, so the screen does not
                        // stay open with nothing on it.
                        finish();
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_mv_middle;
    }
}
