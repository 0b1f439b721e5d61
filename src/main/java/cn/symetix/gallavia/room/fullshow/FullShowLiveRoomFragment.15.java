package cn.symetix.gallavia.room.fullshow;
import android.view.View;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGameController;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.widget.McPkDialog;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.Toaster;
import com.garretra.songstudio.LiveSongStudio;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

	private LiveObjectController mLiveObjectController = null;
	public FullLiveController mController = null;
	private LiveGameController mGameController = null;
	private Rtmp.RtmpUrls mAudRtmpUrl = null;

	private Rtmp mRightPubRtmp = null;// 麦右和一直上麦的用户
	private Rtmp.RtmpUrls mRightAudRtmpUrl = null;

	private Rtmp mHostMicPubRtmp = null;// 房主，趴趴坞状态一直在麦上的用户
	private Rtmp.RtmpUrls mHostMicRtmpUrl = null;

	private LiveCenterGiftView mCenterGiftView = null;

	private SendGiftBottomDialog mSendGiftBottomDialog = null;

	private Account mUser = null;

	private McPkDialog pkDialog;

	int isNotShowDownMicToast = 0;

	private class PkInviteMessage extends LiveMessageProcessV2<McPkMessage> {

		@Override
		public void onAckMsg(McPkMessage message) {
			// 弹出正式邀请dialog
			pkDialog = new McPkDialog(getActivity(), McPkDialog.TYPE.INVITING);
			// This is null when no controller exists yet. The dialog then receives a null second
			// user.
			User me = mLiveObjectController != null ? mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Secondary) : null;
			pkDialog.setData(User.getUser(Session.getCurrentAccount()), me);
			pkDialog.setRouter(getSocketRouter());
			// show() can throw when the activity is finishing or detached. The exception is
			// swallowed so the message handler keeps running.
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
			// The invitee dialog appears only when the current account is both the primary live
			// user and the addressee of the invite. Everyone else only gets the chat entry below.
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

	private class PkConfirmMessage extends LiveMessageProcessV2<McPkMessage> {

		@Override
		public void onServerMsg(McPkMessage message) {
			if (message.mAckType == BaseMessage.ACKType.Accept) {
				User from;
				User to;
				// The server's from/to are relative to the inviter. They are swapped so that
				// "from" is always the side whose room is the current room, for display in this
				// room.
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
			mController.removePkEvent();
			if (message.from != null && message.to != null
					&& (isInMic(Session.getCurrentAccount().uid))) {
				addMessageToAdapter(0, message, true);
			}
		}
	}

	private class PkFinishMessage extends LiveMessageProcessV2<McPkMessage> {

		@Override
		public void onServerMsg(McPkMessage message) {
			if (mGameController != null) {
				// PK双放
				User from;
				User to;
				// The same orientation as the confirm handler: "from" is the user belonging to
				// this room, so the score panel shows the local side first.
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

	private class PkScoreMessage extends LiveMessageProcessV2<McPkMessage> {

		@Override
		public void onServerMsg(McPkMessage message) {
			// Both stream URLs supply the uids that scores are looked up by. If either is missing,
			// the update is skipped rather than showing a half-filled score.
			if (message.pk == null || mController == null || mAudRtmpUrl == null || mRightAudRtmpUrl == null) {
				return;
			}
			// Primary takes the score of the main audio stream's uid and secondary takes the
			// right-mic stream's uid, matching the two positions that updatePkScore fills.
			McPkMessage.PK.Score primaryScore = message.pk.getScoreByUid(mAudRtmpUrl.uid);
			McPkMessage.PK.Score secondaryScore = message.pk.getScoreByUid(mRightAudRtmpUrl.uid);
			mController.updatePkScore(primaryScore, secondaryScore);
		}
	}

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

	private class GlobalGiftMessageProcess extends LiveMessageProcessV2<GiftMessage> {
		@Override
		public void onAckMsg(GiftMessage message) {

		}

		@Override
		public void onCommonProcess(GiftMessage message) {
			Gift gift = message.getGift();
			if (gift != null) {
				gift.mGlobal = "1";
				// message.mRid is concatenated with "" so that a null or numeric rid still
				// compares as a string. Gifts from other rooms still animate here, but without
				// sound.
				if (!getRoom().rid.equalsIgnoreCase(message.mRid + "")) {
					// 如果是不是当前Fragment的音效，，不应该播放
					gift.mPlaySound = false;
				}
				if (mCenterGiftView != null)
					mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
			} else {
				// A gift that cannot be resolved triggers a reload of the gift list, presumably so
				// later messages of that gift can be resolved.
				KShareApplication.getInstance().initGiftList();
			}
		}
	}

	private class CancelHostMicProcess extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onCommonProcess(MicMessage message) {
			
			// hostMicer is cleared if it matches either the message's user object or its bare uid,
			// because the message may carry either one.
			if (message.mUser != null && getRoom().hostMicer != null && message.mUser.mUid.equals(getRoom().hostMicer.mUid)) {
				getRoom().hostMicer = null;
			} 
			
			if (getRoom().hostMicer != null && message.mUid != null && message.mUid.equals(getRoom().hostMicer.mUid)) {
				getRoom().hostMicer = null;
			}
			
			if (mController != null)
				// 主持人上麦控制
				mController.setHostMic(getRoom().hostMicer, false);

			// mController is dereferenced here even though it was null-checked just above, so this
			// block assumes the controller exists whenever hostMicer is cleared.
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
			// Only the first URL is used as the right-mic audio source. An empty or missing list
			// keeps the previous mRightAudRtmpUrl.
			if (message.mRtmp != null && message.mRtmp.urlsList != null && message.mRtmp.urlsList.size() > 0) {
				mRightAudRtmpUrl = message.mRtmp.urlsList.get(0);
			}
			LiveRoomShareObject.getInstance().setMicRightUser(message.mUpUser);
			processRecorderUser(LiveRoomShareObject.getInstance().mMicRightUser);
			showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
			// Anonymous users who go down the mic produce no chat line and do not reset player 1
			// or the lyrics.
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
			// 203 marks a multi-mic open, and OpenHostMicProcess posts 202 for the host mic.
			// Subscribers of RoomPermissionEvent tell the two apart by this code.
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
			// isNotShowDownMicToast counts pending mic cancels that should stay silent. Each
			// acknowledgement uses up one count, and the toast shows again once the count reaches
			// 0. It never goes below 0.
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
			// If the current account is the right-mic user, this only records it as Secondary and
			// returns. The chat line and the gift-dialog refresh are skipped, and no remote stream
			// is opened for our own voice.
			if (LiveRoomShareObject.getInstance().mMicRightUser != null && LiveRoomShareObject.getInstance().mMicRightUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
				return;
			} else {
				if (object.mAckType == SimpleMessage.ACKType.Accept && mRightAudRtmpUrl != null && LiveRoomShareObject.getInstance().mMicRightUser != null) {
					// The mix flag is copied onto the URL before playback so that player 1 opens
					// it in the right mode. The player is closed first so the new stream replaces
					// any older one.
					mRightAudRtmpUrl.isMixStream = LiveRoomShareObject.getInstance().mMicRightUser.isMixStreams;// 是否混流
					// 连麦成功，把连麦的用户设置给响的Secondary = mRecorderUser;
					closeMediaPlayer(1);
					openMediaPlayer(mRightAudRtmpUrl, 1);
					mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Secondary, LiveRoomShareObject.getInstance().mMicRightUser);
				} else {
					// On refusal, or when data is missing, all right-mic state is cleared so that
					// later score and playback code sees no secondary user.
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

	private class MultiColseMicMessage extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage message) {
			// The user on the host mic is not taken down by a multi-mic close, since that mic is
			// managed by the host-mic processes.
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
			// A null user keeps the existing hostMicer, and the controller and mic list are still
			// refreshed.
			if (message.mUser != null)
				getRoom().hostMicer = message.mUser;
			if (mController != null)
				mController.setHostMic(getRoom().hostMicer, false);
			refreshMicList();
		}
	}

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
			// This resets the get-mic button before stepping down, so the UI allows requesting the
			// mic again.
			setGetMicBtnStatus(1);
			downMic();
		}

	}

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
				// hostMicer was just set from mUpUser, which is non-null in this branch, so the
				// flag is set on the incoming user object.
				getRoom().hostMicer.isOnHostMic = true;
				// mRtmp is dereferenced without a null check here, unlike the checks made on mRtmp
				// in MultiChangeMicMessage.
				List<Rtmp.RtmpUrls> audUrlList = message.mRtmp.hostMicUrlsList;
				if (audUrlList != null && audUrlList.size() > 0) {
					mHostMicRtmpUrl = audUrlList.get(0);
				} else {
					mHostMicRtmpUrl = null;
				}

				// Plays the host-mic stream on player slot 2 only for listeners; the user who is
				// on the host mic does not play their own stream back. A null URL from an empty
				// hostMicUrlsList also skips playback.
				if (!isHostMic(Session.getCurrentAccount().uid) && mHostMicRtmpUrl != null)
					openMediaPlayer(mHostMicRtmpUrl, 2);
			} else {
				if (message.mDownUser != null) {
					getRoom().hostMicer = message.mDownUser;
					getRoom().hostMicer.isOnHostMic = false;
					if (message.mReason != null) {
						switch (message.mReason) {
						// These reasons fall through to a single assignment, so for any of them
						// the down user is dropped entirely instead of being kept with isOnHostMic
						// set to false. For any other reason, or a null reason, the down user
						// stays as hostMicer.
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
}
