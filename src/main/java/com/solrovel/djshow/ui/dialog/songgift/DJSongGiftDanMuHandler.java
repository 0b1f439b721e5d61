/*
 * Plays a timed sequence of song-gift danmu entries in one reused banner view. setGiftDanMuList
 * supplies the entries and the song id. startGiftDanMu then ticks on an RxJava interval, and each
 * tick on the main thread does one of two things: it fills the banner from the entry at
 * mCurrentPosition and pops it in, or, once the list is used up, it hides the banner and disposes
 * the timer. Tapping the banner opens a web page for the stored song id, and release cancels the
 * timer when the host goes away.
 */
package com.solrovel.djshow.ui.dialog.songgift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJSongGiftDanmuBean;
import com.gallavia.base.net.UrlManager;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.view.CircleImageView;
import com.bumptech.glide.request.RequestOptions;
import com.solrovel.djshow.utils.CheckUtil;
import com.garretra.kshare.GlideApp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 点歌礼物弹幕 自行控制
 */
public class DJSongGiftDanMuHandler {
    private static final String TAG = "GiftDanMuHandler";
    /**
     * Index of the next entry to show; startGiftDanMu does not reset it, so callers rewind with
     * setCurrentPosition(0) to replay from the start.
     */
    private int mCurrentPosition = 0; // 这里多一个角标记录当前弹幕的位置
    /**
     * Subscription of the interval timer; non-null does not mean active, since stopGiftDanMu
     * disposes it without clearing the reference.
     */
    private Disposable disposable;


    private Context context;
    private RelativeLayout giftDanMu;
    private RelativeLayout giftCountLayout;
    private TextView giftCount;
    private CircleImageView avatar;
    private TextView name;
    private ImageView giftView;
    private AnimatorSet giftDanMuAnimatorSet;
    private AnimatorSet giftCountAnimatorSet;
    private List<DJSongGiftDanmuBean.ResultBean.GiftsDanmuBean> allGiftDanMu = new ArrayList<>();
    /**
     * Milliseconds between entries after the first one appears; it is read only when
     * startGiftDanMu builds the timer, so a change takes effect on the next start.
     */
    private int interval = 2500;
    private String songId;

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }


    /**
     * rootView must contain giftDanMu, giftCountLayout and giftCount; avatar, name and giftView
     * are looked up inside giftDanMu.
     */
    public DJSongGiftDanMuHandler(Context context, ViewGroup rootView) {
        this.context = context;
        giftDanMu = rootView.findViewById(R.id.giftDanMu);
        giftCountLayout = rootView.findViewById(R.id.giftCountLayout);
        giftCount = rootView.findViewById(R.id.giftCount);
        avatar = giftDanMu.findViewById(R.id.avatar);
        name = giftDanMu.findViewById(com.gallavia.yage.push.R.id.name);
        giftView = giftDanMu.findViewById(R.id.giftView);
        giftDanMu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = UrlManager.get().getUrlByKey("gift_richnecks");
                // The page opens only when both the song id and the configured URL are non-empty;
                // sid is joined with & if the URL already has a query (page?a=1 becomes
                // page?a=1&sid=42), otherwise with ?.
                if(!CheckUtil.isEmpty(songId)&&!CheckUtil.isEmpty(url)){
                    if (url.contains("?")) {
                        url = url + "&sid=" + songId;
                    } else {
                        url = url + "?sid=" + songId;
                    }
                    H5Activity.open(context, url);
                }
            }
        });
    }


    /***
     * 开始礼物弹幕
     */
    public void startGiftDanMu(long giftAnimationTime) {
        // Cancels a timer left from an earlier start, so two intervals never drive the same banner
        // and index.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }
        // The first tick fires after giftAnimationTime ms, then every interval ms; with 3000 and
        // 2500 and two entries, entries appear at 3000 and 5500 ms, and the tick at 8000 ms hides
        // the banner and stops the timer.
        disposable = Observable.interval(giftAnimationTime, interval, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mCurrentPosition >= allGiftDanMu.size()) {
                            stopGiftDanMu();
                        } else {
                            showGiftDanMu(allGiftDanMu.get(mCurrentPosition));
                        }
                        // Incremented even on the stopping tick, so after a full run the index
                        // sits one past the list size.
                        mCurrentPosition++;
                    }
                });
    }

    /***
     * 停止礼物弹幕
     */
    public void stopGiftDanMu() {
        // Hides the banner and cancels the timer but keeps the index, so a later start without
        // rewinding stops on its first tick.
        giftDanMu.setVisibility(View.GONE);
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public void setGiftDanMuList(List<DJSongGiftDanmuBean.ResultBean.GiftsDanmuBean> giftsDanMu, String songId) {
        // The list is kept by reference and the index is left as it is.
        this.allGiftDanMu = giftsDanMu;
        this.songId = songId;
    }


    /***
     * 显示礼物弹幕
     *
     * @param model
     */
    private void showGiftDanMu(DJSongGiftDanmuBean.ResultBean.GiftsDanmuBean model) {
        // An empty entry shows nothing, but the tick still advances the index, so that slot passes
        // with the banner unchanged.
        if(CheckUtil.isEmpty(model)){
            return;
        }
        giftDanMu.setVisibility(View.VISIBLE);
        name.setText(CheckUtil.isEmpty(model.getNickname()) ? "" : model.getNickname());
        GlideApp.with(context).asBitmap().load(model.getFace()).into(avatar);
        // The gift count falls back to 1 when the entry has none.
        giftCount.setText(CheckUtil.isEmpty(model.getGiftcount()) ? "1" : model.getGiftcount());
        GlideApp.with(context).asBitmap().load(model.getIconpath_s())
                .apply(new RequestOptions().placeholder(R.drawable.dj_gift_default))
                .into(giftView);

        // The pop-in animates the whole giftDanMu banner, restarting the same cached AnimatorSet
        // for each entry.
        showGiftCountAnim();
    }

    /**
     * The same pop-in on the banner as showGiftCountAnim but 400 ms long; the set is built on the
     * first call and restarted afterwards.
     */
    private void showGiftDanMuAnim() {
        if (giftDanMuAnimatorSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(giftDanMu, "scaleX", 0.0f, 1.2f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(giftDanMu, "scaleY", 1f, 1f, 1f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(giftDanMu, "alpha", 0.0f, 1f);
            giftDanMuAnimatorSet = new AnimatorSet();
            giftDanMuAnimatorSet.playTogether(scaleX, scaleY, alpha);
            giftDanMuAnimatorSet.setDuration(400);
        }
        giftDanMuAnimatorSet.start();
    }


    /**
     * Built once and reused: scale X goes from 0 to 1.2 and back to 1 for an overshoot, scale Y
     * stays at 1, and alpha fades in from 0, all over 1000 ms.
     */
    private void showGiftCountAnim() {
        if (giftCountAnimatorSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(giftDanMu, "scaleX", 0.0f, 1.2f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(giftDanMu, "scaleY", 1f, 1f, 1f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(giftDanMu, "alpha", 0.0f, 1f);
            giftCountAnimatorSet = new AnimatorSet();
            giftCountAnimatorSet.playTogether(scaleX, scaleY, alpha);
            giftCountAnimatorSet.setDuration(1000);
        }
        giftCountAnimatorSet.start();
    }

    /***
     * 是否带动画
     *
     * @param animation 0：不带动画
     * @return 礼物是否带动画
     */
    private boolean isAnimation(String animation) {
        // Any value other than the string 0, including null, counts as animated.
        return !"0".equals(animation);
    }


    /***
     * 释放资源
     */
    public void release() {
        // Cancels the timer without hiding the banner, and unlike stopGiftDanMu it also clears the
        // reference.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }
    }


}
