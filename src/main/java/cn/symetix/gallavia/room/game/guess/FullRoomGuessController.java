/*
 * Runs the guess mini-game in a full-show live room. It reads the room's game list from
 * LiveRoomShareObject, reacts to incoming LiveGameMessage updates by status, and shows or removes
 * a floating GuessView with a countdown. It also pushes a GuessFragment sheet when that view is
 * tapped or when a result comes in. mDataGuess is the shared state that all of these paths read
 * and replace, and addEscaped and updateOpenStatus change it in place. Most of the work is skipped
 * unless the host fragment is a FullShowLiveRoomFragment.
 */
package cn.symetix.gallavia.room.game.guess;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.fullshow.FullShowLiveRoomFragment;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.utils.LiveGameUtil;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

public class FullRoomGuessController {
    /**
     * Host fragment; getFloatContainer casts it without checking, so callers must first confirm it
     * is a FullShowLiveRoomFragment.
     */
    private Fragment mDependOnFragment;
    private Activity mDependOnActivity;
    /**
     * The last GuessFragment pushed; initGuessGame pops it before rebuilding the float view.
     */
    private GuessFragment mGuessFragment;
    /**
     * Latest guess data; replaced by each message, by initGuessGame and by updateGuessTime, and
     * written back into the room's game list by closeGuessGame.
     */
    private LiveGame.DataGuess mDataGuess;
    private boolean needRecoverySoftInput = false; //展示结果时关闭了输入框，之后需要重新激活键盘

    public FullRoomGuessController(Activity activity, Fragment fragment){
        mDependOnActivity = activity;
        mDependOnFragment = fragment;
    }

    /**
     * Restores the guess game from the room snapshot rather than from a message, and only when
     * canShowOriginalGuess allows it.
     */
    public void showGuessGameIfNeed(LiveObject liveObject){
        if (getRoom() == null){
            return;
        }

        if (canShowOriginalGuess(liveObject)){
            LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.GUESS);
            if (liveGame != null){
                initGuessGame(liveGame.dataGuess);
            }
        }
    }

    /**
     * Returns true only when a guess game exists, its status is neither CLOSE nor STOP, the room
     * class is a show, and the given live object's user is that game's anchor; for example, status
     * RUNNING with anchor "a" and user "a" gives true.
     */
    private boolean canShowOriginalGuess(LiveObject liveObject){
        if (getRoom() == null){
            return false;
        }
        LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.GUESS);
        //状态不对
        if (liveGame == null || liveGame.dataGuess == null
                || (liveGame.dataGuess.status == LiveGame.Data.STATUS.CLOSE || liveGame.dataGuess.status == LiveGame.Data.STATUS.STOP)){
            return false;
        }

        //不是主播
        if (liveObject == null || liveObject.getUser() == null || getRoom().getRoomClass().isShow() == false || !liveObject.getUser().mUid.equals(liveGame.dataGuess.anchor)){
            return false;
        }
        return true;
    }

    /**
     * Posts a guess notification for room rid through a new GuessData, under the same conditions
     * as restoring the game.
     */
    public void notifyGuessGame(LiveObject liveObject, String rid){
        if (canShowOriginalGuess(liveObject)){
            GuessData mGuessData = new GuessData();
            mGuessData.rid = rid;
            mGuessData.guessNotify();
        }
    }

    /**
     * Messages without guess data are ignored. An open fragment is updated before the status
     * switch, so it sees every status, including ones the switch does not handle.
     */
    public void handleGuessGameMessage(LiveGameMessage liveGameMessage){
        if (liveGameMessage.dataGuess == null){
            return;
        }
        mDataGuess = liveGameMessage.dataGuess;
        if (isGuessFragmentVisible()){
            mGuessFragment.update(liveGameMessage.dataGuess);
        }
        // INIT, STOP and CLOSE also insert the message at position 0 of the room's message
        // adapter; RUNNING and OPEN only refresh the timer.
        switch (liveGameMessage.dataGuess.status){
            case INIT:
                if (mDependOnFragment instanceof FullShowLiveRoomFragment){
                    ((FullShowLiveRoomFragment)mDependOnFragment).addMessageToAdapter(0, liveGameMessage, true);
                }
                initGuessGame(liveGameMessage.dataGuess);
                break;
            case RUNNING:
            case OPEN:
                updateGuessTime(liveGameMessage.dataGuess);
                break;
            case STOP:
            case CLOSE:
                if (mDependOnFragment instanceof FullShowLiveRoomFragment){
                    ((FullShowLiveRoomFragment)mDependOnFragment).addMessageToAdapter(0, liveGameMessage, true);
                }
                stopGuessGame(liveGameMessage.dataGuess);
                break;
        }
    }

    private RoomFloatGameViewContainer getFloatContainer(){
        return ((FullShowLiveRoomFragment)mDependOnFragment).getFloatGameViewContainer();
    }

    /**
     * Passing null stops the countdown and removes the float view. Otherwise the float view is
     * added for INIT, RUNNING or OPEN, and its timer is set from the data.
     */
    private void initGuessGame(final LiveGame.DataGuess dataGuess) {
        mDataGuess = dataGuess;
        if (mDependOnFragment instanceof FullShowLiveRoomFragment == false){
            return;
        }

        final FullShowLiveRoomFragment fullShowLiveRoomFragment = (FullShowLiveRoomFragment)mDependOnFragment;

        if (mGuessFragment != null){
            KShareUtil.pop(mGuessFragment, mDependOnFragment.getChildFragmentManager());
        }

        GuessView guess_view = getFloatContainer().getGuessView();

        if (dataGuess == null){
            if (guess_view != null){
                guess_view.stopTimeDown();
            }
            getFloatContainer().delete(LiveGameMessage.GameType.GUESS);
        }else{
            if (dataGuess.status == LiveGame.Data.STATUS.INIT
                    || dataGuess.status == LiveGame.Data.STATUS.RUNNING
                    || dataGuess.status == LiveGame.Data.STATUS.OPEN){
                getFloatContainer().show();
                getFloatContainer().add(LiveGameMessage.GameType.GUESS);
                // Fetched again because the add call above may have created the view.
                guess_view = getFloatContainer().getGuessView();
            }

            // Duration 0 calls setTotalTimeNoLimit. Otherwise INIT and RUNNING show duration minus
            // escaped, floored at 0: for 60 and 15 that is 45, and for 60 and 70 it is 0. OPEN
            // shows 0, and any other status leaves the timer as it was.
            if (mDataGuess.duration == 0){
                if (guess_view != null) guess_view.setTotalTimeNoLimit();
            }else{
                if (mDataGuess.status == LiveGame.Data.STATUS.INIT || mDataGuess.status == LiveGame.Data.STATUS.RUNNING){
                    if ((mDataGuess.duration - mDataGuess.escaped) >= 0){
                        if (guess_view != null) guess_view.setTotalTime(mDataGuess.duration - mDataGuess.escaped);
                    }else{
                        if (guess_view != null) guess_view.setTotalTime(0);
                    }
                }else if (mDataGuess.status == LiveGame.Data.STATUS.OPEN){
                    if (guess_view != null) guess_view.setTotalTime(0);
                }
            }

            if (guess_view != null){
                // The click reads the primary live object at click time. If it has no user,
                // nothing happens. If its user is the anchor of the captured dataGuess, the sheet
                // opens with the latest mDataGuess and a flag saying whether the current account
                // is that user. Any other user gets the owner-down-mic toast.
                guess_view.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View view) {
                        LiveObject liveObject = fullShowLiveRoomFragment.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                        if (liveObject != null && (liveObject.getUser() == null || liveObject.getUser().mUid.equals(dataGuess.anchor))){
                            if (liveObject.getUser() != null){
                                mGuessFragment = GuessFragment.getInstance(mDataGuess, liveObject.getUser().mUid.equals(Session.getCurrentAccount().uid));
                                KShareUtil.pushBottomNested2(mDependOnFragment.getChildFragmentManager(), mGuessFragment, R.id.container);
                            }
                        }else{
                            Toaster.showShortToast(fullShowLiveRoomFragment.getResources().getString(R.string.guess_game_owner_down_mic));
                        }
                    }
                });
            }
        }
    }

    /**
     * On settlement this removes the float view, dismisses the gift and user dialogs, posts a
     * GuessEvent, and then shows the result sheet.
     */
    private void stopGuessGame(LiveGame.DataGuess dataGuess) {
        if (mDependOnFragment instanceof FullShowLiveRoomFragment == false){
            return;
        }

        FullShowLiveRoomFragment fullShowLiveRoomFragment = (FullShowLiveRoomFragment)mDependOnFragment;

        //结算状态
        GuessView guess_view = getFloatContainer().getGuessView();
        if (guess_view != null){
            guess_view.stopTimeDown();
        }
        getFloatContainer().delete(LiveGameMessage.GameType.GUESS);

        if (fullShowLiveRoomFragment.getGiftDialog() != null){
            fullShowLiveRoomFragment.getGiftDialog().dismiss();
        }
        LiveDialogUtil.dismissUserDialog();

        EventBus.getDefault().post(new GuessEvent(7));

        // A visible fragment already got this data through update in handleGuessGameMessage, so a
        // second one is not pushed.
        if (mGuessFragment != null){
            if (!mGuessFragment.isVisible()){
                showGuessResult(fullShowLiveRoomFragment);
            }
        }else{
            showGuessResult(fullShowLiveRoomFragment);
        }
    }

    /**
     * Needs mDataGuess to be set, and pushes the sheet only when the primary user is the anchor
     * and canShowResult allows it.
     */
    private void showGuessResult(FullShowLiveRoomFragment fullShowLiveRoomFragment){
        LiveObject liveObject = fullShowLiveRoomFragment.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
        if (liveObject != null && liveObject.getUser() != null && liveObject.getUser().mUid.equals(mDataGuess.anchor)){
            if (canShowResult()) {
                mGuessFragment = GuessFragment.getInstance(mDataGuess, liveObject.getUser().mUid.equals(Session.getCurrentAccount().uid));
                KShareUtil.pushBottomNested2(mDependOnFragment.getChildFragmentManager(), mGuessFragment, R.id.container);
            }
        }
    }

    /**
     * Writing mDataGuess back into the room's game list lets a later canShowOriginalGuess see the
     * final state. The float view is cleared when currentUser is null or is the anchor, and the
     * event is posted whenever guess data exists. getRoom() must not be null here.
     */
    public void closeGuessGame(User currentUser){
        if (mDataGuess != null){
            LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.GUESS);
            if (liveGame != null){
                liveGame.dataGuess = mDataGuess;
            }
            if (currentUser == null){
                initGuessGame(null);
            }else if (currentUser.mUid.equals(mDataGuess.anchor)){
                initGuessGame(null);
            }
            EventBus.getDefault().post(new GuessEvent(6));
        }
    }

    private Room getRoom(){
        return LiveRoomShareObject.getInstance().mRoom;
    }

    /**
     * Marks the status OPEN locally only, so the next timer update shows 0.
     */
    public void updateOpenStatus(){
        if (mDataGuess != null){
            mDataGuess.status = LiveGame.Data.STATUS.OPEN;
        }
    }

    /**
     * Returns false only when the host is paused. Otherwise it closes a visible input and sets
     * needRecoverySoftInput, which is reset on every call, so the caller can reopen the keyboard
     * later. A host that is not a FullShowLiveRoomFragment gives true with no side effects.
     */
    private boolean canShowResult(){
        if (mDependOnFragment instanceof FullShowLiveRoomFragment){
            needRecoverySoftInput = false;
            FullShowLiveRoomFragment fragment = (FullShowLiveRoomFragment)mDependOnFragment;
            if (fragment.isOnPauseLifeCircle()){
                return false;
            }

            if (fragment.getInputFragment().isVisible()){
                // closeInput is skipped while the activity is finishing, but the recovery flag is
                // still set.
                if (mDependOnActivity != null && !mDependOnActivity.isFinishing()){
                    fragment.getInputFragment().closeInput();
                }
                needRecoverySoftInput = true;
            }
        }
        return true;
    }

    public boolean isGuessFragmentVisible(){
        return (mGuessFragment != null && mGuessFragment.isVisible());
    }

    /**
     * Each call adds one to escaped, capped at duration, so this path never drives the remaining
     * time below zero.
     */
    public void addEscaped(){
        if (mDataGuess != null){
            if (mDataGuess.escaped < mDataGuess.duration){
                mDataGuess.escaped++;
            }
        }
    }

    /**
     * Same timer logic as initGuessGame, but it never adds the float view. It also returns early
     * when the primary live object has no user, which leaves the timer unchanged even though
     * mDataGuess was already replaced.
     */
    private void updateGuessTime(LiveGame.DataGuess dataGuess) {
        mDataGuess = dataGuess;
        if (mDependOnFragment instanceof FullShowLiveRoomFragment == false){
            return;
        }

        FullShowLiveRoomFragment fullShowLiveRoomFragment = (FullShowLiveRoomFragment)mDependOnFragment;

        LiveObject liveObject = fullShowLiveRoomFragment.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
        if (liveObject == null || liveObject.getUser() == null){
            return;
        }

        GuessView guess_view = getFloatContainer().getGuessView();

        if (dataGuess == null){
            if (guess_view != null){
                guess_view.stopTimeDown();
            }
            getFloatContainer().delete(LiveGameMessage.GameType.GUESS);
        }else{
            if (mDataGuess.duration == 0){
                if (guess_view != null) guess_view.setTotalTimeNoLimit();
            }else{
                if (mDataGuess.status == LiveGame.Data.STATUS.INIT || mDataGuess.status == LiveGame.Data.STATUS.RUNNING){
                    if ((mDataGuess.duration - mDataGuess.escaped) >= 0){
                        if (guess_view != null) guess_view.setTotalTime(mDataGuess.duration - mDataGuess.escaped);
                    }else{
                        if (guess_view != null) guess_view.setTotalTime(0);
                    }
                }else if (mDataGuess.status == LiveGame.Data.STATUS.OPEN){
                    if (guess_view != null) guess_view.setTotalTime(0);
                }
            }
        }
    }

    /**
     * True after canShowResult closed a visible input, until the next call resets it.
     */
    public boolean canRecoverySoftInput(){
        return needRecoverySoftInput;
    }
}
