package cn.symetix.gallavia.room.fullshow;
import android.text.TextUtils;
import android.view.View;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.LiveRoomBusinessHandler;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.game.guess.FullRoomGuessController;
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
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGameController;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.LocalSongUtils;
import cn.symetix.gallavia.utils.VideoUtils;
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

/**
 * Full-show live room screen. The nested message processors react to mic,
 * gift, game, chat and kick events and update the room UI.
 */
public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

	private static String TAG = FullShowLiveRoomFragment.class.getSimpleName();

	public ArrayList<Song> upMicSongList;

	@Inject
	FullRoomGuessController guessController;

	private String mSendGiftUid;

	View moreRedDot;
	View messageRedDot;

	private LiveObjectController mLiveObjectController = null;
	public FullLiveController mController = null;
	private LiveGameController mGameController = null;

	private RoomExtends mRoomExtends = null;

	private Rtmp mPubRtmp = null;
	private Rtmp.RtmpUrls mAudRtmpUrl = null;

	public int mGiftNumTip = 0;

	private LiveGiftView mGiftView = null;
	private LiveCenterGiftView mCenterGiftView = null;

	private TimeEventList mTimeEventList = new TimeEventList();

	private Account mUser = null;

	private class KickUserMessage extends LiveMessageProcessV2<SimpleMessage> {
		@Override
		public void onAckMsg(SimpleMessage msg) {
			Toaster.showLongAtCenter(getActivity(),
					getResources().getString(R.string.kick_out_success));
		}

		@Override
		public void onServerMsg(SimpleMessage t) {
			// Only the kicked user sees the muted notice; everyone else gets just the chat entry.
			if (t.mUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				showRoomMuted(getResources().getString(
						R.string.kick_out_by_admin));
			}
		}

		@Override
		public void onCommonProcess(SimpleMessage msg) {
			addMessageToAdapter(0, msg, true);
			// A kick tagged with the "tibao" game also opens the kick animation in tiBaoLayout for
			// the kicked user.
			if ("tibao".equals(msg.livegame)) {
				EventBus.getDefault().post(
						new TiBaoEvent(9));
				findViewById(R.id.tiBaoLayout).setVisibility(View.VISIBLE);
				TiBaoAnimFragment f = TiBaoAnimFragment.newInstance(
						0, msg.mUser);
				KShareUtil.push(getChildFragmentManager(), f, R.id.tiBaoLayout);
			}
		}
	}

	private class OpenMicMessage extends LiveMessageProcessV2<MicMessage> {
		@Override
		public void onAckMsg(MicMessage msg) {
			processOpenMic(msg);
		}

		@Override
		public void onServerMsg(MicMessage t) {
			processOpenMic(t);
		}

		private void processOpenMic(MicMessage t) {
			mPubRtmp = t.mRtmp;
			ULog.d(TAG, "" + t.mBanzou);
			// A mic message without an accompaniment id changes nothing but mPubRtmp, so no dialog
			// and no toast appear for it.
			if (t.mBanzou == null || TextUtils.isEmpty(t.mBanzou.bzid))
				return;

			Song song = null;
			// Removing from upMicSongList inside the for-each is safe only because the loop breaks
			// right after the remove; dropping the break would make the next iteration throw
			// ConcurrentModificationException.
			for (Song s : upMicSongList) {
				// When the message has no song id the queued song is matched by accompaniment id
				// against bzid, otherwise by song id against the song's uid; the first match is
				// taken off the queue.
				if (TextUtils.isEmpty(t.mSongId)) {
					if (t.mBanzou.bzid.equalsIgnoreCase(s.bzid)) {
						upMicSongList.remove(s);
						song = s;
						break;
					}
				} else {
					if (t.mSongId.equalsIgnoreCase(s.uid)) {
						upMicSongList.remove(s);
						song = s;
						break;
					}
				}
			}

			Song mMicSong = null;
			if (song == null) {
				if (TextUtils.isEmpty(t.mSongId)) {
					mMicSong = Channel.getDownloadSong(t.mBanzou.bzid);
				} else {
					mMicSong = Channel.getDownloadSong(t.mSongId);
				}
			} else {
				mMicSong = song;
			}

			// Only a message with a song id can fall back to a locally stored song; a lookup by
			// accompaniment id alone stops at the download list.
			if (mMicSong == null && !TextUtils.isEmpty(t.mSongId)) {
				String uid = Song.getLocalSongUID(t.mSongId);
				mMicSong = LocalSongUtils.getLocalSong(getActivity(), uid);
			}

			// In a long-mic room the dialog opens even when no song was found, so isUpMicDialog
			// can receive a null song here.
			if (getRoom().isLongMic()) {
				isUpMicDialog(mMicSong, t.mMedia, t.mMicId);
			} else {
				if (mMicSong != null) {
					isUpMicDialog(mMicSong, t.mMedia, t.mMicId);
				} else {
					Toaster.showLong(
							getActivity(),
							getResources().getString(
									R.string.song_deleted_please_up_mic));
				}
			}
		}
	}

	private class CloseMicMessage extends LiveMessageProcessV2<LiveMessage> {

		@Override
		public void onAckMsg(LiveMessage msg) {
			// The current user's recorder stays up when it sits in the host mic slot; any other
			// slot is taken down.
			if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
				downMic();
			}
		}

		@Override
		public void onServerMsg(LiveMessage t) {
			if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
				downMic();
			}
		}

		@Override
		public void onCommonProcess(LiveMessage msg) {
			addMessageToAdapter(0, msg, true);
		}
	}

	int isNotShowDownMicToast = 0;
	private class CancelMicMessage extends LiveMessageProcessV2<MicMessage> {

		@Override
		public void onAckMsg(MicMessage msg) {
			micMessageNotify(msg);
			// isNotShowDownMicToast counts acks whose success toast is suppressed; each ack
			// consumes one count, and the counter never drops below zero.
			if (isNotShowDownMicToast <= 0)
				Toaster.showLongAtCenter(getActivity(), getResources()
						.getString(R.string.succeed));

			if (isNotShowDownMicToast > 0) {
				isNotShowDownMicToast--;
			}

		}

		@Override
		public void onCommonProcess(MicMessage msg) {
			micMessageNotify(msg);
			switch (msg.mReason) {
			case ADMIN_CANCEL_MIC_QUEUE:
			case USER_CANCEL_MIC_QUEUE:
				addMessageToAdapter(0, msg, true);
				break;
			default:
				break;
			}

			closeBoxGame(msg.mUser);

			if (guessController != null) {
				guessController.closeGuessGame(msg.mUser);
			}
		}
	}

	private class ReqMicMessage extends LiveMessageProcessV2<MicMessage> {
		/**
		 * hasGetLiveVideoParam is never read or written in this class.
		 */
		private boolean hasGetLiveVideoParam = false;

		@Override
		public void onAckMsg(MicMessage msg) {
			micMessageNotify(msg);
			MobclickAgent.onEvent(getActivity(), "PaiMaiSuccessed");

			if (LiveRoomShareObject.getInstance().mMedia != null) {
				Toaster.showShortAtCenter(getActivity(), getResources()
						.getString(R.string.you_already_on_mic));
			}

			VideoUtils.getFullLiveVideoParams();

			String room_extType = "";
			if (getRoom().isLongMic()) {
				room_extType = "long";
			}
			// A media value that is empty or "audio" is logged as an audio mic event; any other
			// value is logged as video. Long-mic rooms tag the event with "long".
			if (!TextUtils.isEmpty(msg.mMedia)
					&& !msg.mMedia.equals("audio")) {
				mTimeEventList.addEvent(new TimeEvent(
						"rm_video", "ok",
						room_extType));
			} else {
				mTimeEventList.addEvent(new TimeEvent(
						"rm_audio", "ok",
						room_extType));
			}
		}

		@Override
		public void onCommonProcess(MicMessage msg) {
			micMessageNotify(msg);
			addMessageToAdapter(0, msg, true);
		}
	}

	private class AdjustMicMessage extends LiveMessageProcessV2<LiveMessage> {
		@Override
		public void onAckMsg(LiveMessage msg) {
			Toaster.showLongAtCenter(getActivity(), getResources().getString(
					R.string.adjust_mic_success));
		}

		@Override
		public void onBroadcastMsg(LiveMessage msg) {
			micMessageNotify(msg);
			addMessageToAdapter(0, msg, true);
		}
	}

	private class ChangeMicMessage extends LiveMessageProcessV2<MicMessage> {
		@Override
		public void onCommonProcess(MicMessage msg) {
			micMessageNotify(msg);
			if (msg.mRtmp != null) {
				// The first RTMP URL in the list is used for playback; an empty or null list keeps
				// the previous mAudRtmpUrl.
				if (msg.mRtmp.urlsList != null && msg.mRtmp.urlsList.size() > 0) {
					mAudRtmpUrl = msg.mRtmp.urlsList.get(0);
				}
			}
			showPlayerInfo(null, false);

			if (msg.mUpUser != null) {
				// The accompaniment is copied onto the incoming user before it is published as the
				// shared mic user, so processRecorderUser sees it.
				msg.mUpUser.mBanzou = msg.mBanzou;
			}
			LiveRoomShareObject.getInstance().mMicUser = msg.mUpUser;
			processRecorderUser(LiveRoomShareObject.getInstance().mMicUser);
			closeMediaPlayer(-1);

			if (mGameController != null) {
				mGameController.dismiss();
			}

			mController.showDelayDownMicTime(false);
			changeRoomGameEvent(false);

			// Same rule as on close: a recorder in the host mic slot survives the mic change, any
			// other slot goes down.
			if (mLiveObjectController.findRecorderIndex() != LiveObjectController.LiveObjectIndex.HostMic) {
				downMic();
			}

			if (msg.mDownUser != null && !msg.mDownUser.isAnonymous()) {
				addMessageToAdapter(0, msg, true);

				// Only the user who just left the mic asks for a song score, and only in Match or
				// Normal rooms whose match game is open; the result arrives in RoomRankListener.
				if (msg.mDownUser.mUid.equalsIgnoreCase(Session
						.getCurrentAccount().uid)) {
					switch (getRoom().getRoomClass()) {
					case Match:
					case Normal:
						LiveGame liveGame = LiveGameUtil.find(
								getRoom().liveGames, LiveGameMessage.GameType.MATCH);
						if (liveGame != null
								&& liveGame.dataMatch.status == LiveGame.Data.STATUS.OPEN) {
							RoomRank rank = new RoomRank(Session
									.getCurrentAccount().uid, getRoom().rid,
									msg.mDownUser.mMicId);
							rank.setListener(new RoomRankListener());
							rank.getSongScore();
						}
						break;
					default:
						break;
					}
				}
			}

			closeBoxGame(msg.mUser);

			if (guessController != null) {
				guessController.closeGuessGame(msg.mUser);
			}

			refreshGiftDialogMicUsers();
		}
	}

	private class RoomRankListener extends SimpleRequestListener {
		@Override
		public void onRequestStarted(RequestObj obj) {
			super.onRequestStarted(obj);
		}

		@Override
		public void onRequestFinished(RequestObj obj) {
			super.onRequestFinished(obj);
			if (obj instanceof RoomRank) {
				RoomRank rank = (RoomRank) obj;
				showUserScoreDialog(rank.mUser);
			}
		}
	}

	private class GiftMessageProcess extends LiveMessageProcessV2<GiftMessage> {
		@Override
		public void onCommonProcess(GiftMessage msg) {
			Logger.json(msg.mMsg);
			// whether the gift animation is played after the message is added
			boolean playGiftAnim = false;
			Gift gift = msg.getGift();
			if (msg.mScore != null) {
				if (mController != null)
					mController.updateActivityScore(msg.mScore);
				// Only a ZhuBo room extension keeps its own score copy, so that copy is refreshed
				// from the message score. mRoomExtends must be set before a scored gift arrives.
				RoomExtends.RoomExtendType extendType = mRoomExtends.getExtendType(getRoom().getRoomClass());
				if (extendType == RoomExtends.RoomExtendType.ZhuBo) {
					Object obj = mRoomExtends.getExtendObject(extendType);
					if (obj != null) {
						GiftListEvent event = (GiftListEvent) obj;
						if (event.mScore != null) {
							event.mScore.copy(msg.mScore);
						}
					}
				}
			}

			if (msg.needToUpdateGiftRankList()) {
				// mController is used here and below without the null checks applied to it above.
				mController.refreshTopUserList();
			}

			if (msg.mGameScore != null) {
				if (mController != null)
					mController.updateGameScore(msg.mGameScore);
			}

			if (msg.mTo != null
					&& msg.mTo.mUid.equalsIgnoreCase(Session
							.getCurrentAccount().uid)) {
				// Every gift to the current user adds one to the badge count on the more button;
				// the count is never reset in this class.
				mGiftNumTip++;
				KShareUtil.setTip(mGiftNumTip, moreRedDot);
			}

			if (msg.mFrom != null
					&& msg.mTo != null
					&& msg.mFrom.mUid.equals(Session.getCurrentAccount().uid)) {
				// Remembers the receiver of the last gift sent by the current user.
				mSendGiftUid = msg.mTo.mUid;
			}

			if (null != gift) {
				switch (gift.mType) {
				case SaQian:
				case FamilySaQian:
					// A SaQian gift sent from the gift panel goes only to list 2 with no
					// animation; from any other panel it goes to list 0 and animates.
					switch (msg.mPanel) {
					case Gift:
						addMessageToAdapter(2,
								msg, true, true);
						break;
					default:
						addMessageToAdapter(0,
								msg, true);
						playGiftAnim = true;
						break;
					}
					break;
				case HanHua:
					addMessageToAdapter(0, msg,
							true);
					playGiftAnim = true;
					break;
				case GuiBin:
					addMessageToAdapter(0, msg,
							true);
					break;
				default:
					// Default gifts always go to list 2. They are copied into list 0 and animated
					// only when sent to the host mic user or the current mic user; a gift to the
					// right mic user goes to list 0 without animation. A null receiver counts as a
					// match for whichever mic user is present.
					addMessageToAdapter(2, msg,
							true, true);
					LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.HostMic);
					if (liveObject != null && msg.mTo != null && liveObject.getUser() != null && liveObject.getUser().mUid.equals(msg.mTo.mUid)) {
						addMessageToAdapter(0, msg, true);
						playGiftAnim = true;
					} else if (LiveRoomShareObject.getInstance().mMicUser != null
							&& (msg.mTo == null || LiveRoomShareObject
									.getInstance().mMicUser.mUid
									.equals(msg.mTo.mUid))) {
						addMessageToAdapter(0, msg, true);
						playGiftAnim = true;
					} else if (LiveRoomShareObject.getInstance().mMicRightUser != null && (msg.mTo == null || 
							LiveRoomShareObject.getInstance().mMicRightUser.mUid
							.equals(msg.mTo.mUid))) {
						addMessageToAdapter(0, msg, true);
					}
					break;
				}

				if (playGiftAnim) {
					String from = "";
					if (msg.mFrom != null)
						from = msg.mFrom.getFullName();

					// giftMode "1" or a HanHua gift plays in the center view, except for global
					// messages, which play nothing; other gifts use the side gift view.
					if ("1".equalsIgnoreCase(LiveRoomShareObject.getInstance().mConfigProgram.giftMode)
							|| gift.mType == Gift.GiftType.HanHua) {
						if (!"1".equalsIgnoreCase(msg.mGlobal) && mCenterGiftView != null)
							mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, msg);
					} else {
						if (mGiftView != null)
							mGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, msg);
					}
				}
			} else {
				// A message whose gift cannot be resolved triggers a reload of the gift list, and
				// the message itself is dropped.
				KShareApplication.getInstance().initGiftList();
			}
			if(getRoom().isLongMic()){
				mController.setRoomRanking(msg.rank_text);
			}
		}
		@Override
		public void onAckMsg(GiftMessage msg) {
		}
	}

	private class RoomGamePhizMsgProcess extends
			LiveMessageProcessV2<RoomGamePhizMessage> {

		@Override
		public void onCommonProcess(RoomGamePhizMessage msg) {
			// skip the current user's own messages unless they are on the Hanhua panel
			if (!(msg.mPanel == LiveMessage.PanelType.Hanhua)
					&& Session.getCurrentAccount().uid.equals(msg.from.mUid)) {
				return;
			}
			addGameMsgToAdpter(msg);
		}
	}
	
	protected OnCommunicationListener onCommunicationListener;
	private class STalkMessage extends LiveMessageProcessV2<ChatMessage> {

		@Override
		public void onAckMsg(ChatMessage msg) {
			if (!TextUtils.isEmpty(msg.mUid) 
					&& msg.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				// Own acked messages are filed into the talk lists only when they have a receiver
				// and a listener is attached.
				if (msg.mTo != null && onCommunicationListener != null)
					LiveRoomBusinessHandler.sendTalkMessageProcess(msg, 
							onCommunicationListener.getTalkList(), 
							onCommunicationListener.getChatMessageMap());

			}
		}

		@Override
		public void onCommonProcess(ChatMessage t) {
			// The message badge is set for every chat message, including the current user's own,
			// before self-sent messages are filtered out.
			KShareUtil.setTip(1, messageRedDot);
			if (!TextUtils.isEmpty(t.mUid) 
					&& t.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				return;
			}
			// Incoming chat goes to the private-talk lists only when a communication listener is
			// attached and the message names a sender.
			if (t.mFrom != null && onCommunicationListener != null)
				LiveRoomBusinessHandler.receiveTalkMessageProcess(t, 
						onCommunicationListener.getTalkList(), 
						onCommunicationListener.getChatMessageMap());
		}
	}
}
