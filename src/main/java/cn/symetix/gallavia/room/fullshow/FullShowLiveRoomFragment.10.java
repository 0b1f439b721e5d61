package cn.symetix.gallavia.room.fullshow;
import android.os.Message;
import android.view.View;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.gallavia.blackbeauty.room.game.fans.fragment.TaskFragment;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.DialogPkResults;
import cn.symetix.gallavia.room.InviteeMicView;
import cn.symetix.gallavia.room.InvitingMicFragment;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.agora.LiveRoomBusinessHandler;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.Game;
import cn.symetix.gallavia.room.message.GameMessage;
import cn.symetix.gallavia.room.message.GameStatus;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.Lottery;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.SocketMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGameController;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.widget.AnnualView;
import cn.symetix.gallavia.widget.FansView;
import cn.symetix.gallavia.widget.McPkDialog;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftListEvent;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

    private McPkDialog pkDialog;

    private InvitingMicFragment inviteRoomFragment;

    private RoomUserList mUserList;

    protected OnCommunicationListener onCommunicationListener;

    private LiveMessageController messageController;

    private LiveObjectController mLiveObjectController = null;

    public FullLiveController mController = null;

    private LiveGameController mGameController = null;

    private RoomExtends mRoomExtends = null;

    /**
     * Syncs the game overlay with the room's extension data, and only when the room class maps to
     * the Game extension type. With init true it builds the game event from the stored Game, but
     * only while a mic user exists; with init false it clears the game status and removes the
     * event.
     */
    private void changeRoomGameEvent(boolean init, boolean showRank) {
        if (getRoom() != null && mRoomExtends != null) {
            RoomExtends.RoomExtendType type = mRoomExtends.getExtendType(getRoom().getRoomClass());
            if (type == RoomExtends.RoomExtendType.Game) {
                if (init) {
                    Object obj = mRoomExtends.getExtendObject(type);
                    if (obj instanceof Game) {
                        // The game event is tied to the current mic user, so with nobody on mic
                        // there is nothing to attach it to and the method returns before setting
                        // anything.
                        if (LiveRoomShareObject.getInstance().mMicUser == null) {
                            return;
                        }
                        Game game = (Game) obj;
                        setRoomGameEvent(game, LiveRoomShareObject.getInstance().mMicUser);
                        // The rank panel appears only in the two lottery states. The draw state
                        // additionally starts the wheel turning, and only when a lottery item is
                        // present.
                        if (showRank && game.mStatus != null && (game.mStatus.mState == GameStatus.State.GAME_STATE_SHOW_LOTTERY || game.mStatus.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW)) {
                            showGameRank(game.mLottery, game.mStatus);
                            if (game.mStatus.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW) {
                                if (game.mLotteryItem != null) {
                                    if (mGameController != null) {
                                        mGameController.startTurning(game.mLotteryItem);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Object obj = mRoomExtends.getExtendObject(type);
                    // The stored Game's status is dropped only while someone is on mic. Either way
                    // the game event is cleared below.
                    if (obj instanceof Game && LiveRoomShareObject.getInstance().mMicUser != null) {
                        Game game = (Game) obj;
                        game.mStatus = null;
                    }
                    setRoomGameEvent(null, null);
                }
            }
        }
    }

    /**
     * Rebuilds the activity event and the gift dialog for the room's current extension type. A
     * null extension object clears the event. The Game type is left unchanged here because
     * changeRoomGameEvent handles it.
     */
    private void changeRoomActivityEvent() {
        if (getRoom() != null && mRoomExtends != null) {
            RoomExtends.RoomExtendType type = mRoomExtends.getExtendType(getRoom().getRoomClass());
            Object object = mRoomExtends.getExtendObject(type);
            if (null == object) {
                setRoomActivityEvent(null);
                reInitSendGiftBottomDialog();
                return;
            }
            switch (type) {
                case Game:
                    break;
                case ZhuBo:
                    if (object instanceof GiftListEvent) {
                        GiftListEvent event = (GiftListEvent) object;
                        setRoomActivityEvent(event);
                        // The event's gifts are registered before the dialog is re-created, so the
                        // active tab added next can refer to them.
                        GiftUtils.putGifts(event.giftlist);
                        reInitSendGiftBottomDialog();
                        if (mSendGiftBottomDialog != null) {
                            mSendGiftBottomDialog.addActiveTab(event.giftlabel, event.giftlist);
                        }
                    }
                    break;
                default:
                    setRoomActivityEvent(null);
                    reInitSendGiftBottomDialog();
                    break;
            }

        }
    }

    // 房间中的相关活动
    RoomFloatGameViewContainer floatGameViewContainer = null;

    private int mChatNumTip = 0;
    private LiveCenterGiftView mCenterGiftView = null;

    private User mRecorderUser = null;

    private TimeEventList mTimeEventList = new TimeEventList();
    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private boolean isFirstPlayer = false;
    private boolean isFirstCache = false;


    private TaskFragment taskFragment;

    /**
     * The fragment instance is kept after popping, so showFansIfNeed can push it again without
     * creating a new one.
     */
    public void removeTaskFragment() {
        if (taskFragment != null) {
            KShareUtil.pop(taskFragment, getChildFragmentManager());
        }
    }

    /**
     * Two handler messages are queued in order: what 11 with the item title, then what 6 with the
     * item itself. A null item sends neither.
     */
    private void switchSendGiftTip(GuangChang.Item item) {
        if (item == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(11, item.title);
        mHandler.sendMessage(msg);
        Message msg2 = mHandler.obtainMessage(6, item);
        mHandler.sendMessage(msg2);
    }

    /**
     * Shows or hides the fans float view depending on whether the room has a fans group. The task
     * fragment is created lazily and reused on every click.
     */
    private void showFansIfNeed() {
        if (getRoom() == null || getRoom().fansGroup == null) {
            floatGameViewContainer.delete(LiveGameMessage.GameType.FANS);
        } else {
            if (taskFragment == null) {
                taskFragment = TaskFragment.Companion.getInstance();
            }
            floatGameViewContainer.add(LiveGameMessage.GameType.FANS);
            FansView fansView = floatGameViewContainer.getFansView();
            if (fansView != null) {
                fansView.updateProgress(getRoom().fansGroup);
                fansView.setOnClickListener(view ->
                        KShareUtil.pushBottomNested(getChildFragmentManager(), taskFragment, R.id.container)
                );
            }
        }
    }

    /**
     * The annual view is shown only for long-mic rooms that have annual data. In every other case
     * it is removed, so a room-type change has to call this again to stay consistent.
     */
    private void showAnnualIfNeed() {
        if (getRoom() == null || getRoom().annual == null) {
            floatGameViewContainer.delete(LiveGameMessage.GameType.ANNUAL);
        } else {
            if (!getRoom().isLongMic()) {
                floatGameViewContainer.delete(LiveGameMessage.GameType.ANNUAL);
            } else {
                floatGameViewContainer.add(LiveGameMessage.GameType.ANNUAL);
                AnnualView annualView = floatGameViewContainer.getAnnualView();
                if (annualView != null) {
                    annualView.updateProgress(getRoom().annual);
                }
                // Showing the annual view also replaces the room activity event with the annual
                // event.
                setRoomActivityEvent(getRoom().annual.getEvent());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansEvent(FansEvent event) {
        switch (event) {
            case ON_ATTENTION_CLICK:
                FansView fansView = floatGameViewContainer.getFansView();
                if (fansView != null) {
                    fansView.performClick();
                }
                break;
            case REFRESH_LIVE_INFO:
                // Player info is refreshed only for live slots that actually hold an object. The
                // primary slot uses mMicUser and the secondary slot uses mMicRightUser.
                if (mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary) != null) {
                    mController.showPlayInfo(LiveRoomShareObject.getInstance().mMicUser, false);
                }
                if (mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary) != null) {
                    mController.showSecondaryPlayInfo(LiveRoomShareObject.getInstance().mMicRightUser);
                }
                break;
            case REFRESH_FANS_INFO:
                mController.showFansInfo();
                break;
            case GOTO_FANS_TASK_PAGE:
                String url = UrlConfig.urlForApiKey(APIKey.APIKey_FANS_LIST_URL);
                url = SimpleWebView.appendParam(url, "uid", LiveGameUtil.getOwnerUid(getContext()));
                url = SimpleWebView.appendParam(url, "jumpto", "50");
                SimpleWebView.SimpleWebViewParams params = new SimpleWebView.SimpleWebViewParams()
                        .url(url).directFragment(true).titleTransparent(true);
                KShareUtil.pushFromBottom(getChildFragmentManager(), SimpleWebViewFragment.newInstance(params), R.id.container);
                break;
            default:
                break;
        }
    }

    /**
     * Routes a game emoji message to a chat panel. Panel 0 is public and panel 1 is private talk.
     * Hanhua messages also play a center animation built from a synthetic HanHua gift.
     */
    private void addGameMsgToAdpter(RoomGamePhizMessage message) {
        switch (message.mPanel) {
            case Public:
                addMessageToAdapter(0, message, true);
                break;
            case TalkTo:
                // Increments the unread counter for the private panel before the message is added.
                mChatNumTip++;
                addMessageToAdapter(1, message, true);
                break;
            case Hanhua:
                addMessageToAdapter(0, message, true);
                Gift gift = new Gift();
                gift.mType = Gift.GiftType.HanHua;
                GiftMessage msg = new GiftMessage(GiftMessage.GiftMessageType.Message_Gift, getRoom());
                msg.mFrom = message.from;
                msg.mText = message.text;
                if (mCenterGiftView != null)
                    mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, msg);
                break;
            default:
                break;
        }
    }

    private void processRecorderUser(User user) {
        // Once the recorder user is the current account, later calls leave it unchanged. Otherwise
        // the given user replaces it.
        if (mRecorderUser == null || !mRecorderUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
            mRecorderUser = user;
        }
    }

    private void showUserScoreDialog(User user) {
        if (user == null) return;
        DialogPkResults d = new DialogPkResults(getActivity(), user, getRoom());
        d.showDialog();
    }

    /**
     * Applies each changed room property in list order, then always refreshes the room info, even
     * when the list is null or empty. Numeric values go through Integer.valueOf, so a non-numeric
     * value throws NumberFormatException.
     */
    public void roomUpdate(SimpleMessage message) {
        if (message.mPropertys != null && message.mPropertys.size() > 0) {
            for (int i = 0; i < message.mPropertys.size(); ++i) {
                SimpleMessage.Property property = message.mPropertys.get(i);
                switch (property.getType()) {
                    case RoomName:
                        getRoom().name = property.getNewValue();
                        break;
                    case MarqueeEnable:
                        getRoom().marquee_enable = Integer.valueOf(property.getNewValue());
                        updateNotice(getRoom(), true);
                        break;
                    case MarqueeText:
                        getRoom().marquee_text = property.getNewValue();
                        updateNotice(getRoom(), true);
                        break;
                    case Type:
                        // On a type change, long-mic rooms clear the host mic and the live game
                        // event. Other rooms restore the host micer only if host mic is supported.
                        // The activity and annual views are then re-evaluated for the new class.
                        getRoom().setRoomClass(Room.RoomClass.getType(property.getNewValue()));
                        if (getRoom().isLongMic()) {
                            mController.setHostMic(null, false);
                            setLiveGameEvent(null, isHostMic());
                        } else if (isSupportHostMic()) {
                            mController.setHostMic(getRoom().hostMicer, false);
                        }
                        changeRoomActivityEvent();
                        showAnnualIfNeed();
                        break;
                    case TalkFreq:
                        getRoom().talk_fre_time = Integer.valueOf(property.getNewValue());
                        break;
                    case LevelRestrict:
                        getRoom().talk_level = Integer.valueOf(property.getNewValue());
                        break;
                    case FreegiftFreq:
                        getRoom().send_flower_fre_time = Integer.valueOf(property.getNewValue());
                        break;
                    case ChangeHostMic:
                        LiveConfig c = LiveRoomShareObject.getInstance().getLiveConfig();
                        // Only the value 1 enables host mic. The flag is written to both the
                        // shared config and the room.
                        c.isEnableHostMic = Integer.valueOf(property.getNewValue()) == 1;
                        getRoom().isEnableHostMic = c.isEnableHostMic;
                        if (!c.isEnableHostMic) {
                            // Disabling host mic sends the local user down if they are recording
                            // in the HostMic slot. Otherwise the host mic display is cleared and
                            // media player 2 is closed.
                            if (mLiveObjectController.findRecorderIndex() == LiveObjectController.LiveObjectIndex.HostMic) {
                                downMic();
                            } else {
                                mController.setHostMic(null, false);
                                closeMediaPlayer(2);
                            }
                        }
                        LiveRoomShareObject.getInstance().setLiveConfig(c);
                        refreshMicList();
                        break;
                    default:
                        break;
                }
            }
        }
        showRoomInfo(getRoom());
    }

    private void addMsgToPrivatePanel(SimpleMessage simpleMessage) {
        if (onCommunicationListener != null) {
            LiveRoomBusinessHandler.receiveSystemMessageProcess(simpleMessage, onCommunicationListener.getTalkList(), onCommunicationListener.getChatMessageMap());
        }
    }

    /**
     * Tears down the mic connection. If a secondary stream exists, it closes player 1, clears the
     * right-side user, and re-shows the primary player's info. It then hides the invite view,
     * resets the PK state and dialogs, and reopens the lyrics.
     */
    private void roomDisConnect(MicMessage.CannelMicAction action) {
        if (mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary) != null) {
            closeMediaPlayer(1);
            showSecondaryPlayerInfo(null);
            LiveRoomShareObject.getInstance().setMicRightUser(null);

            LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
            if (liveObject != null) {
                mController.showPlayInfo(liveObject.getUser(), false);
            }
        }
        InviteeMicView inviteeMicView = (InviteeMicView) findViewById(R.id.invitee_mic);
        if (inviteeMicView.getVisibility() == View.VISIBLE) {
            inviteeMicView.setVisibility(View.GONE);
        }
        mController.roomDisConnect();
        // When a mic action times out, the invite fragment stays open and is marked busy. Any
        // other action pops it.
        if (action == MicMessage.CannelMicAction.OVERTIME) {
            if (inviteRoomFragment != null) {
                inviteRoomFragment.busy();
            }
        } else {
            KShareUtil.pop(inviteRoomFragment, getChildFragmentManager());
        }
        if (pkDialog != null) {
            pkDialog.dismiss();
        }
        mController.removePkEvent();
        LiveDialogUtil.dismissUserDialog();
        mController.OpenPlayLyric();
    }

    private void showGameRank(Lottery lottery, GameStatus status) {
        if (lottery == null || status == null) return;
        if (mGameController == null) return;
        // The share option is offered only to users who are on mic but are not the host.
        boolean needShare = isOnMic() && !isHostMic(Session.getCurrentAccount().uid);
        mGameController.showLottery(lottery, status, needShare,
                () -> {
                    GameMessage message = new GameMessage(GameMessage.GameType.Lottery, getRoom());
                    sendSocketMessage(message);
                },
                () -> {
                    // 关闭
                    if (mHandler != null) {
                        // On close, the lottery panel is dismissed after a 3000 ms delay when a
                        // handler exists. Without a handler it is dismissed immediately.
                        mHandler.postDelayed(() -> {
                            if (mGameController != null)
                                mGameController.dismiss();
                        }, 3000);
                    } else {
                        if (mGameController != null)
                            mGameController.dismiss();
                    }
                });
    }

    private void showGameRank(GameMessage message) {
        if (message == null || message.mLottery == null) return;
        showGameRank(message.mLottery, message.mGameStatus);
    }

    private boolean isMyFollow(String uid) {
        return SimpleUserList.isMyFollow(uid);
    }

    /**
     * Null messages are ignored. Socket messages reach the handler as what 1.
     */
    private void sendMessageToHandle(SocketMessage message) {
        if (null == message) return;
        Message msg = new Message();
        msg.what = 1;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    /**
     * The user-list request and its listener are built once, on the first call, and later calls
     * only refresh the page. Because of this, the rid passed on later calls is ignored.
     */
    public void isCangetmic(String rid) {
        if (null == mUserList) {
            mUserList = new RoomUserList(RoomUserList.UserListType.GetMics);
            mUserList.roomid = rid;
            mUserList.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
                    // The callback may arrive after the activity has closed, so it returns early
                    // to avoid touching a finishing activity.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    if (RoomUtil.isCanEnterDiange(getActivity(), getRoom(), mUserList, LiveRoomShareObject.getInstance().mMicUser)) {
                        mTimeEventList.addEvent(new TimeEvent("rm_mic", "ok", ""));
                    } else {
                        mTimeEventList.addEvent(new TimeEvent("rm_mic", "error", "forbid"));
                    }
                }

                @Override
                public void onRequestFailed(RequestObj obj) {
                    Toaster.showLong(getActivity(), getResources().getString(R.string.network_exception));
                    mTimeEventList.addEvent(new TimeEvent("rm_mic", "error", "net"));
                }
            });
        }
        mUserList.refreshPage();
    }


    public void refreshMicList() {
        EventBus.getDefault().post(new MicEvent(11));
    }

    /**
     * Records the first cache event only once per fragment instance. The isFirstCache flag guards
     * against repeat entries.
     */
    private void FirstCache() {
        if (!isFirstCache) {
            mTimeEventList.addEvent(new TimeEvent("rm_play", "cache", this.getRoom().rid));
            isFirstCache = true;
        }
    }

    private void FirstPlayer() {
        if (!isFirstPlayer) {
            mTimeEventList.addEvent(new TimeEvent("rm_play", "play", this.getRoom().rid));
            isFirstPlayer = true;
        }
    }

    /**
     * Registers every entry of messageProcessMap with the controller. unregisterMessageController
     * removes the same pairs, so both methods must walk the same map. Both do nothing when there
     * is no controller.
     */
    private void registerMessageController() {
        if (messageController == null) return;
        for (Map.Entry<MessageKey, LiveMessageProcessV2> entry : messageProcessMap.entrySet()) {
            messageController.registerMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void unregisterMessageController() {
        if (messageController == null) return;
        for (Map.Entry<MessageKey, LiveMessageProcessV2> entry : messageProcessMap.entrySet()) {
            messageController.unregisterMessageProcess(entry.getKey(), entry.getValue());
        }
    }

}
