package cn.symetix.gallavia.room.fullshow;
import android.text.TextUtils;
import android.view.View;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.agora.LiveRoomBusinessHandler;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.MessageEvent;
import cn.symetix.gallavia.room.agora.event.TooLargeDataEvent;
import cn.symetix.gallavia.room.agora.event.UserInfoEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.ui.dialog.ChatMessageDialog;
import cn.symetix.gallavia.room.game.box.BoxFragment;
import cn.symetix.gallavia.room.game.guess.FullRoomGuessController;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.savemic.SaveMicData;
import cn.symetix.gallavia.room.savemic.SaveMicSelectFragment;
import cn.symetix.gallavia.room.savemic.SaveMicSettingActivity;
import cn.symetix.gallavia.room.savemic.SaveMicStateDialog;
import cn.symetix.gallavia.room.savemic.event.SaveMicEvent;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.sp.GiftSp;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.widget.BoxView;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

	public FullLiveController mController = null;

	@Inject
	FullRoomGuessController guessController;
	private BoxFragment boxFragment;

	private SendGiftBottomDialog mSendGiftBottomDialog = null;
	protected OnCommunicationListener onCommunicationListener;
	protected boolean joinSuccess = false;
	private ProgressLoadingDialog dialog;
	View messageRedDot;
	private LiveObjectController mLiveObjectController = null;
	RoomFloatGameViewContainer floatGameViewContainer = null;

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
		}
	};
	private LiveGame.DataBox dataBox;
	private LiveGame mCurrentLiveGame;
	private SaveMicSelectFragment selectFragment;
	private Disposable actionsRemainDisposable;
	private Disposable tiBaoDisposable;

	/**
	 * A null box removes the box game from the float container and clears the gift dialog's box
	 * ids; a non-null box stamps the room id, stores its entry gift and binds the view. Any open
	 * box fragment is popped first in both cases.
	 */
	private void setLiveGameBoxEvent(LiveGame.DataBox box) {
		this.dataBox = box;
		if (boxFragment != null) {
			KShareUtil.pop(boxFragment, getChildFragmentManager());
		}
		if (box == null) {
			floatGameViewContainer.delete(LiveGameMessage.GameType.BOX);
			if (mSendGiftBottomDialog != null) {
				mSendGiftBottomDialog.setBoxGameId(null);
				mSendGiftBottomDialog.setBoxGameGiftId(null, null);
			}
		} else {
			box.rid = getRoom().rid;
			ISp.BaseSp.getSp(getActivity(), GiftSp.class).saveBoxEntryGift(box.gameid, box.entrygift, box.anchor);
			floatGameViewContainer.show();
			floatGameViewContainer.add(LiveGameMessage.GameType.BOX);
			BoxView boxView = floatGameViewContainer.getBoxView();
			if (boxView != null) {
				boxView.updateProgress(box);
				boxView.setOnClickListener(v -> {
					LiveObject liveChatObj = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
					// The box opens only while the primary mic is empty or held by the box's
					// anchor; otherwise the user is told the anchor has left the mic.
					if (liveChatObj != null && (liveChatObj.getUser() == null || liveChatObj.getUser().mUid.equals(box.anchor))) {
						// The click reads the field rather than the captured box, because a later
						// box event may have replaced or cleared it while this view stayed on
						// screen.
						if (this.dataBox == null) return;
						boxFragment = BoxFragment.getInstance(this.dataBox);
						ULog.out("setLiveGameBoxEvent.this.dataBox=" + this.dataBox);
						KShareUtil.pushBottomNested(getChildFragmentManager(), boxFragment, R.id.container);
					} else {
						Toaster.showShortToast(getString(R.string.box_game_author_downmic));
					}
				});
			}
			if (mSendGiftBottomDialog != null) {
				mSendGiftBottomDialog.setBoxGameId(box.gameid);
				mSendGiftBottomDialog.setBoxGameGiftId(box.entrygift, box.entrygiftcicon);
			}
		}
	}

	private void showGuessGameIfNeed() {
		if (guessController != null) {
			LiveObject primary = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
			guessController.showGuessGameIfNeed(primary);
		}
	}

	private void notifyGuessGame() {
		if (guessController != null) {
			LiveObject primary = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
			if (getRoom() != null && !TextUtils.isEmpty(getRoom().rid)) {
				guessController.notifyGuessGame(primary, getRoom().rid);
			}
		}
	}

	private void showBoxGameIfNeed() {
		if (canShowOriginalBox()) {
			LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
			if (liveGame == null) return;
			setLiveGameBoxEvent(liveGame.dataBox);
		}
	}

	private void closeBoxGame(User user) {
		if (dataBox != null) {
			// The stored room game is pointed at the last known box data before the view is
			// cleared, so a later showBoxGameIfNeed sees the current state.
			LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
			if (liveGame != null) liveGame.dataBox = dataBox;
			// A null user closes the box unconditionally; otherwise only the anchor leaving closes
			// it.
			if (user == null) {
				setLiveGameBoxEvent(null);
			} else if (user.mUid.equals(dataBox.anchor)) {
				setLiveGameBoxEvent(null);
			}
		}
	}

	/**
	 * True only in a show-type room, with an unclosed box game whose anchor is the current primary
	 * mic user.
	 */
	private boolean canShowOriginalBox() {
		LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BOX);
		if (liveGame != null && liveGame.dataBox != null) {
			boolean isGameClosed = (liveGame.dataBox.status == LiveGame.Data.STATUS.CLOSE);
			ULog.out("canShowBox.isGameClosed=" + isGameClosed);
			if (!isGameClosed) {
				LiveObject liveObj = findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
				ULog.out("canShowBox.liveObj=" + liveObj);
				if (liveObj != null && liveObj.getUser() != null
					&& getRoom().getRoomClass().isShow()        //是秀场
					&& liveObj.getUser().mUid.equals(liveGame.dataBox.anchor)) {
					ULog.out("canShowBox.liveObj.user=" + liveObj.getUser());
					ULog.out("canShowBox.true");
					return true;
				}
			}
		}
		ULog.out("canShowBox.false");
		return false;
	}

	/**
	 * showDialog false refreshes the save-mic state without the start dialog.
	 */
	private void showBMIfNeed(boolean showDialog) {
		if (canShowBM()) {
			LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
			// canShowBM has already checked that this game and its dataBm exist.
			LiveGame.DataBM dataBM = liveGame.dataBm;
			if (dataBM != null) {
				setSaveMicEvent(dataBM);
				if (!showDialog) return;
				SaveMicStateDialog.INFO info = new SaveMicStateDialog.INFO(SaveMicStateDialog.STATE.START);
				info.micUser = mLiveObjectController.getUser(LiveObjectController.LiveObjectIndex.Primary);
				info.duration = dataBM.duration_text;
				new SaveMicStateDialog(getContext(), info).show();
			}
		}
	}

	/**
	 * Resets the gift dialog to normal sending and closes it, so a save-mic gift cannot be sent
	 * after the game ends.
	 */
	private void removeBM() {
		mController.removeSaveMicEvent();
		if (selectFragment != null) {
			KShareUtil.pop(selectFragment, getChildFragmentManager());
		}
		if (mSendGiftBottomDialog != null) {
			mSendGiftBottomDialog.setSendGiftType(SendGiftBottomDialog.SendGiftType.NORMAL);
			if (mSendGiftBottomDialog.isShowing()) {
				mSendGiftBottomDialog.dismiss();
			}
		}
	}

	/**
	 * A game counts as showable only when the game is in INIT or RUNNING and the round is in BEGIN
	 * or RUNNING.
	 */
	private boolean canShowBM() {
		if (getRoom() != null) {
			LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
			if (liveGame != null && liveGame.dataBm != null) {
				boolean isGameRunning = (liveGame.dataBm.status == LiveGame.Data.STATUS.INIT ||
					liveGame.dataBm.status == LiveGame.Data.STATUS.RUNNING);
				boolean isRoundRunning = (liveGame.dataBm.round_state == LiveGame.DataBM.RoundState.BEGIN ||
					liveGame.dataBm.round_state == LiveGame.DataBM.RoundState.RUNNING);
				ULog.out("canShowBM.isGameRunning=" + isGameRunning + ",isRoundRunning=" + isRoundRunning);
				if (isGameRunning && isRoundRunning) {
					return true;
				}
			}
			ULog.out("canShowBM.false");
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSaveMicEvent(SaveMicEvent event) {
		// 0 opens settings, 1 stops the game for this room, and 2 stores the updated duration text
		// shown in the start dialog.
		switch (event.type) {
			case 0:
				LiveGame liveGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
				if (liveGame != null && liveGame.dataBm != null) {
					SaveMicSettingActivity.launch(getActivity(), getRoom().rid, liveGame.dataBm);
				}
				break;
			case 1:
				SaveMicData data = new SaveMicData();
				data.rid = this.getRoom().rid;
				data.stop();
				break;

			case 2:
				LiveGame liveGame1 = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.BM);
				if (liveGame1 != null && liveGame1.dataBm != null) {
					liveGame1.dataBm.duration_text = event.duration_text;
				}
				break;
		}
	}

	private void chatActivity(Talk talk, boolean newShowPrivate) {
		if (onCommunicationListener != null) {
			List<Talk> talkList = onCommunicationListener.getTalkList();
			// Unread counts are copied onto the matching listed talk before the dialog opens.
			for (Talk talk0 : talkList) {
				if (talk.getId().equals(talk0.getId())) {
					talk0.setUnread(talk.getUnread());
				}

			}
			List<cn.symetix.gallavia.message.model.Message> list = (List) onCommunicationListener.getChatMessageMap().get(talk.getId());
			if (list != null) {
				// The message list goes through a sticky event instead of fragment arguments; the
				// dialog picks it up after it is created.
				EventBus.getDefault().postSticky(new TooLargeDataEvent(2,
					talk,
					list));
			}
			ChatMessageDialog dialog = ChatMessageDialog.newInstance(talk, getRoom());
			KShareUtil.pushFromBottom(getChildFragmentManager(), dialog, R.id.container);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChatEvent(ChatEvent event) {
		if (event.type == 1) { //私信列表
			backToCurrentActivity();
			if (onCommunicationListener != null) {
				// Talks with an empty summary are neither updated nor added to the list.
				if (!TextUtils.isEmpty(event.talk.getSummary())) {
					boolean isNew = true;
					for (Talk talk0 : onCommunicationListener.getTalkList()) {
						if (talk0.getId().equals(event.talk.getId())) {
							talk0.setSummary(event.talk.getSummary());
							talk0.setUnread(0);
							isNew = false;
						}
					}
					if (isNew) {
						onCommunicationListener.getTalkList().add(event.talk);
					}
				}
				if (event.backList) {
					// The short delay lets backToCurrentActivity settle before the list reopens,
					// and it reopens only if the room was joined.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (joinSuccess) {
								chatPrivate(2);
							}
						}
					}, 100);
				}
			}
		} else if (event.type == 2) { //私信界面
			chatActivity(event.talk, false);
		} else if (event.type == 3) {
			backToCurrentActivity();
			LiveRoomBusinessHandler.closeFragment(this);
			Talk talk = new Talk();
			talk.setId(event.account.uid);
			talk.setName(event.account.getFullName());
			talk.setFaceUrl(event.account.getFace());
			talk.setUserRef(User.getUser(event.account));
			talk.setLastTime(System.currentTimeMillis());
			chatActivity(talk, true);
		} else if (event.type == 4) {
			backToCurrentActivity();
			LiveRoomBusinessHandler.closeFragment(this);

			Talk talk = new Talk();
			talk.setId(event.user.mUid);
			talk.setName(event.user.getFullName());
			talk.setFaceUrl(event.user.getFace(null));
			talk.setUserRef(event.user);
			talk.setLastTime(System.currentTimeMillis());
			chatActivity(talk, true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageReceiveEvent(MessageEvent event) {
		switch (event.type) {
			case 1:
				messageRedDot.setVisibility(View.VISIBLE);
				break;
			case 5:
				if (onCommunicationListener != null) {
					LiveRoomBusinessHandler.sendGameMessageProcess(event.privateMessage, event.uid,
						onCommunicationListener.getChatMessageMap());
				}
				break;
			case 4:
				User user = new User();
				user.mUid = event.uid;
				EventBus.getDefault().post(new UserInfoEvent(user));
				break;
			case 3:
				boolean isNew = true;
				if (onCommunicationListener != null) {
					// The talk list is added to at most once per uid; the message is sent whether
					// or not the talk is new.
					for (Talk talk : onCommunicationListener.getTalkList()) {
						if (talk.getId().equals(event.uid)) {
							isNew = false;
						}
					}
					if (isNew) {
						onCommunicationListener.getTalkList().add(event.talk);
					}
					sendSecretMessage(event.message, event.uid);
				}
				break;
		}
	}

	/**
	 * The game is remembered even without a controller; the first non-null game initializes the
	 * controller's view, and later ones update it.
	 */
	final void setLiveGameEvent(LiveGame liveGame, boolean show) {
		mCurrentLiveGame = liveGame;
		if (mController == null) return;

		if (liveGame == null) {
			mController.removeLiveGameEvent(show);
		} else if (!mController.isLiveGameInit()) {
			mController.setLiveGameEvent(liveGame, show);
		} else {
			mController.updateLiveGameEvent(liveGame, show);
		}
	}

	/**
	 * The current user is host only if a host micer exists and has the same uid as the current
	 * account.
	 */
	final boolean isHostMic() {
		return getRoom().hostMicer != null && getRoom().hostMicer.mUid.equals(Session.getCurrentAccount().uid);
	}

	private void showPopItemClickForUser(final User user, final boolean ti, final int score) {
		ArrayList<DialogManager.ItemInfo> items = new ArrayList<DialogManager.ItemInfo>() {
			{
				add(new DialogManager.ItemInfo(0, getResources().getString(R.string.bidding_success), 0));
				if (user != null && !TextUtils.isEmpty(user.mUid)) {
					// Viewing user info is offered only for someone other than the current
					// account.
					if (!user.mUid.equals(Session.getCurrentAccount().uid))
						add(new DialogManager.ItemInfo(1, getResources().getString(R.string.look_user_info), 0));
				}
				// The null entry separates the action group from cancel.
				add(null);
				add(new DialogManager.ItemInfo(2, getResources().getString(R.string.cancel), 0));
			}
		};
		DialogManager.showSelectGroupDialog(getActivity(), items, 1,
			new DialogManager.OnClickListener() {

				@Override
				public void onItemClick(int position, String item) {
					switch (position) {
						case 0:
							FullShowLiveRoomFragment.this.tiBaoFinish(user, ti, score);
							break;
						case 1:
							LiveDialogUtil.showUserDialog(getActivity(), user, getRoom());
							break;
					}
				}

				@Override
				public void onCancel() {
				}
			});
	}

	private void showTiActions(final LinkedHashMap<String, String> actionMap, String targetId, int actionTime) {
		ArrayList<DialogManager.ItemInfo> items = new ArrayList<DialogManager.ItemInfo>() {
			{
				int i = 0;
				for (String key : actionMap.keySet()) {
					add(new DialogManager.ItemInfo(i++, actionMap.get(key), 0));
				}
				add(null);
				// The null entry is a group separator; cancel takes the index right after the last
				// action.
				add(new DialogManager.ItemInfo(actionMap.size(), getResources().getString(R.string.cancel), 0));
			}
		};
		DialogManager.DialogInfo dialogInfo = DialogManager.showSelectGroupDialog(getActivity(), items, 1,
			new DialogManager.OnClickListener() {

				@Override
				public void onItemClick(int position, String item) {
					// Positions below the map size are action entries; the cancel entry is given
					// position actionMap.size(), so it falls through and leaves the layout
					// visible.
					if (position < actionMap.size()) {
						for (String key : actionMap.keySet()) {
							// Items are matched back to keys by display text, so two actions with
							// the same text would both kick the user, once per key.
							if (item.equals(actionMap.get(key))) {
								UserRelationship ur = new UserRelationship();
								// Keys must be numeric strings, otherwise Long.valueOf throws
								// inside the click handler.
								long actionId = Long.valueOf(key).longValue();
								ur.kickUser(targetId, getRoom().rid, actionId, "tibao");
							}
						}
						findViewById(R.id.tiBaoLayout).setVisibility(View.GONE);
					}
				}

				@Override
				public void onCancel() {
				}
			}, false);

		//以下加上按钮的倒计时逻辑
		actionsDispose();
		actionsRemainDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Long>() {
				@Override
				public void accept(Long aLong) throws Exception {
					// Interval ticks start at 0 and count up once a second, so the dialog closes
					// when the tick equals actionTime; with actionTime 5 that is the sixth tick,
					// about five seconds after opening. If actionTime is zero or negative, num
					// never reaches 0 on a later tick and only a zero actionTime fires on the
					// first tick.
					int num = (int) (actionTime - aLong);
					if (num == 0) {
						if (dialogInfo != null && dialogInfo.dialog != null && dialogInfo.dialog.isShowing())
							dialogInfo.dialog.dismiss();
						actionsDispose();
					}
				}
			});
	}

	private void startTiBaoTimer(final int voteTime) {
		// Restarting cancels the running vote timer, so only one countdown can call
		// showHostMicNextRoundUI.
		tiBaoDispose();
		tiBaoDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Long>() {
				@Override
				public void accept(Long aLong) throws Exception {
					// Same countdown rule as the action dialog: with voteTime 10 the host's
					// next-round UI appears on tick 10, about ten seconds in. The timer disposes
					// itself first so it fires once.
					int num = (int) (voteTime - aLong);
					if (num == 0) {
						tiBaoDispose();
						if (isHostMic() && mController != null) {
							mController.showHostMicNextRoundUI();
						}
					}
				}
			});
	}

	private void tiBaoDispose() {
		if (tiBaoDisposable != null && !tiBaoDisposable.isDisposed()) {
			tiBaoDisposable.dispose();
			tiBaoDisposable = null;
		}
	}

	private void actionsDispose() {
		if (actionsRemainDisposable != null && !actionsRemainDisposable.isDisposed()) {
			actionsRemainDisposable.dispose();
			actionsRemainDisposable = null;
		}
	}
}
