package cn.symetix.gallavia.room.test;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import cn.gallavia.blackbeauty.widgets.DragFloatingButton;
import cn.gallavia.blackbeauty.widgets.TabPageIndicator;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveObject.LiveObjectType;
import cn.symetix.gallavia.room.test.LiveObjectController.LiveObjectIndex;
import cn.symetix.gallavia.utils.NotificationUtils;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.RoomExtends.RoomExtendType;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNode;
import com.garretra.songstudio.AudioNode.InterruptAction;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.BaseSongStudio.OnFinishListener;
import com.garretra.songstudio.BaseSongStudio.OnInterruptListener;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.OnSongEndListener;
import com.garretra.songstudio.SongStudioInterface;
import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * 直播和主播的房间框架
 */

public class SimpleLiveRoomFragment extends BaseRoomFragment implements OnClickListener, ISimpleDialogListener {
	private static String TAG = SimpleLiveRoomFragment.class.getSimpleName();
	private RoomInputFragment inputFragment;
	private DragFloatingButton mFloatLaugh;
	private TabPageIndicator tabPageIndicator;
	private LiveObjectController mLiveObjectController = null;
	public LiveController mController = null;
	private RoomExtends mRoomExtends = null;
	private Rtmp mPubRtmp = null;
	private Rtmp mRightPubRtmp = null;
	private TimeEventList mTimeEventList = new TimeEventList();
	private Runnable run = () -> findViewById(R.id.room_diange_tip).setVisibility(View.GONE);


	// Gives up the mic; clicks within two seconds of startTime are ignored
	private class DownMicOnClickListener implements OnClickListener {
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


		public void onClick(View arg0) {
			// Clicks less than 2000 ms after startTime do nothing, so a tap meant for the input
			// panel cannot give up the mic. When startTime is 0 the check always passes.
			if ((System.currentTimeMillis() - startTime) >= 2000L) {
				dialog.cancel();
				downMic(true, null, MicMessage.CannelMicAction.OnLine, mMid, isMulti);
			}
		}
	};

	private void MultiUpMic(boolean first, Song song, LiveSongStudio.SongStudioMod mMod, String mMedia) {
		 // A user already on the host mic cannot also take the secondary slot.
		 if(isSupportHostMic() && isHostMic(Session.getCurrentAccount().uid)) return;
		
		mController.setMod(mMod);
		if (mRightPubRtmp != null) {
			String audiourl = mRightPubRtmp.urlpub;
			String videourl = "";
			boolean openvideo = false;
			// Video is used only when the media is "video" and the Rtmp object has at least one
			// URL entry. In that case the first entry supplies both URLs, replacing urlpub.
			// Otherwise the upload is audio-only to urlpub.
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
			// Video is toggled off on the live-object controller before the secondary recorder is
			// added.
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
			// The current user's own stream occupies the Secondary slot in multi-mic mode, and the
			// Primary slot in upMic.
			mLiveObjectController.addLiveObject(LiveObjectController.LiveObjectIndex.Secondary, tmpLiveObjectType, tmpRtmpUrls, mMod,
					song, mMyUser);
			LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
			liveObject.setOnFinishListener(new OnFinishListener() {
				public void onFinished(final BaseSongStudio arg0) {
					ULog.d(TAG, "onFinished");
					runOnUiThread(new Runnable() {
						public void run() {
							// Studio callbacks may arrive off the main thread, so the down-mic
							// that follows a finished recording is posted to the UI thread.
							downMic(true, null, MicMessage.CannelMicAction.TIME_END);
						}
					});
				}
			});

			liveObject.setOnInterruptListener(new OnInterruptListener() {
				public void OnInterrupted(BaseSongStudio arg0, InterruptAction arg1) {
					if (arg1 == InterruptAction.NET_Error) {
						Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.recording_send_error));
					}
					if (arg1 == InterruptAction.Error) {
						Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.app_exception));
					}
					downMic(true, arg1, null);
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
			mLiveObjectController.startLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
			// The other slots are refreshed after the secondary recorder starts.
			resetHost(LiveObjectController.LiveObjectIndex.Primary);
			resetHost(LiveObjectIndex.HostMic);
			refreshGiftDialogMicUsers();
		}
	}
	private void upMic(boolean first, Song song, LiveSongStudio.SongStudioMod mMod, String mMedia) {
		if(isSupportHostMic() && isHostMic(Session.getCurrentAccount().uid)) return;
		mController.setMod(mMod);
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
			mLiveObjectController.addLiveObject(LiveObjectController.LiveObjectIndex.Primary, tmpLiveObjectType, tmpRtmpUrls, mMod, song, mMyUser);
	
			if (openvideo) {
				mController.setControllerType(LiveController.LiveControllerType.VideoRecord);
			}else{
				mController.setControllerType(LiveController.LiveControllerType.AudioRecord);
			}
	
			LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
			liveObject.setOnFinishListener(new OnFinishListener() {
				public void onFinished(final BaseSongStudio arg0) {
					ULog.d(TAG, "onFinished");
					runOnUiThread(()->downMic(true,null,MicMessage.CannelMicAction.TIME_END));
				}
			});
	
			liveObject.setOnInterruptListener(new OnInterruptListener() {
				public void OnInterrupted(BaseSongStudio arg0, InterruptAction arg1) {
					if (arg1 == InterruptAction.NET_Error) {
						Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.recording_send_error));
					}
					if (arg1 == InterruptAction.Error) {
						Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.app_exception));
					}
					downMic(true, arg1, null);
				}
			});
			liveObject.setOnSongEndListener(new OnSongEndListener() {
				public void onSongEnd() {
					ULog.d("SocketRouter", "song end");
					mController.updateEmptyLyric();
	
					// In game rooms the end of a song also tells the server that singing ended,
					// and signals the handler with message 7.
					if (mRoomExtends.getExtendType(getRoom().getRoomClass()) == RoomExtendType.Game) {
						SimpleMessage msg = new SimpleMessage(SimpleMessage.SimpleType.Message_SingEnd, getRoom());
						sendSocketMessage(msg);
						if (mHandler != null)
							mHandler.sendEmptyMessage(7);
					}
				}
			});
			if (mRoomExtends.getExtendType(getRoom().getRoomClass()) == RoomExtendType.Game) {
				// Game rooms set a delay mode of 60 on the live object.
				liveObject.setDelayMode(60);
			}
		}
		
		// Unlike MultiUpMic, this part runs even when mPubRtmp is null. In that case nothing is
		// added to the Primary slot before it is started.
		mController.setSong(song);
		mController.setSongStudio(mLiveObjectController.getSongStudio());
		showOrHideLaugh(true, mLiveObjectController.getSongStudio());
		mLiveObjectController.startLiveObject(LiveObjectController.LiveObjectIndex.Primary);
		resetHost(LiveObjectIndex.HostMic);
		refreshGiftDialogMicUsers();
	} 

	private void showOrHideLaugh(boolean isShow, SongStudioInterface sss) {
		if (mFloatLaugh == null) return;
		if (isShow) {
			// The laugh button is shown only when the studio supports a third sound. Otherwise it
			// keeps its current visibility.
			if (sss != null && sss.isSupportThirdSound()) {
				mFloatLaugh.show();
			}
		} else {
			mFloatLaugh.hide();
		}
	}	

	int isNotShowDownMicToast = 0;
	private void conFirmUpMicDialog(Song song,String mMedia, String mid) {
		// A host-mic user who is already on the mic gets no dialog. The pending mic is declined at
		// once, and the counter records that one down-mic toast should be suppressed.
		if(isSupportHostMic() && isOnMic() && isHostMic(Session.getCurrentAccount().uid)) {
			isNotShowDownMicToast++;
			downMicMessage(null, null, mid, true);
			return;
		}
		// startTime stays 0 unless the input fragment is visible. Only then does the two-second
		// click guard on the give-up button take effect.
		long startTime = 0;
		if (inputFragment != null && inputFragment.isVisible()) {
			startTime = System.currentTimeMillis();
		}
		backToCurrentActivity();
		KShareUtil.hideSoftInputFromActivity(getActivity());
		// The soft-input call above runs even when the activity is gone. Only the dialog
		// construction that follows needs a live activity.
		if (getActivity() == null) return;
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
		dialogView.findViewById(R.id.mic_give_up).setOnClickListener(new DownMicOnClickListener(dialog, startTime, mid, true));
		// These are kept in fields so that callDownMic can later release the same mic slot with
		// the same multi flag.
		mMid = mid;
		mIsmulti = true;
		dialogView.findViewById(R.id.btn_mode_start).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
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
		// Returning true swallows every key, including Back. The dialog can only close through its
		// buttons or the countdown.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});

		if (dialog.isShowing()) {
			dialog.cancel();
		} else {
			dialog.show();
		}

		// Counts down once a second; at zero the dialog closes and the mic is given up
		mHandler.postDelayed(new Runnable() {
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

	Dialog upMicDialog = null;
	Runnable upMicRunnable = null;
	private Song mMicSong = null;
	private String mMid;
	private boolean mIsmulti;

	/**
	 * Single-mic variant of the confirmation. Only one such dialog exists at a time: a dialog
	 * still on screen, and its countdown, are torn down before a new one is built.
	 */
	private void isUpMicDialog(Song song, String mMedia, final String mid) {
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
		mMicSong = song;
		// The old runnable must be removed before the dismiss. Otherwise the old countdown would
		// reach zero and give up the mic for the new request.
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
		if (title != null && getRoom() != null) {
			if (getRoom().isLongMic())
				title.setText(R.string.roomshow_up_mic_tip);
			else
				title.setText(R.string.room_up_mic_tip);
		}
		dialogView.findViewById(R.id.mic_give_up).setOnClickListener(new DownMicOnClickListener(upMicDialog, startTime, mid, false));
		mMid = mid;
		mIsmulti = false;
		dialogView.findViewById(R.id.btn_mode_start).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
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
				// The mode is "long" for long-mic rooms and empty otherwise.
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
		upMicDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
				return true;
		});
		// A cancel from either button stops the countdown. A plain dismiss does not, so the zero
		// branch re-checks isShowing.
		upMicDialog.setOnCancelListener((DialogInterface dialog) -> mHandler.removeCallbacks(upMicRunnable));

		if (upMicDialog.isShowing()) {
			upMicDialog.cancel();
		} else {
			upMicDialog.show();
		}

		// Counts down once a second; at zero the dialog closes and the mic is given up
		upMicRunnable = new Runnable() {
			private int time =  15;

			public void run() {
				((TextView) dialogView.findViewById(R.id.mic_count_down)).setText(String.format(getString(R.string.room_up_mic_count_down), time));
				if (time == 0) {
					ULog.d("upMicDialog", "dialog: " + upMicDialog);
					// The extra activity checks keep downMic from firing after the host activity
					// is finishing.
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
		// This does nothing unless a recorder is active. It reuses the mid and multi flag saved by
		// the last confirmation dialog.
		if(mLiveObjectController.haveRecorder() ){
			downMic(true,null,MicMessage.CannelMicAction.OnLine,mMid,mIsmulti);
		}
	}

	public void updateClubApplyNotify(int count) {
		// Tab index 3 holds the red dot for club applications.
		KShareUtil.setTip(count, tabPageIndicator.getChildRedDot(3));
		KShareUtil.setNumUpIcon(count, (TextView) findViewById(R.id.notify_count_farmily));
	}
	
	
}
