package cn.symetix.gallavia.room.test;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.gallavia.blackbeauty.widgets.TabPageIndicator;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.SessionFragmentAdapter;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.game.box.BoxFragment;
import cn.symetix.gallavia.room.game.guess.GuessController;
import cn.symetix.gallavia.room.game.guess.event.GuessStickyEvent;
import cn.symetix.gallavia.room.game.tibao.TiBaoFinishFragment;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.ActionMessage;
import cn.symetix.gallavia.room.message.GameMessage;
import cn.symetix.gallavia.room.message.GameStatus;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.Lottery;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.savemic.SaveMicStateDialog;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.sp.GiftSp;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.widget.BoxView;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

    private class ControlMicProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage msg) {
            Toaster.showShort(getActivity(), getResources().getString(R.string.succeed));

        }

        @Override
        public void onCommonProcess(LiveMessage msg) {

            // The mic list is refreshed before the message is added to the public chat at index 0.
            refreshMicList();
            addMessageToAdapter(0, msg, true);
        }
    }

    private class HostMicGiftProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            addMessageToAdapter(0, msg, true);
        }
    }

    private class FollowUserProcess extends LiveMessageProcessV2<ActionMessage> {
        @Override
        public void onCommonProcess(final ActionMessage msg) {
            final UserRelationship urs = new UserRelationship();
            // Anonymous users get no follow prompt at all, and neither do users who sent the
            // follow action themselves.
            if (!Session.getCurrentAccount().isAnonymous()) {
                if (Session.getCurrentAccount().uid.equals(msg.mFrom.mUid)) {
                    return;
                }
                LiveObjectController.LiveObjectIndex index = mLiveObjectController.findUserIndex(Session.getCurrentAccount().uid);
                // If the follow target is the current user and that user is on the host mic or
                // holds no slot, no relationship request is sent.
                if (Session.getCurrentAccount().uid.equals(msg.mTo.mUid) &&
                        (index == null || index == LiveObjectController.LiveObjectIndex.HostMic)) {
                    // 如果是自己上麦的情况下，自己则不需要再请求了
                    return;
                }
                urs.getRelationShipWithMe(msg.mTo.mUid);
                urs.setListener(new SimpleRequestListener(){
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                        super.onRequestFinished(obj);
                        // The prompt is added to chat only when the user does not already follow
                        // the target.
                        msg.isFollow = urs.isFollow;
                        if (msg.isFollow) {
                            return;
                        }
                        addMessageToAdapter(0, msg, true);
                    }

                    @Override
                    public void onRequestFailed(RequestObj obj) {
                        super.onRequestFailed(obj);
                        // When the request fails, isFollow is set to true but the message is still
                        // added to chat.
                        msg.isFollow = true;
                        addMessageToAdapter(0, msg, true);
                    }

                });
            }
        }

    }

    public SessionFragmentAdapter mAdapter;
    private LiveObjectController mLiveObjectController = null;
    public LiveController mController = null;
    private LiveGameController mGameController = null;
    private ViewPager mPager;
    private TabPageIndicator tabPageIndicator;
    RoomFloatGameViewContainer floatGameViewContainer = null;
    @Inject
    GuessController guessController;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private LiveGame.DataBox dataBox;
    private BoxFragment boxFragment;
    private ProgressLoadingDialog dialog;

    private class LiveGameProcess extends LiveMessageProcessV2<LiveGameMessage> {
        @Override
        public void onCommonProcess(LiveGameMessage msg) {
            switch (msg.gameType) {
                case TB:
                    {
                        // The stored TB game only takes the new status here; the full data is
                        // replaced further on through setLiveGameEvent.
                        LiveGame preGameTb = LiveGameUtil.find(getRoom().liveGames, msg.gameType);
                        if (preGameTb != null && preGameTb.dataTb != null ) {
                            preGameTb.dataTb.status = msg.dataTb.status;
                        }

                        switch (msg.dataTb.status) {
                            case INIT:
                                addMessageToAdapter(0, msg, true);
                                final LiveGame game = new LiveGame();
                                game.ver = msg.ver;
                                game.gameType = msg.gameType;
                                game.dataTb = msg.dataTb;
                                // The controller's game state is reset before the new round is
                                // sent out, so nothing from the last round carries over.
                                if (mController != null) {
                                    mController.resetLiveGameInit();
                                }
                                setLiveGameEvent(game, isHostMic());

                                //打赏页面佣金展示
                                LiveGameUtil.updateTax(getRoom(), 0);
                                LiveGameUtil.updateTaxLimit(getRoom(), msg.dataTb.tax_limit);

                                break;
                            case CLOSE:
                                if (msg.dataTb.result != null) {
                                    // Only non-host users lose the game panel right away; the host
                                    // mic hides its own UI and waits out the result countdown
                                    // before the finish page.
                                    if (!isHostMic()) {
                                        setLiveGameEvent(null, isHostMic());
                                    } else {
                                        if (mController != null) {
                                            mController.hideHostMicUI();
                                        }
                                        startTiBaoTimer(msg.dataTb.result.countdown);
                                    }
                                    // A gift dialog opened for the TB game is put back to normal
                                    // gifts and closed, since that game has ended.
                                    if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.isTibaoGame()) {
                                        mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
                                        mSendGiftBottomDialog.dismiss();
                                    }
                                    findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
                                    TiBaoFinishFragment fragment = TiBaoFinishFragment.newInstance(msg.dataTb.result);
                                    KShareUtil.push(getChildFragmentManager(), fragment, R.id.tiBaoLayout);
                                } else {
                                    setLiveGameEvent(null, isHostMic());
                                }
                                //打赏页面还原
                                LiveGameUtil.updateTax(getRoom(), 0);

                                addMessageToAdapter(0, msg, true);
                                break;
                                default:
                                {
                                    final LiveGame tbGame = new LiveGame();
                                    tbGame.ver = msg.ver;
                                    tbGame.gameType = msg.gameType;
                                    tbGame.dataTb = msg.dataTb;
                                    setLiveGameEvent(tbGame, isHostMic());

                                    // Chat gets this message only when it has text; INIT is
                                    // excluded here because the INIT case already adds it.
                                    if ( msg.dataTb.status != LiveGame.Data.STATUS.INIT && !TextUtils.isEmpty(msg.text)) {
                                        addMessageToAdapter(0, msg, true);
                                    }
                                }
                                break;
                        }
                    }
                    break;
                case BOX:
                    // Box messages without box data are dropped whole; no message is added to the
                    // chat list.
                    if (msg.dataBox == null) {
                        return;
                    }
                    dataBox = msg.dataBox;
                    // The room id is stamped onto the incoming data before it is stored or handed
                    // to the box page and views.
                    msg.dataBox.rid = getRoom().rid;
                    if (boxFragment != null) {
                        boxFragment.update(msg.dataBox);
                    }
                    switch (msg.dataBox.status){
                        case INIT:
                            addMessageToAdapter(0, msg, true);
                            BoxView view = floatGameViewContainer.getBoxView();
                            if (view != null) {
                                view.updateProgress(null);
                            }
                            setLiveGameBoxEvent(msg.dataBox);
                            break;
                        case RUNNING:
                            BoxView boxView = floatGameViewContainer.getBoxView();
                            if (boxView != null) {
                                boxView.updateProgress(msg.dataBox);
                            }
                            if (boxFragment != null) {
                                boxFragment.updateProgress();
                            }
                            break;
                        case CLOSE:
                            addMessageToAdapter(0, msg, true);
                            // The saved rate for this game id is deleted once the box closes, so a
                            // later box never reads an old value.
                            GiftSp giftSp = ISp.BaseSp.getSp(KShareApplication.getInstance(), GiftSp.class);
                            giftSp.deleteBoxRate(msg.dataBox.gameid);
                            closeBoxGame(null);

                            // Both lists being null is treated as an empty box: any open box page
                            // is popped and no result page is shown.
                            boolean isNullBox = msg.dataBox.participantIds == null && msg.dataBox.prizeUsers == null;

                            if (isNullBox) {
                                KShareUtil.pop(boxFragment, getChildFragmentManager());
                            } else {
                                if (mSendGiftBottomDialog != null) {
                                    mSendGiftBottomDialog.dismiss();
                                }
                                boolean needNewBoxPage = true;
                                // A visible box page is switched to its finished state in place; a
                                // new page is pushed only when none is showing.
                                if (boxFragment != null && boxFragment.isVisible()) {
                                    boxFragment.gameOver();
                                    needNewBoxPage = false;
                                }
                                if (!needNewBoxPage) {
                                    break;
                                }
                                try {
                                    // The message's box data is cloned so that setting the status
                                    // to RUNNING here does not change the dataBox that was just
                                    // stored in the field and passed to the visible box page.
                                    LiveGame.DataBox closedBoxData = (LiveGame.DataBox) msg.dataBox.clone();
                                    closedBoxData.status = LiveGame.Data.STATUS.RUNNING;
                                    boxFragment = BoxFragment.getInstance(closedBoxData);
                                    BoxFragment.PAGE page = boxFragment.calcPage(closedBoxData);
                                    // A user who did not take part gets no result page; the return
                                    // leaves the whole handler, and the freshly created fragment
                                    // stays in the field without being pushed.
                                    if (page == BoxFragment.PAGE.RESULT_NO_TAKE_PART_IN) {
                                        return;
                                    }
                                    KShareUtil.pushBottomNested(getChildFragmentManager(), boxFragment, R.id.container);
                                    boxFragment.getBoxData().status = LiveGame.Data.STATUS.CLOSE;
                                    // The page is opened in the running state and flipped to CLOSE
                                    // only after the push, then gameOver runs 500 ms later;
                                    // presumably the page first lays out its running view, and the
                                    // later gameOver call switches it to the finished view.
                                    mHandler.postDelayed(() -> {
                                        if (boxFragment != null) {
                                            boxFragment.gameOver();
                                        }
                                    }, 500L);
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                    break;
                case BM:
                    LiveGame oldBmGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
                    LiveGame bmGame =  new LiveGame();
                    bmGame.gameType = LiveGameMessage.GameType.BM;
                    bmGame.dataBm = msg.dataBM;
                    // The BM message may omit duration_text and duration_options, so the values
                    // from the game already stored in the room are kept, and the room copy is then
                    // replaced.
                    if (oldBmGame != null && oldBmGame.dataBm != null) {
                        // 保留duration_text
                        if (TextUtils.isEmpty(bmGame.dataBm.duration_text)) {
                            bmGame.dataBm.duration_text = oldBmGame.dataBm.duration_text;
                        }
                        // 保留duration_options
                        bmGame.dataBm.duration_options = oldBmGame.dataBm.duration_options;
                    }

                    // 更新room对象的BM Game
                    LiveGameUtil.replace(getRoom().liveGames, bmGame);
                    // 当前用户是否为主麦
                    User hostMicUser = mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Primary);
                    // The host is the user on the Primary mic slot; the owner is read from the
                    // room. Either one sees the start and stop toasts.
                    boolean isHost = hostMicUser != null && Session.getCurrentAccount().uid.equals(hostMicUser.mUid);
                    // 房主
                    boolean isOwner = Session.getCurrentAccount().uid.equals(getRoom().owner.mUid);
                    switch (msg.dataBM.status) {
                        case INIT:
                            addMessageToAdapter(0, msg, true);
                            if (isHost || isOwner) {
                                Toaster.showLong(getActivity(), R.string.save_mic_start_msg);
                            }

                            break;
                        case RUNNING:
                            switch (msg.dataBM.round_state) {
                                case RUNNING:
                                    // This branch calls mController with no null check, unlike the
                                    // TB branch above.
                                    mController.updateSaveMicData(msg.dataBM);
                                    break;
                                case BEGIN:
                                    showBMIfNeed(true);
                                    break;
                                case FINISH:
                                    addMessageToAdapter(0, msg, true);

                                    SaveMicStateDialog saveMicStateDialog = null;
                                    switch (msg.dataBM.result) {
                                        case SUCCESS:
                                            SaveMicStateDialog.INFO successInfo = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.SUCCESS);
                                            successInfo.micUser = hostMicUser;
                                            // The score shown is the save side's score minus the
                                            // kick side's score; with 120 and 80 it shows 40, and
                                            // a negative value is passed on unchanged.
                                            successInfo.score = msg.dataBM.baoScore - msg.dataBM.tiScore;
                                            successInfo.saveUser = msg.dataBM.baoUser;
                                            successInfo.killUser = msg.dataBM.tiUser;

                                            saveMicStateDialog = new SaveMicStateDialog(getContext(), successInfo);
                                            break;
                                        case FAILD:
                                            SaveMicStateDialog.INFO failedInfo = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.FAILD);
                                            failedInfo.micUser = hostMicUser;
                                            failedInfo.score = msg.dataBM.baoScore - msg.dataBM.tiScore;
                                            saveMicStateDialog = new SaveMicStateDialog(getContext(), failedInfo);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (saveMicStateDialog != null) {
                                        saveMicStateDialog.show();
                                    }
                                    // 删除保麦的游戏数据
                                    removeBM();
                                    break;
                                default:
                                    break;
                            }

                            break;
                        case CLOSE:
                            removeBM();
                            addMessageToAdapter(0, msg, true);
                            if (isHost || isOwner) {
                                Toaster.showLong(getActivity(), R.string.save_mic_stop_msg);
                            }
                            break;
                    }
                    break;
                case GUESS:
                    if (guessController != null) {
                        guessController.handleGuessGameMessage(msg);
                    }
                    break;
                case MATCH:
                {
                    LiveGame preGameMatch = LiveGameUtil.find(getRoom().liveGames, msg.gameType);
                    if (preGameMatch != null) {
                        // A MATCH message changes only the status of a game already known to the
                        // room; if no such game exists it is ignored.
                        preGameMatch.dataMatch.status = msg.dataMatch.status;
                        if (mAdapter.mMoreFragment != null) {
                            mAdapter.mMoreFragment.updateRoomView(getRoom());
                        }
                    }
                }

                    break;
            }
        }
    }

    private int mChatNumTip = 0;

    private class BoxGameMsgProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            ULog.out("BoxGameMsgProcess.comProcess");
            switch (msg.mPanel) {
                case Public:
                    addMessageToAdapter(0, msg, true);
                    break;
                case TalkTo:
                    // Page 1 is the private chat tab; its red dot counts messages that arrive
                    // while another tab is showing.
                    if (mPager.getCurrentItem() != 1) {
                        mChatNumTip++;
                        KShareUtil.setNumUpIcon(mChatNumTip, (TextView) tabPageIndicator.getChildCountRedDot(1));
                    }
                    addMessageToAdapter(1, msg, true);
                    break;
            }
        }
    }

    private class GuessGameMsgProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            switch (msg.mPanel) {
                // Public guess messages are dropped on purpose; only TalkTo action messages are
                // shown.
                case Public:{
                }
                    break;
                case TalkTo:{
                    if (msg instanceof ActionMessage) {
                        // resultTextFlag 0 posts a sticky event of type 1 and flag 1 posts type 2;
                        // other values post no event. Because the event is sticky, a subscriber
                        // that registers later still gets it.
                        if (((ActionMessage) msg).resultTextFlag == 0) {
                            EventBus.getDefault().postSticky(new GuessStickyEvent(1, (ActionMessage)msg));
                        } else if (((ActionMessage) msg).resultTextFlag == 1) {
                            EventBus.getDefault().postSticky(new GuessStickyEvent(2, (ActionMessage)msg));
                        }

                        if (mPager.getCurrentItem() != 1) {
                            mChatNumTip++;
                            KShareUtil.setNumUpIcon(mChatNumTip, (TextView) tabPageIndicator.getChildCountRedDot(1));
                        }
                        addMessageToAdapter(1, msg, true);
                    }
                }
                break;
            }
        }
    }

    private class TrunRoomProcess extends LiveMessageProcessV2<ActionMessage> {
        @Override
        public void onCommonProcess(ActionMessage msg) {
            addMessageToAdapter(0, msg, true);
        }
    }

    private class GetMicNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the screen is closing are ignored; otherwise the intent
            // is passed on as a permission event with code 201.
            if (isFinishing()) {
                return;
            }
            if (intent != null) {
                EventBus.getDefault().post(new RoomPermissionEvent(intent, 201));
            }
        }
    }

    private class LotteryProcess extends LiveMessageProcessV2<GameMessage> {

        @Override
        public void onCommonProcess(GameMessage message) {
            if (mController != null) {
                mController.showDelayDownMicTime(true);
            }
            if (message.mState == GameStatus.State.GAME_STATE_SHOW_LOTTERY) {
                // The mic id is read now so that the delayed rank display can check that the same
                // mic is still active 3 seconds later; a mic change in the meantime cancels the
                // display.
                final String micId = LiveRoomShareObject.getInstance().mMicUser.mMicId;
                final GameStatus gameStatus = message.mGameStatus;

                if (gameStatus != null) {
                    if (mGameController != null) {
                        mGameController.showScore(LiveRoomShareObject.getInstance().mMicUser, gameStatus);
                    }
                    // 显示抽奖结果.
                    mHandler.postDelayed(() -> {
                        if (LiveRoomShareObject.getInstance().mMicUser != null
                                &&
                                micId.equals(LiveRoomShareObject.getInstance().mMicUser.mMicId)) {
                            showGameRank(message);
                        }
                    }, 3000);
                }

                // Song recording is switched off for every user who is not on the host mic when
                // the lottery result shows.
                if (!isHostMic(Session.getCurrentAccount().uid)) {
                    mLiveObjectController.setRecordSongOnOrOff(false);
                }
            } else if (message.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW) {
                Lottery.LotteryItem item = message.mLotteryItem;
                if (item != null) {
                    if (mGameController != null) {
                        mGameController.startTurning(item);
                    }
                }
            }
        }
    }
}
