/*
 * Base for fragments that show a room's user list and, if asked at construction, reload it when a
 * local broadcast arrives. The constructor stores the router, the room and the refresh flag.
 * Lifecycle hooks register one receiver for USER_LIST_REFRESH_ACTION on the host activity and drop
 * it when the view or fragment is destroyed. Each matching broadcast calls the subclass's
 * refreshData.
 */
package cn.symetix.gallavia.room.userlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.symetix.gallavia.room.BaseFragment;
import cn.symetix.gallavia.room.SocketRouter;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.utils.ULog;

public abstract class BaseUserListFragment extends BaseFragment {

    public static final String USER_LIST_REFRESH_ACTION = "cn.symetix.gallavia.userlist.refresh";

    /**
     * Overwritten in the constructor with the runtime subclass's simple name, which then tags
     * every log line.
     */
    public String TAG = "BaseUserListFragment";

    public SocketRouter mRouter = null;
    protected RoomUserList mUserList;
    Room mRoom = null;

    public BaseUserListFragment(SocketRouter router, Room room, boolean isReceiveRefreshData) {
        mRouter = router;
        mRoom = room;
        // Field initializers run before this body, including the false on the flag declared below,
        // so the value set here is the one kept.
        mReceiveRefreshData = isReceiveRefreshData;

        TAG = this.getClass().getSimpleName();
    }

    private boolean mReceiveRefreshData = false;// 是否接收到刷新广播机制

    private refreshDataReceiver mReceiver = null;

    public abstract void refreshData();

    public abstract void initUserList();

    public abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on create, and again in onViewCreated after a recreated view. The null check
        // inside stops a second registration while a receiver is still held.
        initRefreshReceiver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.d(TAG, "onDestroy");
        unregisterReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ULog.d(TAG, "onDestroyView");
        unregisterReceiver();
    }

    /**
     * Acts only when refresh was requested and only while no receiver is held, so repeated calls
     * never stack receivers.
     */
    private void initRefreshReceiver() {
        if (mReceiveRefreshData == false)
            return;

        if (mReceiver == null) {
            mReceiver = new refreshDataReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(USER_LIST_REFRESH_ACTION);
            try {
                if (getActivity() != null)
                    getActivity().registerReceiver(mReceiver, intentFilter);
            } catch (Exception e) {
            }
        }
    }

    private void unregisterReceiver() {
        try {
            if (mReceiver != null) {
                if (getActivity() != null)
                    getActivity().unregisterReceiver(mReceiver);
                // Cleared even when there is no activity, so the next initRefreshReceiver builds a
                // fresh receiver.
                mReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * An inner, non-static class, so it uses the enclosing fragment's TAG and refreshData. The
     * message_key extra is only logged, and refresh runs even for a null intent.
     */
    public class refreshDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                ULog.d(TAG, "key: " + intent.getStringExtra("message_key"));
            }

            refreshData();
        }
    }
}
