/*
 * Shows a waiting screen while a mic invitation is pending. onCreateView binds the views, shows
 * the invitee's avatar, starts two pulsing ring animations and schedules two periodic tasks on one
 * shared Timer: one cycles trailing dots and one counts down the seconds in tv_giveup. Both tasks
 * hop to the main thread through mHandler before touching views, and they skip their work once the
 * fragment has no context. The close button sends a cancel over the router and pops the fragment,
 * and a back press sends the same cancel while the fragment is visible. busy() stops the timer,
 * shows a busy state and pops the fragment two seconds later, and onDestroy stops the timer and
 * both animators.
 */
package cn.symetix.gallavia.room;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 匹配音麦
 */
public class InvitingMicFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "InviteMicListFragment";
    /**
     * Created with the default constructor, so it posts to the looper of the thread that builds
     * the fragment, normally the main thread, where view updates must run.
     */
    Handler mHandler = new Handler();
    /**
     * Cancelling this one Timer stops both the countdown and the dot task; a cancelled Timer
     * cannot take new tasks, so onCreateView can schedule only once per instance.
     */
    Timer timer = new Timer();
    
    @BindView(R.id.iv_close)
    public ImageView iv_close;
    @BindView(R.id.v_ring_outter)
    public ImageView iv_ring_outter;
    @BindView(R.id.v_ring_inner)
    public ImageView iv_ring_inner;
    @BindView(R.id.iv_head)
    public ImageView iv_head;
    @BindView(R.id.tv_state)
    public TextView tv_state;
    @BindView(R.id.tv_state_points)
    public TextView tv_state_points;
    @BindView(R.id.tv_giveup)
    public TextView tv_giveup;
    int pointCount;
    
    SocketRouter mRouter;
    
    MicMessage mMicMessage;
    /**
     * 邀请开始发送到邀请结束的时间
     */
    int giveUpTime = REQUEST_GIVEUP_TIME_SECONDS;
    public final static int REQUEST_GIVEUP_TIME_SECONDS = 30;
    public final static int ANIM_DURATION_MILLI = 1400;
    /**
     * The router is used for every outgoing message, and the message's to field supplies both the
     * avatar and the user named in the cancel.
     */
    public InvitingMicFragment(SocketRouter router, MicMessage args) {
        mRouter = router;
        mMicMessage = args;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULog.d(TAG, "onCreateView");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_inviting_mic, null);
        ButterKnife.bind(this, rootView);
        // initView runs after bind because it reads the fields that bind fills in.
        initView(rootView);
        startAnim();
        startAutoGiveupTimer();
        return rootView;
    }
    private void initView(ViewGroup rootView){
        View kongbaiView = rootView.findViewById(R.id.room_kongbai_layout);
        ViewGroup.LayoutParams mLayoutParams = kongbaiView.getLayoutParams();
        // 设置点击位置
        mLayoutParams.height = UIUtil.getInstance().getmScreenWidth() + UIUtil.getInstance().dp2px(24);
        // For example, with a 1080 px screen width and dp2px(24) returning 72, the height becomes
        // 1152 px.
        kongbaiView.setLayoutParams(mLayoutParams);
        kongbaiView.setVisibility(View.VISIBLE);
        tv_state.setText(R.string.inviting_mic);
        tv_giveup.setVisibility(View.VISIBLE);
        tv_giveup.setText("...");
        // A view keeps one click listener, so this replaces the debouncing listener set during
        // bind, and close taps reach onClick undebounced.
        iv_close.setOnClickListener(this);
        // The avatar loads only when there is a target user and a context; a failed load shows the
        // default oval image.
        if (mMicMessage.to != null && getContext() != null){
            GlideApp.with(getContext()).load(mMicMessage.to.mFace).error(R.drawable.default_ovaled).into(iv_head);
        }
    }
    
    /**
     * 弹出邀请界面后，向服务器发送取消请求
     */
    private void cancelRequest(){
        MicMessage msg = new MicMessage(MicMessage.MicType.MultiCancelRoom, LiveRoomShareObject.getInstance().mRoom);
        msg.inviteOtherUser = mMicMessage.to;
        msg.mAction = MicMessage.CannelMicAction.OnLine;
        sendSocketMessage(msg);
    }
    
    public void sendSocketMessage(LiveMessage msg){
        // When the router is null or inactive the message is dropped without any error.
        if(mRouter != null && mRouter.isActive()){
            mRouter.sendMessage(msg.getSocketMessage(), false);
        }
    }
    
    private void startAutoGiveupTimer(){
        
        // The first tick runs at once and shows 30, then each second shows one less; at 0 the
        // count stops decrementing and keeps showing 0.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once the fragment is detached, getString would throw, so late ticks
                        // return here.
                        if (getContext() == null) return ;
                        tv_giveup.setText(String.format(getString(R.string.inviting_mic_giveup), giveUpTime));
                        if (giveUpTime <= 0)return;
                        giveUpTime--;
                    }
                });
            }
        }, 0, 1000);
        
    }
    
    private ObjectAnimator animInner;
    private ObjectAnimator animOuter;
    private void startAnim(){
        
        // Every 350 ms this shows pointCount dots and then advances, so the text cycles empty,
        // ".", "..", "..." over 1400 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null) return ;
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i  < pointCount; i++){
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
        
        // Each ring fades 0 to 1 to 0 over 1600 ms at a linear rate and repeats forever; both
        // rings start together with the same settings, so they pulse in step.
        animInner = ObjectAnimator.ofFloat(iv_ring_inner, "alpha", 0f, 1.0f, 0f);
        animInner.setDuration(ANIM_DURATION_MILLI + 200);
        animInner.setInterpolator(new LinearInterpolator());
        animInner.setRepeatCount(ValueAnimator.INFINITE);
        animInner.start();
        
        animOuter = ObjectAnimator.ofFloat(iv_ring_outter, "alpha", 0f, 1.0f, 0f);
        animOuter.setDuration(ANIM_DURATION_MILLI + 200);
        animOuter.setInterpolator(new LinearInterpolator());
        animOuter.setRepeatCount(ValueAnimator.INFINITE);
        animOuter.start();
    }

    /**
     * Only the timer tasks stop here; the ring animations keep running until onDestroy. The 2000
     * ms delay keeps the busy text on screen before the pop.
     */
    public void busy() {
        timer.cancel();
        tv_state.setText(R.string.inviting_busy);
        tv_giveup.setVisibility(View.GONE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KShareUtil.pop(InvitingMicFragment.this, getFragmentManager());
            }
        }, 2000);
    }


    @Override
    public boolean onBackPressed() {
        if(isVisible()){
            cancelRequest();
        }
        return super.onBackPressed();
    }
    @Override
    @OnClick({ R.id.iv_close, R.id.container })
    public void onClick(View v) {
        // R.id.container also routes here but falls to default, so taps on it are consumed with no
        // effect.
        switch (v.getId()) {
            case R.id.iv_close:
                cancelRequest();
                KShareUtil.pop(this, getFragmentManager());
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling again after busy() has no effect; the animators must be stopped here because
        // they repeat forever.
        timer.cancel();
        animInner.cancel();
        animOuter.cancel();
    }
    
}
