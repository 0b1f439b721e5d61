package cn.symetix.gallavia.room.test;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.room.event.JoinRoomOKEvent;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomVersionMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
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

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SimpleLiveRoomFragment extends BaseRoomFragment implements
  View.OnClickListener, ISimpleDialogListener {
	
  // 监听评论和进入房间的数据
	class JoinMessage extends LiveMessageProcessV2<SimpleMessage> {

		private JoinMessage() {}
		
		@Override
		public void onAckMsg(SimpleMessage msg) {
			if(getActivity() == null) return;
			if(getActivity().isFinishing()) {
				return;
			}
			if(getRoom() == null) return;
			if(!RoomVersionMessage.check(msg.pvmin)) {
				onRoomVersionTooLow();
			}
			if(getRoom() != null)
				prepareInput();
			
			mHandler.post(() -> {
                if(shadeView.getParent() != null) {
                    ((ViewGroup)shadeView.getParent()).removeView(shadeView);
                }
            });

			// 仅在首次加入时发送延时提示
			if (joinNumber == 0) {
				// The gift-count tip is scheduled only while the stored count is below 3.
				if (SharedPreferencesUtil
						.getSendGiftCountTip(getActivity()) < 3) {
					mHandler.sendEmptyMessageDelayed(
							6, 180000);
				}

				mHandler.sendEmptyMessageDelayed(
						5, 60000);
			}

			joinNumber++;
			// The room password is saved under the key "rid" followed by the room id, e.g. rid 123
			// gives key "rid123"; it is saved only when non-empty.
			if(getRoom() != null && !TextUtils.isEmpty(getRoom().passward)) {
				PreferencesUtils.savePrefString(getActivity(), "rid" + getRoom().rid, getRoom().passward);
			}
			RoomUtil.saveRoomVisitRord(getRoom(), mHandler);
			
			// A null mRtmp clears all three stream urls so no stale url from an earlier join
			// survives a rejoin.
			if(msg.mRtmp == null) {
				mAudRtmpUrl = null;
				mRightAudRtmpUrl = null;
				mHostMicRtmpUrl = null;
				ToastUtil.showShort("rtmp empty");
			}else {
				List<Rtmp.RtmpUrls> urlsLists = msg.mRtmp.urlsList;
        
        Room retRoom = msg.retRoom;
        // In joinmode 2 with a mic user, two streams are expected; the one whose uid matches the
        // mic user goes left (mAudRtmpUrl), the other right. With fewer than two urls, the
        // previous values are kept unchanged.
        if(retRoom != null && retRoom.joinmode == 2 && retRoom.micUser != null) {
					String micUid = retRoom.micUser.mUid;
					if(urlsLists != null && urlsLists.size() > 1) {
						String firstUid = urlsLists.get(0).uid;
						if (!TextUtils.isEmpty(firstUid) && firstUid.equals(micUid)) {
							mAudRtmpUrl = urlsLists.get(0);
							mRightAudRtmpUrl = urlsLists.get(1);
						} else {
							mAudRtmpUrl = urlsLists.get(1);
							mRightAudRtmpUrl = urlsLists.get(0);
						}
					}
				} else {
					if(urlsLists != null && urlsLists.size() > 0) {
						mAudRtmpUrl = urlsLists.get(0);
					}
					
					// isObs is only ever set to true here, never reset, so it stays true for the
					// life of the fragment once the first stream belongs to the current account.
					if(mAudRtmpUrl != null && mAudRtmpUrl.uid != null && mAudRtmpUrl.uid.equals(Session.getCurrentAccount().uid)) {
						isObs = true;
					}
					if(urlsLists != null && urlsLists.size() > 1) {
						mRightAudRtmpUrl = urlsLists.get(1);
					}else {
						mRightAudRtmpUrl = null;
					}
				}

				List<Rtmp.RtmpUrls> hostMicLists = msg.mRtmp.hostMicUrlsList;
				if (hostMicLists != null && hostMicLists.size() > 0) {
					mHostMicRtmpUrl = hostMicLists.get(0);
				} else {
					mHostMicRtmpUrl = null;
				}

				// A pk section reads uid from both mAudRtmpUrl and mRightAudRtmpUrl, so both must
				// already be set by the branch above; a pk arriving with fewer than two stream
				// urls throws a NullPointerException here.
				if(msg.pk != null) {
					User leftUser = new User();
					leftUser.mUid = mAudRtmpUrl.uid;
					User rightUser = new User();
					rightUser.mUid = mRightAudRtmpUrl.uid;
					setRoomPkEvent(leftUser, rightUser, msg.pk.countdown, true);
					
					if(mController != null) {
						McPkMessage.PK.Score aScore = msg.pk.getScoreByUid(mAudRtmpUrl.uid);
						McPkMessage.PK.Score bScore = msg.pk.getScoreByUid(mRightAudRtmpUrl.uid);
						mController.updatePkScore(aScore, bScore);
						// Anchors are looked up on msg.retRoom, which is not null-checked in this
						// branch.
						User leftAnchor = msg.retRoom.getAnchorByUid(leftUser.mUid);
						User rightAnchor = msg.retRoom.getAnchorByUid(rightUser.mUid);
						McPkMessage.Prop APropData = msg.pk.getPKPropByUid(mAudRtmpUrl.uid);
						McPkMessage.Prop BPropData = msg.pk.getPKPropByUid(mRightAudRtmpUrl.uid);
						// A prop is applied only when both the prop and its anchor exist, because
						// the anchor supplies the rid stamped onto the prop.
						if (APropData != null && leftAnchor != null) {
							APropData.rid = leftAnchor.mRid;
							mController.setRoomPkStatus(APropData);
						}
						if (BPropData != null && rightAnchor != null) {
							BPropData.rid = rightAnchor.mRid;
							mController.setRoomPkStatus(BPropData);
						}
					}
				}
			}
			
			if(msg.retRoom != null) {
				// The returned room takes extra info from the current room first; then selected
				// fields are copied back onto the current room. micnt is stored as text, e.g. 4
				// becomes "4".
				msg.retRoom.copyMoreRoomInfo(getRoom());
				if(getRoom() != null) {
					getRoom().hostMicer = msg.retRoom.hostMicer;
					getRoom().mViceAdmins = msg.retRoom.mViceAdmins;
					getRoom().mVips = msg.retRoom.mVips;
					getRoom().joinmode = msg.retRoom.joinmode;
					getRoom().micnt = String.valueOf(msg.micnt);
					getRoom().setRoomClass(msg.retRoom.getRoomClass());
				}
			}
			
			if(mRoomExtends != null) {
				mRoomExtends.setExtendObject(RoomExtends.RoomExtendType.Game, null, msg.mGame);
			}
			
			// isEnableHostMic is carried over from the current room so showRoomInfo does not see
			// the server copy's value for it.
			if(getRoom() != null && msg.retRoom != null) msg.retRoom.isEnableHostMic = getRoom().isEnableHostMic;
			showRoomInfo(msg.retRoom, true, true);
			changeRoomActivityEvent();
			showFansIfNeed();

			showAnnualIfNeed();

			// getRoom() is dereferenced here without the null checks used earlier, so this relies
			// on the early return at the top of the method.
			LiveGameUtil.foreach(getRoom().liveGames, liveGame -> {
			  switch (liveGame.gameType) {
          case BOX:
            showBoxGameIfNeed();
            break;
          case BM:
            showBMIfNeed(false);
            break;
          case GUESS:
            showGuessGameIfNeed();
            break;
          case TB:
            // A closed TB game clears the live game event. Otherwise, a TB game with a mode is
            // shown after 2 seconds, and only if no game animation is running at that moment and
            // the game data is visible.
            if (LiveGame.Data.STATUS.CLOSE == liveGame.dataTb.status) {
              setLiveGameEvent(null, isHostMic());
            } else if (!TextUtils.isEmpty(liveGame.dataTb.mode)){
              mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (!mGameController.isShowAnim()) {
                    if (liveGame.dataTb.isVisible()) {
                      mGameController.showDaiBao(liveGame.dataTb, LiveController.LiveGameType.TB, liveGame.gid);
									  }
								  }
							  }
						  }, 2000);
					  }
					break;
				default:
					break;
			  }
			});
			
			// A pending song and media type queued before joining triggers a mic request now; any
			// media other than "audio" is timed as a video event.
			if (LiveRoomShareObject.getInstance().mMedia!=null && LiveRoomShareObject.getInstance().inputSong!=null) {
				
				if(mTimeEventList != null) {
					if(!TextUtils.isEmpty(LiveRoomShareObject.getInstance().mMedia) && !LiveRoomShareObject.getInstance().mMedia.equals("audio")) {
						mTimeEventList.addEvent(new TimeEvent("rm_video", "begin", "join"));
					}else {
						mTimeEventList.addEvent(new TimeEvent("rm_audio", "begin", "join"));
					}
				}

				reqMic(LiveRoomShareObject.getInstance().inputSong, LiveRoomShareObject.getInstance().mMedia);
			}
			// 五秒之后接收消息
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          isChangeMode = false;
        }
      }, 5000);
			
			EventBus.getDefault().post(new JoinRoomOKEvent());
		}
		
		@Override
		public void onBroadcastMsg(SimpleMessage msg) {
			super.onBroadcastMsg(msg);
		}
		
		@Override
		public void onCommonProcess(SimpleMessage msg) {
			
			// With no room set yet, the message's room becomes the shared room, so the copy below
			// then copies the room onto itself.
			if(getRoom() == null) {
				LiveRoomShareObject.getInstance().setRoom(msg.retRoom);
			}

			if(getRoom() != null) {
				getRoom().copyBaseInfo(msg.retRoom);
				showRoomInfo(getRoom());
			}
			
			if(!isChangeMode)
				addMessageToAdapter(0, msg, true);

			// A nonzero piao value is forwarded to the handler as message 8, carrying the whole
			// message.
			if(msg.piao!=0){
				Message tempMsg = mHandler.obtainMessage(8,msg);
				mHandler.sendMessage(tempMsg);
			}
		}
	}

	private class HanHuaRoomInfoListener extends SimpleRequestListener {
		@Override
		public void onRequestFinished(RequestObj request) {
			super.onRequestFinished(request);
			if(request instanceof  Room){
				// getRoom() is not null-checked here, so this listener expects a room to be set
				// when the request finishes.
				getRoom().copyHanHuaInfo((Room)request);
				if(getRoom().mHanhuas != null && getRoom().mHanhuas.size() > 0 ) {
					if(LiveRoomShareObject.getInstance().mHanHua == null) LiveRoomShareObject.getInstance().mHanHua = new ArrayList<>();
					// The shared list is cleared and refilled, so it mirrors the latest room list
					// rather than accumulating entries.
					LiveRoomShareObject.getInstance().mHanHua.clear();
					LiveRoomShareObject.getInstance().mHanHua.addAll(getRoom().mHanhuas);
						GiftUtils.putGifts(LiveRoomShareObject.getInstance().mHanHua);
					inputFragment.updateDanmuInputHint(LiveRoomShareObject.getInstance().mHanHua,true);
				}
			}
		}
	}

	private class InitViewTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Views and controllers are built on the main thread before doInBackground runs, which
			// relies on mGiftView and mCenterGiftView already existing.
			mGiftView = new LiveGiftView(getActivity(), mLiveGiftLayout);
			mCenterGiftView = new LiveCenterGiftView(getActivity());
			mTopGiftAnimalView.bringToFront();
			mFullVehicleView.bringToFront();
			mCenterGiftView.setTopGiftView(mTopGiftAnimalView);
			mCenterGiftView.setFullVehicleView(mFullVehicleView);
			mLiveObjectController = new LiveObjectController(getActivity(),
					mHeadVideoView, mRightVideoView);
			mLiveObjectController.setHostPicView(mHostShowView);
			mController = new LiveController(getActivity(),
					mLiveControlLayout, mLiveControlBottomLayout, (FrameLayout) findViewById(cn.symetix.gallavia.R.id.room_activity_top_layout));
			mGameController = new LiveGameController(getActivity(),
					mGameLayout);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (mGiftView != null)
				mGiftView.backInitView();

			if (mCenterGiftView != null)
				mCenterGiftView.initView();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mGiftView != null)
				mGiftView.frontInitView();

			if (mController != null)
				mController.setControllerType(LiveController.LiveControllerType.None);

			// Setup that depends on the controllers runs only after background initialisation
			// finishes.
			initVehicleView();
			reInitSendGiftBottomDialog();
			initData();
			
		}
	}
	
	private class DownMicOnClickListener implements View.OnClickListener {
		
		private Dialog dialog;
		private long startTime;
		private String mMid;
		
		boolean isMulti; 
		
		DownMicOnClickListener(Dialog dialog, long time, String uid, boolean isMulti) {
			this.dialog = dialog;
			startTime = time;
			mMid = uid;
			this.isMulti = isMulti;
		}

		@Override
		public void onClick(View v) {
			
			// Taps within 2000 ms of startTime are ignored, so the dialog cannot be dismissed by
			// an accidental early tap.
			if ((System.currentTimeMillis() - startTime) >= 2000){
				dialog.cancel();
				downMic(true, null, MicMessage.CannelMicAction.OnLine, mMid, isMulti);
			}
		}
	}
	
	private LiveObjectController mLiveObjectController = null;
	public LiveController mController = null;
	private LiveGameController mGameController = null;
	private RoomInputFragment inputFragment;
	public int joinNumber = 0;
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
	private SimpleDraweeView mTopGiftAnimalView = null; // 顶部礼物
	private ViewGroup mFullVehicleView = null; // 座驾
	private ProgressLoadingDialog dialog;
	private String mMid;
	private TimeEventList mTimeEventList = new TimeEventList();


	private boolean isObs = false;



	private Runnable run = () -> findViewById(cn.symetix.gallavia.R.id.room_diange_tip).setVisibility(View.GONE);

	public static class SendGiftEvent {
		public SendGiftEvent() {
			gid = null;
		}

		public SendGiftEvent(String id) {
			gid = id;
		}

		public String gid = null;
	}
}
