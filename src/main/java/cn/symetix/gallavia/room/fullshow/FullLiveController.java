/*
 * Drives the full-screen live-room overlay. It inflates one controller layout into the root view,
 * binds its widgets, and switches between a record sub-controller and a play sub-controller
 * according to the controller type. Room events (PK, save-mic, lottery game, tibao game) each
 * replace the contents of the shared bottom container and then realign the lyrics through adjustUi
 * and showOrHindControllerSpace; the activity ranking goes into its own small layout. The
 * first-mic and second-mic panels load avatars, fetch the follow relationship asynchronously, and
 * wire up follow or down-mic buttons. Taps and the down-mic confirmation are posted as view
 * EventMessages on EventBus, but only while the context is a LiveRoomActivity.
 */
package cn.symetix.gallavia.room.fullshow;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.gallavia.blackbeauty.utils.RxViewUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.McGameView;
import cn.symetix.gallavia.room.McPkView;
import cn.symetix.gallavia.room.McRankingView;
import cn.symetix.gallavia.room.game.tibao.TiBaoEvent;
import cn.symetix.gallavia.room.game.tibao.widget.TiBaoLayout;
import cn.symetix.gallavia.room.message.Banzou;
import cn.symetix.gallavia.room.message.Game;
import cn.symetix.gallavia.room.message.GameScore;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.savemic.SaveMicView;
import cn.symetix.gallavia.room.test.EventMessage;
import cn.symetix.gallavia.room.test.LiveController;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LivePlayController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.room.widget.PKAnimView;
import cn.symetix.gallavia.room.widget.PKBaojiView;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.GiftEventScore;
import com.garretra.kshare.requestobjs.GiftListEvent;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.SongStudioInterface;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Every method touches Android views, so calls belong on the UI thread. The bound widgets stay
 * null until the first setControllerType call inflates the layout.
 */
public class FullLiveController {

	private static final String TAG = "FullLiveController";
	private FragmentActivity mContext;
	private ViewGroup mRootView;
	private FrameLayout mRootBottomView;
	private FrameLayout mRootTopView;
	private McRankingView mRankingView = null;
	private McGameView mGameView = null;
	private McPkView mcPkView = null;
	private SaveMicView saveMicView = null;
	private TiBaoLayout mTiBaoLayout = null;
	/**
	 * Set to true by setLiveGameEvent. While it is true, adjustUi takes the game branch before it
	 * checks PK or save-mic.
	 */
	private boolean isLiveGameInit = false;
	/**
	 * Null until the first setControllerType. While it is null, isRecordController and
	 * isPlayOrNoneController both return false.
	 */
	private LiveController.LiveControllerType mType = null;
	private LivePlayController mPlayController = null;
	/**
	 * Exists only while the type is a record type. initRecordView creates it lazily, and
	 * initPlayView cleans it and drops it.
	 */
	private FullLiveRecrodController mRecordController = null;
	private FullLiveTopUserListController mTopUserListController = null;

	/**
	 * Read only when the record controller is constructed, so a later setMod does not reach an
	 * existing record controller.
	 */
	private LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;

	private Dialog mDownMicDialog;

	/**
	 * Posts the one-second delayed hide of the second-mic follow badge.
	 */
	private Handler mHandler = new Handler() {
	};
	/**
	 * Keeps the inflated view from being added to mRootView a second time when setControllerType
	 * runs again.
	 */
	private boolean hasAddView = false;
	/**
	 * True from setRoomPkEvent until removePkEvent. While it is set, activity events are cached
	 * but not shown, and PK prop effects are accepted.
	 */
	private boolean roomPking = false;
	private PKBaojiView mPkBaojiView = null;
	/**
	 * mGame, mGameUser and giftListEvent are cached so that setControllerType can replay them
	 * after the view is rebuilt for a new type.
	 */
	private Game mGame = null;
	private User mGameUser = null;
	private GiftListEvent giftListEvent = null;
	/**
	 * Selects the down-mic wording on the first-mic button and in the confirmation dialog.
	 */
	private boolean roomConnect = false;

	@BindView(R.id.full_live_view_layout)
	ViewGroup fullLiveViewLayout;
	@BindView(R.id.room_people_num)
	TextView roomPeopleNum;
	@BindView(R.id.full_live_room_id)
	TextView liveRoomId;
	@BindView(R.id.full_live_first_mic_layout)
	ViewGroup firstMicLayout;
	@BindView(R.id.first_mic_head)
	ImageView firstMicHead;
	@BindView(R.id.first_mic_nickname)
	TextView firstMicNickname;
	@BindView(R.id.first_mic_song_name)
	TextView firstMicSongName;
	@BindView(R.id.full_live_mic_time)
	TextView liveMicTime;
	@BindView(R.id.first_mic_button)
	TextView firstMicTextButton;
	@BindView(R.id.room_no_mic_status)
	View noMicView;
	@BindView(R.id.tv_rank)
	TextView roomRank;
	@BindView(R.id.tv_rank_layout)
	ViewGroup roomRankLayout;
	@BindView(R.id.room_small_activity_layout)
	FrameLayout smallActivityLayout;
	@BindView(R.id.secondary_follow_status)
	ImageView secondaryFollowStatus;
	@BindView(R.id.secondary_mic_head)
	ImageView secondaryMicHead;
	@BindView(R.id.full_live_secondary_mic_layout)
	ViewGroup secondaryMicLayout;
	@BindView(R.id.room_close)
	View roomCloseView;
	@BindView(R.id.secondary_mic_down_button)
	TextView secondaryMicDown;

	/**
	 * The inflated controller view, created once by getView and reused afterwards.
	 */
	private View mLiveControllerView;

	/**
	 * Only stores the references; nothing is inflated until setControllerType runs.
	 */
	public FullLiveController(FragmentActivity mContext, ViewGroup mRootView, FrameLayout mRootBottomView, FrameLayout mRootTopView) {
		super();
		this.mContext = mContext;
		this.mRootView = mRootView;
		this.mRootBottomView = mRootBottomView;
		this.mRootTopView = mRootTopView;
	}

	/**
	 * Adds the controller view once, then dispatches on mType. Play-like types drop the record
	 * controller and record types create it.
	 */
	private void initView() {
		ULog.d(TAG, "initView type: " + this.mType);
		if (mRootView != null && !hasAddView) {
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mRootView.addView(getView(), p);
			hasAddView = true;
		}
		// mType is non-null here because setControllerType returns before calling this on null.
		switch (mType) {
			case AudioPlay:
				initAudioPlayView();
				break;
			case AudioRecord:
				initAudioRecordView();
				break;
			case None:
				initNoneView();
				break;
			case VideoPlay:
				initVideoPlayView();
				break;
			case VideoRecord:
				initVideoRecordView();
				break;
			default:
				break;
		}
	}

	/**
	 * Inflation and ButterKnife binding happen on the first call only. Example width for the top
	 * user list: a 1080 px screen at density 3 gives 1080 − 669 = 411 px.
	 */
	private View getView() {
		if (mLiveControllerView != null) {
			return mLiveControllerView;
		}
		mLiveControllerView = ViewGroup.inflate(mContext, R.layout.view_fulllive_live_controller, null);
		ButterKnife.bind(this, mLiveControllerView);

		int screenWidth = UIUtil.getInstance().getmScreenWidth();
		int width = screenWidth - UIUtil.getInstance().dp2px(223);
		// The room is read from the shared singleton at inflation time, not from mRoom.
		mTopUserListController = new FullLiveTopUserListController(mContext, (LinearLayout) mLiveControllerView.findViewById(R.id.top_user_list_layout), LiveRoomShareObject.getInstance().getRoom(), width);
		mTopUserListController.refreshUserList();
		return mLiveControllerView;
	}

	/**
	 * Forwards taps on the close button and the people count as view events carrying the clicked
	 * view's id.
	 */
	@OnClick({R.id.room_close, R.id.room_people_num})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.room_people_num:
				SendViewEventMessage(R.id.room_people_num);
				break;
			case R.id.room_close:
				SendViewEventMessage(R.id.room_close);
				break;
			default:
				break;
		}
	}

	/**
	 * The play controller is paused rather than cleaned, and the record controller is built once
	 * with the current mMod on the shared view.
	 */
	private void initRecordView() {
		if (mPlayController != null) {
			mPlayController.Pause();
		}
		if (mRecordController == null) {
			mRecordController = new FullLiveRecrodController(mContext, mMod, getView());
		}
	}

	/**
	 * Cleans the record controller and then nulls it, so a later switch back to a record type
	 * builds a fresh one.
	 */
	private void initPlayView() {
		if (mRecordController != null) {
			mRecordController.clean();
			mRecordController = null;
		}
	}

	private void initVideoRecordView() {
		initRecordView();
	}

	private void initVideoPlayView() {
		initPlayView();
	}

	private void initNoneView() {
		initPlayView();
	}

	private void initAudioRecordView() {
		initRecordView();
	}

	private void initAudioPlayView() {
		initPlayView();
	}

	/**
	 * A null type or a repeat of the current type is ignored, so the views are not reinitialized.
	 * After the switch, the cached activity, game and rank are replayed so the new mode shows them
	 * too. Play and none types hide the mic timer, while record types hide the no-mic placeholder.
	 */
	public void setControllerType(LiveController.LiveControllerType type) {
		ULog.d(TAG, "setControllerType: " + type);
		if (type == null || type == mType) {
			return;
		}
		this.mType = type;
		initView();
		if (this.isPlayOrNoneController()) {
			stopTimer();
		} else {
			noMicView.setVisibility(View.GONE);
		}
		if (giftListEvent != null) {
			this.setRoomActivityEvent(giftListEvent);
		}
		if (mGame != null) {
			this.setRoomGameEvent(mGame, mGameUser);
		}
		// rankInfo may be null here; in that case setRoomRanking hides the rank layout.
		setRoomRanking(rankInfo);
	}

	/**
	 * Stops the animated PK and save-mic views before the containers are emptied, then releases
	 * both sub-controllers. Once mContext is null, the follow callbacks and the PK and activity
	 * methods that check it return early. SendViewEventMessage also stops posting, because null is
	 * never a LiveRoomActivity.
	 */
	public void clean() {
		ULog.d(TAG, "clean");
		if (mPkBaojiView != null) {
			mPkBaojiView.stop();
			mPkBaojiView = null;
		}
		if (saveMicView != null) {
			saveMicView.stop();
			saveMicView = null;
		}
		if (mPlayController != null) {
			mPlayController.clean();
		}
		mPlayController = null;
		if (mRecordController != null) {
			mRecordController.clean();
			mRecordController = null;
		}
		if (mRootView != null) {
			mRootView.removeAllViews();
		}
		if (mRootBottomView != null) {
			mRootBottomView.removeAllViews();
		}
		mRankingView = null;
		mRootView = null;
		mContext = null;
	}

	public void closeView() {
		ULog.d(TAG, "closeView");
	}

	public LiveSongStudio.SongStudioMod getMod() {
		return mMod;
	}

	public void setMod(LiveSongStudio.SongStudioMod mod) {
		this.mMod = mod;
	}

	/**
	 * In record mode the studio goes to the record controller and the play controller gets null,
	 * which happens only when a record controller exists. In play or none mode only the play
	 * controller receives it.
	 */
	public void setSongStudio(SongStudioInterface mSongStudio) {
		ULog.d(TAG, "setSongStudio: " + mSongStudio);
		if (this.isRecordController()) {
			if (mRecordController != null) {
				mRecordController.SetSongStudio(mSongStudio);
				if (mPlayController != null) {
					mPlayController.setSongStudio(null);
				}
			}
		}
		if (this.isPlayOrNoneController()) {
			if (mPlayController != null) {
				mPlayController.setSongStudio(mSongStudio);
			}
		}
	}

	public void showOrDismissAudioProcess() {
		if (mRecordController != null) {
			mRecordController.showOrDismissAudioProcess();
		}
	}

	/**
	 * INVISIBLE keeps the layout space, so showViews brings the views back without the layout
	 * shifting.
	 */
	public void dismissViews() {
		fullLiveViewLayout.setVisibility(View.INVISIBLE);
		roomCloseView.setVisibility(View.INVISIBLE);
	}

	public void showViews() {
		fullLiveViewLayout.setVisibility(View.VISIBLE);
		roomCloseView.setVisibility(View.VISIBLE);
	}

	public void setHostMic(User user, boolean showNext) {
		ULog.d(TAG, "setHostMic: " + user + "; host: " + showNext);
		//do nothing
	}

	/**
	 * The room is stored before the bound-view check, so later user dialogs and follow calls have
	 * it even if this runs before inflation. A null room shows an empty id and a count of "0".
	 */
	public void showRoomInfo(Room mRoom) {
		ULog.d(TAG, "showRoomInfo: " + mRoom);
		this.mRoom = mRoom;
		if (liveRoomId == null) {
			return;
		}
		if (mRoom != null) {
			liveRoomId.setText(String.format("房间ID: %s", mRoom.rid));
			roomPeopleNum.setText(""+mRoom.onlineusers);
		} else {
			liveRoomId.setText("");
			roomPeopleNum.setText("0");
		}
	}

	/**
	 * Returns true for AudioPlay, VideoPlay and None, and false for the record types or a null
	 * type.
	 */
	public boolean isPlayOrNoneController() {
		ULog.d(TAG, "isPlayOrNoneController" + mType);
		if (mType == LiveController.LiveControllerType.AudioPlay || mType == LiveController.LiveControllerType.VideoPlay || mType == LiveController.LiveControllerType.None) {
			return true;
		}
		return false;
	}

	public boolean isPlayVideo() {
		ULog.d(TAG, "isPlayVideo");
		return mType == LiveController.LiveControllerType.VideoPlay;
	}

	public void ClosePlayLyric() {
		ULog.d(TAG, "ClosePlayLyric");
	}

	public void updateEmptyLyric() {
		ULog.d(TAG, "updateEmptyLyric");
	}

	/**
	 * Forwards the song to whichever sub-controllers exist; both can receive it.
	 */
	public void setSong(Song mSong) {
		ULog.d(TAG, "setSong: " + mSong);
		if (mRecordController != null) {
			mRecordController.SetSong(mSong);
		}
		if (mPlayController != null) {
			mPlayController.SetSong(mSong);
		}
	}

	private Room mRoom;
	private User mUser;
	private User mSecondaryUser;

	/**
	 * Callback that receives the relationship whether the lookup succeeded or failed.
	 */
	interface Run {
		void run(UserRelationship relationship);
	}

	/**
	 * For a null user or an anonymous account, it runs at once with a freshly built relationship.
	 * Otherwise it requests the relationship and runs the callback on success or failure alike,
	 * skipping it if the activity is gone or cleaned.
	 */
	private void runAfterFollowInfo(User user, Run runnable) {
		if (runnable == null) {
			return;
		}
		final UserRelationship relationship = new UserRelationship();
		if (user == null || Session.getCurrentAccount().isAnonymous()) {
			runnable.run(relationship);
			return ;
		}
		relationship.getRelationShipWithMe(user.mUid);
		relationship.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj obj) {
				if (mContext == null || mContext.isFinishing()) {
					return;
				}
				runnable.run(relationship);
			}

			@Override
			public void onRequestFailed(RequestObj obj) {
				if (mContext == null || mContext.isFinishing()) {
					return;
				}
				runnable.run(relationship);
			}
		});
	}

	/**
	 * userChanged is true when either user is null; otherwise it compares uids ignoring case. For
	 * example, a previous uid "AbC" and a new uid "abc" count as the same user, so the follow
	 * badge keeps its state.
	 */
	public void showSecondaryPlayInfo(User user) {
		ULog.d(TAG, "showSecondaryPlayInfo: " + user);
		boolean userChanged = user == null || mSecondaryUser == null ? true : false;
		if (user != null && mSecondaryUser != null) {
			userChanged = !user.mUid.equalsIgnoreCase(mSecondaryUser.mUid);
		}
		mSecondaryUser = user;
		if (mSecondaryUser == null) {
			secondaryMicLayout.setVisibility(View.GONE);
		} else {
			secondaryMicLayout.setVisibility(View.VISIBLE);
			// Hides the badge and resets its tag to false, so the next follow result treats this
			// as a new user.
			if (userChanged) {
				secondaryFollowStatus.setVisibility(View.GONE);
				secondaryFollowStatus.setTag(new Boolean(false));
			}
			GlideApp.with(mContext).load(mSecondaryUser.mFace).error(R.drawable.default_ovaled).into(secondaryMicHead);
			// When the current account sits on the second mic in record mode, the down-mic button
			// replaces the follow badge and the timer restarts with allTime −1.
			if (isRecordController() && mSecondaryUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				secondaryFollowStatus.setVisibility(View.GONE);
				secondaryMicDown.setVisibility(View.VISIBLE);
				RxViewUtils.throttleClick(secondaryMicDown, v -> {
					showDownloadMicDialog();
				});
				stopTimer();
				beginTimer(-1, 0, 0);
			} else {
				secondaryMicDown.setVisibility(View.GONE);
				RxViewUtils.throttleClick(secondaryMicHead, v -> {
					if (isMe(mSecondaryUser)) {
						return;
					}
					LiveDialogUtil.showUserDialog(mContext, mSecondaryUser, mRoom);
				});
				// Skips the follow lookup for yourself.
				if (!mSecondaryUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
					runAfterFollowInfo(mSecondaryUser, relationship -> {
						{
							// The Boolean tag records whether the followed icon was already shown.
							// When it is true and the user is followed, the callback returns
							// before the click listener is rewired, so the earlier listener stays
							// in place.
							Object tagObj = secondaryFollowStatus.getTag();
							boolean animate = false;
							if (tagObj == null && !(tagObj instanceof Boolean)) {
								animate = secondaryFollowStatus.getVisibility() != View.VISIBLE;
							} else {
								animate = ((Boolean) tagObj).booleanValue();
							}
							if (relationship.isFollow) {
								if (!animate) {
									secondaryFollowStatus.setImageResource(R.drawable.icon_status_followed);
									secondaryFollowStatus.setTag(new Boolean(true));
									// Shows the followed icon and hides it one second later, but
									// only when the relationship's isFollowed flag is set.
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (relationship.isFollowed) {
												secondaryFollowStatus.setVisibility(View.GONE);
											}
										}
									}, 1000);
								} else {
									return;
								}
							} else {
								secondaryFollowStatus.setVisibility(View.VISIBLE);
								secondaryFollowStatus.setImageResource(R.drawable.icon_status_unfollowed);
								secondaryFollowStatus.setTag(new Boolean(false));
							}
						}
						// Anonymous accounts get the login prompt. Otherwise the tap toggles
						// follow for whoever is in mSecondaryUser at tap time, based on the
						// isFollow value captured by this callback.
						secondaryFollowStatus.setOnClickListener(v -> {
							if (Session.getCurrentAccount().isAnonymous()) {
								KShareUtil.tipLoginDialog(mContext);
								return;
							}
							if (mSecondaryUser == null)
								return;
							if (relationship.isFollow) {
								relationship.unFollow(mSecondaryUser.mUid);
							} else {
								relationship.follow(mSecondaryUser.mUid);
							}
						});
					});
				}
			}
		}
	}

	/**
	 * A null user hides both mic panels, shows the no-mic placeholder and stops the timer.
	 * Otherwise it fills the first-mic panel and picks the button role: down-mic for yourself in
	 * record mode, follow state for everyone else.
	 */
	public void showPlayInfo(User user, boolean timer) {
		ULog.d(TAG, "showPlayInfo: " + user + "; timer: " + timer);
		boolean userChanged = user == null || mUser == null ? true : false;
		if (user != null && mUser != null) {
			userChanged = !user.mUid.equalsIgnoreCase(mUser.mUid);
		}
		mUser = user;
		if (user == null) {
			firstMicLayout.setVisibility(View.GONE);
			secondaryMicLayout.setVisibility(View.GONE);
			noMicView.setVisibility(View.VISIBLE);
			stopTimer();
		} else {
			noMicView.setVisibility(View.GONE);
			firstMicLayout.setVisibility(View.VISIBLE);
			GlideApp.with(mContext).load(user.mFace).error(R.drawable.default_ovaled).into(firstMicHead);
			firstMicNickname.setText(user.getFullName());
			//添加点击事件
			firstMicHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (RxViewUtils.isDoubleClick(System.currentTimeMillis())) {
						return;
					}
					if (isMe(mUser)) {
						return;
					}
					LiveDialogUtil.showUserDialog(mContext, mUser, mRoom);
				}
			});
			// The song name changes only when the accompaniment has a name, and local songs get
			// the local-accompaniment suffix. Otherwise the previous text stays.
			if (user.mBanzou != null && !TextUtils.isEmpty(user.mBanzou.name)) {
				String songName = user.mBanzou.name;
				if (user.mBanzou.isLocalSong()) {
					songName = songName + "(本地伴奏)";
				}
				firstMicSongName.setText(songName);
			}
			// On a user change the button falls back to the follow style, so the previous user's
			// followed state is not shown.
			if (userChanged) {
				firstMicTextButton.setBackgroundResource(R.drawable.bb_text_mini_button_accent_bg);
				firstMicTextButton.setText(mContext.getText(R.string.zone_attention));
			}
			// Yourself in record mode: the label depends on roomConnect, and the timer restarts
			// only when the caller asks for it.
			if (isRecordController() && user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				firstMicTextButton.setBackgroundResource(R.drawable.bb_text_mini_button_dark_bg);
				if (roomConnect) {
					firstMicTextButton.setText(mContext.getText(R.string.room_down_invite_mic_full));
				} else {
					firstMicTextButton.setText(mContext.getText(R.string.room_down_mic));
				}
				RxViewUtils.throttleClick(firstMicTextButton, v -> {
					showDownloadMicDialog();
				});
				if (timer) {
					stopTimer();
					beginTimer(-1, 0, 0);

				}
			} else {
				// The first time through, the button stays invisible until the follow result
				// arrives. The tag marks that this has happened, so later calls do not hide it
				// again.
				if (firstMicTextButton.getTag() == null) {
					firstMicTextButton.setVisibility(View.INVISIBLE);
					firstMicTextButton.setTag(new Object());
				}
				// isZhubo and isFansGroup are computed now and captured by the callback below.
				boolean isZhubo = LiveGameUtil.isZhuboOnPrimary(mContext);
				boolean isFansGroup = mRoom.fansGroup == null ? false : true;
				if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
					runAfterFollowInfo(mUser, relationship -> {
						{
							firstMicTextButton.setVisibility(View.VISIBLE);
							if (relationship.isFollow) {
								// When the user is followed, the room is long-mic, has a fans
								// group and isZhubo holds, the button becomes a fans-join button
								// that posts FansEvent. The return skips the follow toggle
								// listener.
								if (mRoom.isLongMic() && isFansGroup && isZhubo) {
									firstMicTextButton.setBackgroundResource(R.drawable.icon_fans_join);
									firstMicTextButton.setText("");
									firstMicTextButton.setOnClickListener(v -> {
										EventBus.getDefault().post(FansEvent.ON_ATTENTION_CLICK);
									});
									return;
								} else {
									firstMicTextButton.setBackgroundResource(R.drawable.bb_text_mini_button_translucent_bg);
									firstMicTextButton.setText(mContext.getText(R.string.isfollowed));
								}
							} else {
								firstMicTextButton.setBackgroundResource(R.drawable.bb_text_mini_button_accent_bg);
								firstMicTextButton.setText(mContext.getText(R.string.zone_attention));
							}
						}
						firstMicTextButton.setOnClickListener(v -> {
							if (Session.getCurrentAccount().isAnonymous()) {
								KShareUtil.tipLoginDialog(mContext);
								return;
							}
							if (mUser == null)
								return;
							if (relationship.isFollow) {
								relationship.unFollow(mUser.mUid);
							} else {
								// Follow requests from the first mic pass the room id and the
								// Primary object index.
								relationship.follow(mUser.mUid, "rid", mRoom.rid, LiveObjectController.LiveObjectIndex.Primary);
							}
						});
					});
				}
			}
		}
	}

	/**
	 * Compares uids ignoring case against the current account; a null user is never you.
	 */
	private boolean isMe(User u) {
		if (u != null) {
			return u.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
		} else {
			return false;
		}
	}

	/**
	 * Only logs.
	 */
	public void beginTimer() {
		ULog.d(TAG, "beginTimer");
	}

	/**
	 * Hides the mic time label; nothing else is stopped here.
	 */
	public void stopTimer() {
		ULog.d(TAG, "stopTimer");
		liveMicTime.setVisibility(View.GONE);
	}

	/**
	 * Only record mode shows and clears the time label, then it delegates with continu set to
	 * true.
	 */
	public void beginTimer(long allTime, long timestamp, long leftTime) {
		ULog.d(TAG, "beginTimer: " + allTime + "; " + timestamp + "; " + leftTime);
		if (isRecordController()) {
			liveMicTime.setVisibility(View.VISIBLE);
			liveMicTime.setText("");
			beginTimer(allTime, timestamp, true, leftTime);
		}
	}

	/**
	 * Does nothing without a first-mic user. With continu set, it falls through to the no-argument
	 * beginTimer.
	 */
	public void beginTimer(long allTime, long timestamp, boolean continu, long leftTime) {
		ULog.d(TAG, "beginTimer: " + mUser + "; total: " + allTime);
		if (mUser == null) {
			return;
		}
		if (continu) {
			beginTimer();
		}
	}

	/**
	 * The last rank info, kept even while hidden so that setControllerType and the text overload
	 * can reapply it.
	 */
	private Room.RankInfo rankInfo;

	/**
	 * Hidden when info is null or CommonUtil.isTimeValid rejects its btime–etime window. Empty
	 * rank text returns without changing visibility. A tap opens viewurl in SimpleWebView.
	 */
	public void setRoomRanking(Room.RankInfo info) {
		ULog.d(TAG, "setRoomRanking: " + info);
		rankInfo = info;
		if (info == null || !CommonUtil.isTimeValid(info.btime, info.etime)) {
			roomRankLayout.setVisibility(View.GONE);
			return;
		}
		if (TextUtils.isEmpty(info.rank_text)) {
			return;
		}
		roomRankLayout.setVisibility(View.VISIBLE);
		roomRank.setText(info.rank_text);
		roomRankLayout.setOnClickListener(v -> {
			SimpleWebView.launch(mContext, new SimpleWebView.SimpleWebViewParams().url(info.viewurl));
		});
	}

	/**
	 * Ignored until some rank info exists. The full check then runs again, so an expired window
	 * still hides the new text.
	 */
	public void setRoomRanking(String text) {
		ULog.d(TAG, "setRoomRanking: " + text);
		if (rankInfo == null) {
			return;
		}
		rankInfo.rank_text = text;
		setRoomRanking(rankInfo);
	}

	/**
	 * Forwards the song change to whichever sub-controllers exist.
	 */
	public void changeSong(Song mSong) {
		ULog.d(TAG, "changeSong: " + mSong);
		if (mRecordController != null) {
			mRecordController.ChangeSong(mSong);
		}
		if (mPlayController != null) {
			mPlayController.ChangeSong(mSong);
		}
	}


	/**
	 * Marks PK first and clears the bottom container. With noanim the PK bar is placed directly;
	 * otherwise a square intro animation, display width by display width, plays first and places
	 * the bar when it finishes.
	 */
	public void setRoomPkEvent(User leftUser, User rightUser, int duration, boolean noanim) {
		ULog.d(TAG, "setRoomPkEvent: " + leftUser + "; " + rightUser + "; duration: " + duration + "; join: " + noanim);
		roomPking = true;
		mRootBottomView.removeAllViews();
		if (noanim) {
			setActualRoomPkEvent(leftUser, rightUser, duration);
		} else {
			if (mContext == null) {
				return;
			}
			if (mContext.isFinishing()) {
				return;
			}
			PKAnimView pkAnimView = new PKAnimView(this.mContext);
			pkAnimView.setPKUser(leftUser, rightUser);
			pkAnimView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.getDisplayWidth(this.mContext), DisplayUtils.getDisplayWidth(this.mContext)));
			mRootBottomView.addView(pkAnimView);
			mRootBottomView.setVisibility(View.VISIBLE);
			pkAnimView.setOnPKAnimFinishListener(new PKAnimView.OnPKAnimFinishListener() {

				@Override
				public void onPKAnimFinish() {
					setActualRoomPkEvent(leftUser, rightUser, duration);
				}
			});
			pkAnimView.startAnim();
		}
	}

	/**
	 * Ignored outside PK or after the activity is gone or cleaned. One PKBaojiView is reused
	 * across props and re-added after the top container is emptied.
	 */
	public void setRoomPkStatus(McPkMessage.Prop prop) {
		if (!roomPking) {
			return;
		}
		if (mContext == null) {
			return;
		}
		if (mContext.isFinishing()) {
			return;
		}
		mRootTopView.removeAllViews();
		if (mPkBaojiView == null) {
			mPkBaojiView = new PKBaojiView(this.mContext);
		}
		mRootTopView.addView(mPkBaojiView);
		mRootTopView.setVisibility(View.VISIBLE);
		mRootTopView.setVisibility(View.VISIBLE);
		mPkBaojiView.setPropAndStart(prop);
	}

	private boolean isUserInfoShow() {
		return firstMicLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * The PK bar is anchored to the bottom with a −16 dp margin, so it extends 16 dp past the
	 * container's bottom edge. adjustUi then lifts the lyrics above it.
	 */
	private void setActualRoomPkEvent(User leftUser, User rightUser, int duration) {
		if (mContext == null) {
			return;
		}
		if (mContext.isFinishing()) {
			return;
		}

		mcPkView = new McPkView(this.mContext);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.bottomMargin = DisplayUtils.dip2px(this.mContext, -16);
		mcPkView.setLayoutParams(layoutParams);
		mcPkView.setDurationSeconds(duration);
		mcPkView.setData(leftUser, rightUser);

		mRootBottomView.addView(mcPkView);
		mRootBottomView.setVisibility(View.VISIBLE);
		adjustUi();
		showOrHindControllerSpace(true);
	}

	/**
	 * Expects the bottom container to have RelativeLayout params; any other type would fail the
	 * cast. It resets the bottom margin to 0, then lifts the lyrics by branch priority: live game,
	 * PK, save-mic, default. An unmeasured view falls back to a fixed height; for example, a PK
	 * bar with height 0 uses 70 dp, which is 210 px at density 3.
	 */
	public void adjustUi() {
		if (mRootBottomView == null) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootBottomView.getLayoutParams();
		layoutParams.bottomMargin = 0;
		mRootBottomView.setLayoutParams(layoutParams);
		mRootBottomView.startLayoutAnimation();

		// The game branch adjusts the lyrics by 60 dp, and only when both the record controller
		// and the tibao layout exist.
		if (this.isLiveGameInit) {
			int bottomHeight = DisplayUtils.dip2px(mContext, 60);
			if (mRecordController != null && mTiBaoLayout != null) {
				mRecordController.adjustLyricPosition(bottomHeight);
			}
		} else if (roomPking && mcPkView != null) {
			int height = mcPkView.getHeight() > 0 ? mcPkView.getHeight() : DisplayUtils.dip2px(mContext, 70);
			if (mRecordController != null) {
				mRecordController.adjustLyricPosition(height);
			}
		} else if (saveMicData != null && saveMicView != null) {
			int height = saveMicView.getHeight() > 0 ? saveMicView.getHeight() : DisplayUtils.dip2px(mContext, 60);
			if (mRecordController != null) {
				mRecordController.adjustLyricPosition(height);
			}
		} else {
			if (mRecordController != null) {
				mRecordController.adjustLyricPosition();
			}
		}
	}

	/**
	 * Non-null while a save-mic event is active; it selects the save-mic branch in adjustUi.
	 */
	LiveGame.DataBM saveMicData;

	/**
	 * Null data is ignored. Each call builds and starts a new SaveMicView that replaces the bottom
	 * content. In record mode the lyrics first move up 60 dp before adjustUi recalculates.
	 */
	public void setSaveMicEvent(LiveGame.DataBM data) {
		ULog.d(TAG, "setSaveMicEvent: " + data);
		if (data == null) {
			return;
		}
		saveMicData = data;
		saveMicView = new SaveMicView(this.mContext, data);
		saveMicView.start();
		mRootBottomView.removeAllViews();
		mRootBottomView.addView(saveMicView);
		if (this.isRecordController()) {
			mRootBottomView.setVisibility(View.VISIBLE);
			if (mRecordController != null) {
				mRecordController.adjustLyricPosition(UIUtil.getInstance().dp2px(60));
			}
		} else {
			mRootBottomView.setVisibility(View.VISIBLE);
		}
		adjustUi();
		showOrHindControllerSpace(true);
	}

	/**
	 * Clears the cached activity and game so that setControllerType no longer replays them.
	 */
	public void removeActivityEvent() {
		ULog.d(TAG, "removeActivityEvent");
		smallActivityLayout.setVisibility(View.GONE);
		giftListEvent = null;
		mGame = null;
	}

	/**
	 * Level scores are set only when the lottery has exactly three levels, with the user's face
	 * taken from mGameUser. The score starts at 0 when there is no status.
	 */
	public void setRoomGameEvent(Game mGame, User user) {
		ULog.d(TAG, "setRoomGameEvent: " + mGame + "; user: " + user);
		if (mGame == null) {
			return;
		}
		this.mGame = mGame;
		this.mGameUser = user;
		mGameView = new McGameView(mContext);
		mRootBottomView.removeAllViews();
		mRootBottomView.addView(mGameView);
		if (mGame.mLottery != null && mGame.mLottery.mLevels != null) {
			ULog.d(TAG, "level: " + mGame.mLottery.mLevels + "; length: " + mGame.mLottery.mLevels.length);
		}
		if (mGame.mLottery != null && mGame.mLottery.mLevels != null && mGame.mLottery.mLevels.length == 3) {
			mGameView.setData(mGameUser.getFace(User.FACE_SIZE.SIM),
					mGame.mLottery.mLevels[0].mScore, mGame.mLottery.mLevels[1].mScore,
					mGame.mLottery.mLevels[2].mScore);
		}
		if (mGame.mStatus != null) {
			ULog.d(TAG, "game status: " + mGame.mStatus.mScore);
			mGameView.updateData(mGame.mStatus.mScore);
		} else {
			mGameView.updateData(0);
		}
		mRootBottomView.setVisibility(View.VISIBLE);
		adjustUi();
		showOrHindControllerSpace(true);
	}

	/**
	 * The event is cached before the PK check, so removePkEvent can show it later. Each shown
	 * event gets a new ranking view.
	 */
	public void setRoomActivityEvent(GiftListEvent event) {
		ULog.d(TAG, "setRoomActivityEvent: " + event);
		if (event == null) {
			return;
		}
		giftListEvent = event;
		if (roomPking) {
			return;
		}
		if (mContext == null) {
			return;
		}
		if (mContext.isFinishing()) {
			return;
		}
		mRankingView = new McRankingView(mContext, true);

		smallActivityLayout.removeAllViews();
		smallActivityLayout.addView(mRankingView);
		if (event.mScore != null) {
			mRankingView.updateData(event.mScore.userRank, event.mScore.userScore,
					event.mScore.userScoreGap);
		}
		mRankingView.setData(event.mUser, event.viewurl);
		smallActivityLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * No-op until setActualRoomPkEvent has built the PK bar.
	 */
	public void updatePkScore(McPkMessage.PK.Score data, McPkMessage.PK.Score data2) {
		ULog.d(TAG, "updatePkScore: " + data + "; scoreRight: " + data2);
		if (mcPkView != null) {
			mcPkView.updateData(data, data2);
		}
	}

	public void showFansInfo() {
		ULog.d(TAG, "showFansInfo");
	}

	public void showDelayDownMicTime(boolean show) {
		ULog.d(TAG, "showDelayDownMicTime: " + show);
	}

	/**
	 * Updates only the ranking view created by the latest shown activity event.
	 */
	public void updateActivityScore(GiftEventScore data) {
		ULog.d(TAG, "updateActivityScore: " + data);
		if (mRankingView != null && data != null) {
			mRankingView.updateData(data.userRank, data.userScore,
					data.userScoreGap);
		}
	}

	/**
	 * Updates only the game view created by the latest setRoomGameEvent.
	 */
	public void updateGameScore(GameScore data) {
		ULog.d(TAG, "updateGameScore: " + data);
		if (mGameView != null && data != null) {
			mGameView.updateData(data.mScore);
		}
	}

	/**
	 * True only for AudioRecord and VideoRecord.
	 */
	public boolean isRecordController() {
		ULog.d(TAG, "isRecordController");
		if (mType == LiveController.LiveControllerType.AudioRecord || mType == LiveController.LiveControllerType.VideoRecord) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the same local-accompaniment suffix rule as showPlayInfo.
	 */
	public void changeBanzou(Banzou mBanzou) {
		ULog.d(TAG, "changeBanzou: " + mBanzou);
		if (mBanzou == null) {
			return;
		}
		String songName = mBanzou.name;
		if (mBanzou.isLocalSong()) {
			songName = songName + "(本地伴奏)";
		}
		firstMicSongName.setText(songName);
		isRecordController();

	}

	/**
	 * Switches the first-mic down button to the invite-mic wording.
	 */
	public void roomConnect() {
		ULog.d(TAG, "roomConnect");
		roomConnect = true;
		updateFirstConnectButton();
	}

	public boolean isRoomConnect() {
		return roomConnect;
	}

	/**
	 * Only changes the button when you are on the first mic in record mode; otherwise the button
	 * is left as it is.
	 */
	private void updateFirstConnectButton() {
		if (isRecordController() && isMe(mUser)) {
			firstMicTextButton.setBackgroundResource(R.drawable.bb_text_mini_button_dark_bg);
			if (roomConnect) {
				firstMicTextButton.setText(mContext.getText(R.string.room_down_invite_mic_full));
			} else {
				firstMicTextButton.setText(mContext.getText(R.string.room_down_mic));
			}
		}
	}

	/**
	 * Ends PK, clears the bottom container and stops the prop effect. A cached activity is shown
	 * again; otherwise the lyrics are realigned and the lyric bottom space is hidden.
	 */
	public void removePkEvent() {
		ULog.d(TAG, "removePkEvent");
		if (mRootBottomView != null) {
			mRootBottomView.removeAllViews();
		}
		if (mPkBaojiView != null) {
			mPkBaojiView.stop();
			mPkBaojiView = null;
		}
		roomPking = false;
		if (this.giftListEvent != null) {
			this.setRoomActivityEvent(giftListEvent);
		} else {
			// 调整UI
			adjustUi();
			showOrHindControllerSpace(false);
		}
	}

	public void roomDisConnect() {
		ULog.d(TAG, "roomDisConnect");
		roomConnect = false;
		updateFirstConnectButton();
	}

	public void OpenPlayLyric() {
		ULog.d(TAG, "OpenPlayLyric");
	}

	public void showOrHideOldHostMicControl(boolean show) {
		ULog.d(TAG, "showOrHideOldHostMicControl: " + show);
	}

	public void showHostMicNextRoundUI() {
		ULog.d(TAG, "showHostMicNextRoundUI");
	}

	/**
	 * Reports false when no tibao layout exists.
	 */
	public boolean isOneRoundFinished() {
		ULog.d(TAG, "isOneRoundFinished");
		return mTiBaoLayout != null ? mTiBaoLayout.isOneRoundFinished() : false;
	}

	public void removeLiveGameEvent(boolean success) {
		ULog.d(TAG, "removeLiveGameEvent: " + success);
	}

	public void resetLiveGameInit() {
		ULog.d(TAG, "resetLiveGameInit");
	}

	public void hideHostMicUI() {
		ULog.d(TAG, "hideHostMicUI");
	}

	public void updateSaveMicData(LiveGame.DataBM data) {
		ULog.d(TAG, "updateSaveMicData: " + data);
		if (saveMicView != null && data != null) {
			saveMicView.updateData(data);
		}
	}

	/**
	 * Moves both controllers' lyrics to 40 dp and clears saveMicData, so adjustUi stops choosing
	 * the save-mic branch.
	 */
	public void removeSaveMicEvent() {
		ULog.d(TAG, "removeSaveMicEvent");
		if (mRootBottomView != null) {
			mRootBottomView.removeAllViews();
		}
		if (saveMicView != null) {
			saveMicView.stop();
		}
		if (mRecordController != null) {
			mRecordController.adjustLyricPosition(UIUtil.getInstance().dp2px(40));
		}
		if (mPlayController != null) {
			mPlayController.adjustLyricPosition(UIUtil.getInstance().dp2px(40));
		}
		saveMicData = null;
		showOrHindControllerSpace(false);
	}

	public boolean isLiveGameInit() {
		ULog.d(TAG, "isLiveGameInit");
		return false;
	}

	/**
	 * 控制Lyric底部是否显示
	 *
	 * @param showed
	 */
	private void showOrHindControllerSpace(boolean showed) {
		// Passes the flag to both sub-controllers. Callers pass true after placing a bottom widget
		// and false after removing one.
		if (mPlayController != null) {
			mPlayController.showOrHindLyricBottom(showed);
		}
		if (mRecordController != null) {
			mRecordController.showOrHindLyricBottom(showed);
		}
	}

	/**
	 * dm.dataTb is dereferenced, so it must be non-null. The tibao layout replaces the bottom
	 * content, and the lyric layout is adjusted before the scores are filled. The play
	 * controller's view is dismissed afterwards.
	 */
	public void setLiveGameEvent(LiveGame dm, boolean zhubo) {
		ULog.d(TAG, "setLiveGameEvent: " + dm + "; isHost: " + zhubo);
		isLiveGameInit = true;
		mTiBaoLayout = new TiBaoLayout(mContext);
		mRootBottomView.removeAllViews();
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mRootBottomView.addView(mTiBaoLayout, param);
		mRootBottomView.setVisibility(View.VISIBLE);
		adjustUi();
		showOrHindControllerSpace(true);

		tiBaoUI(dm, zhubo);
		mTiBaoLayout.updateHost(dm.dataTb.mode);
		if (mPlayController != null) {
			mPlayController.dismissView();
		}
	}
	
	/**
	 * The progress call depends on which highest scores exist, with 0 standing in for a missing
	 * one. For example, ti 120, bao 80, ti_highest 150 and no bao_highest gives
	 * updateTiBaoProgress(120, 80, 150, 0). The whole block runs only when both current sides
	 * exist.
	 */
	private void tiBaoUI(LiveGame dm, boolean zhubo) {
		mTiBaoLayout.updateTiBaoMode(dm.dataTb.mode);
		if (dm.dataTb.ti != null && dm.dataTb.bao != null) {
			if (dm.dataTb.ti_highest != null && dm.dataTb.bao_highest != null) {
				mTiBaoLayout.updateTiBaoProgress(dm.dataTb.ti.score_total,
						dm.dataTb.bao.score_total,
						dm.dataTb.ti_highest.score_total,
						dm.dataTb.bao_highest.score_total);
			} else if (dm.dataTb.ti_highest != null) {
				mTiBaoLayout.updateTiBaoProgress(dm.dataTb.ti.score_total,
						dm.dataTb.bao.score_total,
						dm.dataTb.ti_highest.score_total, 0);
			} else if (dm.dataTb.bao_highest != null) {
				mTiBaoLayout.updateTiBaoProgress(dm.dataTb.ti.score_total,
						dm.dataTb.bao.score_total, 0,
						dm.dataTb.bao_highest.score_total);
			} else {
				mTiBaoLayout.updateTiBaoInnerProgress(dm.dataTb.ti.score_total,
						dm.dataTb.bao.score_total);
			}
			mTiBaoLayout.setTiTag(dm.dataTb.ti);
			mTiBaoLayout.setBaoTag(dm.dataTb.bao);
			EventBus.getDefault().post(new TiBaoEvent(13, dm.dataTb.user_tax, dm.dataTb.tax_limit));
		}

		// Host controls appear only when zhubo is true.
		mTiBaoLayout.setHostControlVisible(zhubo);

		// When the current score beats the stored highest, the current users are shown as the
		// round's highest and the current list is emptied. Without a current ti side, only the
		// highest slot is updated.
		if (dm.dataTb.ti_highest == null) {
			// With no stored highest, the current ti users fill the highest slot and the current
			// list is left unchanged.
			if (dm.dataTb.ti != null)
				mTiBaoLayout.updateTiHighestAvatar(dm.dataTb.ti.users);
		} else
			// 局部最高分
			if (dm.dataTb.ti != null && dm.dataTb.ti.score_total > dm.dataTb.ti_highest.score_total) {// 是否当前大于最高，大于则显示本轮最高
				// The comparison is strict: ti 300 against a highest of 250 promotes the current
				// users, while a tie at 250 keeps the stored highest.
				mTiBaoLayout.updateTiHighestAvatar(dm.dataTb.ti.users);
				ArrayList<User> list = new ArrayList<User>();
				mTiBaoLayout.updateTiAvatar(list);
			} else {
				mTiBaoLayout.updateTiHighestAvatar(dm.dataTb.ti_highest.users);
				if (dm.dataTb.ti != null)
					mTiBaoLayout.updateTiAvatar(dm.dataTb.ti.users);
			}
		// 这是爆分

		if (dm.dataTb.bao_highest == null) {
			// Bao follows the same rules as ti: with no stored highest, the current users fill the
			// slot.
			if (dm.dataTb.bao != null)
				mTiBaoLayout.updateBaoHighestAvatar(dm.dataTb.bao.users);
		} else
			// 局部最高分
			if (dm.dataTb.bao != null && dm.dataTb.bao.score_total > dm.dataTb.bao_highest.score_total) {
				// A strictly greater current bao score is shown as the highest, and the current
				// bao list is emptied.
				mTiBaoLayout.updateBaoHighestAvatar(dm.dataTb.bao.users);
				ArrayList<User> list = new ArrayList<User>();
				mTiBaoLayout.updateBaoAvatar(list);
			} else {
				mTiBaoLayout.updateBaoHighestAvatar(dm.dataTb.bao_highest.users);
				if (dm.dataTb.bao != null)
					mTiBaoLayout.updateBaoAvatar(dm.dataTb.bao.users);
			}
	}

	/**
	 * Only logs; updates do not reach the tibao layout.
	 */
	public void updateLiveGameEvent(LiveGame dm, boolean primary) {
		ULog.d(TAG, "updateLiveGameEvent: " + dm + "; isHost: " + primary);

	}

	/**
	 * The message depends on roomConnect. Only the alert's button id 102 posts the down-mic view
	 * event, carrying roomConnect so the receiver knows which kind of down-mic was confirmed, and
	 * then dismisses the dialog.
	 */
	private void showDownloadMicDialog() {
		mDownMicDialog = MMAlert.showMyAlertDialog(mContext, mContext.getString(R.string.alert),
                roomConnect ? mContext.getString(R.string.room_down_invite_mic_dialog_tip)
                        : mContext.getString(R.string.room_down_mic_dialog_tip),
		        R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {

			        @Override
			        public void onClick(int whichButton) {
				        if (whichButton == 102) {
					        SendViewEventMessage(R.id.btn_down_mic, Boolean.valueOf(roomConnect));
					        if (mDownMicDialog != null && mDownMicDialog.isShowing()) {
						        mDownMicDialog.dismiss();
					        }
				        }
			        }
		        });
	}

	private void SendViewEventMessage(int eventType) {
		SendViewEventMessage(eventType, null);
	}

	/**
	 * Posts the message only when mContext is a LiveRoomActivity, so nothing is posted once clean
	 * has nulled the context.
	 */
	private void SendViewEventMessage(int eventType, Object object) {
		EventMessage message = new EventMessage(EventMessage.EventMessageType.ViewMessage, eventType);
		message.mObject = object;
		if (mContext instanceof LiveRoomActivity) {
			EventBus.getDefault().post(message);
		}
	}

	/**
	 * No-op until getView has created the top user list controller.
	 */
	public void refreshTopUserList() {
		if (mTopUserListController != null){
			mTopUserListController.refreshUserList();
		}
	}
}
