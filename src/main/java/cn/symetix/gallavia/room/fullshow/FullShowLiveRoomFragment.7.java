package cn.symetix.gallavia.room.fullshow;
import android.text.TextUtils;
import android.view.View;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.room.PrivateSessionFragment;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.farmily.FamilyMemberListFragment;
import cn.symetix.gallavia.room.game.guess.GuessSettingActivity;
import cn.symetix.gallavia.room.game.guess.GuessView;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.BoxSettingActivity;
import cn.symetix.gallavia.room.test.EventMessage;
import cn.symetix.gallavia.room.test.LiveController;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LivePlayer;
import cn.symetix.gallavia.room.test.LiveRecorderFaceU;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.widget.BoxView;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.LiveSongStudio;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全民直播的 户型控制类
 */
public class FullShowLiveRoomFragment extends BaseRoomFragment implements
		View.OnClickListener, ISimpleDialogListener {
	private static String TAG = FullShowLiveRoomFragment.class.getSimpleName();
	private TableUserListFragment tableUserListFragment;

	// ==============LiveObject 控制==========
	private LiveObjectController mLiveObjectController = null;
	public FullLiveController mController = null;

	// ============UI====================
	public Club mGetRelation = null;
	private View mLiveShadeBottom = null;
	RoomFloatGameViewContainer floatGameViewContainer = null;

	// ===========================消息类
	private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<ArrayListAdapter<BaseMessage>>();

	private Rtmp.RtmpUrls mRightAudRtmpUrl = null;
	private boolean isFirstPlayer = false;

	/**
	 * Anonymous accounts get a login prompt and no mic request is sent.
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
			// Without a room id for the right mic user, the account is refreshed first and the
			// message is sent from the callback with the fetched room id, or an empty id when the
			// account has no room.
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
	 * Delivered on the main thread because the handlers touch views and fragments.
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
			tableUserListFragment = new TableUserListFragment(
					getSocketRouter(), getRoom(),
					TableUserListFragment.UserListType.Watcher_List);
			tableUserListFragment
					.setmTableUserListListener(new TableUserListFragment.TableUserListListener() {

						@Override
						public void onShow() {
							// The inner ad timer is paused while the viewer list is open and
							// resumes when it is dismissed.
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
			// The gift record list shows the third message adapter, so liveMessageAdapters must
			// hold at least three entries by the time this button is used.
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
			// joinmode 2 rejects mic requests with a toast and sends nothing.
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
			// A null filter object resets to the empty filter.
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
				// The slider value arrives as an Integer; another type would throw on the cast.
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
			// A null value is passed on to ChangeFace as is.
			String parent = null;
			if (msg.mObject != null) {
				parent = (String) msg.mObject;
			}
			if (mLiveObjectController != null) {
				mLiveObjectController.ChangeFace(parent);
			}
			break;
		case R.id.btn_box: {
			// If the box game view is already on screen, clicking it is forwarded to that view;
			// the settings screen opens only when no box view exists.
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
			// Expects a Boolean; true disconnects the right mic link, false leaves the mic.
			boolean isRightUser = (Boolean) msg.mObject;
			if (isRightUser) {
				dissConnectInviteRoom();
			} else {
				downMic(true, null, null);
			}

			break;
		case R.id.btn_pk:
			LiveObject obj = findLiveObj(LiveObjectController.LiveObjectIndex.Secondary);
			// A PK invite needs a user on the Secondary stream; otherwise nothing is sent.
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
		// The bottom shade is hidden when video is present or nothing is playing, and shown only
		// for audio-only streams.
		if (mLiveObjectController.hasVideoOrNone()) {
			mLiveShadeBottom.setVisibility(View.GONE);
		} else {
			mLiveShadeBottom.setVisibility(View.VISIBLE);
		}
	}

	private void openMediaPlayer(Rtmp.RtmpUrls playUrl, int index) {
		if (playUrl == null || TextUtils.isEmpty(playUrl.uid)) {
			return;
		}
		// Any media value other than "video" (case ignored) is played as audio only, and the video
		// URL stays null.
		boolean isVideo = playUrl.media.equalsIgnoreCase("video");
		String mediaUrlFrom = playUrl.urlAudio;
		String mediaUrlVideo = null;
		if (isVideo) {
			mediaUrlVideo = playUrl.urlVideo;
		}
		String uid = playUrl.uid;

		ULog.d("SocketRouter", "audiourl: " + mediaUrlFrom);
		ULog.d("SocketRouter", "videourl: " + mediaUrlVideo);

		// Index mapping: 0 or any other value gives Primary, 1 gives Secondary, 2 gives HostMic;
		// closeMediaPlayer uses the same numbers.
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
		// When a local recorder exists and the stream names a host, the player URLs are rewritten
		// to that host; the object is cloned first so the shared RtmpUrls stays unchanged, but if
		// clone throws the original object is rewritten in place.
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
		// The controller switches to video playback only when it is already in a play or idle
		// state, so a running recorder keeps its controller type.
		if (mController.isPlayOrNoneController()) {
			if (!mController.isPlayVideo() && isVideo) {
				mController
						.setControllerType(LiveController.LiveControllerType.VideoPlay);
			}
			// Lyrics are closed when a second stream opens, since lyrics belong to the main singer
			// only.
			if (key == LiveObjectController.LiveObjectIndex.Secondary) {
				mController.ClosePlayLyric();
			}
		}
		mLiveObjectController.addLiveObject(key, liveObjectType, playUrl,
				null, null, user);
		// The first-play listener is attached only until isFirstPlayer is set, so FirstPlayer runs
		// for the first stream that starts playing, not for later ones.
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
	 * Pushing only happens in long-mic rooms; otherwise the call returns before the controller
	 * mode changes.
	 */
	private void openRecordObs(final Rtmp.RtmpUrls pushUrl) {
		if (!getRoom().isLongMic()) {
			return;
		}
		mController.setMod(LiveSongStudio.SongStudioMod.Perform);
		final LiveObjectController.LiveObjectIndex key = LiveObjectController.LiveObjectIndex.Primary;
		boolean isVideo = false;
		// An empty media value is treated as audio recording.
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
	 * Negative indexes close several streams: -1 clears the right mic user and removes Primary and
	 * Secondary, -2 clears it and removes every live object; unknown values remove nothing but
	 * still refresh the shade.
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

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
		}
	};
	// 心跳
	private Timer timer = null;

	private void startHeartBeat() {
		// Only one timer is created; stopHeartBeat cancels and clears it so a later start
		// schedules a fresh one.
		if (timer == null) {
			timer = new Timer();
			long heartBeatPeroid = 5 * 1000;
			if (getRoom() != null && getRoom().heartbeat > 0) {
				// heartbeat is in seconds; for example 8 gives an 8000 ms period, and zero or
				// negative keeps the 5000 ms default.
				heartBeatPeroid = getRoom().heartbeat * 1000;
			}
			// The first beat is sent immediately, then repeats on the timer thread, not the main
			// thread.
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
				// Clone before rewriting so the URLs held by the live object are not changed until
				// resetUrlObject swaps them in; a failed clone falls back to editing the shared
				// object.
				playUrl = (Rtmp.RtmpUrls) playUrl.clone();
			} catch (Exception e) {
			}
			ULog.d("SocketRouter", "playUrl: " + playUrl);
			String host = playUrl.host;
			// A non-empty host from mRightAudRtmpUrl takes precedence over the stream's own host.
			if (mRightAudRtmpUrl != null
					&& !TextUtils.isEmpty(mRightAudRtmpUrl.host)) {
				host = mRightAudRtmpUrl.host;
			}
			if (!TextUtils.isEmpty(host)) {
				playUrl.urlAudio = URLUtils.UrlReplaceHost(playUrl.urlAudio,
						host);
				playUrl.urlVideo = URLUtils.UrlReplaceHost(playUrl.urlVideo,
						host);

				// The buffer time is set before the URL reset so the reconnected stream uses it.
				liveObject.setPlayBufferTime(500);
				liveObject.resetUrlObject(playUrl);
			}
		}
	}

}
