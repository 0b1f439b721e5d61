/*
 * Steps through a list of room actions in order, at most one per tick of a one-second timer,
 * firing each once its own interval has passed since the previous one was shown or skipped. Action
 * i is paired with interval i in seconds, and the sequence stops at the end of the shorter list
 * without wrapping around. Actions with a per-device or per-room show limit are counted in shared
 * preferences, and an action already at its limit is skipped without calling the handler. A
 * handler must be set through setActionInterface for ticks to do anything; startShowInnerADTimer
 * drives the sequence and stopShowInnerADTimer ends it.
 */
package cn.symetix.gallavia.logic;

import android.text.TextUtils;
import android.util.Log;

import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.GuangChang;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActionLogic {
    public static final String TAG = ActionLogic.class.getName();

    public static final String FIRST_CHARGE_TAG = "first_charge_tag";

    private String rid;
    private ActionInterface actionInterface;
    /**
     * Millis when the previous action was shown or skipped; stays 0 until the first tick that gets
     * past the early checks, so the first action also waits its full interval.
     */
    long lastShowTime = 0;
    /**
     * Index of the last consumed action; -1 makes the first tick look at index 0.
     */
    int lastPos = -1;
    List<GuangChang.Item> mActions = new ArrayList<GuangChang.Item>();
    List<Integer> mActionIntervalList = new ArrayList<Integer>();

    /**
     * Both lists are copied, so later changes to the caller's lists are not seen here.
     */
    public ActionLogic(List<GuangChang.Item> actions, List<Integer> actionIntervalList, String rid) {
        mActions.addAll(actions);
        mActionIntervalList.addAll(actionIntervalList);
        this.rid = rid;
    }

    private void showRoomActions() {
        if(mActions.size() == 0 || mActionIntervalList.size() == 0 || actionInterface == null)
            return;

        int nextPos = lastPos + 1;
        // Once past the end of either list every tick returns here, since lastPos is never reset.
        if (nextPos < 0 || nextPos >= mActions.size() || nextPos >= mActionIntervalList.size()) {
            return;
        }

        if(lastShowTime == 0) {
            lastShowTime = System.currentTimeMillis();
        }

        GuangChang.Item item = mActions.get(nextPos);
        int interval = mActionIntervalList.get(nextPos);
        // A null item or non-positive interval halts the sequence for good, because lastPos is not
        // advanced past it.
        if(item == null || interval <= 0) {
            return;
        }

        // With interval 5 the action fires on the first tick at least 5000 ms after lastShowTime.
        if( (System.currentTimeMillis() - lastShowTime) < interval * 1000) {
            return;
        }

        String keyStr = "";
        int actionCount = 0;

        // Only actions with an aid and a real limit type are counted; LIMIT_DEVICE keys by aid
        // alone, so its count spans all rooms, while LIMIT_ROOM adds the room id.
        if (!TextUtils.isEmpty(item.aid) && item.showLimitType != null && item.showLimitType != GuangChang.SHOW_LIMIT_TYPE.LIMIT_NO) {
            switch (item.showLimitType) {
                case LIMIT_DEVICE:
                    keyStr = String.format("aid_%s_count", item.aid);
                    break;
                case LIMIT_ROOM:
                    keyStr = String.format("aid_rid_%s_%s_count", item.aid, rid);
                    break;
                case LIMIT_NO:
                    break;
            }

            if(!TextUtils.isEmpty(keyStr)) {
                actionCount = SharedPreferencesUtil.getSimpleValue(KShareApplication.getInstance(), keyStr, 0);
                Log.d(TAG + "RoomActions", "key: " + keyStr + "; hasShowCount: " + actionCount);
                // At the limit the action is consumed as if shown, so the next action waits its
                // full interval from now.
                if(actionCount >= item.showCount) {
                    lastShowTime = System.currentTimeMillis();
                    lastPos = nextPos;
                    return;
                }
            }
        }

        // The count grows only when the handler reports success, but the position advances either
        // way, so a failed action is not retried.
        if (actionInterface.doAction(item)) {
            if(!TextUtils.isEmpty(keyStr))
                SharedPreferencesUtil.setSimpleValue(KShareApplication.getInstance(), keyStr, actionCount + 1);
        }

        lastShowTime = System.currentTimeMillis();
        lastPos = nextPos;
    }
    // 倒计时Timer
    protected Disposable mShowInnerADDisposable;

    /** 启动定时器 */
    public void startShowInnerADTimer() {
        // With either list empty no timer is started.
        if(mActions.size() == 0 || mActionIntervalList.size() == 0)
            return;
        // Disposing any running timer first means repeated starts leave a single subscription.
        stopShowInnerADTimer();
        // Ticks begin after one second and are delivered on the Android main thread, so
        // showRoomActions and doAction run there.
        mShowInnerADDisposable = Observable.interval(1, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showRoomActions();
                        Log.d(TAG + "RoomActions", String.format("%s; %d, %d, %d, %d", "show Room Actions", lastShowTime, lastPos, mActions.size(), mActionIntervalList.size()));
                    }
                });
    }

    public void stopShowInnerADTimer() {
        if (mShowInnerADDisposable != null && !mShowInnerADDisposable.isDisposed()) {
            mShowInnerADDisposable.dispose();
            mShowInnerADDisposable = null;
        }
    }

    public void setActionInterface(ActionInterface actionInterface) {
        this.actionInterface = actionInterface;
    }

    public interface ActionInterface{
        /**
         * 处理动作
         * @param action 动作项
         * @return 是否处理成功，true才会把计次+1
         */
        boolean doAction(GuangChang.Item action);
    }
}
