package cn.symetix.gallavia.room.test;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.gallavia.blackbeauty.room.game.fans.fragment.TaskFragment;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.gallavia.blackbeauty.widgets.TabPageIndicator;
import cn.gallavia.bridge.common.BroadcastConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.Game;
import cn.symetix.gallavia.room.message.GameStatus;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.Lottery;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.widget.AnnualView;
import cn.symetix.gallavia.widget.FansView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.GiftListEvent;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.KShareUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleLiveRoomFragment extends BaseRoomFragment
		implements View.OnClickListener, ISimpleDialogListener {

	public static final String GET_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_mic_notify_broadcast");
	public static final String GET_SHOW_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_show_mic_notify_broadcast");

	private TabPageIndicator tabPageIndicator;
	private TaskFragment taskFragment;
	public ArrayList<Song> upMicSongList;
	private LiveObjectController mLiveObjectController = null;
	public LiveController mController = null;

	private LiveGameController mGameController = null;
	public Club mGetRelation = null;
	private RoomExtends mRoomExtends = null;
	RoomFloatGameViewContainer floatGameViewContainer = null;

	private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<ArrayListAdapter<BaseMessage>>();

	private Rtmp.RtmpUrls mAudRtmpUrl = null;
	private Rtmp.RtmpUrls mRightAudRtmpUrl = null;
	private Rtmp.RtmpUrls mHostMicRtmpUrl = null;

	private LiveGiftView mGiftView = null;
	private LiveCenterGiftView mCenterGiftView = null;

	private TimeEventList mTimeEventList = new TimeEventList();

	private SendGiftBottomDialog mSendGiftBottomDialog = null;

	private boolean isObs = false;

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
		}
	};

	boolean hasGetNotify = false;

	/**
	 * This runs at most once per fragment, because the flag is set before the account checks. A
	 * later call after the user becomes admin will not request the count.
	 */
	private void initNotifyForApply() {
		if (hasGetNotify) {
			return;
		}
		hasGetNotify = true;

		Account account = Session.getCurrentAccount();

		if (account == null || account.isAnonymous() || !isAdminUser(account.uid, false)) {
			return;
		}

		Account acc = new Account();
		acc.uid = account.uid;
		acc.setListener(mApplyRequestListener);
		// An empty rid is sent when no room is loaded.
		acc.updateNotifyNum(getRoom() != null ? getRoom().rid : "");
	}

	private void showRoomInfo(Room room) {
		showRoomInfo(room, false, false);
	}

	private void showPlayerInfo(User user, boolean isSelf) {
		if (mController != null) {
			mController.showPlayInfo(user, isSelf);
		}

		mGiftView.cleanGifts();
		mGiftView.cleanAimaGifts();

		if (mCenterGiftView != null) {
			mCenterGiftView.cleanGifts();
		}
	}

	private void showSecondaryPlayerInfo(User user) {
		mController.showSecondaryPlayInfo(user);
	}

	private void updateNotice(Room room, boolean is_check) {
		if (getRoom() == null) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		TextView notice_view = (TextView) findViewById(R.id.room_notice);
		MarqueeText marquee_text = (MarqueeText) findViewById(R.id.room_notice_layout);

		// The notice is hidden when the room marquee text is empty or marquee_enable is anything
		// but 1. Otherwise the view is made INVISIBLE rather than VISIBLE, and scrolling starts
		// only when the text has changed.
		if (TextUtils.isEmpty(getRoom().marquee_text) || room.marquee_enable != 1) {
			notice_view.setVisibility(View.GONE);
		} else {
			if (notice_view.getVisibility() != View.VISIBLE) {
				notice_view.setVisibility(View.INVISIBLE);
			}

			if (!getRoom().marquee_text.equalsIgnoreCase(notice_view.getText().toString())) {
				notice_view.setText(getRoom().marquee_text);
				// The measured pixel width of the text is the scroll distance passed to the
				// marquee.
				int width = (int) notice_view.getPaint().measureText(notice_view.getText().toString());
				marquee_text.startScroll(width);
			}
		}
	}

	/**
	 * is_update gates all mic, player and host-mic handling, and is_change additionally reopens
	 * the streams. With both false, only the notice, club relation, adapters, mic count tab and
	 * ranking are refreshed.
	 */
	private void showRoomInfo(Room room, boolean is_change, boolean is_update) {
		if (room == null)
			return;
		if (LiveRoomShareObject.getInstance().mConfigProgram != null) {
			getRoom().isEnableHostMic = LiveRoomShareObject.getInstance().mConfigProgram.isEnableHostMic;
		}
		// The notice refresh is delayed by one second and reads getRoom() at run time, not the
		// room passed in.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				updateNotice(getRoom(), false);
			}
		}, 1000);
		if (getRoom().isClubRoom()) {
			if (mGetRelation == null) {
				mGetRelation = new Club(getRoom().mClub.mId);
				mGetRelation.getRelation();
			}
			initNotifyForApply();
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
		if (is_update) {
			if (room.micUser != null) {
				// A mic user with no accompaniment, or with bztime of zero or less, ends the
				// method here. The host-mic setup, the mic count tab and the ranking below are
				// then skipped for this update.
				if (room.micUser.mBanzou == null || room.micUser.mBanzou.bztime <= 0) {
					return;
				}
				// The shared mic user is replaced only when it is unset or its uid differs,
				// compared ignoring case. The same singer therefore keeps the existing object,
				// along with anything already attached to it.
				if (LiveRoomShareObject.getInstance().mMicUser == null) {
					LiveRoomShareObject.getInstance().mMicUser = room.micUser;
				}
				if (!LiveRoomShareObject.getInstance().mMicUser.mUid
						.equalsIgnoreCase(room.micUser.mUid)) {
					LiveRoomShareObject.getInstance().mMicUser = room.micUser;
				}
				processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);
				if (is_change) {
					if (isObs) {
						// isObs picks how the audience stream is opened; index 0 is the primary
						// player slot, 1 the right mic and 2 the host mic.
						openRecordObs(mAudRtmpUrl);
					} else {
						openMediaPlayer(mAudRtmpUrl, 0);
					}
					showPlayerInfo(room.micUser, false);

					FirstCache();

					if (mRightAudRtmpUrl != null) {
						openMediaPlayer(mRightAudRtmpUrl, 1);
						// The right-mic user starts with only a uid and is shown at once. The full
						// profile is shown later, when the account request returns.
						User user = new User();
						user.mUid = mRightAudRtmpUrl.uid;
						LiveRoomShareObject.getInstance().setMicRightUser(user);
						Account account = LiveRoomShareObject.getInstance().mMicRightUser.getAccount();
						account.setListener(new SimpleRequestListener() {
							@Override
							public void onRequestFinished(RequestObj request) {
								super.onRequestFinished(request);
								// The callback may arrive after the fragment has left its activity
								// or the activity is finishing, so it stops before touching views.
								if (getActivity() == null) {
									return;
								}
								if (getActivity().isFinishing()) {
									return;
								}
								if (request instanceof Account) {
									Account account = (Account) request;
									// The loaded profile is applied only if the right-mic user is
									// still the one requested. A reply that arrives after the mic
									// has moved on is ignored.
									if (LiveRoomShareObject.getInstance().mMicRightUser != null
											&& account.uid.equalsIgnoreCase(LiveRoomShareObject.getInstance().mMicRightUser.mUid)) {
										LiveRoomShareObject.getInstance().setMicRightUser(
												User.getUser(account));
										showSecondaryPlayerInfo(LiveRoomShareObject
												.getInstance().mMicRightUser);
									}
								}
							}
						});
						account.getUserDialogInfo();
						showSecondaryPlayerInfo(user);
					}
					mLiveObjectController.setUser(LiveObjectController.LiveObjectIndex.Primary,
							LiveRoomShareObject.getInstance().mMicUser);

					changeRoomGameEvent(true, true);
				}
				if (room.micUser.mBanzou != null) {
					// The timer is stopped before it restarts, so bztime, escaped and totalescaped
					// from this update replace any countdown already running.
					mController.stopTimer();
					mController.beginTimer(room.micUser.mBanzou.bztime, room.escaped, room.totalescaped);
				}
			} else {
				showPlayerInfo(null, false);
				// -2 is the argument passed when there is no mic user, as distinct from the
				// host-mic slot 2.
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

		if (tabPageIndicator.getChildLittleTextView(2) != null) {
			tabPageIndicator.getChildLittleTextView(2).setText(
					getRoom().micnt);
		}

		if (getRoom().isLongMic()) {
			mController.setRoomRanking(getRoom().rankInfo);

		} else {

			mController.setRoomRanking((Room.RankInfo) null);

		}
	}

	private void micMessageNotify(LiveMessage msg) {
		if (msg instanceof MicMessage) {
			MicMessage micMsg = (MicMessage) msg;
			// A mic number of "-1" leaves the stored count and the tab as they are, but the mic
			// list is still refreshed.
			if (!"-1".equalsIgnoreCase(micMsg.micNum)) {
				getRoom().micnt = micMsg.micNum;
				if (tabPageIndicator.getChildLittleTextView(2) != null) {
					tabPageIndicator.getChildLittleTextView(2).setText(
							getRoom().micnt);
				}
			}

			refreshMicList();
		}
	}

	private void doGetMicAction(Intent intent) {
		if (intent == null)
			return;

		String action = intent.getAction();

		if (!TextUtils.isEmpty(action) && action.equals(GET_MIC_NOTIFY_BROADCAST)) {
			Song song = (Song) intent.getSerializableExtra("song");
			String media = intent.getStringExtra("media");
			// The media extra is cleared on the intent itself, so a second delivery of the same
			// intent reads an empty media.
			intent.putExtra("media", "");

			// A host mic in a short-mic room only switches the song and returns. In a long-mic
			// room the song is switched locally, and a ChangeBanzou message is sent only when the
			// recorder is the primary slot and has a user. Any other case requests the mic.
			if (isHostMic() && !getRoom().isLongMic()) {
				mLiveObjectController.changeSong(song);
				mController.changeSong(song);
				mLiveObjectController.setRecordSongOnOrOff(true);
				backToCurrentActivity();
				return;
			} else if (getRoom().isLongMic() && mController != null) {
				mLiveObjectController.changeSong(song);
				mController.changeSong(song);
				LiveObjectController.LiveObjectIndex index = mLiveObjectController.findRecorderIndex();
				User user = mLiveObjectController.getUser(index);
				if (index == LiveObjectController.LiveObjectIndex.Primary && user != null) {
					MicMessage mItem = new MicMessage(MicMessage.MicType.ChangeBanzou,
							getRoom());
					mItem.mBzid = song.bzid;
					mItem.mSongId = song.uid;
					mItem.mMicId = user.mMicId;
					// Name, artist and duration travel with the message only for local songs;
					// otherwise bzid and song uid identify the track.
					if (song.isLocal) {
						mItem.mSongName = song.name;
						mItem.mSongArtist = song.singer;
						mItem.mSongDuration = song.mDuration;
					}
					sendSocketMessage(mItem);
				}
			} else {
				if (mTimeEventList != null) {
					String longScreen = "";
					if (getRoom().isLongMic()) {
						longScreen = "long";
					}
					// Any non-empty media other than "audio" counts as video for the timing event;
					// an empty media counts as audio.
					if (!TextUtils.isEmpty(media) && !media.equals("audio")) {
						mTimeEventList.addEvent(new TimeEvent("rm_video", "begin", longScreen));
					} else {
						mTimeEventList.addEvent(new TimeEvent("rm_audio", "begin", longScreen));
					}
				}

				reqMic(song, media);
			}

			backToCurrentActivity();

		} else if (!TextUtils.isEmpty(action) && action.equals(GET_SHOW_MIC_NOTIFY_BROADCAST)) {

			RoomUtil.sendMessage(intent.getStringExtra("media"), getRoom(), getSocketRouter());
		}
	}

	private void reqMic(Song song, String mMedia) {
		// The song is recorded as requested before the request is sent, whether or not the mic is
		// later granted.
		upMicSongList.add(song);
		MicMessage mItem = new MicMessage(MicMessage.MicType.ReqMic, getRoom());
		if (getRoom().isLongMic()) {
			mItem.mBzid = song.bzid;
			mItem.mSongId = song.uid;
		} else {
			mItem.mBzid = song.bzid;
			mItem.mSongId = song.uid;
		}
		if (song.isLocal) {
			mItem.mSongName = song.name;
			mItem.mSongArtist = song.singer;
			mItem.mSongDuration = song.mDuration;
		}
		mItem.mMedia = mMedia;

		sendSocketMessage(mItem);
	}

	private void setRoomPkEvent(User fromUser, User toUser, int endTime, boolean isSelfDisplayer) {
		if (mController == null) {
			return;
		}
		// A PK event with an endTime of zero or less is dropped.
		if (endTime > 0) {
			mController.setRoomPkEvent(fromUser, toUser, endTime, isSelfDisplayer);
		}

	}

	private void setSaveMicEvent(LiveGame.DataBM db) {
		if (mController == null) {
			return;
		}
		mController.setSaveMicEvent(db);
	}

	private void setRoomGameEvent(Game game, User user) {
		if (mController == null) {
			return;
		}
		if (game == null) {
			mController.removeActivityEvent();
		} else {
			mController.setRoomGameEvent(game, user);
		}
	}

	private void setRoomActivityEvent(GiftListEvent activity) {
		if (mController == null) {
			return;
		}

		final ImageView iv_gift = (ImageView) findViewById(R.id.room_gift_btn_image);
		if (activity == null) {
			mController.removeActivityEvent();
			iv_gift.setImageResource(R.drawable.bottom_gift_icon);
		} else {
			mController.setRoomActivityEvent(activity);

			// The Glide target sets the padding to zero before the event icon is applied. A null
			// event restores the stock resource without resetting the padding.
			GlideApp.with(this).load(activity.gifticon).into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource,
						Transition<? super Drawable> transition) {
					iv_gift.setPadding(0, 0, 0, 0);
					iv_gift.setImageDrawable(resource);
				}
			});
		}
	}

	private void changeRoomGameEvent(boolean show) {
		changeRoomGameEvent(show, false);
	}

	private void changeRoomGameEvent(boolean show, boolean pull) {
		if (getRoom() == null) {
			return;
		}
		if (mRoomExtends == null) {
			return;
		}
		RoomExtends.RoomExtendType type = mRoomExtends.getExtendType(getRoom().getRoomClass());
		if (type != RoomExtends.RoomExtendType.Game) {
			return;
		}

		if (show) {
			Object game = mRoomExtends.getExtendObject(type);
			if (game instanceof Game) {
				if (LiveRoomShareObject.getInstance().mMicUser != null) {
					Game gameRoom = (Game) game;
					setRoomGameEvent(gameRoom,
							LiveRoomShareObject.getInstance().mMicUser);

					// On a pull during lottery display or draw, the rank is shown again. During a
					// draw the wheel also resumes turning at the stored item, so a late joiner
					// sees the draw in progress.
					if (pull && null != gameRoom.mStatus) {
						if (gameRoom.mStatus.mState == GameStatus.State.GAME_STATE_SHOW_LOTTERY
								|| gameRoom.mStatus.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW) {
							showGameRank(gameRoom.mLottery, gameRoom.mStatus);
							if (gameRoom.mStatus.mState == GameStatus.State.GAME_STATE_LOTTERY_DRAW) {
								Lottery.LotteryItem item = gameRoom.mLotteryItem;
								if (item != null && mGameController != null) {
									mGameController.startTurning(item);
								}
							}
						}
					}
				}
			}
		} else {
			Object game = mRoomExtends.getExtendObject(type);
			if (game instanceof Game) {
				if (LiveRoomShareObject.getInstance().mMicUser != null) {
					Game gameRoom = (Game) game;
					// Hiding clears the cached game status, so a later show with pull does not
					// replay an old lottery.
					gameRoom.mStatus = null;
				}
			}
			setRoomGameEvent(null, null);
		}
	}

	private void changeRoomActivityEvent() {
		if (getRoom() == null) {
			return;
		}
		if (mRoomExtends == null) {
			return;
		}
		RoomExtends.RoomExtendType type = mRoomExtends.getExtendType(getRoom().getRoomClass());
		Object activity = mRoomExtends.getExtendObject(type);
		// With no extend object for this room class, the activity event is cleared and the gift
		// dialog rebuilt, so a dialog built for an earlier activity is not kept.
		if (activity == null) {
			setRoomActivityEvent(null);

			// 礼物界面
			reInitSendGiftBottomDialog();
			return;
		}
		// A type with no matching case resets the gift button to its stock icon and rebuilds the
		// gift dialog. Game leaves both untouched, because game events are driven by
		// changeRoomGameEvent.
		switch (type) {
			case ZhuBo:
				if (activity instanceof GiftListEvent) {
					GiftListEvent theActivity = (GiftListEvent) activity;
					setRoomActivityEvent(theActivity);
					GiftUtils.putGifts(theActivity.giftlist);
					reInitSendGiftBottomDialog();
					if (null != mSendGiftBottomDialog) {
						mSendGiftBottomDialog.addActiveTab(theActivity.giftlabel,
								theActivity.giftlist);
					}
				}
			// ZhuBo has no break of its own, so it falls through to this break; that keeps the
			// default branch from clearing the activity event it has just set.
			case Game:
				break;
			default:
				setRoomActivityEvent(null);
				// 礼物界面
				reInitSendGiftBottomDialog();
		}
	}

	public void removeTaskFragment() {
		if (null != taskFragment) {
			KShareUtil.pop(taskFragment, getChildFragmentManager());
		}
	}

	private void showFansIfNeed() {
		if (getRoom() != null && getRoom().fansGroup != null) {
			if (null == taskFragment) {
				taskFragment = TaskFragment.Companion.getInstance();
			}

			floatGameViewContainer.add(LiveGameMessage.GameType.FANS);
			FansView fansView = floatGameViewContainer.getFansView();
			if (null != fansView) {
				fansView.updateProgress(getRoom().fansGroup);
				fansView.setOnClickListener(v -> KShareUtil.pushBottomNested(getChildFragmentManager(),
						taskFragment, R.id.container));
			}

		} else {
			floatGameViewContainer.delete(LiveGameMessage.GameType.FANS);
		}
	}

	private void showAnnualIfNeed() {
		if (getRoom() != null && getRoom().annual != null) {
			// The annual view appears only in long-mic rooms; in any other room it is removed even
			// when annual data exists.
			if (!getRoom().isLongMic()) {
				floatGameViewContainer.delete(LiveGameMessage.GameType.ANNUAL);
				return;
			}

			floatGameViewContainer.add(LiveGameMessage.GameType.ANNUAL);
			AnnualView annualView = floatGameViewContainer.getAnnualView();
			if (null != annualView) {
				annualView.updateProgress(getRoom().annual);
			}
			setRoomActivityEvent(getRoom().annual.getEvent());
		} else {
			floatGameViewContainer.delete(LiveGameMessage.GameType.ANNUAL);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFansEvent(FansEvent e) {
		switch (e) {
			case ON_ATTENTION_CLICK:
				FansView fansView = floatGameViewContainer.getFansView();
				if (null != fansView) {
					fansView.performClick();
				}
				break;
			case REFRESH_LIVE_INFO:
				// When a secondary live object exists, the primary player info is not refreshed.
				LiveObject secondTmp = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
				if(secondTmp !=null ){
					return;
				}
				LiveObject tmp = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Primary);
				if(tmp !=null ){
					mController.showPlayInfo(tmp.getUser(),false);
				}
				break;
			case REFRESH_FANS_INFO:
				mController.showFansInfo();
				break;
			case GOTO_FANS_TASK_PAGE:
				String params_fans = UrlConfig.urlForApiKey(APIKey.APIKey_FANS_LIST_URL);
				params_fans = SimpleWebView.appendParam(params_fans, "uid", LiveGameUtil.getOwnerUid(getContext()));
				// The fans list page is opened with the room owner's uid and a fixed jumpto value.
				params_fans = SimpleWebView.appendParam(params_fans, "jumpto", "50");
				SimpleWebView.SimpleWebViewParams fansTaskParams = new SimpleWebView.SimpleWebViewParams().url(params_fans).directFragment(true).titleTransparent(true);
				SimpleWebViewFragment fansTaskFragment = SimpleWebViewFragment.newInstance(fansTaskParams);
				KShareUtil.pushFromBottom(getChildFragmentManager(), fansTaskFragment, R.id.container);
				break;
		}
	}
}
