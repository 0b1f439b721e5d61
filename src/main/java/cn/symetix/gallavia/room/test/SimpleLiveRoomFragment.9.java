package cn.symetix.gallavia.room.test;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.gallavia.blackbeauty.widgets.TabPageIndicator;
import cn.gallavia.bridge.common.BroadcastConfig;
import cn.symetix.gallavia.room.DialogPkResults;
import cn.symetix.gallavia.room.InviteeMicView;
import cn.symetix.gallavia.room.InvitingMicFragment;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.MoreFragment;
import cn.symetix.gallavia.room.SessionFragmentAdapter;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.UserListFragment;
import cn.symetix.gallavia.room.agora.event.GiftEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.event.UserInfoEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionBackEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.event.WebViewEvent;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.GameMessage;
import cn.symetix.gallavia.room.message.GameStatus;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.Lottery;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.SocketMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.widget.McPkDialog;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live room screen that routes room socket messages to their processors, keeps the mic and
 * recorder state in step with room property changes, and reacts to EventBus events and mic
 * broadcasts. Pager tab 1 is the private chat list, tab 2 the mic user list and tab 3 the more
 * panel, as the casts and checks below rely on those positions.
 */
public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
    public static final String GET_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_mic_notify_broadcast");
    public static final String GET_SHOW_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_show_mic_notify_broadcast");
    private InvitingMicFragment inviteRoomFragment;
    public SessionFragmentAdapter mAdapter;
    private ViewPager mPager;
    private RoomUserList mUserList;
    private McPkDialog pkDialog;
    private TabPageIndicator tabPageIndicator;
    private LiveObjectController mLiveObjectController = null;
    public LiveController mController = null;
    private LiveGameController mGameController = null;
    private int mChatNumTip = 0;
    private LiveCenterGiftView mCenterGiftView = null;
    private User mRecorderUser = null;
    private TimeEventList mTimeEventList = new TimeEventList();
    private boolean isFirstPlayer = false;
    private boolean isFirstCache = false;
    private LiveMessageController messageController;
    private GetMicNotifyReceiver mGetMicNotifyReceiver;

    /**
     * Applies every property change in a room update message in list order, then always refreshes
     * the room info view, even when the property list is null or empty.
     */
    public void roomUpdate(SimpleMessage msg) {
        if (msg.mPropertys != null && msg.mPropertys.size() > 0) {
            for (int i = 0; i < msg.mPropertys.size(); i++) {
                SimpleMessage.Property p = msg.mPropertys.get(i);
                switch (p.getType()) {
                    case ChangeHostMic:
                        LiveConfig config =
                                LiveRoomShareObject.getInstance().getLiveConfig();
                        // Only the value 1 enables the host mic; any other number disables it. A
                        // value that is not a number throws NumberFormatException and stops the
                        // remaining properties from being applied.
                        config.isEnableHostMic = Integer.valueOf(p.getNewValue()) == 1 ? true
                                : false;
                        getRoom().isEnableHostMic = config.isEnableHostMic;
                        // When the host mic is turned off while the local user holds it, the user
                        // is taken off the mic. Otherwise only the host's audio and picture are
                        // stopped, and the local recorder is left alone.
                        if (!config.isEnableHostMic) {
                            LiveObjectController.LiveObjectIndex index =
                                    mLiveObjectController.findRecorderIndex();
                            if (index == LiveObjectController.LiveObjectIndex.HostMic) {
                                downMic();
                            } else {
                                // 关闭主播背景音
                                mController.setHostMic(null, false);
                                // 关闭主播画面
                                closeMediaPlayer(2);
                            }
                        }
                        // The changed config is stored back on the shared object so that other
                        // readers see the new host mic flag.
                        LiveRoomShareObject.getInstance().setLiveConfig(config);
                        // The user list fragment is told about the new mode only when its tab is
                        // showing. The cast assumes page 2 always holds a UserListFragment.
                        if (mPager.getCurrentItem() == 2) {
                            ((UserListFragment) mAdapter.getItem(2)).updateMode(getRoom());
                        }
                        refreshMicList();
                        break;
                    case RoomName:
                        getRoom().name = p.getNewValue();
                        break;
                    case MarqueeEnable:
                        getRoom().marquee_enable = Integer.valueOf(p.getNewValue());
                        updateNotice(getRoom(), true);
                        break;
                    case MarqueeText:
                        getRoom().marquee_text = p.getNewValue();
                        updateNotice(getRoom(), true);
                        break;
                    case Type:
                        getRoom().setRoomClass(Room.RoomClass.getType(p.getNewValue()));
                        if (mPager.getCurrentItem() == 2) {
                            ((UserListFragment) mAdapter.getItem(2)).updateMode(getRoom());
                        }

                        if (mPager.getCurrentItem() == 3) {
                            Fragment f = mAdapter.getItem(3);
                            if (f != null && f instanceof MoreFragment) {
                                ((MoreFragment) f).updateRoomView(getRoom());
                            }
                        }

                        // A long mic room has no host mic, so the host mic is cleared and the game
                        // view is reset. Any other room type restores the host micer only when the
                        // room supports a host mic.
                        if (getRoom().isLongMic()) {
                            mController.setHostMic(null, false);
                            setLiveGameEvent(null, isHostMic());
                        } else {
                            if (isSupportHostMic()) {
                                mController.setHostMic(getRoom().hostMicer, false);
                            }
                        }

                        changeRoomActivityEvent();
                        showAnnualIfNeed();
                        break;
                    case TalkFreq:
                        // The frequency and level values must be numeric strings; Integer.valueOf
                        // throws on anything else.
                        getRoom().talk_fre_time = Integer.valueOf(p.getNewValue());
                        break;
                    case LevelRestrict:
                        getRoom().talk_level = Integer.valueOf(p.getNewValue());
                        break;
                    case FreegiftFreq:
                        getRoom().send_flower_fre_time = Integer.valueOf(p.getNewValue());
                        break;
                    default:
                        break;
                }
            }
        }

        showRoomInfo(getRoom());
    }

    /**
     * Turns both get-mic broadcasts into a RoomPermissionEvent with code 201. The answer arrives
     * in onRoomPermissionBackEvent, where code 201 runs the get-mic action. Broadcasts that arrive
     * while the activity is gone or finishing are dropped.
     */
    private class GetMicNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) return;
            if (intent != null) {
                EventBus.getDefault().post(new RoomPermissionEvent(intent, 201));
            }
        }
    }

    /**
     * Holds on to the current recorder when that recorder is the logged-in account, so another
     * user cannot replace it. A null current recorder is always replaced. A recorder whose mUid is
     * null throws here.
     */
    private void processRecorderUser(User user) {
        // keep the current recorder when it is the logged-in user
        if (mRecorderUser != null && mRecorderUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
            return;
        }
        mRecorderUser = user;
    }

    private void showUserScoreDialog(User user) {
        if (user == null) return;
        DialogPkResults dialog = new DialogPkResults(getActivity(), user, getRoom());
        dialog.showDialog();
    }

    /**
     * Tears down mic state after a disconnect. The secondary player is closed first, and the
     * primary player's info is shown again, only when a secondary player exists.
     */
    private void roomDisConnect(MicMessage.CannelMicAction type) {
        if (mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary) != null) {
            closeMediaPlayer(1);
            // show info
            showSecondaryPlayerInfo(null);
            LiveRoomShareObject.getInstance().setMicRightUser(null);
            LiveObject obj =
                    mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
            if (obj != null) {
                mController.showPlayInfo(obj.getUser(), false);
            }
        }

        // Assumes the invitee mic view exists in the layout. A null result throws here.
        final InviteeMicView micView = (InviteeMicView) findViewById(cn.symetix.gallavia.R.id.invitee_mic);
        if (micView.getVisibility() == View.VISIBLE) {
            micView.setVisibility(View.GONE);
        }
        mController.roomDisConnect();
        // On OVERTIME the inviting fragment stays open and is marked busy. Any other cancel reason
        // pops it off the stack.
        if (type == MicMessage.CannelMicAction.OVERTIME) {
            if (null != inviteRoomFragment) {
                inviteRoomFragment.busy();
            }
        } else {
            KShareUtil.pop(inviteRoomFragment, getChildFragmentManager());
        }

        if (pkDialog != null) {
            pkDialog.dismiss();
        }

        // 删除PK结束事件
        mController.removePkEvent();
        LiveDialogUtil.dismissUserDialog();
        mController.OpenPlayLyric();
    }

    /**
     * Shows the lottery result only when both the data and the status are present and a game
     * controller exists. isMyself is true only for an on-mic user who is not the host micer.
     */
    private void showGameRank(Lottery data, GameStatus status) {
        if (data != null) {
            if (status == null) return;
            if (mGameController != null) {
                boolean isMyself = false;
                if (isOnMic()) {// 是否是上麦人
                    isMyself = !isHostMic(Session.getCurrentAccount().uid);
                }
                mGameController.showLottery(data, status, isMyself,
                        () -> sendSocketMessage(new GameMessage(GameMessage.GameType.Lottery, getRoom())),
                        () -> {
                            // The lottery view closes 3 seconds later (3 * 1000 ms) when a handler
                            // is available, and at once otherwise. The controller is checked again
                            // inside the delay because it may be cleared before the delay ends.
                            if (mHandler != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mGameController != null) {
                                            mGameController.dismiss();
                                        }
                                    }
                                }, 3 * 1000);
                            } else {
                                if (mGameController != null) {
                                    mGameController.dismiss();
                                }
                            }
                        });
            }
        }
    }

    private void showGameRank(GameMessage cmd) {
        if (cmd != null && cmd.mLottery != null) {
            showGameRank(cmd.mLottery, cmd.mGameStatus);
        }
    }

    private boolean isMyFollow(String uid) {
        return SimpleUserList.isMyFollow(uid);
    }

    /**
     * Queues the message as what = 1 so that it is handled on the handler's thread. A null message
     * is ignored.
     */
    private void sendMessageToHandle(SocketMessage obj) {
        if (obj == null) return;
        Message message = new Message();
        message.what = 1;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    private void addGameMsgToAdpter(RoomGamePhizMessage msg) {
        switch (msg.mPanel) {
            case Public:
                addMessageToAdapter(0, msg, true);
                break;
            case TalkTo:
                // The unread counter on the private chat tab goes up only while another tab is
                // showing.
                if (mPager.getCurrentItem() != 1) {
                    mChatNumTip++;
                    KShareUtil.setNumUpIcon(mChatNumTip, tabPageIndicator.getChildCountRedDot(1));
                }
                addMessageToAdapter(1, msg, true);
                break;
            // A shout message is added to the public list and is also played as a HanHua gift
            // animation with the sender and text of the message.
            case Hanhua:
                RoomGamePhizMessage giftMsg = (RoomGamePhizMessage) msg;
                addMessageToAdapter(0, msg, true);
                Gift gift = new Gift();
                gift.mType = Gift.GiftType.HanHua;
                GiftMessage message =
                        new GiftMessage(GiftMessage.GiftMessageType.Message_Gift, getRoom());
                message.mFrom = giftMsg.from;
                message.mText = giftMsg.text;
                if (mCenterGiftView != null) {
                    mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
                }
                break;
        }
    }

    /**
     * The request object is created once, bound to the first room id given. Later calls reuse it
     * and ignore a different roomid. Each result is written to the time event list as ok, forbid
     * or net.
     */
    public void isCangetmic(String roomid) {
        if (null == mUserList) {
            mUserList = new RoomUserList(RoomUserList.UserListType.GetMics);
            mUserList.roomid = roomid;
            mUserList.setListener(new SimpleRequestListener() {

                @Override
                public void onRequestFinished(RequestObj obj) {
                    // The callback can run after the screen closes, so it stops when the activity
                    // is gone.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    if (RoomUtil.isCanEnterDiange(getActivity(), getRoom(),
                            mUserList, LiveRoomShareObject.getInstance().mMicUser)) {
                        mTimeEventList.addEvent(new TimeEvent("rm_mic", "ok", ""));
                    } else {
                        mTimeEventList.addEvent(new TimeEvent("rm_mic", "error", "forbid"));
                    }
                }

                @Override
                public void onRequestFailed(RequestObj obj) {
                    Toaster.showLong(getActivity(), getResources()
                            .getString(cn.symetix.gallavia.R.string.network_exception));
                    mTimeEventList.addEvent(new TimeEvent("rm_mic", "error", "net"));
                }
            });
        }
        mUserList.refreshPage();
    }

    public void refreshMicList() {
        if (mPager.getCurrentItem() == 2) {
            ((UserListFragment) mAdapter.getItem(2)).onPullDownToRefresh();
        }
    }

    /**
     * These two methods record the first cache and the first play of this fragment once each. The
     * flags stop repeated events.
     */
    private void FirstCache() {
        if (!isFirstCache) {
            mTimeEventList.addEvent(new TimeEvent("rm_play", "cache", getRoom().rid));
            isFirstCache = true;
        }
    }

    private void FirstPlayer() {
        if (!isFirstPlayer) {
            mTimeEventList.addEvent(new TimeEvent("rm_play", "play", getRoom().rid));
            isFirstPlayer = true;
        }
    }

    /**
     * Registers every processor in messageProcessMap with the message controller. It does nothing
     * until a controller exists. The unregister method below must see the same map contents to
     * undo each entry.
     */
    private void registerMessageController() {
        if (messageController == null) return;
        Iterator<Map.Entry<MessageKey, LiveMessageProcessV2>> iter =
                messageProcessMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<MessageKey, LiveMessageProcessV2> entry = iter.next();
            messageController.registerMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void unregisterMessageController() {
        if (messageController == null) return;
        Iterator<Map.Entry<MessageKey, LiveMessageProcessV2>> iter =
                messageProcessMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<MessageKey, LiveMessageProcessV2> entry = iter.next();
            messageController.unregisterMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Any receiver still registered is removed first, so repeated calls never leave two receivers
     * registered.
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

    private void unregisterGetMicReceiver(Context context) {
        if (mGetMicNotifyReceiver != null) {
            context.unregisterReceiver(mGetMicNotifyReceiver);
            mGetMicNotifyReceiver = null;
        }
    }

    /**
     * A detached fragment counts as finishing.
     */
    private boolean isFinishing() {
        return getActivity() != null ? getActivity().isFinishing() : true;
    }

    /**
     * The result is true for the owner. When check_vice is false and the user is not the owner,
     * vice admin status decides. When check_vice is true, only ownership counts.
     */
    public boolean isAdminUser(String uid, boolean check_vice) {
        boolean isAdmin = isAdminUser(uid);
        if ((isAdmin || check_vice) == false) {
            return getRoom() != null ? getRoom().isViceAdmin(uid) : false;
        }
        return isAdmin;
    }

    public boolean isVipUser(String uid) {
        return getRoom() != null ? getRoom().isVip(uid) : false;
    }

    public boolean isViceUser(String uid) {
        return getRoom() != null ? getRoom().isViceAdmin(uid) : false;
    }

    /**
     * The owner match ignores case and is false when the owner uid is missing or empty.
     */
    public boolean isAdminUser(String uid) {
        return getRoom() != null && uid != null
                && getRoom().owner != null
                && !TextUtils.isEmpty(getRoom().owner.mUid)
                && getRoom().owner.mUid.equalsIgnoreCase(uid);
    }

    public boolean isOnMic() {
        if (mLiveObjectController != null) {
            return mLiveObjectController.haveRecorder();
        } else {
            return false;
        }
    }

    public boolean isInMic(String uid) {
        if (mLiveObjectController == null) return false;
        return mLiveObjectController.findByUid(uid, false) != null;
    }

    public boolean isSupportHostMic() {
        if (getRoom() == null) {
            return false;
        } else {
            return getRoom().isSupportHostMic();
        }
    }

    public LiveObjectController.LiveObjectIndex findMicUser(String uid) {
        if (mLiveObjectController == null) return null;
        LiveObjectController.LiveObjectIndex index = mLiveObjectController.findUserIndex(uid);
        return index;
    }

    public LiveObject findLiveObj(LiveObjectController.LiveObjectIndex index) {
        if (mLiveObjectController == null) return null;
        LiveObject recorder = mLiveObjectController.getLiveObject(index);
        return recorder;
    }

    /**
     * The host micer match ignores case, the same way as the owner check.
     */
    public boolean isHostMic(String uid) {
        return getRoom() != null && uid != null
                && getRoom().hostMicer != null
                && !TextUtils.isEmpty(getRoom().hostMicer.mUid)
                && getRoom().hostMicer.mUid.equalsIgnoreCase(uid);
    }

    private SocketRouter getSocketRouter() {
        if (messageController != null) {
            return messageController.getSocketRouter();
        }
        return null;
    }

    /**
     * Sends the message to the processor registered for its key, chosen by flag. Server and
     * vehicle messages share one handler. A missing processor or an unknown flag drops the
     * message, and only the log lines show it.
     */
    public void chooseMessageProcess(LiveMessage msg) {
        if (msg == null) return;
        LiveMessageProcessV2 process = messageProcessMap.get(msg.mKey);
        ULog.d("SocketRouter", "choseMessageProcess begin " + msg.mKey
                + "; flag: " + msg.mFlag + "; process: " + process);
        if (process != null) {
            switch (msg.mFlag) {
                case Message_ACK:
                    process.onAckMsg(msg);
                    break;
                case Message_Broadcast:
                    process.onBroadcastMsg(msg);
                    break;
                case Message_Normal:
                    process.onNormalMsg(msg);
                    break;
                case Message_Server:// 支持server消息
                case Message_Vehicle:
                    process.onServerMsg(msg);
                    break;
            }
        }
        ULog.d("SocketRouter", "choseMessageProcess end " + msg.mKey
                + "; flag: " + msg.mFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPermissionBackEvent(RoomPermissionBackEvent event) {
        // Codes: 201 runs the get-mic action with the broadcast intent, 202 puts the user on the
        // host mic, 203 asks the user to confirm going on the mic. For 203, micMessage must be
        // set.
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
        // Types other than 1 and 2 open the page with an empty title.
        String title = "";
        if (event.type == 1) {
            title =
                    getResources().getString(cn.symetix.gallavia.R.string.every_week_rich_list);
        } else if (event.type == 2) {
            title = getResources().getString(cn.symetix.gallavia.R.string.sing_list);
        }
        SimpleWebView.SimpleWebViewParams param = new SimpleWebView.SimpleWebViewParams();
        param.title(title);
        param.url(event.url);
        param.titleTransparent(true);
        param.directFragment(true);
        param.isSetBottomMargin(false);

        SimpleWebViewFragment fragment = SimpleWebViewFragment.newInstance(param);
        KShareUtil.pushFromBottom(getChildFragmentManager(), fragment, cn.symetix.gallavia.R.id.container);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        if (event.type == 2) {
            if (getActivity() == null) return;
            // No user dialog is shown for the logged-in account's own profile.
            if (!Session.getCurrentAccount().uid.equals(event.user.mUid)) {
                LiveDialogUtil.showUserDialog(getActivity(), event.user, getRoom(),
                        ThemeUtils.getInstance().isLightTheme());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftEvent event) {
        if (event.type == 1)
            sendGift(event.user, false, SendGiftBottomDialog.SendGiftType.NORMAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicEvent(MicEvent event) {
        // Only mic events of type 19 carry a socket message to send. Other types are ignored here.
        if (event.type == 19) {
            sendSocketMessage(event.message);
        }
    }
}
