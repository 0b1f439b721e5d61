package com.gallavia.yage.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.gallavia.base.bean.DJSongGiftDanmuBean;
import com.gallavia.base.bean.KMenu;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.vendor.media.ImageView;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovel.djshow.ui.SelectVideoHelper;
import com.solrovel.djshow.ui.dialog.songgift.DJSongGiftDanMuHandler;
import com.solrovel.djshow.ui.view.AudioPlayerADView;
import com.solrovel.djshow.ui.view.DJAlbumCoverView;
import com.solrovel.djshow.ui.view.DJTJRoomView;
import com.solrovel.djshow.ui.view.DJVideoView;
import com.solrovel.djshow.utils.CheckUtil;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.SimpleUserList;

import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AudioPlayerActivity extends BaseSwipeBackActivity implements View.OnClickListener, LrcView.OnPlayClickListener, SelectVideoHelper
        .AnalyzeListener,
        DJVideoView.OnTapListener, ViewPager.OnPageChangeListener, AudioPlayerADView.CloseListener {

    private int delay;
    @BindView(cn.symetix.gallavia.R.id.dj_tj_room_view)
    DJTJRoomView mTjRoomView;
    private int showType = 0x0;
    private List<SpeedInfo> speedInfoList = new ArrayList<>();
    private String lastRecordVideoUrl = null;
    private boolean executeAlphaAnimation = false;


    //DJ
    private RespBody.TJRoomListBean.TJRoomInfo tjRoomInfo;
    private DJVideoView mMiddleVideoView;
    @BindView(cn.symetix.gallavia.R.id.car_mode_rl)
    RelativeLayout carModeRl;//车载模式下的控件
    @BindView(cn.symetix.gallavia.R.id.iv_mode_notify_hot)
    android.widget.ImageView iv_mode_notify_hot;//高端模式提示hot标签
    @BindView(cn.symetix.gallavia.R.id.rl_mv_menu)
    RelativeLayout rl_mv_menu;//mv更多选项
    DJVideoView dj_video_player;

    @BindView(cn.symetix.gallavia.R.id.bg_iv)
    ImageView bgIv;

    @BindView(cn.symetix.gallavia.R.id.ad_bottom_container)
    RelativeLayout ad_bottom_container;
    @BindView(cn.symetix.gallavia.R.id.ad_top_container_layout)
    ViewGroup ad_top_container_layout;

    private DJSongGiftDanMuHandler mDJSongGiftDanMuHandler;

    private ViewGroup mMiddleVideoViewLayout;
    private LottieAnimationView miniLiveStatus;
    private TextView isFollowTv;
    private DJAlbumCoverView mAlbumCoverView;

    private Disposable disposeable;

    private KSong currentSong;

    /**
     * Cross-fades two views over 1000 ms each, in parallel. It does nothing if either view is
     * null. While the fade-out runs, executeAlphaAnimation is true.
     */
    private void flip(final View fadeOutView, final View fadeInView) {
        if (fadeOutView == null || fadeInView == null) {
            return;
        }

        final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat
                (fadeOutView, "alpha",
                        1f, 0f);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat
                (fadeInView, "alpha",
                        0f, 1f);
        fadeOutAnimator.setDuration(1000L);
        fadeInAnimator.setDuration(1000L);

        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                executeAlphaAnimation = true;
            }

            // A song change that arrives during the fade is held in songChange. The cover is
            // redrawn here, once the fade-out has finished.
            @Override
            public void onAnimationEnd(Animator animator) {
                executeAlphaAnimation = false;
                if (songChange) {
                    songChange = false;
                    showCoverImage(currentSong);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The fade-in listener starts the mini live video only when the layout is fading in and a
        // room is known. The fade-out listener stops that video again when the layout is fading
        // out.
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (mMiddleVideoView == null) {
                    return;
                }
                if (fadeInView == mMiddleVideoViewLayout) {
                    if (tjRoomInfo != null) {
                        mMiddleVideoView.setVisibility(View.VISIBLE);
                        mMiddleVideoView.setAlpha(1f);
                        mMiddleVideoView.setUrl(tjRoomInfo.video);
                        miniLiveStatus.setAnimation("lottie/mini_live_status.json"); // asset 下 lottie json 文件
                        miniLiveStatus.setRepeatCount(LottieDrawable.INFINITE); // 设置循环
                        miniLiveStatus.setRepeatMode(LottieDrawable.REVERSE);
                        miniLiveStatus.playAnimation(); // 开始动画

                        isFollowTv.setVisibility(SimpleUserList.isMyFollow(tjRoomInfo.uid) ? View.VISIBLE : View
                                .GONE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mMiddleVideoView == null) {
                    return;
                }
                // When the video layout leaves, playback stops and the room view shows the same
                // tjRoomInfo instead.
                if (fadeOutView == mMiddleVideoViewLayout) {
                    mMiddleVideoView.stop();
                    mMiddleVideoView.setVisibility(View.INVISIBLE);
                    miniLiveStatus.clearAnimation();

                    if (mTjRoomView != null) {
                        mTjRoomView.showRoom(tjRoomInfo, true);
                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Cancelling the running set first stops an earlier flip's listeners from acting on views
        // that this flip is about to swap. A cancelled set still fires onAnimationEnd on its
        // animators.
        if (lastSet != null && lastSet.isRunning()) {
            lastSet.cancel();
        }

        // The visibility swap happens at once, before the fades start. The fading-out view is
        // already GONE, so only the fade-in is seen.
        fadeOutView.setVisibility(View.GONE);
        fadeInView.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        set.play(fadeOutAnimator).with(fadeInAnimator);
        set.start();

        // This is kept so the next flip can cancel it. It is only replaced, never cleared, after
        // the set finishes.
        lastSet = set;

    }

    private AnimatorSet lastSet;

    /**
     * 更新模式切换提示
     */
    private void updateModeNotify() {
        // The hot tag shows only when video control and showType are both 0 and no cached show
        // type has been saved. Message 5 is then posted after 3000 ms.
        if (AudioPlayer.getInstance().getVideoControl() == 0x0 && showType == 0x0 && !SPUtils.contains
                (getBaseContext(), "CACHE_AUDIO_SHOW_TYPE")) {
            if (AudioPlayer.getInstance().isHasVideoPlayNotice()) {
                iv_mode_notify_hot.setVisibility(View.VISIBLE);
                donateHandler.sendEmptyMessageDelayed(0x5, 3000);
            } else {
                iv_mode_notify_hot.setVisibility(View.GONE);
            }

        } else {
            iv_mode_notify_hot.setVisibility(View.GONE);
        }
    }


    /**
     * 处理下载中的视频选项
     */
    private void  dealVideoOption() {
        List<KMenu> datas = new ArrayList<>();
        KMenu updateMeum = new KMenu(cn.symetix.gallavia.R.id.menu_1, "替换气氛视频", null);
        KMenu deleteMenu = new KMenu(cn.symetix.gallavia.R.id.menu_2, "删除视频", null);
        datas.add(updateMeum);
        datas.add(deleteMenu);
        com.gallavia.ksing.utils.DialogUtil.showBottomMenuDialog(getActivity(), datas, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == cn.symetix.gallavia.R.id.menu_1) {
                    SelectVideoHelper.jumpSelectedActivity(AudioPlayerActivity.this, 2033);
                } else if (id == cn.symetix.gallavia.R.id.menu_2) {
                    showDeleteDialog();
                }
            }
        });
    }


    private void showDeleteDialog() {
        DialogUtil.showDJConfirmDialog(this, "取消", "确定", "", "确定删除视频吗？", new DialogUtil.OnSubmitListener
                () {

            @Override
            public void onCancel(Dialog dialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirm(Dialog dialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                gotoDeleteMvRes();
            }
        });
    }

    /**
     * 删除视频
     */
    private void gotoDeleteMvRes() {
        String url = UrlManager.get().getUrlByKey("postor_del_djres");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(getBaseContext());
        if (user == null || currentSong == null) {
            return;
        }

        // The request runs on a new thread and its result is delivered on the main thread. The
        // subscription is added to mSubscriptions.
        Subscription subscription = NetClient.getApi().deleteMySong(url, user.getSig(), currentSong.getMid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getBaseContext(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        // On success the local copy is marked as having no video.
                        // lastRecordVideoUrl is set to "" and the detail is re-queried, so the
                        // query's "" check applies the server's video state again.
                        if (resp != null && resp.isSuccess(getActivity())) {
                            currentSong.setHasvideo(0);
                            currentSong.setVideopath("");
                            lastRecordVideoUrl = "";
                            dj_video_player.setUrl(null);
                            querySongDetail(currentSong.getMid(), currentSong.getTs() + "");
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }


    /**
     * This holds one playback rate choice. menuId links a bottom-menu entry back to its speed.
     */
    public static class SpeedInfo {
        public String shortName;
        public String longName;
        public float speed;
        public int resIconId;
        public int resMoreIconId;
        public int menuId;

        public SpeedInfo(String shortName, String longName, float speed, int menuId, int resIconId, int resMoreIconId) {
            this.shortName = shortName;
            this.longName = longName;
            this.speed = speed;
            this.menuId = menuId;
            this.resIconId = resIconId;
            this.resMoreIconId = resMoreIconId;
        }


    }

    /**
     * 播放倍率处理
     */
    private void dealSpeedStatus() {
        List<KMenu> datas = new ArrayList<>();
        for (SpeedInfo speedInfo : speedInfoList) {
            KMenu menu = new KMenu(speedInfo.menuId, speedInfo.longName, null);
            // Exact float equality marks the current speed. It holds because speeds are set from
            // the same SpeedInfo values.
            if (AudioPlayer.getInstance().getSpeed() == speedInfo.speed) {
                menu.selectedColorRes = cn.symetix.gallavia.R.color.dj_color_FFEC2D64;
            }
            datas.add(menu);
        }

        com.gallavia.ksing.utils.DialogUtil.showBottomMenuDialog(getActivity(), datas, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Every entry whose menuId matches applies its speed. Duplicate menuIds would
                // apply each in turn, and the last one wins.
                for (SpeedInfo speedInfo : speedInfoList) {
                    if (id == speedInfo.menuId) {
                        AudioPlayer.getInstance().setSpeed(speedInfo.speed);
                        setMoreBtnIcon();
                    }
                }
            }
        });
    }

    private Set<String> set;
    private boolean songChange;

    /**
     * 显示封面图
     */
    public void showCoverImage(final KSong currentSong) {
        if (currentSong == null) {
            return;
        }
        if (disposeable != null && !disposeable.isDisposed()) {
            disposeable.dispose();
            disposeable = null;
        }
        mAlbumCoverView.setAlpha(1.0f);
        if (showType != 0x1) {
            ad_bottom_container.setVisibility(View.GONE);
            ad_top_container_layout.setVisibility(View.GONE);
        }
        // The blurred background is only loaded when showType is not 1. It is drawn at half the
        // loaded width and height, for example 800×600 becomes 400×300. Nothing is drawn if the
        // activity is finishing.
        if (showType != 0x1) {
            GlideApp.with(this).asBitmap().load(currentSong.getAlbum_cover()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    int width = resource.getWidth();
                    if (width > 0) {
                        if (!isFinishing()) {
                            Bitmap bitmap = ImageUtils.resizeImage(resource, resource.getWidth() / 2, resource.getHeight() / 2);
                            bgIv.setImageBitmap(bitmap);
                        }

                    }
                }
            });


        }

//        当歌曲有mv时显示视频按钮
        if (currentSong.getMvid() > 0) {
            rl_mv_menu.setVisibility(View.VISIBLE);
        } else {
            rl_mv_menu.setVisibility(View.GONE);
        }

        //切歌清空set
        if (songChange) {
            set.clear();
        }
        if (currentSong.getMid().startsWith("ls_")) {
            mAlbumCoverView.init();
            mAlbumCoverView.startAnimation();
            mAlbumCoverView.setAlpha(1.0f);
        } else {
            GlideApp.with(this).asBitmap().load(currentSong.getAlbum_cover()).apply(RequestOptions.bitmapTransform(new
                    CircleCrop())).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (mAlbumCoverView == null) {
                        return;
                    }
                    if (resource != null && resource.getWidth() > 0) {
                        mAlbumCoverView.init();
                        mAlbumCoverView.setCoverBitmap(resource);
                        mAlbumCoverView.setAlpha(1.0f);
                        // Rotation starts only if the player is already playing and it isn't
                        // already running. This avoids restarting an animation in progress.
                        if (AudioPlayer.getInstance().isPlaying() && !mAlbumCoverView.isStartingOrRuning()) {
                            mAlbumCoverView.startAnimation();
                        }
                    }
                }
            });
        }
        // Preloading into the disk cache lets later loads of the same cover URL come from the
        // cache.
        GlideApp.with(this).load(currentSong.getAlbum_cover()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload();
    }

    private void setDelayTime() {
        delay = 2;
    }

    /**
     * 查询歌曲详情
     */
    private void querySongDetail(String mid, String ts) {
        // Mids starting with "ls_" are never queried on the server. showCoverImage gives the same
        // prefix a cover animation with no bitmap.
        if (mid != null && mid.startsWith("ls_")) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("search_song_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The detail request is delayed by `delay` seconds. After any response the delay resets to
        // 0, so only the first query after setDelayTime waits. For example, with delay 2 the
        // response arrives at least 2 s after subscribing.
        Subscription subscription = NetClient.getApi().songDetail(url, mid, ts).delay(delay, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribeOn(Schedulers.io()).subscribe(new Subscriber<RespBody.SongDetial>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RespBody.SongDetial detial) {
                // The reset happens before the success check, so even a failed response clears the
                // delay.
                delay = 0;
                if (!Resp.isSuccess(AudioPlayerActivity.this.getActivity(), detial)) {
                    return;
                }

                if (detial == null) {
                    return;
                }
                KSong song = detial.getResult();
                if (song == null) {
                    return;
                }
                //更新歌词显示
                KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();

                if (null != currentMusic) {
                    currentMusic.setTs(song.getTs());
                    if (song.getLrctype() != null) {
                        // Lrcpath is dereferenced when only lrctype was checked for null. The
                        // lyrics are reloaded only when the path differs from the current one.
                        if (!song.getLrcpath().equals(currentMusic.getLrcpath())) {
                            currentMusic.setLrctype(song.getLrctype());
                            currentMusic.setLrcpath(song.getLrcpath());
                            setLrc(currentMusic);
                        }
                    }
                    if (TextUtils.isEmpty(currentMusic.getDtype()) && !TextUtils.isEmpty(song.getDtype())) {
                        currentMusic.setDtype(song.getDtype());
                    }
                    // Because of operator precedence this reads as (local has no video AND server
                    // has video) OR lastRecordVideoUrl == "". The second test compares references,
                    // not contents. It is true after gotoDeleteMvRes, which assigns the literal
                    // "". The literal is interned, so the reference matches.
                    if (currentMusic.getHasvideo() == 0 && song.getHasvideo() == 1 || lastRecordVideoUrl == "") {
                        currentMusic.setHasvideo(1);
                        currentMusic.setVideopath(song.getVideopath());
                        updateDisplayStateWithShowType(currentMusic);
                    }
                    if (song.getHasinfo() == 1) {
                        currentMusic.setHasinfo(1);
                        currentMusic.setInfopath(song.getInfopath());
                    }

                    updateMelody(currentMusic);
                    // Sid is copied only when it is still empty. This makes comment and gift
                    // counts load once per song, not on every detail refresh.
                    if (TextUtils.isEmpty(currentMusic.getSid())) {
                        currentMusic.setSid(song.getSid());
                        querySongCommentCount(currentMusic);
                        querySongGiftCount(currentMusic);
                    }
                    // MV fields are filled only when none are known yet. A nonzero local mvid is
                    // never overwritten.
                    if (currentMusic.getMvid() == 0) {
                        if (song.getMvid() != 0) {
                            currentMusic.setMvid(song.getMvid());
                            currentMusic.setMv_cover(song.getMv_cover());
                            currentMusic.setMv_playpath(song.getMv_playpath());
                            currentMusic.setMv_playduration(song.getMv_playduration());
                            currentMusic.setMv_playfrom(song.getMv_playfrom());
                        }
                    }
                    // The cover is redrawn with the updated song, so rl_mv_menu reflects any mvid
                    // learned here.
                    showCoverImage(currentMusic);

                }
            }
        });
        mSubscriptions.add(subscription);


    }


    /**
     * 加载打赏弹幕
     */
    private void loadGiftDanmu() {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("gift_giftdanmu");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        if (currentMusic == null || CheckUtil.isEmpty(currentMusic.getSid())) {
            return;
        }

        // Danmu is skipped in showType 1 and while the car-mode layout is on screen.
        if (showType == 0x1 || carModeRl.isShown())
            return;

        final String sid = currentMusic.getSid();
        // A missing uid is sent as "0".
        String uid = CheckUtil.isEmpty(currentMusic.getUid()) ? "0" : currentMusic.getUid();

        Subscription subscription = NetClient.getApi().DJGetGiftsDanmu(url, sid, uid)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<DJSongGiftDanmuBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayerActivity.this, "获取弹幕信息失败");
                        }
                    }

                    @Override
                    public void onNext(DJSongGiftDanmuBean resp) {
                        // The same check is repeated on arrival, because the mode may have changed
                        // while the request was in flight.
                        if (showType == 0x1 || carModeRl.isShown()) {
                            return;
                        }
                        if (BaseResp.isSuccess(AudioPlayerActivity.this, resp) && !CheckUtil.isEmpty(resp) &&
                                !CheckUtil.isEmpty(resp.getResult())
                                && !CheckUtil.isEmpty(resp.getResult().getGifts())) {
                            if(mDJSongGiftDanMuHandler != null){
                                // The list is tagged with the sid captured at request time. It
                                // restarts from position 0, with the start delayed 3000 ms.
                                mDJSongGiftDanMuHandler.setGiftDanMuList(resp.getResult().getGifts(),sid);
                                mDJSongGiftDanMuHandler.setCurrentPosition(0);
                                mDJSongGiftDanMuHandler.startGiftDanMu(3000);
                            }
                        }
                    }
                });
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }

    }
}
