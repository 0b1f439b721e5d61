package cn.symetix.gallavia.room.agora;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import cn.gallavia.blackbeauty.widgets.DragFloatingButton;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.logic.RoomPushActivityDialogLogic;
import cn.symetix.gallavia.room.agora.bean.AgoraInfo;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveObjectController;
import cn.symetix.gallavia.room.agora.utils.IntegerUtils;
import cn.symetix.gallavia.room.event.PushActivityEvent;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.FlyMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.PopWebMessage;
import cn.symetix.gallavia.room.message.RefreshRoomActivityMessage;
import cn.symetix.gallavia.room.message.RoomActionMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.room.widget.FlyMessageViewContainer;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import com.orhanobut.logger.Logger;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomActivities;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.Toaster;
import com.garretra.songstudio.SongStudioInterface;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {
    public static final String TAG_ROOM_FRAGMENT = LiveRoomAgoraFragment.class.getSimpleName();

    private ProgressLoadingDialog dialog;
    @BindView(R.id.float_btn_laugh)
    public DragFloatingButton float_btn_laugh;
    @BindView(R.id.fly_message_container)
    public FlyMessageViewContainer flyMessageViewContainer = null;

    @BindView(R.id.float_activities_container)
    public FloatActivitiesViewContainer floatActivitiesViewContainer;

    @BindView(R.id.controlTuning)
    TextView controlTuning;

    @BindView(R.id.shareroom_tip_iv)
    ImageView shareRoomTip;

    @BindView(R.id.listMoreRedDot)
    ImageView listMoreRedDot;

    private RoomGameHelper mPrivateGameHelper;
    private Disposable songStudioDisposable;
    private int mClubUserApply = 0;// 陪吼申请
    private UserRelationship mHostMicRelation = null; // 添加删除备胎

    private Dialog mmAlertDialog = null;

    private boolean isSpecialBackPressed = false;
    private int mGiftRecordCount = 0;
    private int isShowListMoreRedDot = 0;

    private int mAgoraRole = 0;

    @Override
    public void upDownHostMic(MicMessage message) {
        if (message == null) {
            return;
        }
        if (message.mUpUser != null) {
            getRoom().hostMicer = message.mUpUser;
            getRoom().hostMicer.isOnHostMic = true;
            refreshGiftDialogMicUsers();
            if (mAgoraInfo != null && mAgoraInfo.uid.equals(getRoom().hostMicer.mUid)) {
                // this user went up to the host mic
                if (mAgoraLiveObjectController != null) {
                    if (mAgoraLiveObjectController.isReleased()) {
                        mAgoraLiveObjectController.initLiveObject();
                        mAgoraLiveObjectController.setMaxUser(getRoom().maxuser);
                        mAgoraLiveObjectController.setAgoraInfo(mAgoraInfo);
                    }
                } else {
                    initSongStudio();
                }
                controlTuning.setVisibility(View.VISIBLE);
                startHeartBeat();
                mClientRole = 1;
                doConfigEngine(mClientRole, mAgoraInfo);
                Logger.t("UpDownHostMic").d("up");
                beBroadcaster();
                mAgoraRole &= 2;
                upAudioMic();
                openFuncAudio(getRoom().hostMicer);
                if (getRoom().hostMicer.mUid.equals(mAgoraInfo.uid)) {
                    reportMessage("on", message.mMedia, "host_mic_mid",
                            getResources().getString(R.string.reason_host_online), 0f);
                }
                showOrHideLaugh(true, getAgoraLiveObjectController().getSongStudio());
                volumeSmallToAudience(mBeBroadcasterTime);
            } else {
                worker().muteRemoteAudioStream(IntegerUtils.parseUnsignedInt(getRoom().hostMicer.mUid), false);
            }
            updateHostUI(true, getRoom().hostMicer);
        } else {
            if (message.mDownUser != null) {
                getRoom().hostMicer = message.mDownUser;
                if (mAgoraInfo != null && getRoom().hostMicer != null && mAgoraInfo.uid.equals(getRoom().hostMicer.mUid)) {
                    // this user went down from the host mic
                    Logger.t("UpDownHostMic").d("down");
                    mAgoraLiveObjectController.changeSong();
                    downAudioMic();
                    stopHeartBeat();
                    showOrHideLaugh(false, null);
                    mClientRole = 2;
                    doConfigEngine(mClientRole, mAgoraInfo);
                    beAudience();
                    controlTuning.setVisibility(View.INVISIBLE);
                    getRoom().hostMicer.silent = 0;
                    if (getRoom().hostMicer.mUid.equals(mAgoraInfo.uid)) {
                        reportMessage("off", message.mMedia, "host_mic_mid",
                                getResources().getString(R.string.reason_host_offline),
                                (System.currentTimeMillis() - mBeBroadcasterTime) / 1000f);
                    }
                } else {
                    worker().muteRemoteAudioStream(IntegerUtils.parseUnsignedInt(getRoom().hostMicer.mUid), true);
                }
                getRoom().hostMicer.isOnHostMic = false;
                if (message.mReason != MicMessage.SwitchMicReason.USER_CANCEL_HOSTMIC
                        && message.mReason != MicMessage.SwitchMicReason.OWNER_CANCEL_HOSTMIC) {
                    updateHostUI(false, getRoom().hostMicer);
                } else {
                    updateHostUI(false, null);
                }
            } else {
                getRoom().hostMicer = null;
            }
            refreshGiftDialogMicUsers();
        }
    }

    private void popupSettingHostMic(User user) {
        if (user == null) {
            return;
        }
        if (!RoomUtils.isSupportHostMic(getRoom())) {
            return;
        }
        List<DialogManager.ItemInfo> items = new ArrayList<>();
        if (RoomUtils.isAdminUser(getRoom(), Session.getCurrentAccount().uid)
                || RoomUtils.isHostMic(getRoom(), user.mUid)) {
            if (RoomUtils.isHostMic(getRoom(), user.mUid)) {
                items.add(new DialogManager.ItemInfo(10, getActivity().getString(R.string.del_hostmic)));
            } else {
                items.add(new DialogManager.ItemInfo(9, getActivity().getString(R.string.add_hostmic)));
            }
        }
        if (getActivity() == null || items.size() <= 0) {
            return;
        }
        items.add(null);
        items.add(new DialogManager.ItemInfo(100, getActivity().getString(R.string.cancel)));
        mmAlertDialog = DialogManager.showSelectGroupDialog(getActivity(), items, 1,
                new DialogManager.OnClickListener() {
                    @Override
                    public void onItemClick(int id, String text) {
                        if (id == 9 || id == 10) {
                            addOrDelHostMic(user);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).dialog;
    }

    private void addOrDelHostMic(User user) {
        if (user != null && LiveRoomBusinessHandler.isOnMic(mUserList, user.mUid)) {
            Toaster.showLongToast(R.string.set_hostmic_error_inmic);
            return;
        }
        if (mHostMicRelation == null) {
            mHostMicRelation = new UserRelationship();
            mHostMicRelation.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj result) {
                    super.onRequestFinished(result);
                    switch (result.getAPIKey()) {
                        case APIKey_Add_HostMic:
                            Toaster.showLongToast(R.string.add_success);
                            break;
                        case APIKey_Del_HostMic:
                            Toaster.showLongToast(R.string.delete_success);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onRequestFailed(RequestObj result) {
                    super.onRequestFailed(result);
                    if (getActivity() != null && isAdded()) {
                        Toaster.showLongAtCenter(getActivity(),
                                ContextError.getErrorString(result.getErrno(), result.getErrObj()));
                    }
                }
            });
        }
        if (RoomUtils.isSupportHostMic(getRoom()) && user != null) {
            if (RoomUtils.isHostMic(getRoom(), user.mUid)) {
                mHostMicRelation.delHostMic(user.mUid, getRoom().rid);
            } else {
                mHostMicRelation.addHostMic(user.mUid, getRoom().rid);
            }
        }
    }

    public void chooseMessageProcess(ChatMessage message) {
        if (message == null) {
            return;
        }
        if (onCommunicationListener != null) {
            LiveRoomBusinessHandler.receiveSystemMessageProcess(message, onCommunicationListener.getTalkList(),
                    onCommunicationListener.getChatMessageMap());
        }
    }

    private void showOrHideLaugh(boolean show, SongStudioInterface songStudio) {
        if (show) {
            if (songStudio != null && songStudio.isSupportThirdSound()) {
                float_btn_laugh.show();
            }
        } else {
            float_btn_laugh.hide();
        }
    }

    @Override
    public void showShareRoom() {
        shareRoomTip.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));
        shareRoomTip.setVisibility(View.VISIBLE);
        shareRoomTip.setOnClickListener(v -> share());
        // hide the share tip again after a few seconds
        mHandler.postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                shareRoomTip.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out));
                shareRoomTip.setVisibility(View.GONE);
            }
        }, 6000L);
    }

    public AgoraInfo getAgoraInfo() {
        return mAgoraInfo;
    }

    private void songStudioDispose() {
        if (songStudioDisposable != null && !songStudioDisposable.isDisposed()) {
            songStudioDisposable.dispose();
            songStudioDisposable = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isSpecialBackPressed) {
            isSpecialBackPressed = false;
            return true;
        }

        backExit();
        return true;
    }
    public int getClubApplyNum() {
        return mClubUserApply;
    }

    private void showGiftRecordRedDot(int num) {
        if (num > 0) {
            mGiftRecordCount += num;
            isShowListMoreRedDot |= 0x02;
            listMoreRedDot.setVisibility(View.VISIBLE);
        } else {
            mGiftRecordCount = 0;
            isShowListMoreRedDot &= 0x01;
            if (0 == isShowListMoreRedDot) {
                listMoreRedDot.setVisibility(View.GONE);
            }
        }
    }
    public int getGiftRecordNum() {
        return mGiftRecordCount;
    }

    private AgoraLiveObjectController mAgoraLiveObjectController;

    public RoomGameHelper getPrivateGameHelper() {
        return mPrivateGameHelper;
    }

    /**
     * launche logic list start*
     */

    private RoomPushActivityDialogLogic roomPushActivityDialogLogic = null;

    /**
     * launche logic list end*
     */


    public void reportAgoraErrorMsg(int errorCode) {
        String msg = getResources().getString(R.string.reason_agora_error, String.valueOf(errorCode));
        if (!TextUtils.isEmpty(msg)) {
            reportMessage("off", "audio", null, msg, 0f);
        }
    }

    public void reportErrorMsg(int erroCode) {
        String msg = null;
        switch (erroCode) {
            case 2:
                msg = getResources().getString(R.string.reason_room_mode_modified);
                break;
            default:
                break;

        }
        if (!TextUtils.isEmpty(msg)) {
            reportMessage("off", "audio", null, msg, 0f);
        }
    }

    public boolean isOnVideoMic() {
        return LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid);
    }

    /**
     * room message prcdess start*
     */
    protected class FlyMessageProcess extends LiveMessageProcessV2<FlyMessage> {
        @Override
        public void onCommonProcess(FlyMessage message) {
            if (flyMessageViewContainer != null) {
                flyMessageViewContainer.show(message);
            }
        }
    }

    //get room activities, not room actions
    private void getRoomActivities() {
        RoomActivities activities = new RoomActivities(getRoom().rid);
        activities.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj result) {
                super.onRequestFinished(result);
                if (floatActivitiesViewContainer != null) {
                    floatActivitiesViewContainer.updateActivities(((RoomActivities)result).items);
                }
            }
        });
        activities.getRoomActivitiesHttp();
    }


    protected class RefreshRoomActivityProcess extends LiveMessageProcessV2<RefreshRoomActivityMessage> {
        @Override
        public void onCommonProcess(RefreshRoomActivityMessage message) {
            if ("room_activity".equals(message.refresh_target)) {
                getRoomActivities();
            }
        }
    }

    List<GuangChang.Item> mRoomActions = new ArrayList<>();
    List<Integer> mRoomActionIntervalList = new ArrayList<>();

    protected class RoomActionMessageProcess extends LiveMessageProcessV2<RoomActionMessage> {
        @Override
        public void onCommonProcess(RoomActionMessage message) {
            mRoomMessageAdapter.addItem(message, true);

        }
    }

    private void getRoomActions() {
        RoomActivities activities = new RoomActivities(getRoom().rid);
        activities.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj result) {
                super.onRequestFinished(result);
                if (result != null && result instanceof RoomActivities) {
                    mRoomActions.clear();
                    mRoomActions.addAll(((RoomActivities)result).items);
                    mRoomActionIntervalList.clear();
                    mRoomActionIntervalList.addAll(((RoomActivities)result).intervalList);
                    Log.d(TAG_ROOM_FRAGMENT + "RoomActions", String.format("get actions: %d, %d",
                            mRoomActions.size(), mRoomActionIntervalList.size()));
                    if (mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
                        stopShowInnerADTimer();
                    }
                }
            }
        });
        activities.getRoomActionsHttp();
    }

    long lastShowTime = 0;
    int lastPos = -1;
    private void showRoomActions() {
        if (mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
            return;
        }

        int currentPos = lastPos + 1; //从0开始
        if (currentPos < 0 || currentPos >= mRoomActions.size() || currentPos >= mRoomActionIntervalList.size()) {
            return;
        }

        if (lastShowTime == 0) { //不初始化，首次进入不弹窗
            lastShowTime = System.currentTimeMillis();
        }
        GuangChang.Item item = mRoomActions.get(currentPos);
        int interval = mRoomActionIntervalList.get(currentPos);
        if (item == null || interval <= 0) {
            return;
        }

        long realInterval = 1000 * interval;
        if (System.currentTimeMillis() - lastShowTime < realInterval) {
            return;
        }

        int hasShowCount = 0;
        String aidRidCountKey = "";
        if (!TextUtils.isEmpty(item.aid) && item.showLimitType != null && item.showLimitType != GuangChang.SHOW_LIMIT_TYPE.LIMIT_NO) {
            switch (item.showLimitType) {
                case LIMIT_DEVICE:
                    aidRidCountKey = String.format("aid_%s_count", item.aid);
                    break;
                case LIMIT_ROOM:
                    aidRidCountKey = String.format("aid_rid_%s_%s_count", item.aid, getRoom().rid);
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(aidRidCountKey)) {
                hasShowCount = SharedPreferencesUtil.getSimpleValue(getContext(), aidRidCountKey, 0);
                Log.d(TAG_ROOM_FRAGMENT + "RoomActions", "key: " + aidRidCountKey + "; hasShowCount: " + hasShowCount);
                if (hasShowCount >= item.showCount) { //已经全局限制
                    lastShowTime = System.currentTimeMillis();
                    lastPos = currentPos;
                    return;
                }
            }
        }

        boolean isShown = UIUtils.GuangChangItemEntryRealDJAC(getActivity(), item, true, false);
        if (isShown && !TextUtils.isEmpty(aidRidCountKey)) {
            SharedPreferencesUtil.setSimpleValue(getContext(), aidRidCountKey, hasShowCount + 1);
        }

        lastShowTime = System.currentTimeMillis();
        lastPos = currentPos;
    }

    protected Disposable mShowInnerADDisposable;
    protected void startShowInnerADTimer() {
        stopShowInnerADTimer();
        mShowInnerADDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 显示在主线程中进行
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showRoomActions();
                        Log.d(TAG_ROOM_FRAGMENT + "RoomActions", String.format("%s; %d, %d, %d, %d",
                                "show Room Actions", lastShowTime, lastPos,
                                mRoomActions.size(), mRoomActionIntervalList.size()));
                    }
                });
    }

    protected void stopShowInnerADTimer() {
        if (mShowInnerADDisposable != null && !mShowInnerADDisposable.isDisposed()) {
            mShowInnerADDisposable.dispose();
            mShowInnerADDisposable = null;
        }
    }

    protected class PopWebMessageProcess extends LiveMessageProcessV2<PopWebMessage> {
        @Override
        public void onCommonProcess(PopWebMessage message) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            UIUtils.GuangChangItemEntry(getActivity(), message.getItem(), true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPushActiityEvent(PushActivityEvent event) {

        if (roomPushActivityDialogLogic == null) {
            roomPushActivityDialogLogic = new RoomPushActivityDialogLogic(getActivity());
        }
        roomPushActivityDialogLogic.show(event.item);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    protected void refreshGiftDialogMicUsers() {


    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {

    }

}
