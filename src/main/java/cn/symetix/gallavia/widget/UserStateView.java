/*
 * Banner that appears only for rooms without a password, with a looping play icon, and opens that
 * room on tap. show stores the room id and fetches room info. When the request finishes, the view
 * becomes visible and, five seconds later, collapses its inner layout to a small width, then runs
 * a scale pulse. The closed flag set by that collapse stops later show calls from scheduling it
 * again.
 */
package cn.symetix.gallavia.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.AnimatorHelper;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;

public class UserStateView extends LinearLayout {

    @BindView(R.id.iv_play)
    public ImageView iv_play;
    @BindView(R.id.rl_userstate)
    public RelativeLayout rl_userstate;
    @BindView(R.id.tv_tip)
    public TextView tv_tip;

    /**
     * This is set by show and read by gotoRoom, so a tap before show launches a room with a null
     * id.
     */
    String roomId;

    AnimatorHelper mContainerHelper;


    public UserStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Visibility is changed only inside the request callback, so a room that needs a password
     * leaves the view invisible.
     */
    public void show(final String roomId) {
        this.roomId = roomId;
        final Room room = new Room();
        room.rid = roomId;
        room.getRoomInfo();
        room.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                // The final room reference lets the callback read needpwd from the same object
                // that made the request.
                if (!room.needpwd) {
                    setVisibility(View.VISIBLE);
                    // closed is checked when the callback runs, not when the delayed task fires,
                    // so two show calls made before the first collapse can both schedule it.
                    if (!closed) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    startAnim();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 5000);
                    }

                }
            }
        });


    }

    /**
     * A new Room holding only the stored id is handed to the launcher, with no other fields filled
     * in.
     */
    @OnClick(R.id.rl_userstate)
    public void gotoRoom() {
        Room wrapRoom = new Room();
        wrapRoom.rid = roomId;
        LiveRoomShareObject.launch(getContext(), wrapRoom);

    }

    /**
     * Must run in the constructor before anything touches iv_play, rl_userstate or
     * mContainerHelper, because binding assigns them here.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_userstate, this);
        ButterKnife.bind(this);
        // The helper drives this whole view with a 500 ms duration, and startAnim later uses it
        // for the scale pulse.
        mContainerHelper = new AnimatorHelper(this, 500);
        // INVISIBLE rather than GONE keeps the view's space in the layout while the room request
        // is pending.
        setVisibility(View.INVISIBLE);

        ((AnimationDrawable) iv_play.getDrawable()).start();
    }

    /**
     * Goes true only at the end of the width collapse and is never reset, so each instance
     * collapses at most once.
     */
    private boolean closed = false;

    private void startAnim() {
        // The animation starts from the width of the whole view, not of rl_userstate. For example,
        // at 300 px wide on a density of 2, it runs from 300 to 54 px over 400 ms.
        ValueAnimator va = ValueAnimator.ofInt(this.getWidth(), DisplayUtils.dip2px(getContext(), 27));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                rl_userstate.getLayoutParams().width = value;
                rl_userstate.requestLayout();

            }
        });
        va.addListener(new AnimatorHelper.SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Set before the pulse starts, so a show callback arriving afterwards skips
                // scheduling another collapse.
                closed = true;
                mContainerHelper.setAnimatorListener(null);
                // Both axes share the keyframes 1.0, 0.7, 1.2, 1.0, 1.2, so the view ends scaled
                // up by a fifth.
                mContainerHelper.updateProp(
                        new AnimatorHelper.PropHolder("scaleX", 1.0f, 0.7f, 1.2f, 1.0f, 1.2f),
                        new AnimatorHelper.PropHolder("scaleY", 1.0f, 0.7f, 1.2f, 1.0f, 1.2f)
                );
            }
        });
        va.setDuration(400);
        va.start();

    }

}
