/*
 * Supplies a pull-to-refresh header built from two Lottie views stacked in one layout. One is
 * scrubbed by drag progress; the other loops while the refresh runs. onPulling moves the pull-down
 * animation frame by frame. onStartAnimator swaps in the looping loading animation, and onFinish
 * cancels it and shows the pull-down view again. Both views are sized to the full screen width at
 * a fixed aspect ratio.
 */
package cn.symetix.gallavia.sing.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cn.gallavia.blackbeauty.utils.LottieAnimationUtils;
import cn.symetix.gallavia.R;

import com.airbnb.lottie.LottieAnimationView;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class AcRefreshHeader extends LinearLayout implements RefreshHeader {

    private LottieAnimationView pullDownProgress;
    private LottieAnimationView pullLoading;

    /**
     * Aspect ratio of the animations, 80 high by 375 wide, used to derive each view's height from
     * the screen width.
     */
    private static final int LOTTIE_HEIGHT = 80;
    private static final int LOTTIE_WIDTH = 375;
    private static final String TAG = "AcRefreshHeader";

    public AcRefreshHeader(Context context) {
        super(context);
        initView();
    }


    public AcRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        View content = View.inflate(getContext(), R.layout.layout_ac_refresh_header, null);
        pullDownProgress = content.findViewById(R.id.pull_down_animation);
        pullLoading = content.findViewById(R.id.pull_loading);

        // Overwrites the inflated size so the animation spans the whole screen width.
        ViewGroup.LayoutParams layoutParams = pullDownProgress.getLayoutParams();
        layoutParams.width = UIUtil.getInstance().getmScreenWidth();
        // Integer arithmetic truncates: a 1080px-wide screen gives 1080 * 80 / 375 = 86400 / 375 =
        // 230px.
        layoutParams.height = (layoutParams.width * LOTTIE_HEIGHT / LOTTIE_WIDTH);
        pullDownProgress.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = pullLoading.getLayoutParams();
        layoutParams1.width = UIUtil.getInstance().getmScreenWidth();
        layoutParams1.height = (layoutParams1.width * LOTTIE_HEIGHT / LOTTIE_WIDTH);
        pullLoading.setLayoutParams(layoutParams1);

        // The loading view starts hidden, so only the pull-down animation is visible until
        // onStartAnimator runs.
        pullLoading.setVisibility(View.INVISIBLE);
        pullDownProgress.setAnimation("lottie/loading/refresh.pulldown.json");
        pullLoading.setAnimation("lottie/loading/refresh.pullloading.json");
        pullDownProgress.setImageAssetsFolder("lottie/loading");
        pullLoading.setImageAssetsFolder("lottie/loading");

        // Each view gets its own delegate for its image assets folder, and both point at the same
        // folder.
        pullLoading.setImageAssetDelegate(new LottieAnimationUtils.DefaultImageAssetDelegate(getContext(), pullLoading.getImageAssetsFolder()));
        pullDownProgress.setImageAssetDelegate(new LottieAnimationUtils.DefaultImageAssetDelegate(getContext(), pullDownProgress.getImageAssetsFolder()));

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = lp.bottomMargin = UIUtil.getInstance().dp2px(4);
        addView(content, lp);
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        ULog.d(TAG, "onFinish");

        // Stops the looping animation before hiding it, then shows the pull-down view ready for
        // the next drag.
        pullLoading.cancelAnimation();
        pullLoading.setVisibility(View.INVISIBLE);
        pullDownProgress.setVisibility(View.VISIBLE);
        // 0 asks the refresh layout for no extra delay before it closes the header.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        // Called when the refresh animation starts. It swaps the pull-down view for the loading
        // view and loops it until onFinish.
        pullLoading.setVisibility(View.VISIBLE);
        pullDownProgress.setVisibility(View.INVISIBLE);
        pullLoading.loop(true);
        pullLoading.playAnimation();

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        ULog.d(TAG, "onInitialized: " + height + "; " + maxDragHeight);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        ULog.d(TAG, "progress: " + percent + "; height: " + height + "; extendHeight: " + extendHeight);

        // Percent goes above 1 when the user drags past the header height. Lottie progress runs
        // from 0 to 1, so it is clamped: 1.4 becomes 1.0.
        final float percentT = percent > 1.0f ? 1.0f : percent;
        pullDownProgress.setProgress(percentT);

    }
}
