/*
 * Runs the live room screen: it builds the video, control, gift and message-tab views, hands
 * incoming socket messages to the inner LiveMessageProcessV2 handlers keyed by MessageKey in
 * messageProcessMap, and turns taps into outgoing socket messages or HTTP requests. Mic state is
 * split between mLiveObjectController, which holds the playing or recording streams at the
 * Primary, Secondary and HostMic indexes, and mController, which draws the on-screen controls,
 * while the current singers live in the shared LiveRoomShareObject singleton. The join
 * acknowledgement in JoinMessage fills the play URL fields that showRoomInfo and the later media
 * and connect handlers read. Views are built in onCreateView, the controllers and pager data by
 * InitViewTask, and exitClean releases them once, guarded by its flag. EventBus subscribers and a
 * broadcast receiver feed game, gift, permission and mic-request events into the same paths.
 */
package cn.symetix.gallavia.room.test;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewpager.widget.ViewPager;
import cn.gallavia.blackbeauty.room.game.fans.fragment.TaskFragment;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.gallavia.blackbeauty.widgets.DragFloatingButton;
import cn.gallavia.blackbeauty.widgets.TabPageIndicator;
import cn.gallavia.bridge.common.BroadcastConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.InvitingMicFragment;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.SessionFragmentAdapter;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.agora.listener.OnUserClickListener;
import cn.symetix.gallavia.room.game.box.BoxFragment;
import cn.symetix.gallavia.room.game.guess.GuessController;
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
import cn.symetix.gallavia.room.message.RoomActionMessage;
import cn.symetix.gallavia.room.message.RefreshRoomActivityMessage;
import cn.symetix.gallavia.room.message.FlyMessage;
import cn.symetix.gallavia.room.message.AnnualProgressMessage;
import cn.symetix.gallavia.widget.AnnualView;
import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.symetix.gallavia.room.message.FansProgressMessage;
import cn.symetix.gallavia.widget.FansView;
import cn.symetix.gallavia.room.message.NotifyMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import java.util.HashMap;
import com.garretra.kshare.utils.Toaster;
import cn.symetix.gallavia.room.message.ActionMessage;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import com.garretra.kshare.utils.ULog;
import cn.symetix.gallavia.logic.RoomPushActivityDialogLogic;
import android.os.Bundle;
import android.view.LayoutInflater;
import cn.symetix.gallavia.room.game.guess.component.DaggerGuessModuleInject;
import cn.symetix.gallavia.room.game.guess.module.GuessGameModule;
import com.garretra.kshare.requestobjs.GuangChang;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.gift.LockableScrollView;
import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.UIUtil;
import io.reactivex.Observer;
import java.util.concurrent.TimeUnit;
import android.widget.TextView;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.utils.NotificationUtils;
import android.widget.ImageView;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import android.content.DialogInterface;
import cn.symetix.gallavia.widget.TurnRoomDialog;
import com.garretra.kshare.widget.MMAlert;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog.SendGiftType;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import androidx.fragment.app.FragmentManager;
import com.garretra.kshare.requestobjs.FastInputDataList;
import com.garretra.kshare.requestobjs.RoomGameMsg;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import cn.symetix.gallavia.room.PrivateSessionFragment;
import cn.symetix.gallavia.room.farmily.FamilyMemberListFragment;
import cn.symetix.gallavia.umeng.LoginRecoder;
import cn.symetix.gallavia.utils.FFMPEGWrapper;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import com.garretra.kshare.utils.CommonUtil;
import cn.symetix.gallavia.room.message.MicMessage;
import com.garretra.songstudio.AudioNode;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.room.message.MicMessage.CannelMicAction;
import cn.symetix.gallavia.room.message.MicMessage.MicType;
import cn.symetix.gallavia.filter.FilterUtil.FilterClass;
import cn.symetix.gallavia.room.game.guess.GuessSettingActivity;
import cn.symetix.gallavia.room.game.guess.GuessView;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.test.LiveObjectController.LiveObjectIndex;
import cn.symetix.gallavia.room.test.LiveRecorderFaceU.FacePositionObject;
import cn.symetix.gallavia.room.test.LiveRecorderFaceU.ShouLianObject;
import cn.symetix.gallavia.widget.BoxView;
import cn.symetix.gallavia.room.message.Rtmp.RtmpUrls;
import cn.symetix.gallavia.room.test.LiveController.LiveControllerType;
import cn.symetix.gallavia.room.test.LivePlayer.DefaultPlayerListener;
import cn.symetix.gallavia.utils.URLUtils;
import com.garretra.songstudio.LiveSongStudio.SongStudioMod;
import cn.symetix.gallavia.room.message.SimpleMessage.SimpleType;
import java.util.TimerTask;
import com.garretra.songstudio.AudioNode.InterruptAction;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.BaseSongStudio.OnFinishListener;
import com.garretra.songstudio.BaseSongStudio.OnInterruptListener;
import com.garretra.songstudio.OnSongEndListener;
import android.view.View.OnClickListener;
import cn.symetix.gallavia.room.test.LiveObject.LiveObjectType;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.kshare.requestobjs.RoomExtends.RoomExtendType;
import com.garretra.songstudio.SongStudioInterface;
import android.view.KeyEvent;
import android.widget.RelativeLayout.LayoutParams;
import android.view.Window;
import com.umeng.analytics.MobclickAgent;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.room.message.Game;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.GiftListEvent;
import cn.symetix.gallavia.room.message.GameStatus;
import cn.symetix.gallavia.room.message.Lottery;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.requestobjs.UrlConfig;
import androidx.fragment.app.Fragment;
import cn.symetix.gallavia.room.MoreFragment;
import cn.symetix.gallavia.room.UserListFragment;
import com.garretra.kshare.requestobjs.LiveConfig;
import cn.symetix.gallavia.room.DialogPkResults;
import cn.symetix.gallavia.room.InviteeMicView;
import cn.symetix.gallavia.room.message.GameMessage;
import com.garretra.kshare.requestobjs.SimpleUserList;
import cn.symetix.gallavia.room.message.SocketMessage;
import java.util.Iterator;
import java.util.Map;
import android.content.IntentFilter;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionBackEvent;
import cn.symetix.gallavia.room.event.WebViewEvent;
import cn.symetix.gallavia.room.agora.event.UserInfoEvent;
import cn.symetix.gallavia.room.agora.event.GiftEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.game.guess.GuessBetFragment;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;
import cn.symetix.gallavia.room.game.tibao.TiBao;
import cn.symetix.gallavia.room.game.tibao.TiBaoAnimFragment;
import cn.symetix.gallavia.room.game.tibao.TiBaoEvent;
import cn.symetix.gallavia.room.event.RoomChangeEvent;
import cn.symetix.gallavia.utils.sp.GiftSp;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.room.savemic.SaveMicStateDialog;
import cn.symetix.gallavia.room.savemic.SaveMicData;
import cn.symetix.gallavia.room.savemic.SaveMicSettingActivity;
import cn.symetix.gallavia.room.savemic.event.SaveMicEvent;
import cn.symetix.gallavia.room.game.match.MatchEvent;
import cn.symetix.gallavia.room.game.match.MatchOperater;
import cn.symetix.gallavia.utils.DialogManager;
import com.garretra.kshare.requestobjs.UserRelationship;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.LinkedHashMap;
import cn.symetix.gallavia.input.InputFragment;
import com.garretra.kshare.requestobjs.RoomActivities;
import android.util.Log;
import cn.symetix.gallavia.room.event.PushActivityEvent;
import cn.symetix.gallavia.room.game.tibao.TiBaoFinishFragment;
import cn.symetix.gallavia.room.game.guess.event.GuessStickyEvent;
import cn.symetix.gallavia.room.event.RoomControlEvent;
import cn.symetix.gallavia.room.message.BaseMessage.ACKType;
import cn.symetix.gallavia.room.message.ClubMessage;
import cn.symetix.gallavia.room.message.BaseMessage.Message_Flag;
import cn.symetix.gallavia.utils.LocalSongUtils;
import com.solrovel.djaichang.utils.SongUtils;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RoomRank;
import com.orhanobut.logger.Logger;
import cn.symetix.gallavia.room.event.JoinRoomOKEvent;
import cn.symetix.gallavia.room.message.RoomVersionMessage;
import android.os.AsyncTask;

public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
	private static String TAG = SimpleLiveRoomFragment.class.getSimpleName();

	// Forwards mic notify broadcasts to the room as permission events
	private class GetMicNotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while the host activity is finishing, or after the fragment
			// has lost it (isFinishing treats a missing activity as finishing), are dropped.
			if (isFinishing()) {
				return;
			}
			if (intent != null) {
				// Code 201 marks a get-mic request; a RoomPermissionBackEvent carrying the same
				// code is handled by onRoomPermissionBackEvent, which passes its intent on to
				// doGetMicAction.
				EventBus.getDefault().post(new RoomPermissionEvent(intent, 201));
			}
		}
	}

	/**
	 * PK dialog currently on screen, either the inviting side built in PkInviteMessage.onAckMsg or
	 * the invitee side built in its onServerMsg; the confirm, cancel and disconnect handlers
	 * dismiss it.
	 */
	private McPkDialog pkDialog;
	/**
	 * Per-second subscription from startShowInnerADTimer that drives showRoomActions; it is
	 * restarted on every onResume and disposed in onDestroyView or when getRoomActions returns an
	 * empty list.
	 */
	protected Disposable mShowInnerADDisposable;
	/**
	 * Fans task page, created lazily by showFansIfNeed and pushed when the fans view is tapped;
	 * removeTaskFragment pops it.
	 */
	private TaskFragment taskFragment;
	/**
	 * Non-null while the jump-room alert is open; showJumpRoomDialog returns early while it is set
	 * and the alert's dismiss listener clears it, so only one alert shows at a time.
	 */
	private Dialog jumpRoomDialog;
	// 更多游戏
	private RoomGameHelper gameHelper;

	/**
	 * Progress dialog shown by gameMsgRun half a second after a game message is posted;
	 * dissmissGameMsgDialog closes it, or cancels the pending show when the reply came sooner.
	 */
	private ProgressLoadingDialog dialog;
	/**
	 * Countdown behind the ti actions menu in showTiActions; actionsDispose stops it, and
	 * exitClean calls that.
	 */
	private Disposable actionsRemainDisposable;
	/**
	 * Countdown started by startTiBaoTimer after a ti-bao round closes for the host micer;
	 * tiBaoDispose stops it.
	 */
	private Disposable tiBaoDisposable;
	/**
	 * Entry banner animated by the handler's SHOW_FLOAT_ANIMAL_ENTER_ROOM case.
	 */
	private FloatEnterRoomAnimView floatEnterRoomAnimView;

	/**
	 * Filled by the Dagger inject call in onCreateView before initView runs; every use below still
	 * checks it for null.
	 */
	@Inject
	GuessController guessController;

	/**
	 * Guards prepareInput so the input fragment is built once per room; changeRoom resets it to
	 * false so the next join builds a new one.
	 */
	private boolean inputInit;
	/**
	 * Last ti-bao game handed to setLiveGameEvent; canSendTiGift and canSendBaoGift read its
	 * participant lists.
	 */
	private LiveGame mCurrentLiveGame;
	/**
	 * Current box game data, set by setLiveGameBoxEvent and LiveGameProcess;
	 * reInitSendGiftBottomDialog reads it so a rebuilt gift dialog keeps the box entry gift.
	 */
	private LiveGame.DataBox dataBox;
	/**
	 * Room id that changeRoom is switching to.
	 */
	private String changeRoomRid;
	/**
	 * Laugh-sound button; showOrHideLaugh shows it only while a song studio that supports
	 * third-party sounds is recording.
	 */
	private DragFloatingButton mFloatLaugh;
	/**
	 * Mic id of the latest up-mic offer; callDownMic uses it together with mIsmulti to give that
	 * mic back.
	 */
	private String mMid;
	/**
	 * Receiver of the current user's last gift, recorded by GiftMessageProcess;
	 * getGiftDialogMicList marks that mic user as selected.
	 */
	private String mSendGiftUid;
	/**
	 * Get-mic user list request, created on the first isCangetmic call and refreshed on each later
	 * one.
	 */
	private RoomUserList mUserList;

	/**
	 * Action broadcast when a song has been picked for the mic; doGetMicAction reads its "song"
	 * and "media" extras.
	 */
	public static final String GET_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_mic_notify_broadcast");
	// 获麦和展示麦的广播
	public static final String GET_SHOW_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_show_mic_notify_broadcast");

	public static final String PRE_KEY_SHOWGIFT = "isShowGift";
	public static final String PRE_KEY_SHOW_VOICE_GIFT = "isShowVoiceGift";

	/**
	 * Pager adapter built in initData; page 1 is the private chat, page 2 the user list (cast to
	 * UserListFragment) and page 3 the more page, as onPageSelected, refreshMicList and roomUpdate
	 * assume.
	 */
	public SessionFragmentAdapter mAdapter;
	private TabPageIndicator tabPageIndicator;
	private ViewPager mPager;
	/**
	 * Pending club join applications, shown on tab 3's dot and the family badge by
	 * updateClubApplyNotify.
	 */
	public int mClubUserApply = 0;

	/**
	 * Input fragment created by prepareInput after the join ack; null until then, so showInput and
	 * the close calls check it.
	 */
	private RoomInputFragment inputFragment;
	/**
	 * Box game page, kept so later box messages can update it, end it or pop it.
	 */
	private BoxFragment boxFragment;
	// 抱麦列表
	private TableUserListFragment tableUserListFragment;
	/**
	 * Inviting-room page pushed by MultiInviteRoomMessage.onAckMsg; an accepted confirm pops it, a
	 * refusal or an overtime disconnect marks it busy.
	 */
	private InvitingMicFragment inviteRoomFragment;

	// Gifts
	private Gift mGift_HanHua;
	/**
	 * Room request reused by refreshHanHuaRoomInfo to fetch this room's hanhua gifts after one is
	 * sent.
	 */
	private Room mHanHuaRoomInfo = null;
	/**
	 * Holds the stream objects at the Primary, Secondary and HostMic indexes; created in
	 * InitViewTask.onPreExecute and set to null by exitClean.
	 */
	private LiveObjectController mLiveObjectController = null;
	/**
	 * On-screen live controls (player info, lyrics, timers, PK and game widgets); created
	 * alongside mLiveObjectController and cleaned by exitClean and changeRoom.
	 */
	public LiveController mController = null;
	/**
	 * Lottery and PK score overlays inside mGameLayout.
	 */
	private LiveGameController mGameController = null;

	/**
	 * Whether the latest up-mic offer was for the connect mic (true from conFirmUpMicDialog, false
	 * from isUpMicDialog); callDownMic passes it on.
	 */
	private boolean mIsmulti;
	/**
	 * Club relation request for club rooms, created once by showRoomInfo and refreshed when the
	 * account changes or the current user's membership changes.
	 */
	public Club mGetRelation = null;
	/**
	 * Count of join acks handled; only the first one schedules the share and send-gift tips.
	 */
	public int joinNumber = 0;

	private static final String ROOM_EXTENDS = "mRoomExtends";

	/**
	 * Top margin in dp for the message area, set by initSmartScaleUI from the screen width and
	 * used by showOrHideMessage(false).
	 */
	private int mMessageLayoutMarTop = 0;

	/**
	 * Extension data from the fragment arguments; its type for the room class decides whether game
	 * or ZhuBo activity handling applies.
	 */
	private RoomExtends mRoomExtends = null;

	private View mView = null;
	/**
	 * Full-screen view added over the room by initView; it takes touches until
	 * JoinMessage.onAckMsg removes it.
	 */
	private View shadeView = null;

	/**
	 * Primary singer's video container, handed to LiveObjectController in InitViewTask.
	 */
	private FrameLayout mHeadVideoView = null;
	/**
	 * Second singer's video container, hidden in initView.
	 */
	private FrameLayout mRightVideoView = null;
	/**
	 * Host mic picture container, set as the host picture view of LiveObjectController.
	 */
	private FrameLayout mHostShowView = null;
	private ViewGroup mLiveControlLayout = null;
	private FrameLayout mLiveControlBottomLayout = null;
	private ViewGroup mLiveGiftLayout = null;
	private ViewGroup mVehicleLayout = null;
	private ViewGroup mGameLayout = null;
	RoomFloatGameViewContainer floatGameViewContainer = null;
	FloatActivitiesViewContainer floatActivitiesViewContainer = null;
	/**
	 * One message adapter per pager page, created in page order by initMessageAdapters; index 0
	 * holds room messages, 1 the private chat and 2 the gift records. Emptied by
	 * destoryMessageAdapters.
	 */
	private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<ArrayListAdapter<BaseMessage>>();

	/**
	 * Publish URLs for the primary mic from OpenMicMessage; upMic records to them.
	 */
	private Rtmp mPubRtmp = null;
	/**
	 * Play URLs for the primary singer, set by the join ack or a change-mic message and replayed
	 * by showRoomInfo and MediaMessage.
	 */
	private Rtmp.RtmpUrls mAudRtmpUrl = null;
	/**
	 * Publish URLs for the connect mic from MultiOpenMicMessge; MultiUpMic records to them.
	 */
	private Rtmp mRightPubRtmp = null;
	/**
	 * Play URLs for the second, connected singer; resetHost prefers its host when set.
	 */
	private Rtmp.RtmpUrls mRightAudRtmpUrl = null;

	/**
	 * Publish URLs for the host mic from OpenHostMicProcess; upHostMic uses the first entry.
	 */
	private Rtmp mHostMicPubRtmp = null;
	/**
	 * Play URL for the host mic, from the join ack or ChangeHostMicProcess.
	 */
	private Rtmp.RtmpUrls mHostMicRtmpUrl = null;

	/**
	 * Unread private chat count shown on tab 1; reset when page 1 is selected.
	 */
	private int mChatNumTip = 0;

	/**
	 * Gifts received by the current user, shown on tab 3's dot; cancleGiftTip resets it.
	 */
	public int mGiftNumTip = 0;

	/**
	 * Side gift animation view, used when the config's giftMode is not "1".
	 */
	private LiveGiftView mGiftView = null;

	/**
	 * Center view for gift, vehicle and hanhua animations; it also drives the top gift and full
	 * vehicle views.
	 */
	private LiveCenterGiftView mCenterGiftView = null;

	/**
	 * Top gift animation, visible only on page 0.
	 */
	private SimpleDraweeView mTopGiftAnimalView = null;

	private ViewGroup mFullVehicleView = null;

	/**
	 * Once showRoomMuted sets it, both showRoomMuted and showNetError return at once.
	 */
	MyDialogFragment mutedDialog = null;

	/**
	 * Text held for the hanhua confirm dialog; sent when request code 104 is confirmed.
	 */
	private String hanhuaMsg;

	/**
	 * Song chosen when the up-mic offer opened; MediaMessage.onAckMsg records it in rooms that are
	 * not long-mic.
	 */
	private Song mMicSong = null;

	/**
	 * Singer tracked by processRecorderUser.
	 */
	private User mRecorderUser = null;

	/**
	 * Task that builds controllers and gift views; see InitViewTask.
	 */
	private InitViewTask mInitViewTask = null;

	/**
	 * Collects timing events such as rm_mic, rm_upclick, rm_audio, rm_video and rm_play with
	 * begin, ok or error states.
	 */
	private TimeEventList mTimeEventList = new TimeEventList();

	/**
	 * Set by exitClean so teardown runs once; upHostMic also refuses to start after it is set.
	 */
	private boolean exitClean = false;

	/**
	 * Gift dialog rebuilt by reInitSendGiftBottomDialog; the sendGift paths use it directly, and
	 * InitViewTask.onPostExecute builds the first one.
	 */
	private SendGiftBottomDialog mSendGiftBottomDialog = null;

	/**
	 * Account seen at the last onResume; a different uid on a later resume refreshes the club
	 * relation.
	 */
	private Account mUser = null;

	/**
	 * Makes the host-mic tip in setGetMicBtnStatus appear once per fragment.
	 */
	private boolean hasShowTips = false;

	/**
	 * Target of the next chat message, set by sendMessage(User, boolean); null means no target.
	 */
	private User mSendMessageUser = null;
	/**
	 * Whether the next chat message is private.
	 */
	private boolean mSecret = false;

	private boolean isFirstFresh = true;
	/**
	 * Makes FirstPlayer log rm_play play only once.
	 */
	private boolean isFirstPlayer = false;
	/**
	 * Makes FirstCache log rm_play cache only once.
	 */
	private boolean isFirstCache = false;
	private GetMicNotifyReceiver mGetMicNotifyReceiver;
	/**
	 * True between onPause and onResume; read through isOnPauseLifeCircle.
	 */
	private boolean onPauseLifeCircle = false;
	/**
	 * Request codes matching the literals 101, 102 and 104 used by backAffirm, showRoomMuted,
	 * sendGiftMessage and onPositiveButtonClicked.
	 */
	protected static final int DIALOG_EXIT_CODE 		= 101;
	protected static final int DIALOG_MUTED_CODE 		= 102;
	protected static final int SEND_MESSAGE_HANHUA		= 104;
	/**
	 * Set when the first play URL in the join ack belongs to the current user; showRoomInfo then
	 * opens it as a recorder through openRecordObs instead of playing it.
	 */
	private boolean isObs = false;
	private FlyMessageViewContainer flyMessageViewContainer = null;

	// Handler message codes
	public static final int MESSAGE = 1;
	public static final int ERROR = 2;
	public static final int ANI_UPDATE_UI = 3; 
	public static final int Event = 4;
	/**
	 * JoinMessage sends 5 and 6 as literals, so these two values must stay as they are.
	 */
	public static final int SHOW_SHAREROOM_TIPS = 5;
	public static final int SHOW_SENDGIFT_TIPS = 6;
	public static final int SONG_END_MESSAGE = 7;
	public static final int SHOW_FLOAT_ANIMAL_ENTER_ROOM = 8;

	/**
	 * Minimum gap between two chat sends; sendMessage(String) refuses a second send 200 ms after
	 * the first with a "too fast" toast, but allows one 300 ms later.
	 */
	public static int SEND_MSG_FREQ_MILLISECOND = 300;

	/**
	 * Songs sent by reqMic that wait for an open-mic reply; OpenMicMessage removes the one it
	 * matches.
	 */
	public ArrayList<Song> upMicSongList;

	// Clicking a message opens a chat with its sender (or receiver when the sender is the current user)
	private RoomMessageAdapter.OnRoomMessageClickListener roomMessageClickListener = new RoomMessageAdapter.OnRoomMessageClickListener() {
		@Override
		public void OnItemClick(BaseMessage message, int position) {
			// When processAnonymous reports an anonymous user the click does nothing more.
			if (KShareUtil.processAnonymous(getActivity())) {
				return;
			}
			// isSelf starts from the sender; the branches below may switch the target to the
			// receiver and clear it.
			boolean isSelf = message.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
			User user = null;
			LiveMessage liveMessage;
			if (message instanceof LiveMessage) {
				liveMessage = (LiveMessage) message;
			} else {
				liveMessage = null;
			}
			// Only LiveMessage items can open a chat.
			if (liveMessage == null) {
				return;
			}
			switch (liveMessage.mKey) {
				// A game phiz message targets its sender, or its receiver when the current user
				// sent it; an own message with no receiver ignores the click.
				case Message_Room_Game_Msg:
					if (message instanceof RoomGamePhizMessage) {
						RoomGamePhizMessage gameMessage = (RoomGamePhizMessage) message;
						if (gameMessage.from != null) {
							user = gameMessage.from;
							if (Session.getCurrentAccount().uid.equalsIgnoreCase(gameMessage.from.mUid)) {
								if (gameMessage.to != null) {
									user = gameMessage.to;
									isSelf = false;
									break;
								}
								return;
							}
						}
					}
					break;
				case Message_Talk:
				case Message_STalk:
					// Chats that came from the hall are ignored; for the current user's own chat
					// with a receiver, the receiver becomes the target.
					if (message instanceof ChatMessage) {
						ChatMessage chatMessage = (ChatMessage) message;
						if (chatMessage.mSource == ChatMessage.ChatSource.In_Hall) {
							return;
						}
						user = chatMessage.mFrom;
						User to = chatMessage.mTo;
						if (message.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) && to != null) {
							user = to;
							isSelf = false;
						}
					}
					break;
				case Message_Join:
					user = liveMessage.mUser;
					break;
				// A gift targets the other party: the receiver when the current user sent it, the
				// sender when they received it, and nobody for a gift to themselves. Hanhua gifts
				// never open a chat.
				case Message_Gift_Vehicle:
				case Message_Gift:
					if (message instanceof GiftMessage) {
						GiftMessage giftMessage = (GiftMessage) message;
						User from = giftMessage.mFrom;
						User to = giftMessage.mTo;
						User target = from.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) ? to : from;
						if (to.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
							target = from;
						}
						if (from.mUid.equals(to.mUid) && to.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
							target = null;
						}
						Gift gift = giftMessage.getGift();
						if (gift == null || gift.mType != Gift.GiftType.HanHua) {
							user = target;
						}
					}
					break;
				// Only a system message naming another user opens a chat.
				case Message_ServerSys:
					if (message instanceof SimpleMessage) {
						SimpleMessage simpleMessage = (SimpleMessage) message;
						if (simpleMessage.mUser != null && !TextUtils.isEmpty(simpleMessage.mUser.mUid)
								&& !simpleMessage.mUser.mUid.equals(Session.getCurrentAccount().uid)) {
							user = simpleMessage.mUser;
						}
					}
					break;
				default:
					break;
			}
			// The current page decides privacy: page 0 opens a public reply, page 1 a private one,
			// and other pages do nothing.
			if (user != null && !isSelf) {
				if (mPager.getCurrentItem() == 0) {
					sendMessage(user, false);
				} else if (mPager.getCurrentItem() == 1) {
					sendMessage(user, true);
				}
			}
		}

		@Override
		public void OnItemIconClick(BaseMessage message, int position) {
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Vehicle animations stay visible only on the two message pages.
			mVehicleLayout.setVisibility((position == 0 || position == 1) ? View.VISIBLE : View.INVISIBLE);

			// Floating game icons and activities appear only on page 0.
			if(position == 0){
				floatGameViewContainer.show();
				floatActivitiesViewContainer.setVisibility(View.VISIBLE);
			}else{
				floatGameViewContainer.hide();
				floatActivitiesViewContainer.setVisibility(View.GONE);
			}

			// The top gift animation follows the same rule, toggled only when its state differs.
			if (mTopGiftAnimalView != null) {
				if (position == 0) {
					if (mTopGiftAnimalView.getVisibility() == View.INVISIBLE) {
						mTopGiftAnimalView.setVisibility(View.VISIBLE);
					}
				} else {
					if (mTopGiftAnimalView.getVisibility() == View.VISIBLE) {
						mTopGiftAnimalView.setVisibility(View.INVISIBLE);
					}
				}
			}
			// Opening the private chat clears its unread count.
			if (position == 1) {
				mChatNumTip = 0;

			} else if (position == 2) {
				isFirstFresh = false;
				if (mAdapter != null) {
					if (mAdapter.mUserListFragment != null) {
						// An empty or "0" mic count shows a hint, unless the current user holds
						// the host mic in a host-mic room.
						if (TextUtils.isEmpty(getRoom().micnt) || "0".equals(getRoom().micnt)) {
							if (!isFirstFresh && (!isSupportHostMic() || !isHostMic(Session.getCurrentAccount().uid))) {
								toastTip(getString(R.string.no_people_on_mic_tips), 3 * 1000);
							}
						}
						// The user list gets the current socket router before each refresh.
						mAdapter.mUserListFragment.mRouter = getSocketRouter();
						mAdapter.mUserListFragment.onPullDownToRefresh();
					}
				}
			}

		}
	};

	private OnUserClickListener giftDialogUserClick = listener -> {
		// Returning true consumes the pick in the gift dialog. Only connect mode (joinmode 2) is
		// handled: picking the second singer, who belongs to another room, is either refused for
		// the primary singer or turns into an offer to jump to that room.
		if(getRoom().joinmode != 2){
			return false;
		}
		LiveObject object = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
		User objectUser = object != null ? object.getUser() : null;
		if (listener == null || listener.getUser() == null) {
			return false;
		}
		if (object != null && objectUser != null) {
			if (listener.getUser().mUid.equals(objectUser.mUid)) {
				if (findMicUser(Session.getCurrentAccount().uid) == LiveObjectController.LiveObjectIndex.Primary){
					ToastUtil.showLong(getString(R.string.cannot_send_gift));
					return true;
				}
				Account account = objectUser.getAccount();
				// When the second singer's room id is unknown, the account is refreshed and the
				// jump dialog opens only once the reply carries a room id.
				if (TextUtils.isEmpty(account.rid)){
					account.refresh();
					account.setListener(new SimpleRequestListener() {
						@Override
						public void onRequestFinished(RequestObj obj) {
							if(account.mRoom != null && !TextUtils.isEmpty(account.mRoom.rid)){
								showJumpRoomDialog(account.mRoom.rid,getResources().getString(R.string.send_gift));
							}
						}
					});
				}else{
					showJumpRoomDialog(objectUser.mRid,getResources().getString(R.string.send_gift));
				}


				return true;
			}
		} else {
			// Connect mode without a second singer shows a not-in-room toast and lets the pick go
			// through.
			ToastUtil.showLong(getResources().getString(R.string.not_in_room));
		}
		return false;
	};

	/**
	 * Time of the last accepted chat send.
	 */
	private long preSendMillisecond;

	/**
	 * Shows the sending progress dialog; posted with a delay by showGameMsgDialog.
	 */
	private Runnable gameMsgRun = new Runnable() {

		@Override
		public void run() {
			// Skipped when the activity is finishing or gone.
			if (isFinishing()) {
				return;
			}
			dialog = new ProgressLoadingDialog(getActivity(), getResources().getString(R.string.message_send_ing));
			dialog.show();
		}
	};

	/**
	 * Listener for the hanhua gift send: success reloads hanhua gifts, and a failure with a
	 * nonzero errno shows its error text.
	 */
	private SimpleRequestListener mGiftListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj obj) {
			refreshHanHuaRoomInfo();
		}

		@Override
		public void onRequestFailed(RequestObj obj) {
			if(obj.getErrno() != 0){
				KShareUtil.showToast(KShareApplication.getInstance(), ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
			}
		}
	};

	private SimpleRequestListener getGiftListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj obj) {
			super.onRequestFinished(obj);
			// Caches the gift list and resets the GiftUtils hash; sound files are fetched only for
			// a fresh reply, so a cached list triggers no downloads.
			if (KShareApplication.getInstance() != null && obj != null && obj instanceof GiftList) {
				GiftList list = (GiftList) obj;
				GiftUtils.saveGiftListToCache(list);
				GiftUtils.resetHash();
				if (!obj.isCache()) {
					initGiftSound(list);
				}
			}
		}
	};

	/**
	 * Socket controller set by setMessageController; sends, handler registration and the socket
	 * router all go through it and are skipped while it is null.
	 */
	private LiveMessageController messageController;

	/**
	 * Hides the tip that toastTip shows.
	 */
	private Runnable run = () -> findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
	/**
	 * Save or kill choice page for save-mic games, reused between gifts.
	 */
	private SaveMicSelectFragment selectFragment;

	/**
	 * More-menu popup; cleaned and replaced on each open and cleared when dismissed.
	 */
	private PopupWindow mRoomPop = null;
	/**
	 * Heartbeat timer; see startHeartBeat.
	 */
	private Timer timer = null;
	/**
	 * Number of cancel-mic messages sent without the user asking; each matching ack skips its
	 * success toast and decrements it.
	 */
	int isNotShowDownMicToast = 0;
	/**
	 * Primary up-mic offer dialog, kept so a newer offer can close it.
	 */
	Dialog upMicDialog = null;
	/**
	 * Countdown runnable of upMicDialog, removed when the dialog is cancelled.
	 */
	Runnable upMicRunnable = null;
	/**
	 * Makes initNotifyForApply send its request once.
	 */
	boolean hasGetNotify = false;

	private SimpleRequestListener mApplyRequestListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj obj) {
			// Only a reply with errno -1000 adds the session's club apply count to mClubUserApply
			// and redraws the badges.
			if (((Account) obj).getErrno() == -1000) {
				mClubUserApply += Session.getSharedSession().getNotifyNum().notifyClubApply;
				updateClubApplyNotify(mClubUserApply);
			}
		}
	};


	/**
	 * Must be called before onCreateView, which registers every handler with this controller; a
	 * controller set later gets none.
	 */
	public void setMessageController(LiveMessageController controller) {
		messageController = controller;
	}

	protected class PopWebMessageProcess extends LiveMessageProcessV2<PopWebMessage> {

		@Override
		public void onCommonProcess(PopWebMessage msg) {
			// Opens the item the server asks to pop, only while the activity is alive.
			if (getActivity() != null && !getActivity().isFinishing())
				UIUtils.GuangChangItemEntry(getActivity(), msg.getItem(), true, true);
		}

	}

	protected class RoomActionMessageProcess extends LiveMessageProcessV2<RoomActionMessage> {

		@Override
		public void onCommonProcess(RoomActionMessage msg) {
			addMessageToAdapter(0, msg, true);
		}

	}

	protected class RefreshRoomActivityProcess extends LiveMessageProcessV2<RefreshRoomActivityMessage> {

		@Override
		public void onCommonProcess(RefreshRoomActivityMessage msg) {
			// Only the "room_activity" target refetches the activity list; other targets are
			// ignored.
			if ("room_activity".equals(msg.refresh_target))
				getRoomActivities();
		}

	}

	protected class FlyMessageProcess extends LiveMessageProcessV2<FlyMessage> {

		@Override
		public void onCommonProcess(FlyMessage msg) {
			// Shows the fly message once the container exists.
			if (flyMessageViewContainer != null)
				flyMessageViewContainer.show(msg);
		}

	}

	protected class AnnualProgressMessageProcess extends LiveMessageProcessV2<AnnualProgressMessage> {
		@Override
		public void onCommonProcess(AnnualProgressMessage msg) {

			// The annual badge and the controller's activity score are both updated from the same
			// message.
			AnnualView annualView = floatGameViewContainer.getAnnualView();
			if(annualView != null)
			annualView.updateProgress(msg);

			if (mController != null) {
				mController.updateActivityScore(msg.getEventScore());
			}
		}
	}

	protected class FansProgressMessageProcess extends LiveMessageProcessV2<FansProgressMessage> {

		@Override
		public void onCommonProcess(FansProgressMessage msg) {
			// Besides the badge, the fan numbers are copied into the room's fans group and
			// REFRESH_FANS_INFO is posted, which onFansEvent turns into mController.showFansInfo.
			FansView fansView = floatGameViewContainer.getFansView();
			if(fansView != null)
			fansView.updateProgress(msg);

			if(getRoom() != null && getRoom().fansGroup != null){
				getRoom().fansGroup.setFans(msg.fans);
				getRoom().fansGroup.setFans_count(msg.fans_count);
				EventBus.getDefault().post(FansEvent.REFRESH_FANS_INFO);
			}
		}
	}

	protected class NotifyMessageProcess extends LiveMessageProcessV2<NotifyMessage> {

		@Override
		public void onCommonProcess(NotifyMessage msg) {

			// Only the online user count is copied before room info is redrawn.
			if (msg.room != null && getRoom() != null) {
				getRoom().onlineusers = msg.room.onlineusers;
				showRoomInfo(getRoom());
			}
		}

	}

	/**
	 * Maps each socket MessageKey to its handler; registerMessageController hands every entry to
	 * the message controller and chooseMessageProcess dispatches through the same map. Both gift
	 * keys get GiftMessageProcess and both game keys LiveGameProcess; keys missing here are
	 * ignored.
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
			put(MessageKey.Message_Join, new JoinMessage());// 进入房间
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

	private class ToastMessage extends LiveMessageProcessV2<SimpleMessage> {
		
		@Override
		public void onCommonProcess(SimpleMessage msg) {
			// An empty text shows no toast.
			if (!TextUtils.isEmpty(msg.mMsg)) {
				Toaster.showShortAtCenter(getActivity(), msg.mMsg);
			}
		}
		
	}

	// 用户控制接受到的麦
	private class ControlMicProcess extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage msg) {
			// The ack for a mic control request only confirms with a toast.
			Toaster.showShort(getActivity(), getResources().getString(R.string.succeed));
		}

		@Override
		public void onCommonProcess(LiveMessage msg) {
			// Other users see the mic list refresh and a notice.
			refreshMicList();
			addMessageToAdapter(0, msg, true);
		}

	}

	private class TrunRoomProcess extends LiveMessageProcessV2<ActionMessage> {
		@Override
		public void onCommonProcess(ActionMessage msg) {
			// Turn-room, host-mic gift and share-room messages only add a notice to page 0.
			addMessageToAdapter(0, msg, true);
		}
	}

	private class HostMicGiftProcess extends LiveMessageProcessV2<LiveMessage> {
		@Override
		public void onCommonProcess(LiveMessage msg) {
			addMessageToAdapter(0, msg, true);
		}
	}

	private class ShareRoomProcess extends LiveMessageProcessV2<LiveMessage> {
		@Override
		public void onCommonProcess(LiveMessage msg) {
			addMessageToAdapter(0, msg, true);
		}
	}

	/**
	 * Main handler for delayed UI work; exitClean removes all its callbacks and messages, and
	 * every message is ignored once the activity is finishing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing())
				return;
			switch (msg.what) {
			case SHOW_SHAREROOM_TIPS:// Share Room
				ULog.d(TAG, "share room tips");
				if (isFinishing())
					return;
				((RelativeLayout.LayoutParams) findViewById(R.id.shareroom_tip_iv).getLayoutParams()).rightMargin = DisplayUtils.getDisplayWidth(getActivity()) / 5 / 2 / 3;
				findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));
				findViewById(R.id.shareroom_tip_iv).setVisibility(View.VISIBLE);
				findViewById(R.id.shareroom_tip_iv).setOnClickListener(v -> {
					new OnekeyShare(getRoom(), getActivity()).show();
				});
				mHandler.postDelayed(() -> {
					findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out));
					findViewById(R.id.shareroom_tip_iv).setVisibility(View.GONE);
				}, 6000);
				break;
			case SHOW_SENDGIFT_TIPS:// send gift
				ULog.d(TAG, "send gift tips");
				if (isFinishing())
					return;
				// Shows the tip only while the stored count is below 3 and then increments it, so
				// at most three times; it sits a tenth of the width from the left (1080 px gives
				// 108 px), opens the gift dialog when tapped and fades after six seconds.
				int shareRoomCountTip1 = SharedPreferencesUtil.getShareRoomCountTip(getActivity());
				if (shareRoomCountTip1 < 3) {
					SharedPreferencesUtil.setShareRoomCountTip(getActivity(), shareRoomCountTip1 + 1);
					findViewById(R.id.sendgift_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));
					((RelativeLayout.LayoutParams) findViewById(R.id.sendgift_tip_iv).getLayoutParams()).leftMargin = DisplayUtils.getDisplayWidth(getActivity()) / 5 / 2;
					findViewById(R.id.sendgift_tip_iv).setVisibility(View.VISIBLE);
					findViewById(R.id.sendgift_tip_iv).setOnClickListener(v -> {
						sendGift(LiveRoomShareObject.getInstance().mMicUser);
					});
					mHandler.postDelayed(() -> {
						findViewById(R.id.sendgift_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out));
						findViewById(R.id.sendgift_tip_iv).setVisibility(View.GONE);
					}, 6000);
				}
				break;
			case SONG_END_MESSAGE:// hostmiccontroll
				// Sent by upMic's song-end listener in game rooms; shows the delayed down-mic
				// countdown.
				if (mController != null) {
					mController.showDelayDownMicTime(true);
				}
				break;
			case SHOW_FLOAT_ANIMAL_ENTER_ROOM: // 进入房间显示动画
				// Carries the join SimpleMessage from JoinMessage.onCommonProcess.
				if (msg.obj instanceof SimpleMessage) {
					floatEnterRoomAnimView.setRoom(getRoom()).showAnim((SimpleMessage) msg.obj);
				}
				break;
			}
		}

	};

	// 应用内push
	private RoomPushActivityDialogLogic roomPushActivityDialogLogic = null;

	public static SimpleLiveRoomFragment newInstance(boolean isChangeMode, RoomExtends extends1) {
		// Arguments: "isChangeMode" and, when given, the room extends under "mRoomExtends", read
		// back by onCreate and onCreateView.
		SimpleLiveRoomFragment fragment = new SimpleLiveRoomFragment();
		Bundle args = new Bundle();
		args.putBoolean("isChangeMode", isChangeMode);
		if(extends1 != null)
		args.putSerializable("mRoomExtends",extends1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isChangeMode is cleared by JoinMessage five seconds after the join ack; while true, join
		// notices stay out of the message list.
		if(getArguments() != null)
		isChangeMode = getArguments().getBoolean("isChangeMode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		// Inflated without a parent; onDestroyView and getView use this root through mView.
		View view = inflater.inflate(cn.symetix.gallavia.R.layout.activity_room_sample, null);

		if(getArguments() != null && getArguments().getSerializable("mRoomExtends") != null)
		mRoomExtends = (RoomExtends) getArguments().getSerializable("mRoomExtends");

		mView = view;

		// Injection runs before initView so guessController is in place before any handler runs.
		DaggerGuessModuleInject.builder().guessGameModule(new GuessGameModule(getActivity(),this)).build().inject(this);


		// initView builds the views and starts InitViewTask; the socket handlers, the get-mic
		// receiver and EventBus are then registered, matching the unregister calls in
		// onDestroyView.
		initView();
		registerMessageController();
		registerGetMicReceiver(getActivity());
		EventBus.getDefault().register(this);
		// Tells the activity the fragment is live again; onDestroyView sets it back.
		if (getActivity() != null) {
			((LiveRoomActivity) getActivity()).setFragmentDestroyed(false);
		}

		// Both requests read getRoom().rid, so a room must already be set when the view is
		// created.
		getRoomActivities();
		getRoomActions();
		return mView;
	}

	/**
	 * Room action items from getRoomActions, shown in order by showRoomActions.
	 */
	List<GuangChang.Item> mRoomActions = new ArrayList<GuangChang.Item>();

	/**
	 * Seconds to wait before showing the action at the same index.
	 */
	List<Integer> mRoomActionIntervalList = new ArrayList<Integer>();

	/**
	 * Time the last action was shown or skipped; 0 until showRoomActions first runs.
	 */
	long lastShowTime = 0;

	/**
	 * Index of the last action handled; -1 before the first.
	 */
	int lastPos = -1;

	private void initView( )
	{
		if ( getActivity( ) != null )
		{
			// The status bar spacer takes the real status bar height.
			mView.findViewById(R.id.status_bar).getLayoutParams().height = DisplayUtils.getStatusBarHeight(getActivity());
		}
		// Runs first because it sets mMessageLayoutMarTop, used by showOrHideMessage below.
		initSmartScaleUI();

		 shadeView = new View(getActivity());
		 shadeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) findViewById(R.id.container)).addView(shadeView);
		// Setting a listener, even null, makes the view clickable, so it swallows touches on the
		// room until JoinMessage.onAckMsg removes it.
		shadeView.setOnClickListener(null);

		  mLiveControlLayout = (ViewGroup)findViewById(R.id.room_live_control_layout);
		  mLiveControlBottomLayout = (FrameLayout) findViewById(R.id.room_activity_layout);
		  mLiveGiftLayout = (ViewGroup)findViewById(R.id.room_live_gift_layout);
		  mVehicleLayout = (ViewGroup) findViewById(R.id.fl_vehicle);
		  mHeadVideoView = (FrameLayout)findViewById(R.id.room_video_show_layout);
		  mRightVideoView = (FrameLayout)findViewById(R.id.room_video_show_layout_right);
		  mHostShowView = (FrameLayout)findViewById(R.id.room_host_show_layout);
		  mRightVideoView.setVisibility(View.GONE);
		  mGameLayout = (ViewGroup)findViewById(R.id.game_layout);

		  floatGameViewContainer = (RoomFloatGameViewContainer) findViewById(R.id.float_game_icon_container);
		  // The floating game icons, fly messages and activities start hidden and appear through
		  // their own handlers.
		  floatGameViewContainer.setVisibility(View.GONE);

		flyMessageViewContainer = (FlyMessageViewContainer) findViewById(R.id.fly_message_container);
		flyMessageViewContainer.setVisibility(View.GONE);

		  floatActivitiesViewContainer = (FloatActivitiesViewContainer) findViewById(R.id.float_activities_container);
		  floatActivitiesViewContainer.setVisibility(View.GONE);

		mPager = (ViewPager) findViewById(R.id.pager);

		tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		floatEnterRoomAnimView = (FloatEnterRoomAnimView) findViewById(R.id.enter_room_float_anim_container_ll);
		// The entry banner is limited to the screen width minus 24 dp and pauses 14 dp from the
		// edge.
		floatEnterRoomAnimView.setMaxWidth(UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(24));
		floatEnterRoomAnimView.setPausePosi(UIUtil.getInstance().dp2px(14));

		/**底部消息区域整体高度*/
		mLiveGiftLayout.getLayoutParams().height = mMessageLayoutMarTop;

		View videoLayout = findViewById(R.id.room_video_layout);
		ViewGroup.LayoutParams videoParams = videoLayout.getLayoutParams();
		int realVideoHeight = 0;
		// Video height from the scale type: TypeOne and TypeTwo are square (1080 px width gives
		// 1080 px), TypeThree is 3:4 (1080 gives 810). The control and gift layouts get the same
		// height, replacing the earlier gift height.
		switch (UIUtil.getInstance().getmVideoSmartScaleType()){
			case TypeOne:
			case TypeTwo:
				realVideoHeight = UIUtil.getInstance().getmScreenWidth();
				break;
			case TypeThree:
				realVideoHeight = UIUtil.getInstance().getmScreenWidth() * 3 /4;
				break;
		}

		videoParams.height = realVideoHeight;
		videoLayout.setLayoutParams(videoParams);

		ViewGroup.LayoutParams mLiveControlParams = mLiveControlLayout.getLayoutParams();
		mLiveControlParams.height = realVideoHeight;
		mLiveControlLayout.setLayoutParams(mLiveControlParams);

		ViewGroup.LayoutParams layoutParams = mLiveGiftLayout.getLayoutParams();
		layoutParams.height = realVideoHeight;
		mLiveGiftLayout.setLayoutParams(layoutParams);

		findViewById(R.id.room_sendmessage_btn).setOnClickListener(this);
		// The gift button ignores clicks within one second of the last accepted one; anonymous
		// users get a login prompt instead of the dialog.
		RxView.clicks(findViewById(R.id.room_gift_btn))
				.throttleFirst(1,TimeUnit.SECONDS)
				.subscribe(new Observer<Object>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Object o) {
                        if(Session.getCurrentAccount().isAnonymous()){
                            KShareUtil.tipLoginDialog(getActivity(), TAG);
                            return;
                        }
						sendGift(LiveRoomShareObject.getInstance().mMicUser);
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});

		findViewById(R.id.room_getmic_btn)
		.setOnClickListener(new NoDoubleClickListener( ) {
				@Override
				protected void onNoDoubleClick(View view) {
				// A get-mic tap hides the song tip, logs rm_mic begin, clears the connect-request
				// badge and asks isCangetmic whether the user may pick a song.
				findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
				mTimeEventList.addEvent(new TimeEvent("rm_mic", "begin", ""));
				setMultiReqNum(0);
				isCangetmic(getRoom( ).rid);

			}

		});

		findViewById(R.id.room_hostmic_btn).setOnClickListener(this);
		findViewById(R.id.room_viewers_btn).setOnClickListener(this);
		findViewById(R.id.room_share_btn).setOnClickListener(this);
		setMultiReqNum(0);


		// Shown on the first room visit only; the flag is cleared before the tip.
		if (PreferencesUtils.loadPrefBoolean(getActivity(),
				"isFirstEnterRoom", true)) {
			PreferencesUtils.savePrefBoolean(getActivity(),
					"isFirstEnterRoom", false);
			toastTip(getString(R.string.no_people_long_on_mic_tips), 5000);
		}

		mTopGiftAnimalView = (SimpleDraweeView) findViewById(R.id.room_giftmsg_img_top);
		mFullVehicleView = (ViewGroup) findViewById(R.id.room_full_vehicle_layout);


		// Until this task reaches onPreExecute, mController and mLiveObjectController are null;
		// its onPostExecute also loads the pager data.
		mInitViewTask = new InitViewTask();
		mInitViewTask.execute();

		// Starts in the normal layout with the message area below the video.
		showOrHideMessage(false);
		// Status 1 shows the plain get-mic button.
		setGetMicBtnStatus(1);

		((LockableScrollView) findViewById(R.id.scrollView)).setScrollingEnabled(false);

		mFloatLaugh = (DragFloatingButton) findViewById(R.id.float_btn_laugh);
		mFloatLaugh.setOnClickListener(this);
		// The laugh button stays hidden until a recorder with third-party sound support starts.
		showOrHideLaugh(false, null);

	}

	private void initSmartScaleUI() {
		// Top margin in dp for the message area: TypeOne uses the screen width in dp, TypeTwo
		// subtracts 40, TypeThree takes three quarters of the width and subtracts 40. For a 360 dp
		// wide screen that gives 360, 320 and 230.
		switch (UIUtil.getInstance().getmVideoSmartScaleType()){
			case TypeOne:
				mMessageLayoutMarTop = (int) UIUtil.getInstance().pxTodp(UIUtil.getInstance().getmScreenWidth());
				break;
			case TypeTwo:
				mMessageLayoutMarTop = (int)UIUtil.getInstance().pxTodp(UIUtil.getInstance().getmScreenWidth()) - 40;
				break;
			case TypeThree:
				mMessageLayoutMarTop = (int)UIUtil.getInstance().pxTodp(UIUtil.getInstance().getmScreenWidth()/4*3) - 40;
				break;
		}
		ULog.d(TAG, "----------计算结果dp----"+mMessageLayoutMarTop);
	}

	public View findViewById(int id) {
		// Looks up in the inflated root; returns null before onCreateView.
		if (mView != null) {
			return mView.findViewById(id);
		}
		return null;
	}

	private void setMultiReqNum(int pNum) {
		// A positive count lights tab 2's dot only when that tab is not open; zero or less is
		// always passed on. The user list's connect count is updated either way.
		if (pNum > 0) {
			if (mPager.getCurrentItem() != 2) {
				KShareUtil.setTip(pNum, tabPageIndicator.getChildRedDot(2));
			}
		}
		else {
			KShareUtil.setTip(pNum, tabPageIndicator.getChildRedDot(2));
		}
		if (mAdapter != null && mAdapter.mUserListFragment != null) {
			mAdapter.mUserListFragment.updateLianMianNum(pNum);
		}
	}

	private void initVehicleView() {
		// Needs mCenterGiftView, so it runs only from InitViewTask.onPostExecute.
		mVehicleLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mVehicleLayout.addView(mCenterGiftView.getContentView(), params);
	}

	private void initData( )
	{
		// Runs from InitViewTask.onPostExecute. It builds the pager adapter for the current room,
		// starts the gift list request, creates one message adapter per page and wires the tab
		// indicator.
		upMicSongList = new ArrayList<Song>( );
		mAdapter = new SessionFragmentAdapter(getChildFragmentManager( ),
				getRoom( ));
		initGiftList( );
		// Must follow the adapter creation because initMessageAdapters loops over
		// mAdapter.getCount().
		initMessageAdapters();
		mAdapter.setAdapters(liveMessageAdapters);

		mPager.setAdapter(mAdapter);

		mPager.addOnPageChangeListener(mOnPageChangeListener);

		tabPageIndicator.setViewPager(mPager);
		// Selecting a tab clears its badge with -1: the counter on page 1 and the dots on pages 2
		// and 3.
		tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int state) {
				ULog.d(TAG + "Page", "onPageSelected: " + state);
				switch (state) {
					case 0:
						break;
					case 1:
						KShareUtil.setNumUpIcon(-1, tabPageIndicator.getChildCountRedDot(1));
						break;
					case 2:
						KShareUtil.setTip(-1, tabPageIndicator.getChildRedDot(2));
						break;
					case 3:
						KShareUtil.setTip(-1, tabPageIndicator.getChildRedDot(3));
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

		});
	}

	/**
	 * Cancels only the queued SHOW_SENDGIFT_TIPS message. Other handler messages are left alone.
	 */
	public void removeSendGiftTipMsg() {
		mHandler.removeMessages(SHOW_SENDGIFT_TIPS);
	}

	@Override
	public void onDestroyView( )
	{
		super.onDestroyView( );
		// Teardown order: the gift dialog and game helper first, then the socket handlers and the
		// receiver, so no incoming message reaches views that exitClean releases.
		if ( this.mSendGiftBottomDialog != null ){
			this.mSendGiftBottomDialog.destroy();
		}
		if ( this.gameHelper != null ) { this.gameHelper.onDestory(); }
		unregisterMessageController( );
		unregisterGetMicReceiver(getActivity( ));
		ULog.d(TAG, "onDestroyView");
		// Stops the room action timer started in onResume.
		stopShowInnerADTimer();
		EventBus.getDefault().unregister(this);
		// Runs even if the leave dialog already ran it; the flag makes the second call a no-op.
		exitClean();
		// The activity is told the fragment is gone and both shared singers are cleared.
		if (getActivity()!=null) {
			((LiveRoomActivity)getActivity()).setFragmentDestroyed(true);
			LiveRoomShareObject.getInstance().setMicUser(null);
			LiveRoomShareObject.getInstance().setMicRightUser(null);
		}
	}

	@Override
	public void onDestroy( )
	{
		super.onDestroy( );
	}

	public void exitClean() {
		// Single teardown used both here and before the activity finishes from the leave dialog.
		if (exitClean) return;
		exitClean = true;
		// Emptying the handler first keeps delayed runnables from touching views released below.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		// Closes any local recorder without sending a cancel-mic message.
		downMic( );
		if ( mLiveObjectController != null )
		{
			mLiveObjectController.destory( );
		}
		mLiveObjectController = null;
		// Views and controllers are set to null after being released.
		mLiveControlLayout = null;
		// 释放view
		if ( mController != null )
		{
			mController.clean( );
		}
		mController = null;
		if ( mGiftView != null )
		{
			mGiftView.destory( );
		}
		if ( mGameController != null )
		{
			mGameController.clean( );
		}
		mGameController = null;
		mGiftView = null;
		mLiveGiftLayout = null;
		 if ( mCenterGiftView != null ) {
			 mCenterGiftView.destory( );
		 }
		mCenterGiftView = null;

		 if (flyMessageViewContainer != null) {
			 flyMessageViewContainer.onDestroy();
		 }
		 if ( mAdapter != null ) {
			 mAdapter.destory( );
		 }
		destoryMessageAdapters();
		 if (mPager != null)
		{
			mPager.clearOnPageChangeListeners( );
		}
		((MarqueeText) findViewById(R.id.room_notice_layout)).stopScroll();
		mHeadVideoView = null;
		mRightVideoView = null;
		LiveDialogUtil.dismissUserDialog( );
		KShareApplication.getInstance( ).onDestroy( );
		LiveRoomShareObject.getInstance( ).setMicUser(null);
		 // Both countdown subscriptions are disposed last.
		 tiBaoDispose( );
		 actionsDispose( );
	}

	@Override
	public void onPause( )
	{
		super.onPause( );
		if (mGiftView != null)
		{
			mGiftView.onPause( );
		}

		// Read through isOnPauseLifeCircle.
		onPauseLifeCircle = true;
	}

	@Override
	public void onResume( )
	{
		super.onResume( );
		onPauseLifeCircle = false;
		// Anonymous sessions refresh the account on each resume.
		if ( Session.getCurrentAccount( ).isAnonymous( ) )
		{
			Session.getSharedSession( ).updateAccount( );
		}
		Account currentAccount = Session.getCurrentAccount();
		// The first resume records the account; a later resume with another uid refreshes the club
		// relation.
		if (mUser == null) {
			mUser = currentAccount;
		}
		if (!currentAccount.uid.equalsIgnoreCase(mUser.uid)) {
			if (mGetRelation != null)
				mGetRelation.getRelation();
		}
		mUser = currentAccount;
		if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
			// Clears the room notification while the fragment is attached.
			NotificationUtils.cancelNotifcation(getActivity());
		}

		if (mGiftView != null)
		{
			mGiftView.onResume( );
		}

		// Restarts the room action timer; the previous subscription is disposed first.
		startShowInnerADTimer();
	}

	private void backAffirm()
	{
		if (getActivity( ) != null) {
			// Leave confirmation; request code 101 makes onPositiveButtonClicked clean up and
			// finish the activity.
			MyDialogFragment.createBuilder(getActivity( ),
					getChildFragmentManager( ))
					.setTitle(getResources().getString(R.string.tip))
					.setMessage(R.string.room_leave_dialog_tip)
					.setNegativeButtonText(R.string.cancel).setRequestCode(101)
					.setPositiveButtonText(R.string.ok).show();
		}

	}

	public void sendSocketMessage(LiveMessage msg)
	{
		// Every outgoing socket message goes through here; without a controller it is dropped
		// without notice.
		if ( messageController != null )
		{
			messageController.sendMessage( msg ,false);
		}
	}

	private boolean isMe(User user) {
		// Compares uids without case; a null user is never the current user.
		return ( user != null
				&& user.mUid.equalsIgnoreCase(Session.getCurrentAccount( ).uid) );
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
			// Leave: the activity's message controller is cleaned before exitClean so no more
			// messages arrive, then the activity finishes.
			case 101:
				if (getActivity() != null){
                    ((LiveRoomActivity)getActivity()).cleanMessageController();
					exitClean();
					getActivity()
							.finish();
				}
				break;
			// Hanhua confirm from sendGiftMessage: sends the stored text with the stored gift; the
			// listener then reloads hanhua gifts.
			case 104:
				mGift_HanHua.Hanhua(getRoom().rid, hanhuaMsg);
				mGift_HanHua.setListener(mGiftListener);
				break;

			default:
				break;
		}
	}

	private void initMessageAdapters() {
		for (int i = 0; i < mAdapter.getCount(); ++i) {
			RoomMessageAdapter mRoomMessageAdapter = new RoomMessageAdapter(getActivity(), i, getRoom());
			// The two chat adapters keep the latest 100 items and buffer while scrolling; every
			// other adapter keeps 500.
			switch (i) {
				case 0:
				case 1:
					mRoomMessageAdapter.setLimit(100, false);
					mRoomMessageAdapter.setUseBufferForScorll(true);
					break;
				default:
					mRoomMessageAdapter.setLimit(500, false);
					break;
			}
			mRoomMessageAdapter.setListener( roomMessageClickListener );
			// A long press passes the message and its copyable text to popLongClickDialog.
			mRoomMessageAdapter.setOnRoomMessageLongClickListener(new RoomMessageAdapter.OnRoomMessageLongClickListener() {
				@Override
				public void onRoomMessageLongClick(LiveMessage msg, CharSequence copyText) {
					popLongClickDialog(msg,copyText);
				}
			});
			liveMessageAdapters.add( mRoomMessageAdapter );
		}
	}

	private void destoryMessageAdapters() {
		// Detaches listeners and empties each adapter, then the list; addMessageToAdapter drops
		// every message until initMessageAdapters runs again.
		for (int i = 0; i < liveMessageAdapters.size(); ++i) {
			RoomMessageAdapter adapter = (RoomMessageAdapter)liveMessageAdapters.get(i);
			adapter.setListener( null );
			adapter.clearItem();
		}
		liveMessageAdapters.clear();
	}

    private void setGetMicBtnStatus(int status) {
        findViewById(R.id.hostmic_tips).setVisibility(View.GONE);
        // Status 1 shows the get-mic button; 2 and 3 show the host-mic button with the on or off
        // image, and 3 also shows the host-mic tip once for five seconds.
        if (status == 1) {
            findViewById(R.id.room_getmic_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.room_hostmic_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.room_getmic_btn).setVisibility(View.GONE);
            findViewById(R.id.room_hostmic_btn).setVisibility(View.VISIBLE);
            if (status == 2) {
                ((ImageView) findViewById(R.id.room_hostmic_btn)).setImageResource(R.drawable.hostmic_on);
            } else if (status == 3) {
                if (!this.hasShowTips) {
                    findViewById(R.id.hostmic_tips).setVisibility(View.VISIBLE);
                    this.hasShowTips = true;
                    this.mHandler.postDelayed(
                            () -> findViewById(R.id.hostmic_tips).setVisibility(View.GONE),
                            5000
                    );
                }
                ((ImageView) findViewById(R.id.room_hostmic_btn)).setImageResource(R.drawable.hostmic_off);
            }
            // onClick reads this tag back to toggle between 2 and 3.
            findViewById(R.id.room_hostmic_btn).setTag(status);
        }
    }

    private void setHostMicStatus(boolean isCanceled) {
        // The callers pass true with status 2 and false with status 3.
        if (mLiveObjectController != null) {
            mLiveObjectController.setRecordOnOrOff(isCanceled);
        }
    }

    /**
     * EventBus event asking to open the gift dialog for the room owner, with an optional
     * preselected gift id.
     */
    public static class SendGiftEvent{
        public SendGiftEvent(){
            gid = null;
        }

        public SendGiftEvent(String gid){
            this.gid = gid;
        }

        public String gid =null;
    }


    private void reInitSendGiftBottomDialog() {
        ULog.out("reInitSendGiftBottomDialog");

        // Needs a room.
        if(getRoom()==null) return;

        // The old dialog is destroyed before its replacement is built with the room id, theme, the
        // current box game gift (null without a box) and giftDialogUserClick.
        if (mSendGiftBottomDialog != null) {
            mSendGiftBottomDialog.destroy();
        }
        mSendGiftBottomDialog = new SendGiftBottomDialog.Builder(getActivity())
                .setFrom(SendGiftBottomDialog.FROM.ROOM)
                .setRid(getRoom().rid)
                .setTheme(
                        ThemeUtils.getInstance().isLightTheme() ?
                                SendGiftBottomDialog.Theme.WHITE : SendGiftBottomDialog.Theme.BLACK
                ).setBoxGameId(dataBox == null?null:dataBox.gameid)
                .setBoxGameGiftId(dataBox==null?null:dataBox.entrygift,dataBox==null?null:dataBox.entrygiftcicon)
                .setOnUserClickListener(giftDialogUserClick)
                .build();
    }


    public  void showJumpRoomDialog(final String rid, String title){
        // A second call while the alert is open does nothing.
        if (null != jumpRoomDialog) {
            return;
        }
        String content = getString(R.string.jump_room) + title;
        jumpRoomDialog = MMAlert.showMyAlertDialog(getActivity(), getString(R.string.tip), content,
                R.string.yes, R.string.no, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // Only button id 102 opens the turn-room dialog for rid.
                        if (whichButton == 102) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftEvent(SendGiftEvent event){
        // Needs a room with an owner; the owner becomes the receiver.
        if(getRoom() == null) return;
        if(getRoom().owner == null) return;
        sendGift(getRoom().owner,event.gid);
    }

    public void sendGift(User user) {
        this.sendGift(user, null);
    }

    public void sendGift(User user, String gid) {
        // With nobody on any mic the dialog does not open and a toast explains why; otherwise it
        // opens in hosting mode.
        if (getGiftDialogMicList().size() == 0){
            Toaster.showShortToast(getResources().getString(R.string.room_not_user_on_mic));
        }else{
            this.sendGift(user, true, gid);
        }
    }

    public void sendGiftForBM(User user, SendGiftType type) {
        // Only the save and kill types open the dialog; any other type does nothing.
        switch (type) {
            case SAVEMIC_SAVE:
            case SAVEMIC_KILL:
                this.sendGift(user, false, type);
                break;
            default:
                break;
        }
    }

    public void sendGift(User user, boolean hosting) {
        sendGift(user, hosting, "");
    }

    public void sendGift(final User user, final boolean hosting, final String gid) {

        User manageUser = mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Primary);

        // During a running save-mic round, a gift to the primary singer first asks for save or
        // kill; the choice reopens this flow with that type. Any other gift goes straight to a
        // normal dialog.
        if (canShowBM() && manageUser != null && user != null && manageUser.mUid.equals(user.mUid)) {
            if (selectFragment == null) {
                selectFragment = SaveMicSelectFragment.getInstance();
            }
            selectFragment.setCallBack(new SaveMicSelectFragment.CallBack() {
                @Override
                public void onSave() {
                    KShareUtil.pop(selectFragment, getChildFragmentManager());
                    sendGift(user, false, SendGiftType.SAVEMIC_SAVE, gid);
                }

                @Override
                public void onKill() {
                    KShareUtil.pop(selectFragment, getChildFragmentManager());
                    sendGift(user, false, SendGiftType.SAVEMIC_KILL, gid);
                }
            });

            if (this.tableUserListFragment != null) {
                this.tableUserListFragment.dismiss();
            }

            // The choice page is pushed over the room container.
            KShareUtil.pushBottomNested(getChildFragmentManager(), selectFragment, R.id.container);
        } else {
            sendGift(user, hosting, SendGiftType.NORMAL, gid);
        }
    }

    public void sendGiftToHostMic() {
        // Uses the user of the live host-mic stream, not getRoom().hostMicer.
        LiveObject object = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.HostMic);
        if (object != null && object.getUser() != null) {
            sendGift(object.getUser(), false, SendGiftType.NORMAL);
        } else {
            Toaster.showLongAtCenter(getActivity(), getString(R.string.no_hostmic));
        }
    }

    public void sendGiftToHostMic(boolean isLimit, String type) {
        // Used by ti-bao events; the room's host micer receives the gift.
        User to = getRoom().hostMicer;

        if (to == null) {
            Toaster.showLongAtCenter(getActivity(), getString(R.string.no_host_mic_no_game));
        } else {
            // The tax limit flag is set before the type: "ti" gives TIBAO_TI, any other non-empty
            // type TIBAO_BAO, and an empty one a normal gift.
            mSendGiftBottomDialog.setTaxOutOfLimit(isLimit);
            if (TextUtils.isEmpty(type)) {
                sendGift(to, false, SendGiftType.NORMAL);
            } else {
                sendGift(to, false, "ti".equals(type) ? SendGiftType.TIBAO_TI : SendGiftType.TIBAO_BAO);
            }
        }
    }

    public void sendGift(final User user, final boolean hosting, SendGiftType type) {
        sendGift(user, hosting, type, null);
    }

    public void sendGift(final User user, final boolean hosting, SendGiftType type, String initGiftId) {
        // Common end of every gift path: the viewer list closes first.
        if (tableUserListFragment != null) {
            tableUserListFragment.dismiss();
        }

        if (getRoom() == null) {
            return;
        }

        // Type, receiver, mic list, hosting flag and initial gift are set before the dialog shows.
        mSendGiftBottomDialog.setSendGiftType(type);
        mSendGiftBottomDialog.setToUser(user);
        mSendGiftBottomDialog.setRoomUpMicUserList(getGiftDialogMicList(), hosting);
        mSendGiftBottomDialog.setInitSendGiftId(initGiftId);
        mSendGiftBottomDialog.show();
    }

    /**
     * 获取当前能发礼物的麦序用户列表（主麦、一麦、二麦）
     */
    public List<RoomUserStatus> getGiftDialogMicList() {
        // Built fresh on each call from the live streams.
        List<RoomUserStatus> list = new ArrayList<RoomUserStatus>();
        LiveObject object = null;

        // Order is host mic (pos -1), primary (pos 0), secondary (pos 1); each present stream adds
        // one entry, and the host mic user is flagged isOnHostMic.
        object = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.HostMic);
        if (object != null) {
            RoomUserStatus status = new RoomUserStatus();
            status.setUser(object.getUser());
            object.getUser().isOnHostMic = true;
            status.pos = -1;
            list.add(status);
        }

        object = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
        if (object != null) {
            RoomUserStatus status = new RoomUserStatus();
            status.setUser(object.getUser());
            status.pos = 0;
            list.add(status);
        }

        object = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
        if (object != null) {
            RoomUserStatus status = new RoomUserStatus();
            status.setUser(object.getUser());
            status.pos = 1;
            list.add(status);
        }

        // The user the current user last gifted is marked selected; before any gift, none is.
        for (RoomUserStatus status : list) {
            if (status != null && status.getUser() != null) {
                status.isSelected = status.getUser().mUid.equals(mSendGiftUid);
            }
        }

        return list;
    }


    public void sendMessage(User to, boolean secret) {
        // A private message with a target opens page 1, anything else page 0.
        if (secret && to != null) {
            mPager.setCurrentItem(1);
        } else {
            mPager.setCurrentItem(0);
        }

        FragmentManager fm = getChildFragmentManager();
        // Pops the child back stack down to and including its first entry, closing every pushed
        // page.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if (this.tableUserListFragment != null) {
            this.tableUserListFragment.dismiss();
        }

        // Target and privacy are stored before the message area expands and the input opens, since
        // showInput reads them.
        this.mSecret = secret;
        this.mSendMessageUser = to;
        showOrHideMessage(true);
        showInput();
    }

    private void sendMessage(String text) {
        // Missing text or an inactive controller returns without a toast.
        if (text == null || this.messageController == null || !this.messageController.isActive()) {
            return;
        }
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
            return;
        }
        // Neither owner nor vice admin may post publicly below the room's talk level; with
        // talk_level 10, a level 5 user can still post privately.
        if (!isAdminUser(Session.getCurrentAccount().uid, false) && !mSecret && getRoom().talk_level > Session.getCurrentAccount().mLevel) {
            Toaster.showLong(getActivity(), getResources().getString(R.string.admin_setting_message_level));
            return;
        }

        // The timestamp moves only on accepted sends, so rapid taps do not push the window
        // forward.
        if (System.currentTimeMillis() - preSendMillisecond < SEND_MSG_FREQ_MILLISECOND) {
            ToastUtil.showShort(getResources().getString(R.string.comment_fast));
            return;
        } else {
            preSendMillisecond = System.currentTimeMillis();
        }

        ChatMessage m = null;

        // Privacy picks the chat type; a target adds its uid.
        if (mSecret) {
            m = new ChatMessage(ChatMessage.ChatType.Chat_Secret, getRoom());
        } else {
            m = new ChatMessage(ChatMessage.ChatType.Chat_Public, getRoom());
        }

        if (mSendMessageUser != null) {
            m.mToUid = mSendMessageUser.mUid;
        }

        // A selected quick-input item sends its id along with the text.
        if (inputFragment != null && inputFragment.fiv != null) {
            FastInputDataList.FastInputData data = inputFragment.fiv.getSelectFastInputData();
            if (data != null) {
                m.mGid = data.id;
            }
        }

        m.mMessage = text;
        sendSocketMessage(m);
    }

    private void showGameMsgDialog() {
        // The progress dialog appears only if the reply takes longer than 500 ms.
        this.mHandler.postDelayed(this.gameMsgRun, 500);
    }

    private void dissmissGameMsgDialog() {
        // Closes a visible dialog, otherwise cancels the pending show.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        } else {
            this.mHandler.removeCallbacks(this.gameMsgRun);
        }
    }

    private void sendGameMessage(String message) {
        // Game messages go over HTTP, not the socket.
        final RoomGameMsg gameMsg = new RoomGameMsg();
        gameMsg.rid = getRoom().rid;
        gameMsg.msg = message;
        gameMsg.isPrivate = mSecret;
        gameMsg.touid = (this.mSendMessageUser == null ? null : this.mSendMessageUser.mUid);
        gameMsg.sendGameMsg();

        showGameMsgDialog();

        gameMsg.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj req) {
                super.onRequestFinished(req);
                dissmissGameMsgDialog();
                // The reply's sender, receiver, text and panel build a local phiz message that
                // addGameMsgToAdpter places by panel.
                RoomGamePhizMessage msg = new RoomGamePhizMessage(null);
                msg.from = gameMsg.from;
                msg.to = gameMsg.to;
                msg.text = gameMsg.text;
                msg.mPanel = gameMsg.mPanel;
                addGameMsgToAdpter(msg);
            }

            @Override
            public void onRequestFailed(RequestObj req) {
                dissmissGameMsgDialog();
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), req);
            }
        });
    }

    public void showOrHideMessage(boolean isHide) {
        // True expands the message area to the full screen: no top margin, header and bottom
        // buttons hidden, input holder pinned to the bottom, pager without margin or background.
        if (isHide) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.room_message_layout);
            layout.setBackgroundColor(Color.parseColor("#CC000000"));
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            para.setMargins(0, 0, 0, 0);
            layout.setLayoutParams(para);

            //顶部选择
            findViewById(R.id.head_rb_group_linearlayout).setVisibility(View.GONE);
            findViewById(R.id.bottom_buttons).setVisibility(View.GONE);

            View inputHolder = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputHolder.getLayoutParams();
            inputParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            inputParams.removeRule(RelativeLayout.ABOVE);

            inputHolder.setLayoutParams(inputParams);
            RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            para2.setMargins(0, 0, 0, 0);
            mPager.setLayoutParams(para2);
            mPager.setBackground(null);
        } else {
            // False restores the normal layout: the mMessageLayoutMarTop margin, visible controls,
            // the input holder above the bottom buttons with zero height, and a 40 dp pager margin
            // with the theme background.
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.room_message_layout);
            layout.setBackgroundColor(Color.parseColor("#CC000000"));
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            para.setMargins(0, (int) UIUtil.getInstance().dpTopx(mMessageLayoutMarTop), 0, 0);
            layout.setLayoutParams(para);
            //顶部选择
            findViewById(R.id.head_rb_group_linearlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_buttons).setVisibility(View.VISIBLE);

            View inputHolder = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputHolder.getLayoutParams();
            inputParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            inputParams.addRule(RelativeLayout.ABOVE, R.id.bottom_buttons);
            inputParams.height = 0;
            inputHolder.setLayoutParams(inputParams);

            RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            para2.setMargins(0, (int) (UIUtil.getInstance().dpTopx(40)), 0, 0);
            mPager.setLayoutParams(para2);
            if (getActivity() != null) {
                mPager.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bb_background));
            }
        }
        // The center gift view is given the same state.
        if (this.mCenterGiftView != null) {
            this.mCenterGiftView.showOrHideMessage(isHide);
        }
    }

    private void showInput() {
        // Does nothing before prepareInput has built the fragment.
        if (inputFragment == null)
            return;
        inputFragment.setSendToUser(mSendMessageUser);
        inputFragment.setPrivate(mSecret);
        inputFragment.refreshUi();
        // An input already on screen reopens the keyboard and its draft; otherwise it is shown.
        if (inputFragment.isVisible()) {
            inputFragment.showKeyBoard();
            inputFragment.restoreDraft();
        } else {
            inputFragment.show();
        }
        // Floating game and activity views hide while typing; the cancel and board listeners in
        // prepareInput bring them back.
        floatGameViewContainer.hide();
        floatActivitiesViewContainer.hide();
    }

	private void doHanHua(String msg) {
		// Uses the first hanhua gift in the shared list; without one the text is dropped.
		if (LiveRoomShareObject.getInstance().mHanHua != null && LiveRoomShareObject.getInstance().mHanHua.size() > 0) {
			sendGiftMessage(LiveRoomShareObject.getInstance().mHanHua.get(0), msg);
		}
	}

	private void sendGiftMessage(Gift gift, String msg) {
		// Needs a gift and a room; blank text shows the empty-message toast.
		if (gift == null || getRoom() == null) {
			return;
		}
		if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
			KShareUtil.showToast(KShareApplication.getInstance(), cn.symetix.gallavia.R.string.empty_sms);
			return;
		}
		// Gift and text are kept for onPositiveButtonClicked, which sends them when code 104 is
		// confirmed.
		mGift_HanHua = gift;
		hanhuaMsg = msg;

		MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getChildFragmentManager())
				.setTitle(getResources().getString(cn.symetix.gallavia.R.string.tip))
				.setMessage(cn.symetix.gallavia.R.string.room_send_message_hanhua)
				.setNegativeButtonText(cn.symetix.gallavia.R.string.cancel)
				.setRequestCode(104)
				.setPositiveButtonText(cn.symetix.gallavia.R.string.ok)
				.show();
		dialog.setISimpleDialogListener(this);
	}

	public void refreshHanHuaRoomInfo() {
		// The request object is made once for the room at that time and reused.
		if (mHanHuaRoomInfo == null) {
			mHanHuaRoomInfo = new Room();
			mHanHuaRoomInfo.setListener(new HanHuaRoomInfoListener());
			mHanHuaRoomInfo.rid = getRoom().rid;
		}
		mHanHuaRoomInfo.getRoomInfo();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case cn.symetix.gallavia.R.id.float_btn_laugh:
				// Plays the laugh sound into the recording.
				mLiveObjectController.playThirdSound(FFMPEGWrapper.getLaughSound());
				break;
			case cn.symetix.gallavia.R.id.room_farmily_btn:
				// Pushes the family member list from this room's fragment when hosted by
				// LiveRoomActivity.
				if (getActivity() instanceof LiveRoomActivity) {
					LiveRoomActivity activity = (LiveRoomActivity) getActivity();
					if (activity.getSimpleLiveRoomFragment() != null) {
						KShareUtil.pushFromBottom(activity.getSimpleLiveRoomFragment().getChildFragmentManager(),
								FamilyMemberListFragment.newInstance(getRoom(), mGetRelation,
										FamilyMemberListFragment.UserListType.Farmily_Member_list, 2),
								cn.symetix.gallavia.R.id.container);
					}
				}
				return;
			case cn.symetix.gallavia.R.id.room_gift_record_btn: {
				// Shows adapter 2, the gift records, and clears the gift badge.
				PrivateSessionFragment fragment = PrivateSessionFragment.newInstance(1);
				fragment.mId = 3;
				fragment.hasKongbai = false;
				fragment.setAdapter(liveMessageAdapters.get(2));
				if (getActivity() instanceof LiveRoomActivity) {
					LiveRoomActivity activity = (LiveRoomActivity) getActivity();
					if (activity.getSimpleLiveRoomFragment() != null) {
						KShareUtil.pushFromBottom(activity.getSimpleLiveRoomFragment().getChildFragmentManager(),
								fragment, cn.symetix.gallavia.R.id.container);
					}
				}
				cancleGiftTip();
				return;
			}
			case cn.symetix.gallavia.R.id.room_hostmic_btn: {
				// Toggles between status 2 and 3 using the tag written by setGetMicBtnStatus; any
				// other status does nothing.
				int status = (Integer) view.getTag();
				if (status != 2) {
					if (status == 3) {
						setGetMicBtnStatus(2);
						setHostMicStatus(true);
					}
				} else {
					setGetMicBtnStatus(3);
					setHostMicStatus(false);
				}
				return;
			}
			case cn.symetix.gallavia.R.id.room_share_btn:
				new OnekeyShare(getRoom(), getActivity()).show();
				return;
			case cn.symetix.gallavia.R.id.room_viewers_btn: {
				// A new viewer list is created on each tap and added without a container.
				tableUserListFragment = new TableUserListFragment(getSocketRouter(), getRoom(),
						TableUserListFragment.UserListType.Watcher_List);
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				transaction.add(tableUserListFragment, "TableUserListFragment");
				transaction.commitAllowingStateLoss();
				return;
			}
			default:
				break;
		}

		// The remaining button, send message, requires login; the login recorder logs both
		// outcomes.
		if (KShareUtil.processAnonymous(getActivity())) {
			LoginRecoder.on_room_comment(getActivity(), false);
			return;
		}
		LoginRecoder.on_room_comment(getActivity(), true);
		if (view.getId() == cn.symetix.gallavia.R.id.room_sendmessage_btn) {
			// the second page is the private chat with the current singer
			if (mPager.getCurrentItem() == 1) {
				if (LiveRoomShareObject.getInstance().mMicUser != null
						&& !LiveRoomShareObject.getInstance().mMicUser.mUid
								.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
					sendMessage(LiveRoomShareObject.getInstance().mMicUser, true);
				} else if (LiveRoomShareObject.getInstance().mMicUser == null) {
					Toaster.showLongAtCenter(getActivity(),
							"\u6ca1\u6709\u4eba\u5728\u8868\u6f14\uff0c\u8bf7\u9009\u62e9\u79c1\u804a\u5bf9\u8c61");
				} else {
					Toaster.showLongAtCenter(getActivity(), "\u4e0d\u80fd\u4e0e\u81ea\u5df1\u79c1\u804a");
				}
			} else {
				// Other pages open a public message with no target.
				sendMessage(null, false);
			}
		}
	}

	private void toastTip(String msg, long last_time) {
		// Shows msg for last_time ms; a new tip cancels the pending hide so the latest one gets
		// its full time.
		TextView tv = (TextView) findViewById(cn.symetix.gallavia.R.id.room_diange_tip);
		tv.setText(msg);
		tv.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(run);
		mHandler.postDelayed(run, last_time);
	}

	public void cancleGiftTip() {
		// Clears the gift count and tab 3's dot.
		mGiftNumTip = 0;
		KShareUtil.setTip(-1, tabPageIndicator.getChildRedDot(3));
	}

	private void prepareInput() {
		// Builds the input once per room, after the join ack, with the current target, privacy and
		// hanhua gifts.
		if (inputInit) {
			return;
		}

		inputInit = true;
		inputFragment = RoomInputFragment.getInstance(getRoom(),mSendMessageUser,mSecret,LiveRoomShareObject.getInstance().mHanHua);
		// Game phiz input is enabled only when the room's game_enabled is 1.
		inputFragment.setGamePhizEnabled(getRoom().game_enabled == 1);
		// On cancel, keeping the message area only disables the blank overlay, otherwise the area
		// collapses; floating views return after 50 ms either way.
		inputFragment.setOnCancelListener((hideMessage) -> {
			if (!hideMessage) {
				inputFragment.setBlankEnable(false);
			} else {
				showOrHideMessage(false);
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					floatGameViewContainer.show();
					floatActivitiesViewContainer.show();
				}
			},50);
		});

		// Input routing: hanhua first, then game phiz, otherwise plain chat.
		inputFragment.setRoomInputListener((msg, hanhua, game) -> {
			if (hanhua) {
				doHanHua(msg);
			} else if (game) {
				sendGameMessage(msg);
			} else {
				sendMessage(msg);
			}
		});

		inputFragment.setBoardListener(new KeyBoardPhizFragment.BoardListener() {
			@Override
			public void onBoardHeightChange(int height) {
				// Keeps the placeholder as tall as the keyboard plus the input's extra height, and
				// at 0 once input closes; an existing zero height skips the layout pass.
				View view = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				if (inputFragment.isClosed()) {
					if (layoutParams.height == 0) {
						return;
					}
					layoutParams.height = 0;
				} else {
					layoutParams.height = height + inputFragment.getExtraHeight();
				}
				view.setLayoutParams(layoutParams);
			}

			@Override
			public void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
				// An open keyboard or panel enables the blank overlay; closing both brings
				// floating views back after 50 ms.
				if (status != KeyBoardPhizFragment.BoardStatus.NONE) {
					inputFragment.setBlankEnable(true);
				} else {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							floatGameViewContainer.show();
							floatActivitiesViewContainer.show();
						}
					},50);
				}
			}
		});

		inputFragment.prepare(this.getChildFragmentManager(), cn.symetix.gallavia.R.id.fl_input);

		// The helper refreshes the input's phiz data when game messages change.
		gameHelper = new RoomGameHelper();
		gameHelper.setGameMsgCallBack(() -> inputFragment.refreshRoomGamePhizData());

		gameHelper.addObserver(gameInfo -> {
			if (!(gameInfo.iText instanceof RoomGamePhizMessage)) {
				return;
			}

			// A changed phiz message redraws the current page's list, for pages 0 to 2 only.
			int cur_item = mPager.getCurrentItem();
			if (cur_item > 2) {
				return;
			}

			liveMessageAdapters.get(cur_item).notifyDataSetChanged();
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

	public void initGiftList() {
		// Needs a room; the reply goes to getGiftListener.
		if (getRoom() == null) {
			return;
		}
		GiftList list = new GiftList(GiftList.GiftListType.GiftListGroup, getRoom().rid);
		list.setListener(getGiftListener);
		list.refresh();
	}

	private void initGiftSound(GiftList list) {
		// Starts a download for each gift sound not yet in the message cache folder; gifts without
		// a sound path are skipped.
		if (list == null || list.mGiftList == null) {
			return;
		}

		for (Gift gift : list.mGiftList) {
			if (gift != null && !TextUtils.isEmpty(gift.mSoundPath)) {
				String path = KShareUtil.getCacheFilePath(gift.mSoundPath, CommonUtil.getMessageDir());
				if (TextUtils.isEmpty(path)) {
					KShareUtil.runAsyncTask(gift.mSoundPath, null, CommonUtil.getMessageDir());
				}
			}
		}
	}

	public void addMessageToAdapter(int index, LiveMessage msg, boolean isRefresh) {
		addMessageToAdapter(index, msg, isRefresh, false);
	}

	public void addMessageToAdapter(int index, LiveMessage msg, boolean isRefresh,
			boolean isTop) {
		// A message for a missing or out-of-range adapter, as after destoryMessageAdapters, is
		// dropped.
		if (liveMessageAdapters == null || index < 0
				|| index >= liveMessageAdapters.size()
				|| liveMessageAdapters.get(index) == null) {
			return;
		}
		if (msg != null) {
			// isTop inserts at the head and refreshes directly; otherwise addItem adds it with the
			// refresh flag.
			if (isTop) {
				liveMessageAdapters.get(index).getList().add(0, msg);
				liveMessageAdapters.get(index).notifyDataSetChanged();
			} else {
				this.liveMessageAdapters.get(index).addItem(msg, isRefresh);
			}
		}
	}

	private void downMic() {
		// Local give-up: hides the filter panel and releases the mic without telling the server.
		findViewById(cn.symetix.gallavia.R.id.layout_filter).setVisibility(View.GONE);
		downMic(false, null, null, null);
	}

	private void downMic(String micId) {
		downMic(false, null, null, micId);
	}

	private void downMic(boolean post, AudioNode.InterruptAction action, MicMessage.CannelMicAction micAction) {
		downMic(post, action, micAction, null);
	}

	private void downMic(boolean post, AudioNode.InterruptAction action, MicMessage.CannelMicAction micAction, String micId) {
		downMic(post, action, micAction, micId, false);
	}

	private void downMicMessage(AudioNode.InterruptAction action, MicMessage.CannelMicAction micAction, String micId, boolean multi) {
		// Builds a cancel-mic message, or a connect cancel-mic when multi is set.
		MicMessage msg;
		if (multi) {
			msg = new MicMessage(MicMessage.MicType.MultiCancelMic, getRoom());
		} else {
			msg = new MicMessage(MicMessage.MicType.CancelMic, getRoom());
		}
		// A given mic id and cancel action are copied; a network-error interrupt replaces the
		// action with NetError.
		if (!TextUtils.isEmpty(micId)) {
			msg.mMicId = micId;
			ULog.d("SocketRouter", "download mic: " + msg.mMicId);
		}
		if (micAction != null) {
			msg.mAction = micAction;
		}
		if (action != null) {
			switch (action) {
				case NET_Error:
					msg.mAction = MicMessage.CannelMicAction.NetError;
					break;
				default:
					break;
			}
		}
		sendSocketMessage(msg);
	}

	private void downMic(boolean post, AudioNode.InterruptAction action, MicMessage.CannelMicAction micAction, String micId, boolean multi) {
		// Shared give-up path. Local state is always torn down: connect badge, game overlay,
		// controller studio and the recorder.
		setMultiReqNum(0);
		if (mGameController != null) {
			mGameController.dismiss();
		}
		if (mController != null) {
			mController.closeView();
			mController.setSongStudio(null);
		}

		// Returns the user who was recording, or null when nobody was.
		User preMic = this.mLiveObjectController.closeRecorder();

		// When the host micer leaves, the game and save-mic widgets stay; anyone else removes
		// them.
		boolean isHostDownMic = false;
		if (preMic != null && getRoom().hostMicer != null && !TextUtils.isEmpty(preMic.mUid) && preMic.mUid.equals(getRoom().hostMicer.mUid)) {
			isHostDownMic = true;
		}

		if (!isHostDownMic) {
			if (canShowBM()) {
				removeBM();
			}
			changeRoomGameEvent(false);
		}

		showOrHideLaugh(false, null);
		// The controller falls back to playing the primary stream when it runs, or to None with
		// empty player info.
		LiveObject audioObject = this.mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
		if (mController != null) {
			if (audioObject != null && audioObject.isRunning()) {
				if (audioObject.isVideo()) {
					mController.setControllerType(LiveController.LiveControllerType.VideoPlay);
				} else {
					mController.setControllerType(LiveController.LiveControllerType.AudioPlay);
				}
			} else {
				mController.setControllerType(LiveController.LiveControllerType.None);
				showPlayerInfo(null, false);
			}

			mController.showRoomInfo(getRoom());
		}
		// Heartbeats stop with any give-up.
		stopHeartBeat();

		// No recorder and no mic id means there is nothing to cancel with the server.
		if (TextUtils.isEmpty(micId) && preMic == null) {
			return;
		}

		// Only callers that pass post reach the server.
		if (post) {
			// Undoes the 500 ms buffer and host swap from resetHost: the primary player goes back
			// to buffer -1 and the room's play URL.
			if (preMic != null && audioObject != null && audioObject.isPlayer())
			{
				audioObject.setPlayBufferTime(-1);
				audioObject.resetUrlObject(mAudRtmpUrl);
			}

			// An explicit mic id wins; otherwise the closed recorder's mic id is used.
			String msgMicId = (preMic != null) ? preMic.mMicId : micId;
			downMicMessage(action,micAction,TextUtils.isEmpty(micId) ? msgMicId : micId,multi);

			// The notification is cleared a second later if the fragment is still attached.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null && !getActivity().isFinishing() && SimpleLiveRoomFragment.this.isAdded()) {
						NotificationUtils.cancelNotifcation(getActivity());
					}
				}
			}, 1000);

			refreshGiftDialogMicUsers();
		}
	}

	private void backToCurrentActivity() {
		if (getActivity() != null) {
			KShareUtil.backToFragmentActivityUI((LiveRoomActivity) getActivity(), 1000);
		}
	}

	public void showNetError(String msg) {
		// Ignored once the muted dialog exists.
		if (this.mutedDialog != null) {
			return;
		}
		// Releases the mic with a cancel message, then clears player info and the host mic.
		downMic(true, null, null);
		if (mController != null) {
			showPlayerInfo(null, false);
			mController.setHostMic(null, false);
		}

		// Closes every stream and leaves connect mode with the NetError reason.
		closeMediaPlayer(-2);
		if (getRoom() != null && getRoom().joinmode == 2) {
			roomDisConnect(MicMessage.CannelMicAction.NetError);
		}

		if(inputFragment != null) {
			inputFragment.closeInput();
		}
		// Input, ti-bao, box and guess games and any up-mic offer are closed before returning to
		// this activity.
		setLiveGameEvent(null, isHostMic());
		closeBoxGame(null);

		if (guessController != null) {
			guessController.closeGuessGame(null);
		}

		if (upMicDialog != null && upMicDialog.isShowing()) {
			upMicDialog.cancel();
		}

		if (mutedDialog == null || mutedDialog.getDialog() == null
				|| !mutedDialog.getDialog().isShowing()) {
			backToCurrentActivity();
		}
	}

	private void showRoomMuted(String msg) {
		// Shown once; later calls return.
		if (this.mutedDialog != null) {
			return;
		}
		if (mController != null) {
			showPlayerInfo(null, false);
		}

		// All streams close before the uncancelable notice with code 102.
		closeMediaPlayer(-2);
		backToCurrentActivity();
		mutedDialog = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getChildFragmentManager())
				.setTitle(getResources().getString(cn.symetix.gallavia.R.string.notify))
				.setMessage(msg)
				.setCancelable(false)
				.setRequestCode(102)
				.setPositiveButtonText(cn.symetix.gallavia.R.string.ok)
				.show();
	}

	private void doMoreBtn() {
		// The previous popup is cleaned before a new one is built with the room, relation, router
		// and apply count.
		if (mRoomPop != null) {
			mRoomPop.clean();
			mRoomPop = null;
		}

		mRoomPop = new PopupWindow(getActivity(), getRoom(),
				mGetRelation, getSocketRouter(), mClubUserApply);
		mRoomPop.setEvent(new PopupWindow.OnPopupWindowEvent() {
			@Override
			public void onDismiss() {
				if (mRoomPop != null) {
					mRoomPop.clean();
					mRoomPop = null;
				}
			}
		});
		mRoomPop.show();
	}

	private void changeFilter(FilterUtil.FilterClass filter) {
		if (mLiveObjectController != null) {
			mLiveObjectController.ChangeFilter(filter);
		}
	}

	public void sendMultiReqMessage() {
		// Anonymous users get a login prompt; others send a connect-mic request.
		if (Session.getCurrentAccount().isAnonymous()) {
			KShareUtil.tipLoginDialog(getActivity());
			return;
		}

		MicMessage msg = new MicMessage(MicMessage.MicType.MultiReqMic, getRoom());
		sendSocketMessage(msg);
	}

	public void dissConnectInviteRoom() {
		// Needs a second singer.
		if (LiveRoomShareObject.getInstance().mMicRightUser == null) {
			return;
		}
		MicMessage result = new MicMessage(MicType.MultiDissconnectRoom, getRoom());
		// Without the second singer's room id, the account is refreshed and the disconnect is sent
		// once it returns; both paths carry the OnLine action.
		if (TextUtils.isEmpty(LiveRoomShareObject.getInstance().mMicRightUser.mRid)) {
			Account account = LiveRoomShareObject.getInstance().mMicRightUser.getAccount();
			account.refresh();
			account.setListener(new SimpleRequestListener() {
				@Override
				public void onRequestFinished(RequestObj request) {
					result.inviteOtherUser = User.getUser(account);
					result.inviteOtherUser.mRid = account.mRoom == null ? "" : account.mRoom.rid;
					result.mAction = CannelMicAction.OnLine;
					sendSocketMessage(result);
				}

			});
		} else {
			result.inviteOtherUser = LiveRoomShareObject.getInstance().mMicRightUser;
			result.mAction = CannelMicAction.OnLine;
			sendSocketMessage(result);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMessage(EventMessage event) {
		ULog.d(TAG, "onEventMessage: " + event);
		// Only ViewMessage events are handled, by the id of the view that sent them.
		if (event == null) {
			return;
		}
		switch (event.mType) {
			case ViewMessage:
				processEventViewMessage(event);
				break;
			default:
				break;
		}
	}

	private void processEventViewMessage(EventMessage event) {
		switch (event.mViewId) {
			case com.kuaiyuhudong.djshow.R.id.head_back:
				backAffirm();
				break;
			// Connect requests are refused while already connected (joinmode 2).
			case R.id.req_connect_mic_btn:
				if (getRoom().joinmode == 2) {
					ToastUtil.showLong(getString(R.string.inviting_faild));
					return;
				}
				sendMultiReqMessage();
				break;
			case R.id.btn_down_mic:
				// mObject true ends the cross-room connection; false gives up the user's own mic
				// with a cancel message.
				if ((Boolean) event.mObject) {
					dissConnectInviteRoom();
				} else {
					downMic(true, null, null);
				}
				break;
			case R.id.btn_pk:
				// A PK invite goes to the second singer only when one is on.
				LiveObject secondary = findLiveObj(LiveObjectIndex.Secondary);
				if (secondary != null && secondary.getUser() != null) {
					McPkMessage pkMessage = new McPkMessage(McPkMessage.PkMsgType.Invite, getRoom());
					pkMessage.inviteOtherUser = secondary.getUser();
					sendSocketMessage(pkMessage);
				}
				break;
			// An existing box view is clicked; without one the box setup screen opens.
			case R.id.btn_box:
				BoxView boxView = floatGameViewContainer.getBoxView();
				if (boxView != null) {
					boxView.performClick();
				} else {
					BoxSettingActivity.launch(getActivity(), getRoom().rid);
				}
				break;
			case R.id.btn_guess:
				GuessView guessView = floatGameViewContainer.getGuessView();
				if (guessView != null) {
					guessView.performClick();
				} else {
					GuessSettingActivity.launch(getActivity(), getRoom());
				}
				break;
			// Camera, face and beauty events only reach the recorder when the controller exists.
			case R.id.btn_camera_switch:
				if (mLiveObjectController != null) {
					mLiveObjectController.switchCamera();
				}
				break;

			case R.id.btn_record_more:
			case R.id.room_more_btn:
				doMoreBtn();
				break;
			case R.id.btn_seekbar_jew:
				if (event.mObject != null) {
					FacePositionObject facePositionObject = (FacePositionObject) event.mObject;
					if (mLiveObjectController != null) {
						mLiveObjectController.ChangeFacePoint(facePositionObject);
					}
				}
				break;
			case R.id.btn_seekbar_cheek://瘦脸
				if (event.mObject != null) {
					FacePositionObject facePositionObject = (FacePositionObject) event.mObject;
					if (mLiveObjectController != null) {
						mLiveObjectController.ChangeFacePoint(facePositionObject);
					}
				}
				break;
			case R.id.room_video_button://打开关闭视频
				// mObject carries whether video is on.
				if (event.mObject instanceof Boolean) {
					Boolean aBoolean = (Boolean) event.mObject;
					mLiveObjectController.CloseOrOpenVideo(aBoolean);
				}
				break;
			// Only the host micer can switch the host mic on here (status 2).
			case R.id.btn_record_setting:
				if (isHostMic(Session.getCurrentAccount().uid)) {
					setGetMicBtnStatus(2);
					setHostMicStatus(true);
				}
				break;
			// A null object selects the empty filter.
			case R.id.record_filter_layout:
				if (event.mObject == null) {
					changeFilter(FilterUtil.getNullFilter());
				}
				if (event.mObject instanceof FilterClass) {
					FilterClass mFilterClass = (FilterClass) event.mObject;
					changeFilter(mFilterClass);
				}
				break;
			case R.id.change_face_parent:
				String name = null;
				if (event.mObject != null) {
					name = (String) event.mObject;
				}
				if (mLiveObjectController != null) {
					mLiveObjectController.ChangeFace(name);
				}
				break;

			case R.id.buttom_btn_shoulian:
				if (event.mObject != null) {
					ShouLianObject object = (ShouLianObject) event.mObject;
					if (mLiveObjectController != null) {
						mLiveObjectController.ChangeShouLian(object.mDefaultValue, object.mCheek, object.mJaw);
					}
				}
				break;
			case R.id.buttom_btn_dayan:
				if (event.mObject != null) {
					int max = (Integer) event.mObject;
					if (mLiveObjectController != null) {
						mLiveObjectController.ChangeDayan(max);
					}
				}
				break;
			case R.id.buttom_btn_nenfu:
				if (event.mObject != null) {
					int max = (Integer) event.mObject;
					if (mLiveObjectController != null) {
						mLiveObjectController.ChangeBeautiful(max);
					}
				}
				break;
			 default:
			 	break;
		}
	}

	/**
	 * @param audioRtmp
	 * @param lytype    主副唱  0  1分别对应
	 */
	private void openMediaPlayer(Rtmp.RtmpUrls audioRtmp, int lytype) {
		// Needs a uid; lytype 0, 1 and 2 pick Primary, Secondary and HostMic.
		if (audioRtmp == null || TextUtils.isEmpty(audioRtmp.uid)) {
			return;
		}
		// Media "video" plays both URLs; anything else plays audio only.
		boolean isPlayVideo = audioRtmp.media.equalsIgnoreCase("video");
		String audioUrl = audioRtmp.urlAudio;
		String videoUrl = null;
		if (isPlayVideo) {
			videoUrl = audioRtmp.urlVideo;
		}
		String kid = audioRtmp.uid;
		ULog.d("SocketRouter", "audiourl: " + audioUrl);
		ULog.d("SocketRouter", "videourl: " + videoUrl);
		LiveObjectIndex objectIndex = LiveObjectIndex.Primary;
		if (lytype == 1)
			objectIndex = LiveObjectIndex.Secondary;
		if (lytype == 2)
			objectIndex = LiveObjectIndex.HostMic;


		LiveObject.LiveObjectType objectType = isPlayVideo ? LiveObject.LiveObjectType.VideoPlayer : LiveObject.LiveObjectType.AudioPlayer;
		User user = new User();
		user.mUid = kid;
		ULog.d("rtmp://","rtmp:// host: " + audioRtmp.host);
		// While the user records, the URLs are cloned and their host replaced by audioRtmp.host,
		// so the stored URL object keeps its host.
		if (mLiveObjectController.haveRecorder() && !TextUtils.isEmpty(audioRtmp.host)) {
			try {
				audioRtmp = (RtmpUrls) audioRtmp.clone();
			} catch (Exception e) {

			}
			audioRtmp.urlAudio = URLUtils.UrlReplaceHost(audioRtmp.urlAudio, audioRtmp.host);
			audioRtmp.urlVideo = URLUtils.UrlReplaceHost(audioRtmp.urlVideo, audioRtmp.host);
		}
		// A play or idle controller switches to video when needed, and a second singer hides the
		// lyrics.
		if (mController.isPlayOrNoneController()) {
			if (!mController.isPlayVideo() && isPlayVideo) {
				mController.setControllerType(LiveControllerType.VideoPlay);
			}
			if (objectIndex == LiveObjectIndex.Secondary)
				mController.ClosePlayLyric();

		}
		mLiveObjectController.addLiveObject(objectIndex, objectType, audioRtmp, null, null, user);
		// Until the first stream plays, a listener logs rm_play once through FirstPlayer.
		if (!isFirstPlayer) {
			mLiveObjectController.getLiveObject(objectIndex).setPlayerListener(new DefaultPlayerListener() {
				@Override
				public void onPlay() {
					FirstPlayer();
				}
			});
		}
		mLiveObjectController.startLiveObject(objectIndex);
		ULog.d("SocketRouter", "play index: " + objectIndex + "; playurl: " + audioRtmp);
	}

	private void openRecordObs(RtmpUrls rtmp) {
		// Long-mic rooms only: the user's own stream from the join ack is added as a Perform
		// recorder at Primary, as video when its media is "video".
		if (getRoom().isLongMic()) {

			mController.setMod(SongStudioMod.Perform);
			boolean isPlayVideo = false;
			if (!TextUtils.isEmpty(rtmp.media) && rtmp.media.equalsIgnoreCase("video")) {
				isPlayVideo = true;
			}
			LiveObject.LiveObjectType objectType = LiveObject.LiveObjectType.AudioRecorder;
			if (isPlayVideo) {
				objectType = LiveObject.LiveObjectType.VideoRecorder;
			}
			User user = new User();
			user.mUid = Session.getCurrentAccount().uid;
			mLiveObjectController.addLiveObjectObs(LiveObjectIndex.Primary, objectType, rtmp, SongStudioMod.Perform, null, user);
			if (isPlayVideo) {
				mController.setControllerType(LiveControllerType.VideoRecord);
			} else {
				mController.setControllerType(LiveControllerType.AudioRecord);
			}
		}
	}

	private void closeMediaPlayer(int type) {
		// -2 removes every stream, 0 Primary, 1 Secondary, -1 both singers and 2 the host mic; -2
		// and -1 also clear the shared second singer.
		switch (type) {
			case -2:
				LiveRoomShareObject.getInstance().setMicRightUser(null);
				mLiveObjectController.removeAll();
				break;
			case 0:
				mLiveObjectController.removeLiveObject(LiveObjectIndex.Primary);
				break;
			case 1:
				mLiveObjectController.removeLiveObject(LiveObjectIndex.Secondary);
				break;
			case -1:
				LiveRoomShareObject.getInstance().setMicRightUser(null);
				mLiveObjectController.removeLiveObject(LiveObjectIndex.Primary);
				mLiveObjectController.removeLiveObject(LiveObjectIndex.Secondary);
				break;
			case 2:
				mLiveObjectController.removeLiveObject(LiveObjectIndex.HostMic);
				break;
		}
	}

	private void startHeartBeat() {
		// A running timer is kept, so repeated calls do not stack heartbeats.
		if (timer == null) {
			timer = new Timer();
			long time = 5000;
			// Period is the room heartbeat in seconds, 5 s when unset; heartbeat 3 gives 3000 ms.
			if (getRoom() != null && getRoom().heartbeat > 0) {
				time = (long) (getRoom().heartbeat * 1000);
			}
			// Sends Message_HeartBeat at once and then every period on the timer's thread.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					SimpleMessage result = new SimpleMessage(SimpleType.Message_HeartBeat, getRoom());
					sendSocketMessage(result);
				}
			}, 0, time);
		}
	}

	private void stopHeartBeat() {
		// Cancels and forgets the timer so the next start creates a new one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void resetHost(LiveObjectIndex index) {
		// Repoints a player's URLs at another host with a 500 ms buffer, on a clone so the stored
		// URLs stay as they are.
		if (index == null)
			return;
		LiveObject liveObject = mLiveObjectController.getLiveObject(index);
		if (liveObject == null)
			return;
		Rtmp.RtmpUrls playUrl = liveObject.getRtmp();
		ULog.d("rtmp://","rtmp://host: " + playUrl.host);
		// A stream without a host is left alone.
		if (!TextUtils.isEmpty(playUrl.host)) {

			try {
				playUrl = (RtmpUrls) playUrl.clone();
			} catch (Exception e) {
			}
			ULog.d("SocketRouter", "playUrl: " + playUrl);
			String host = playUrl.host;
			// 连麦 ，使用右声道 的 host（有时不同）。
			if (mRightAudRtmpUrl != null && !TextUtils.isEmpty(mRightAudRtmpUrl.host)) {
				// The second singer's host wins when set.
				host = mRightAudRtmpUrl.host;
			}
			if (!TextUtils.isEmpty(host)) {
				playUrl.urlAudio = URLUtils.UrlReplaceHost(playUrl.urlAudio, host);
				playUrl.urlVideo = URLUtils.UrlReplaceHost(playUrl.urlVideo, host);
				liveObject.setPlayBufferTime(500);
				liveObject.resetUrlObject(playUrl);
			}

		}

	}

	private void upHostMic() {
		// 主播上主播麦
		if (mHostMicPubRtmp == null || mHostMicPubRtmp.hostMicUrlsList == null || mHostMicPubRtmp.hostMicUrlsList.size() <= 0) {
			// Needs at least one host-mic publish URL.
			return;
		}
		// Never starts after teardown.
		if (exitClean) {
			return;
		}
		startHeartBeat();
		// Records audio only to the first host-mic URL, as the current user.
		String sendUrl = mHostMicPubRtmp.hostMicUrlsList.get(0).urlAudio;

		LiveObject.LiveObjectType objectType = LiveObject.LiveObjectType.AudioRecorder;
		RtmpUrls urls = mHostMicPubRtmp.new RtmpUrls();
		urls.media = "audio";
		urls.uid = Session.getCurrentAccount().uid;
		urls.urlAudio = sendUrl;
		urls.urlVideo = null;

		User user = new User();
		user.mUid = Session.getCurrentAccount().uid;
		ULog.d("SocketRouter", "host mic url: " + sendUrl);
		mLiveObjectController.addLiveObject(LiveObjectIndex.HostMic, objectType, urls, SongStudioMod.Perform, null, user);
		LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectIndex.HostMic);
		// Finish and interrupt both give the mic back with a cancel message, on the UI thread for
		// finish.
		liveObject.setOnFinishListener(new OnFinishListener() {
			@Override
			public void onFinished(BaseSongStudio audio) {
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
			public void OnInterrupted(BaseSongStudio audio, InterruptAction action) {
				if (action == InterruptAction.NET_Error) {
					Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.recording_send_error));
				}
				if (action == InterruptAction.Error) {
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

		// The controller and laugh button follow the new song studio.
		mController.setSongStudio(mLiveObjectController.getSongStudio());
		showOrHideLaugh(true, mLiveObjectController.getSongStudio());

		mLiveObjectController.startLiveObject(LiveObjectIndex.HostMic);

		// Both singer players move to the new host; the button then shows status 3.
		resetHost(LiveObjectIndex.Primary);
		resetHost(LiveObjectIndex.Secondary);
		setGetMicBtnStatus(3);
		setHostMicStatus(false);
	}


	// Gives up the mic; clicks within two seconds of startTime are ignored
	private class DownMicOnClickListener implements OnClickListener {
		/**
		 * Dialog to cancel, time it opened, mic id and connect flag used when giving up.
		 */
		private Dialog dialog;
		private long startTime;
		private String mMid;
		boolean isMulti;


		DownMicOnClickListener(Dialog dialog, long startTime, String mid, boolean isMulti) {
			this.dialog = dialog;
			this.startTime = startTime;
			this.mMid = mid;
			this.isMulti = isMulti;
		}


		public void onClick(View v) {
			// startTime 0 (input was not visible) lets the first click through; otherwise a click
			// 1500 ms after opening is ignored and one at 2000 ms gives up the mic.
			if ((System.currentTimeMillis() - startTime) >= 2000L) {
				dialog.cancel();
				downMic(true, null, MicMessage.CannelMicAction.OnLine, mMid, isMulti);
			}
		}
	}

;

	private void MultiUpMic(boolean first, Song song, LiveSongStudio.SongStudioMod mMod, String mMedia) {
		 // The host micer of a host-mic room never records on the connect mic.
		 if(isSupportHostMic() && isHostMic(Session.getCurrentAccount().uid)) return;
		
		mController.setMod(mMod);
		// Needs connect publish URLs; video uses the first URL pair, otherwise urlpub is audio
		// only.
		if (mRightPubRtmp != null) {
			String audiourl = mRightPubRtmp.urlpub;
			String videourl = "";
			boolean openvideo = false;
			if (!TextUtils.isEmpty(mMedia) && mMedia.equalsIgnoreCase("video") && mRightPubRtmp.urlsList != null
					&& mRightPubRtmp.urlsList.size() > 0) {
				audiourl = mRightPubRtmp.urlsList.get(0).urlAudio;
				videourl = mRightPubRtmp.urlsList.get(0).urlVideo;
				openvideo = true;
			}
			if (openvideo) {
				mController.setControllerType(LiveController.LiveControllerType.VideoRecord);
			} else {
				mController.setControllerType(LiveController.LiveControllerType.AudioRecord);
			}
			// Video is switched off on the recorder before the new object is added.
			mLiveObjectController.CloseOrOpenVideo(false);
			ULog.d("SocketRouter", "audio: " + audiourl);
			ULog.d("SocketRouter", "video: " + videourl + "; openvideo: " + openvideo);
			LiveObjectType tmpLiveObjectType = LiveObjectType.AudioRecorder;
			Rtmp.RtmpUrls tmpRtmpUrls = mRightPubRtmp.new RtmpUrls();
			tmpRtmpUrls.media = mMedia;
			tmpRtmpUrls.uid = Session.getCurrentAccount().uid;
			tmpRtmpUrls.urlAudio = audiourl;
			tmpRtmpUrls.urlVideo = videourl;
			if (openvideo) {
				tmpLiveObjectType = LiveObjectType.VideoRecorder;
			}

			User mMyUser = new User();
			mMyUser.mUid = Session.getCurrentAccount().uid;
			// The connect recorder goes to Secondary as the current user.
			mLiveObjectController.addLiveObject(LiveObjectController.LiveObjectIndex.Secondary, tmpLiveObjectType, tmpRtmpUrls, mMod,
					song, mMyUser);
			LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
			// Finish and interrupt give the mic back with a cancel message, showing a toast for
			// network and app errors.
			liveObject.setOnFinishListener(new OnFinishListener() {
				public void onFinished(final BaseSongStudio audio) {
					ULog.d(TAG, "onFinished");
					runOnUiThread(new Runnable() {
						public void run() {
							downMic(true, null, MicMessage.CannelMicAction.TIME_END);
						}
					});
				}
			});

			liveObject.setOnInterruptListener(new OnInterruptListener() {
				public void OnInterrupted(BaseSongStudio audio, InterruptAction action) {
					if (action == InterruptAction.NET_Error) {
						Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.recording_send_error));
					}
					if (action == InterruptAction.Error) {
						Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.app_exception));
					}
					downMic(true, action, null);
				}
			});
			liveObject.setOnSongEndListener(new OnSongEndListener() {
				public void onSongEnd() {
					mController.updateEmptyLyric();
				}
			});

			mController.setSong(song);
			mController.setSongStudio(mLiveObjectController.getSongStudio());
			showOrHideLaugh(true, mLiveObjectController.getSongStudio());
			// After starting, Primary and HostMic players move to the new host.
			mLiveObjectController.startLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
			resetHost(LiveObjectController.LiveObjectIndex.Primary);
			resetHost(LiveObjectIndex.HostMic);
			refreshGiftDialogMicUsers();
		}
	}

	private void upMic(boolean first, Song song, LiveSongStudio.SongStudioMod mMod, String mMedia) {
		// The host micer of a host-mic room never records on the primary mic.
		if(isSupportHostMic() && isHostMic(Session.getCurrentAccount().uid)) return;
		mController.setMod(mMod);
		// Video uses the first URL pair when media is "video"; otherwise urlpub is audio only.
		if (mPubRtmp != null) {
			String audiourl = mPubRtmp.urlpub;
			String videourl = "";
			boolean openvideo = false;
	
			if (!TextUtils.isEmpty(mMedia) && mMedia.equalsIgnoreCase("video") && mPubRtmp.urlsList != null
					&& mPubRtmp.urlsList.size() > 0) {
				audiourl = mPubRtmp.urlsList.get(0).urlAudio;
				videourl = mPubRtmp.urlsList.get(0).urlVideo;
				openvideo = true;
			}
			LiveObjectType tmpLiveObjectType = LiveObjectType.AudioRecorder;
			Rtmp.RtmpUrls tmpRtmpUrls = mPubRtmp.new RtmpUrls();
			tmpRtmpUrls.media = mMedia;
			tmpRtmpUrls.uid = Session.getCurrentAccount().uid;
			tmpRtmpUrls.urlAudio = audiourl;
			tmpRtmpUrls.urlVideo = videourl;
			if (openvideo) {
				tmpLiveObjectType = LiveObjectType.VideoRecorder;
			}
	
			User mMyUser = new User();
			mMyUser.mUid = Session.getCurrentAccount().uid;
			// The primary recorder goes to Primary as the current user with the chosen song and
			// mode.
			mLiveObjectController.addLiveObject(LiveObjectController.LiveObjectIndex.Primary, tmpLiveObjectType, tmpRtmpUrls, mMod, song, mMyUser);
	
			if (openvideo) {
				mController.setControllerType(LiveController.LiveControllerType.VideoRecord);
			}else{
				mController.setControllerType(LiveController.LiveControllerType.AudioRecord);
			}
	
			LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
			// Finish gives the mic back with TIME_END; an interrupt gives it back with its action.
			liveObject.setOnFinishListener(new OnFinishListener() {
				public void onFinished(final BaseSongStudio audio) {
					ULog.d(TAG, "onFinished");
					runOnUiThread(()->downMic(true,null,MicMessage.CannelMicAction.TIME_END));
				}
			});
	
			liveObject.setOnInterruptListener(new OnInterruptListener() {
				public void OnInterrupted(BaseSongStudio audio, InterruptAction action) {
					if (action == InterruptAction.NET_Error) {
						Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.recording_send_error));
					}
					if (action == InterruptAction.Error) {
						Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.app_exception));
					}
					downMic(true, action, null);
				}
			});
			liveObject.setOnSongEndListener(new OnSongEndListener() {
				public void onSongEnd() {
					ULog.d("SocketRouter", "song end");
					mController.updateEmptyLyric();
	
					// In game rooms the end of a song also tells the server that singing ended,
					// and signals the handler with SONG_END_MESSAGE.
					if (mRoomExtends != null && mRoomExtends.getExtendType(getRoom().getRoomClass()) == RoomExtendType.Game) {
						SimpleMessage msg = new SimpleMessage(SimpleMessage.SimpleType.Message_SingEnd, getRoom());
						sendSocketMessage(msg);
						if (mHandler != null)
							mHandler.sendEmptyMessage(SONG_END_MESSAGE);
					}
				}
			});
			// Game rooms record with delay mode 60.
			if (mRoomExtends != null && mRoomExtends.getExtendType(getRoom().getRoomClass()) == RoomExtendType.Game) {
				liveObject.setDelayMode(60);
			}
		}
		
		// The song, studio and laugh button are set and Primary starts, then the host mic player
		// moves to the new host.
		mController.setSong(song);
		mController.setSongStudio(mLiveObjectController.getSongStudio());
		showOrHideLaugh(true, mLiveObjectController.getSongStudio());
		mLiveObjectController.startLiveObject(LiveObjectController.LiveObjectIndex.Primary);
		resetHost(LiveObjectIndex.HostMic);
		refreshGiftDialogMicUsers();
	} 

	private void showOrHideLaugh(boolean isShow, SongStudioInterface sss) {
		// Hiding always works; showing needs a studio that supports third-party sounds.
		if (mFloatLaugh == null) return;
		if (isShow) {
			if (sss != null && sss.isSupportThirdSound()) {
				mFloatLaugh.show();
			}
		} else {
			mFloatLaugh.hide();
		}
	}	

	private void conFirmUpMicDialog(Song song,String mMedia, String mid) {
		// A host micer already on a mic turns the offer down at once with a connect cancel message
		// and no success toast.
		if(isSupportHostMic() && isOnMic() && isHostMic(Session.getCurrentAccount().uid)) {
			isNotShowDownMicToast++;
			downMicMessage(null, null, mid, true);
			return;
		}
		// startTime is set only while input is visible, so DownMicOnClickListener ignores give-up
		// taps in the first two seconds.
		long startTime = 0;
		if (inputFragment != null && inputFragment.isVisible()) {
			startTime = System.currentTimeMillis();
		}
		backToCurrentActivity();
		KShareUtil.hideSoftInputFromActivity(getActivity());
		if (getActivity() == null) return;
		// Full-screen dialog that ignores keys and outside taps.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		}

		final View dialogView = dialog.getLayoutInflater().inflate(R.layout.dialog_is_up_mic_v4, null);
		TextView title = (TextView) dialogView.findViewById(R.id.dialog_up_title);
		if (!TextUtils.isEmpty(mMedia) && mMedia.equalsIgnoreCase("video")) {
			title.setText(R.string.room_multi_up_mic_video);
		} else {
			title.setText(R.string.room_multi_up_mic_audio);

		}
		// Give-up cancels with a connect cancel message.
		dialogView.findViewById(R.id.mic_give_up).setOnClickListener(new DownMicOnClickListener(dialog, startTime, mid, true));
		mMid = mid;
		mIsmulti = true;
		// Start sends MultiMedia with "video" or "audio" and closes other pages.
		dialogView.findViewById(R.id.btn_mode_start).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				KShareUtil.closeFragment(getActivity());
				SimpleMessage msg = new SimpleMessage(SimpleMessage.SimpleType.Message_MultiMedia, getRoom());
				if (!TextUtils.isEmpty(mMedia) && mMedia.equalsIgnoreCase("video")) {
					msg.mMedia = "video";
				} else {
					msg.mMedia = "audio";
				}
				sendSocketMessage(msg);
				if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
					NotificationUtils.cancelNotifcation(getActivity());
				}
			}
		});

		dialog.setContentView(dialogView);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});

		// A new dialog is never showing here, so this shows it.
		if (dialog.isShowing()) {
			dialog.cancel();
		} else {
			dialog.show();
		}

		// Counts down once a second; at zero the dialog closes and the mic is given up
		mHandler.postDelayed(new Runnable() {
			// Runs at once and then each second, showing 15 down to 0; at 0 the dialog closes and
			// the mic is released locally.
			private int time = 15;

			public void run() {
				((TextView) dialogView.findViewById(R.id.mic_count_down)).setText(String.format(getString(R.string.room_multi_up_mic_count_down), time));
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

	private void isUpMicDialog(Song song, String mMedia, final String mid) {
		// A host micer already on a mic turns the offer down at once with a cancel message and no
		// success toast.
		if(isSupportHostMic() && isOnMic() && isHostMic(Session.getCurrentAccount().uid)) {
			isNotShowDownMicToast++;
			downMicMessage(null, null, mid, false);
			return;
		}
		long startTime = 0;
		if (inputFragment != null && inputFragment.isVisible()) {
			startTime = System.currentTimeMillis();
		}
		backToCurrentActivity();
		// The song is kept for MediaMessage.onAckMsg.
		mMicSong = song;
		// A newer offer closes the previous dialog and stops its countdown.
		if (upMicDialog != null && upMicDialog.isShowing()){
			if (upMicRunnable != null)
				mHandler.removeCallbacks(upMicRunnable);
			upMicDialog.dismiss();
		}
		upMicRunnable = null;
		upMicDialog = null;
		KShareUtil.hideSoftInputFromActivity(getActivity());
		if (getActivity() == null) return;
		upMicDialog = new Dialog(getActivity());
		upMicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (upMicDialog.getWindow() != null) {
			upMicDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		}

		final View dialogView = upMicDialog.getLayoutInflater().inflate(R.layout.dialog_is_up_mic_v4, null);
		TextView title = (TextView) dialogView.findViewById(R.id.dialog_up_title);
		// Long-mic rooms get their own title.
		if (title != null && getRoom() != null) {
			if (getRoom().isLongMic())
				title.setText(R.string.roomshow_up_mic_tip);
			else
				title.setText(R.string.room_up_mic_tip);
		}
		// Give-up cancels with a normal cancel message.
		dialogView.findViewById(R.id.mic_give_up).setOnClickListener(new DownMicOnClickListener(upMicDialog, startTime, mid, false));
		mMid = mid;
		mIsmulti = false;
		// Start sends Media with the media type and logs rm_upclick begin, with "long" in long-mic
		// rooms.
		dialogView.findViewById(R.id.btn_mode_start).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				upMicDialog.cancel();
				KShareUtil.closeFragment(getActivity());
				SimpleMessage msg = new SimpleMessage(SimpleMessage.SimpleType.Message_Media, getRoom());
				MobclickAgent.onEvent(getActivity(), "ShangMaiSuccessed");
				if (!TextUtils.isEmpty(mMedia) && mMedia.equalsIgnoreCase("video")) {
					msg.mMedia = "video";
				} else {
					msg.mMedia = "audio";
				}
				String mode = getRoom().isLongMic() ? "long" : "";
				mTimeEventList.addEvent(new TimeEvent("rm_upclick", "begin", mode));
				sendSocketMessage(msg);
				if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
					NotificationUtils.cancelNotifcation(getActivity());
				}
			}
		});
		upMicDialog.setContentView(dialogView);
		upMicDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		upMicDialog.setCanceledOnTouchOutside(false);
		// Back and other keys are swallowed.
		upMicDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
				return true;
		});
		// Cancelling stops the countdown.
		upMicDialog.setOnCancelListener((DialogInterface dialog) -> mHandler.removeCallbacks(upMicRunnable));

		if (upMicDialog.isShowing()) {
			upMicDialog.cancel();
		} else {
			upMicDialog.show();
		}

		// Counts down once a second; at zero the dialog closes and the mic is given up
		upMicRunnable = new Runnable() {
			// Same 15 to 0 countdown; at 0 an open dialog closes and the mic id is released
			// locally.
			private int time =  15;

			public void run() {
				((TextView) dialogView.findViewById(R.id.mic_count_down)).setText(String.format(getString(R.string.room_up_mic_count_down), time));
				if (time == 0) {
					ULog.d("upMicDialog", "dialog: " + upMicDialog);
					if (upMicDialog != null && upMicDialog.isShowing()&& getActivity() != null && !getActivity().isFinishing()) {
						upMicDialog.dismiss();
						downMic(mid);
					}
					mHandler.removeCallbacks(this);
					return;
				}
				time--;
				mHandler.postDelayed(this, 1000);
			}
		};
		mHandler.postDelayed(upMicRunnable, 0);
	}

	
	public void callDownMic(){
		// Gives up the mic from the latest offer with a cancel message, only while recording.
		if(mLiveObjectController.haveRecorder() ){
			downMic(true,null,MicMessage.CannelMicAction.OnLine,mMid,mIsmulti);
		}
	}

	public void updateClubApplyNotify(int count) {
		// Same count on tab 3's dot and the family badge.
		KShareUtil.setTip(count, tabPageIndicator.getChildRedDot(3));
		KShareUtil.setNumUpIcon(count, (TextView) findViewById(R.id.notify_count_farmily));
	}

	private void initNotifyForApply() {
		// Runs once per fragment, for owners and vice admins only.
		if (hasGetNotify) {
			return;
		}
		hasGetNotify = true;

		Account account = Session.getCurrentAccount();

		if (account == null || account.isAnonymous() || !isAdminUser(account.uid, false)) {
			return;
		}

		// Asks for notify numbers for this room; mApplyRequestListener adds the apply count.
		Account acc = new Account();
		acc.uid = account.uid;
		acc.setListener(mApplyRequestListener);
		acc.updateNotifyNum(getRoom() != null ? getRoom().rid : "");
	}

	private void showRoomInfo(Room room) {
		showRoomInfo(room, false, false);
	}

	private void showPlayerInfo(User user, boolean isSelf) {
		// Also clears both gift views, so gifts for the previous singer disappear.
		if (mController != null) {
			mController.showPlayInfo(user, isSelf);
		}

		mGiftView.cleanGifts();
		mGiftView.cleanAimaGifts();

		if (mCenterGiftView != null) {
			mCenterGiftView.cleanGifts();
		}
	}

	private void showSecondaryPlayerInfo(User user) {
		mController.showSecondaryPlayInfo(user);
	}

	private void updateNotice(Room room, boolean is_check) {
		// Needs a room and a live activity.
		if (getRoom() == null) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		TextView notice_view = (TextView) findViewById(R.id.room_notice);
		MarqueeText marquee_text = (MarqueeText) findViewById(R.id.room_notice_layout);

		// Hidden when there is no marquee text or the marquee is off.
		if (TextUtils.isEmpty(getRoom().marquee_text) || room.marquee_enable != 1) {
			notice_view.setVisibility(View.GONE);
		} else {
			if (notice_view.getVisibility() != View.VISIBLE) {
				notice_view.setVisibility(View.INVISIBLE);
			}

			// A changed text restarts the scroll with its measured pixel width.
			if (!getRoom().marquee_text.equalsIgnoreCase(notice_view.getText().toString())) {
				notice_view.setText(getRoom().marquee_text);
				int width = (int) notice_view.getPaint().measureText(notice_view.getText().toString());
				marquee_text.startScroll(width);
			}
		}
	}

	private void showRoomInfo(Room room, boolean is_change, boolean is_update) {
		// Redraws room info; with is_update it also restores who is on which mic, and with
		// is_change it opens the streams.
		if (room == null)
			return;
		// The host mic switch follows the program config when one is loaded.
		if (LiveRoomShareObject.getInstance().mConfigProgram != null) {
			getRoom().isEnableHostMic = LiveRoomShareObject.getInstance().mConfigProgram.isEnableHostMic;
		}
		// The notice updates a second later.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				updateNotice(getRoom(), false);
			}
		}, 1000);
		// Club rooms create the relation request once and ask for the apply count.
		if (getRoom().isClubRoom()) {
			if (mGetRelation == null) {
				mGetRelation = new Club(getRoom().mClub.mId);
				mGetRelation.getRelation();
			}
			initNotifyForApply();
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
		if (is_update) {
			// A singer without banzou time (bztime 0 or less) stops here, skipping the host mic,
			// mic count and ranking updates.
			if (room.micUser != null) {
				if (room.micUser.mBanzou == null || room.micUser.mBanzou.bztime <= 0) {
					return;
				}
				// The shared primary singer becomes room.micUser when unset or different.
				if (LiveRoomShareObject.getInstance().mMicUser == null) {
					LiveRoomShareObject.getInstance().mMicUser = room.micUser;
				}
				if (!LiveRoomShareObject.getInstance().mMicUser.mUid
						.equalsIgnoreCase(room.micUser.mUid)) {
					LiveRoomShareObject.getInstance().mMicUser = room.micUser;
				}
				processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);
				if (is_change) {
					// isObs opens the user's own stream as a recorder; otherwise it is played.
					if (isObs) {
						openRecordObs(mAudRtmpUrl);
					} else {
						openMediaPlayer(mAudRtmpUrl, 0);
					}
					showPlayerInfo(room.micUser, false);

					FirstCache();

					// A second singer first shows as a placeholder user built from the URL uid,
					// replaced when account info returns if the second singer has not changed
					// meanwhile.
					if (mRightAudRtmpUrl != null) {
						openMediaPlayer(mRightAudRtmpUrl, 1);
						User user = new User();
						user.mUid = mRightAudRtmpUrl.uid;
						LiveRoomShareObject.getInstance().setMicRightUser(user);
						Account account = LiveRoomShareObject.getInstance().mMicRightUser.getAccount();
						account.setListener(new SimpleRequestListener() {
							@Override
							public void onRequestFinished(RequestObj request) {
								super.onRequestFinished(request);
								if (getActivity() == null) {
									return;
								}
								if (getActivity().isFinishing()) {
									return;
								}
								if (request instanceof Account) {
									Account account = (Account) request;
									if (LiveRoomShareObject.getInstance().mMicRightUser != null
											&& account.uid.equalsIgnoreCase(LiveRoomShareObject.getInstance().mMicRightUser.mUid)) {
										LiveRoomShareObject.getInstance().setMicRightUser(
												User.getUser(account));
										showSecondaryPlayerInfo(LiveRoomShareObject
												.getInstance().mMicRightUser);
									}
								}
							}
						});
						account.getUserDialogInfo();
						showSecondaryPlayerInfo(user);
					}
					mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Primary,
							LiveRoomShareObject.getInstance().mMicUser);

					// pull also shows any lottery state stored in the game.
					changeRoomGameEvent(true, true);
				}
				// The timer restarts from the banzou time and the room's elapsed times.
				if (room.micUser.mBanzou != null) {
					mController.stopTimer();
					mController.beginTimer(room.micUser.mBanzou.bztime, room.escaped, room.totalescaped);
				}
			} else {
				// No singer: empty info and every stream closed.
				showPlayerInfo(null, false);
				closeMediaPlayer(-2);
			}

			// Host-mic rooms show the host micer and play the host mic when they are on; other
			// rooms remove it.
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

		// Tab 2 shows the mic count.
		if (tabPageIndicator.getChildLittleTextView(2) != null) {
			tabPageIndicator.getChildLittleTextView(2).setText(
					getRoom().micnt);
		}

		// Only long-mic rooms show the ranking.
		if (getRoom().isLongMic()) {
			mController.setRoomRanking(getRoom().rankInfo);

		} else {

			mController.setRoomRanking((Room.RankInfo) null);

		}
	}

	private void micMessageNotify(LiveMessage msg) {
		// Other message types are ignored.
		if (msg instanceof MicMessage) {
			MicMessage micMsg = (MicMessage) msg;
			// A micNum of "-1" leaves the count as it is; any other value replaces it and tab 2's
			// label.
			if (!"-1".equalsIgnoreCase(micMsg.micNum)) {
				getRoom().micnt = micMsg.micNum;
				if (tabPageIndicator.getChildLittleTextView(2) != null) {
					tabPageIndicator.getChildLittleTextView(2).setText(
							getRoom().micnt);
				}
			}

			// The mic list refreshes in both cases.
			refreshMicList();
		}
	}

	private void doGetMicAction(Intent intent) {
		// Intent from the get-mic broadcast, after the permission step.
		if (intent == null)
			return;

		String action = intent.getAction();

		if (!TextUtils.isEmpty(action) && action.equals(GET_MIC_NOTIFY_BROADCAST)) {
			Song song = (Song) intent.getSerializableExtra("song");
			String media = intent.getStringExtra("media");
			// The media extra is cleared after reading.
			intent.putExtra("media", "");

			// A host micer outside long-mic rooms only swaps the accompaniment of the host-mic
			// recording.
			if (isHostMic() && !getRoom().isLongMic()) {
				mLiveObjectController.changeSong(song);
				mController.changeSong(song);
				mLiveObjectController.setRecordSongOnOrOff(true);
				backToCurrentActivity();
				return;
			} else if (getRoom().isLongMic() && mController != null) {
				// In long-mic rooms the song changes locally, and a primary recorder announces it
				// with ChangeBanzou.
				mLiveObjectController.changeSong(song);
				mController.changeSong(song);
				LiveObjectController.LiveObjectIndex index = mLiveObjectController.findRecorderIndex();
				User user = mLiveObjectController.getUser(index);
				if (index == LiveObjectController.LiveObjectIndex.Primary && user != null) {
					MicMessage mItem = new MicMessage(MicMessage.MicType.ChangeBanzou,
							getRoom());
					mItem.mBzid = song.bzid;
					mItem.mSongId = song.uid;
					mItem.mMicId = user.mMicId;
					// Local songs also send name, artist and duration.
					if (song.isLocal) {
						mItem.mSongName = song.name;
						mItem.mSongArtist = song.singer;
						mItem.mSongDuration = song.mDuration;
					}
					sendSocketMessage(mItem);
				}
			} else {
				// Everyone else logs rm_video or rm_audio begin and requests the mic.
				if (mTimeEventList != null) {
					String longScreen = "";
					if (getRoom().isLongMic()) {
						longScreen = "long";
					}
					if (!TextUtils.isEmpty(media) && !media.equals("audio")) {
						mTimeEventList.addEvent(new TimeEvent("rm_video", "begin", longScreen));
					} else {
						mTimeEventList.addEvent(new TimeEvent("rm_audio", "begin", longScreen));
					}
				}

				reqMic(song, media);
			}

			backToCurrentActivity();

		} else if (!TextUtils.isEmpty(action) && action.equals(GET_SHOW_MIC_NOTIFY_BROADCAST)) {

			// Show-mic requests pass the media to RoomUtil.sendMessage.
			RoomUtil.sendMessage(intent.getStringExtra("media"), getRoom(), getSocketRouter());
		}
	}

	private void reqMic(Song song, String mMedia) {
		// The song is kept for OpenMicMessage to match.
		upMicSongList.add(song);
		MicMessage mItem = new MicMessage(MicMessage.MicType.ReqMic, getRoom());
		if (getRoom().isLongMic()) {
			mItem.mBzid = song.bzid;
			mItem.mSongId = song.uid;
		} else {
			mItem.mBzid = song.bzid;
			mItem.mSongId = song.uid;
		}
		// Local songs also send name, artist and duration.
		if (song.isLocal) {
			mItem.mSongName = song.name;
			mItem.mSongArtist = song.singer;
			mItem.mSongDuration = song.mDuration;
		}
		mItem.mMedia = mMedia;

		sendSocketMessage(mItem);
	}

	private void setRoomPkEvent(User fromUser, User toUser, int endTime, boolean isSelfDisplayer) {
		// Needs the controller; a zero or negative end time sets nothing.
		if (mController == null) {
			return;
		}
		if (endTime > 0) {
			mController.setRoomPkEvent(fromUser, toUser, endTime, isSelfDisplayer);
		}

	}

	private void setSaveMicEvent(LiveGame.DataBM db) {
		if (mController == null) {
			return;
		}
		mController.setSaveMicEvent(db);
	}

	private void setRoomGameEvent(Game game, User user) {
		// Null removes the activity widget.
		if (mController == null) {
			return;
		}
		if (game == null) {
			mController.removeActivityEvent();
		} else {
			mController.setRoomGameEvent(game, user);
		}
	}

	private void setRoomActivityEvent(GiftListEvent activity) {
		// Needs the controller.
		if (mController == null) {
			return;
		}

		final ImageView iv_gift = (ImageView) findViewById(R.id.room_gift_btn_image);
		// Without an activity the default gift icon returns; with one, its gift icon is loaded
		// over the button.
		if (activity == null) {
			mController.removeActivityEvent();
			iv_gift.setImageResource(R.drawable.bottom_gift_icon);
		} else {
			mController.setRoomActivityEvent(activity);

			GlideApp.with(this).load(activity.gifticon).into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource,
						Transition<? super Drawable> transition) {
					iv_gift.setPadding(0, 0, 0, 0);
					iv_gift.setImageDrawable(resource);
				}
			});
		}
	}

	private void changeRoomGameEvent(boolean show) {
		// Same as changeRoomGameEvent(show, false).
		changeRoomGameEvent(show, false);
	}

	private void changeRoomGameEvent(boolean show, boolean pull) {
		// Game rooms only.
		if (getRoom() == null) {
			return;
		}
		if (mRoomExtends == null) {
			return;
		}
		RoomExtends.RoomExtendType type = mRoomExtends.getExtendType(getRoom().getRoomClass());
		if (type != RoomExtends.RoomExtendType.Game) {
			return;
		}

		// Showing sets the game widget for the primary singer, when one is set.
		if (show) {
			Object game = mRoomExtends.getExtendObject(type);
			if (game instanceof Game) {
				if (LiveRoomShareObject.getInstance().mMicUser != null) {
					Game gameRoom = (Game) game;
					setRoomGameEvent(gameRoom,
							LiveRoomShareObject.getInstance().mMicUser);

					// With pull, a show-lottery or draw state shows the lottery ranking, and a
					// draw also starts the wheel.
					if (pull && null != gameRoom.mStatus) {
						if (gameRoom.mStatus.mState == GameStatus.State.GAME_STATE_SHOW_LOTTERY
								|| gameRoom.mStatus.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW) {
							showGameRank(gameRoom.mLottery, gameRoom.mStatus);
							if (gameRoom.mStatus.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW) {
								Lottery.LotteryItem item = gameRoom.mLotteryItem;
								if (item != null && mGameController != null) {
									mGameController.startTurning(item);
								}
							}
						}
					}
				}
			}
		} else {
			// Hiding clears the stored game status (when a singer is set) and removes the widget.
			Object game = mRoomExtends.getExtendObject(type);
			if (game instanceof Game) {
				if (LiveRoomShareObject.getInstance().mMicUser != null) {
					Game gameRoom = (Game) game;
					gameRoom.mStatus = null;
				}
			}
			setRoomGameEvent(null, null);
		}
	}

	private void changeRoomActivityEvent() {
		// Needs a room and extension data.
		if (getRoom() == null) {
			return;
		}
		if (mRoomExtends == null) {
			return;
		}
		RoomExtends.RoomExtendType type = mRoomExtends.getExtendType(getRoom().getRoomClass());
		Object activity = mRoomExtends.getExtendObject(type);
		// No extension object clears the activity and rebuilds the gift dialog.
		if (activity == null) {
			setRoomActivityEvent(null);

			// 礼物界面
			reInitSendGiftBottomDialog();
			return;
		}
		switch (type) {
			// ZhuBo rooms with a GiftListEvent show the activity, register its gifts and rebuild
			// the gift dialog with an activity tab.
			case ZhuBo:
				if (activity instanceof GiftListEvent) {
					GiftListEvent theActivity = (GiftListEvent) activity;
					setRoomActivityEvent(theActivity);
					GiftUtils.putGifts(theActivity.giftlist);
					reInitSendGiftBottomDialog();
					if (null != mSendGiftBottomDialog) {
						mSendGiftBottomDialog.addActiveTab(theActivity.giftlabel,
								theActivity.giftlist);
					}
				}
			// ZhuBo falls through to here, so neither ZhuBo nor game rooms reach the default
			// branch.
			case Game:
				break;
			// Any other type clears the activity and rebuilds the gift dialog.
			default:
				setRoomActivityEvent(null);
				// 礼物界面
				reInitSendGiftBottomDialog();
		}
	}

	public void removeTaskFragment() {
		if (null != taskFragment) {
			KShareUtil.pop(taskFragment, getChildFragmentManager());
		}
	}

	private void showFansIfNeed() {
		// Rooms with a fans group get the fans badge, whose tap pushes the task page; others
		// remove it.
		if (getRoom() != null && getRoom().fansGroup != null) {
			if (null == taskFragment) {
				taskFragment = TaskFragment.Companion.getInstance();
			}

			floatGameViewContainer.add(LiveGameMessage.GameType.FANS);
			FansView fansView = floatGameViewContainer.getFansView();
			if (null != fansView) {
				fansView.updateProgress(getRoom().fansGroup);
				fansView.setOnClickListener(v -> KShareUtil.pushBottomNested(getChildFragmentManager(),
						taskFragment, R.id.container));
			}

		} else {
			floatGameViewContainer.delete(LiveGameMessage.GameType.FANS);
		}
	}

	private void showAnnualIfNeed() {
		if (getRoom() != null && getRoom().annual != null) {
			// The annual badge shows only in long-mic rooms and also sets the activity event.
			if (!getRoom().isLongMic()) {
				floatGameViewContainer.delete(LiveGameMessage.GameType.ANNUAL);
				return;
			}

			floatGameViewContainer.add(LiveGameMessage.GameType.ANNUAL);
			AnnualView annualView = floatGameViewContainer.getAnnualView();
			if (null != annualView) {
				annualView.updateProgress(getRoom().annual);
			}
			setRoomActivityEvent(getRoom().annual.getEvent());
		} else {
			floatGameViewContainer.delete(LiveGameMessage.GameType.ANNUAL);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFansEvent(FansEvent e) {
		switch (e) {
			case ON_ATTENTION_CLICK:
				FansView fansView = floatGameViewContainer.getFansView();
				if (null != fansView) {
					fansView.performClick();
				}
				break;
			case REFRESH_LIVE_INFO:
				// Skipped while a second singer is on; otherwise the primary player's info is
				// redrawn.
				LiveObject secondTmp = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
				if(secondTmp !=null ){
					return;
				}
				LiveObject tmp = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
				if(tmp !=null ){
					mController.showPlayInfo(tmp.getUser(),false);
				}
				break;
			case REFRESH_FANS_INFO:
				mController.showFansInfo();
				break;
			case GOTO_FANS_TASK_PAGE:
				// Opens the fans list page with the owner uid and jumpto 50.
				String params_fans = UrlConfig.urlForApiKey(APIKey.APIKey_FANS_LIST_URL);
				params_fans = SimpleWebView.appendParam(params_fans, "uid", LiveGameUtil.getOwnerUid(getContext()));
				params_fans = SimpleWebView.appendParam(params_fans, "jumpto", "50");
				SimpleWebView.SimpleWebViewParams fansTaskParams = new SimpleWebView.SimpleWebViewParams().url(params_fans).directFragment(true).titleTransparent(true);
				SimpleWebViewFragment fansTaskFragment = SimpleWebViewFragment.newInstance(fansTaskParams);
				KShareUtil.pushFromBottom(getChildFragmentManager(), fansTaskFragment, R.id.container);
				break;
		}
	}

    public void roomUpdate(SimpleMessage msg) {
        // Applies each changed property in order, then redraws room info.
        if (msg.mPropertys != null && msg.mPropertys.size() > 0) {
            for (int i = 0; i < msg.mPropertys.size(); i++) {
                SimpleMessage.Property p = msg.mPropertys.get(i);
                switch (p.getType()) {
                    case ChangeHostMic:
                        LiveConfig config =
                                LiveRoomShareObject.getInstance().getLiveConfig();
                        // A new value of 1 enables the host mic; any other value disables it.
                        config.isEnableHostMic = Integer.valueOf(p.getNewValue()) == 1 ? true
                                : false;
                        getRoom().isEnableHostMic = config.isEnableHostMic;
                        // Disabling the host mic releases it locally when the user records there;
                        // otherwise its sound and picture are removed.
                        if (!config.isEnableHostMic) {
                            LiveObjectController.LiveObjectIndex index =
                                    mLiveObjectController.findRecorderIndex();
                            if (index == LiveObjectController.LiveObjectIndex.HostMic) {
                                downMic();
                            } else {
                                // 关闭主播背景音
                                mController.setHostMic(null, false);
                                // 关闭主播画面
                                closeMediaPlayer(2);
                            }
                        }
                        LiveRoomShareObject.getInstance().setLiveConfig(config);
                        // An open user list page picks up the new mode.
                        if (mPager.getCurrentItem() == 2) {
                            ((UserListFragment) mAdapter.getItem(2)).updateMode(getRoom());
                        }
                        refreshMicList();
                        break;
                    case RoomName:
                        getRoom().name = p.getNewValue();
                        break;
                    case MarqueeEnable:
                        getRoom().marquee_enable = Integer.valueOf(p.getNewValue());
                        updateNotice(getRoom(), true);
                        break;
                    case MarqueeText:
                        getRoom().marquee_text = p.getNewValue();
                        updateNotice(getRoom(), true);
                        break;
                    case Type:
                        // A room class change updates the open list or more page, hides or shows
                        // the host mic by mode, and refreshes the activity and annual badge.
                        getRoom().setRoomClass(Room.RoomClass.getType(p.getNewValue()));
                        if (mPager.getCurrentItem() == 2) {
                            ((UserListFragment) mAdapter.getItem(2)).updateMode(getRoom());
                        }

                        if (mPager.getCurrentItem() == 3) {
                            Fragment f = mAdapter.getItem(3);
                            if (f != null && f instanceof MoreFragment) {
                                ((MoreFragment) f).updateRoomView(getRoom());
                            }
                        }

                        if (getRoom().isLongMic()) {
                            mController.setHostMic(null, false);
                            setLiveGameEvent(null, isHostMic());
                        } else {
                            if (isSupportHostMic()) {
                                mController.setHostMic(getRoom().hostMicer, false);
                            }
                        }

                        changeRoomActivityEvent();
                        showAnnualIfNeed();
                        break;
                    // Talk frequency, level and free gift frequency are copied from their new
                    // values.
                    case TalkFreq:
                        getRoom().talk_fre_time = Integer.valueOf(p.getNewValue());
                        break;
                    case LevelRestrict:
                        getRoom().talk_level = Integer.valueOf(p.getNewValue());
                        break;
                    case FreegiftFreq:
                        getRoom().send_flower_fre_time = Integer.valueOf(p.getNewValue());
                        break;
                    default:
                        break;
                }
            }
        }

        showRoomInfo(getRoom());
    }

    private void processRecorderUser(User user) {
        // keep the current recorder when it is the logged-in user
        if (mRecorderUser != null && mRecorderUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
            return;
        }
        // Otherwise the given user, even null, replaces it.
        mRecorderUser = user;
    }

    private void showUserScoreDialog(User user) {
        if (user == null) return;
        // Shows the PK result dialog for the user; a null user shows nothing.
        DialogPkResults dialog = new DialogPkResults(getActivity(), user, getRoom());
        dialog.showDialog();
    }

    private void roomDisConnect(MicMessage.CannelMicAction type) {
        // Drops the second singer and shows the primary singer's info.
        if (mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary) != null) {
            closeMediaPlayer(1);
            // show info
            showSecondaryPlayerInfo(null);
            LiveRoomShareObject.getInstance().setMicRightUser(null);
            LiveObject obj =
                    mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
            if (obj != null) {
                mController.showPlayInfo(obj.getUser(), false);
            }
        }

        // The invitee prompt is hidden.
        final InviteeMicView micView = (InviteeMicView) findViewById(cn.symetix.gallavia.R.id.invitee_mic);
        if (micView.getVisibility() == View.VISIBLE) {
            micView.setVisibility(View.GONE);
        }
        mController.roomDisConnect();
        // OVERTIME leaves the inviting page up, marked busy; other reasons pop it.
        if (type == MicMessage.CannelMicAction.OVERTIME) {
            if (null != inviteRoomFragment) {
                inviteRoomFragment.busy();
            }
        } else {
            KShareUtil.pop(inviteRoomFragment, getChildFragmentManager());
        }

        // The PK dialog and event are removed, user dialogs close and the lyrics return.
        if (pkDialog != null) {
            pkDialog.dismiss();
        }

        // 删除PK结束事件
        mController.removePkEvent();
        LiveDialogUtil.dismissUserDialog();
        mController.OpenPlayLyric();
    }

    private void showGameRank(Lottery data, GameStatus status) {
        // Needs lottery data and a status.
        if (data != null) {
            if (status == null) return;
            if (mGameController != null) {
                // The viewer counts as the player only when on a mic and not the host micer.
                boolean isMyself = false;
                if (isOnMic()) {// 是否是上麦人
                    isMyself = !isHostMic(Session.getCurrentAccount().uid);
                }
                // The first callback asks the server for the lottery; the second dismisses the
                // overlay three seconds later.
                mGameController.showLottery(data, status, isMyself,
                        () -> sendSocketMessage(new GameMessage(GameMessage.GameType.Lottery, getRoom())),
                        () -> {
                            if (mHandler != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mGameController != null) {
                                            mGameController.dismiss();
                                        }
                                    }
                                }, 3 * 1000);
                            } else {
                                if (mGameController != null) {
                                    mGameController.dismiss();
                                }
                            }
                        });
            }
        }
    }

    private void showGameRank(GameMessage cmd) {
        // Needs a command with lottery data.
        if (cmd != null && cmd.mLottery != null) {
            showGameRank(cmd.mLottery, cmd.mGameStatus);
        }
    }

    private boolean isMyFollow(String uid) {
        return SimpleUserList.isMyFollow(uid);
    }

    private void sendMessageToHandle(SocketMessage obj) {
        if (obj == null) return;
        // Posts the message to mHandler with code MESSAGE.
        Message message = new Message();
        message.what = MESSAGE;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    private void addGameMsgToAdpter(RoomGamePhizMessage msg) {
        // Public goes to page 0.
        switch (msg.mPanel) {
            case Public:
                addMessageToAdapter(0, msg, true);
                break;
            case TalkTo:
                // TalkTo goes to page 1, bumping the unread count when page 1 is not open.
                if (mPager.getCurrentItem() != 1) {
                    mChatNumTip++;
                    KShareUtil.setNumUpIcon(mChatNumTip, tabPageIndicator.getChildCountRedDot(1));
                }
                addMessageToAdapter(1, msg, true);
                break;
            case Hanhua:
                // Hanhua goes to page 0 and plays a center hanhua animation built from the sender
                // and text.
                RoomGamePhizMessage giftMsg = msg;
                addMessageToAdapter(0, msg, true);
                Gift gift = new Gift();
                gift.mType = Gift.GiftType.HanHua;
                GiftMessage message =
                        new GiftMessage(GiftMessage.GiftMessageType.Message_Gift, getRoom());
                message.mFrom = giftMsg.from;
                message.mText = giftMsg.text;
                if (mCenterGiftView != null) {
                    mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
                }
                break;
        }
    }

    public void isCangetmic(String roomid) {
        // The request is created on the first call and keeps that first room id.
        if (null == mUserList) {
            mUserList = new RoomUserList(RoomUserList.UserListType.GetMics);
            mUserList.roomid = roomid;
            mUserList.setListener(new SimpleRequestListener() {

                @Override
                public void onRequestFinished(RequestObj obj) {
                    // RoomUtil.isCanEnterDiange decides; the outcome is logged as rm_mic ok or
                    // error forbid.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    if (RoomUtil.isCanEnterDiange(getActivity(), getRoom(),
                            mUserList, LiveRoomShareObject.getInstance().mMicUser)) {
                        mTimeEventList.addEvent(new TimeEvent("rm_mic", "ok", ""));
                    } else {
                        mTimeEventList.addEvent(new TimeEvent("rm_mic", "error", "forbid"));
                    }
                }

                @Override
                public void onRequestFailed(RequestObj obj) {
                    // A network failure shows a toast and logs rm_mic error net.
                    Toaster.showLong(getActivity(), getResources()
                            .getString(cn.symetix.gallavia.R.string.network_exception));
                    mTimeEventList.addEvent(new TimeEvent("rm_mic", "error", "net"));
                }
            });
        }
        mUserList.refreshPage();
    }

    public void refreshMicList() {
        // Refreshes only while page 2 is open.
        if (mPager.getCurrentItem() == 2) {
            ((UserListFragment) mAdapter.getItem(2)).onPullDownToRefresh();
        }
    }

    private void FirstCache() {
        // Logs rm_play cache once for the room.
        if (!isFirstCache) {
            mTimeEventList.addEvent(new TimeEvent("rm_play", "cache", getRoom().rid));
            isFirstCache = true;
        }
    }

    private void FirstPlayer() {
        // Logs rm_play play once for the room.
        if (!isFirstPlayer) {
            mTimeEventList.addEvent(new TimeEvent("rm_play", "play", getRoom().rid));
            isFirstPlayer = true;
        }
    }

    private void registerMessageController() {
        // Registers the same handler objects that unregisterMessageController later removes.
        if (messageController == null) return;
        Iterator<Map.Entry<MessageKey, LiveMessageProcessV2>> iter =
                messageProcessMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<MessageKey, LiveMessageProcessV2> entry = iter.next();
            messageController.registerMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void unregisterMessageController() {
        if (messageController == null) return;
        Iterator<Map.Entry<MessageKey, LiveMessageProcessV2>> iter =
                messageProcessMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<MessageKey, LiveMessageProcessV2> entry = iter.next();
            messageController.unregisterMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void registerGetMicReceiver(Context context) {
        // Registering again drops the old receiver first, so at most one is registered.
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
        // Safe to call twice; the field is cleared after unregistering.
        if (mGetMicNotifyReceiver != null) {
            context.unregisterReceiver(mGetMicNotifyReceiver);
            mGetMicNotifyReceiver = null;
        }
    }

    private boolean isFinishing() {
        // No activity counts as finishing.
        return getActivity() != null ? getActivity().isFinishing() : true;
    }

    public boolean isAdminUser(String uid, boolean check_vice) {
        // The owner is always an admin. For anyone else, check_vice false returns whether uid is a
        // vice admin, and check_vice true returns false.
        boolean isAdmin = isAdminUser(uid);
        if ((isAdmin || check_vice) == false) {
            return getRoom() != null ? getRoom().isViceAdmin(uid) : false;
        }
        return isAdmin;
    }

    public boolean isVipUser(String uid) {
        return getRoom() != null ? getRoom().isVip(uid) : false;
    }

    public boolean isViceUser(String uid) {
        return getRoom() != null ? getRoom().isViceAdmin(uid) : false;
    }

    public boolean isAdminUser(String uid) {
        // True only when uid matches the room owner's uid, ignoring case.
        return getRoom() != null && uid != null
                && getRoom().owner != null
                && !TextUtils.isEmpty(getRoom().owner.mUid)
                && getRoom().owner.mUid.equalsIgnoreCase(uid);
    }

    public boolean isOnMic() {
        // True while any stream is recording.
        if (mLiveObjectController != null) {
            return mLiveObjectController.haveRecorder();
        } else {
            return false;
        }
    }

    public boolean isInMic(String uid) {
        // Searches the streams by uid.
        if (mLiveObjectController == null) return false;
        return mLiveObjectController.findByUid(uid, false) != null;
    }

    public boolean isSupportHostMic() {
        if (getRoom() == null) {
            return false;
        } else {
            return getRoom().isSupportHostMic();
        }
    }

    public LiveObjectController.LiveObjectIndex findMicUser(String uid) {
        if (mLiveObjectController == null) return null;
        // Index of the stream held by uid, or null.
        LiveObjectController.LiveObjectIndex index = mLiveObjectController.findUserIndex(uid);
        return index;
    }

    public LiveObject findLiveObj(LiveObjectController.LiveObjectIndex index) {
        if (mLiveObjectController == null) return null;
        LiveObject recorder = mLiveObjectController.getLiveObject(index);
        return recorder;
    }

    public boolean isHostMic(String uid) {
        // True only when uid matches the room's host micer, ignoring case.
        return getRoom() != null && uid != null
                && getRoom().hostMicer != null
                && !TextUtils.isEmpty(getRoom().hostMicer.mUid)
                && getRoom().hostMicer.mUid.equalsIgnoreCase(uid);
    }

    private SocketRouter getSocketRouter() {
        // Null without a message controller.
        if (messageController != null) {
            return messageController.getSocketRouter();
        }
        return null;
    }

    public void chooseMessageProcess(LiveMessage msg) {
        if (msg == null) return;
        // Unmapped keys do nothing.
        LiveMessageProcessV2 process = messageProcessMap.get(msg.mKey);
        ULog.d("SocketRouter", "choseMessageProcess begin " + msg.mKey
                + "; flag: " + msg.mFlag + "; process: " + process);
        if (process != null) {
            // Dispatches by flag to the ack, broadcast, normal or server handler; server and
            // vehicle messages share onServerMsg, and other flags do nothing.
            switch (msg.mFlag) {
                case Message_ACK:
                    process.onAckMsg(msg);
                    break;
                case Message_Broadcast:
                    process.onBroadcastMsg(msg);
                    break;
                case Message_Normal:
                    process.onNormalMsg(msg);
                    break;
                case Message_Server:// 支持server消息
                case Message_Vehicle:
                    process.onServerMsg(msg);
                    break;
            }
        }
        ULog.d("SocketRouter", "choseMessageProcess end " + msg.mKey
                + "; flag: " + msg.mFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPermissionBackEvent(RoomPermissionBackEvent event) {
        // 201 brings a get-mic intent, 202 opens the host mic through upHostMic and 203 offers the
        // connect mic.
        if (event.code == 201) {
            doGetMicAction(event.intent);
        } else if (event.code == 202) {
            upHostMic();
        } else if (event.code == 203) {
            conFirmUpMicDialog(null, event.micMessage.mMedia, event.micMessage.mMicId);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent event) {
        String title = "";
        // Type 1 titles the weekly rich list, type 2 the sing list; other types have no title.
        if (event.type == 1) {
            title =
                    getResources().getString(cn.symetix.gallavia.R.string.every_week_rich_list);
        } else if (event.type == 2) {
            title = getResources().getString(cn.symetix.gallavia.R.string.sing_list);
        }
        SimpleWebView.SimpleWebViewParams param = new SimpleWebView.SimpleWebViewParams();
        param.title(title);
        param.url(event.url);
        param.titleTransparent(true);
        param.directFragment(true);
        param.isSetBottomMargin(false);

        SimpleWebViewFragment fragment = SimpleWebViewFragment.newInstance(param);
        KShareUtil.pushFromBottom(getChildFragmentManager(), fragment, cn.symetix.gallavia.R.id.container);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        // Type 2 opens a user dialog, never for the current user.
        if (event.type == 2) {
            if (getActivity() == null) return;
            if (!Session.getCurrentAccount().uid.equals(event.user.mUid)) {
                LiveDialogUtil.showUserDialog(getActivity(), event.user, getRoom(),
                        ThemeUtils.getInstance().isLightTheme());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftEvent event) {
        // Type 1 opens a normal gift dialog for the event's user.
        if (event.type == 1)
            sendGift(event.user, false, SendGiftBottomDialog.SendGiftType.NORMAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicEvent(MicEvent event) {
        // Type 19 forwards the event's socket message.
        if (event.type == 19) {
            sendSocketMessage(event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuessEvent(GuessEvent event) {
        // Type 2 refreshes guess open status, 3 opens the results page, 4 pushes a bet page, 5
        // adds elapsed time.
        if (event.type == 2) {
            if (guessController != null) {
                guessController.updateOpenStatus();
            }
        } else if (event.type == 3) {
            SimpleWebView.launch(getActivity(), new SimpleWebView.SimpleWebViewParams().title(getResources().getString(R.string.award_list)).
                    url(event.dataGuess.resulturl).showTitle(true));
        } else if (event.type == 4) {
            GuessBetFragment guessBetFragment = GuessBetFragment.newInstance(event.dataGuess, event.option);
            KShareUtil.pushLeftNested(getChildFragmentManager(), guessBetFragment, R.id.container);
        } else if (event.type == 5) {
            if (guessController != null) {
                guessController.addEscaped();
            }
        } else if (event.type == 8) {
            // Type 8 answers with 9 only while a primary singer is on; otherwise asks to get on
            // the mic.
            LiveObject liveObject = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
            if (liveObject != null && liveObject.getUser() != null) {
                EventBus.getDefault().post(new GuessEvent(9));
            } else {
                Toaster.showShortToast(R.string.please_up_mic);
            }
        } else if (event.type == 10) {
            // Type 10 reopens input when the guess game allows it.
            if (guessController != null && guessController.canRecoverySoftInput() && inputFragment != null) {
                showOrHideMessage(true);
                inputFragment.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTiBaoEvent(TiBaoEvent event) {
        // Type 0 starts the next round with request type 1.
        if (event.type == 0) {
            TiBao tiBao = new TiBao();
            tiBao.type = 1;
            tiBao.rid = getRoom().rid;
            tiBao.mode = event.mode;
            tiBao.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
                    Toaster.showShortToast(R.string.start_next_round);
                }
            });
            tiBao.doAPI();
        } else if (event.type == 1) {
            // Types 1 and 2 open a ti or bao gift to the host micer with the current tax flag.
            boolean isOutOfLimit = LiveGameUtil.isTaxOutOfLimit(getRoom());
            sendGiftToHostMic(isOutOfLimit, "ti");
        } else if (event.type == 2) {
            boolean isOutOfLimit = LiveGameUtil.isTaxOutOfLimit(getRoom());
            sendGiftToHostMic(isOutOfLimit, "bao");
        } else if (event.type == 3) {
            // Types 3 and 4 open the scoring menu, for the host micer only.
            if (isHostMic(Session.getCurrentAccount().uid)) {
                showPopItemClickForUser(event.user, true, event.score);
            }
        } else if (event.type == 4) {
            if (isHostMic(Session.getCurrentAccount().uid)) {
                showPopItemClickForUser(event.user, false, event.score);
            }
        } else if (event.type == 5) {
            // Type 5 shows the ti actions menu with its countdown.
            showTiActions(event.action, event.targetUser.mUid, event.remainTime);
        } else if (event.type == 6) {
            // Type 6 plays the ti animation in the ti-bao layout.
            findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
            TiBaoAnimFragment fragment = TiBaoAnimFragment.newInstance(1, event.targetUser);
            KShareUtil.pushNested(getChildFragmentManager(), fragment, R.id.tiBaoLayout);
        } else if (event.type == 7) {
            // Type 7 moves the host micer to the next round UI.
            if (isHostMic()) {
                tiBaoDispose();
                LiveController mController = this.mController;
                if (mController != null) {
                    mController.showHostMicNextRoundUI();
                }
            }
        } else if (event.type == 8) {
            // Type 8 sends request type 0 with no follow-up.
            TiBao tiBao = new TiBao();
            tiBao.type = 0;
            tiBao.rid = getRoom().rid;
            tiBao.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
                }
            });
            tiBao.doAPI();
        } else if (event.type == 10) { // 物品提
            // Type 10 (item ti) and 11 (coin ti) send request types 0 and 2, only in Normal rooms.
            if (getRoom().getRoomClass() == Room.RoomClass.Normal) {
                tiBaoDispose();
                TiBao tiBao = new TiBao();
                tiBao.type = 0;
                tiBao.rid = getRoom().rid;
                tiBao.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                    }
                });
                tiBao.doAPI();
            } else {
                Toaster.showShortToast(R.string.not_support_ti_bao);
            }

        } else if (event.type == 11) { // 金币提
            if (getRoom().getRoomClass() == Room.RoomClass.Normal) {
                tiBaoDispose();
                TiBao tiBao = new TiBao();
                tiBao.type = 2;
                tiBao.rid = getRoom().rid;
                tiBao.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                    }
                });
                tiBao.doAPI();
            } else {
                Toaster.showShortToast(R.string.not_support_ti_bao);
            }

        } else if (event.type == 12) {
            // Type 12 hides the ti-bao layout.
            findViewById(R.id.tiBaoLayout).setVisibility(View.GONE);
        } else if (event.type == 13) {
            // Type 13 updates tax for the current user only, then adjusts an open gift dialog: tax
            // flag for the host micer, normal type for anyone else.
            if (event.userTax != null && Session.getCurrentAccount().uid.equals(event.userTax.uid)) {
                LiveGameUtil.updateTax(getRoom(), event.userTax.tax);
                LiveGameUtil.updateTaxLimit(getRoom(), event.taxLimit);
            }

            if (this.mSendGiftBottomDialog != null && this.mSendGiftBottomDialog.isShowing()) {
                User user = this.mSendGiftBottomDialog.getToUser();
                if (RoomUtils.isHostMic(getRoom(), user.mUid)) {
                    this.mSendGiftBottomDialog.setTaxOutOfLimit(LiveGameUtil.isTaxOutOfLimit(getRoom()));
                } else {
                    this.mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
                }
            }
        }
    }

    /**
     * 提报计分
     */
    private void tiBaoFinish(User user, boolean isTi, int score) {
        // Reports the winner, the score and the ti or bao factor against the primary singer;
        // without one a toast shows.
        if (LiveRoomShareObject.getInstance().mMicUser != null) {
            TiBao tiBao = new TiBao();
            tiBao.rid = getRoom().rid;
            tiBao.type = 3;
            tiBao.winner = user.mUid;
            tiBao.target = LiveRoomShareObject.getInstance().mMicUser.mUid;
            if (isTi) {
                tiBao.factor = "ti";
            } else {
                tiBao.factor = "bao";
            }
            tiBao.winnerscore = String.valueOf(score);
            tiBao.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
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

    public void changeRoom(final String rid) {
        // Tears down room state; the new room arrives through RoomChangeEvent, which carries only
        // the new rid.
        this.changeRoomRid = rid;
        inputInit = false;
        // Streams close and message adapters are emptied before the gift and control views are
        // cleaned.
        closeMediaPlayer(-2);
        destoryMessageAdapters();
        LiveDialogUtil.dismissUserDialog();
        mController.removePkEvent();
        if(mSendGiftBottomDialog != null) {
            mSendGiftBottomDialog.destroy();
        }

        mGiftView.cleanGifts();
        mGiftView.cleanAimaGifts();
        mController.clean();
        Room newRoom = new Room();
        newRoom.rid = this.changeRoomRid;
        EventBus.getDefault().post(new RoomChangeEvent(newRoom));
    }

    @Override
    public View getView() {
        // Returns the root inflated in onCreateView.
        return this.mView;
    }

    private void setLiveGameBoxEvent(LiveGame.DataBox dataBox) {
        // The new box data is kept for the gift dialog before any open box page is popped.
        this.dataBox = dataBox;
        if (boxFragment != null) {
            KShareUtil.pop(boxFragment, getChildFragmentManager());
        }
        // Null hides the box icon and clears the gift dialog's box gift.
        if (dataBox == null) {
            floatGameViewContainer.delete(LiveGameMessage.GameType.BOX);
            if (mSendGiftBottomDialog != null) {
                mSendGiftBottomDialog.setBoxGameId(null);
                mSendGiftBottomDialog.setBoxGameGiftId(null, null);
            }
        } else {
            // The room id is stamped on and the entry gift is saved for later.
            dataBox.rid = getRoom().rid;
            //记住最新一次宝箱所需的礼物id
            ISp.BaseSp.getSp(getActivity(), GiftSp.class).saveBoxEntryGift(dataBox.gameid, dataBox.entrygift, dataBox.anchor);
            floatGameViewContainer.show();
            floatGameViewContainer.add(LiveGameMessage.GameType.BOX);
            BoxView boxView = floatGameViewContainer.getBoxView();
            if (boxView != null) {
                boxView.updateProgress(dataBox);
                boxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The box page opens only while the primary singer is the box's anchor, or
                        // the primary stream has no user.
                        LiveObject liveObject = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                        if (liveObject == null || (liveObject.getUser() != null && !liveObject.getUser().mUid.equals(dataBox.anchor))) {
                            Toaster.showShortToast(getString(R.string.box_game_author_downmic));
                            return;
                        }
                        // Reads the current field, which newer box messages may have replaced.
                        if (SimpleLiveRoomFragment.this.dataBox == null) {
                            return;
                        }
                        boxFragment = BoxFragment.getInstance(SimpleLiveRoomFragment.this.dataBox);
                        ULog.out("setLiveGameBoxEvent.this.dataBox=" + SimpleLiveRoomFragment.this.dataBox);
                        KShareUtil.pushBottomNested(getChildFragmentManager(), boxFragment, R.id.container);
                    }
                });
            }
            // The gift dialog gets the box game and its entry gift.
            if (mSendGiftBottomDialog != null) {
                mSendGiftBottomDialog.setBoxGameId(dataBox.gameid);
                mSendGiftBottomDialog.setBoxGameGiftId(dataBox.entrygift, dataBox.entrygiftcicon);
            }
        }
    }

    /**
     * 猜拳游戏处理
     */
    private void showGuessGameIfNeed() {
        // Passes the primary stream, possibly null, to the guess controller.
        if (guessController != null) {
            LiveObject liveObject = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
            guessController.showGuessGameIfNeed(liveObject);
        }
    }

    private void notifyGuessGame() {
        // Needs a room id.
        if (guessController != null) {
            LiveObject liveObject = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
            if (getRoom() != null && !TextUtils.isEmpty(getRoom().rid)) {
                guessController.notifyGuessGame(liveObject, getRoom().rid);
            }
        }
    }

    /**
     * 宝箱游戏处理
     */
    private void showBoxGameIfNeed() {
        // Shows the box only when canShowOriginalBox allows it.
        if (canShowOriginalBox()) {
            LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
            if (liveGame != null) {
                setLiveGameBoxEvent(liveGame.dataBox);
            }
        }
    }

    private void closeBoxGame(User user) {
        // Writes dataBox back into the room's game list, then hides the box when no user is given
        // or the user is its anchor.
        if (dataBox != null) {
            LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
            if(liveGame != null) liveGame.dataBox = dataBox;
            if (user == null) {
                setLiveGameBoxEvent(null);
            } else {
                if (user.mUid.equals(dataBox.anchor)) {
                    setLiveGameBoxEvent(null);
                }
            }
        }
    }

    /**
     * 是否可以显示箱子
     */
    private boolean canShowOriginalBox() {
        // True only for a box that is not closed, in a show-class room, whose anchor is the
        // primary singer.
        LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
        if (liveGame != null && liveGame.dataBox != null) {
            boolean isGameClosed = liveGame.dataBox.status == LiveGame.Data.STATUS.CLOSE;
            ULog.out("canShowBox.isGameClosed=" + isGameClosed);
            if (!isGameClosed) {
                LiveObject liveObject = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                ULog.out("canShowBox.liveObj=" + liveObject);
                if (liveObject != null && liveObject.getUser() != null && getRoom().getRoomClass().isShow() && liveObject.getUser().mUid.equals(liveGame.dataBox.anchor)) {
                    ULog.out("canShowBox.liveObj.user=" + liveObject.getUser());
                    ULog.out("canShowBox.true");
                    return true;
                }
            }
        }
        ULog.out("canShowBox.false");
        return false;
    }

    /**
     * 存mic游戏处理
     */
    private void showBMIfNeed(boolean isJoin) {
        // canShowBM guarantees the BM game exists here.
        if (canShowBM()) {
            LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
            LiveGame.DataBM mBM = liveGame.dataBm;
            if (mBM == null) return;
            setSaveMicEvent(mBM);
            // Without isJoin only the widget is set; with it the start dialog shows the primary
            // singer and duration.
            if (!isJoin) {
                return;
            }
            SaveMicStateDialog.INFO INFO = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.START);
            INFO.micUser = mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Primary);
            INFO.duration = mBM.duration_text;
            new SaveMicStateDialog(getContext(), INFO).show();
        }
    }

    private void removeBM() {
        // Removes the widget, pops the choice page and returns the gift dialog to normal, closing
        // it if open.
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
     * 是否可以显示存mic
     */
    private boolean canShowBM() {
        // Needs a room; true only when the game is INIT or RUNNING and the round is BEGIN or
        // RUNNING.
        if(getRoom() == null) return false;
        LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
        if (liveGame != null && liveGame.dataBm != null) {
            boolean isGameRunning = liveGame.dataBm.status == LiveGame.Data.STATUS.INIT || liveGame.dataBm.status == LiveGame.Data.STATUS.RUNNING;
            boolean isRoundRunning = liveGame.dataBm.round_state == LiveGame.DataBM.RoundState.BEGIN || liveGame.dataBm.round_state == LiveGame.DataBM.RoundState.RUNNING;
            ULog.out("canShowBM.isGameRunning=" + isGameRunning + ",isRoundRunning=" + isRoundRunning);
            if (isGameRunning && isRoundRunning) {
                return true;
            }
        }
        ULog.out("canShowBM.false");
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveMicEvent(SaveMicEvent event) {
        switch (event.type) {
            // Type 0 opens save-mic settings, 2 stores the new duration text, 1 asks before
            // stopping the game.
            case 0:
                LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
                if (liveGame != null && liveGame.dataBm != null) {
                    SaveMicSettingActivity.launch(getActivity(), getRoom().rid, liveGame.dataBm);
                }
                break;
            case 2:
                LiveGame liveGame2 = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
                if (liveGame2 != null && liveGame2.dataBm != null) {
                    liveGame2.dataBm.duration_text = event.duration_text;
                }
                break;
            case 1:
                final SaveMicData data = new SaveMicData();
                data.rid = getRoom().rid;
                MyDialogFragment dialogFragment = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getFragmentManager())
                        .setTitle(KShareApplication.getInstance().getString(R.string.tip))
                        .setMessage(KShareApplication.getInstance().getString(R.string.close_game))
                        .setNegativeButtonText(R.string.cancel)
                        .setPositiveButtonText(R.string.ok).show();
                ISimpleDialogListener iSimpleDialogListener = new ISimpleDialogListener() {
                    @Override
                    public void onPositiveButtonClicked(int requestCode) {
                        data.stop();
                    }

                    @Override
                    public void onNegativeButtonClicked(int requestCode) {

                    }
                };
                dialogFragment.setISimpleDialogListener(iSimpleDialogListener);
                break;
        }
    }

    /**
     * 匹配游戏处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchEvent(final MatchEvent event) {
        // One operator per event, for the current room.
        final MatchOperater matchOperater = new MatchOperater();
        matchOperater.rid = getRoom().rid;
        matchOperater.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                if (event.type == 0) {
                    // Error 538 on start asks for confirmation; confirming retries with force "1".
                    // Other failures show their status.
                    if (obj != null && obj.mErrobj != null && obj.mErrobj.mError == 538) {
                        MyDialogFragment dialogFragment = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getFragmentManager())
                                .setTitle(getResources().getString(R.string.tip))
                                .setMessage(obj.mErrobj.mErrorMsg)
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.ok).show();
                        ISimpleDialogListener iSimpleDialogListener = new ISimpleDialogListener() {
                            @Override
                            public void onPositiveButtonClicked(int requestCode) {
                                matchOperater.force = "1";
                                matchOperater.startMatch();
                            }

                            @Override
                            public void onNegativeButtonClicked(int requestCode) {

                            }
                        };
                        dialogFragment.setISimpleDialogListener(iSimpleDialogListener);
                    } else {
                        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                    }
                } else {
                    KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                }
            }
        });
        // Type 0 starts matching; type 1 asks before stopping it.
        switch (event.type) {
            case 0:
                matchOperater.startMatch();
                break;
            case 1:
                MyDialogFragment dialogFragment = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getFragmentManager())
                        .setTitle(KShareApplication.getInstance().getString(R.string.tip))
                        .setMessage(KShareApplication.getInstance().getString(R.string.close_game))
                        .setNegativeButtonText(R.string.cancel)
                        .setPositiveButtonText(R.string.ok).show();
                ISimpleDialogListener iSimpleDialogListener = new ISimpleDialogListener() {
                    @Override
                    public void onPositiveButtonClicked(int requestCode) {
                        matchOperater.stopMatch();
                    }

                    @Override
                    public void onNegativeButtonClicked(int requestCode) {

                    }
                };
                dialogFragment.setISimpleDialogListener(iSimpleDialogListener);

                break;
        }

    }

    final void setLiveGameEvent(LiveGame liveGame, boolean canJoin) {
        // Kept for the ti and bao checks even when the controller is gone.
        this.mCurrentLiveGame = liveGame;
        if (mController == null) return;
        // Null removes the widget; otherwise it is created once and then updated.
        if (liveGame == null) {
            mController.removeLiveGameEvent(canJoin);
        } else if (!mController.isLiveGameInit()) {
            mController.setLiveGameEvent(liveGame, canJoin);
        } else {
            mController.updateLiveGameEvent(liveGame, canJoin);
        }
    }

    private void showPopItemClickForUser(final User user, final boolean ti, final int score) {
        // Item ids: 0 confirms the winner, 1 views the user (only for someone else), 2 cancels; a
        // null entry sits before cancel.
        ArrayList<DialogManager.ItemInfo> infoArrayList = new ArrayList<DialogManager.ItemInfo>() {
            {
                add(new DialogManager.ItemInfo(0, getResources().getString(R.string.bidding_success), 0));
                if(user != null && !TextUtils.isEmpty(user.mUid) && !user.mUid.equals(Session.getCurrentAccount().uid))
                    add(new DialogManager.ItemInfo(1, getResources().getString(R.string.look_user_info), 0));
                add(null);
                add(new DialogManager.ItemInfo(2, getResources().getString(R.string.cancel), 0));
            }
        };
        DialogManager.showSelectGroupDialog(getActivity(), infoArrayList, 1, new DialogManager.OnClickListener() {
            @Override
            public void onItemClick(int itemId, String result) {
                // Confirming the winner reports the score through tiBaoFinish.
                switch (itemId) {
                    case 0:
                        tiBaoFinish(user, ti, score);
                        break;
                    case 1:
                        LiveDialogUtil.showUserDialog(getActivity(), user, getRoom());
                        break;
                }
            }

            @Override
            public void onCancel() {}
        });
    }

    private void refreshGiftDialogMicUsers() {
    }

    final boolean isHostMic() {
        // Compares the current user with the room's host micer.
        return getRoom().hostMicer != null && getRoom().hostMicer.mUid.equals(Session.getCurrentAccount().uid);
    }

    private void showTiActions(final LinkedHashMap<String, String> actionMap, final String targetId, final int totalTime) {
        // Items 0 to n-1 come from the action map's values in its insertion order; cancel has id
        // n, after a null entry.
        ArrayList<DialogManager.ItemInfo> infoArrayList = new ArrayList<DialogManager.ItemInfo>() {
            {
                int i = 0;
                for (Iterator it = actionMap.keySet().iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    add(new DialogManager.ItemInfo(i++, actionMap.get(key), 0));
                }
                add(null);
                add(new DialogManager.ItemInfo(actionMap.size(), getResources().getString(R.string.cancel), 0));
            }
        };

        final DialogManager.DialogInfo dialogInfo = DialogManager.showSelectGroupDialog(getActivity(), infoArrayList, 1, new DialogManager.OnClickListener() {
            @Override
            public void onItemClick(int itemId, String result) {
                // The picked text is matched back to its key, which is parsed as the long action
                // for kickUser.
                if (itemId < actionMap.size()) {
                    for(String key : actionMap.keySet())
                    {
                        if(result.equals(actionMap.get(key)))
                        {
                            UserRelationship relationship = new UserRelationship();
                            long action = Long.valueOf(key);
                            relationship.kickUser(targetId, getRoom().rid, action, "tibao");
                        }
                    }
                    findViewById(R.id.tiBaoLayout).setVisibility(View.GONE);
                }
            }
            @Override
            public void onCancel() {}
        }, false);

        // The menu closes when the countdown hits zero; with totalTime 10, the tick emitted at 10
        // seconds closes it.
        actionsDispose();
        actionsRemainDisposable = Observable.interval(0l, 1000l, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        int curTime = (int)(totalTime - aLong);

                        if(curTime == 0) {
                            if(dialogInfo != null && dialogInfo.dialog != null && dialogInfo.dialog.isShowing()) {
                                dialogInfo.dialog.dismiss();
                            }

                            actionsDispose();
                        }
                    }
                });
    }

    public boolean canSendTiGift() {
        // Without a current game no ti gift is allowed.
        if(mCurrentLiveGame == null) {
            return false;
        }
        // A ti gift is allowed while nobody has sent bao; in single-ti modes (DH, DD) with one ti
        // sender, only that sender may continue. Blocked cases show the wait toast.
        if(mCurrentLiveGame.dataTb.ti.users == null) {
            return mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1;
        } else if(mCurrentLiveGame.dataTb.ti.users.size() == 1 && isDanTi(mCurrentLiveGame.dataTb.mode)) {
            if(mCurrentLiveGame.dataTb.ti.users.get(0).mUid.equals(Session.getCurrentAccount().uid)) {
                if(mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1) {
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
            if(mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1) {
                return true;
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        }
    }

    public boolean canSendBaoGift() {
        // Mirror of canSendTiGift with ti and bao swapped; single-bao modes are HD and DD.
        if(mCurrentLiveGame == null) {
            return false;
        }
        if(mCurrentLiveGame.dataTb.bao.users == null) {
            return mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1;
        } else if(mCurrentLiveGame.dataTb.bao.users.size() == 1 && isDanBao(mCurrentLiveGame.dataTb.mode)) {
            if(mCurrentLiveGame.dataTb.bao.users.get(0).mUid.equals(Session.getCurrentAccount().uid)) {
                if(mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1) {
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
            if(mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1) {
                return true;
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        }
    }

    private boolean isDanTi(String mode) {
        // Modes DH and DD allow one ti sender.
        if("DH".equals(mode) || "DD".equals(mode)) {
            return true;
        }
        return false;
    }

    private boolean isDanBao(String mode) {
        // Modes HD and DD allow one bao sender.
        if("HD".equals(mode) || "DD".equals(mode)) {
            return true;
        }
        return false;
    }

    private void startTiBaoTimer(final int time) {
        // Any earlier countdown stops first; with time 5 the tick at five seconds shows the host
        // micer the next round UI.
        tiBaoDispose();
        tiBaoDisposable = Observable.interval(0l, 1000l, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if((int)(time - aLong) == 0) {
                            tiBaoDispose();
                            if(isHostMic() && mController != null) {
                                mController.showHostMicNextRoundUI();
                            }
                        }
                    }
                });
    }

    private void tiBaoDispose() {
        // Disposes and clears, so a later call is a no-op.
        if(tiBaoDisposable != null && !tiBaoDisposable.isDisposed()) {
            tiBaoDisposable.dispose();
            tiBaoDisposable = null;
        }
    }

    private void actionsDispose() {
        if(actionsRemainDisposable != null && !actionsRemainDisposable.isDisposed()) {
            actionsRemainDisposable.dispose();
            actionsRemainDisposable = null;
        }
    }

    public int getGiftNum()
    {
        return mGiftNumTip;
    }

    public SendGiftBottomDialog getGiftDialog() {
        return mSendGiftBottomDialog;
    }

    public InputFragment getInputFragment() {
        return inputFragment;
    }


    public boolean isOnPauseLifeCircle()
    {
        return onPauseLifeCircle;
    }

    public int getPagerItem() {
        return mPager.getCurrentItem();
    }


    public Handler getHandler()
    {
        return mHandler;
    }

    public RoomFloatGameViewContainer getFloatGameViewContainer() {
        return floatGameViewContainer;
    }

    @Override
    public boolean onBackPressed() {
        // Back always asks before leaving.
        backAffirm();
        return true;
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    private void getRoomActivities() {
        // Fills the floating activities view once the reply arrives.
        RoomActivities roomActivities = new RoomActivities(getRoom().rid);
        roomActivities.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj request) {
                super.onRequestFinished(request);
                if(floatActivitiesViewContainer != null) {
                    floatActivitiesViewContainer.updateActivities(((RoomActivities)request).items);
                }
            }
        });
        roomActivities.getRoomActivitiesHttp();
    }

    private void getRoomActions() {
        RoomActivities roomActions = new RoomActivities(getRoom().rid);
        roomActions.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj request) {
                super.onRequestFinished(request);
                if(request != null && request instanceof RoomActivities) {
                    // Replaces both lists; an empty one stops the timer.
                    mRoomActions.clear();
                    mRoomActions.addAll(((RoomActivities)request).items);
                    mRoomActionIntervalList.clear();
                    mRoomActionIntervalList.addAll(((RoomActivities)request).intervalList);
                    Log.d(TAG+"RoomActions", String.format("get actions: %d, %d", mRoomActions.size(), mRoomActionIntervalList.size()));
                    if(mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
                        stopShowInnerADTimer();
                    }
                }
            }
        });
        roomActions.getRoomActionsHttp();
    }

    private void showRoomActions() {
        // Called each second. Actions are shown in list order, each once its interval in seconds
        // has passed since the previous show or skip; after the last index nothing more shows.
        if(mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
            return;
        }
        int thisPos = lastPos + 1;
        if(thisPos < 0 || thisPos >= mRoomActions.size() || thisPos >= mRoomActionIntervalList.size()) {
            return;
        }
        // The first tick starts the clock, so with intervals [30, 60] item 0 shows 30 s in and
        // item 1 60 s after that.
        if(lastShowTime == 0) {
            lastShowTime = System.currentTimeMillis();
        }
        GuangChang.Item nextAction = mRoomActions.get(thisPos);
        int nextInterval = mRoomActionIntervalList.get(thisPos);
        if(nextAction == null || nextInterval <= 0) {
            return;
        }
        if(System.currentTimeMillis() - lastShowTime < nextInterval*1000) {
            return;
        }
        int hasShowCount = 0;
        String counterKey = "";
        // Limited actions count shows per device or per room in preferences and are skipped,
        // restarting the clock, once at showCount.
        if(!TextUtils.isEmpty(nextAction.aid) && nextAction.showLimitType != null && nextAction.showLimitType != GuangChang.SHOW_LIMIT_TYPE.LIMIT_NO) {
            switch (nextAction.showLimitType) {
                case LIMIT_DEVICE:
                    counterKey = String.format("aid_%s_count", nextAction.aid);
                    break;
                case LIMIT_ROOM:
                    counterKey = String.format("aid_rid_%s_%s_count", nextAction.aid, getRoom().rid);
                    break;
            }
            if(!TextUtils.isEmpty(counterKey)) {
                hasShowCount = SharedPreferencesUtil.getSimpleValue(getContext(), counterKey, 0);
                Log.d(TAG+"RoomActions", "key: "+counterKey+"; hasShowCount: "+hasShowCount);
                if(hasShowCount >= nextAction.showCount) {
                    lastShowTime = System.currentTimeMillis();
                    lastPos = thisPos;
                    return;
                }
            }
        }

        // The count rises only when the item was actually shown.
        if(UIUtils.GuangChangItemEntryRealDJAC(getActivity(), nextAction, true, false) && !TextUtils.isEmpty(counterKey)) {
            SharedPreferencesUtil.setSimpleValue(getContext(), counterKey, hasShowCount + 1);
        }
        lastShowTime = System.currentTimeMillis();
        lastPos = thisPos;
    }

    protected void startShowInnerADTimer() {
        stopShowInnerADTimer();
        // Ticks every second, starting one second in, on the main thread.
        mShowInnerADDisposable = Observable.interval(1l, 1l, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showRoomActions();
                        Log.d(TAG+"RoomActions", String.format("%s; %d, %d, %d, %d", "show Room Actions", lastShowTime, lastPos, mRoomActions.size(), mRoomActionIntervalList.size()));
                    }
                });
    }

    protected void stopShowInnerADTimer() {
        if(mShowInnerADDisposable != null && !mShowInnerADDisposable.isDisposed()) {
            mShowInnerADDisposable.dispose();
            mShowInnerADDisposable = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPushActiityEvent(PushActivityEvent pushActivityEvent) {
        // The dialog logic is created on the first push.
        if (roomPushActivityDialogLogic == null) {
            roomPushActivityDialogLogic = new RoomPushActivityDialogLogic(getActivity());
        }
        roomPushActivityDialogLogic.show(pushActivityEvent.item);
    }

    private class FollowUserProcess extends LiveMessageProcessV2<ActionMessage> {
        @Override
        public void onCommonProcess(final ActionMessage msg) {
            final UserRelationship urs = new UserRelationship();
            // Anonymous users and messages they sent are skipped.
            if (!Session.getCurrentAccount().isAnonymous()) {
                if (Session.getCurrentAccount().uid.equals(msg.mFrom.mUid)) {
                    return;
                }
                LiveObjectController.LiveObjectIndex index = mLiveObjectController.findUserIndex(Session.getCurrentAccount().uid);
                // A message to the current user is skipped while they are off the mic or on the
                // host mic.
                if (Session.getCurrentAccount().uid.equals(msg.mTo.mUid) &&
                        (index == null || index == LiveObjectController.LiveObjectIndex.HostMic)) {
                    // 如果是自己上麦的情况下，自己则不需要再请求了
                    return;
                }
                // Shows the follow prompt only when the current user does not follow the receiver
                // yet; a failed check shows it marked as followed.
                urs.getRelationShipWithMe(msg.mTo.mUid);
                urs.setListener(new SimpleRequestListener(){
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                        super.onRequestFinished(obj);
                        msg.isFollow = urs.isFollow;
                        if (msg.isFollow) {
                            return;
                        }
                        addMessageToAdapter(0, msg, true);
                    }

                    @Override
                    public void onRequestFailed(RequestObj obj) {
                        super.onRequestFailed(obj);
                        msg.isFollow = true;
                        addMessageToAdapter(0, msg, true);
                    }

                });
            }
        }

    }

    private class LiveGameProcess extends LiveMessageProcessV2<LiveGameMessage> {
        @Override
        public void onCommonProcess(LiveGameMessage msg) {
            switch (msg.gameType) {
                case TB:
                    {
                        // The stored game's status follows the message before branching.
                        LiveGame preGameTb = LiveGameUtil.find(getRoom().liveGames, msg.gameType);
                        if (preGameTb != null && preGameTb.dataTb != null ) {
                            preGameTb.dataTb.status = msg.dataTb.status;
                        }

                        switch (msg.dataTb.status) {
                            case INIT:
                                // A new round adds the notice, resets the widget with a new game
                                // and sets the tax to 0 and its limit.
                                addMessageToAdapter(0, msg, true);
                                final LiveGame game = new LiveGame();
                                game.ver = msg.ver;
                                game.gameType = msg.gameType;
                                game.dataTb = msg.dataTb;
                                if (mController != null) {
                                    mController.resetLiveGameInit();
                                }
                                setLiveGameEvent(game, isHostMic());

                                //打赏页面佣金展示
                                LiveGameUtil.updateTax(getRoom(), 0);
                                LiveGameUtil.updateTaxLimit(getRoom(), msg.dataTb.tax_limit);

                                break;
                            case CLOSE:
                                // With a result, viewers drop the widget while the host micer
                                // hides its UI and waits for the next round countdown; an open
                                // ti-bao gift dialog returns to normal and the result page shows.
                                if (msg.dataTb.result != null) {
                                    if (!isHostMic()) {
                                        setLiveGameEvent(null, isHostMic());
                                    } else {
                                        if (mController != null) {
                                            mController.hideHostMicUI();
                                        }
                                        startTiBaoTimer(msg.dataTb.result.countdown);
                                    }
                                    if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.isTibaoGame()) {
                                        mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
                                        mSendGiftBottomDialog.dismiss();
                                    }
                                    findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
                                    TiBaoFinishFragment fragment = TiBaoFinishFragment.newInstance(msg.dataTb.result);
                                    KShareUtil.push(getChildFragmentManager(), fragment, R.id.tiBaoLayout);
                                } else {
                                    setLiveGameEvent(null, isHostMic());
                                }
                                //打赏页面还原
                                LiveGameUtil.updateTax(getRoom(), 0);

                                // The tax is reset and the notice added in both close cases.
                                addMessageToAdapter(0, msg, true);
                                break;
                                default:
                                {
                                    // Any other status updates the widget and adds the text when
                                    // present.
                                    final LiveGame tbGame = new LiveGame();
                                    tbGame.ver = msg.ver;
                                    tbGame.gameType = msg.gameType;
                                    tbGame.dataTb = msg.dataTb;
                                    setLiveGameEvent(tbGame, isHostMic());

                                    if ( msg.dataTb.status != LiveGame.Data.STATUS.INIT && !TextUtils.isEmpty(msg.text)) {
                                        addMessageToAdapter(0, msg, true);
                                    }
                                }
                                break;
                        }
                    }
                    break;
                case BOX:
                    // Box messages without data are ignored.
                    if (msg.dataBox == null) {
                        return;
                    }
                    // The data is stored, stamped with the room id and sent to an open box page.
                    dataBox = msg.dataBox;
                    msg.dataBox.rid = getRoom().rid;
                    if (boxFragment != null) {
                        boxFragment.update(msg.dataBox);
                    }
                    switch (msg.dataBox.status){
                        case INIT:
                            // A new box adds the notice, resets the icon and shows the box.
                            addMessageToAdapter(0, msg, true);
                            BoxView view = floatGameViewContainer.getBoxView();
                            if (view != null) {
                                view.updateProgress(null);
                            }
                            setLiveGameBoxEvent(msg.dataBox);
                            break;
                        case RUNNING:
                            // Running updates only the icon and page progress.
                            BoxView boxView = floatGameViewContainer.getBoxView();
                            if (boxView != null) {
                                boxView.updateProgress(msg.dataBox);
                            }
                            if (boxFragment != null) {
                                boxFragment.updateProgress();
                            }
                            break;
                        case CLOSE:
                            // Closing adds the notice, drops the saved rate and hides the box.
                            addMessageToAdapter(0, msg, true);
                            GiftSp giftSp = ISp.BaseSp.getSp(KShareApplication.getInstance(), GiftSp.class);
                            giftSp.deleteBoxRate(msg.dataBox.gameid);
                            closeBoxGame(null);

                            // A box with neither participants nor prize users just closes its
                            // page.
                            boolean isNullBox = msg.dataBox.participantIds == null && msg.dataBox.prizeUsers == null;

                            if (isNullBox) {
                                KShareUtil.pop(boxFragment, getChildFragmentManager());
                            } else {
                                if (mSendGiftBottomDialog != null) {
                                    mSendGiftBottomDialog.dismiss();
                                }
                                // An open page runs gameOver; otherwise a RUNNING clone is pushed
                                // (unless this user took no part) and switched to CLOSE with
                                // gameOver after 500 ms.
                                boolean needNewBoxPage = true;
                                if (boxFragment != null && boxFragment.isVisible()) {
                                    boxFragment.gameOver();
                                    needNewBoxPage = false;
                                }
                                if (!needNewBoxPage) {
                                    break;
                                }
                                try {
                                    LiveGame.DataBox closedBoxData = (LiveGame.DataBox) msg.dataBox.clone();
                                    closedBoxData.status = LiveGame.Data.STATUS.RUNNING;
                                    boxFragment = BoxFragment.getInstance(closedBoxData);
                                    BoxFragment.PAGE page = boxFragment.calcPage(closedBoxData);
                                    if (page == BoxFragment.PAGE.RESULT_NO_TAKE_PART_IN) {
                                        return;
                                    }
                                    KShareUtil.pushBottomNested(getChildFragmentManager(), boxFragment, R.id.container);
                                    boxFragment.getBoxData().status = LiveGame.Data.STATUS.CLOSE;
                                    mHandler.postDelayed(() -> {
                                        if (boxFragment != null) {
                                            boxFragment.gameOver();
                                        }
                                    }, 500L);
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                    break;
                case BM:
                    // The new save-mic data keeps the previous duration text when empty and always
                    // takes the previous duration options, then replaces the stored game.
                    LiveGame oldBmGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
                    LiveGame bmGame =  new LiveGame();
                    bmGame.gameType = LiveGameMessage.GameType.BM;
                    bmGame.dataBm = msg.dataBM;
                    if (oldBmGame != null && oldBmGame.dataBm != null) {
                        // 保留duration_text
                        if (TextUtils.isEmpty(bmGame.dataBm.duration_text)) {
                            bmGame.dataBm.duration_text = oldBmGame.dataBm.duration_text;
                        }
                        // 保留duration_options
                        bmGame.dataBm.duration_options = oldBmGame.dataBm.duration_options;
                    }

                    // 更新room对象的BM Game
                    LiveGameUtil.replace(getRoom().liveGames, bmGame);
                    // 当前用户是否为主麦
                    User hostMicUser = mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Primary);
                    // isHost means the current user holds the primary mic; isOwner means they own
                    // the room.
                    boolean isHost = hostMicUser != null && Session.getCurrentAccount().uid.equals(hostMicUser.mUid);
                    // 房主
                    boolean isOwner = Session.getCurrentAccount().uid.equals(getRoom().owner.mUid);
                    // INIT adds the notice and tells host and owner that the game started.
                    switch (msg.dataBM.status) {
                        case INIT:
                            addMessageToAdapter(0, msg, true);
                            if (isHost || isOwner) {
                                Toaster.showLong(getActivity(), R.string.save_mic_start_msg);
                            }

                            break;
                        case RUNNING:
                            // RUNNING updates the round data, shows the round start, or closes the
                            // round with its result.
                            switch (msg.dataBM.round_state) {
                                case RUNNING:
                                    mController.updateSaveMicData(msg.dataBM);
                                    break;
                                case BEGIN:
                                    showBMIfNeed(true);
                                    break;
                                case FINISH:
                                    addMessageToAdapter(0, msg, true);

                                    SaveMicStateDialog saveMicStateDialog = null;
                                    switch (msg.dataBM.result) {
                                        case SUCCESS:
                                            SaveMicStateDialog.INFO successInfo = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.SUCCESS);
                                            successInfo.micUser = hostMicUser;
                                            // Score is bao minus ti, so 120 and 80 give 40.
                                            successInfo.score = msg.dataBM.baoScore - msg.dataBM.tiScore;
                                            successInfo.saveUser = msg.dataBM.baoUser;
                                            successInfo.killUser = msg.dataBM.tiUser;

                                            saveMicStateDialog = new SaveMicStateDialog(getContext(), successInfo);
                                            break;
                                        case FAILD:
                                            SaveMicStateDialog.INFO failedInfo = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.FAILD);
                                            failedInfo.micUser = hostMicUser;
                                            failedInfo.score = msg.dataBM.baoScore - msg.dataBM.tiScore;
                                            saveMicStateDialog = new SaveMicStateDialog(getContext(), failedInfo);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (saveMicStateDialog != null) {
                                        saveMicStateDialog.show();
                                    }
                                    // 删除保麦的游戏数据
                                    removeBM();
                                    break;
                                default:
                                    break;
                            }

                            break;
                        case CLOSE:
                            // CLOSE removes the game, adds the notice and tells host and owner.
                            removeBM();
                            addMessageToAdapter(0, msg, true);
                            if (isHost || isOwner) {
                                Toaster.showLong(getActivity(), R.string.save_mic_stop_msg);
                            }
                            break;
                    }
                    break;
                case GUESS:
                    if (guessController != null) {
                        guessController.handleGuessGameMessage(msg);
                    }
                    break;
                case MATCH:
                {
                    // Only the match status is copied, and the more page redrawn.
                    LiveGame preGameMatch = LiveGameUtil.find(getRoom().liveGames, msg.gameType);
                    if (preGameMatch != null) {
                        preGameMatch.dataMatch.status = msg.dataMatch.status;
                        if (mAdapter.mMoreFragment != null) {
                            mAdapter.mMoreFragment.updateRoomView(getRoom());
                        }
                    }
                }

                    break;
            }
        }
    }

    private class BoxGameMsgProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            ULog.out("BoxGameMsgProcess.comProcess");
            // Public goes to page 0; TalkTo to page 1, bumping the unread count when page 1 is not
            // open.
            switch (msg.mPanel) {
                case Public:
                    addMessageToAdapter(0, msg, true);
                    break;
                case TalkTo:
                    if (mPager.getCurrentItem() != 1) {
                        mChatNumTip++;
                        KShareUtil.setNumUpIcon(mChatNumTip, tabPageIndicator.getChildCountRedDot(1));
                    }
                    addMessageToAdapter(1, msg, true);
                    break;
            }
        }
    }

    private class GuessGameMsgProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            // Public guess messages are not shown.
            switch (msg.mPanel) {
                case Public:{
                }
                    break;
                case TalkTo:{
                    if (msg instanceof ActionMessage) {
                        // Result flags 0 and 1 post sticky guess events 1 and 2 before the message
                        // goes to page 1.
                        if (((ActionMessage) msg).resultTextFlag == 0) {
                            EventBus.getDefault().postSticky(new GuessStickyEvent(1, (ActionMessage)msg));
                        } else if (((ActionMessage) msg).resultTextFlag == 1) {
                            EventBus.getDefault().postSticky(new GuessStickyEvent(2, (ActionMessage)msg));
                        }

                        if (mPager.getCurrentItem() != 1) {
                            mChatNumTip++;
                            KShareUtil.setNumUpIcon(mChatNumTip, tabPageIndicator.getChildCountRedDot(1));
                        }
                        addMessageToAdapter(1, msg, true);
                    }
                }
                break;
            }
        }
    }

    private class LotteryProcess extends LiveMessageProcessV2<GameMessage> {

        @Override
        public void onCommonProcess(GameMessage message) {
            // Any lottery message shows the delayed down-mic time.
            if (mController != null) {
                mController.showDelayDownMicTime(true);
            }
            // Show-lottery shows scores now and the ranking three seconds later, only if the same
            // mic id is still on.
            if (message.mState == GameStatus.State.GAME_STATE_SHOW_LOTTERY) {
                final String micId = LiveRoomShareObject.getInstance().mMicUser.mMicId;
                final GameStatus gameStatus = message.mGameStatus;

                if (gameStatus != null) {
                    if (mGameController != null) {
                        mGameController.showScore(LiveRoomShareObject.getInstance().mMicUser, gameStatus);
                    }
                    // 显示抽奖结果.
                    mHandler.postDelayed(() -> {
                        if (LiveRoomShareObject.getInstance().mMicUser != null
                                &&
                                micId.equals(LiveRoomShareObject.getInstance().mMicUser.mMicId)) {
                            showGameRank(message);
                        }
                    }, 3000);
                }

                // Non-host micers stop their song recording.
                if (!isHostMic(Session.getCurrentAccount().uid)) {
                    mLiveObjectController.setRecordSongOnOrOff(false);
                }
            } else if (message.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW) {
                // A draw starts turning the wheel.
                Lottery.LotteryItem item = message.mLotteryItem;
                if (item != null) {
                    if (mGameController != null) {
                        mGameController.startTurning(item);
                    }
                }
            }
        }
    }

    private class CancelHostMicProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onCommonProcess(MicMessage msg) {
            // The host micer is cleared when either the message user or its uid matches.
            if (msg.mUser != null && getRoom().hostMicer != null && msg.mUser.mUid.equals(getRoom().hostMicer.mUid)) {
                getRoom().hostMicer = null;
            }
            if (getRoom().hostMicer != null && msg.mUid != null && msg.mUid.equals(getRoom().hostMicer.mUid)) {
                getRoom().hostMicer = null;
            }
            if (mController != null) {
                mController.setHostMic(getRoom().hostMicer, false);
            }

            // Without a host micer the old controls hide, and a finished round removes the game
            // widget.
            if (getRoom().hostMicer == null) {
                // 主推断掉， 停止一轮的动画
                mController.showOrHideOldHostMicControl(false);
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
            // The message user becomes host micer; a message without one keeps the current host
            // micer.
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
        public void onAckMsg(LiveMessage msg) {
            processDownMic();
        }

        @Override
        public void onServerMsg(LiveMessage msg) {
            processDownMic();
        }

        private void processDownMic() {
            // Both the ack and the server message reset the button and release the mic locally.
            setGetMicBtnStatus(1);
            downMic();
        }
    }

    private class OpenHostMicProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onAckMsg(MicMessage msg) {
            processOpenMic(msg);
        }

        @Override
        public void onServerMsg(MicMessage msg) {
            processOpenMic(msg);
        }

        public void processOpenMic(MicMessage msg) {
            // Publish URLs are stored, then permission code 202 is posted; its answer runs
            // upHostMic.
            mHostMicPubRtmp = msg.mRtmp;
            EventBus.getDefault().post(new RoomPermissionEvent(msg, 202));
            refreshGiftDialogMicUsers();
        }
    }

    private class ChangeHostMicProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onCommonProcess(MicMessage msg) {
            // With mUpUser a new host micer takes over.
            if (msg.mUpUser != null) {
                // 新的主麦user对象
                if (getRoom().hostMicer != null && !msg.mUpUser.equals(getRoom().hostMicer)
                        && mController != null) {
                    // When the old host micer was the current user, their controls hide and a
                    // finished round drops the game widget.
                    if (getRoom().hostMicer.mUid.equals(Session.getCurrentAccount().uid)) {
                        // 如果是自己的话，隐藏之前的东东
                        mController.showOrHideOldHostMicControl(false);
                        if (mController.isOneRoundFinished()) {
                            mController.removeLiveGameEvent(true);
                        }
                    }
                }

                // The new host micer gets the controls when it is the current user, and an open
                // ti-bao gift dialog retargets to them.
                getRoom().hostMicer = msg.mUpUser;
                // 如果自己是主麦，显示主麦控制布局
                if (msg.mUpUser.mUid.equals(Session.getCurrentAccount().uid)) {
                    mController.showOrHideOldHostMicControl(true);
                }
                if (mSendGiftBottomDialog != null
                        && mSendGiftBottomDialog.getDialog().isShowing()
                        && mSendGiftBottomDialog.isTibaoGame()) {
                    mSendGiftBottomDialog.setToUser(getRoom().hostMicer);
                }
                getRoom().hostMicer.isOnHostMic = true;
                // Play the first host-mic URL, unless the current user is the host micer.
                List<Rtmp.RtmpUrls> hostMicUrls = msg.mRtmp.hostMicUrlsList;
                if (hostMicUrls != null && hostMicUrls.size() > 0) {
                    mHostMicRtmpUrl = hostMicUrls.get(0);
                } else {
                    mHostMicRtmpUrl = null;
                }
                if (!isHostMic(Session.getCurrentAccount().uid) && mHostMicRtmpUrl != null) {
                    openMediaPlayer(mHostMicRtmpUrl, 2);
                }

            } else {
                // A down user stays as host micer marked off the mic, unless the reason removes
                // them; no down user clears it.
                if (msg.mDownUser != null) {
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
                // The host mic stream closes in every down case.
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
        public void onAckMsg(GiftMessage msg) {
        }

        @Override
        public void onCommonProcess(GiftMessage msg) {
            Gift giftMessage = msg.getGift();
            if (giftMessage != null) {
                giftMessage.mGlobal = "1";
                // 不是本房间的礼物不播放声音
                if (!getRoom().rid.equalsIgnoreCase("" + msg.mRid)) {
                    giftMessage.mPlaySound = false;
                }
                if (mCenterGiftView != null) {
                    mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, giftMessage, msg);
                }
            } else {
                // An unknown gift reloads the gift list.
                KShareApplication.getInstance().initGiftList();
            }
        }
    }


    private class MultiCancelMicMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage msg) {
            // The success toast is skipped while isNotShowDownMicToast is positive; with 1, the
            // toast is skipped and the counter drops to 0.
            if (isNotShowDownMicToast <= 0)
                Toaster.showShort(getActivity(), getResources().getString(
                        cn.symetix.gallavia.R.string.succeed));
            if (isNotShowDownMicToast > 0)
                isNotShowDownMicToast--;
            micMessageNotify(msg);
        }

        @Override
        public void onCommonProcess(LiveMessage msg) {
            // Others see the notice and the second stream closes.
            micMessageNotify(msg);
            addMessageToAdapter(0, msg, true);
            closeMediaPlayer(1);
        }
    }

    private class MultiDelMicMessage extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onAckMsg(LiveMessage msg) {
            // Confirms the connect mic removal and updates the mic count.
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
            // Publish URLs are stored, then permission code 203 is posted; its answer runs
            // conFirmUpMicDialog.
            mRightPubRtmp = msg.mRtmp;
            EventBus.getDefault().post(new RoomPermissionEvent(msg, 203));
        }
    }

    private class MultiMediaMessage extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onAckMsg(SimpleMessage msg) {
            // The ack starts heartbeats and the connect recorder, and tags Secondary with the
            // second singer.
            startHeartBeat();
            // 连麦单曲播放的时候
            MultiUpMic(false, null, LiveSongStudio.SongStudioMod.Perform, msg.mMedia);
            // Secondary is tagged with the second singer.
            mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
        }

        @Override
        public void onCommonProcess(SimpleMessage msg) {
            // When the current user is the second singer, only the tag is set.
            if (LiveRoomShareObject.getInstance().mMicRightUser != null
                    && LiveRoomShareObject.getInstance().mMicRightUser.mUid
                    .equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
                return;
            } else if ( msg.mAckType == SimpleMessage.ACKType.Accept && mRightAudRtmpUrl != null && LiveRoomShareObject.getInstance().mMicRightUser != null) {
                // On Accept others reopen the second stream with its mix flag; otherwise it is
                // dropped.
                mRightAudRtmpUrl.isMixStream = LiveRoomShareObject.getInstance().mMicRightUser.isMixStreams;
                closeMediaPlayer(1);
                openMediaPlayer(mRightAudRtmpUrl, 1);
                mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
            } else {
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
            // Releases the mic locally unless the user records on the host mic.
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
            // The notice goes to page 0.
            addMessageToAdapter(0, msg, true);
        }
    }

    private class MultiChangeMicMessage extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onCommonProcess(MicMessage msg) {
            // The first URL becomes the second singer's play URL and the up user the second
            // singer.
            micMessageNotify(msg);
            if (msg.mRtmp != null && msg.mRtmp.urlsList != null && msg.mRtmp.urlsList.size() > 0) {
                mRightAudRtmpUrl = msg.mRtmp.urlsList.get(0);
            }
            LiveRoomShareObject.getInstance().setMicRightUser(msg.mUpUser);
            // 处理新上麦的用户
            processRecorderUser(LiveRoomShareObject.getInstance().mMicRightUser);
            showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
            // A non-anonymous down user adds the notice, closes the old second stream and shows
            // the lyrics again.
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
            // Only the "baoji" prop changes the status.
            if (msg.prop != null) {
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
            // Needs the PK data, the controller and both play URLs; scores are matched by the
            // URLs' uids.
            if (msg.pk == null || mController == null) {
                return;
            }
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
            // Needs the game overlay.
            if (mGameController == null) {
                return;
            }
            User one, two;// 作为game对象的两个user，所以顺序不能乱，必须符合rid的顺序
            if (getRoom().rid.equalsIgnoreCase(msg.from.mRid)) {
                one = msg.from;
                two = msg.to;
            } else {
                one = msg.to;
                two = msg.from;
            }
            // The PK event is removed before the score box shows.
            mController.removePkEvent();
            // 展示比分框
            mGameController.showMcPkScore(one, two, msg.pk);
        }

    }

    private class PkCancelMessage extends LiveMessageProcessV2<McPkMessage> {

        @Override
        public void onAckMsg(McPkMessage msg) {
        }

        @Override
        public void onCommonProcess(McPkMessage msg) {
            // Dismiss errors are ignored.
            if (pkDialog != null) {
                try {
                    pkDialog.dismiss();
                } catch (RuntimeException e) {
                }
            }
            mController.removePkEvent();
            // The notice is shown only to users on a mic.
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
            // On Accept the PK event starts with this room's user first.
            if (msg.mAckType == BaseMessage.ACKType.Accept) {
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

            // The inviter sees a refusal notice.
            if (Session.getCurrentAccount().uid.equalsIgnoreCase(msg.from.mUid)) {
                if (msg.mAckType == BaseMessage.ACKType.Refuse) {
                    addMessageToAdapter(0, msg, true);
                }
            }
        }
    }

    private class PkInviteMessage extends LiveMessageProcessV2<McPkMessage> {

        @Override
        public void onAckMsg(McPkMessage msg) {
            // The inviter sees an inviting dialog with themselves and the second singer.
            pkDialog = new McPkDialog(getActivity(), McPkDialog.TYPE.INVITING);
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
            // The invitee holding the primary mic sees a PK dialog; the notice shows to all.
            LiveObject recorder = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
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

    private class MultiInviteMicMessage extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onCommonProcess(LiveMessage msg) {
            // Others see the notice.
            addMessageToAdapter(0, msg, true);
        }

        @Override
        public void onAckMsg(LiveMessage msg) {
            // The inviter gets a toast and returns to this activity.
            Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.succeed));
            backToCurrentActivity();
        }
    }

    private class MultiInviteRoomMessage extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onAckMsg(MicMessage msg) {
            // The inviter sees the inviting page.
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
                    // The invitee view shows the inviter and gets the socket router.
                    InviteeMicView view = (InviteeMicView) findViewById(R.id.invitee_mic);
                    view.setRouter(getSocketRouter());
                    view.setData(msg.from);
                    view.setVisibility(View.VISIBLE);
                }
                // The notice shows to everyone.
                addMessageToAdapter(0, msg, true);
            }
        }
    }

    private class MultiConfirmRoomMessage extends LiveMessageProcessV2<MicMessage> {

        public void play(MicMessage mm) {
            // The second singer is whichever side comes from the other room.
            LiveRoomShareObject.getInstance().setMicRightUser(getRoom().rid.equalsIgnoreCase(mm.from.mRid) ? mm.to : mm.from);
            if(LiveRoomShareObject.getInstance().mMicRightUser == null) return;
            if(mm.mRtmp != null && mm.mRtmp.urlsList != null && mm.mRtmp.urlsList.size() > 0) {
                mRightAudRtmpUrl = mm.mRtmp.urlsList.get(0);
            }
            // On Accept the second stream opens and the room enters connect mode (joinmode 2);
            // otherwise it is dropped.
            if(mm.mAckType == ACKType.Accept && mRightAudRtmpUrl != null && LiveRoomShareObject.getInstance().mMicRightUser != null) {
                mRightAudRtmpUrl.isMixStream = LiveRoomShareObject.getInstance().mMicRightUser.isMixStreams;
                closeMediaPlayer(1);
                openMediaPlayer(mRightAudRtmpUrl, 1);
                mLiveObjectController.setUser(LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
                mController.roomConnect();
                showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
                getRoom().joinmode = 2;
            } else {
                mRightAudRtmpUrl = null;
                LiveRoomShareObject.getInstance().setMicRightUser(null);
                closeMediaPlayer(1);
                showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
            }
            // The user list refreshes either way.
            if (mAdapter != null && mAdapter.mUserListFragment != null) {
                mAdapter.mUserListFragment.onPullDownToRefresh();
            }
        }

        @Override
        public void onServerMsg(MicMessage msg) {
            // Accept plays, pops the inviting page and posts RoomControlEvent 2; otherwise the
            // page is marked busy.
            if(msg.mAckType == ACKType.Accept) {
                play(msg);
                if(inviteRoomFragment != null) KShareUtil.pop(inviteRoomFragment, getChildFragmentManager());
                EventBus.getDefault().post(new RoomControlEvent(2));
            } else {
                if(inviteRoomFragment != null) inviteRoomFragment.busy();
            }
            // The inviter sees a refusal notice.
            if(Session.getCurrentAccount().uid.equalsIgnoreCase(msg.from.mUid) && msg.mAckType == ACKType.Refuse) {
                addMessageToAdapter(0, msg, true);
            }
        }
    }

    private class MultiCancelRoomMessage extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onCommonProcess(MicMessage msg) {
            // Disconnects with the message's reason; only the two parties see the notice.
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
            // Leaves connect mode and refreshes the user list.
            getRoom().joinmode = 0;
            roomDisConnect(CannelMicAction.No);
            if(mAdapter != null && mAdapter.mUserListFragment != null) {
                mAdapter.mUserListFragment.onPullDownToRefresh();
            }
        }
    }

    private class ChangeBanzouMessage extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onCommonProcess(MicMessage msg) {
            // The controller switches accompaniment when one is given.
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
            // Others see the connect request badge when connect mics are allowed.
            if(LiveRoomShareObject.getInstance().canDoConnectMic()) {
                setMultiReqNum(1);
            }
        }

        @Override
        public void onAckMsg(LiveMessage msg) {
            // The requester gets a toast and the updated mic count.
            Toaster.showShort(getActivity(), getResources().getString(R.string.apply_link_mic_success));
            micMessageNotify(msg);
        }
    }

    private class RoomModMessage extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onCommonProcess(SimpleMessage msg) {
            // Room mode copies video, vice admins, join mode, VIPs and class; a game update goes
            // into the extension data.
            if(msg.retRoom != null && getRoom() != null) {
                getRoom().allowVideo = msg.retRoom.allowVideo;
                getRoom().mViceAdmins = msg.retRoom.mViceAdmins;
                getRoom().joinmode = msg.retRoom.joinmode;
                getRoom().mVips = msg.retRoom.mVips;
                if(msg.mGame != null && getRoom().mRoomExtends != null) {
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
            // Needs the controller.
            if (mController == null) return;
            // When the current user records, Primary is tagged and the games shown, with no stream
            // change.
            if (mController.isRecordController()) {
                mLiveObjectController.setUser(LiveObjectIndex.Primary, LiveRoomShareObject.getInstance().mMicUser);
                changeRoomGameEvent(true);
                showBoxGameIfNeed();
                showGuessGameIfNeed();
                notifyGuessGame();
                return;
            }
            // An anchor becomes the primary singer; both singer streams close before the primary
            // one reopens.
            if(msg.mAnchor != null) {
                LiveRoomShareObject.getInstance().mMicUser = msg.mAnchor;
                processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);
                closeMediaPlayer(-1);
            }
            // The primary stream opens with the singer's mix flag and the timer restarts with -1.
            if(mAudRtmpUrl != null && LiveRoomShareObject.getInstance().mMicUser != null) {
                mAudRtmpUrl.isMixStream = LiveRoomShareObject.getInstance().mMicUser.isMixStreams;
                openMediaPlayer(mAudRtmpUrl, 0);
                showPlayerInfo(LiveRoomShareObject.getInstance().mMicUser, true);
                //删除计时
                mController.stopTimer();
                mController.beginTimer(-1, 0, 0);
                mLiveObjectController.setUser(LiveObjectIndex.Primary, LiveRoomShareObject.getInstance().mMicUser);
            }
            // Games show in both paths.
            changeRoomGameEvent(true);
            showBoxGameIfNeed();
            showGuessGameIfNeed();

            refreshGiftDialogMicUsers();
        }

        @Override
        public void onAckMsg(SimpleMessage msg) {
            // The ack starts heartbeats and logs rm_upclick ok.
            startHeartBeat();

            String longMic = getRoom().isLongMic() ? "long" : "";
            mTimeEventList.addEvent(new TimeEvent("rm_upclick", "ok", longMic));
            // Long-mic rooms record without a song in Perform mode and show a first-time tip.
            if(getRoom().isLongMic()) {
                upMic(false, null, SongStudioMod.Perform, msg.mMedia);
                if(PreferencesUtils.loadPrefBoolean(getActivity(), "isFirstShow", true)) {
                    PreferencesUtils.savePrefBoolean(getActivity(), "isFirstShow", false);
                    toastTip(getString(R.string.no_song_on_mic_tips), 5000);
                }
            } else {
                // Other rooms record the offered song in Normal mode.
                upMic(false, mMicSong, SongStudioMod.Normal, msg.mMedia);
            }

            // The user list refreshes after going on the mic.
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
            // A message about the current user refreshes their club relation.
            if(isMe(msg.mClubUser)) mGetRelation.getRelation();
            // An application raises the apply count for owners and vice admins.
            switch (msg.mType) {
                case APPLY:
                    //被申请，自己是管理
                    if(isAdminUser(Session.getCurrentAccount().uid, false)) {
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
            // TalkTo goes to page 1; everything else to page 0.
            switch (msg.mPanel) {
                case TalkTo:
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
            // Vehicle messages other than class "vehicle_a" play a vehicle animation, marked
            // in-window only on page 0.
            if(msg.mUser != null &&  msg.mUser.gift != null && msg.mFlag == Message_Flag.Message_Vehicle && !"vehicle_a".equalsIgnoreCase(msg.mUser.gift.classType)) {
                if(mCenterGiftView != null) {
                    mCenterGiftView.setIsInWindows(mPager.getCurrentItem() == 0);
                    if(getRoom() != null) mCenterGiftView.playVehicleAnim(msg, getRoom(), getActivity());
                }
            }
            // Both goes to page 0 and then page 1; TalkTo to page 1; anything else to page 0.
            switch (msg.mPanel) {
                case Both:
                    // goes to the main panel and falls through to the chat panel
                    addMessageToAdapter(0, msg, true);
                case TalkTo:
                    if (mPager.getCurrentItem() != 1) {
                        mChatNumTip++;
                        KShareUtil.setNumUpIcon(mChatNumTip, tabPageIndicator.getChildCountRedDot(1));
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
            // A dissolved family shows the muted notice.
            showRoomMuted(getResources().getString(R.string.family_dissolved));
        }
    }

    private class MuteRoomMessage extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            // A limited room shows the muted notice.
            showRoomMuted(getResources().getString(R.string.room_limited));
        }
    }

    private class LeaveMessage extends LiveMessageProcessV2<SimpleMessage> {
        @Override
        public void onCommonProcess(SimpleMessage msg) {
            // Room info comes from the message; only the owner leaving shows a notice.
            if(getRoom() == null && msg.retRoom != null) {
                LiveRoomShareObject.getInstance().setRoom(msg.retRoom);
            }
            if(getRoom() != null) {
                getRoom().copyBaseInfo(msg.retRoom);
            }
            showRoomInfo(getRoom());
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

	private class STalkMessage extends LiveMessageProcessV2<LiveMessage> {
		@Override
		public void onCommonProcess(LiveMessage message) {
			// 剔除大厅猜歌游戏消息
			if(message instanceof ChatMessage) {
				// Guess game chats from the hall are dropped.
				ChatMessage chatMessage = (ChatMessage)message;
				if(chatMessage.mSource == ChatMessage.ChatSource.In_Hall && chatMessage.gcMessage != null && chatMessage.gcMessage.isLiveGuessGame) {
					return;
				}
			}
			// Private chats go to page 1, bumping the unread count when page 1 is not open.
			if (mPager.getCurrentItem() != 1) {
				mChatNumTip++;
				KShareUtil.setNumUpIcon(mChatNumTip, tabPageIndicator.getChildCountRedDot(1));
			}
			addMessageToAdapter(1, message, true);
		}
	}

	/**
	 * 用户踢人
	 * 
	 *
	 */
	private class KickUserMessage extends LiveMessageProcessV2<SimpleMessage> {

		@Override
		public void onAckMsg(SimpleMessage message) {// ack
			// The kicker sees a success toast.
			Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.kick_out_success));
		}

		@Override
		public void onServerMsg(SimpleMessage message) {// Broadcast
			// The kicked user sees the muted notice.
			if (message.mUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				showRoomMuted(getResources().getString(R.string.kick_out_by_admin));
			}
		}

		@Override
		public void onCommonProcess(SimpleMessage message) {
			addMessageToAdapter(0, message, true);

			// A ti-bao kick posts TiBaoEvent 9 and plays the kick animation.
			if ("tibao".equals(message.livegame)) {
				EventBus.getDefault().post(new TiBaoEvent(9));
				findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
				// 弹出踢屏幕动画
				TiBaoAnimFragment newInstance = TiBaoAnimFragment.newInstance(0, message.mUser);
				KShareUtil.push(getChildFragmentManager(), newInstance, R.id.tiBaoLayout);

			}
		}
	}

	/******** 连麦用户的相关操作 *********/
	/******** 申请连麦 ********/
	private class ReqMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onAckMsg(MicMessage message) {
			// The requester gets the updated count, and a toast if already on the mic.
			micMessageNotify(message);
			MobclickAgent.onEvent(getActivity(), "PaiMaiSuccessed");

			if (LiveRoomShareObject.getInstance().mMedia != null) {
				Toaster.showShortAtCenter(getActivity(), getResources().getString(R.string.you_already_on_mic));
			}

			String tag = "";
			if (getRoom().isLongMic())
				tag = "long";
			// Logs rm_video or rm_audio ok, tagged "long" in long-mic rooms.
			if (!TextUtils.isEmpty(message.mMedia) && !message.mMedia.equals("audio")) {
				mTimeEventList.addEvent(new TimeEvent("rm_video", "ok", tag));
			} else {
				mTimeEventList.addEvent(new TimeEvent("rm_audio", "ok", tag));
			}

		}

		@Override
		public void onCommonProcess(MicMessage message) {
			// Others see the count and notice.
			micMessageNotify(message);
			addMessageToAdapter(0, message, true);
		}
	}

	private class CloseMicMessage extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage msg) {
			// Releases the mic locally unless the user records on the host mic.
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

	private class CancelMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onAckMsg(MicMessage message) {
			// Same toast suppression as MultiCancelMicMessage.
			micMessageNotify(message);

			if (isNotShowDownMicToast <= 0)
				Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.succeed));

			if (isNotShowDownMicToast > 0)
				isNotShowDownMicToast--;

		}

		@Override
		public void onCommonProcess(MicMessage message) {
			micMessageNotify(message);

			// Only queue cancels show a notice; box and guess games close for the user.
			switch (message.mReason) {
			case ADMIN_CANCEL_MIC_QUEUE:
			case USER_CANCEL_MIC_QUEUE:
				addMessageToAdapter(0, message, true);

				break;
			default:
				break;
			}
			closeBoxGame(message.mUser);
			// 关闭猜歌游戏
			if (guessController != null) {
				guessController.closeGuessGame(message.mUser);
			}

		}
	}

	/******** 直播间的助力调整 ********/
	private class AdjustMicMessage extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage message) {
			// The requester sees a success toast.
			Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.adjust_mic_success));
		}

		@Override
		public void onBroadcastMsg(LiveMessage message) {
			// Broadcasts update the count and show the notice.
			micMessageNotify(message);
			addMessageToAdapter(0, message, true);
		}
	}

	/******** 连麦用户上下麦的相关操作 *********/
	/******** 上麦消息 ********/
	private class OpenMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onAckMsg(MicMessage message) {
			processOpenMic(message);
		}

		@Override
		public void onServerMsg(MicMessage message) {
			processOpenMic(message);
		}

		private void processOpenMic(MicMessage message) {
			// Publish URLs are stored before the song is looked up.
			mPubRtmp = message.mRtmp;

			ULog.d(TAG, "" + message.mBanzou);
			// Only offers with a banzou id are handled.
			if (message.mBanzou != null && !TextUtils.isEmpty(message.mBanzou.bzid)) {
				Song song = null;
				// The pending request is matched by song id, or by banzou id when the song id is
				// empty, and removed.
				for (Song value : upMicSongList) {
					if (TextUtils.isEmpty(message.mSongId)) {
						if (message.mBanzou.bzid.equalsIgnoreCase(value.bzid)) {
							upMicSongList.remove(value);
							song = value;
							break;
						}
					} else {
						if (message.mSongId.equalsIgnoreCase(value.uid)) {
							upMicSongList.remove(value);
							song = value;
							break;
						}
					}
				}
				// Next the download manager, by song id or banzou id.
				if (song == null) {
					if (TextUtils.isEmpty(message.mSongId)) {
						// Get from download manager
						song = Channel.getDownloadSong(message.mBanzou.bzid);
					} else {
						song = Channel.getDownloadSong(message.mSongId);
					}
				}
				// 本地歌曲搜索
				if (song == null) {
					// Then local songs by song id, then local DJ songs.
					if (!TextUtils.isEmpty(message.mSongId)) {
						String songUid = Song.getLocalSongUID(message.mSongId);
						song = LocalSongUtils.getLocalSong(getActivity(), songUid);
					}
					if (song == null)
						song = SongUtils.getDJLocalSong(Song.getLocalDJSongUID(message.mSongId));// 老版本的dj歌曲
				}
				// Long-mic rooms offer the mic without a song; others need one.
				if (getRoom().isLongMic()) { // 包时排麦房间不要求找到对应的歌曲
					isUpMicDialog(song, message.mMedia, message.mMicId);
				} else {
					if (song != null) {
						isUpMicDialog(song, message.mMedia, message.mMicId);
					} else {
						Toaster.showLong(getActivity(), getResources().getString(R.string.song_deleted_please_up_mic));
						return;
					}
				}
			}
		}
	}

	private class ChangeMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onCommonProcess(MicMessage message) {
			// Change-mic: the first play URL becomes the primary one.
			micMessageNotify(message);
			if (message.mRtmp != null && message.mRtmp.urlsList != null && message.mRtmp.urlsList.size() > 0) {
				mAudRtmpUrl = message.mRtmp.urlsList.get(0);
			}
			showPlayerInfo(null, false);
			// The new singer carries the banzou before becoming the primary singer.
			if (message.mUpUser != null) {
				message.mUpUser.mBanzou = message.mBanzou;
			}
			LiveRoomShareObject.getInstance().mMicUser = message.mUpUser;
			// 处理录音用户
			processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);

			// Both singer streams and game overlays close before the down-mic countdown hides.
			closeMediaPlayer(-1);
			if (mGameController != null)
				mGameController.dismiss();

			mController.showDelayDownMicTime(false);

			changeRoomGameEvent(false);

			// The mic is released locally unless the user records on the host mic.
			if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
				downMic(); // 当前不在连麦时退麦
			}

			// A non-anonymous down user adds the notice.
			if (message.mDownUser != null && !message.mDownUser.isAnonymous()) {
				// 添加下麦用户消息
				addMessageToAdapter(0, message, true);

				if (message.mDownUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
					switch (getRoom().getRoomClass()) {
					case Normal:
					case Match:
						// The current user leaving the mic in an open match game asks for their
						// score, shown by RoomRankListener.
						LiveGame mMatchGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.MATCH);
						if (mMatchGame != null && mMatchGame.dataMatch.status == LiveGame.Data.STATUS.OPEN) {
							RoomRank rr = new RoomRank(Session.getCurrentAccount().uid, getRoom().rid, message.mDownUser.mMicId);
							rr.setListener(new RoomRankListener());
							rr.getSongScore();
						}
						break;
					default:
						break;
					}
				}

			}

			// 自动关闭开宝箱游戏
			closeBoxGame(message.mUser);
			// 关闭猜歌游戏
			if (guessController != null) {
				guessController.closeGuessGame(message.mUser);
			}
			// 刷新送礼面板麦上用户列表数据
			refreshGiftDialogMicUsers();
		}
	}

	private class GiftMessageProcess extends LiveMessageProcessV2<GiftMessage> {
		@Override
		public void onAckMsg(GiftMessage message) {

		}

		@Override
		public void onCommonProcess(GiftMessage message) {
			// Logs the raw message as JSON.
			Logger.json(message.mMsg);
			
			Gift gift = message.getGift();
			// Activity score goes to the controller and, in ZhuBo rooms, into the stored activity.
			if (message.mScore != null) {
				if (mController != null) {
					mController.updateActivityScore(message.mScore);
				}

				RoomExtends.RoomExtendType type = mRoomExtends.getExtendType(getRoom().getRoomClass());
				if (type == RoomExtends.RoomExtendType.ZhuBo) {
					Object object = mRoomExtends.getExtendObject(type);
					if (object != null) {
						GiftListEvent giftListEvent = (GiftListEvent) object;
						if (giftListEvent.mScore != null) {
							giftListEvent.mScore.copy(message.mScore);
						}
					}
				}
			}

			// Game score goes to the controller.
			if (message.mGameScore != null && mController != null) {
				mController.updateGameScore(message.mGameScore);
			}

			// Gifts to the current user raise the gift badge and the more page's count.
			if (message.mTo != null && message.mTo.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				mGiftNumTip++;
				KShareUtil.setTip(mGiftNumTip, tabPageIndicator.getChildRedDot(3));
				if (mAdapter.mMoreFragment != null)
					mAdapter.mMoreFragment.tipGiftNum();
			}

			// Gifts by the current user remember the receiver for getGiftDialogMicList.
			if (message.mFrom != null && message.mTo != null && message.mFrom.mUid.equals(Session.getCurrentAccount().uid)) {
				mSendGiftUid = message.mTo.mUid;
			}
			
			// isMessage picks which gifts play an animation.
			boolean isMessage = false; // 是否播放礼物动画
			if (gift != null) {

				switch (gift.mType) {
				case SaQian:
				case FamilySaQian:
					// Red packet gifts: the Gift panel goes to the top of the records; other
					// panels go to page 0 with an animation.
					switch (message.mPanel) {
					case Gift:
						addMessageToAdapter(2, message, true, true);
						break;
					default:
						addMessageToAdapter(0, message, true);
						isMessage = true;
						break;
					}
					break;
				// GuiBin gifts go to page 0 without an animation.
				case GuiBin:
					addMessageToAdapter(0, message, true);
					break;
				// Hanhua gifts go to page 0 with an animation.
				case HanHua:					
					addMessageToAdapter(0, message, true);
					isMessage = true;
					break;
				default:
					// Other gifts go to the top of the records, then to page 0 with an animation
					// for the host micer or primary singer, or without one for the second singer.
					addMessageToAdapter(2, message, true, true);

					LiveObject hostMic = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.HostMic);
					if (hostMic != null && message.mTo != null && hostMic.getUser() != null && hostMic.getUser().mUid.equals(message.mTo.mUid)) {
						addMessageToAdapter(0, message, true);
						isMessage = true;
					} else if (LiveRoomShareObject.getInstance().mMicUser != null
							&& (message.mTo == null || LiveRoomShareObject.getInstance().mMicUser.mUid.equals(message.mTo.mUid))) {
						addMessageToAdapter(0, message, true);
						isMessage = true;
					} else if (LiveRoomShareObject.getInstance().mMicRightUser != null
							&& (message.mTo == null || LiveRoomShareObject.getInstance().mMicRightUser.mUid.equals(message.mTo.mUid))) {
						addMessageToAdapter(0, message, true);
					}
				}

				if (isMessage) {
					if (message.mFrom != null) {
						message.mFrom.getFullName();
					}
					// giftMode "1" or hanhua plays in the center unless global; other modes use
					// the side view.
					if ("1".equalsIgnoreCase(LiveRoomShareObject.getInstance().mConfigProgram.giftMode) || gift.mType == Gift.GiftType.HanHua) {
						if (!"1".equalsIgnoreCase(message.mGlobal)) {
							if (mCenterGiftView != null) {
								mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
							}
						}
					} else {
						if (mGiftView != null) {
							mGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
						}
					}
				}
			} else {
				// An unknown gift reloads the gift list.
				KShareApplication.getInstance().initGiftList();
			}

			// Long-mic rooms update the ranking.
			if (getRoom().isLongMic()) {
				mController.setRoomRanking(message.rank_text);
			}
		}
	}

	private class TalkMessage extends LiveMessageProcessV2<ChatMessage> {
		@Override
		public void onAckMsg(ChatMessage message) {
			// The sender's own chat is shown on its ack.
			addMessageToAdapter(0, message, true);
		}

		@Override
		public void onCommonProcess(ChatMessage message) {
			if (message instanceof ChatMessage) {
				processScore(message);
			}
			// Broadcasts of own chats are skipped, since the ack already showed them.
			if (!TextUtils.isEmpty(message.mUid) && message.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				return;
			}
			addMessageToAdapter(0, message, true);
		}

		private void processScore(ChatMessage message) {
			if (message != null && message.mGameScore != null && mController != null) {
				mController.updateGameScore(message.mGameScore);
			}
		}

	}

	private class RoomGamePhizMsgProcess extends LiveMessageProcessV2<RoomGamePhizMessage> {
		@Override
		public void onCommonProcess(RoomGamePhizMessage msg) {
                    // Own non-hanhua phiz messages are skipped, since sendGameMessage already
                    // added them; hanhua always shows.
                    if(msg.mPanel != LiveMessage.PanelType.Hanhua){
			if (!Session.getCurrentAccount().uid.equals(msg.from.mUid)){
				addGameMsgToAdpter(msg);
			}
                    }else{
                        addGameMsgToAdpter(msg);
                    }
		}
	}

        
        
	private class RoomRankListener extends SimpleRequestListener {
		@Override
		public void onRequestStarted(RequestObj request) {
			super.onRequestStarted(request);
		}

		@Override
		public void onRequestFinished(RequestObj request) {
			super.onRequestFinished(request);
			// Shows the rank result for the user.
			if (request instanceof RoomRank) {
				RoomRank rr = (RoomRank) request;
				showUserScoreDialog(rr.mUser);
			}
		}
	}

	
  // 监听评论和进入房间的数据
	class JoinMessage extends LiveMessageProcessV2<SimpleMessage> {

		private JoinMessage() {}
		
		@Override
		public void onAckMsg(SimpleMessage msg) {
			// Needs a live activity and a room.
			if(getActivity() == null) return;
			if(getActivity().isFinishing()) {
				return;
			}
			if(getRoom() == null) return;
			// A server minimum version above this client's runs onRoomVersionTooLow.
			if(!RoomVersionMessage.check(msg.pvmin)) {
				onRoomVersionTooLow();
			}
			if(getRoom() != null)
				prepareInput();
			
			// The shade is removed on the UI thread so the room takes touches.
			mHandler.post(() -> {
                if(shadeView.getParent() != null) {
                    ((ViewGroup)shadeView.getParent()).removeView(shadeView);
                }
            });

			// 仅在首次加入时发送延时提示
			if (joinNumber == 0) {
				// Only the first join schedules tip 6 after 3 minutes (when fewer than 3 were
				// shown) and tip 5 after 1 minute.
				if (SharedPreferencesUtil
						.getSendGiftCountTip(getActivity()) < 3) {
					mHandler.sendEmptyMessageDelayed(
							6, 180000);
				}

				mHandler.sendEmptyMessageDelayed(
						5, 60000);
			}

			joinNumber++;
			// A password is saved under "rid" plus the room id.
			if(getRoom() != null && !TextUtils.isEmpty(getRoom().passward)) {
				PreferencesUtils.savePrefString(getActivity(), "rid" + getRoom().rid, getRoom().passward);
			}
			RoomUtil.saveRoomVisitRord(getRoom(), mHandler);
			
			// A join without rtmp clears every play URL.
			if(msg.mRtmp == null) {
				mAudRtmpUrl = null;
				mRightAudRtmpUrl = null;
				mHostMicRtmpUrl = null;
				ToastUtil.showShort("rtmp empty");
			}else {
				List<Rtmp.RtmpUrls> urlsLists = msg.mRtmp.urlsList;
        
        Room retRoom = msg.retRoom;
        // In connect mode the URL whose uid matches the primary singer becomes mAudRtmpUrl and the
        // other the right one; with fewer than two URLs neither is set.
        if(retRoom != null && retRoom.joinmode == 2 && retRoom.micUser != null) {
					String micUid = retRoom.micUser.mUid;
					if(urlsLists != null && urlsLists.size() > 1) {
						String firstUid = urlsLists.get(0).uid;
						if (!TextUtils.isEmpty(firstUid) && firstUid.equals(micUid)) {
							mAudRtmpUrl = urlsLists.get(0);
							mRightAudRtmpUrl = urlsLists.get(1);
						} else {
							mAudRtmpUrl = urlsLists.get(1);
							mRightAudRtmpUrl = urlsLists.get(0);
						}
					}
				} else {
					// Otherwise the first URL is primary, the second right.
					if(urlsLists != null && urlsLists.size() > 0) {
						mAudRtmpUrl = urlsLists.get(0);
					}
					
					// The user's own first URL marks isObs.
					if(mAudRtmpUrl != null && mAudRtmpUrl.uid != null && mAudRtmpUrl.uid.equals(Session.getCurrentAccount().uid)) {
						isObs = true;
					}
					if(urlsLists != null && urlsLists.size() > 1) {
						mRightAudRtmpUrl = urlsLists.get(1);
					}else {
						mRightAudRtmpUrl = null;
					}
				}

				// The first host-mic URL plays the host mic.
				List<Rtmp.RtmpUrls> hostMicLists = msg.mRtmp.hostMicUrlsList;
				if (hostMicLists != null && hostMicLists.size() > 0) {
					mHostMicRtmpUrl = hostMicLists.get(0);
				} else {
					mHostMicRtmpUrl = null;
				}

				// A running PK starts with the two URL users; scores and props are matched by uid.
				if(msg.pk != null) {
					User leftUser = new User();
					leftUser.mUid = mAudRtmpUrl.uid;
					User rightUser = new User();
					rightUser.mUid = mRightAudRtmpUrl.uid;
					setRoomPkEvent(leftUser, rightUser, msg.pk.countdown, true);
					
					if(mController != null) {
						McPkMessage.PK.Score aScore = msg.pk.getScoreByUid(mAudRtmpUrl.uid);
						McPkMessage.PK.Score bScore = msg.pk.getScoreByUid(mRightAudRtmpUrl.uid);
						mController.updatePkScore(aScore, bScore);
						User leftAnchor = msg.retRoom.getAnchorByUid(leftUser.mUid);
						User rightAnchor = msg.retRoom.getAnchorByUid(rightUser.mUid);
						McPkMessage.Prop APropData = msg.pk.getPKPropByUid(mAudRtmpUrl.uid);
						McPkMessage.Prop BPropData = msg.pk.getPKPropByUid(mRightAudRtmpUrl.uid);
						if (APropData != null && leftAnchor != null) {
							APropData.rid = leftAnchor.mRid;
							mController.setRoomPkStatus(APropData);
						}
						if (BPropData != null && rightAnchor != null) {
							BPropData.rid = rightAnchor.mRid;
							mController.setRoomPkStatus(BPropData);
						}
					}
				}
			}
			
			// Room data from the join is merged into the current room.
			if(msg.retRoom != null) {
				msg.retRoom.copyMoreRoomInfo(getRoom());
				if(getRoom() != null) {
					getRoom().hostMicer = msg.retRoom.hostMicer;
					getRoom().mViceAdmins = msg.retRoom.mViceAdmins;
					getRoom().mVips = msg.retRoom.mVips;
					getRoom().joinmode = msg.retRoom.joinmode;
					getRoom().micnt = String.valueOf(msg.micnt);
					getRoom().setRoomClass(msg.retRoom.getRoomClass());
				}
			}
			
			// Game extension data follows the join.
			if(mRoomExtends != null) {
				mRoomExtends.setExtendObject(RoomExtends.RoomExtendType.Game, null, msg.mGame);
			}
			
			// Keeps the local host mic switch.
			if(getRoom() != null && msg.retRoom != null) msg.retRoom.isEnableHostMic = getRoom().isEnableHostMic;
			// Opens streams and restores singers.
			showRoomInfo(msg.retRoom, true, true);
			changeRoomActivityEvent();
			showFansIfNeed();

			showAnnualIfNeed();

			// Games from the room data are shown by type; an open ti-bao round shows after two
			// seconds.
			LiveGameUtil.foreach(getRoom().liveGames, liveGame -> {
			  switch (liveGame.gameType) {
          case BOX:
            showBoxGameIfNeed();
            break;
          case BM:
            showBMIfNeed(false);
            break;
          case GUESS:
            showGuessGameIfNeed();
            break;
          case TB:
            if (LiveGame.Data.STATUS.CLOSE == liveGame.dataTb.status) {
              setLiveGameEvent(null, isHostMic());
            } else if (!TextUtils.isEmpty(liveGame.dataTb.mode)){
              mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (!mGameController.isShowAnim()) {
                    if (liveGame.dataTb.isVisible()) {
                      mGameController.showDaiBao(liveGame.dataTb, LiveController.LiveGameType.TB, liveGame.gid);
									  }
								  }
							  }
						  }, 2000);
					  }
					break;
				default:
					break;
			  }
			});
			
			// A mic request made before joining is sent now.
			if (LiveRoomShareObject.getInstance().mMedia!=null && LiveRoomShareObject.getInstance().inputSong!=null) {
				
				if(mTimeEventList != null) {
					if(!TextUtils.isEmpty(LiveRoomShareObject.getInstance().mMedia) && !LiveRoomShareObject.getInstance().mMedia.equals("audio")) {
						mTimeEventList.addEvent(new TimeEvent("rm_video", "begin", "join"));
					}else {
						mTimeEventList.addEvent(new TimeEvent("rm_audio", "begin", "join"));
					}
				}

				reqMic(LiveRoomShareObject.getInstance().inputSong, LiveRoomShareObject.getInstance().mMedia);
			}
			// 五秒之后接收消息
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          isChangeMode = false;
        }
      }, 5000);
			
			// Tells listeners the join completed.
			EventBus.getDefault().post(new JoinRoomOKEvent());
		}
		
		@Override
		public void onBroadcastMsg(SimpleMessage msg) {
			super.onBroadcastMsg(msg);
		}
		
		@Override
		public void onCommonProcess(SimpleMessage msg) {
			
			// Room data from the message fills an unset room.
			if(getRoom() == null) {
				LiveRoomShareObject.getInstance().setRoom(msg.retRoom);
			}

			if(getRoom() != null) {
				getRoom().copyBaseInfo(msg.retRoom);
				showRoomInfo(getRoom());
			}
			
			// Join notices stay out during the first five seconds after a room change.
			if(!isChangeMode)
				addMessageToAdapter(0, msg, true);

			// A nonzero piao value is forwarded to the handler as SHOW_FLOAT_ANIMAL_ENTER_ROOM,
			// carrying the whole message.
			if(msg.piao!=0){
				Message tempMsg = mHandler.obtainMessage(SHOW_FLOAT_ANIMAL_ENTER_ROOM,msg);
				mHandler.sendMessage(tempMsg);
			}
		}
	}

	private class HanHuaRoomInfoListener extends SimpleRequestListener {
		@Override
		public void onRequestFinished(RequestObj request) {
			super.onRequestFinished(request);
			// Updates hanhua gifts and the input hint when any exist.
			if(request instanceof  Room){
				getRoom().copyHanHuaInfo((Room)request);
				if(getRoom().mHanhuas != null && getRoom().mHanhuas.size() > 0 ) {
					if(LiveRoomShareObject.getInstance().mHanHua == null) LiveRoomShareObject.getInstance().mHanHua = new ArrayList<>();
					LiveRoomShareObject.getInstance().mHanHua.clear();
					LiveRoomShareObject.getInstance().mHanHua.addAll(getRoom().mHanhuas);
						GiftUtils.putGifts(LiveRoomShareObject.getInstance().mHanHua);
					inputFragment.updateDanmuInputHint(LiveRoomShareObject.getInstance().mHanHua,true);
				}
			}
		}
	}

	private class InitViewTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread: gift views and controllers are created here.
			mGiftView = new LiveGiftView(getActivity(), mLiveGiftLayout);
			mCenterGiftView = new LiveCenterGiftView(getActivity());
			mTopGiftAnimalView.bringToFront();
			mFullVehicleView.bringToFront();
			mCenterGiftView.setTopGiftView(mTopGiftAnimalView);
			mCenterGiftView.setFullVehicleView(mFullVehicleView);
			mLiveObjectController = new LiveObjectController(getActivity(),
					mHeadVideoView, mRightVideoView);
			mLiveObjectController.setHostPicView(mHostShowView);
			mController = new LiveController(getActivity(),
					mLiveControlLayout, mLiveControlBottomLayout, (FrameLayout) findViewById(cn.symetix.gallavia.R.id.room_activity_top_layout));
			mGameController = new LiveGameController(getActivity(),
					mGameLayout);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Gift views finish setup off the main thread.
			if (mGiftView != null)
				mGiftView.backInitView();

			if (mCenterGiftView != null)
				mCenterGiftView.initView();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The side gift view finishes on the main thread and the controller starts idle.
			if (mGiftView != null)
				mGiftView.frontInitView();

			if (mController != null)
				mController.setControllerType(LiveController.LiveControllerType.None);

			// Vehicle view, gift dialog and pager data need the controllers above.
			initVehicleView();
			reInitSendGiftBottomDialog();
			initData();
			
		}
	}
}
