package cn.symetix.gallavia.room.fullshow;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomVersionMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveController;
import cn.symetix.gallavia.room.test.LiveGameController;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.RoomUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.UIUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements
		View.OnClickListener, ISimpleDialogListener {

	private LiveObjectController mLiveObjectController = null;
	public FullLiveController mController = null;
	
	private LiveGameController mGameController = null;

	private int mMessageListMarTop = 0;

	private RoomExtends mRoomExtends = null;
	private View shadeView = null;
	private FrameLayout mHeadVideoView = null;
	private FrameLayout mRightVideoView = null;
	private FrameLayout mHostShowView = null;
	private ViewGroup mLiveControlLayout = null;
	private FrameLayout mLiveControlBottomLayout = null;
	private ViewGroup mLiveGiftLayout = null;
	private ViewGroup mGameLayout = null;

	private Rtmp.RtmpUrls mAudRtmpUrl = null;
	private Rtmp.RtmpUrls mRightAudRtmpUrl = null;
	private Rtmp.RtmpUrls mHostMicRtmpUrl = null;

	private LiveGiftView mGiftView = null;
	private LiveCenterGiftView mCenterGiftView = null;
	private SimpleDraweeView mTopGiftAnimalView = null;
	private ViewGroup mFullVehicleView = null;

	private String mMid;

	private RoomInputFragment inputFragment;
	private ProgressLoadingDialog dialog;

	private TimeEventList mTimeEventList = new TimeEventList();

	/**
	 * Handles chat messages. On an ack, the sender's own message is added to the list right away.
	 */
	private class TalkMessage extends LiveMessageProcessV2<ChatMessage> {

		@Override
		public void onAckMsg(ChatMessage msg) {
			addMessageToAdapter(0, msg, true);
		}

		@Override
		public void onCommonProcess(ChatMessage msg) {

			// Any game score carried by a chat message updates the controller first.
			if (msg instanceof ChatMessage) {
				ChatMessage talkMsg = (ChatMessage) msg;
				processScore(talkMsg);
			}
			// own messages are not added a second time
			if (TextUtils.isEmpty(msg.mUid) || !msg.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid))
				addMessageToAdapter(0, msg, true);

		}

		private void processScore(ChatMessage chatmsg) {

			if (chatmsg == null || chatmsg.mGameScore == null || mController == null)
				return;

			mController.updateGameScore(chatmsg.mGameScore);
		}

	}

	/**
	 * Handles the join ack for this client and join notices from other users.
	 */
	class JoinMessage extends LiveMessageProcessV2<SimpleMessage> {

		private JoinMessage() {}

		@Override
		public void onAckMsg(final SimpleMessage msg) {
			if (getActivity() == null)
				return;

			if (getActivity().isFinishing())
				return;
			
			if (getRoom() == null)
				return;
			
			// A room that needs a newer protocol version triggers the too-low handler, but the
			// join still continues.
			if (!RoomVersionMessage.check(msg.pvmin)) {
				onRoomVersionTooLow();
			}

			if (getRoom() != null){
				prepareInput();
			}

			// Removing the shade is posted to the handler, so it runs on the handler's thread
			// after this ack has been processed.
			mHandler.post(() -> {
                if (shadeView.getParent() != null)
                    ((ViewGroup) shadeView.getParent()).removeView(shadeView);
            });

			if (getRoom() != null && !TextUtils.isEmpty(getRoom().passward)) {
				// The password is stored under "rid" plus the room id, so rid 123 gives the key
				// "rid123".
				PreferencesUtils.savePrefString(getActivity(), "rid" + getRoom().rid, getRoom().passward);
			}

			RoomUtil.saveRoomVisitRord(getRoom(), mHandler);

			// A missing rtmp block clears all three stream slots, so streams from an earlier join
			// are not reused.
			if (msg.mRtmp == null) {
				mAudRtmpUrl = null;
				mRightAudRtmpUrl = null;
				mHostMicRtmpUrl = null;
				ToastUtil.showShort("rtmp empty");
			}
			else {
				List<Rtmp.RtmpUrls> list = msg.mRtmp.urlsList;
				
				Room retRoom = msg.retRoom;
				// In join mode 2 with a mic user and at least two streams, the stream whose uid
				// matches the mic user goes to the head view and the other goes to the right view.
				// For example, the list [B, A] with mic user A gives head A and right B. With
				// fewer than two streams, both slots keep whatever they held before.
				if (retRoom != null && retRoom.joinmode == 2 && retRoom.micUser != null) {
					String micUserUid = retRoom.micUser.mUid;
					if (list != null && list.size() > 1) {
						String uid = list.get(0).uid;
						if (!TextUtils.isEmpty(uid) && uid.equals(micUserUid)) {
							mAudRtmpUrl = list.get(0);
							mRightAudRtmpUrl = list.get(1);
						}
						else {
							mAudRtmpUrl = list.get(1);
							mRightAudRtmpUrl = list.get(0);
						}
					}
				}
				else {
					// In any other join mode the first stream is the head stream and the second,
					// if present, is the right one. A single stream clears the right slot.
					if (list != null && list.size() > 0)
						mAudRtmpUrl = list.get(0);

					// This client counts as the publisher when the head stream belongs to the
					// current account. The flag is only ever set here, never cleared.
					if (mAudRtmpUrl != null && mAudRtmpUrl.uid != null && mAudRtmpUrl.uid.equals(Session.getCurrentAccount().uid)) {
						isObs = true;
					}

					if (list != null && list.size() > 1)
						mRightAudRtmpUrl = list.get(1);
					else
						mRightAudRtmpUrl = null;
				}

				// Only the first host mic stream is used; an empty or absent list clears the slot.
				list = msg.mRtmp.hostMicUrlsList;
				if (list != null && list.size() > 0)
					mHostMicRtmpUrl = list.get(0);
				else
					mHostMicRtmpUrl = null;

				// The PK left side is the head stream's uid and the right side is the right
				// stream's uid. A prop gets its room id only when both the prop and the matching
				// anchor are found.
				if (msg.pk != null) {
					User newAnchorLeft = new User();
					newAnchorLeft.mUid = mAudRtmpUrl.uid;
					User newAnchorRight = new User();
					newAnchorRight.mUid = mRightAudRtmpUrl.uid;
					setRoomPkEvent(newAnchorLeft, newAnchorRight, msg.pk.countdown, true);
					if (mController != null) {
						McPkMessage.PK.Score left = msg.pk.getScoreByUid(mAudRtmpUrl.uid);
						McPkMessage.PK.Score right = msg.pk.getScoreByUid(mRightAudRtmpUrl.uid);
						mController.updatePkScore(left, right);

						User AnchorLeft = msg.retRoom.getAnchorByUid(newAnchorLeft.mUid);
						User AnchorRight = msg.retRoom.getAnchorByUid(newAnchorRight.mUid);
						McPkMessage.Prop propLeft = msg.pk.getPKPropByUid(mAudRtmpUrl.uid);
						McPkMessage.Prop propRight = msg.pk.getPKPropByUid(mRightAudRtmpUrl.uid);
						if (propLeft != null && AnchorLeft != null) {
							propLeft.rid = AnchorLeft.mRid;
							mController.setRoomPkStatus(propLeft);
						}

						if (propRight != null && AnchorRight != null) {
							propRight.rid = AnchorRight.mRid;
							mController.setRoomPkStatus(propRight);
						}
					}
				}
			}

			// The current room takes the mic, admin, VIP, join mode and class fields from the room
			// returned by the server.
			if (msg.retRoom != null) {
				msg.retRoom.copyMoreRoomInfo(getRoom());
				if (getRoom() != null) {
					getRoom().hostMicer = msg.retRoom.hostMicer;
					getRoom().mViceAdmins = msg.retRoom.mViceAdmins;
					getRoom().mVips = msg.retRoom.mVips;
					getRoom().joinmode = msg.retRoom.joinmode;
					// micnt is stored as a string, so 3 becomes "3".
					getRoom().micnt = String.valueOf(msg.micnt);
					getRoom().setRoomClass(msg.retRoom.getRoomClass());
				}
			}

			if (mRoomExtends != null)
				mRoomExtends.setExtendObject(RoomExtends.RoomExtendType.Game, null, msg.mGame);

			if (getRoom() != null)
				msg.retRoom.isEnableHostMic = getRoom().isEnableHostMic;

			// A right-hand stream means two video areas, so the public message list is pushed down
			// by 50dp.
			if (mRightAudRtmpUrl != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mMessageListMarTop = DisplayUtils.dip2px(getActivity(), 50.0F);
						setMarginToForPublicMsg();
					}

				});
			}

			showRoomInfo(msg.retRoom, true, true);

			changeRoomActivityEvent();

			showFansIfNeed();

			showAnnualIfNeed();

			// A closed TB game clears the game view. An open TB game with a mode is shown 2
			// seconds later.
			LiveGameUtil.foreach(getRoom().liveGames, (game) -> {
                switch (game.gameType) {
                    case TB:
                        if (LiveGame.Data.STATUS.CLOSE == game.dataTb.status) {
                            setLiveGameEvent(null, isHostMic());
                        } else {
                            if (!TextUtils.isEmpty(game.dataTb.mode)) {
                                mHandler.postDelayed(() -> setLiveGameEvent(game, isHostMic()), 2000);
                            }
                        }
                        break;
                    case BOX:
                        showBoxGameIfNeed();
                        break;
                    case BM:
                        showBMIfNeed(false);
                        break;

                    case GUESS:
                        showGuessGameIfNeed();
                        break;
                    default:
                        break;
                }
            });

			// A song request saved before joining is sent now. The time event records audio when
			// the media is empty or "audio", and video otherwise.
			if (LiveRoomShareObject.getInstance().mMedia != null && LiveRoomShareObject.getInstance().inputSong != null) {
				
				if (mTimeEventList != null) {
					if (TextUtils.isEmpty(LiveRoomShareObject.getInstance().mMedia) 
							|| LiveRoomShareObject.getInstance().mMedia.equals("audio"))
						mTimeEventList.addEvent(new TimeEvent("rm_audio", "begin", "join"));
					else
						mTimeEventList.addEvent(new TimeEvent("rm_video", "begin", "join"));
				}
				
				reqMic(LiveRoomShareObject.getInstance().inputSong, LiveRoomShareObject.getInstance().mMedia);
			}

			// isChangeMode stays true for 5 seconds after the join ack, and during that window
			// onCommonProcess does not add join messages to the list.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isChangeMode = false;
				}

			}, 5000);

		}

		@Override
		public void onBroadcastMsg(SimpleMessage msg) {
			super.onBroadcastMsg(msg);
		}

		@Override
		public void onCommonProcess(SimpleMessage msg) {
			// When there is no room yet, the room from this message becomes the shared room.
			if (getRoom() == null)
				LiveRoomShareObject.getInstance().setRoom(msg.retRoom);

			if (getRoom() != null) {
				getRoom().copyBaseInfo(msg.retRoom);
				showRoomInfo(getRoom());
			}
			
			if (!isChangeMode)
				addMessageToAdapter(0, msg, true);
			// A nonzero piao value is forwarded to the handler as message 12.
			if (msg.piao != 0) {
				Message msg1 = mHandler.obtainMessage(12, msg);
				mHandler.sendMessage(msg1);
			}
		}

	}

	/**
	 * Hangs up the mic with the online action, carrying the given mid and multi flag.
	 */
	private class DownMicOnClickListener implements View.OnClickListener {
		private Dialog dialog;
		private long startTime;
		private String mMid;
		boolean isMulti = false;

		DownMicOnClickListener(Dialog dialog, long startTime, String mid, boolean isMulti) {
			this.dialog = dialog;
			this.startTime = startTime;
			this.mMid = mid;
			this.isMulti = isMulti;
		}

		@Override
		public void onClick(View view) {
			// clicks within two seconds of showing the dialog are ignored
			if ((System.currentTimeMillis() - startTime) >= (2000)) {
				dialog.cancel();
				downMic(true, null, MicMessage.CannelMicAction.OnLine, mMid, isMulti);
			}
		}
	}

	private class HanHuaRoomInfoListener extends SimpleRequestListener {

		@Override
		public void onRequestFinished(RequestObj obj) {
			super.onRequestFinished(obj);
			
			// The shared hanhua list is replaced only when the result is non-empty; an empty
			// result leaves the earlier hints in place.
			if (obj instanceof Room) {
				getRoom().copyHanHuaInfo((Room) obj);
				if (getRoom().mHanhuas != null
						 && getRoom().mHanhuas.size() > 0) {
					if (LiveRoomShareObject.getInstance().mHanHua == null)
						LiveRoomShareObject.getInstance().mHanHua = new ArrayList<>();
					LiveRoomShareObject.getInstance().mHanHua.clear();
					LiveRoomShareObject.getInstance().mHanHua.addAll(getRoom().mHanhuas);
					GiftUtils.putGifts( LiveRoomShareObject.getInstance().mHanHua);
					inputFragment.updateDanmuInputHint(LiveRoomShareObject.getInstance().mHanHua, true);
				}
			
			}
				
		}
	}
	
	/**
	 * onPreExecute builds the views and controllers on the UI thread, doInBackground runs the
	 * heavier gift view setup, and onPostExecute finishes the views and loads data.
	 */
	private class InitViewTask extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();
			mGiftView = new LiveGiftView(getActivity(), mLiveGiftLayout);
			mCenterGiftView = new LiveCenterGiftView(getActivity());
			// The top gift and vehicle views are raised above the other layers so animations draw
			// over the video.
			mTopGiftAnimalView.bringToFront();
			mFullVehicleView.bringToFront();
			mCenterGiftView.setTopGiftView(mTopGiftAnimalView);
			mCenterGiftView.setFullVehicleView(mFullVehicleView);

            mLiveObjectController = new LiveObjectController(getActivity(), mHeadVideoView, mRightVideoView);
            mLiveObjectController.setHostPicView(mHostShowView);
            mLiveObjectController.setFullShow(true);
            mLiveObjectController.setRootView((RelativeLayout) findViewById(cn.symetix.gallavia.R.id.room_video_layout));

            mController = new FullLiveController(getActivity(), mLiveControlLayout, mLiveControlBottomLayout, (FrameLayout) findViewById(cn.symetix.gallavia.R.id.room_activity_top_layout));
            mController.setControllerType(LiveController.LiveControllerType.None);
            mGameController = new LiveGameController(getActivity(), mGameLayout);
        }

		@Override
		protected Void doInBackground(Void... params) {
			if (mGiftView != null)
				mGiftView.backInitView();
			if (mCenterGiftView != null )
				mCenterGiftView.initView();
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mGiftView != null) {
				mGiftView.frontInitView();
				// The gift area height is set to the full screen height.
				mGiftView.setGiftHeight(1, UIUtil.getInstance().getmScreenHeight());
			}

			if (mController != null) {
			    mController.setControllerType(LiveController.LiveControllerType.None);
            }

			initVehicleView();
			reInitSendGiftBottomDialog();
			initData();
		}

	};

	/**
	 * Hides the song request tip when run.
	 */
	private Runnable run = new Runnable() {
		
		@Override
		public void run() {
			findViewById(cn.symetix.gallavia.R.id.room_diange_tip).setVisibility(View.GONE);
		}
	};
	
	private boolean isObs = false;
	
}
