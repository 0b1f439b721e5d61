/*
 * Shows a live room's mic queue in a pull-to-refresh list and turns taps on its rows into mic,
 * admin, host-mic and private-message actions. The view is inflated, wired and then loaded in that
 * order: initData builds the adapter and two RoomUserList requests (the mic queue and the list of
 * pending multi-mic requests), and refreshData reapplies the room mode before reloading both.
 * Results come back through two SimpleRequestListener fields that fill the adapter or update a
 * count label. Actions picked from popup menus go out as MicMessage or SimpleMessage over mRouter,
 * or as UserRelationship HTTP requests. Results for those requests are shown as toasts.
 */
package cn.symetix.gallavia.room;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.utils.DialogManager;

import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh listener, click listener and UserItemClick callback. The adapter reaches
 * this class through the UserItemClick interface.
 */
public class UserListFragment extends BaseRoomFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, UserItemClick {
    public static final String TAG = "UserListFragment";

    /**
     * Selects which popup menu a row tap opens: the mic-queue menu or the plain user menu.
     */
    public static enum UserListType {
        Watcher_List, Micer_List
    }

    /**
     * Defaults to the mic-queue menu when the no-argument constructor is used.
     */
    public UserListType mType = UserListType.Micer_List;
    private ListView mListView;
    private PullToRefreshListView mRefreshListView;

    /**
     * Socket channel used for every MicMessage and SimpleMessage this class sends. It is only
     * assigned by the three-argument constructor.
     */
    public SocketRouter mRouter = null;
    private Room mRoom = null;
    /**
     * Paged request for the mic queue. Its isControlMic flag also drives the control-mic button
     * and the tip text.
     */
    public RoomUserList mUserList;
    /**
     * Request for users asking to join the mic together. Only its size is used, as the count in
     * room_get_lianmic_text.
     */
    public RoomUserList mLianmaiUserList;
    private PeopleRoomAdapter mUserAdapter;

    private Button controlMicBtn;
    private TextView room_get_lianmic_text;

    /**
     * Leaves mRouter null and mRoom unset; initData then takes the room from getRoom().
     */
    public UserListFragment() {

    }

    public UserListFragment(SocketRouter router, Room r, UserListType type) {
        this.mRouter = router;
        this.mRoom = r;
        this.mType = type;
    }

    /**
     * Stays null until onCreateView runs, so updateMode exits early if it is called before the
     * view exists.
     */
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ULog.d(TAG, "onCreateView");
        // Inflates with no parent; the returned root is handed back to the fragment host as the
        // view.
        container = (ViewGroup) inflater.inflate(R.layout.frag_room_list, null);
        // initView must run before initData, because initData uses mListView and mRefreshListView,
        // which are assigned here.
        initView(container);
        initData();
        return container;
    }

    private void initView(ViewGroup container) {
        mRefreshListView = (PullToRefreshListView) container.findViewById(R.id.public_items_listview);
        // Only the pull-down gesture is enabled, so every refresh goes through refreshData.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mRefreshListView.setOnRefreshListener(this);
        mListView = mRefreshListView.getRefreshableView();
        room_get_lianmic_text = (TextView) container.findViewById(R.id.room_get_lianmic_text);

        // 控制在麦管理该
        controlMicBtn = (Button) container.findViewById(R.id.control_mic_btn);
        controlMicBtn.setOnClickListener(UserListFragment.this);
        // The notify badge starts hidden. updateLianMianNum shows it, and a click on the multi-mic
        // layout hides it again.
        container.findViewById(R.id.btn_notify_lianmai).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Clears isPullDown so that later pages append to the adapter instead of replacing it, and
     * stops the refresh spinner.
     */
    private void comRequestEnd() {
        isPullDown = false;
        mRefreshListView.onRefreshComplete();
    }

    /**
     * Rebuilds the header for the room's mode. Both mic controls are hidden first, then shown
     * again only for the case that applies.
     */
    public void updateMode(Room r) {
        if (container == null) {
            return;
        }
        controlMicBtn.setVisibility(View.GONE);
        container.findViewById(R.id.room_control_mic_text).setVisibility(View.GONE);
        // Long-mic mode hides accompaniment in the adapter and shows the pending multi-mic count.
        // The count row becomes clickable here.
        if (r != null && r.isLongMic()) {
            controlMicBtn.setVisibility(View.GONE);
            mUserAdapter.mShowBanzou = false;
            ((TextView) container.findViewById(R.id.room_get_lianmic_title)).setText(getResources().getString(
                    R.string.mode_show));
            // The placeholder "0" count is written only when the label is first made visible, so a
            // count already loaded is not overwritten on later calls. The label's visibility is
            // also the switch that lets refreshData and updateLianMianNum fetch mLianmaiUserList.
            if (room_get_lianmic_text.getVisibility() == View.GONE) {
                room_get_lianmic_text.setVisibility(View.VISIBLE);
                room_get_lianmic_text.setText("0 位申请连麦 >");
            }
            container.findViewById(R.id.room_get_lianmic_layout).setOnClickListener(this);
        } else {
            // Song-request mode shows accompaniment and hides the multi-mic count, so refreshData
            // stops reloading that list.
            mUserAdapter.mShowBanzou = true;
            container.findViewById(R.id.room_get_lianmic_text).setVisibility(View.GONE);
            ((TextView) container.findViewById(R.id.room_get_lianmic_title)).setText("点歌模式");

            // The current host-mic holder gets the toggle button. Other users in a room that
            // supports host mic see only the tip text, and only while mic control is on.
            if (RoomUtils.isHostMic(r, Session.getCurrentAccount().uid)) {
                controlMicBtn.setVisibility(View.VISIBLE);
                updateControlMicBtnStatus();
            } else if (RoomUtils.isSupportHostMic(r)) {
                updateControlMicTips();
            }
        }
    }

    /**
     * Does nothing until both the mic list and the view exist. Otherwise it shows the tip only
     * while isControlMic is set.
     */
    private void updateControlMicTips() {
        if (mUserList != null && container != null) {
            if (mUserList.isControlMic) {
                container.findViewById(R.id.room_control_mic_text).setVisibility(View.VISIBLE);
            } else {
                container.findViewById(R.id.room_control_mic_text).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Styles the button as "release" while isControlMic is true and as "control" otherwise, so the
     * label shows the action the next click will send.
     */
    private void updateControlMicBtnStatus() {
        if (mUserList != null && container != null) {
            if (mUserList.isControlMic) {
                controlMicBtn.setTextColor(getResources().getColor(R.color.color_fd466e));
                controlMicBtn.setBackgroundResource(R.drawable.mainselectcolor_corner_rectangle);
                controlMicBtn.setText(R.string.release_mic);
            } else {
                controlMicBtn.setTextColor(getResources().getColor(R.color.white_ff));
                controlMicBtn.setBackgroundResource(R.drawable.white_corner_rectangle);
                controlMicBtn.setText(R.string.control_mic);
            }
        }
    }

    /**
     * Reloads the multi-mic count only in long-mic mode, where the label is visible. The badge is
     * only ever shown here; a number of 0 or less leaves it as it is.
     */
    public void updateLianMianNum(int number) {
        if (mLianmaiUserList != null && room_get_lianmic_text.getVisibility() == View.VISIBLE) {
            mLianmaiUserList.setListener(mLianMaiUserRequestListener);
            mLianmaiUserList.refreshPage();
        }
        if (number > 0) {
            container.findViewById(R.id.btn_notify_lianmai).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the room again and calls updateMode first, so the label visibility checked below
     * matches the current mode.
     */
    private void refreshData() {
        mRoom = getRoom();
        updateMode(mRoom);
        if (mUserList != null) {
            // Marks this as a fresh load so the first response clears the adapter before adding
            // items.
            isPullDown = true;
            mUserList.setListener(mUserRequestListener);
            mUserList.refreshPage();
        }
        if (mLianmaiUserList != null && room_get_lianmic_text.getVisibility() == View.VISIBLE) {
            // The multi-mic count is always fetched without the HTTP cache, so it never shows a
            // stale number.
            mLianmaiUserList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
            mLianmaiUserList.setListener(mLianMaiUserRequestListener);
            mLianmaiUserList.refreshPage();
        }
        // Also reloads the multi-mic child list if one has been opened from onClick.
        if(null != fr){
            fr.refreshData();
        }
    }

    private void initData() {
        if (mRoom == null) {
            mRoom = getRoom();
        }
        // Creates the adapter with an invite footer and registers this class as its row callback.
        // Row taps are delivered to the adapter itself.
        mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.MicList, getActivity(), true, mRoom, true);
        mUserAdapter.setHasInviteFooter(true);
        mUserAdapter.setUserItemClick(this);
        mListView.setOnItemClickListener(mUserAdapter);
        mListView.setAdapter(mUserAdapter);
        // Both request objects are keyed to the same room id. mRoom must be non-null by this
        // point.
        mUserList = new RoomUserList(RoomUserList.UserListType.GetMics);
        mUserList.roomid = mRoom.rid;
        mUserList.setListener(mUserRequestListener);
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        mLianmaiUserList = new RoomUserList(RoomUserList.UserListType.GetMultiReqMics);
        mLianmaiUserList.roomid = mRoom.rid;
        mLianmaiUserList.setListener(mLianMaiUserRequestListener);
        // Runs the first load through the same path as a pull-down refresh.
        refreshData();
    }

    /**
     * Receives each page of the mic queue. Results that arrive after the activity is gone are
     * dropped.
     */
    private SimpleRequestListener mUserRequestListener = new SimpleRequestListener() {
        public void onRequestStarted(RequestObj rObj) {

        }

        public void onRequestFinished(RequestObj rObj) {
            if (mUserAdapter == null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            switch (rObj.getAPIKey()) {
                case APIKey_Room_GetMices:
                    // A pull-down replaces the list. A next-page result arrives with isPullDown
                    // false, so it appends.
                    if (isPullDown) {
                        mUserAdapter.clearItem();
                    }
                    updateMode(mRoom);
                    mUserAdapter.addItem(mUserList.mUserList);

                    // A cached answer is shown at once, but the spinner and footer wait for the
                    // network answer. For example, if a cached page arrives and then a fresh page,
                    // isPullDown is still true for the fresh page, so it clears the cached rows
                    // and shows the fresh ones in their place.
                    if (!rObj.isCache()) {
                        mUserAdapter.addInviteFooterIfNeed();
                        comRequestEnd();
                    }
                    break;
                default:
                    break;
            }
        }

        // Failure or cancel still ends the refresh, so the spinner does not stay on.
        public void onRequestFailed(RequestObj rObj) {
            comRequestEnd();
        }

        public void onRequestCancel(RequestObj rObj) {
            comRequestEnd();
        }
    };

    /**
     * Only updates the count label from the size of the multi-mic list; no rows are added.
     */
    private SimpleRequestListener mLianMaiUserRequestListener = new SimpleRequestListener() {
        public void onRequestStarted(RequestObj rObj) {

        }

        public void onRequestFinished(RequestObj rObj) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (rObj.getAPIKey()) {
                case APIKey_Room_Multi_GetMices:
                    // Looks the label up again by id; this local variable shadows the field of the
                    // same name and refers to the same view.
                    TextView room_get_lianmic_text = (TextView) container.findViewById(R.id.room_get_lianmic_text);
                    room_get_lianmic_text.setText(getResources().getString(R.string.lian_mai_count,
                            mLianmaiUserList.mUserList.size()));

                    break;
                default:
                    break;
            }
        }

        // Errors here also reset isPullDown and stop the spinner of the main list.
        public void onRequestFailed(RequestObj rObj) {
            comRequestEnd();
        }

        public void onRequestCancel(RequestObj rObj) {
            comRequestEnd();
        }
    };
    /**
     * Shared by refreshData, the user-list listener and comRequestEnd; it is true only while a
     * fresh load is in flight.
     */
    boolean isPullDown = false;

    @Override
    public void onPullDownToRefresh() {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh() {
        // Loads the next page when the list allows it. Otherwise it only stops the spinner so the
        // gesture completes.
        if (mUserList.canDoNext()) {
            mUserList.getNextPage();
        } else {
            mRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Returns the adapter's row count, or 0 before initData has created the adapter.
     */
    public int getMicNum() {

        if (mUserAdapter != null) {
            return mUserAdapter.getCount();
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This id is taken from a different R class than the rest of the file.
        if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
            KShareUtil.pop(this, getFragmentManager());
        } else if (id == R.id.control_mic_btn) {
            // 我的麦位，控制麦
            MicMessage msg = null;
            // Sends the opposite of the current isControlMic state over the socket. Nothing local
            // changes here; the button styling changes only when updateMode runs again with new
            // list data.
            if (mUserList.isControlMic) {
                msg = new MicMessage(MicMessage.MicType.Control_End_HostMic, mRoom);
            } else {
                msg = new MicMessage(MicMessage.MicType.Control_Begin_HostMic, mRoom);
            }
            mRouter.sendMessage(msg.getSocketMessage(), false);
        } else if (id == R.id.room_get_lianmic_layout) {
            // Only long-mic rooms open the multi-mic list, pushed from the bottom into the live
            // room fragment's child manager. The new fragment is kept in fr so refreshData can
            // reload it, and the badge is hidden.
            if (mRoom != null && mRoom.isLongMic()) {
                fr = new SimpleUserListFragment(mRouter, this.mRoom,
                        SimpleUserListFragment.UserListType.Multi_Micer_List, null, true);
                if (getActivity() instanceof LiveRoomActivity) {
                    LiveRoomActivity activity = (LiveRoomActivity) getActivity();
                    if (null != activity.getSimpleLiveRoomFragment()) {
                        KShareUtil.pushFromBottom(activity.getSimpleLiveRoomFragment().getChildFragmentManager(),
                                fr, R.id.container);
                    }
                }
                container.findViewById(R.id.btn_notify_lianmai).setVisibility(View.GONE);
            }
        }
    }

    // 连麦用户
    SimpleUserListFragment fr;

    /**
     * Created on first use; its listener is attached once and shared by every later add or remove
     * request.
     */
    private UserRelationship mViceAdminRelation = null;

    /**
     * Sends a remove request when isDel is true and an add request otherwise. Nothing is sent when
     * mRoom is null, although the relation object is still created.
     */
    private void addOrDelVice(final boolean isDel, User user) {
        if (mViceAdminRelation == null) {
            mViceAdminRelation = new UserRelationship();
            mViceAdminRelation.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj reObj) {
                    super.onRequestFinished(reObj);
                    switch (reObj.getAPIKey()) {
                        case APIKey_Add_Vice_Admin:
                        case APIKey_Del_Vice_Admin:
                            Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.succeed));
                            break;
                    }
                }

                @Override
                public void onRequestFailed(RequestObj reObj) {
                    super.onRequestFailed(reObj);

                    Toaster.showLongAtCenter(getActivity(),
                            ContextError.getErrorString(reObj.getErrno(), reObj.getErrObj()));
                }

            });
        }
        if (mRoom != null) {
            if (isDel) {
                mViceAdminRelation.delAdmin(user.mUid, mRoom.rid);
            } else {
                mViceAdminRelation.addAdmin(user.mUid, mRoom.rid);
            }
        }
    }

    /**
     * Builds the viewer menu. Item indexes must match the cases in AlertSelectedForUser: 0 shows
     * the profile, 1 kicks or toggles the mask, and 2 adds or removes a vice admin.
     */
    private void showPopItemClickForUser(final User user) {
        if (user == null || user.mUid == null) {
            return;
        }

        // Tapping your own row in this list does nothing.
        if (user.mUid.equals(Session.getCurrentAccount().uid)) {
            return;
        }

        ArrayList<String> items = new ArrayList<String>();
        items.add("查看用户资料");

        boolean isAdminUser = false;
        // The mask state is read from local preferences under a per-user key, so it applies only
        // on this device.
        boolean isMask = PreferencesUtils.loadPrefBoolean(getActivity(), PreferencesUtils.getMaskKey(user.mUid), false);
        // The kick item is offered to a full admin, to an admin under the false-flag check when
        // the target is not such an admin, or to a VIP when the target is neither admin nor VIP.
        // For example, a VIP tapping another VIP gets the mask toggle instead.
        if (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid)
                || (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid, false) && !RoomUtils.isAdminUser(
                        mRoom, user.mUid, false))
                || (RoomUtils.isVipUser(mRoom, Session.getCurrentAccount().uid)
                        && (!RoomUtils.isAdminUser(mRoom, user.mUid, false) && !RoomUtils.isVipUser(mRoom, user.mUid)))) {
            items.add("踢出房间24小时");
            isAdminUser = true;
        } else {
            if (isMask) {
                items.add("解除屏蔽");
            } else {
                items.add("屏蔽他的发言");
            }
        }

        // Only full admins get the third item, so index 2 exists only for them.
        if (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid)) {
            boolean currentUserIsVice = false;
            if (mViceAdminRelation != null) {
                currentUserIsVice = mViceAdminRelation.isViceAdmin;
            }
            // Offers removal when the target is a vice admin or when the shared relation object
            // reports isViceAdmin.
            if (RoomUtils.isViceUser(mRoom, user.mUid) || currentUserIsVice) {
                items.add(getString(R.string.del_vice));
            } else {
                items.add(getString(R.string.add_vice));
            }
        }

        String[] arr = items.toArray(new String[items.size()]);

        if (arr.length == 1 && "查看用户资料".equalsIgnoreCase(arr[0])) {
            this.showUserDialog(user);
        } else {
            MMAlert.showAlertListView(getActivity(), getResources().getString(R.string.please_select), arr, null,
                    true, this.new AlertSelectedForUser(user, isAdminUser));
        }
    }

    /**
     * items and ops are built in step, so the index of the chosen label selects the matching OP in
     * AlertSelected.
     */
    private void showPopItemClickForMic(final User user, final int position) {
        if (user == null) {
            return;
        }

        // The false-flag admin check decides every moderation item in this menu.
        boolean isAdminUser = RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid, false);
        ULog.out("isAdminUser.uid=" + Session.getCurrentAccount().uid + "," + isAdminUser);
        MicMessage.CannelMicAction micAction = MicMessage.CannelMicAction.No;
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<OP> ops = new ArrayList<OP>();
        // Promotion is offered only from position 2 onward, so the first two rows cannot be moved
        // up.
        if (isAdminUser && position > 1) {
            items.add("优先");
            ops.add(OP.adjuct);
        }
        // For your own row, position 0 means you are on the mic now (OnLine); any other position
        // means you are in the queue (OnList). The label depends on long-mic mode, but the op is
        // always cancel_mic.
        if (user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
            if (position == 0) {
                if (mRoom != null && mRoom.isLongMic()) {
                    items.add("下麦");
                    ops.add(OP.cancel_mic);
                } else {
                    items.add("切歌");
                    ops.add(OP.cancel_mic);
                }
                micAction = MicMessage.CannelMicAction.OnLine;
            } else {
                if (mRoom != null && mRoom.isLongMic()) {
                    items.add("取消排麦");
                    ops.add(OP.cancel_mic);
                } else {
                    items.add("删除点歌");
                    ops.add(OP.cancel_mic);
                }
                micAction = MicMessage.CannelMicAction.OnList;
            }
        } else {
            // Outside join mode 2 everyone can view the profile, and admins also get the cancel
            // action with the ByAdmin variants of the action.
            if (mRoom.joinmode != 2) {
                items.add("查看用户资料");
                ops.add(OP.show_user_info);

                if (isAdminUser) {
                    if (position == 0) {
                        if (mRoom != null && mRoom.isLongMic()) {
                            items.add("下麦");
                            ops.add(OP.cancel_mic);
                        } else {
                            items.add("切歌");
                            ops.add(OP.cancel_mic);
                        }
                        micAction = MicMessage.CannelMicAction.OnLineByAdmin;
                    } else {
                        if (mRoom != null && mRoom.isLongMic()) {
                            items.add("取消排麦");
                            ops.add(OP.cancel_mic);
                        } else {
                            items.add("删除点歌");
                            ops.add(OP.cancel_mic);
                        }
                        micAction = MicMessage.CannelMicAction.OnListByAdmin;
                    }
                }
            } else {
                // 做客时麦上用户，还有主麦用户
                if (isAdminUser) {

                    // 麦上和主麦
                    if (position <= 1) {
                        // For the first two rows the menu is cleared to a single disconnect label.
                        // That label is still mapped to cancel_mic, and micAction stays No.
                        items.clear();
                        ops.clear();
                        items.add("断开");
                        ops.add(OP.cancel_mic);
                    } else {
                        items.add("查看用户资料");
                        ops.add(OP.show_user_info);

                        items.add("取消排麦");
                        ops.add(OP.cancel_mic);
                    }
                } else {
                    items.add("查看用户资料");
                    ops.add(OP.show_user_info);
                }
            }
        }

        String[] arr = items.toArray(new String[items.size()]);
        // A menu holding only the profile item skips the popup. For example, a non-admin tapping
        // someone else in join mode 2 gets ops [show_user_info] and goes straight to
        // showUserDialog.
        if (ops.size() == 1 && ops.get(0) == OP.show_user_info) {
            this.showUserDialog(user);
        } else {
            MMAlert.showAlertListView(getActivity(), getResources().getString(R.string.please_select), arr, null,
                    true, this.new AlertSelected(user, micAction, ops));
        }
    }

    /**
     * The actions a mic menu entry can map to, listed in ops in the same order as the labels.
     */
    public static enum OP {
        adjuct, cancel_mic, show_user_info, disconnect
    };

    /**
     * Runs the OP at the chosen index, using the user and cancel action captured when the menu was
     * built.
     */
    private class AlertSelected implements MMAlert.OnAlertSelectId {
        private User user;
        private MicMessage.CannelMicAction action = MicMessage.CannelMicAction.No;
        private ArrayList<OP> opList;

        public AlertSelected(User u, MicMessage.CannelMicAction action, ArrayList<OP> opList) {
            this.user = u;
            this.action = action;
            this.opList = opList;
        }

        @Override
        public void onClick(int currentId) {
            // Ids 101 and 102 are ignored; any other id is used as an index into opList.
            if (currentId == 101 || currentId == 102) {
                // do nothing
            } else {
                OP op = null;
                // An out-of-range index is caught and op stays null, so nothing happens.
                try {
                    op = opList.get(currentId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (op != null) {
                    switch (op) {
                        case adjuct:
                            adjustMic();
                            break;
                        case cancel_mic:
                            cancelMic();
                            break;
                        case show_user_info:
                            showUserDialog(user);
                            break;
                        case disconnect:
                            dissconnectRoom();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        private void adjustMic() {
            MicMessage msg = new MicMessage(MicMessage.MicType.AdjustMic, mRoom);
            // The uid is set only when acting on someone else; for your own entry the message
            // carries just the mic id.
            if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                msg.mUid = user.mUid;
            }
            msg.mMicId = user.mMicId;

            mRouter.sendMessage(msg.getSocketMessage(), false);
        }

        private void cancelMic() {
            MicMessage msg = new MicMessage(MicMessage.MicType.CancelMic, mRoom);
            if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                // 管理员踢人
                msg.mUid = user.mUid;
            }
            msg.mMicId = user.mMicId;

            // Sends the OnLine or OnList variant, or its ByAdmin form, chosen in
            // showPopItemClickForMic.
            if (action != null) {
                msg.mAction = action;
            }

            mRouter.sendMessage(msg.getSocketMessage(), false);
        }

        /**
         * Only acts in join mode 2 and only when hosted by LiveRoomActivity.
         */
        private void dissconnectRoom() {
            if (mRoom.joinmode == 2 && getActivity() != null) {
                if (getActivity() instanceof LiveRoomActivity) {
                    ((LiveRoomActivity) getActivity()).dissConnectInviteRoom();
                }
            }
        }
    }

    /**
     * The cases are the indexes of the menu from showPopItemClickForUser. isAdmin records whether
     * index 1 was the kick item or the mask toggle.
     */
    private class AlertSelectedForUser implements MMAlert.OnAlertSelectId {
        private User user;
        private boolean isAdmin = false;

        public AlertSelectedForUser(User u, boolean isAdmin) {
            this.user = u;
            this.isAdmin = isAdmin;
        }

        @Override
        public void onClick(int currentId) {
            switch (currentId) {
                case 0:
                    showUserDialog(user);
                    break;
                case 1:

                    // The 86400L value matches the 24-hour kick label of menu item 1.
                    if (isAdmin) {
                        if (getActivity() != null) {
                            ((LiveRoomActivity) getActivity()).kickOut(user, 86400L);
                        }
                    } else {
                        // Toggles the local mask: the key is removed if it is set, and saved as
                        // true otherwise.
                        if (PreferencesUtils.loadPrefBoolean(getActivity(), PreferencesUtils.getMaskKey(user.mUid),
                                false)) {
                            PreferencesUtils.removePref(getActivity(), PreferencesUtils.getMaskKey(user.mUid));
                        } else {
                            PreferencesUtils.savePrefBoolean(getActivity(), PreferencesUtils.getMaskKey(user.mUid), true);
                        }
                    }
                    break;
                case 2:
                    boolean currentUserIsVice = false;
                    if (mViceAdminRelation != null) {
                        currentUserIsVice = mViceAdminRelation.isViceAdmin;
                    }
                    // Repeats the same check used to label the menu, so the action matches the
                    // text the user picked.
                    addOrDelVice((RoomUtils.isViceUser(mRoom, user.mUid) || currentUserIsVice), user);
                    break;
                // Sends a socket kick with the same 86400 duration, then falls through to the
                // default break.
                case 3: {
                    SimpleMessage msg = new SimpleMessage(SimpleMessage.SimpleType.Message_Kick, mRoom);
                    if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                        // 管理员踢人
                        msg.mUid = user.mUid;
                    }
                    msg.mKicktime = 86400L;
                    mRouter.sendMessage(msg.getSocketMessage(), false);
                }

                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> list, View v, int pos, long id) {

        // Subtracts the adapter's header offset from the ListView position. For example, with
        // offset 1 a tap at pos 3 opens item 2, and position 2 is also what the mic menu receives.
        User user = (User) mUserAdapter.getItem(pos - mUserAdapter.getOffset());
        switch (mType) {
            case Micer_List:
                showPopItemClickForMic(user, pos - mUserAdapter.getOffset());
                break;
            case Watcher_List:
                showPopItemClickForUser(user);
                break;
            default:
                break;
        }
    }

    /**
     * TYPE_SHOW_DIALOG, TYPE_ADD_HOSTMIC and TYPE_DEL_HOSTMIC are the tags of the items in the
     * host-mic dialog.
     */
    private static final int TYPE_SHOW_DIALOG = 1;
    /**
     * Holds the open host-mic dialog. It is cleared when an item is chosen or the dialog is
     * cancelled.
     */
    private Dialog mHostMicDialog;

    /**
     * 用户列表头像点击 <br>
     */
    @Override
    public void onUserIconClick(User user, final int position) {
        // In join mode 2, avatar taps do nothing while the current user is on the mic. In every
        // other case they open showUserDialog.
        switch (mType) {
            case Micer_List:
                if (getActivity() instanceof LiveRoomActivity
                        && ((LiveRoomActivity) getActivity()).mRoom.joinmode == 2) {
                    if (!((LiveRoomActivity) getActivity()).isInMic(Session.getCurrentAccount().uid)) {
                        showUserDialog(user);
                    }
                } else {
                    showUserDialog(user);
                }

                break;
            case Watcher_List:
                showUserDialog(user);
                break;
            default:
                break;
        }
    }

    private static final int TYPE_ADD_HOSTMIC = 9;
    private static final int TYPE_DEL_HOSTMIC = 10;

    private UserRelationship mHostMicRelation = null;

    /**
     * Refuses, with a toast, when the target is currently on the mic.
     */
    private void addOrDelHostMic(final User user) {
        if (user != null && getActivity() instanceof LiveRoomActivity
                && ((LiveRoomActivity) getActivity()).isInMic(user.mUid)) {
            Toaster.showLongToast(getString(R.string.set_hostmic_error_inmic));
            return;
        }

        if (mHostMicRelation == null) {
            mHostMicRelation = new UserRelationship();
            mHostMicRelation.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj reObj) {
                    super.onRequestFinished(reObj);
                    switch (reObj.getAPIKey()) {
                        case APIKey_Add_HostMic:
                            Toaster.showLongAtCenter(getActivity(), "添加操作成功");
                            break;
                        case APIKey_Del_HostMic:
                            Toaster.showLongAtCenter(getActivity(), "删除操作成功");
                            break;
                    }
                }

                @Override
                public void onRequestFailed(RequestObj reObj) {
                    super.onRequestFailed(reObj);

                    Toaster.showLongAtCenter(getActivity(),
                            ContextError.getErrorString(reObj.getErrno(), reObj.getErrObj()));
                }

            });
        }
        // Toggles the target's host-mic status, but only in rooms that support host mic.
        if (RoomUtils.isSupportHostMic(mRoom) && user != null) {
            if (RoomUtils.isHostMic(mRoom, user.mUid)) {
                mHostMicRelation.delHostMic(user.mUid, mRoom.rid);
            } else {
                mHostMicRelation.addHostMic(user.mUid, mRoom.rid);
            }
        }
    }

    /**
     * In rooms with host mic, admins get a menu with add or remove host mic plus view profile for
     * other users. A host-mic holder tapping themselves gets only "remove".
     */
    public void showUserDialog(User user) {
        if (user == null) {
            return;
        }
        boolean isCurrentUser = user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
        boolean isSupportHostMic = RoomUtils.isSupportHostMic(mRoom);
        // Your own row gives nothing unless the room supports host mic.
        if (isCurrentUser && !isSupportHostMic) {
            return;
        }
        if (isSupportHostMic) {
            List<DialogManager.ItemInfo> itemList = new ArrayList<DialogManager.ItemInfo>();
            boolean isAdmin = RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid);
            if (isAdmin) {
                if (RoomUtils.isHostMic(mRoom, user.mUid)) {
                    itemList.add(new DialogManager.ItemInfo(getString(R.string.del_hostmic), TYPE_DEL_HOSTMIC, 0));
                } else {
                    itemList.add(new DialogManager.ItemInfo(getString(R.string.add_hostmic), TYPE_ADD_HOSTMIC, 0));
                }
                if (!isCurrentUser) {
                    itemList.add(new DialogManager.ItemInfo(getString(R.string.look_user_info), TYPE_SHOW_DIALOG, 0));
                }
            } else if (isCurrentUser && RoomUtils.isHostMic(mRoom, user.mUid)) {
                itemList.add(new DialogManager.ItemInfo(getString(R.string.del_hostmic), TYPE_DEL_HOSTMIC, 0));
            }
            if (itemList.size() > 0) {
                if (getActivity() != null) {
                    // A null entry and a cancel item with tag 100 are appended after the action
                    // items.
                    itemList.add(null);
                    itemList.add(new DialogManager.ItemInfo(100, getString(R.string.cancel)));
                    mHostMicDialog = DialogManager.showSelectGroupDialog(getActivity(), itemList, 1,
                            new DialogManager.OnClickListener() {
                                @Override
                                public void onItemClick(int tag, String value) {
                                    mHostMicDialog = null;
                                    switch (tag) {
                                        case TYPE_SHOW_DIALOG:
                                            LiveDialogUtil.showUserDialog(getActivity(), user, mRoom);
                                            break;
                                        case TYPE_ADD_HOSTMIC:
                                        case TYPE_DEL_HOSTMIC:
                                            addOrDelHostMic(user);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    mHostMicDialog = null;
                                }
                            }).dialog;
                }
                // Returns so the plain profile dialog does not also open. If no items were built,
                // control falls through to the profile dialog for other users.
                return;
            }
        }
        // The plain profile dialog is shown only for other users.
        if (!isCurrentUser) {
            LiveDialogUtil.showUserDialog(getActivity(), user, mRoom);
        }
    }

    @Override
    public void onUserProcessClick(User user, int position) {
        switch (mType) {
            case Micer_List:
                // Uses the position given by the adapter as is, with no header offset applied,
                // unlike onItemClick.
                showPopItemClickForMic(user, position);
                break;
            case Watcher_List:
                showPopItemClickForUser(user);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectMicClick(User user, int position) {

    }

    @Override
    public void onSendMessageClick(User user, int position) {
        if (user == null || user.mUid == null) {
            return;
        }

        if (user.mUid.equals(Session.getCurrentAccount().uid)) {
            return;
        }

        // Anonymous accounts are asked to log in before any message is sent.
        if (Session.getCurrentAccount().isAnonymous()) {
            KShareUtil.tipLoginDialog(getActivity());
            return;
        }

        if (getActivity() instanceof LiveRoomActivity) {

            // Without a shared room object nothing is sent.
            if (LiveRoomShareObject.getInstance().mRoom == null) {
                return;
            }

            LiveObject primaryObj = ((LiveRoomActivity) getActivity())
                    .findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
            LiveObject secondobj = ((LiveRoomActivity) getActivity())
                    .findLiveObj(LiveObjectController.LiveObjectIndex.Secondary);

            LiveObjectController.LiveObjectIndex micUserIndex = ((LiveRoomActivity) getActivity())
                    .findMicUser(Session.getCurrentAccount().uid);

            // findMicUser returns the current user's mic slot, or null when they are off the mic.
            // A Primary result is replaced by Secondary, so micUserObj is then the other user on
            // the mic.
            if (micUserIndex == LiveObjectController.LiveObjectIndex.Primary) {
                micUserIndex = LiveObjectController.LiveObjectIndex.Secondary;
            }
            LiveObject micUserObj = ((LiveRoomActivity) getActivity()).findLiveObj(micUserIndex);

            // In join mode 2 both live objects must exist. A user on the mic cannot message the
            // user at micUserIndex.
            if (LiveRoomShareObject.getInstance().mRoom.joinmode == 2) {
                if (primaryObj == null) {
                    return;
                }
                if (secondobj == null) {
                    return;
                }
                // When the current user is on the mic, the check below compares the target with
                // the user at micUserIndex.
                if (micUserIndex != null) {

                    if (user.mUid.equalsIgnoreCase(micUserObj.getUser().mUid)) {
                        ToastUtil.showLong(getString(R.string.cannot_private_msg));
                        return;
                    }

                } else {
                    // 打赏用户不在麦上，可以和房主聊
                    if (secondobj.getUser().mUid.equalsIgnoreCase(user.mUid)) {
                        // 查看房主
                        FragmentActivity topActivity = getActivity();

                        // For a sender off the mic, a target that is the Secondary user gets the
                        // jump-room dialog for user.mRid instead of a private message.
                        if (topActivity instanceof LiveRoomActivity) {
                            ((LiveRoomActivity) topActivity).showJumpRoomDialog(user.mRid,
                                    getResources().getString(R.string.room_private_chat));
                        }

                        return;
                    }
                }
            }

            // All other cases reach this call, including rooms not in join mode 2.
            sendPrivateMsg(user);

        }
    }

    /**
     * Private messages are sent only when hosted by LiveRoomActivity; with any other host activity
     * nothing happens.
     */
    private void sendPrivateMsg(User user) {
        FragmentActivity topActivity = getActivity();

        if (topActivity instanceof LiveRoomActivity) {
            ((LiveRoomActivity) topActivity).sendMessage(user, true);
        }
    }
}
