package cn.symetix.gallavia.room.fullshow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import androidx.fragment.app.FragmentManager;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog.SendGiftType;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.savemic.SaveMicSelectFragment;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveObjectController.LiveObjectIndex;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;
import cn.symetix.gallavia.widget.TurnRoomDialog;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.FastInputDataList.FastInputData;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomGameMsg;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

	private boolean hasShowTips = false;// 是否显示过房主上麦提示 仅显示一次

	// 播放对象控制类
	private LiveObjectController mLiveObjectController = null;

	public FullLiveController mController = null;


	private int mMessageLayoutMarTop = 0;
	private int mMessageListMarTop = 0;
	private long preSendMillisecond;
	public static int SEND_MSG_FREQ_MILLISECOND = 300;

	private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<ArrayListAdapter<BaseMessage>>();

	private RoomMessageAdapter mRoomMessageAdapter = null;

	private LiveCenterGiftView mCenterGiftView = null;

	private SendGiftBottomDialog mSendGiftBottomDialog = null;

	private RoomInputFragment inputFragment;
	private TableUserListFragment tableUserListFragment;
	private SaveMicSelectFragment selectFragment;

	private LiveMessageController messageController;
	ListView messageListView;

	private User mSendMessageUser = null;
	private boolean mSecret = false;
	private String mSendGiftUid;

	private ProgressLoadingDialog dialog;
	private Dialog jumpRoomDialog;
	private LiveGame.DataBox dataBox;

	public void sendSocketMessage(LiveMessage message) {
		if (messageController != null) {
			messageController.sendMessage(message, false);
		}
	}

	private boolean isMe(User user){
		return user !=null && user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
	}

	private void initMessageAdapters() {
		// Four adapters, one per message list index; lists 0 and 1 keep 100 items and buffer while
		// scrolling, lists 2 and 3 keep 500.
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

	private void destoryMessageAdapters() {
		for (int i = 0; i < liveMessageAdapters.size(); i++) {
			// The cast holds because initMessageAdapters only ever adds RoomMessageAdapter
			// instances.
			RoomMessageAdapter adapter = (RoomMessageAdapter) liveMessageAdapters.get(i);
			adapter.setListener(null);
			adapter.clearItem();
		}
		// Listeners are cleared before the list is emptied so the adapters no longer call back
		// into this fragment.
		liveMessageAdapters.clear();
		if (mRoomMessageAdapter != null) {
			mRoomMessageAdapter.setListener(null);
			mRoomMessageAdapter.clearItem();
		}
	}

	private void setGetMicBtnStatus(int status) {// 1：显示上麦按钮 3:首次显示房主麦提示
		findViewById(R.id.hostmic_tips).setVisibility(View.GONE);
		if (status == 1) {
			findViewById(R.id.room_getmic_btn).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.room_getmic_btn).setVisibility(View.GONE);
			// The host mic tip is shown at most once per fragment and hidden again after 5
			// seconds; status 1 shows the get-mic button and any other status hides it.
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
		if (mLiveObjectController != null) {
			mLiveObjectController.setRecordOnOrOff(enable);
		}

	}

	private void reInitSendGiftBottomDialog(){
		ULog.out("reInitSendGiftBottomDialog");
		if (getRoom() == null) {
			return;
		}
		if(mSendGiftBottomDialog != null){
			mSendGiftBottomDialog.destroy();
		}
		// Any existing dialog is destroyed first so only one gift dialog stays bound to this
		// fragment; without a box game every box field is passed as null.
		mSendGiftBottomDialog = new SendGiftBottomDialog.Builder(getActivity()).setFrom(SendGiftBottomDialog.FROM.ROOM).setRid(getRoom().rid).setTheme(ThemeUtils.getInstance().isLightTheme() ?SendGiftBottomDialog.Theme.WHITE:SendGiftBottomDialog.Theme.BLACK).setBoxGameId(dataBox == null?null:dataBox.gameid)
				.setBoxGameGiftId(dataBox == null?null:dataBox.entrygift,dataBox == null?null:dataBox.entrygiftcicon).setOnUserClickListener(giftDialogUserClick).build();

	}

	public void showJumpRoomDialog(final String rid, String roomName) {
		// Only one jump prompt at a time; the reference is cleared on dismiss so the next request
		// can show a new one.
		if(jumpRoomDialog != null){
			return;
		}
		jumpRoomDialog = MMAlert.showMyAlertDialog(getActivity(), getString(R.string.tip), getString(R.string.jump_room) + roomName, R.string.yes, R.string.no, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int which) {
				// 102 is the id MMAlert passes for the yes button here.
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

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSendGiftEvent(final SimpleLiveRoomFragment.SendGiftEvent sendGiftEvent) {
		if (getRoom() == null) {
			return;
		}
		// Gifts from this event always go to the room owner, so nothing is sent when there is no
		// owner.
		if (getRoom().owner == null) {
			return;
		}
		sendGift(getRoom().owner, sendGiftEvent.gid);
	}

	public void sendGift(User toUser) {
		sendGift(toUser, null);
	}

	public void sendGift(User toUser, String gid) {
		// With nobody on any mic there is no gift target, so the dialog is not opened at all.
		if (getGiftDialogMicList().size() == 0) {
			Toaster.showShortToast(getResources().getString(R.string.room_not_user_on_mic));
			return;
		}
		sendGift(toUser, true, gid);
	}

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

	public void sendGift(User toUser, boolean special, String gid) {
		User user = mLiveObjectController.getUser(LiveObjectIndex.Primary);
		// 给主麦用户送礼时先选择救麦或踢麦
		if (canShowBM() && user != null && toUser != null && user.mUid.equals(toUser.mUid)) {
			if (selectFragment == null) {
				selectFragment = SaveMicSelectFragment.getInstance();
			}
			// The callback is reset on every call so it captures the current toUser and gid even
			// though the fragment instance is reused.
			selectFragment.setCallBack(new SaveMicSelectFragment.CallBack() {
				@Override
				public void onSave() {
					// The selection sheet is popped before the gift dialog opens so the two do not
					// stack.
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
		LiveObject obj = mLiveObjectController.getLiveObject(LiveObjectIndex.HostMic);
		if (obj != null && obj.getUser() != null) {
			sendGift(obj.getUser(), false, SendGiftType.NORMAL);
		} else {
			Toaster.showLongAtCenter(getActivity(), getString(R.string.no_hostmic));
		}
	}

	public void sendGiftToHostMic(boolean taxOutOfLimit, String tiType) {
		User user = getRoom().hostMicer;
		if (user == null) {
			Toaster.showLongAtCenter(getActivity(), getString(R.string.no_host_mic_no_game));
		} else {
			// Assumes the gift dialog has already been built by reInitSendGiftBottomDialog; the
			// same holds for every path that reaches the four-argument sendGift.
			mSendGiftBottomDialog.setTaxOutOfLimit(taxOutOfLimit);
			if (TextUtils.isEmpty(tiType)) {
				sendGift(user, false, SendGiftType.NORMAL);
			} else {
				// Any non-empty tiType other than "ti" is treated as a bao gift.
				sendGift(user, false, "ti".equals(tiType) ? SendGiftType.TIBAO_TI : SendGiftType.TIBAO_BAO);
			}
		}
	}

	public void sendGift(User toUser, boolean special, SendGiftType sendGiftType) {
		sendGift(toUser, special, sendGiftType, null);
	}

	public void sendGift(User toUser, boolean special, SendGiftType sendGiftType, String initSendGiftId) {
		if (tableUserListFragment != null) {
			tableUserListFragment.dismiss();
		}

		if (getRoom() == null) {
			return;
		}

		// The gift dialog is reused across calls, so every field is set again before show to avoid
		// carrying over the previous target, type or gift id.
		mSendGiftBottomDialog.setSendGiftType(sendGiftType);
		mSendGiftBottomDialog.setToUser(toUser);
		mSendGiftBottomDialog.setRoomUpMicUserList(getGiftDialogMicList(), special);
		mSendGiftBottomDialog.setInitSendGiftId(initSendGiftId);
		mSendGiftBottomDialog.show();
	}

	public List<RoomUserStatus> getGiftDialogMicList() {
		List<RoomUserStatus> objects = new ArrayList<RoomUserStatus>();
		LiveObject object = mLiveObjectController.getLiveObject(LiveObjectIndex.HostMic);
		if (object != null) {
			RoomUserStatus g = new RoomUserStatus();
			g.setUser(object.getUser());
			// Assumes a HostMic live object always carries a user; a null user here throws before
			// the list is built.
			object.getUser().isOnHostMic = true;
			// Position -1 marks the host mic, 0 the primary mic and 1 the secondary mic, so the
			// list is ordered host, primary, secondary.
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
				// Only the Primary-mic user matching mSendGiftUid is preselected in the gift
				// dialog; a null mSendGiftUid leaves every entry unselected.
				status.isSelected = status.getUser().mUid.equals(mSendGiftUid);
			}
		}
		return objects;
	}

	public void sendMessage(User toUser, boolean secret) {
		FragmentManager fm = getChildFragmentManager();
		// Pops the whole child back stack, from its first entry inclusive, so the input is not
		// shown under a leftover nested fragment.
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

	private void sendMessage(String text) {
		if (text == null || messageController == null || !messageController.isActive())
			return;
		// The null case returns silently above; empty or whitespace-only text shows a toast
		// instead.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
			KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
			return;
		}
		// The talk level only limits public messages from non-admins; private messages and admins
		// skip this check.
		if (!isAdminUser(Session.getCurrentAccount().uid, false) && !mSecret && getRoom().talk_level > Session.getCurrentAccount().mLevel) { // 不是管理员，不是私信
			Toaster.showLong(getActivity(), getResources().getString(R.string.admin_setting_message_level));
			return;
		}
		// Sends closer together than SEND_MSG_FREQ_MILLISECOND are rejected, e.g. a second send
		// 200 ms after the first is refused at the default 300.
		if (System.currentTimeMillis() - preSendMillisecond < SEND_MSG_FREQ_MILLISECOND) {
			ToastUtil.showShort(getResources().getString(R.string.comment_fast));
			return;
		}
		// The timestamp is only updated after all checks pass, so rejected attempts do not restart
		// the interval.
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

		if (inputFragment != null && inputFragment.fiv != null) {
			FastInputData fastInputData = inputFragment.fiv.getSelectFastInputData();
			if (fastInputData != null)
				msg.mGid = fastInputData.id;

		}

		msg.mMessage = text;
		sendSocketMessage(msg);
	}

	private void showGameMsgDialog() {
		// The loading dialog only appears after 500 ms, so fast replies show no dialog.
		mHandler.postDelayed(gameMsgRun, 500);
	}

	private void dissmissGameMsgDialog() {
		// If the dialog is not showing yet, the pending show is cancelled instead so it never
		// appears after the reply.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			mHandler.removeCallbacks(gameMsgRun);
		}
	}

	private void sendGameMessage(String text) {
		final RoomGameMsg msg = new RoomGameMsg();
		msg.rid = getRoom().rid;
		msg.msg = text;
		msg.isPrivate = mSecret;
		msg.touid = mSendMessageUser == null ? null : mSendMessageUser.mUid;
		// The listener is set after the request starts; this relies on the reply arriving
		// asynchronously, after this method returns.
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
			// While typing, the message box is pulled up 16 dp and the list pushed down 16 dp so
			// the list stays in place when the bottom buttons are hidden.
			params.setMargins(0, -UIUtil.getInstance().dp2px(16f), 0, 0);
			messageBox.setLayoutParams(params);

			// 设置列表上边距
			params = (LayoutParams) messageListView.getLayoutParams();
			params.setMargins(params.leftMargin, UIUtil.getInstance().dp2px(16f), params.rightMargin, 0);
			messageListView.setLayoutParams(params);

			findViewById(R.id.bottom_buttons).setVisibility(View.GONE);

			View v = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
			params = (LayoutParams) v.getLayoutParams();
			// The input holder is pinned to the parent bottom here because the bottom buttons it
			// normally sits above are gone.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.removeRule(RelativeLayout.ABOVE);
			v.setLayoutParams(params);
			if (mController != null) {
				mController.dismissViews();
			}
		} else {
			RelativeLayout messageBox = (RelativeLayout) findViewById(R.id.room_message_layout);
			LayoutParams params = (LayoutParams) messageBox.getLayoutParams();
			// Restores the saved top margins; the layout value is in dp and converted, while the
			// list value is used as pixels.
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
			// A zero height collapses the input holder when the message view is closed.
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

}
