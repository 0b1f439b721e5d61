package cn.symetix.gallavia.room.agora;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.PrivateSessionFragment;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.agora.event.AgoraCostEvent;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.MessageEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.event.SongEvent;
import cn.symetix.gallavia.room.agora.event.SwitchMediaEvent;
import cn.symetix.gallavia.room.agora.event.TooLargeDataEvent;
import cn.symetix.gallavia.room.agora.event.UIEvent;
import cn.symetix.gallavia.room.agora.event.UserInfoEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionBackEvent;
import cn.symetix.gallavia.room.agora.ui.dialog.ChatMessageDialog;
import cn.symetix.gallavia.room.agora.ui.dialog.RequestMicListDialog;
import cn.symetix.gallavia.room.agora.ui.dialog.UserInfoDialog;
import cn.symetix.gallavia.room.event.JoinMessageEvent;
import cn.symetix.gallavia.room.event.WebViewEvent;
import cn.symetix.gallavia.room.farmily.FamilyMemberListFragment;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.widget.FloatEnterRoomAnimView;
import com.orhanobut.logger.Logger;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live-room screen for the Agora engine. It reacts to EventBus events on the main thread by
 * sending socket messages, opening dialogs and fragments in R.id.container, and switching the
 * engine between broadcaster and audience.
 */
public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {
    @BindView(R.id.messageRedDot)
    ImageView messageRedDot;

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.lyricTime)
    TextView lyricTimeView;
    @BindView(R.id.enter_room_float_anim_container_ll)
    public FloatEnterRoomAnimView floatEnterRoomAnimView;

    private RoomMessageAdapter mGiftAdapter;

    private ProgressLoadingDialog dialog;
    private Club mGetRelation = null;
    private int mClubUserApply = 0;

    @BindView(R.id.listMoreRedDot)
    ImageView listMoreRedDot;
    private int isShowListMoreRedDot = 0;

    /**
     * Bit flags: 1 means the engine reported the audio as muted, 2 means it reported low volume.
     * The user stays a broadcaster only while both bits are clear.
     */
    private int mAgoraRole = 0;
    private boolean isHostSinging = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchMediaEvent(SwitchMediaEvent event){
        MicMessage msg = new MicMessage(MicMessage.MicType.SwitchMedia, getRoom());
        // A type other than 1 or 2 leaves mMedia unset, and the message is still sent.
        if (event.type == 2){
            msg.mMedia = "video";
        } else if (event.type == 1){
            msg.mMedia = "audio";
        }
        // Only a switch to audio changes the local media before the message is sent. A switch to
        // video only sends the request.
        if ("audio".equals(msg.mMedia)){
            this.switchMedia(mAgoraInfo.uid, msg.mMedia, true);
        }
        if (!TextUtils.isEmpty(event.user.mMicId)){
            msg.mMicId = event.user.mMicId;
        }

        msg.code = event.code;
        sendSocketMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPermissionBackEvent(RoomPermissionBackEvent event) {
        // Code 201 starts going on mic, and code 202 toggles the host mic. Any other code is
        // ignored.
        if (event.code == 201) {
            if (event.simpleMessage != null) {
                upMicStep(event.simpleMessage.mUid, event.simpleMessage.mMedia);
            } else {
                // Mode 1 opens the request-mic list, and mode 2 forwards the position as MicEvent
                // type 16. Other modes do nothing.
                if (event.upMicMode == 1) {
                    RequestMicListDialog dialog = RequestMicListDialog.newInstance(1, false, getRoom(), event.pos, isAdminUser(mAgoraInfo.uid, false), false);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.add(dialog, RequestMicListDialog.TAG);
                    ft.addToBackStack(RequestMicListDialog.TAG);
                    // This may commit after state is saved, in which case the dialog is lost on
                    // restore instead of throwing an exception.
                    ft.commitAllowingStateLoss();
                } else if (event.upMicMode == 2) {
                    MicEvent microEvent = new MicEvent(16);
                    microEvent.pos = event.pos;
                    microEvent.notBackBtn = true;
                    EventBus.getDefault().post(microEvent);
                }
            }
        } else if (event.code == 202) {
            Logger.t("UpDownHostMic").d("upDownHostMic");
            this.upDownHostMic(event.micMessage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        switch (event.type) {
            case 4: {
                MicMessage msg = new MicMessage(MicMessage.MicType.SingReady, getRoom());
                msg.mSongId = event.cdata;
                sendSocketMessage(msg);
                break;
            }
            case 2: {
                MicMessage msg = new MicMessage(MicMessage.MicType.XCancelSong, getRoom());
                msg.mMicId = event.mid;
                // "-1" is sent when the song has no accompaniment id.
                if (!TextUtils.isEmpty(event.banzou.bzid)) {
                    msg.mBzid = event.banzou.bzid;
                } else {
                    // The server gets "-1" rather than an empty bzid.
                    msg.mBzid = "-1";
                }

                if (event.user != null) {
                    msg.mUid = event.user.mUid;
                }
                sendSocketMessage(msg);
                break;
            }
            case 1: {
                MicMessage message = new MicMessage(MicMessage.MicType.XAdjustSong, getRoom());
                message.mMicId = event.user.mMicId;
                message.mUid = event.user.mUid;
                sendSocketMessage(message);
                break;
            }
            case 5: {
                lyricTimeView.setText(UIUtil.getInstance().toTime(event.time));
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        if (event.type == 2) {
            // No info dialog is shown for the user's own profile, or before mAgoraInfo is set.
            if (null != mAgoraInfo && !mAgoraInfo.uid.equals(event.user.mUid)) {
                UserInfoDialog dialog = UserInfoDialog.newInstance(event.user, getRoom());
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(dialog, UserInfoDialog.TAG);
                ft.commitAllowingStateLoss();
            }
        } else {
            openUserInfo(event.user);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent event) {
        String title = event.type == 1 ? this.getResources().getString(R.string.every_week_rich_list)
                : event.type == 2 ? this.getResources().getString(R.string.sing_list) : "";
        SimpleWebView.SimpleWebViewParams params = new SimpleWebView.SimpleWebViewParams();
        params.title(title);
        params.url(event.url);
        params.titleTransparent(true);
        params.existStatusBar(true);
        params.directFragment(true);
        SimpleWebViewFragment fragment = SimpleWebViewFragment.newInstance(params);
        KShareUtil.pushFromBottom(this.getChildFragmentManager(), fragment, R.id.container);

        // The status bar color is reapplied 300 ms after the web view is pushed. It is skipped if
        // the fragment is no longer attached to an activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != getActivity() && null != getActivity().getWindow() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().setStatusBarColor(AttrsUtils.getValueOfColorAttrDefault(getActivity(), R.attr.bb_navbar_background, R.color.bb_navbar_background));
                }
            }
        }, 300);
    }

    private void chatActivity(Talk talk) {
        if (!isPrivateTalkEnable()) {
            Toaster.showShortToast(R.string.card_disallow_private_chat);
            return;
        }
        // Without a communication listener, no chat dialog is opened at all.
        if (null != onCommunicationListener) {
            // This copies the unread count onto every stored talk with the same id.
            for (Talk talkTemp : onCommunicationListener.getTalkList()) {
                if (talk.getId().equals(talkTemp.getId())) {
                    talkTemp.setUnread(talk.getUnread());
                }
            }
            List<Message> msgList = onCommunicationListener.getChatMessageMap().get(talk.getId());
            if (null != msgList) {
                // The message list is posted sticky so the dialog created below can still receive
                // it after it subscribes.
                EventBus.getDefault().postSticky(new TooLargeDataEvent(2, talk, msgList));
            }

            ChatMessageDialog dialog = ChatMessageDialog.newInstance(talk, getRoom());
            KShareUtil.pushFromBottom(getChildFragmentManager(), dialog, R.id.container);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(ChatEvent event) {
        if (event.type == 1) {
            boolean isHas = false;
            if (null != onCommunicationListener) {
                // An empty summary leaves the talk list untouched, but the private chat is still
                // scheduled.
                if (!TextUtils.isEmpty(event.talk.getSummary())) {
                    List<Talk> talkList = onCommunicationListener.getTalkList();
                    // Every matching talk is updated and marked read. The new talk is appended
                    // only when no id matched.
                    for (Talk tmpTalk : talkList) {
                        if (tmpTalk.getId().equals(event.talk.getId())) {
                            tmpTalk.setSummary(event.talk.getSummary());
                            tmpTalk.setUnread(0);
                            isHas = true;
                        }
                    }
                    if (!isHas) {
                        onCommunicationListener.getTalkList().add(event.talk);
                    }
                }
                // joinSuccess is checked when the runnable runs 100 ms later, not when the event
                // arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LiveRoomAgoraFragment.this.joinSuccess) {
                            chatPrivate(2);
                        }
                    }
                }, 100);
            }
        } else if (event.type == 2) {
            chatActivity(event.talk);
        } else if (event.type == 3) {
            LiveRoomBusinessHandler.closeFragment(LiveRoomAgoraFragment.this);
            container.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);

            Talk talk = new Talk();
            talk.setId(event.account.uid);
            talk.setName(event.account.getFullName());
            talk.setFaceUrl(event.account.getFace());
            talk.setUserRef(User.getUser(event.account));
            talk.setLastTime(System.currentTimeMillis());
            chatActivity(talk);
        } else if (event.type == 4) {
            LiveRoomBusinessHandler.closeFragment(LiveRoomAgoraFragment.this);
            Talk talk = new Talk();
            talk.setId(event.user.mUid);
            talk.setName(event.user.getFullName());
            talk.setFaceUrl(event.user.getFace(null));
            talk.setUserRef(event.user);
            talk.setLastTime(System.currentTimeMillis());
            chatActivity(talk);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(MessageEvent event) {
        switch (event.type) {
            case 4: {
                User user = new User();
                user.mUid = event.uid;
                this.openUserInfo(user);
                break;
            }
            case 3: {
                boolean isHas = false;
                if (null != onCommunicationListener) {
                    List<Talk> talkList = onCommunicationListener.getTalkList();
                    for (Talk tmpTalk : talkList) {
                        // The talk is added only if its id is not already listed. The secret
                        // message is sent either way.
                        if (tmpTalk.getId().equals(event.uid)) {
                            isHas = true;
                        }
                    }
                    if (!isHas) {
                        onCommunicationListener.getTalkList().add(event.talk);
                    }
                    sendSecretMessage(event.message, event.uid);
                }
                break;
            }

            case 1:
                messageRedDot.setVisibility(View.VISIBLE);
                break;
            case 5: {
                // Game messages are dropped when there is no communication listener.
                if (null != onCommunicationListener)
                    LiveRoomBusinessHandler.sendGameMessageProcess(event.privateMessage, event.uid, onCommunicationListener.getChatMessageMap());
                break;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UIEvent event) {
        if (event.type == 2) {
            // The padding is removed 300 ms later rather than immediately.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.setPadding(0, 0, 0, 0);
                }
            }, 300);
        } else if (event.type == 1) {
            container.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
        } else if (event.type == 3) {
            PrivateSessionFragment fragment = PrivateSessionFragment.newInstance(2);
            fragment.mId = 3;
            fragment.hasKongbai = false;
            // The click listeners are set on the shared adapter every time the gift record opens,
            // replacing the previous ones.
            mGiftAdapter.setOnMultiClickListener(new RoomMessageAdapter.OnMultiClickListener() {
                @Override
                public void onAvatarClick(User user) {
                    EventBus.getDefault().post(new UserInfoEvent(user));
                }
            });
            mGiftAdapter.setListener(roomMessageClickListener);
            fragment.setAdapter(mGiftAdapter);
            KShareUtil.pushFromBottom(getChildFragmentManager(), fragment, R.id.container);
            // Opening the gift record clears its red dot.
            showGiftRecordRedDot(0);
        } else if (event.type == 4) {
            KShareUtil.pushFromBottom(getChildFragmentManager(), FamilyMemberListFragment.newInstance(getRoom(), mGetRelation, FamilyMemberListFragment.UserListType.Farmily_Member_list, 2), R.id.container);
        } else if (event.type == 5) {
            // Clears bit 1 and keeps bit 2, so the dot hides only when no other reason remains.
            // For example, 3 becomes 2 and the dot stays visible, while 1 becomes 0 and the dot is
            // hidden.
            isShowListMoreRedDot = isShowListMoreRedDot & 0x02;
            if (isShowListMoreRedDot == 0) {
                listMoreRedDot.setVisibility(View.GONE);
            }
            // Seeing the list also resets the pending club-apply count.
            mClubUserApply = 0;
        } else if (event.type == 7 && null != getActivity() && null != getActivity().getWindow() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgoraCostEvent(AgoraCostEvent event) {
        boolean isMic = LiveRoomBusinessHandler.isOnMic(mUserList, config().mUid);

        // Only a user on mic, or the host, who is not singing is moved between roles. While anyone
        // is singing, these events are ignored and mAgoraRole is not updated.
        if ((isMic || (null != mAgoraInfo && isHostMic(mAgoraInfo.uid))) && !LiveRoomBusinessHandler.isSinging(mUserList, config().mUid) && !isHostSinging) {

            String s = null;
            // j: mute state change (1 muted, 2 unmuted); k: volume state change (1 too low, 2 normal)
            int j = -1;
            int k = -1;
            if (event.type == 1) {
                if (event.audioMuted) {
                    mAgoraRole = mAgoraRole | 1;
                    j = 1;
                } else {
                    // Clears the mute bit and keeps the low-volume bit. For example, 3 becomes 2,
                    // so the user remains audience because the volume is still low.
                    mAgoraRole = mAgoraRole & 2;
                    j = 2;
                }
            } else if (event.type == 2) {
                if (event.audioLowVolume) {
                    mAgoraRole = mAgoraRole | 2;
                    k = 1;
                } else {
                    // Clears the low-volume bit and keeps the mute bit. For example, 3 becomes 1.
                    mAgoraRole = mAgoraRole & 1;
                    k = 2;
                }
            }

            // The engine is reconfigured, and a report sent, only when mClientRole actually
            // changes. Repeated events in the same state do nothing.
            if (mAgoraRole == 0) {
                if (mClientRole != 1) {
                    mClientRole = 1;
                    doConfigEngine(mClientRole, mAgoraInfo);
                    beBroadcaster();
                    if (k == 2) {
                        s = this.getResources().getString(R.string.reason_volume_normal) + " ";
                        s = s + this.getResources().getString(R.string.reason_volume_count, event.volume + "");

                    }

                    // The unmute reason is assigned after the volume reason, so it replaces it
                    // when both could apply. In practice only one of j and k is set per event.
                    if (j == 2) {
                        s = this.getResources().getString(R.string.reason_audio_not_muted);
                    }

                    if (!TextUtils.isEmpty(s)) {
                        reportMessage("on", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), s, 0);
                    }
                }
            } else {
                if (mClientRole != 2) {
                    mClientRole = 2;
                    this.doConfigEngine(mClientRole, mAgoraInfo);
                    beAudience();
                    if (k == 1) {
                        s = this.getResources().getString(R.string.reason_volume_too_small) + " ";
                        s = s + this.getResources().getString(R.string.reason_volume_count, event.volume + "");
                    }

                    // The mute reason overrides any volume reason. If the silent state is not 1, 2
                    // or 3, s keeps its earlier value and may stay null, in which case nothing is
                    // reported.
                    if (j == 1) {
                        int silent = LiveRoomBusinessHandler.getUserSilent(mUserList, mAgoraInfo.uid);
                        switch (silent) {
                            case 1:
                                s = this.getResources().getString(R.string.reason_audio_muted_by_self);
                                break;
                            case 2:
                                s = this.getResources().getString(R.string.reason_audio_muted_by_admin);
                                break;
                            case 3:
                                // When muted both by self and by an admin, the two reasons are
                                // joined with "|".
                                s = this.getResources().getString(R.string.reason_audio_muted_by_self) + "|";
                                s = s + this.getResources().getString(R.string.reason_audio_muted_by_admin);
                                break;
                        }
                    }
                    if (!TextUtils.isEmpty(s)) {
                        // The last argument is the time spent as broadcaster, in seconds. For
                        // example, 90500 ms since mBeBroadcasterTime gives 90.5.
                        reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), s, (System.currentTimeMillis() - mBeBroadcasterTime) / 1000.0f);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void joinMessEvent(JoinMessageEvent event) {
            if (event.simpleMessage != null) {
                // The entrance animation plays only when piao is nonzero.
                if (event.simpleMessage.piao != 0) {
                    floatEnterRoomAnimView.setRoom(getRoom()).showAnim(event.simpleMessage);
                }
            }
    }

    public boolean isOnMic(String uid) {
        return LiveRoomBusinessHandler.isOnMic(mUserList, uid);
    }
    
    public int getUserSilent(String uid) {
        return LiveRoomBusinessHandler.getUserSilent(mUserList, uid);
    }

    public boolean isSinging(User user) {
        return LiveRoomBusinessHandler.isSinging(mUserList, user);
    }

}
