package cn.symetix.gallavia.room.test;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import cn.gallavia.blackbeauty.widgets.TabPageIndicator;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.InviteeMicView;
import cn.symetix.gallavia.room.InvitingMicFragment;
import cn.symetix.gallavia.room.SessionFragmentAdapter;
import cn.symetix.gallavia.room.event.RoomControlEvent;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.BaseMessage.ACKType;
import cn.symetix.gallavia.room.message.BaseMessage.Message_Flag;
import cn.symetix.gallavia.room.message.ClubMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.MicMessage.CannelMicAction;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.LiveObjectController.LiveObjectIndex;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.RoomExtends.RoomExtendType;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.songstudio.LiveSongStudio.SongStudioMod;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
    private InvitingMicFragment inviteRoomFragment;
    private TabPageIndicator tabPageIndicator;

    public int mClubUserApply = 0;
    private ViewPager mPager;
    public SessionFragmentAdapter mAdapter;

    private class MultiInviteMicMessage extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onCommonProcess(LiveMessage msg) {
            addMessageToAdapter(0, msg, true);
        }

        @Override
        public void onAckMsg(LiveMessage msg) {
            Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.succeed));
            backToCurrentActivity();
        }
    }

    private class MultiInviteRoomMessage extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onAckMsg(MicMessage msg) {
            inviteRoomFragment = new InvitingMicFragment(getSocketRouter(), msg);
            KShareUtil.pushBottomNested(getChildFragmentManager(), inviteRoomFragment, R.id.container);
        }

        @Override
        public void onServerMsg(MicMessage msg) {
            if(msg.from != null) {
                LiveObject object = findLiveObj(LiveObjectIndex.Primary);
                // show the invitation only when the current user holds the primary mic and is the invitee
                if(object != null && object.getUser() != null
                        && object.getUser().mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)
                        && Session.getCurrentAccount().uid.equalsIgnoreCase(msg.to.mUid)) {
                    InviteeMicView view = (InviteeMicView) findViewById(R.id.invitee_mic);
                    view.setRouter(getSocketRouter());
                    view.setData(msg.from);
                    view.setVisibility(View.VISIBLE);
                }
                addMessageToAdapter(0, msg, true);
            }
        }
    }

    private class MultiConfirmRoomMessage extends LiveMessageProcessV2<MicMessage> {

        public void play(MicMessage mm) {
            // The room that sent the confirmation decides who the partner is. If our room sent it
            // (mm.from.mRid matches), the partner is mm.to; otherwise it is mm.from.
            LiveRoomShareObject.getInstance().setMicRightUser(getRoom().rid.equalsIgnoreCase(mm.from.mRid) ? mm.to : mm.from);
            if(LiveRoomShareObject.getInstance().mMicRightUser == null) return;
            if(mm.mRtmp != null && mm.mRtmp.urlsList != null && mm.mRtmp.urlsList.size() > 0) {
                mRightAudRtmpUrl = mm.mRtmp.urlsList.get(0);
            }
            // This branch needs all three: an Accept, a stream URL and a partner. A reply missing
            // any of them falls to the else branch, which clears the secondary mic state.
            if(mm.mAckType == ACKType.Accept && mRightAudRtmpUrl != null && LiveRoomShareObject.getInstance().mMicRightUser != null) {
                mRightAudRtmpUrl.isMixStream = LiveRoomShareObject.getInstance().mMicRightUser.isMixStreams;
                closeMediaPlayer(1);
                // Player slot 1 carries the secondary (right-hand) mic stream. It is closed before
                // it is reopened, so a stream that was already playing is replaced rather than
                // left running alongside the new one.
                openMediaPlayer(mRightAudRtmpUrl, 1);
                mLiveObjectController.setUser(LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
                mController.roomConnect();
                showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
                // A joinmode of 2 marks the room as connected to another room's mic. The
                // disconnect handler sets it back to 0.
                getRoom().joinmode = 2;
            } else {
                mRightAudRtmpUrl = null;
                LiveRoomShareObject.getInstance().setMicRightUser(null);
                closeMediaPlayer(1);
                showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
            }
            if (mAdapter != null && mAdapter.mUserListFragment != null) {
                mAdapter.mUserListFragment.onPullDownToRefresh();
            }
        }

        @Override
        public void onServerMsg(MicMessage msg) {
            if(msg.mAckType == ACKType.Accept) {
                play(msg);
                // Once the invitation is accepted, the inviting screen is popped from the child
                // fragment stack. A non-accept reply leaves that screen showing in its busy state.
                if(inviteRoomFragment != null) KShareUtil.pop(inviteRoomFragment, getChildFragmentManager());
                EventBus.getDefault().post(new RoomControlEvent(2));
            } else {
                if(inviteRoomFragment != null) inviteRoomFragment.busy();
            }
            // A refusal reaches the message list only when the current user sent the original
            // request. Other users' refusals are not shown.
            if(Session.getCurrentAccount().uid.equalsIgnoreCase(msg.from.mUid) && msg.mAckType == ACKType.Refuse) {
                addMessageToAdapter(0, msg, true);
            }
        }
    }

    private class MultiCancelRoomMessage extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onCommonProcess(MicMessage msg) {
            // The room disconnects on every cancel message. The chat line is added only when the
            // current user is the sender or the receiver.
            roomDisConnect(msg.mRoomDissConnAction);
            String uid = Session.getCurrentAccount().uid;
            if (msg.from != null && msg.to != null && (uid.equalsIgnoreCase(msg.from.mUid) || uid.equalsIgnoreCase(msg.to.mUid))) {
                addMessageToAdapter(0, msg, true);
            }
        }
    }

    private class MultiDisconnectRoomMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage msg) {

        }

        @Override
        public void onCommonProcess(LiveMessage msg) {
            addMessageToAdapter(0, msg, true);
            getRoom().joinmode = 0;
            // CannelMicAction.No is passed here. MultiCancelRoomMessage passes the action carried
            // in its message instead.
            roomDisConnect(CannelMicAction.No);
            if(mAdapter != null && mAdapter.mUserListFragment != null) {
                mAdapter.mUserListFragment.onPullDownToRefresh();
            }
        }
    }

    private class ChangeBanzouMessage extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onCommonProcess(MicMessage msg) {
            if(mController != null && msg.mBanzou != null) {
                mController.changeBanzou(msg.mBanzou);
            }
        }

        @Override
        public void onAckMsg(MicMessage msg) {

        }
    }


    private class MultiReqMicMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            // The pending-request counter is set only while this client is able to take a
            // connected mic.
            if(LiveRoomShareObject.getInstance().canDoConnectMic()) {
                setMultiReqNum(1);
            }
        }

        @Override
        public void onAckMsg(LiveMessage msg) {
            Toaster.showShort(getActivity(), getResources().getString(R.string.apply_link_mic_success));
            micMessageNotify(msg);
        }
    }

    private class ToastMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage msg) {
            if(!TextUtils.isEmpty(msg.mMsg)) {
                Toaster.showShortAtCenter(getActivity(), msg.mMsg);
            }
        }
    }

    private class RoomModMessage extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onCommonProcess(SimpleMessage msg) {
            if(msg.retRoom != null && getRoom() != null) {
                getRoom().allowVideo = msg.retRoom.allowVideo;
                getRoom().mViceAdmins = msg.retRoom.mViceAdmins;
                getRoom().joinmode = msg.retRoom.joinmode;
                getRoom().mVips = msg.retRoom.mVips;
                if(msg.mGame != null && getRoom().mRoomExtends != null) {
                    // The room's extension object is cached in mRoomExtends on first use. Later
                    // game updates are applied to that cached instance.
                    if(mRoomExtends == null) mRoomExtends = getRoom().mRoomExtends;
                    mRoomExtends.setExtendObject(RoomExtendType.Game, null, msg.mGame);
                }
                getRoom().setRoomClass(msg.retRoom.getRoomClass());
            }
        }
    }

    private class MediaMessage extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onCommonProcess(SimpleMessage msg) {
            if (mController == null) return;
            // A client that is itself recording only refreshes the primary mic user and the game
            // views. It returns before the stream player is touched, so it never plays its own
            // stream.
            if (mController.isRecordController()) {
                mLiveObjectController.setUser(LiveObjectIndex.Primary, LiveRoomShareObject.getInstance().mMicUser);
                changeRoomGameEvent(true);
                showBoxGameIfNeed();
                showGuessGameIfNeed();
                notifyGuessGame();
                return;
            }
            if(msg.mAnchor != null) {
                LiveRoomShareObject.getInstance().mMicUser = msg.mAnchor;
                processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);
                // Passing -1 closes the players before the new anchor's stream is opened below.
                closeMediaPlayer(-1);
            }
            if(mAudRtmpUrl != null && LiveRoomShareObject.getInstance().mMicUser != null) {
                mAudRtmpUrl.isMixStream = LiveRoomShareObject.getInstance().mMicUser.isMixStreams;
                openMediaPlayer(mAudRtmpUrl, 0);
                showPlayerInfo(LiveRoomShareObject.getInstance().mMicUser, true);
                //删除计时
                mController.stopTimer();
                mController.beginTimer(-1, 0, 0);
                mLiveObjectController.setUser(LiveObjectIndex.Primary, LiveRoomShareObject.getInstance().mMicUser);
            }
            changeRoomGameEvent(true);
            showBoxGameIfNeed();
            showGuessGameIfNeed();

            refreshGiftDialogMicUsers();
        }

        @Override
        public void onAckMsg(SimpleMessage msg) {
            startHeartBeat();

            // Long-mic rooms log the event with the extra "long" value. Their user goes up in
            // Perform mode without a song, while other rooms use mMicSong in Normal mode.
            String longMic = getRoom().isLongMic() ? "long" : "";
            mTimeEventList.addEvent(new TimeEvent("rm_upclick", "ok", longMic));
            if(getRoom().isLongMic()) {
                upMic(false, null, SongStudioMod.Perform, msg.mMedia);
                // The no-song tip is shown once. The preference defaults to true and is set to
                // false before the toast is shown.
                if(PreferencesUtils.loadPrefBoolean(getActivity(), "isFirstShow", true)) {
                    PreferencesUtils.savePrefBoolean(getActivity(), "isFirstShow", false);
                    toastTip(getString(R.string.no_song_on_mic_tips), 5000);
                }
            } else {
                upMic(false, mMicSong, SongStudioMod.Normal, msg.mMedia);
            }

            if (mAdapter != null && mAdapter.mUserListFragment != null) {
                mAdapter.mUserListFragment.onPullDownToRefresh();
            }
        }
    }

    private class FamilyMessage extends LiveMessageProcessV2<ClubMessage> {
        @Override
        public void onAckMsg(ClubMessage msg) {
        }

        @Override
        public void onCommonProcess(ClubMessage msg) {
            // A club event about the current user triggers a refresh of the club relation.
            if(isMe(msg.mClubUser)) mGetRelation.getRelation();
            switch (msg.mType) {
                case APPLY:
                    //被申请，自己是管理
                    if(isAdminUser(Session.getCurrentAccount().uid, false)) {
                        // Incoming applications are counted only for admins. The count only grows
                        // in this class and is passed to updateClubApplyNotify each time.
                        mClubUserApply += 1;
                        updateClubApplyNotify(mClubUserApply);
                    }
                    break;
                case APPLY_DISAGREE:
                case LEAVE_By_Admin:
                    isMe(msg.mClubUser);
                    break;
                 case LEAVE_By_User:
                    isAdminUser(Session.getCurrentAccount().uid);

                    break;
                default:
                    break;
            }
            switch (msg.mPanel) {
                case TalkTo:
                    // TalkTo messages go to adapter 1 whichever page is showing. If no message
                    // adapters exist yet, the method returns without adding anything.
                    if (liveMessageAdapters.size() >= 1) {
                        if (mPager.getCurrentItem() == 1) {
                            addMessageToAdapter(1, msg, true);
                        } else {
                            addMessageToAdapter(1, msg, true);
                        }
                    } else {
                        return;
                    }
                    break;
                default:
                    addMessageToAdapter(0, msg, true);
                    break;
            }
        }
    }

    private class ServerSysMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage msg) {
            // A vehicle animation plays only for vehicle messages that carry a gift whose
            // classType is not "vehicle_a". Such messages are not animated.
            if(msg.mUser != null &&  msg.mUser.gift != null && msg.mFlag == Message_Flag.Message_Vehicle && !"vehicle_a".equalsIgnoreCase(msg.mUser.gift.classType)) {
                if(mCenterGiftView != null) {
                    // The animation is told whether it is in the windowed state from whether page
                    // 0 is the current page.
                    mCenterGiftView.setIsInWindows(mPager.getCurrentItem() == 0);
                    if(getRoom() != null) mCenterGiftView.playVehicleAnim(msg, getRoom(), getActivity());
                }
            }
            switch (msg.mPanel) {
                case Both:
                    // goes to the main panel and falls through to the chat panel
                    addMessageToAdapter(0, msg, true);
                // Unread chat is counted only while the chat page (index 1) is not showing. The
                // count is drawn on tab 1's red dot.
                case TalkTo:
                    if (mPager.getCurrentItem() != 1) {
                        mChatNumTip++;
                        KShareUtil.setNumUpIcon(mChatNumTip, (TextView) tabPageIndicator.getChildCountRedDot(1));
                    }
                    addMessageToAdapter(1, msg, true);
                    break;
                default:
                    addMessageToAdapter(0, msg, true);
                    break;
            }
        }
    }

    private class FamilyDisMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            showRoomMuted(getResources().getString(R.string.family_dissolved));
        }
    }

    private class MuteRoomMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            showRoomMuted(getResources().getString(R.string.room_limited));
        }
    }

    private class LeaveMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage msg) {
            // When no room exists yet, the room is taken from the message first. After that, the
            // base info is copied onto the current room.
            if(getRoom() == null && msg.retRoom != null) {
                LiveRoomShareObject.getInstance().setRoom(msg.retRoom);
            }
            if(getRoom() != null) {
                getRoom().copyBaseInfo(msg.retRoom);
            }
            showRoomInfo(getRoom());
            // A leave message goes into the list only when the user leaving is the room owner.
            // getRoom() is used here without a null check.
            if(msg.mUser != null && getRoom().owner != null && msg.mUser.mUid.equalsIgnoreCase(getRoom().owner.mUid)) {
                addMessageToAdapter(0, msg, true);
            }
        }

        @Override
        public void onAckMsg(SimpleMessage msg) {

        }

        @Override
        public void onServerMsg(SimpleMessage msg) {

        }
    }

    /**
     * Index 0 is the main message list and index 1 is the chat panel, as used in the handlers
     * above.
     */
    private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<>();

    private LiveObjectController mLiveObjectController = null;

    public LiveController mController = null;
    public Club mGetRelation = null;
    private RoomExtends mRoomExtends = null;

    private Rtmp.RtmpUrls mAudRtmpUrl = null;
    private Rtmp.RtmpUrls mRightAudRtmpUrl = null;
    private int mChatNumTip = 0;
    private LiveCenterGiftView mCenterGiftView = null;

    private Song mMicSong = null;

    private TimeEventList mTimeEventList = new TimeEventList();
    private Account mUser = null;
}
