package cn.symetix.gallavia.room.agora;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import cn.symetix.gallavia.input.input.MultiRoomInputFragment;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveController;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveObjectController;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.agora.utils.IntegerUtils;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.OneLineLyricView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {

    private AgoraLiveController mAgoraLiveController;

    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer mGridVideoViewContainer;

    @BindView(R.id.lyricTime)
    TextView lyricTimeView;

    @BindView(R.id.oneLineLyricView)
    OneLineLyricView oneLineLyricView;

    @BindView(R.id.kalaOKLyricView)
    KalaOKLyricView kalaOKLyricView;

    private MultiRoomInputFragment inputFragment;
    @BindView(com.kuaiyuhudong.djshow.R.id.v_input_holder)
    View vInputHolder;
    private boolean mSecret = false;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    @BindView(R.id.userCount)
    TextView headerCount;
    @BindView(R.id.roomHeader)
    ViewGroup roomHeader;
    @BindView(R.id.public_items_listview)
    ListView messageListView;
    @BindView(R.id.controlTuning)
    TextView controlTuning;
    @BindView(R.id.funcUseAudio)
    ImageButton funcUseAudio;
    @BindView(R.id.upMicRedDot)
    ImageView upMicRedDot;
    @BindView(R.id.chooseSongRedDot)
    ImageView chooseSongRedDot;
    @BindView(R.id.listMoreRedDot)
    ImageView listMoreRedDot;


    private long preSendMillisecond;
    // 可调整，发送频率，减小可以适当加快发送信息速度
    public static int SEND_MSG_FREQ_MILLISECOND = 300;
    private Disposable mLyricDisposable;

    private Club mGetRelation = null;

    private HashMap<String, User> mMicUpDownUserCache = new HashMap<>();

    private Dialog mmAlertDialog = null;

    private AgoraLiveObjectController mAgoraLiveObjectController;
    private User mSendMessageUser = null;

    private boolean hasGetNotify = false;
    private int isShowListMoreRedDot = 0;


    /**
     * Only acts when the user is the host mic. With isAddOrSubtract true, or silent already
     * non-zero, only silent == 1 is flipped to 0 (audio on); any other non-zero value, such as 2
     * or 3, is left untouched.
     */
    private void changeHostMicAudioStatus(User user, boolean isAddOrSubtract) {
        if (isHostMic(user.mUid)) {
            if (isAddOrSubtract || user.silent != 0) {
                if (user.silent == 1) {
                    user.silent = 0;
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);
                    mAgoraLiveObjectController.setRecordOnOrOff(true, getActivity());
                }
            } else {
                // Reached only when isAddOrSubtract is false and silent is 0, so this branch
                // always turns the host's audio off and stops recording.
                user.silent = 1;
                funcUseAudio.setImageResource(R.drawable.live_room_use_audio_normal);
                mAgoraLiveObjectController.setRecordOnOrOff(false, getActivity());
            }
        }
    }


    @Override
    public void showAdminRedDot(int num) {
        if (mAgoraInfo != null && isAdminUser(mAgoraInfo.uid, false) && num > 0) {
            upMicRedDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAdminSongRedDot(int num) {
        if (mAgoraInfo != null && isAdminUser(mAgoraInfo.uid, false) && num > 0) {
            chooseSongRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void downMic(MicMessage message) {
        String uid = message.mDownUser.mUid;
        // The uid string is parsed as an unsigned int because the mic list and the engine calls
        // key users by an int uid. It is parsed again for each call below.
        if (LiveRoomBusinessHandler.isOnMic(mUserList, IntegerUtils.parseUnsignedInt(uid))) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, IntegerUtils
                    .parseUnsignedInt(uid));

            // The remote video is muted and its surface closed only for a video mic. The remote
            // audio is muted for every mic.
            if (mUserList.get(position).isVideoMic()) {
                worker().muteRemoteVideoStream(IntegerUtils.parseUnsignedInt(uid), true);
                closeRemoteSurface(position);
            }

            worker().muteRemoteAudioStream(IntegerUtils.parseUnsignedInt(uid), true);

            // The slot is reset and isSinging cleared before the grid item is redrawn, so the
            // redraw shows an empty seat.
            mUserList.get(position).resetUser(position);
            mUserList.get(position).isSinging = false;
            mGridVideoViewContainer.notifyItemChanged(position);
        }
    }

    private void downMicMyself() {
        // position may be -1 when this device holds no seat. The mic-cancel event is still posted
        // from the cached user, but the seat reset below is skipped.
        int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
        User user = mMicUpDownUserCache.get(mAgoraInfo.uid);
        if (user != null && !TextUtils.isEmpty(user.mMicId)) {
            String micId = user.mMicId;
            // The event is posted only when a non-empty mic id was cached for this uid.
            EventBus.getDefault().post(new MicEvent(3, micId, MicMessage.CannelMicAction.OnLine));
        }
        if (position >= 0) {
            if (mUserList.get(position).isVideoMic()) {
                worker().enableLocalVideo(false);
                closeCameraSurface(position);
            }
            mUserList.get(position).resetUser(position);
            mUserList.get(position).isSinging = false;
            mGridVideoViewContainer.notifyItemChanged(position);
        }
        // The lyric view and the current song are cleared only when no seat is still singing, so
        // another singer's lyrics stay up.
        if (!LiveRoomBusinessHandler.isExistSinging(mUserList)) {
            dismissLyricView();
            if (mAgoraLiveController != null) mAgoraLiveController.setSong(null);
        }
        // The lyric subscription is disposed and set to null so a later check does not act on a
        // finished subscription.
        if (mLyricDisposable != null && !mLyricDisposable.isDisposed()) {
            mLyricDisposable.dispose();
            mLyricDisposable = null;
        }
        mAgoraLiveObjectController.changeSong();
        downAudioMic();
        stopHeartBeat();
        showOrHideLaugh(false, null);
        // broadcaster (1) steps back to audience (2)
        if (mClientRole == 1) {
            mClientRole = 2;
            doConfigEngine(mClientRole, mAgoraInfo);
            beAudience();
        }
        controlTuning.setVisibility(View.INVISIBLE);
        funcAudioShow();
        // Runs last, after the role is back to audience.
        connectGameServerIfNeed();
    }

    private void dismissLyricView() {
        if (roomHeader != null) roomHeader.setVisibility(View.VISIBLE);
        if (oneLineLyricView != null) oneLineLyricView.setVisibility(View.GONE);
        if (kalaOKLyricView != null) kalaOKLyricView.setVisibility(View.GONE);
        if (lyricTimeView != null) lyricTimeView.setVisibility(View.GONE);
        if (mAgoraLiveController != null) mAgoraLiveController.resetLyricRender();
    }

    /**
     * Tears down all of the Agora state after a network error. Order matters: local and remote
     * surfaces are closed and seats reset before the grid is destroyed, and the channel is left
     * before the controllers are destroyed and nulled. joinSuccess is cleared last.
     */
    public void handleNetError() {
        getAgoraLiveObjectController().setInBackground(false);
        if (mAgoraInfo != null && LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid)) {
            stopHeartBeat();
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, mAgoraInfo.uid);
            closeCameraSurface(position);
            mUserList.get(position).resetUser(position);
        }

        if (mUserList != null) {
            for (int i = 0; i < mUserList.size(); i++) {
                // Reads mAgoraInfo.uid without a null check, so mAgoraInfo must be non-null
                // whenever the list holds an up-mic seat.
                if (mUserList.get(i).isUpMic() && !mUserList.get(i).getUser().mUid.equals(mAgoraInfo.uid)) {
                    closeRemoteSurface(i);
                    mUserList.get(i).resetUser(i);
                }
            }
        }
        if (mGridVideoViewContainer != null) {
            mGridVideoViewContainer.destroy();
            mGridVideoViewContainer.notifyDataSetChanged();
        }
        // Leaving the channel and removing the event handler need a live activity, so after detach
        // both are skipped.
        if (getActivity() != null) {
            doLeaveChannel();
            event().removeEventHandler(this);
        }
        if (mAgoraLiveObjectController != null) {
            mAgoraLiveObjectController.destroy();
            mAgoraLiveObjectController = null;
        }
        if (mAgoraLiveController != null) {
            mAgoraLiveController.clean();
            mAgoraLiveController = null;
        }
        if (mLyricDisposable != null && !mLyricDisposable.isDisposed()) {
            mLyricDisposable.dispose();
            mLyricDisposable = null;
        }
        dismissLyricView();
        // If this device is the host micer, its silent flag is set back to 0 before the host UI is
        // refreshed.
        if (mAgoraInfo != null && getRoom() != null && getRoom().hostMicer != null && mAgoraInfo.uid.equals(getRoom().hostMicer.mUid)) {
            getRoom().hostMicer.silent = 0;
        }
        if (getRoom() != null && getRoom().hostMicer != null) updateHostUI(false, getRoom().hostMicer);
        if (mmAlertDialog != null && mmAlertDialog.isShowing()) {
            mmAlertDialog.dismiss();
            mmAlertDialog = null;
        }
        if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.isShowing()) {
            mSendGiftBottomDialog.destroy();
            mSendGiftBottomDialog = null;
        }
        stopStatistic();
        joinSuccess = false;
    }

    public void resetUI() {
        if (inputFragment != null && inputFragment.isVisible()) {
            resetInputMessageList();
            inputFragment.closeInput();
        }
    }

    public void cancelMic() {
        int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
        // The cancel event is posted only when this device holds a seat and its cached user has a
        // mic id. The local seat is not reset here.
        if (position >= 0) {
            User user = mMicUpDownUserCache.get(mAgoraInfo.uid);
            if (user != null && !TextUtils.isEmpty(user.mMicId)) {
                String micId = user.mMicId;
                EventBus.getDefault().post(new MicEvent(3, micId, MicMessage.CannelMicAction.OnLine));
            }
        }
    }


    private void funcAudioShow() {
        if (mAgoraInfo != null) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
            if (position >= 0) {
                funcUseAudio.setVisibility(View.VISIBLE);
                int silent = mUserList.get(position).getUser().silent;
                // silent values: 0 shows the selected icon and 1 the normal icon. Both 2 and 3
                // show the admin icon. Any other value keeps the previous image.
                if (silent == 0) {
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);
                } else if (silent == 1) {
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_normal);
                } else if (silent == 2) {
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_admin);
                } else if (silent ==3) {
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_admin);
                }
                // A singing user always shows the selected icon, whatever the silent value is.
                if (LiveRoomBusinessHandler.isSinging(mUserList, String.valueOf(config().mUid))) {
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);
                }

            } else {
                // Without a seat, the button stays visible only for the host mic.
                if (!isHostMic(String.valueOf(config().mUid))) {
                    funcUseAudio.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The back key first closes a popup, then the open input. Only when neither is open does it
     * ask before leaving.
     */
    public void backExit() {
        if (mAgoraLiveController != null && mAgoraLiveController.isPopupWindowShowing()) {
            mAgoraLiveController.dismissPopupWindow();
        } else if (inputFragment != null && inputFragment.isVisible()) {
            resetInputMessageList();
        } else exit();
    }

    public void exit() {
        // Request code 101 is how the dialog listener callbacks identify this leave confirmation.
        MyDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setTitle(getResources().getString(R.string.tip))
                .setMessage(R.string.room_leave_dialog_tip)
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(101)
                .setPositiveButtonText(R.string.ok)
                .show();
    }

    private void selectEnd() {
        if (mRoomMessageAdapter != null) {
            // Posted to the list's queue so the selection runs after the adapter change has been
            // laid out. The list is checked again because the view may be gone by the time the
            // post runs.
            messageListView.post(() ->
            {
                if (messageListView != null)
                    messageListView.setSelection(mRoomMessageAdapter.getCount() - 1);
            });
        }
    }

    @Override
    public void showRoomInfo(Room room) {
        headerCount.setText(getResources().getString(R.string.room_audience_count, room.onlineusers));
        if (getRoom().isClubRoom()) {
            // The club relation is requested only once per fragment, while the notify check runs
            // on every room info update.
            if (mGetRelation == null) {
                mGetRelation = new Club(getRoom().mClub.mId);
                mGetRelation.getRelation();
            }
            initNotifyForApply();
        }
    }

    /**
     * 获取通知
     */
    private void initNotifyForApply() {
        // hasGetNotify is set before the request, so the apply-count request runs at most once,
        // even if the account check fails.
        if (hasGetNotify)
            return;
        hasGetNotify = true;
        Account account = Session.getCurrentAccount();
        if (account != null && !account.isAnonymous() && isAdminUser(account.uid, false)) {
            Account getClubApplyCount = new Account();
            getClubApplyCount.uid = account.uid;
            getClubApplyCount.setListener(mApplyRequestListener);
            // A null room passes an empty rid.
            getClubApplyCount.updateNotifyNum(getRoom() != null ? getRoom().rid : "");
        }
    }

    public void updateClubApplyNotify(int num) {
        if (num > 0) {
            // Bit 0 of isShowListMoreRedDot marks a club-apply notice, leaving other bits free for
            // other sources.
            isShowListMoreRedDot = (isShowListMoreRedDot | 1);
            listMoreRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void prepareInput() {
        inputFragment = MultiRoomInputFragment.getInstance(getRoom(), mSendMessageUser, mSecret, LiveRoomShareObject.getInstance().mHanHua);
        inputFragment.setGamePhizEnabled(getRoom().game_enabled == 1);
        inputFragment.setOnCancelListener(isClose -> {
            if (!isClose) {
                inputFragment.setBlankEnable(false);
            } else if (isAdded()) {
                resetInputMessageList();
            }
        });
        inputFragment.setRoomInputListener((input, isHanHua, isGamePhiz) -> {
            if (isHanHua) {
                doHanHua(input);
                inputFragment.closeInput();
            } else {
                if (isGamePhiz) {
                    sendGameMessage(input);
                } else {
                    sendMessage(input);
                }
            }
        });
        inputFragment.setBoardListener(new KeyBoardPhizFragment.BoardListener() {
            @Override
            public void onBoardHeightChange(int height) {
                if (vInputHolder != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vInputHolder.getLayoutParams();
                    // When the input is closed, the holder shrinks to 0. It returns early if the
                    // height is already 0, which avoids a needless layout pass and scroll.
                    if (inputFragment.isClosed()) {
                        if (params.height == 0) {
                            return;
                        } else {
                            params.height = 0;
                        }
                    } else {
                        // When the input is open, the holder takes the board height plus the
                        // input's extra height, e.g. 600 + 120 = 720 px, so the message list sits
                        // above the keyboard.
                        params.height = height + inputFragment.getExtraHeight();
                    }
                    vInputHolder.setLayoutParams(params);
                    selectEnd();
                }
            }

            @Override
            public void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
                if (status != KeyBoardPhizFragment.BoardStatus.NONE) {
                    inputFragment.setBlankEnable(true);
                }
            }
        });
        inputFragment.prepare(getFragmentManager(), R.id.fl_input);
        gameHelper = new RoomGameHelper();
        gameHelper.setGameMsgCallBack(() -> inputFragment.refreshRoomGamePhizData());

        gameHelper.addObserver(info -> {
            // Only game phiz messages refresh the message list.
            if (!(info.iText instanceof RoomGamePhizMessage)) {
                return;
            }
            if (mRoomMessageAdapter != null) {
                mRoomMessageAdapter.notifyDataSetChanged();
            }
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

    private void hideInputHolder() {
        if (vInputHolder != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vInputHolder.getLayoutParams();
            params.height = 0;
            vInputHolder.setLayoutParams(params);
        }
    }

    private void showInput() {
        if (inputFragment == null) {
            return;
        }
        inputFragment.setSendToUser(mSendMessageUser);
        inputFragment.setPrivate(mSecret);
        // The target user and private flag are pushed before showing, so a reopened input reflects
        // the current selection.
        inputFragment.refreshUi();// 刷新一次
        if (inputFragment.isVisible()) {
            inputFragment.showKeyBoard();
            inputFragment.restoreDraft();
        } else {
            inputFragment.show();
        }
    }


    private void sendMessage(String sendMessageStr) {
        if (sendMessageStr == null || messageController == null || !messageController.isActive())
            return;
        if (TextUtils.isEmpty(sendMessageStr) || TextUtils.isEmpty(sendMessageStr.trim())) {
            KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
            return;
        }

        // Non-admins in public chat need a level of at least the room's talk_level. Private
        // messages skip this check.
        if (!isAdminUser(Session.getCurrentAccount().uid, false) && !mSecret && getRoom().talk_level > Session.getCurrentAccount().mLevel) {
            Toaster.showLong(getActivity(), getResources().getString(R.string.admin_setting_message_level));
            return;
        }
        // Throttle: a send within SEND_MSG_FREQ_MILLISECOND (300 ms) of the last one is refused.
        // For example, with the last send at t=1000 a send at t=1250 is refused and one at t=1300
        // is allowed. Only sends that pass this check update the timestamp.
        if (System.currentTimeMillis() - preSendMillisecond < SEND_MSG_FREQ_MILLISECOND) {
            ToastUtil.showShort(getResources().getString(R.string.comment_fast));
            return;
        }
        preSendMillisecond = System.currentTimeMillis();
        ChatMessage message;
        if (mSecret)
            message = new ChatMessage(ChatMessage.ChatType.Chat_Secret, getRoom());
        else
            message = new ChatMessage(ChatMessage.ChatType.Chat_Public, getRoom());
        // With no target user, mToUid is left unset.
        if (mSendMessageUser != null) message.mToUid = mSendMessageUser.mUid;
        message.mMessage = sendMessageStr;
        sendSocketMessage(message);
    }
}
