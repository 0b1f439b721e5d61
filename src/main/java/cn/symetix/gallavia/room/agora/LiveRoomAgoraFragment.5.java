package cn.symetix.gallavia.room.agora;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveController;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveObjectController;
import cn.symetix.gallavia.room.agora.event.TooLargeDataEvent;
import cn.symetix.gallavia.room.agora.event.UserInfoEvent;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.agora.ui.ListViewHelper;
import cn.symetix.gallavia.room.agora.ui.dialog.ChatPrivateDialog;
import cn.symetix.gallavia.room.agora.utils.IntegerUtils;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.PopupWindow;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.LocalSongUtils;
import com.orhanobut.logger.Logger;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.OneLineLyricView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener{

    @BindView(R.id.public_items_listview) ListView messageListView;
    @BindView(R.id.grid_video_view_container) GridVideoViewContainer mGridVideoViewContainer;
    @BindView(R.id.container) ViewGroup container;
    @BindView(R.id.roomHeader) ViewGroup roomHeader;

    @BindView(R.id.messageRedDot) ImageView messageRedDot;
    @BindView(R.id.oneLineLyricView) OneLineLyricView oneLineLyricView;
    @BindView(R.id.kalaOKLyricView) KalaOKLyricView kalaOKLyricView;
    @BindView(R.id.room_message_layout) RelativeLayout roomMessageLayout;
    @BindView(R.id.room_message_content) RelativeLayout roomMessageContent;

    private AgoraLiveObjectController mAgoraLiveObjectController = null;
    private AgoraLiveController mAgoraLiveController = null;

    private ProgressLoadingDialog dialog = null;

    private PopupWindow mMorePopWindow = null;

    private boolean mSecret = false;

    private Club mGetRelation = null;
    private int mClubUserApply = 0;

    private User mSendMessageUser = null;

    @Override
    public void onStreamMessage(final int uid, int streamId, final byte[] data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The payload is decoded with the platform default charset and must be a JSON
                // object; anything else ends in the JSONException catch and the message is
                // dropped.
                String s = new String(data);
                try {
                    JSONObject json = new JSONObject(s);
                    // Missing keys give an empty bzid and a lyricTime of 0 rather than failing.
                    String bzid = json.optString("bzid");
                    int updateTime = json.optInt("lyricTime");
                    // Lookup order is downloaded songs first, then the local library; the local
                    // lookup is skipped for an empty bzid.
                    Song tSong = Channel.getDownloadSong(bzid);
                    if (tSong == null && !TextUtils.isEmpty(bzid)) {
                        String localSongUID = Song.getLocalSongUID(bzid);
                        tSong = LocalSongUtils.getLocalSong(getActivity(), localSongUID);
                    }

                    // When neither store has the song it is requested from the server, which
                    // finishes asynchronously.
                    if (tSong == null) {
                        final Song requestSong = new Song();
                        // The room's current accompaniment wins over the bzid in the message; a
                        // current accompaniment with bzid "-1" stops the lookup with no request
                        // and no lyric.
                        if (null != mBanZou) {
                            if ("-1".equals(mBanZou.bzid)) {
                                return;
                            } else {
                                requestSong.bzid = mBanZou.bzid;
                            }
                        } else {
                            requestSong.bzid = bzid;
                        }
                        requestSong.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj requestObj) {
                                super.onRequestFinished(requestObj);
                                if (requestObj instanceof Song) {
                                    // The request can finish after the fragment is detached, so
                                    // isAdded() is checked before posting back to the UI thread.
                                    if (isAdded() && mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The singing state is checked again here because it
                                                // may have changed while the request was running.
                                                if (LiveRoomBusinessHandler.isExistSinging(mUserList)) {
                                                    Logger.t("LyricView").d("remote 1");
                                                    // updateTime is captured from the stream message, so
                                                    // the lyric is positioned at the time the message
                                                    // carried, not the time the request finished.
                                                    beginRemoteLyric((Song)requestObj, updateTime);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        requestSong.refresh();

                    } else {
                        if (LiveRoomBusinessHandler.isExistSinging(mUserList)) {
                            Logger.t("LyricView").d("remote 2");
                            beginRemoteLyric(tSong, updateTime);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Updates the remote lyric position on every message, but switches song and restarts rendering
     * only when the bzid differs from the controller's current one and someone is singing;
     * repeated messages for the same song just move the time.
     */
    private void beginRemoteLyric(Song songTmp, int updateTime) {
        int mDelayMillis = 100;
        if (mAgoraLiveController == null) {
            return;
        }
        Logger.t("LyricView").d("remote lyric");
        mAgoraLiveController.setUpdateTime(updateTime);
        if (songTmp.bzid != null && !songTmp.bzid.equals(mAgoraLiveController.getBzid())
                && LiveRoomBusinessHandler.isExistSinging(mUserList)) {
            mAgoraLiveController.resetLyricRender();
            mAgoraLiveController.setSong(songTmp);
            // beginRecord runs 100 ms after setSong, giving the reset and new song a moment to
            // take effect before rendering starts.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAgoraLiveController.beginRecord();
                }

            }, mDelayMillis);
        }
        // This runs 200 ms later, after the delayed beginRecord above, and swaps the room header
        // for the one-line lyric only if the lyric manager has lyrics ready and the view is not
        // already shown.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isAdded() && LiveRoomBusinessHandler.isExistSinging(mUserList) &&
                        oneLineLyricView.getVisibility() != View.VISIBLE &&
                        LyricManager.getInstance().isAvaliable()) {
                    roomHeader.setVisibility(View.GONE);
                    oneLineLyricView.setVisibility(View.VISIBLE);
                    kalaOKLyricView.setVisibility(View.GONE);
                    Logger.t("LyricView").d("remote lyric final");
                }
            }

        }, 200);
    }

    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
        Log.d("AC_Agora", "on stream message error: " + error);
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // Volumes are stored only for speakers found in mUserList; unknown uids are ignored.
        for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, speaker.uid);
            if (position >= 0) {
                mUserList.get(position).volume = speaker.volume;
                // Only audio-only mic slots without a video surface are redrawn, since volume is
                // shown on the cell rather than on the video. position is read again on the UI
                // thread, so the list must not shrink before this runs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGridVideoViewContainer != null && mUserList.get(position).isAudioMic() && mUserList.get(position).mSurfaceView == null) {
                            mGridVideoViewContainer.notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Surface creation and binding must happen on the UI thread; nothing is done once the activity
     * is gone or finishing.
     */
    private void doRenderRemoteUi(final int uid, final int pos, final boolean isVideoMic) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }

                    if (isVideoMic) {
                        SurfaceView surface = RtcEngine.CreateRendererView(getActivity().getApplicationContext());
                        // The surface is stored on the user entry before setupRemoteVideo so the
                        // grid cell can attach it when redrawn.
                        mUserList.get(pos).mSurfaceView = surface;
                        rtcEngine().setupRemoteVideo(new VideoCanvas(surface, 1, uid));
                    }

                    // The position is looked up again by uid instead of using pos, because the
                    // list may have changed between scheduling and running.
                    addToRecyclerView(LiveRoomBusinessHandler.findPositionByUid(mUserList, uid), isVideoMic);
                }
            });
        }
    }

    /**
     * For a video mic, every remote user in the grid is set to stream type 0 and priority 50; the
     * local uid from config() is skipped. Both branches of the priority loop make the same call.
     */
    private void addToRecyclerView(int specPos, boolean isVideoMic) {
        mGridVideoViewContainer.notifyItemChanged(specPos);

        if (isVideoMic) {
            boolean f0 = false;
            int size = mUserList.size();
            for (int i = 0; i < size; i++) {
                // Indexes the grid by mUserList.size(), so the grid and the user list are assumed
                // to hold the same entries in the same order.
                int uid = mGridVideoViewContainer.getItem(i).uid;
                if (config().mUid != uid){
                    rtcEngine().setRemoteVideoStreamType(uid, 0);
                }
            }

            for (int i = 0; i < size; i++) {
                int uid = mGridVideoViewContainer.getItem(i).uid;
                if (config().mUid != uid) {
                    if (!f0) {
                        rtcEngine().setRemoteUserPriority(uid, 50);
                        f0 = true;
                    } else {
                        rtcEngine().setRemoteUserPriority(uid, 50);
                    }
                }
            }
        }
    }

    /**
     * Tears down the local camera surface: hides it, empties its parent so the grid cell no longer
     * holds it, clears the reference and resets the live surface on the object controller to null.
     */
    private void closeCameraSurface(int position) {
        if (mUserList.get(position) != null && mUserList.get(position).mSurfaceView != null) {
            mUserList.get(position).mSurfaceView.setVisibility(View.GONE);
            ViewGroup parent;
            if ((parent = (ViewGroup) mUserList.get(position).mSurfaceView.getParent()) != null) {
                parent.removeAllViews();
            }
            mUserList.get(position).mSurfaceView = null;
            mAgoraLiveObjectController.initLiveSurface(null);
        }
    }

    /**
     * Same detach steps for a remote user's surface, without touching the local live controller.
     */
    private void closeRemoteSurface(int position) {
        SurfaceView mSurfaceView = mUserList.get(position).mSurfaceView;
        if (mUserList.get(position) != null && mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
            if (mSurfaceView.getParent() != null) {
                ((ViewGroup) mSurfaceView.getParent()).removeAllViews();
            }

            mUserList.get(position).mSurfaceView = null;
        }
    }

    /**
     * With init false this may return null; with init true the controller is created on demand.
     */
    public AgoraLiveObjectController getAgoraLiveObjectController(boolean init) {
        if (init) {
            return getAgoraLiveObjectController();
        } else {
            return mAgoraLiveObjectController;
        }
    }

    public AgoraLiveObjectController getAgoraLiveObjectController() {
        if (mAgoraLiveObjectController == null) {
            // initSongStudio is expected to assign mAgoraLiveObjectController; the field is
            // returned as is afterwards.
            initSongStudio();
        }
        return mAgoraLiveObjectController;
    }

    /**
     * Needs both controllers already created; the host flag is computed for the current account at
     * call time.
     */
    private void initAgoraLiveController() {
        mAgoraLiveController.setLyricView(kalaOKLyricView);
        mAgoraLiveController.setSongStudio(mAgoraLiveObjectController.getSongStudio(), isHostMic(Session.getCurrentAccount().uid));
    }

    private TableUserListFragment tableUserListFragment;
    /**
     * The list is added with a back stack entry so the back key closes it; commitAllowingStateLoss
     * lets the call succeed even after state was saved, at the cost of losing it on restore.
     */
    private void userInRoom(){
        tableUserListFragment = new TableUserListFragment(getSocketRouter(), getRoom(), TableUserListFragment.UserListType.Watcher_List);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(tableUserListFragment, "TableUserListFragment");
        transaction.addToBackStack("TableUserListFragment");
        transaction.commitAllowingStateLoss();
    }

    private void share() {
        OnekeyShare oneKeyShare = new OnekeyShare(getRoom(), getActivity());
        // 显示分享
        oneKeyShare.show();
    }

    /**
     * A null user with secret false opens the input for a public chat message.
     */
    private void chatFunc() {
        sendMessage(null, false);
    }

    private void chatPrivate(final int position) {
        messageRedDot.setVisibility(View.GONE);
        if (getActivity() != null && onCommunicationListener != null) {
            // The talk list is passed as a sticky event instead of through arguments, so the
            // dialog can read it after it is created.
            EventBus.getDefault().postSticky(new TooLargeDataEvent(1, onCommunicationListener.getTalkList()));
            ChatPrivateDialog dialog = ChatPrivateDialog.newInstance(position);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(dialog, ChatPrivateDialog.TAG);
            transaction.addToBackStack(ChatPrivateDialog.TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    private void moreFunc() {
        // Any old popup is cleaned before a new one is built, and dismissing clears the field, so
        // at most one is live.
        if (mMorePopWindow != null) {
            mMorePopWindow.clean();
            mMorePopWindow = null;
        }
        mMorePopWindow = new PopupWindow(getActivity(), getRoom(), mGetRelation, getSocketRouter(), mClubUserApply);
        mMorePopWindow.setEvent(new PopupWindow.OnPopupWindowEvent() {
            @Override
            public void onDismiss() {
                if (mMorePopWindow != null) {
                    mMorePopWindow.clean();
                    mMorePopWindow = null;
                }
            }
        });

        mMorePopWindow.show();
    }

    /**
     * Toggles the local user's own mute bit (bit 1). Silent states 2 and 3 mean the admin bit is
     * set, and the user cannot unmute themself then.
     */
    private void audioSilent() {
        int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
        int state = 0;
        if (position >= 0) {
            User u = mUserList.get(position).getUser();
            state = u.silent;
            if (state == 2 || state == 3) {
                return;
            }
        }
        if (null != mAgoraInfo && position >= 0) {
            MicMessage message = new MicMessage(MicMessage.MicType.Silent, getRoom());
            message.mUid = mAgoraInfo.uid;
            // Example: silent 1 sends state 0 (unmute), silent 0 sends state 1.
            state = (mUserList.get(position).getUser().silent & 1) == 1 ? 0 : 1;
            message.state = state;
            sendSocketMessage(message);
            Logger.d("silent message: " + message);

        }
    }

    private void adminAudioSilent(User user) {
        if (user == null) {
            return;
        }
        // The uid string is parsed as unsigned to match the engine's int uids, which may be
        // negative when read as signed.
        int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, IntegerUtils.parseUnsignedInt(user.mUid));
        if (position >= 0) {
            MicMessage message = new MicMessage(MicMessage.MicType.Silent, getRoom());
            message.mUid = user.mUid;
            // Toggles the admin mute bit (bit 2): silent 2 or 3 sends 0, otherwise 1.
            message.state = (mUserList.get(position).getUser().silent & 2) == 2 ? 0 : 1;
            sendSocketMessage(message);
        }
    }


    public void initMessageListView() {
        // The adapter is built once and kept; later calls only rebind it and its listeners to the
        // list view.
        if (mRoomMessageAdapter == null) {
            mRoomMessageAdapter = new RoomMessageAdapter(getActivity(), 0, getRoom());
            mRoomMessageAdapter.setRoomClass(getRoom().getRoomClass());
            mRoomMessageAdapter.setOnMultiClickListener(new RoomMessageAdapter.OnMultiClickListener(){
                @Override
                public void onAvatarClick(User user) {
                    EventBus.getDefault().post(new UserInfoEvent(user));
                }
            });

            mRoomMessageAdapter.setListener(roomMessageClickListener);
            mRoomMessageAdapter.setOnRoomMessageLongClickListener(new RoomMessageAdapter.OnRoomMessageLongClickListener() {
                @Override
                public void onRoomMessageLongClick(LiveMessage message, CharSequence content) {
                    popLongClickDialog(message, content);
                }
            });
        }
        messageListView.setAdapter(mRoomMessageAdapter);
        messageListView.setOnItemClickListener(mRoomMessageAdapter);
        messageListView.setOnItemLongClickListener(mRoomMessageAdapter);
        ListViewHelper listViewHelper = new ListViewHelper(messageListView, mRoomMessageAdapter);
        listViewHelper.setListViewOnTouch(mListViewOnTouch);
        listViewHelper.setOnTouchListener();
    }

    private int mBottomMessageAndFuncHeight = 0;

    /**
     * Expands the message area to full screen with an 80% black background; on Lollipop and later
     * the status bar is tinted as well, older versions tint the container.
     */
    public void showFullMessageView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getActivity().getWindow().setStatusBarColor(Color.parseColor("#CC000000"));
            }
        } else {
            container.setBackgroundColor(Color.parseColor("#CC000000"));
        }

        // Message Layout
        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) roomMessageLayout.getLayoutParams();
        roomMessageLayout.setBackgroundColor(Color.parseColor("#CC000000"));
        messageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        messageLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A rule anchor of 0 removes the BELOW rule, letting the layout fill from the top.
        messageLayoutParams.addRule(RelativeLayout.BELOW, 0);
        messageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        messageLayoutParams.setMargins(0, 0, 0, 0);
        roomMessageLayout.setLayoutParams(messageLayoutParams);

        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) roomMessageContent.getLayoutParams();
        contentLayoutParams.addRule(RelativeLayout.ABOVE, 0);
        roomMessageContent.setLayoutParams(contentLayoutParams);

        selectEnd();
    }

    /**
     * Undoes showFullMessageView. The views are null-checked because this may run after the views
     * were released.
     */
    private void resetInputMessageList() {
        hideInputHolder();

        KShareUtil.hideSoftInputFromActivity(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            }
        } else {
            if (container != null) {
                container.setBackgroundResource(R.drawable.live_room_bg);
            }
        }

        if (roomMessageLayout != null) {
            RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) roomMessageLayout.getLayoutParams();
            // This passes a color resource id as a color value.
            roomMessageLayout.setBackgroundColor(android.R.color.transparent);
            // Height comes from mBottomMessageAndFuncHeight minus the 4 dp top margin, so the
            // layout keeps its docked size. Until that field is set it stays 0 and the height goes
            // negative.
            messageLayoutParams.height = mBottomMessageAndFuncHeight - DisplayUtils.dip2px(getActivity(), 4);
            messageLayoutParams.addRule(RelativeLayout.BELOW, R.id.controlLayout);
            messageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            messageLayoutParams.setMargins(0, DisplayUtils.dip2px(getActivity(), 4), 0, 0);
            roomMessageLayout.setLayoutParams(messageLayoutParams);
        }

        if (roomMessageContent != null) {
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) roomMessageContent.getLayoutParams();
            contentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.roomBottomLayout);
            roomMessageContent.setLayoutParams(contentLayoutParams);
        }

        selectEnd();
    }

    /**
     * Closes other overlays first, then keeps the target user and secret flag for when the message
     * is sent.
     */
    public void sendMessage(User u, boolean secret) {
        LiveRoomBusinessHandler.closeFragment(this);

        if (tableUserListFragment != null) {
            tableUserListFragment.dismiss();
        }

        mSecret = secret;
        mSendMessageUser = u;

        showFullMessageView();
        showInput();
    }

    private void sendSecretMessage(String message, String uid) {
        // Secret messages are dropped silently when there is no active message connection.
        if (messageController != null && messageController.isActive()) {
            ChatMessage chatMessage = new ChatMessage(ChatMessage.ChatType.Chat_Secret, getRoom());
            chatMessage.mToUid = uid;
            chatMessage.mMessage = message;
            sendSocketMessage(chatMessage);
        }
    }

}
