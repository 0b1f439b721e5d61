package cn.symetix.gallavia.room.test;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.logic.RoomPushActivityDialogLogic;
import cn.symetix.gallavia.room.LiveDialogUtil;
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
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.room.widget.FlyMessageViewContainer;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.widget.AnnualView;
import cn.symetix.gallavia.widget.FansView;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live-room screen that runs the ti/bao gift game, the rotating room actions, and the handlers for
 * pushed room messages. Every Rx timer it starts must be disposed through its own dispose helper
 * before the field is reassigned.
 */
public class SimpleLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

    static private String TAG = SimpleLiveRoomFragment.class.getSimpleName();

    private RoomInputFragment inputFragment;


    private ProgressLoadingDialog dialog;
    public LiveController mController = null;
    RoomFloatGameViewContainer floatGameViewContainer = null;
    FloatActivitiesViewContainer floatActivitiesViewContainer = null;
    private LiveGame mCurrentLiveGame;
    private ViewPager mPager;


    public int mGiftNumTip = 0;
    private SendGiftBottomDialog mSendGiftBottomDialog = null;
    private boolean onPauseLifeCircle = false;

    private FlyMessageViewContainer flyMessageViewContainer = null;

    private RoomPushActivityDialogLogic roomPushActivityDialogLogic = null;

    private void showPopItemClickForUser(final User user, final boolean ti, final int score) {
        ArrayList<DialogManager.ItemInfo> infoArrayList = new ArrayList<DialogManager.ItemInfo>() {
            {
                add(new DialogManager.ItemInfo(0, getResources().getString(R.string.bidding_success), 0));
                // The view-profile option is only offered for another user with a non-empty uid,
                // never for the current account.
                if(user != null && !TextUtils.isEmpty(user.mUid) && !user.mUid.equals(Session.getCurrentAccount().uid))
                    add(new DialogManager.ItemInfo(1, getResources().getString(R.string.look_user_info), 0));
                // A null item is passed through to the dialog and sits between the options and
                // cancel.
                add(null);
                add(new DialogManager.ItemInfo(2, getResources().getString(R.string.cancel), 0));
            }
        };
        DialogManager.showSelectGroupDialog(getActivity(), infoArrayList, 1, new DialogManager.OnClickListener() {
            @Override
            public void onItemClick(int itemId, String result) {
                switch (itemId) {
                    case 0:
                        tiBaoFinish(user, ti, score);
                        break;
                    case 1:
                        LiveDialogUtil.showUserDialog(getActivity(), user, getRoom());
                        break;
                }
            }

            @Override
            public void onCancel() {}
        });
    }

    private void refreshGiftDialogMicUsers() {
    }

    /**
     * This assumes getRoom() is non-null and the host micer has a uid.
     */
    final boolean isHostMic() {
        return getRoom().hostMicer != null && getRoom().hostMicer.mUid.equals(Session.getCurrentAccount().uid);
    }

    List<GuangChang.Item> mRoomActions = new ArrayList<>();
    List<Integer> mRoomActionIntervalList = new ArrayList<>();
    private Disposable actionsRemainDisposable;
    private void showTiActions(final LinkedHashMap<String, String> actionMap, final String targetId, final int totalTime) {
        ArrayList<DialogManager.ItemInfo> infoArrayList = new ArrayList<DialogManager.ItemInfo>() {
            {
                int i = 0;
                // The LinkedHashMap keeps insertion order, so item ids follow the order in which
                // the server listed the actions.
                for (Iterator it = actionMap.keySet().iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    add(new DialogManager.ItemInfo(i++, actionMap.get(key), 0));
                }
                add(null);
                add(new DialogManager.ItemInfo(actionMap.size(), getResources().getString(R.string.cancel), 0));
            }
        };

        final DialogManager.DialogInfo dialogInfo = DialogManager.showSelectGroupDialog(getActivity(), infoArrayList, 1, new DialogManager.OnClickListener() {
            @Override
            public void onItemClick(int itemId, String result) {
                // Item ids 0..size-1 are the actions in map order. The id equal to size is the
                // cancel entry and is ignored. The chosen key is found by comparing display text,
                // so two actions with the same text would all be sent.
                if (itemId < actionMap.size()) {
                    for(String key : actionMap.keySet())
                    {
                        if(result.equals(actionMap.get(key)))
                        {
                            UserRelationship relationship = new UserRelationship();
                            // Map keys must be numeric strings, otherwise Long.valueOf throws
                            // NumberFormatException.
                            long action = Long.valueOf(key);
                            relationship.kickUser(targetId, getRoom().rid, action, "tibao");
                        }
                    }
                    findViewById(R.id.tiBaoLayout).setVisibility(View.GONE);
                }
            }
            @Override
            public void onCancel() {}
        }, false);

        // Any earlier countdown is disposed first, so only one dialog timer runs at a time.
        actionsDispose();
        // The first tick comes at once with value 0 and then one per second. The dialog closes
        // when totalTime - tick reaches 0. A totalTime of 5 closes it on the sixth tick, about 5 s
        // in. A totalTime of 0 or less never hits zero through this check.
        actionsRemainDisposable = Observable.interval(0l, 1000l, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        int curTime = (int)(totalTime - aLong);

                        if(curTime == 0) {
                            if(dialogInfo != null && dialogInfo.dialog != null && dialogInfo.dialog.isShowing()) {
                                dialogInfo.dialog.dismiss();
                            }

                            actionsDispose();
                        }
                    }
                });
    }

    /**
     * Returns whether the current user may send a ti gift. It is false while any bao user exists.
     * In single-ti modes ("DH", "DD") with one ti user, only that same user may send again.
     * Refusals show a toast, except when there is no game or both ti users and bao users are null.
     */
    public boolean canSendTiGift() {
        if(mCurrentLiveGame == null) {
            return false;
        }
        if(mCurrentLiveGame.dataTb.ti.users == null) {
            return mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1;
        } else if(mCurrentLiveGame.dataTb.ti.users.size() == 1 && isDanTi(mCurrentLiveGame.dataTb.mode)) {
            if(mCurrentLiveGame.dataTb.ti.users.get(0).mUid.equals(Session.getCurrentAccount().uid)) {
                if(mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1) {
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
            if(mCurrentLiveGame.dataTb.bao.users == null || mCurrentLiveGame.dataTb.bao.users.size() < 1) {
                return true;
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        }
    }

    /**
     * This mirrors canSendTiGift with ti and bao swapped. The single-bao modes are "HD" and "DD".
     */
    public boolean canSendBaoGift() {
        if(mCurrentLiveGame == null) {
            return false;
        }
        if(mCurrentLiveGame.dataTb.bao.users == null) {
            return mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1;
        } else if(mCurrentLiveGame.dataTb.bao.users.size() == 1 && isDanBao(mCurrentLiveGame.dataTb.mode)) {
            if(mCurrentLiveGame.dataTb.bao.users.get(0).mUid.equals(Session.getCurrentAccount().uid)) {
                if(mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1) {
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
            if(mCurrentLiveGame.dataTb.ti.users == null || mCurrentLiveGame.dataTb.ti.users.size() < 1) {
                return true;
            } else {
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
                return false;
            }
        }
    }

    /**
     * Modes "DH" and "DD" allow only one ti user.
     */
    private boolean isDanTi(String mode) {
        if("DH".equals(mode) || "DD".equals(mode)) {
            return true;
        }
        return false;
    }

    /**
     * Modes "HD" and "DD" allow only one bao user.
     */
    private boolean isDanBao(String mode) {
        if("HD".equals(mode) || "DD".equals(mode)) {
            return true;
        }
        return false;
    }

    private Disposable tiBaoDisposable;
    /**
     * This counts time seconds from now on the main thread. When the count reaches zero it offers
     * the host-mic user the next-round UI. Starting it again cancels the previous countdown.
     */
    private void startTiBaoTimer(final int time) {
        tiBaoDispose();
        tiBaoDisposable = Observable.interval(0l, 1000l, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if((int)(time - aLong) == 0) {
                            tiBaoDispose();
                            if(isHostMic() && mController != null) {
                                mController.showHostMicNextRoundUI();
                            }
                        }
                    }
                });
    }

    /**
     * The field is cleared after disposing so the null check stays accurate on the next call.
     */
    private void tiBaoDispose() {
        if(tiBaoDisposable != null && !tiBaoDisposable.isDisposed()) {
            tiBaoDisposable.dispose();
            tiBaoDisposable = null;
        }
    }

    private void actionsDispose() {
        if(actionsRemainDisposable != null && !actionsRemainDisposable.isDisposed()) {
            actionsRemainDisposable.dispose();
            actionsRemainDisposable = null;
        }
    }

    protected class FansProgressMessageProcess extends LiveMessageProcessV2<FansProgressMessage> {
        @Override
        public void onCommonProcess(FansProgressMessage message) {
            // This assumes floatGameViewContainer is already set when fans messages arrive. The
            // fans view itself may be null.
            FansView fansView = floatGameViewContainer.getFansView();
            if(fansView != null) {
                fansView.updateProgress(message);
            }
            // Room fans data is updated before the event is posted, so subscribers read the new
            // values.
            if(getRoom() != null && getRoom().fansGroup != null) {
                getRoom().fansGroup.setFans(message.fans);
                getRoom().fansGroup.setFans_count(message.fans_count);
                EventBus.getDefault().post(FansEvent.REFRESH_FANS_INFO);
            }
        }
    }

    public int getGiftNum()
    {
        return mGiftNumTip;
    }

    public SendGiftBottomDialog getGiftDialog() {
        return mSendGiftBottomDialog;
    }

    public InputFragment getInputFragment() {
        return inputFragment;
    }


    public boolean isOnPauseLifeCircle()
    {
        return onPauseLifeCircle;
    }

    public int getPagerItem() {
        return mPager.getCurrentItem();
    }


    public Handler getHandler()
    {
        return mHandler;
    }

    public RoomFloatGameViewContainer getFloatGameViewContainer() {
        return floatGameViewContainer;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here, and leaving goes through backAffirm.
        backAffirm();
        return true;
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    private void getRoomActivities() {
        RoomActivities roomActivities = new RoomActivities(getRoom().rid);
        roomActivities.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj request) {
                super.onRequestFinished(request);
                if(floatActivitiesViewContainer != null) {
                    floatActivitiesViewContainer.updateActivities(((RoomActivities)request).items);
                }
            }
        });
        roomActivities.getRoomActivitiesHttp();
    }
    private void getRoomActions() {
        RoomActivities roomActions = new RoomActivities(getRoom().rid);
        roomActions.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj request) {
                super.onRequestFinished(request);
                if(request != null && request instanceof RoomActivities) {
                    mRoomActions.clear();
                    // Actions and intervals are matched by index, so both lists are replaced
                    // together. lastPos is not reset here, so a shorter new list can leave nothing
                    // to show.
                    mRoomActions.addAll(((RoomActivities)request).items);
                    mRoomActionIntervalList.clear();
                    mRoomActionIntervalList.addAll(((RoomActivities)request).intervalList);
                    Log.d(TAG+"RoomActions", String.format("get actions: %d, %d", mRoomActions.size(), mRoomActionIntervalList.size()));
                    // An empty action or interval list stops the ad timer, because showRoomActions
                    // would return early on every tick anyway. A new fetch does not restart the
                    // timer.
                    if(mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
                        stopShowInnerADTimer();
                    }
                }
            }
        });
        roomActions.getRoomActionsHttp();
    }

    long lastShowTime = 0;
    int lastPos = -1;
    private void showRoomActions() {
        if(mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
            return;
        }
        // Entries are shown strictly in list order and the index never wraps. Once lastPos reaches
        // the last entry, thisPos falls out of range and nothing more is shown until lastPos is
        // reset.
        int thisPos = lastPos + 1;
        if(thisPos < 0 || thisPos >= mRoomActions.size() || thisPos >= mRoomActionIntervalList.size()) {
            return;
        }
        // On the first tick the clock starts now, so the first entry still waits its full interval
        // instead of firing at once.
        if(lastShowTime == 0) {
            lastShowTime = System.currentTimeMillis();
        }
        GuangChang.Item nextAction = mRoomActions.get(thisPos);
        int nextInterval = mRoomActionIntervalList.get(thisPos);
        // A null entry or a non-positive interval leaves lastPos unchanged. The loop then stays
        // stuck on this entry on every later tick.
        if(nextAction == null || nextInterval <= 0) {
            return;
        }
        // nextInterval is in seconds and the clock is in milliseconds. An interval of 30 means at
        // least 30000 ms must pass since the last show or skip.
        if(System.currentTimeMillis() - lastShowTime < nextInterval*1000) {
            return;
        }
        int hasShowCount = 0;
        String counterKey = "";
        // Only limited entries with an aid get a persisted counter. LIMIT_DEVICE counts across all
        // rooms, and LIMIT_ROOM counts per aid and room id. Any other limit type leaves counterKey
        // empty, so the entry shows without being counted.
        if(!TextUtils.isEmpty(nextAction.aid) && nextAction.showLimitType != null && nextAction.showLimitType != GuangChang.SHOW_LIMIT_TYPE.LIMIT_NO) {
            switch (nextAction.showLimitType) {
                case LIMIT_DEVICE:
                    counterKey = String.format("aid_%s_count", nextAction.aid);
                    break;
                case LIMIT_ROOM:
                    counterKey = String.format("aid_rid_%s_%s_count", nextAction.aid, getRoom().rid);
                    break;
            }
            if(!TextUtils.isEmpty(counterKey)) {
                hasShowCount = SharedPreferencesUtil.getSimpleValue(getContext(), counterKey, 0);
                Log.d(TAG+"RoomActions", "key: "+counterKey+"; hasShowCount: "+hasShowCount);
                // When the limit is reached the entry is skipped but still advances the position
                // and resets the clock. The next entry then waits its own interval from this
                // moment.
                if(hasShowCount >= nextAction.showCount) {
                    lastShowTime = System.currentTimeMillis();
                    lastPos = thisPos;
                    return;
                }
            }
        }

        // The counter goes up only when the entry actually opened. This relies on the call
        // returning true on success, and only for entries that carry a counter key.
        if(UIUtils.GuangChangItemEntryRealDJAC(getActivity(), nextAction, true, false) && !TextUtils.isEmpty(counterKey)) {
            SharedPreferencesUtil.setSimpleValue(getContext(), counterKey, hasShowCount + 1);
        }
        lastShowTime = System.currentTimeMillis();
        lastPos = thisPos;
    }

    protected Disposable mShowInnerADDisposable;
    protected void startShowInnerADTimer() {
        stopShowInnerADTimer();
        // The first tick comes after 1 s and repeats every second. Each tick only checks whether
        // the next action is due.
        mShowInnerADDisposable = Observable.interval(1l, 1l, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showRoomActions();
                        Log.d(TAG+"RoomActions", String.format("%s; %d, %d, %d, %d", "show Room Actions", lastShowTime, lastPos, mRoomActions.size(), mRoomActionIntervalList.size()));
                    }
                });
    }
    protected void stopShowInnerADTimer() {
        if(mShowInnerADDisposable != null && !mShowInnerADDisposable.isDisposed()) {
            mShowInnerADDisposable.dispose();
            mShowInnerADDisposable = null;
        }
    }

    protected class RoomActionMessageProcess extends LiveMessageProcessV2<RoomActionMessage> {
        @Override
        public void onCommonProcess(RoomActionMessage message) {
            // Room action messages are added to the adapter at position 0.
            addMessageToAdapter(0, message, true);
        }
    }

    protected class PopWebMessageProcess extends LiveMessageProcessV2<PopWebMessage> {
        @Override
        public void onCommonProcess(PopWebMessage message) {
            // Nothing is opened once the activity is gone or finishing.
            if(getActivity() != null && !getActivity().isFinishing())
                UIUtils.GuangChangItemEntry(getActivity(), message.getItem(), true, true);
        }
    }

    protected class RefreshRoomActivityProcess extends LiveMessageProcessV2<RefreshRoomActivityMessage> {
        @Override
        public void onCommonProcess(RefreshRoomActivityMessage message) {
            // Only the "room_activity" target triggers a refetch.
            if("room_activity".equals(message.refresh_target)) {
                getRoomActivities();
            }
        }
    }

    protected class NotifyMessageProcess extends LiveMessageProcessV2<NotifyMessage> {

        @Override
        public void onCommonProcess(NotifyMessage message) {
            // Only the online-user count is copied from the pushed room before the header is
            // redrawn.
            if(message.room != null && getRoom() != null) {
                getRoom().onlineusers = message.room.onlineusers;
                showRoomInfo(getRoom());
            }
        }
    }

    protected class FlyMessageProcess extends LiveMessageProcessV2<FlyMessage> {

        @Override
        public void onCommonProcess(FlyMessage message) {
            if(flyMessageViewContainer != null) {
                flyMessageViewContainer.show(message);
            }
        }
    }

    protected class AnnualProgressMessageProcess extends LiveMessageProcessV2<AnnualProgressMessage> {
        @Override
        public void onCommonProcess(AnnualProgressMessage message) {
            AnnualView annualView = floatGameViewContainer.getAnnualView();
            if(annualView != null) {
                annualView.updateProgress(message);
            }
            if(mController != null)
                mController.updateActivityScore(message.getEventScore());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPushActiityEvent(PushActivityEvent pushActivityEvent) {
        // The dialog logic is created lazily with the current activity and reused for later
        // pushes.
        if (roomPushActivityDialogLogic == null) {
            roomPushActivityDialogLogic = new RoomPushActivityDialogLogic(getActivity());
        }
        roomPushActivityDialogLogic.show(pushActivityEvent.item);
    }
}
