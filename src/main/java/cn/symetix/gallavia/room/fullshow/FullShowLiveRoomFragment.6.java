package cn.symetix.gallavia.room.fullshow;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.input.KeyBoardPhizFragment.BoardListener;
import cn.symetix.gallavia.input.KeyBoardPhizFragment.BoardStatus;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.farmily.FamilyMemberListFragment;
import cn.symetix.gallavia.room.game.guess.FullRoomGuessController;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.MicMessage.CannelMicAction;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveController;
import cn.symetix.gallavia.room.test.LiveGameController;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveObjectController.LiveObjectIndex;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.PopupWindow;
import cn.symetix.gallavia.room.test.PopupWindow.OnPopupWindowEvent;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.utils.FFMPEGWrapper;
import cn.symetix.gallavia.utils.NotificationUtils;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNode.InterruptAction;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

    private LiveObjectController mLiveObjectController = null;

    public FullLiveController mController = null;
    private LiveGameController mGameController = null;

    RoomFloatGameViewContainer floatGameViewContainer = null;        // 游戏回调区域
    FloatActivitiesViewContainer floatActivitiesViewContainer = null; // 活动区域

    View moreRedDot = null;
    public int mGiftNumTip = 0;

    public Club mGetRelation = null;
    public int mClubUserApply = 0;

    private RoomInputFragment inputFragment;

    private LiveMessageController messageController;

    ListView messageListView = null;

    private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<>();
    private RoomMessageAdapter mRoomMessageAdapter = null;
    private Rtmp.RtmpUrls mAudRtmpUrl = null;

    MyDialogFragment mutedDialog = null;

    private User mSendMessageUser = null;
    private boolean mSecret = false;

    protected boolean joinSuccess = false;

    private String hanhuaMsg;

    /**
     * 知识小测相关
     */
    @Inject
    FullRoomGuessController guessController;

    private Runnable run = () -> findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
    private PopupWindow mRoomPop = null;
    Dialog upMicDialog = null;

    private void showInput() {
        if (inputFragment == null) return;

        inputFragment.setSendToUser(mSendMessageUser);
        inputFragment.setPrivate(mSecret);
        inputFragment.refreshUi();
        if (inputFragment.isVisible()) {
            inputFragment.showKeyBoard();
            inputFragment.restoreDraft();
        } else {
            inputFragment.show();
        }

        floatGameViewContainer.hide();
        floatActivitiesViewContainer.hide();
        stopShowInnerADTimer();
    }

    private void selectEnd() {
        if (mRoomMessageAdapter != null) {
            // The selection is posted so it runs after the list has laid out its new items. The
            // null check covers the view going away before the post runs.
            messageListView.post(() -> {
                if (messageListView == null) return;

                messageListView.setSelection(mRoomMessageAdapter.getCount() - 1);
            });
        }
    }

    private void prepareInput() {
        inputFragment = RoomInputFragment.getInstance(getRoom(), mSendMessageUser, mSecret, LiveRoomShareObject.getInstance().mHanHua);
        inputFragment.setGamePhizEnabled(getRoom().game_enabled == 1);
        inputFragment.setOnCancelListener((blank) -> {
            // A blank cancel also hides the message area. Otherwise only the blank-tap handling is
            // turned off.
            if (blank) {
                showOrHideMessage(false);
            } else {
                inputFragment.setBlankEnable(false);
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatGameViewContainer.show();
                    floatActivitiesViewContainer.show();
                }
            }, 50);
            startShowInnerADTimer();
        });

        inputFragment.setRoomInputListener((msg, hanhua, isgame) -> {
            // A hanhua message closes the input immediately, because sending continues through a
            // confirm dialog.
            if (hanhua) {
                doHanHua(msg);
                inputFragment.closeInput();
            } else if (isgame) {
                sendGameMessage(msg);
            } else {
                sendMessage(msg);
            }
        });

        inputFragment.setBoardListener(new BoardListener() {
            @Override
            public void onBoardHeightChange(int height) {

                final View root = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
                // While the input is closed the holder is collapsed to height 0. The early return
                // avoids re-laying out and re-scrolling when it is already collapsed.
                if (inputFragment.isClosed()) {
                    if (params.height == 0) return;
                    params.height = 0;
                } else {
                    // The open holder height is the keyboard or board height plus the input's own
                    // extra height, e.g. 300 + 120 = 420 px.
                    params.height = inputFragment.getExtraHeight() + height;
                }
                root.setLayoutParams(params);
                // The list is scrolled to the newest message after every height change so it is
                // not hidden behind the input.
                selectEnd();
            }

            @Override
            public void onBoardStatusChanged(BoardStatus status) {
                if (status != BoardStatus.NONE) {
                    inputFragment.setBlankEnable(true);
                } else {
                    // The floating game and activity views come back 50 ms after the board fully
                    // closes, the same delay used on cancel, so they do not flash while the
                    // keyboard animates away.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            floatGameViewContainer.show();
                            floatActivitiesViewContainer.show();
                        }
                    }, 50);
                }
            }
        });

        inputFragment.prepare(getChildFragmentManager(), R.id.fl_input);
        gameHelper = new RoomGameHelper();

        gameHelper.setGameMsgCallBack(() -> inputFragment.refreshRoomGamePhizData());

        gameHelper.addObserver(info -> {
            // Only game phiz messages change what the message lists show, so other observer events
            // are dropped.
            if (!(info.iText instanceof RoomGamePhizMessage)) {
                return;
            }

            if (mRoomMessageAdapter != null) {
                mRoomMessageAdapter.notifyDataSetChanged();
            }
            // This expects liveMessageAdapters to hold at least one adapter by the time a game
            // phiz message arrives.
            liveMessageAdapters.get(0).notifyDataSetChanged();

        });
        inputFragment.setRoomGamePhizData(gameHelper.getRoomGameMsg());
    }

    public void closeInput() {
        if (inputFragment != null) {
            inputFragment.closeInput();
        }
    }

    private RoomGameHelper gameHelper;


    public RoomGameHelper getGameHelper() {
        return gameHelper;
    }


    private Gift mGift_HanHua = null;

    private void doHanHua(String msg) {
        // Hanhua always uses the first gift in the shared hanhua list. With a null or empty list
        // nothing is sent and the text is dropped.
        if (LiveRoomShareObject.getInstance().mHanHua != null && LiveRoomShareObject.getInstance().mHanHua.size() > 0) {
            sendGiftMessage(LiveRoomShareObject.getInstance().mHanHua.get(0), msg);
        }
    }

    private void sendSecretMessage(String message, String uid) {
        if (messageController != null && messageController.isActive()) {
            ChatMessage cMessage = new ChatMessage(ChatMessage.ChatType.Chat_Secret, getRoom());
            cMessage.mToUid = uid;
            cMessage.mMessage = message;
            sendSocketMessage(cMessage);
        }
    }

    private void sendGiftMessage(Gift gift, String msg) {

        if (gift == null || getRoom() == null)
            return;

        // Whitespace-only text counts as empty and only shows a toast.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
            KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
        } else {
            // The gift and text are kept in fields because the actual send happens in the dialog
            // callback for request code 104.
            mGift_HanHua = gift;
            hanhuaMsg = msg;
            MyDialogFragment dialogFragment = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(),
                    getChildFragmentManager()).setTitle(getResources().getString(R.string.tip))
                    .setMessage(R.string.room_send_message_hanhua).setNegativeButtonText(R.string.cancel)
                    .setRequestCode(104).setPositiveButtonText(R.string.ok).show();
            dialogFragment.setISimpleDialogListener(this);
        }
    }

    private Room mHanHuaRoomInfo = null;

    public void refreshHanHuaRoomInfo() {
        // The Room used for hanhua info is created once and reused. Its rid is taken from the
        // current room on first use only.
        if (mHanHuaRoomInfo == null) {
            mHanHuaRoomInfo = new Room();
            mHanHuaRoomInfo.setListener(new HanHuaRoomInfoListener());
            mHanHuaRoomInfo.rid = getRoom().rid;
        }
        mHanHuaRoomInfo.getRoomInfo();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.float_btn_laugh) {
            // 好像是欢呼的声音
            mLiveObjectController.playThirdSound(FFMPEGWrapper.getLaughSound());
        } else if (id == R.id.room_farmily_btn) {
            if (getActivity() instanceof LiveRoomActivity) {
                LiveRoomActivity activity = (LiveRoomActivity) getActivity();
                if (activity != null && activity.getSimpleLiveRoomFragment() != null) {
                    FamilyMemberListFragment familyFragment = FamilyMemberListFragment.newInstance(getRoom(), mGetRelation,
                            FamilyMemberListFragment.UserListType.Farmily_Member_list, 2);
                    KShareUtil.pushFromBottom(
                            activity.getSimpleLiveRoomFragment().getChildFragmentManager(),
                            familyFragment, R.id.container);
                }
            }
        } else if (id == R.id.room_hostmic_btn) {
            // The host mic button stores its state in the view tag: 2 switches to 3 and turns the
            // host mic off, 3 switches to 2 and turns it on. Any other value does nothing.
            int status = (Integer) v.getTag();
            if (status == 2) {
                setGetMicBtnStatus(3);
                setHostMicStatus(false);
            } else if (status == 3) {
                setGetMicBtnStatus(2);
                setHostMicStatus(true);
            }
        }
    }



    private void toastTip(String message, long time) {
        TextView tip = (TextView) findViewById(R.id.room_diange_tip);
        tip.setText(message);
        tip.setVisibility(View.VISIBLE);
        // Any pending hide is removed first, so the tip stays up for the full time of the latest
        // call instead of closing early on an older timer.
        mHandler.removeCallbacks(run);
        mHandler.postDelayed(run, time);
    }

    public void cancleGiftTip() {
        mGiftNumTip = 0;
        KShareUtil.setTip(mGiftNumTip, moreRedDot);
    }

    public void initGiftList() {
        if (getRoom() == null) return;
        GiftList giftList = new GiftList(GiftList.GiftListType.GiftListGroup, getRoom().rid);
        giftList.setListener(getGiftListener);
        giftList.refresh();
    }

    private void initGiftSound(GiftList list) {
        if (list == null || list.mGiftList == null)
            return;

        // 将音乐下载到本地
        for (Gift gift : list.mGiftList) {
            if (gift == null || TextUtils.isEmpty(gift.mSoundPath))
                continue;

            // A sound is downloaded only when it has no cached file in the message dir yet. Gifts
            // without a sound path are skipped.
            if (TextUtils.isEmpty(KShareUtil.getCacheFilePath(gift.mSoundPath, CommonUtil.getMessageDir()))) {
                KShareUtil.runAsyncTask(gift.mSoundPath, null, CommonUtil.getMessageDir());
            }
        }

    }

    public void addMessageToAdapter(int index, LiveMessage message, boolean dismiss) {
        addMessageToAdapter(index, message, dismiss, false);
    }

    public void addMessageToAdapter(int index, LiveMessage message, boolean dismiss, boolean flags) {
        // Index 0 is the main channel. A message sent there goes to the room adapter and also to
        // the first entry of liveMessageAdapters.
        if (index == 0 && mRoomMessageAdapter != null) {
            // With flags set, the message is put at the head of the list and the adapter is
            // refreshed directly, bypassing addItem and its dismiss handling.
            if (flags) {
                mRoomMessageAdapter.getList().add(0, message);
                mRoomMessageAdapter.notifyDataSetChanged();
            } else {
                mRoomMessageAdapter.addItem(message, dismiss);
            }
        }

        // An out-of-range index, a null adapter slot or a null message is silently ignored for the
        // list adapters.
        if (liveMessageAdapters != null && index >= 0 && index < liveMessageAdapters.size()
                && liveMessageAdapters.get(index) != null && message != null) {
            if (flags) {
                liveMessageAdapters.get(index).getList().add(0, message);
                liveMessageAdapters.get(index).notifyDataSetChanged();
            } else {
                liveMessageAdapters.get(index).addItem(message, dismiss);

            }
        }
    }

    private void downMic() {
        findViewById(R.id.layout_filter).setVisibility(View.GONE);
        downMic(false, null, null, null);
    }

    private void downMic(String slaveMicId) {
        downMic(false, null, null, slaveMicId);
    }

    private void downMic(boolean message, InterruptAction reason, CannelMicAction action) {
        downMic(message, reason, action, null);
    }

    private void downMic(boolean message, InterruptAction reason, CannelMicAction action, String slaveMicId) {
        downMic(message, reason, action, slaveMicId, false);
    }

    private void downMicMessage(InterruptAction reason, CannelMicAction action, String slaveMicId, boolean isMulti) {
        MicMessage cMessage = null;
        if (isMulti)
            cMessage = new MicMessage(MicMessage.MicType.MultiCancelMic, getRoom());
        else
            cMessage = new MicMessage(MicMessage.MicType.CancelMic, getRoom());

        // With an empty slave id the message goes out without an mMicId.
        if (!TextUtils.isEmpty(slaveMicId)) {
            cMessage.mMicId = slaveMicId;
            ULog.d("SocketRouter", "download mic: " + cMessage.mMicId);
        }

        if (action != null)
            cMessage.mAction = action;

        if (reason != null) {
            // A network-error interrupt overrides any action the caller passed, so the server sees
            // NetError.
            switch (reason) {
                case NET_Error:
                    cMessage.mAction = CannelMicAction.NetError;
                    break;

                default:
                    break;
            }
        }

        sendSocketMessage(cMessage);
    }

    // 释放话筒的容错处理，防止话筒处留有资源占用
    private void downMic(boolean message, InterruptAction reason, CannelMicAction action, String slaveMicId, boolean isMulti) {
        setMultiReqNum(0);
        if (mGameController != null) {
            mGameController.dismiss();
        }

        if (mController != null) {
            mController.closeView();
            mController.setSongStudio(null);
        }

        // closeRecorder returns the user who held the mic, or null when no recorder was open;
        // every later branch depends on this value.
        User upMicUser = mLiveObjectController.closeRecorder();

        // This is true only when the user who left the mic is the room's host micer, compared by
        // uid. An empty or null uid never counts as the host.
        boolean isSelfMic = upMicUser != null && getRoom().hostMicer != null && !TextUtils.isEmpty(upMicUser.mUid)
                && upMicUser.mUid.equals(getRoom().hostMicer.mUid);

        // Background music and the room game event are torn down only when someone other than the
        // host leaves the mic.
        if (!isSelfMic) {
            if (canShowBM())
                removeBM();
            changeRoomGameEvent(false);
        }

        showOrHideLaugh(false, null);
        LiveObject primary = mLiveObjectController.getLiveObject(LiveObjectIndex.Primary);

        // The controller mode follows the primary live object: None when it is missing or stopped,
        // otherwise video or audio playback to match its media type.
        if (mController != null) {
            if (primary == null || !primary.isRunning()) {
                mController.setControllerType(LiveController.LiveControllerType.None);
                showPlayerInfo(null, false);
            } else {
                if (primary.isVideo())
                    mController.setControllerType(LiveController.LiveControllerType.VideoPlay);
                else
                    mController.setControllerType(LiveController.LiveControllerType.AudioPlay);
            }
            mController.showRoomInfo(getRoom());
        }

        stopHeartBeat();

        // When there is neither a slave mic id nor a recorder user, nothing was on the mic, so no
        // cancel message is sent and the local cleanup above is all that runs.
        if (TextUtils.isEmpty(slaveMicId) && upMicUser == null) {
            return;
        }

        // Callers pass message=false to release only locally, without telling the server or
        // resetting the player.
        if (!message)
            return;

        // The player is switched back to the audio RTMP url, and -1 is passed as its buffer time.
        if (upMicUser != null && primary != null && primary.isPlayer()) {
            primary.setPlayBufferTime(-1);
            primary.resetUrlObject(mAudRtmpUrl);
        }

        // An explicit slave mic id always wins over the recorder user's mic id. The recorder
        // user's id is used only when no slave id is given.
        String micId = (upMicUser != null) ? upMicUser.mMicId : slaveMicId;

        if (!TextUtils.isEmpty(slaveMicId))
            micId = slaveMicId;

        downMicMessage(reason, action, micId, isMulti);

        // Cancelling the notification is delayed by one second. By then the fragment may be
        // detached or the activity finishing, so both are checked first.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    NotificationUtils.cancelNotifcation(getActivity());
                }
            }

        }, 1000);

        refreshGiftDialogMicUsers();
        updateShadeBottom();
    }

    private void backToCurrentActivity() {
        if (getActivity() != null) {
            KShareUtil.backToFragmentActivityUI((LiveRoomActivity) getActivity(), 1000);
        }
    }

    public void showNetError(String message) {
        // A shown muted dialog means the user is already being sent out of the room, so the
        // network-error teardown is not repeated.
        if (this.mutedDialog != null) {
            return;
        }

        // The mic is released with a server message before the player is closed.
        downMic(true, null, null);

        if (mController != null) {
            showPlayerInfo(null, false);
            mController.setHostMic(null, false);
        }

        closeMediaPlayer(-2);
        // The disconnect message is sent only for joinmode 2.
        if (getRoom() != null && getRoom().joinmode == 2) {
            roomDisConnect(CannelMicAction.NetError);
        }

        if (inputFragment != null) {
            inputFragment.closeInput();
        }
        setLiveGameEvent(null, isHostMic());
        closeBoxGame(null);
        if (guessController != null) {
            guessController.closeGuessGame(null);
        }
        if (upMicDialog != null && upMicDialog.isShowing()) {
            upMicDialog.cancel();
        }
        // Leaving the activity is skipped while the muted dialog is on screen, so the user can
        // still read it.
        if (mutedDialog != null && mutedDialog.getDialog() != null
                && mutedDialog.getDialog().isShowing()) {

        } else {
            backToCurrentActivity();
        }

        joinSuccess = false;
    }

    private void showRoomMuted(String message) {
        if (mutedDialog != null) {
            return;
        }

        if (mController != null) {
            showPlayerInfo(null, false);
        }
        closeMediaPlayer(-2);
        backToCurrentActivity();
        // The muted dialog cannot be cancelled. Its result arrives with request code 102, and the
        // field being non-null also blocks a second dialog.
        mutedDialog = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getChildFragmentManager())
                .setTitle(getResources().getString(R.string.notify)).setMessage(message)
                .setCancelable(false).setRequestCode(102)
                .setPositiveButtonText(R.string.ok).show();
    }

    private void doMoreBtn() {

        // Any older popup is cleaned before a new one is built, so at most one room popup exists
        // at a time.
        if (mRoomPop != null) {
            mRoomPop.clean();
            mRoomPop = null;
        }

        PopupWindow.PopupParams params = new PopupWindow.PopupParams();

        LiveObject controller = mLiveObjectController.findRecorder();

        // Without a recorder, all popup options keep their defaults.
        if (controller != null) {
            params.setRecord(controller != null && controller.isRecorder());
            params.setVideoRecord(controller != null && controller.isVideo());
            if (mController != null)
                params.setPK(mController.isRoomConnect());
            //配置参数
            LiveGame mBoxGameInfo = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
            LiveGame mGuessGameInfo = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.GUESS);

            LiveObject liveObj = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);


            // The guess and dice options appear only in a show room, when the current account is
            // on the primary stream and is an admin.
            if (liveObj != null && liveObj.getUser() != null
                    && getRoom().getRoomClass().isShow()
                    && Session.getCurrentAccount().uid.equals(liveObj.getUser().mUid) && isAdminUser(Session.getCurrentAccount().uid)) {
                //显示知识小测选项
                params.setGuess(mGuessGameInfo != null);
                //显示骰子游戏
                params.setBox(mBoxGameInfo != null);
            }
        }

        mRoomPop = new PopupWindow(getActivity(), getRoom(), mGetRelation, getSocketRouter(), mClubUserApply, params);
        mRoomPop.setEvent(new OnPopupWindowEvent() {

            @Override
            public void onDismiss() {
                if (mRoomPop != null) {
                    mRoomPop.clean();
                    mRoomPop = null;
                }
            }
        });

        mRoomPop.setGiftNum(getGiftNum());
        mRoomPop.show();
    }

    /**
     * 切换滤镜(点)
     */
    private void changeFilter(FilterUtil.FilterClass fc) {
        if (mLiveObjectController != null) {
            mLiveObjectController.ChangeFilter(fc);
        }
    }

}
