package cn.symetix.gallavia.room.test;

import android.text.TextUtils;
import android.view.View;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.filter.FilterUtil.FilterClass;
import cn.symetix.gallavia.room.game.guess.GuessSettingActivity;
import cn.symetix.gallavia.room.game.guess.GuessView;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.MicMessage.CannelMicAction;
import cn.symetix.gallavia.room.message.MicMessage.MicType;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.Rtmp.RtmpUrls;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.SimpleMessage.SimpleType;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveController.LiveControllerType;
import cn.symetix.gallavia.room.test.LiveObjectController.LiveObjectIndex;
import cn.symetix.gallavia.room.test.LivePlayer.DefaultPlayerListener;
import cn.symetix.gallavia.room.test.LiveRecorderFaceU.FacePositionObject;
import cn.symetix.gallavia.room.test.LiveRecorderFaceU.ShouLianObject;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.widget.BoxView;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNode.InterruptAction;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.BaseSongStudio.OnFinishListener;
import com.garretra.songstudio.BaseSongStudio.OnInterruptListener;
import com.garretra.songstudio.LiveSongStudio.SongStudioMod;
import com.garretra.songstudio.OnSongEndListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Room fragment that routes view events from the EventBus, opens and closes live players and
 * recorders by slot, and keeps the host-mic stream and its heartbeat running.
 */
public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
	private static String TAG = SimpleLiveRoomFragment.class.getSimpleName();

	private LiveObjectController mLiveObjectController = null;
	public LiveController mController = null;
	RoomFloatGameViewContainer floatGameViewContainer = null;
	private Rtmp.RtmpUrls mRightAudRtmpUrl = null;
	private Rtmp mHostMicPubRtmp = null;
	private boolean exitClean = false;
	private boolean isFirstPlayer = false;
	private Runnable run = ()-> findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
	private Timer timer = null;

	/**
	 * Breaks the cross-room mic link. Does nothing when no right-side mic user is set. Without a
	 * room id on that user, the account is refreshed first so the message carries the user's
	 * current room id, or "" if they are in no room.
	 */
	public void dissConnectInviteRoom() {
		if (LiveRoomShareObject.getInstance().mMicRightUser == null) {
			return;
		}
		MicMessage result = new MicMessage(MicType.MultiDissconnectRoom, getRoom());
		if (TextUtils.isEmpty(LiveRoomShareObject.getInstance().mMicRightUser.mRid)) {
			Account account = result.inviteOtherUser.getAccount();
			account.refresh();
			// The message is only sent from this callback, so the send waits until the refresh
			// finishes.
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

	/**
	 * Delivered on the main thread. Only ViewMessage events are handled; a null event is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMessage(EventMessage event) {
		ULog.d(TAG, "onEventMessage: " + event);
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

	/**
	 * Dispatches on the id of the view that raised the event. event.mObject is cast per case, so
	 * each sender must post the type that case expects.
	 */
	private void processEventViewMessage(EventMessage event) {
		switch (event.mViewId) {
			case com.kuaiyuhudong.djshow.R.id.head_back:
				backAffirm();
				break;
			case R.id.req_connect_mic_btn:
				// A room with joinmode 2 rejects mic requests with a toast, and no request is
				// sent.
				if (getRoom().joinmode == 2) {
					ToastUtil.showLong(getString(R.string.inviting_faild));
					return;
				}
				sendMultiReqMessage();
				break;
			case R.id.btn_down_mic:
				// Unboxing assumes mObject is a non-null Boolean. True breaks the cross-room link;
				// false leaves the mic here.
				if ((Boolean) event.mObject) {
					dissConnectInviteRoom();
				} else {
					downMic(true, null, null);
				}
				break;
			case R.id.btn_pk:
				// A PK invite needs a user on the secondary slot; otherwise nothing is sent.
				LiveObject secondary = findLiveObj(LiveObjectIndex.Secondary);
				if (secondary != null && secondary.getUser() != null) {
					McPkMessage pkMessage = new McPkMessage(McPkMessage.PkMsgType.Invite, getRoom());
					pkMessage.inviteOtherUser = secondary.getUser();
					sendSocketMessage(pkMessage);
				}
				break;
			case R.id.btn_box:
				// If a box or guess game is already floating, tapping acts on it; otherwise the
				// settings screen opens to create one.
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
				if (event.mObject instanceof Boolean) {
					Boolean aBoolean = (Boolean) event.mObject;
					// This case does not check mLiveObjectController for null, unlike the cases
					// around it.
					mLiveObjectController.CloseOrOpenVideo(aBoolean);
				}
				break;
			case R.id.btn_record_setting:
				if (isHostMic(Session.getCurrentAccount().uid)) {
					setGetMicBtnStatus(2);
					setHostMicStatus(true);
				}
				break;
			case R.id.record_filter_layout:
				// A null object means no filter is chosen, and the null filter is applied instead.
				if (event.mObject == null) {
					changeFilter(FilterUtil.getNullFilter());
				}
				if (event.mObject instanceof FilterClass) {
					FilterClass mFilterClass = (FilterClass) event.mObject;
					changeFilter(mFilterClass);
				}
				break;
			case R.id.change_face_parent:
				// A null name is passed on as it stands to ChangeFace.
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
		if (audioRtmp == null || TextUtils.isEmpty(audioRtmp.uid)) {
			return;
		}
		// media must be non-null here, unlike openRecordObs, which checks it first.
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
		// While this client records, play URLs are rewritten to the given host. The clone keeps
		// the shared RtmpUrls unchanged; if clone fails, the original object is changed in place.
		if (mLiveObjectController.haveRecorder() && !TextUtils.isEmpty(audioRtmp.host)) {
			try {
				audioRtmp = (RtmpUrls) audioRtmp.clone();
			} catch (Exception e) {

			}
			audioRtmp.urlAudio = URLUtils.UrlReplaceHost(audioRtmp.urlAudio, audioRtmp.host);
			audioRtmp.urlVideo = URLUtils.UrlReplaceHost(audioRtmp.urlVideo, audioRtmp.host);
		}
		// A play-only or idle controller switches to video mode on the first video stream. A
		// secondary singer also closes the play lyric.
		if (mController.isPlayOrNoneController()) {
			if (!mController.isPlayVideo() && isPlayVideo) {
				mController.setControllerType(LiveControllerType.VideoPlay);
			}
			if (objectIndex == LiveObjectIndex.Secondary)
				mController.ClosePlayLyric();

		}
		mLiveObjectController.addLiveObject(objectIndex, objectType, audioRtmp, null, null, user);
		// Until the first player has started, each new player reports onPlay to FirstPlayer.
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

	/**
	 * Publishes only in long-mic rooms. Video media selects the video recorder, and the controller
	 * type is set to match.
	 */
	private void openRecordObs(RtmpUrls rtmp) {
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

	/**
	 * -2 clears every slot, -1 clears primary and secondary, 0, 1 and 2 clear one slot each, and
	 * other values do nothing. Both -1 and -2 also drop the right-side mic user.
	 */
	private void closeMediaPlayer(int type) {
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

	/**
	 * Starts only once while the timer exists. The first beat goes out at once. The period is the
	 * room's heartbeat in seconds, or 5 s when unset; heartbeat 2.5 gives 2500 ms.
	 */
	private void startHeartBeat() {
		if (timer == null) {
			timer = new Timer();
			long time = 5000;
			if (getRoom() != null && getRoom().heartbeat > 0) {
				time = (long) (getRoom().heartbeat * 1000);
			}
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					SimpleMessage result = new SimpleMessage(SimpleType.Message_HeartBeat, getRoom());
					sendSocketMessage(result);
				}
			}, 0, time);
		}
	}

	/**
	 * After cancel, the Timer cannot be reused, so it is nulled and startHeartBeat builds a new
	 * one.
	 */
	private void stopHeartBeat() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Re-points an existing player at another host. Nothing changes when the slot is empty or its
	 * URL has no host.
	 */
	private void resetHost(LiveObjectIndex index) {
		if (index == null)
			return;
		LiveObject liveObject = mLiveObjectController.getLiveObject(index);
		if (liveObject == null)
			return;
		Rtmp.RtmpUrls playUrl = liveObject.getRtmp();
		ULog.d("rtmp://","rtmp://host: " + playUrl.host);
		if (!TextUtils.isEmpty(playUrl.host)) {

			try {
				playUrl = (RtmpUrls) playUrl.clone();
			} catch (Exception e) {
			}
			ULog.d("SocketRouter", "playUrl: " + playUrl);
			String host = playUrl.host;
			// 连麦 ，使用右声道 的 host（有时不同）。
			if (mRightAudRtmpUrl != null && !TextUtils.isEmpty(mRightAudRtmpUrl.host)) {
				host = mRightAudRtmpUrl.host;
			}
			// A 500 ms buffer is set before the URL reset so the reconnect starts with it.
			if (!TextUtils.isEmpty(host)) {
				playUrl.urlAudio = URLUtils.UrlReplaceHost(playUrl.urlAudio, host);
				playUrl.urlVideo = URLUtils.UrlReplaceHost(playUrl.urlVideo, host);
				liveObject.setPlayBufferTime(500);
				liveObject.resetUrlObject(playUrl);
			}

		}

	}

	/**
	 * Needs at least one host-mic URL and no clean exit in progress. Only the first URL's audio is
	 * published.
	 */
	private void upHostMic() {
		// 主播上主播麦
		if (mHostMicPubRtmp == null || mHostMicPubRtmp.hostMicUrlsList == null || mHostMicPubRtmp.hostMicUrlsList.size() <= 0) {
			return;
		}
		if (exitClean) {
			return;
		}
		// The heartbeat starts before publishing and keeps the socket session alive during host
		// mic.
		startHeartBeat();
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
		// Finish callbacks may come off the UI thread, so leaving the mic is posted to it.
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
				// Any interrupt leaves the mic; only network and general errors show a toast.
				downMic(true, action, null);
			}
		});
		liveObject.setOnSongEndListener(new OnSongEndListener() {

			@Override
			public void onSongEnd() {
				mController.updateEmptyLyric();
			}
		});

		// The controller gets the song studio before the recorder starts, so lyrics and laugh
		// effects attach to it.
		mController.setSongStudio(mLiveObjectController.getSongStudio());
		showOrHideLaugh(true, mLiveObjectController.getSongStudio());

		mLiveObjectController.startLiveObject(LiveObjectIndex.HostMic);

		// Once publishing starts, the existing players are moved to the host that carries mixed
		// audio.
		resetHost(LiveObjectIndex.Primary);
		resetHost(LiveObjectIndex.Secondary);
		setGetMicBtnStatus(3);
		setHostMicStatus(false);
	}

}
