package cn.symetix.gallavia.room.test;
import android.view.View;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.widget.McPkDialog;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.Toaster;
import com.garretra.songstudio.LiveSongStudio;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
    private LiveObjectController mLiveObjectController = null;
    public LiveController mController = null;
    private LiveGameController mGameController = null;
    private Rtmp.RtmpUrls mAudRtmpUrl = null;
    private Rtmp mRightPubRtmp = null;
    private Rtmp.RtmpUrls mRightAudRtmpUrl = null;

    private Rtmp mHostMicPubRtmp = null;
    private Rtmp.RtmpUrls mHostMicRtmpUrl = null;

    private LiveCenterGiftView mCenterGiftView = null;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private Account mUser = null;

    private McPkDialog pkDialog;

    private class ShareRoomProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            addMessageToAdapter(0, msg, true);
        }
    }

    private class CancelHostMicProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onCommonProcess(MicMessage msg) {
            // The host micer is cleared if either the message's user object or its bare uid
            // matches the current host micer. Both checks are done because a message may carry
            // only one of them.
            if (msg.mUser != null && getRoom().hostMicer != null && msg.mUser.mUid.equals(getRoom().hostMicer.mUid)) {
                getRoom().hostMicer = null;
            }
            if (getRoom().hostMicer != null && msg.mUid != null && msg.mUid.equals(getRoom().hostMicer.mUid)) {
                getRoom().hostMicer = null;
            }
            if (mController != null) {
                mController.setHostMic(getRoom().hostMicer, false);
            }

            // mController is used here without a null check, unlike the call just above.
            if (getRoom().hostMicer == null) {
                // 主推断掉， 停止一轮的动画
                mController.showOrHideOldHostMicControl(false);
                // The game event is removed only when the current round has finished. A round
                // still in progress keeps its event.
                if (mController.isOneRoundFinished()) {
                    mController.removeLiveGameEvent(true);
                }
            }
            refreshMicList();
            refreshGiftDialogMicUsers();
        }
    }

    private class SetHostMicProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onCommonProcess(MicMessage micMessage) {
            if (micMessage.mUser != null) {
                getRoom().hostMicer = micMessage.mUser;
            }
            if (mController != null) {
                mController.setHostMic(getRoom().hostMicer, false);
            }

            refreshMicList();
        }
    }

    private class CloseHostMicProcess extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onAckMsg(LiveMessage arg0) {
            processDownMic();
        }

        @Override
        public void onServerMsg(LiveMessage arg0) {
            processDownMic();
        }

        private void processDownMic() {
            // Sets the get-mic button back to status 1 before tearing the mic down.
            setGetMicBtnStatus(1);
            downMic();
        }
    }

    private class OpenHostMicProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onAckMsg(MicMessage arg0) {
            processOpenMic(arg0);
        }

        @Override
        public void onServerMsg(MicMessage arg0) {
            processOpenMic(arg0);
        }

        public void processOpenMic(MicMessage arg0) {
            mHostMicPubRtmp = arg0.mRtmp;
            // 202 is the permission event code posted for the host-mic open. MultiOpenMicMessge
            // posts 203 for the multi mic.
            EventBus.getDefault().post(new RoomPermissionEvent(arg0, 202));
            refreshGiftDialogMicUsers();
        }
    }

    private class ChangeHostMicProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onCommonProcess(MicMessage msg) {
            if (msg.mUpUser != null) {
                // 新的主麦user对象
                if (getRoom().hostMicer != null && !msg.mUpUser.equals(getRoom().hostMicer)
                        && mController != null) {
                    if (getRoom().hostMicer.mUid.equals(Session.getCurrentAccount().uid)) {
                        // 如果是自己的话，隐藏之前的东东
                        mController.showOrHideOldHostMicControl(false);
                        if (mController.isOneRoundFinished()) {
                            mController.removeLiveGameEvent(true);
                        }
                    }
                }

                // The new host micer is assigned only after the old one has been inspected.
                // Reordering these steps would compare the new user against itself.
                getRoom().hostMicer = msg.mUpUser;
                // 如果自己是主麦，显示主麦控制布局
                if (msg.mUpUser.mUid.equals(Session.getCurrentAccount().uid)) {
                    mController.showOrHideOldHostMicControl(true);
                }
                // The gift dialog's recipient follows the new host micer only while that dialog is
                // visible and in tibao game mode.
                if (mSendGiftBottomDialog != null
                        && mSendGiftBottomDialog.getDialog().isShowing()
                        && mSendGiftBottomDialog.isTibaoGame()) {
                    mSendGiftBottomDialog.setToUser(getRoom().hostMicer);
                }
                // Only the first host-mic URL is used. An empty or null list clears the URL, so no
                // player is opened.
                getRoom().hostMicer.isOnHostMic = true;
                List<Rtmp.RtmpUrls> hostMicUrls = msg.mRtmp.hostMicUrlsList;
                if (hostMicUrls != null && hostMicUrls.size() > 0) {
                    mHostMicRtmpUrl = hostMicUrls.get(0);
                } else {
                    mHostMicRtmpUrl = null;
                }
                // The host mic stream plays only for listeners. The host micer is publishing and
                // does not open player slot 2 on their own stream.
                if (!isHostMic(Session.getCurrentAccount().uid) && mHostMicRtmpUrl != null) {
                    openMediaPlayer(mHostMicRtmpUrl, 2);
                }

            } else {
                if (msg.mDownUser != null) {
                    // The down user is kept as host micer, marked off-mic, unless the reason is
                    // one of the removal reasons below. Those reasons clear the host micer
                    // entirely.
                    getRoom().hostMicer = msg.mDownUser;
                    getRoom().hostMicer.isOnHostMic = false;

                    if (msg.mReason != null) {
                        switch (msg.mReason) {
                            case USER_REMOVE_HOSTMIC:
                            case ADMIN_SWITCH_HOSTMIC:
                            case OWNER_CANCEL_HOSTMIC:
                            case USER_CANCEL_HOSTMIC:
                            case ROOM_MODE_CHANGE:
                                getRoom().hostMicer = null;
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    getRoom().hostMicer = null;
                }
                // Player slot 2 is the host-mic stream. It is closed on every down or empty
                // change.
                closeMediaPlayer(2);
            }
            refreshGiftDialogMicUsers();
            if (mController != null) {
                mController.setHostMic(getRoom().hostMicer, false);
            }
            refreshMicList();
        }
    }

    private class GlobalGiftMessageProcess extends LiveMessageProcessV2<GiftMessage> {

        @Override
        public void onAckMsg(GiftMessage arg0) {
        }

        @Override
        public void onCommonProcess(GiftMessage arg0) {
            Gift giftMessage = arg0.getGift();
            if (giftMessage != null) {
                // Marks the gift as global so the center view can tell it apart from a local gift.
                giftMessage.mGlobal = "1";
                // 不是本房间的礼物不播放声音
                if (!getRoom().rid.equalsIgnoreCase("" + arg0.mRid)) {
                    giftMessage.mPlaySound = false;
                }
                if (mCenterGiftView != null) {
                    mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, giftMessage, arg0);
                }
            } else {
                // A message without a parseable gift triggers a reload of the gift list.
                KShareApplication.getInstance().initGiftList();
            }
        }
    }


    private class MultiCancelMicMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage msg) {
            // isNotShowDownMicToast suppresses the success toast for that many acknowledgements.
            // Each acknowledgement consumes one until the count reaches zero.
            if (isNotShowDownMicToast <= 0)
                Toaster.showShort(getActivity(), getResources().getString(
                        cn.symetix.gallavia.R.string.succeed));
            if (isNotShowDownMicToast > 0)
                isNotShowDownMicToast--;
            micMessageNotify(msg);
        }

        @Override
        public void onCommonProcess(LiveMessage msg) {
            micMessageNotify(msg);
            addMessageToAdapter(0, msg, true);
            // Player slot 1 is the secondary (right) mic stream. It is closed when that mic is
            // cancelled.
            closeMediaPlayer(1);
        }
    }

    private class MultiDelMicMessage extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onAckMsg(LiveMessage msg) {
            Toaster.showShort(getActivity(), getResources().getString(cn.symetix.gallavia.R.string.succeed));
            micMessageNotify(msg);
        }

        @Override
        public void onCommonProcess(LiveMessage msg) {
            micMessageNotify(msg);
        }
    }


    private class MultiOpenMicMessge extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onServerMsg(MicMessage msg) {
            processOpenMic(msg);
        }

        private void processOpenMic(MicMessage msg) {
            mRightPubRtmp = msg.mRtmp;
            EventBus.getDefault().post(new RoomPermissionEvent(msg, 203));
        }
    }

    private class MultiMediaMessage extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onAckMsg(SimpleMessage msg) {
            startHeartBeat();
            // 连麦单曲播放的时候
            MultiUpMic(false, null, LiveSongStudio.SongStudioMod.Perform, msg.mMedia);
            mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
        }

        @Override
        public void onCommonProcess(SimpleMessage msg) {
            // When the current account is the right micer, only its slot is updated. It does not
            // play its own stream and skips the chat and gift refresh.
            if (LiveRoomShareObject.getInstance().mMicRightUser != null
                    && LiveRoomShareObject.getInstance().mMicRightUser.mUid
                    .equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
                return;
            } else if ( msg.mAckType == SimpleMessage.ACKType.Accept && mRightAudRtmpUrl != null && LiveRoomShareObject.getInstance().mMicRightUser != null) {
                mRightAudRtmpUrl.isMixStream = LiveRoomShareObject.getInstance().mMicRightUser.isMixStreams;
                closeMediaPlayer(1);
                openMediaPlayer(mRightAudRtmpUrl, 1);
                mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
            } else {
                // Any other ack (e.g. refuse) clears the right micer and its URL and stops slot 1.
                mRightAudRtmpUrl = null;
                LiveRoomShareObject.getInstance().setMicRightUser(null);
                closeMediaPlayer(1);
                showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
            }
            addMessageToAdapter(0, msg, true);
            refreshGiftDialogMicUsers();

        }

    }

    private class MultiColseMicMessage extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onAckMsg(LiveMessage msg) {
            // A recorder on the host mic is left up. Only a non-host recorder is taken down by
            // this close.
            if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
                downMic();
            }
        }

        @Override
        public void onServerMsg(LiveMessage msg) {
            if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
                downMic();
            }
        }

        @Override
        public void onCommonProcess(LiveMessage msg) {
            addMessageToAdapter(0, msg, true);
        }
    }

    private class MultiChangeMicMessage extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onCommonProcess(MicMessage msg) {
            micMessageNotify(msg);
            // The first stream URL replaces the right-mic URL only when one is present. Otherwise
            // the previous URL is kept.
            if (msg.mRtmp != null && msg.mRtmp.urlsList != null && msg.mRtmp.urlsList.size() > 0) {
                mRightAudRtmpUrl = msg.mRtmp.urlsList.get(0);
            }
            LiveRoomShareObject.getInstance().setMicRightUser(msg.mUpUser);
            // 处理新上麦的用户
            processRecorderUser(LiveRoomShareObject.getInstance().mMicRightUser);
            showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
            // The chat line and player reset happen only when a named (non-anonymous) user went
            // down.
            if (msg.mDownUser != null && !msg.mDownUser.isAnonymous()) {
                addMessageToAdapter(0, msg, true);
                closeMediaPlayer(1);
                mController.OpenPlayLyric();
            }

        }
    }

    private class PkStatusMessage extends LiveMessageProcessV2<McPkMessage> {

        @Override
        public void onServerMsg(McPkMessage msg) {
            if (msg.prop != null) {
                // Only the "baoji" prop updates the PK status. "jiashi" is accepted and ignored.
                if ("baoji".equals(msg.prop.name)) {
                    mController.setRoomPkStatus(msg.prop);
                } else if ("jiashi".equals(msg.prop.name)) {
                }
            }
        }
    }

    private class PkScoreMessage extends LiveMessageProcessV2<McPkMessage> {

        @Override
        public void onServerMsg(McPkMessage msg) {
            if (msg.pk == null || mController == null) {
                return;
            }
            // Scores need both stream owners' uids. Without both audience URLs the update is
            // skipped.
            if (mAudRtmpUrl == null || mRightAudRtmpUrl == null) {
                return;
            }
            McPkMessage.PK.Score self = msg.pk.getScoreByUid(mAudRtmpUrl.uid);
            McPkMessage.PK.Score other = msg.pk.getScoreByUid(mRightAudRtmpUrl.uid);
            mController.updatePkScore(self, other);
        }
    }

    private class PkFinishMessage extends LiveMessageProcessV2<McPkMessage> {

        @Override
        public void onServerMsg(McPkMessage msg) {
            if (mGameController == null) {
                return;
            }
            // One and two must follow room order: "one" is always the user whose mRid matches this
            // room, whatever the direction of the PK request.
            User one, two;// 作为game对象的两个user，所以顺序不能乱，必须符合rid的顺序
            // Example: if this room's rid is "100" and msg.from.mRid is "100", one = from and two
            // = to. Otherwise the pair is swapped, so this room's side stays first.
            if (getRoom().rid.equalsIgnoreCase(msg.from.mRid)) {
                one = msg.from;
                two = msg.to;
            } else {
                one = msg.to;
                two = msg.from;
            }
            mController.removePkEvent();
            // 展示比分框
            mGameController.showMcPkScore(one, two, msg.pk);
        }

    }

    private class PkCancelMessage extends LiveMessageProcessV2<McPkMessage> {

        @Override
        public void onAckMsg(McPkMessage arg0) {
        }

        @Override
        public void onCommonProcess(McPkMessage msg) {
            // dismiss can throw if the hosting window is already gone. Failures are swallowed so
            // the cancel still clears the PK event.
            if (pkDialog != null) {
                try {
                    pkDialog.dismiss();
                } catch (RuntimeException e) {
                }
            }
            mController.removePkEvent();
            // The cancel notice is shown only to users on a mic, and only when both sides are
            // known.
            if (msg.from != null && msg.to != null) {
                if (isInMic(Session.getCurrentAccount().uid)) {
                    addMessageToAdapter(0, msg, true);
                }
            }
        }
    }

    private class PkConfirmMessage extends LiveMessageProcessV2<McPkMessage> {

        @Override
        public void onServerMsg(McPkMessage msg) {
            if (msg.mAckType == BaseMessage.ACKType.Accept) {
                // Same ordering rule as PkFinishMessage: "one" is the side whose mRid equals this
                // room's rid, so setRoomPkEvent gets the pair in room order.
                User one, two;// 作为game对象的两个user，所以顺序不能乱，必须符合rid的顺序
                if (getRoom().rid.equalsIgnoreCase(msg.from.mRid)) {
                    one = msg.from;
                    two = msg.to;
                } else {
                    one = msg.to;
                    two = msg.from;
                }
                setRoomPkEvent(one, two, msg.duration, false);
            }

            if (pkDialog != null) {
                pkDialog.dismiss();
            }

            // Only the inviter sees a refusal notice. msg.from is dereferenced here even when the
            // ack was not Accept.
            if (Session.getCurrentAccount().uid.equalsIgnoreCase(msg.from.mUid)) {
                if (msg.mAckType == BaseMessage.ACKType.Refuse) {
                    addMessageToAdapter(0, msg, true);
                }
            }
        }
    }

    private class PkInviteMessage extends LiveMessageProcessV2<McPkMessage> {

        @Override
        public void onAckMsg(McPkMessage arg0) {
            pkDialog = new McPkDialog(getActivity(), McPkDialog.TYPE.INVITING);
            // The invited rival is the secondary slot's user. The value is null when no controller
            // exists yet.
            User rider = mLiveObjectController == null ? null : mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Secondary);
            pkDialog.setData(User.getUser(Session.getCurrentAccount()), rider);
            pkDialog.setRouter(getSocketRouter());
            try {
                pkDialog.show();
            } catch (RuntimeException e) {
            }
        }

        @Override
        public void onServerMsg(McPkMessage msg) {
            if (msg.from == null || msg.to == null) {
                return;
            }
            LiveObject recorder = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
            // The invite dialog appears only when the current account is both the primary recorder
            // and the invitee.
            if (recorder != null && recorder.getUser() != null
                    && recorder.getUser().mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)
                    && Session.getCurrentAccount().uid.equalsIgnoreCase(msg.to.mUid)) {
                // 弹个夺窗
                pkDialog = new McPkDialog(getActivity(), McPkDialog.TYPE.INVITEE);
                pkDialog.setData(User.getUser(Session.getCurrentAccount()), msg.from);
                pkDialog.setRouter(getSocketRouter());
                try {
                    pkDialog.show();
                } catch (RuntimeException e) {
                }
            }
            addMessageToAdapter(0, msg, true);
        }

    }

    /**
     * Count of upcoming mic-cancel acknowledgements whose success toast should be hidden. It is
     * decremented per acknowledgement and stays at zero or above.
     */
    int isNotShowDownMicToast = 0;

}
