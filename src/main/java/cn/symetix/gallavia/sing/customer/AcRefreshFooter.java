/*
 * Supplies a load-more footer for a SmartRefreshLayout list, showing a looping Lottie spinner
 * while more items can load. The refresh layout calls setNoMoreData and onStateChanged on it. The
 * mNoMoreData flag they share decides whether state changes may bring the spinner back. When there
 * is no more data, the spinner and the no-more text are both removed from layout, so the footer
 * adds no visible content.
 */
package cn.symetix.gallavia.sing.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cn.gallavia.blackbeauty.utils.LottieAnimationUtils;
import cn.symetix.gallavia.R;

import com.airbnb.lottie.LottieAnimationView;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class AcRefreshFooter extends LinearLayout implements RefreshFooter {

    private LottieAnimationView ringProgressLottie;
    private TextView tv_no_more;
    /**
     * Last value passed to setNoMoreData. While it is true, onStateChanged does nothing, so a
     * pull-up cannot restart the spinner.
     */
    private boolean mNoMoreData;

    public AcRefreshFooter(Context context) {
        super(context);
        initView();
    }


    public AcRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {

        // Inflated without a parent so that addView below can attach it with this footer's own
        // centred, margined LayoutParams.
        View content = View.inflate(getContext(), R.layout.layout_ac_refresh_footter, null);

        ringProgressLottie = content.findViewById(R.id.pb_lottie);
        tv_no_more = content.findViewById(R.id.tv_no_more);

        ringProgressLottie.setVisibility(View.VISIBLE);
        ringProgressLottie.setAnimation("lottie/loading/refresh.pullloading.json");
        ringProgressLottie.setImageAssetsFolder("lottie/loading");


        // Lets Lottie resolve the animation's image assets from the same "lottie/loading" folder
        // that was just set.
        ringProgressLottie.setImageAssetDelegate(new LottieAnimationUtils.DefaultImageAssetDelegate(getContext(), ringProgressLottie.getImageAssetsFolder()));


        // INVISIBLE rather than GONE, so the text's space is kept in the measured height until
        // setNoMoreData collapses it.
        tv_no_more.setVisibility(View.INVISIBLE);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Adds 4dp above and below the content. This margin stays even when both children are
        // GONE.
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
        // Returns 0 so the refresh layout adds no extra delay after loading finishes.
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

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only when the flag changes, so repeated calls with the same value neither cancel
        // nor restart the animation.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (mNoMoreData) {
                // Both children become GONE and the animation is cancelled, leaving only the
                // margins.
                ringProgressLottie.setVisibility(GONE);
                ringProgressLottie.cancelAnimation();
                tv_no_more.setVisibility(GONE);
            } else {
                // Re-shows the spinner, but playback resumes only on the next None or PullUpToLoad
                // state in onStateChanged.
                ringProgressLottie.setVisibility(VISIBLE);
                tv_no_more.setVisibility(GONE);
            }
        }
        // Always reports the call as handled, whether or not the flag changed.
        return true;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        ULog.out("srl.state:oldState:" + oldState + ",newState:" + newState);

        if (!mNoMoreData) {
            switch (newState) {
                // Entering None or PullUpToLoad hides the text and restarts the looping spinner.
                // Other states leave the current views as they are.
                case None:
                case PullUpToLoad:
                    tv_no_more.setVisibility(INVISIBLE);
                    ringProgressLottie.setVisibility(VISIBLE);
                    ringProgressLottie.loop(true);
                    ringProgressLottie.playAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
    }
}
