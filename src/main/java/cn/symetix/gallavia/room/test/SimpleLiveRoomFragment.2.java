package cn.symetix.gallavia.room.test;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.logic.RoomPushActivityDialogLogic;
import cn.symetix.gallavia.room.game.guess.component.DaggerGuessModuleInject;
import cn.symetix.gallavia.room.game.guess.module.GuessGameModule;
import cn.symetix.gallavia.room.message.ActionMessage;
import cn.symetix.gallavia.room.message.AnnualProgressMessage;
import cn.symetix.gallavia.room.message.FansProgressMessage;
import cn.symetix.gallavia.room.message.FlyMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.NotifyMessage;
import cn.symetix.gallavia.room.message.PopWebMessage;
import cn.symetix.gallavia.room.message.RefreshRoomActivityMessage;
import cn.symetix.gallavia.room.message.RoomActionMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.widget.AnnualView;
import cn.symetix.gallavia.widget.FansView;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

	public void setMessageController(LiveMessageController controller) {
		messageController = controller;
	}

	protected class PopWebMessageProcess extends LiveMessageProcessV2<PopWebMessage> {

		@Override
		public void onCommonProcess(PopWebMessage msg) {
			// The web entry is opened only while an activity is attached and not finishing,
			// because starting UI from a dying activity has nothing to host it.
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
			// Only the "room_activity" target triggers a refresh; any other or null target is
			// ignored.
			if ("room_activity".equals(msg.refresh_target))
				getRoomActivities();
		}

	}

	protected class FlyMessageProcess extends LiveMessageProcessV2<FlyMessage> {

		@Override
		public void onCommonProcess(FlyMessage msg) {
			// Fly messages are dropped silently when no container exists.
			if (flyMessageViewContainer != null)
				flyMessageViewContainer.show(msg);
		}

	}

	protected class AnnualProgressMessageProcess extends LiveMessageProcessV2<AnnualProgressMessage> {
		@Override
		public void onCommonProcess(AnnualProgressMessage msg) {

			// floatGameViewContainer is dereferenced without a null check, so this handler assumes
			// the views are already set up. Only the inner view may be null.
			AnnualView annualView = floatGameViewContainer.getAnnualView();
			if(annualView != null)
			annualView.updateProgress(msg);

			// The score is forwarded independently of whether the annual view exists.
			if (mController != null) {
				mController.updateActivityScore(msg.getEventScore());
			}
		}
	}

	protected class FansProgressMessageProcess extends LiveMessageProcessV2<FansProgressMessage> {

		@Override
		public void onCommonProcess(FansProgressMessage msg) {
			FansView fansView = floatGameViewContainer.getFansView();
			if(fansView != null)
			fansView.updateProgress(msg);

			// Fans data is written into the room model before the refresh event is posted, so
			// listeners reading the room on that event see the new counts.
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

			// Only the online count is copied from the notification; other room fields keep their
			// current values.
			if (msg.room != null && getRoom() != null) {
				getRoom().onlineusers = msg.room.onlineusers;
				showRoomInfo(getRoom());
			}
		}

	}

	/**
	 * Dispatch table from message key to handler. A key missing here has no handler in this
	 * fragment, and a later put with the same key would replace the earlier one. Gift and vehicle
	 * gift share one handler class, as do the two game keys.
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
			// Empty or null text shows no toast.
			if (!TextUtils.isEmpty(msg.mMsg)) {
				Toaster.showShortAtCenter(getActivity(), msg.mMsg);
			}
		}
		
	}

	// 用户控制接受到的麦
	private class ControlMicProcess extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage msg) {
			// Acknowledgement of this user's own control action only shows success; the room-wide
			// broadcast path below refreshes the mic list.
			Toaster.showShort(getActivity(), getResources().getString(R.string.succeed));
		}

		@Override
		public void onCommonProcess(LiveMessage msg) {
			// The mic list is refreshed before the message is shown in the chat list.
			refreshMicList();
			addMessageToAdapter(0, msg, true);
		}

	}

	private class TrunRoomProcess extends LiveMessageProcessV2<ActionMessage> {
		@Override
		public void onCommonProcess(ActionMessage msg) {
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

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages may arrive after the room is closing, so every case is dropped once the
			// fragment is finishing.
			if (isFinishing())
				return;
			switch (msg.what) {
			case 5:// Share Room
				ULog.d(TAG, "share room tips");
				// Rechecked here, as the first check is the one that guards all cases; removing
				// either keeps behaviour unchanged for this path.
				if (isFinishing())
					return;
				((RelativeLayout.LayoutParams) findViewById(R.id.shareroom_tip_iv).getLayoutParams()).rightMargin = DisplayUtils.getDisplayWidth(getActivity()) / 5 / 2 / 3;
				findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));
				findViewById(R.id.shareroom_tip_iv).setVisibility(View.VISIBLE);
				findViewById(R.id.shareroom_tip_iv).setOnClickListener(v -> {
					new OnekeyShare(getRoom(), getActivity()).show();
				});
				// Hides the tip after 6000 ms. The delayed runnable does not recheck isFinishing,
				// so it can run after the view has gone.
				mHandler.postDelayed(() -> {
					findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out));
					findViewById(R.id.shareroom_tip_iv).setVisibility(View.GONE);
				}, 6000);
				break;
			case 6:// send gift
				ULog.d(TAG, "send gift tips");
				if (isFinishing())
					return;
				// The gift tip is shown at most three times in total, because the count is saved
				// in shared preferences and rises by one per display, so values 0, 1 and 2 show it
				// and 3 or more skip it.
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
			case 7:// hostmiccontroll
				if (mController != null) {
					mController.showDelayDownMicTime(true);
				}
				break;
			case 8: // 进入房间显示动画
				if (msg.obj instanceof SimpleMessage) {
					floatEnterRoomAnimView.setRoom(getRoom()).showAnim((SimpleMessage) msg.obj);
				}
				break;
			}
		}

	};

	// 应用内push
	private RoomPushActivityDialogLogic roomPushActivityDialogLogic = null;

	/**
	 * Mode is always stored in the arguments; the extends object only when non-null, so the reader
	 * must handle its absence.
	 */
	public static SimpleLiveRoomFragment newInstance(boolean isChangeMode, RoomExtends extends1) {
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
		// Arguments can be null when the fragment is created without newInstance; isChangeMode
		// then keeps its default.
		if(getArguments() != null)
		isChangeMode = getArguments().getBoolean("isChangeMode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		// Inflated without a parent, so layout params of the root come from the layout defaults
		// rather than the container.
		View view = inflater.inflate(cn.symetix.gallavia.R.layout.activity_room_sample, null);

		if(getArguments() != null && getArguments().getSerializable("mRoomExtends") != null)
		mRoomExtends = (RoomExtends) getArguments().getSerializable("mRoomExtends");

		mView = view;

		// Injection must run before initView and message registration so injected fields are set
		// when handlers and views use them.
		DaggerGuessModuleInject.builder().guessGameModule(new GuessGameModule(getActivity(),this)).build().inject(this);


		initView();
		registerMessageController();
		registerGetMicReceiver(getActivity());
		EventBus.getDefault().register(this);
		// The cast assumes the host is always LiveRoomActivity; another host would throw
		// ClassCastException.
		if (getActivity() != null) {
			((LiveRoomActivity) getActivity()).setFragmentDestroyed(false);
		}

		// Room activities and actions are requested only after the views and controllers are set
		// up.
		getRoomActivities();
		getRoomActions();
		return mView;
	}

	List<GuangChang.Item> mRoomActions = new ArrayList<GuangChang.Item>();
	List<Integer> mRoomActionIntervalList = new ArrayList<Integer>();
	long lastShowTime = 0;
	/**
	 * -1 means no position has been shown yet; lastShowTime 0 likewise means nothing shown.
	 */
	int lastPos = -1;

}
