package cn.symetix.gallavia.room.test;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.gallavia.blackbeauty.widgets.TabPageIndicator;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.PrivateSessionFragment;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.farmily.FamilyMemberListFragment;
import cn.symetix.gallavia.room.game.guess.GuessController;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.umeng.LoginRecoder;
import cn.symetix.gallavia.utils.FFMPEGWrapper;
import cn.symetix.gallavia.utils.NotificationUtils;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNode;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SimpleLiveRoomFragment extends BaseRoomFragment implements
		View.OnClickListener, ISimpleDialogListener
{
	private ViewPager					mPager;
	private Gift						mGift_HanHua;
	private String						hanhuaMsg;
	private TabPageIndicator			tabPageIndicator;
	private TableUserListFragment		tableUserListFragment;
	public int							mClubUserApply	= 0;
	private Room						mHanHuaRoomInfo	= null;
	private LiveObjectController		mLiveObjectController	= null;
	public LiveController				mController		= null;
	private LiveGameController			mGameController	= null;
	public Club							mGetRelation	= null;
	RoomFloatGameViewContainer			floatGameViewContainer	= null;
	FloatActivitiesViewContainer		floatActivitiesViewContainer	= null;
	private List<ArrayListAdapter<BaseMessage>>	liveMessageAdapters	= new ArrayList<>();
	private Rtmp.RtmpUrls				mAudRtmpUrl		= null;

	@Inject
	GuessController guessController;

	private void doHanHua(String msg) {
		// The shout always uses the first gift in the shared shout list. An empty list does
		// nothing.
		if (LiveRoomShareObject.getInstance().mHanHua != null && LiveRoomShareObject.getInstance().mHanHua.size() > 0) {
			sendGiftMessage(LiveRoomShareObject.getInstance().mHanHua.get(0), msg);
		}
	}

	private void sendGiftMessage(Gift gift, String msg) {
		if (gift == null || getRoom() == null) {
			return;
		}
		// Text made only of whitespace counts as empty and is rejected with a toast.
		if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
			KShareUtil.showToast(KShareApplication.getInstance(), cn.symetix.gallavia.R.string.empty_sms);
			return;
		}
		mGift_HanHua = gift;
		hanhuaMsg = msg;

		// Request code 104 marks the shout confirmation. The gift and text are stored above so the
		// positive-button callback can send them.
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
		// Created lazily once. The room id is captured on the first call, so later calls refresh
		// that same room.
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
				mLiveObjectController.playThirdSound(FFMPEGWrapper.getLaughSound());
				break;
			case cn.symetix.gallavia.R.id.room_farmily_btn:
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
				PrivateSessionFragment fragment = PrivateSessionFragment.newInstance(1);
				fragment.mId = 3;
				fragment.hasKongbai = false;
				// The gift record page reuses the third message adapter, so at least three
				// adapters must exist by then.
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
				// The tag must hold an Integer, or the unboxing throws. Status 2 turns the host
				// mic off and moves to 3, status 3 turns it on and moves to 2, and any other value
				// changes nothing.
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

		// Every button handled in the switch returns early. Only the remaining buttons reach the
		// login check, so anonymous users cannot send messages.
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
				sendMessage(null, false);
			}
		}
	}

	private void toastTip(String msg, long last_time) {
		TextView tv = (TextView) findViewById(cn.symetix.gallavia.R.id.room_diange_tip);
		tv.setText(msg);
		tv.setVisibility(View.VISIBLE);
		// Any pending hide is removed first, so a new tip stays visible for the full last_time in
		// milliseconds.
		mHandler.removeCallbacks(run);
		mHandler.postDelayed(run, last_time);
	}

	public int			mGiftNumTip			= 0;
	MyDialogFragment	mutedDialog			= null;

	private User		mSendMessageUser	= null;
	private boolean		mSecret				= false;

	private Runnable				run				= new Runnable()
	{
		public void run() {
			findViewById(cn.symetix.gallavia.R.id.room_diange_tip).setVisibility(View.GONE);
		}
	};

	/**
	 * Resets the unread gift count and passes -1 for the red dot of tab index 3.
	 */
	public void cancleGiftTip() {
		mGiftNumTip = 0;
		KShareUtil.setTip(-1, tabPageIndicator.getChildRedDot(3));
	}

	private RoomInputFragment inputFragment;

	private RoomGameHelper gameHelper;
	private boolean inputInit;
	private void prepareInput() {
		// Builds the input fragment and its listeners only once per fragment instance.
		if (inputInit) {
			return;
		}

		inputInit = true;
		inputFragment = RoomInputFragment.getInstance(getRoom(),mSendMessageUser,mSecret,LiveRoomShareObject.getInstance().mHanHua);
		inputFragment.setGamePhizEnabled(getRoom().game_enabled == 1);
		inputFragment.setOnCancelListener((hideMessage) -> {
			if (!hideMessage) {
				inputFragment.setBlankEnable(false);
			} else {
				showOrHideMessage(false);
			}
			// The floating game and activity views come back 50 ms later, after the input panel
			// has closed.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					floatGameViewContainer.show();
					floatActivitiesViewContainer.show();
				}
			},50);
		});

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
				View view = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				if (inputFragment.isClosed()) {
					// When the panel is already closed and the holder has height 0, the layout
					// pass is skipped.
					if (layoutParams.height == 0) {
						return;
					}
					layoutParams.height = 0;
				} else {
					// The holder reserves the board height plus the input bar's extra height,
					// keeping messages above the keyboard.
					layoutParams.height = height + inputFragment.getExtraHeight();
				}
				view.setLayoutParams(layoutParams);
			}

			@Override
			public void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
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

		gameHelper = new RoomGameHelper();
		gameHelper.setGameMsgCallBack(() -> inputFragment.refreshRoomGamePhizData());

		gameHelper.addObserver(gameInfo -> {
			if (!(gameInfo.iText instanceof RoomGamePhizMessage)) {
				return;
			}

			int cur_item = mPager.getCurrentItem();
			// Only pages 0 to 2 have message adapters. Other pages have nothing to refresh.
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
		if (getRoom() == null) {
			return;
		}
		GiftList list = new GiftList(GiftList.GiftListType.GiftListGroup, getRoom().rid);
		list.setListener(getGiftListener);
		list.refresh();
	}

	private void initGiftSound(GiftList list) {
		// A missing list or gift array is ignored.
		if (list == null || list.mGiftList == null) {
			return;
		}

		for (Gift gift : list.mGiftList) {
			if (gift != null && !TextUtils.isEmpty(gift.mSoundPath)) {
				String path = KShareUtil.getCacheFilePath(gift.mSoundPath, CommonUtil.getMessageDir());
				// A sound is downloaded only when no cached file exists for it.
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
		// Out-of-range indexes and missing adapters are silently dropped. A null message is
		// ignored as well.
		if (liveMessageAdapters == null || index < 0
				|| index >= liveMessageAdapters.size()
				|| liveMessageAdapters.get(index) == null) {
			return;
		}
		if (msg != null) {
			if (isTop) {
				// Putting a message on top bypasses addItem, so isRefresh has no effect there.
				liveMessageAdapters.get(index).getList().add(0, msg);
				liveMessageAdapters.get(index).notifyDataSetChanged();
			} else {
				this.liveMessageAdapters.get(index).addItem(msg, isRefresh);
			}
		}
	}

	private void downMic() {
		// Only this no-argument form hides the filter panel.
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
		MicMessage msg;
		// The multi flag picks the multi-mic cancel type. Everything else in the message is built
		// the same way.
		if (multi) {
			msg = new MicMessage(MicMessage.MicType.MultiCancelMic, getRoom());
		} else {
			msg = new MicMessage(MicMessage.MicType.CancelMic, getRoom());
		}
		if (!TextUtils.isEmpty(micId)) {
			msg.mMicId = micId;
			ULog.d("SocketRouter", "download mic: " + msg.mMicId);
		}
		if (micAction != null) {
			msg.mAction = micAction;
		}
		// A network error in the interrupt action overrides any micAction passed in, so the cancel
		// is reported as NetError.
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

	/**
	 * Full mic teardown. Local views and the recorder are always reset. A cancel message is only
	 * sent when post is true and there is a mic to cancel.
	 */
	private void downMic(boolean post, AudioNode.InterruptAction action, MicMessage.CannelMicAction micAction, String micId, boolean multi) {
		// The pending multi-mic request count is reset before anything else is torn down.
		setMultiReqNum(0);
		if (mGameController != null) {
			mGameController.dismiss();
		}
		if (mController != null) {
			mController.closeView();
			mController.setSongStudio(null);
		}

		// closeRecorder hands back the user who held the mic before, or null. Null together with
		// an empty micId means no mic message is sent below.
		User preMic = this.mLiveObjectController.closeRecorder();

		boolean isHostDownMic = false;
		if (preMic != null && getRoom().hostMicer != null && !TextUtils.isEmpty(preMic.mUid) && preMic.mUid.equals(getRoom().hostMicer.mUid)) {
			isHostDownMic = true;
		}

		// When the host leaves the mic, the BM and the room game event stay as they are. They are
		// cleared only when some other user leaves.
		if (!isHostDownMic) {
			if (canShowBM()) {
				removeBM();
			}
			changeRoomGameEvent(false);
		}

		showOrHideLaugh(false, null);
		// The controller falls back to playing whatever the primary live object still runs. With
		// nothing running it shows no player at all.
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
		stopHeartBeat();

		// Nothing to cancel: the local state is already reset, so no socket message is needed.
		if (TextUtils.isEmpty(micId) && preMic == null) {
			return;
		}

		if (post) {
			// A listener who was singing goes back to the audience stream. The buffer time is
			// reset to -1 before the URL is swapped.
			if (preMic != null && audioObject != null && audioObject.isPlayer())
			{
				audioObject.setPlayBufferTime(-1);
				audioObject.resetUrlObject(mAudRtmpUrl);
			}

			// An explicit micId always wins over the previous user's. For example, micId "" with
			// preMic.mMicId "7" sends "7", while micId "9" sends "9".
			String msgMicId = (preMic != null) ? preMic.mMicId : micId;
			downMicMessage(action,micAction,TextUtils.isEmpty(micId) ? msgMicId : micId,multi);

			// The notification is cancelled one second later. The guard skips it if the activity
			// is finishing or this fragment has been detached in the meantime.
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
		// Once the muted dialog exists, later network errors are ignored, so the muted notice is
		// not replaced by a second teardown.
		if (this.mutedDialog != null) {
			return;
		}
		// The mic is released first, with a message to the server, before playback and input are
		// closed.
		downMic(true, null, null);
		if (mController != null) {
			showPlayerInfo(null, false);
			mController.setHostMic(null, false);
		}

		closeMediaPlayer(-2);
		// Only rooms with joinmode 2 are disconnected on a network error.
		if (getRoom() != null && getRoom().joinmode == 2) {
			roomDisConnect(MicMessage.CannelMicAction.NetError);
		}

		if(inputFragment != null) {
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

		// If the muted dialog is showing, the user stays on it instead of being sent back to the
		// activity.
		if (mutedDialog == null || mutedDialog.getDialog() == null
				|| !mutedDialog.getDialog().isShowing()) {
			backToCurrentActivity();
		}
	}

	private void showRoomMuted(String msg) {
		// Shown at most once. mutedDialog is never cleared here, so every later call returns
		// early.
		if (this.mutedDialog != null) {
			return;
		}
		if (mController != null) {
			showPlayerInfo(null, false);
		}

		closeMediaPlayer(-2);
		backToCurrentActivity();
		// Request code 102 identifies this dialog in the ISimpleDialogListener callbacks. It
		// cannot be cancelled, so only the OK button closes it.
		mutedDialog = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getChildFragmentManager())
				.setTitle(getResources().getString(cn.symetix.gallavia.R.string.notify))
				.setMessage(msg)
				.setCancelable(false)
				.setRequestCode(102)
				.setPositiveButtonText(cn.symetix.gallavia.R.string.ok)
				.show();
	}

	private PopupWindow mRoomPop = null;

	private void doMoreBtn() {
		// Any previous popup is cleaned before a new one is built. Dismissing clears the field
		// again, so only one popup exists at a time.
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

	Dialog		upMicDialog	= null;

	private void changeFilter(FilterUtil.FilterClass filter) {
		if (mLiveObjectController != null) {
			mLiveObjectController.ChangeFilter(filter);
		}
	}

	public void sendMultiReqMessage() {
		// Anonymous accounts are asked to log in instead of requesting a multi mic.
		if (Session.getCurrentAccount().isAnonymous()) {
			KShareUtil.tipLoginDialog(getActivity());
			return;
		}

		MicMessage msg = new MicMessage(MicMessage.MicType.MultiReqMic, getRoom());
		sendSocketMessage(msg);
	}
}
