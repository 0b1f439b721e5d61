/*
 * Runs the full-screen show room: it inflates the room layout, builds the playback, recording,
 * gift and game controllers, and reacts to room socket traffic through messageProcessMap, a table
 * from message key to a processor object. Mic changes (request, confirm dialog, going up as
 * primary, secondary or host mic, going down) decide which stream slot of mLiveObjectController
 * plays or records, and a heartbeat timer runs while this device publishes. EventBus subscriptions
 * and a broadcast receiver carry requests from other screens, such as permission results and gift,
 * chat and game events. State is shared through the LiveRoomShareObject singleton and the Room
 * from getRoom(). onCreateView registers processors, receiver and subscriptions, and onDestroyView
 * with exitClean releases them, so setMessageController must run before the view is created.
 */
package cn.symetix.gallavia.room.fullshow;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import cn.gallavia.blackbeauty.room.game.fans.fragment.TaskFragment;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.gallavia.blackbeauty.widgets.DragFloatingButton;
import cn.gallavia.bridge.common.BroadcastConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.InvitingMicFragment;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.listener.OnUserClickListener;
import cn.symetix.gallavia.room.agora.ui.ListViewHelper;
import cn.symetix.gallavia.room.game.box.BoxFragment;
import cn.symetix.gallavia.room.game.guess.FullRoomGuessController;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.savemic.SaveMicSelectFragment;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGameController;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.PopupWindow;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.room.widget.FlyMessageViewContainer;
import cn.symetix.gallavia.widget.FloatEnterRoomAnimView;
import cn.symetix.gallavia.widget.McPkDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import cn.symetix.gallavia.room.message.PopWebMessage;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.room.message.RefreshRoomActivityMessage;
import cn.symetix.gallavia.room.message.RoomActionMessage;
import cn.symetix.gallavia.room.message.FlyMessage;
import cn.symetix.gallavia.room.message.AnnualProgressMessage;
import cn.symetix.gallavia.widget.AnnualView;
import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.symetix.gallavia.room.message.FansProgressMessage;
import cn.symetix.gallavia.widget.FansView;
import cn.symetix.gallavia.room.message.NotifyMessage;
import com.garretra.kshare.utils.Toaster;
import cn.symetix.gallavia.room.game.guess.event.GuessStickyEvent;
import cn.symetix.gallavia.room.message.ActionMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import java.util.HashMap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import cn.symetix.gallavia.room.PrivateSessionFragment;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;
import com.garretra.kshare.utils.ULog;
import org.jetbrains.annotations.NotNull;
import android.view.LayoutInflater;
import cn.symetix.gallavia.room.game.guess.component.DaggerFullRoomGuessModuleInject;
import cn.symetix.gallavia.room.game.guess.module.FullRoomGuessGameModule;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cn.symetix.gallavia.utils.DisplayUtils;
import com.garretra.kshare.requestobjs.GuangChang;
import cn.symetix.gallavia.logic.RoomPushActivityDialogLogic;
import cn.gallavia.blackbeauty.utils.RxViewUtils;
import cn.symetix.gallavia.room.SimpleUserListFragment;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.share.OnekeyShare;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.UIUtil;
import cn.symetix.gallavia.room.agora.event.TooLargeDataEvent;
import cn.symetix.gallavia.room.agora.ui.dialog.ChatPrivateDialog;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.test.MarqueeText;
import cn.symetix.gallavia.utils.NotificationUtils;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import android.content.DialogInterface;
import cn.symetix.gallavia.widget.TurnRoomDialog;
import com.garretra.kshare.widget.MMAlert;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog.SendGiftType;
import cn.symetix.gallavia.room.test.LiveObjectController.LiveObjectIndex;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import com.garretra.kshare.requestobjs.FastInputDataList.FastInputData;
import com.garretra.kshare.requestobjs.RoomGameMsg;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;
import android.widget.RelativeLayout.LayoutParams;
import cn.symetix.gallavia.input.KeyBoardPhizFragment.BoardListener;
import cn.symetix.gallavia.input.KeyBoardPhizFragment.BoardStatus;
import cn.symetix.gallavia.room.farmily.FamilyMemberListFragment;
import cn.symetix.gallavia.utils.FFMPEGWrapper;
import com.garretra.kshare.utils.CommonUtil;
import cn.symetix.gallavia.room.message.MicMessage.CannelMicAction;
import com.garretra.songstudio.AudioNode.InterruptAction;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.test.LiveController;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.test.PopupWindow.OnPopupWindowEvent;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.room.test.EventMessage;
import cn.symetix.gallavia.room.game.guess.GuessSettingActivity;
import cn.symetix.gallavia.room.game.guess.GuessView;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.test.BoxSettingActivity;
import cn.symetix.gallavia.room.test.LiveRecorderFaceU;
import cn.symetix.gallavia.widget.BoxView;
import cn.symetix.gallavia.room.test.LivePlayer;
import cn.symetix.gallavia.utils.URLUtils;
import com.garretra.songstudio.LiveSongStudio;
import java.util.TimerTask;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.Window;
import cn.symetix.gallavia.room.message.SimpleMessage.SimpleType;
import cn.symetix.gallavia.room.message.Rtmp.RtmpUrls;
import cn.symetix.gallavia.room.test.LiveObject.LiveObjectType;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.BaseSongStudio.OnFinishListener;
import com.garretra.songstudio.BaseSongStudio.OnInterruptListener;
import com.garretra.songstudio.OnSongEndListener;
import cn.symetix.gallavia.room.test.LiveController.LiveControllerType;
import com.garretra.songstudio.SongStudioInterface;
import com.umeng.analytics.MobclickAgent;
import cn.symetix.gallavia.room.message.MicMessage.MicType;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.room.message.Game;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.GiftListEvent;
import cn.symetix.gallavia.room.message.GameStatus;
import cn.symetix.gallavia.ui.SimpleWebView;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.requestobjs.UrlConfig;
import cn.symetix.gallavia.room.DialogPkResults;
import com.garretra.kshare.requestobjs.LiveConfig;
import cn.symetix.gallavia.room.agora.LiveRoomBusinessHandler;
import cn.symetix.gallavia.room.InviteeMicView;
import cn.symetix.gallavia.room.message.GameMessage;
import cn.symetix.gallavia.room.message.Lottery;
import com.garretra.kshare.requestobjs.SimpleUserList;
import cn.symetix.gallavia.room.message.SocketMessage;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import java.util.Map;
import android.content.IntentFilter;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.agora.event.GuideTipEvent;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionBackEvent;
import cn.symetix.gallavia.room.event.WebViewEvent;
import cn.symetix.gallavia.ui.SimpleWebView.SimpleWebViewParams;
import cn.symetix.gallavia.room.agora.event.UserInfoEvent;
import cn.symetix.gallavia.room.agora.event.GiftEvent;
import cn.symetix.gallavia.room.game.guess.GuessBetFragment;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;
import cn.symetix.gallavia.room.game.tibao.TiBao;
import cn.symetix.gallavia.room.game.tibao.TiBaoAnimFragment;
import cn.symetix.gallavia.room.game.tibao.TiBaoEvent;
import cn.symetix.gallavia.room.event.RoomChangeEvent;
import cn.symetix.gallavia.utils.sp.GiftSp;
import cn.symetix.gallavia.room.savemic.SaveMicStateDialog;
import cn.symetix.gallavia.room.savemic.SaveMicData;
import cn.symetix.gallavia.room.savemic.SaveMicSettingActivity;
import cn.symetix.gallavia.room.savemic.event.SaveMicEvent;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.agora.ui.dialog.ChatMessageDialog;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.MessageEvent;
import cn.symetix.gallavia.utils.DialogManager;
import com.garretra.kshare.requestobjs.UserRelationship;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import cn.symetix.gallavia.input.InputFragment;
import com.garretra.kshare.requestobjs.RoomActivities;
import android.util.Log;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.room.agora.event.UserFlowEvent;
import cn.symetix.gallavia.room.event.PushActivityEvent;
import cn.symetix.gallavia.room.game.tibao.TiBaoFinishFragment;
import cn.symetix.gallavia.utils.VideoUtils;
import cn.symetix.gallavia.room.event.RoomControlEvent;
import cn.symetix.gallavia.room.message.ClubMessage;
import cn.symetix.gallavia.utils.LocalSongUtils;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RoomRank;
import com.orhanobut.logger.Logger;
import cn.symetix.gallavia.room.message.RoomVersionMessage;
import android.os.AsyncTask;

/**
 * Handles clicks on the floating laugh, family and host-mic buttons itself, and receives the
 * simple dialog callbacks for the two request codes it opens: 101 to leave the room and 104 to
 * confirm a HanHua broadcast.
 */
public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
    private static String TAG = FullShowLiveRoomFragment.class.getSimpleName();
    protected static final int SEND_MESSAGE_HANHUA = 104;
    /**
     * Minimum gap between two chat sends in sendMessage(String). With 300, a send at t = 1000 ms
     * followed by another at t = 1250 ms is refused with the "comment_fast" toast, and
     * preSendMillisecond keeps the first time.
     */
    public static int SEND_MSG_FREQ_MILLISECOND = 300; // 发送消息时间间隔
    /**
     * Codes for the what field of mHandler messages. handleMessage switches on the tip, song-end,
     * enter-room and tip-position codes; any other code falls through to its default branch.
     */
    public static final int ERROR = 2;
    public static final int MESSAGE = 1;
    public static final int SONG_END_MESSAGE = 7;
    public static final int Event = 4;
    public static final int ANI_UPDATE_UI = 3;
    public static final int SHOW_SHAREROOM_TIPS = 5;
    public static final int SHOW_SENDGIFT_TIPS = 6;
    public static final int SHOW_COMMENT_TIPS = 8;
    /**
     * Broadcast actions that GetMicNotifyReceiver listens for; doGetMicAction later branches on
     * which of the two the intent carries.
     */
    public static final String GET_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_mic_notify_broadcast");
    public static final String GET_SHOW_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_show_mic_notify_broadcast");

    /**
     * Holds the same text as the "mRoomExtends" literal that newInstance writes and onCreateView
     * reads, so those literals and this key must stay equal.
     */
    private static final String ROOM_EXTENDS = "mRoomExtends";

    /**
     * Bound to mRoomMessageAdapter in initMessageListView; its top margin is moved by
     * showOrHideMessage and setMarginToForPublicMsg.
     */
    ListView messageListView;

    /**
     * Last game passed to setLiveGameEvent; canSendTiGift and canSendBaoGift read its dataTb user
     * lists to decide whether a new gift may start a round.
     */
    private LiveGame mCurrentLiveGame;

    /**
     * Songs asked for by reqMic, in request order. OpenMicMessage.processOpenMic finds the
     * matching entry by song uid, or by bzid when the message has no song id, and removes it.
     * Created in initData.
     */
    public ArrayList<Song> upMicSongList;
    /**
     * Created on the first isCangetmic call and reused after; its roomid comes from that first
     * call.
     */
    private RoomUserList mUserList;

    /**
     * Turns each mic broadcast into a RoomPermissionEvent with code 201 on EventBus. The matching
     * RoomPermissionBackEvent with code 201 reaches onRoomPermissionBackEvent, which passes the
     * same intent to doGetMicAction.
     */
    private class GetMicNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isFinishing also reports true when the fragment has no activity, so broadcasts
            // arriving after detach are dropped.
            if (isFinishing())
                return;
            if (intent != null) {
                EventBus.getDefault().post(new RoomPermissionEvent(intent, 201));
            }

        }
    }

    /**
     * Registered in onCreateView and unregistered in onDestroyView; registerGetMicReceiver
     * unregisters a previous instance first, so at most one is live.
     */
    private GetMicNotifyReceiver mGetMicNotifyReceiver;
    /**
     * Pending club join applications shown to admins. FamilyMessage adds one per APPLY message and
     * mApplyRequestListener adds the session's notify count; doMoreBtn passes the total to the
     * popup menu.
     */
    public int mClubUserApply = 0;
    /**
     * 刷新菜单
     */
    public static final int MORE_CHANGE_SHARE = 10;
    public static final int SHOW_CHANGW_GIFT_TIP_VIEW_POSI = 11;
    /**
     * 显示漂浮动物进房
     */
    public static final int SHOW_FLOAT_ANIMAL_ENTER_ROOM = 12;
    /**
     * Equals the literal 13 that handleMessage and onEnterRoomGuideTipEvent use for the share-room
     * tip, so sending this code shows that tip.
     */
    public static final int SHOW_KONE_MORE = 13;
    /**
     * Room request made lazily by refreshHanHuaRoomInfo and reused, so its rid is the room rid at
     * the first refresh.
     */
    private Room mHanHuaRoomInfo = null;

    /** 直播控制 */
    private LiveObjectController mLiveObjectController = null;
    /**
     * Built in InitViewTask.onPreExecute and set to null by exitClean. Many handlers test it for
     * null because socket messages can arrive on either side of that window.
     */
    public FullLiveController mController = null;
    private LiveGameController mGameController = null;
    public Club mGetRelation = null;
    public int joinNumber = 0;
    /** 消息窗口布局移动的Margin */
    private int mMessageLayoutMarTop = 0;
    private int mMessageListMarTop = 0;

    /**
     * Created by prepareInput once the join is acknowledged; onDestroyView releases it when
     * present.
     */
    private RoomGameHelper gameHelper;
    /**
     * Held between sendGiftMessage and the confirmation dialog. onPositiveButtonClicked with code
     * 104 sends the HanHua using this gift and hanhuaMsg.
     */
    private Gift mGift_HanHua;

    /**
     * Comes from the fragment arguments; RoomModMessage fills it from the room when it is still
     * null. JoinMessage, upMic, GiftMessageProcess and changeRoomActivityEvent read the room
     * extend type from it.
     */
    private RoomExtends mRoomExtends = null;

    private View mView = null;
    /**
     * Full-screen view added over the container in initView to swallow touches while the room
     * loads; the JoinMessage ack removes it from its parent.
     */
    private View shadeView = null;

    private FrameLayout mHeadVideoView = null;
    private FrameLayout mRightVideoView = null;
    private FrameLayout mHostShowView = null;
    private ViewGroup mLiveControlLayout = null;
    private FrameLayout mLiveControlBottomLayout = null;
    private View mLiveShadeBottom = null;
    private ViewGroup mLiveGiftLayout = null;
    private ViewGroup mVehicleLayout = null;
    private ViewGroup mGameLayout = null;
    private ViewGroup mBottomButtonsLayout = null;
    RoomFloatGameViewContainer floatGameViewContainer = null;
    FloatActivitiesViewContainer floatActivitiesViewContainer = null;
    private FlyMessageViewContainer flyMessageViewContainer = null;
    /**
     * Four adapters built by initMessageAdapters. Index 0 mirrors the public list, index 1 holds
     * TalkTo panel messages and index 2 holds gift records shown by the gift-record screen.
     * destoryMessageAdapters empties this list.
     */
    private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<ArrayListAdapter<BaseMessage>>();
    /**
     * The adapter that messageListView really shows. addMessageToAdapter with index 0 writes to it
     * as well as to liveMessageAdapters[0].
     */
    private RoomMessageAdapter mRoomMessageAdapter = null;


    /**
     * Publish info for the primary slot, taken from an OpenMic message and used by upMic to build
     * the recorder URL.
     */
    private Rtmp mPubRtmp = null;
    /**
     * Primary play URL from the join ack or a ChangeMic message; openMediaPlayer with index 0
     * plays it, and downMic resets the primary player to it.
     */
    private Rtmp.RtmpUrls mAudRtmpUrl = null;
    /**
     * Publish info for the secondary slot, set by a MultiOpenMic message and used by MultiUpMic.
     */
    private Rtmp mRightPubRtmp = null;
    /**
     * Play URL of the second performer in a connected room. Its host also wins over a player's own
     * host in resetHost.
     */
    private Rtmp.RtmpUrls mRightAudRtmpUrl = null;
    /**
     * Host-mic publish info from OpenHostMicProcess; upHostMic reads the first entry of its
     * hostMicUrlsList.
     */
    private Rtmp mHostMicPubRtmp = null;
    /**
     * Host-mic play URL from the join ack or ChangeHostMicProcess, played in slot index 2.
     */
    private Rtmp.RtmpUrls mHostMicRtmpUrl = null;

    /**
     * Unread TalkTo counter shown on messageRedDot; it goes up for each TalkTo message and is not
     * reset here.
     */
    private int mChatNumTip = 0;
    /**
     * Gifts received by this user since the gift record was last opened; cancleGiftTip sets it
     * back to 0.
     */
    public int mGiftNumTip = 0;

    private LiveGiftView mGiftView = null;
    private LiveCenterGiftView mCenterGiftView = null;

    private SimpleDraweeView mTopGiftAnimalView = null;
    private ViewGroup mFullVehicleView = null;

    /**
     * Once set, showRoomMuted and showNetError return at once, so only one mute or kick dialog
     * appears for the fragment's life.
     */
    MyDialogFragment mutedDialog = null;
    protected static final int DIALOG_EXIT_CODE = 101;
    protected static final int DIALOG_MUTED_CODE = 102;
    /**
     * Song confirmed in isUpMicDialog; MediaMessage's ack passes it to upMic for rooms that are
     * not long-mic rooms.
     */
    private Song mMicSong = null;
    /**
     * User last seen as recorder; processRecorderUser stops replacing it once it holds the current
     * account.
     */
    private User mRecorderUser = null;

    private InitViewTask mInitViewTask = null;

    /**
     * Collects timing events for the mic and play flows (rm_mic, rm_upclick, rm_audio, rm_video,
     * rm_play), each tagged begin, ok, error, cache or play.
     */
    private TimeEventList mTimeEventList = new TimeEventList();


    /**
     * Guard that makes exitClean run its teardown once, even though onDestroyView, exitActivity
     * and the leave dialog all call it.
     */
    private boolean exitClean = false;

    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private Account mUser = null;

    /**
     * Makes the host-mic tip in setGetMicBtnStatus(3) appear once for this fragment.
     */
    private boolean hasShowTips = false;

    private User mSendMessageUser = null; // 发送消息使用的User
    private boolean mSecret = false; // 发送消息使用是否悄悄话


    private boolean isFirstFresh = true; // 是否第一次开始刷新，默认为true,否的话为否
    /**
     * isFirstPlayer and isFirstCache make FirstPlayer and FirstCache log their rm_play event a
     * single time each.
     */
    private boolean isFirstPlayer = false; // 是否第一次开始直播
    private boolean isFirstCache = false; // 是否缓存，默认为false即没有缓存
    /**
     * True between onPause and onResume; other screens read it through isOnPauseLifeCircle.
     */
    private boolean onPauseLifeCircle = false;

    /**
     * Set at the end of initView and cleared by showNetError; the delayed reopen of the private
     * chat list checks it first.
     */
    protected boolean joinSuccess = false;

    private FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks = null;

    /**
     * Set in the JoinMessage ack when the primary play URL belongs to this account; showRoomInfo
     * then records on that URL with openRecordObs instead of playing it.
     */
    private boolean isObs = false;

    /**
     * Non-null while the jump dialog is shown, so showJumpRoomDialog ignores calls until its
     * dismiss listener clears it.
     */
    private Dialog jumpRoomDialog;
    private InvitingMicFragment inviteRoomFragment;
    private SaveMicSelectFragment selectFragment;
    private TableUserListFragment tableUserListFragment;
    private BoxFragment boxFragment;

    /**
     * Filled by the Dagger inject call in onCreateView; null checks guard every use.
     */
    @Inject
    FullRoomGuessController guessController;

    private DragFloatingButton mFloatLaugh;

    private TaskFragment taskFragment;
    /**
     * tiBaoDisposable counts down a round result; actionsRemainDisposable counts down the action
     * menu. Both are cleared by their dispose helpers and by exitClean.
     */
    private Disposable tiBaoDisposable;
    private Disposable actionsRemainDisposable;
    /**
     * Drives showRoomActions once a second while the room is in front; stopped while the input, a
     * web view, a private session or the watcher list is shown.
     */
    protected Disposable mShowInnerADDisposable;
    private McPkDialog pkDialog;
    /**
     * Progress dialog that gameMsgRun creates while a game message request is pending.
     */
    private ProgressLoadingDialog dialog;

    /**
     * A horizontal drag or a plain drag while the input is visible closes the input and returns
     * true; vertical drags only hide the soft keyboard and return false, leaving the gesture to
     * ListViewHelper.
     */
    private ListViewHelper.ListViewOnTouch mListViewOnTouch = new ListViewHelper.ListViewOnTouch() {
        @Override
        public boolean OnDragXMove() {
            if (inputFragment.isVisible()) {
                inputFragment.closeInput();
                return true;
            }
            return false;
        }

        @Override
        public boolean OnDragUpMove() {
            if (inputFragment.isVisible()) {
                KShareUtil.hideSoftInputFromActivity(getActivity());
            }
            return false;
        }

        @Override
        public boolean OnDragDownMove() {
            if (inputFragment.isVisible()) {
                KShareUtil.hideSoftInputFromActivity(getActivity());
            }
            return false;
        }

        @Override
        public boolean OnDrag() {
            if (inputFragment.isVisible()) {
                inputFragment.closeInput();
                return true;
            }
            return false;
        }
    };

    private RoomMessageAdapter.OnRoomMessageClickListener roomMessageClickListener = new RoomMessageAdapter.OnRoomMessageClickListener() {

        @Override
        public void OnItemClick(BaseMessage msg, int position) {
            // processAnonymous handles anonymous users, and nothing else happens for them.
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            User user = null;
            boolean isMine = msg.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
            LiveMessage liveMsg = (msg instanceof LiveMessage) ? (LiveMessage)msg : null;
            if (liveMsg == null) {
                return;
            }
            switch (liveMsg.mKey) {
                case Message_Room_Game_Msg:
                    if (msg instanceof RoomGamePhizMessage){
                        RoomGamePhizMessage message1 = (RoomGamePhizMessage) msg;
                        if(message1.from!=null){
                            user = message1.from;
                            if(Session.getCurrentAccount().uid.equalsIgnoreCase(((RoomGamePhizMessage) msg).from.mUid)) {
                                if(message1.to!=null){
                                    isMine = false;
                                    user = message1.to;
                                }else{
                                    return;
                                }
                            }

                        }
                    }
                    break;
                case Message_Talk:
                case Message_STalk: {
                    if (msg instanceof ChatMessage) {
                        ChatMessage message1 = (ChatMessage) msg;
                        // Chat messages that came from the hall are not clickable.
                        if (message1.mSource == ChatMessage.ChatSource.In_Hall) {
                            return;
                        }
                        user = message1.mFrom;
                        User to = message1.mTo;
                        if (msg.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) && to != null) {
                            isMine = false;
                            user = to;
                        }
                    }


                }
                    break;

                case Message_Join:
                    user = liveMsg.mUser;
                    break;

                case Message_Gift:
                case Message_Gift_Vehicle: {
                    if (!(msg instanceof GiftMessage)) {
                        break;
                    }
                    GiftMessage message1 = (GiftMessage) msg;
                    User from = message1.mFrom;
                    User to = message1.mTo;
                    user = (from.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) ? to : from;
                    if (to.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                        user = from;
                    }
                    if (from.mUid.equals(to.mUid) && to.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                        user = null;
                    }
                    Gift gift = message1.getGift();
                    if (gift != null) {
                        // HanHua gifts leave the tap unhandled even though a target was found.
                        if (gift.mType == Gift.GiftType.HanHua) {
                            return;
                        }
                    }
                }
                break;
                case Message_ServerSys: {
                    if (msg instanceof SimpleMessage) {
                        SimpleMessage message1 = (SimpleMessage) msg;
                        // A system message opens a reply only when it names a user with a uid that
                        // is not the current account.
                        if (message1.mUser != null) {
                            if (!TextUtils.isEmpty(message1.mUser.mUid)) {
                                if (!message1.mUser.mUid.equals(Session.getCurrentAccount().uid)) {
                                    user = ((SimpleMessage) msg).mUser;
                                }
                            }
                        }
                    }
                }
                break;

                default:
                    break;
            }
            // Replies to my own message are skipped; otherwise the private red dot is cleared and
            // the input opens as a public message to that user.
            if (user != null) {
                if (isMine) {
                    return;
                }
                KShareUtil.setTip(0, messageRedDot);
                sendMessage(user, false);
            }
        }

        @Override
        public void OnItemIconClick(BaseMessage msg, int position) {
        }
    };

    /**
     * Used by the gift dialog. In connected-room mode (joinmode 2), tapping the second performer
     * is handled here: the primary performer is told no gift can be sent, anyone else is offered a
     * jump to that user's room. Returning true means the click was handled; false lets the dialog
     * go on.
     */
    private OnUserClickListener giftDialogUserClick = status -> {
        if(getRoom().joinmode == 2){
            LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
            User user = liveObject.getUser();
            if(status != null && status.getUser() != null){
                if(liveObject != null && user != null){
                    if(status.getUser().mUid.equals(user.mUid)){
                        LiveObjectController.LiveObjectIndex temp = findMicUser(Session.getCurrentAccount().uid);
                        if(temp == LiveObjectController.LiveObjectIndex.Primary){
                            ToastUtil.showLong(getString(R.string.cannot_send_gift));
                            return true;
                        }else{
                            Account account = user.getAccount();
                            // When the account has no rid, the account is refreshed and the jump
                            // dialog opens from the callback with the room it returns; otherwise
                            // the user's own mRid is used at once.
                            if(TextUtils.isEmpty(account.rid)){
                                account.refresh();
                                account.setListener(new SimpleRequestListener(){
                                    @Override
                                    public void onRequestFinished(RequestObj request) {
                                        if(account.mRoom != null && !TextUtils.isEmpty(account.mRoom.rid))
                                            showJumpRoomDialog(account.mRoom.rid,getResources().getString(R.string.send_gift));
                                    }
                                });
                            }else{
                                showJumpRoomDialog(user.mRid,getResources().getString(R.string.send_gift));
                            }
                            return true;
                        }
                    }
                }else{
                    ToastUtil.showLong(getResources().getString(R.string.not_in_room));
                }
            }
            return false;
        }
        return false;
    };


    /**
     * mIsmulti and mMid record which up-mic dialog ran last, so callDownMic can cancel that same
     * mic later.
     */
    private boolean mIsmulti;

    /**
     * Posted 500 ms after a game message is sent. dissmissGameMsgDialog removes it when the
     * request ends sooner, so quick requests show no progress dialog.
     */
    private Runnable gameMsgRun = new Runnable() {

        @Override
        public void run() {
            if(isFinishing())
                return;

            dialog = new ProgressLoadingDialog(getActivity(), getResources().getString(R.string.message_send_ing));
            dialog.show();
        }
    };

    /**
     * Uid of the last user this account sent a gift to; getGiftDialogMicList preselects that
     * entry.
     */
    private String mSendGiftUid;
    private String hanhuaMsg;
    private String mMid;
    private boolean inputInit;
    private RoomInputFragment inputFragment;
    private TextView roomMicNum;

    /**
     * After a HanHua is sent, the room info is fetched again so the HanHua gifts and input hint
     * refresh. A failure shows the server text only when the errno is not 0.
     */
    private SimpleRequestListener mGiftListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj entry) {
            refreshHanHuaRoomInfo();
        }

        @Override
        public void onRequestFailed(RequestObj entry) {
            if (entry.getErrno() != 0) {
                KShareUtil.showToast(KShareApplication.getInstance(), ContextError.getErrorString(entry.getErrno(), entry.getErrObj()));
            }
        }
    };


    View messageRedDot;
    View moreRedDot;
    View connectMicRedDot;
    protected OnCommunicationListener onCommunicationListener;
    /**
     * Hides the tip shown by toastTip; toastTip removes it before posting again, so only the
     * latest delay counts.
     */
    private Runnable run = () -> findViewById(R.id.room_diange_tip).setVisibility(View.GONE);

    public static final String PRE_KEY_SHOW_VOICE_GIFT = "isShowVoiceGift";
    public static final String PRE_KEY_SHOWGIFT = "isShowGift";

    /**
     * Every response is cached and the gift hash reset; sound files are fetched only when the
     * response came from the network and not from cache.
     */
    private SimpleRequestListener getGiftListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj request) {
            super.onRequestFinished(request);
            if(KShareApplication.getInstance() == null)
                return;
            if(request == null || !(request instanceof GiftList))
                return;
            GiftList giftList = (GiftList) request;
            GiftUtils.saveGiftListToCache(giftList);
            GiftUtils.resetHash();
            if (!request.isCache()) {
                initGiftSound(giftList);
            }
        }
    };

    private PopupWindow mRoomPop = null;

    /**
     * Heartbeat timer; startHeartBeat creates it once and stopHeartBeat cancels it and sets it to
     * null.
     */
    private Timer timer = null;

    /**
     * Number of cancel-mic requests sent without a user action. Each CancelMic or MultiCancelMic
     * ack lowers it by one and skips the success toast while it is above zero: after two silent
     * cancels, the next two acks show no toast.
     */
    int isNotShowDownMicToast = 0;
    Dialog upMicDialog = null;
    /**
     * Countdown of the current up-mic dialog; kept so a new dialog or a cancel can remove it from
     * mHandler.
     */
    Runnable upMicRunnable = null;
    /**
     * Makes initNotifyForApply request the club apply count once per fragment.
     */
    boolean hasGetNotify = false;

    private long preSendMillisecond;
    /**
     * Must be set through setMessageController before onCreateView, which registers the processors
     * with it; sendSocketMessage drops messages while it is null.
     */
    private LiveMessageController messageController;
    /**
     * Latest box game data from the room or a box message; setLiveGameBoxEvent, the gift dialog
     * builder and closeBoxGame read it.
     */
    private LiveGame.DataBox dataBox;
    private String changeRoomRid;

    private FloatEnterRoomAnimView floatEnterRoomAnimView;

    /**
     * Adds the session's club-apply notify count to mClubUserApply only when the request reports
     * errno -1000.
     */
    private SimpleRequestListener mApplyRequestListener = new SimpleRequestListener(){
        @Override
        public void onRequestFinished(RequestObj request) {
            if(((Account)request).getErrno() == -1000){
                mClubUserApply += Session.getSharedSession().getNotifyNum().notifyClubApply;
                updateClubApplyNotify(mClubUserApply);
            }
        }
    };


    /**
     * Each processor overrides the hooks it needs; chooseMessageProcess picks onAckMsg,
     * onBroadcastMsg, onNormalMsg or onServerMsg from the message flag.
     */
    protected class PopWebMessageProcess extends LiveMessageProcessV2<PopWebMessage> {
        @Override
        public void onCommonProcess(PopWebMessage msg) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                UIUtils.GuangChangItemEntry(getActivity(), msg.getItem(), true, true);
            }
        }
    }

    protected class RefreshRoomActivityProcess extends LiveMessageProcessV2<RefreshRoomActivityMessage> {
        @Override
        public void onCommonProcess(RefreshRoomActivityMessage msg) {
            // Only the "room_activity" target refetches the floating room activities; other
            // targets are ignored.
            if ("room_activity".equals(msg.refresh_target)) {
                getRoomActivities();
            }
        }
    }

    protected class RoomActionMessageProcess extends LiveMessageProcessV2<RoomActionMessage> {
        @Override
        public void onCommonProcess(RoomActionMessage msg) {
            addMessageToAdapter(0, msg, true);
        }
    }

    protected class FlyMessageProcess extends LiveMessageProcessV2<FlyMessage> {
        @Override
        public void onCommonProcess(FlyMessage msg) {
            if (flyMessageViewContainer != null) {
                flyMessageViewContainer.show(msg);
            }
        }
    }

    protected class AnnualProgressMessageProcess extends LiveMessageProcessV2<AnnualProgressMessage> {
        @Override
        public void onCommonProcess(AnnualProgressMessage msg) {
            // getAnnualView gives null until showAnnualIfNeed has added the annual view, so
            // progress then only reaches the controller's score.
            AnnualView annualView = floatGameViewContainer.getAnnualView();
            if (annualView != null) {
                annualView.updateProgress(msg);
            }
            if (mController != null) {
                mController.updateActivityScore(msg.getEventScore());
            }
        }
    }

    protected class FansProgressMessageProcess extends LiveMessageProcessV2<FansProgressMessage> {
        @Override
        public void onCommonProcess(FansProgressMessage msg) {
            FansView fansView = floatGameViewContainer.getFansView();
            if (fansView != null) {
                fansView.updateProgress(msg);
            }
            // The fans counts are written into the room before FansEvent.REFRESH_FANS_INFO is
            // posted, and onFansEvent then redraws from the room.
            if (getRoom() != null && getRoom().fansGroup != null) {
                getRoom().fansGroup.setFans(msg.fans);
                getRoom().fansGroup.setFans_count(msg.fans_count);
                EventBus.getDefault().post(FansEvent.REFRESH_FANS_INFO);
            }
        }
    }

    protected class NotifyMessageProcess extends LiveMessageProcessV2<NotifyMessage> {
        @Override
        public void onCommonProcess(NotifyMessage msg) {
            // Only the online user count is taken from the notify; the rest of the room stays as
            // is.
            if (msg.room != null && getRoom() != null) {
                getRoom().onlineusers = msg.room.onlineusers;
                showRoomInfo(getRoom());
            }
        }
    }

    private class ControlMicProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage msg) {
            Toaster.showShort(getActivity(), getResources().getString(cn.symetix.gallavia.R.string.succeed));
        }

        /**
         * A mic control broadcast refreshes the mic list through MicEvent 11 and is also shown in
         * the public list.
         */
        @Override
        public void onCommonProcess(LiveMessage msg) {
            refreshMicList();
            addMessageToAdapter(0, msg, true);
        }
    }

    /**
     * Guess game messages on the TalkTo panel post a sticky GuessStickyEvent of kind 1 when
     * resultTextFlag is 0 and kind 2 when it is 1; any ActionMessage there is also counted on the
     * red dot and added to adapter 1.
     */
    private class GuessGameMsgProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            switch (msg.mPanel) {
                case TalkTo:
                    //对话入口消息
                    if (msg instanceof ActionMessage) {
                        ActionMessage actionMessage = (ActionMessage) msg;
                        if (actionMessage.resultTextFlag == 0) {
                            EventBus.getDefault().postSticky(new GuessStickyEvent(1, actionMessage));
                        } else if (actionMessage.resultTextFlag == 1) {
                            EventBus.getDefault().postSticky(new GuessStickyEvent(2, actionMessage));
                        }
                        mChatNumTip++;
                        KShareUtil.setTip(mChatNumTip, messageRedDot);
                        addMessageToAdapter(1, msg, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Instance initializer filling one processor per message key. The two gift keys get separate
     * GiftMessageProcess instances and the two game keys separate LiveGameProcess instances.
     * registerMessageController and unregisterMessageController walk this map.
     */
    private HashMap<MessageKey, LiveMessageProcessV2> messageProcessMap = new HashMap<MessageKey, LiveMessageProcessV2>() {
        {
            put(MessageKey.Message_AdjustMic, new AdjustMicMessage());
            put(MessageKey.Message_CancelMic, new CancelMicMessage());
            put(MessageKey.Message_ChangeBanzou, new ChangeBanzouMessage());
            put(MessageKey.Message_ChangeMic, new ChangeMicMessage());
            put(MessageKey.Message_CloseMic, new CloseMicMessage());
            put(MessageKey.Message_Family, new FamilyMessage());
            put(MessageKey.Message_FAMILY_DISSOLVE, new FamilyDisMessage());
            put(MessageKey.Message_Gift, new GiftMessageProcess());
            put(MessageKey.Message_Gift_Vehicle, new GiftMessageProcess());
            put(MessageKey.Message_Join, new JoinMessage());
            put(MessageKey.Message_KickUser, new KickUserMessage());
            put(MessageKey.Message_Leave, new LeaveMessage());
            put(MessageKey.Message_Media, new MediaMessage());
            put(MessageKey.Message_MuteRoom, new MuteRoomMessage());
            put(MessageKey.Message_OpenMic, new OpenMicMessage());
            put(MessageKey.Message_ReqMic, new ReqMicMessage());
            put(MessageKey.Message_RoomMod, new RoomModMessage());
            put(MessageKey.Message_STalk, new STalkMessage());
            put(MessageKey.Message_Talk, new TalkMessage());
            put(MessageKey.Message_Toast, new ToastMessage());
            put(MessageKey.Message_ServerSys, new ServerSysMessage());
            put(MessageKey.Message_MultiReqMic, new MultiReqMicMessage());
            put(MessageKey.Message_MultiInviteMic, new MultiInviteMicMessage());
            put(MessageKey.Message_MultiInviteRoom, new MultiInviteRoomMessage());
            put(MessageKey.Message_MultiConfirmRoom, new MultiConfirmRoomMessage());
            put(MessageKey.Message_MultiCancelRoom, new MultiCancelRoomMessage());
            put(MessageKey.Message_MultiDisconnectRoom, new MultiDisconnectRoomMessage());
            put(MessageKey.Message_MultiPkInvite, new PkInviteMessage());
            put(MessageKey.Message_MultiPkConfirm, new PkConfirmMessage());
            put(MessageKey.Message_MultiPkCancel, new PkCancelMessage());
            put(MessageKey.Message_MultiPkFinish, new PkFinishMessage());
            put(MessageKey.Message_MultiPkScore, new PkScoreMessage());
            put(MessageKey.Message_MultiPkStatus, new PkStatusMessage());
            put(MessageKey.Message_MultiChangeMic, new MultiChangeMicMessage());
            put(MessageKey.Message_MultiCloseMic, new MultiColseMicMessage());
            put(MessageKey.Message_MultiMedia, new MultiMediaMessage());
            put(MessageKey.Message_MultiOpenMic, new MultiOpenMicMessge());
            put(MessageKey.Message_MultiDelMic, new MultiDelMicMessage());
            put(MessageKey.Message_MultiCancelMic, new MultiCancelMicMessage());
            put(MessageKey.Message_GlobalGift, new GlobalGiftMessageProcess());
            put(MessageKey.Message_Change_HostMic, new ChangeHostMicProcess());
            put(MessageKey.Message_Open_HostMic, new OpenHostMicProcess());
            put(MessageKey.Message_Close_HostMic, new CloseHostMicProcess());
            put(MessageKey.Message_Set_HostMic, new SetHostMicProcess());
            put(MessageKey.Message_Cancel_HostMic, new CancelHostMicProcess());
            put(MessageKey.Message_Share_Room, new ShareRoomProcess());
            put(MessageKey.Message_Follow_User, new FollowUserProcess());
            put(MessageKey.Message_Send_HostMic, new HostMicGiftProcess());
            put(MessageKey.Message_Control_Mic, new ControlMicProcess());
            put(MessageKey.Message_Lottery, new LotteryProcess());
            put(MessageKey.Message_Box_Game, new BoxGameMsgProcess());
            put(MessageKey.Message_Turn_Room, new TrunRoomProcess());
            put(MessageKey.Message_Guess_Game, new GuessGameMsgProcess());
            put(MessageKey.Message_Fans_Task_Progress, new FansProgressMessageProcess());
            put(MessageKey.Message_Annual_Progress, new AnnualProgressMessageProcess());
            put(MessageKey.Message_Room_Game_Msg, new RoomGamePhizMsgProcess());
            put(MessageKey.Message_Live_Game, new LiveGameProcess());
            put(MessageKey.Message_Ac_Game, new LiveGameProcess());
            put(MessageKey.Message_NOTIFY, new NotifyMessageProcess());
            put(MessageKey.Message_Fly_Msg, new FlyMessageProcess());
            put(MessageKey.Message_Refresh_Room_ACTIVITY, new RefreshRoomActivityProcess());
            put(MessageKey.Message_Pop_Web, new PopWebMessageProcess());
            put(MessageKey.Message_Room_Action, new RoomActionMessageProcess());
        }
    };

	/**
	 * Must come before onCreateView, because registration happens there and nothing registers
	 * later.
	 */
	public void setMessageController(LiveMessageController messageController) {
		this.messageController = messageController;
	}

	/**
	 * Stores the flag under "isChangeMode" and the extends under "mRoomExtends"; a null extend is
	 * left out, so onCreateView then keeps mRoomExtends null.
	 */
	public static FullShowLiveRoomFragment newInstance(boolean isChangeMode, RoomExtends extend) {
		FullShowLiveRoomFragment fullShowLiveRoomFragment = new FullShowLiveRoomFragment();
		Bundle args = new Bundle();
		args.putBoolean("isChangeMode", isChangeMode);
		if (extend != null) {
			args.putSerializable("mRoomExtends", extend);
		}
		fullShowLiveRoomFragment.setArguments(args);
		return fullShowLiveRoomFragment;
	}

	/**
	 * Child fragment callbacks are registered with recursive set to true, so web views or private
	 * sessions nested deeper also pause and resume the inner ad timer.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pause the inner ad timer while a web view or private session is shown over the room
		mLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentAttached(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f, @NonNull @NotNull Context context) {
				super.onFragmentAttached(fm, f, context);
				ULog.d(TAG + "LiftCycle2", "onFragmentAttached: " + f.getTag() + f.getId() + f);
				if (f instanceof SimpleWebViewFragment || f instanceof PrivateSessionFragment){
					stopShowInnerADTimer();
				}
			}

			@Override
			public void onFragmentResumed(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
				super.onFragmentResumed(fm, f);
				ULog.d(TAG + "LiftCycle2", "onFragmentResumed: " + f.getTag() + f.getId() + f);
			}

			@Override
			public void onFragmentPaused(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
				super.onFragmentPaused(fm, f);
				ULog.d(TAG + "LiftCycle2", "onFragmentPaused: " + f.getTag() + f.getId() + f);
			}

			@Override
			public void onFragmentDetached(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
				super.onFragmentDetached(fm, f);
				ULog.d(TAG + "LiftCycle2", "onFragmentDetached: " + f.getTag() + f.getId() + f);
				if (f instanceof SimpleWebViewFragment || f instanceof PrivateSessionFragment){
					startShowInnerADTimer();
				}
			}
		};

		getChildFragmentManager().registerFragmentLifecycleCallbacks(mLifecycleCallbacks,true);

		if(getArguments() != null) {
			// isChangeMode stays set until 5 s after the join ack; while it is true, join
			// broadcasts are not added to the message list.
			isChangeMode = getArguments().getBoolean("isChangeMode");
		}
	}

	/**
	 * Order matters: inject the guess controller, build views (initView runs InitViewTask, whose
	 * onPreExecute creates the controllers synchronously), then register processors, receiver and
	 * EventBus so incoming messages find everything built. The activity and action fetches come
	 * last.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		// Inflated with a null parent, so the root's own layout params from the XML are not
		// applied.
		View view = inflater.inflate(R.layout.activity_room_fullshow, null);
		if( getArguments() != null && getArguments().getSerializable("mRoomExtends") != null) {
			mRoomExtends = (RoomExtends)getArguments().getSerializable("mRoomExtends");
		}
		mView = view;
		DaggerFullRoomGuessModuleInject.builder()
				.fullRoomGuessGameModule(new FullRoomGuessGameModule(getActivity(), this))
				.build()
				.inject(this);

		initView();

		// Registers nothing when messageController is still null at this point.
		registerMessageController();
		registerGetMicReceiver(getActivity());
		EventBus.getDefault().register(this);
		if(null != getActivity()) {
			((LiveRoomActivity)getActivity()).setFragmentDestroyed(false);;
		}

		getRoomActivities();
		getRoomActions();

		return mView;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Keeps the activity as the communication listener only when it implements it; private
		// chat features check it for null.
		if (context instanceof OnCommunicationListener) {
			onCommunicationListener = (OnCommunicationListener) context;
		}
	}

	/**
	 * Handler built with no explicit looper, so it runs on the looper of the thread that builds
	 * the fragment. exitClean removes all its callbacks and messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case SHOW_SENDGIFT_TIPS: // send-gift tip
				if (isFinishing()) {
					return;
				}
				if(msg.obj instanceof GuangChang.Item) {
					GuangChang.Item sendGiftTip = (GuangChang.Item) msg.obj;
					findViewById(R.id.sendgift_tip_rl).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
					// The item's duration is in seconds; "8" gives 8000 ms, and a missing or
					// non-numeric value keeps the 5000 ms default.
					int durationTime = 5 * 1000;
					try {
						durationTime = Integer.parseInt(sendGiftTip.duration) * 1000;
					} catch (Exception e) {
					}
					findViewById(R.id.sendgift_tip_rl).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.sendgift_tip_tv)).setText(sendGiftTip.title);
					// Hides the tip after the duration; findViewById is looked up again in the
					// runnable, so the tip stays tied to the fragment view.
					mHandler.postDelayed(() -> {
						findViewById(R.id.sendgift_tip_rl).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_out));
						findViewById(R.id.sendgift_tip_rl).setVisibility(View.GONE);
					}, durationTime);
					ULog.d("textView","控件长度=="+findViewById(R.id.sendgift_tip_tv).getWidth());
				}
				break;
			case SHOW_COMMENT_TIPS: // comment tip
				if (isFinishing()) {
					return;
				}
				if(msg.obj instanceof GuangChang.Item) {
					View sendMsgBtn = findViewById(R.id.room_sendmessage_btn);
					// The left margin is half the send button's measured width, so a 120 px button
					// puts the tip's left edge 60 px in, at the button's middle.
					int width = sendMsgBtn.getMeasuredWidth();
					RelativeLayout.LayoutParams roomActivitiesTipLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.comment_tip_tv).getLayoutParams();
					roomActivitiesTipLayoutParams.leftMargin = width / 2;
					findViewById(R.id.comment_tip_tv).setLayoutParams(roomActivitiesTipLayoutParams);
					GuangChang.Item commentTip = (GuangChang.Item) msg.obj;
					int durationTime = 5 * 1000;
					try {
						durationTime = Integer.parseInt(commentTip.duration) * 1000;
					} catch (Exception e) {
					}
					findViewById(R.id.comment_tip_tv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
					((TextView) findViewById(R.id.comment_tip_tv)).setText(commentTip.title);
					findViewById(R.id.comment_tip_tv).setVisibility(View.VISIBLE);
					mHandler.postDelayed(() -> {
						findViewById(R.id.comment_tip_tv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_out));
						findViewById(R.id.comment_tip_tv).setVisibility(View.GONE);
					}, durationTime);
				}
				break;
			case MORE_CHANGE_SHARE: // room activities tip on the more-menu button
				if (isFinishing()) {
					return;
				}
				// Runs shrink, swap, grow: the more button scales and fades to zero in 400 ms, its
				// icon turns to share and the tip shows, then it grows back in 400 ms. After the
				// item's duration the icon and tip are reverted.
				if(msg.obj instanceof GuangChang.Item) {
					GuangChang.Item activitiesTip = (GuangChang.Item) msg.obj;
					int durationTime = 5 * 1000;
					try {
						durationTime = Integer.parseInt(activitiesTip.duration) * 1000;
					} catch (Exception e) {
					}
					ValueAnimator animVanish = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.room_more_menu_btn),
							PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
							PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),PropertyValuesHolder.ofFloat("alpha",1f,0f));
					animVanish.setDuration(400);
					animVanish.setInterpolator(new AccelerateInterpolator());
					animVanish.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (isFinishing()) {
								return;
							}
							// setMoreOrShareViewState also tags the button, so a tap during this
							// window opens sharing instead of the more menu.
							setMoreOrShareViewState(true);
							findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
							((TextView) findViewById(R.id.shareroom_tip_iv)).setText(activitiesTip.title);
							findViewById(R.id.shareroom_tip_iv).setVisibility(View.VISIBLE);
						}
					});

					ValueAnimator animShow = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.room_more_menu_btn),
							PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
							PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),PropertyValuesHolder.ofFloat("alpha",0f,1f));
					animShow.setDuration(400);
					animShow.setInterpolator(new DecelerateInterpolator());
					int finalDurationTime = durationTime;
					animShow.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);;
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isFinishing()) {
										return;
									}
									setMoreOrShareViewState(false);
									findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_out));
									findViewById(R.id.shareroom_tip_iv).setVisibility(View.GONE);
									findViewById(R.id.more_fun_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
								}
							}, finalDurationTime);
						}
					});
					AnimatorSet animatorSet = new AnimatorSet();
					// before() chains the animators, so the grow starts only once the shrink has
					// ended and the icon has been swapped.
					animatorSet.play(animVanish).before(animShow);
					animatorSet.start();
				}
				break;
			case 13: // share room tip
				if (isFinishing()) {
					return;
				}
				if(msg.obj instanceof GuangChang.Item) {
					GuangChang.Item shareRoomTip = (GuangChang.Item) msg.obj;
					findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
					int durationTime = 5 * 1000;
					try {
						durationTime = Integer.parseInt(shareRoomTip.duration) * 1000;
					} catch (Exception e) {
					}
					((TextView) findViewById(R.id.shareroom_tip_iv)).setText(shareRoomTip.title);
					findViewById(R.id.shareroom_tip_iv).setVisibility(View.VISIBLE);
					mHandler.postDelayed(() -> {
						findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_out));
						findViewById(R.id.shareroom_tip_iv).setVisibility(View.GONE);
					}, durationTime);
				}
				break;
			// Tells the controller to show the delayed down-mic countdown; upMic's song-end
			// listener sends this in game rooms.
			case SONG_END_MESSAGE: // delayed down-mic countdown
				if (mController != null) {
					mController.showDelayDownMicTime(true);
				}
				break;
			case SHOW_FLOAT_ANIMAL_ENTER_ROOM: // enter-room animation
				if(msg.obj instanceof SimpleMessage) {
					// The view is given the current room before the animation, so it shows the
					// room state as of this message.
					floatEnterRoomAnimView.setRoom(getRoom()).showAnim((SimpleMessage) msg.obj);
				}
				break;
			// Sets the right margin so the text plus 4 dp padding each side is centred 179 dp from
			// the right edge. At density 2, dp175 = 350 and dp4 = 8; 200 px of text gives 350 + 8
			// - 216 / 2 = 250 px. Text of 800 px would go negative and is clamped to 0.
			case SHOW_CHANGW_GIFT_TIP_VIEW_POSI: // center the send-gift tip text under its anchor
				String content = (String) msg.obj;
				TextView textView = (TextView) findViewById(R.id.sendgift_tip_tv);
				Paint paint = textView.getPaint();
    			int textWidth = (int) (paint.measureText(content));
				int dp175 = DisplayUtils.dip2px(getActivity(),175);
				int dp4 = DisplayUtils.dip2px(getActivity(),4);
				int marginRight = Math.max(dp175 + dp4 - (textWidth + dp4 * 2) / 2, 0);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
				lp.setMargins(0, 0, marginRight, 0);
				textView.setLayoutParams(lp);

				ULog.d("textView","textView.lenth=="+textView.getWidth()+"   文字长度="+textWidth+"   marginRight=="+marginRight+"  dp175=="+dp175+"  dp4=="+dp4);
				break;
			default:
				break;
			}
		}
	};

	private RoomPushActivityDialogLogic roomPushActivityDialogLogic = null;

	/**
	 * mRoomActions and mRoomActionIntervalList are parallel lists from getRoomActions.
	 * lastShowTime is 0 until the first tick, and lastPos is -1 before any item, so the first tick
	 * targets index 0.
	 */
	List<GuangChang.Item> mRoomActions = new ArrayList<>();

	List<Integer> mRoomActionIntervalList = new ArrayList<>();

	long lastShowTime = 0;

	int lastPos = -1;

    /**
     * Wires the room's static views and buttons. initSmartScaleUI must run before
     * mMessageLayoutMarTop is read, and the gift layouts and top gift views must be found before
     * InitViewTask runs, because its onPreExecute uses them at once.
     */
    private void initView() {
        if (getActivity() != null) {
            View statusBarView = mView.findViewById(R.id.status_bar);
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            // The params object is changed in place while the view is not yet attached, so the
            // first layout uses the status bar height.
            params.height = DisplayUtils.getStatusBarHeight(getActivity());
        }

        initSmartScaleUI();
        // full-size view that swallows touch events
        shadeView = new View(getActivity());
        // MATCH_PARENT in both directions, so the shade covers the whole container.
        shadeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.addView(shadeView);
        // Setting even a null click listener makes the view clickable, so it takes every touch on
        // the area below it until it is removed.
        shadeView.setOnClickListener(null);

        mLiveControlLayout = (ViewGroup) findViewById(R.id.room_live_control_layout);
        mLiveControlBottomLayout = (FrameLayout) findViewById(R.id.room_activity_layout);
        mLiveShadeBottom = findViewById(R.id.full_live_shade_bottom);
        mLiveShadeBottom.setVisibility(View.GONE);
        mLiveGiftLayout = (ViewGroup) findViewById(R.id.room_live_gift_layout);
        mVehicleLayout = (ViewGroup) findViewById(R.id.fl_vehicle);
        mHeadVideoView = (FrameLayout) findViewById(R.id.room_video_show_layout);
        mRightVideoView = (FrameLayout) findViewById(R.id.room_video_show_layout_right);
        mHostShowView = (FrameLayout) findViewById(R.id.room_host_show_layout);
        mRightVideoView.setVisibility(View.GONE);
        mGameLayout = (ViewGroup) findViewById(R.id.game_layout);

        floatGameViewContainer = (RoomFloatGameViewContainer) findViewById(R.id.float_game_icon_container);
        floatGameViewContainer.setVisibility(View.GONE);
        floatActivitiesViewContainer = (FloatActivitiesViewContainer) findViewById(R.id.float_activities_container);
        floatActivitiesViewContainer.setVisibility(View.GONE);
        flyMessageViewContainer = (FlyMessageViewContainer) findViewById(R.id.fly_message_container);
        flyMessageViewContainer.setVisibility(View.GONE);
        messageListView = (ListView) findViewById(R.id.public_items_listview);
        mBottomButtonsLayout = (ViewGroup) findViewById(R.id.bottom_buttons);
        floatEnterRoomAnimView = (FloatEnterRoomAnimView) findViewById(R.id.enter_room_float_anim_container_ll);
        // The animation view may be the screen width minus 104 dp wide and pauses 19 dp in.
        floatEnterRoomAnimView.setMaxWidth(UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(104.0F))
                .setPausePosi(UIUtil.getInstance().dp2px(19.0F));


        // The control area height is the dp margin from initSmartScaleUI turned into pixels.
        int px = UIUtil.getInstance().dp2px(mMessageLayoutMarTop);
        ViewGroup.LayoutParams params = mLiveControlLayout.getLayoutParams();
        params.height = px;
        mLiveControlLayout.setLayoutParams(params);

        messageRedDot = findViewById(R.id.room_private_message_btn_tips);
        connectMicRedDot = findViewById(R.id.room_connect_btn_tips);
        moreRedDot = findViewById(R.id.room_more_menu_btn_tips);
        roomMicNum = (TextView) findViewById(R.id.room_tv_mic_num);

        // Each bottom button uses a throttled click, so fast repeat taps fire once.
        RxViewUtils.throttleClick(findViewById(R.id.room_sendmessage_btn), view -> {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            sendMessage(null, false);
        });

        RxViewUtils.throttleClick(findViewById(R.id.room_private_message_btn), view -> {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            chatPrivate(1);
        });

        RxViewUtils.throttleClick(findViewById(R.id.room_more_menu_btn), view -> {
            // The Boolean tag is true while the button shows the share icon during a
            // MORE_CHANGE_SHARE tip; with no tag or false it opens the more menu.
            Object tag = findViewById(R.id.room_more_menu_btn).getTag(R.id.more_or_share);
            if (tag != null && tag instanceof Boolean) {
                boolean isShare = (Boolean) tag;
                if (isShare) {
                    OnekeyShare onekeyShare = new OnekeyShare(getRoom(), getActivity());
                    onekeyShare.show();
                } else {
                    doMoreBtn();
                }
            } else {
                doMoreBtn();
            }
        });


        RxViewUtils.throttleClick(findViewById(R.id.room_getmic_btn), view -> {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
            mTimeEventList.addEvent(new TimeEvent("rm_mic", "begin", ""));
            // Logs the start of the mic flow, then asks the server for the mic list; isCangetmic's
            // listener decides whether to go on.
            isCangetmic(getRoom().rid);
        });

        RxViewUtils.throttleClick(findViewById(R.id.room_gift_btn), view -> {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            // Gifts from the bottom button go to the current primary performer held in
            // LiveRoomShareObject.
            sendGift(LiveRoomShareObject.getInstance().mMicUser);
        });

        RxViewUtils.throttleClick(findViewById(R.id.room_connect_btn), view -> {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            // Opening the connection list clears the connect red dot before the list shows.
            setMultiReqNum(0);
            FullLiveUserListFragment mGestUserDialog = new FullLiveUserListFragment(getSocketRouter(),
                    getRoom(), SimpleUserListFragment.UserListType.Multi_Micer_List, true);
            KShareUtil.pushFromBottom(getChildFragmentManager(), mGestUserDialog, R.id.container);

        });
        RxViewUtils.throttleClick(findViewById(R.id.room_mic_layout), view -> {
            FullLiveUserListFragment mGestUserDialog = new FullLiveUserListFragment(getSocketRouter(),
                    getRoom(), SimpleUserListFragment.UserListType.Micer_List, true);
            KShareUtil.pushFromBottom(getChildFragmentManager(), mGestUserDialog, R.id.container);
        });

        setMultiReqNum(0);
        // The first entry into any room shows a 5 s hint and writes the preference, so later rooms
        // skip it.
        if (PreferencesUtils.loadPrefBoolean(getActivity(), "isFirstEnterRoom", true)) {
            PreferencesUtils.savePrefBoolean(getActivity(), "isFirstEnterRoom", false);
            toastTip(getString(R.string.no_people_long_on_mic_tips), 5000L);
        }

        mTopGiftAnimalView = (SimpleDraweeView) findViewById(R.id.room_giftmsg_img_top);
        mFullVehicleView = (ViewGroup) findViewById(R.id.room_full_vehicle_layout);
        // AsyncTask.execute calls onPreExecute on this thread before returning, so
        // mLiveObjectController, mController and the gift views exist once this line ends;
        // adapters and the gift dialog arrive later in onPostExecute.
        mInitViewTask = new InitViewTask();
        mInitViewTask.execute();
        // Puts the message area in its resting layout with the bottom buttons visible.
        showOrHideMessage(false);

        setGetMicBtnStatus(1);

        mFloatLaugh = (DragFloatingButton) findViewById(R.id.float_btn_laugh);
        mFloatLaugh.setOnClickListener(this);
        showOrHideLaugh(false, null);

        joinSuccess = true;
    }


    /**
     * Places the message area below a square-ish video zone. With a 360 dp wide screen it starts
     * at 360 * 16 / 18 + 44 = 364 dp. On a 1920 px, density 3 screen with a 72 px status bar,
     * space left = 1920 - 1092 - 72 - 168 - 150 = 438 px, under the 516 px floor, so 78 px (26 dp)
     * is removed to give 338 dp.
     */
    private void initSmartScaleUI() {
        int sendViewBottom = UIUtil.getInstance().dp2px(50.0F);
        int bottomHeight = UIUtil.getInstance().dp2px(56.0F);
        int bottomMaxHeight = UIUtil.getInstance().dp2px(172.0F);
        int maxDynamdicDialogHeight = UIUtil.getInstance().dp2px(220.0F);

        int statusHight = UIUtil.getInstance().getStatusBarHeight();
        mMessageListMarTop = sendViewBottom;
        mMessageLayoutMarTop = UIUtil.getInstance().getDPScreenWidth() * 16 / 18 + 44;
        int bottomLeave2Bottom = UIUtil.getInstance().getmScreenHeight() - UIUtil.getInstance().dp2px(mMessageLayoutMarTop) -
                statusHight - bottomHeight - sendViewBottom;

        if (bottomLeave2Bottom < bottomMaxHeight) {
            mMessageLayoutMarTop -= UIUtil.getInstance().pxTodp(UIUtil.getInstance().dp2px(172.0F) - bottomLeave2Bottom);
        }
        // Extra space beyond 220 dp pushes the list down inside the message area instead of
        // growing it; with 438 px left and a 660 px limit nothing is added.
        if (bottomLeave2Bottom > maxDynamdicDialogHeight) {
            mMessageListMarTop += bottomLeave2Bottom - maxDynamdicDialogHeight;
        }
        ULog.d(TAG, "----------计算结果dp----" + mMessageLayoutMarTop + "     mMessageListMarTop==" + mMessageListMarTop +
                "   statusHight==" + statusHight);
    }

    /**
     * Writes the px list margin; callers change mMessageListMarTop first, to 50 dp in connected
     * mode or back through initSmartScaleUI when the connection ends.
     */
    private void setMarginToForPublicMsg() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageListView.getLayoutParams();
        params.topMargin = mMessageListMarTop;
        messageListView.setLayoutParams(params);
    }

    /**
     * Looks up inside the inflated root, so it gives null before onCreateView has set mView.
     */
    public View findViewById(int id) {
        if (mView != null) {
            return mView.findViewById(id);
        } else {
            return null;
        }
    }

    /**
     * @param num 连麦数
     */
    private void setMultiReqNum(int num) {
        KShareUtil.setTip(num, connectMicRedDot);
    }

    /**
     * The main adapter is created once with the full-room item layout and then reused; each call
     * binds it again and attaches a new ListViewHelper with the drag rules above.
     */
    public void initMessageListView() {
        if (mRoomMessageAdapter == null) {
            mRoomMessageAdapter = new RoomMessageAdapter(getActivity(), 0, getRoom(),
                    R.layout.item_fullroom_message, 152,
                    getResources().getColor(R.color.bb_full_room_title));
            mRoomMessageAdapter.setRoomClass(getRoom().getRoomClass());
            mRoomMessageAdapter.setListener(roomMessageClickListener);
            mRoomMessageAdapter
                    .setOnRoomMessageLongClickListener(new RoomMessageAdapter.OnRoomMessageLongClickListener() {
                        @Override
                        public void onRoomMessageLongClick(LiveMessage msg, CharSequence item) {
                            popLongClickDialog(msg, item);
                        }
                    });
        }
        messageListView.setAdapter(mRoomMessageAdapter);
        messageListView.setOnItemClickListener(mRoomMessageAdapter);
        messageListView.setOnItemLongClickListener(mRoomMessageAdapter);
        ListViewHelper mListViewHelper = new ListViewHelper(messageListView, mRoomMessageAdapter);
        mListViewHelper.setListViewOnTouch(mListViewOnTouch);
        mListViewHelper.setOnTouchListener();
    }

    /**
     * The talk list goes out as a sticky TooLargeDataEvent of type 1 before the dialog is pushed,
     * so a subscriber that registers later still gets it.
     */
    private void chatPrivate(int tab) {
        messageRedDot.setVisibility(View.GONE);
        if (getActivity() == null || onCommunicationListener == null) {
            return;
        }
        EventBus.getDefault().postSticky(new TooLargeDataEvent(1, onCommunicationListener.getTalkList()));
        ChatPrivateDialog dialog = ChatPrivateDialog.newInstance(tab);
        KShareUtil.pushFromBottomWithBackStack(getChildFragmentManager(), dialog, ChatPrivateDialog.TAG);
    }

    /**
     * Needs mCenterGiftView, which onPreExecute creates; InitViewTask calls this from
     * onPostExecute.
     */
    private void initVehicleView() {
        mVehicleLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Depends on mCenterGiftView already being created. The view gets full width and content
        // height.
        mVehicleLayout.addView(mCenterGiftView.getContentView(), params);
    }

    /**
     * Runs from onPostExecute. Until then addMessageToAdapter finds no main adapter and an empty
     * list, so messages arriving earlier are not shown.
     */
    private void initData() {
        upMicSongList = new ArrayList<Song>();
        initGiftList();
        initMessageAdapters();
        initMessageListView();
    }

    public void removeSendGiftTipMsg() {
        // Drops only pending send-gift tip messages on the shared handler.
        mHandler.removeMessages(SHOW_SENDGIFT_TIPS);
    }

    /**
     * Processors, receiver and EventBus are released before exitClean, so no message reaches
     * controllers that exitClean is about to destroy. Clearing the mic users in the singleton
     * keeps the next room from seeing this room's performers.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSendGiftBottomDialog != null) mSendGiftBottomDialog.destroy();
        if (gameHelper != null) gameHelper.onDestory();
        unregisterMessageController();
        unregisterGetMicReceiver(getActivity());
        ULog.d(TAG, "onDestroyView");
        EventBus.getDefault().unregister(this);
        exitClean();
        if (getActivity() != null) {
            ((LiveRoomActivity) getActivity()).setFragmentDestroyed(true);
            LiveRoomShareObject.getInstance().setMicUser(null);
            LiveRoomShareObject.getInstance().setMicRightUser(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onCommunicationListener = null;
        // Callbacks were registered in onCreate, so they are unregistered here and not in
        // onDestroyView.
        if (mLifecycleCallbacks != null) {
            getChildFragmentManager().unregisterFragmentLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
    }

    /**
     * Handler work is removed first so delayed runnables do not touch released objects. downMic
     * comes before the live-object controller is destroyed because it closes the recorder through
     * that controller; called with no message, it sends nothing to the server.
     */
    public void exitClean() {
        if (exitClean) {
            return;
        }

        exitClean = true;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        downMic();

        if (mLiveObjectController != null) {
            mLiveObjectController.destory();
        }
        mLiveObjectController = null;
        mLiveControlLayout = null;

        if (mController != null) {
            mController.clean();
        }
        mController = null;

        if (mGiftView != null) {
            mGiftView.destory();
        }

        if (mGameController != null) {
            mGameController.clean();
        }
        mGameController = null;
        mGiftView = null;
        mLiveGiftLayout = null;

        if (mCenterGiftView != null) {
            mCenterGiftView.destory();
        }
        mCenterGiftView = null;

        if (flyMessageViewContainer != null) {
            flyMessageViewContainer.onDestroy();
        }

        destoryMessageAdapters();

        ((MarqueeText) findViewById(R.id.room_notice_layout)).stopScroll();

        mHeadVideoView = null;
        mRightVideoView = null;

        LiveDialogUtil.dismissUserDialog();

        KShareApplication.getInstance().onDestroy();
        LiveRoomShareObject.getInstance().setMicUser(null);

        tiBaoDispose();
        actionsDispose();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGiftView != null) {
            mGiftView.onPause();
        }
        // Paused state is recorded and the room-action timer stops until onResume starts it again.
        onPauseLifeCircle = true;
        stopShowInnerADTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPauseLifeCircle = false;

        // Refreshes an anonymous session each resume, so a login done on another screen is picked
        // up.
        if (Session.getCurrentAccount().isAnonymous()) { // 如果当前登录状态为匿名登录
            Session.getSharedSession().updateAccount();
        }

        Account mTempUser = Session.getCurrentAccount();
        if (mUser == null) {
            mUser = mTempUser;
        }
        // When the account changed since the last resume, such as after a login, the club relation
        // is fetched again for the new user.
        if (!mTempUser.uid.equalsIgnoreCase(mUser.uid)) {
            if (mGetRelation != null) {
                mGetRelation.getRelation();
            }
        }
        mUser = mTempUser;

        if (getActivity() != null && !getActivity().isFinishing()
                && isAdded())
            NotificationUtils.cancelNotifcation(getActivity());

        // 礼物
        if (mGiftView != null) {
            mGiftView.onResume();
        }
        startShowInnerADTimer();
    }

    /**
     * 退出房间接口
     */
    private void exitActivity() {
        // Clears the activity's message controller before tearing down and finishing.
        if (getActivity() != null) {
            ((LiveRoomActivity) getActivity()).cleanMessageController();
            exitClean();
            getActivity().finish();
        }
    }

    /**
     * 101 is the leave dialog from backAffirm; 104 is the HanHua confirmation from
     * sendGiftMessage, which uses the gift and text held in mGift_HanHua and hanhuaMsg.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {

        switch (requestCode) {
            case 101:
                if (getActivity() != null) {
                    ((LiveRoomActivity) getActivity()).cleanMessageController();
                    exitClean();
                    getActivity().finish();
                }
                break;
            case 104:
                mGift_HanHua.Hanhua(getRoom().rid, hanhuaMsg);
                mGift_HanHua.setListener(mGiftListener);
                break;
            default:
                break;
        }
    }

    private void backAffirm() {
        if (getActivity() != null) {
            MyDialogFragment
                    .createBuilder(getActivity(), getChildFragmentManager())
                    .setTitle(getResources().getString(R.string.tip))
                    .setMessage(R.string.room_leave_dialog_tip)
                    .setNegativeButtonText(R.string.cancel)
                    .setRequestCode(101)
                    .setPositiveButtonText(R.string.ok).show();
        }
    }

	/**
	 * Messages are dropped when no message controller is set.
	 */
	public void sendSocketMessage(LiveMessage message) {
		if (messageController != null) {
			messageController.sendMessage(message, false);
		}
	}

	private boolean isMe(User user){
		return user !=null && user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
	}

	/**
	 * Indices 0 and 1 keep 100 messages and buffer while scrolling; indices 2 and 3 keep 500. All
	 * share the click and long-click handlers of the main list.
	 */
	private void initMessageAdapters() {
		for (int i = 0; i < 4; i++) {
			RoomMessageAdapter messageAdapter = new RoomMessageAdapter(getActivity(), i,getRoom());
			if (i == 0 || i == 1){
				messageAdapter.setLimit(100, false);
				messageAdapter.setUseBufferForScorll(true);
			}
			else{
				messageAdapter.setLimit(500, false);
			}
			messageAdapter.setListener(roomMessageClickListener);
			messageAdapter.setOnRoomMessageLongClickListener(new RoomMessageAdapter.OnRoomMessageLongClickListener() {
				@Override
				public void onRoomMessageLongClick(LiveMessage liveMessage, CharSequence charSequence) {
					popLongClickDialog(liveMessage, charSequence);
				}
			});
			liveMessageAdapters.add(messageAdapter);
		}
	}

	/**
	 * After this, addMessageToAdapter's bounds check drops messages for indices other than the
	 * main list until initMessageAdapters runs again.
	 */
	private void destoryMessageAdapters() {
		for (int i = 0; i < liveMessageAdapters.size(); i++) {
			RoomMessageAdapter adapter = (RoomMessageAdapter) liveMessageAdapters.get(i);
			adapter.setListener(null);
			adapter.clearItem();
		}
		liveMessageAdapters.clear();
		if (mRoomMessageAdapter != null) {
			mRoomMessageAdapter.setListener(null);
			mRoomMessageAdapter.clearItem();
		}
	}

	/**
	 * Status 1 shows the up-mic button. Any other value hides it, and 3 also shows the host-mic
	 * tip for 5 s the first time only.
	 */
	private void setGetMicBtnStatus(int status) {// 1：显示上麦按钮 3:首次显示房主麦提示
		findViewById(R.id.hostmic_tips).setVisibility(View.GONE);
		if (status == 1) {
			findViewById(R.id.room_getmic_btn).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.room_getmic_btn).setVisibility(View.GONE);
			if (status == 3 && !hasShowTips) {
				findViewById(R.id.hostmic_tips).setVisibility(View.VISIBLE);
				hasShowTips = true;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.hostmic_tips).setVisibility(View.GONE);
					}
				}, 5000);
			}
		}
	}

	/**
	 * 在房间中设置主播的麦克风录制
	 */
	private void setHostMicStatus(boolean enable) {
		// Turns the host's mic recording on or off through the live-object controller when it
		// exists.
		if (mLiveObjectController != null) {
			mLiveObjectController.setRecordOnOrOff(enable);
		}

	}

	/**
	 * The dialog is rebuilt rather than updated, so room id, theme, box game entry gift and the
	 * user click handler all match current state. The old one is destroyed first.
	 */
	private void reInitSendGiftBottomDialog(){
		ULog.out("reInitSendGiftBottomDialog");
		if (getRoom() == null) {
			return;
		}
		if(mSendGiftBottomDialog != null){
			mSendGiftBottomDialog.destroy();
		}
		mSendGiftBottomDialog = new SendGiftBottomDialog.Builder(getActivity()).setFrom(SendGiftBottomDialog.FROM.ROOM).setRid(getRoom().rid).setTheme(ThemeUtils.getInstance().isLightTheme() ?SendGiftBottomDialog.Theme.WHITE:SendGiftBottomDialog.Theme.BLACK).setBoxGameId(dataBox == null?null:dataBox.gameid)
				.setBoxGameGiftId(dataBox == null?null:dataBox.entrygift,dataBox == null?null:dataBox.entrygiftcicon).setOnUserClickListener(giftDialogUserClick).build();

	}

	public void showJumpRoomDialog(final String rid, String roomName) {
		if(jumpRoomDialog != null){
			return;
		}
		// The jump runs only when MMAlert reports selection 102; the dialog then opens a
		// TurnRoomDialog for that rid.
		jumpRoomDialog = MMAlert.showMyAlertDialog(getActivity(), getString(R.string.tip), getString(R.string.jump_room) + roomName, R.string.yes, R.string.no, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int which) {
				if (which == 102) {
					new TurnRoomDialog(getActivity()).setRid(rid).show();
				}
			}
		});

		jumpRoomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				jumpRoomDialog = null;
			}
		});
	}

	/**
	 * Sends to the room owner with the event's gift preselected; nothing happens when the room or
	 * owner is missing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSendGiftEvent(final SimpleLiveRoomFragment.SendGiftEvent sendGiftEvent) {
		if (getRoom() == null) {
			return;
		}
		if (getRoom().owner == null) {
			return;
		}
		sendGift(getRoom().owner, sendGiftEvent.gid);
	}

	public void sendGift(User toUser) {
		sendGift(toUser, null);
	}

	/**
	 * Refuses with a toast when nobody is on any mic, since the dialog's recipient list would be
	 * empty; otherwise opens with special set to true.
	 */
	public void sendGift(User toUser, String gid) {
		if (getGiftDialogMicList().size() == 0) {
			Toaster.showShortToast(getResources().getString(R.string.room_not_user_on_mic));
			return;
		}
		sendGift(toUser, true, gid);
	}

	/**
	 * Only the save and kill types are forwarded; other types are ignored.
	 */
	public void sendGiftForBM(User toUser, SendGiftType type) {
		switch (type) {
			case SAVEMIC_KILL:
				sendGift(toUser, false, SendGiftType.SAVEMIC_KILL);
				break;
			case SAVEMIC_SAVE:
				sendGift(toUser, false, SendGiftType.SAVEMIC_SAVE);
				break;
			default:
				break;
		}

	}

	public void sendGift(User toUser, boolean special) {
		sendGift(toUser, special, "");
	}

	/**
	 * While a BM round runs, a gift to the primary performer first shows the save-or-kill choice;
	 * the chosen option pops that fragment and reopens the gift dialog with SAVEMIC_SAVE or
	 * SAVEMIC_KILL and special false.
	 */
	public void sendGift(User toUser, boolean special, String gid) {
		User user = mLiveObjectController.getUser(LiveObjectIndex.Primary);
		// 给主麦用户送礼时先选择救麦或踢麦
		if (canShowBM() && user != null && toUser != null && user.mUid.equals(toUser.mUid)) {
			if (selectFragment == null) {
				selectFragment = SaveMicSelectFragment.getInstance();
			}
			selectFragment.setCallBack(new SaveMicSelectFragment.CallBack() {
				@Override
				public void onSave() {
					KShareUtil.pop(selectFragment, getChildFragmentManager());
					sendGift(toUser, false, SendGiftType.SAVEMIC_SAVE, gid);
				}

				@Override
				public void onKill() {
					KShareUtil.pop(selectFragment, getChildFragmentManager());
					sendGift(toUser, false, SendGiftType.SAVEMIC_KILL, gid);
				}
			});
			if (tableUserListFragment != null) {
				tableUserListFragment.dismiss();
			}
			KShareUtil.pushBottomNested(getChildFragmentManager(), selectFragment, R.id.container);
		} else {
			sendGift(toUser, special, SendGiftType.NORMAL, gid);
		}
	}

	public void sendGiftToHostMic() {
		// Opens the dialog aimed at whoever holds the HostMic slot, or warns that no one is on
		// host mic.
		LiveObject obj = mLiveObjectController.getLiveObject(LiveObjectIndex.HostMic);
		if (obj != null && obj.getUser() != null) {
			sendGift(obj.getUser(), false, SendGiftType.NORMAL);
		} else {
			Toaster.showLongAtCenter(getActivity(), getString(R.string.no_hostmic));
		}
	}

	/**
	 * Used by ti and bao rounds: "ti" selects TIBAO_TI, any other non-empty value TIBAO_BAO, and
	 * an empty type a normal gift to the host micer.
	 */
	public void sendGiftToHostMic(boolean taxOutOfLimit, String tiType) {
		User user = getRoom().hostMicer;
		if (user == null) {
			Toaster.showLongAtCenter(getActivity(), getString(R.string.no_host_mic_no_game));
		} else {
			mSendGiftBottomDialog.setTaxOutOfLimit(taxOutOfLimit);
			if (TextUtils.isEmpty(tiType)) {
				sendGift(user, false, SendGiftType.NORMAL);
			} else {
				sendGift(user, false, "ti".equals(tiType) ? SendGiftType.TIBAO_TI : SendGiftType.TIBAO_BAO);
			}
		}
	}

	public void sendGift(User toUser, boolean special, SendGiftType sendGiftType) {
		sendGift(toUser, special, sendGiftType, null);
	}

	/**
	 * Configures and shows the dialog made by reInitSendGiftBottomDialog, so it must run after
	 * InitViewTask has finished.
	 */
	public void sendGift(User toUser, boolean special, SendGiftType sendGiftType, String initSendGiftId) {
		if (tableUserListFragment != null) {
			tableUserListFragment.dismiss();
		}

		if (getRoom() == null) {
			return;
		}

		mSendGiftBottomDialog.setSendGiftType(sendGiftType);
		mSendGiftBottomDialog.setToUser(toUser);
		mSendGiftBottomDialog.setRoomUpMicUserList(getGiftDialogMicList(), special);
		mSendGiftBottomDialog.setInitSendGiftId(initSendGiftId);
		mSendGiftBottomDialog.show();
	}

	/**
	 * Lists the people on mic in dialog order: host mic at pos -1, primary at 0, secondary at 1.
	 * With a host micer and a primary singer it returns two entries, and the one matching
	 * mSendGiftUid is marked selected. It also sets isOnHostMic on the host-mic user.
	 */
	public List<RoomUserStatus> getGiftDialogMicList() {
		List<RoomUserStatus> objects = new ArrayList<RoomUserStatus>();
		LiveObject object = mLiveObjectController.getLiveObject(LiveObjectIndex.HostMic);
		if (object != null) {
			RoomUserStatus g = new RoomUserStatus();
			g.setUser(object.getUser());
			object.getUser().isOnHostMic = true;
			g.pos = -1;
			objects.add(g);
		}

		object = mLiveObjectController.getLiveObject(LiveObjectIndex.Primary);
		if (object != null) {
			RoomUserStatus g = new RoomUserStatus();
			g.setUser(object.getUser());
			g.pos = 0;
			objects.add(g);
		}

		object = mLiveObjectController.getLiveObject(LiveObjectIndex.Secondary);
		if (object != null) {
			RoomUserStatus g = new RoomUserStatus();
			g.setUser(object.getUser());
			g.pos = 1;
			objects.add(g);
		}

		for (RoomUserStatus status : objects) {
			if (status != null && status.getUser()!= null) {
				status.isSelected = status.getUser().mUid.equals(mSendGiftUid);
			}
		}
		return objects;
	}

	/**
	 * Pops the whole child back stack, from the first entry inclusive, so the input is not hidden
	 * under another panel. The recipient and secret flag are stored for sendMessage(String) and
	 * sendGameMessage.
	 */
	public void sendMessage(User toUser, boolean secret) {
		FragmentManager fm = getChildFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack(fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		if (tableUserListFragment != null) {
			tableUserListFragment.dismiss();
		}

		mSecret = secret;
		mSendMessageUser = toUser;

		// 显示评论列表和键盘
		showOrHideMessage(true);
		showInput();
	}

	/**
	 * Checks in order: controller active, text not blank, talk level, then the 300 ms gap. With
	 * talk_level 10 and account level 8, a public message from a non-admin is refused, while a
	 * secret message or any owner or vice admin is let through.
	 */
	private void sendMessage(String text) {
		if (text == null || messageController == null || !messageController.isActive())
			return;
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
			KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
			return;
		}
		if (!isAdminUser(Session.getCurrentAccount().uid, false) && !mSecret && getRoom().talk_level > Session.getCurrentAccount().mLevel) { // 不是管理员，不是私信
			Toaster.showLong(getActivity(), getResources().getString(R.string.admin_setting_message_level));
			return;
		}
		if (System.currentTimeMillis() - preSendMillisecond < SEND_MSG_FREQ_MILLISECOND) {
			ToastUtil.showShort(getResources().getString(R.string.comment_fast));
			return;
		}
		preSendMillisecond = System.currentTimeMillis();

		ChatMessage msg;
		if (mSecret) {
			msg = new ChatMessage(ChatMessage.ChatType.Chat_Secret, getRoom());
		} else {
			msg = new ChatMessage(ChatMessage.ChatType.Chat_Public, getRoom());
		}
		if (mSendMessageUser != null) {
			msg.mToUid = mSendMessageUser.mUid;
		}

		// A chosen fast-input entry travels with the text as the message's gid.
		if (inputFragment != null && inputFragment.fiv != null) {
			FastInputData fastInputData = inputFragment.fiv.getSelectFastInputData();
			if (fastInputData != null)
				msg.mGid = fastInputData.id;

		}

		msg.mMessage = text;
		sendSocketMessage(msg);
	}

	private void showGameMsgDialog() {
		mHandler.postDelayed(gameMsgRun, 500);
	}

	/**
	 * Either hides a shown dialog or, if the 500 ms delay has not passed yet, cancels the runnable
	 * so it never appears.
	 */
	private void dissmissGameMsgDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			mHandler.removeCallbacks(gameMsgRun);
		}
	}

	/**
	 * Game messages go out as an HTTP request, not over the socket. RoomGamePhizMsgProcess skips
	 * the sender's own non-Hanhua messages, so the reply copied into the list here is how the
	 * sender sees theirs.
	 */
	private void sendGameMessage(String text) {
		final RoomGameMsg msg = new RoomGameMsg();
		msg.rid = getRoom().rid;
		msg.msg = text;
		msg.isPrivate = mSecret;
		msg.touid = mSendMessageUser == null ? null : mSendMessageUser.mUid;
		msg.sendGameMsg();
		showGameMsgDialog();

		msg.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj requestObj) {
				super.onRequestFinished(requestObj);
				dissmissGameMsgDialog();
				RoomGamePhizMessage message = new RoomGamePhizMessage(null);
				message.from = msg.from;
				message.to = msg.to;
				message.text = msg.text;
				message.mPanel = msg.mPanel;
				addGameMsgToAdpter(message);
			}

			@Override
			public void onRequestFailed(RequestObj requestObj) {
				dissmissGameMsgDialog();
				KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), requestObj);
			}
		});

	}

	private int getLastSavedKeyboardHeight() {
		return ISp.BaseSp.getSp(KShareApplication.getInstance(), TempSp.class).getLastKeyboardHeight();
	}

	/**
	 * 显示或隐藏 message list
	 *
	 * @param show message list
	 */
	public void showOrHideMessage(boolean show) {
		if (show) {
			RelativeLayout messageBox = (RelativeLayout) findViewById(R.id.room_message_layout);
			LayoutParams params = (LayoutParams) messageBox.getLayoutParams();
			params.setMargins(0, -UIUtil.getInstance().dp2px(16f), 0, 0);
			messageBox.setLayoutParams(params);

			// 设置列表上边距
			params = (LayoutParams) messageListView.getLayoutParams();
			params.setMargins(params.leftMargin, UIUtil.getInstance().dp2px(16f), params.rightMargin, 0);
			messageListView.setLayoutParams(params);

			findViewById(R.id.bottom_buttons).setVisibility(View.GONE);

			View v = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
			params = (LayoutParams) v.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.removeRule(RelativeLayout.ABOVE);
			v.setLayoutParams(params);
			if (mController != null) {
				mController.dismissViews();
			}
		} else {
			RelativeLayout messageBox = (RelativeLayout) findViewById(R.id.room_message_layout);
			LayoutParams params = (LayoutParams) messageBox.getLayoutParams();
			params.setMargins(0, (int) UIUtil.getInstance().dpTopx(mMessageLayoutMarTop), 0, 0);
			messageBox.setLayoutParams(params);

			// 设置列表上边距
			params = (LayoutParams) messageListView.getLayoutParams();
			params.setMargins(params.leftMargin, mMessageListMarTop, params.rightMargin, 0);
			messageListView.setLayoutParams(params);

			findViewById(R.id.bottom_buttons).setVisibility(View.VISIBLE);

			final View v = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
			params = (LayoutParams) v.getLayoutParams();
			params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ABOVE, R.id.bottom_buttons);
			params.height = 0;
			v.setLayoutParams(params);

			getActivity();
			if (mController != null) {
				mController.showViews();
			}
		}
		if (mCenterGiftView != null) {
			mCenterGiftView.showOrHideMessage(show);
		}

		selectEnd();
	}

    private void showInput() {
        if (inputFragment == null) return;

        inputFragment.setSendToUser(mSendMessageUser);
        inputFragment.setPrivate(mSecret);
        inputFragment.refreshUi();
        if (inputFragment.isVisible()) {
            inputFragment.showKeyBoard();
            inputFragment.restoreDraft();
        } else {
            inputFragment.show();
        }

        // Floating game and activity views hide while typing and the ad timer stops;
        // prepareInput's cancel and board listeners bring them back.
        floatGameViewContainer.hide();
        floatActivitiesViewContainer.hide();
        stopShowInnerADTimer();
    }

    private void selectEnd() {
        if (mRoomMessageAdapter != null) {
            // Posted so the selection runs after the list has laid out its new size.
            messageListView.post(() -> {
                if (messageListView == null) return;

                messageListView.setSelection(mRoomMessageAdapter.getCount() - 1);
            });
        }
    }

    /**
     * Called from the JoinMessage ack, so the input only exists after joining; callers test
     * inputFragment for null.
     */
    private void prepareInput() {
        inputFragment = RoomInputFragment.getInstance(getRoom(), mSendMessageUser, mSecret, LiveRoomShareObject.getInstance().mHanHua);
        inputFragment.setGamePhizEnabled(getRoom().game_enabled == 1);
        // When the cancel reports a blank-area close, the message area returns to rest; otherwise
        // blank touches are turned off. Floating views come back 50 ms later and the ad timer
        // restarts.
        inputFragment.setOnCancelListener((blank) -> {
            if (blank) {
                showOrHideMessage(false);
            } else {
                inputFragment.setBlankEnable(false);
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatGameViewContainer.show();
                    floatActivitiesViewContainer.show();
                }
            }, 50);
            startShowInnerADTimer();
        });

        // HanHua text goes to the confirm dialog and closes the input, game text to
        // sendGameMessage, everything else to sendMessage.
        inputFragment.setRoomInputListener((msg, hanhua, isgame) -> {
            if (hanhua) {
                doHanHua(msg);
                inputFragment.closeInput();
            } else if (isgame) {
                sendGameMessage(msg);
            } else {
                sendMessage(msg);
            }
        });

        inputFragment.setBoardListener(new BoardListener() {
            @Override
            public void onBoardHeightChange(int height) {

                // The holder's height follows the keyboard or panel plus the input's own height;
                // when the input is closed it is set to 0 once and then skipped to avoid needless
                // layouts.
                final View root = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
                if (inputFragment.isClosed()) {
                    if (params.height == 0) return;
                    params.height = 0;
                } else {
                    params.height = inputFragment.getExtraHeight() + height;
                }
                root.setLayoutParams(params);
                selectEnd();
            }

            @Override
            public void onBoardStatusChanged(BoardStatus status) {
                // Any open board allows blank-area closing; a board of NONE brings the floating
                // views back after 50 ms.
                if (status != BoardStatus.NONE) {
                    inputFragment.setBlankEnable(true);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            floatGameViewContainer.show();
                            floatActivitiesViewContainer.show();
                        }
                    }, 50);
                }
            }
        });

        inputFragment.prepare(getChildFragmentManager(), R.id.fl_input);
        gameHelper = new RoomGameHelper();

        gameHelper.setGameMsgCallBack(() -> inputFragment.refreshRoomGamePhizData());

        // Only game phiz updates redraw the main list and adapter 0; other observed items are
        // ignored.
        gameHelper.addObserver(info -> {
            if (!(info.iText instanceof RoomGamePhizMessage)) {
                return;
            }

            if (mRoomMessageAdapter != null) {
                mRoomMessageAdapter.notifyDataSetChanged();
            }
            liveMessageAdapters.get(0).notifyDataSetChanged();

        });
        inputFragment.setRoomGamePhizData(gameHelper.getRoomGameMsg());
    }

    public void closeInput() {
        if (inputFragment != null) {
            inputFragment.closeInput();
        }
    }


    public RoomGameHelper getGameHelper() {
        return gameHelper;
    }

    private void doHanHua(String msg) {
        // Uses the first HanHua gift of the shared list; nothing happens when that list is missing
        // or empty.
        if (LiveRoomShareObject.getInstance().mHanHua != null && LiveRoomShareObject.getInstance().mHanHua.size() > 0) {
            sendGiftMessage(LiveRoomShareObject.getInstance().mHanHua.get(0), msg);
        }
    }

    private void sendSecretMessage(String message, String uid) {
        // Sends only while the message controller is active; the text is not checked here.
        if (messageController != null && messageController.isActive()) {
            ChatMessage cMessage = new ChatMessage(ChatMessage.ChatType.Chat_Secret, getRoom());
            cMessage.mToUid = uid;
            cMessage.mMessage = message;
            sendSocketMessage(cMessage);
        }
    }

    private void sendGiftMessage(Gift gift, String msg) {

        if (gift == null || getRoom() == null)
            return;

        // Blank text gives a toast; otherwise the gift and text are held and the 104 confirmation
        // dialog opens with this fragment as its listener.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
            KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
        } else {
            mGift_HanHua = gift;
            hanhuaMsg = msg;
            MyDialogFragment dialogFragment = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(),
                    getChildFragmentManager()).setTitle(getResources().getString(R.string.tip))
                    .setMessage(R.string.room_send_message_hanhua).setNegativeButtonText(R.string.cancel)
                    .setRequestCode(104).setPositiveButtonText(R.string.ok).show();
            dialogFragment.setISimpleDialogListener(this);
        }
    }

    public void refreshHanHuaRoomInfo() {
        // The room request is created once, bound to the rid at that time, and reused for each
        // refresh.
        if (mHanHuaRoomInfo == null) {
            mHanHuaRoomInfo = new Room();
            mHanHuaRoomInfo.setListener(new HanHuaRoomInfoListener());
            mHanHuaRoomInfo.rid = getRoom().rid;
        }
        mHanHuaRoomInfo.getRoomInfo();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.float_btn_laugh) {
            // 好像是欢呼的声音
            mLiveObjectController.playThirdSound(FFMPEGWrapper.getLaughSound());
        } else if (id == R.id.room_farmily_btn) {
            if (getActivity() instanceof LiveRoomActivity) {
                LiveRoomActivity activity = (LiveRoomActivity) getActivity();
                if (activity != null && activity.getSimpleLiveRoomFragment() != null) {
                    FamilyMemberListFragment familyFragment = FamilyMemberListFragment.newInstance(getRoom(), mGetRelation,
                            FamilyMemberListFragment.UserListType.Farmily_Member_list, 2);
                    KShareUtil.pushFromBottom(
                            activity.getSimpleLiveRoomFragment().getChildFragmentManager(),
                            familyFragment, R.id.container);
                }
            }
        } else if (id == R.id.room_hostmic_btn) {
            // The host-mic button's Integer tag is the mode: 2 turns host recording off and shows
            // the tip state 3; 3 turns recording on and moves to state 2.
            int status = (Integer) v.getTag();
            if (status == 2) {
                setGetMicBtnStatus(3);
                setHostMicStatus(false);
            } else if (status == 3) {
                setGetMicBtnStatus(2);
                setHostMicStatus(true);
            }
        }
    }



    /**
     * Shows the tip for the given time; the shared run hides it.
     */
    private void toastTip(String message, long time) {
        TextView tip = (TextView) findViewById(R.id.room_diange_tip);
        tip.setText(message);
        tip.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(run);
        mHandler.postDelayed(run, time);
    }

    public void cancleGiftTip() {
        mGiftNumTip = 0;
        KShareUtil.setTip(mGiftNumTip, moreRedDot);
    }

    public void initGiftList() {
        if (getRoom() == null) return;
        GiftList giftList = new GiftList(GiftList.GiftListType.GiftListGroup, getRoom().rid);
        giftList.setListener(getGiftListener);
        giftList.refresh();
    }

    /**
     * Fetches each gift sound that has a path but no cached file in the message directory; gifts
     * without sound are skipped.
     */
    private void initGiftSound(GiftList list) {
        if (list == null || list.mGiftList == null)
            return;

        // 将音乐下载到本地
        for (Gift gift : list.mGiftList) {
            if (gift == null || TextUtils.isEmpty(gift.mSoundPath))
                continue;

            if (TextUtils.isEmpty(KShareUtil.getCacheFilePath(gift.mSoundPath, CommonUtil.getMessageDir()))) {
                KShareUtil.runAsyncTask(gift.mSoundPath, null, CommonUtil.getMessageDir());
            }
        }

    }

    public void addMessageToAdapter(int index, LiveMessage message, boolean dismiss) {
        addMessageToAdapter(index, message, dismiss, false);
    }

    /**
     * Index 0 also writes the main list. flags=true inserts at the head and bypasses addItem, so
     * gift records at index 2 read newest first. Out-of-range indices and null messages are
     * skipped for liveMessageAdapters.
     */
    public void addMessageToAdapter(int index, LiveMessage message, boolean dismiss, boolean flags) {
        if (index == 0 && mRoomMessageAdapter != null) {
            if (flags) {
                mRoomMessageAdapter.getList().add(0, message);
                mRoomMessageAdapter.notifyDataSetChanged();
            } else {
                mRoomMessageAdapter.addItem(message, dismiss);
            }
        }

        if (liveMessageAdapters != null && index >= 0 && index < liveMessageAdapters.size()
                && liveMessageAdapters.get(index) != null && message != null) {
            if (flags) {
                liveMessageAdapters.get(index).getList().add(0, message);
                liveMessageAdapters.get(index).notifyDataSetChanged();
            } else {
                liveMessageAdapters.get(index).addItem(message, dismiss);

            }
        }
    }

    private void downMic() {
        // The plain form also hides the filter panel, then tears down locally without telling the
        // server.
        findViewById(R.id.layout_filter).setVisibility(View.GONE);
        downMic(false, null, null, null);
    }

    private void downMic(String slaveMicId) {
        downMic(false, null, null, slaveMicId);
    }

    private void downMic(boolean message, InterruptAction reason, CannelMicAction action) {
        downMic(message, reason, action, null);
    }

    private void downMic(boolean message, InterruptAction reason, CannelMicAction action, String slaveMicId) {
        downMic(message, reason, action, slaveMicId, false);
    }

    /**
     * Builds CancelMic, or MultiCancelMic for a connected-room mic. A non-empty slave id becomes
     * the mic id, and a NET_Error reason replaces any given action with NetError.
     */
    private void downMicMessage(InterruptAction reason, CannelMicAction action, String slaveMicId, boolean isMulti) {
        MicMessage cMessage = null;
        if (isMulti)
            cMessage = new MicMessage(MicMessage.MicType.MultiCancelMic, getRoom());
        else
            cMessage = new MicMessage(MicMessage.MicType.CancelMic, getRoom());

        if (!TextUtils.isEmpty(slaveMicId)) {
            cMessage.mMicId = slaveMicId;
            ULog.d("SocketRouter", "download mic: " + cMessage.mMicId);
        }

        if (action != null)
            cMessage.mAction = action;

        if (reason != null) {
            switch (reason) {
                case NET_Error:
                    cMessage.mAction = CannelMicAction.NetError;
                    break;

                default:
                    break;
            }
        }

        sendSocketMessage(cMessage);
    }

    // 释放话筒的容错处理，防止话筒处留有资源占用
    private void downMic(boolean message, InterruptAction reason, CannelMicAction action, String slaveMicId, boolean isMulti) {
        setMultiReqNum(0);
        if (mGameController != null) {
            mGameController.dismiss();
        }

        if (mController != null) {
            mController.closeView();
            mController.setSongStudio(null);
        }

        // closeRecorder gives the user that was recording, or null when this device was not
        // publishing.
        User upMicUser = mLiveObjectController.closeRecorder();

        boolean isSelfMic = upMicUser != null && getRoom().hostMicer != null && !TextUtils.isEmpty(upMicUser.mUid)
                && upMicUser.mUid.equals(getRoom().hostMicer.mUid);

        if (!isSelfMic) {
            if (canShowBM())
                removeBM();
            changeRoomGameEvent(false);
        }

        showOrHideLaugh(false, null);
        LiveObject primary = mLiveObjectController.getLiveObject(LiveObjectIndex.Primary);

        if (mController != null) {
            // With no running primary the controller goes to None; otherwise it follows the
            // primary's media, video or audio.
            if (primary == null || !primary.isRunning()) {
                mController.setControllerType(LiveController.LiveControllerType.None);
                showPlayerInfo(null, false);
            } else {
                if (primary.isVideo())
                    mController.setControllerType(LiveController.LiveControllerType.VideoPlay);
                else
                    mController.setControllerType(LiveController.LiveControllerType.AudioPlay);
            }
            mController.showRoomInfo(getRoom());
        }

        // The heartbeat stops as soon as this device no longer publishes.
        stopHeartBeat();

        if (TextUtils.isEmpty(slaveMicId) && upMicUser == null) {
            return;
        }

        if (!message)
            return;

        // If the primary slot is a player, its buffer setting is reset to -1 and it goes back to
        // the room's primary URL.
        if (upMicUser != null && primary != null && primary.isPlayer()) {
            primary.setPlayBufferTime(-1);
            primary.resetUrlObject(mAudRtmpUrl);
        }

        // The recorder's mic id is used unless a slave id is given, which wins: recorder "m1" plus
        // slave "m9" cancels m9.
        String micId = (upMicUser != null) ? upMicUser.mMicId : slaveMicId;

        if (!TextUtils.isEmpty(slaveMicId))
            micId = slaveMicId;

        downMicMessage(reason, action, micId, isMulti);

        // Clears notifications a second later, and only while the fragment is still added.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    NotificationUtils.cancelNotifcation(getActivity());
                }
            }

        }, 1000);

        refreshGiftDialogMicUsers();
        updateShadeBottom();
    }

    private void backToCurrentActivity() {
        if (getActivity() != null) {
            KShareUtil.backToFragmentActivityUI((LiveRoomActivity) getActivity(), 1000);
        }
    }

    /**
     * Does nothing once a mute or kick dialog is up. Otherwise it cancels the mic with the server,
     * stops all playback, ends a connected room, closes input and games, and returns to the room
     * screen.
     */
    public void showNetError(String message) {
        if (this.mutedDialog != null) {
            return;
        }

        downMic(true, null, null);

        if (mController != null) {
            showPlayerInfo(null, false);
            mController.setHostMic(null, false);
        }

        closeMediaPlayer(-2);
        if (getRoom() != null && getRoom().joinmode == 2) {
            roomDisConnect(CannelMicAction.NetError);
        }

        if (inputFragment != null) {
            inputFragment.closeInput();
        }
        setLiveGameEvent(null, isHostMic());
        closeBoxGame(null);
        if (guessController != null) {
            guessController.closeGuessGame(null);
        }
        if (upMicDialog != null && upMicDialog.isShowing()) {
            upMicDialog.cancel();
        }
        if (mutedDialog != null && mutedDialog.getDialog() != null
                && mutedDialog.getDialog().isShowing()) {

        } else {
            backToCurrentActivity();
        }

        joinSuccess = false;
    }

    /**
     * Shows at most one non-cancelable dialog with request code 102 after stopping playback and
     * returning to the room screen.
     */
    private void showRoomMuted(String message) {
        if (mutedDialog != null) {
            return;
        }

        if (mController != null) {
            showPlayerInfo(null, false);
        }
        closeMediaPlayer(-2);
        backToCurrentActivity();
        mutedDialog = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getChildFragmentManager())
                .setTitle(getResources().getString(R.string.notify)).setMessage(message)
                .setCancelable(false).setRequestCode(102)
                .setPositiveButtonText(R.string.ok).show();
    }

    /**
     * Builds the more menu from current state. Recording options appear only when this device
     * records; guess and box options only in a show room when this user is the primary performer
     * and the room owner.
     */
    private void doMoreBtn() {

        if (mRoomPop != null) {
            mRoomPop.clean();
            mRoomPop = null;
        }

        PopupWindow.PopupParams params = new PopupWindow.PopupParams();

        LiveObject controller = mLiveObjectController.findRecorder();

        if (controller != null) {
            // The null checks repeat the outer test, so both flags follow the recorder.
            params.setRecord(controller != null && controller.isRecorder());
            params.setVideoRecord(controller != null && controller.isVideo());
            if (mController != null)
                params.setPK(mController.isRoomConnect());
            //配置参数
            LiveGame mBoxGameInfo = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
            LiveGame mGuessGameInfo = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.GUESS);

            LiveObject liveObj = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);


            if (liveObj != null && liveObj.getUser() != null
                    && getRoom().getRoomClass().isShow()
                    && Session.getCurrentAccount().uid.equals(liveObj.getUser().mUid) && isAdminUser(Session.getCurrentAccount().uid)) {
                //显示知识小测选项
                params.setGuess(mGuessGameInfo != null);
                //显示骰子游戏
                params.setBox(mBoxGameInfo != null);
            }
        }

        // A new popup is built every time; dismissing it cleans and clears the field.
        mRoomPop = new PopupWindow(getActivity(), getRoom(), mGetRelation, getSocketRouter(), mClubUserApply, params);
        mRoomPop.setEvent(new OnPopupWindowEvent() {

            @Override
            public void onDismiss() {
                if (mRoomPop != null) {
                    mRoomPop.clean();
                    mRoomPop = null;
                }
            }
        });

        mRoomPop.setGiftNum(getGiftNum());
        mRoomPop.show();
    }

    /**
     * 切换滤镜(点)
     */
    private void changeFilter(FilterUtil.FilterClass fc) {
        if (mLiveObjectController != null) {
            mLiveObjectController.ChangeFilter(fc);
        }
    }

	/**
	 * Anonymous users get the login prompt instead of a connection request.
	 */
	public void sendMultiReqMessage() {
		Account account = Session.getCurrentAccount();
		if (account.isAnonymous()) {
			KShareUtil.tipLoginDialog(getActivity());
			return;
		}
		MicMessage micMessage = new MicMessage(MicMessage.MicType.MultiReqMic,
				getRoom());
		sendSocketMessage(micMessage);
	}

	/**
	 * 断开左右麦的连接
	 */
	public void dissConnectInviteRoom() {
		if (LiveRoomShareObject.getInstance().mMicRightUser != null) {
			final MicMessage micMessage = new MicMessage(
					MicMessage.MicType.MultiDissconnectRoom, getRoom());
			if (TextUtils.isEmpty(LiveRoomShareObject.getInstance().mMicRightUser.mRid)) {
				final Account account = micMessage.inviteOtherUser.getAccount();
				account.refresh();
				account.setListener(new SimpleRequestListener() {
					@Override
					public void onRequestFinished(RequestObj obj) {
						micMessage.inviteOtherUser = User.getUser(account);
						micMessage.inviteOtherUser.mRid = account.mRoom == null ? ""
								: account.mRoom.rid;
						micMessage.mAction = MicMessage.CannelMicAction.OnLine;
						sendSocketMessage(micMessage);
					}
				});
			} else {
				micMessage.inviteOtherUser = LiveRoomShareObject.getInstance().mMicRightUser;
				micMessage.mAction = MicMessage.CannelMicAction.OnLine;
				sendSocketMessage(micMessage);
			}

		}
	}

	/**
	 * Only ViewMessage events are handled; others are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMessage(EventMessage msg) {
		ULog.d(TAG, "onEventMessage: " + msg);
		if (msg == null) {
			return;
		}
		switch (msg.mType) {
		case ViewMessage:
			processEventViewMessage(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps control clicks posted as EventMessage to room actions by view id; the optional mObject
	 * carries the value each control needs.
	 */
	private void processEventViewMessage(EventMessage msg) {
		int viewId = msg.mViewId;
		switch (viewId) {
		case R.id.room_more_btn:
		case R.id.btn_record_more:
			doMoreBtn();
			break;
		case R.id.room_close:
		case com.kuaiyuhudong.djshow.R.id.head_back:
			exitActivity();
			break;
		case R.id.room_share_btn:
			OnekeyShare oks = new OnekeyShare(getRoom(), getActivity());
			oks.show();
			break;
		case R.id.room_video_button:
			if (msg.mObject instanceof Boolean) {
				Boolean showVideo = (Boolean) msg.mObject;
				mLiveObjectController.CloseOrOpenVideo(showVideo);
			}
			break;
		case R.id.room_people_num:
			// The watcher list pauses the room-action timer while shown and resumes it on dismiss.
			tableUserListFragment = new TableUserListFragment(
					getSocketRouter(), getRoom(),
					TableUserListFragment.UserListType.Watcher_List);
			tableUserListFragment
					.setmTableUserListListener(new TableUserListFragment.TableUserListListener() {

						@Override
						public void onShow() {
							stopShowInnerADTimer();
						}

						@Override
						public void onDismiss() {
							startShowInnerADTimer();
						}
					});
			KShareUtil.pushFromBottomWithBackStack(getChildFragmentManager(),
					tableUserListFragment, "TableUserListFragment");
			break;
		case R.id.room_gift_record_btn:
			PrivateSessionFragment fragment = PrivateSessionFragment
					.newInstance(1);
			fragment.mId = 3;
			fragment.hasKongbai = false;
			// The gift record screen shares adapter 2, so it shows gift records already collected;
			// opening it clears the gift red dot.
			fragment.setAdapter(liveMessageAdapters.get(2));
			if (getActivity() instanceof LiveRoomActivity) {
				LiveRoomActivity activity = (LiveRoomActivity) getActivity();
				KShareUtil.pushFromBottom(getChildFragmentManager(), fragment,
						R.id.container);
			}
			cancleGiftTip();
			break;
		case R.id.room_farmily_btn:
			KShareUtil
					.pushFromBottom(
							getChildFragmentManager(),
							FamilyMemberListFragment.newInstance(
									getRoom(),
									mGetRelation,
									FamilyMemberListFragment.UserListType.Farmily_Member_list,
									2), R.id.container);
			break;
		case R.id.req_connect_mic_btn:
			// A connection request is refused while the room is already connected (joinmode 2).
			if (getRoom().joinmode == 2) {
				ToastUtil.showLong(getString(R.string.inviting_faild));
				return;
			}
			sendMultiReqMessage();
			break;
		case R.id.btn_record_setting:// 设置唱歌的
			if (mController != null) {
				mController.showOrDismissAudioProcess();
			}
			break;
		case R.id.btn_camera_switch:// 切换摄像头
			if (mLiveObjectController != null) {
				mLiveObjectController.switchCamera();
			}
			break;
		case R.id.record_filter_layout:// 切换滤镜
			// A null object means "no filter" and selects the empty filter.
			if (msg.mObject == null) {
				changeFilter(FilterUtil.getNullFilter());
			}
			if (msg.mObject instanceof FilterUtil.FilterClass) {
				FilterUtil.FilterClass filterClass = (FilterUtil.FilterClass) msg.mObject;
				changeFilter(filterClass);
			}

			break;
		case R.id.buttom_btn_dayan:// 大眼
			if (msg.mObject != null) {
				int process = (Integer) msg.mObject;
				if (mLiveObjectController != null) {
					mLiveObjectController.ChangeDayan(process);
				}
			}
			break;
		case R.id.buttom_btn_shoulian:// 瘦脸
			if (msg.mObject != null) {
				LiveRecorderFaceU.ShouLianObject shouLianObject = (LiveRecorderFaceU.ShouLianObject) msg.mObject;
				if (mLiveObjectController != null) {
					mLiveObjectController.ChangeShouLian(
							shouLianObject.mDefaultValue,
							shouLianObject.mCheek, shouLianObject.mJaw);
				}
			}
			break;
		case R.id.buttom_btn_nenfu:// 嫩肤
			if (msg.mObject != null) {
				int nenfu = (Integer) msg.mObject;
				if (mLiveObjectController != null) {
					mLiveObjectController.ChangeBeautiful(nenfu);
				}
			}
			break;
		case R.id.btn_seekbar_jew:
		case R.id.btn_seekbar_cheek:
			if (msg.mObject != null) {
				LiveRecorderFaceU.FacePositionObject facePositionObject=(LiveRecorderFaceU.FacePositionObject) msg.mObject;
				if (mLiveObjectController != null) {
					mLiveObjectController.ChangeFacePoint(facePositionObject);
				}
			}
			break;
		case R.id.change_face_parent:// 面具
			String parent = null;
			if (msg.mObject != null) {
				parent = (String) msg.mObject;
			}
			if (mLiveObjectController != null) {
				mLiveObjectController.ChangeFace(parent);
			}
			break;
		case R.id.btn_box: {
			// If the box view is already on screen its click is reused; otherwise the box settings
			// screen opens.
			BoxView view = floatGameViewContainer.getBoxView();
			if (view != null) {
				view.performClick();
				return;
			}
			BoxSettingActivity.launch(getActivity(), getRoom().rid);

		}
			break;
		case R.id.btn_guess: {
			GuessView guessView = floatGameViewContainer.getGuessView();
			if (guessView != null) {
				guessView.performClick();
				return;
			}

			GuessSettingActivity.launch(getActivity(), getRoom());
		}
			break;
		case R.id.btn_down_mic:
			// The Boolean says which side to end: true ends the room connection, false takes this
			// device off the mic with a server message.
			boolean isRightUser = (Boolean) msg.mObject;
			if (isRightUser) {
				dissConnectInviteRoom();
			} else {
				downMic(true, null, null);
			}

			break;
		case R.id.btn_pk:
			// A PK invite needs a second performer in the Secondary slot.
			LiveObject obj = findLiveObj(LiveObjectController.LiveObjectIndex.Secondary);
			if (obj != null && obj.getUser() != null) {
				McPkMessage pkMessage = new McPkMessage(McPkMessage.PkMsgType.Invite,
						getRoom());
				pkMessage.inviteOtherUser = obj.getUser();
				sendSocketMessage(pkMessage);
			}
			break;
		default:
			break;
		}
	}

	private void updateShadeBottom() {
		if (mLiveShadeBottom == null) {
			return;
		}
		if (mLiveObjectController == null) {
			mLiveShadeBottom.setVisibility(View.GONE);
			return;
		}
		// The bottom shade shows only when the live-object controller reports neither video nor an
		// empty state.
		if (mLiveObjectController.hasVideoOrNone()) {
			mLiveShadeBottom.setVisibility(View.GONE);
		} else {
			mLiveShadeBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Slot index 0 is Primary, 1 Secondary, 2 HostMic. Nothing opens without a uid. When this
	 * device also records and the URL names a host, a copy of the URL is given that host so the
	 * caller's stored URL is not changed.
	 */
	private void openMediaPlayer(Rtmp.RtmpUrls playUrl, int index) {
		if (playUrl == null || TextUtils.isEmpty(playUrl.uid)) {
			return;
		}
		boolean isVideo = playUrl.media.equalsIgnoreCase("video");
		String mediaUrlFrom = playUrl.urlAudio;
		String mediaUrlVideo = null;
		if (isVideo) {
			mediaUrlVideo = playUrl.urlVideo;
		}
		String uid = playUrl.uid;

		ULog.d("SocketRouter", "audiourl: " + mediaUrlFrom);
		ULog.d("SocketRouter", "videourl: " + mediaUrlVideo);

		LiveObjectController.LiveObjectIndex key = LiveObjectController.LiveObjectIndex.Primary;
		if (index == 1) {
			key = LiveObjectController.LiveObjectIndex.Secondary;
		}
		if (index == 2) {
			key = LiveObjectController.LiveObjectIndex.HostMic;
		}
		LiveObject.LiveObjectType liveObjectType = LiveObject.LiveObjectType.AudioPlayer;
		if (isVideo) {
			liveObjectType = LiveObject.LiveObjectType.VideoPlayer;
		}

		User user = new User();
		user.mUid = uid;

		ULog.d("rtmp://", "rtmp:// host: " + playUrl.host);
		if (mLiveObjectController.haveRecorder()
				&& !TextUtils.isEmpty(playUrl.host)) {
			try {
				playUrl = (Rtmp.RtmpUrls) playUrl.clone();
			} catch (Exception e) {
			}
			playUrl.urlAudio = URLUtils.UrlReplaceHost(playUrl.urlAudio,
					playUrl.host);
			playUrl.urlVideo = URLUtils.UrlReplaceHost(playUrl.urlVideo,
					playUrl.host);
		}
		// A play controller switches to video play when a video stream arrives, and the lyric is
		// closed when the second performer starts.
		if (mController.isPlayOrNoneController()) {
			if (!mController.isPlayVideo() && isVideo) {
				mController
						.setControllerType(LiveController.LiveControllerType.VideoPlay);
			}
			if (key == LiveObjectController.LiveObjectIndex.Secondary) {
				mController.ClosePlayLyric();
			}
		}
		mLiveObjectController.addLiveObject(key, liveObjectType, playUrl,
				null, null, user);
		// Only until the first play is logged does a new player get the listener that records
		// rm_play play.
		if (isFirstPlayer == false)
			mLiveObjectController.getLiveObject(key).setPlayerListener(
					new LivePlayer.DefaultPlayerListener() {
						@Override
						public void onPlay() {
							FirstPlayer();
						}
					});
		mLiveObjectController.startLiveObject(key);
		updateShadeBottom();

		ULog.d("SocketRouter", "play index: " + key + "; playurl: " + playUrl);
	}

	/**
	 * Long-mic rooms only: this device records into the Primary slot on the given URL in Perform
	 * mode, as audio or video following the URL's media.
	 */
	private void openRecordObs(final Rtmp.RtmpUrls pushUrl) {
		if (!getRoom().isLongMic()) {
			return;
		}
		mController.setMod(LiveSongStudio.SongStudioMod.Perform);
		final LiveObjectController.LiveObjectIndex key = LiveObjectController.LiveObjectIndex.Primary;
		boolean isVideo = false;
		if (!TextUtils.isEmpty(pushUrl.media)
				&& pushUrl.media.equalsIgnoreCase("video")) {
			isVideo = true;
		}
		LiveObject.LiveObjectType type = isVideo ? LiveObject.LiveObjectType.VideoRecorder
				: LiveObject.LiveObjectType.AudioRecorder;
		User user = new User();
		user.mUid = Session.getCurrentAccount().uid;
		mLiveObjectController.addLiveObjectObs(key, type, pushUrl,
				LiveSongStudio.SongStudioMod.Perform, null, user);
		if (isVideo) {
			mController.setControllerType(LiveController.LiveControllerType.VideoRecord);
		} else {
			mController.setControllerType(LiveController.LiveControllerType.AudioRecord);
		}
		updateShadeBottom();
	}

	/**
	 * -1 clears the right-side user and stops Primary and Secondary; -2 clears it and stops every
	 * slot; other values stop one slot. The shade is updated in all cases.
	 */
	private void closeMediaPlayer(int index) {
		switch (index) {
		case 2:
			mLiveObjectController.removeLiveObject(LiveObjectController.LiveObjectIndex.HostMic);
			break;
		case 1:
			mLiveObjectController.removeLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
			break;
		case 0:
			mLiveObjectController.removeLiveObject(LiveObjectController.LiveObjectIndex.Primary);
			break;
		case -1:
			LiveRoomShareObject.getInstance().setMicRightUser(null);
			mLiveObjectController.removeLiveObject(LiveObjectController.LiveObjectIndex.Primary);
			mLiveObjectController.removeLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
			break;
		case -2:
			LiveRoomShareObject.getInstance().setMicRightUser(null);
			mLiveObjectController.removeAll();
			break;
		default:
			break;
		}
		updateShadeBottom();
	}

	/**
	 * Sends a heartbeat right away and then every room heartbeat seconds, or every 5 s when the
	 * room gives none: heartbeat 10 means 10000 ms. TimerTask runs on the timer's own thread, so
	 * messages are sent from there.
	 */
	private void startHeartBeat() {
		if (timer == null) {
			timer = new Timer();
			long heartBeatPeroid = 5 * 1000;
			if (getRoom() != null && getRoom().heartbeat > 0) {
				heartBeatPeroid = getRoom().heartbeat * 1000;
			}
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					SimpleMessage heartBeat = new SimpleMessage(
							SimpleMessage.SimpleType.Message_HeartBeat, getRoom());
					sendSocketMessage(heartBeat);
				}
			}, 0, heartBeatPeroid);
		}
	}

	private void stopHeartBeat() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Points a player slot at a new host: the right-side URL's host when it has one, else the
	 * slot's own host. A copy is changed and loaded with a 500 ms buffer; slots whose URL has no
	 * host are left as they are.
	 */
	private void resetHost(LiveObjectController.LiveObjectIndex index) {
		if (index == null) {
			return;
		}
		LiveObject liveObject = mLiveObjectController.getLiveObject(index);
		if (liveObject == null) {
			return;
		}
		Rtmp.RtmpUrls playUrl = liveObject.getRtmp();
		ULog.d("rtmp://", "rtmp://host: " + playUrl.host);
		if (!TextUtils.isEmpty(playUrl.host)) {
			try {
				playUrl = (Rtmp.RtmpUrls) playUrl.clone();
			} catch (Exception e) {
			}
			ULog.d("SocketRouter", "playUrl: " + playUrl);
			String host = playUrl.host;
			if (mRightAudRtmpUrl != null
					&& !TextUtils.isEmpty(mRightAudRtmpUrl.host)) {
				host = mRightAudRtmpUrl.host;
			}
			if (!TextUtils.isEmpty(host)) {
				playUrl.urlAudio = URLUtils.UrlReplaceHost(playUrl.urlAudio,
						host);
				playUrl.urlVideo = URLUtils.UrlReplaceHost(playUrl.urlVideo,
						host);

				liveObject.setPlayBufferTime(500);
				liveObject.resetUrlObject(playUrl);
			}
		}
	}

    /**
     * Confirms going up as the second performer. A host micer in a host-mic room is silently
     * cancelled and the toast counter raised. Otherwise a full-screen dialog counts down 15 s;
     * start sends a MultiMedia message with the media type.
     */
    private void conFirmUpMicDialog(final Song song, final String media, String mid) {
	long showTime = 0;
	if (isSupportHostMic() && isOnMic() && isHostMic(Session.getCurrentAccount().uid)) {
	    isNotShowDownMicToast++;
	    downMicMessage(null, null, mid, true);
	} else {
	    if (inputFragment != null && inputFragment.isVisible()) {
		// showTime is set only when the input was visible, so only then does the give-up button
		// wait 2 s.
		showTime = System.currentTimeMillis();
	    }
	    // 隐藏输入框
	    backToCurrentActivity();

	    KShareUtil.hideSoftInputFromActivity(getActivity());

	    if (getActivity() == null) {
		return;
	    }

	    final Dialog dialog = new Dialog(getActivity());
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    if (dialog.getWindow() != null) {
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	    }

	    final View view = dialog.getLayoutInflater().inflate(R.layout.dialog_is_up_mic_v4, null);

	    TextView title = (TextView) view.findViewById(R.id.dialog_up_title);

	    if (!TextUtils.isEmpty(media) && media.equalsIgnoreCase("video")) {
		title.setText(R.string.room_multi_up_mic_video);
	    } else {
		title.setText(R.string.room_multi_up_mic_audio);
	    }

	    view.findViewById(R.id.mic_give_up).setOnClickListener(new DownMicOnClickListener(dialog, showTime, mid, true));

	    this.mMid = mid;
	    this.mIsmulti = true;
	    view.findViewById(R.id.btn_mode_start).setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    dialog.cancel();
		    KShareUtil.closeFragment(getActivity());

		    SimpleMessage message = new SimpleMessage(SimpleType.Message_MultiMedia, getRoom());
		    if (!TextUtils.isEmpty(media) && media.equalsIgnoreCase("video")) {
			message.mMedia = "video";
		    } else {
			message.mMedia = "audio";
		    }
		    sendSocketMessage(message);

		    if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
			NotificationUtils.cancelNotifcation(getActivity());
		    }
		}
	    });

	    dialog.setContentView(view);

	    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    dialog.setCanceledOnTouchOutside(false);
	    // Returning true swallows every key, so back cannot close the dialog.
	    dialog.setOnKeyListener(new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    return true;
		}
	    });

	    if (dialog.isShowing()) {
		dialog.cancel();
	    } else {
		dialog.show();
	    }
	    // 倒计时结束仍未选择则下麦
	    mHandler.postDelayed(new Runnable() {

		// Counts 15 down to 0 once a second; at 0 it closes a still-shown dialog and goes down
		// locally. This runnable is not stored, so after start it keeps ticking until 0 and then
		// finds the dialog closed.
		private int time = 15;

		public void run() {
		    TextView time_text = (TextView) view.findViewById(R.id.mic_count_down);
		    time_text.setText(String.format(getString(R.string.room_multi_up_mic_count_down), time));

		    if (time == 0) {
			if (dialog.isShowing()) {
			    dialog.dismiss();
			    downMic();
			}
			mHandler.removeCallbacks(this);
			return;
		    }
		    time--;
		    mHandler.postDelayed(this, 1000);
		}
	    }, 0);
	}
    }

    /**
     * 点击放弃上麦
     */
    private class DownMicOnClickListener implements OnClickListener {

	private Dialog dialog;
	private long startTime;
	private String mMid;
	boolean isMulti;

	DownMicOnClickListener(Dialog dialog, long showTime, String mid, boolean isMulti) {
	    this.dialog = dialog;
	    this.startTime = showTime;
	    this.mMid = mid;
	    this.isMulti = isMulti;
	}

	@Override
	public void onClick(View v) {
	    // 如果弹窗在打开禁止下麦的2秒内，则不能进行下麦操作
	    long timeSpan = System.currentTimeMillis() - startTime;
	    // Taps within 2000 ms of showTime are ignored. With showTime 0, which the dialogs use when
	    // the input was hidden, the gap is always large enough.
	    if (timeSpan >= 2000L) {
		dialog.cancel();
		downMic(true, null, CannelMicAction.OnLine, mMid, isMulti);
	    }
	}
    }

    /**
     * Starts host-mic publishing: nothing happens without a host-mic URL or after exitClean. The
     * audio URL goes into the HostMic slot, finish and interrupt handlers go down with the server,
     * and the other two players are moved to the new host.
     */
    private void upHostMic() {
	if (mHostMicPubRtmp == null || mHostMicPubRtmp.hostMicUrlsList == null || mHostMicPubRtmp.hostMicUrlsList.size() <= 0) {
	    return;
	}
	if (exitClean) {
	    return;
	}
	startHeartBeat();

	String urlpub = mHostMicPubRtmp.hostMicUrlsList.get(0).urlAudio;

	LiveObjectType mType = LiveObjectType.AudioRecorder;
	RtmpUrls mRtmp = mHostMicPubRtmp.new RtmpUrls();
	mRtmp.media = "audio";
	mRtmp.uid = Session.getCurrentAccount().uid;
	mRtmp.urlAudio = urlpub;
	mRtmp.urlVideo = null;

	User user = new User();
	user.mUid = Session.getCurrentAccount().uid;
	ULog.d("SocketRouter", "host mic url: " + urlpub);
	mLiveObjectController.addLiveObject(LiveObjectIndex.HostMic, mType, mRtmp, LiveSongStudio.SongStudioMod.Perform, null, user);
	LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectIndex.HostMic);
	liveObject.setOnFinishListener(new OnFinishListener() {

	    @Override
	    public void onFinished(BaseSongStudio audioStudio) {
		ULog.d(TAG, "onFinished");
		// The finish callback may come from another thread, so the down-mic is moved to the UI
		// thread.
		runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
			downMic(true, null, CannelMicAction.TIME_END);
		    }
		});
	    }

	});
	liveObject.setOnInterruptListener(new OnInterruptListener() {

	    @Override
	    public void OnInterrupted(BaseSongStudio audioStudio, InterruptAction action) {
		// 处理中断的事件,主要处理弹出提示
		if (action == InterruptAction.NET_Error) {
		    // 因为网络问题中断，有提示
		    Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.recording_send_error));
		}
		if (action == InterruptAction.Error) {
		    // 严重错误,显示提示
		    Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.app_exception));
		}

		downMic(true, action, null);
	    }
	});
	liveObject.setOnSongEndListener(new OnSongEndListener() {

	    @Override
	    public void onSongEnd() {
		mController.updateEmptyLyric();
	    }

	});

	mController.setSongStudio(mLiveObjectController.getSongStudio());
	showOrHideLaugh(true, mLiveObjectController.getSongStudio());

	mLiveObjectController.startLiveObject(LiveObjectIndex.HostMic);

	resetHost(LiveObjectIndex.Primary);
	resetHost(LiveObjectIndex.Secondary);

	// The button goes to state 3 with host recording off, so the host turns it on through
	// room_hostmic_btn.
	setGetMicBtnStatus(3);
	setHostMicStatus(false);
    }

    /**
     * Publishes into the Secondary slot for a connected room. Video is used only when media is
     * "video" and URLs exist; otherwise the single publish URL is recorded as audio. A host micer
     * in a host-mic room returns at once.
     */
    private void MultiUpMic(boolean js, final Song song, LiveSongStudio.SongStudioMod mMod, String media) {
	if (isSupportHostMic() && isHostMic(Session.getCurrentAccount().uid)) {
	    return;
	}
	mController.setMod(mMod);

	if (mRightPubRtmp != null) {
	    String urlpub = mRightPubRtmp.urlpub;
	    String videourl = "";
	    boolean openvideo = false;
	    if (!TextUtils.isEmpty(media) && media.equalsIgnoreCase("video") && mRightPubRtmp.urlsList != null && mRightPubRtmp.urlsList.size() > 0) {
		urlpub = mRightPubRtmp.urlsList.get(0).urlAudio;
		videourl = mRightPubRtmp.urlsList.get(0).urlVideo;
		openvideo = true;
	    }

	    if (openvideo) {
		mController.setControllerType(LiveControllerType.VideoRecord);
	    } else {
		mController.setControllerType(LiveControllerType.AudioRecord);
	    }

	    // Turns local video display off before the recorder starts.
	    mLiveObjectController.CloseOrOpenVideo(false);

	    ULog.d("SocketRouter", "audio: " + urlpub);
	    ULog.d("SocketRouter", "video: " + videourl + "; openvideo: " + openvideo);

	    {
		LiveObjectType mType = LiveObjectType.AudioRecorder;
		RtmpUrls mRtmp = mRightPubRtmp.new RtmpUrls();
		mRtmp.media = media;
		mRtmp.uid = Session.getCurrentAccount().uid;
		mRtmp.urlAudio = urlpub;
		mRtmp.urlVideo = videourl;

		if (openvideo) {
		    mType = LiveObjectType.VideoRecorder;
		}
		User user = new User();
		user.mUid = Session.getCurrentAccount().uid;
		mLiveObjectController.addLiveObject(LiveObjectIndex.Secondary, mType, mRtmp, mMod, song, user);
		LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectIndex.Secondary);
		liveObject.setOnFinishListener(new OnFinishListener() {

		    @Override
		    public void onFinished(BaseSongStudio audioStudio) {
			ULog.d(TAG, "onFinished");
			runOnUiThread(new Runnable() {

			    @Override
			    public void run() {
				downMic(true, null, CannelMicAction.TIME_END);
			    }
			});
		    }

		});
		liveObject.setOnInterruptListener(new OnInterruptListener() {

		    @Override
		    public void OnInterrupted(BaseSongStudio audioStudio, InterruptAction action) {
			// 处理中断的事件,主要处理弹出提示
			if (action == InterruptAction.NET_Error) {
			    // 因为网络问题中断，有提示
			    Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.recording_send_error));
			}
			if (action == InterruptAction.Error) {
			    // 严重错误,显示提示
			    Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.app_exception));
			}

			downMic(true, action, null);
		    }
		});
		liveObject.setOnSongEndListener(new OnSongEndListener() {

		    @Override
		    public void onSongEnd() {
			mController.updateEmptyLyric();
		    }

		});

		mController.setSong(song);
		mController.setSongStudio(mLiveObjectController.getSongStudio());
		showOrHideLaugh(true, mLiveObjectController.getSongStudio());

		mLiveObjectController.startLiveObject(LiveObjectIndex.Secondary);

		// The other two slots move to the new host so they stay in step with this device's stream.
		resetHost(LiveObjectIndex.Primary);
		resetHost(LiveObjectIndex.HostMic);

		refreshGiftDialogMicUsers();
		updateShadeBottom();
	    }

	}

    }

    /**
     * Publishes into the Primary slot, with the same video rules as MultiUpMic, using mPubRtmp
     * from the OpenMic message.
     */
    private void upMic(boolean js, Song song, LiveSongStudio.SongStudioMod mMod, String media) {
	if (isSupportHostMic() && isHostMic(Session.getCurrentAccount().uid)) {
	    return;
	}
	mController.setMod(mMod);

	if (mPubRtmp != null) {
	    String urlpub = mPubRtmp.urlpub;
	    String videourl = "";
	    boolean openvideo = false;
	    if (!TextUtils.isEmpty(media) && media.equalsIgnoreCase("video") && mPubRtmp.urlsList != null && mPubRtmp.urlsList.size() > 0) {
		urlpub = mPubRtmp.urlsList.get(0).urlAudio;
		videourl = mPubRtmp.urlsList.get(0).urlVideo;
		openvideo = true;
	    }

	    {

		LiveObjectType mType = LiveObjectType.AudioRecorder;
		RtmpUrls mRtmp = mPubRtmp.new RtmpUrls();
		mRtmp.media = media;
		mRtmp.uid = Session.getCurrentAccount().uid;
		mRtmp.urlAudio = urlpub;
		mRtmp.urlVideo = videourl;

		if (openvideo) {
		    mType = LiveObjectType.VideoRecorder;
		}
		User user = new User();
		user.mUid = Session.getCurrentAccount().uid;
		mLiveObjectController.addLiveObject(LiveObjectIndex.Primary, mType, mRtmp, mMod, song, user);

		if (openvideo) {
		    mController.setControllerType(LiveControllerType.VideoRecord);
		} else {
		    mController.setControllerType(LiveControllerType.AudioRecord);
		}

		LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectIndex.Primary);
		liveObject.setOnFinishListener(new OnFinishListener() {

		    @Override
		    public void onFinished(BaseSongStudio audioStudio) {
			ULog.d(TAG, "onFinished");
			runOnUiThread(() -> {
			    downMic(true, null, CannelMicAction.TIME_END);
			});
		    }

		});
		liveObject.setOnInterruptListener(new OnInterruptListener() {

		    @Override
		    public void OnInterrupted(BaseSongStudio audioStudio, InterruptAction action) {
			// 处理中断的事件,主要处理弹出提示
			if (action == InterruptAction.NET_Error) {
			    // 因为网络问题中断，有提示
			    Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.recording_send_error));
			}
			if (action == InterruptAction.Error) {
			    // 严重错误,显示提示
			    Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.app_exception));
			}

			downMic(true, action, null);
		    }
		});
		// In game rooms the end of a song is reported to the room with a SingEnd message. It also
		// posts SONG_END_MESSAGE to the handler.
		liveObject.setOnSongEndListener(new OnSongEndListener() {

		    @Override
		    public void onSongEnd() {
			ULog.d("SocketRouter", "song end");
			mController.updateEmptyLyric();
			if (mRoomExtends.getExtendType(getRoom().getRoomClass()) == RoomExtends.RoomExtendType.Game) {
			    SimpleMessage message = new SimpleMessage(SimpleType.Message_SingEnd, getRoom());
			    sendSocketMessage(message);

			    if (mHandler != null) {
				mHandler.sendEmptyMessage(SONG_END_MESSAGE);
			    }
			}
		    }

		});

		// Game rooms also get delay mode 60 on the recorder.
		if (mRoomExtends.getExtendType(getRoom().getRoomClass()) == RoomExtends.RoomExtendType.Game) {
		    liveObject.setDelayMode(60);
		}
	    }

	}

	mController.setSong(song);
	mController.setSongStudio(mLiveObjectController.getSongStudio());
	showOrHideLaugh(true, mLiveObjectController.getSongStudio());

	mLiveObjectController.startLiveObject(LiveObjectIndex.Primary);

	resetHost(LiveObjectIndex.HostMic);

	refreshGiftDialogMicUsers();
	updateShadeBottom();
    }

    private void showOrHideLaugh(boolean show, SongStudioInterface ssi) {
	if (mFloatLaugh == null) {
	    return;
	}

	// Showing needs a studio that supports third sounds; hiding has no condition.
	if (show) {
	    if (ssi != null && ssi.isSupportThirdSound()) {
		mFloatLaugh.show();
	    }
	} else {
	    // 隐藏无条件
	    mFloatLaugh.hide();
	}
    }

	/**
	 * Confirms going up as primary. A host micer in a host-mic room is cancelled silently. Any
	 * earlier dialog and countdown are removed first, then a 15 s dialog opens; start sends a
	 * Media message whose ack starts upMic.
	 */
	private void isUpMicDialog(Song song, String media, String mid) {
		if (isSupportHostMic() && isOnMic() && isHostMic(Session.getCurrentAccount().uid)) {
			isNotShowDownMicToast++;
			downMicMessage(null,null,mid,false);
			return;
		}

		long startTime = 0;
		if (inputFragment != null && inputFragment.isVisible()) {
			startTime = System.currentTimeMillis();
		}
		backToCurrentActivity();

		mMicSong = song;

		// 首先把之前的去掉
		if (upMicDialog != null && upMicDialog.isShowing()) {
			if (upMicRunnable != null)
				mHandler.removeCallbacks(upMicRunnable);
			upMicDialog.dismiss();
		}
		upMicRunnable = null;
		upMicDialog = null;
		KShareUtil.hideSoftInputFromActivity(getActivity());

		if (getActivity() == null)
			return;
		upMicDialog = new Dialog(getActivity());
		upMicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (upMicDialog.getWindow() != null) {
			upMicDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		}

		final View dialogView = upMicDialog.getLayoutInflater().inflate(R.layout.dialog_is_up_mic_v4, null);
		TextView tv = ((TextView) dialogView.findViewById(R.id.dialog_up_title));
		if (tv != null && getRoom() != null) {
			if (getRoom().isLongMic()) {// longMic
				tv.setText(R.string.roomshow_up_mic_tip);
			} else {
				tv.setText(R.string.room_up_mic_tip);
			}
		}
		final Dialog dialog = upMicDialog;
		dialogView.findViewById(R.id.mic_give_up).setOnClickListener(
				new DownMicOnClickListener(dialog, startTime, mid, false));
		this.mMid = mid;
		this.mIsmulti = false;
		dialogView.findViewById(R.id.btn_mode_start).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						upMicDialog.cancel();
						KShareUtil.closeFragment(getActivity());
						SimpleMessage msg = new SimpleMessage(
								SimpleType.Message_Media, getRoom());
						MobclickAgent.onEvent(getActivity(), "ShangMaiSuccessed");
						if (!TextUtils.isEmpty(media)
								&& media.equalsIgnoreCase("video")) {
							msg.mMedia = "video";
						} else {
							msg.mMedia = "audio";
						}
						String longMic = "";
						if (getRoom().isLongMic()) {// longMic:
							longMic = "long";
						}
						mTimeEventList.addEvent(new TimeEvent("rm_upclick",
								"begin", longMic));

						sendSocketMessage(msg);
						if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
							NotificationUtils.cancelNotifcation(getActivity());
						}
					}
				});

		upMicDialog.setContentView(dialogView);
		upMicDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		upMicDialog.setCanceledOnTouchOutside(false);
		upMicDialog.setOnKeyListener(// 不能返回
				(dialog1, keyCode, event) -> true);
		// Cancelling the dialog, including by the start button, stops the countdown so downMic is
		// not called.
		upMicDialog.setOnCancelListener(dialog1 -> {
			mHandler.removeCallbacks(upMicRunnable);
		});

		if (upMicDialog.isShowing()) {
			upMicDialog.cancel();
		} else {
			upMicDialog.show();
		}

		upMicRunnable = new Runnable() {
			private int time = 15;

			@Override
			public void run() {
				((TextView) dialogView.findViewById(R.id.mic_count_down))
						.setText(String
								.format(getString(R.string.room_up_mic_count_down),
										time));
				// At 0 the dialog is closed and downMic(mid) runs, which here tears down locally
				// without a server message.
				if (time == 0) {
					ULog.d("upMicDialog", "dialog: " + upMicDialog);
					if (upMicDialog != null
							&& upMicDialog.isShowing()
							&& getActivity() != null
							&& !getActivity().isFinishing()) {
						upMicDialog.dismiss();
						downMic(mid);
					}
					mHandler.removeCallbacks(this);
				} else {
					time--;
					mHandler.postDelayed(this, 1000);
				}
			}
		};

		mHandler.postDelayed(upMicRunnable, 0);
	}


	/**
	 * Cancels the mic recorded by the last up-mic dialog, as connected or plain, but only while
	 * this device records.
	 */
	public void callDownMic(){
		if (mLiveObjectController.haveRecorder()) {
			downMic(true,null, MicMessage.CannelMicAction.OnLine,mMid,mIsmulti);
		}
	}

	private void initNotifyForApply(){
		if (hasGetNotify) {
			return;
		}
		hasGetNotify = true;
		Account account = Session.getCurrentAccount();
		// Only signed-in room owners or vice admins ask for the count.
		if (account != null && !account.isAnonymous()&& isAdminUser(account.uid, false)) {
			Account accountTmp = new Account();
			accountTmp.uid = account.uid;
			accountTmp.setListener(mApplyRequestListener);
			String rid = "";
			if (getRoom() != null) {
				rid = getRoom().rid;
			}
			accountTmp.updateNotifyNum(rid);
		}
	}

	private void showRoomInfo(Room room) {
		showRoomInfo(room, false, false);
	}

	/**
	 * Also empties the gift and animation queues so the previous performer's gifts stop.
	 */
	private void showPlayerInfo(User user, boolean isShowMessage) {
		if (mController != null)
			mController.showPlayInfo(user, isShowMessage);
		mGiftView.cleanGifts();
		mGiftView.cleanAimaGifts();
		if (mCenterGiftView != null)
			mCenterGiftView.cleanGifts();
	}

	private void showSecondaryPlayerInfo(User user) {
		mController.showSecondaryPlayInfo(user);
	}

	/**
	 * The marquee shows only with non-empty text and marquee_enable 1, and scrolling restarts only
	 * when the text changed; its width is measured in px.
	 */
	private void updateNotice(Room room, boolean isRefresh) {
		if (getRoom() == null) {
			return;
		}
		if (isFinishing()) {
			return;
		} else {
			TextView notice = (TextView) findViewById(R.id.room_notice);
			MarqueeText marqueeText = (MarqueeText) findViewById(R.id.room_notice_layout);
			if (!TextUtils.isEmpty(getRoom().marquee_text)
					&& room.marquee_enable == 1) {
				if (notice.getVisibility() != View.VISIBLE) {
					notice.setVisibility(View.INVISIBLE);
				}
				if (!getRoom().marquee_text.equalsIgnoreCase(notice.getText().toString())) {
					notice.setText(getRoom().marquee_text);
					int width =(int) notice.getPaint().measureText(notice.getText().toString());
					marqueeText.startScroll(width);
				}
			} else {
				notice.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Redraws room state. Club rooms fetch the relation once. With isRefreshMic it also starts
	 * playback for the current mic users, the second performer and the host mic. A mic user whose
	 * banzou time is 0 or less ends the method early, which skips the host-mic and mic-count
	 * updates.
	 */
	private void showRoomInfo(Room room, boolean isShowMessage, boolean isRefreshMic) {
		if (room == null) {
			return;
		}
		if (LiveRoomShareObject.getInstance().mConfigProgram != null)
			getRoom().isEnableHostMic = LiveRoomShareObject.getInstance().mConfigProgram.isEnableHostMic;

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateNotice(getRoom(),false);
			}
		}, 1000);

		if (getRoom().isClubRoom()) {
			if (mGetRelation == null) {
				mGetRelation = new Club(getRoom().mClub.mId);
				mGetRelation.getRelation();
			}
			initNotifyForApply();
		}

		if (mRoomMessageAdapter != null) {
			mRoomMessageAdapter.setRoomClass(getRoom().getRoomClass());
		}
		if (liveMessageAdapters != null) {
			for (int i = 0; i < liveMessageAdapters.size(); i++) {
				RoomMessageAdapter adapter = (RoomMessageAdapter) liveMessageAdapters.get(i);
				if (adapter != null) {
					adapter.setRoomClass(getRoom().getRoomClass());
				}
			}
		}

		if (mController != null) {
			mController.showRoomInfo(getRoom());
		}

		if (isRefreshMic) {
			if (room.micUser != null) {
				if (room.micUser.mBanzou == null||room.micUser.mBanzou.bztime <= 0) {
					return;
				}

				if (LiveRoomShareObject.getInstance().mMicUser == null) {
					LiveRoomShareObject.getInstance().mMicUser = room.micUser;
				}

				// A different uid replaces the stored performer; the same uid keeps the stored
				// object.
				if (!LiveRoomShareObject.getInstance().mMicUser.mUid.equalsIgnoreCase(room.micUser.mUid)) {
					LiveRoomShareObject.getInstance().mMicUser = room.micUser;
				}

				processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);

				if (isShowMessage) {
					// 开始播放audio
					if (isObs) {
						openRecordObs(mAudRtmpUrl);
					} else {
						openMediaPlayer(mAudRtmpUrl, 0);
					}

					showPlayerInfo(room.micUser, false);
					FirstCache();

					if (mRightAudRtmpUrl != null) {
						openMediaPlayer(mRightAudRtmpUrl, 1);
						User userTmp = new User();
						userTmp.mUid = mRightAudRtmpUrl.uid;
						LiveRoomShareObject.getInstance().setMicRightUser(userTmp);

						// The second performer starts with a uid-only user; when the account info
						// arrives it replaces that user, provided the uid still matches.
						Account micRightAccount = LiveRoomShareObject.getInstance().mMicRightUser .getAccount();
						micRightAccount.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj obj) {
                                super.onRequestFinished(obj);
                                if (getActivity() == null) {
                                    return;
                                }
                                if (getActivity().isFinishing()) {
                                    return;
                                }
                                if (obj instanceof Account) {
                                    Account account = (Account) obj;
                                    if (LiveRoomShareObject.getInstance().mMicRightUser != null
                                            && account.uid
                                            .equalsIgnoreCase(LiveRoomShareObject.getInstance().mMicRightUser.mUid)) {
                                        User user1 = User.getUser(account);

                                        LiveRoomShareObject.getInstance().setMicRightUser(user1);

                                        showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
                                    }
                                }
                            }
                        });
						micRightAccount.getUserDialogInfo();

						showSecondaryPlayerInfo(userTmp);
					}

					mLiveObjectController.setUser(LiveObjectIndex.Primary,
							LiveRoomShareObject.getInstance().mMicUser);
					changeRoomGameEvent(true, true);
				}

				if (room.micUser.mBanzou != null) {
					mController.stopTimer();
					// The controller timer restarts with the banzou length and the elapsed times
					// from the room.
					mController.beginTimer(room.micUser.mBanzou.bztime, room.escaped, room.totalescaped);
				}
			} else {
				showPlayerInfo(null, false);
				closeMediaPlayer(-2);
			}

			if (room.isSupportHostMic()) {
				mController.setHostMic(room.hostMicer, false);
				if (room.hostMicer != null && room.hostMicer.isOnHostMic) {
					if (mHostMicRtmpUrl != null) {
						openMediaPlayer(mHostMicRtmpUrl, 2);
					}
				}

			} else {
				mController.setHostMic(null, false);
				closeMediaPlayer(2);
			}
		}

		roomMicNum.setText(getRoom().micnt);
		if (getRoom().isLongMic()) {// longMic
			mController.setRoomRanking(getRoom().rankInfo);
		} else {
			mController.setRoomRanking((Room.RankInfo)null);
		}
	}

	private void micMessageNotify(LiveMessage msg) {
		if (msg instanceof MicMessage) {
			MicMessage message = (MicMessage) msg;
			// A mic number of "-1" keeps the previous count; any other value replaces micnt.
			boolean isFree = "-1".equalsIgnoreCase(message.micNum);
			if (!isFree) {
				getRoom().micnt = message.micNum;
			}

			roomMicNum.setText(getRoom().micnt);
			refreshMicList();
		}
	}

	/**
	 * GET_MIC: a host micer in a non-long room swaps songs locally; in a long-mic room the song
	 * changes and, if this device is the primary, a ChangeBanzou goes out; otherwise the song is
	 * requested. GET_SHOW_MIC hands the media type to RoomUtil.
	 */
	private void doGetMicAction(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)
				&& action.equals(FullShowLiveRoomFragment.GET_MIC_NOTIFY_BROADCAST)) {
			Song song = (Song)intent.getSerializableExtra("song");
			String media = intent.getStringExtra("media");
			// The media extra is cleared after reading, so the same intent cannot start a second
			// request.
			intent.putExtra("media", "");
			if (isHostMic() && !getRoom().isLongMic()) {// longMic

				mLiveObjectController.changeSong(song);
				mController.changeSong(song);
				mLiveObjectController.setRecordSongOnOrOff(true);
				backToCurrentActivity();

            } else{
				if (getRoom().isLongMic() && mController != null) {//longMic
					mLiveObjectController.changeSong(song);
					mController.changeSong(song);

					LiveObjectIndex index = mLiveObjectController.findRecorderIndex();
					User user = mLiveObjectController.getUser(index);
					if(index == LiveObjectIndex.Primary && user != null){
						MicMessage message = new MicMessage(MicType.ChangeBanzou, getRoom());
						message.mBzid = song.bzid;
						message.mSongId = song.uid;
						message.mMicId = user.mMicId;
						if (song.isLocal) {
							message.mSongName = song.name;
							message.mSongArtist = song.singer;
							message.mSongDuration = song.mDuration;
						}
						sendSocketMessage(message);
					}


				}else{
					if (mTimeEventList != null) {
						String middle = "";
						if (getRoom().isLongMic()) {// longMic: 添加middle区分长麦
							middle = "long";
						}
						if (!TextUtils.isEmpty(media)
								&& !media.equals("audio")) {
							mTimeEventList.addEvent(new TimeEvent("rm_video", "begin", middle));
						} else {
							mTimeEventList.addEvent(new TimeEvent("rm_audio", "begin", middle));
						}
					}
					reqMic(song, media);
				}
				backToCurrentActivity();
			}
		}else if (!TextUtils.isEmpty(action)
				&& action.equals(FullShowLiveRoomFragment.GET_SHOW_MIC_NOTIFY_BROADCAST)) {
			String media = intent.getStringExtra("media");
			RoomUtil.sendMessage(media,getRoom(),getSocketRouter());
		}
	}

	/**
	 * Records the song so the OpenMic reply can be matched back to it; local songs also send name,
	 * singer and length.
	 */
	private void reqMic(Song song, String media) {
		upMicSongList.add(song);
		MicMessage message = new MicMessage(MicMessage.MicType.ReqMic, getRoom());
		if (getRoom().isLongMic()) {
			message.mBzid = song.bzid;
			message.mSongId = song.uid;
		} else {
			message.mBzid = song.bzid;
			message.mSongId = song.uid;
		}
		if (song.isLocal) {
			message.mSongName = song.name;
			message.mSongArtist = song.singer;
			message.mSongDuration = song.mDuration;
		}
		message.mMedia = media;
		sendSocketMessage(message);
	}

	/** 设置pk开始或者结束的信息 */
	private void setRoomPkEvent(User mPkFirstUser, User mPkSecondUser,
			int time, boolean isInit) {
		// Ignored when time is 0 or below.
		if (mController != null && time > 0) {
			mController.setRoomPkEvent(mPkFirstUser, mPkSecondUser, time, isInit);
		}
	}

	/** 设置saveMic的开始或者结束的信息 */
	private void setSaveMicEvent(LiveGame.DataBM mDatabm) {
		if (mController == null) {
			return;
		}
		mController.setSaveMicEvent(mDatabm);
	}

	/** 设置rm_game的开始或者结束界面逻辑 */
	private void setRoomGameEvent(Game mGame, User mFounder) {
		if (mController == null) {
			return;
		}
		if (mGame == null) {
			mController.removeActivityEvent();
		} else {
			mController.setRoomGameEvent(mGame, mFounder);
		}
	}

	private void setRoomActivityEvent(GiftListEvent event) {
		if (mController == null) {
			return;
		}
		// A new event replaces the gift button icon with the event's icon, loaded with Glide and
		// without padding; a null event restores the default icon.
		ImageView iv_gift = (ImageView)findViewById(R.id.room_gift_btn_image);

		if (event == null) {
			mController.removeActivityEvent();
			iv_gift.setImageResource(R.drawable.bottom_gift_icon);
		} else {
			mController.setRoomActivityEvent(event);
			GlideApp.with(this).load(event.gifticon)
					.into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							iv_gift.setPadding(0,0,0,0);
							iv_gift.setImageDrawable(resource);
						}
					});
		}
	}

	private void changeRoomGameEvent(boolean isChangeGiftsNum) {
		changeRoomGameEvent(isChangeGiftsNum, false);
	}

    /**
     * Only for rooms whose extend type is Game. init=true shows the game with the primary
     * performer as founder, and with showRank also shows the lottery rank in the show and draw
     * states and spins for a draw. init=false clears the game status and event.
     */
    private void changeRoomGameEvent(boolean init, boolean showRank) {
        if (getRoom() != null && mRoomExtends != null) {
            RoomExtends.RoomExtendType type = mRoomExtends.getExtendType(getRoom().getRoomClass());
            if (type == RoomExtends.RoomExtendType.Game) {
                if (init) {
                    Object obj = mRoomExtends.getExtendObject(type);
                    if (obj instanceof Game) {
                        if (LiveRoomShareObject.getInstance().mMicUser == null) {
                            return;
                        }
                        Game game = (Game) obj;
                        setRoomGameEvent(game, LiveRoomShareObject.getInstance().mMicUser);
                        if (showRank && game.mStatus != null && (game.mStatus.mState == GameStatus.State.GAME_STATE_SHOW_LOTTERY || game.mStatus.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW)) {
                            showGameRank(game.mLottery, game.mStatus);
                            if (game.mStatus.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW) {
                                if (game.mLotteryItem != null) {
                                    if (mGameController != null) {
                                        mGameController.startTurning(game.mLotteryItem);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Object obj = mRoomExtends.getExtendObject(type);
                    if (obj instanceof Game && LiveRoomShareObject.getInstance().mMicUser != null) {
                        Game game = (Game) obj;
                        game.mStatus = null;
                    }
                    setRoomGameEvent(null, null);
                }
            }
        }
    }

    /**
     * A ZhuBo room with a GiftListEvent shows the event and adds its gift tab to a rebuilt gift
     * dialog. No extend object or another type clears the event; Game leaves both as they are.
     */
    private void changeRoomActivityEvent() {
        if (getRoom() != null && mRoomExtends != null) {
            RoomExtends.RoomExtendType type = mRoomExtends.getExtendType(getRoom().getRoomClass());
            Object object = mRoomExtends.getExtendObject(type);
            if (null == object) {
                setRoomActivityEvent(null);
                reInitSendGiftBottomDialog();
                return;
            }
            switch (type) {
                case Game:
                    break;
                case ZhuBo:
                    if (object instanceof GiftListEvent) {
                        GiftListEvent event = (GiftListEvent) object;
                        setRoomActivityEvent(event);
                        GiftUtils.putGifts(event.giftlist);
                        reInitSendGiftBottomDialog();
                        if (mSendGiftBottomDialog != null) {
                            mSendGiftBottomDialog.addActiveTab(event.giftlabel, event.giftlist);
                        }
                    }
                    break;
                default:
                    setRoomActivityEvent(null);
                    reInitSendGiftBottomDialog();
                    break;
            }

        }
    }

    public void removeTaskFragment() {
        if (taskFragment != null) {
            KShareUtil.pop(taskFragment, getChildFragmentManager());
        }
    }

    /**
     * The margin message is sent before the show message on the same handler, so the tip is placed
     * before it appears.
     */
    private void switchSendGiftTip(GuangChang.Item item) {
        if (item == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(SHOW_CHANGW_GIFT_TIP_VIEW_POSI, item.title);
        mHandler.sendMessage(msg);
        Message msg2 = mHandler.obtainMessage(SHOW_SENDGIFT_TIPS, item);
        mHandler.sendMessage(msg2);
    }

    /**
     * Without a fans group the fans view is removed; otherwise it is added, filled and opens the
     * task fragment, created once and reused.
     */
    private void showFansIfNeed() {
        if (getRoom() == null || getRoom().fansGroup == null) {
            floatGameViewContainer.delete(LiveGameMessage.GameType.FANS);
        } else {
            if (taskFragment == null) {
                taskFragment = TaskFragment.Companion.getInstance();
            }
            floatGameViewContainer.add(LiveGameMessage.GameType.FANS);
            FansView fansView = floatGameViewContainer.getFansView();
            if (fansView != null) {
                fansView.updateProgress(getRoom().fansGroup);
                fansView.setOnClickListener(view ->
                        KShareUtil.pushBottomNested(getChildFragmentManager(), taskFragment, R.id.container)
                );
            }
        }
    }

    /**
     * The annual view appears only in long-mic rooms that carry annual data, and it also sets the
     * room activity event.
     */
    private void showAnnualIfNeed() {
        if (getRoom() == null || getRoom().annual == null) {
            floatGameViewContainer.delete(LiveGameMessage.GameType.ANNUAL);
        } else {
            if (!getRoom().isLongMic()) {
                floatGameViewContainer.delete(LiveGameMessage.GameType.ANNUAL);
            } else {
                floatGameViewContainer.add(LiveGameMessage.GameType.ANNUAL);
                AnnualView annualView = floatGameViewContainer.getAnnualView();
                if (annualView != null) {
                    annualView.updateProgress(getRoom().annual);
                }
                setRoomActivityEvent(getRoom().annual.getEvent());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansEvent(FansEvent event) {
        switch (event) {
            case ON_ATTENTION_CLICK:
                FansView fansView = floatGameViewContainer.getFansView();
                if (fansView != null) {
                    fansView.performClick();
                }
                break;
            // Refreshes the info of whichever performers have a slot.
            case REFRESH_LIVE_INFO:
                if (mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary) != null) {
                    mController.showPlayInfo(LiveRoomShareObject.getInstance().mMicUser, false);
                }
                if (mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary) != null) {
                    mController.showSecondaryPlayInfo(LiveRoomShareObject.getInstance().mMicRightUser);
                }
                break;
            case REFRESH_FANS_INFO:
                mController.showFansInfo();
                break;
            case GOTO_FANS_TASK_PAGE:
                String url = UrlConfig.urlForApiKey(APIKey.APIKey_FANS_LIST_URL);
                // Opens the fans list page for the room owner with jumpto=50 as a full web
                // fragment.
                url = SimpleWebView.appendParam(url, "uid", LiveGameUtil.getOwnerUid(getContext()));
                url = SimpleWebView.appendParam(url, "jumpto", "50");
                SimpleWebView.SimpleWebViewParams params = new SimpleWebView.SimpleWebViewParams()
                        .url(url).directFragment(true).titleTransparent(true);
                KShareUtil.pushFromBottom(getChildFragmentManager(), SimpleWebViewFragment.newInstance(params), R.id.container);
                break;
            default:
                break;
        }
    }

    /**
     * Public and Hanhua go to the public list; TalkTo goes to adapter 1 and raises the counter.
     * Hanhua also plays a centre animation with a made-up HanHua gift carrying the sender and
     * text.
     */
    private void addGameMsgToAdpter(RoomGamePhizMessage message) {
        switch (message.mPanel) {
            case Public:
                addMessageToAdapter(0, message, true);
                break;
            case TalkTo:
                mChatNumTip++;
                addMessageToAdapter(1, message, true);
                break;
            case Hanhua:
                addMessageToAdapter(0, message, true);
                Gift gift = new Gift();
                gift.mType = Gift.GiftType.HanHua;
                GiftMessage msg = new GiftMessage(GiftMessage.GiftMessageType.Message_Gift, getRoom());
                msg.mFrom = message.from;
                msg.mText = message.text;
                if (mCenterGiftView != null)
                    mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, msg);
                break;
            default:
                break;
        }
    }

    private void processRecorderUser(User user) {
        // Once the recorder user is the current account it is no longer replaced.
        if (mRecorderUser == null || !mRecorderUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
            mRecorderUser = user;
        }
    }

    private void showUserScoreDialog(User user) {
        if (user == null) return;
        DialogPkResults d = new DialogPkResults(getActivity(), user, getRoom());
        d.showDialog();
    }

    /**
     * Applies each changed room property in order, then redraws the room once. A Type change
     * updates host-mic display, activity events and the annual view. ChangeHostMic "1" enables
     * host mic; on disable, a host micer goes down, others stop the host player.
     */
    public void roomUpdate(SimpleMessage message) {
        if (message.mPropertys != null && message.mPropertys.size() > 0) {
            for (int i = 0; i < message.mPropertys.size(); ++i) {
                SimpleMessage.Property property = message.mPropertys.get(i);
                switch (property.getType()) {
                    case RoomName:
                        getRoom().name = property.getNewValue();
                        break;
                    case MarqueeEnable:
                        getRoom().marquee_enable = Integer.valueOf(property.getNewValue());
                        updateNotice(getRoom(), true);
                        break;
                    case MarqueeText:
                        getRoom().marquee_text = property.getNewValue();
                        updateNotice(getRoom(), true);
                        break;
                    case Type:
                        getRoom().setRoomClass(Room.RoomClass.getType(property.getNewValue()));
                        if (getRoom().isLongMic()) {
                            mController.setHostMic(null, false);
                            setLiveGameEvent(null, isHostMic());
                        } else if (isSupportHostMic()) {
                            mController.setHostMic(getRoom().hostMicer, false);
                        }
                        changeRoomActivityEvent();
                        showAnnualIfNeed();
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
                    case ChangeHostMic:
                        LiveConfig c = LiveRoomShareObject.getInstance().getLiveConfig();
                        c.isEnableHostMic = Integer.valueOf(property.getNewValue()) == 1;
                        getRoom().isEnableHostMic = c.isEnableHostMic;
                        if (!c.isEnableHostMic) {
                            if (mLiveObjectController.findRecorderIndex() == LiveObjectController.LiveObjectIndex.HostMic) {
                                downMic();
                            } else {
                                mController.setHostMic(null, false);
                                closeMediaPlayer(2);
                            }
                        }
                        LiveRoomShareObject.getInstance().setLiveConfig(c);
                        refreshMicList();
                        break;
                    default:
                        break;
                }
            }
        }
        showRoomInfo(getRoom());
    }

    private void addMsgToPrivatePanel(SimpleMessage simpleMessage) {
        if (onCommunicationListener != null) {
            LiveRoomBusinessHandler.receiveSystemMessageProcess(simpleMessage, onCommunicationListener.getTalkList(), onCommunicationListener.getChatMessageMap());
        }
    }

    /**
     * Stops the second performer and shows only the primary. An OVERTIME action marks the invite
     * screen busy; other actions pop it. PK state and user dialogs are closed.
     */
    private void roomDisConnect(MicMessage.CannelMicAction action) {
        if (mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary) != null) {
            closeMediaPlayer(1);
            showSecondaryPlayerInfo(null);
            LiveRoomShareObject.getInstance().setMicRightUser(null);

            LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
            if (liveObject != null) {
                mController.showPlayInfo(liveObject.getUser(), false);
            }
        }
        InviteeMicView inviteeMicView = (InviteeMicView) findViewById(R.id.invitee_mic);
        if (inviteeMicView.getVisibility() == View.VISIBLE) {
            inviteeMicView.setVisibility(View.GONE);
        }
        mController.roomDisConnect();
        if (action == MicMessage.CannelMicAction.OVERTIME) {
            if (inviteRoomFragment != null) {
                inviteRoomFragment.busy();
            }
        } else {
            KShareUtil.pop(inviteRoomFragment, getChildFragmentManager());
        }
        if (pkDialog != null) {
            pkDialog.dismiss();
        }
        mController.removePkEvent();
        LiveDialogUtil.dismissUserDialog();
        mController.OpenPlayLyric();
    }

    /**
     * Shows the lottery with a share option only for someone on mic who is not the host micer. The
     * first callback sends a Lottery game message; closing dismisses the panel after 3 s.
     */
    private void showGameRank(Lottery lottery, GameStatus status) {
        if (lottery == null || status == null) return;
        if (mGameController == null) return;
        boolean needShare = isOnMic() && !isHostMic(Session.getCurrentAccount().uid);
        mGameController.showLottery(lottery, status, needShare,
                () -> {
                    GameMessage message = new GameMessage(GameMessage.GameType.Lottery, getRoom());
                    sendSocketMessage(message);
                },
                () -> {
                    // 关闭
                    if (mHandler != null) {
                        mHandler.postDelayed(() -> {
                            if (mGameController != null)
                                mGameController.dismiss();
                        }, 3000);
                    } else {
                        if (mGameController != null)
                            mGameController.dismiss();
                    }
                });
    }

    private void showGameRank(GameMessage message) {
        if (message == null || message.mLottery == null) return;
        showGameRank(message.mLottery, message.mGameStatus);
    }

    private boolean isMyFollow(String uid) {
        return SimpleUserList.isMyFollow(uid);
    }

    private void sendMessageToHandle(SocketMessage message) {
        if (null == message) return;
        Message msg = new Message();
        msg.what = MESSAGE;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    /**
     * Fetches the mic list; RoomUtil.isCanEnterDiange then decides whether the flow continues, and
     * the result is logged as rm_mic ok or error.
     */
    public void isCangetmic(String rid) {
        if (null == mUserList) {
            mUserList = new RoomUserList(RoomUserList.UserListType.GetMics);
            mUserList.roomid = rid;
            mUserList.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    if (RoomUtil.isCanEnterDiange(getActivity(), getRoom(), mUserList, LiveRoomShareObject.getInstance().mMicUser)) {
                        mTimeEventList.addEvent(new TimeEvent("rm_mic", "ok", ""));
                    } else {
                        mTimeEventList.addEvent(new TimeEvent("rm_mic", "error", "forbid"));
                    }
                }

                @Override
                public void onRequestFailed(RequestObj obj) {
                    Toaster.showLong(getActivity(), getResources().getString(R.string.network_exception));
                    mTimeEventList.addEvent(new TimeEvent("rm_mic", "error", "net"));
                }
            });
        }
        mUserList.refreshPage();
    }


    /**
     * MicEvent 11 asks the mic list screens to reload.
     */
    public void refreshMicList() {
        EventBus.getDefault().post(new MicEvent(11));
    }

    private void FirstCache() {
        if (!isFirstCache) {
            mTimeEventList.addEvent(new TimeEvent("rm_play", "cache", this.getRoom().rid));
            isFirstCache = true;
        }
    }

    private void FirstPlayer() {
        if (!isFirstPlayer) {
            mTimeEventList.addEvent(new TimeEvent("rm_play", "play", this.getRoom().rid));
            isFirstPlayer = true;
        }
    }

    /**
     * Walks messageProcessMap; nothing happens when no controller was set.
     */
    private void registerMessageController() {
        if (messageController == null) return;
        for (Map.Entry<MessageKey, LiveMessageProcessV2> entry : messageProcessMap.entrySet()) {
            messageController.registerMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void unregisterMessageController() {
        if (messageController == null) return;
        for (Map.Entry<MessageKey, LiveMessageProcessV2> entry : messageProcessMap.entrySet()) {
            messageController.unregisterMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    /**
     * A detached fragment counts as finishing, so callbacks bail out once getActivity is null.
     */
    private boolean isFinishing() {
        if (getActivity() != null) {
            return getActivity().isFinishing();
        } else {
            return true;
        }
    }

    /**
     * Returns the inflated root even before the fragment framework attaches it.
     */
    @Override
    public View getView() {
        return mView;
    }

    /**
     * The Boolean tag is stored only when the first child is an ImageView, and the more-button
     * click reads it to choose between share and menu.
     */
    private void setMoreOrShareViewState(boolean share) {
        Drawable d = null;
        if (share) {
            d = getResources().getDrawable(R.drawable.ic_share_for_switch);
        } else {
            d = getResources().getDrawable(R.drawable.nrm_list_more);
        }
        ViewGroup moreOrShareView = (ViewGroup) findViewById(R.id.room_more_menu_btn);
        View child = moreOrShareView.getChildAt(0);
        if (child instanceof ImageView) {
            ImageView iv = (ImageView) child;
            iv.setImageDrawable(d);
            moreOrShareView.setTag(R.id.more_or_share, share);
        }
    }

    // Unless excludeVice is set, vice admins count as admins too.
    public boolean isAdminUser(String uid, boolean excludeVice) {
        if (!excludeVice) {
            return isAdminUser(uid) || isViceUser(uid);
        }

        return isAdminUser(uid);
    }

    public boolean isVipUser(String uid) {
        boolean result = false;
        if (getRoom() != null) {
            result = getRoom().isVip(uid);
        }
        return result;
    }

    public boolean isViceUser(String uid) {
        boolean result = false;
        if (getRoom() != null) {
            result = getRoom().isViceAdmin(uid);
        }
        return result;
    }

    /**
     * True only for the room owner's uid, compared ignoring case.
     */
    public boolean isAdminUser(String uid) {
        return getRoom() != null && uid != null && getRoom().owner != null && !TextUtils.isEmpty(getRoom().owner.mUid)
                && getRoom().owner.mUid.equalsIgnoreCase(uid);
    }

    /**
     * True while any slot of this device records.
     */
    public boolean isOnMic() {
        if (mLiveObjectController != null) {
            return mLiveObjectController.haveRecorder();
        }
        return false;
    }

    public boolean isInMic(String uid) {
        if (mLiveObjectController == null) {
            return false;
        }
        return mLiveObjectController.findByUid(uid, false) != null ? true : false;
    }

    public boolean isSupportHostMic() {
        if (getRoom() == null) {
            return false;
        }
        return getRoom().isSupportHostMic();
    }

    public LiveObjectIndex findMicUser(String uid) {
        if (mLiveObjectController == null) {
            return null;
        }
        return this.mLiveObjectController.findUserIndex(uid);
    }

    public LiveObject findLiveObj(LiveObjectIndex index) {
        if (mLiveObjectController == null) {
            return null;
        }
        return this.mLiveObjectController.getLiveObject(index);
    }

    /**
     * True when uid matches the host micer, ignoring case; a null uid or missing host micer gives
     * false.
     */
    public boolean isHostMic(String uid) {
        return getRoom() != null && uid != null && getRoom().hostMicer != null
                && !TextUtils.isEmpty(getRoom().hostMicer.mUid) && getRoom().hostMicer.mUid.equalsIgnoreCase(uid);
    }

    /**
     * Any earlier receiver is unregistered first, so re-registration never leaves two live.
     */
    private void registerGetMicReceiver(Context context) {
        if (mGetMicNotifyReceiver != null) {
            unregisterGetMicReceiver(context);
        }
        mGetMicNotifyReceiver = new GetMicNotifyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GET_MIC_NOTIFY_BROADCAST);
        filter.addAction(GET_SHOW_MIC_NOTIFY_BROADCAST);
        context.registerReceiver(mGetMicNotifyReceiver, filter);
    }

    private void unregisterGetMicReceiver(Context context) {
        if (mGetMicNotifyReceiver != null) {
            context.unregisterReceiver(mGetMicNotifyReceiver);
            mGetMicNotifyReceiver = null;
        }
    }

    private SocketRouter getSocketRouter() {
        return messageController != null ? messageController.getSocketRouter() : null;
    }

    /**
     * Chat messages go to the private chat handler and stop there. Other messages pick their
     * processor by key and their hook by flag; unknown keys are skipped, and Vehicle and Server
     * flags share onServerMsg.
     */
    public void chooseMessageProcess(LiveMessage message) {
        if (message == null) {
            return;
        }

        if (this.onCommunicationListener != null && (message instanceof ChatMessage)) {
            LiveRoomBusinessHandler.receiveSystemMessageProcess((ChatMessage) message, this.onCommunicationListener.getTalkList(), this.onCommunicationListener.getChatMessageMap());
            return;
        }

        LiveMessageProcessV2 process = messageProcessMap.get(message.mKey);
        ULog.d("SocketRouter", "choseMessageProcess begin " + message.mKey + "; flag: " + message.mFlag + "; process: " + process);
        if (process != null) {
            switch (message.mFlag) {
                case Message_ACK:
                    process.onAckMsg(message);
                    break;
                case Message_Broadcast:
                    process.onBroadcastMsg(message);
                    break;
                case Message_Normal:
                    process.onNormalMsg(message);
                    break;
                case Message_Vehicle:
                case Message_Server:
                    process.onServerMsg(message);
                    break;
            }
        }
        ULog.d("SocketRouter", "choseMessageProcess end " + message.mKey + "; flag: " + message.mFlag);
    }

    /**
     * Types: 0 comment tip, 1 send-gift tip, 2 more/share swap, 3 share tip. Comment and gift tips
     * are skipped for room admins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterRoomGuideTipEvent(GuideTipEvent event) {
        if (event != null && event.item != null) {
            boolean isAdmin = RoomUtils.isAdminUser(getRoom(), Session.getCurrentAccount().uid);
            switch (event.type) {
                case 0:
                    if (!isAdmin) {
                        Message msg = mHandler.obtainMessage(SHOW_COMMENT_TIPS, event.item);
                        mHandler.sendMessage(msg);
                    }
                    break;
                case 1:
                    if (!isAdmin) {
                        switchSendGiftTip(event.item);
                    }
                    break;
                case 2: {
                    Message msg = mHandler.obtainMessage(MORE_CHANGE_SHARE, event.item);
                    mHandler.sendMessage(msg);
                    break;
                }
                case 3: {
                    Message msg = mHandler.obtainMessage(13, event.item);
                    mHandler.sendMessage(msg);
                    break;
                }
            }
        }
    }

    //申请权限的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPermissionBackEvent(RoomPermissionBackEvent event) {
        if (event.code == 201) {
            doGetMicAction(event.intent);
        } else if (event.code == 202) {
            upHostMic();
        } else if (event.code == 203) {
            conFirmUpMicDialog(null, event.micMessage.mMedia, event.micMessage.mMicId);
        }
    }

    /**
     * Type 1 and 2 pick the page title; any other type opens with an empty title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent event) {
        String title = "";
        if (event.type == 1) {
            title = getResources().getString(R.string.every_week_rich_list);
        } else if (event.type == 2) {
            title = getResources().getString(R.string.sing_list);
        }
        SimpleWebViewParams params = new SimpleWebViewParams();
        params.title(title);
        params.url(event.url);
        params.titleTransparent(true);
        params.directFragment(true);
        params.isSetBottomMargin(false);
        SimpleWebViewFragment fragment =  SimpleWebViewFragment.newInstance(params);
        KShareUtil.pushFromBottom(getChildFragmentManager(), fragment, R.id.container);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        // Type 2 opens the user card for anyone but the current account.
        if (event.type == 2) {
            if (getActivity() != null && !Session.getCurrentAccount().uid.equals(event.user.mUid)) {
                LiveDialogUtil.showUserDialog(getActivity(), event.user, getRoom(), ThemeUtils.getInstance().isLightTheme());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftEvent event) {
        if (event.type == 1) {
            sendGift(event.user, false, SendGiftBottomDialog.SendGiftType.NORMAL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicEvent(MicEvent event) {
        // Type 19 carries a ready message to send over the socket.
        if (event.type == 19) {
            sendSocketMessage(event.message);
        }
    }

    /**
     * Type 2 refreshes open status, 3 opens the award page, 4 opens betting, 5 adds escaped time,
     * 8 needs a primary performer, and 10 brings the input back when the guess controller allows
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuessEvent(GuessEvent event) {
        if (event.type == 2) {
            if (guessController != null) {
                guessController.updateOpenStatus();
            }
        } else if (event.type == 3) {
            SimpleWebViewParams params = new SimpleWebViewParams();
            params.title(getResources().getString(R.string.award_list));
            params.url(event.dataGuess.resulturl);
            params.showTitle(true);
            SimpleWebView.launch(getActivity(), params);
        } else if (event.type == 4) {
            GuessBetFragment guessBetFragment = GuessBetFragment.newInstance(event.dataGuess, event.option);
            KShareUtil.pushLeftNested(getChildFragmentManager(), guessBetFragment, R.id.container);
        } else if (event.type == 5) {
            if (guessController != null) {
                guessController.addEscaped();
            }
        } else if (event.type == 8) {
            LiveObject object = findLiveObj(LiveObjectIndex.Primary);
            if (object != null && object.getUser() != null) {
                EventBus.getDefault().post(new GuessEvent(9));
            } else {
                Toaster.showShortToast(R.string.please_up_mic);
            }
        } else if (event.type == 10) {
            if (guessController != null && guessController.canRecoverySoftInput() && inputFragment != null) {
                showOrHideMessage(true);
                inputFragment.show();
            }
        }
    }

    /**
     * Types 0, 8, 10 and 11 send TiBao requests with types 1, 0, 0 and 2. Types 1 and 2 open ti or
     * bao gifts to the host micer, 3 and 4 let the host micer close a round, 5 shows kick actions,
     * 6 and 12 show and hide the layout, 7 ends the countdown and 13 updates tax.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTiBaoEvent(TiBaoEvent event) {
        if (event.type == 0) {
            TiBao tiBao = new TiBao();
            tiBao.type = 1;
            tiBao.rid = getRoom().rid;
            tiBao.mode = event.mode;
            tiBao.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj request) {
                    Toaster.showShortToast(R.string.start_next_round);
                }
            });
            tiBao.doAPI();
        } else if (event.type == 1) {
            sendGiftToHostMic(LiveGameUtil.isTaxOutOfLimit(getRoom()), "ti");
        } else if (event.type == 2) {
            sendGiftToHostMic(LiveGameUtil.isTaxOutOfLimit(getRoom()), "bao");
        } else if (event.type == 3) {
            if (isHostMic(Session.getCurrentAccount().uid)) {
                showPopItemClickForUser(event.user, true, event.score);
            }
        } else if (event.type == 4) {
            if (isHostMic(Session.getCurrentAccount().uid)) {
                showPopItemClickForUser(event.user, false, event.score);
            }
        } else if (event.type == 5) {
            showTiActions(event.action, event.targetUser.mUid, event.remainTime);
        } else if (event.type == 6) {
            findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
            TiBaoAnimFragment tiBaoAnimFragment = TiBaoAnimFragment.newInstance(1, event.targetUser);
            KShareUtil.pushNested(getChildFragmentManager(), tiBaoAnimFragment, R.id.tiBaoLayout);
        } else if (event.type == 7) {
            if (isHostMic()) {
                tiBaoDispose();
                if (mController != null) {
                    mController.showHostMicNextRoundUI();
                }
            }
        } else if (event.type == 8) {
            TiBao tiBao = new TiBao();
            tiBao.type = 0;
            tiBao.rid = getRoom().rid;
            tiBao.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj request) {
                }
            });
            tiBao.doAPI();
        } else if (event.type == 10) {
            // Types 10 and 11 work only in Normal rooms; other rooms get a toast.
            if (getRoom().getRoomClass() == Room.RoomClass.Normal) {
                tiBaoDispose();
                TiBao tiBao = new TiBao();
                tiBao.type = 0;
                tiBao.rid = getRoom().rid;
                tiBao.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj request) {
                    }
                });
                tiBao.doAPI();
            } else {
                Toaster.showShortToast(R.string.not_support_ti_bao);
            }

        } else if (event.type == 11) {
            if (getRoom().getRoomClass() == Room.RoomClass.Normal) {
                tiBaoDispose();
                TiBao tiBao = new TiBao();
                tiBao.type = 2;
                tiBao.rid = getRoom().rid;
                tiBao.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj request) {
                    }
                });
                tiBao.doAPI();
            } else {
                Toaster.showShortToast(R.string.not_support_ti_bao);
            }

        } else if (event.type == 12) {
            findViewById(R.id.tiBaoLayout).setVisibility(View.GONE);
        } else if (event.type == 13) {
            if (event.userTax != null) {
                if (Session.getCurrentAccount().uid.equals(event.userTax.uid)) {
                    LiveGameUtil.updateTax(getRoom(), event.userTax.tax);
                    LiveGameUtil.updateTaxLimit(getRoom(), event.taxLimit);
                }
            }
            if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.isShowing()) {
                User user = mSendGiftBottomDialog.getToUser();
                // The open gift dialog keeps ti/bao mode only while it targets the host micer;
                // otherwise it returns to normal gifts.
                if (RoomUtils.isHostMic(getRoom(), user.mUid)) {
                    mSendGiftBottomDialog.setTaxOutOfLimit(LiveGameUtil.isTaxOutOfLimit(getRoom()));
                } else {
                    mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
                }
            }
        }
    }

    /**
     * Closes a round with the chosen winner, the primary performer as target, and "ti" or "bao"
     * with the score as text.
     */
    private void tiBaoFinish(User tUser, boolean isTi, int score) {
        if (LiveRoomShareObject.getInstance().mMicUser != null) {
            TiBao tiBao = new TiBao();
            tiBao.rid = getRoom().rid;
            tiBao.type = 3;
            tiBao.winner = tUser.mUid;
            tiBao.target = LiveRoomShareObject.getInstance().mMicUser.mUid;
            if (isTi) {
                tiBao.factor = "ti";
            } else {
                tiBao.factor = "bao";
            }
            tiBao.winnerscore = String.valueOf(score);
            tiBao.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj request) {
                }
            });
            tiBao.doAPI();
        } else {
            Toaster.showShortToast(R.string.room_no_user_onmic);
        }
    }

    public void closeInputFragment() {
        if (inputFragment != null) {
            inputFragment.closeInput();
        }
    }

    /**
     * Stops playback, empties lists, gifts and the controller, then posts RoomChangeEvent with a
     * Room holding only the new rid.
     */
    public void changeRoom(String rid) {
        changeRoomRid = rid;
        inputInit = false;
        closeMediaPlayer(-2);
        destoryMessageAdapters();
        LiveDialogUtil.dismissUserDialog();
        mController.removePkEvent();
        if (mSendGiftBottomDialog != null) {
            mSendGiftBottomDialog.destroy();
        }
        mGiftView.cleanGifts();
        mGiftView.cleanAimaGifts();
        mController.clean();
        Room room = new Room();
        room.rid = changeRoomRid;
        EventBus.getDefault().post(new RoomChangeEvent(room));
    }

	/**
	 * Stores the box and closes an open box panel. A null box removes the view and the gift
	 * dialog's box gift. Otherwise the entry gift is saved, the view shown and the dialog told
	 * which gift joins.
	 */
	private void setLiveGameBoxEvent(LiveGame.DataBox box) {
		this.dataBox = box;
		if (boxFragment != null) {
			KShareUtil.pop(boxFragment, getChildFragmentManager());
		}
		if (box == null) {
			floatGameViewContainer.delete(LiveGameMessage.GameType.BOX);
			if (mSendGiftBottomDialog != null) {
				mSendGiftBottomDialog.setBoxGameId(null);
				mSendGiftBottomDialog.setBoxGameGiftId(null, null);
			}
		} else {
			box.rid = getRoom().rid;
			ISp.BaseSp.getSp(getActivity(), GiftSp.class).saveBoxEntryGift(box.gameid, box.entrygift, box.anchor);
			floatGameViewContainer.show();
			floatGameViewContainer.add(LiveGameMessage.GameType.BOX);
			BoxView boxView = floatGameViewContainer.getBoxView();
			if (boxView != null) {
				boxView.updateProgress(box);
				boxView.setOnClickListener(v -> {
					LiveObject liveChatObj = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
					// The box opens only when the primary slot has no user or its user is the box
					// anchor; otherwise the toast says the anchor left the mic.
					if (liveChatObj != null && (liveChatObj.getUser() == null || liveChatObj.getUser().mUid.equals(box.anchor))) {
						if (this.dataBox == null) return;
						boxFragment = BoxFragment.getInstance(this.dataBox);
						ULog.out("setLiveGameBoxEvent.this.dataBox=" + this.dataBox);
						KShareUtil.pushBottomNested(getChildFragmentManager(), boxFragment, R.id.container);
					} else {
						Toaster.showShortToast(getString(R.string.box_game_author_downmic));
					}
				});
			}
			if (mSendGiftBottomDialog != null) {
				mSendGiftBottomDialog.setBoxGameId(box.gameid);
				mSendGiftBottomDialog.setBoxGameGiftId(box.entrygift, box.entrygiftcicon);
			}
		}
	}

	private void showGuessGameIfNeed() {
		if (guessController != null) {
			LiveObject primary = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
			guessController.showGuessGameIfNeed(primary);
		}
	}

	private void notifyGuessGame() {
		if (guessController != null) {
			LiveObject primary = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
			if (getRoom() != null && !TextUtils.isEmpty(getRoom().rid)) {
				guessController.notifyGuessGame(primary, getRoom().rid);
			}
		}
	}

	private void showBoxGameIfNeed() {
		if (canShowOriginalBox()) {
			LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
			if (liveGame == null) return;
			setLiveGameBoxEvent(liveGame.dataBox);
		}
	}

	/**
	 * Writes the last box data back into the room's live games, then closes the box when no user
	 * is given or the given user is its anchor.
	 */
	private void closeBoxGame(User user) {
		if (dataBox != null) {
			LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
			if (liveGame != null) liveGame.dataBox = dataBox;
			if (user == null) {
				setLiveGameBoxEvent(null);
			} else if (user.mUid.equals(dataBox.anchor)) {
				setLiveGameBoxEvent(null);
			}
		}
	}

	/**
	 * True only for a box that is not CLOSE in a show room whose primary performer is its anchor.
	 */
	private boolean canShowOriginalBox() {
		LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
		if (liveGame != null && liveGame.dataBox != null) {
			boolean isGameClosed = (liveGame.dataBox.status == LiveGame.Data.STATUS.CLOSE);
			ULog.out("canShowBox.isGameClosed=" + isGameClosed);
			if (!isGameClosed) {
				LiveObject liveObj = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
				ULog.out("canShowBox.liveObj=" + liveObj);
				if (liveObj != null && liveObj.getUser() != null
					&& getRoom().getRoomClass().isShow()        //是秀场
					&& liveObj.getUser().mUid.equals(liveGame.dataBox.anchor)) {
					ULog.out("canShowBox.liveObj.user=" + liveObj.getUser());
					ULog.out("canShowBox.true");
					return true;
				}
			}
		}
		ULog.out("canShowBox.false");
		return false;
	}

	/**
	 * Shows BM state when a round is running; showDialog adds the start dialog with the primary
	 * performer and duration.
	 */
	private void showBMIfNeed(boolean showDialog) {
		if (canShowBM()) {
			LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
			LiveGame.DataBM dataBM = liveGame.dataBm;
			if (dataBM != null) {
				setSaveMicEvent(dataBM);
				if (!showDialog) return;
				SaveMicStateDialog.INFO info = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.START);
				info.micUser = mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Primary);
				info.duration = dataBM.duration_text;
				new SaveMicStateDialog(getContext(), info).show();
			}
		}
	}

	private void removeBM() {
		mController.removeSaveMicEvent();
		if (selectFragment != null) {
			KShareUtil.pop(selectFragment, getChildFragmentManager());
		}
		if (mSendGiftBottomDialog != null) {
			mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
			if (mSendGiftBottomDialog.isShowing()) {
				mSendGiftBottomDialog.dismiss();
			}
		}
	}

	/**
	 * Requires both the game status (INIT or RUNNING) and the round state (BEGIN or RUNNING); a
	 * running game between rounds gives false.
	 */
	private boolean canShowBM() {
		if (getRoom() != null) {
			LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
			if (liveGame != null && liveGame.dataBm != null) {
				boolean isGameRunning = (liveGame.dataBm.status == LiveGame.Data.STATUS.INIT ||
					liveGame.dataBm.status == LiveGame.Data.STATUS.RUNNING);
				boolean isRoundRunning = (liveGame.dataBm.round_state == LiveGame.DataBM.RoundState.BEGIN ||
					liveGame.dataBm.round_state == LiveGame.DataBM.RoundState.RUNNING);
				ULog.out("canShowBM.isGameRunning=" + isGameRunning + ",isRoundRunning=" + isRoundRunning);
				if (isGameRunning && isRoundRunning) {
					return true;
				}
			}
			ULog.out("canShowBM.false");
		}
		return false;
	}

	/**
	 * Type 0 opens BM settings, 1 stops the game, 2 stores the new duration text.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSaveMicEvent(SaveMicEvent event) {
		switch (event.type) {
			case 0:
				LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
				if (liveGame != null && liveGame.dataBm != null) {
					SaveMicSettingActivity.launch(getActivity(), getRoom().rid, liveGame.dataBm);
				}
				break;
			case 1:
				SaveMicData data = new SaveMicData();
				data.rid = this.getRoom().rid;
				data.stop();
				break;

			case 2:
				LiveGame liveGame1 = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
				if (liveGame1 != null && liveGame1.dataBm != null) {
					liveGame1.dataBm.duration_text = event.duration_text;
				}
				break;
		}
	}

	/**
	 * Copies the unread count into the listed talk with the same id, posts its messages as a
	 * sticky TooLargeDataEvent of type 2 when there are any, then opens the chat dialog.
	 */
	private void chatActivity(Talk talk, boolean newShowPrivate) {
		if (onCommunicationListener != null) {
			List<Talk> talkList = onCommunicationListener.getTalkList();
			for (Talk listedTalk : talkList) {
				if (talk.getId().equals(listedTalk.getId())) {
					listedTalk.setUnread(talk.getUnread());
				}

			}
			List<cn.symetix.gallavia.message.model.Message> list = (List) onCommunicationListener.getChatMessageMap().get(talk.getId());
			if (list != null) {
				EventBus.getDefault().postSticky(new TooLargeDataEvent(2,
					talk,
					list));
			}
			ChatMessageDialog dialog = ChatMessageDialog.newInstance(talk, getRoom());
			KShareUtil.pushFromBottom(getChildFragmentManager(), dialog, R.id.container);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChatEvent(ChatEvent event) {
		// Type 1 updates or adds the talk from its summary and can reopen the private list 100 ms
		// later if the room is still joined. Types 3 and 4 build a talk from an account or a user
		// and open it.
		if (event.type == 1) { //私信列表
			backToCurrentActivity();
			if (onCommunicationListener != null) {
				if (!TextUtils.isEmpty(event.talk.getSummary())) {
					boolean isNew = true;
					for (Talk talk0 : onCommunicationListener.getTalkList()) {
						if (talk0.getId().equals(event.talk.getId())) {
							talk0.setSummary(event.talk.getSummary());
							talk0.setUnread(0);
							isNew = false;
						}
					}
					if (isNew) {
						onCommunicationListener.getTalkList().add(event.talk);
					}
				}
				if (event.backList) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (joinSuccess) {
								chatPrivate(2);
							}
						}
					}, 100);
				}
			}
		} else if (event.type == 2) { //私信界面
			chatActivity(event.talk, false);
		} else if (event.type == 3) {
			backToCurrentActivity();
			LiveRoomBusinessHandler.closeFragment(this);
			Talk talk = new Talk();
			talk.setId(event.account.uid);
			talk.setName(event.account.getFullName());
			talk.setFaceUrl(event.account.getFace());
			talk.setUserRef(User.getUser(event.account));
			talk.setLastTime(System.currentTimeMillis());
			chatActivity(talk, true);
		} else if (event.type == 4) {
			backToCurrentActivity();
			LiveRoomBusinessHandler.closeFragment(this);

			Talk talk = new Talk();
			talk.setId(event.user.mUid);
			talk.setName(event.user.getFullName());
			talk.setFaceUrl(event.user.getFace(null));
			talk.setUserRef(event.user);
			talk.setLastTime(System.currentTimeMillis());
			chatActivity(talk, true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageReceiveEvent(MessageEvent event) {
		// Type 1 lights the private red dot, 3 adds the talk if new and sends a secret message, 4
		// opens the user card, 5 passes a game message to the private handler.
		switch (event.type) {
			case 1:
				messageRedDot.setVisibility(View.VISIBLE);
				break;
			case 5:
				if (onCommunicationListener != null) {
					LiveRoomBusinessHandler.sendGameMessageProcess(event.privateMessage, event.uid,
						onCommunicationListener.getChatMessageMap());
				}
				break;
			case 4:
				User user = new User();
				user.mUid = event.uid;
				EventBus.getDefault().post(new UserInfoEvent(user));
				break;
			case 3:
				boolean isNew = true;
				if (onCommunicationListener != null) {
					for (Talk talk : onCommunicationListener.getTalkList()) {
						if (talk.getId().equals(event.uid)) {
							isNew = false;
						}
					}
					if (isNew) {
						onCommunicationListener.getTalkList().add(event.talk);
					}
					sendSecretMessage(event.message, event.uid);
				}
				break;
		}
	}

	/**
	 * The game is stored even without a controller; a null game removes it, the first one sets it
	 * and later ones update it.
	 */
	final void setLiveGameEvent(LiveGame liveGame, boolean show) {
		mCurrentLiveGame = liveGame;
		if (mController == null) return;

		if (liveGame == null) {
			mController.removeLiveGameEvent(show);
		} else if (!mController.isLiveGameInit()) {
			mController.setLiveGameEvent(liveGame, show);
		} else {
			mController.updateLiveGameEvent(liveGame, show);
		}
	}

	final boolean isHostMic() {
		return getRoom().hostMicer != null && getRoom().hostMicer.mUid.equals(Session.getCurrentAccount().uid);
	}

	/**
	 * Menu for the host micer: close the round with this user, view the user (left out for
	 * oneself), and cancel after a separator.
	 */
	private void showPopItemClickForUser(final User user, final boolean ti, final int score) {
		ArrayList<DialogManager.ItemInfo> items = new ArrayList<DialogManager.ItemInfo>() {
			{
				add(new DialogManager.ItemInfo(0, getResources().getString(R.string.bidding_success), 0));
				if (user != null && !TextUtils.isEmpty(user.mUid)) {
					if (!user.mUid.equals(Session.getCurrentAccount().uid))
						add(new DialogManager.ItemInfo(1, getResources().getString(R.string.look_user_info), 0));
				}
				add(null);
				add(new DialogManager.ItemInfo(2, getResources().getString(R.string.cancel), 0));
			}
		};
		DialogManager.showSelectGroupDialog(getActivity(), items, 1,
			new DialogManager.OnClickListener() {

				@Override
				public void onItemClick(int position, String item) {
					switch (position) {
						case 0:
							FullShowLiveRoomFragment.this.tiBaoFinish(user, ti, score);
							break;
						case 1:
							LiveDialogUtil.showUserDialog(getActivity(), user, getRoom());
							break;
					}
				}

				@Override
				public void onCancel() {
				}
			});
	}

	/**
	 * Menu entries follow the LinkedHashMap's insertion order. A choice is matched back by its
	 * text, so each key whose text equals the choice is sent as a kick with tag "tibao". The menu
	 * closes itself when the action time runs out.
	 */
	private void showTiActions(final LinkedHashMap<String, String> actionMap, String targetId, int actionTime) {
		ArrayList<DialogManager.ItemInfo> items = new ArrayList<DialogManager.ItemInfo>() {
			{
				int i = 0;
				for (String key : actionMap.keySet()) {
					add(new DialogManager.ItemInfo(i++, actionMap.get(key), 0));
				}
				add(null);
				add(new DialogManager.ItemInfo(actionMap.size(), getResources().getString(R.string.cancel), 0));
			}
		};
		DialogManager.DialogInfo dialogInfo = DialogManager.showSelectGroupDialog(getActivity(), items, 1,
			new DialogManager.OnClickListener() {

				@Override
				public void onItemClick(int position, String item) {
					if (position < actionMap.size()) {
						for (String key : actionMap.keySet()) {
							if (item.equals(actionMap.get(key))) {
								UserRelationship ur = new UserRelationship();
								long actionId = Long.valueOf(key).longValue();
								ur.kickUser(targetId, getRoom().rid, actionId, "tibao");
							}
						}
						findViewById(R.id.tiBaoLayout).setVisibility(View.GONE);
					}
				}

				@Override
				public void onCancel() {
				}
			}, false);

		//以下加上按钮的倒计时逻辑
		actionsDispose();
		actionsRemainDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Long>() {
				@Override
				public void accept(Long aLong) throws Exception {
					// Tick 0 arrives at once, so with actionTime 10 the menu closes on the tick 10
					// s later.
					int num = (int) (actionTime - aLong);
					if (num == 0) {
						if (dialogInfo != null && dialogInfo.dialog != null && dialogInfo.dialog.isShowing())
							dialogInfo.dialog.dismiss();
						actionsDispose();
					}
				}
			});
	}

	/**
	 * The host micer's next-round UI appears when the countdown reaches 0; tick 0 arrives at once,
	 * so voteTime 5 ends after about 5 s.
	 */
	private void startTiBaoTimer(final int voteTime) {
		tiBaoDispose();
		tiBaoDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Long>() {
				@Override
				public void accept(Long aLong) throws Exception {
					int num = (int) (voteTime - aLong);
					if (num == 0) {
						tiBaoDispose();
						if (isHostMic() && mController != null) {
							mController.showHostMicNextRoundUI();
						}
					}
				}
			});
	}

	private void tiBaoDispose() {
		if (tiBaoDisposable != null && !tiBaoDisposable.isDisposed()) {
			tiBaoDisposable.dispose();
			tiBaoDisposable = null;
		}
	}

	private void actionsDispose() {
		if (actionsRemainDisposable != null && !actionsRemainDisposable.isDisposed()) {
			actionsRemainDisposable.dispose();
			actionsRemainDisposable = null;
		}
	}

    /**
     * Decides whether a ti gift may be sent now. No ti senders: allowed only when no bao sender
     * exists. One ti sender in a "DH" or "DD" mode: allowed only for that sender and only with no
     * bao sender. Otherwise allowed only when no bao sender exists; refusals show a wait toast.
     */
    public boolean canSendTiGift() {
        if (mCurrentLiveGame == null) {
            return false;
        }
        if (mCurrentLiveGame.dataTb.ti.users == null) {
            return mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1;
        } else if (mCurrentLiveGame.dataTb.ti.users.size() == 1 && isDanTi(mCurrentLiveGame.dataTb.mode)) {
            if (mCurrentLiveGame.dataTb.ti.users.get(0).mUid.equals(Session.getCurrentAccount().uid)) {
                if (mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1) {
                    return true;
                } else {
                    Toaster.showShortToast(R.string.wait_current_user_gift_end);
                    return false;
                }
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        } else {
            if (mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1) {
                return true;
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        }
    }

    /**
     * Mirror of canSendTiGift with ti and bao swapped, using the "HD" and "DD" modes for the
     * single-sender case.
     */
    public boolean canSendBaoGift() {
        if (mCurrentLiveGame == null) {
            return false;
        }
        if (mCurrentLiveGame.dataTb.bao.users == null) {
            return mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1;
        } else if (mCurrentLiveGame.dataTb.bao.users.size() == 1 && isDanBao(mCurrentLiveGame.dataTb.mode)) {
            if (mCurrentLiveGame.dataTb.bao.users.get(0).mUid.equals(Session.getCurrentAccount().uid)) {
                if (mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1) {
                    return true;
                } else {
                    Toaster.showShortToast(R.string.wait_current_user_gift_end);
                    return false;
                }
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        } else {
            if (mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1) {
                return true;
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        }
    }

    private boolean isDanTi(String str) {
        return "DH".equals(str) || "DD".equals(str);
    }

    private boolean isDanBao(String str) {
        return "HD".equals(str) || "DD".equals(str);
    }

    public int getGiftNum() {
        return mGiftNumTip;
    }

    public SendGiftBottomDialog getGiftDialog() {
        return mSendGiftBottomDialog;
    }

    public InputFragment getInputFragment() {
        return inputFragment;
    }

    public boolean isOnPauseLifeCircle() {
        return onPauseLifeCircle;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public RoomFloatGameViewContainer getFloatGameViewContainer() {
        return floatGameViewContainer;
    }

    /**
     * Back always asks through the leave dialog and reports the press handled.
     */
    @Override
    public boolean onBackPressed() {
        backAffirm();
        return true;
    }

    /**
     * Fills the floating activities view with the room's activity items.
     */
    private void getRoomActivities() {
        RoomActivities roomActivities = new RoomActivities(getRoom().rid);
        roomActivities.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj requestObj) {
                super.onRequestFinished(requestObj);
                if (floatActivitiesViewContainer != null) {
                    floatActivitiesViewContainer.updateActivities(((RoomActivities) requestObj).items);
                }
            }
        });
        roomActivities.getRoomActivitiesHttp();
    }

    /**
     * Replaces the action list and their intervals; an empty result stops the action timer.
     */
    private void getRoomActions() {
        RoomActivities roomActivities = new RoomActivities(getRoom().rid);

        roomActivities.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj requestObj) {
                super.onRequestFinished(requestObj);
                if (requestObj != null && requestObj instanceof RoomActivities) {
                    mRoomActions.clear();
                    mRoomActions.addAll(((RoomActivities) requestObj).items);
                    mRoomActionIntervalList.clear();
                    mRoomActionIntervalList.addAll(((RoomActivities) requestObj).intervalList);
                    Log.d(TAG + "RoomActions", String.format("get actions: %d, %d", mRoomActions.size(), mRoomActionIntervalList.size()));

                    if (mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
                        stopShowInnerADTimer();
                    }
                }
            }
        });
        roomActivities.getRoomActionsHttp();
    }

    /**
     * Shows the next action once its interval has passed since the last one. lastShowTime starts
     * at the first tick, so with interval 30 the first item appears 30 s after the timer starts.
     * Each shown or skipped item moves lastPos by one; past the end of either list nothing more
     * shows.
     */
    private void showRoomActions() {
        if (mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
            return ;
        }

        int nextPos = lastPos + 1;

        if (nextPos < 0 || nextPos >= mRoomActions.size() || nextPos >= mRoomActionIntervalList.size()) {
            return ;
        }

        if (lastShowTime == 0) {
            lastShowTime = System.currentTimeMillis();
        }

        GuangChang.Item item = mRoomActions.get(nextPos);
        int duration = mRoomActionIntervalList.get(nextPos);
        if (item == null || duration <= 0) {
            return ;
        }
        if (System.currentTimeMillis() - lastShowTime < duration * 1000) {
            return ;
        }

        // interval time has reached, show it and refresh the last show info
        String showLimitKey = "";
        int hasShowCount = 0;

        // Items with a limit count shows in preferences, per device ("aid_<aid>_count") or per
        // room; once the count reaches showCount the item is skipped but still moves the rotation
        // on.
        if (!TextUtils.isEmpty(item.aid) && item.showLimitType != null && item.showLimitType != GuangChang.SHOW_LIMIT_TYPE.LIMIT_NO) {
            switch (item.showLimitType) {
                case LIMIT_DEVICE:
                    showLimitKey = String.format("aid_%s_count", item.aid);
                    break;
                case LIMIT_ROOM:
                    showLimitKey = String.format("aid_rid_%s_%s_count", item.aid, getRoom().rid);
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(showLimitKey)) {
                hasShowCount = SharedPreferencesUtil.getSimpleValue(getContext(), showLimitKey, 0);
                Log.d(TAG + "RoomActions", "key: " + showLimitKey + "; hasShowCount: " + hasShowCount);
                if (hasShowCount >= item.showCount) {
                    // just print, no show
                    lastShowTime = System.currentTimeMillis();
                    lastPos = nextPos;
                    return ;
                }
            }
        }

        // check ok, show it
        if (UIUtils.GuangChangItemEntry(getActivity(), item, true)) {
            if (!TextUtils.isEmpty(showLimitKey)) {
                SharedPreferencesUtil.setSimpleValue(getContext(), showLimitKey, hasShowCount + 1);
            }
        }

        lastShowTime = System.currentTimeMillis();
        lastPos = nextPos;
    }


    /**
     * Restarts cleanly: any old subscription is disposed, then ticks come every second starting
     * after 1 s on the main thread.
     */
    protected void startShowInnerADTimer() {
        stopShowInnerADTimer();
        mShowInnerADDisposable = Observable.interval(1,1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers
                        .mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                showRoomActions();
                Log.d(TAG + "RoomActions", String.format("%s; %d, %d, %d, %d", "show Room Actions", lastShowTime, lastPos, mRoomActions.size(), mRoomActionIntervalList.size()));

            }
        });
    }

    protected void stopShowInnerADTimer() {
        if (mShowInnerADDisposable != null && !mShowInnerADDisposable.isDisposed()) {
            mShowInnerADDisposable.dispose();
            mShowInnerADDisposable = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFlowEvent(UserFlowEvent event) {
        // Type 2 offers a follow dialog for the given user, or for the primary performer when none
        // is given. Signed-in users see it only if they do not follow yet; anonymous users see it
        // at once.
        if (event.type == 2) {
            final User user;
            if (event.user == null) {
                user  = LiveRoomShareObject.getInstance().mMicUser;
            } else {
                user = event.user;
            }
            if (user != null && getActivity() != null) {
                if (!Session.getCurrentAccount().uid.equals(user.mUid)) {
                    UserRelationship userRelationship = new UserRelationship();
                    userRelationship.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj requestObj) {
                            if (requestObj instanceof UserRelationship) {
                                if (!((UserRelationship) requestObj).isFollow) {
                                    LiveDialogUtil.showFollowUserDialog(getActivity(), user,
                                            getRoom(), ThemeUtils.getInstance().isLightTheme(), event
                                                    .item);
                                }
                            }
                        }
                    });
                    if (!Session.getCurrentAccount().isAnonymous()) {
                        userRelationship.getRelationShipWithMe(user.mUid);
                    } else {
                        LiveDialogUtil.showFollowUserDialog(getActivity(), user,
                                getRoom(), ThemeUtils.getInstance().isLightTheme(), event
                                        .item);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPushActiityEvent(PushActivityEvent event) {
        // The dialog logic is created once and reused for each pushed item.
        if (roomPushActivityDialogLogic == null) {
            roomPushActivityDialogLogic = new RoomPushActivityDialogLogic(getActivity());
        }
        roomPushActivityDialogLogic.show(event.item);
    }



    private void refreshGiftDialogMicUsers() {

    }



    public void updateClubApplyNotify(int notifyNum) {
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    /**
     * Box game lines go to the public list, or to adapter 1 with the red dot for TalkTo.
     */
    private class BoxGameMsgProcess extends LiveMessageProcessV2<LiveMessage>
    {

        @Override
        public void onCommonProcess(LiveMessage obj)
        {
            ULog.out("BoxGameMsgProcess.comProcess");
            switch (obj.mPanel)
            {
                case Public:
                    addMessageToAdapter(0, obj, true);
                    break;
                case TalkTo:
                    mChatNumTip++;
                    KShareUtil.setTip(mChatNumTip, messageRedDot);
                    addMessageToAdapter(1, obj, true);
                    break;

                default:
                    break;
            }
        }
    }

    private class TrunRoomProcess extends LiveMessageProcessV2<ActionMessage>
    {
        @Override
        public void onCommonProcess(ActionMessage obj)
        {
            addMessageToAdapter(0, obj, true);
        }
    }

    /**
     * Any lottery message shows the delayed down-mic time. SHOW_LOTTERY shows the score and, 3 s
     * later, the rank only if the same mic id is still on mic; LOTTERY_DRAW starts the wheel.
     */
    private class LotteryProcess extends LiveMessageProcessV2<GameMessage>
    {
        @Override
        public void onCommonProcess(GameMessage msg)
        {
            if (mController != null)
                mController.showDelayDownMicTime(true);
            if (msg.mState == GameStatus.State.GAME_STATE_SHOW_LOTTERY)
            {// 显示积分界面
                final String micUserId = LiveRoomShareObject.getInstance().mMicUser.mMicId;
                final GameStatus gs = msg.mGameStatus;
                if (gs != null)
                {
                    if (mGameController != null)
                        mGameController.showScore(LiveRoomShareObject.getInstance().mMicUser, gs);
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (LiveRoomShareObject.getInstance().mMicUser != null && micUserId.equals(LiveRoomShareObject.getInstance().mMicUser.mMicId))
                            { // 麦序相同显示排行
                                showGameRank(msg);
                            }
                        }

                    }, 3000);
                }
                // Anyone but the host micer stops song recording once scores show.
                if (!isHostMic(Session.getCurrentAccount().uid))
                {
                    mLiveObjectController.setRecordSongOnOrOff(false);
                }
            } else if (msg.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW)
            {// 显示轮盘
                Lottery.LotteryItem lty = msg.mLotteryItem;
                if (lty != null)
                {
                    if (mGameController != null)
                        mGameController.startTurning(lty);
                }
            }
        }
    }

    private class ShareRoomProcess extends LiveMessageProcessV2<LiveMessage>
    {
        @Override
        public void onCommonProcess(LiveMessage obj)
        {
            addMessageToAdapter(0, obj, true);
        }

    }

    private class HostMicGiftProcess extends LiveMessageProcessV2<LiveMessage>
    {
        @Override
        public void onCommonProcess(LiveMessage obj)
        {
            addMessageToAdapter(0, obj, true);
        }

    }

    /**
     * Shows a follow prompt in the list when the followed user is not yet followed by this
     * account. Anonymous users, the follower themself, and a followed user who is not on a singing
     * slot skip it; a failed lookup still shows the line marked followed.
     */
    private class FollowUserProcess extends LiveMessageProcessV2<ActionMessage>
    {
        @Override
        public void onCommonProcess(final ActionMessage obj)
        {
            final UserRelationship relation = new UserRelationship();
            if (Session.getCurrentAccount().isAnonymous())
                return; // 游客不进行判断

            if (Session.getCurrentAccount().uid.equals(obj.mFrom.mUid))
                return;// 关注者是自己
            LiveObjectController.LiveObjectIndex index = mLiveObjectController.findUserIndex(Session.getCurrentAccount().uid);
            if (Session.getCurrentAccount().uid.equals(obj.mTo.mUid) && (index == null || (index == LiveObjectController.LiveObjectIndex.HostMic)))
                return;// 被关注者是自己并且不是主麦
            relation.getRelationShipWithMe(obj.mTo.mUid);
            relation.setListener(new SimpleRequestListener()
            {
                @Override
                public void onRequestFinished(RequestObj ro)
                {
                    super.onRequestFinished(ro);
                    obj.isFollow = relation.isFollow;
                    if (!obj.isFollow)
                    {
                        addMessageToAdapter(0, obj, true);
                    }
                }

                @Override
                public void onRequestFailed(RequestObj ro)
                {
                    super.onRequestFailed(ro);
                    obj.isFollow = true;
                    addMessageToAdapter(0, obj, true);
                }
            });

        }
    }

    /**
     * Routes live game updates by type: BM, BOX, TB and GUESS each update room data, views and
     * lists.
     */
    private class LiveGameProcess extends LiveMessageProcessV2<LiveGameMessage>
    {

        @Override
        public void onCommonProcess(LiveGameMessage msg)
        {
            switch (msg.gameType)
            {
                case BM:
                    LiveGame lg = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
                    LiveGame temp = new LiveGame();
                    temp.gameType = LiveGameMessage.GameType.BM;
                    temp.dataBm = msg.dataBM;
                    // The new BM data keeps the old duration text when it brings none, and always
                    // takes the old duration options.
                    if (null != lg && null != lg.dataBm)
                    {
                        if (TextUtils.isEmpty(temp.dataBm.duration_text))
                        {
                            temp.dataBm.duration_text = lg.dataBm.duration_text;
                        }
                        temp.dataBm.duration_options = lg.dataBm.duration_options;
                    }

                    LiveGameUtil.replace(getRoom().liveGames, temp);

                    User user = mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Primary);
                    boolean isSingingSaveMic = user != null && Session.getCurrentAccount().uid.equals(user.mUid);
                    boolean isHostSaveMic = Session.getCurrentAccount().uid.equals(getRoom().owner.mUid);
                    switch (msg.dataBM.status)
                    {
                        case INIT:
                            addMessageToAdapter(0, msg, true);
                            if (isSingingSaveMic || isHostSaveMic)
                            {
                                Toaster.showLong(getActivity(), R.string.save_mic_start_msg);
                            }
                            break;
                        case RUNNING:
                            switch (msg.dataBM.round_state)
                            {
                                case BEGIN:
                                    showBMIfNeed(true);
                                    break;
                                case RUNNING:
                                    mController.updateSaveMicData(msg.dataBM);
                                    // 更新数据
                                    break;
                                case FINISH:
                                    addMessageToAdapter(0, msg, true);

                                    SaveMicStateDialog dialog = null;

                                    switch (msg.dataBM.result)
                                    {
                                        case SUCCESS:
                                            SaveMicStateDialog.INFO info = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.SUCCESS);
                                            info.micUser = user;
                                            // The score is bao minus ti: baoScore 300 and tiScore
                                            // 120 give 180.
                                            info.score = msg.dataBM.baoScore - msg.dataBM.tiScore;
                                            info.saveUser = msg.dataBM.baoUser;
                                            info.killUser = msg.dataBM.tiUser;

                                            dialog = new SaveMicStateDialog(getContext(), info);
                                            break;
                                        case FAILD:
                                            SaveMicStateDialog.INFO faildInfo = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.FAILD);
                                            faildInfo.micUser = user;
                                            faildInfo.score = msg.dataBM.baoScore - msg.dataBM.tiScore;
                                            dialog = new SaveMicStateDialog(getContext(), faildInfo);
                                            break;
                                    }

                                    if (null != dialog)
                                    {
                                        dialog.show();
                                    }

                                    removeBM();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case CLOSE:
                            removeBM();

                            addMessageToAdapter(0, msg, true);
                            if (isSingingSaveMic || isHostSaveMic)
                            {
                                Toaster.showLong(getActivity(), R.string.save_mic_stop_msg);
                            }

                            break;
                        default:
                            break;
                    }
                    break;
                case BOX:
                    if (msg.dataBox == null)
                        return;
                    // The new box data is kept and given this room's rid before the panels read
                    // it.
                    dataBox = msg.dataBox; //保存一份数据

                    /**
                     * 保存一份rid到数据中
                     */
                    msg.dataBox.rid = getRoom().rid;

                    if (boxFragment != null)
                    {
                        boxFragment.update(msg.dataBox);
                    }
                    switch (msg.dataBox.status)
                    {
                        case RUNNING:
                            // header进度更新,不需要加入聊天列表，所以不处理消息

                            BoxView boxView = floatGameViewContainer.getBoxView();
                            if (boxView != null)
                            {
                                boxView.updateProgress(msg.dataBox);
                            }

                            if (boxFragment != null)
                            {
                                boxFragment.updateProgress();
                            }

                            break;
                        case CLOSE:
                            // 聊天列表显示信息、更新最终结果到弹框
                            addMessageToAdapter(0, msg, true);

                            // 删除本地保存的宝箱倍率
                            ISp.BaseSp.getSp(KShareApplication.getInstance(), GiftSp.class).deleteBoxRate(msg.dataBox.gameid);

                            // 关闭小抽宝游戏
                            closeBoxGame(null);
                            // 云特币中奖人数是否为零
                            boolean isZero = msg.dataBox.participantIds == null && msg.dataBox.prizeUsers == null;

                            if (isZero)
                            {
                                // 中奖人数为0则直接关闭大抽宝的弹框
                                KShareUtil.pop(boxFragment, getChildFragmentManager());
                            } else
                            {
                                if (mSendGiftBottomDialog != null)
                                {
                                    mSendGiftBottomDialog.dismiss();
                                }
                                boolean isOvered = false;
                                if (boxFragment != null && boxFragment.isVisible())
                                {
                                    isOvered = true;
                                    boxFragment.gameOver();
                                }

                                // result 页面
                                if (isOvered)
                                    return;
                                try
                                {
                                    // A copy is opened as RUNNING so the panel builds, then marked
                                    // CLOSE and ended 500 ms later.
                                    LiveGame.DataBox box = (LiveGame.DataBox) msg.dataBox.clone();
                                    box.status = LiveGame.Data.STATUS.RUNNING;

                                    boxFragment = BoxFragment.getInstance(box);
                                    BoxFragment.PAGE page = boxFragment.calcPage(box);
                                    if (page == BoxFragment.PAGE.RESULT_NO_TAKE_PART_IN)
                                    {
                                        // 未参与的人不再显示结果页面
                                        return;
                                    }
                                    KShareUtil.pushBottomNested(getChildFragmentManager(), boxFragment, R.id.container);
                                    boxFragment.getBoxData().status = LiveGame.Data.STATUS.CLOSE;
                                    // 延迟后结束游戏
                                    mHandler.postDelayed(() -> {

                                        if (boxFragment != null)
                                        {
                                            boxFragment.gameOver();
                                        }
                                    }, 500);

                                } catch (CloneNotSupportedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case INIT:
                            addMessageToAdapter(0, msg, true);
                            BoxView currentView = floatGameViewContainer.getBoxView();
                            if (currentView != null)
                            {
                                currentView.updateProgress(null);
                            }
                            /**
                             * 更新本地缓存的game
                             */
                            setLiveGameBoxEvent(msg.dataBox);
                            break;
                    }
                    break;
                case TB:
                    // The room's TB status follows each message before the status switch runs.
                    LiveGame game = LiveGameUtil.find(getRoom().liveGames, msg.gameType);
                    if (game != null && game.dataTb != null)
                    {
                        game.dataTb.status = msg.dataTb.status;
                    }

                    switch (msg.dataTb.status)
                    {
                        case INIT:
                            addMessageToAdapter(0, msg, true);
                            LiveGame gm = new LiveGame();
                            gm.ver = msg.ver;
                            gm.gameType = msg.gameType;
                            gm.dataTb = msg.dataTb;

                            if (mController != null)
                            {
                                mController.resetLiveGameInit();
                            }

                            setLiveGameEvent(gm, isHostMic());
                            // INIT starts a fresh round: tax back to 0 and the limit from the
                            // server.
                            LiveGameUtil.updateTax(getRoom(), 0); //  初始本地讨伐数0
                            LiveGameUtil.updateTaxLimit(getRoom(),msg.dataTb.tax_limit); //  初始最大限制讨伐数为服务器定义值
                            break;
                        case CLOSE:
                            // With a result, other users drop the game view while the host micer
                            // hides its UI and runs the result countdown; an open ti/bao gift
                            // dialog returns to normal and closes.
                            if (msg.dataTb.result != null)
                            {
                                // 显示
                                if (!isHostMic())
                                {
                                    setLiveGameEvent(null, isHostMic());
                                } else
                                {
                                    if (mController != null)
                                    {
                                        mController.hideHostMicUI();
                                    }
                                    startTiBaoTimer(msg.dataTb.result.countdown);
                                }
                                if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.isTibaoGame())
                                {
                                    mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
                                    mSendGiftBottomDialog.dismiss();
                                }

                                findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
                                TiBaoFinishFragment fragment = TiBaoFinishFragment.newInstance(msg.dataTb.result);
                                KShareUtil.push(getChildFragmentManager(), fragment, R.id.tiBaoLayout);

                            } else
                            {
                                setLiveGameEvent(null, isHostMic());
                            }
                            LiveGameUtil.updateTax(getRoom(), 0); //  关闭也是初始本地讨伐数0
                            addMessageToAdapter(0, msg, true);
                            break;
                        default:
                            LiveGame tbGame = new LiveGame();
                            tbGame.ver = msg.ver;
                            tbGame.gameType = msg.gameType;
                            tbGame.dataTb = msg.dataTb;

                            setLiveGameEvent(tbGame, isHostMic());
                            // Other states update the game and add the line only when it has text.
                            if (msg.dataTb.status != LiveGame.Data.STATUS.INIT && !TextUtils.isEmpty(msg.text))
                            {
                                addMessageToAdapter(0, msg, true);
                            }
                            break;
                    }
                    break;
                case GUESS:

                    if (guessController != null)
                    {
                        guessController.handleGuessGameMessage(msg);
                    }

                    break;
                default:
                    break;
            }
        }
    }

	/**
	 * Ack: the inviter sees the inviting dialog against the Secondary user. Server message: the
	 * primary performer who is the invitee sees the invitee dialog. Show errors are swallowed, and
	 * the line is added in both cases.
	 */
	private class PkInviteMessage extends LiveMessageProcessV2<McPkMessage> {

		@Override
		public void onAckMsg(McPkMessage message) {
			// 弹出正式邀请dialog
			pkDialog = new McPkDialog(getActivity(), McPkDialog.TYPE.INVITING);
			User me = mLiveObjectController != null ? mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Secondary) : null;
			pkDialog.setData(User.getUser(Session.getCurrentAccount()), me);
			pkDialog.setRouter(getSocketRouter());
			try{
				pkDialog.show();
			}catch (RuntimeException e){
				//do nothing
			}
		}

		@Override
		public void onServerMsg(McPkMessage message) {
			if (message.from == null || message.to == null)
				return;
			LiveObject primary = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
			if (primary != null && primary.getUser() != null
					&& primary.getUser().mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)
					&& Session.getCurrentAccount().uid.equalsIgnoreCase(message.to.mUid)) {
				pkDialog = new McPkDialog(getActivity(), McPkDialog.TYPE.INVITEE);
				pkDialog.setData(User.getUser(Session.getCurrentAccount()), message.from);
				pkDialog.setRouter(getSocketRouter());
				try{
					pkDialog.show();
				}catch (RuntimeException e){
					//do nothing
				}
			}
			addMessageToAdapter(0, message, true);
		}
	}

	/**
	 * On accept, the side whose rid is this room becomes "from", so the PK panel shows this room
	 * first. A refusal is shown in the list only to the inviter.
	 */
	private class PkConfirmMessage extends LiveMessageProcessV2<McPkMessage> {

		@Override
		public void onServerMsg(McPkMessage message) {
			if (message.mAckType == BaseMessage.ACKType.Accept) {
				User from;
				User to;
				if (getRoom().rid.equalsIgnoreCase(message.from.mRid)) {
					from = message.from;
					to = message.to;
				} else {
					from = message.to;
					to = message.from;
				}
				setRoomPkEvent(from, to, message.duration, false);
			}

			if (pkDialog != null)
				pkDialog.dismiss();

			// 邀请人
			if (Session.getCurrentAccount().uid.equalsIgnoreCase(message.from.mUid)
					&& message.mAckType == BaseMessage.ACKType.Refuse) {
				addMessageToAdapter(0, message, true);
			}
		}
	}

	private class PkCancelMessage extends LiveMessageProcessV2<McPkMessage> {

		@Override
		public void onAckMsg(McPkMessage message) {

		}

		@Override
		public void onCommonProcess(McPkMessage message) {
			if (pkDialog != null) {
				try{
					pkDialog.dismiss();
				}catch (RuntimeException e){
					//do nothing
				}
			}
			// Cancel removes the PK panel for everyone; the line is shown only to users on a mic.
			mController.removePkEvent();
			if (message.from != null && message.to != null
					&& (isInMic(Session.getCurrentAccount().uid))) {
				addMessageToAdapter(0, message, true);
			}
		}
	}

	/**
	 * Shows the PK result with this room's side first and removes the PK panel; needs the game
	 * controller.
	 */
	private class PkFinishMessage extends LiveMessageProcessV2<McPkMessage> {

		@Override
		public void onServerMsg(McPkMessage message) {
			if (mGameController != null) {
				// PK双放
				User from;
				User to;
				if (getRoom().rid.equalsIgnoreCase(message.from.mRid)) {
					from = message.from;
					to = message.to;
				} else {
					from = message.to;
					to = message.from;
				}
				mController.removePkEvent();
				mGameController.showMcPkScore(from, to, message.pk);
			}
		}
	}

	/**
	 * Scores are matched to the two sides by the primary and right URLs' uids; nothing happens
	 * until both exist.
	 */
	private class PkScoreMessage extends LiveMessageProcessV2<McPkMessage> {

		@Override
		public void onServerMsg(McPkMessage message) {
			if (message.pk == null || mController == null || mAudRtmpUrl == null || mRightAudRtmpUrl == null) {
				return;
			}
			McPkMessage.PK.Score primaryScore = message.pk.getScoreByUid(mAudRtmpUrl.uid);
			McPkMessage.PK.Score secondaryScore = message.pk.getScoreByUid(mRightAudRtmpUrl.uid);
			mController.updatePkScore(primaryScore, secondaryScore);
		}
	}

	/**
	 * Only the "baoji" prop is shown.
	 */
	private class PkStatusMessage extends LiveMessageProcessV2<McPkMessage> {

		@Override
		public void onServerMsg(McPkMessage message) {
			if (message.prop != null) {
				if ("baoji".equals(message.prop.name)) {
					mController.setRoomPkStatus(message.prop);
				} else if ("daoju".equals(message.prop.name)) {

				}
			}
		}
	}

	/**
	 * Global gifts are marked "1" and play in the centre; the sound is muted unless the message's
	 * rid, turned into text, equals this room's rid. A missing gift reloads the gift list.
	 */
	private class GlobalGiftMessageProcess extends LiveMessageProcessV2<GiftMessage> {
		@Override
		public void onAckMsg(GiftMessage message) {

		}

		@Override
		public void onCommonProcess(GiftMessage message) {
			Gift gift = message.getGift();
			if (gift != null) {
				gift.mGlobal = "1";
				if (!getRoom().rid.equalsIgnoreCase(message.mRid + "")) {
					// 如果是不是当前Fragment的音效，，不应该播放
					gift.mPlaySound = false;
				}
				if (mCenterGiftView != null)
					mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
			} else {
				KShareApplication.getInstance().initGiftList();
			}
		}
	}

	/**
	 * Clears the host micer when the message's user or uid matches. Without one, old host-mic
	 * controls hide and, once a round has finished, the game event is removed.
	 */
	private class CancelHostMicProcess extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onCommonProcess(MicMessage message) {
			
			if (message.mUser != null && getRoom().hostMicer != null && message.mUser.mUid.equals(getRoom().hostMicer.mUid)) {
				getRoom().hostMicer = null;
			} 
			
			if (getRoom().hostMicer != null && message.mUid != null && message.mUid.equals(getRoom().hostMicer.mUid)) {
				getRoom().hostMicer = null;
			}
			
			if (mController != null)
				// 主持人上麦控制
				mController.setHostMic(getRoom().hostMicer, false);

			if (getRoom().hostMicer == null) {
				mController.showOrHideOldHostMicControl(false);
				// 取消上麦，趴下消除默认送礼
				// 消除默认送礼
				if (mController.isOneRoundFinished()) {
					mController.removeLiveGameEvent(true);
				}
			}
			refreshMicList();
			refreshGiftDialogMicUsers();
		}

	}

	// 混音上麦消息
	private class MultiChangeMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onCommonProcess(MicMessage message) {
			// 消除rightUser;
			micMessageNotify(message);
			if (message.mRtmp != null && message.mRtmp.urlsList != null && message.mRtmp.urlsList.size() > 0) {
				mRightAudRtmpUrl = message.mRtmp.urlsList.get(0);
			}
			LiveRoomShareObject.getInstance().setMicRightUser(message.mUpUser);
			processRecorderUser(LiveRoomShareObject.getInstance().mMicRightUser);
			showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
			if (message.mDownUser != null && !message.mDownUser.isAnonymous()) {
				addMessageToAdapter(0, message, true);
				closeMediaPlayer(1);
				mController.OpenPlayLyric();
			}
		}
	}

	// 混音上麦消息
	private class MultiOpenMicMessge extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onServerMsg(MicMessage message) {
			processOpenMic(message);
		}

		private void processOpenMic(MicMessage message) {
			mRightPubRtmp = message.mRtmp;
			EventBus.getDefault().post(new RoomPermissionEvent(message, 203));
		}
	}

	private class MultiDelMicMessage extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage message) {
			Toaster.showShort(getActivity(), getResources().getString(cn.symetix.gallavia.R.string.succeed));
			micMessageNotify(message);
		}

		// 连麦断开链接时修改
		@Override
		public void onCommonProcess(LiveMessage message) {
			micMessageNotify(message);
		}
	}

	// 混音取消上麦消息处理
	private class MultiCancelMicMessage extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage message) {
			if (isNotShowDownMicToast <= 0) {
				Toaster.showShort(getActivity(), getResources().getString(cn.symetix.gallavia.R.string.succeed));
			}
			if (isNotShowDownMicToast > 0) {
				isNotShowDownMicToast--;
			}
			micMessageNotify(message);
		}

		// 连麦断开链接时修改
		@Override
		public void onCommonProcess(LiveMessage message) {
			micMessageNotify(message);
			addMessageToAdapter(0, message, true);
			closeMediaPlayer(1);
		}
	}

	// 混音设置主麦消息处理
	private class MultiMediaMessage extends LiveMessageProcessV2<SimpleMessage> {

		@Override
		public void onAckMsg(SimpleMessage message) {
			startHeartBeat();

			MultiUpMic(false, null, LiveSongStudio.SongStudioMod.Perform, message.mMedia);

			// 连麦成功，把连麦的用户设置给响的Secondary = mRecorderUser;
			mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
			showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
		}

		@Override
		public void onCommonProcess(SimpleMessage object) {
			if (LiveRoomShareObject.getInstance().mMicRightUser != null && LiveRoomShareObject.getInstance().mMicRightUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
				return;
			} else {
				if (object.mAckType == SimpleMessage.ACKType.Accept && mRightAudRtmpUrl != null && LiveRoomShareObject.getInstance().mMicRightUser != null) {
					mRightAudRtmpUrl.isMixStream = LiveRoomShareObject.getInstance().mMicRightUser.isMixStreams;// 是否混流
					// 连麦成功，把连麦的用户设置给响的Secondary = mRecorderUser;
					closeMediaPlayer(1);
					openMediaPlayer(mRightAudRtmpUrl, 1);
					mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
				} else {
					mRightAudRtmpUrl = null;
					LiveRoomShareObject.getInstance().setMicRightUser(null);
					closeMediaPlayer(1);
					showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
				}
			}
			addMessageToAdapter(0, object, true);
			refreshGiftDialogMicUsers();
		}
	}

	/**
	 * Closing the mic takes this device down unless it records on the host mic.
	 */
	private class MultiColseMicMessage extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage message) {
			if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
				downMic();
			}
		}

		@Override
		public void onServerMsg(LiveMessage message) {
			if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
				downMic();
			}
		}

		@Override
		public void onCommonProcess(LiveMessage object) {
			addMessageToAdapter(0, object, true);
		}
	}

	/**
	 * Stores host-mic publish info and asks for permission with code 202; the answer reaches
	 * upHostMic.
	 */
	private class OpenHostMicProcess extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onAckMsg(MicMessage message) {
			processOpenMic(message);
		}

		@Override
		public void onServerMsg(MicMessage message) {
			processOpenMic(message);
		}

		public void processOpenMic(MicMessage message) {
			mHostMicPubRtmp = message.mRtmp;
			EventBus.getDefault().post(new RoomPermissionEvent(message, 202));
			refreshGiftDialogMicUsers();
		}
	}

	private class SetHostMicProcess extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onCommonProcess(MicMessage message) {
			if (message.mUser != null)
				getRoom().hostMicer = message.mUser;
			if (mController != null)
				mController.setHostMic(getRoom().hostMicer, false);
			refreshMicList();
		}
	}

	/**
	 * Ack or server close resets the button and tears down locally.
	 */
	private class CloseHostMicProcess extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage message) {
			processDownMic();
		}

		@Override
		public void onServerMsg(LiveMessage message) {
			processDownMic();
		}

		private void processDownMic() {
			setGetMicBtnStatus(1);
			downMic();
		}

	}

	/**
	 * Up: the user becomes host micer and is played by everyone else, and an open ti/bao gift
	 * dialog retargets to them. Down: the host micer stays but is marked off mic, unless the
	 * reason clears it.
	 */
	private class ChangeHostMicProcess extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onCommonProcess(MicMessage message) {

			if (message.mUpUser != null) {
				if (getRoom().hostMicer != null) {
					message.mUpUser.equals(getRoom().hostMicer);
				}
				getRoom().hostMicer = message.mUpUser;
				if (message.mUpUser.mUid.equals(Session.getCurrentAccount().uid)) {
					mController.showOrHideOldHostMicControl(true);
				}
				if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.getDialog().isShowing()) {
					if (mSendGiftBottomDialog.isTibaoGame()) {
						mSendGiftBottomDialog.setToUser(getRoom().hostMicer);
					}
				}
				getRoom().hostMicer.isOnHostMic = true;
				List<Rtmp.RtmpUrls> audUrlList = message.mRtmp.hostMicUrlsList;
				if (audUrlList != null && audUrlList.size() > 0) {
					mHostMicRtmpUrl = audUrlList.get(0);
				} else {
					mHostMicRtmpUrl = null;
				}

				if (!isHostMic(Session.getCurrentAccount().uid) && mHostMicRtmpUrl != null)
					openMediaPlayer(mHostMicRtmpUrl, 2);
			} else {
				if (message.mDownUser != null) {
					getRoom().hostMicer = message.mDownUser;
					getRoom().hostMicer.isOnHostMic = false;
					if (message.mReason != null) {
						switch (message.mReason) {
						case OWNER_CANCEL_HOSTMIC:
						case USER_CANCEL_HOSTMIC:
						case USER_REMOVE_HOSTMIC:
						case ADMIN_SWITCH_HOSTMIC:
						case ROOM_MODE_CHANGE:
							getRoom().hostMicer = null;
						}
					}
				} else {
					getRoom().hostMicer = null;
				}
				closeMediaPlayer(2);
			}
			refreshGiftDialogMicUsers();

			if (mController != null)
				mController.setHostMic(getRoom().hostMicer, false);
			refreshMicList();
		}
	}

    /**
     * Copies the room settings and room class; a game in the message is stored in the extends.
     */
    private class RoomModMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage data) {
            if (data.retRoom != null && getRoom() != null) {
                getRoom().allowVideo = data.retRoom.allowVideo;
                getRoom().mViceAdmins = data.retRoom.mViceAdmins;
                getRoom().joinmode = data.retRoom.joinmode;
                getRoom().mVips = data.retRoom.mVips;
                if (data.mGame != null && getRoom().mRoomExtends != null) {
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
            if (getRoom() == null && in.retRoom != null) {
                LiveRoomShareObject.getInstance().setRoom(in.retRoom);
            }
            if (getRoom() != null) {
                getRoom().copyBaseInfo(in.retRoom);
            }

            showRoomInfo(getRoom());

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

    /**
     * Ack confirms the request; broadcasts light the connect dot when this user may accept
     * connections.
     */
    private class MultiReqMicMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage msg) {
            Toaster.showShort(getActivity(), getResources().getString(R.string.apply_link_mic_success));
            VideoUtils.getFullLiveVideoParams();
            micMessageNotify(msg);
        }

        @Override
        public void onCommonProcess(LiveMessage in) {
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

    /**
     * Ack opens the inviting screen. Server: the primary performer who is the invitee sees the
     * invite view; the line is added for any invite with a sender.
     */
    private class MultiInviteRoomMessage extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onAckMsg(MicMessage msg) {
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
                addMessageToAdapter(0, msg, true);
            }
        }
    }

    /**
     * Ends the connection with the given action; the line shows only to the two users involved.
     */
    private class MultiCancelRoomMessage extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onCommonProcess(MicMessage in) {
            roomDisConnect(in.mRoomDissConnAction);
            String uid = Session.getCurrentAccount().uid;
            if (in.from != null && in.to != null && (uid.equalsIgnoreCase(in.from.mUid) || uid.equalsIgnoreCase(in.to.mUid))) {
                addMessageToAdapter(0, in, true);
            }
        }
    }

    /**
     * Accept starts the other room's stream, closes the inviting screen and moves the list to 50
     * dp; otherwise the inviting screen shows busy. A refusal is shown only to the inviter.
     */
    private class MultiConfirmRoomMessage extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onServerMsg(MicMessage msg) {
            if (msg.mAckType == BaseMessage.ACKType.Accept) {
                play(msg);
                if (inviteRoomFragment != null) {
                    KShareUtil.pop(inviteRoomFragment, getChildFragmentManager());
                }
                EventBus.getDefault().post(new RoomControlEvent(2));
                mMessageListMarTop = DisplayUtils.dip2px(getActivity(), 50);
                setMarginToForPublicMsg();
            } else if (inviteRoomFragment != null) {
                inviteRoomFragment.busy(); // 对方忙
            }

            if (Session.getCurrentAccount().uid.equalsIgnoreCase(msg.from.mUid) && msg.mAckType == BaseMessage.ACKType.Refuse) {
                addMessageToAdapter(0, msg, true);
            }
        }

        public void play(MicMessage msg) {
            // The right-side user is whichever party is not in this room, judged by the sender's
            // rid.
            LiveRoomShareObject.getInstance().setMicRightUser(getRoom().rid.equalsIgnoreCase(msg.from.mRid) ? msg.to : msg.from);
            if (LiveRoomShareObject.getInstance().mMicRightUser == null) return;
            if (msg.mRtmp != null && msg.mRtmp.urlsList != null && msg.mRtmp.urlsList.size() > 0) {
                mRightAudRtmpUrl = msg.mRtmp.urlsList.get(0);
            }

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

    /**
     * Ends connected mode and recomputes the message margins.
     */
    private class MultiDisconnectRoomMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage in) {
            addMessageToAdapter(0, in, true);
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

    /**
     * Vehicle joins animate unless their gift class is "vehicle_a". Both-panel lines go to the
     * public list and then, through the fall-through, to the private panel.
     */
    private class ServerSysMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage in) {
            if (in.mUser != null && in.mUser.gift != null && in.mFlag == BaseMessage.Message_Flag.Message_Vehicle) {
                if (!"vehicle_a".equalsIgnoreCase(in.mUser.gift.classType)) {
                    if (mCenterGiftView != null && getRoom() != null) {
                        mCenterGiftView.playVehicleAnim(in, getRoom(), getActivity());
                    }
                }
            }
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

    /**
     * Ack: this device starts publishing, in Perform mode for long-mic rooms and Normal mode with
     * the confirmed song otherwise. Broadcast: a recording device refreshes its info; others
     * switch playback to the new anchor.
     */
    private class MediaMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onAckMsg(SimpleMessage data) {
            startHeartBeat();
            String type = getRoom().isLongMic() ? "long" : "";
            mTimeEventList.addEvent(new TimeEvent("rm_upclick", "ok", type));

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
            if (mController.isRecordController()) {
                showPlayerInfo(LiveRoomShareObject.getInstance().mMicUser, true);
                mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Primary, LiveRoomShareObject.getInstance().mMicUser);
                changeRoomGameEvent(true);
                showBoxGameIfNeed();
                showGuessGameIfNeed();
                notifyGuessGame();
                return;
            }
            if (in.mAnchor != null) {
                LiveRoomShareObject.getInstance().mMicUser = in.mAnchor;
                processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);
                closeMediaPlayer(-1);
            }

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

    /**
     * A change to this user's membership refreshes the relation; APPLY adds to the admin's apply
     * count. TalkTo lines go to adapter 1 and other panels to the public list.
     */
    private class FamilyMessage extends LiveMessageProcessV2<ClubMessage> {

        @Override
        public void onAckMsg(ClubMessage data) {
        }

        @Override
        public void onCommonProcess(ClubMessage data) {
            if (isMe(data.mClubUser))
                mGetRelation.getRelation();
            switch (data.mType) {
                case APPLY:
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

	/**
	 * Ack confirms the kick; a server message about this user opens the kicked dialog. Tibao kicks
	 * also play the kick animation.
	 */
	private class KickUserMessage extends LiveMessageProcessV2<SimpleMessage> {
		@Override
		public void onAckMsg(SimpleMessage msg) {
			Toaster.showLongAtCenter(getActivity(),
					getResources().getString(R.string.kick_out_success));
		}

		@Override
		public void onServerMsg(SimpleMessage t) {
			if (t.mUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				showRoomMuted(getResources().getString(
						R.string.kick_out_by_admin));
			}
		}

		@Override
		public void onCommonProcess(SimpleMessage msg) {
			addMessageToAdapter(0, msg, true);
			if ("tibao".equals(msg.livegame)) {
				EventBus.getDefault().post(
						new TiBaoEvent(9));
				findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
				TiBaoAnimFragment f = TiBaoAnimFragment.newInstance(
						0, msg.mUser);
				KShareUtil.push(getChildFragmentManager(), f, R.id.tiBaoLayout);
			}
		}
	}

	/**
	 * Finds the song the reply refers to: first the requested songs, then a downloaded song, then
	 * a local one. Long-mic rooms go on even without a song; others need one or show a toast.
	 */
	private class OpenMicMessage extends LiveMessageProcessV2<MicMessage> {
		@Override
		public void onAckMsg(MicMessage msg) {
			processOpenMic(msg);
		}

		@Override
		public void onServerMsg(MicMessage t) {
			processOpenMic(t);
		}

		private void processOpenMic(MicMessage t) {
			mPubRtmp = t.mRtmp;
			ULog.d(TAG, "" + t.mBanzou);
			if (t.mBanzou == null || TextUtils.isEmpty(t.mBanzou.bzid))
				return;

			Song song = null;
			for (Song s : upMicSongList) {
				if (TextUtils.isEmpty(t.mSongId)) {
					if (t.mBanzou.bzid.equalsIgnoreCase(s.bzid)) {
						upMicSongList.remove(s);
						song = s;
						break;
					}
				} else {
					if (t.mSongId.equalsIgnoreCase(s.uid)) {
						upMicSongList.remove(s);
						song = s;
						break;
					}
				}
			}

			Song mMicSong = null;
			if (song == null) {
				if (TextUtils.isEmpty(t.mSongId)) {
					mMicSong = Channel.getDownloadSong(t.mBanzou.bzid);
				} else {
					mMicSong = Channel.getDownloadSong(t.mSongId);
				}
			} else {
				mMicSong = song;
			}

			if (mMicSong == null && !TextUtils.isEmpty(t.mSongId)) {
				String uid = Song.getLocalSongUID(t.mSongId);
				mMicSong = LocalSongUtils.getLocalSong(getActivity(), uid);
			}

			if (getRoom().isLongMic()) {
				isUpMicDialog(mMicSong, t.mMedia, t.mMicId);
			} else {
				if (mMicSong != null) {
					isUpMicDialog(mMicSong, t.mMedia, t.mMicId);
				} else {
					Toaster.showLong(
							getActivity(),
							getResources().getString(
									R.string.song_deleted_please_up_mic));
				}
			}
		}
	}

	private class CloseMicMessage extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage msg) {
			if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
				downMic();
			}
		}

		@Override
		public void onServerMsg(LiveMessage t) {
			if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
				downMic();
			}
		}

		@Override
		public void onCommonProcess(LiveMessage msg) {
			addMessageToAdapter(0, msg, true);
		}
	}

	/**
	 * Queue cancels by user or admin are shown in the list; any cancel closes that user's box and
	 * guess games.
	 */
	private class CancelMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onAckMsg(MicMessage msg) {
			micMessageNotify(msg);
			if (isNotShowDownMicToast <= 0)
				Toaster.showLongAtCenter(getActivity(), getResources()
						.getString(R.string.succeed));

			if (isNotShowDownMicToast > 0) {
				isNotShowDownMicToast--;
			}

		}

		@Override
		public void onCommonProcess(MicMessage msg) {
			micMessageNotify(msg);
			switch (msg.mReason) {
			case ADMIN_CANCEL_MIC_QUEUE:
			case USER_CANCEL_MIC_QUEUE:
				addMessageToAdapter(0, msg, true);
				break;
			default:
				break;
			}

			closeBoxGame(msg.mUser);

			if (guessController != null) {
				guessController.closeGuessGame(msg.mUser);
			}
		}
	}

	/**
	 * Ack confirms the queue place, fetches video parameters and logs rm_audio or rm_video ok.
	 */
	private class ReqMicMessage extends LiveMessageProcessV2<MicMessage> {
		private boolean hasGetLiveVideoParam = false;

		@Override
		public void onAckMsg(MicMessage msg) {
			micMessageNotify(msg);
			MobclickAgent.onEvent(getActivity(), "PaiMaiSuccessed");

			if (LiveRoomShareObject.getInstance().mMedia != null) {
				Toaster.showShortAtCenter(getActivity(), getResources()
						.getString(R.string.you_already_on_mic));
			}

			VideoUtils.getFullLiveVideoParams();

			String room_extType = "";
			if (getRoom().isLongMic()) {
				room_extType = "long";
			}
			if (!TextUtils.isEmpty(msg.mMedia)
					&& !msg.mMedia.equals("audio")) {
				mTimeEventList.addEvent(new TimeEvent(
						"rm_video", "ok",
						room_extType));
			} else {
				mTimeEventList.addEvent(new TimeEvent(
						"rm_audio", "ok",
						room_extType));
			}
		}

		@Override
		public void onCommonProcess(MicMessage msg) {
			micMessageNotify(msg);
			addMessageToAdapter(0, msg, true);
		}
	}

	/**
	 * Only broadcasts update the list; the ack just toasts.
	 */
	private class AdjustMicMessage extends LiveMessageProcessV2<LiveMessage> {
		@Override
		public void onAckMsg(LiveMessage msg) {
			Toaster.showLongAtCenter(getActivity(), getResources().getString(
					R.string.adjust_mic_success));
		}

		@Override
		public void onBroadcastMsg(LiveMessage msg) {
			micMessageNotify(msg);
			addMessageToAdapter(0, msg, true);
		}
	}

	/**
	 * A new primary performer replaces the old one: players stop, this device goes down locally
	 * unless on host mic, and a user who just went down in a Match or Normal room with an open
	 * match gets a score dialog.
	 */
	private class ChangeMicMessage extends LiveMessageProcessV2<MicMessage> {
		@Override
		public void onCommonProcess(MicMessage msg) {
			micMessageNotify(msg);
			if (msg.mRtmp != null) {
				if (msg.mRtmp.urlsList != null && msg.mRtmp.urlsList.size() > 0) {
					mAudRtmpUrl = msg.mRtmp.urlsList.get(0);
				}
			}
			showPlayerInfo(null, false);

			if (msg.mUpUser != null) {
				msg.mUpUser.mBanzou = msg.mBanzou;
			}
			LiveRoomShareObject.getInstance().mMicUser = msg.mUpUser;
			processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);
			closeMediaPlayer(-1);

			if (mGameController != null) {
				mGameController.dismiss();
			}

			mController.showDelayDownMicTime(false);
			changeRoomGameEvent(false);

			if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
				downMic();
			}

			if (msg.mDownUser != null && !msg.mDownUser.isAnonymous()) {
				addMessageToAdapter(0, msg, true);

				if (msg.mDownUser.mUid.equalsIgnoreCase(Session
						.getCurrentAccount().uid)) {
					switch (getRoom().getRoomClass()) {
					case Match:
					case Normal:
						LiveGame liveGame = LiveGameUtil.find(
								getRoom().liveGames, LiveGameMessage.GameType.MATCH);
						if (liveGame != null
								&& liveGame.dataMatch.status == LiveGame.Data.STATUS.OPEN) {
							RoomRank rank = new RoomRank(Session
									.getCurrentAccount().uid, getRoom().rid,
									msg.mDownUser.mMicId);
							rank.setListener(new RoomRankListener());
							rank.getSongScore();
						}
						break;
					default:
						break;
					}
				}
			}

			closeBoxGame(msg.mUser);

			if (guessController != null) {
				guessController.closeGuessGame(msg.mUser);
			}

			refreshGiftDialogMicUsers();
		}
	}

	/**
	 * Shows the score dialog for the user in the returned rank.
	 */
	private class RoomRankListener extends SimpleRequestListener {
		@Override
		public void onRequestStarted(RequestObj obj) {
			super.onRequestStarted(obj);
		}

		@Override
		public void onRequestFinished(RequestObj obj) {
			super.onRequestFinished(obj);
			if (obj instanceof RoomRank) {
				RoomRank rank = (RoomRank) obj;
				showUserScoreDialog(rank.mUser);
			}
		}
	}

	/**
	 * Routes gift lines: SaQian kinds on the Gift panel go to records, others to chat with
	 * animation; HanHua animates; GuiBin is only listed. Other gifts always go to records and to
	 * chat when aimed at a performer, animating for the host micer or primary.
	 */
	private class GiftMessageProcess extends LiveMessageProcessV2<GiftMessage> {
		@Override
		public void onCommonProcess(GiftMessage msg) {
			Logger.json(msg.mMsg);
			// whether the gift animation is played after the message is added
			boolean playGiftAnim = false;
			Gift gift = msg.getGift();
			if (msg.mScore != null) {
				if (mController != null)
					mController.updateActivityScore(msg.mScore);
				RoomExtends.RoomExtendType extendType = mRoomExtends.getExtendType(getRoom().getRoomClass());
				if (extendType == RoomExtends.RoomExtendType.ZhuBo) {
					Object obj = mRoomExtends.getExtendObject(extendType);
					if (obj != null) {
						GiftListEvent event = (GiftListEvent) obj;
						if (event.mScore != null) {
							event.mScore.copy(msg.mScore);
						}
					}
				}
			}

			if (msg.needToUpdateGiftRankList()) {
				mController.refreshTopUserList();
			}

			if (msg.mGameScore != null) {
				if (mController != null)
					mController.updateGameScore(msg.mGameScore);
			}

			if (msg.mTo != null
					&& msg.mTo.mUid.equalsIgnoreCase(Session
							.getCurrentAccount().uid)) {
				mGiftNumTip++;
				KShareUtil.setTip(mGiftNumTip, moreRedDot);
			}

			if (msg.mFrom != null
					&& msg.mTo != null
					&& msg.mFrom.mUid.equals(Session.getCurrentAccount().uid)) {
				mSendGiftUid = msg.mTo.mUid;
			}

			if (null != gift) {
				switch (gift.mType) {
				case SaQian:
				case FamilySaQian:
					switch (msg.mPanel) {
					case Gift:
						addMessageToAdapter(2,
								msg, true, true);
						break;
					default:
						addMessageToAdapter(0,
								msg, true);
						playGiftAnim = true;
						break;
					}
					break;
				case HanHua:
					addMessageToAdapter(0, msg,
							true);
					playGiftAnim = true;
					break;
				case GuiBin:
					addMessageToAdapter(0, msg,
							true);
					break;
				default:
					addMessageToAdapter(2, msg,
							true, true);
					LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.HostMic);
					if (liveObject != null && msg.mTo != null && liveObject.getUser() != null && liveObject.getUser().mUid.equals(msg.mTo.mUid)) {
						addMessageToAdapter(0, msg, true);
						playGiftAnim = true;
					} else if (LiveRoomShareObject.getInstance().mMicUser != null
							&& (msg.mTo == null || LiveRoomShareObject
									.getInstance().mMicUser.mUid
									.equals(msg.mTo.mUid))) {
						addMessageToAdapter(0, msg, true);
						playGiftAnim = true;
					} else if (LiveRoomShareObject.getInstance().mMicRightUser != null && (msg.mTo == null || 
							LiveRoomShareObject.getInstance().mMicRightUser.mUid
							.equals(msg.mTo.mUid))) {
						addMessageToAdapter(0, msg, true);
					}
					break;
				}

				if (playGiftAnim) {
					String from = "";
					if (msg.mFrom != null)
						from = msg.mFrom.getFullName();

					// Gift mode "1" or a HanHua uses the centre view, which skips global gifts
					// already played there; other modes use the side gift view.
					if ("1".equalsIgnoreCase(LiveRoomShareObject.getInstance().mConfigProgram.giftMode)
							|| gift.mType == Gift.GiftType.HanHua) {
						if (!"1".equalsIgnoreCase(msg.mGlobal) && mCenterGiftView != null)
							mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, msg);
					} else {
						if (mGiftView != null)
							mGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, msg);
					}
				}
			} else {
				KShareApplication.getInstance().initGiftList();
			}
			if(getRoom().isLongMic()){
				mController.setRoomRanking(msg.rank_text);
			}
		}
		@Override
		public void onAckMsg(GiftMessage msg) {
		}
	}

	/**
	 * Game phiz lines from this user are skipped unless on the Hanhua panel, since sendGameMessage
	 * already added them.
	 */
	private class RoomGamePhizMsgProcess extends
			LiveMessageProcessV2<RoomGamePhizMessage> {

		@Override
		public void onCommonProcess(RoomGamePhizMessage msg) {
			// skip the current user's own messages unless they are on the Hanhua panel
			if (!(msg.mPanel == LiveMessage.PanelType.Hanhua)
					&& Session.getCurrentAccount().uid.equals(msg.from.mUid)) {
				return;
			}
			addGameMsgToAdpter(msg);
		}
	}

	/**
	 * Secret messages: the ack files the sent message into private chats; broadcasts from others
	 * are filed as received and light the red dot.
	 */
	private class STalkMessage extends LiveMessageProcessV2<ChatMessage> {

		@Override
		public void onAckMsg(ChatMessage msg) {
			if (!TextUtils.isEmpty(msg.mUid) 
					&& msg.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				if (msg.mTo != null && onCommunicationListener != null)
					LiveRoomBusinessHandler.sendTalkMessageProcess(msg, 
							onCommunicationListener.getTalkList(), 
							onCommunicationListener.getChatMessageMap());

			}
		}

		@Override
		public void onCommonProcess(ChatMessage t) {
			KShareUtil.setTip(1, messageRedDot);
			if (!TextUtils.isEmpty(t.mUid) 
					&& t.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				return;
			}
			if (t.mFrom != null && onCommunicationListener != null)
				LiveRoomBusinessHandler.receiveTalkMessageProcess(t, 
						onCommunicationListener.getTalkList(), 
						onCommunicationListener.getChatMessageMap());
		}
	}

	/**
	 * The ack adds this user's own line, so the broadcast adds only others' lines.
	 */
	private class TalkMessage extends LiveMessageProcessV2<ChatMessage> {

		@Override
		public void onAckMsg(ChatMessage msg) {
			addMessageToAdapter(0, msg, true);
		}

		@Override
		public void onCommonProcess(ChatMessage msg) {

			if (msg instanceof ChatMessage) {
				ChatMessage talkMsg = msg;
				processScore(talkMsg);
			}
			// own messages are not added a second time
			if (TextUtils.isEmpty(msg.mUid) || !msg.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid))
				addMessageToAdapter(0, msg, true);

		}

		private void processScore(ChatMessage chatmsg) {

			if (chatmsg == null || chatmsg.mGameScore == null || mController == null)
				return;

			mController.updateGameScore(chatmsg.mGameScore);
		}

	}

	/**
	 * The ack sets the room up after joining: input, play URLs, PK state, room data, games and an
	 * auto mic request. Broadcasts refresh room info and list joins.
	 */
	class JoinMessage extends LiveMessageProcessV2<SimpleMessage> {
		final FullShowLiveRoomFragment fragment = FullShowLiveRoomFragment.this;

		private JoinMessage() {}

		@Override
		public void onAckMsg(final SimpleMessage msg) {
			if (getActivity() == null)
				return;

			if (getActivity().isFinishing())
				return;
			
			if (getRoom() == null)
				return;
			
			if (!RoomVersionMessage.check(msg.pvmin)) {
				onRoomVersionTooLow();
			}

			if (getRoom() != null){
				prepareInput();
			}

			mHandler.post(() -> {
                if (shadeView.getParent() != null)
                    ((ViewGroup) shadeView.getParent()).removeView(shadeView);
            });

			if (getRoom() != null && !TextUtils.isEmpty(getRoom().passward)) {
				PreferencesUtils.savePrefString(getActivity(), "rid" + getRoom().rid, getRoom().passward);
			}

			RoomUtil.saveRoomVisitRord(getRoom(), mHandler);

			if (msg.mRtmp == null) {
				mAudRtmpUrl = null;
				mRightAudRtmpUrl = null;
				mHostMicRtmpUrl = null;
				ToastUtil.showShort("rtmp empty");
			}
			else {
				List<Rtmp.RtmpUrls> list = msg.mRtmp.urlsList;
				
				Room retRoom = msg.retRoom;
				// In connected mode the URL whose uid matches the room's mic user becomes primary
				// and the other secondary; with fewer than two URLs neither is set.
				if (retRoom != null && retRoom.joinmode == 2 && retRoom.micUser != null) {
					String micUserUid = retRoom.micUser.mUid;
					if (list != null && list.size() > 1) {
						String uid = list.get(0).uid;
						if (!TextUtils.isEmpty(uid) && uid.equals(micUserUid)) {
							mAudRtmpUrl = list.get(0);
							mRightAudRtmpUrl = list.get(1);
						}
						else {
							mAudRtmpUrl = list.get(1);
							mRightAudRtmpUrl = list.get(0);
						}
					}
				}
				else {
					if (list != null && list.size() > 0)
						mAudRtmpUrl = list.get(0);

					// The primary URL belonging to this account marks OBS mode for showRoomInfo.
					if (mAudRtmpUrl != null && mAudRtmpUrl.uid != null && mAudRtmpUrl.uid.equals(Session.getCurrentAccount().uid)) {
						isObs = true;
					}

					if (list != null && list.size() > 1)
						mRightAudRtmpUrl = list.get(1);
					else
						mRightAudRtmpUrl = null;
				}

				list = msg.mRtmp.hostMicUrlsList;
				if (list != null && list.size() > 0)
					mHostMicRtmpUrl = list.get(0);
				else
					mHostMicRtmpUrl = null;

				if (msg.pk != null) {
					User newAnchorLeft = new User();
					newAnchorLeft.mUid = mAudRtmpUrl.uid;
					User newAnchorRight = new User();
					newAnchorRight.mUid = mRightAudRtmpUrl.uid;
					setRoomPkEvent(newAnchorLeft, newAnchorRight, msg.pk.countdown, true);
					if (mController != null) {
						McPkMessage.PK.Score left = msg.pk.getScoreByUid(mAudRtmpUrl.uid);
						McPkMessage.PK.Score right = msg.pk.getScoreByUid(mRightAudRtmpUrl.uid);
						mController.updatePkScore(left, right);

						User AnchorLeft = msg.retRoom.getAnchorByUid(newAnchorLeft.mUid);
						User AnchorRight = msg.retRoom.getAnchorByUid(newAnchorRight.mUid);
						McPkMessage.Prop propLeft = msg.pk.getPKPropByUid(mAudRtmpUrl.uid);
						McPkMessage.Prop propRight = msg.pk.getPKPropByUid(mRightAudRtmpUrl.uid);
						if (propLeft != null && AnchorLeft != null) {
							propLeft.rid = AnchorLeft.mRid;
							mController.setRoomPkStatus(propLeft);
						}

						if (propRight != null && AnchorRight != null) {
							propRight.rid = AnchorRight.mRid;
							mController.setRoomPkStatus(propRight);
						}
					}
				}
			}

			if (msg.retRoom != null) {
				msg.retRoom.copyMoreRoomInfo(getRoom());
				if (getRoom() != null) {
					getRoom().hostMicer = msg.retRoom.hostMicer;
					getRoom().mViceAdmins = msg.retRoom.mViceAdmins;
					getRoom().mVips = msg.retRoom.mVips;
					getRoom().joinmode = msg.retRoom.joinmode;
					getRoom().micnt = String.valueOf(msg.micnt);
					getRoom().setRoomClass(msg.retRoom.getRoomClass());
				}
			}

			if (mRoomExtends != null)
				mRoomExtends.setExtendObject(RoomExtends.RoomExtendType.Game, null, msg.mGame);

			if (getRoom() != null)
				msg.retRoom.isEnableHostMic = getRoom().isEnableHostMic;

			// A second stream puts the list at 50 dp, the connected-mode margin.
			if (mRightAudRtmpUrl != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mMessageListMarTop = DisplayUtils.dip2px(getActivity(), 50.0F);
						setMarginToForPublicMsg();
					}

				});
			}

			showRoomInfo(msg.retRoom, true, true);

			changeRoomActivityEvent();

			showFansIfNeed();

			showAnnualIfNeed();

			// Each running game gets its view; a TB game with a mode appears 2 s later, and a
			// closed one is removed.
			LiveGameUtil.foreach(getRoom().liveGames, (game) -> {
                switch (game.gameType) {
                    case TB:
                        if (LiveGame.Data.STATUS.CLOSE == game.dataTb.status) {
                            setLiveGameEvent(null, isHostMic());
                        } else {
                            if (!TextUtils.isEmpty(game.dataTb.mode)) {
                                mHandler.postDelayed(() -> setLiveGameEvent(game, isHostMic()), 2000);
                            }
                        }
                        break;
                    case BOX:
                        showBoxGameIfNeed();
                        break;
                    case BM:
                        showBMIfNeed(false);
                        break;

                    case GUESS:
                        showGuessGameIfNeed();
                        break;
                    default:
                        break;
                }
            });

			// A song and media picked before entering send the mic request right after joining.
			if (LiveRoomShareObject.getInstance().mMedia != null && LiveRoomShareObject.getInstance().inputSong != null) {
				
				if (mTimeEventList != null) {
					if (TextUtils.isEmpty(LiveRoomShareObject.getInstance().mMedia) 
							|| LiveRoomShareObject.getInstance().mMedia.equals("audio"))
						mTimeEventList.addEvent(new TimeEvent("rm_audio", "begin", "join"));
					else
						mTimeEventList.addEvent(new TimeEvent("rm_video", "begin", "join"));
				}
				
				reqMic(LiveRoomShareObject.getInstance().inputSong, LiveRoomShareObject.getInstance().mMedia);
			}

			// The change-mode flag clears 5 s after joining, so later join lines appear in the
			// list.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isChangeMode = false;
				}

			}, 5000);

		}

		@Override
		public void onBroadcastMsg(SimpleMessage msg) {
			super.onBroadcastMsg(msg);
		}

		@Override
		public void onCommonProcess(SimpleMessage msg) {
			if (getRoom() == null)
				LiveRoomShareObject.getInstance().setRoom(msg.retRoom);

			if (getRoom() != null) {
				getRoom().copyBaseInfo(msg.retRoom);
				showRoomInfo(getRoom());
			}
			
			if (!isChangeMode)
				addMessageToAdapter(0, msg, true);
			// Joins with a non-zero piao play the enter animation through the handler.
			if (msg.piao != 0) {
				Message msg1 = mHandler.obtainMessage(SHOW_FLOAT_ANIMAL_ENTER_ROOM, msg);
				mHandler.sendMessage(msg1);
			}
		}

	}

	/**
	 * Copies the HanHua gifts into the shared list, registers them as gifts and updates the input
	 * hint.
	 */
	private class HanHuaRoomInfoListener extends SimpleRequestListener {

		@Override
		public void onRequestFinished(RequestObj obj) {
			super.onRequestFinished(obj);
			
			if (obj instanceof Room) {
				getRoom().copyHanHuaInfo((Room) obj);
				if (getRoom().mHanhuas != null
						 && getRoom().mHanhuas.size() > 0) {
					if (LiveRoomShareObject.getInstance().mHanHua == null)
						LiveRoomShareObject.getInstance().mHanHua = new ArrayList<>();
					LiveRoomShareObject.getInstance().mHanHua.clear();
					LiveRoomShareObject.getInstance().mHanHua.addAll(getRoom().mHanhuas);
					GiftUtils.putGifts( LiveRoomShareObject.getInstance().mHanHua);
					inputFragment.updateDanmuInputHint(LiveRoomShareObject.getInstance().mHanHua, true);
				}
			
			}
				
		}
	}

	
	/**
	 * onPreExecute builds views and controllers on the calling thread, doInBackground runs the
	 * gift views' background setup, and onPostExecute finishes them, adds the vehicle view, builds
	 * the gift dialog and starts data loading.
	 */
	private class InitViewTask extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();
			mGiftView = new LiveGiftView(getActivity(), mLiveGiftLayout);
			mCenterGiftView = new LiveCenterGiftView(getActivity());
			mTopGiftAnimalView.bringToFront();
			mFullVehicleView.bringToFront();
			mCenterGiftView.setTopGiftView(mTopGiftAnimalView);
			mCenterGiftView.setFullVehicleView(mFullVehicleView);

            mLiveObjectController = new LiveObjectController(getActivity(), mHeadVideoView, mRightVideoView);
            mLiveObjectController.setHostPicView(mHostShowView);
            mLiveObjectController.setFullShow(true);
            mLiveObjectController.setRootView((RelativeLayout) findViewById(cn.symetix.gallavia.R.id.room_video_layout));

            mController = new FullLiveController(getActivity(), mLiveControlLayout, mLiveControlBottomLayout, (FrameLayout) findViewById(cn.symetix.gallavia.R.id.room_activity_top_layout));
            mController.setControllerType(LiveController.LiveControllerType.None);
            mGameController = new LiveGameController(getActivity(), mGameLayout);
        }

		@Override
		protected Void doInBackground(Void... params) {
			if (mGiftView != null)
				mGiftView.backInitView();
			if (mCenterGiftView != null )
				mCenterGiftView.initView();
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mGiftView != null) {
				mGiftView.frontInitView();
				mGiftView.setGiftHeight(1, UIUtil.getInstance().getmScreenHeight());
			}

			if (mController != null) {
			    mController.setControllerType(LiveController.LiveControllerType.None);
            }

			initVehicleView();
			reInitSendGiftBottomDialog();
			initData();
		}

	}

;
}
