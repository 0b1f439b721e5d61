package cn.symetix.gallavia.room.fullshow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import cn.gallavia.blackbeauty.widgets.DragFloatingButton;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.room.message.MicMessage.CannelMicAction;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.Rtmp.RtmpUrls;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.SimpleMessage.SimpleType;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveController.LiveControllerType;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObject.LiveObjectType;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveObjectController.LiveObjectIndex;
import cn.symetix.gallavia.utils.NotificationUtils;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNode.InterruptAction;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.BaseSongStudio.OnFinishListener;
import com.garretra.songstudio.BaseSongStudio.OnInterruptListener;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.OnSongEndListener;
import com.garretra.songstudio.SongStudioInterface;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements OnClickListener, ISimpleDialogListener {

    private static String TAG = FullShowLiveRoomFragment.class.getSimpleName();
    private RoomInputFragment inputFragment;
    private DragFloatingButton mFloatLaugh;
    private boolean mIsmulti;
    private String mMid;
    private LiveObjectController mLiveObjectController = null;
    public FullLiveController mController = null;
    private RoomExtends mRoomExtends = null;
    private Rtmp mPubRtmp = null;
    private Rtmp mRightPubRtmp = null;
    private Rtmp mHostMicPubRtmp = null;
    private boolean exitClean = false;
    private Runnable run = () -> findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
    int isNotShowDownMicToast = 0;

    /**
     * Shows the confirm-to-go-on-mic dialog for mid. If the current user already holds the host
     * mic, no dialog is shown: the host mic is released instead, and isNotShowDownMicToast is
     * bumped first so that release can skip its toast.
     */
    private void conFirmUpMicDialog(final Song song, final String media, String mid) {
	long showTime = 0;
	if (isSupportHostMic() && isOnMic() && isHostMic(Session.getCurrentAccount().uid)) {
	    isNotShowDownMicToast++;
	    downMicMessage(null, null, mid, true);
	} else {
	    // showTime stays 0 unless the input box is visible. With 0, the two-second guard in
	    // DownMicOnClickListener is always passed, because the elapsed time is the whole epoch.
	    if (inputFragment != null && inputFragment.isVisible()) {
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

	    // mMid and mIsmulti are stored before the start button is wired, so later handlers see the
	    // mic being offered.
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
	    // Every key, including Back, is consumed. The dialog can only close through its two
	    // buttons or the countdown.
	    dialog.setOnKeyListener(new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    return true;
		}
	    });

	    // The dialog was just created, so it is never showing here and this always calls show().
	    if (dialog.isShowing()) {
		dialog.cancel();
	    } else {
		dialog.show();
	    }
	    // 倒计时结束仍未选择则下麦
	    mHandler.postDelayed(new Runnable() {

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
	    if (timeSpan >= 2000L) {
		dialog.cancel();
		downMic(true, null, CannelMicAction.OnLine, mMid, isMulti);
	    }
	}
    }

    /**
     * Starts publishing the current user on the host mic slot, audio only, using the first host
     * mic URL entry. It does nothing when there is no such entry or when exitClean is set.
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
	// The studio's finish callback hops to the UI thread before downMic, because downMic drives
	// views.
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
	// A network error or a serious error shows a toast first. Every interrupt action, including
	// ones with no toast, ends in downMic with that action.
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

	// Host mic, Primary and Secondary are exclusive for this user. Starting one resets the other
	// two.
	resetHost(LiveObjectIndex.Primary);
	resetHost(LiveObjectIndex.Secondary);

	// Sets the mic button to status 3 and clears the host mic status.
	setGetMicBtnStatus(3);
	setHostMicStatus(false);
    }

    /**
     * Multi-mic variant of upMic that publishes into the Secondary slot from mRightPubRtmp. It
     * returns early for the host mic holder, since that user publishes through upHostMic. Nothing
     * starts when mRightPubRtmp is null.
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
	    // Video is used only when media is "video" and urlsList has an entry. Otherwise it falls
	    // back to audio on urlpub with an empty video URL.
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

	    // Video is switched off on the controller before the new recorder is added.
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

		resetHost(LiveObjectIndex.Primary);
		resetHost(LiveObjectIndex.HostMic);

		refreshGiftDialogMicUsers();
		updateShadeBottom();
	    }

	}

    }

    /**
     * Publishes the current user into the Primary slot from mPubRtmp. The same host mic and video
     * rules as MultiUpMic apply.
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
		// posts handler message 7.
		liveObject.setOnSongEndListener(new OnSongEndListener() {

		    @Override
		    public void onSongEnd() {
			ULog.d("SocketRouter", "song end");
			mController.updateEmptyLyric();
			if (mRoomExtends.getExtendType(getRoom().getRoomClass()) == RoomExtends.RoomExtendType.Game) {
			    SimpleMessage message = new SimpleMessage(SimpleType.Message_SingEnd, getRoom());
			    sendSocketMessage(message);

			    if (mHandler != null) {
				mHandler.sendEmptyMessage(7);
			    }
			}
		    }

		});

		// Game rooms set delay mode 60 on the Primary object.
		if (mRoomExtends.getExtendType(getRoom().getRoomClass()) == RoomExtends.RoomExtendType.Game) {
		    liveObject.setDelayMode(60);
		}
	    }

	}

	// These steps run even when mPubRtmp is null. In that case no Primary object was added in this
	// call.
	mController.setSong(song);
	mController.setSongStudio(mLiveObjectController.getSongStudio());
	showOrHideLaugh(true, mLiveObjectController.getSongStudio());

	mLiveObjectController.startLiveObject(LiveObjectIndex.Primary);

	resetHost(LiveObjectIndex.HostMic);

	refreshGiftDialogMicUsers();
	updateShadeBottom();
    }

    /**
     * Showing requires a studio that supports third sound. A null studio leaves the button as it
     * is. Hiding needs no studio.
     */
    private void showOrHideLaugh(boolean show, SongStudioInterface ssi) {
	if (mFloatLaugh == null) {
	    return;
	}

	if (show) {
	    if (ssi != null && ssi.isSupportThirdSound()) {
		mFloatLaugh.show();
	    }
	} else {
	    // 隐藏无条件
	    mFloatLaugh.hide();
	}
    }
}
