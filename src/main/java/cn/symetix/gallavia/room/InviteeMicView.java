/*
 * A slide-down card shown to a user invited onto the mic; it displays the inviter's avatar,
 * nickname and level and sends an accept or refuse reply over the socket router. Construction
 * inflates and binds the layout, parks the card above its slot by translation, and starts an
 * animated dots label and two pulsing rings, all of which stop in onDetachedFromWindow.
 * setVisibility is overridden to slide translationY rather than change real visibility, and
 * getVisibility reports the last requested value. setRouter and setData are needed before a click,
 * since the reply carries fromUser and is dropped without an active router.
 */
package cn.symetix.gallavia.room;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.AnimatorHelper;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;

import java.util.Timer;
import java.util.TimerTask;

public class InviteeMicView extends LinearLayout implements View.OnClickListener{

    public static final String TAG = "InviteMicListFragment";
    Handler mHandler = new Handler();
    Timer timer = new Timer();
    int pointCount;
    SocketRouter mRouter;
    User fromUser;

    /**
     * Starts as GONE to agree with the off-screen translation set in initView.
     */
    int visibility = View.GONE;

    /**
     * Hidden position: 110dp above the resting place, for example -330 px at density 3.
     */
    float invisibleTransY = UIUtil.getInstance().dp2px(-110) * 1.0f;

    AnimatorHelper helper;

    public InviteeMicView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public void setRouter(SocketRouter router){
        mRouter = router;
    }

    public void setData(User user){
        this.fromUser = user;
        GlideApp.with(getContext()).load(user.mFace).error(R.drawable.default_ovaled).into(iv_head);
        tv_nickname.setText(user.mNickname);
        setLevel(user.mLevel);

    }

    // visibility is shown by sliding the view in and out instead of hiding it
    @Override
    public void setVisibility(int visibility) {

        this.visibility = visibility;
        if (visibility == VISIBLE){
            // Slides from the current translation to 0 to show, or to invisibleTransY to hide.
            // super.setVisibility is not called, so Android still treats the view as visible.
            helper.updateProp(new AnimatorHelper.PropHolder("translationY", getTranslationY(), 0));
        }else {
            helper.updateProp(new AnimatorHelper.PropHolder("translationY", getTranslationY(), invisibleTransY));
        }
    }

    @Override
    public int getVisibility() {
        // Returns the requested value, not the real View visibility.
        return visibility;
    }

    @BindView(R.id.iv_head)
    public ImageView iv_head;

    @BindView(R.id.iv_level)
    public ImageView iv_level;

    @BindView(R.id.tv_nickname)
    public TextView tv_nickname;

    @BindView(R.id.tv_state_points)
    public TextView tv_state_points;
    @BindView(R.id.iv_refuse)
    public ImageView iv_refuse;

    @BindView(R.id.iv_accept)
    public ImageView iv_accept;

    @BindView(R.id.v_ring_outter)
    ImageView vRingOuter;
    @BindView(R.id.v_ring_inner)
    ImageView vRingInner;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_invitee_mic,this);
        // Binding has to come before startAnim, which uses tv_state_points and both ring views.
        ButterKnife.bind(this,this);
        helper = new AnimatorHelper(this,300);
        // Begins off-screen so the first setVisibility(VISIBLE) slides it into view.
        setTranslationY(invisibleTransY);
        startAnim();
    }

    private void startAnim() {

        // The Timer thread fires every 350 ms from the start, and the text change is posted to the
        // main-thread Handler because views may only be touched there. pointCount runs 0, 1, 2, 3
        // and then wraps, so the label shows "", ".", "..", "..." and repeats.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null) return;
                        StringBuilder sb = new StringBuilder();
                        for(int i = 0;i<pointCount;i++){
                            sb.append(".");
                        }
                        tv_state_points.setText(sb.toString());
                        pointCount++;

                        if (pointCount > 3){
                            pointCount = 0;
                        }

                    }
                });
            }
        }, 0, 350);


        // Each ring fades 0 to 1 to 0 over 1600 ms, linearly and forever. Both use the same
        // timing, so they pulse together.
        animInner = ObjectAnimator.ofFloat(vRingInner,"alpha",0,1f,0);
        animInner.setDuration(1600);
        animInner.setInterpolator(new LinearInterpolator());
        animInner.setRepeatCount(ValueAnimator.INFINITE);
        animInner.start();


        animOuter = ObjectAnimator.ofFloat(vRingOuter,"alpha",0,1f,0);
        animOuter.setDuration(1600);
        animOuter.setInterpolator(new LinearInterpolator());
        animOuter.setRepeatCount(ValueAnimator.INFINITE);
        animOuter.start();

    }

    private ObjectAnimator animInner,animOuter;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

            // startAnim runs only from the constructor, so after detaching, the dots and rings
            // stay stopped even if the same view is attached again.
            timer.cancel();
            animInner.cancel();
            animOuter.cancel();

    }

    private void setLevel(int level){
        // The level number selects a small static level image, and ImageUtil's default level
        // options are used for loading.
        ImageLoaderUtil.getInstance().displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, Level.ImageType.Level, level),iv_level,
                ImageUtil.getDefaultLevelOption());
    }

    @OnClick({R.id.iv_refuse,R.id.iv_accept,R.id.container})
    @Override
    public void onClick(View v) {
        // The reply is built for every click, but a container tap matches neither case, so it
        // sends nothing and leaves the card shown.
        MicMessage micmessage = new MicMessage(MicMessage.MicType.MultiConfirmRoom, LiveRoomShareObject.getInstance().mRoom);
        micmessage.inviteOtherUser = fromUser;
        switch (v.getId()){
            case R.id.iv_accept:{
                micmessage.mAckType = BaseMessage.ACKType.Accept;
                sendSocketMessage(micmessage);
                // Each answer sends once and then slides the card out.
                setVisibility(GONE);
            }break;
            case R.id.iv_refuse:{
                micmessage.mAckType = BaseMessage.ACKType.Refuse;
                sendSocketMessage(micmessage);
                setVisibility(GONE);
            }break;
        }


    }
    public void sendSocketMessage(LiveMessage message)
    {
        // The message is dropped silently without an active router.
        if(mRouter != null && mRouter.isActive())
            mRouter.sendMessage(message.getSocketMessage(), false);
    }
}
