package cn.symetix.gallavia.room.agora;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveController;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveObjectController;
import cn.symetix.gallavia.room.agora.event.AgoraCostEvent;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.agora.utils.IntegerUtils;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.OneLineLyricView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements
        ISimpleDialogListener {
    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer mGridVideoViewContainer;


    @BindView(R.id.oneLineLyricView)
    OneLineLyricView oneLineLyricView;

    @BindView(R.id.controlTuning)
    TextView controlTuning;


    @BindView(R.id.anchorAvatar)
    ImageView anchorAvatar;
    @BindView(R.id.anchorName)
    TextView anchorName;
    @BindView(R.id.anchorLayout)
    FrameLayout anchorLayout;
    @BindView(R.id.anchorNameLayout)
    LinearLayout anchorNameLayout;
    @BindView(R.id.hostmic_status)
    View hostmicStatus;
    @BindView(R.id.funcUseAudio)
    ImageButton funcUseAudio;


    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private AgoraLiveObjectController mAgoraLiveObjectController;


    private Disposable mLyricDisposable;

    private AgoraLiveController mAgoraLiveController;

    private Room mHanHuaRoomInfo = null;


    private class HanHuaRoomInfoListener extends SimpleRequestListener {
        @Override
        public void onRequestFinished(RequestObj obj) {
            super.onRequestFinished(obj);
            if (obj instanceof Room) {
                getRoom().copyHanHuaInfo((Room) obj);
                // The shared list is only replaced when the response has entries. An empty result
                // leaves the earlier list and gifts as they were.
                if (getRoom().mHanhuas != null && getRoom().mHanhuas.size() > 0) {
                    if (LiveRoomShareObject.getInstance().mHanHua == null) {
                        LiveRoomShareObject.getInstance().mHanHua = new ArrayList<>();
                    }
                    LiveRoomShareObject.getInstance().mHanHua.clear();
                    LiveRoomShareObject.getInstance().mHanHua.addAll(getRoom().mHanhuas);

                    GiftUtils.putGifts(LiveRoomShareObject.getInstance().mHanHua);

                }
            }
        }
    }


    private HashMap<String, User> mMicUpDownUserCache = new HashMap<>();

    /**
     * The request object is made once and reused, so its rid stays that of the room at the first
     * call.
     */
    public void refreshHanHuaRoomInfo() {
        if(mHanHuaRoomInfo == null) {
            mHanHuaRoomInfo = new Room();
            mHanHuaRoomInfo.setListener(new HanHuaRoomInfoListener());
            mHanHuaRoomInfo.rid = getRoom().rid;
        }
        mHanHuaRoomInfo.getRoomInfo();
    }

    public void roomUpdate(SimpleMessage message) {
        if (message.mPropertys != null && message.mPropertys.size() > 0) {
            for (int i = 0; i < message.mPropertys.size(); i++) {
                SimpleMessage.Property property = message.mPropertys.get(i);
                switch (property.getType()) {
                    case MaxUser: {
                        // Integer.valueOf throws NumberFormatException on a non-numeric value; the
                        // other numeric properties below do the same.
                        int maxUser = Integer.valueOf(property.getNewValue());
                        // close the local camera and every remote surface before the grid is rebuilt
                        if (mAgoraInfo != null && LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid)) {
                            int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, mAgoraInfo.uid);
                            closeCameraSurface(pos);
                            mUserList.get(pos).resetUser(pos);
                        }
                        if (mUserList != null) {
                            for (int j = 0; j < mUserList.size(); j++) {
                                if (mUserList.get(j).isUpMic()
                                        && !mUserList.get(j).getUser().mUid.equals(mAgoraInfo.uid)) {
                                    closeRemoteSurface(j);
                                    mUserList.get(j).resetUser(j);
                                }
                            }
                        }
                        mGridVideoViewContainer.notifyDataSetChanged();
                        updateMaxUserView(maxUser);
                        break;
                    }
                    case ChangeHostMic: {
                        LiveConfig liveConfig = LiveRoomShareObject.getInstance().getLiveConfig();
                        int value = Integer.valueOf(property.getNewValue());
                        boolean enable = true;
                        // Only the value 1 turns host mic on; any other number turns it off.
                        if (value != 1) {
                            enable = false;
                        }
                        liveConfig.isEnableHostMic = enable;
                        getRoom().isEnableHostMic = liveConfig.isEnableHostMic;
                        boolean isEnableHostMic = liveConfig.isEnableHostMic;
                        LiveRoomShareObject.getInstance().setLiveConfig(liveConfig);
                        break;
                    }
                    case RoomName:
                        getRoom().name = property.getNewValue();
                        break;
                    case TalkFreq:
                        getRoom().talk_fre_time = Integer.valueOf(property.getNewValue());
                        break;
                    case LevelRestrict:
                        getRoom().talk_level = Integer.valueOf(property.getNewValue());
                        break;
                    case FreegiftFreq:
                        getRoom().send_flower_fre_time = Integer.valueOf(property.getNewValue());
                        break;
                    case Status:
                        getRoom().status = Integer.valueOf(property.getNewValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateMaxUserView(int maxuser) {
        getRoom().maxuser = maxuser;
        // The uid list and the adapter are rebuilt for the new slot count before the controller is
        // resized, so the video sizes are worked out against the new grid.
        initUidList();
        initAdapter(true);
        if (mAgoraLiveObjectController != null) {
            mAgoraLiveObjectController.setMaxUser(getRoom().maxuser);
            mAgoraLiveObjectController.updateVideoSize(mAgoraInfo);
        }
    }

    private void addMsgToPrivatePanel(SimpleMessage message) {
        if (onCommunicationListener != null) {
            LiveRoomBusinessHandler.receiveSystemMessageProcess(message, onCommunicationListener.getTalkList(),
                    onCommunicationListener.getChatMessageMap());
        }
    }


    private int mAgoraRole = 0;
    private int mTrueRole = 0;
    private String mCurrentSongBzid;
    private void sendStreamMessage() {
        // Polls every 10000 ms with the first tick at 0 ms, so the lyric position goes out as soon
        // as this is subscribed. The disposable is kept in mLyricDisposable; calling this again
        // overwrites it without disposing the earlier interval.
        mLyricDisposable = Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Ticks are skipped, not ended, while there is no controller or song
                        // studio, so the interval keeps running until disposed.
                        if(mAgoraLiveObjectController==null||mAgoraLiveObjectController.getSongStudio()==null){

                            return;
                        }
                        final int streamId = worker().createDataStream();

                        // An empty or null mCurrentSongBzid falls back to the accompaniment's
                        // bzid. That field is read with no null check.
                        final String bzid = (TextUtils.isEmpty(mCurrentSongBzid)) ? mBanZou.bzid : mCurrentSongBzid;
                        StringBuilder sb = new StringBuilder();

                        // The JSON is built by hand and bzid is not escaped, so a quote in it
                        // breaks the payload. Example output: {"bzid":"123","lyricTime":4567}.
                        sb.append("{")
                                .append("\"bzid\":")
                                .append("\"")
                                .append(bzid)
                                .append("\"")
                                .append(",")
                                .append("\"lyricTime\":")
                                .append(mAgoraLiveObjectController.getSongStudio().getCurrentPlaybackTime())
                                .append("}");


                        final StringBuilder finalSb = sb;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads mTrueRole when the posted runnable runs, not when the tick
                                // fired, so a role change in between stops the send. Only role 1
                                // sends; any other role still creates a data stream and builds the
                                // payload, then drops it.
                                if (mTrueRole == 1) {
                                    worker().sendStreamMessage(streamId, finalSb.toString().getBytes());
                                }
                            }
                        });
                    }
                });

    }

    private void upMicStep(String data, String data2) {
        if (this.mAgoraLiveObjectController != null) {
            // A released controller is made again and given the room's max user count and agora
            // info again, since release drops them.
            if(this.mAgoraLiveObjectController.isReleased()) {
                mAgoraLiveObjectController.initLiveObject();
                mAgoraLiveObjectController.setMaxUser(getRoom().maxuser);
                mAgoraLiveObjectController.setAgoraInfo(mAgoraInfo);
            }
        } else {
            initSongStudio();
        }


        // Role 1 is broadcaster and 2 is audience, as volumeSmallToAudience and silentToAudience
        // use them. The engine is configured before beBroadcaster() so the switch uses the new
        // role.
        mClientRole = 1;
        doConfigEngine(mClientRole, mAgoraInfo);
        beBroadcaster();

        reportMessage("on", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid),
                LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), getResources().getString(R.string.reason_server_allow_on_mic), 0F);

        // Masking with 0x2 keeps only that bit, so a role of 3 becomes 2 and a role of 1 becomes
        // 0.
        mAgoraRole &= 0x2;
        // The cache is keyed by the uid string from the mic event. With no entry, the slot,
        // heartbeat and audio controls are not set up, but the engine has already gone to
        // broadcaster and the "on" report is already sent.
        User micUser = mMicUpDownUserCache.get(data);
        if(micUser != null) {
            mUserList.get(micUser.pos).setUser(micUser);
            mUserList.get(micUser.pos).refreshAvatar = true;

            controlTuning.setVisibility(View.VISIBLE);

            startHeartBeat();

            if (LiveRoomBusinessHandler.isVideoMic(data2)) {
                worker().enableLocalVideo(true);
                openLocalVideo(micUser.pos);
            } else {
                worker().enableLocalVideo(false);

                if (isBroadcaster(mClientRole)) {
                    mGridVideoViewContainer.notifyItemChanged(micUser.pos);
                }

                // An audio-only mic may be sent straight back to audience if the stored volume
                // setting is too low. This runs after the slot is filled so the "off" report can
                // still find the mic id.
                volumeSmallToAudience(mBeBroadcasterTime);
            }

            upAudioMic();

            funcAudioShow();

            showOrHideLaugh(true,getAgoraLiveObjectController().getSongStudio());
        }

        connectGameServerIfNeed();
    }




    private void volumeSmallToAudience(final long time) {
        if (getActivity() == null) return;
        Integer[] data = SharedPreferencesUtil.getToningSetting(getActivity());
        // data[0] is a setting on a 0–100 scale; the report shows it divided by 100, so 8 reads as
        // 0.08. It only acts while still broadcaster, so a second call makes no second report.
        if (data[0] < 10 && mClientRole == 1) {
            mClientRole = 2;
            doConfigEngine(mClientRole, mAgoraInfo);
            beAudience();

            String reason = getResources().getString(R.string.reason_volume_too_small) + " ";
            float duration = 0f;
            reason += getResources().getString(R.string.reason_volume_count, String.valueOf(data[0]/100.0f));
            // The duration is in milliseconds from the given start time and is reported in
            // seconds: 2500 ms gives 2.5.
            duration = (System.currentTimeMillis() - time);
            if (!TextUtils.isEmpty(reason)) {
                reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid),
                        LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), reason, duration/1000F);
            }
        }
    }

    private void silentToAudience(int micpos, final User data) {
        // 1 is muted by self, 2 by admin, and 3 is both. Any other non-zero value still demotes
        // but leaves reason null, so no "off" report is sent.
        int u = LiveRoomBusinessHandler.getUserSilent(mUserList, data.mUid);
        if (mUserList.get(micpos) != null && u != 0 &&
                mClientRole == 1) {
            mClientRole = 2;
            doConfigEngine(mClientRole, mAgoraInfo);
            beAudience();
            float duration = 0f;
            String reason = null;
            if (u == 1) {
                reason = getResources().getString(R.string.reason_audio_muted_by_self);
            } else if (u == 2) {
                reason = getResources().getString(R.string.reason_audio_muted_by_admin);
            } else if (u == 3) {
                reason = getResources().getString(R.string.reason_audio_muted_by_self)
                        + "|"
                        + getResources().getString(R.string.reason_audio_muted_by_admin);
            }

            duration = (System.currentTimeMillis() - mBeBroadcasterTime);

            if (!TextUtils.isEmpty(reason)) {
                reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid),
                        LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), reason, duration/1000F);
            }
        }
    }


    // 拉流
    private void pullRemoteStream(String data, String data2) {
        if (mUserList == null) return;
        // Only users who are not yet in a slot are pulled, so a repeated mic-up event for the same
        // uid does nothing. The uid string is parsed as unsigned because engine uids may go past
        // Integer.MAX_VALUE.
        if (!LiveRoomBusinessHandler.isOnMic(mUserList, IntegerUtils.parseUnsignedInt(data))) {
            // The remote video is unmuted only for a video mic, but the audio is always unmuted.
            if (LiveRoomBusinessHandler.isVideoMic(data2)) {
                worker().muteRemoteVideoStream(IntegerUtils.parseUnsignedInt(data), false);
            }
            worker().muteRemoteAudioStream(IntegerUtils.parseUnsignedInt(data), false);

            final User micUser = mMicUpDownUserCache.get(data);
            if(micUser != null && mUserList != null) {
                mUserList.get(micUser.pos).setUser(micUser);
                mUserList.get(micUser.pos).refreshAvatar = true;

                doRenderRemoteUi(IntegerUtils.parseUnsignedInt(data), micUser.pos, LiveRoomBusinessHandler
                        .isVideoMic(data2));
                if (null != mSendGiftBottomDialog && mSendGiftBottomDialog.isShowing()) {
                    List<RoomUserStatus> list = getGiftDialogMicList();
                    boolean isExist = false;
                    // The user is added to the open gift dialog's mic list only when the uid is
                    // not already there, which keeps duplicates out.
                    for (RoomUserStatus userStatus : list) {
                        if (userStatus.getUser().mUid.equals(mUserList.get(micUser.pos).getUser().mUid)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        list.add(mUserList.get(micUser.pos));
                    }
                    refreshGiftDialogMicUsers();
                }

                updateCardDispatcherIfNeed();
                // A slot with a non-empty bzid is marked as singing. The "payload_sing" payload
                // refreshes just that part of the cell, not the whole item.
                if (micUser.mBanzou != null && !TextUtils.isEmpty(micUser.mBanzou.bzid)) {
                    pullRemoteSong(micUser.mUid);
                    int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, data);
                    if (pos >= 0) {
                        mUserList.get(pos).isSinging = true;
                        mGridVideoViewContainer.notifyItemChanged(pos, "payload_sing");
                    }
                }
            }
        }
    }

    private void silentLocalAudio(MicMessage message) {
        // silent 0 means speaking. Any non-zero value mutes capture and sending both, and posts a
        // cost event telling listeners whether audio is off.
        if (message.silent == 0) {
            worker().enableLocalAudio(true);
            worker().muteLocalAudioStream(false);
            EventBus.getDefault().post(new AgoraCostEvent(false));
        } else {
            worker().enableLocalAudio(false);
            worker().muteLocalAudioStream(true);
            EventBus.getDefault().post(new AgoraCostEvent(true));
        }
    }

    private void switchMedia(final String data, String data2, boolean isOn) {
        // The uid is parsed as unsigned to match engine uids. An unknown uid (pos < 0) is ignored.
        int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, IntegerUtils.parseUnsignedInt(data));
        if (pos >= 0) {
            mUserList.get(pos).getUser().mMedia = data2;
            // isOn means the change is for the local user: video turns the camera on, audio closes
            // it. Otherwise the remote stream is muted or unmuted and the surface is rebuilt.
            if (LiveRoomBusinessHandler.isVideoMic(data2)) {
                if (isOn) {
                    worker().enableLocalVideo(true);
                    openLocalVideo(pos);
                } else {
                    worker().muteRemoteVideoStream(IntegerUtils.parseUnsignedInt(data), false);
                    closeRemoteSurface(pos);
                    doRenderRemoteUi(IntegerUtils.parseUnsignedInt(data), pos, true);
                }
            } else {
                if(isOn) {
                    worker().enableLocalVideo(false);
                    closeCameraSurface(pos);
                }else {
                    worker().muteRemoteVideoStream(IntegerUtils.parseUnsignedInt(data), true);
                    closeRemoteSurface(pos);
                }
                mGridVideoViewContainer.notifyItemChanged(pos);
            }
        }
    }
    private void pullRemoteSong(String uid){

        if(mAgoraLiveController!=null)
            mAgoraLiveController.setLyricView(oneLineLyricView);

        worker().muteRemoteAudioStream(IntegerUtils.parseUnsignedInt(uid), false);
    }

    private void addGameMsgToAdpter(RoomGamePhizMessage rsgp) {
        switch (rsgp.mPanel) {
            case Public:
                mRoomMessageAdapter.addItem(rsgp, true);
                break;
            case TalkTo:
                if (onCommunicationListener != null) {
                    LiveRoomBusinessHandler.receiveGameMessageProcess(rsgp, onCommunicationListener.getTalkList(),
                            onCommunicationListener.getChatMessageMap());
                }
                break;
            default:
                break;
        }
    }



    private boolean isMe(User user) {
        // equalsIgnoreCase throws if the user's mUid is null; a null user gives false.
        return ((user != null) && user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid));
    }

    @Override
    public void updateHostUI(boolean isOnline, User user) {
        // The views are gone once the fragment view is destroyed, so a late callback returns here.
        if (anchorLayout == null)
            return;
        // When online, user must not be null. Offline with a user shows the offline badge, and a
        // null user hides the anchor area.
        if (isOnline) {
            anchorLayout.setVisibility(View.VISIBLE);
            anchorNameLayout.setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load(user.getFace(null))
                    .circleCrop()
                    .placeholder(R.drawable.default_ovaled).into(anchorAvatar);
            hostmicStatus.setBackgroundResource(R.drawable.hotmic_online);
            anchorName.setText(user.getFullName());
        } else if (user != null) {
            anchorLayout.setVisibility(View.VISIBLE);
            anchorNameLayout.setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load(user.getFace(null))
                    .circleCrop()
                    .placeholder(R.drawable.default_ovaled).into(anchorAvatar);
            hostmicStatus.setBackgroundResource(R.drawable.hotmic_offline);
            anchorName.setText(user.getFullName());
        } else {
            anchorLayout.setVisibility(View.GONE);
            anchorNameLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void openFuncAudio(final User user) {

        funcUseAudio.setVisibility(View.VISIBLE);


        if (user.silent == 0) {

            funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);
        } else if (user.silent == 1) {

            funcUseAudio.setImageResource(R.drawable.live_room_use_audio_normal);
        }

        // Each call adds another click subscription that is never disposed, so calling this again
        // makes one click toggle more than once. throttleFirst drops clicks within 1000 ms of the
        // last one that got through.
        RxView.clicks(funcUseAudio)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {


                        // The host's mic goes through changeHostMicAudioStatus and does not toggle
                        // silent here.
                        if (isHostMic(user.mUid)) {
                            changeHostMicAudioStatus(user, false);
                            return;
                        }
                        // Only silent 0 and 1 toggle; any other value leaves the button as it is.
                        if (user.silent == 0) {
                            user.silent = 1;

                            funcUseAudio.setImageResource(R.drawable.live_room_use_audio_normal);

                            worker().enableLocalAudio(false);
                            worker().muteLocalAudioStream(true);
                        } else if (user.silent == 1) {
                            user.silent = 0;

                            funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);

                            worker().enableLocalAudio(true);
                            worker().muteLocalAudioStream(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }




}
