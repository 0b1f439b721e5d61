package cn.symetix.gallavia.room.test;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import cn.gallavia.blackbeauty.widgets.TabPageIndicator;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.SessionFragmentAdapter;
import cn.symetix.gallavia.room.game.guess.GuessController;
import cn.symetix.gallavia.room.game.tibao.TiBaoAnimFragment;
import cn.symetix.gallavia.room.game.tibao.TiBaoEvent;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.LocalSongUtils;
import com.solrovel.djaichang.utils.SongUtils;
import com.orhanobut.logger.Logger;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftListEvent;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.RoomRank;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
	private static String TAG = SimpleLiveRoomFragment.class.getSimpleName();

	private LiveObjectController mLiveObjectController = null;
	public LiveController mController = null;
	private LiveGameController mGameController = null;

	public SessionFragmentAdapter mAdapter;
	private ViewPager mPager;
	private TabPageIndicator tabPageIndicator;
	
	private RoomExtends mRoomExtends = null;

	private Rtmp mPubRtmp = null;
	private Rtmp.RtmpUrls mAudRtmpUrl = null;

	private int mChatNumTip = 0;
	public int mGiftNumTip = 0;

	private LiveGiftView mGiftView = null;
	private LiveCenterGiftView mCenterGiftView = null;

	private TimeEventList mTimeEventList = new TimeEventList();

	public ArrayList<Song> upMicSongList;

	private String mSendGiftUid;

	private Account mUser = null;

	@Inject
	GuessController guessController;

	private class STalkMessage extends LiveMessageProcessV2<LiveMessage> {
		@Override
		public void onCommonProcess(LiveMessage message) {
			// 剔除大厅猜歌游戏消息
			if(message instanceof ChatMessage) {
				ChatMessage chatMessage = (ChatMessage)message;
				// Hall chat that carries a live guess-game payload is dropped before it reaches
				// the counter or the adapter, so such messages never raise the unread dot.
				if(chatMessage.mSource == ChatMessage.ChatSource.In_Hall && chatMessage.gcMessage != null && chatMessage.gcMessage.isLiveGuessGame) {
					return;
				}
			}
			// Chat arriving while the chat tab (index 1) is not shown bumps its unread red dot;
			// the count is never reset here, so it only grows until other code clears it.
			if (mPager.getCurrentItem() != 1) {
				mChatNumTip++;
				KShareUtil.setNumUpIcon(mChatNumTip, (TextView) tabPageIndicator.getChildCountRedDot(1));
			}
			addMessageToAdapter(1, message, true);
		}
	}

	/**
	 * 用户踢人
	 * 
	 *
	 */
	private class KickUserMessage extends LiveMessageProcessV2<SimpleMessage> {

		@Override
		public void onAckMsg(SimpleMessage message) {// ack
			Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.kick_out_success));
		}

		@Override
		public void onServerMsg(SimpleMessage message) {// Broadcast
			if (message.mUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				showRoomMuted(getResources().getString(R.string.kick_out_by_admin));
			}
		}

		@Override
		public void onCommonProcess(SimpleMessage message) {
			addMessageToAdapter(0, message, true);

			if ("tibao".equals(message.livegame)) {
				EventBus.getDefault().post(new TiBaoEvent(9));
				findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
				// 弹出踢屏幕动画
				TiBaoAnimFragment newInstance = TiBaoAnimFragment.newInstance(0, message.mUser);
				KShareUtil.push(getChildFragmentManager(), newInstance, R.id.tiBaoLayout);

			}
		}
	}

	/******** 连麦用户的相关操作 *********/
	/******** 申请连麦 ********/
	private class ReqMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onAckMsg(MicMessage message) {
			micMessageNotify(message);
			MobclickAgent.onEvent(getActivity(), "PaiMaiSuccessed");

			if (LiveRoomShareObject.getInstance().mMedia != null) {
				Toaster.showShortAtCenter(getActivity(), getResources().getString(R.string.you_already_on_mic));
			}

			String tag = "";
			if (getRoom().isLongMic())
				tag = "long";
			if (!TextUtils.isEmpty(message.mMedia) && !message.mMedia.equals("audio")) {
				mTimeEventList.addEvent(new TimeEvent("rm_video", "ok", tag));
			} else {
				mTimeEventList.addEvent(new TimeEvent("rm_audio", "ok", tag));
			}

		}

		@Override
		public void onCommonProcess(MicMessage message) {
			micMessageNotify(message);
			addMessageToAdapter(0, message, true);
		}
	}

	/******** 取消连麦 ********/
	int isNotShowDownMicToast = 0;

	private class CancelMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onAckMsg(MicMessage message) {
			micMessageNotify(message);

			// isNotShowDownMicToast acts as a counter of acks to swallow: while it is above zero
			// the success toast is skipped and the counter drops by one, so N increments suppress
			// exactly the next N acks. It never goes below zero here.
			if (isNotShowDownMicToast <= 0)
				Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.succeed));

			if (isNotShowDownMicToast > 0)
				isNotShowDownMicToast--;

		}

		@Override
		public void onCommonProcess(MicMessage message) {
			micMessageNotify(message);

			switch (message.mReason) {
			case ADMIN_CANCEL_MIC_QUEUE:
			case USER_CANCEL_MIC_QUEUE:
				addMessageToAdapter(0, message, true);

				break;
			default:
				break;
			}
			closeBoxGame(message.mUser);
			// 关闭猜歌游戏
			if (guessController != null) {
				guessController.closeGuessGame(message.mUser);
			}

		}
	}

	/******** 直播间的助力调整 ********/
	private class AdjustMicMessage extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage message) {
			Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.adjust_mic_success));
		}

		@Override
		public void onBroadcastMsg(LiveMessage message) {
			micMessageNotify(message);
			addMessageToAdapter(0, message, true);
		}
	}

	/******** 连麦用户上下麦的相关操作 *********/
	/******** 上麦消息 ********/
	private class OpenMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onAckMsg(MicMessage message) {
			processOpenMic(message);
		}

		@Override
		public void onServerMsg(MicMessage message) {
			processOpenMic(message);
		}

		private void processOpenMic(MicMessage message) {
			mPubRtmp = message.mRtmp;

			ULog.d(TAG, "" + message.mBanzou);
			// Without an accompaniment id nothing beyond storing the publish RTMP info happens,
			// and no dialog is shown.
			if (message.mBanzou != null && !TextUtils.isEmpty(message.mBanzou.bzid)) {
				Song song = null;
				// A matching entry is removed inside the for-each loop, which is only allowed
				// because the loop breaks right after; removing without the break would throw
				// ConcurrentModificationException. upMicSongList must be non-null here or this
				// throws.
				for (Song value : upMicSongList) {
					// With no song id the match is on accompaniment id (bzid) against Song.bzid;
					// with a song id it is on Song.uid, so the two keys are never mixed.
					if (TextUtils.isEmpty(message.mSongId)) {
						if (message.mBanzou.bzid.equalsIgnoreCase(value.bzid)) {
							upMicSongList.remove(value);
							song = value;
							break;
						}
					} else {
						if (message.mSongId.equalsIgnoreCase(value.uid)) {
							upMicSongList.remove(value);
							song = value;
							break;
						}
					}
				}
				// Lookup order is queued list, then download manager, then local song by UID, then
				// the older DJ local store; each step runs only if the earlier ones found nothing.
				if (song == null) {
					if (TextUtils.isEmpty(message.mSongId)) {
						// Get from download manager
						song = Channel.getDownloadSong(message.mBanzou.bzid);
					} else {
						song = Channel.getDownloadSong(message.mSongId);
					}
				}
				// 本地歌曲搜索
				if (song == null) {
					if (!TextUtils.isEmpty(message.mSongId)) {
						String songUid = Song.getLocalSongUID(message.mSongId);
						song = LocalSongUtils.getLocalSong(getActivity(), songUid);
					}
					if (song == null)
						song = SongUtils.getDJLocalSong(Song.getLocalDJSongUID(message.mSongId));// 老版本的dj歌曲
				}
				// Long-mic rooms go to the up-mic dialog even with a null song; other rooms
				// require a song and otherwise show the "song deleted" toast instead.
				if (getRoom().isLongMic()) { // 包时排麦房间不要求找到对应的歌曲
					isUpMicDialog(song, message.mMedia, message.mMicId);
				} else {
					if (song != null) {
						isUpMicDialog(song, message.mMedia, message.mMicId);
					} else {
						Toaster.showLong(getActivity(), getResources().getString(R.string.song_deleted_please_up_mic));
						return;
					}
				}
			}
		}
	}

	private class ChangeMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onCommonProcess(MicMessage message) {
			micMessageNotify(message);
			if (message.mRtmp != null && message.mRtmp.urlsList != null && message.mRtmp.urlsList.size() > 0) {
				// Only the first URL set is kept for audience playback; an empty or missing list
				// leaves the previous value in place.
				mAudRtmpUrl = message.mRtmp.urlsList.get(0);
			}
			showPlayerInfo(null, false);
			// The accompaniment is copied onto the new mic user before it is published as the
			// shared mic user, so later readers of mMicUser see the song.
			if (message.mUpUser != null) {
				message.mUpUser.mBanzou = message.mBanzou;
			}
			LiveRoomShareObject.getInstance().mMicUser = message.mUpUser;
			// 处理录音用户
			processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);

			// Mic change resets local state in order: stop local playback, hide the game panel,
			// drop the delayed down-mic timer and room game state before deciding whether to leave
			// the mic.
			closeMediaPlayer(-1);
			if (mGameController != null)
				mGameController.dismiss();

			mController.showDelayDownMicTime(false);

			changeRoomGameEvent(false);

			// The local user is taken off the mic unless it is recording on the host mic slot,
			// which keeps a host on mic across a change.
			if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
				downMic(); // 当前不在连麦时退麦
			}

			// Anonymous or missing down users produce no chat line and no score lookup.
			if (message.mDownUser != null && !message.mDownUser.isAnonymous()) {
				// 添加下麦用户消息
				addMessageToAdapter(0, message, true);

				if (message.mDownUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
					switch (getRoom().getRoomClass()) {
					case Normal:
					case Match:
						// A score request is made only for the local user leaving the mic in
						// Normal or Match rooms while the match game is open; the result opens the
						// score dialog through RoomRankListener.
						LiveGame mMatchGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.MATCH);
						if (mMatchGame != null && mMatchGame.dataMatch.status == LiveGame.Data.STATUS.OPEN) {
							RoomRank rr = new RoomRank(Session.getCurrentAccount().uid, getRoom().rid, message.mDownUser.mMicId);
							rr.setListener(new RoomRankListener());
							rr.getSongScore();
						}
						break;
					default:
						break;
					}
				}

			}

			// 自动关闭开宝箱游戏
			closeBoxGame(message.mUser);
			// 关闭猜歌游戏
			if (guessController != null) {
				guessController.closeGuessGame(message.mUser);
			}
			// 刷新送礼面板麦上用户列表数据
			refreshGiftDialogMicUsers();
		}
	}

	private class GiftMessageProcess extends LiveMessageProcessV2<GiftMessage> {
		@Override
		public void onAckMsg(GiftMessage message) {

		}

		@Override
		public void onCommonProcess(GiftMessage message) {
			Logger.json(message.mMsg);
			
			Gift gift = message.getGift();
			if (message.mScore != null) {
				if (mController != null) {
					mController.updateActivityScore(message.mScore);
				}

				// mRoomExtends must be set before any scored gift arrives, since it is
				// dereferenced without a null check.
				RoomExtends.RoomExtendType type = mRoomExtends.getExtendType(getRoom().getRoomClass());
				if (type == RoomExtends.RoomExtendType.ZhuBo) {
					Object object = mRoomExtends.getExtendObject(type);
					if (object != null) {
						GiftListEvent giftListEvent = (GiftListEvent) object;
						if (giftListEvent.mScore != null) {
							// The score is copied into the existing object so holders of the
							// GiftListEvent see the update without a new reference.
							giftListEvent.mScore.copy(message.mScore);
						}
					}
				}
			}

			if (message.mGameScore != null && mController != null) {
				mController.updateGameScore(message.mGameScore);
			}

			// Gifts to the local user raise the red dot on tab 3 and the more-panel counter; like
			// the chat count it only increases here.
			if (message.mTo != null && message.mTo.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				mGiftNumTip++;
				KShareUtil.setTip(mGiftNumTip, tabPageIndicator.getChildRedDot(3));
				if (mAdapter.mMoreFragment != null)
					mAdapter.mMoreFragment.tipGiftNum();
			}

			if (message.mFrom != null && message.mTo != null && message.mFrom.mUid.equals(Session.getCurrentAccount().uid)) {
				mSendGiftUid = message.mTo.mUid;
			}
			
			// isMessage decides whether an animation plays; only some branches set it, so e.g.
			// GuiBin gifts and gifts to the right-hand mic user appear in chat without animation.
			boolean isMessage = false; // 是否播放礼物动画
			if (gift != null) {

				switch (gift.mType) {
				case SaQian:
				case FamilySaQian:
					switch (message.mPanel) {
					case Gift:
						addMessageToAdapter(2, message, true, true);
						break;
					default:
						addMessageToAdapter(0, message, true);
						isMessage = true;
						break;
					}
					break;
				case GuiBin:
					addMessageToAdapter(0, message, true);
					break;
				case HanHua:					
					addMessageToAdapter(0, message, true);
					isMessage = true;
					break;
				default:
					addMessageToAdapter(2, message, true, true);

					LiveObject hostMic = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.HostMic);
					if (hostMic != null && message.mTo != null && hostMic.getUser() != null && hostMic.getUser().mUid.equals(message.mTo.mUid)) {
						addMessageToAdapter(0, message, true);
						isMessage = true;
					} else if (LiveRoomShareObject.getInstance().mMicUser != null
							&& (message.mTo == null || LiveRoomShareObject.getInstance().mMicUser.mUid.equals(message.mTo.mUid))) {
						addMessageToAdapter(0, message, true);
						isMessage = true;
					} else if (LiveRoomShareObject.getInstance().mMicRightUser != null
							&& (message.mTo == null || LiveRoomShareObject.getInstance().mMicRightUser.mUid.equals(message.mTo.mUid))) {
						addMessageToAdapter(0, message, true);
					}
				}

				if (isMessage) {
					if (message.mFrom != null) {
						message.mFrom.getFullName();
					}
					// giftMode "1" or a HanHua gift uses the center view, but then globally
					// flagged gifts ("1") play nothing; all other gifts use the side view.
					if ("1".equalsIgnoreCase(LiveRoomShareObject.getInstance().mConfigProgram.giftMode) || gift.mType == Gift.GiftType.HanHua) {
						if (!"1".equalsIgnoreCase(message.mGlobal)) {
							if (mCenterGiftView != null) {
								mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
							}
						}
					} else {
						if (mGiftView != null) {
							mGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
						}
					}
				}
			} else {
				// An unknown gift means the local gift list is stale, so it is reloaded; this
				// message gets no chat line or animation.
				KShareApplication.getInstance().initGiftList();
			}

			if (getRoom().isLongMic()) {
				mController.setRoomRanking(message.rank_text);
			}
		}
	}

	private class TalkMessage extends LiveMessageProcessV2<ChatMessage> {
		@Override
		public void onAckMsg(ChatMessage message) {
			addMessageToAdapter(0, message, true);
		}

		@Override
		public void onCommonProcess(ChatMessage message) {
			if (message instanceof ChatMessage) {
				processScore(message);
			}
			// The local user's own chat is skipped here because the ack path already added it,
			// which keeps it from showing twice.
			if (!TextUtils.isEmpty(message.mUid) && message.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				return;
			}
			addMessageToAdapter(0, message, true);
		}

		private void processScore(ChatMessage message) {
			if (message != null && message.mGameScore != null && mController != null) {
				mController.updateGameScore(message.mGameScore);
			}
		}

	}

	private class RoomGamePhizMsgProcess extends LiveMessageProcessV2<RoomGamePhizMessage> {
		@Override
		public void onCommonProcess(RoomGamePhizMessage msg) {
                    // Outside the shout panel, the local user's own phiz messages are skipped; on
                    // the shout panel every message is shown.
                    if(msg.mPanel != LiveMessage.PanelType.Hanhua){
			if (!Session.getCurrentAccount().uid.equals(msg.from.mUid)){
				addGameMsgToAdpter(msg);
			}
                    }else{
                        addGameMsgToAdpter(msg);
                    }
		}
	}
        
        
	private class RoomRankListener extends SimpleRequestListener {
		@Override
		public void onRequestStarted(RequestObj request) {
			super.onRequestStarted(request);
		}

		@Override
		public void onRequestFinished(RequestObj request) {
			super.onRequestFinished(request);
			if (request instanceof RoomRank) {
				RoomRank rr = (RoomRank) request;
				showUserScoreDialog(rr.mUser);
			}
		}
	}
}
