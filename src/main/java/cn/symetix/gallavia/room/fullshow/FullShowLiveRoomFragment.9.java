package cn.symetix.gallavia.room.fullshow;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import cn.gallavia.bridge.common.BroadcastConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.Game;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.MicMessage.MicType;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.SimpleMessage.SimpleType;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveObjectController.LiveObjectIndex;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.MarqueeText;
import cn.symetix.gallavia.utils.NotificationUtils;
import cn.symetix.gallavia.utils.RoomUtil;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.GiftListEvent;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements
        OnClickListener, ISimpleDialogListener {

	public static final String GET_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_mic_notify_broadcast");
	public static final String GET_SHOW_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_show_mic_notify_broadcast");
	
	private LiveObjectController mLiveObjectController = null;
	public FullLiveController mController = null;
	public Club mGetRelation = null;
	private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<>();
	private RoomMessageAdapter mRoomMessageAdapter = null;
	private RoomInputFragment inputFragment;
	private Rtmp.RtmpUrls mAudRtmpUrl = null;
	private Rtmp.RtmpUrls mRightAudRtmpUrl = null;
	private Rtmp.RtmpUrls mHostMicRtmpUrl = null;
	private LiveGiftView mGiftView = null;
	private LiveCenterGiftView mCenterGiftView = null;
	private Song mMicSong = null;
	private TimeEventList mTimeEventList = new TimeEventList();
	private TextView roomMicNum;
	private String mMid;
	private boolean mIsmulti;
	public ArrayList<Song> upMicSongList;

	private boolean isObs = false;

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
		}
	};

	int isNotShowDownMicToast = 0;

	Dialog upMicDialog = null;
	Runnable upMicRunnable = null;
	private void isUpMicDialog(Song song, String media, String mid) {
		// A host-mic holder who is already on the mic is sent straight to the down-mic path, with
		// no dialog; the counter records that the down-mic toast should be suppressed for this
		// round.
		if (isSupportHostMic() && isOnMic() && isHostMic(Session.getCurrentAccount().uid)) {
			isNotShowDownMicToast++;
			downMicMessage(null,null,mid,false);
			return;
		}

		// startTime stays 0 unless the input panel is visible, so the give-up button's two-second
		// guard only applies when the dialog opened over the input panel; with 0 the elapsed time
		// is always past two seconds.
		long startTime = 0;
		if (inputFragment != null && inputFragment.isVisible()) {
			startTime = System.currentTimeMillis();
		}
		backToCurrentActivity();

		mMicSong = song;

		// 首先把之前的去掉
		if (upMicDialog != null && upMicDialog.isShowing()) {
			if (upMicRunnable != null)
				mHandler.removeCallbacks(upMicRunnable);
			upMicDialog.dismiss();
		}
		upMicRunnable = null;
		upMicDialog = null;
		KShareUtil.hideSoftInputFromActivity(getActivity());

		// The old dialog is cleared before this check, so a detached fragment ends with no dialog
		// and no countdown at all.
		if (getActivity() == null)
			return;
		upMicDialog = new Dialog(getActivity());
		upMicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (upMicDialog.getWindow() != null) {
			upMicDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		}

		final View dialogView = upMicDialog.getLayoutInflater().inflate(R.layout.dialog_is_up_mic_v4, null);
		TextView tv = ((TextView) dialogView.findViewById(R.id.dialog_up_title));
		if (tv != null && getRoom() != null) {
			if (getRoom().isLongMic()) {// longMic
				tv.setText(R.string.roomshow_up_mic_tip);
			} else {
				tv.setText(R.string.room_up_mic_tip);
			}
		}
		// The listener captures this dialog instance, not the field, so a later replacement of
		// upMicDialog does not redirect the give-up click.
		final Dialog dialog = upMicDialog;
		dialogView.findViewById(R.id.mic_give_up).setOnClickListener(
				new DownMicOnClickListener(dialog, startTime, mid, false));
		// Stored so callDownMic can later release the same mic with the same multi flag.
		this.mMid = mid;
		this.mIsmulti = false;
		dialogView.findViewById(R.id.btn_mode_start).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// cancel (not dismiss) fires the cancel listener below, which stops the
						// countdown before the media message is sent.
						upMicDialog.cancel();
						KShareUtil.closeFragment(getActivity());
						SimpleMessage msg = new SimpleMessage(
								SimpleType.Message_Media, getRoom());
						MobclickAgent.onEvent(getActivity(), "ShangMaiSuccessed");
						// Any media value other than "video" (ignoring case), including null or
						// empty, is sent as audio.
						if (!TextUtils.isEmpty(media)
								&& media.equalsIgnoreCase("video")) {
							msg.mMedia = "video";
						} else {
							msg.mMedia = "audio";
						}
						String longMic = "";
						if (getRoom().isLongMic()) {// longMic:
							longMic = "long";
						}
						mTimeEventList.addEvent(new TimeEvent("rm_upclick",
								"begin", longMic));

						sendSocketMessage(msg);
						if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
							NotificationUtils.cancelNotifcation(getActivity());
						}
					}
				});

		upMicDialog.setContentView(dialogView);
		upMicDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		upMicDialog.setCanceledOnTouchOutside(false);
		// Consuming every key event blocks the back button, so the dialog closes only through its
		// buttons or the countdown.
		upMicDialog.setOnKeyListener(// 不能返回
				(dialog1, keyCode, event) -> true);
		upMicDialog.setOnCancelListener(dialog1 -> {
			mHandler.removeCallbacks(upMicRunnable);
		});

		// A freshly built dialog is never showing, so this always ends in show().
		if (upMicDialog.isShowing()) {
			upMicDialog.cancel();
		} else {
			upMicDialog.show();
		}

		// Counts down from 15 once per second, showing the seconds left. Posted with no delay it
		// first shows 15 at once; after sixteen runs it shows 0 and releases the mic, so the user
		// gets about fifteen seconds to confirm.
		upMicRunnable = new Runnable() {
			private int time = 15;

			@Override
			public void run() {
				((TextView) dialogView.findViewById(R.id.mic_count_down))
						.setText(String
								.format(getString(R.string.room_up_mic_count_down),
										time));
				if (time == 0) {
					ULog.d("upMicDialog", "dialog: " + upMicDialog);
					// At zero the mic is released only while the dialog is still visible and the
					// activity alive; a dialog already cancelled or dismissed by the user leaves
					// the mic alone.
					if (upMicDialog != null
							&& upMicDialog.isShowing()
							&& getActivity() != null
							&& !getActivity().isFinishing()) {
						upMicDialog.dismiss();
						downMic(mid);
					}
					mHandler.removeCallbacks(this);
				} else {
					time--;
					mHandler.postDelayed(this, 1000);
				}
			}
		};

		mHandler.postDelayed(upMicRunnable, 0);
	}


	public void callDownMic(){
		// Does nothing unless a local recorder exists, so it is harmless to call when this user
		// holds no mic.
		if (mLiveObjectController.haveRecorder()) {
			downMic(true,null, MicMessage.CannelMicAction.OnLine,mMid,mIsmulti);
		}
	}

	private class DownMicOnClickListener implements OnClickListener {
		private Dialog dia;
		private long startTime;
		private String mMid;
		boolean isMulti = false;

		DownMicOnClickListener(Dialog dia2, long startTime, String mid, boolean isMulti) {
			this.dia = dia2;
			this.startTime = startTime;
			this.mMid = mid;
			this.isMulti = isMulti;
		}

		@Override
		public void onClick(View v) {
			// clicks within two seconds of the dialog opening are ignored
			if (System.currentTimeMillis() - startTime >= 2 * 1000) {
				dia.cancel();
				downMic(true, null, MicMessage.CannelMicAction.OnLine, mMid, isMulti);
			}
		}
	}

	boolean hasGetNotify = false;
	private void initNotifyForApply(){
		// Runs at most once per fragment, even though showRoomInfo calls it on every club-room
		// refresh.
		if (hasGetNotify) {
			return;
		}
		hasGetNotify = true;
		Account account = Session.getCurrentAccount();
		// Only logged-in, non-anonymous admins ask for the pending apply count; the room id is
		// empty when no room is loaded yet.
		if (account != null && !account.isAnonymous()&& isAdminUser(account.uid, false)) {
			Account accountTmp = new Account();
			accountTmp.uid = account.uid;
			accountTmp.setListener(mApplyRequestListener);
			String rid = "";
			if (getRoom() != null) {
				rid = getRoom().rid;
			}
			accountTmp.updateNotifyNum(rid);
		}
	}

	private void showRoomInfo(Room room) {
		showRoomInfo(room, false, false);
	}

	private void showPlayerInfo(User user, boolean isShowMessage) {
		if (mController != null)
			mController.showPlayInfo(user, isShowMessage);
		mGiftView.cleanGifts();
		mGiftView.cleanAimaGifts();
		if (mCenterGiftView != null)
			mCenterGiftView.cleanGifts();
	}

	private void showSecondaryPlayerInfo(User user) {
		mController.showSecondaryPlayInfo(user);
	}

	private void updateNotice(Room room, boolean isRefresh) {
		if (getRoom() == null) {
			return;
		}
		if (isFinishing()) {
			return;
		} else {
			TextView notice = (TextView) findViewById(R.id.room_notice);
			MarqueeText marqueeText = (MarqueeText) findViewById(R.id.room_notice_layout);
			// The marquee needs both non-empty text and marquee_enable equal to 1; note the text
			// is read from the current room while the flag comes from the argument.
			if (!TextUtils.isEmpty(getRoom().marquee_text)
					&& room.marquee_enable == 1) {
				// A hidden notice is made INVISIBLE rather than VISIBLE, keeping its layout space
				// while the marquee view does the drawing.
				if (notice.getVisibility() != View.VISIBLE) {
					notice.setVisibility(View.INVISIBLE);
				}
				// Scrolling restarts only when the text changes, so periodic refreshes with the
				// same notice do not reset the marquee position; the scroll length is the measured
				// pixel width of the text.
				if (!getRoom().marquee_text.equalsIgnoreCase(notice.getText().toString())) {
					notice.setText(getRoom().marquee_text);
					int width =(int) notice.getPaint().measureText(notice.getText().toString());
					marqueeText.startScroll(width);
				}
			} else {
				notice.setVisibility(View.GONE);
			}
		}
	}

	private void showRoomInfo(Room room, boolean isShowMessage, boolean isRefreshMic) {
		if (room == null) {
			return;
		}
		if (LiveRoomShareObject.getInstance().mConfigProgram != null)
			getRoom().isEnableHostMic = LiveRoomShareObject.getInstance().mConfigProgram.isEnableHostMic;

		// The notice update is deferred one second and always reads the current room when it runs,
		// not the room passed in.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateNotice(getRoom(),false);
			}
		}, 1000);

		if (getRoom().isClubRoom()) {
			if (mGetRelation == null) {
				mGetRelation = new Club(getRoom().mClub.mId);
				mGetRelation.getRelation();
			}
			initNotifyForApply();
		}

		if (mRoomMessageAdapter != null) {
			mRoomMessageAdapter.setRoomClass(getRoom().getRoomClass());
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

		if (isRefreshMic) {
			if (room.micUser != null) {
				// A mic user without accompaniment or with a non-positive duration ends the whole
				// method here, so the host-mic, mic-count and ranking updates below are also
				// skipped.
				if (room.micUser.mBanzou == null||room.micUser.mBanzou.bztime <= 0) {
					return;
				}

				// The shared mic user is replaced only when none is set or the uid differs, so a
				// repeat refresh for the same singer keeps the existing object.
				if (LiveRoomShareObject.getInstance().mMicUser == null) {
					LiveRoomShareObject.getInstance().mMicUser = room.micUser;
				}

				if (!LiveRoomShareObject.getInstance().mMicUser.mUid.equalsIgnoreCase(room.micUser.mUid)) {
					LiveRoomShareObject.getInstance().mMicUser = room.micUser;
				}

				processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);

				if (isShowMessage) {
					// 开始播放audio
					if (isObs) {
						openRecordObs(mAudRtmpUrl);
					} else {
						openMediaPlayer(mAudRtmpUrl, 0);
					}

					showPlayerInfo(room.micUser, false);
					FirstCache();

					// Player slot 0 carries the main singer, 1 the right-side singer and 2 the
					// host mic; closeMediaPlayer(-2) below is passed when there is no mic user.
					if (mRightAudRtmpUrl != null) {
						openMediaPlayer(mRightAudRtmpUrl, 1);
						// A placeholder holding only the uid is shown at once; the full profile
						// replaces it when the account request returns.
						User userTmp = new User();
						userTmp.mUid = mRightAudRtmpUrl.uid;
						LiveRoomShareObject.getInstance().setMicRightUser(userTmp);

						Account micRightAccount = LiveRoomShareObject.getInstance().mMicRightUser .getAccount();
						micRightAccount.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj obj) {
                                super.onRequestFinished(obj);
                                if (getActivity() == null) {
                                    return;
                                }
                                if (getActivity().isFinishing()) {
                                    return;
                                }
                                if (obj instanceof Account) {
                                    Account account = (Account) obj;
                                    // The reply is applied only if the right-side user is still
                                    // the same uid, so a late reply for a singer who has since
                                    // changed is dropped.
                                    if (LiveRoomShareObject.getInstance().mMicRightUser != null
                                            && account.uid
                                            .equalsIgnoreCase(LiveRoomShareObject.getInstance().mMicRightUser.mUid)) {
                                        User user1 = User.getUser(account);

                                        LiveRoomShareObject.getInstance().setMicRightUser(user1);

                                        showSecondaryPlayerInfo(LiveRoomShareObject.getInstance().mMicRightUser);
                                    }
                                }
                            }
                        });
						micRightAccount.getUserDialogInfo();

						showSecondaryPlayerInfo(userTmp);
					}

					mLiveObjectController.setUser(LiveObjectIndex.Primary,
							LiveRoomShareObject.getInstance().mMicUser);
					changeRoomGameEvent(true, true);
				}

				// Restarts the song timer from the server's elapsed values so late joiners see the
				// same position.
				if (room.micUser.mBanzou != null) {
					mController.stopTimer();
					mController.beginTimer(room.micUser.mBanzou.bztime, room.escaped, room.totalescaped);
				}
			} else {
				showPlayerInfo(null, false);
				closeMediaPlayer(-2);
			}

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

		roomMicNum.setText(getRoom().micnt);
		if (getRoom().isLongMic()) {// longMic
			mController.setRoomRanking(getRoom().rankInfo);
		} else {
			mController.setRoomRanking((Room.RankInfo)null);
		}
	}

	private void micMessageNotify(LiveMessage msg) {
		if (msg instanceof MicMessage) {
			MicMessage message = (MicMessage) msg;
			// A mic number of "-1" marks a free mic; the stored count is then left unchanged but
			// still shown and the mic list refreshed.
			boolean isFree = "-1".equalsIgnoreCase(message.micNum);
			if (!isFree) {
				getRoom().micnt = message.micNum;
			}

			roomMicNum.setText(getRoom().micnt);
			refreshMicList();
		}
	}

	private void doGetMicAction(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)
				&& action.equals(FullShowLiveRoomFragment.GET_MIC_NOTIFY_BROADCAST)) {
			Song song = (Song)intent.getSerializableExtra("song");
			String media = intent.getStringExtra("media");
			// The media extra is cleared after reading so a resent intent does not reuse the old
			// media choice.
			intent.putExtra("media", "");
			// A host-mic holder in a non-long-mic room only switches the song locally; no request
			// is sent.
			if (isHostMic() && !getRoom().isLongMic()) {// longMic

				mLiveObjectController.changeSong(song);
				mController.changeSong(song);
				mLiveObjectController.setRecordSongOnOrOff(true);
				backToCurrentActivity();

            } else{
				if (getRoom().isLongMic() && mController != null) {//longMic
					mLiveObjectController.changeSong(song);
					mController.changeSong(song);

					LiveObjectIndex index = mLiveObjectController.findRecorderIndex();
					User user = mLiveObjectController.getUser(index);
					// Only the primary recorder announces a banzou change; for local songs the
					// name, artist and duration travel with it since the server cannot look them
					// up.
					if(index == LiveObjectIndex.Primary && user != null){
						MicMessage message = new MicMessage(MicType.ChangeBanzou, getRoom());
						message.mBzid = song.bzid;
						message.mSongId = song.uid;
						message.mMicId = user.mMicId;
						if (song.isLocal) {
							message.mSongName = song.name;
							message.mSongArtist = song.singer;
							message.mSongDuration = song.mDuration;
						}
						sendSocketMessage(message);
					}


				}else{
					if (mTimeEventList != null) {
						String middle = "";
						if (getRoom().isLongMic()) {// longMic: 添加middle区分长麦
							middle = "long";
						}
						if (!TextUtils.isEmpty(media)
								&& !media.equals("audio")) {
							mTimeEventList.addEvent(new TimeEvent("rm_video", "begin", middle));
						} else {
							mTimeEventList.addEvent(new TimeEvent("rm_audio", "begin", middle));
						}
					}
					reqMic(song, media);
				}
				backToCurrentActivity();
			}
		}else if (!TextUtils.isEmpty(action)
				&& action.equals(FullShowLiveRoomFragment.GET_SHOW_MIC_NOTIFY_BROADCAST)) {
			String media = intent.getStringExtra("media");
			RoomUtil.sendMessage(media,getRoom(),getSocketRouter());
		}
	}

	private void reqMic(Song song, String media) {
		// The song is remembered before the request is sent; upMicSongList must already be created
		// by this point.
		upMicSongList.add(song);
		MicMessage message = new MicMessage(MicMessage.MicType.ReqMic, getRoom());
		if (getRoom().isLongMic()) {
			message.mBzid = song.bzid;
			message.mSongId = song.uid;
		} else {
			message.mBzid = song.bzid;
			message.mSongId = song.uid;
		}
		if (song.isLocal) {
			message.mSongName = song.name;
			message.mSongArtist = song.singer;
			message.mSongDuration = song.mDuration;
		}
		message.mMedia = media;
		sendSocketMessage(message);
	}

	/** 设置pk开始或者结束的信息 */
	private void setRoomPkEvent(User mPkFirstUser, User mPkSecondUser,
			int time, boolean isInit) {
		// A non-positive time is ignored, so an expired PK is not shown again.
		if (mController != null && time > 0) {
			mController.setRoomPkEvent(mPkFirstUser, mPkSecondUser, time, isInit);
		}
	}

	/** 设置saveMic的开始或者结束的信息 */
	private void setSaveMicEvent(LiveGame.DataBM mDatabm) {
		if (mController == null) {
			return;
		}
		mController.setSaveMicEvent(mDatabm);
	}

	/** 设置rm_game的开始或者结束界面逻辑 */
	private void setRoomGameEvent(Game mGame, User mFounder) {
		if (mController == null) {
			return;
		}
		// A null game clears the shared activity event area, the same one used for gift
		// activities.
		if (mGame == null) {
			mController.removeActivityEvent();
		} else {
			mController.setRoomGameEvent(mGame, mFounder);
		}
	}

	private void setRoomActivityEvent(GiftListEvent event) {
		if (mController == null) {
			return;
		}
		ImageView iv_gift = (ImageView)findViewById(R.id.room_gift_btn_image);

		if (event == null) {
			mController.removeActivityEvent();
			// Without an event the gift button returns to its default icon; with one, the event's
			// icon is loaded and its padding removed so it fills the button.
			iv_gift.setImageResource(R.drawable.bottom_gift_icon);
		} else {
			mController.setRoomActivityEvent(event);
			GlideApp.with(this).load(event.gifticon)
					.into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							iv_gift.setPadding(0,0,0,0);
							iv_gift.setImageDrawable(resource);
						}
					});
		}
	}

	private void changeRoomGameEvent(boolean isChangeGiftsNum) {
		changeRoomGameEvent(isChangeGiftsNum, false);
	}

}
