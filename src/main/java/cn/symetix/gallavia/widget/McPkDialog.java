/*
 * Bottom dialog for a PK invitation between two users, laid out for either the inviter or the
 * invitee. The constructor inflates the layout, binds views, sets the role-specific visibility and
 * starts two repeating tasks on one Timer: a one-second countdown label and a cycling dots
 * animation, each posting its UI change to a Handler. Buttons send a cancel, accept or refuse
 * McPkMessage through the SocketRouter given by setRouter and then dismiss; setData must supply
 * the other user before a confirm is sent. The Timer is cancelled when the dialog's window
 * detaches.
 */
package cn.symetix.gallavia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.GlideApp;

import java.util.Timer;
import java.util.TimerTask;

public class McPkDialog extends Dialog {

    public enum TYPE{
        INVITING,//邀请别人
        INVITEE//被邀请
    }
    private  TYPE type;
    @BindView(R.id.tv_close) public TextView tv_close;
    @BindView(R.id.iv_head1) public ImageView iv_head1;
    @BindView(R.id.iv_head2) public ImageView iv_head2;
    @BindView(R.id.tv_name1) public TextView tv_name1;
    @BindView(R.id.tv_name2) public TextView tv_name2;
    @BindView(R.id.tv_waiting_accept) public TextView tv_waiting_accept;
    @BindView(R.id.tv_state_points) public TextView tv_state_points;
    @BindView(R.id.tv_accept) public TextView tv_accept;
    @BindView(R.id.tv_giveup) public TextView tv_giveup;

    private User other;

    private SocketRouter mRouter;
    /**
     * 倒计时计时器
     */
    private Handler mHandler = new Handler();
    /**
     * One Timer thread runs both periodic tasks, so cancelling it in onDetachedFromWindow stops
     * both.
     */
    private Timer timer = new Timer();
    /**
     * Shown in tv_giveup on each one-second tick: 30, 29, ... 0; once it reaches 0 the label keeps
     * showing 0 on every later tick.
     */
    private int giveUpTime = 30;//30秒自动放弃
    public McPkDialog(Context context, TYPE type) {
        super(context, R.style.MyDialog);
        this.type = type;
        // The layout must be set before binding, and binding must come before initView, because
        // initView and the timers touch the bound views.
        setContentView(R.layout.dialog_mc_pk);
        ButterKnife.bind(this,this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
        startAutoGiveupTimer();
        startAnim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on first show, after the constructor; the window is made full width,
        // anchored at the bottom, with a transparent background and no dim behind it.
        if(getWindow() != null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getWindow().setDimAmount(0.0f);
        }
    }
    private void initView(){
        switch (type){
            case INVITING:
                tv_close.setText(getContext().getResources().getString(R.string.cancel));
                tv_waiting_accept.setVisibility(View.VISIBLE);
                tv_state_points.setVisibility(View.VISIBLE);
                tv_accept.setVisibility(View.GONE);
                break;
            case INVITEE:
                tv_close.setText(getContext().getResources().getString(R.string.quit));
                tv_waiting_accept.setVisibility(View.GONE);
                tv_state_points.setVisibility(View.GONE);
                tv_accept.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setData(User me,User other){
        // Kept for confirm, which sends nothing while this is null; a null user leaves that side's
        // avatar and name untouched.
        this.other = other;
        if(me != null){
            GlideApp.with(getContext()).load(me.mFace).error(R.drawable.default_ovaled).into(iv_head1);
            tv_name1.setText(me.mNickname);
        }
        if(other != null){
            GlideApp.with(getContext()).load(other.mFace).error(R.drawable.default_ovaled).into(iv_head2);
            tv_name2.setText(other.mNickname);
        }
    }

    /**
     * Number of dots startAnim shows next, cycling 0, 1, 2, 3 and back to 0.
     */
    private int pointCount;

    private void startAutoGiveupTimer() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the view update is posted to the Handler,
                // which runs on the thread that created the dialog.
                mHandler.post(new Runnable() {
                    public void run() {
                        tv_giveup.setText(String.format(getContext().getString(R.string.inviting_mic_giveup), giveUpTime));
                        if (giveUpTime <= 0) {
                            return;
                        }
                        giveUpTime--;
                    }
                });
            }
        }, 0, 1000);
    }
    private void startAnim(){
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        StringBuilder stringBuilder = new StringBuilder();
                        for(int i = 0; i < pointCount; i++){
                            stringBuilder.append(".");
                        }
                        tv_state_points.setText(stringBuilder.toString());
                        pointCount++;
                        // Example: after showing three dots pointCount becomes 4 and resets to 0,
                        // so the next tick shows an empty string; one cycle takes four ticks, 1.4
                        // seconds.
                        if (pointCount > 3) {
                            pointCount = 0;
                        }
                    }
                });
            }
        }, 0, 350);
    }

    private void giveup(){
        // Cancel message for the room held by LiveRoomShareObject, with the disconnect action set
        // to OnLine.
        McPkMessage message = new McPkMessage(McPkMessage.PkMsgType.Cancel, LiveRoomShareObject.getInstance().mRoom);
        message.mPkDissConnAction = MicMessage.CannelMicAction.OnLine;
        sendSocketMessage(message);
    }

    public void sendSocketMessage(LiveMessage message) {
        // Messages are dropped without error when no router has been set or it is inactive.
        if (mRouter != null && mRouter.isActive()) {
            mRouter.sendMessage(message.getSocketMessage(), false);
        }
    }

    private void confirm(boolean accept){
        if(other == null)
            return;
        McPkMessage message = new McPkMessage(McPkMessage.PkMsgType.Confirm,LiveRoomShareObject.getInstance().mRoom);
        message.mAckType = accept?BaseMessage.ACKType.Accept:BaseMessage.ACKType.Refuse;
        message.inviteOtherUser = other;
        sendSocketMessage(message);
    }

    @OnClick({R.id.tv_close,R.id.tv_accept})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_close:
                // Closing means giving up for the inviter and refusing for the invitee; in both
                // cases the dialog is dismissed after sending.
                if(type == TYPE.INVITING){
                    giveup();
                }else {
                    confirm(false);
                }
                dismiss();
                break;
            case R.id.tv_accept:
                confirm(true);
                dismiss();
                break;
        }
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        timer.cancel();
    }

    public void setRouter(SocketRouter mRouter) {
        this.mRouter = mRouter;
    }
}
