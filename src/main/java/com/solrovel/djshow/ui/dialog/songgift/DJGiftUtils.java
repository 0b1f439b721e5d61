/*
 * Gift helpers for the song-gift dialog. The gift list is fetched from a network service and
 * cached in a file, and the cached tag is sent with the next request. The send animation adds a
 * 50dp gift icon to a container, moves it along a quadratic Bezier curve for one second, fades it
 * out over 500 ms and then removes it.
 */
package com.solrovel.djshow.ui.dialog.songgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.GiftsResultBean;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.yage.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUIUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DJGiftUtils {
    public static String fileName = "dj_gift_classic_file";
    /**
     * Only a result that has a non-empty gift list is written, so an empty or failed response
     * never overwrites the cache. The class lock is shared with getCachedGiftList.
     */
    public static synchronized void saveGiftListToCache(GiftsResultBean result) {
        if (result != null && !CheckUtil.isEmpty(result.getResult())
                && !CheckUtil.isEmpty(result.getResult().getGifts())) {
            SharedPreferencesUtil.saveObjectToFile(App.getInstance(),result, fileName);
        }
    }

    public static synchronized GiftsResultBean getCachedGiftList(){
        GiftsResultBean resultBean = (GiftsResultBean) SharedPreferencesUtil.getObjectFromFile(App.getInstance(), fileName);
        return resultBean;
    }

    /**
     * The cached tag is sent as serviceTag, or an empty string when there is no cache. The request
     * is subscribed on a new thread and observed on the main thread. A non-null composite lets the
     * caller unsubscribe, for example when its screen closes.
     */
    public static void getGiftsFromService(CompositeSubscription composite, final OnGetGiftsListener onGetGiftsListener) {
        String client = UrlManager.get().getUrlByKey("gift_giftlist_a");
        String serviceTag = "";
        GiftsResultBean resultBean = getCachedGiftList();
        if (resultBean != null && !CheckUtil.isEmpty(resultBean.getResult()) && !CheckUtil.isEmpty(resultBean.getResult().getTag())) {
            serviceTag = resultBean.getResult().getTag();
        }
        Subscription subscription = NetClient.getApi().DJGetGifts(client, serviceTag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<GiftsResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable != null) {
                            LogUtil.exception(throwable);
                        }
                        if(onGetGiftsListener != null) {
                            onGetGiftsListener.onGetFail();
                        }
                    }

                    @Override
                    public void onNext(GiftsResultBean GiftsResultBean) {
                        // Success needs a non-null, non-error result that has gifts. Anything
                        // else, or onError, reports onGetFail.
                        if (GiftsResultBean != null && !GiftsResultBean.isError() && GiftsResultBean.getResult() != null
                                && !CheckUtil.isEmpty(GiftsResultBean.getResult().getGifts())) {
                            if(onGetGiftsListener!=null) {
                                onGetGiftsListener.onGetSuccess(GiftsResultBean);
                            }
                            // The listener is notified first, and the cache is written afterwards.
                            saveGiftListToCache(GiftsResultBean);
                        } else if (onGetGiftsListener != null) { //可能出错
                            onGetGiftsListener.onGetFail();
                        }
                    }
                });
        if (composite != null) {
            composite.add(subscription);
        }
    }

    private static void InitGifts() {
        // With no composite and no listener, the only lasting effect is refreshing the file cache
        // on success.
        getGiftsFromService(null, null);
    }
/**
     * 礼物筒执行动画的效果
     *
     * @param context The base context
     * @param gift    礼物对象
     */
    public static void sendSuccessAnim(final Context context, final ViewGroup container, int[] location,
                                       final GiftsResultBean.ResultBean.Gift gift, boolean isVoiceExist) {
        // A copy of the start point is taken so that later changes to the caller's location array
        // do not reach the animation.
        int[] points = {location[0], location[1]};
        final int dp = (int) DJUIUtil.getInstance().dpTopx(50);
        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(dp, dp));
        Glide.with(context).load(gift.getIconpath_b()).apply(new RequestOptions().placeholder(R.drawable.dj_gift_default)).into(imageView);
        // The icon is placed by setX and setY during the animation, so its starting layout
        // position does not matter.
        container.addView(imageView);

        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(imageView, points, isVoiceExist);
        AccelerateDecelerateInterpolator decelerateInterpolator = new AccelerateDecelerateInterpolator();//在动画开始与结束的地方速率改变比较慢，在中间的时候加速
        animatorSet.play(bezierValueAnimator);//贝塞尔曲线
        animatorSet.setInterpolator(decelerateInterpolator);
        animatorSet.setTarget(imageView);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha",1f,0f);
                objectAnimator.setTarget(imageView);
                objectAnimator.setDuration(500);
                objectAnimator.start();
                // The fade starts at the end of the path. When it finishes, the icon is removed
                // from its current parent if the gift's animation field is "1", and from the
                // container otherwise.
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animator) {
                        if ("1".equals(gift.getAnimation())) {
                            ((ViewGroup) imageView.getParent()).removeView(imageView);
                        } else {
                            container.removeView(imageView);
                        }
                    }
                });
            }
        });
        animatorSet.start();
    }
    /**
     * 获取贝塞尔曲线方向
     *
     * @param view  The view
     * @param point points
     */
    public static ValueAnimator getBezierValueAnimator(View view, int[] point, boolean isVoiceExist) {
        // The end point is centred horizontally: screen width / 2 minus half the icon size. It
        // sits 423dp above the screen bottom. Example: width 1080 with a 50dp icon of 150px gives
        // end x = 540 - 75 = 465.
        int width = DJUIUtil.getInstance().getmScreenWidth();
        int status_bar = DJUIUtil.getInstance().getStatusBarHeight();
        int height = DJUIUtil.getInstance().getmScreenHeight();
        int size = (int) DJUIUtil.getInstance().dpTopx(50) / 2;
        //创建控制点
        PointF controlPointF = new PointF(point[0] / 2, point[1] - 80);
        //初始化贝塞尔控制器
        BezierEvaluator bezierEvaluator = new BezierEvaluator();
        bezierEvaluator.setControlP(controlPointF);
        ValueAnimator valueAnimator = null;
        // When isVoiceExist is true, the status bar height is subtracted from both y values, but
        // not from the control point.
        if (isVoiceExist) {
            valueAnimator = ValueAnimator.ofObject(bezierEvaluator,
                    new PointF(point[0], point[1] - status_bar),//手指点0点
                    new PointF(width / 2 - size, height - DJUIUtil.getInstance().dpTopx(423f) - status_bar));
        } else {

            valueAnimator = ValueAnimator.ofObject(bezierEvaluator,
                    new PointF(point[0], point[1]),//手指点0点
                    new PointF(width / 2 - size, height - DJUIUtil.getInstance().dpTopx(423f)));
        }
        valueAnimator.setTarget(view);
        valueAnimator.addUpdateListener(animation -> {
            PointF pointF = (PointF) animation.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);
        });
        valueAnimator.setDuration(1000);
        return valueAnimator;
    }

    /**
     * 贝塞尔曲线控制器
     */
    private static class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF mControlP;

        void setControlP(PointF controlP) {
            mControlP = controlP;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            float temp = 1.0f - t;
            PointF point = new PointF();
            float a = temp * temp * startValue.x;
            float b = 2 * t * temp * mControlP.x;
            float c = t * t * endValue.x;
            point.x = a + b + c;
            point.y = temp * temp * startValue.y + 2 * t * temp * mControlP.y + t * t * endValue.y;
            return point;
        }
    }

    /**
     * Callback for getGiftsFromService, delivered on the main thread.
     */
    public interface OnGetGiftsListener {
        void onGetSuccess(GiftsResultBean resultBean);
        void onGetFail();
    }
}
