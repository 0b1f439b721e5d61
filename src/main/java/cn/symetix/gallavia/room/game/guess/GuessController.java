/*
 * Drives the guess game inside a live room. It decides whether the floating guess entry is shown,
 * keeps its countdown in step, opens the guess fragment on tap and shows the result when the game
 * ends. mDataGuess holds the latest guess state, shared by room entry (showGuessGameIfNeed),
 * incoming game messages (handleGuessGameMessage), addEscaped and closeGuessGame. Messages are
 * dispatched by status to initGuessGame, updateGuessTime or stopGuessGame, and each of these acts
 * only when the host fragment is a SimpleLiveRoomFragment. Stopping and closing are broadcast on
 * EventBus as GuessEvent 7 and 6, so an open bet sheet leaves.
 */
package cn.symetix.gallavia.room.game.guess;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;
import cn.symetix.gallavia.room.utils.LiveGameUtil;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

public class GuessController {

    /**
     * The latest guess state. It is replaced by each message carrying guess data, advanced by
     * addEscaped, and null until a guess is seen.
     */
    private LiveGame.DataGuess mDataGuess;//竞猜数据
    private Fragment mDependOnFragment;
    private Activity mDependOnActivity;

    /**
     * The last guess or result fragment pushed. It is popped before re-initialising, and
     * stopGuessGame checks it to decide whether to show the result.
     */
    private GuessFragment mGuessFragment;//竞猜界面

    //是否需要恢复键盘
    private boolean needRecoverySoftInput = false;

    public GuessController(Activity activity,Fragment fragment){
        mDependOnActivity = activity;
        mDependOnFragment = fragment;
    }

    /**
     * 进入房间时 判断竞猜工具栏的初始显示
     */
    public void showGuessGameIfNeed(LiveObject object){


        // With no room there is no game list to read, so nothing is shown.
        if (getRoom() == null) {
            return;
        }

        if (canShowOriginalGuess(object)) {
            // Reads the room's stored game list, which closeGuessGame updates with the latest
            // data.
            LiveGame game = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.GUESS);
            if (game != null) {
                initGuessGame(game.dataGuess);
            }
        }
    }

    /**
     * 是否可以展示原始的竞猜数据
     * @return
     */
    private boolean canShowOriginalGuess(LiveObject object){

        if (getRoom() != null) {
            LiveGame game = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.GUESS);
            if (game != null && game.dataGuess != null) {
                // A guess in CLOSE or STOP is never restored. Other statuses qualify only when the
                // room is a show room and the user on the given seat is the guess's anchor.
                boolean isStop = game.dataGuess.status == LiveGame.Data.STATUS.CLOSE || game.dataGuess.status == LiveGame.Data.STATUS.STOP;
                if (!isStop && object != null && object.getUser() != null) {//如果竞猜未结束
                    if (getRoom().getRoomClass().isShow() && object.getUser().mUid.equals(game.dataGuess.anchor)) {//演唱厅&&竞猜发起人在台上
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 用户上麦，获取竞猜游戏状态
     */
    public void notifyGuessGame(LiveObject object,String rid){
        // Sends only the room id, plus the token that GuessData adds to every call.
        if (canShowOriginalGuess(object)) {
            GuessData guessData = new GuessData();
            guessData.rid = rid;
            guessData.guessNotify();
        }

    }

    /**
     * 处理接收到的聊天消息
     * @param message
     */
    public void handleGuessGameMessage(LiveGameMessage message){

        if (message.dataGuess == null) {
            return;
        }

        mDataGuess = message.dataGuess;

        // An open guess fragment gets the new data before the status switch, so it stays current
        // even when the entry is removed below.
        if (isGuessFragmentVisible()) {
            mGuessFragment.update(message.dataGuess);
        }

        // INIT and STOP/CLOSE also insert the message at the top of the chat list. RUNNING and
        // OPEN only refresh the countdown.
        switch (mDataGuess.status) {
            case INIT:
                //初始化竞猜游戏
                if (mDependOnFragment instanceof SimpleLiveRoomFragment) {
                    ((SimpleLiveRoomFragment) mDependOnFragment).addMessageToAdapter(0, message, true);
                }
                initGuessGame(message.dataGuess);
                break;
            case RUNNING:
            case OPEN://开奖
                updateGuessTime(message.dataGuess);
                break;
            case STOP:
            case CLOSE://竞猜结束，关闭入口，隐藏下注界面，显示结果界面
                if (mDependOnFragment instanceof SimpleLiveRoomFragment) {
                    ((SimpleLiveRoomFragment) mDependOnFragment).addMessageToAdapter(0, message, true);
                }
                stopGuessGame(message.dataGuess);
                break;
            default:
                break;
        }
    }

    /**
     * 获取Fragment中持有的房间底部浮窗的容器
     * @return
     */
    private RoomFloatGameViewContainer getFloatContainer(){
        // Casts without checking, so every caller first confirms that the host is a
        // SimpleLiveRoomFragment.
        return ((SimpleLiveRoomFragment) mDependOnFragment).getFloatGameViewContainer();
    }

    /**
     * 竞猜游戏初始化
     * @param dataGuess
     */
    private void initGuessGame(LiveGame.DataGuess dataGuess) {
        mDataGuess = dataGuess;
        SimpleLiveRoomFragment simpleLiveRoomFragment;

        if (mDependOnFragment instanceof SimpleLiveRoomFragment) {
            simpleLiveRoomFragment = ((SimpleLiveRoomFragment) mDependOnFragment);
        } else {
            return;
        }
        // A fragment left from an earlier guess is popped, so a new game never stacks a second
        // one.
        if (mGuessFragment != null) {//防止竞猜重复初始化
            KShareUtil.pop(mGuessFragment, mDependOnFragment.getChildFragmentManager());
        }

        GuessView guessView = getFloatContainer().getGuessView();

        // Null data stops the countdown and removes the entry, and closeGuessGame relies on this
        // to tear the entry down.
        if (dataGuess == null) {
            if(guessView != null) {
                guessView.stopTimeDown();
            }
            getFloatContainer().delete(LiveGameMessage.GameType.GUESS);
        } else {
            // The entry is added only for INIT, RUNNING or OPEN. guessView is fetched again
            // because adding may create a view the earlier lookup did not find.
            if (dataGuess.status == LiveGame.Data.STATUS.INIT || dataGuess.status == LiveGame.Data.STATUS.RUNNING || dataGuess.status == LiveGame.Data.STATUS.OPEN) {
                getFloatContainer().show();
                getFloatContainer().add(LiveGameMessage.GameType.GUESS);
                guessView = getFloatContainer().getGuessView();
            }

            // Countdown rules: a duration of 0 means no limit. Otherwise remaining = duration -
            // escaped, floored at 0. For example, duration 60 with escaped 45 gives 15, and
            // escaped 70 gives 0. OPEN always shows 0.
            if (mDataGuess.duration == 0) {
                if(guessView != null) {
                    guessView.setTotalTimeNoLimit();
                }
            } else if (mDataGuess.status == LiveGame.Data.STATUS.INIT || mDataGuess.status == LiveGame.Data.STATUS.RUNNING) {
                if ((mDataGuess.duration - mDataGuess.escaped) >= 0) {
                    if(guessView != null) {
                        guessView.setTotalTime(mDataGuess.duration - mDataGuess.escaped);
                    }
                } else {
                    if(guessView != null) {
                        guessView.setTotalTime(0);
                    }
                }
            } else if (mDataGuess.status == LiveGame.Data.STATUS.OPEN) {
                if(guessView != null) {
                    guessView.setTotalTime(0);
                }
            }
            if(guessView != null) {
                // The click checks the anchor captured when this listener was set, but opens the
                // fragment with the current mDataGuess.
                guessView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        LiveObject object = simpleLiveRoomFragment.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                        // An empty primary seat passes this check but opens nothing and shows no
                        // toast. A missing seat object, or a seat held by someone other than the
                        // anchor, shows the off-mic toast.
                        if (object != null && (object.getUser() == null || object.getUser().mUid.equals(dataGuess.anchor))) {//如果在麦上
                            if (object.getUser() != null) {
                                // The flag tells GuessFragment whether the current account is the
                                // seated anchor.
                                mGuessFragment = GuessFragment.getInstance(mDataGuess, object.getUser().mUid.equals(Session.getCurrentAccount().uid));
                                KShareUtil.pushBottomNested2(mDependOnFragment.getChildFragmentManager(), mGuessFragment, R.id.container);
                            }
                        } else {
                            Toaster.showShortToast(simpleLiveRoomFragment.getResources().getString(R.string.guess_game_owner_down_mic));
                        }
                    }
                });
            }
        }
    }

    /**
     * 竞猜结束
     * @param dataGuess
     */
    private void stopGuessGame(LiveGame.DataGuess dataGuess) {
        SimpleLiveRoomFragment simpleLiveRoomFragment;

        if (mDependOnFragment instanceof SimpleLiveRoomFragment) {
            simpleLiveRoomFragment = ((SimpleLiveRoomFragment) mDependOnFragment);
        } else {
            return;
        }
        // The entry is removed whoever holds the seat, while showing the result depends on the
        // anchor still being seated.
        GuessView guessView = getFloatContainer().getGuessView();
        if(guessView != null) {
            guessView.stopTimeDown();
        }
        getFloatContainer().delete(LiveGameMessage.GameType.GUESS);

        // Any open gift dialog and user dialog are dismissed before the result may be shown.
        if (simpleLiveRoomFragment.getGiftDialog() != null) {
            simpleLiveRoomFragment.getGiftDialog().dismiss();
        }
        LiveDialogUtil.dismissUserDialog();

        // An open GuessBetFragment pops itself when it receives type 7.
        EventBus.getDefault().post(new GuessEvent(7));//通知竞猜结束
        // A visible guess fragment already got the final data in handleGuessGameMessage, so the
        // result is pushed only when no guess fragment is showing.
        if (mGuessFragment != null) {
            if (!mGuessFragment.isVisible()) {//下注界面没有打开的时候 直接打开结果界面
                showGuessResult(simpleLiveRoomFragment);
            }
        } else {//未打开过竞猜界面时直接显示结果界面
            showGuessResult(simpleLiveRoomFragment);
        }
    }

    private void showGuessResult(SimpleLiveRoomFragment fragment) {
        LiveObject object = fragment.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
        // The result is shown only while the anchor holds the primary seat and canShowResult
        // allows it.
        if (object != null && object.getUser() != null && object.getUser().mUid.equals(mDataGuess.anchor)) {//用户在麦上
            if (canShowResult()) {
                mGuessFragment = GuessFragment.getInstance(mDataGuess, object.getUser().mUid.equals(Session.getCurrentAccount().uid));
                KShareUtil.pushBottomNested2(mDependOnFragment.getChildFragmentManager(), mGuessFragment, R.id.container);
            }
        }
    }

    /**
     * 竞猜关闭，用于房间切换，主播下麦
     * @param user
     */
    public void closeGuessGame(User user) {
        // If no guess has been seen, nothing is closed and no event is posted.
        if (mDataGuess != null) {
            // Writes the latest data back into the room's game list, so a later
            // showGuessGameIfNeed restores the current state rather than the state from room
            // entry.
            LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.GUESS);
            if (liveGame != null) {
                liveGame.dataGuess = mDataGuess;
            }
            //关闭竞猜游戏
            if (user == null) {
                // A null user always tears down the entry, while a named user does so only if they
                // are the anchor. Event 6 is posted in every case, including when another user
                // leaves.
                initGuessGame(null);
            } else if (user.mUid.equals(mDataGuess.anchor)) {//竞猜发起人下麦
                initGuessGame(null);
            }
            EventBus.getDefault().post(new GuessEvent(6));//通知竞猜下注界面退出
        }
    }

    private Room getRoom(){
        return LiveRoomShareObject.getInstance().mRoom;
    }

    /**
     * 将竞猜状态置为开奖
     */
    public void updateOpenStatus() {
        // Only marks the local copy. The countdown view is not touched here.
        if (mDataGuess != null) {
            mDataGuess.status = LiveGame.Data.STATUS.OPEN;
        }
    }

    /**
     * 是否可以展示结果界面
     * @return
     */
    private boolean canShowResult(){
        if ( mDependOnFragment instanceof SimpleLiveRoomFragment){
            // Reset on every call, so an earlier request to restore the keyboard does not linger.
            needRecoverySoftInput = false;
            SimpleLiveRoomFragment f = (SimpleLiveRoomFragment) mDependOnFragment;
            // A host that reports the paused state refuses the result.
            if (f.isOnPauseLifeCircle()){
                return false;
            }

            // An open text input is closed to make room for the result, and the flag tells
            // canRecoverySoftInput callers to reopen it. The flag is set even when the activity is
            // finishing and the close was skipped.
            if (f.getInputFragment().isVisible()){
                if (mDependOnActivity!=null && !mDependOnActivity.isFinishing()){
                    f.getInputFragment().closeInput();
                }
                //关闭后需要恢复
                needRecoverySoftInput = true;
            }
        }
        return true;
    }

    /**
     * 竞猜下注界面是否在显示
     * @return
     */
    public boolean isGuessFragmentVisible() {
        return mGuessFragment != null && mGuessFragment.isVisible();
    }

    /**
     * 已经持续时间自增
     */
    public void addEscaped() {
        // Adds one to the elapsed time but never goes past the duration. For example, with
        // duration 60 it stops at 60, so ticking alone never makes the remaining time negative.
        if(mDataGuess != null && mDataGuess.escaped < mDataGuess.duration) {
            mDataGuess.escaped += 1;
        }
    }

    /**
     * 更新竞猜计数
     *
     * @param dg
     */
    private void updateGuessTime(LiveGame.DataGuess dg) {
        // The stored state is replaced even when the host check below returns early.
        mDataGuess = dg;
        LiveObject object = null;
        SimpleLiveRoomFragment simpleLiveRoomFragment;
        if (mDependOnFragment instanceof SimpleLiveRoomFragment) {
            simpleLiveRoomFragment = ((SimpleLiveRoomFragment) mDependOnFragment);
            object = simpleLiveRoomFragment.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
        } else {
            return;
        }
        // Unlike initGuessGame, this neither adds the entry nor pops the fragment. It only adjusts
        // an existing view, and only while someone holds the primary seat.
        if (object != null && object.getUser() != null) {
            GuessView guessView = getFloatContainer().getGuessView();
            if (dg == null) {
                if(guessView != null) {
                    guessView.stopTimeDown();
                }
                getFloatContainer().delete(LiveGameMessage.GameType.GUESS);
            } else if (mDataGuess.duration == 0) {
                if(guessView != null) {
                    guessView.setTotalTimeNoLimit();
                }
            } else if (mDataGuess.status == LiveGame.Data.STATUS.INIT || mDataGuess.status == LiveGame.Data.STATUS.RUNNING) {
                if ((mDataGuess.duration - mDataGuess.escaped) >= 0) {
                    if(guessView != null) {
                        guessView.setTotalTime(mDataGuess.duration - mDataGuess.escaped);
                    }
                } else {
                    if(guessView != null) {
                        guessView.setTotalTime(0);
                    }
                }
            } else if (mDataGuess.status == LiveGame.Data.STATUS.OPEN) {
                if(guessView != null) {
                    guessView.setTotalTime(0);
                }
            }
        }
    }


    /**
     * 是否需要恢复键盘
     * @return
     */
    public boolean canRecoverySoftInput(){
        // Reflects only the most recent canShowResult call.
        return needRecoverySoftInput;
    }



}
