package cn.symetix.gallavia.room.agora;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.agora.data.BaseAgoraLiveRecorder;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainerAdapter;
import cn.symetix.gallavia.room.card.activity.CardSettingActivity;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.card.fragment.CardDispatcherFragment;
import cn.symetix.gallavia.room.card.fragment.CardShowFragment;
import cn.symetix.gallavia.room.card.model.CardGameType;
import cn.symetix.gallavia.room.card.util.CardResourceHelper;
import cn.symetix.gallavia.room.card.view.CardDesk;
import cn.symetix.gallavia.room.card.view.CardPlayView;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.GameMessageKey;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.message.game.CardGameMessage;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.FFMPEGWrapper;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.sp.CardSp;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.widget.SlidingLayout;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {

    // --礼物框---
    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private HashMap<String, User> mMicUpDownUserCache = new HashMap<String, User>();
    private int talkenable = 1;

    private void initSendGiftBottomDialog() {
        // Any earlier dialog is destroyed before a new one is built, so theme or room changes do
        // not leave a stale dialog behind.
        if (mSendGiftBottomDialog != null)
            mSendGiftBottomDialog.destroy();

        // Without a room the old dialog stays destroyed but is still referenced, so callers that
        // show it need a room to exist first.
        if (getRoom() != null) {
            mSendGiftBottomDialog = new SendGiftBottomDialog.Builder(getActivity())
                    .setFrom(SendGiftBottomDialog.FROM.ROOM)
                    .setTheme(ThemeUtils.getInstance().isLightTheme() ? SendGiftBottomDialog.Theme.WHITE : SendGiftBottomDialog.Theme.BLACK)
                    .setRid(getRoom().rid).build();
        }
    }

    private void showGiftBottomDialog(boolean avatarClick) {
        mSendGiftBottomDialog.setRoomUpMicUserList(getGiftDialogMicList(), avatarClick);
        mSendGiftBottomDialog.show();
    }

    /**
     * 送礼物给房主
     */
    public void sendGiftToHostMic() {
        if (getRoom().hostMicer != null && getRoom().hostMicer.isOnHostMic) {
            mSendGiftBottomDialog.setToUser(getRoom().hostMicer);
            showGiftBottomDialog(false);
        } else {
            Toaster.showLongAtCenter(getActivity(), getString(R.string.no_hostmic));
        }
    }

    private String mSendGiftUid;

    /**
     * Builds the list of recipients for the gift dialog: the host micer first, with pos -1, then
     * every on-mic user from mUserList, with pos set to that user's index.
     */
    private List<RoomUserStatus> getGiftDialogMicList() {
        List<RoomUserStatus> list = new ArrayList<RoomUserStatus>();

        User hostMicer = getRoom().hostMicer;
        if (hostMicer != null && hostMicer.isOnHostMic) {
            RoomUserStatus status = new RoomUserStatus();
            status.setUser(hostMicer);
            status.pos = -1;
            list.add(status);
        }

        for (int i = 0; i < mUserList.size(); i++) {
            if (mUserList.get(i).getUser() == null) {
                continue;
            }
            if (LiveRoomBusinessHandler.isOnMic(mUserList, mUserList.get(i).getUser().mUid)) {
                // These are the shared RoomUserStatus objects from mUserList, not copies, so pos
                // and isSelected are written back into the room list itself.
                mUserList.get(i).pos = i;
                // Only the user whose uid equals mSendGiftUid is marked selected; when
                // mSendGiftUid is null, every entry is unselected.
                if (mUserList.get(i).getUser().mUid.equals(mSendGiftUid)) {
                    mUserList.get(i).isSelected = true;
                } else {
                    mUserList.get(i).isSelected = false;
                }
                list.add(mUserList.get(i));
            }
        }

        return list;
    }

    /**
     * Returns null for an index past the end of the list. A negative index is not guarded and
     * would throw.
     */
    public User findUserByPos(int index) {
        if (mUserList == null || mUserList.size() <= index)
            return null;

        return mUserList.get(index).getUser();
    }

    public int findPostionByUid(String uid) {
        return LiveRoomBusinessHandler.findPositionByUid(mUserList, uid);
    }

    /**
     * Unlike the gift list, this one builds fresh RoomUserStatus objects, so the dispatcher's
     * selection state never touches mUserList. Selection is read per room and uid from CardSp.
     */
    private List<RoomUserStatus> getCardDispatchMicList() {
        List<RoomUserStatus> list = new ArrayList<RoomUserStatus>();
        for (int i = 0; mUserList != null && i < mUserList.size(); i++) {
            User user = mUserList.get(i).getUser();
            if (user == null) {
                continue;
            }

            if (LiveRoomBusinessHandler.isOnMic(mUserList, user.mUid)) {
                RoomUserStatus status = new RoomUserStatus();

                if (mUserList.get(i) != null && user != null) {
                    status.setUser(user);
                }
                // pos is the index in mUserList, the same seat index that card-desk lookups such
                // as findChildCardPlayerByPos use.
                status.pos = i;
                status.isSelected = ISp.BaseSp.getSp(getContext(), CardSp.class).isUserSelected(getRoom().rid, user.mUid);
                list.add(status);
            }
        }
        return list;
    }

    private CardDispatcherFragment dispatcherFragment;

    @BindView(R.id.btn_card)
    public View btn_card;

    @BindView(R.id.cardDesk)
    CardDesk cardDesk;

    @BindView(R.id.room_danmu_view)
    SlidingLayout roomDanmuView;

    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer mGridVideoViewContainer;

    @BindView(R.id.funcPrivateChatLayout)
    ViewGroup funcPrivateChatLayout;

    @OnClick(R.id.btn_card)
    public void onPokerClick() {
        openCardDispatcher();
    }
    @OnClick(R.id.btn_laugh)
    public void onLaughClick() {
        BaseAgoraLiveRecorder liveRecorder = getAgoraLiveObjectController().getRecorder();
        if(liveRecorder.getSongStudio() != null &&
                liveRecorder.getSongStudio().isSupportThirdSound()) {
            liveRecorder.getSongStudio().openThirdSound(FFMPEGWrapper.getLaughSound());
        }
    }

    private void openCardDispatcher() {
        LiveGame cardGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.CARD);
        if (cardGame != null && cardGame.dataCard != null) {
            dispatcherFragment = CardDispatcherFragment.getInstance(
                    cardGame.dataCard, getCardDispatchMicList());
            KShareUtil.pushFromBottom(getChildFragmentManager(), dispatcherFragment, R.id.container);
        }
    }

    /**
     * Pushes the refreshed mic list to an open dispatcher through EventBus instead of rebuilding
     * the fragment. It returns when the room has no card game.
     */
    private void updateCardDispatcherIfNeed() {
        LiveGame cardGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.CARD);
        if (cardGame == null) {
            return;
        }
        CardEvent.CardDispatchFragmentEvent event = new CardEvent.CardDispatchFragmentEvent(
                cardGame.dataCard, getCardDispatchMicList());
        EventBus.getDefault().post(event);
    }

    /**
     * When the host mic changes, the game server connection may need to be re-established, and the
     * dispatcher is closed because only the host may deal.
     */
    @Override
    protected void onChangeHostMic() {
        connectGameServerIfNeed();
        forceCloseCardDispatcher();
    }

    private void forceCloseCardDispatcher() {
        if (dispatcherFragment != null) {
            KShareUtil.pop(dispatcherFragment, getChildFragmentManager());
        }
    }

    protected void startCardGameLocal(CardGameMessage.DataCard card) {
        cardDesk.openGame(card);
        mGridVideoViewContainer.notifyDataSetChanged();
        showPokerIconIfNeed();
    }

    private void stopCardGameLocal() {
        cardDesk.closeGame();
        mGridVideoViewContainer.notifyDataSetChanged();
        btn_card.setVisibility(View.GONE);
    }

    /**
     * The card button's click action depends on role: a player opens their own hand, the master
     * opens the dispatcher, and a guest gets no button at all.
     */
    private void showPokerIconIfNeed() {
        CardGameMessage.Role role = LiveRoomBusinessHandler.getRole(mUserList, getRoom().hostMicer);
        switch (role) {
            case Player:
                btn_card.setVisibility(View.VISIBLE);
                btn_card.setOnClickListener(v -> {
                    showCardShowFragmentByPlayerPos(LiveRoomBusinessHandler.findPositionByUid(mUserList, Session.getCurrentAccount().uid));
                });
                break;
            case Master:
                btn_card.setVisibility(View.VISIBLE);
                btn_card.setOnClickListener(v -> {
                    openCardDispatcher();
                });
                break;
            case Guest:
                btn_card.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A game counts as started in both the INIT and RUNNING states, matching how
     * startOrStopCardGame treats them.
     */
    public boolean isCardGameStart() {
        LiveGame game = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.CARD);
        return game != null && (game.dataCard != null &&
                (game.dataCard.getStatus() == LiveGame.Data.STATUS.INIT ||
                        game.dataCard.getStatus() == LiveGame.Data.STATUS.RUNNING));
    }

    /**
     * The broad catch keeps a late resource-download event from crashing the app when views are
     * already gone or the adapter is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardResDownloadEvent(CardResourceHelper.CardResDownloadCompleted event) {
        try {
            cardDesk.refresh();
            mGridVideoViewContainer.getAdapter().notifyDataSetChanged();
            if(cardShowFragment != null) {
                cardShowFragment.refresh();
            }
        } catch (Exception e) {
        }
    }

    private boolean needReconnectGameServer;

    /**
     * UI card actions are turned into game-server messages, each tagged with the room id and the
     * current account uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardEvent(CardEvent event) {
        switch (event.type) {
            case Setting:{
                LiveGame cardGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.CARD);
                if (cardGame != null && cardGame.dataCard != null) {
                    CardSettingActivity.launch(getActivity(), getRoom().rid, cardGame.dataCard);
                }
            }
            break;
            case Start:{
                CardEvent.CardStartEvent ev = (CardEvent.CardStartEvent) event;
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Start)
                        .startGame(getRoom().rid, Session.getCurrentAccount().uid,
                                ev.setting.gameName, ev.setting.hasjoker, ev.setting.deck,
                                ev.setting.method, ev.setting.talkenable));
            }
            break;
            case HB:{
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Hb)
                        .hb(getRoom().rid, Session.getCurrentAccount().uid));
            }
            break;
            case Close:{
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Stop)
                        .stopGame(getRoom().rid, Session.getCurrentAccount().uid));
            }
            break;
            case Restart:{
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Reset)
                        .restartGame(getRoom().rid, Session.getCurrentAccount().uid));
            }
            break;
            case Dispatch:{
                CardEvent.CardDispatchEvent ev = (CardEvent.CardDispatchEvent) event;
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Deal).
                        dispatchCard(getRoom().rid, Session.getCurrentAccount().uid,
                                ev.positions, ev.isShow, ev.count));
            }
            break;
            case PlayCard:{
                CardEvent.CardPlayEvent ev = (CardEvent.CardPlayEvent) event;
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Play)
                        .playCard(getRoom().rid, Session.getCurrentAccount().uid, ev.cardIds));
            }
            break;
            case ShowCard:{
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Show)
                        .showCard(getRoom().rid, Session.getCurrentAccount().uid));
            }
            break;
            case PassCard:{
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Pass)
                        .passCard(getRoom().rid, Session.getCurrentAccount().uid));
            }
            break;
            case Preview:{
                CardEvent.CardPreviewEvent ev = (CardEvent.CardPreviewEvent) event;
                showCardShowFragmentByPlayerPos(ev.playerId);
            }
            break;
            case PreviewByUid:{
                CardEvent.CardPreviewByUidEvent ev = (CardEvent.CardPreviewByUidEvent) event;
                showCardShowFragmentByUid(ev.uid);
            }
            break;
            // This only sets a flag; the reconnect itself happens wherever needReconnectGameServer
            // is checked.
            case Reconnect:
                needReconnectGameServer = true;
                break;
            case RetryConnect:
                CardEvent.CardRetryConnectEvent ev = (CardEvent.CardRetryConnectEvent) event;
                cardDesk.onRetryConnect(ev.count);
                break;
        }
    }


    private CardShowFragment cardShowFragment;

    private void showCardShowFragmentByUid(String uid) {
        showCardShowFragmentByPlayerPos(LiveRoomBusinessHandler.findPositionByUid(mUserList, uid));
    }

    /**
     * If the hand shown is already for this seat, nothing happens. Otherwise the visible hand is
     * closed before another is opened, so at most one is on screen.
     */
    private void showCardShowFragmentByPlayerPos(int pos) {
        if(cardShowFragment != null && cardShowFragment.isVisible()) {
            if(cardShowFragment.getPosition() == pos) return;

            KShareUtil.pop(cardShowFragment, getChildFragmentManager());
        }
        closeInput();
        // It returns quietly when the seat has no card player, no game type, or no matching entry
        // in mUserList.
        CardPlayView cardPlayer = cardDesk.findChildCardPlayerByPos(pos);
        if (cardPlayer == null) {
            return;
        }

        if (cardPlayer.getCardGameType() == null) {
            return;
        }

        RoomUserStatus status = null;
        // The seat index may not match mUserList's size, so an out-of-range index is treated as
        // "no user" rather than a crash.
        try {
            status = mUserList.get(pos);
        } catch (IndexOutOfBoundsException e) {
        }

        if (status == null) {
            return;
        }
        cardShowFragment = CardShowFragment.getInstance(pos,
                status.getUser() != null ? status.getUser().mUid : null,
                cardPlayer.getCardGameType(),
                cardPlayer.getPlayMethod(),
                (ArrayList) cardPlayer.getCardItems(),
                cardPlayer.isShowed());
        KShareUtil.pushFromBottom(getChildFragmentManager(),
                cardShowFragment, R.id.container);
    }

    private void dismissCardShowFragmentIfNeed() {
        dismissCardShowFragmentIfNeed(-1);
    }

    /**
     * A pos of -1 closes whichever hand is open; any other value closes it only if it shows that
     * seat.
     */
    private void dismissCardShowFragmentIfNeed(int pos) {
        if (cardShowFragment != null) {
            if (pos == -1 || pos == cardShowFragment.getPosition()) {
                KShareUtil.pop(cardShowFragment, getChildFragmentManager());
            }
        }
    }

    /**
     * The landlord hat only applies to DDZ games; dzpos marks the landlord's seat in the video
     * grid.
     */
    private void updateDiZhuHat(CardGameMessage.DataCard cardGame) {
        if(cardGame != null && cardGame.getGameType() == CardGameType.DDZ) {
            GridVideoViewContainerAdapter adapter = mGridVideoViewContainer.getAdapter();
            if(adapter != null) {
                adapter.setDzpos(cardGame.dzpos);
            }
        }
    }

    /**
     * Users who are off mic can always chat privately; for on-mic users it depends on talkenable,
     * and zero or a negative value disables it.
     */
    private boolean isPrivateTalkEnable() {
        if(!LiveRoomBusinessHandler.isOnMic(mUserList,
                Session.getCurrentAccount().uid)) {
            return true;
        }

        return talkenable <= 0 ? false : true;
    }

    private void updatePrivateTalkState() {
        boolean enable = isPrivateTalkEnable();
        ULog.out("updatePrivateTalkState:" + enable);
        // The disabled state is shown by half transparency only; the layout stays clickable.
        funcPrivateChatLayout.setAlpha(enable ? 1.0f : 0.5f);
    }

    /**
     * Status values not listed here leave the local game state unchanged.
     */
    private void startOrStopCardGame(CardGameMessage.DataCard card) {
        switch (card.getStatus()) {
            case INIT:
            case RUNNING:
                startCardGameLocal(card);
                break;
            case STOP:
                stopCardGameLocal();
                break;
        }
    }

    private void doHanHuaGiftView(Gift gift) {
        roomDanmuView.enqueue(new SlidingLayout.SlideItem() {
            @Override
            protected View onCreateView() {
                // The item may be built after the fragment has detached or the activity is
                // finishing; returning null skips the view.
                if (getActivity() == null) {
                    return null;
                }

                if (getActivity() != null && getActivity().isFinishing()) {
                    return null;
                }

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.room_danmu_view, null);

                // Without a gift user the inflated view is returned with empty fields.
                if (gift.user != null) {
                    String text = gift.user.getFullName() + " : ";
                    ((TextView) view.findViewById(R.id.danmu_user_name)).setText(text);

                    ((TextView) view.findViewById(R.id.danmu_text)).setText(gift.message);
                    ImageLoaderUtil.getInstance().displayImage(gift.user.getFace(User.FACE_SIZE.SIM), (ImageView) view.findViewById(R.id.danmu_user_touxiang), ImageUtil.getOvalDefaultOption());
                }

                return view;
            }
        });
    }

    /**
     * Each key in messageProcessMap is registered; the unregister method below walks the same map,
     * so both must use identical entries.
     */
    private void registerMessageController() {
        if (messageController == null) {
            return;
        }
        for (Map.Entry<MessageKey, LiveMessageProcessV2> entry : messageProcessMap.entrySet()) {
            messageController.registerMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void unregisterMessageController() {
        if (messageController == null) {
            return;
        }
        for (Map.Entry<MessageKey, LiveMessageProcessV2> entry : messageProcessMap.entrySet()) {
            messageController.unregisterMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void registerGameMessageController() {
        if (gameMessageController == null) {
            return;
        }
        for (Map.Entry<GameMessageKey, LiveMessageProcessV2> entry : gameMessageProcessMap.entrySet()) {
            gameMessageController.registerMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void unregisterGameMessageController() {
        if (gameMessageController == null) {
            return;
        }
        for (Map.Entry<GameMessageKey, LiveMessageProcessV2> entry : gameMessageProcessMap.entrySet()) {
            gameMessageController.unregisterMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Exit confirmation: an on-mic user first sends a cancel-mic message, reusing the cached
        // mic id when one exists, and then the activity's message controller is cleaned up before
        // the activity finishes.
        if (requestCode == 101) // 退出房间确认
        {
            if (mAgoraInfo != null) {
                boolean boradCaster = LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid);
                if (boradCaster) {
                    MicMessage downmic = new MicMessage(MicMessage.MicType.CancelMic, getRoom());

                    User user = mMicUpDownUserCache.get(mAgoraInfo.uid);
                    if (user != null && !TextUtils.isEmpty(user.mMicId)) {
                        downmic.mMicId = user.mMicId;
                    }

                    downmic.mAction = MicMessage.CannelMicAction.OnLine;
                    sendSocketMessage(downmic);
                    // The report only applies to the broadcaster role (1). Its duration is in
                    // seconds, for example 90000 ms since becoming broadcaster gives 90.0.
                    if (mClientRole == 1) // 主播自己下麦
                        reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), getResources().getString(R.string.reason_exit_room), (System.currentTimeMillis() - mBeBroadcasterTime) / 1000f);
                    downMicMyself();
                }
            }

            if (getActivity() != null) {
                ((LiveRoomActivity) getActivity()).cleanMessageController();
                getActivity().finish();
            }
        } else if (requestCode == 104) // 喊话确认框
        {
            // Shout confirmation sends the trimmed message; the listener is attached right after
            // the request is started.
            mGiftHanHua.Hanhua(getRoom().rid, hanHuaMsg.trim());
            mGiftHanHua.setListener(mGiftListener);
        }
    }

}
