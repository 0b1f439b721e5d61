/*
 * Plays a short intro with two player bars, a VS badge and a finish callback. initView adds a red
 * bar of 256x60dp at the left, 30% of the display width from the top, and a blue bar of the same
 * size at the right, 16dp below it. setPKUser adds a bordered, circular 40dp avatar to each bar.
 * startAnim slides both bars in over 500 ms and at 400 ms adds the VS image, which pulses to
 * double size. Two seconds after that the view goes GONE and the listener is notified. Each call
 * to setPKUser or showVS adds new child views; none are removed.
 */
package cn.symetix.gallavia.room.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.CircleImageView;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.nineoldandroids.animation.ObjectAnimator;
import com.garretra.kshare.GlideApp;

/**
 * 功 能 : <PK 动画>
 */
public class PKAnimView extends RelativeLayout {

    private FrameLayout mLeftPKLayout;
    private FrameLayout mRightPKLayout;

    /**
     * The listener is optional; it is checked for null before it is called.
     */
    public void setOnPKAnimFinishListener(OnPKAnimFinishListener listener) {
        this.mOnPKAnimFinishListener = listener;
    }

    private OnPKAnimFinishListener mOnPKAnimFinishListener;

    public PKAnimView(Context context) {
        super(context);
        initView();
    }

    public PKAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        mLeftPKLayout = new FrameLayout(getContext());
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dip2px(getContext(), 256),
                DisplayUtils.dip2px(getContext(), 60));
        lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // ALIGN_PARENT_START exists only from API 17, so older devices rely on ALIGN_PARENT_LEFT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            lParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        // The offset is taken from the display width, e.g. 1080 px wide gives a top margin of 324
        // px.
        lParams.topMargin = (int) (DisplayUtils.getDisplayWidth(getContext()) * 0.3);
        mLeftPKLayout.setLayoutParams(lParams);
        mLeftPKLayout.setBackgroundResource(R.drawable.nrm_bg_pk_red);
        // An id is needed so the right bar can be placed BELOW this one.
        mLeftPKLayout.setId(R.id.pk_anim_view);
        addView(mLeftPKLayout);

        mRightPKLayout = new FrameLayout(getContext());
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dip2px(getContext(), 256),
                DisplayUtils.dip2px(getContext(), 60));
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            rParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        rParams.addRule(RelativeLayout.BELOW, mLeftPKLayout.getId());
        rParams.topMargin = DisplayUtils.dip2px(getContext(), 16);
        mRightPKLayout.setLayoutParams(rParams);
        mRightPKLayout.setBackgroundResource(R.drawable.nrm_bg_pk_blue);
        addView(mRightPKLayout);
    }

    public void setPKUser(User ourUser, User otherUser) {

        CircleImageView ourImageView = new CircleImageView(getContext());

        // Our avatar gets a red border and sits 42dp in from the start edge of the red bar,
        // centered vertically.
        GlideApp.with(getContext()).load(ourUser.getFace(null)).circleCrop().into(ourImageView);
        ourImageView.setBorderColor(ContextCompat.getColor(getContext(), R.color.bb_color_red));
        ourImageView.setBorderWidth(DisplayUtils.dip2px(getContext(), 2));
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                DisplayUtils.dip2px(getContext(), 40),
                DisplayUtils.dip2px(getContext(), 40));

        lParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        lParams.leftMargin = DisplayUtils.dip2px(getContext(), 42);
        ourImageView.setLayoutParams(lParams);
        mLeftPKLayout.addView(ourImageView);

        CircleImageView otherImageView = new CircleImageView(getContext());

        GlideApp.with(getContext()).load(otherUser.getFace(null)).circleCrop().into(otherImageView);
        otherImageView.setBorderColor(ContextCompat.getColor(getContext(), R.color.bb_color_blue_green));
        otherImageView.setBorderWidth(DisplayUtils.dip2px(getContext(), 2));
        FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(
                DisplayUtils.dip2px(getContext(), 40),
                DisplayUtils.dip2px(getContext(), 40));
        // The other avatar mirrors ours, 42dp in from the end edge of the blue bar.
        rParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        rParams.rightMargin = DisplayUtils.dip2px(getContext(), 42);
        otherImageView.setLayoutParams(rParams);
        mRightPKLayout.addView(otherImageView);
    }

    public void startAnim() {

        // The left bar starts at minus its own 256dp width, fully off the left edge, e.g. -768 px
        // to 0 at density 3.
        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(mLeftPKLayout, "translationX", DisplayUtils.dip2px(getContext(), 256) * -1, 0);
        leftAnim.setDuration(500);
        leftAnim.setInterpolator(new AccelerateInterpolator());
        leftAnim.start();

        // The right bar starts one full display width to the right, so it is off screen whatever
        // its position.
        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(mRightPKLayout, "translationX", DisplayUtils.getDisplayWidth(getContext()), 0);
        rightAnim.setDuration(500);
        rightAnim.setInterpolator(new AccelerateInterpolator());
        rightAnim.start();

        // The VS image appears at 400 ms, just before the 500 ms slides end.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showVS();
            }
        }, 400);

    }

    private void showVS() {

        ImageView vsImageView = new ImageView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 108),
                DisplayUtils.dip2px(getContext(), 108));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placed 10dp below the top of the left bar, using the same 30% display-width offset.
        lp.topMargin = (int) (DisplayUtils.getDisplayWidth(getContext()) * 0.3) + DisplayUtils.dip2px(getContext(), 10);
        vsImageView.setLayoutParams(lp);
        vsImageView.setImageResource(R.drawable.nrm_pk);

        addView(vsImageView);

        // The keyframes 1, 2, 1 make the badge grow to double size and shrink back within 300 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(vsImageView, "scaleX", 1f, 2f, 1f);
        scaleXAnimator.setDuration(300);
        scaleXAnimator.start();
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(vsImageView, "scaleY", 1f, 2f, 1f);
        scaleYAnimator.setDuration(300);
        scaleYAnimator.start();

        // Counted from when VS is shown, so the view hides about 2.4 s after startAnim.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only visibility changes here; the bars, avatars and VS image stay as children.
                setVisibility(GONE);
                if (mOnPKAnimFinishListener != null)
                    mOnPKAnimFinishListener.onPKAnimFinish();
            }
        }, 2000);
    }

    public interface OnPKAnimFinishListener {

        void onPKAnimFinish();
    }
}
