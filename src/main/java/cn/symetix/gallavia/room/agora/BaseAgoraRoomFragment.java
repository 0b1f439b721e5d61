/*
 * Connects a live room screen to two channels: the Agora RTC engine, reached through the
 * application's shared worker thread, and the room's socket messages, handled by inner processor
 * classes. The join acknowledgement in JoinMessageProcess updates the shared Room, then requests
 * an AgoraInfo. When that succeeds, initRoom configures the engine and joins the channel, and then
 * the game socket is connected if a card game is open. The other processors turn server, ack and
 * broadcast messages into chat list items, Room field updates or EventBus events for subclasses
 * and other screens. Three timers run alongside: a socket heartbeat, a game heartbeat, and a
 * per-second counter that writes agora_cost statistics to ServerLog for the current client role.
 * Subclasses supply the layout id, the one-time viewCreated setup and the empty UI hooks.
 */
package cn.symetix.gallavia.room.agora;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.agora.base.AGEventHandler;
import cn.symetix.gallavia.room.agora.base.MyEngineEventHandler;
import cn.symetix.gallavia.room.agora.base.WorkerThread;
import cn.symetix.gallavia.room.agora.bean.AgoraInfo;
import cn.symetix.gallavia.room.agora.bean.EngineConfig;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.agora.event.AgoraEvent;
import cn.symetix.gallavia.room.agora.event.FaceMirrorEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.event.MicRequestListRefreshEvent;
import cn.symetix.gallavia.room.agora.event.SongEvent;
import cn.symetix.gallavia.room.agora.event.SwitchMediaEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.ui.dialog.CountDownDialog;
import cn.symetix.gallavia.room.agora.utils.IntegerUtils;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.event.JoinMessageEvent;
import cn.symetix.gallavia.room.event.RoomChangeEvent;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.message.Banzou;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.GameMessageKey;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.NotifyMessage;
import cn.symetix.gallavia.room.message.ReportMessage;
import cn.symetix.gallavia.room.message.RoomVersionMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.message.game.CardGameMessage;
import cn.symetix.gallavia.room.messagecontroller.GameMessageController;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.orhanobut.logger.Logger;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomProperty;
import com.garretra.kshare.requestobjs.ServerLog;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.QueryEnCode;
import com.garretra.kshare.utils.Toaster;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 处理声网相关的频道进离，以及声网的回调
 */
public abstract class BaseAgoraRoomFragment extends BaseRoomFragment implements AGEventHandler {

    /**
     * Set on the first onViewCreated so viewCreated runs once per fragment instance, even when the
     * retained mainView is attached again after the view is recreated.
     */
    private boolean isInit = false;

    /**
     * Replaced on every inflate call and released in onDestroy, so inflate must have run before
     * the fragment is destroyed.
     */
    private Unbinder unbinder;
    /**
     * Has to be set by the subclass before onCreateView, because onCreateView inflates this
     * resource id.
     */
    protected int layoutId; // 界面布局Id
    /**
     * Inflated once and then reused on later onCreateView calls, so view state and ButterKnife
     * targets persist across view recreation.
     */
    protected View mainView = null;
    // 声网用户角色
    protected int mClientRole = Constants.CLIENT_ROLE_AUDIENCE;

    // 消息控制器，网络消息处理和分发
    protected LiveMessageController messageController;
    // 游戏控制器，网络消息处理和分发
    protected GameMessageController gameMessageController;
    // 聊天列表信息
    protected RoomMessageAdapter mRoomMessageAdapter = null;

    /**
     * Mic users looked up by uid through LiveRoomBusinessHandler.findPositionByUid, both in
     * onError and when building the card game login.
     */
    protected List<RoomUserStatus> mUserList;
    /**
     * Read by startStatisticsTimer and by each tick of its subscription, so it must be set before
     * statistics start.
     */
    protected RoomProperty mRoomProperty;

    /**
     * Set only when the host context implements OnCommunicationListener and cleared in onDestroy;
     * the private chat processors skip their work while it is null.
     */
    protected OnCommunicationListener onCommunicationListener;

    /**
     * Counts successful AgoraInfo fetches; the one-minute share tip is scheduled only while this
     * is still 0, so later rejoins don't repeat it.
     */
    public int joinNumber = 0;
    protected boolean joinSuccess = false;

    // 声网信息
    protected AgoraInfo mAgoraInfo;

    /**
     * Gift and text stored by sendGiftMessage when it opens the confirmation dialog; the dialog
     * itself only carries the request code SEND_MESSAGE_HANHUA.
     */
    protected Gift mGiftHanHua;
    protected String hanHuaMsg;

    /**
     * Mic id from the latest OpenSongProcess server message.
     */
    protected String songMicId = null;
    /**
     * Subscription of the one-second statistics ticker; null or disposed means no statistics run.
     */
    protected Disposable mStatisticsDisposable;
    /**
     * Seconds counted since the last agora_cost log; reset to 0 after each log and whenever the
     * timer restarts.
     */
    protected long mStatisticsTime = 0;
    /**
     * Distinct Agora uids kept by addToOnlineUsers and removeFromOnlineUsers and reported in the
     * audience statistics as pull_count and pull_arr.
     */
    protected List<Integer> mActualBroadcasters = new ArrayList<>();

    /**
     * Request code given to the confirmation dialog opened by sendGiftMessage.
     */
    protected final static int SEND_MESSAGE_HANHUA = 104;
    // KTV 伴奏
    protected Banzou mBanZou;

    /**
     * The listener is cast only when the context implements OnCommunicationListener; any other
     * host leaves it null, and the chat processors then do nothing.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCommunicationListener) {
            onCommunicationListener = (OnCommunicationListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Delegates to inflate so that a view kept from an earlier creation is reused instead of
        // inflated again.
        return inflate(layoutId, inflater, container);
    }

    /**
     * 根据布局Id绑定布局
     *
     * @param resource
     * @param inflater
     * @param container
     * @return
     */
    protected View inflate(int resource, LayoutInflater inflater, @Nullable ViewGroup container) {
        // A View can have only one parent, so the reused mainView is detached from its old
        // container before the fragment manager attaches it again.
        if (mainView != null) {
            if (mainView.getParent() != null) {
                ((ViewGroup) mainView.getParent()).removeView(mainView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mainView = inflater.inflate(resource, container, false);
        }

        // butterknife绑定布局
        unbinder = ButterKnife.bind(this, mainView);
        // ButterKnife binds again on each call, so the bound fields point into the same reused
        // mainView.
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Later recreations reuse the same mainView, so the one-time setup in viewCreated is not
        // repeated.
        if (!isInit) {
            isInit = true;
            viewCreated();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * One-time setup hook for subclasses, run from the first onViewCreated after the layout has
     * been bound.
     */
    public abstract void viewCreated();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the activity listener so the chat processors stop calling back into the host after
        // destruction.
        onCommunicationListener = null;
        // Releases the ButterKnife bindings created in inflate; this relies on onCreateView having
        // run at least once.
        unbinder.unbind();

        // The game socket belongs to LiveRoomActivity, so it is closed through the activity and
        // only when the fragment is still attached to one.
        disconnectGameServer();
    }

    // 声网错误回调：通知自己下麦并分发错误事件
    @Override
    public void onError(int error) {
        // Agora errors are always logged; the rest only happens once mAgoraInfo is known, because
        // the local Agora uid is needed to find the user's own mic.
        Logger.t("AgoraError").d(error);
        if (mAgoraInfo != null) {
            // A negative position means the local user is not on a mic, so no mic cancellation is
            // posted.
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, mAgoraInfo.uid);
            if (position >= 0) {
                // Asks for the local user's own mic to be cancelled, with the reason AGORA_ERROR,
                // using the mic id of the matching user entry.
                EventBus.getDefault().post(new MicEvent(3, mUserList.get(position).getUser().mMicId,
                        MicMessage.CannelMicAction.AGORA_ERROR));
            }
            // The raw Agora error code is posted for every error once mAgoraInfo exists, whether
            // or not the user was on a mic.
            EventBus.getDefault().post(new AgoraEvent(2, error));
        }
    }

    /**
     * 声网的回调(AgoraEventHandle)
     *
     * @param uid
     * @param elapsed
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    /**
     * The engine callbacks here and below are empty defaults; subclasses override the ones they
     * need, since this fragment is registered as the engine event handler in joinChannel.
     */
    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {
    }

    @Override
    public void onLastmileQuality(int quality) {
    }

    /**
     * 通知应用程序，远程视频状态发生改变
     * @param uid ：远程视图用户ID
     * @param state  ：视频流状态{@link Constants#REMOTE_VIDEO_STATE_STOPPED(0: 视频默认初始状态。在 REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED (3),REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED (5) 或 REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE (7) 时，您会收到该状态。)
     * REMOTE_VIDEO_STATE_STARTING(1: 本地用户已接收到远端视频首包。)
     * REMOTE_VIDEO_STATE_DECODING(2: 远端视频流解码正常。本地用户成功接收到远端视频并开始解码。 在 REMOTE_VIDEO_STATE_REASON_NETWORK_RECOVERY (2),REMOTE_VIDEO_STATE_REASON_LOCAL_UNMUTED (4) 或 REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED (6)时，您会收到该状态)
     * REMOTE_VIDEO_STATE_FROZEN(3: 远端视频流卡顿。)
     * REMOTE_VIDEO_STATE_FAILED(4: 远端视频流播放失败。)
     * @param reason 视频流状态改变的原因：{@link Constants#REMOTE_VIDEO_STATE_REASON_INTERNAL(0: 内部原因)
     * REMOTE_VIDEO_STATE_REASON_NETWORK_CONGESTION(1: 网络阻塞)
     * REMOTE_VIDEO_STATE_REASON_NETWORK_RECOVERY(2: 网络恢复正常)
     * REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED(3: 本地用户停止接收远端视频流或本地用户禁用视频模块
     * REMOTE_VIDEO_STATE_REASON_LOCAL_UNMUTED(4: 本地用户恢复接收远端视频流或本地用户启用视频模块)
     * REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED(5: 远端用户停止发送视频流或远端用户禁用视频模块)
     * REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED(6: 远端用户恢复发送视频流或远端用户启用视频模块)
     * REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE(7: 远端用户离开当前Call)}
     * @param elapsed:从调用 {@link RtcEngine#joinChannel} 到发生此事件经过的时间（毫秒）；
     */
    @Override
    public void onRemoteVideoStateChanged(final int uid, int state, int reason, int elapsed) {

    }
    /**
     * 通知应用程序，远程音频状态发生改变
     * @param uid：远程音频用户ID
     * @param state：音频流状态{@link Constants#REMOTE_AUDIO_STATE_STOPPED(0: 音频默认初始状态。在 REMOTE_AUDIO_STATE_REASON_LOCAL_MUTED (3)，REMOTE_AUDIO_STATE_REASON_REMOTE_MUTED (5) 或 REMOTE_AUDIO_STATE_REASON_REMOTE_OFFLINE (7)时，您会收到该状态。)
     * REMOTE_AUDIO_STATE_STARTING(1: 本地用户已接收到远端音频首包。)
     * REMOTE_AUDIO_STATE_DECODING(2: 远端音频流解码正常。本地用户成功接收远端音频并继续解码。在 REMOTE_AUDIO_STATE_REASON_NETWORK_RECOVERY (2)，REMOTE_AUDIO_STATE_REASON_LOCAL_UNMUTED (4) 或 REMOTE_AUDIO_STATE_REASON_REMOTE_UNMUTED (6) 时，您会收到该状态。)
     * REMOTE_AUDIO_STATE_FROZEN(3: 远端音频流卡顿。)
     * REMOTE_AUDIO_STATE_FAILED(4: 远端音频流播放失败。)}
     * @param reason
     * @param elapsed
     */
    @Override
    public void onRemoteAudioStateChanged(final int uid, int state, int reason, int elapsed) {

    }

    /**
     * 接收远端用户发送的流消息的回调
     * @param uid：远端用户ID
     * @param streamId：数据流ID，由 {@link RtcEngine#createDataStream(boolean, boolean)} 创建。
     * @param data：远端用户发送的数据流。
     */
    @Override
    public void onStreamMessage(final int uid, int streamId, byte[] data){

    }

    /**
     * 发送流消息的回调
     * @param uid： 远端用户ID
     * @param streamId：数据流ID
     * @param error：错误码：{@link Constants#ERR_OK (0): 消息成功发出.)
     * ERR_FAILED(-1): 一般错误（没有明确原因的错误）)
     * ERR_INVALID_ARGUMENT(-2): 参数错误，无效参数)
     * ERR_BUFFER_TOO_SMALL(-4: 没有足够的缓存空间)}
     * @param missed
     * @param cached
     */
    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {

    }

    /**
     * Creates the application's worker thread on demand, then reads worker() again so the engine
     * comes from the newly created thread.
     */
    protected RtcEngine rtcEngine() {
        if (worker() == null) {
            KShareApplication.getInstance().initWorkerThread();
        }
        return worker().getRtcEngine();
    }

    /**
     * The worker thread is owned by the application singleton, so every room fragment shares one
     * engine, config and event handler.
     */
    protected final WorkerThread worker() {
        return KShareApplication.getInstance().getWorkerThread();
    }


    /**
     * Same lazy creation as rtcEngine; the returned EngineConfig holds the uid and channel used by
     * joinChannel and doLeaveChannel.
     */
    protected final EngineConfig config() {
        if (worker() == null) {
            KShareApplication.getInstance().initWorkerThread();
        }
        return worker().getEngineConfig();
    }

    /**
     * Same lazy creation; the returned handler dispatches engine callbacks to registered
     * AGEventHandler instances such as this fragment.
     */
    protected final MyEngineEventHandler event() {
        if (worker() == null) {
            KShareApplication.getInstance().initWorkerThread();
        }
        return worker().eventHandler();
    }

    // 初始化声网房间
    public void initRoom(AgoraInfo info) {
        // Joins first and then calls initView with the same info, so subclass views are built
        // after the join has been requested.
        Logger.t("AgoraRoom").d("init room");
        joinChannel(info);
        initView(info);
    }

    // 加入声网频道
    private void joinChannel(AgoraInfo info) {
        // The app id is set on the worker before the handler is registered and the engine is
        // configured for this room.
        worker().setAgoraAppId(info.appId);

        // make this room the current event handler
        event().addEventHandler(this);

        // 设置声网初始化的配置信息
        doConfigEngine(mClientRole, info);

        // Careful : uid must be defined here, for get the right id.
        config().mUid = IntegerUtils.parseUnsignedInt(info.uid);
        // The decoded token is needed for joining; decodeToken returns null when URL decoding
        // reports an unsupported encoding.
        String restoken = decodeToken(info.token);

        // With an empty or null token the channel is not joined, although the handler, the engine
        // configuration and the uid above are already set.
        if (!TextUtils.isEmpty(restoken)) {
            // Audio is initialised on the worker right before joining, so it is ready when the
            // channel join starts.
            worker().initAgoraAudio(44100, 1);
            // Joins the channel named by agora_rid, using the unsigned-parsed uid stored in config
            // just above, which is why the uid has to be set first.
            worker().joinChannel(info.agora_rid, config().mUid, restoken);
        }
    }
    /**
     * Connects the game socket only when the room's liveGames list has a valid CARD game;
     * otherwise nothing is opened.
     */
    public void connectGameServerIfNeed() {
        // 是否开启游戏
        boolean isCardGameOpen = LiveGameUtil.isGameValid(getRoom().liveGames, LiveGameMessage.GameType.CARD);
        // Called after initRoom in the AgoraInfo success path, so the login that follows sees the
        // room and mic list as they are after the join.
        if (isCardGameOpen) {
            connectGameServer();
        }
    }

    /**
     * Called by LiveRoomActivity once the game socket connects: it sends a card game login with
     * the room id, the user's mic position (the same lookup onError uses), the account uid, the
     * user's role from the mic list and host micer, and the livesig from the connection config;
     * gameMessageController must be set by then.
     */
    protected GameMessageController.GameConnected gameServerConnected = config -> gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Game_Login).loginGame(getRoom().rid, LiveRoomBusinessHandler.findPositionByUid(mUserList, Session.getCurrentAccount().uid), Session.getCurrentAccount().uid, LiveRoomBusinessHandler.getRole(mUserList, getRoom().hostMicer), config.livesig));


    /**
     * 开启游戏SocketServer
     */
    protected void connectGameServer() {
        // Only a LiveRoomActivity host owns the game socket; with any other host, or after detach,
        // this does nothing.
        FragmentActivity activity = getActivity();
        if (activity instanceof LiveRoomActivity) {
            ((LiveRoomActivity) activity).connectGameServer(gameServerConnected);
        }
    }

    /**
     * 断开游戏SocketServer
     */
    protected void disconnectGameServer() {
        // Mirrors connectGameServer: no-op unless the fragment is attached to a LiveRoomActivity.
        FragmentActivity activity = getActivity();
        if (activity instanceof LiveRoomActivity) {
            ((LiveRoomActivity) activity).disconnectGameServer();
        }
    }

    /**
     * Reverses the server's token wrapping in three steps: URL-decode, Base64-decode to a string
     * and pass it through QueryEnCode.base64_encode_xor, then Base64-decode that result into the
     * final token.
     */
    private String decodeToken(String token) {
        String restoken = null;
        // Only URLDecoder.decode, the first step, throws UnsupportedEncodingException, so on that
        // path restoken is still null when returned.
        try {
            restoken = URLDecoder.decode(token, "utf-8");
            restoken = QueryEnCode.base64_encode_xor(new String(Base64.decode(restoken, Base64.DEFAULT)), "");
            restoken = new String(Base64.decode(restoken, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
        }
        return restoken;
    }

    // 配置声网引擎
    protected void doConfigEngine(int clientRole, AgoraInfo info) {
        // Stays null unless the room holds 4 or 6 users and the matching video settings came with
        // the AgoraInfo; null selects the fallback configuration below.
        VideoEncoderConfiguration.VideoDimensions dimensions = null;

        // width 为最大数据分辨率，理论上不影响码率，仅决定最大可使用的分辨率
        // height 为最大分辨率的高
        if (getRoom().maxuser == 4) {
            if (info.video_4 != null) {
                dimensions = new VideoEncoderConfiguration.VideoDimensions(info.video_4.videoWidht, info.video_4.videoHeight);
            }
        } else if (getRoom().maxuser == 6) {
            if (info.video_6 != null) {
                dimensions = new VideoEncoderConfiguration.VideoDimensions(info.video_6.videoWidht, info.video_6.videoHeight);
            }
        }

        // The branch is repeated to choose the frame rate; non-null dimensions mean the matching
        // video settings exist, so exactly one configEngine call is made.
        if (dimensions != null) {
            // frameRate 帧率是一段时间内采集的图片张数，帧率越高画面越流畅
            // configEngine方法中的第二个参数为最大数据分辨率
            if (getRoom().maxuser == 4) {
                if (info.video_4 != null) {
                    worker().configEngine(clientRole, dimensions, info.video_4.framerate);
                }
            } else if (getRoom().maxuser == 6) {
                if (info.video_6 != null) {
                    worker().configEngine(clientRole, dimensions, info.video_6.framerate);
                }
            }

        } else {
            // Without size limits the engine is configured with the client role, no dimensions and
            // a frame rate of 15.
            worker().configEngine(clientRole, null, 15);
        }

    }

    // 退出频道
    protected void doLeaveChannel() {
        // Leaves whichever channel the shared EngineConfig records, not a value held by this
        // fragment.
        worker().leaveChannel(config().mChannel);
    }

    /**
     * Returns null until setMessageController has supplied a controller.
     */
    public SocketRouter getSocketRouter(){
        if(messageController != null) return messageController.getSocketRouter();
        return null;
    }

    /**
     * Injected by the host; until it is set, sendSocketMessage and reportMessage silently drop
     * messages.
     */
    public void setMessageController(LiveMessageController messageController) {
        this.messageController = messageController;
    }

    /**
     * Used by the gameServerConnected callback, so it has to be set before the game socket
     * connects.
     */
    public void setGameMessageController(GameMessageController messageController) {
        this.gameMessageController = messageController;
    }

    // socket发送消息
    public void sendSocketMessage(LiveMessage message) {
        // Messages sent before a controller exists are dropped, not queued.
        if (messageController != null) {
            messageController.sendMessage(message, false);
        }
    }

    /**
     * The owner always counts as admin; vice admins count only when promoteadmin is false.
     * Example: a vice admin uid gives true with promoteadmin false and false with promoteadmin
     * true.
     */
    public boolean isAdminUser(String uid, boolean promoteadmin) {
        boolean isAdmin = isAdminUser(uid);
        if (!isAdmin && !promoteadmin && getRoom() != null) {
            isAdmin = getRoom().isViceAdmin(uid);
        }
        return isAdmin;
    }

    // uid是否是房主
    public boolean isAdminUser(String uid) {
        // Case-insensitive match against the owner's uid; a null room, null uid, missing owner or
        // empty owner uid gives false.
        return getRoom() != null && uid != null && getRoom().owner != null
                && !TextUtils.isEmpty(getRoom().owner.mUid) &&
                getRoom().owner.mUid.equalsIgnoreCase(uid);
    }

    // uid是否是麦主
    public boolean isHostMic(String uid) {
        // Same checks as isAdminUser, applied to the current host micer instead of the owner.
        return getRoom() != null && uid != null && getRoom().hostMicer != null && !TextUtils.isEmpty(getRoom().hostMicer.mUid)
                && getRoom().hostMicer.mUid.equalsIgnoreCase(uid);
    }

    protected void micMessageNotify(LiveMessage message) {
        if (message instanceof MicMessage) {
            MicMessage mm = (MicMessage) message;
            // A mic count of "-1" leaves the stored room micnt unchanged; any other value replaces
            // it.
            if (!"-1".equalsIgnoreCase(mm.micNum)) {
                getRoom().micnt = mm.micNum;
            }
        }
    }

    // 获取礼物列表
    public void initGiftList() {
        // Requests the room's grouped gift list; the result comes back asynchronously in the
        // listener below.
        GiftList gl = new GiftList(GiftList.GiftListType.GiftListGroup, getRoom().rid);
        gl.setListener(new SimpleRequestListener(){

            @Override
            public void onRequestFinished(RequestObj obj) {
                // Results arriving after the application is gone, or of another request type, are
                // ignored.
                if (KShareApplication.getInstance() == null
                        || obj == null || !(obj instanceof GiftList))
                    return;

                GiftList gl = (GiftList) obj;
                // Every result, cached or fresh, is written to the gift cache, and the gift hash
                // is reset before the sound check.
                GiftUtils.saveGiftListToCache(gl);

                // 如果是新数据下载礼物音效
                GiftUtils.resetHash();
                // Only fresh network results start sound downloads; cached results skip them.
                if (!obj.isCache()) {
                    if (gl.mGiftList == null)
                        return;

                    Iterator<Gift> iter = gl.mGiftList.iterator();
                    while (iter.hasNext()) {
                        Gift g = iter.next();
                        if (g == null)
                            continue;
                        // Each gift sound not already in the message directory is downloaded there
                        // asynchronously; null gifts and gifts without a sound path are skipped.
                        if (!TextUtils.isEmpty(g.mSoundPath)) {
                            String cachedPath = KShareUtil.getCacheFilePath(g.mSoundPath,
                                    CommonUtil.getMessageDir());
                            if (TextUtils.isEmpty(cachedPath)) {
                                KShareUtil.runAsyncTask(g.mSoundPath, null, CommonUtil.getMessageDir());
                            }
                        }
                    }
                }
            }
        });
        // Starts the request; the listener above handles its result.
        gl.refresh();
    }
    /**
     * 发送喊话礼物
     *
     * @param msg
     */
    protected void doHanHua(String msg) {
        // 获取喊话礼物
        if (LiveRoomShareObject.getInstance().mHanHua == null
                || LiveRoomShareObject.getInstance().mHanHua.size() <= 0)
            return;
        // The first hanhua gift in the shared room object is used; with none loaded, nothing is
        // sent and no prompt appears.
        Gift gift = LiveRoomShareObject.getInstance().mHanHua.get(0);
        sendGiftMessage(gift, msg);
    }

    protected void sendGiftMessage(Gift gift, String msg) {
        // A missing gift, message or room returns silently, while a blank or whitespace-only text
        // shows the empty-message toast.
        if (gift == null || msg == null || getRoom() == null) {
            return;
        }

        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
            KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
            return;
        }

        // Stored so that the gift and text are still available after the user answers the dialog
        // tagged SEND_MESSAGE_HANHUA; nothing is sent from here.
        mGiftHanHua = gift;
        hanHuaMsg = msg;
        MyDialogFragment.createBuilder(getActivity(), getChildFragmentManager())
                .setMessage(R.string.room_send_message_hanhua)
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(SEND_MESSAGE_HANHUA)
                .setPositiveButtonText(R.string.ok).show();
    }

    /**
     * Copies the online-user count from the notification into the shared room and redraws the room
     * info.
     */
    protected class NotifyMessageProcess extends LiveMessageProcessV2<NotifyMessage> {
        @Override
        public void onCommonProcess(NotifyMessage message) {
            if (message.room != null && getRoom() != null) {
                getRoom().onlineusers = message.room.onlineusers;
                showRoomInfo(getRoom());
            }
        }
    }

    /**
     * Replaces the room's vice admin list, join mode and VIP list with the server's copy, which
     * later isAdminUser(uid, false) checks read.
     */
    protected class RoomModMessageProcess extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onCommonProcess(SimpleMessage message) {
            if (message.retRoom != null && getRoom() != null) {
                getRoom().mViceAdmins = message.retRoom.mViceAdmins;
                getRoom().joinmode = message.retRoom.joinmode;
                getRoom().mVips = message.retRoom.mVips;
            }
        }
    }

    /**
     * Mic cancellation: ack and common messages refresh the room mic count, and broadcasts post
     * MicEvent(2) with the affected user's uid.
     */
    protected class CancelMicMessageProcess extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onAckMsg(LiveMessage message) {
            micMessageNotify(message);
        }

        @Override
        public void onBroadcastMsg(LiveMessage message) {
            // The message is cast to MicMessage, so this processor expects only mic messages on
            // its broadcast path.
            MicMessage msg = (MicMessage) message;
            EventBus.getDefault().post(new MicEvent(2, msg.mUser.mUid));
        }

        @Override
        public void onCommonProcess(LiveMessage message) {
            micMessageNotify(message);
            MicMessage msg = (MicMessage) message;
            // Only queue withdrawals, by an admin or by the user, are shown in the chat list;
            // other reasons only update the mic count.
            switch (msg.mReason) {
                case ADMIN_CANCEL_MIC_QUEUE:
                case USER_CANCEL_MIC_QUEUE:
                    // 显示取消麦序消息
                    mRoomMessageAdapter.addItem(message, true);
                    break;
            }
        }

    }

    /**
     * Builds the mic-user action sheet: a down-mic entry, a beauty-setting entry only for video
     * mics, a null entry and a cancel entry. Choices are turned into EventBus events instead of
     * being handled here.
     */
    protected void micLink(final boolean isVideoMic, final User user) {
        ArrayList<DialogManager.ItemInfo> mItemsJoin = new ArrayList<DialogManager.ItemInfo>() {
            {
                add(new DialogManager.ItemInfo(0, getResources().getString(R.string.room_down_mic), 0));
                if (isVideoMic) {
                    add(new DialogManager.ItemInfo(1, getResources().getString(R.string.beauty_setting), 0));
                }
                add(null);
                add(new DialogManager.ItemInfo(3, getResources().getString(R.string.cancel), 0));
            }
        };
        DialogManager.showSelectGroupDialog(getContext(), mItemsJoin, 1, new DialogManager.OnClickListener() {
            @Override
            public void onItemClick(int which, String item) {
               switch (which) {
                   case 0:
                       // Choice 0 posts MicEvent(7); the mic is not changed directly here.
                       EventBus.getDefault().post(new MicEvent(7));
                       break;
                   case 1:
                       // Choice 1 posts FaceMirrorEvent(2).
                       EventBus.getDefault().post(new FaceMirrorEvent(2));
                       break;
                   case 2:
                           // Choice 2 stores the other media type under multi_room_mic_type (2
                           // when the mic is video, 1 when it isn't) and posts a SwitchMediaEvent
                           // carrying the same 1 or 2 for this user.
                           if (isVideoMic) {
                               SharedPreferencesUtil.setSimpleValue(KShareApplication.getInstance(), "multi_room_mic_type", 2);
                               EventBus.getDefault().post(new SwitchMediaEvent(1, user, 0));
                           } else {
                               SharedPreferencesUtil.setSimpleValue(KShareApplication.getInstance(), "multi_room_mic_type", 1);
                               EventBus.getDefault().post(new SwitchMediaEvent(2, user, 0));
                           }
                       break;
                   default:
                       break;
               }
            }
            @Override
            public void onCancel() {
            }
        });
    }

    /** 是否为主播身份
     * @param broadcaster
     */
    protected boolean isBroadcaster(int broadcaster) {
        // True only for the Agora broadcaster role constant; any other value, audience included,
        // gives false.
        return broadcaster == Constants.CLIENT_ROLE_BROADCASTER;
    }

    /**
     * Ack and server messages for opening a mic share processOpenMic, so both paths react the same
     * way.
     */
    protected class OpenMicMessageProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onAckMsg(MicMessage message) {
            processOpenMic(message);
        }

        @Override
        public void onServerMsg(MicMessage message) {
            processOpenMic(message);
        }

        private void processOpenMic(MicMessage message) {
            // An admin invitation is answered at once with a media message carrying the invited
            // media; any other reason makes the user confirm through a countdown dialog.
            if (message.mReason == MicMessage.SwitchMicReason.ADMIN_INVITE_MIC) {
                SimpleMessage msg = new SimpleMessage(SimpleMessage.SimpleType.Message_Media, getRoom());
                msg.mMedia = message.mMedia;
                sendSocketMessage(msg);
            } else {
                // The cast assumes the host is LiveRoomActivity, which is brought to the front
                // before the dialog is shown.
                if (getActivity() != null) {
                    ((LiveRoomActivity) getActivity()).backToCurrentActivity();
                }
                // Other room fragments are closed first, so the countdown dialog is the only one
                // shown.
                LiveRoomBusinessHandler.closeFragment(BaseAgoraRoomFragment.this);
                // The dialog type is 1 for a video mic and 2 otherwise, and the server's mic id is
                // passed on.
                CountDownDialog upMicDialog = CountDownDialog.newInstance(LiveRoomBusinessHandler.isVideoMic(message) ? 1 : 2, message.mMicId);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(upMicDialog, CountDownDialog.TAG);
                transaction.addToBackStack(CountDownDialog.TAG);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, at the cost of not restoring it.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Mic closing is shown only through the common path; the ack and server overrides do nothing
     * here.
     */
    protected class CloseMicMessageProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage message) {
            mRoomMessageAdapter.addItem(message, true);
        }

        @Override
        public void onAckMsg(LiveMessage message) {
        }

        @Override
        public void onServerMsg(LiveMessage message) {
        }
    }

    /**
     * Mic request: an ack with error "0" refreshes the request list only when the queue count mqc
     * is positive, and any other error refreshes it with type 1.
     */
    protected class XReqMicMessageProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onAckMsg(MicMessage message) {
            if (message.error.equals("0")) {
                if (message.mqc > 0) {
                    // The list refresh is told whether the request was for video by comparing the
                    // media to "video".
                    boolean isVideo = message.mMedia.equals("video");
                    EventBus.getDefault().post(new MicRequestListRefreshEvent(2, isVideo, 0, false));
                }
            } else {
                EventBus.getDefault().post(new MicRequestListRefreshEvent(1, false, 0, false));
            }
        }

        @Override
        public void onBroadcastMsg(MicMessage message) {
            // A broadcast request is shown in chat and then MicEvent(11) asks for the mic display
            // to refresh.
            mRoomMessageAdapter.addItem(message, true);
            EventBus.getDefault().post(new MicEvent(11));

            if (mAgoraInfo != null) {
                // The red dot with the new queue count is shown only to the owner or a vice admin,
                // and only for other users' requests.
                if (isAdminUser(mAgoraInfo.uid, false) && !message.mUser.mUid.equals(mAgoraInfo.uid)) {
                    showAdminRedDot(message.mqc);
                }
            }
        }
    }

    /**
     * 私聊消息
     */
    protected class STalkMessageProcess extends LiveMessageProcessV2<ChatMessage> {

        @Override
        public void onAckMsg(ChatMessage message) {
            // Acks are processed only for messages the current account sent and that have a
            // recipient; these update the private talk list and message map from the host.
            if (TextUtils.isEmpty(message.mUid) || !message.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) // 如果不是自己发的
                return;
            if (message.mTo != null && onCommunicationListener != null) {
                LiveRoomBusinessHandler.sendTalkMessageProcess(message, onCommunicationListener.getTalkList(), onCommunicationListener.getChatMessageMap());
            }
        }

        @Override
        public void onCommonProcess(ChatMessage message) {
            // The common path skips the current account's own messages, which the ack path already
            // handled, and processes others' messages that have a sender.
            if (!TextUtils.isEmpty(message.mUid) && message.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) // 如果是自己发的
                return;
            if (message.mFrom != null && onCommunicationListener != null) {
                LiveRoomBusinessHandler.receiveTalkMessageProcess(message, onCommunicationListener.getTalkList(), onCommunicationListener.getChatMessageMap());
            }
        }
    }

    /**
     * 文字聊天消息
     */
    protected class TalkMessageProcess extends LiveMessageProcessV2<LiveMessage> {

        /**
         * The user's own messages are shown from the ack.
         */
        @Override
        public void onAckMsg(LiveMessage message) {
            // 显示自己发送的普通文字消息
            mRoomMessageAdapter.addItem(message, true);
        }

        @Override
        public void onCommonProcess(LiveMessage message) {
            // The broadcast copy of the user's own message is skipped because the ack path has
            // already added it; without this check each own message would appear twice.
            if (TextUtils.isEmpty(message.mUid) || !message.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                // 显示其他人发送的普通文字消息
                mRoomMessageAdapter.addItem(message, true);
            }
        }
    }

    /**
     * 麦主礼物消息
     */
    protected class HostMicGiftProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage message) {
            // Host micer gift messages are shown in chat as they arrive.
            mRoomMessageAdapter.addItem(message, true);
        }
    }

    /**
     * 离开房间消息
     */
    protected class LeaveMessageProcess extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage message) {
            // If the shared room object has no room yet, it adopts the room sent with the leave
            // message.
            if (LiveRoomShareObject.getInstance().mRoom == null && message.retRoom != null) {
                LiveRoomShareObject.getInstance().setRoom(message.retRoom);
            }
            // Base info such as the user list is copied from the server room before the room info
            // is redrawn.
            getRoom().copyBaseInfo(message.retRoom);
            showRoomInfo(getRoom());
            // Leave messages appear in chat only when the leaving user is the room owner.
            if (LiveRoomShareObject.getInstance().isRoomOwn(message.mUser.mUid))
                mRoomMessageAdapter.addItem(message, true);

            if (message.mUser != null && message.mUser.mUid != null) {
                if (getRoom().hostMicer != null) {
                    // When the leaving user is the host micer, updateHostUI(false, user) lets the
                    // subclass take the host view down.
                    if (message.mUser.mUid.equals(getRoom().hostMicer.mUid)) {
                        updateHostUI(false, message.mUser);
                    }
                }
            }
        }
    }

    protected class AdjustMicMessageProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage message) {
            // The ack only confirms the adjustment to the user who requested it.
            Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.adjust_mic_success));
        }

        @Override
        public void onBroadcastMsg(LiveMessage message) {
            // Broadcasts refresh the mic count, add a chat line and post MicEvent(11) so mic views
            // are rebuilt.
            micMessageNotify(message);

            mRoomMessageAdapter.addItem(message, true);
            EventBus.getDefault().post(new MicEvent(11));
        }
    }

    /**
     * Empty hook called when the host micer leaves; subclasses redraw the host area.
     */
    public void updateHostUI(boolean video, User hostMicer) {
    }

    /**
     * Only server messages act: they post MicEvent(11) so listeners reload the users on mic; acks
     * and broadcasts are ignored.
     */
    protected class ConfirmMicMessageProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage message) {
        }

        @Override
        public void onBroadcastMsg(LiveMessage message) {
        }

        @Override
        public void onServerMsg(LiveMessage message) {
            // 上下麦消息，更新麦上用户，刷新麦上界面
            EventBus.getDefault().post(new MicEvent(11));
        }
    }

    /**
     * Server confirmations go to the chat list; acks are ignored.
     */
    protected class XConfirmMicProcess extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onAckMsg(LiveMessage message) {
        }

        @Override
        public void onServerMsg(LiveMessage message) {
            mRoomMessageAdapter.addItem(message, true);
        }
    }

    protected class XInviteMicProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onAckMsg(MicMessage message) {
            // The ack confirms to the inviting user that the invitation was sent.
            Toaster.showShortToast(getResources().getString(R.string.invite_success));
        }

        @Override
        public void onServerMsg(MicMessage message) {
            // An invitation addressed to the current account opens the countdown confirmation;
            // invitations meant for others are only shown in chat.
            if (message.to != null && message.to.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                if (getActivity() != null) {
                    ((LiveRoomActivity) getActivity()).backToCurrentActivity();
                }
                LiveRoomBusinessHandler.closeFragment(BaseAgoraRoomFragment.this);

                // The dialog type is 1 for video and 2 otherwise; it receives the inviter and a
                // true flag instead of a mic id.
                CountDownDialog upMicDialog = CountDownDialog.newInstance(LiveRoomBusinessHandler.isVideoMic(message) ? 1 : 2, message.from, true);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(upMicDialog, CountDownDialog.TAG);
                transaction.addToBackStack(CountDownDialog.TAG);
                transaction.commitAllowingStateLoss();
            } else {
                mRoomMessageAdapter.addItem(message, true);
            }
        }

    }

    /**
     * Host micer changes: ack and server messages share processOpenMic, and an up user takes
     * precedence over a down user when both are present.
     */
    protected class ChangeHostMicProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onAckMsg(MicMessage message) {
            processOpenMic(message);
        }

        @Override
        public void onServerMsg(MicMessage message) {
            processOpenMic(message);
        }

        public void processOpenMic(MicMessage message) {
            if (message.mUpUser != null) {
                // The room's host micer is replaced before the comparison, so the check below
                // tests the new host against the local Agora uid.
                getRoom().hostMicer = message.mUpUser;
                if (mAgoraInfo != null && mAgoraInfo.uid.equals(getRoom().hostMicer.mUid)) {
                    // When the local user becomes host, a RoomPermissionEvent is posted instead of
                    // calling upDownHostMic.
                    EventBus.getDefault().post(new RoomPermissionEvent(1, message, 202));
                } else {
                    upDownHostMic(message);
                }
            } else if (message.mDownUser != null) {
                upDownHostMic(message);
            }
            // The gift dialog's mic users and the subclass hook are refreshed after every host
            // change handled here, even when neither an up nor a down user was present.
            refreshGiftDialogMicUsers();

            onChangeHostMic();
        }
    }

    /**
     * Subclasses rebuild the gift dialog's list of mic users after the host micer changes.
     */
    protected abstract void refreshGiftDialogMicUsers();

    /**
     * Subclasses react after the room's host micer field has been updated.
     */
    protected abstract void onChangeHostMic();

    /**
     * Empty hook given the mic message when another user becomes host or a host leaves.
     */
    public void upDownHostMic(MicMessage mMicMessage) {
    }

    protected class OpenSongProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onServerMsg(MicMessage message) {
            // The mic id is kept in songMicId before the countdown dialog opens.
            songMicId = message.mMicId;
            if (getActivity() != null) {
                ((LiveRoomActivity) getActivity()).backToCurrentActivity();
            }
            LiveRoomBusinessHandler.closeFragment(BaseAgoraRoomFragment.this);
            // Type 3 is the song countdown; it receives the song id, the accompaniment and the mic
            // id from the message.
            CountDownDialog videoDialog = CountDownDialog.newInstance(3, message.mSongId, message.mBanzou, message.mMicId);
            FragmentTransaction videotransaction = getChildFragmentManager().beginTransaction();
            videotransaction.add(videoDialog, CountDownDialog.TAG);
            videotransaction.addToBackStack(CountDownDialog.TAG);
            videotransaction.commitAllowingStateLoss();
        }

    }

    protected class SongBeginProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onServerMsg(MicMessage message) {
            // The stored accompaniment is replaced with the one from the message, which may be
            // null.
            mBanZou = null;
            mBanZou = message.mBanzou;
        }

    }

    protected class XCancelSongProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onBroadcastMsg(MicMessage message) {
            // Cancellations with text are shown in chat, and SongEvent(3) is posted in every case
            // so song listeners refresh.
            if (!TextUtils.isEmpty(message.mMsg)) {
                mRoomMessageAdapter.addItem(message, true);
            }
            EventBus.getDefault().post(new SongEvent(3));
        }
    }

    protected class XAdjustSongProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onBroadcastMsg(LiveMessage message) {
            // Song order changes are shown in chat and SongEvent(3) is posted.
            mRoomMessageAdapter.addItem(message, true);
            EventBus.getDefault().post(new SongEvent(3));
        }
    }

    protected class ControlMicProcess extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onAckMsg(LiveMessage message) {
            // The ack only confirms the action to the user who requested it.
            Toaster.showShort(getActivity(), getResources().getString(R.string.succeed));
        }

        @Override
        public void onCommonProcess(LiveMessage message) {
            // Listeners are refreshed before the chat line is added.
            EventBus.getDefault().post(new SongEvent(3));

            mRoomMessageAdapter.addItem(message, true);
        }

    }


    /**
     * Handles the room join: the ack updates the shared room and, unless the room class changed,
     * starts the Agora setup; broadcasts announce the joining user, and common messages refresh
     * the user list.
     */
    protected class JoinMessageProcess extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onAckMsg(SimpleMessage message) {
            Logger.d("Agora Join Message");

            // 检查房间版本
            if (!RoomVersionMessage.check(message.pvmin)) {
                onRoomVersionTooLow();
            }
            boolean statAgora = true;

            if (message.retRoom != null) {
                // 房间类型变化（多人与非多人之间）时切换房间
                message.retRoom.copyMoreRoomInfo(getRoom());
                // Leaving the Multi class, or entering it in the check below, posts
                // RoomChangeEvent with the new room and stops Agora from starting here. Example:
                // current Multi, new room of another class, so the event is posted and statAgora
                // becomes false.
                if (getRoom().getRoomClass() == Room.RoomClass.Multi && message.retRoom.getRoomClass() != Room.RoomClass.Multi) {
                    RoomChangeEvent event = new RoomChangeEvent(message.retRoom);
                    EventBus.getDefault().post(event);
                    statAgora = false;
                }

                if (message.retRoom.getRoomClass() == Room.RoomClass.Multi && getRoom().getRoomClass() != Room.RoomClass.Multi) {
                    RoomChangeEvent event = new RoomChangeEvent(message.retRoom);
                    EventBus.getDefault().post(event);
                    statAgora = false;
                }

                // These server fields are copied whether or not the class changed, after the
                // comparisons above have read the old class.
                getRoom().maxuser = message.retRoom.maxuser;
                getRoom().alreadyUpMicUsers =  message.retRoom.alreadyUpMicUsers;
                getRoom().hostMicer = message.retRoom.hostMicer;
                getRoom().mViceAdmins = message.retRoom.mViceAdmins;
                getRoom().mVips = message.retRoom.mVips;
            }

            if (getRoom() != null && !TextUtils.isEmpty(getRoom().passward)) {
                // The room password is saved under the room id turned into a string, so it can be
                // found again by id.
                PreferencesUtils.savePrefString(getActivity(), "" + getRoom().rid, getRoom().passward);
            }

            // 保存房间访问记录
            if (getRoom() != null) {
                // The visit record is saved with mHandler.
                RoomUtil.saveRoomVisitRord(getRoom(), mHandler);
            }

            Logger.t("AgoraInfo").d("Join success");
            if (statAgora) {
                initViewBefore();
                // A new AgoraInfo is created for each join ack, which replaces the uid that
                // onError and the statistics read.
                mAgoraInfo = new AgoraInfo();
                mAgoraInfo.rid = getRoom().rid;

                // The server's unique id is preferred as the Agora uid, with the account uid as
                // fallback; if both are empty the uid stays unset.
                if (!TextUtils.isEmpty(message.mUniqueId))
                    mAgoraInfo.uid = message.mUniqueId;
                else if (!TextUtils.isEmpty(message.mUid))
                    mAgoraInfo.uid = message.mUid;
                mAgoraInfo.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                        super.onRequestFinished(obj);
                        if (!(obj instanceof AgoraInfo))
                            return;

                        // Results arriving after the activity has gone or started finishing are
                        // dropped, so initRoom never runs for a closed room.
                        if (getActivity() == null)
                            return;

                        if (getActivity().isFinishing())
                            return;

                        Logger.d("init room");
                        // Engine setup and initView happen first, then the red dots get their
                        // counts from the join message.
                        initRoom((AgoraInfo)obj);

                        showAdminRedDot(message.mqc);

                        showAdminSongRedDot(message.songcnt);

                        // 进入房间1分钟后提示分享房间 —> 只提示1次
                        if (joinNumber == 0) {
                            // 1000 * 60 = 60000 ms, so the share tip arrives through mHandler one
                            // minute after the first successful join.
                            mHandler.sendEmptyMessageDelayed(SHOW_SHAREROOM_TIPS, 1000 * 60);
                        }

                        // Incremented after the check, so only the first join schedules the tip.
                        joinNumber++;
                        // The game connection starts after initRoom, using the room and mic list
                        // updated above.
                        connectGameServerIfNeed();
                    }

                    @Override
                    public void onRequestFailed(RequestObj obj) {
                        super.onRequestFailed(obj);
                        Logger.d("get agora info failed");
                        // The network error is shown only while this fragment is still added to a
                        // live activity, so a room that has already been left or switched shows
                        // nothing.
                        if (getActivity() != null && !getActivity().isFinishing() && BaseAgoraRoomFragment.this.isAdded()) // 判断房间未切换（退出）
                            ((LiveRoomActivity) getActivity()).showNetError(getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onRequestCancel(RequestObj obj) {
                        super.onRequestCancel(obj);
                    }

                });
                Logger.t("AgoraInfo").d("Get agora info");
                // Starts the asynchronous AgoraInfo request whose listener is set above.
                mAgoraInfo.getAgoraInfo();
            }
        }

        @Override
        public void onBroadcastMsg(SimpleMessage message) {
            // Join notices appear in chat unless the inherited isChangeMode is set;
            // JoinMessageEvent is posted either way.
            if (mRoomMessageAdapter != null && !isChangeMode) {
                // 不是主动（正常）切换房间
                // 就将进房消息显示在消息列表
                mRoomMessageAdapter.addItem(message, true);
            }
            EventBus.getDefault().post(new JoinMessageEvent(message));
        }

        @Override
        public void onCommonProcess(SimpleMessage message) {
            // 更新用户列表
            getRoom().copyBaseInfo(message.retRoom);
            showRoomInfo(getRoom());
        }
    }

    /**
     * Starts the socket heartbeat once; later calls do nothing until stopHeartBeat clears timer.
     * Example: heartbeat 10 gives a 10000 ms period, while 0 or a missing room keeps the 5000 ms
     * default.
     */
    protected void startHeartBeat() {
        if (timer == null) {
            timer = new Timer();
            long t = 5 * 1000;
            if (getRoom() != null && getRoom().heartbeat > 0)
                t = getRoom().heartbeat * 1000;

            // The first beat is sent at once, with delay 0; beats then run on the Timer's own
            // thread, and getRoom() is read on every tick.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendSocketMessage(new SimpleMessage(SimpleMessage.SimpleType.Message_HeartBeat, getRoom()));
                }
            }, 0, t);
        }
    }

    /**
     * Cancelling and clearing timer allows a later startHeartBeat to create a new one.
     */
    protected void stopHeartBeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs only when no game heartbeat timer exists; the period is heartbeat seconds times 1000,
     * and Timer.schedule rejects a period of zero or less.
     */
    protected void startGameHB(int heartbeat) {
        if (gameHbTimer == null) {
            gameHbTimer = new Timer();
            int t = heartbeat * 1000;
            gameHbTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick, the first one immediately, posts a CardEvent of type HB from the
                    // timer thread; sending it is left to the event's subscribers.
                    EventBus.getDefault().post(new CardEvent(CardEvent.Type.HB));
                }
            }, 0, t);
        }
    }

    /**
     * Clearing the field lets startGameHB start a new timer later.
     */
    protected void stopGameHB() {
        if (gameHbTimer != null) {
            gameHbTimer.cancel();
            gameHbTimer = null;
        }
    }

    /**
     * Builds a ServerLog line: the formatted time followed by "]", a space, "uid:" and the uid, a
     * space, then the be_broadcaster text.
     */
    protected String getBeBroadcasterMessage(final long now, final String uid) {
        String error_msg = "";
        error_msg += DateUtil.formatReportLogTime(now) + "]";
        error_msg += " ";
        error_msg += "uid:" + uid;
        error_msg += " ";
        error_msg += getResources().getString(R.string.be_broadcaster);
        return error_msg;
    }

    /**
     * Same layout as getBeBroadcasterMessage; the duration in seconds is passed as a string
     * argument to the be_audience resource text.
     */
    protected String getBeAudienceMessage(final long now, final float duration, final String uid) {
        String error_msg = "";
        error_msg += DateUtil.formatReportLogTime(now) + "]";
        error_msg += " ";
        error_msg += "uid:" + uid;
        error_msg += " ";
        error_msg += getResources().getString(R.string.be_audience, String.valueOf(duration));
        return error_msg;
    }

    /**
     * Set by beBroadcaster and read by beAudience to measure how long the user was a broadcaster.
     */
    protected long mBeBroadcasterTime;

    protected void beBroadcaster() {
        // The time is recorded even when mAgoraInfo is null; only the log line needs the uid.
        mBeBroadcasterTime = System.currentTimeMillis();
        if (mAgoraInfo != null) {
            ServerLog.info(getBeBroadcasterMessage(mBeBroadcasterTime, mAgoraInfo.uid));
        }
    }

    protected void beAudience() {
        long currentTime = System.currentTimeMillis();
        // Milliseconds are turned into fractional seconds, so 1500 ms between the two calls gives
        // 1.5.
        float duration = ((float) (currentTime - mBeBroadcasterTime)) / (float) 1000;
        if (mAgoraInfo != null) {
            ServerLog.info(getBeAudienceMessage(currentTime, duration, mAgoraInfo.uid));
        }
    }

    /**
     * Builds a ReportMessage for the current room from the given fields and sends it through the
     * socket; it is dropped when no message controller is set.
     */
    protected void reportMessage(String action, String media, String mid, String reason, float dur) {
        ReportMessage reportMessage = new ReportMessage(getRoom());
        reportMessage.action = action;
        reportMessage.media = media;
        reportMessage.mid = mid;
        reportMessage.reason = reason;
        reportMessage.dur = dur;

        if (messageController != null) {
            messageController.sendMessage(reportMessage, false);
        }
    }

    /**
     * Logs agora_cost statistics every agora_cost_statistics_interval seconds; an interval of zero
     * or less turns statistics off. mRoomProperty must be non-null here.
     */
    protected void startStatisticsTimer() {
        if (mRoomProperty.agora_cost_statistics_interval <= 0) {
            return;
        }

        // The counter is reset before any running subscription is stopped, so statisticAudience
        // and statisticBroadcaster must log their partial count before calling this.
        mStatisticsTime = 0;
        stopStatisticsTimer();
        // Ticks come every second after a one-second delay and are handled on the main thread,
        // where the counter and the role are read.
        mStatisticsDisposable = Observable.interval(1, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mStatisticsTime++;
                        // Counting restarts from 0 after each log, so with an interval of 60 the
                        // equality holds every 60 ticks.
                        if (mRoomProperty.agora_cost_statistics_interval == mStatisticsTime) {
                            // The role is read at log time, so a role change applies from the next
                            // log; roles other than these two produce no log.
                            if (mClientRole == Constants.CLIENT_ROLE_BROADCASTER) {
                                // agora_cost
                                String info = generateBroadcasterInfo();
                                if (info != null) {
                                    ServerLog.info(info);
                                }
                            } else if (mClientRole == Constants.CLIENT_ROLE_AUDIENCE) {
                                // agora_cost
                                String info = generateAudienceInfo();
                                if (info != null) {
                                    ServerLog.info(info);
                                }
                            }
                            mStatisticsTime = 0;
                        }
                    }
                });
    }
    public void openFuncAudio(User user) {
    }

    protected void stopStatisticsTimer() {
        // Only a live subscription is disposed; an already disposed one is left as it is.
        if (mStatisticsDisposable != null && !mStatisticsDisposable.isDisposed()) {
            mStatisticsDisposable.dispose();
            mStatisticsDisposable = null;
        }
    }

    /**
     * Builds the broadcaster agora_cost JSON: type, room id when a room exists, Agora uid when
     * known, role, and the elapsed seconds when above 0. It returns null if JSON building fails,
     * and callers then skip the log.
     */
    protected String generateBroadcasterInfo() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("log_type", "agora_cost");
            if (getRoom() != null) {
                jo.put("", getRoom().rid);
            }
            if (mAgoraInfo != null) {
                jo.put("uid", mAgoraInfo.uid);
            }
            jo.put("user_role", "broadcaster");
            if (mStatisticsTime > 0) {
                jo.put("", String.valueOf(mStatisticsTime));
            }
            return jo.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when no broadcasters are tracked, so audiences pulling no stream log nothing.
     */
    protected String generateAudienceInfo() {
        if (mActualBroadcasters.size() == 0) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("log_type", "agora_cost");
            if (getRoom() != null) {
                jo.put("", getRoom().rid);
            }
            if (mAgoraInfo != null) {
                jo.put("uid", mAgoraInfo.uid);
            }
            jo.put("user_role", "audience");
            if (mStatisticsTime > 0) {
                jo.put("", String.valueOf(mStatisticsTime));
            }
            // Reports how many broadcasters are tracked and their uids; the count equals the array
            // length.
            jo.put("pull_count", mActualBroadcasters.size());
            JSONArray arr = new JSONArray();
            for (Integer bc : mActualBroadcasters) {
                arr.put(bc);
            }
            jo.put("pull_arr", arr);
            return jo.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The list keeps each uid once. Example: with [5, 7], adding 7 changes nothing and adding 9
     * gives [5, 7, 9].
     */
    protected void addToOnlineUsers(int uid) {
        if (mActualBroadcasters.size() > 0) {
            for (Integer b : mActualBroadcasters) {
                if (b.intValue() == uid) {
                    return;
                }
            }
        }
        mActualBroadcasters.add(uid);
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException, and the loop continues
     * after a match.
     */
    protected void removeFromOnlineUsers(int uid) {
        if (mActualBroadcasters.size() > 0) {
            Iterator<Integer> iter = mActualBroadcasters.iterator();
            while (iter.hasNext()) {
                if (iter.next().intValue() == uid) {
                    iter.remove();
                }
            }
        }
    }


    /**
     * Logs the partial audience interval, if any, before startStatisticsTimer resets the counter,
     * then starts a fresh interval.
     */
    protected void statisticAudience() {
        stopStatisticsTimer();
        if (mStatisticsTime > 0) {
            // agora_cost
            String info = generateAudienceInfo();
            if (info != null) {
                ServerLog.info(info);
            }
        }
        startStatisticsTimer();
    }

    /**
     * Same as statisticAudience, but the flushed log is built as a broadcaster.
     */
    protected void statisticBroadcaster() {
        stopStatisticsTimer();
        if (mStatisticsTime > 0) {
            // agora_cost
            String info = generateBroadcasterInfo();
            if (info != null) {
                ServerLog.info(info);
            }
        }
        startStatisticsTimer();
    }

    /**
     * Stops the ticker and logs any partial interval for the current role without restarting; for
     * other roles it does nothing, not even stop the ticker.
     */
    protected void stopStatistic() {
        if (mClientRole == Constants.CLIENT_ROLE_BROADCASTER) {
            stopStatisticsTimer();
            if (mStatisticsTime > 0) {
                // agora_cost
                String info = generateBroadcasterInfo();
                if (info != null) {
                    ServerLog.info(info);
                }
            }
        } else if (mClientRole == Constants.CLIENT_ROLE_AUDIENCE) {
            stopStatisticsTimer();
            if (mStatisticsTime > 0) {
                // agora_cost
                String info = generateAudienceInfo();
                if (info != null) {
                    ServerLog.info(info);
                }
            }
        }
    }

    /**
     * Empty hook called after room counts or user lists change; subclasses redraw the room header.
     */
    public void showRoomInfo(Room room) {

    }

    /**
     * Empty hook run right before AgoraInfo is requested on a join ack.
     */
    protected void initViewBefore() {

    }

    /**
     * Empty hook run by initRoom after the channel join has been requested, with the same
     * AgoraInfo.
     */
    protected void initView(AgoraInfo info) {

    }

    /**
     * Created with the default Handler constructor, so it posts to the looper of the thread that
     * constructs the fragment; messages are ignored once the activity is gone or finishing.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }

            if (getActivity().isFinishing()) {
                return;
            }

            // Only SHOW_SHAREROOM_TIPS is acted on, and it calls showShareRoom; other message
            // codes are ignored after the checks.
            if (msg.what == SHOW_SHAREROOM_TIPS) {
                if (getActivity().isFinishing()) {
                    return;
                }
                // 提示分享房间
                showShareRoom();
            }
        }
    };

    /**
     * Message code sent by the join success path to show the share tip after one minute.
     */
    public final static int SHOW_SHAREROOM_TIPS = 5;
    /**
     * Null means the socket heartbeat is not running; startHeartBeat and stopHeartBeat keep this
     * in step.
     */
    protected Timer timer = null;
    /**
     * Null means the game heartbeat is not running; managed by startGameHB and stopGameHB.
     */
    private Timer gameHbTimer;

    /**
     * Empty hook given the mic request queue count when the join succeeds and when a new request
     * arrives; subclasses draw the admin red dot.
     */
    public void showAdminRedDot(int dotcnt) {
    }

    /**
     * Empty hook called one minute after the first successful join; subclasses show the share
     * prompt.
     */
    public void showShareRoom() {

    }

    /**
     * Empty hook given the song count from the join message.
     */
    public void showAdminSongRedDot(int dotcnt) {

    }

}
