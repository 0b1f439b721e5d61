package cn.symetix.gallavia.room.test;

import android.text.TextUtils;
import android.view.View;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.event.RoomChangeEvent;
import cn.symetix.gallavia.room.game.box.BoxFragment;
import cn.symetix.gallavia.room.game.guess.GuessBetFragment;
import cn.symetix.gallavia.room.game.guess.GuessController;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;
import cn.symetix.gallavia.room.game.match.MatchEvent;
import cn.symetix.gallavia.room.game.match.MatchOperater;
import cn.symetix.gallavia.room.game.tibao.TiBao;
import cn.symetix.gallavia.room.game.tibao.TiBaoAnimFragment;
import cn.symetix.gallavia.room.game.tibao.TiBaoEvent;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.savemic.SaveMicData;
import cn.symetix.gallavia.room.savemic.SaveMicSelectFragment;
import cn.symetix.gallavia.room.savemic.SaveMicSettingActivity;
import cn.symetix.gallavia.room.savemic.SaveMicStateDialog;
import cn.symetix.gallavia.room.savemic.event.SaveMicEvent;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.sp.GiftSp;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.widget.BoxView;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.LiveGame;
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

public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
    private LiveObjectController mLiveObjectController = null;
    
    public LiveController mController = null;

    private View mView = null;

    RoomFloatGameViewContainer floatGameViewContainer = null;

    // 礼物
    private LiveGiftView mGiftView = null;

    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    @Inject
    GuessController guessController;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuessEvent(GuessEvent event) {
        if (event.type == 2) {
            if (guessController != null) {
                guessController.updateOpenStatus();
            }
        } else if (event.type == 3) {
            SimpleWebView.launch(getActivity(), new SimpleWebView.SimpleWebViewParams().title(getResources().getString(R.string.award_list)).
                    url(event.dataGuess.resulturl).showTitle(true));
        } else if (event.type == 4) {
            GuessBetFragment guessBetFragment = GuessBetFragment.newInstance(event.dataGuess, event.option);
            KShareUtil.pushLeftNested(getChildFragmentManager(), guessBetFragment, R.id.container);
        } else if (event.type == 5) {
            if (guessController != null) {
                guessController.addEscaped();
            }
        } else if (event.type == 8) {
            // A guess can only start with a user on the primary mic; otherwise the user is asked
            // to take the mic.
            LiveObject liveObject = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
            if (liveObject != null && liveObject.getUser() != null) {
                EventBus.getDefault().post(new GuessEvent(9));
            } else {
                Toaster.showShortToast(R.string.please_up_mic);
            }
        } else if (event.type == 10) {
            // The input is restored only if the guess controller allows it and the input fragment
            // exists.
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
                public void onRequestFinished(RequestObj obj) {
                    Toaster.showShortToast(R.string.start_next_round);
                }
            });
            tiBao.doAPI();
        } else if (event.type == 1) {
            // Both actions send a gift to the host mic, flagged when the current tax has passed
            // its limit.
            boolean isOutOfLimit = LiveGameUtil.isTaxOutOfLimit(getRoom());
            sendGiftToHostMic(isOutOfLimit, "ti");
        } else if (event.type == 2) {
            boolean isOutOfLimit = LiveGameUtil.isTaxOutOfLimit(getRoom());
            sendGiftToHostMic(isOutOfLimit, "bao");
        } else if (event.type == 3) {
            // Only the host mic may score a player; events arriving on other clients are ignored.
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
            TiBaoAnimFragment fragment = TiBaoAnimFragment.newInstance(1, event.targetUser);
            KShareUtil.pushNested(getChildFragmentManager(), fragment, R.id.tiBaoLayout);
        } else if (event.type == 7) {
            if (isHostMic()) {
                tiBaoDispose();
                // Local copy of the field, so the null check and the call see the same controller.
                LiveController mController = this.mController;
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
                public void onRequestFinished(RequestObj obj) {
                }
            });
            tiBao.doAPI();
        } else if (event.type == 10) { // 物品提
            // Item and coin rounds are only started in normal rooms; other room classes get a
            // toast and no request.
            if (getRoom().getRoomClass() == Room.RoomClass.Normal) {
                // The local round state is disposed before the new round is requested, so the old
                // UI is gone before the server answers.
                tiBaoDispose();
                TiBao tiBao = new TiBao();
                tiBao.type = 0;
                tiBao.rid = getRoom().rid;
                tiBao.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                    }
                });
                tiBao.doAPI();
            } else {
                Toaster.showShortToast(R.string.not_support_ti_bao);
            }

        } else if (event.type == 11) { // 金币提
            if (getRoom().getRoomClass() == Room.RoomClass.Normal) {
                tiBaoDispose();
                TiBao tiBao = new TiBao();
                tiBao.type = 2;
                tiBao.rid = getRoom().rid;
                tiBao.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                    }
                });
                tiBao.doAPI();
            } else {
                Toaster.showShortToast(R.string.not_support_ti_bao);
            }

        } else if (event.type == 12) {
            findViewById(R.id.tiBaoLayout).setVisibility(View.GONE);
        } else if (event.type == 13) {
            // Tax values are stored only when the update is for the current account; the open gift
            // dialog is refreshed either way.
            if (event.userTax != null && Session.getCurrentAccount().uid.equals(event.userTax.uid)) {
                LiveGameUtil.updateTax(getRoom(), event.userTax.tax);
                LiveGameUtil.updateTaxLimit(getRoom(), event.taxLimit);
            }

            // The tax limit only applies to gifts for the host mic, so a dialog aimed at anyone
            // else is reset to the normal gift type.
            if (this.mSendGiftBottomDialog != null && this.mSendGiftBottomDialog.isShowing()) {
                User user = this.mSendGiftBottomDialog.getToUser();
                // Assumes the open dialog always has a target user; a null target here would
                // throw.
                if (RoomUtils.isHostMic(getRoom(), user.mUid)) {
                    this.mSendGiftBottomDialog.setTaxOutOfLimit(LiveGameUtil.isTaxOutOfLimit(getRoom()));
                } else {
                    this.mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
                }
            }
        }
    }

    /**
     * 提报计分
     */
    private void tiBaoFinish(User user, boolean isTi, int score) {
        // Scoring needs a user on the mic as the target; the winner is the given user and the
        // factor is "ti" or "bao".
        if (LiveRoomShareObject.getInstance().mMicUser != null) {
            TiBao tiBao = new TiBao();
            tiBao.rid = getRoom().rid;
            tiBao.type = 3;
            tiBao.winner = user.mUid;
            tiBao.target = LiveRoomShareObject.getInstance().mMicUser.mUid;
            if (isTi) {
                tiBao.factor = "ti";
            } else {
                tiBao.factor = "bao";
            }
            tiBao.winnerscore = String.valueOf(score);
            tiBao.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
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
     * Tears down per-room state before announcing the new room: playback, message adapters, user
     * dialog, PK event, gift dialog, gift views and controller. Only the rid is set on the new
     * Room posted to the bus.
     */
    public void changeRoom(final String rid) {
        this.changeRoomRid = rid;
        // Cleared so the input is set up again for the new room.
        inputInit = false;
        closeMediaPlayer(-2);
        destoryMessageAdapters();
        LiveDialogUtil.dismissUserDialog();
        mController.removePkEvent();
        if(mSendGiftBottomDialog != null) {
            mSendGiftBottomDialog.destroy();
        }

        // mGiftView and mController are used without null checks, so this must not run before they
        // exist.
        mGiftView.cleanGifts();
        mGiftView.cleanAimaGifts();
        mController.clean();
        Room newRoom = new Room();
        newRoom.rid = this.changeRoomRid;
        EventBus.getDefault().post(new RoomChangeEvent(newRoom));
    }

    @Override
    public View getView() {
        return this.mView;
    }

    private RoomInputFragment inputFragment;
    private SaveMicSelectFragment selectFragment;
    private LiveGame.DataBox dataBox;
    private BoxFragment boxFragment;
    private boolean inputInit;
    private String changeRoomRid;
    private LiveGame mCurrentLiveGame;

    /**
     * Replaces any open box panel, then shows or hides the floating box for the given data. A null
     * value closes the game and clears the box ids on the gift dialog.
     */
    private void setLiveGameBoxEvent(LiveGame.DataBox dataBox) {
        this.dataBox = dataBox;
        if (boxFragment != null) {
            KShareUtil.pop(boxFragment, getChildFragmentManager());
        }
        if (dataBox == null) {
            floatGameViewContainer.delete(LiveGameMessage.GameType.BOX);
            if (mSendGiftBottomDialog != null) {
                mSendGiftBottomDialog.setBoxGameId(null);
                mSendGiftBottomDialog.setBoxGameGiftId(null, null);
            }
        } else {
            // The rid is copied onto the box data so the box panel knows which room it belongs to.
            dataBox.rid = getRoom().rid;
            //记住最新一次宝箱所需的礼物id
            ISp.BaseSp.getSp(getActivity(), GiftSp.class).saveBoxEntryGift(dataBox.gameid, dataBox.entrygift, dataBox.anchor);
            // The container is shown before the box is added, and the box view is read back only
            // after adding, so it can be null if the add made none.
            floatGameViewContainer.show();
            floatGameViewContainer.add(LiveGameMessage.GameType.BOX);
            BoxView boxView = floatGameViewContainer.getBoxView();
            if (boxView != null) {
                boxView.updateProgress(dataBox);
                boxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LiveObject liveObject = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                        // An empty primary slot blocks opening, but a slot with no user object
                        // still passes; only a different user than the box anchor is rejected.
                        if (liveObject == null || (liveObject.getUser() != null && !liveObject.getUser().mUid.equals(dataBox.anchor))) {
                            Toaster.showShortToast(getString(R.string.box_game_author_downmic));
                            return;
                        }
                        // The anchor check above ran against the captured parameter; this re-reads
                        // the field because a later close may have cleared the box after the
                        // listener was attached.
                        if (SimpleLiveRoomFragment.this.dataBox == null) {
                            return;
                        }
                        boxFragment = BoxFragment.getInstance(SimpleLiveRoomFragment.this.dataBox);
                        ULog.out("setLiveGameBoxEvent.this.dataBox=" + SimpleLiveRoomFragment.this.dataBox);
                        KShareUtil.pushBottomNested(getChildFragmentManager(), boxFragment, R.id.container);
                    }
                });
            }
            // The gift dialog is pointed at this box's entry gift so gifts sent from it count
            // towards the box.
            if (mSendGiftBottomDialog != null) {
                mSendGiftBottomDialog.setBoxGameId(dataBox.gameid);
                mSendGiftBottomDialog.setBoxGameGiftId(dataBox.entrygift, dataBox.entrygiftcicon);
            }
        }
    }

    /**
     * 猜拳游戏处理
     */
    private void showGuessGameIfNeed() {
        if (guessController != null) {
            LiveObject liveObject = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
            guessController.showGuessGameIfNeed(liveObject);
        }
    }

    /**
     * Skipped when the room or its rid is missing; the primary mic holder may be null and is
     * passed on as is.
     */
    private void notifyGuessGame() {
        if (guessController != null) {
            LiveObject liveObject = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
            if (getRoom() != null && !TextUtils.isEmpty(getRoom().rid)) {
                guessController.notifyGuessGame(liveObject, getRoom().rid);
            }
        }
    }

    /**
     * 宝箱游戏处理
     */
    private void showBoxGameIfNeed() {
        // The box is shown only while its game is open, the room class is a show room, and the
        // primary mic user is the box anchor.
        if (canShowOriginalBox()) {
            LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
            if (liveGame != null) {
                setLiveGameBoxEvent(liveGame.dataBox);
            }
        }
    }

    /**
     * The latest local box data is written back into the room's game list before closing. A null
     * user closes the box outright; otherwise it closes only when that user is the anchor.
     */
    private void closeBoxGame(User user) {
        if (dataBox != null) {
            LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
            if(liveGame != null) liveGame.dataBox = dataBox;
            if (user == null) {
                setLiveGameBoxEvent(null);
            } else {
                if (user.mUid.equals(dataBox.anchor)) {
                    setLiveGameBoxEvent(null);
                }
            }
        }
    }

    /**
     * 是否可以显示箱子
     */
    private boolean canShowOriginalBox() {
        LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
        if (liveGame != null && liveGame.dataBox != null) {
            boolean isGameClosed = liveGame.dataBox.status == LiveGame.Data.STATUS.CLOSE;
            ULog.out("canShowBox.isGameClosed=" + isGameClosed);
            if (!isGameClosed) {
                LiveObject liveObject = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                ULog.out("canShowBox.liveObj=" + liveObject);
                if (liveObject != null && liveObject.getUser() != null && getRoom().getRoomClass().isShow() && liveObject.getUser().mUid.equals(liveGame.dataBox.anchor)) {
                    ULog.out("canShowBox.liveObj.user=" + liveObject.getUser());
                    ULog.out("canShowBox.true");
                    return true;
                }
            }
        }
        ULog.out("canShowBox.false");
        return false;
    }

    /**
     * 存mic游戏处理
     */
    private void showBMIfNeed(boolean isJoin) {
        // Runs only while the game is in INIT or RUNNING and the round is in BEGIN or RUNNING.
        if (canShowBM()) {
            LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
            LiveGame.DataBM mBM = liveGame.dataBm;
            if (mBM == null) return;
            setSaveMicEvent(mBM);
            // Without a join, the event is set up silently; on a join the start dialog also shows
            // the primary mic user and duration.
            if (!isJoin) {
                return;
            }
            SaveMicStateDialog.INFO INFO = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.START);
            INFO.micUser = mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Primary);
            INFO.duration = mBM.duration_text;
            new SaveMicStateDialog(getContext(), INFO).show();
        }
    }

    /**
     * Returns the gift dialog to normal sending and closes it if it is open, so no gift is sent
     * under the ended game's mode.
     */
    private void removeBM() {
        mController.removeSaveMicEvent();
        if (selectFragment != null) {
            KShareUtil.pop(selectFragment, getChildFragmentManager());
        }
        if (mSendGiftBottomDialog != null) {
            mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
            if (mSendGiftBottomDialog.isShowing()) {
                mSendGiftBottomDialog.dismiss();
            }
        }
    }

    /**
     * 是否可以显示存mic
     */
    private boolean canShowBM() {
        // Guards a missing room here, unlike most other handlers that call getRoom() directly.
        if(getRoom() == null) return false;
        LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
        if (liveGame != null && liveGame.dataBm != null) {
            boolean isGameRunning = liveGame.dataBm.status == LiveGame.Data.STATUS.INIT || liveGame.dataBm.status == LiveGame.Data.STATUS.RUNNING;
            boolean isRoundRunning = liveGame.dataBm.round_state == LiveGame.DataBM.RoundState.BEGIN || liveGame.dataBm.round_state == LiveGame.DataBM.RoundState.RUNNING;
            ULog.out("canShowBM.isGameRunning=" + isGameRunning + ",isRoundRunning=" + isRoundRunning);
            if (isGameRunning && isRoundRunning) {
                return true;
            }
        }
        ULog.out("canShowBM.false");
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveMicEvent(SaveMicEvent event) {
        switch (event.type) {
            case 0:
                LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
                if (liveGame != null && liveGame.dataBm != null) {
                    SaveMicSettingActivity.launch(getActivity(), getRoom().rid, liveGame.dataBm);
                }
                break;
            case 2:
                LiveGame liveGame2 = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
                if (liveGame2 != null && liveGame2.dataBm != null) {
                    // Only the cached text in the room's game list is updated; nothing is sent to
                    // the server.
                    liveGame2.dataBm.duration_text = event.duration_text;
                }
                break;
            case 1:
                // The stop request is built now but only sent if the user confirms.
                final SaveMicData data = new SaveMicData();
                data.rid = getRoom().rid;
                MyDialogFragment dialogFragment = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getFragmentManager())
                        .setTitle(KShareApplication.getInstance().getString(R.string.tip))
                        .setMessage(KShareApplication.getInstance().getString(R.string.close_game))
                        .setNegativeButtonText(R.string.cancel)
                        .setPositiveButtonText(R.string.ok).show();
                ISimpleDialogListener iSimpleDialogListener = new ISimpleDialogListener() {
                    @Override
                    public void onPositiveButtonClicked(int requestCode) {
                        data.stop();
                    }

                    @Override
                    public void onNegativeButtonClicked(int requestCode) {

                    }
                };
                dialogFragment.setISimpleDialogListener(iSimpleDialogListener);
                break;
        }
    }

    /**
     * 匹配游戏处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchEvent(final MatchEvent event) {
        // One operator per event; the failure listener captures the event so it can tell a failed
        // start from a failed stop.
        final MatchOperater matchOperater = new MatchOperater();
        matchOperater.rid = getRoom().rid;
        matchOperater.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                if (event.type == 0) {
                    // Error 538 on a start request gets a confirm dialog showing the server
                    // message; every other failure, and any failure of a stop request, only shows
                    // a toast.
                    if (obj != null && obj.mErrobj != null && obj.mErrobj.mError == 538) {
                        MyDialogFragment dialogFragment = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getFragmentManager())
                                .setTitle(getResources().getString(R.string.tip))
                                .setMessage(obj.mErrobj.mErrorMsg)
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.ok).show();
                        ISimpleDialogListener iSimpleDialogListener = new ISimpleDialogListener() {
                            @Override
                            public void onPositiveButtonClicked(int requestCode) {
                                // Retrying with force set reuses the same operator and listener,
                                // so a second failure of this kind opens the same confirm dialog
                                // again.
                                matchOperater.force = "1";
                                matchOperater.startMatch();
                            }

                            @Override
                            public void onNegativeButtonClicked(int requestCode) {

                            }
                        };
                        dialogFragment.setISimpleDialogListener(iSimpleDialogListener);
                    } else {
                        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                    }
                } else {
                    KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                }
            }
        });
        switch (event.type) {
            case 0:
                matchOperater.startMatch();
                break;
            case 1:
                MyDialogFragment dialogFragment = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getFragmentManager())
                        .setTitle(KShareApplication.getInstance().getString(R.string.tip))
                        .setMessage(KShareApplication.getInstance().getString(R.string.close_game))
                        .setNegativeButtonText(R.string.cancel)
                        .setPositiveButtonText(R.string.ok).show();
                ISimpleDialogListener iSimpleDialogListener = new ISimpleDialogListener() {
                    @Override
                    public void onPositiveButtonClicked(int requestCode) {
                        matchOperater.stopMatch();
                    }

                    @Override
                    public void onNegativeButtonClicked(int requestCode) {

                    }
                };
                dialogFragment.setISimpleDialogListener(iSimpleDialogListener);

                break;
        }

    }

    /**
     * The game is always remembered, even when there is no controller yet. A null game removes the
     * event, the first game initialises it, and later ones update it.
     */
    final void setLiveGameEvent(LiveGame liveGame, boolean canJoin) {
        this.mCurrentLiveGame = liveGame;
        if (mController == null) return;
        if (liveGame == null) {
            mController.removeLiveGameEvent(canJoin);
        } else if (!mController.isLiveGameInit()) {
            mController.setLiveGameEvent(liveGame, canJoin);
        } else {
            mController.updateLiveGameEvent(liveGame, canJoin);
        }
    }
}
