package cn.symetix.gallavia.room.agora;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveController;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveObjectController;
import cn.symetix.gallavia.room.agora.event.SilentAdminBackEvent;
import cn.symetix.gallavia.room.agora.event.SongEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.agora.utils.IntegerUtils;
import cn.symetix.gallavia.room.message.ActionMessage;
import cn.symetix.gallavia.room.message.ClubMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.utils.LocalSongUtils;
import com.solrovel.djaichang.utils.SongUtils;
import com.orhanobut.logger.Logger;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.OneLineLyricView;
import com.garretra.songstudio.OnSongEndListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {

    @BindView(R.id.funcUseAudio)
    ImageButton funcUseAudio;
    @BindView(R.id.kalaOKLyricView)
    KalaOKLyricView kalaOKLyricView;
    @BindView(R.id.lyricTime)
    TextView lyricTimeView;
    private AgoraLiveController mAgoraLiveController;
    private AgoraLiveObjectController mAgoraLiveObjectController;
    private String mCurrentSongBzid;
    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer mGridVideoViewContainer;
    private Disposable mKalaOkDisposable;
    private Disposable mLyricDisposable;
    @BindView(R.id.oneLineLyricView)
    OneLineLyricView oneLineLyricView;
    @BindView(R.id.roomHeader)
    ViewGroup roomHeader;
    private Club mGetRelation = null;
    private int mClubUserApply = 0;
    private HashMap<String, User> mMicUpDownUserCache = new HashMap<>();

    private class CancelHostMicProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onCommonProcess(MicMessage message) {
            if (null != message.mUser) {

                if(null != getRoom().hostMicer
                        && message.mUser.mUid.equals(getRoom().hostMicer.mUid)){

                    // The audio button is hidden only when the local account was the host; the uid
                    // is read before hostMicer is cleared on the next step.
                    if(getRoom().hostMicer.mUid.equals(Session.getCurrentAccount().uid)){
                        funcUseAudio.setVisibility(View.GONE);
                    }

                    getRoom().hostMicer = null;
                }
            }

            if(null != getRoom().hostMicer && null != message.mUid
                    && message.mUid.equals(getRoom().hostMicer.mUid)){

                if(getRoom().hostMicer.mUid.equals(Session.getCurrentAccount().uid)){
                    funcUseAudio.setVisibility(View.GONE);
                }
                getRoom().hostMicer = null;
            }
            // These two refreshes run on every cancel message, even when neither uid matched the
            // host.
            refreshGiftDialogMicUsers();
            updateHostUI(false,null);
        }
    }


    private class SongEndProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onServerMsg(MicMessage message) {
            // songMicId is cleared on every song-end message, before the null-user check, so a
            // later end listener will not post a stale mic id.
            songMicId = null;
            User user = message.mUser;
            Logger.t("SongEnd").d(message.mMsg);
            if (user != null) {
                Logger.t("SongEnd").d("user is not null");
                mRoomMessageAdapter.addItem(message,true);
                int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, user.mUid);
                // Only the local singer stops its recorder and restores the audio button; other
                // clients just reset the singing flag and the lyric views.
                if (user.mUid.equals(mAgoraInfo.uid)) {
                    mAgoraLiveController.setSong(null);
                    mAgoraLiveObjectController.changeSong();
                    funcUseAudio.setEnabled(true);
                    if (pos >= 0) {
                        // A user who was silenced while singing has the microphone turned off
                        // again once the song ends.
                        if (mUserList.get(pos).getUser().silent != 0) {
                            worker().enableLocalAudio(false);
                            worker().muteLocalAudioStream(true);
                        }
                        volumeSmallToAudience(mBeBroadcasterTime);
                        silentToAudience(pos, user);
                    }
                    funcAudioShow();
                }
                if (pos >= 0) {
                    mUserList.get(pos).isSinging = false;
                    mGridVideoViewContainer.notifyItemChanged(pos, "payload_sing");
                }
                roomHeader.setVisibility(View.VISIBLE);
                oneLineLyricView.setVisibility(View.GONE);
                kalaOKLyricView.setVisibility(View.GONE);
                lyricTimeView.setVisibility(View.GONE);
                Logger.t("SongEnd").d("oneLineLyricView is gone");
                EventBus.getDefault().post(new SongEvent(3));

                // Both lyric subscriptions are disposed and nulled so a later song starts fresh
                // subscriptions instead of sharing old ones.
                if (mLyricDisposable != null && !mLyricDisposable.isDisposed()) {
                    mLyricDisposable.dispose();
                    mLyricDisposable = null;
                }

                if (mKalaOkDisposable != null && !mKalaOkDisposable.isDisposed()) {
                    mKalaOkDisposable.dispose();
                    mKalaOkDisposable = null;
                }
                mAgoraLiveController.resetLyricRender();
            }
        }

    }


    /**
     * Handles the start of a song: the acknowledgement sets up local singing, the server message
     * marks a remote singer.
     */
    private class SingReadyProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onAckMsg(MicMessage message) {
            // Without a selected accompaniment there is nothing to play, so the acknowledgement is
            // ignored.
            if (mBanZou == null) {
                return;
            }
            mAgoraLiveController.resetLyricRender();
            roomHeader.setVisibility(View.GONE);
            oneLineLyricView.setVisibility(View.GONE);
            lyricTimeView.setVisibility(View.VISIBLE);
            initAgoraLiveController();
            Song song = null;
            // The download cache is keyed by the message song id when present, else by the
            // accompaniment bzid.
            if (TextUtils.isEmpty(message.mSongId)) {
                song = Channel.getDownloadSong(mBanZou.bzid);
            } else {
                song = Channel.getDownloadSong(message.mSongId);
            }
            // Falls back to local songs, then to DJ local songs; the DJ lookup also runs when the
            // message song id is empty. song may still be null when passed on.
            if (song == null) {
                String songId = "";
                if (!TextUtils.isEmpty(message.mSongId)) {
                    songId = Song.getLocalSongUID(message.mSongId);
                    song = LocalSongUtils.getLocalSong(getActivity(), songId);
                }
                if (song == null) {
                    songId = Song.getLocalDJSongUID(message.mSongId);
                    song = SongUtils.getDJLocalSong(songId);
                }
            }
            mAgoraLiveController.setSong(song);
            mAgoraLiveController.beginRecord();

            mAgoraLiveObjectController.changeSong(song);

            // The microphone is enabled before the role switch so the singer is heard as soon as
            // it becomes a broadcaster.
            worker().enableLocalAudio(true);
            worker().muteLocalAudioStream(false);
            // client role 2 is audience, 1 is broadcaster
            if (mClientRole == 2) {
                mClientRole = 1;
                doConfigEngine(mClientRole, mAgoraInfo);
                beBroadcaster();
                reportMessage("on", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid),
                        LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid),
                        getResources().getString(R.string.reason_play_music), 0);
            }
            if (mLyricDisposable != null && !mLyricDisposable.isDisposed()) {
                mLyricDisposable.dispose();
                mLyricDisposable = null;
            }

            mCurrentSongBzid = message.mSongId;

            // A bzid of "-1" means no lyric display: the header stays visible and the end of the
            // song is detected from the recorder instead of the lyric stream.
            if (!"-1".equals(mBanZou.bzid)) {
                kalaOKLyricView.setVisibility(View.VISIBLE);
                sendStreamMessage();
            } else {
                kalaOKLyricView.setVisibility(View.GONE);
                lyricTimeView.setVisibility(View.GONE);
                roomHeader.setVisibility(View.VISIBLE);
                mAgoraLiveObjectController.getRecorder().setOnSongEndListener(new OnSongEndListener() {
                    @Override
                    public void onSongEnd() {
                        // The song end is posted only if the local user is still in the mic cache
                        // and a mic id is known; the listener removes itself so it fires once.
                        User mMyMicInfo = mMicUpDownUserCache.get(mAgoraInfo.uid);
                        if (mMyMicInfo != null) {
                            if (!TextUtils.isEmpty(songMicId)) {
                                EventBus.getDefault().post(new SongEvent(2, mBanZou, songMicId));
                            }
                        }
                        mAgoraLiveObjectController.getRecorder().setOnSongEndListener(null);
                    }
                });
            }

            int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, mAgoraInfo.uid);
            if (pos >= 0) {
                mUserList.get(pos).isSinging = true;
                mGridVideoViewContainer.notifyItemChanged(pos, "payload_sing");
            }
            funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);
            // The audio button stays disabled while singing and is enabled again by the song-end
            // handler.
            funcUseAudio.setEnabled(false);
            Toaster.showShortToast(getResources().getString(R.string.sing_ready_success));
        }
        @Override
        public void onServerMsg(MicMessage message) {
            mRoomMessageAdapter.addItem(message,true);
            // The local singer was already handled in the acknowledgement; only remote singers
            // need their stream pulled.
            if (!message.mUid.equals(mAgoraInfo.uid)) {
                pullRemoteSong(message.mUid);
                int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, message.mUid);
                if (pos >= 0) {
                    mUserList.get(pos).isSinging = true;
                    // The grid is not refreshed while in the background; the isSinging flag is
                    // still set so it shows on the next refresh.
                    if (!getAgoraLiveObjectController().isInBackground()) {
                        mGridVideoViewContainer.notifyItemChanged(pos, "payload_sing");
                    }
                }
            }
        }
    }

    private class XChooseSongProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onAckMsg(MicMessage message) {
            // On success another song is requested only while the count, less the one just chosen,
            // is not zero; on error the request is retried. A songcnt of 1 stops the chain.
            if(message.error.equals("0")) {
                if(message.songcnt - 1 != 0) {
                    chooseSong();
                }
            }
            else {
                chooseSong();
            }
        }

        @Override
        public void onServerMsg(MicMessage message) {
            mRoomMessageAdapter.addItem(message,true);
            EventBus.getDefault().post(new SongEvent(3));
            // Admins other than the chooser get a red dot with the current song count.
            if(mAgoraInfo !=null && isAdminUser(mAgoraInfo.uid, false) && !message.mUid.equals(mAgoraInfo.uid)) {
                showAdminSongRedDot(message.songcnt);
            }
        }

        @Override
        public void onBroadcastMsg(MicMessage message) {

        }

    }

    private class SwitchMediaProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onAckMsg(MicMessage message) {
            // Only a switch to video needs local handling on acknowledgement.
            if ("video".equals(message.mMedia)) {
                switchMedia(mAgoraInfo.uid, message.mMedia, true);
            }
        }

        @Override
        public void onServerMsg(MicMessage message) {
            mRoomMessageAdapter.addItem(message,true);
            if (!mAgoraInfo.uid.equals(message.mUid)) {
                switchMedia(message.mUid, message.mMedia, false);
            }
        }
    }

    private class SilentMessageProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onCommonProcess(MicMessage message) {
            Logger.d("silent message: " + message);
            Logger.d("silent message: " + message.silent);
            User user = mMicUpDownUserCache.get(message.to.mUid);
            if (user != null) {
                user.silent = message.silent;
            }
            // The cache is keyed by the uid string, while the user list is searched by its
            // unsigned integer form.
            int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, IntegerUtils.parseUnsignedInt(message.to.mUid));
            Logger.d("silent message pos: " + pos);

            if (pos >= 0) {
                mUserList.get(pos).getUser().silent = message.silent;
                Logger.d("silent: " + message.silent);
                mGridVideoViewContainer.notifyItemChanged(pos, "payload_silent");
                // A self-silence only refreshes the audio button; a silence by someone else also
                // posts an event carrying the user's new state.
                if (message.from.mUid.equals(message.to.mUid)) {
                    funcAudioShow();

                } else {
                    funcAudioShow();
                    EventBus.getDefault().post(new SilentAdminBackEvent(mUserList.get(pos).getUser().silent, mUserList.get(pos).getUser()));
                }

                // The local microphone is changed only when the local user is the target.
                if (mAgoraInfo != null && mAgoraInfo.uid.equals(message.to.mUid)) {
                    silentLocalAudio(message);
                }

            }
        }

        @Override
        public void onAckMsg(MicMessage message) {

        }
    }

    private class MediaMessageProcess extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onAckMsg(SimpleMessage message) {
            // Error "0" is success; only then is the permission event posted.
            if (message.error.equals("0")) {
                EventBus.getDefault().post(new RoomPermissionEvent(2, message, 201));
            }
        }

        @Override
        public void onBroadcastMsg(SimpleMessage message) {
            if (!message.mUid.equals(mAgoraInfo.uid)) {
                pullRemoteStream(message.mUid, message.mMedia);
            }
            mRoomMessageAdapter.addItem(message, true);
        }

    }

    private class FamilyMessageProcess extends LiveMessageProcessV2<ClubMessage> {
        @Override
        public void onAckMsg(ClubMessage message) {

        }
        @Override
        public void onCommonProcess(ClubMessage message) {
            // A message about the local user refreshes the club relation; mGetRelation starts as
            // null and must be set before such a message arrives.
            if (isMe(message.mClubUser))
                mGetRelation.getRelation();
            boolean bShowMsg = false;
            switch (message.mType) {
                case LEAVE_By_User:
                    // Leaving by a user is shown only to admins, apply counts only for admins, and
                    // a rejection or removal is shown only to the affected user.
                    if (isAdminUser(Session.getCurrentAccount().uid))
                        bShowMsg = true;
                    break;
                case APPLY:
                    if (isAdminUser(Session.getCurrentAccount().uid, false)) {
                        mClubUserApply++;
                        Session.getSharedSession().getNotifyNum().notifyClubApply = Session.getSharedSession().getNotifyNum().notifyClubApply + 1;
                        updateClubApplyNotify(mClubUserApply);
                    }
                    break;
                case APPLY_AGREE:
                case JOIN:
                case DISSOLVE:
                    bShowMsg = true;
                    break;
                case APPLY_DISAGREE:
                case LEAVE_By_Admin:
                    if (isMe(message.mClubUser))
                        bShowMsg = true;
                    break;
            }
            if (bShowMsg) {
                // Messages for the TalkTo panel are never added to the room list.
                switch (message.mPanel) {
                    case TalkTo:
                        break;
                    default:
                        mRoomMessageAdapter.addItem(message, true);
                        break;
                }
            }
        }
    }

    private class FamilyDisMessageProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage message) {
            // The activity may be gone once the fragment is detached, so the dissolved notice is
            // skipped then.
            if (getActivity() != null)
                ((LiveRoomActivity) getActivity()).showRoomMuted(getResources().getString(R.string.family_dissolved));
        }
    }

    private class TrunRoomProcess extends LiveMessageProcessV2<ActionMessage> {
        @Override
        public void onCommonProcess(ActionMessage message) {
            mRoomMessageAdapter.addItem(message, true);
        }
    }

    private class RoomGamePhizMsgProcess extends LiveMessageProcessV2<RoomGamePhizMessage> {
        @Override
        public void onCommonProcess(RoomGamePhizMessage message) {
            // Hanhua game messages are always shown; others are skipped when sent by the local
            // user.
            if (message.mPanel == LiveMessage.PanelType.Hanhua) {
                addGameMsgToAdpter(message);
            } else {
                if (!Session.getCurrentAccount().uid.equals(message.from.mUid)) {
                    addGameMsgToAdpter(message);
                }
            }
        }
    }

}
