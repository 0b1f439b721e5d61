package cn.symetix.gallavia.room.agora;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveObjectController;
import cn.symetix.gallavia.room.agora.event.AgoraEvent;
import cn.symetix.gallavia.room.agora.event.AgoraSendEvent;
import cn.symetix.gallavia.room.agora.event.FaceMirrorEvent;
import cn.symetix.gallavia.room.agora.event.GiftEvent;
import cn.symetix.gallavia.room.agora.event.LimitEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.event.MuteAudioEvent;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.agora.ui.dialog.FaceMirrorDialog;
import cn.symetix.gallavia.room.agora.ui.dialog.MicAudioOrVideoDialog;
import cn.symetix.gallavia.room.getmic.SongStudioActivity;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomGameMsg;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.songstudio.OnSongEndListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {

    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer mGridVideoViewContainer;
    @BindView(R.id.transitionLayout)
    FrameLayout transitionLayout;

    private ProgressLoadingDialog dialog;
    private boolean mSecret = false;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;
    private AgoraLiveObjectController mAgoraLiveObjectController;
    private int mPeakVolume = 0;
    private int mAudioCount = 1;
    private MicAudioOrVideoDialog micAudioOrVideoDialog = null;
    private Dialog mmAlertDialog = null;
    private boolean isSpecialBackPressed = false;
    private TableUserListFragment tableUserListFragment;
    private User mSendMessageUser = null;// 直接发言用户

    private void sendGameMessage(String message) {
        final RoomGameMsg roomGameMsg = new RoomGameMsg();
        roomGameMsg.rid = getRoom().rid;
        roomGameMsg.msg = message;
        roomGameMsg.isPrivate = this.mSecret;
        roomGameMsg.touid = (mSendMessageUser == null ? null : mSendMessageUser.mUid);
        roomGameMsg.sendGameMsg();
        showGameMsgDialog();
        // The listener is attached after sendGameMessage() is called, so the result handling
        // relies on the request not completing before this line runs.
        roomGameMsg.setListener(new SimpleRequestListener() {

            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                dissmissGameMsgDialog();
                // The reply fields filled in on roomGameMsg are copied into a local phiz message
                // so the sender sees it in the list without waiting for the socket echo.
                RoomGamePhizMessage msg = new RoomGamePhizMessage(null);
                msg.from = roomGameMsg.from;
                msg.to = roomGameMsg.to;
                msg.text = roomGameMsg.text;
                msg.mPanel = roomGameMsg.mPanel;
                mRoomMessageAdapter.addItem(msg, true);
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                dissmissGameMsgDialog();
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
            }
        });
    }

    /**
     * 转动对话框
     */
    private void showGameMsgDialog() {
        // The loading dialog is only posted after 500 ms, so requests that finish sooner never
        // flash it; dissmissGameMsgDialog cancels the pending post in that case.
        mHandler.postDelayed(gameMsgRun, 500);
    }

    /**
     * If the dialog is already up it is dismissed; otherwise the delayed show is still queued and
     * is removed so it cannot appear after the request has finished.
     */
    private void dissmissGameMsgDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            mHandler.removeCallbacks(gameMsgRun);
        }
    }

    /**
     * Runs on a background thread for every captured audio buffer, so it only accumulates counters
     * and hands UI work to mHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgoraSendEvent(final AgoraSendEvent event) {
        if (event.source == null) {
            return;
        }
        if (mUserList == null || config() == null) {
            return;
        }
        final int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);

        if (position >= 0) {
            // Every buffer updates the peak, but mAudioCount grows only on non-zero volume, so
            // silent buffers do not move the refresh forward.
            int volum = LiveRoomBusinessHandler.getVolumeFromAudioData(event.source, event.size);
            if (volum > 0) {
                mAudioCount++;
            }
            if (volum > mPeakVolume) {
                mPeakVolume = volum;
            }
            // The avatar volume is refreshed once per 50 counted buffers, using the loudest value
            // seen in that window; the check is == 50, so it relies on the counters being reset
            // back to 0 before the count passes 50.
            if (mAudioCount == 50) {

                mUserList.get(position).volume = mPeakVolume;

                // The reset happens on the main thread, so buffers arriving before it runs keep
                // raising the count; if more than one such buffer arrives the count passes 50 and
                // this branch is not reached again.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 两个地方用这个方法刷新音量，这里只处理显示头像的地方
                        if (mUserList.get(position).mSurfaceView == null) {
                            // Only users without a video surface show the avatar volume, so those
                            // with a surface are skipped here.
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mGridVideoViewContainer.notifyItemChanged(position);
                                }
                            });
                        }

                        mPeakVolume = 0;
                        mAudioCount = 0;
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgoraEvent(AgoraEvent event) {
        // Type 3 carries a chosen song: the host plays it locally, any other user sends it as a
        // choose-song mic message.
        if (event.type == 3) {
            if (getActivity() != null) {
                KShareUtil.backToFragmentActivityUI((LiveRoomActivity) getActivity(), 1000);
            }

            if (isHostMic(Session.getCurrentAccount().uid)) {
                // 2: audience, 1: broadcaster
                if (mClientRole == 2) {
                    mClientRole = 1;
                    doConfigEngine(mClientRole, mAgoraInfo);
                    beBroadcaster();
                    reportMessage("on", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), getResources().getString(R.string.reason_play_music), 0.0F);
                }
                isHostSinging = true;
                mAgoraLiveObjectController.changeSong(event.song);
                mAgoraLiveObjectController.getRecorder().setOnSongEndListener(new OnSongEndListener() {

                    @Override
                    public void onSongEnd() {
                        isHostSinging = false;
                        volumeSmallToAudience(mBeBroadcasterTime);
                        // When the song ends the host drops back to audience only if the host mic
                        // is silent and the role is still broadcaster; the reported duration is
                        // seconds since mBeBroadcasterTime, e.g. 90000 ms gives 90.0.
                        if (getRoom().hostMicer != null && getRoom().hostMicer.silent != 0
                                && mClientRole == 1) {
                            mClientRole = 2;
                            doConfigEngine(mClientRole, mAgoraInfo);
                            beAudience();
                            reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), getResources().getString(R.string.reason_audio_muted_by_self), (System.currentTimeMillis() - mBeBroadcasterTime) / 1000.0F);
                        }
                    }
                });
            } else {
                int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);

                if (position >= 0) {
                    User user = mUserList.get(position).getUser();
                    MicMessage message = new MicMessage(MicMessage.MicType.XChooseSong, getRoom());

                    // An empty accompaniment id is sent as "-1".
                    if (!TextUtils.isEmpty(event.song.bzid)) {
                        message.mBzid = event.song.bzid;
                    } else {
                        message.mBzid = "-1";
                    }

                    message.mSongId = event.song.uid;
                    message.mMicId = user.mMicId;
                    message.mSongName = event.song.name;
                    message.mSongArtist = event.song.singer;
                    message.mSongDuration = event.song.mDuration;
                    this.sendSocketMessage(message);
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceMirrorEvent(FaceMirrorEvent event) {
        // Type 2 opens the face mirror: the local camera surface is released first, then the
        // dialog is added through a back-stack transaction; commitAllowingStateLoss avoids a crash
        // if state was already saved.
        if (event.type == 2) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);

            if (position >= 0) {
                closeCameraSurface(position);
            }

            transitionLayout.setVisibility(View.VISIBLE);
            FaceMirrorDialog faceMirrorDialog = FaceMirrorDialog.newInstance(getRoom().maxuser);
            FragmentTransaction mFragmentTransaction = this.getChildFragmentManager().beginTransaction();
            mFragmentTransaction.add(faceMirrorDialog, FaceMirrorDialog.TAG);
            mFragmentTransaction.addToBackStack(FaceMirrorDialog.TAG);
            mFragmentTransaction.commitAllowingStateLoss();
        } else if (event.type == 1) {
            transitionLayout.setVisibility(View.GONE);
            // Type 1 closes the mirror and, after 200 ms, reopens local video only if this user is
            // still on a video mic at that moment.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid)) {
                        int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);

                        if (position >= 0) {
                            worker().enableLocalVideo(true);
                            openLocalVideo(position);
                        }
                    }
                }
            }, 200);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuteAudioEvent(final MuteAudioEvent event) {
        // Type 1 asks for confirmation and refuses to mute a user who is singing; any other type
        // mutes at once without either check.
        if (event.type == 1) {
            if (LiveRoomBusinessHandler.isSinging(mUserList, event.user)) {
                Toaster.showLongToast(R.string.user_sing_can_not_mute);
                return;
            }
            String context = this.getResources().getString(R.string.leave_room_mute_audio_tip);
            if (getActivity() != null) {
                mmAlertDialog = MMAlert.showMyAlertDialog(getActivity(), this.getResources().getString(R.string.title_mute_audio), context, R.string.ensure, R.string.cancel, new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        // 102: confirm button
                        if (whichButton == 102) {
                            adminAudioSilent(event.user);
                        }
                    }
                }, true, true);
            }

        } else {
            adminAudioSilent(event.user);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftEvent(SimpleLiveRoomFragment.SendGiftEvent event) {

        if (getRoom() == null) {
            return;
        }

        if (getRoom().owner == null) {
            return;
        }

        sendGift(getRoom().owner, event.gid);
    }

    public void sendGift(User user, String defaultId) {
        if (tableUserListFragment != null) {
            tableUserListFragment.dismiss();
        }

        if (getRoom() == null) {
            return;
        }

        // Relies on mSendGiftBottomDialog being set before this call; a null room returns before
        // it is used.
        mSendGiftBottomDialog.setToUser(user);
        mSendGiftBottomDialog.setRoomUpMicUserList(getGiftDialogMicList(), false);
        mSendGiftBottomDialog.setInitSendGiftId(defaultId);
        mSendGiftBottomDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftEvent event) {
        if (event.type == 1) {
            LiveRoomBusinessHandler.closeFragment(this);
            mSendGiftBottomDialog.setToUser(event.user);

            // When the receiver is on a mic and the dialog is requested, only that mic user is
            // marked selected in the gift list.
            if (LiveRoomBusinessHandler.isOnMic(mUserList, event.user.mUid) && event.openDialog) {

                for (RoomUserStatus status : getGiftDialogMicList()) {
                    if (status.getUser().mUid.equals(event.user.mUid)) {
                        status.isSelected = true;
                    } else {
                        status.isSelected = false;
                    }
                }
            }

            showGiftBottomDialog(false);
        }
    }

    private boolean isHostSinging = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicEvent(MicEvent event) {
        if (event.type == 1) {
            MicMessage message = new MicMessage(MicMessage.MicType.AdjustMic, getRoom());

            // The uid is set only when acting on someone else; leaving it empty targets the
            // current account.
            if (!event.user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                message.mUid = event.user.mUid;//  调整自己的就不用调整uid
            }

            message.mMicId = event.user.mMicId;
            this.sendSocketMessage(message);

        } else if (event.type == 3) {
            // 下麦
            MicMessage message = new MicMessage(MicMessage.MicType.CancelMic, getRoom());
            if (!TextUtils.isEmpty(event.mid)) {
                message.mMicId = event.mid;
            }
            if (!TextUtils.isEmpty(event.uid)) {
                message.mUid = event.uid;
            }
            message.mAction = event.action;
            sendSocketMessage(message);

        } else if (event.type == 5) {
            // Type 5 fills in the user's current mic id from the list and re-posts it as type 4
            // with on-mic and singing flags.
            if (LiveRoomBusinessHandler.isOnMic(mUserList, event.user.mUid)) {
                int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, event.user.mUid);
                if (position >= 0) {
                    event.user.mMicId = mUserList.get(position).getUser().mMicId;
                }
            }
            EventBus.getDefault().post(new MicEvent(4, event.user, LiveRoomBusinessHandler.isOnMic(mUserList, event.user.mUid), LiveRoomBusinessHandler.isSinging(mUserList, event.user)));
        } else if (event.type == 6) {
            if (event.isAdmin) {// 管理员
                MicMessage message = new MicMessage(MicMessage.MicType.ConfirmMic, getRoom());
                if (!event.user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                    message.mUid = event.user.mUid;
                }
                message.mMicId = event.user.mMicId;
                message.mAckType = event.ackType;
                sendSocketMessage(message);
            } else {
                MicMessage message = new MicMessage(MicMessage.MicType.XConfirmMic, getRoom());
                if (!event.user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                    message.mUid = event.user.mUid;
                }
                message.mAckType = event.ackType;
                sendSocketMessage(message);
            }
        } else if (event.type == 7) {
            // 下麦
            String context = this.getResources().getString(R.string.room_down_mic_dialog_tip);
            // Type 7 leaves the mic after confirmation; the "off" report is sent only while on a
            // mic as broadcaster, before downMicMyself() changes that state.
            mmAlertDialog = MMAlert.showMyAlertDialog(getActivity(), getResources().getString(R.string.ensure), context, R.string.ensure, R.string.cancel, new MMAlert.OnAlertSelectId() {

                @Override
                public void onClick(int whichButton) {
                    // 102: confirm button
                    if (whichButton == 102) {
                        if (mAgoraInfo != null && LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid) && mClientRole == 1) {
                            reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), getResources().getString(R.string.reason_down_mic_active), (System.currentTimeMillis() - mBeBroadcasterTime) / 1000.0F);
                        }

                        downMicMyself();
                    }
                }
            });
            mmAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                }
            });
        } else if (event.type == 8) {
            // Type 8 toggles host mic control: an active control sends the end message, otherwise
            // the begin message.
            sendSocketMessage(event.isControlMic ? new MicMessage(MicMessage.MicType.Control_End_HostMic, getRoom()) : new MicMessage(MicMessage.MicType.Control_Begin_HostMic, getRoom()));
        } else if (event.type == 9) {
            // 邀请上麦 不带视频的时候
            MicMessage message = new MicMessage(MicMessage.MicType.XInviteMic, getRoom());
            // Type 9 invites with audio only; type 10 below uses the media from the event.
            if (event.user != null && !event.user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                message.mUid = event.user.mUid;
            }
            message.mMedia = "audio";
            sendSocketMessage(message);
        } else if (event.type == 10) {
            MicMessage message = new MicMessage(MicMessage.MicType.XInviteMic, getRoom());
            if (event.user != null && !event.user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                message.mUid = event.user.mUid;
            }
            message.mMedia = event.media;
            sendSocketMessage(message);
        } else if (event.type == 13) {
            prepareUpMic();
        } else if (event.type == 16) {
            // Type 16 builds an audio mic request and re-posts it as type 15, which does the
            // actual send.
            MicMessage message = new MicMessage(MicMessage.MicType.XReqMic, getRoom());
            message.mMedia = "audio";
            message.pos = event.pos;
            EventBus.getDefault().post(new MicEvent(15, message));
        } else if (event.type == 15) {
            sendSocketMessage(event.message);
        } else if (event.type == 14) {
            MicMessage message = new MicMessage(MicMessage.MicType.CancelMic, getRoom());
            // Reads event.user.mUid-free fields first, but event.user is dereferenced here before
            // the later null check, so type 14 requires a non-null user.
            if (!TextUtils.isEmpty(event.user.mMicId)) {
                message.mMicId = event.user.mMicId;
            }
            // An admin cancel names the target uid; a self cancel leaves it out.
            if (event.isAdmin) {
                message.mAction = MicMessage.CannelMicAction.OnListByAdmin;
                if (event.user != null && !TextUtils.isEmpty(event.user.mUid)) {
                    message.mUid = event.user.mUid;
                }

            } else {
                message.mAction = MicMessage.CannelMicAction.OnList;
            }
            sendSocketMessage(message);
        } else if (event.type == 12) {
            SimpleMessage message = new SimpleMessage(SimpleMessage.SimpleType.Message_Media, getRoom());
            // 1: video
            if (event.mediaType == 1) {
                message.mMedia = "video";
            } else {
                message.mMedia = "audio";
            }
            sendSocketMessage(message);
        } else if (event.type == 18) {
            if (getActivity() != null) {
                // Video is turned off in preferences before the studio starts, so the studio opens
                // in audio mode.
                PreferencesUtils.savePrefBooleanWriteable(getActivity(), "is_allow_video", false);
                SongStudioActivity.launch(getActivity(), getResources().getString(R.string.singing));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLimitEvent(LimitEvent event) {
        // Type 1 forgets the media choice dialog so a new one is created next time; type 2 marks
        // the next back press as special.
        if (event.type == 1) {
            micAudioOrVideoDialog = null;
        } else if (event.type == 2) {
            isSpecialBackPressed = true;
        }
    }
}
