package cn.symetix.gallavia.room.agora;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.card.view.CardDesk;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.GameMessageKey;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.message.game.CardGameMessage;
import cn.symetix.gallavia.room.message.game.CardTransMessage;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.utils.LiveGameUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {

    @BindView(R.id.room_gift_msg_img_top)
    SimpleDraweeView mTopGiftAnimalView;

    @BindView(R.id.room_full_vehicle_layout)
    ViewGroup mFullVehicleView = null;

    private LiveCenterGiftView mCenterGiftView = null;

    private String mSendGiftUid;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;
    private RoomMessageAdapter mGiftAdapter;

    @BindView(R.id.cardDesk)
    CardDesk cardDesk;

    private LiveGiftView mGiftView = null;

    @BindView(R.id.room_live_gift_layout)
    ViewGroup mLiveGiftLayout;

    @BindView(R.id.grid_video_view_container)
	GridVideoViewContainer mGridVideoViewContainer;

    // 缓存上麦与下麦的么有下麦的状态
    private HashMap<String, User> mMicUpDownUserCache = new HashMap<String, User>();

    // 斗地主时是否允许私聊
    private int talkenable = 1;

    private class ServerSysMessageProcess extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onCommonProcess(final SimpleMessage msg) {

            // Vehicle entries of the "vehicle_a" class get no centre animation. The activity
            // checks keep the animation from starting on a finishing screen.
            if(msg.mUser != null && msg.mUser.gift != null
                    && msg.mFlag == BaseMessage.Message_Flag.Message_Vehicle
                    && !"vehicle_a".equalsIgnoreCase(msg.mUser.gift.classType)
                    && mCenterGiftView != null
                    && getActivity() != null && !getActivity().isFinishing()) {
                mCenterGiftView.playVehicleAnim(msg, getRoom(), getActivity());
            }

            if (msg.mPanel == LiveMessage.PanelType.Both) {
                if(mRoomMessageAdapter != null) {
                    mRoomMessageAdapter.addItem(msg, true);
                }
            } else if (msg.mPanel == LiveMessage.PanelType.TalkTo) {
                addMsgToPrivatePanel(msg);
            } else {
                if(mRoomMessageAdapter != null) {
                    mRoomMessageAdapter.addItem(msg, true);
                } else {
                    // The adapter may not exist yet when the first system messages arrive. A
                    // single retry is made after 50 ms, and the message is dropped if the adapter
                    // is still null then.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mRoomMessageAdapter != null) {
                                mRoomMessageAdapter.addItem(msg, true);
                            }
                        }
                    }, 50);
                }
            }
        }
    }

    /**
     * 上麦下麦消息的处理
     *
     */
    private class XChangeMicProcess extends LiveMessageProcessV2<MicMessage> {

        /**
         * 通过服务器返回来的消息对上麦下麦的用户进行缓存
         */
        @Override
        public void onServerMsg(MicMessage message) {
            if (message.mUpUser != null && !TextUtils.isEmpty(message.mUpUser.mUid)) {
                // The seat and media from the mic message are copied onto the cached user, so the
                // cache keeps where and how that user is on the mic.
                message.mUpUser.pos = message.pos;
                message.mUpUser.mMedia = message.mMedia;
                mMicUpDownUserCache.put(message.mUpUser.mUid, message.mUpUser);
            }
            if (message.mDownUser != null && !TextUtils.isEmpty(message.mDownUser.mUid)) {
                // 下麦后，取消对上麦用户的缓存
                mMicUpDownUserCache.remove(message.mDownUser.mUid);
                // When a different user goes down, only that user's seat is cleared. When this
                // client is the one moved down, the reasons below decide whether it must leave the
                // mic itself.
                if (!message.mDownUser.mUid.equals(mAgoraInfo.uid)) {
                    downMic(message);
                } else {
                    if (MicMessage.SwitchMicReason.ADMIN_CANEL_MIC == message.mReason
                            || MicMessage.SwitchMicReason.SERVER_CANCEL_HB_DIE == message.mReason
                            || MicMessage.SwitchMicReason.SERVER_CANCEL_NO_HB == message.mReason
                            || MicMessage.SwitchMicReason.SERVER_CANCEL_USERLEAVE == message.mReason) {
                        String str = null;
                        if (MicMessage.SwitchMicReason.ADMIN_CANEL_MIC == message.mReason) {
                            str = getResources().getString(R.string.reason_admin_cancel_mic);
                        } else {
                            str = getResources().getString(R.string.reason_server_cancel_mic);
                        }
                        if (!TextUtils.isEmpty(str)) {
                            // 主播角色
                            if (mClientRole == 1) {
                                reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), str, (System.currentTimeMillis()-mBeBroadcasterTime)/1000.f);
                            }
                        }

                        // The seat position is read while the user list still holds this user. It
                        // is then used to close that seat's card view before downMicMyself runs.
                        int myPos = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
                        dismissCardShowFragmentIfNeed(myPos);
                        downMicMyself();
                        EventBus.getDefault().post(new MicEvent(17));
                    }
                }
                // From here on, mRoomMessageAdapter is used without a null check.
                mRoomMessageAdapter.addItem(message, true);
                // 刷新牌桌
                updateCardDispatcherIfNeed();
                //(斗地主)弹出的礼物赠送, 上下麦之后刷新麦列表
                if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.isShowing()) {
                    List<RoomUserStatus> list = getGiftDialogMicList();
                    // Items can be removed from the list inside this loop. After a removal the
                    // index still moves forward, so the entry that slides into slot i is not
                    // checked on this pass.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getUser().mUid.equals(message.mDownUser.mUid)) {
                            list.remove(list.get(i));
                        }
                    }
                    refreshGiftDialogMicUsers();
                }
            }
        }
    }

    /**
     * 喊话房间信息的请求回调
     */
    private class HanHuaRoomInfoListener extends SimpleRequestListener {
        @Override
        public void onRequestFinished(RequestObj requestObj) {
            super.onRequestFinished(requestObj);
            if (requestObj instanceof Room) {
                getRoom().copyHanHuaInfo((Room) requestObj);
                if (getRoom().mHanhuas != null && getRoom().mHanhuas.size() > 0) {
                    // The shared HanHua list is replaced, not added to, so asking again does not
                    // create duplicates.
                    if(LiveRoomShareObject.getInstance().mHanHua == null) {
                        LiveRoomShareObject.getInstance().mHanHua = new ArrayList<>();
                    }
                    LiveRoomShareObject.getInstance().mHanHua.clear();
                    LiveRoomShareObject.getInstance().mHanHua.addAll(getRoom().mHanhuas);
                    GiftUtils.putGifts(LiveRoomShareObject.getInstance().mHanHua);
                }
            }
        }
    }
    
    /**
     * 礼物的处理
     */
    private class GiftMessageProcess extends LiveMessageProcessV2<GiftMessage> {

        @Override
        public void onCommonProcess(GiftMessage message) {
            Logger.json(message.mMsg);
            Gift gift = message.getGift();
            // If the gift is not found, the gift list is loaded again and the message is dropped.
            if (gift == null) {
                KShareApplication.getInstance().initGiftList();
                return;
            }

            // When tip is set, the message has gone to the main chat panel and an animation is
            // also played below.
            boolean tip = false;
            switch (gift.mType) {
                case GuiBin:
                    mRoomMessageAdapter.addItem(message, true);
                    break;
                case HanHua:
                    mRoomMessageAdapter.addItem(message, true);
                    tip = true;
                    break;
                case SaQian:
                case FamilySaQian:
                    switch (message.mPanel) {
                        case Gift:
                            // New gift records go in at index 0, so the newest shows first, and
                            // the red dot marks one unseen record.
                            mGiftAdapter.addItem(0, Collections.singletonList(message));
                            showGiftRecordRedDot(1);
                            break;
                        case Both:
                        case TalkTo:
                        default:
                            mRoomMessageAdapter.addItem(message, true);
                            tip = true;
                    }
                    break;
                default:{
                    mGiftAdapter.addItem(0, Collections.singletonList(message));
                    showGiftRecordRedDot(1);
                    // A gift shows in the main chat only when it goes to the host mic holder, to a
                    // user on the mic, or to no one in particular. It is always listed in the gift
                    // record.
                    if (message.mTo != null
                            && getRoom().hostMicer != null
                            && getRoom().hostMicer.isOnHostMic
                            && getRoom().hostMicer.mUid.equals(message.mTo.mUid)) {
                        mRoomMessageAdapter.addItem(message, true);
                        tip = true;
                    } else if (message.mTo == null || LiveRoomBusinessHandler.isOnMic(mUserList, message.mTo.mUid)) {
                        mRoomMessageAdapter.addItem(message, true);
                        tip = true;
                    }
                }

            }
            // This remembers who this account last sent a gift to.
            if (message.mFrom != null && message.mTo != null
                    && message.mFrom.mUid.equals(Session.getCurrentAccount().uid)) {
                mSendGiftUid = message.mTo.mUid;
            }

            if (tip) {
                if (message.mFrom != null) {
                    message.mFrom.getFullName();
                }
                if (LiveRoomShareObject.getInstance().mConfigProgram != null) {
                    // If giftMode is not "1", every non-HanHua gift plays in the gift view.
                    // Otherwise, HanHua uses its own shout view, and non-global gifts play in the
                    // centre view.
                    if (!"1".equalsIgnoreCase(LiveRoomShareObject.getInstance().mConfigProgram.giftMode) && gift.mType != Gift.GiftType.HanHua) {
                        mGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
                    } else {
                        if (gift.mType == Gift.GiftType.HanHua) {
                            try {
                                // A copy is made so the sender and text are set without changing
                                // the shared Gift. Any failure while building it skips the shout
                                // view.
                                Gift newGift = gift.cope();
                                newGift.user = Gift.getSimpleUser(message.mFrom);
                                newGift.nickname = newGift.user.nickname;
                                newGift.message = message.mText;
                                newGift.mCustomMessages = message.mCustoms;
                                doHanHuaGiftView(newGift);
                            } catch (Exception ex) {

                            }
                        } else {
                            if (!"1".equalsIgnoreCase(message.mGlobal)
                                    && mCenterGiftView != null) {
                                mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
                            }
                        }
                    }
                }
            }
        }

        // 确认消息不做处理
        @Override
        public void onAckMsg(GiftMessage message) {
        }
    }

    private class CardGameMessageProcess extends LiveMessageProcessV2<CardGameMessage> {

        private int remain;
        private CardGameMessage.DataCard serverDataCard;

        @Override
        public void onCommonProcess(CardGameMessage msg) {

            if (msg.dataCard == null) {
                return;
            }

            boolean deaCardEnble = false;

            switch (msg.mKey) {

                case Message_Game_Login:
                    remain = msg.dataCard.remain;
                    msg.dataCard.lastCards = msg.lastCards;
                    startOrStopCardGame(msg.dataCard);
                    startGameHB(msg.hb_interval);
                    updateDiZhuHat(msg.dataCard);
                    // At login, private chat follows the server's talkenable only while a game is
                    // in INIT or RUNNING. Otherwise it is always allowed (1).
                    deaCardEnble = msg.dataCard.getStatus() == LiveGame.Data.STATUS.INIT || msg.dataCard.getStatus() == LiveGame.Data.STATUS.RUNNING ? true : false;
                    talkenable = deaCardEnble == true ? msg.dataCard.talkenable : 1;
                    updatePrivateTalkState();
                    break;
                case Message_Card_Deal:
                    switch (msg.mFlag) {
                        case Message_ACK:
                            remain = msg.dataCard.remain;
                            this.serverDataCard = msg.dataCard;
                            updateDiZhuHat(msg.dataCard);
                            replaceCardData(msg.dataCard);
                            return;
                        case Message_Normal:
                            this.serverDataCard = msg.dataCard;
                            replaceCardData(msg.dataCard);
                            return;
                        case Message_Broadcast:
                            // The deal is split across messages. An earlier ACK or normal message
                            // stores this client's hand in serverDataCard, and the broadcast
                            // carries the rest. The two player maps are merged here so the desk
                            // deals using both.
                            Map serverCardData = serverDataCard == null ? null : serverDataCard.player;
                            msg.dataCard.player = LiveGameUtil.mergeCardMap(serverCardData, msg.dataCard.player);
                            cardDesk.dispatchCard(msg.dataCard);
                            updateDiZhuHat(msg.dataCard);
                            // The stored player map is used for only one broadcast. Clearing it
                            // means a later deal cannot merge in an old hand.
                            if (serverDataCard != null) {
                                serverDataCard.player = null;
                            }
                            replaceCardData(msg.dataCard);
                            return;
                        default:
                            break;
                    }
                    replaceCardData(msg.dataCard);
                    return;
                case Message_Card_Start:
                    switch (msg.mFlag) {
                        case Message_ACK:
                            remain = msg.dataCard.remain;
                        // There is no break after the ACK case on purpose. An ACK stores remain
                        // and then runs the same start steps as every other flag.
                        default:
                            startOrStopCardGame(msg.dataCard);
                            if (msg.mFlag == BaseMessage.Message_Flag.Message_Broadcast) {
                                mRoomMessageAdapter.addItem(msg, true);
                            }
                            dismissCardShowFragmentIfNeed();
                            // A dzpos of -1 clears the landlord hat when a game starts, stops or
                            // resets.
                            msg.dataCard.dzpos = -1;
                            updateDiZhuHat(msg.dataCard);
                            talkenable = msg.dataCard.talkenable;
                            updatePrivateTalkState();
                    }
                    break;
                case Message_Card_Stop:
                    startOrStopCardGame(msg.dataCard);
                    if (msg.mFlag == BaseMessage.Message_Flag.Message_Broadcast) {
                        mRoomMessageAdapter.addItem(msg, true);
                    }
                    dismissCardShowFragmentIfNeed();
                    msg.dataCard.dzpos = -1;
                    updateDiZhuHat(msg.dataCard);
                    // Once the game stops, private chat is allowed again no matter what the last
                    // game said.
                    talkenable = 1;
                    updatePrivateTalkState();
                    break;
                case Message_Card_Reset:
                    switch (msg.mFlag) {
                        case Message_ACK:
                            remain = msg.dataCard.remain;
                            replaceCardData(msg.dataCard);
                            break;
                        case Message_Broadcast:
                            mRoomMessageAdapter.addItem(msg, true);
                            break;
                    }
                    cardDesk.resetGame(msg.dataCard);
                    mGridVideoViewContainer.notifyDataSetChanged();
                    dismissCardShowFragmentIfNeed();
                    updateCardDispatcherIfNeed();
                    msg.dataCard.dzpos = -1;
                    updateDiZhuHat(msg.dataCard);
                    break;
                case Message_Card_Pass:
                    int pos = msg.dataCard.getPassPlayerPos();
                    if (pos >= 0) {
                        // Only the passing player's cell is redrawn. A negative position means no
                        // player passed.
                        mGridVideoViewContainer.notifyItemChanged(pos, "payload_card_pass");
                    }
                    break;
                case Message_Card_Play:
                    if (msg.mFlag == BaseMessage.Message_Flag.Message_Broadcast) {
                        cardDesk.playCard(msg.dataCard);
                    }
                    break;
                case Message_Card_Show:
                    if (msg.mFlag == BaseMessage.Message_Flag.Message_Broadcast) {
                        cardDesk.showCard(msg.dataCard);
                    }
                // There is no break after Card_Show, but it falls into an empty default, so the
                // behaviour is unchanged.
                default:
                    break;
            }
            // Every case that uses break reaches this line. Card_Deal returns earlier and stores
            // its own data. So the room's card game always ends up holding the latest dataCard.
            replaceCardData(msg.dataCard);
        }

        private void replaceCardData(CardGameMessage.DataCard dataCard) {
            LiveGame cardGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.CARD);
            if (cardGame != null) {
                // Only ACK and login messages set remain. Other message kinds keep the last value,
                // and it is written back here so their dataCard still carries it.
                dataCard.remain = remain;
                cardGame.dataCard = dataCard;
            }
        }
    }

    private class CardTalkMessageProcess extends LiveMessageProcessV2<CardTransMessage> {

        @Override
        public void onCommonProcess(CardTransMessage msg) {
            // Messages with no text are ignored. Any text becomes a system line in the private
            // panel.
            if (msg.getText() == null) {
                return;
            }
            SimpleMessage simpleMessage = new SimpleMessage(SimpleMessage.SimpleType.Message_Sys, getRoom());
            simpleMessage.mMsg = msg.getText();
            addMsgToPrivatePanel(simpleMessage);
        }

    }

    private class InitGiftViewTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The views are created on the UI thread before doInBackground. This means the
            // background step can count on both fields being set.
            mGiftView = new LiveGiftView(getActivity(), mLiveGiftLayout);
            mCenterGiftView = new LiveCenterGiftView(getActivity());
            mTopGiftAnimalView.bringToFront();
            mCenterGiftView.setTopGiftView(mTopGiftAnimalView);
            mCenterGiftView.setFullVehicleView(mFullVehicleView);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mGiftView.backInitView();
            mCenterGiftView.initView();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The front half of the view setup and the dialog and list setup run back on the UI
            // thread, after the background init is done.
            mGiftView.frontInitView();
            // 初始化送礼物对话框
            initSendGiftBottomDialog();
            initGiftList();
            if (mGiftView != null) {
                mGiftView.onResume();
            }
        }
    }
}
