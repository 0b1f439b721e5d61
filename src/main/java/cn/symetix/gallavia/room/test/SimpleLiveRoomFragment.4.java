package cn.symetix.gallavia.room.test;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog.SendGiftType;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.savemic.SaveMicSelectFragment;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.widget.TurnRoomDialog;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.FastInputDataList;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomGameMsg;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener , ISimpleDialogListener {

    private LiveGame.DataBox dataBox;
    private ProgressLoadingDialog dialog;
    private RoomInputFragment inputFragment;
    private ViewPager mPager;
    private String mSendGiftUid;
    private LiveMessageController messageController;
    private long preSendMillisecond;
    private SaveMicSelectFragment selectFragment;
    private TableUserListFragment tableUserListFragment;
    private LiveObjectController mLiveObjectController = null;
    private int mMessageLayoutMarTop = 0;

    //游戏View容器
    RoomFloatGameViewContainer floatGameViewContainer = null;
    FloatActivitiesViewContainer floatActivitiesViewContainer = null;

    private LiveCenterGiftView mCenterGiftView = null;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;
    private boolean hasShowTips = false;
    private User mSendMessageUser = null;
    private boolean mSecret = false;

    private void setGetMicBtnStatus(int status) {
        findViewById(R.id.hostmic_tips).setVisibility(View.GONE);
        // Status 1 shows the get-mic button. Any other value shows the host-mic button, with an on
        // icon for 2 and an off icon for 3, and the status is stored in its tag.
        if (status == 1) {
            findViewById(R.id.room_getmic_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.room_hostmic_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.room_getmic_btn).setVisibility(View.GONE);
            findViewById(R.id.room_hostmic_btn).setVisibility(View.VISIBLE);
            if (status == 2) {
                ((ImageView) findViewById(R.id.room_hostmic_btn)).setImageResource(R.drawable.hostmic_on);
            } else if (status == 3) {
                // The tip appears at most once per fragment instance and hides itself after 5000
                // ms.
                if (!this.hasShowTips) {
                    findViewById(R.id.hostmic_tips).setVisibility(View.VISIBLE);
                    this.hasShowTips = true;
                    this.mHandler.postDelayed(
                            () -> findViewById(R.id.hostmic_tips).setVisibility(View.GONE),
                            5000
                    );
                }
                ((ImageView) findViewById(R.id.room_hostmic_btn)).setImageResource(R.drawable.hostmic_off);
            }
            findViewById(R.id.room_hostmic_btn).setTag(status);
        }
    }

    private void setHostMicStatus(boolean isCanceled) {
        if (mLiveObjectController != null) {
            mLiveObjectController.setRecordOnOrOff(isCanceled);
        }
    }

    public static class SendGiftEvent{
        public SendGiftEvent(){
            gid = null;
        }

        public SendGiftEvent(String gid){
            this.gid = gid;
        }

        public String gid =null;
    }


    private void reInitSendGiftBottomDialog() {
        ULog.out("reInitSendGiftBottomDialog");

        if(getRoom()==null) return;

        // The old dialog is destroyed before it is replaced, so only one gift dialog instance is
        // ever kept.
        if (mSendGiftBottomDialog != null) {
            mSendGiftBottomDialog.destroy();
        }
        mSendGiftBottomDialog = new SendGiftBottomDialog.Builder(getActivity())
                .setFrom(SendGiftBottomDialog.FROM.ROOM)
                .setRid(getRoom().rid)
                .setTheme(
                        ThemeUtils.getInstance().isLightTheme() ?
                                SendGiftBottomDialog.Theme.WHITE : SendGiftBottomDialog.Theme.BLACK
                ).setBoxGameId(dataBox == null?null:dataBox.gameid)
                .setBoxGameGiftId(dataBox==null?null:dataBox.entrygift,dataBox==null?null:dataBox.entrygiftcicon)
                .setOnUserClickListener(giftDialogUserClick)
                .build();
    }

    private Dialog jumpRoomDialog;


    public  void showJumpRoomDialog(final String rid, String title){
        // Only one jump prompt is shown at a time. Later calls are ignored until the dismiss
        // listener clears the field.
        if (null != jumpRoomDialog) {
            return;
        }
        String content = getString(R.string.jump_room) + title;
        jumpRoomDialog = MMAlert.showMyAlertDialog(getActivity(), getString(R.string.tip), content,
                R.string.yes, R.string.no, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // Only button id 102 opens the turn-room dialog. Any other choice just
                        // closes the prompt.
                        if (whichButton == 102) {
                            new TurnRoomDialog(getActivity()).setRid(rid).show();
                        }
                    }
                });
        jumpRoomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                jumpRoomDialog = null;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftEvent(SendGiftEvent event){
        if(getRoom() == null) return;
        if(getRoom().owner == null) return;
        sendGift(getRoom().owner,event.gid);
    }

    public void sendGift(User user) {
        this.sendGift(user, null);
    }

    public void sendGift(User user, String gid) {
        // An empty mic list stops the send with a toast. The gift dialog is never opened when
        // nobody is on a mic.
        if (getGiftDialogMicList().size() == 0){
            Toaster.showShortToast(getResources().getString(R.string.room_not_user_on_mic));
        }else{
            this.sendGift(user, true, gid);
        }
    }

    public void sendGiftForBM(User user, SendGiftType type) {
        // Only save-mic and kill-mic types are forwarded. Every other type is ignored.
        switch (type) {
            case SAVEMIC_SAVE:
            case SAVEMIC_KILL:
                this.sendGift(user, false, type);
                break;
            default:
                break;
        }
    }

    public void sendGift(User user, boolean hosting) {
        sendGift(user, hosting, "");
    }

    public void sendGift(final User user, final boolean hosting, final String gid) {

        User manageUser = mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Primary);

        // Giving a gift to the user on the primary mic, when canShowBM() allows it, first asks
        // whether to save or kill the mic. The gift dialog then opens with the chosen type. Every
        // other case opens the normal gift dialog directly.
        if (canShowBM() && manageUser != null && user != null && manageUser.mUid.equals(user.mUid)) {
            if (selectFragment == null) {
                selectFragment = SaveMicSelectFragment.getInstance();
            }
            // The callback is reset on every call so that it captures the current user and gid,
            // even though the fragment instance is reused.
            selectFragment.setCallBack(new SaveMicSelectFragment.CallBack() {
                @Override
                public void onSave() {
                    KShareUtil.pop(selectFragment, getChildFragmentManager());
                    sendGift(user, false, SendGiftType.SAVEMIC_SAVE, gid);
                }

                @Override
                public void onKill() {
                    KShareUtil.pop(selectFragment, getChildFragmentManager());
                    sendGift(user, false, SendGiftType.SAVEMIC_KILL, gid);
                }
            });

            if (this.tableUserListFragment != null) {
                this.tableUserListFragment.dismiss();
            }

            KShareUtil.pushBottomNested(getChildFragmentManager(), selectFragment, R.id.container);
        } else {
            sendGift(user, hosting, SendGiftType.NORMAL, gid);
        }
    }

    public void sendGiftToHostMic() {
        LiveObject object = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.HostMic);
        if (object != null && object.getUser() != null) {
            sendGift(object.getUser(), false, SendGiftType.NORMAL);
        } else {
            Toaster.showLongAtCenter(getActivity(), getString(R.string.no_hostmic));
        }
    }

    public void sendGiftToHostMic(boolean isLimit, String type) {
        // getRoom() is dereferenced here without a null check, unlike most other entry points in
        // this class.
        User to = getRoom().hostMicer;

        if (to == null) {
            Toaster.showLongAtCenter(getActivity(), getString(R.string.no_host_mic_no_game));
        } else {
            mSendGiftBottomDialog.setTaxOutOfLimit(isLimit);
            if (TextUtils.isEmpty(type)) {
                sendGift(to, false, SendGiftType.NORMAL);
            } else {
                // Any non-empty type other than "ti" maps to TIBAO_BAO.
                sendGift(to, false, "ti".equals(type) ? SendGiftType.TIBAO_TI : SendGiftType.TIBAO_BAO);
            }
        }
    }

    public void sendGift(final User user, final boolean hosting, SendGiftType type) {
        sendGift(user, hosting, type, null);
    }

    public void sendGift(final User user, final boolean hosting, SendGiftType type, String initGiftId) {
        if (tableUserListFragment != null) {
            tableUserListFragment.dismiss();
        }

        if (getRoom() == null) {
            return;
        }

        // mSendGiftBottomDialog must already have been built by reInitSendGiftBottomDialog.
        // Nothing here creates it.
        mSendGiftBottomDialog.setSendGiftType(type);
        mSendGiftBottomDialog.setToUser(user);
        mSendGiftBottomDialog.setRoomUpMicUserList(getGiftDialogMicList(), hosting);
        mSendGiftBottomDialog.setInitSendGiftId(initGiftId);
        mSendGiftBottomDialog.show();
    }

    /**
     * 获取当前能发礼物的麦序用户列表（主麦、一麦、二麦）
     */
    public List<RoomUserStatus> getGiftDialogMicList() {
        List<RoomUserStatus> list = new ArrayList<RoomUserStatus>();
        LiveObject object = null;

        object = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.HostMic);
        if (object != null) {
            RoomUserStatus status = new RoomUserStatus();
            status.setUser(object.getUser());
            // Flags the host-mic user on the shared User object itself. That object, not a copy,
            // is what gets passed to the gift dialog.
            object.getUser().isOnHostMic = true;
            // Slot positions: -1 is the host mic, 0 is the primary mic and 1 is the secondary mic.
            // The list order follows the same sequence.
            status.pos = -1;
            list.add(status);
        }

        object = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
        if (object != null) {
            RoomUserStatus status = new RoomUserStatus();
            status.setUser(object.getUser());
            status.pos = 0;
            list.add(status);
        }

        object = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
        if (object != null) {
            RoomUserStatus status = new RoomUserStatus();
            status.setUser(object.getUser());
            status.pos = 1;
            list.add(status);
        }

        for (RoomUserStatus status : list) {
            if (status != null && status.getUser() != null) {
                // Marks the slot whose user matches mSendGiftUid as pre-selected. When
                // mSendGiftUid is null, no slot is selected.
                status.isSelected = status.getUser().mUid.equals(mSendGiftUid);
            }
        }

        return list;
    }


    public void sendMessage(User to, boolean secret) {
        if (secret && to != null) {
            // Page 1 holds private chat and is used only when there is a recipient. Everything
            // else goes to page 0.
            mPager.setCurrentItem(1);
        } else {
            mPager.setCurrentItem(0);
        }

        FragmentManager fm = getChildFragmentManager();
        // Popping inclusively from the first back-stack entry clears every nested child fragment
        // before the input is shown.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if (this.tableUserListFragment != null) {
            this.tableUserListFragment.dismiss();
        }

        // The recipient and secret flag are stored before showInput because showInput pushes them
        // into the input fragment.
        this.mSecret = secret;
        this.mSendMessageUser = to;
        showOrHideMessage(true);
        showInput();
    }

    public static int SEND_MSG_FREQ_MILLISECOND = 300;
    private void sendMessage(String text) {
        // A null text or an inactive controller returns silently. Empty or all-blank text gets a
        // toast instead, so the two cases give the user different feedback.
        if (text == null || this.messageController == null || !this.messageController.isActive()) {
            return;
        }
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
            return;
        }
        // Users who are not admins may post publicly only when their level is at least the room's
        // talk_level. Private messages skip this check, so a low-level user can still whisper.
        if (!isAdminUser(Session.getCurrentAccount().uid, false) && !mSecret && getRoom().talk_level > Session.getCurrentAccount().mLevel) {
            Toaster.showLong(getActivity(), getResources().getString(R.string.admin_setting_message_level));
            return;
        }

        // Rate limit: a send within SEND_MSG_FREQ_MILLISECOND (300 ms) of the last accepted send
        // is rejected with a toast, and only accepted sends move preSendMillisecond forward. With
        // a last send at t=1000, a send at 1250 is refused and one at 1300 goes through.
        if (System.currentTimeMillis() - preSendMillisecond < SEND_MSG_FREQ_MILLISECOND) {
            ToastUtil.showShort(getResources().getString(R.string.comment_fast));
            return;
        } else {
            preSendMillisecond = System.currentTimeMillis();
        }

        ChatMessage m = null;

        if (mSecret) {
            m = new ChatMessage(ChatMessage.ChatType.Chat_Secret, getRoom());
        } else {
            m = new ChatMessage(ChatMessage.ChatType.Chat_Public, getRoom());
        }

        if (mSendMessageUser != null) {
            m.mToUid = mSendMessageUser.mUid;
        }

        if (inputFragment != null && inputFragment.fiv != null) {
            FastInputDataList.FastInputData data = inputFragment.fiv.getSelectFastInputData();
            if (data != null) {
                m.mGid = data.id;
            }
        }

        m.mMessage = text;
        sendSocketMessage(m);
    }

    private void showGameMsgDialog() {
        // The progress dialog is shown only after a 500 ms delay, so replies that come back faster
        // never flash a dialog on screen.
        this.mHandler.postDelayed(this.gameMsgRun, 500);
    }

    private void dissmissGameMsgDialog() {
        // If the dialog is already up it gets dismissed. Otherwise the delayed show is still
        // pending and is cancelled here so that it never fires after the reply has arrived.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        } else {
            this.mHandler.removeCallbacks(this.gameMsgRun);
        }
    }

    private void sendGameMessage(String message) {
        final RoomGameMsg gameMsg = new RoomGameMsg();
        gameMsg.rid = getRoom().rid;
        gameMsg.msg = message;
        gameMsg.isPrivate = mSecret;
        gameMsg.touid = (this.mSendMessageUser == null ? null : this.mSendMessageUser.mUid);
        // The listener is attached only after the request is sent and the dialog is scheduled, so
        // the callbacks depend on the reply arriving after setListener runs.
        gameMsg.sendGameMsg();

        showGameMsgDialog();

        gameMsg.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj req) {
                super.onRequestFinished(req);
                dissmissGameMsgDialog();
                RoomGamePhizMessage msg = new RoomGamePhizMessage(null);
                msg.from = gameMsg.from;
                msg.to = gameMsg.to;
                msg.text = gameMsg.text;
                msg.mPanel = gameMsg.mPanel;
                addGameMsgToAdpter(msg);
            }

            @Override
            public void onRequestFailed(RequestObj req) {
                dissmissGameMsgDialog();
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), req);
            }
        });
    }

    public void showOrHideMessage(boolean isHide) {
        // When isHide is true the message layout fills the area: margins are removed, header and
        // bottom buttons are hidden, and the input holder is pinned to the parent bottom. The
        // other branch restores the top margin, puts the input above the buttons and collapses its
        // height to 0.
        if (isHide) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.room_message_layout);
            layout.setBackgroundColor(Color.parseColor("#CC000000"));
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            para.setMargins(0, 0, 0, 0);
            layout.setLayoutParams(para);

            //顶部选择
            findViewById(R.id.head_rb_group_linearlayout).setVisibility(View.GONE);
            findViewById(R.id.bottom_buttons).setVisibility(View.GONE);

            View inputHolder = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputHolder.getLayoutParams();
            inputParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Removing ABOVE is required, since keeping it together with ALIGN_PARENT_BOTTOM would
            // still tie the input holder to the now-hidden buttons.
            inputParams.removeRule(RelativeLayout.ABOVE);

            inputHolder.setLayoutParams(inputParams);
            RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            para2.setMargins(0, 0, 0, 0);
            mPager.setLayoutParams(para2);
            mPager.setBackground(null);
        } else {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.room_message_layout);
            layout.setBackgroundColor(Color.parseColor("#CC000000"));
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            para.setMargins(0, (int) UIUtil.getInstance().dpTopx(mMessageLayoutMarTop), 0, 0);
            layout.setLayoutParams(para);
            //顶部选择
            findViewById(R.id.head_rb_group_linearlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_buttons).setVisibility(View.VISIBLE);

            View inputHolder = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputHolder.getLayoutParams();
            inputParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            inputParams.addRule(RelativeLayout.ABOVE, R.id.bottom_buttons);
            inputParams.height = 0;
            inputHolder.setLayoutParams(inputParams);

            RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            para2.setMargins(0, (int) (UIUtil.getInstance().dpTopx(40)), 0, 0);
            mPager.setLayoutParams(para2);
            // The background colour is set only while attached, because ContextCompat needs a
            // non-null context.
            if (getActivity() != null) {
                mPager.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bb_background));
            }
        }
        if (this.mCenterGiftView != null) {
            this.mCenterGiftView.showOrHideMessage(isHide);
        }
    }

    private void showInput() {
        if (inputFragment == null)
            return;
        inputFragment.setSendToUser(mSendMessageUser);
        inputFragment.setPrivate(mSecret);
        inputFragment.refreshUi();
        if (inputFragment.isVisible()) {
            inputFragment.showKeyBoard();
            inputFragment.restoreDraft();
        } else {
            inputFragment.show();
        }
        // The floating game and activity views are hidden while typing. This assumes both
        // containers are already created.
        floatGameViewContainer.hide();
        floatActivitiesViewContainer.hide();
    }
}
