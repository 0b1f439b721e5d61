package cn.symetix.gallavia.room.test;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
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

public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
	private static String TAG = SimpleLiveRoomFragment.class.getSimpleName();

	// Forwards mic notify broadcasts to the room as permission events
	private class GetMicNotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while the fragment is closing are dropped so no events are
			// posted for a room being torn down.
			if (isFinishing()) {
				return;
			}
			if (intent != null) {
				// 201 is the event code that RoomPermissionEvent handlers use for mic
				// notifications.
				EventBus.getDefault().post(new RoomPermissionEvent(intent, 201));
			}
		}
	}

	private McPkDialog pkDialog;
	protected Disposable mShowInnerADDisposable;
	private TaskFragment taskFragment;
	private Dialog jumpRoomDialog;
	// 更多游戏
	private RoomGameHelper gameHelper;

	private ProgressLoadingDialog dialog;
	private Disposable actionsRemainDisposable;
	private Disposable tiBaoDisposable;
	private FloatEnterRoomAnimView floatEnterRoomAnimView;

	@Inject
	GuessController guessController;

	private boolean inputInit;
	private LiveGame mCurrentLiveGame;
	private LiveGame.DataBox dataBox;
	private String changeRoomRid;
	private DragFloatingButton mFloatLaugh;
	private String mMid;
	private String mSendGiftUid;
	private RoomUserList mUserList;

	public static final String GET_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_mic_notify_broadcast");
	// 获麦和展示麦的广播
	public static final String GET_SHOW_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_show_mic_notify_broadcast");

	public static final String PRE_KEY_SHOWGIFT = "isShowGift";
	public static final String PRE_KEY_SHOW_VOICE_GIFT = "isShowVoiceGift";

	public SessionFragmentAdapter mAdapter;
	private TabPageIndicator tabPageIndicator;
	private ViewPager mPager;
	public int mClubUserApply = 0;

	private RoomInputFragment inputFragment;
	private BoxFragment boxFragment;
	// 抱麦列表
	private TableUserListFragment tableUserListFragment;
	private InvitingMicFragment inviteRoomFragment;

	// Gifts
	private Gift mGift_HanHua;
	private Room mHanHuaRoomInfo = null;
	private LiveObjectController mLiveObjectController = null;
	public LiveController mController = null;
	private LiveGameController mGameController = null;

	private boolean mIsmulti;
	public Club mGetRelation = null;
	public int joinNumber = 0;

	private static final String ROOM_EXTENDS = "mRoomExtends";

	private int mMessageLayoutMarTop = 0;

	private RoomExtends mRoomExtends = null;

	private View mView = null;
	private View shadeView = null;

	private FrameLayout mHeadVideoView = null;
	private FrameLayout mRightVideoView = null;
	private FrameLayout mHostShowView = null;
	private ViewGroup mLiveControlLayout = null;
	private FrameLayout mLiveControlBottomLayout = null;
	private ViewGroup mLiveGiftLayout = null;
	private ViewGroup mVehicleLayout = null;
	private ViewGroup mGameLayout = null;
	RoomFloatGameViewContainer floatGameViewContainer = null;
	FloatActivitiesViewContainer floatActivitiesViewContainer = null;
	private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<ArrayListAdapter<BaseMessage>>();

	private Rtmp mPubRtmp = null;
	private Rtmp.RtmpUrls mAudRtmpUrl = null;
	private Rtmp mRightPubRtmp = null;
	private Rtmp.RtmpUrls mRightAudRtmpUrl = null;

	private Rtmp mHostMicPubRtmp = null;
	private Rtmp.RtmpUrls mHostMicRtmpUrl = null;

	private int mChatNumTip = 0;

	public int mGiftNumTip = 0;

	private LiveGiftView mGiftView = null;

	private LiveCenterGiftView mCenterGiftView = null;

	private SimpleDraweeView mTopGiftAnimalView = null;

	private ViewGroup mFullVehicleView = null;

	MyDialogFragment mutedDialog = null;

	private String hanhuaMsg;

	private Song mMicSong = null;

	private User mRecorderUser = null;

	private InitViewTask mInitViewTask = null;

	private TimeEventList mTimeEventList = new TimeEventList();

	private boolean exitClean = false;

	private SendGiftBottomDialog mSendGiftBottomDialog = null;

	private Account mUser = null;

	private boolean hasShowTips = false;

	private User mSendMessageUser = null;
	private boolean mSecret = false;

	private boolean isFirstFresh = true;
	private boolean isFirstPlayer = false;
	private boolean isFirstCache = false;
	private GetMicNotifyReceiver mGetMicNotifyReceiver;
	private boolean onPauseLifeCircle = false;
	/**
	 * Request codes that tell the dialog callbacks which dialog answered.
	 */
	protected static final int DIALOG_EXIT_CODE 		= 101;
	protected static final int DIALOG_MUTED_CODE 		= 102;
	protected static final int SEND_MESSAGE_HANHUA		= 104;
	private boolean isObs = false;
	private FlyMessageViewContainer flyMessageViewContainer = null;

	// Handler message codes
	public static final int MESSAGE = 1;
	public static final int ERROR = 2;
	public static final int ANI_UPDATE_UI = 3; 
	public static final int Event = 4;
	public static final int SHOW_SHAREROOM_TIPS = 5;
	public static final int SHOW_SENDGIFT_TIPS = 6;
	public static final int SONG_END_MESSAGE = 7;
	public static final int SHOW_FLOAT_ANIMAL_ENTER_ROOM = 8;

	/**
	 * Minimum gap in milliseconds between sent messages; compared against preSendMillisecond.
	 */
	public static int SEND_MSG_FREQ_MILLISECOND = 300;

	public ArrayList<Song> upMicSongList;

	// Clicking a message opens a chat with its sender (or receiver when the sender is the current user)
	private RoomMessageAdapter.OnRoomMessageClickListener roomMessageClickListener = new RoomMessageAdapter.OnRoomMessageClickListener() {
		@Override
		public void OnItemClick(BaseMessage message, int position) {
			if (KShareUtil.processAnonymous(getActivity())) {
				return;
			}
			// isSelf starts from the message sender; the cases below may retarget the chat to the
			// receiver and clear it.
			boolean isSelf = message.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
			User user = null;
			LiveMessage liveMessage;
			if (message instanceof LiveMessage) {
				liveMessage = (LiveMessage) message;
			} else {
				liveMessage = null;
			}
			if (liveMessage == null) {
				return;
			}
			switch (liveMessage.mKey) {
				case Message_Room_Game_Msg:
					if (message instanceof RoomGamePhizMessage) {
						RoomGamePhizMessage gameMessage = (RoomGamePhizMessage) message;
						if (gameMessage.from != null) {
							user = gameMessage.from;
							// When the current user sent the game message, the chat goes to its
							// receiver; with no receiver there is nobody else to open, so the
							// click is ignored.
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
					if (message instanceof ChatMessage) {
						ChatMessage chatMessage = (ChatMessage) message;
						// Chat messages relayed from the hall do not open a chat from the room.
						if (chatMessage.mSource == ChatMessage.ChatSource.In_Hall) {
							return;
						}
						user = chatMessage.mFrom;
						User to = chatMessage.mTo;
						// For the user's own chat lines, the other party is the receiver, so that
						// user becomes the target instead.
						if (message.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) && to != null) {
							user = to;
							isSelf = false;
						}
					}
					break;
				case Message_Join:
					user = liveMessage.mUser;
					break;
				case Message_Gift_Vehicle:
				case Message_Gift:
					if (message instanceof GiftMessage) {
						GiftMessage giftMessage = (GiftMessage) message;
						User from = giftMessage.mFrom;
						User to = giftMessage.mTo;
						// The target is whichever side of the gift is not the current user; the
						// receiver check below gives the same answer when the user is the
						// receiver.
						User target = from.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) ? to : from;
						if (to.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
							target = from;
						}
						// A gift the current user sent to themselves has no other party, so no
						// chat is opened.
						if (from.mUid.equals(to.mUid) && to.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
							target = null;
						}
						Gift gift = giftMessage.getGift();
						// HanHua gifts never open a chat; every other gift, or one whose gift data
						// is missing, targets the other party.
						if (gift == null || gift.mType != Gift.GiftType.HanHua) {
							user = target;
						}
					}
					break;
				case Message_ServerSys:
					if (message instanceof SimpleMessage) {
						SimpleMessage simpleMessage = (SimpleMessage) message;
						// System messages open a chat only for a named user other than the current
						// one.
						if (simpleMessage.mUser != null && !TextUtils.isEmpty(simpleMessage.mUser.mUid)
								&& !simpleMessage.mUser.mUid.equals(Session.getCurrentAccount().uid)) {
							user = simpleMessage.mUser;
						}
					}
					break;
				default:
					break;
			}
			// Page 0 opens a public reply and page 1 a secret one; on any other page the click
			// does nothing.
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
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Vehicle animations show only on the first two pages; INVISIBLE keeps their layout
			// space.
			mVehicleLayout.setVisibility((position == 0 || position == 1) ? View.VISIBLE : View.INVISIBLE);

			// Floating games and activities belong to page 0 alone.
			if(position == 0){
				floatGameViewContainer.show();
				floatActivitiesViewContainer.setVisibility(View.VISIBLE);
			}else{
				floatGameViewContainer.hide();
				floatActivitiesViewContainer.setVisibility(View.GONE);
			}

			// The top gift animation is toggled only between VISIBLE and INVISIBLE, so a view set
			// to GONE elsewhere stays GONE.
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
			if (position == 1) {
				// Opening page 1 counts the pending chat messages as read.
				mChatNumTip = 0;

			} else if (position == 2) {
				// The flag is cleared before the check below, so the no-one-on-mic tip can show on
				// the first visit too.
				isFirstFresh = false;
				if (mAdapter != null) {
					if (mAdapter.mUserListFragment != null) {
						// An empty or "0" mic count means nobody is on the mic; a host who is on
						// the host mic does not get the tip.
						if (TextUtils.isEmpty(getRoom().micnt) || "0".equals(getRoom().micnt)) {
							if (!isFirstFresh && (!isSupportHostMic() || !isHostMic(Session.getCurrentAccount().uid))) {
								toastTip(getString(R.string.no_people_on_mic_tips), 3 * 1000);
							}
						}
						// The user list gets the current socket router before each refresh, since
						// the router can change while the room is open.
						mAdapter.mUserListFragment.mRouter = getSocketRouter();
						mAdapter.mUserListFragment.onPullDownToRefresh();
					}
				}
			}

		}
	};

	/**
	 * Returning true means the click was handled here and the gift dialog should not go on; this
	 * only applies when joinmode is 2.
	 */
	private OnUserClickListener giftDialogUserClick = listener -> {
		if(getRoom().joinmode != 2){
			return false;
		}
		// The secondary mic user is the one whose gifts go through their own room.
		LiveObject object = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
		User objectUser = object.getUser();
		if (listener == null || listener.getUser() == null) {
			return false;
		}
		if (object != null && objectUser != null) {
			if (listener.getUser().mUid.equals(objectUser.mUid)) {
				// A user on the primary mic cannot send gifts to the secondary mic user.
				if (findMicUser(Session.getCurrentAccount().uid) == LiveObjectController.LiveObjectIndex.Primary){
					ToastUtil.showLong(getString(R.string.cannot_send_gift));
					return true;
				}
				Account account = objectUser.getAccount();
				// With no room id known, the account is refreshed and the jump dialog opens only
				// once a room id comes back; if none comes back, nothing is shown.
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
			ToastUtil.showLong(getResources().getString(R.string.not_in_room));
		}
		return false;
	};

	private long preSendMillisecond;

	/**
	 * Shows a sending progress dialog; the check skips this when the fragment is finishing, so no
	 * dialog is attached to a closing activity.
	 */
	private Runnable gameMsgRun = new Runnable() {

		@Override
		public void run() {
			if (isFinishing()) {
				return;
			}
			dialog = new ProgressLoadingDialog(getActivity(), getResources().getString(R.string.message_send_ing));
			dialog.show();
		}
	};

	private SimpleRequestListener mGiftListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj obj) {
			refreshHanHuaRoomInfo();
		}

		@Override
		public void onRequestFailed(RequestObj obj) {
			// Errno 0 means no error code came back, so no toast is shown.
			if(obj.getErrno() != 0){
				KShareUtil.showToast(KShareApplication.getInstance(), ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
			}
		}
	};

	private SimpleRequestListener getGiftListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj obj) {
			super.onRequestFinished(obj);
			// Every received gift list is cached and the hash reset; gift sounds load only for
			// lists fresh from the network, not cached ones.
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

	private LiveMessageController messageController;

	/**
	 * Hides the song-request tip when posted with a delay.
	 */
	private Runnable run = () -> findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
	private SaveMicSelectFragment selectFragment;

	private PopupWindow mRoomPop = null;
	private Timer timer = null;
	int isNotShowDownMicToast = 0;
	Dialog upMicDialog = null;
	Runnable upMicRunnable = null;
	boolean hasGetNotify = false;

	private SimpleRequestListener mApplyRequestListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj obj) {
			// Errno -1000 on the account request marks pending club applications; each reply adds
			// the session's notify count to the running total, so a repeated call adds it again.
			if (((Account) obj).getErrno() == -1000) {
				mClubUserApply += Session.getSharedSession().getNotifyNum().notifyClubApply;
				updateClubApplyNotify(mClubUserApply);
			}
		}
	};

}
