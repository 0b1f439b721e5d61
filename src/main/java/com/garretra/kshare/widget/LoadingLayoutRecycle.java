/*
 * Serves as the list header through the refresh library's IHeaderCallBack, inflating the same
 * layout and Lottie animations as LoadingLayout but leaving their sizes as the layout sets them.
 * onHeaderMove scrubs the pull-down animation by the pull fraction, and onStateRefreshing swaps it
 * for the looping loading animation. Two flags, isRefreshing and isFinished, make onHeaderMove
 * ignore movement during and after a refresh until onStateNormal or onStateReady clears them.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.gallavia.blackbeauty.utils.LottieAnimationUtils;
import cn.symetix.gallavia.R;

import com.airbnb.lottie.LottieAnimationView;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.garretra.kshare.utils.ULog;

public class LoadingLayoutRecycle extends FrameLayout implements
        IHeaderCallBack {

    private static final String TAG = LoadingLayoutRecycle.class.getSimpleName();
    boolean isRefreshing = false;
    ViewGroup header;
    Context context;

    private final ImageView mHeaderImage;
    private LottieAnimationView pullLoading;
    private LottieAnimationView pullDownProgress;

    public LoadingLayoutRecycle(Context context) {
        super(context);
        this.context = context;
        // With this as the root, inflate returns this layout itself, so header and this are the
        // same view.
        header = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.pull_to_refresh_header, this);
        mHeaderImage = (ImageView) header
                .findViewById(R.id.pull_to_refresh_image);

        mHeaderImage.setVisibility(View.GONE);
        pullDownProgress = (LottieAnimationView) header.findViewById(R.id.pull_down_animation);
        pullLoading = (LottieAnimationView) header.findViewById(R.id.pull_loading);
        // Hidden until onStateRefreshing starts the loop.
        pullLoading.setVisibility(View.INVISIBLE);

        pullDownProgress.setAnimation("lottie/loading/refresh.pulldown.json");
        pullLoading.setAnimation("lottie/loading/refresh.pullloading.json");
        pullDownProgress.setImageAssetsFolder("lottie/loading");
        pullLoading.setImageAssetsFolder("lottie/loading");




        pullLoading.setImageAssetDelegate(new LottieAnimationUtils.DefaultImageAssetDelegate(getContext(),pullLoading.getImageAssetsFolder()));

        pullDownProgress.setImageAssetDelegate(new LottieAnimationUtils.DefaultImageAssetDelegate(getContext(),pullDownProgress.getImageAssetsFolder()));
    }

    @Override
    public void onStateNormal() {
        // Clearing both flags lets the next header movement drive the pull animation again.
        header.setVisibility(View.VISIBLE);

        ULog.d(TAG, "onStateNormal");
        isRefreshing = false;
        isFinished = false;

    }

    @Override
    public void onStateReady() {
        if (null != header) {
            header.setVisibility(View.VISIBLE);
        }
        isRefreshing = false;
        isFinished = false;
        ULog.d(TAG, "onStateReady");

    }

    @Override
    public void onStateRefreshing() {

        // The loop keeps playing until a later onHeaderMove, after the flags are cleared, cancels
        // it.
        pullLoading.setVisibility(View.VISIBLE);
        pullDownProgress.setVisibility(View.GONE);
        pullLoading.loop(true);
        pullLoading.playAnimation();

        isRefreshing = true;
        ULog.d(TAG, "onStateRefreshing");

    }

    /**
     * Set once a refresh finishes, and used with isRefreshing to keep onHeaderMove from restarting
     * the pull animation.
     */
    boolean isFinished = false;

    @Override
    public void onStateFinish(boolean success) {
        // The loading animation is left visible and looping; only the flags change.
        isRefreshing = false;
        isFinished = true;
        header.setVisibility(View.VISIBLE);
        ULog.d(TAG, "onStateFinish");

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY,
                             int deltaY) {
        // Movement while refreshing or after finishing leaves both animations as they are.
        if (isFinished || isRefreshing) return;

        pullDownProgress.setVisibility(View.VISIBLE);
        pullLoading.cancelAnimation();
        pullLoading.setVisibility(View.GONE);
        // The double fraction is capped at 1 and narrowed to float: 0.6 gives 0.6f, and 1.25 gives
        // 1.0f.
        pullDownProgress.setProgress( headerMovePercent>=1? 1.0f:(float)headerMovePercent);




    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {

    }

    @Override
    public int getHeaderHeight() {
        // Reads the laid-out height, which is 0 before the first layout pass.
        return header.getHeight();
    }

    @Override
    public void show() {


    }

    @Override
    public void hide() {


    }
    /**
     * Removes the inflated children and drops both references; afterwards header is null, and of
     * the methods here only onStateReady checks for that.
     */
    public void onDestoryView() {
        if (null != header) {
            header.removeAllViews();
            header = null;
        }
        if (context != null) {
            context = null;
        }
    }
}
