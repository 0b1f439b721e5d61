package cn.symetix.gallavia.room.fullshow;
import android.text.TextUtils;
import android.view.View;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.InviteeMicView;
import cn.symetix.gallavia.room.InvitingMicFragment;
import cn.symetix.gallavia.room.event.RoomControlEvent;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ClubMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.VideoUtils;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.songstudio.LiveSongStudio;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

    private InvitingMicFragment inviteRoomFragment;
    View messageRedDot;
    public int mClubUserApply = 0;
    private LiveObjectController mLiveObjectController = null;
    public FullLiveController mController = null;
    public Club mGetRelation = null;

    private int mMessageListMarTop = 0;
    private RoomExtends mRoomExtends = null;

    private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<>();

    private Rtmp.RtmpUrls mAudRtmpUrl = null;
    private Rtmp.RtmpUrls mRightAudRtmpUrl = null;

    private int mChatNumTip = 0;
    private LiveCenterGiftView mCenterGiftView = null;
    private Song mMicSong = null;
    private TimeEventList mTimeEventList = new TimeEventList();
    private Account mUser = null;

    private class RoomModMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage data) {
            if (data.retRoom != null && getRoom() != null) {
                getRoom().allowVideo = data.retRoom.allowVideo;
                getRoom().mViceAdmins = data.retRoom.mViceAdmins;
                getRoom().joinmode = data.retRoom.joinmode;
                getRoom().mVips = data.retRoom.mVips;
                if (data.mGame != null && getRoom().mRoomExtends != null) {
                    // The extends object is cached from the room the first time a game update
                    // arrives, and then the same instance is reused.
                    if (mRoomExtends == null) {
                        mRoomExtends = getRoom().mRoomExtends;
                    }
                    mRoomExtends.setExtendObject(RoomExtends.RoomExtendType.Game, null, data.mGame);
                }
                getRoom().setRoomClass(data.retRoom.getRoomClass());
            }
        }
    }

    /*
    * 通用Message处理类
    * */
    private class LeaveMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage in) {
            // With no room known yet, the room returned by the server becomes the shared room.
            // Otherwise only its base info is copied into the existing one.
            if (getRoom() == null && in.retRoom != null) {
                LiveRoomShareObject.getInstance().setRoom(in.retRoom);
            }
            if (getRoom() != null) {
                getRoom().copyBaseInfo(in.retRoom);
            }

            showRoomInfo(getRoom());

            // The leave notice is shown only when the leaving user is the room owner. This line
            // assumes getRoom() is non-null after the share object was updated above.
            if (in.mUser != null && getRoom().owner != null && in.mUser.mUid.equalsIgnoreCase(getRoom().owner.mUid)) {
                addMessageToAdapter(0, in, true);
            }
        }

        @Override
        public void onAckMsg(SimpleMessage data) {

        }

        @Override
        public void onServerMsg(SimpleMessage data) {
        }
    }

    private class MultiReqMicMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage msg) {
            Toaster.showShort(getActivity(), getResources().getString(R.string.apply_link_mic_success));
            VideoUtils.getFullLiveVideoParams();
            micMessageNotify(msg);
        }

        @Override
        public void onCommonProcess(LiveMessage in) {
            // The request count is set to 1 only when the shared room state allows connecting a
            // mic.
            if (LiveRoomShareObject.getInstance().canDoConnectMic()) {
                setMultiReqNum(1);
            }
        }
    }

    private class MultiInviteMicMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage msg) {
            Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.succeed));
            backToCurrentActivity();
        }

        @Override
        public void onCommonProcess(LiveMessage in) {
            addMessageToAdapter(0, in, true);
        }
    }

    private class MultiInviteRoomMessage extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onAckMsg(MicMessage msg) {
            // Each acknowledged invite builds a new inviting fragment, which is pushed into
            // R.id.container. The reference is kept so that a later confirm can pop it or mark the
            // other side as busy.
            inviteRoomFragment = new InvitingMicFragment(getSocketRouter(), msg);
            KShareUtil.pushBottomNested(getChildFragmentManager(), inviteRoomFragment, R.id.container);
        }

        @Override
        public void onServerMsg(MicMessage msg) {
            if (msg.from != null) {
                LiveObject obj = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                if (obj != null && obj.getUser() != null) {
                    // Show the invitation only when the current user is the primary performer and the invitee
                    if (obj.getUser().mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) && Session.getCurrentAccount().uid.equalsIgnoreCase(msg.to.mUid)) {
                        InviteeMicView view = (InviteeMicView) findViewById(R.id.invitee_mic);
                        view.setRouter(getSocketRouter());
                        view.setData(msg.from);
                        view.setVisibility(View.VISIBLE);
                    }
                }
                // The invitation is logged in the public list for every receiver whenever a sender
                // is present, whether or not the invitee view was shown.
                addMessageToAdapter(0, msg, true);
            }
        }
    }

    private class MultiCancelRoomMessage extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onCommonProcess(MicMessage in) {
            roomDisConnect(in.mRoomDissConnAction);
            String uid = Session.getCurrentAccount().uid;
            // A cancel always tears down the link with the action the message carries. It is
            // logged only for the two parties involved, and only when both from and to are
            // present.
            if (in.from != null && in.to != null && (uid.equalsIgnoreCase(in.from.mUid) || uid.equalsIgnoreCase(in.to.mUid))) {
                addMessageToAdapter(0, in, true);
            }
        }
    }

    private class MultiConfirmRoomMessage extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onServerMsg(MicMessage msg) {
            if (msg.mAckType == BaseMessage.ACKType.Accept) {
                play(msg);
                if (inviteRoomFragment != null) {
                    KShareUtil.pop(inviteRoomFragment, getChildFragmentManager());
                }
                EventBus.getDefault().post(new RoomControlEvent(2));
                // After an accept, the public message list is pushed down by 50 dp, converted to
                // pixels for the current display density.
                mMessageListMarTop = DisplayUtils.dip2px(getActivity(), 50);
                setMarginToForPublicMsg();
            } else if (inviteRoomFragment != null) {
                inviteRoomFragment.busy(); // 对方忙
            }

            // Only the sender of the original request sees a refusal in the public list; an
            // accepted confirm or a refusal seen by anyone else adds nothing to it. This
            // dereferences msg.from without a null check, unlike the invite handler.
            if (Session.getCurrentAccount().uid.equalsIgnoreCase(msg.from.mUid) && msg.mAckType == BaseMessage.ACKType.Refuse) {
                addMessageToAdapter(0, msg, true);
            }
        }

        public void play(MicMessage msg) {
            // The right-hand mic user is whichever side is not in this room: if the request came
            // from this room's rid, the remote party is msg.to, otherwise msg.from.
            LiveRoomShareObject.getInstance().setMicRightUser(getRoom().rid.equalsIgnoreCase(msg.from.mRid) ? msg.to : msg.from);
            // Without a remote user there is nothing to play, so the secondary player and the
            // stream address are left as they were.
            if (LiveRoomShareObject.getInstance().mMicRightUser == null) return;
            if (msg.mRtmp != null && msg.mRtmp.urlsList != null && msg.mRtmp.urlsList.size() > 0) {
                mRightAudRtmpUrl = msg.mRtmp.urlsList.get(0);
            }

            // Player index 1 is the secondary (linked) stream. It is closed before it is reopened
            // so that a repeated accept does not stack two players. The room's joinmode is set to
            // 2 while the link is active; a disconnect resets it to 0.
            if (msg.mAckType == BaseMessage.ACKType.Accept && mRightAudRtmpUrl != null && LiveRoomShareObject.getInstance().mMicRightUser != null) {
                mRightAudRtmpUrl.isMixStream = LiveRoomShareObject.getInstance().mMicRightUser.isMixStreams;
                closeMediaPlayer(1);
                openMediaPlayer(mRightAudRtmpUrl, 1);
                mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
                mController.roomConnect();
                showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
                getRoom().joinmode = 2;
            } else {
                mRightAudRtmpUrl = null;
                LiveRoomShareObject.getInstance().setMicRightUser(null);
                closeMediaPlayer(1);
                showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
            }
        }
    }

    private class ChangeBanzouMessage extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onCommonProcess(MicMessage msg) {
            if (mController != null && msg.mBanzou != null) {
                mController.changeBanzou(msg.mBanzou);
            }
        }

        @Override
        public void onAckMsg(MicMessage data) {
        }
    }

    private class MultiDisconnectRoomMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage in) {
            addMessageToAdapter(0, in, true);
            // joinmode 0 marks the room as no longer linked. The layout and message margin are
            // then reset to match single-stream display.
            getRoom().joinmode = 0;
            roomDisConnect(MicMessage.CannelMicAction.No);
            initSmartScaleUI();
            setMarginToForPublicMsg();
        }

        @Override
        public void onAckMsg(LiveMessage data) {
        }
    }

    /*
    * 展示Message处理类
    * */
    private class ToastMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage in) {
            if (!TextUtils.isEmpty(in.mMsg)) {
                Toaster.showShortAtCenter(getActivity(), in.mMsg);
            }
        }
    }

    private class ServerSysMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage in) {
            if (in.mUser != null && in.mUser.gift != null && in.mFlag == BaseMessage.Message_Flag.Message_Vehicle) {
                // Vehicle arrivals of class "vehicle_a" get no center animation; every other
                // vehicle class animates when the gift view and the room exist.
                if (!"vehicle_a".equalsIgnoreCase(in.mUser.gift.classType)) {
                    if (mCenterGiftView != null && getRoom() != null) {
                        mCenterGiftView.playVehicleAnim(in, getRoom(), getActivity());
                    }
                }
            }
            // A Both message goes to the public list and then falls into the TalkTo branch. That
            // raises the unread count on the message red dot and copies the message to the private
            // panel. Any other panel value goes to the public list only.
            switch (in.mPanel) {
                case Both:
                    addMessageToAdapter(0, in, true);
                    // falls through: also shown in the private panel
                case TalkTo:
                    mChatNumTip++;
                    KShareUtil.setTip(mChatNumTip, messageRedDot);
                    addMsgToPrivatePanel(in);
                    break;
                default:
                    addMessageToAdapter(0, in, true);
                    break;
            }
        }
    }
    /**
     * 普通公共通知Message
     */
    private class MuteRoomMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage in) {
            showRoomMuted(getResources().getString(R.string.room_limited));
        }
    }

    private class MediaMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onAckMsg(SimpleMessage data) {
            startHeartBeat();
            // The time event is tagged "long" for long-mic rooms and with an empty type otherwise.
            String type = getRoom().isLongMic() ? "long" : "";
            mTimeEventList.addEvent(new TimeEvent("rm_upclick", "ok", type));

            // Long-mic rooms go up in Perform mode with no song. The no-song tip is shown once per
            // install, guarded by the "isFirstShow" preference, which is cleared before the toast.
            if (getRoom().isLongMic()) {
                upMic(false, null, LiveSongStudio.SongStudioMod.Perform, data.mMedia);
                if(PreferencesUtils.loadPrefBoolean(getActivity(), "isFirstShow", true)){
                    PreferencesUtils.savePrefBoolean(getActivity(), "isFirstShow", false);
                    toastTip(getString(R.string.no_song_on_mic_tips), 5000);
                }
            } else {
                upMic(false, mMicSong, LiveSongStudio.SongStudioMod.Normal, data.mMedia);
            }
        }

        @Override
        public void onCommonProcess(SimpleMessage in) {
            if (mController == null) return;
            // When this client is the one recording, the primary slot shows the local mic user and
            // no remote stream is opened. The early return skips the player and timer setup below.
            if (mController.isRecordController()) {
                showPlayerInfo(LiveRoomShareObject.getInstance().mMicUser, true);
                mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Primary, LiveRoomShareObject.getInstance().mMicUser);
                changeRoomGameEvent(true);
                showBoxGameIfNeed();
                showGuessGameIfNeed();
                notifyGuessGame();
                return;
            }
            // A new anchor replaces the stored mic user, and closeMediaPlayer(-1) shuts the old
            // playback before the primary stream, index 0, is opened again.
            if (in.mAnchor != null) {
                LiveRoomShareObject.getInstance().mMicUser = in.mAnchor;
                processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);
                closeMediaPlayer(-1);
            }

            // Playback starts only when both a stream address and a mic user are known. The timer
            // is stopped before beginTimer so that only one timer runs at a time.
            if (mAudRtmpUrl != null && LiveRoomShareObject.getInstance().mMicUser != null) {
                mAudRtmpUrl.isMixStream = LiveRoomShareObject.getInstance().mMicUser.isMixStreams;
                openMediaPlayer(mAudRtmpUrl, 0);
                showPlayerInfo(LiveRoomShareObject.getInstance().mMicUser, true);
                mController.stopTimer();
                mController.beginTimer(-1, 0, 0);
                mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Primary, LiveRoomShareObject.getInstance().mMicUser);
            }
            changeRoomGameEvent(true);
            showBoxGameIfNeed();
            showGuessGameIfNeed();
            refreshGiftDialogMicUsers();
        }
    }

    private class FamilyMessage extends LiveMessageProcessV2<ClubMessage> {

        @Override
        public void onAckMsg(ClubMessage data) {
        }

        @Override
        public void onCommonProcess(ClubMessage data) {
            // A club event about the current user refreshes the relation first. This assumes
            // mGetRelation has been assigned.
            if (isMe(data.mClubUser))
                mGetRelation.getRelation();
            switch (data.mType) {
                case APPLY:
                    // Only admins count pending club applications; each APPLY increments the badge
                    // number shown by updateClubApplyNotify.
                    if (isAdminUser(Session.getCurrentAccount().uid, false)) {
                        mClubUserApply++;
                        updateClubApplyNotify(mClubUserApply);
                    }
                    break;
                case APPLY_DISAGREE:
                case LEAVE_By_Admin:
                    if (isMe(data.mClubUser)) {
                    }
                    break;
                case LEAVE_By_User:
                    if (isAdminUser(Session.getCurrentAccount().uid)) {
                    }
                    break;
                default:
                    break;
            }
            switch (data.mPanel) {
                case TalkTo:
                    // TalkTo club messages need a second adapter at index 1; if no adapters exist,
                    // the message is dropped.
                    if (liveMessageAdapters.size() < 1) return;
                    addMessageToAdapter(1, data, true);
                    break;
                default:
                    addMessageToAdapter(0, data, true);
                    break;
            }
        }
    }

    private class FamilyDisMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage in) {
            showRoomMuted(getResources().getString(R.string.family_dissolved));
        }
    }
}
