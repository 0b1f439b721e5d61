package cn.symetix.gallavia.room.fullshow;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.game.box.BoxFragment;
import cn.symetix.gallavia.room.game.guess.FullRoomGuessController;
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
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveGameController;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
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

/**
 * Full-screen live room screen. Inner processors route each room message type to the chat lists,
 * the game views and the dialogs.
 */
public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener
{
    private BoxFragment boxFragment;
    private LiveGame.DataBox dataBox;
    private ProgressLoadingDialog dialog;
    @Inject
    FullRoomGuessController guessController;
    View messageRedDot;
    private LiveObjectController mLiveObjectController = null;
    public FullLiveController mController = null;
    private LiveGameController mGameController = null;
    RoomFloatGameViewContainer floatGameViewContainer = null;
    /**
     * Unread private-chat count shown on messageRedDot. It only grows in this class and is never
     * reset here.
     */
    private int mChatNumTip = 0;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    /**
     * Turns a mic notification broadcast into a RoomPermissionEvent with code 201 on the EventBus.
     */
    private class GetMicNotifyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts that arrive while the screen is finishing are dropped, so no event is
            // posted for a closing room.
            if (isFinishing())
                return;
            if (intent == null)
                return;
            EventBus.getDefault().post(new RoomPermissionEvent(intent, 201));
        }
    }

    /**
     * Public messages go to chat list 0. TalkTo messages go to list 1 and bump the unread badge.
     * Other panels are ignored.
     */
    private class BoxGameMsgProcess extends LiveMessageProcessV2<LiveMessage>
    {

        @Override
        public void onCommonProcess(LiveMessage obj)
        {
            ULog.out("BoxGameMsgProcess.comProcess");
            switch (obj.mPanel)
            {
                case Public:
                    addMessageToAdapter(0, obj, true);
                    break;
                case TalkTo:
                    // The count is raised before the tip is set, so the badge already includes
                    // this message.
                    mChatNumTip++;
                    KShareUtil.setTip(mChatNumTip, messageRedDot);
                    addMessageToAdapter(1, obj, true);
                    break;

                default:
                    break;
            }
        }
    }

    private class TrunRoomProcess extends LiveMessageProcessV2<ActionMessage>
    {
        @Override
        public void onCommonProcess(ActionMessage obj)
        {
            addMessageToAdapter(0, obj, true);
        }
    }

    /**
     * Handles lottery game messages. Every message, whatever its state, first shows the delayed
     * down-mic time.
     */
    private class LotteryProcess extends LiveMessageProcessV2<GameMessage>
    {
        @Override
        public void onCommonProcess(GameMessage msg)
        {
            if (mController != null)
                mController.showDelayDownMicTime(true);
            if (msg.mState == GameStatus.State.GAME_STATE_SHOW_LOTTERY)
            {// 显示积分界面
                // The mic id is captured now so the delayed task can check whether the same mic is
                // still up three seconds later.
                final String micUserId = LiveRoomShareObject.getInstance().mMicUser.mMicId;
                final GameStatus gs = msg.mGameStatus;
                if (gs != null)
                {
                    if (mGameController != null)
                        mGameController.showScore(LiveRoomShareObject.getInstance().mMicUser, gs);
                    // The score is shown at once and the rank only after 3000 ms. The rank is
                    // skipped if the mic changed or became empty in the meantime.
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (LiveRoomShareObject.getInstance().mMicUser != null && micUserId.equals(LiveRoomShareObject.getInstance().mMicUser.mMicId))
                            { // 麦序相同显示排行
                                showGameRank(msg);
                            }
                        }

                    }, 3000);
                }
                // Anyone who is not the host mic has song recording turned off once the score view
                // appears.
                if (!isHostMic(Session.getCurrentAccount().uid))
                {
                    mLiveObjectController.setRecordSongOnOrOff(false);
                }
            } else if (msg.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW)
            {// 显示轮盘
                Lottery.LotteryItem lty = msg.mLotteryItem;
                if (lty != null)
                {
                    if (mGameController != null)
                        mGameController.startTurning(lty);
                }
            }
        }
    }

    /**
     * A mic control result shows a success toast on ack. A broadcast refreshes the mic list before
     * the message is added to chat.
     */
    private class ControlMicProcess extends LiveMessageProcessV2<LiveMessage>
    {
        @Override
        public void onAckMsg(LiveMessage obj)
        {
            Toaster.showShort(getActivity(), getResources().getString(R.string.succeed));
        }

        @Override
        public void onCommonProcess(LiveMessage obj)
        {
            refreshMicList();
            addMessageToAdapter(0, obj, true);
        }
    }

    private class ShareRoomProcess extends LiveMessageProcessV2<LiveMessage>
    {
        @Override
        public void onCommonProcess(LiveMessage obj)
        {
            addMessageToAdapter(0, obj, true);
        }

    }

    private class HostMicGiftProcess extends LiveMessageProcessV2<LiveMessage>
    {
        @Override
        public void onCommonProcess(LiveMessage obj)
        {
            addMessageToAdapter(0, obj, true);
        }

    }

    /**
     * Adds a follow notice to chat only when it concerns another user the current account does not
     * follow yet.
     */
    private class FollowUserProcess extends LiveMessageProcessV2<ActionMessage>
    {
        @Override
        public void onCommonProcess(final ActionMessage obj)
        {
            final UserRelationship relation = new UserRelationship();
            // Anonymous accounts get no follow notices and make no relationship request.
            if (Session.getCurrentAccount().isAnonymous())
                return; // 游客不进行判断

            if (Session.getCurrentAccount().uid.equals(obj.mFrom.mUid))
                return;// 关注者是自己
            LiveObjectController.LiveObjectIndex index = mLiveObjectController.findUserIndex(Session.getCurrentAccount().uid);
            // The code returns when the followed user is the current account and its index is null
            // or HostMic. It does not return when the account holds another mic slot.
            if (Session.getCurrentAccount().uid.equals(obj.mTo.mUid) && (index == null || (index == LiveObjectController.LiveObjectIndex.HostMic)))
                return;// 被关注者是自己并且不是主麦
            // The request is started before the listener is attached. The result is read only
            // inside the callbacks.
            relation.getRelationShipWithMe(obj.mTo.mUid);
            relation.setListener(new SimpleRequestListener()
            {
                @Override
                public void onRequestFinished(RequestObj ro)
                {
                    super.onRequestFinished(ro);
                    // On success the notice is shown only if the relationship says the target is
                    // not followed.
                    obj.isFollow = relation.isFollow;
                    if (!obj.isFollow)
                    {
                        addMessageToAdapter(0, obj, true);
                    }
                }

                @Override
                public void onRequestFailed(RequestObj ro)
                {
                    super.onRequestFailed(ro);
                    // On failure the flag is set to true but the notice is still added, so it
                    // appears without a follow prompt.
                    obj.isFollow = true;
                    addMessageToAdapter(0, obj, true);
                }
            });

        }
    }

    /**
     * Guess game private results are forwarded as sticky events, so a view that subscribes later
     * still gets them. Public messages are ignored.
     */
    private class GuessGameMsgProcess extends LiveMessageProcessV2<LiveMessage>
    {
        @Override
        public void onCommonProcess(LiveMessage obj)
        {
            switch (obj.mPanel)
            {
                case TalkTo:
                    if (obj instanceof ActionMessage)
                    {
                        ActionMessage actionMsg = (ActionMessage) obj;
                        // resultTextFlag 0 posts event type 1 and flag 1 posts type 2. Any other
                        // flag posts nothing, but the message is still counted and added to chat.
                        if (actionMsg.resultTextFlag == 0)
                        {
                            EventBus.getDefault().postSticky(new GuessStickyEvent(1, actionMsg));
                        } else if (actionMsg.resultTextFlag == 1)
                        {
                            EventBus.getDefault().postSticky(new GuessStickyEvent(2, actionMsg));
                        }
                        mChatNumTip++;
                        KShareUtil.setTip(mChatNumTip, messageRedDot);
                        addMessageToAdapter(1, obj, true);
                    }
                    break;
                case Public:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches live game messages by gameType and keeps the room's cached liveGames in step with
     * the server.
     */
    private class LiveGameProcess extends LiveMessageProcessV2<LiveGameMessage>
    {

        @Override
        public void onCommonProcess(LiveGameMessage msg)
        {
            switch (msg.gameType)
            {
                case BM:
                    LiveGame lg = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
                    LiveGame temp = new LiveGame();
                    temp.gameType = LiveGameMessage.GameType.BM;
                    temp.dataBm = msg.dataBM;
                    // An empty duration_text in the update keeps the cached one. duration_options
                    // is always taken from the cached entry when one exists.
                    if (null != lg && null != lg.dataBm)
                    {
                        if (TextUtils.isEmpty(temp.dataBm.duration_text))
                        {
                            temp.dataBm.duration_text = lg.dataBm.duration_text;
                        }
                        temp.dataBm.duration_options = lg.dataBm.duration_options;
                    }

                    // The cache is replaced before the status switch, so anything reading
                    // getRoom().liveGames below sees the new data.
                    LiveGameUtil.replace(getRoom().liveGames, temp);

                    User user = mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Primary);
                    // Toasts go both to the user on the Primary mic and to the room owner. Either
                    // one is enough.
                    boolean isSingingSaveMic = user != null && Session.getCurrentAccount().uid.equals(user.mUid);
                    boolean isHostSaveMic = Session.getCurrentAccount().uid.equals(getRoom().owner.mUid);
                    switch (msg.dataBM.status)
                    {
                        case INIT:
                            addMessageToAdapter(0, msg, true);
                            if (isSingingSaveMic || isHostSaveMic)
                            {
                                Toaster.showLong(getActivity(), R.string.save_mic_start_msg);
                            }
                            break;
                        case RUNNING:
                            switch (msg.dataBM.round_state)
                            {
                                case BEGIN:
                                    showBMIfNeed(true);
                                    break;
                                case RUNNING:
                                    // Mid-round updates only refresh the controller's data and add
                                    // nothing to chat.
                                    mController.updateSaveMicData(msg.dataBM);
                                    // 更新数据
                                    break;
                                case FINISH:
                                    addMessageToAdapter(0, msg, true);

                                    SaveMicStateDialog dialog = null;

                                    switch (msg.dataBM.result)
                                    {
                                        case SUCCESS:
                                            SaveMicStateDialog.INFO info = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.SUCCESS);
                                            info.micUser = user;
                                            // The dialog score is baoScore minus tiScore. For
                                            // example 120 and 80 give 40, and the result can be
                                            // negative.
                                            info.score = msg.dataBM.baoScore - msg.dataBM.tiScore;
                                            info.saveUser = msg.dataBM.baoUser;
                                            info.killUser = msg.dataBM.tiUser;

                                            dialog = new SaveMicStateDialog(getContext(), info);
                                            break;
                                        case FAILD:
                                            SaveMicStateDialog.INFO faildInfo = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.FAILD);
                                            faildInfo.micUser = user;
                                            faildInfo.score = msg.dataBM.baoScore - msg.dataBM.tiScore;
                                            dialog = new SaveMicStateDialog(getContext(), faildInfo);
                                            break;
                                    }

                                    // Results other than SUCCESS and FAILD show no dialog, but the
                                    // view is still removed below.
                                    if (null != dialog)
                                    {
                                        dialog.show();
                                    }

                                    removeBM();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case CLOSE:
                            removeBM();

                            addMessageToAdapter(0, msg, true);
                            if (isSingingSaveMic || isHostSaveMic)
                            {
                                Toaster.showLong(getActivity(), R.string.save_mic_stop_msg);
                            }

                            break;
                        default:
                            break;
                    }
                    break;
                case BOX:
                    if (msg.dataBox == null)
                        return;
                    // The same object is stored, so the rid set below is also seen through
                    // dataBox.
                    dataBox = msg.dataBox; //保存一份数据

                    /**
                     * 保存一份rid到数据中
                     */
                    msg.dataBox.rid = getRoom().rid;

                    // An open box fragment is updated before the status switch, whatever the
                    // status.
                    if (boxFragment != null)
                    {
                        boxFragment.update(msg.dataBox);
                    }
                    switch (msg.dataBox.status)
                    {
                        case RUNNING:
                            // header进度更新,不需要加入聊天列表，所以不处理消息

                            BoxView boxView = floatGameViewContainer.getBoxView();
                            if (boxView != null)
                            {
                                boxView.updateProgress(msg.dataBox);
                            }

                            if (boxFragment != null)
                            {
                                boxFragment.updateProgress();
                            }

                            break;
                        case CLOSE:
                            // 聊天列表显示信息、更新最终结果到弹框
                            addMessageToAdapter(0, msg, true);

                            // 删除本地保存的宝箱倍率
                            ISp.BaseSp.getSp(KShareApplication.getInstance(), GiftSp.class).deleteBoxRate(msg.dataBox.gameid);

                            // 关闭小抽宝游戏
                            closeBoxGame(null);
                            // 云特币中奖人数是否为零
                            boolean isZero = msg.dataBox.participantIds == null && msg.dataBox.prizeUsers == null;

                            if (isZero)
                            {
                                // 中奖人数为0则直接关闭大抽宝的弹框
                                KShareUtil.pop(boxFragment, getChildFragmentManager());
                            } else
                            {
                                if (mSendGiftBottomDialog != null)
                                {
                                    mSendGiftBottomDialog.dismiss();
                                }
                                boolean isOvered = false;
                                // A visible box fragment ends its own game, and no new result page
                                // is pushed.
                                if (boxFragment != null && boxFragment.isVisible())
                                {
                                    isOvered = true;
                                    boxFragment.gameOver();
                                }

                                // result 页面
                                if (isOvered)
                                    return;
                                try
                                {
                                    // A clone is used so the status changes below do not alter
                                    // msg.dataBox or the saved dataBox.
                                    LiveGame.DataBox box = (LiveGame.DataBox) msg.dataBox.clone();
                                    // The clone is marked RUNNING so the new fragment is built in
                                    // its running form. It is switched to CLOSE after the push and
                                    // ended 500 ms later.
                                    box.status = LiveGame.Data.STATUS.RUNNING;

                                    boxFragment = BoxFragment.getInstance(box);
                                    BoxFragment.PAGE page = boxFragment.calcPage(box);
                                    // Users who did not take part get no result page, though the
                                    // new fragment is already kept in boxFragment.
                                    if (page == BoxFragment.PAGE.RESULT_NO_TAKE_PART_IN)
                                    {
                                        // 未参与的人不再显示结果页面
                                        return;
                                    }
                                    KShareUtil.pushBottomNested(getChildFragmentManager(), boxFragment, R.id.container);
                                    boxFragment.getBoxData().status = LiveGame.Data.STATUS.CLOSE;
                                    // 延迟后结束游戏
                                    mHandler.postDelayed(() -> {

                                        // boxFragment is read again when the task runs, so it ends
                                        // whatever fragment is current at that moment.
                                        if (boxFragment != null)
                                        {
                                            boxFragment.gameOver();
                                        }
                                    }, 500);

                                } catch (CloneNotSupportedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case INIT:
                            addMessageToAdapter(0, msg, true);
                            // A new box round clears the float view's progress before the cached
                            // game is replaced.
                            BoxView currentView = floatGameViewContainer.getBoxView();
                            if (currentView != null)
                            {
                                currentView.updateProgress(null);
                            }
                            /**
                             * 更新本地缓存的game
                             */
                            setLiveGameBoxEvent(msg.dataBox);
                            break;
                    }
                    break;
                case TB:
                    // The cached TB entry only has its status updated in place. The other fields
                    // are replaced through setLiveGameEvent below.
                    LiveGame game = LiveGameUtil.find(getRoom().liveGames, msg.gameType);
                    if (game != null && game.dataTb != null)
                    {
                        game.dataTb.status = msg.dataTb.status;
                    }

                    switch (msg.dataTb.status)
                    {
                        case INIT:
                            addMessageToAdapter(0, msg, true);
                            LiveGame gm = new LiveGame();
                            gm.ver = msg.ver;
                            gm.gameType = msg.gameType;
                            gm.dataTb = msg.dataTb;

                            if (mController != null)
                            {
                                // Controller state is reset before the new game is published, so
                                // the new round does not start on the previous one's state.
                                mController.resetLiveGameInit();
                            }

                            setLiveGameEvent(gm, isHostMic());
                            // The local count restarts at 0 and its limit is taken from the
                            // server's tax_limit for this round.
                            LiveGameUtil.updateTax(getRoom(), 0); //  初始本地讨伐数0
                            LiveGameUtil.updateTaxLimit(getRoom(),msg.dataTb.tax_limit); //  初始最大限制讨伐数为服务器定义值
                            break;
                        case CLOSE:
                            if (msg.dataTb.result != null)
                            {
                                // 显示
                                if (!isHostMic())
                                {
                                    setLiveGameEvent(null, isHostMic());
                                } else
                                {
                                    if (mController != null)
                                    {
                                        mController.hideHostMicUI();
                                    }
                                    startTiBaoTimer(msg.dataTb.result.countdown);
                                }
                                // An open gift dialog in TB mode is switched back to NORMAL before
                                // it is dismissed, so it does not reopen in game mode.
                                if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.isTibaoGame())
                                {
                                    mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
                                    mSendGiftBottomDialog.dismiss();
                                }

                                // The layout is made visible before the finish fragment is pushed
                                // into it.
                                findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
                                TiBaoFinishFragment fragment = TiBaoFinishFragment.newInstance(msg.dataTb.result);
                                KShareUtil.push(getChildFragmentManager(), fragment, R.id.tiBaoLayout);

                            } else
                            {
                                setLiveGameEvent(null, isHostMic());
                            }
                            // Closing also resets the local count to 0, whether or not there is a
                            // result.
                            LiveGameUtil.updateTax(getRoom(), 0); //  关闭也是初始本地讨伐数0
                            addMessageToAdapter(0, msg, true);
                            break;
                        default:
                            LiveGame tbGame = new LiveGame();
                            tbGame.ver = msg.ver;
                            tbGame.gameType = msg.gameType;
                            tbGame.dataTb = msg.dataTb;

                            setLiveGameEvent(tbGame, isHostMic());
                            // INIT is handled above, so this branch adds to chat whenever the
                            // message text is non-empty.
                            if (msg.dataTb.status != LiveGame.Data.STATUS.INIT && !TextUtils.isEmpty(msg.text))
                            {
                                addMessageToAdapter(0, msg, true);
                            }
                            break;
                    }
                    break;
                case GUESS:

                    if (guessController != null)
                    {
                        guessController.handleGuessGameMessage(msg);
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
