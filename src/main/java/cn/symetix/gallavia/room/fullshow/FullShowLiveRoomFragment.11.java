package cn.symetix.gallavia.room.fullshow;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.gallavia.bridge.common.BroadcastConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.agora.LiveRoomBusinessHandler;
import cn.symetix.gallavia.room.agora.event.GiftEvent;
import cn.symetix.gallavia.room.agora.event.GuideTipEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.event.UserInfoEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionBackEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.event.RoomChangeEvent;
import cn.symetix.gallavia.room.event.WebViewEvent;
import cn.symetix.gallavia.room.game.guess.FullRoomGuessController;
import cn.symetix.gallavia.room.game.guess.GuessBetFragment;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;
import cn.symetix.gallavia.room.game.tibao.TiBao;
import cn.symetix.gallavia.room.game.tibao.TiBaoAnimFragment;
import cn.symetix.gallavia.room.game.tibao.TiBaoEvent;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveObjectController.LiveObjectIndex;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebView.SimpleWebViewParams;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
    @Inject
    FullRoomGuessController guessController;

    protected OnCommunicationListener onCommunicationListener;
    private LiveObjectController mLiveObjectController = null;
    public FullLiveController mController = null;
    private View mView = null;
    private LiveGiftView mGiftView = null;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    /**
     * A missing activity counts as finishing, so callers such as the mic receiver drop work once
     * the fragment is detached.
     */
    private boolean isFinishing() {
        if (getActivity() != null) {
            return getActivity().isFinishing();
        } else {
            return true;
        }
    }

    /**
     * Returns the view held in mView rather than the framework's own view, so callers see whatever
     * this fragment stored there, which may be null before it is set.
     */
    @Override
    public View getView() {
        return mView;
    }

    /**
     * The tag under more_or_share records which icon is shown, true for share and false for more;
     * it is written only when the first child is an ImageView, so the tag and the picture stay in
     * step.
     */
    private void setMoreOrShareViewState(boolean share) {
        Drawable d = null;
        if (share) {
            d = getResources().getDrawable(R.drawable.ic_share_for_switch);
        } else {
            d = getResources().getDrawable(R.drawable.nrm_list_more);
        }
        ViewGroup moreOrShareView = (ViewGroup) findViewById(R.id.room_more_menu_btn);
        View child = moreOrShareView.getChildAt(0);
        if (child instanceof ImageView) {
            ImageView iv = (ImageView) child;
            iv.setImageDrawable(d);
            moreOrShareView.setTag(R.id.more_or_share, share);
        }
    }

    // Unless excludeVice is set, vice admins count as admins too.
    public boolean isAdminUser(String uid, boolean excludeVice) {
        if (!excludeVice) {
            return isAdminUser(uid) || isViceUser(uid);
        }

        return isAdminUser(uid);
    }

    public boolean isVipUser(String uid) {
        boolean result = false;
        if (getRoom() != null) {
            result = getRoom().isVip(uid);
        }
        return result;
    }

    public boolean isViceUser(String uid) {
        boolean result = false;
        if (getRoom() != null) {
            result = getRoom().isViceAdmin(uid);
        }
        return result;
    }

    /**
     * The owner match ignores case, and a null uid, a missing room, a missing owner or an empty
     * owner uid all give false.
     */
    public boolean isAdminUser(String uid) {
        return getRoom() != null && uid != null && getRoom().owner != null && !TextUtils.isEmpty(getRoom().owner.mUid)
                && getRoom().owner.mUid.equalsIgnoreCase(uid);
    }

    public boolean isOnMic() {
        if (mLiveObjectController != null) {
            return mLiveObjectController.haveRecorder();
        }
        return false;
    }

    /**
     * The false flag is passed straight to findByUid; membership is just a non-null result from
     * that lookup.
     */
    public boolean isInMic(String uid) {
        if (mLiveObjectController == null) {
            return false;
        }
        return mLiveObjectController.findByUid(uid, false) != null ? true : false;
    }

    public boolean isSupportHostMic() {
        if (getRoom() == null) {
            return false;
        }
        return getRoom().isSupportHostMic();
    }

    public LiveObjectIndex findMicUser(String uid) {
        if (mLiveObjectController == null) {
            return null;
        }
        return this.mLiveObjectController.findUserIndex(uid);
    }

    public LiveObject findLiveObj(LiveObjectIndex index) {
        if (mLiveObjectController == null) {
            return null;
        }
        return this.mLiveObjectController.getLiveObject(index);
    }

    /**
     * This is the same check as isAdminUser, made against the host mic user instead of the owner:
     * case is ignored, and null or empty values give false.
     */
    public boolean isHostMic(String uid) {
        return getRoom() != null && uid != null && getRoom().hostMicer != null
                && !TextUtils.isEmpty(getRoom().hostMicer.mUid) && getRoom().hostMicer.mUid.equalsIgnoreCase(uid);
    }

    private GetMicNotifyReceiver mGetMicNotifyReceiver;

    private LiveMessageController messageController;

    private RoomInputFragment inputFragment;
    private boolean inputInit;

    private String changeRoomRid;

    public static final String GET_MIC_NOTIFY_BROADCAST = BroadcastConfig
            .make("get_mic_notify_broadcast");

    public static final String GET_SHOW_MIC_NOTIFY_BROADCAST = BroadcastConfig
            .make("get_show_mic_notify_broadcast");

    /**
     * Every get-mic broadcast is forwarded on the event bus as a permission request with code 201.
     * The answer comes back through onRoomPermissionBackEvent, which sends code 201 on to
     * doGetMicAction.
     */
    private class GetMicNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }

            if (intent != null) {
                EventBus.getDefault().post(new RoomPermissionEvent(intent, 201));
            }
        }
    }

    /**
     * Any earlier receiver is unregistered first, so calling this twice leaves only one
     * registration and leaks none.
     */
    private void registerGetMicReceiver(Context context) {
        if (mGetMicNotifyReceiver != null) {
            unregisterGetMicReceiver(context);
        }
        mGetMicNotifyReceiver = new GetMicNotifyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GET_MIC_NOTIFY_BROADCAST);
        filter.addAction(GET_SHOW_MIC_NOTIFY_BROADCAST);
        context.registerReceiver(mGetMicNotifyReceiver, filter);
    }

    /**
     * The field is cleared after unregistering, so a second call does nothing; unregistering the
     * same receiver twice would otherwise throw.
     */
    private void unregisterGetMicReceiver(Context context) {
        if (mGetMicNotifyReceiver != null) {
            context.unregisterReceiver(mGetMicNotifyReceiver);
            mGetMicNotifyReceiver = null;
        }
    }

    private SocketRouter getSocketRouter() {
        return messageController != null ? messageController.getSocketRouter() : null;
    }

    /**
     * Chat messages go to the system message handler whenever a communication listener is set, and
     * then return at once, so they never reach the processes keyed by mKey. Any other message is
     * sent on by its flag: Vehicle and Server share the server path, and flags not listed here, or
     * keys with no process, are logged and dropped.
     */
    public void chooseMessageProcess(LiveMessage message) {
        if (message == null) {
            return;
        }

        if (this.onCommunicationListener != null && (message instanceof ChatMessage)) {
            LiveRoomBusinessHandler.receiveSystemMessageProcess((ChatMessage) message, this.onCommunicationListener.getTalkList(), this.onCommunicationListener.getChatMessageMap());
            return;
        }

        LiveMessageProcessV2 process = messageProcessMap.get(message.mKey);
        ULog.d("SocketRouter", "choseMessageProcess begin " + message.mKey + "; flag: " + message.mFlag + "; process: " + process);
        if (process != null) {
            switch (message.mFlag) {
                case Message_ACK:
                    process.onAckMsg(message);
                    break;
                case Message_Broadcast:
                    process.onBroadcastMsg(message);
                    break;
                case Message_Normal:
                    process.onNormalMsg(message);
                    break;
                case Message_Vehicle:
                case Message_Server:
                    process.onServerMsg(message);
                    break;
            }
        }
        ULog.d("SocketRouter", "choseMessageProcess end " + message.mKey + "; flag: " + message.mFlag);
    }

    /**
     * Types 0 and 1 are skipped for the room admin, judged by the shared RoomUtils check rather
     * than isAdminUser here. Types 0, 2 and 3 are handed to mHandler as message codes 8, 10 and
     * 13, with the item as payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterRoomGuideTipEvent(GuideTipEvent event) {
        if (event != null && event.item != null) {
            boolean isAdmin = RoomUtils.isAdminUser(getRoom(), Session.getCurrentAccount().uid);
            switch (event.type) {
                case 0:
                    if (!isAdmin) {
                        Message msg = mHandler.obtainMessage(8, event.item);
                        mHandler.sendMessage(msg);
                    }
                    break;
                case 1:
                    if (!isAdmin) {
                        switchSendGiftTip(event.item);
                    }
                    break;
                case 2: {
                    Message msg = mHandler.obtainMessage(10, event.item);
                    mHandler.sendMessage(msg);
                    break;
                }
                case 3: {
                    Message msg = mHandler.obtainMessage(13, event.item);
                    mHandler.sendMessage(msg);
                    break;
                }
            }
        }
    }

    //申请权限的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPermissionBackEvent(RoomPermissionBackEvent event) {
        if (event.code == 201) {
            doGetMicAction(event.intent);
        } else if (event.code == 202) {
            upHostMic();
        } else if (event.code == 203) {
            conFirmUpMicDialog(null, event.micMessage.mMedia, event.micMessage.mMicId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent event) {
        String title = "";
        if (event.type == 1) {
            title = getResources().getString(R.string.every_week_rich_list);
        } else if (event.type == 2) {
            title = getResources().getString(R.string.sing_list);
        }
        SimpleWebViewParams params = new SimpleWebViewParams();
        params.title(title);
        params.url(event.url);
        params.titleTransparent(true);
        params.directFragment(true);
        params.isSetBottomMargin(false);
        SimpleWebViewFragment fragment =  SimpleWebViewFragment.newInstance(params);
        KShareUtil.pushFromBottom(getChildFragmentManager(), fragment, R.id.container);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        // Only type 2 is handled, and no dialog opens when the user is the current account.
        if (event.type == 2) {
            if (getActivity() != null && !Session.getCurrentAccount().uid.equals(event.user.mUid)) {
                LiveDialogUtil.showUserDialog(getActivity(), event.user, getRoom(), ThemeUtils.getInstance().isLightTheme());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftEvent event) {
        if (event.type == 1) {
            sendGift(event.user, false, SendGiftBottomDialog.SendGiftType.NORMAL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicEvent(MicEvent event) {
        if (event.type == 19) {
            sendSocketMessage(event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuessEvent(GuessEvent event) {
        if (event.type == 2) {
            if (guessController != null) {
                guessController.updateOpenStatus();
            }
        } else if (event.type == 3) {
            SimpleWebViewParams params = new SimpleWebViewParams();
            params.title(getResources().getString(R.string.award_list));
            params.url(event.dataGuess.resulturl);
            params.showTitle(true);
            SimpleWebView.launch(getActivity(), params);
        } else if (event.type == 4) {
            GuessBetFragment guessBetFragment = GuessBetFragment.newInstance(event.dataGuess, event.option);
            KShareUtil.pushLeftNested(getChildFragmentManager(), guessBetFragment, R.id.container);
        } else if (event.type == 5) {
            if (guessController != null) {
                guessController.addEscaped();
            }
        } else if (event.type == 8) {
            // Type 8 needs someone on the primary mic; if so it posts GuessEvent 9, otherwise it
            // asks the user to go up on the mic.
            LiveObject object = findLiveObj(LiveObjectIndex.Primary);
            if (object != null && object.getUser() != null) {
                EventBus.getDefault().post(new GuessEvent(9));
            } else {
                Toaster.showShortToast(R.string.please_up_mic);
            }
        } else if (event.type == 10) {
            // The input is shown again only when the guess controller allows the soft input to
            // come back.
            if (guessController != null && guessController.canRecoverySoftInput() && inputFragment != null) {
                showOrHideMessage(true);
                inputFragment.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTiBaoEvent(TiBaoEvent event) {
        if (event.type == 0) {
            TiBao tiBao = new TiBao();
            tiBao.type = 1;
            tiBao.rid = getRoom().rid;
            tiBao.mode = event.mode;
            tiBao.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj request) {
                    Toaster.showShortToast(R.string.start_next_round);
                }
            });
            tiBao.doAPI();
        } else if (event.type == 1) {
            // The tax-limit state is read when the gift is sent, so it follows the latest values
            // written by event 13.
            sendGiftToHostMic(LiveGameUtil.isTaxOutOfLimit(getRoom()), "ti");
        } else if (event.type == 2) {
            sendGiftToHostMic(LiveGameUtil.isTaxOutOfLimit(getRoom()), "bao");
        } else if (event.type == 3) {
            if (isHostMic(Session.getCurrentAccount().uid)) {
                showPopItemClickForUser(event.user, true, event.score);
            }
        } else if (event.type == 4) {
            if (isHostMic(Session.getCurrentAccount().uid)) {
                showPopItemClickForUser(event.user, false, event.score);
            }
        } else if (event.type == 5) {
            showTiActions(event.action, event.targetUser.mUid, event.remainTime);
        } else if (event.type == 6) {
            findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
            TiBaoAnimFragment tiBaoAnimFragment = TiBaoAnimFragment.newInstance(1, event.targetUser);
            KShareUtil.pushNested(getChildFragmentManager(), tiBaoAnimFragment, R.id.tiBaoLayout);
        } else if (event.type == 7) {
            if (isHostMic()) {
                tiBaoDispose();
                if (mController != null) {
                    mController.showHostMicNextRoundUI();
                }
            }
        } else if (event.type == 8) {
            TiBao tiBao = new TiBao();
            tiBao.type = 0;
            tiBao.rid = getRoom().rid;
            tiBao.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj request) {
                }
            });
            tiBao.doAPI();
        } else if (event.type == 10) {
            if (getRoom().getRoomClass() == Room.RoomClass.Normal) {
                tiBaoDispose();
                TiBao tiBao = new TiBao();
                tiBao.type = 0;
                tiBao.rid = getRoom().rid;
                tiBao.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj request) {
                    }
                });
                tiBao.doAPI();
            } else {
                Toaster.showShortToast(R.string.not_support_ti_bao);
            }

        } else if (event.type == 11) {
            if (getRoom().getRoomClass() == Room.RoomClass.Normal) {
                tiBaoDispose();
                TiBao tiBao = new TiBao();
                tiBao.type = 2;
                tiBao.rid = getRoom().rid;
                tiBao.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj request) {
                    }
                });
                tiBao.doAPI();
            } else {
                Toaster.showShortToast(R.string.not_support_ti_bao);
            }

        } else if (event.type == 12) {
            findViewById(R.id.tiBaoLayout).setVisibility(View.GONE);
        } else if (event.type == 13) {
            // The tax values are taken only when they belong to the current account. After that,
            // an open gift dialog aimed at the host mic is refreshed with the new limit state; a
            // dialog aimed at anyone else is reset to a normal gift.
            if (event.userTax != null) {
                if (Session.getCurrentAccount().uid.equals(event.userTax.uid)) {
                    LiveGameUtil.updateTax(getRoom(), event.userTax.tax);
                    LiveGameUtil.updateTaxLimit(getRoom(), event.taxLimit);
                }
            }
            if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.isShowing()) {
                User user = mSendGiftBottomDialog.getToUser();
                if (RoomUtils.isHostMic(getRoom(), user.mUid)) {
                    mSendGiftBottomDialog.setTaxOutOfLimit(LiveGameUtil.isTaxOutOfLimit(getRoom()));
                } else {
                    mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
                }
            }
        }
    }

    /**
     * The winner is scored against the user now on the mic, taken from the shared room object;
     * with nobody on the mic no request is sent and a toast is shown.
     */
    private void tiBaoFinish(User tUser, boolean isTi, int score) {
        if (LiveRoomShareObject.getInstance().mMicUser != null) {
            TiBao tiBao = new TiBao();
            tiBao.rid = getRoom().rid;
            tiBao.type = 3;
            tiBao.winner = tUser.mUid;
            tiBao.target = LiveRoomShareObject.getInstance().mMicUser.mUid;
            if (isTi) {
                tiBao.factor = "ti";
            } else {
                tiBao.factor = "bao";
            }
            tiBao.winnerscore = String.valueOf(score);
            tiBao.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj request) {
                }
            });
            tiBao.doAPI();
        } else {
            Toaster.showShortToast(R.string.room_no_user_onmic);
        }
    }

    public void closeInputFragment() {
        if (inputFragment != null) {
            inputFragment.closeInput();
        }
    }

    /**
     * The order matters here. The target rid is saved and input is marked uninitialised first.
     * Then media, message adapters, dialogs, PK events and gift views are torn down.
     * RoomChangeEvent is posted last, so listeners never see stale state from the old room. The
     * new Room carries only the rid.
     */
    public void changeRoom(String rid) {
        changeRoomRid = rid;
        inputInit = false;
        closeMediaPlayer(-2);
        destoryMessageAdapters();
        LiveDialogUtil.dismissUserDialog();
        mController.removePkEvent();
        if (mSendGiftBottomDialog != null) {
            mSendGiftBottomDialog.destroy();
        }
        mGiftView.cleanGifts();
        mGiftView.cleanAimaGifts();
        mController.clean();
        Room room = new Room();
        room.rid = changeRoomRid;
        EventBus.getDefault().post(new RoomChangeEvent(room));
    }
}
