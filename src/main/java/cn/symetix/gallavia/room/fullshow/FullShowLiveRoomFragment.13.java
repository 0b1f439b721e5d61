package cn.symetix.gallavia.room.fullshow;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.logic.RoomPushActivityDialogLogic;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.agora.event.UserFlowEvent;
import cn.symetix.gallavia.room.event.PushActivityEvent;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.AnnualProgressMessage;
import cn.symetix.gallavia.room.message.FansProgressMessage;
import cn.symetix.gallavia.room.message.FlyMessage;
import cn.symetix.gallavia.room.message.NotifyMessage;
import cn.symetix.gallavia.room.message.PopWebMessage;
import cn.symetix.gallavia.room.message.RefreshRoomActivityMessage;
import cn.symetix.gallavia.room.message.RoomActionMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.room.widget.FlyMessageViewContainer;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.widget.AnnualView;
import cn.symetix.gallavia.widget.FansView;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomActivities;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.Toaster;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener,ISimpleDialogListener {
    private static String TAG = FullShowLiveRoomFragment.class.getSimpleName();

    public FullLiveController mController = null;

    RoomFloatGameViewContainer floatGameViewContainer = null;
    FloatActivitiesViewContainer floatActivitiesViewContainer = null;
    private FlyMessageViewContainer flyMessageViewContainer = null;

    /** gift number tip */
    public int mGiftNumTip = 0;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private boolean onPauseLifeCircle = false;

    /**
     * Decides whether the current user may send a "ti" gift. It returns false (with a toast) while
     * any "bao" user is present. With a single "ti" user in mode DH or DD, only that same user may
     * continue. A missing game returns false without a toast.
     */
    public boolean canSendTiGift() {
        if (mCurrentLiveGame == null) {
            return false;
        }
        // With no "ti" users list, no toast is shown; the result depends only on the "bao" list
        // being null or empty.
        if (mCurrentLiveGame.dataTb.ti.users == null) {
            return mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1;
        } else if (mCurrentLiveGame.dataTb.ti.users.size() == 1 && isDanTi(mCurrentLiveGame.dataTb.mode)) {
            if (mCurrentLiveGame.dataTb.ti.users.get(0).mUid.equals(Session.getCurrentAccount().uid)) {
                if (mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1) {
                    return true;
                } else {
                    Toaster.showShortToast(R.string.wait_current_user_gift_end);
                    return false;
                }
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        } else {
            if (mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1) {
                return true;
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        }
    }

    /**
     * Mirror of canSendTiGift with the roles of "ti" and "bao" swapped and modes HD or DD.
     */
    public boolean canSendBaoGift() {
        if (mCurrentLiveGame == null) {
            return false;
        }
        if (mCurrentLiveGame.dataTb.bao.users == null) {
            return mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1;
        } else if (mCurrentLiveGame.dataTb.bao.users.size() == 1 && isDanBao(mCurrentLiveGame.dataTb.mode)) {
            if (mCurrentLiveGame.dataTb.bao.users.get(0).mUid.equals(Session.getCurrentAccount().uid)) {
                if (mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1) {
                    return true;
                } else {
                    Toaster.showShortToast(R.string.wait_current_user_gift_end);
                    return false;
                }
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        } else {
            if (mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1) {
                return true;
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        }
    }

    /**
     * The first letter of the mode marks the "ti" side and the second the "bao" side; "D" in that
     * position makes this check true.
     */
    private boolean isDanTi(String str) {
        return "DH".equals(str) || "DD".equals(str);
    }

    private boolean isDanBao(String str) {
        return "HD".equals(str) || "DD".equals(str);
    }

    public int getGiftNum() {
        return mGiftNumTip;
    }

    public SendGiftBottomDialog getGiftDialog() {
        return mSendGiftBottomDialog;
    }

    private RoomInputFragment inputFragment;
    private LiveGame mCurrentLiveGame;

    public InputFragment getInputFragment() {
        return inputFragment;
    }

    public boolean isOnPauseLifeCircle() {
        return onPauseLifeCircle;
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected class PopWebMessageProcess extends LiveMessageProcessV2<PopWebMessage> {
        @Override
        public void onCommonProcess(PopWebMessage t) {
            // Skips the page once the activity is gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                UIUtils.GuangChangItemEntry(getActivity(), t.getItem(), true, true);
            }
        }
    }

    protected class RefreshRoomActivityProcess extends LiveMessageProcessV2<RefreshRoomActivityMessage> {
        @Override
        public void onCommonProcess(RefreshRoomActivityMessage t) {
            // Only the "room_activity" target triggers a reload; other targets are ignored.
            if ("room_activity".equals(t.refresh_target)) {
                getRoomActivities();
            }
        }
    }

    protected class RoomActionMessageProcess extends LiveMessageProcessV2<RoomActionMessage> {
        @Override
        public void onCommonProcess(RoomActionMessage t) {
            // Inserts the action at position 0 of the message list.
            addMessageToAdapter(0, t, true);
        }
    }

    public RoomFloatGameViewContainer getFloatGameViewContainer() {
        return floatGameViewContainer;
    }

    /**
     * Always consumes back presses and defers leaving to backAffirm.
     */
    @Override
    public boolean onBackPressed() {
        backAffirm();
        return true;
    }

    private void getRoomActivities() {
        RoomActivities roomActivities = new RoomActivities(getRoom().rid);
        roomActivities.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj requestObj) {
                super.onRequestFinished(requestObj);
                if (floatActivitiesViewContainer != null) {
                    floatActivitiesViewContainer.updateActivities(((RoomActivities) requestObj).items);
                }
            }
        });
        roomActivities.getRoomActivitiesHttp();
    }

    List<GuangChang.Item> mRoomActions = new ArrayList<>();
    List<Integer> mRoomActionIntervalList = new ArrayList<>();

    /**
     * Replaces both action lists together with the new response. An empty result stops the display
     * timer. A non-empty result does not start it here.
     */
    private void getRoomActions() {
        RoomActivities roomActivities = new RoomActivities(getRoom().rid);

        roomActivities.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj requestObj) {
                super.onRequestFinished(requestObj);
                // The lists are cleared only on a RoomActivities response, so another result keeps
                // the previous actions.
                if (requestObj != null && requestObj instanceof RoomActivities) {
                    mRoomActions.clear();
                    mRoomActions.addAll(((RoomActivities) requestObj).items);
                    mRoomActionIntervalList.clear();
                    mRoomActionIntervalList.addAll(((RoomActivities) requestObj).intervalList);
                    Log.d(TAG + "RoomActions", String.format("get actions: %d, %d", mRoomActions.size(), mRoomActionIntervalList.size()));

                    if (mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
                        stopShowInnerADTimer();
                    }
                }
            }
        });
        roomActivities.getRoomActionsHttp();
    }

    long lastShowTime = 0;
    int lastPos = -1;

    /**
     * Advances through mRoomActions one entry per call, in list order, and never wraps: once
     * lastPos reaches the end of either list it stops. Each entry's interval (seconds) is measured
     * from the previous show or skip, e.g. interval 30 means 30000 ms after lastShowTime.
     */
    private void showRoomActions() {
        if (mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
            return ;
        }

        int nextPos = lastPos + 1;

        // Also guards against the two lists having different lengths; the shorter list decides how
        // many actions can ever be shown.
        if (nextPos < 0 || nextPos >= mRoomActions.size() || nextPos >= mRoomActionIntervalList.size()) {
            return ;
        }

        // The first tick only starts the clock, so even the first action waits its full interval
        // before showing.
        if (lastShowTime == 0) {
            lastShowTime = System.currentTimeMillis();
        }

        GuangChang.Item item = mRoomActions.get(nextPos);
        int duration = mRoomActionIntervalList.get(nextPos);
        // A null item or a non-positive interval stalls the sequence here for good, because
        // lastPos is not advanced.
        if (item == null || duration <= 0) {
            return ;
        }
        // duration * 1000 is int arithmetic; an interval above about 2147483 seconds would
        // overflow.
        if (System.currentTimeMillis() - lastShowTime < duration * 1000) {
            return ;
        }

        // interval time has reached, show it and refresh the last show info
        String showLimitKey = "";
        int hasShowCount = 0;

        // Counting applies only when the item has an aid and a limit type other than LIMIT_NO;
        // otherwise showLimitKey stays empty and nothing is stored.
        if (!TextUtils.isEmpty(item.aid) && item.showLimitType != null && item.showLimitType != GuangChang.SHOW_LIMIT_TYPE.LIMIT_NO) {
            switch (item.showLimitType) {
                case LIMIT_DEVICE:
                    // LIMIT_DEVICE counts per aid across all rooms, while LIMIT_ROOM adds the room
                    // id so each room keeps its own count.
                    showLimitKey = String.format("aid_%s_count", item.aid);
                    break;
                case LIMIT_ROOM:
                    showLimitKey = String.format("aid_rid_%s_%s_count", item.aid, getRoom().rid);
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(showLimitKey)) {
                hasShowCount = SharedPreferencesUtil.getSimpleValue(getContext(), showLimitKey, 0);
                Log.d(TAG + "RoomActions", "key: " + showLimitKey + "; hasShowCount: " + hasShowCount);
                // When the limit is already reached the item is skipped but still treated as
                // shown, so the next item waits its own interval from now.
                if (hasShowCount >= item.showCount) {
                    // just print, no show
                    lastShowTime = System.currentTimeMillis();
                    lastPos = nextPos;
                    return ;
                }
            }
        }

        // check ok, show it
        if (UIUtils.GuangChangItemEntry(getActivity(), item, true)) {
            // The stored count grows only when the entry call returns true, so a failed show does
            // not use up the limit.
            if (!TextUtils.isEmpty(showLimitKey)) {
                SharedPreferencesUtil.setSimpleValue(getContext(), showLimitKey, hasShowCount + 1);
            }
        }

        // Reached whether or not the show succeeded, so a failed entry is not retried.
        lastShowTime = System.currentTimeMillis();
        lastPos = nextPos;
    }

    protected Disposable mShowInnerADDisposable;


    /**
     * Any running timer is disposed first so two timers never tick at once. The interval is
     * emitted on the io scheduler but showRoomActions runs on the main thread.
     */
    protected void startShowInnerADTimer() {
        stopShowInnerADTimer();
        mShowInnerADDisposable = Observable.interval(1,1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers
                        .mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                showRoomActions();
                Log.d(TAG + "RoomActions", String.format("%s; %d, %d, %d, %d", "show Room Actions", lastShowTime, lastPos, mRoomActions.size(), mRoomActionIntervalList.size()));

            }
        });
    }

    /**
     * Also nulls the field, so a later start always creates a fresh subscription.
     */
    protected void stopShowInnerADTimer() {
        if (mShowInnerADDisposable != null && !mShowInnerADDisposable.isDisposed()) {
            mShowInnerADDisposable.dispose();
            mShowInnerADDisposable = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFlowEvent(UserFlowEvent event) {
        if (event.type == 2) {
            final User user;
            if (event.user == null) {
                user  = LiveRoomShareObject.getInstance().mMicUser;
            } else {
                user = event.user;
            }
            if (user != null && getActivity() != null) {
                if (!Session.getCurrentAccount().uid.equals(user.mUid)) {
                    UserRelationship userRelationship = new UserRelationship();
                    userRelationship.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj requestObj) {
                            // The follow dialog appears only when the relationship says not
                            // followed.
                            if (requestObj instanceof UserRelationship) {
                                if (!((UserRelationship) requestObj).isFollow) {
                                    LiveDialogUtil.showFollowUserDialog(getActivity(), user,
                                            getRoom(), ThemeUtils.getInstance().isLightTheme(), event
                                                    .item);
                                }
                            }
                        }
                    });
                    // Anonymous accounts skip the relationship request and always get the follow
                    // dialog.
                    if (!Session.getCurrentAccount().isAnonymous()) {
                        userRelationship.getRelationShipWithMe(user.mUid);
                    } else {
                        LiveDialogUtil.showFollowUserDialog(getActivity(), user,
                                getRoom(), ThemeUtils.getInstance().isLightTheme(), event
                                        .item);
                    }
                }
            }
        }
    }

    private RoomPushActivityDialogLogic roomPushActivityDialogLogic = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPushActiityEvent(PushActivityEvent event) {
        // Created lazily on the first event and reused afterwards, bound to the activity current
        // at that time.
        if (roomPushActivityDialogLogic == null) {
            roomPushActivityDialogLogic = new RoomPushActivityDialogLogic(getActivity());
        }
        roomPushActivityDialogLogic.show(event.item);
    }



    private void refreshGiftDialogMicUsers() {

    }

    protected class FlyMessageProcess extends LiveMessageProcessV2<FlyMessage> {
        @Override
        public void onCommonProcess(FlyMessage t) {
            if (FullShowLiveRoomFragment.this.flyMessageViewContainer != null) {
                flyMessageViewContainer.show(t);
            }
        }
    }

    protected class AnnualProgressMessageProcess extends LiveMessageProcessV2<AnnualProgressMessage> {
        @Override
        public void onCommonProcess(AnnualProgressMessage t) {
            // floatGameViewContainer is dereferenced without a null check, so it must be set
            // before these messages arrive.
            AnnualView annualView = FullShowLiveRoomFragment.this.floatGameViewContainer.getAnnualView();
            if (annualView != null) {
                annualView.updateProgress(t);
            }
            if (mController != null) {
                mController.updateActivityScore(t.getEventScore());
            }
        }
    }

    protected class FansProgressMessageProcess extends LiveMessageProcessV2<FansProgressMessage> {
        @Override
        public void onCommonProcess(FansProgressMessage t) {
            FansView fansView = FullShowLiveRoomFragment.this.floatGameViewContainer.getFansView();
            if (fansView != null) {
                fansView.updateProgress(t);
            }
            // Fan data is written into the room before the refresh event is posted, so listeners
            // read the new values.
            if (getRoom() != null && getRoom().fansGroup != null) {
                getRoom().fansGroup.setFans(t.fans);
                getRoom().fansGroup.setFans_count(t.fans_count);
                EventBus.getDefault().post(FansEvent.REFRESH_FANS_INFO);
            }
        }
    }

    protected class NotifyMessageProcess extends LiveMessageProcessV2<NotifyMessage> {
        @Override
        public void onCommonProcess(NotifyMessage t) {
            // Only the online user count is copied from the message; other room fields stay as
            // they are.
            if (t.room != null && getRoom() != null) {
                getRoom().onlineusers = t.room.onlineusers;
                showRoomInfo(getRoom());
            }
        }
    }



    public void updateClubApplyNotify(int notifyNum) {
    }

    @Override
    public void onNegativeButtonClicked(int i) {

    }
}
