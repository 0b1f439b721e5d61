package cn.symetix.gallavia.room.agora;

import android.app.Dialog;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.agora.bean.AgoraInfo;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveController;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveObjectController;
import cn.symetix.gallavia.room.agora.data.AgoraLiveRecorderFaceU;
import cn.symetix.gallavia.room.agora.data.AgoraLiveRecorderFilter;
import cn.symetix.gallavia.room.agora.event.SwitchMediaEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.agora.ui.NavigationBarHelper;
import cn.symetix.gallavia.room.agora.ui.dialog.RequestMicListDialog;
import cn.symetix.gallavia.room.agora.ui.dialog.UserInfoDialog;
import cn.symetix.gallavia.room.agora.utils.IntegerUtils;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.VideoUtils;
import com.orhanobut.logger.Logger;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.utils.ULog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import project.android.imageprocessing.FastImageProcessingView;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {
    public static final String TAG_ROOM_FRAGMENT = LiveRoomAgoraFragment.class.getSimpleName();

    private RoomMessageAdapter mGiftAdapter;

    private Disposable mLyricDisposable;

    private Disposable mKalaOkDisposable;

    @BindView(R.id.controlUpMic)
    TextView controlUpMic;
    private Disposable songStudioDisposable ;
    // game
    private RoomGameHelper mPrivateGameHelper;
    private RoomGameHelper gameHelper;

    @BindView(R.id.upMicRedDot)
    ImageView upMicRedDot;

    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer mGridVideoViewContainer;

    private boolean needReconnectGameServer;

    private ProgressLoadingDialog dialog;
    private AgoraLiveController mAgoraLiveController;
    private AgoraLiveObjectController mAgoraLiveObjectController;
    private List<User> mAlreadyUpMicUsers;
    private NavigationBarHelper mNavigationBarHelper;
    private LiveCenterGiftView mCenterGiftView = null;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;
    private LiveGiftView mGiftView = null;
    private Dialog mmAlertDialog = null;
    private int mTrueRole = 0;

    private void processAlreadyOnMicUser(AgoraInfo agoraInfo) {
        for (User user : mAlreadyUpMicUsers) {
            // Integer.valueOf throws NumberFormatException on a non-numeric mUid, and only a
            // positive uid gets its remote stream pulled.
            int uid = Integer.valueOf(user.mUid);
            if (uid > 0) {
                pullRemoteStream(user.mUid, user.mMedia);
            }
        }

        // Skipped when the host micer is the local user, because the local stream is not pulled as
        // a remote one.
        if (getRoom().hostMicer != null && !getRoom().hostMicer.mUid.equals(agoraInfo.uid)) {
            // 直接根据hostMic状态恢复
            if(getRoom().hostMicer.isOnHostMic){
                // Parsed as unsigned so that uids above Integer.MAX_VALUE map to the same int the
                // engine uses for them.
                int uid = IntegerUtils.parseUnsignedInt(getRoom().hostMicer.mUid);
                worker().muteRemoteAudioStream(uid, false);
            }
            updateHostUI(getRoom().hostMicer.isOnHostMic, getRoom().hostMicer);
        }
    }

    private void prepareUpMic(){
        // 先判断是否登录
        if(Session.getCurrentAccount().isAnonymous()) {
            RequestMicListDialog upMicListDialog = RequestMicListDialog.newInstance(1, false, getRoom(), 0, isAdminUser(mAgoraInfo.uid, false),false);
            FragmentTransaction  transaction = getChildFragmentManager().beginTransaction();
            transaction.add(upMicListDialog, RequestMicListDialog.TAG);
            transaction.addToBackStack(RequestMicListDialog.TAG);
            transaction.commitAllowingStateLoss();
            return;
        }
        if (mAgoraInfo == null) {
            // just return here
            return;
        }

        upMicRedDot.setVisibility(View.GONE);

        // A user already on the mic gets the down-mic dialog (type 2). Everyone else only posts a
        // permission request event.
        boolean isOnMic = LiveRoomBusinessHandler.isOnMic(mUserList, config().mUid);
        if (isOnMic) {
            // request down mic
            RequestMicListDialog upMicListDialog = RequestMicListDialog.newInstance(2
                    , LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid)
                    , getRoom(), 0,
                    isAdminUser(mAgoraInfo.uid, false),true);
            FragmentTransaction  transaction = getChildFragmentManager().beginTransaction();
            transaction.add(upMicListDialog, RequestMicListDialog.TAG);
            transaction.addToBackStack(RequestMicListDialog.TAG);
            transaction.commitAllowingStateLoss();
        } else {
            EventBus.getDefault().post(new RoomPermissionEvent(1
                    ,0
                    ,201
                    ,1));
        }
    }

    private void closeMyCameraSurface(){
        if(mAgoraInfo != null) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
            if (position >= 0 && LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid)) {
                closeCameraSurface(position);
            }
        }
    }

    /**
     * 上音频麦前等待录歌房销毁，最多等待约3秒
     */
    private void upAudioMic(){
        // The audio mic must not open while the song studio is still alive. The wait is only set
        // up when it is not yet destroyed; otherwise the mic opens at once.
        if(!LiveRoomShareObject.getInstance().isSongStudioDestroyed()){
            // Cancels any earlier poll so that two timers can never both call upAudioMicFinal().
            songStudioDispose();
            // Polls every 100 ms from time 0, so tick 30 is about 3 seconds. Each path calls
            // songStudioDispose() before upAudioMicFinal(), so the mic is opened once and the poll
            // stops. If the studio is still not destroyed after tick 30, the mic opens anyway.
            songStudioDisposable = Observable.interval(0, 100,TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long time) throws Exception {
                            if(LiveRoomShareObject.getInstance().isSongStudioDestroyed()){
                                songStudioDispose();
                                upAudioMicFinal();
                            }else if(time > 30){
                                // 等待3秒。
                                songStudioDispose();
                                upAudioMicFinal();
                            }
                        }
                    });
        } else {
            upAudioMicFinal();
        }
    }

    private void upAudioMicFinal(){
        worker().muteLocalAudioStream(false);
        openLocalAudio();
        if (mAgoraLiveObjectController != null) {
            mAgoraLiveObjectController.startAudio();
            if (mAgoraLiveController != null) {
                mAgoraLiveController.setSongStudio(mAgoraLiveObjectController.getSongStudio(),isHostMic(Session.getCurrentAccount().uid));
            }
        }
    }

    private void downAudioMic(){
        worker().muteLocalAudioStream(true);
        worker().enableLocalAudio(false);

        if (mAgoraLiveObjectController != null) {
            mAgoraLiveObjectController.stopAudio();
        }
        if (mAgoraLiveController != null) {
            mAgoraLiveController.setSongStudio(null,false);
        }
    }

    private void openUserInfo(User user) {
        if (mAgoraInfo != null && user.mUid.equals(mAgoraInfo.uid)) {
            popupSettingHostMic(user);
        } else {

            boolean isOnMic = LiveRoomBusinessHandler.isOnMic(mUserList, user.mUid);
            if (isOnMic) {
                // set mMicId to user, get micId from onMic list
                int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, user.mUid);
                if (position >= 0) {
                    user.mMicId = mUserList.get(position).getUser().mMicId;
                }
            }
            UserInfoDialog userInfoDialog = UserInfoDialog.newInstance(user,getRoom());
            FragmentTransaction  transaction = getChildFragmentManager().beginTransaction();
            transaction.add(userInfoDialog, UserInfoDialog.TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needReconnectGameServer) {
            needReconnectGameServer = false;
            connectGameServerIfNeed();
        }

        if (mAgoraInfo != null) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
            if (position >= 0
                    && LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid)) {

                // Both branches re-enable local video and open it again. When a surface already
                // exists, it is closed first so that a fresh one replaces it.
                if (mUserList.get(position).mSurfaceView == null)
                {
                    worker().enableLocalVideo(true);
                    openLocalVideo(position);
                }
                else
                {
                    closeMyCameraSurface();
                    worker().enableLocalVideo(true);
                    openLocalVideo(position);
                }
            }
        }

        // 如果surface在onbackground后置为null,那么所有的状态重新恢复
        if (mUserList != null) {
            for (int i = 0;i < mUserList.size();i++) {
                if (mUserList.get(i).isUpMic()
                        && mUserList.get(i).isVideoMic()) {
                    int uid = IntegerUtils.parseUnsignedInt(mUserList.get(i)
                            .getUser().mUid);

                    // The local user is skipped because its surface was rebuilt above. Only remote
                    // video mics whose surface was cleared are rendered again.
                    if (mAgoraInfo != null && !mAgoraInfo.uid.equals(String.valueOf(uid))) {
                        if (mUserList.get(i).mSurfaceView == null)
                        {
                            doRenderRemoteUi(uid, i, true);
                        }
                    }
                }
            }
        }

        if (mGiftView != null) {
            mGiftView.onResume();
        }

        startShowInnerADTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d("background onStop");
        if (mAgoraInfo != null
                && LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid)) {
            // In the app background the local video mic posts a media switch event. When only the
            // fragment stops, the camera surface is closed for the FaceU recorder unless the
            // controller is already in background mode.
            if(KShareApplication.appBackground){
                // Assumes the local uid is in mUserList while on the video mic. A position of -1
                // would make get() throw.
                EventBus.getDefault().post(new SwitchMediaEvent(1,mUserList.get(LiveRoomBusinessHandler.findPositionByUid(mUserList,mAgoraInfo.uid)).getUser(),1));
            }else if (getAgoraLiveObjectController().getRecorder() instanceof AgoraLiveRecorderFaceU && !getAgoraLiveObjectController().isInBackground()) {
                closeMyCameraSurface();
            }
        }

        if (mAgoraInfo != null && mUserList != null) {
            for (int i = 0;i < mUserList.size();i++) {
                // Remote video surfaces are closed only under the FaceU recorder. onResume
                // re-renders those whose surface is null.
                if (mUserList.get(i).getUser() != null && !mUserList.get(i).getUser().mUid.equals(mAgoraInfo.uid)) {
                    if (mUserList.get(i).isVideoMic() && getAgoraLiveObjectController().getRecorder() instanceof AgoraLiveRecorderFaceU) {
                        closeRemoteSurface(i);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mGiftView != null) {
            mGiftView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The boolean argument appears to return null instead of creating a controller, so
        // teardown does not build one just to check it.
        if (getAgoraLiveObjectController(false) != null) {
            getAgoraLiveObjectController().setInBackground(false);

            if (getAgoraLiveObjectController().getRecorder() instanceof AgoraLiveRecorderFilter) {
                closeMyCameraSurface();
            }
        }

        unregisterMessageController();
        unregisterGameMessageController();
        ULog.d(TAG_ROOM_FRAGMENT, "onDestroyView");
        EventBus.getDefault().unregister(this);

        // The channel is left before the event handler is removed and before mUserList is cleared
        // and set to null.
        doLeaveChannel();

        event().removeEventHandler(this);

        // Setting mUserList to null makes the later null checks skip the user list, but the
        // callbacks that pass mUserList straight on may still run.
        if (mUserList != null) {
            mUserList.clear();
            mUserList = null;
        }

        if (mAgoraLiveObjectController != null) {
            mAgoraLiveObjectController.destroy();
            mAgoraLiveObjectController = null;
        }

        if (mAgoraLiveController != null) {
            mAgoraLiveController.clean();
            mAgoraLiveController = null;
        }

        if (mCenterGiftView != null) {
            mCenterGiftView.destory();
            mCenterGiftView = null;
        }

        if (mLyricDisposable != null && !mLyricDisposable.isDisposed()) {
            mLyricDisposable.dispose();
            mLyricDisposable = null;
        }

        if (mKalaOkDisposable != null && !mKalaOkDisposable.isDisposed()) {
            mKalaOkDisposable.dispose();
            mKalaOkDisposable = null;
        }

        if (mGiftAdapter != null) {
            mGiftAdapter.destory();
        }

        stopHeartBeat();
        stopGameHB();

        // Setting mHandler to null means onClientRoleChanged would throw if the engine reported a
        // role change after this point.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mmAlertDialog != null && mmAlertDialog.isShowing()) {
            mmAlertDialog.dismiss();
            mmAlertDialog = null;
        }

        // The unchecked cast assumes the host activity is always LiveRoomActivity.
        if (getActivity() != null) {
            ((LiveRoomActivity)getActivity()).setFragmentDestroyed(true);
        }

        if (mNavigationBarHelper != null) {
            mNavigationBarHelper.clearListener();
            mNavigationBarHelper = null;
        }
        songStudioDispose();

        if(mGridVideoViewContainer != null){
            mGridVideoViewContainer.destroy();
        }

        if (gameHelper != null) {
            gameHelper.onDestory();
            gameHelper = null;
        }
        if (mPrivateGameHelper != null) {
            mPrivateGameHelper.onDestory();
            mPrivateGameHelper = null;
        }

        if (mSendGiftBottomDialog != null) {
            mSendGiftBottomDialog.destroy();
            mSendGiftBottomDialog = null;
        }

        stopStatistic();
        Logger.t("AgoraRoom").d("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void openLocalVideo(int position) {
        if (getActivity() == null)
            return;

        // Only a broadcaster role gets a local preview surface.
        if (!isBroadcaster(mClientRole))
            return;

        /**Add a SurfaceView to render local video in a live
         * broadcast.*/
        SurfaceView surface = null;
        // The renderer comes from the engine for the new FaceU path, and is an image-processing
        // view otherwise. The application context is used so the view does not hold the activity.
        if (VideoUtils.isUseNewFaceU()) {
            surface = RtcEngine.CreateRendererView(getActivity().getApplicationContext());
        } else {
            surface = new FastImageProcessingView(getActivity().getApplicationContext());
        }
        mAgoraLiveObjectController.setMaxUser(getRoom().maxuser);
        mAgoraLiveObjectController.setAgoraInfo(mAgoraInfo);
        mAgoraLiveObjectController.initLiveSurface(surface,position);

        // The surface is stored on the list item before notifying the grid, so the rebind can find
        // it.
        mUserList.get(position).mSurfaceView = surface;

        mGridVideoViewContainer.notifyItemChanged(position);
    }

    private void openLocalAudio() {
        // 开启本地录音
        worker().enableLocalAudio(true);
    }

    @Override
    public void onRemoteVideoStateChanged(final int uid, int state, int reason, int elapsed) {
        // State 1 means the remote stream started. A user who is not on the mic is muted so that
        // only mic users are seen.
        if (state == 1){
            // 接收远端视频
            if(!LiveRoomBusinessHandler.isOnMic(mUserList,uid)) {
                Log.d("AC_Agora", "onRemoteVideoStateChanged not onMic");
                worker().muteRemoteVideoStream(uid, true);
            }
        }
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        if(state == 1){
            // 接收远端音频
            if(!LiveRoomBusinessHandler.isOnMic(mUserList,uid)) {// 没有上麦
                String strUid = String.valueOf(uid);
                // The host micer can be heard without being on the mic list, so it is unmuted and
                // counted as online.
                if(getRoom().hostMicer!=null && strUid.equals(getRoom().hostMicer.mUid)){
                    Log.d("AC_Agora", "onRemoteAudioStateChanged mute remote audio");
                    worker().muteRemoteAudioStream(uid, false);
                    addToOnlineUsers(uid);
                }else {
                    worker().muteRemoteAudioStream(uid, true);
                }
            }else {// 已经上麦用户
                addToOnlineUsers(uid);
            }
        }else if(state == 0){
            // 停止接收远端音频
            removeFromOnlineUsers(uid);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        if(getActivity()!=null) {
            // Engine callbacks arrive off the UI thread, so view changes are posted. The activity
            // is checked again inside the runnable because it may finish in the meantime.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    // The up-mic control is shown only when the joined uid is the local user.
                    if (config().mUid == uid) {
                        controlUpMic.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Log.d("AC_Agora", "Live Room on user joined: " + uid);
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        // The latest role is recorded for every change. Statistics are posted to the handler only
        // on a switch between roles 1 and 2.
        mTrueRole = newRole;
        if (newRole == 1 && oldRole == 2){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    statisticAudience();
                }
            });
        }else if (newRole == 2 && oldRole == 1){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    statisticBroadcaster();
                }
            });
        }
    }

    private boolean isSetLocalAudioSample = false;
    @Override
    public void onLocalAudioStats(IRtcEngineEventHandler.LocalAudioStats stats) {
        // The sample rate is logged once, on the first stats callback.
        if(!isSetLocalAudioSample){
            Log.d("AC_Agora","Live Room local sampleRate: " + stats.sentSampleRate);
            isSetLocalAudioSample = true;
        }
    }

}
