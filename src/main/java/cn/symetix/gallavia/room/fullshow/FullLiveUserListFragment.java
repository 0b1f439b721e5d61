/*
 * Shows one kind of room user list in a live room, such as the mic queue, multi-mic requests,
 * watchers, friends, peerage or VIP users, and offers per-user actions on it. The constructor
 * stores the router, room and list type; onCreateView then runs initView to set up the header and
 * bottom button, and initData to build a PeopleRoomAdapter and a RoomUserList request and fire the
 * first refresh. mUserRequestListener merges each response into the adapter according to mType,
 * and every outcome ends in comRequestEnd. Taps open option menus built as parallel label and id
 * lists, which the inner Alert classes map back to actions sent as MicMessage over SocketRouter,
 * as EventBus posts or as LiveRoomActivity calls. EventBus registration starts in onCreateView and
 * ends in onDestroyView.
 */
package cn.symetix.gallavia.room.fullshow;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.BaseFragment;
import cn.symetix.gallavia.room.InviteMicListFragment;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.PeopleRoomAdapter;
import cn.symetix.gallavia.room.SimpleUserListFragment;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.UserItemClick;
import cn.symetix.gallavia.room.VipBuyActivity;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.getmic.SongStudioActivity;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.utils.UserSortUtil;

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
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own pull-to-refresh listener, click listener and UserItemClick sink, so refresh
 * gestures, header and button clicks, and per-row avatar, menu, message and connect taps all come
 * back into this one fragment.
 */
public class FullLiveUserListFragment extends BaseFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, UserItemClick {

    public static final String TAG = "FullLiveUserListFragment";

    /**
     * Decides what the bottom button does in Multi_Micer_List: initView sets it, onClick reads it,
     * and the asynchronous invite check in initView only shows the invite button while it still
     * equals MultiInviteMic.
     */
    public enum ButtonType {
        RequestMic, // 申请上麦
        MultiInviteMic, // 邀请上麦
        None
    }

    /**
     * Socket channel for every MicMessage sent from here; while it is null, sendMessage,
     * sendMultiDelMessage, adjustMic and downloadMic return without sending, and multiInviteMic
     * replaces it with the activity's router.
     */
    private SocketRouter mRouter = null;

    private TextView mTitle = null;
    private ImageView headBack = null;
    private PullToRefreshListView mRefreshListView = null;
    private ListView mListView = null;
    private PeopleRoomAdapter mUserAdapter = null;
    private View noResultView = null;
    private TextView mBottomButton = null;
    /**
     * Read once in initHeadView to show or hide head_layout.
     */
    private boolean mShowHead = true;

    /**
     * Room whose rid scopes every request here; initData falls back to the shared
     * LiveRoomShareObject room when the constructor got null, and most menu builders dereference
     * it afterwards.
     */
    private Room mRoom = null;
    /**
     * Receives title and count updates from the request callbacks; each use is null-checked, so
     * without a listener only those updates are skipped and the list itself still fills.
     */
    private TableUserListFragment.TitleUpdateListener mListener = null;
    /**
     * Chooses the adapter, request type and refresh mode in initData, the merge strategy in the
     * request listener, and which option menu a tap opens.
     */
    private SimpleUserListFragment.UserListType mType = SimpleUserListFragment.UserListType.Micer_List;

    private ButtonType mBtnType = ButtonType.None;

    /**
     * Request object that also carries the latest response: mUserList, total, isAllowMic and
     * forbidreason. For Multi_Micer_List a value already placed in this public field is reused by
     * initData instead of a new request being built.
     */
    public RoomUserList mUserList;

    /**
     * Media choice passed to sendMessage and doConnectMic; each maps VIDEO_CONNECTMIC to media "V"
     * and AUDIO_CONNECTMIC to "audio", and any other value leaves mMedia unset.
     */
    private static final int VIDEO_CONNECTMIC = 0, AUDIO_CONNECTMIC = 1;

    // 弹出菜单项的id
    private static final int DelMultiReq = 1;
    /**
     * Each menu builder adds one of these ids alongside each label, in the same order; 0 is used
     * for the view-profile entry, so these ids start at 1 and none of them collide with it.
     */
    private static final int VideoConnect = 2;
    private static final int AudioConnect = 3;
    private static final int AdjustMic = 4;
    private static final int DeleteMic = 5;
    private static final int KickUser = 6;
    private static final int ShieldOrUnShield = 7;
    private static final int AddOrDelVice = 8;
    private static final int TYPE_ADD_HOSTMIC = 9;
    private static final int TYPE_DEL_HOSTMIC = 10;

    /**
     * Picks the close icon in initHeadView and is passed on to LiveDialogUtil when a user dialog
     * is shown.
     */
    private boolean isLightTheme = false;

    public boolean isFirstAddVip = true;

    /**
     * Only stores its collaborators; nothing touches views until onCreateView, so these four
     * values must be ready before the fragment is attached.
     */
    public FullLiveUserListFragment(SocketRouter router, Room room, SimpleUserListFragment.UserListType type,
                                    boolean showHead) {
        mRouter = router;
        mRoom = room;
        mType = type;
        this.mShowHead = showHead;
    }

    /**
     * One listener shared by the first load, pull-down refreshes and pull-up pages; it merges
     * results according to mType and uses isPullDown to decide whether to replace the list or
     * append to it.
     */
    private SimpleRequestListener mUserRequestListener = new SimpleRequestListener() {
        @Override
        public void onRequestStarted(RequestObj obj) {
            ULog.d(TAG, "onRequestStarted");
        }
        @Override
        public void onRequestFinished(RequestObj obj) {
            // Nothing to merge without a request object.
            if (mUserList == null)
                return;
            ULog.d(TAG, "onRequestFinished:" + String.valueOf(mType));
            // Fallback title; because it is non-empty, the Peerage_List and VIP_List branches
            // always push it to the listener when one is set.
            String title = "观众列表";
            switch (mType) {
                // Shows the queue size as total minus one, for example total 5 gives "4位在排麦" and
                // total 0 gives "0位在排麦", then falls through into the plain append logic shared
                // with the next two cases.
                case Micer_List:
                    if (mListener != null && mUserList != null) {
                        if (mUserList.total > 0) {
                            mListener.updateTitle(mUserList.total - 1 + "位在排麦");
                        } else {
                            mListener.updateTitle("0位在排麦");
                        }
                    }
                    // fall through
                case Multi_Micer_List:
                case Micer_Friends_List: {
                    // isPullDown is true only for a response that follows refreshData, so a
                    // refresh replaces the rows while a next page is appended after them.
                    if (isPullDown) {
                        mUserAdapter.clearItem();
                    }
                    if (null != mListener) {
                        mListener.updateNum(mUserList.total, mType);
                    }

                    // These types append the response as it arrives, with no re-sorting, and
                    // addItem is expected to notify the list view itself.
                    mUserAdapter.addItem(mUserList.mUserList);
                }
                break;
                // Friends list: total 12 gives the title "观众:12人", while total 0 gives an empty
                // title, which skips the title update; UserSortUtil merges into the adapter's
                // backing list directly, so notifyDataSetChanged must follow.
                case Watcher_Friends_List: {
                    if (isPullDown) {
                        mUserAdapter.clearItem();
                    }
                    if (mUserList.total > 0) {
                        title = String.format("观众:%s人", mUserList.total);
                    } else {
                        title = "";
                    }
                    if (!TextUtils.isEmpty(title) && mListener != null) {
                        mListener.updateTitle(title);
                    }
                    UserSortUtil.addToFriend(mUserAdapter.getList(), mUserList);

                    mUserAdapter.notifyDataSetChanged();
                }
                break;
                // The full watcher list is merged through addToAllUser without any title change;
                // like the other UserSortUtil branches it edits the backing list and then notifies
                // by hand.
                case Watcher_List: {
                    if (isPullDown) {
                        mUserAdapter.clearItem();
                    }
                    UserSortUtil.addToAllUser(mUserAdapter.getList(), mUserList);
                    mUserAdapter.notifyDataSetChanged();
                }
                break;

                // Peerage and VIP lists both fetch plain GetUsers results and differ only in the
                // UserSortUtil merge they apply, addToPeerage here and addToGuibin below.
                case Peerage_List: {
                    if (isPullDown) {
                        mUserAdapter.clearItem();
                    }
                    if (!TextUtils.isEmpty(title) && null != mListener) {
                        mListener.updateTitle(title);
                    }
                    UserSortUtil.addToPeerage(mUserAdapter.getList(), mUserList);
                    mUserAdapter.notifyDataSetChanged();
                }
                break;
                case VIP_List: {
                    if (isPullDown) {
                        mUserAdapter.clearItem();
                    }
                    if (!TextUtils.isEmpty(title) && null != mListener) {
                        mListener.updateTitle(title);
                    }
                    UserSortUtil.addToGuibin(mUserAdapter.getList(), mUserList);
                    mUserAdapter.notifyDataSetChanged();
                }
                break;
            } // end switch

            // End Refresh
            comRequestEnd();
        }

        // Failure and cancel also go through comRequestEnd, so the spinner stops and isPullDown is
        // reset; otherwise the next page to arrive would clear the list as if it were a refresh.
        @Override
        public void onRequestFailed(RequestObj obj) {
            // End Refresh
            comRequestEnd();
        }

        @Override
        public void onRequestCancel(RequestObj obj) {
            comRequestEnd();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shared with the request listener: refreshData sets it, comRequestEnd clears it, so only the
     * first response after a refresh empties the adapter.
     */
    boolean isPullDown = false; // 刷新时为true，收到结果后先清空列表

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULog.d(TAG, "onCreateView");
        ViewGroup rootView;
        // initView must run before initData, because initData sets the refresh mode on
        // mRefreshListView and attaches the adapter to mListView, both of which initView looks up.
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_simple_list_v3_dark, null);
        initView(rootView);
        initData();
        ULog.d(TAG, "onCreateView");
        // Registered only after the views exist, since onRefreshEvent leads to refreshData and,
        // through the request callback, to the adapter and refresh view; onDestroyView unregisters
        // it.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Sets up the close icon and its click handler, then shows head_layout with its background
     * removed, or hides it, according to mShowHead.
     */
    private void initHeadView(ViewGroup rootView) {
        mTitle = (TextView) rootView.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        headBack = (ImageView) rootView.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
        if (isLightTheme) {
            headBack.setImageResource(R.drawable.wb_close);
        } else {
            headBack.setImageResource(R.drawable.bb_close);
        }
        headBack.setOnClickListener(this);
        if (this.mShowHead) {
            rootView.findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.head_layout).setBackgroundDrawable(null);
        } else {
            rootView.findViewById(R.id.head_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Binds the list, empty view and bottom button, sizes the blank area above the list, and then
     * sets the title and bottom button per list type.
     */
    private void initView(ViewGroup rootView) {
        initHeadView(rootView);
        mRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.public_items_listview);
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mRefreshListView.setOnRefreshListener(this);

        mListView = mRefreshListView.getRefreshableView();
        noResultView = rootView.findViewById(R.id.no_result_layout);
        mBottomButton = (TextView) rootView.findViewById(R.id.bottom_text_button);
        mBottomButton.setOnClickListener(this);
        mBottomButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.public_header_layout).setOnClickListener(this);

        View kongbailayout = rootView.findViewById(R.id.room_kongbai_layout);
        kongbailayout.setOnClickListener(this);
        ViewGroup.LayoutParams params = kongbailayout.getLayoutParams();
        // Blank area height is screen height minus 352 dp; on a 1920 px screen at density 3 that
        // is 1920 − 1056 = 864 px. Tapping the area pops back to the root fragment in onClick.
        int newHeight = UIUtil.getInstance().getmScreenHeight() - UIUtil.getInstance().dp2px(352.0F);
        ULog.d(TAG, "----------计算结果px----" + newHeight);
        params.height = newHeight;
        kongbailayout.setLayoutParams(params);

        kongbailayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.head_layout).setBackgroundDrawable(null);
        if (getActivity() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView
                    .findViewById(R.id.title_layout_rel).getLayoutParams();

            // Gives the title row an 8 dp top margin; this is skipped when the fragment is
            // detached, because dip2px needs a context.
            layoutParams.setMargins(0, DisplayUtils.dip2px(getActivity(), 8.0F), 0, 0);
            rootView.findViewById(R.id.title_layout_rel).setLayoutParams(layoutParams);
        }
        // Micer_List keeps the button hidden, Multi_Micer_List chooses between requesting and
        // inviting, VIP_List shows the pay button, and any other type leaves the button gone.
        switch (mType) {
            case Micer_List:
                mTitle.setText(R.string.mode_show);
                mBottomButton.setVisibility(View.GONE);
                break;
            // When the primary mic belongs to someone else, the current user is offered a mic
            // request unless joinmode is 2. When there is no primary user or the current user
            // holds it, the invite branch is considered instead.
            case Multi_Micer_List: {
                if (getActivity() instanceof LiveRoomActivity) {
                    LiveRoomActivity roomActivity = (LiveRoomActivity) getActivity();
                    LiveObject obj = roomActivity.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                    if (null != obj && null != obj.getUser()
                            && !obj.getUser().mUid.equals(Session.getCurrentAccount().uid)) {
                        if (LiveRoomShareObject.getInstance().mRoom.joinmode == 2) {
                            mTitle.setText(R.string.room_multi_getmic_title);
                            mBottomButton.setVisibility(View.INVISIBLE);
                            mBtnType = ButtonType.None;
                        } else {
                            mBottomButton.setVisibility(View.VISIBLE);
                            mBottomButton.setText(R.string.room_multi_getmic);
                            mTitle.setText(R.string.room_multi_getmic_title);
                            mBtnType = ButtonType.RequestMic;
                        }
                    } else {
                        final LiveObject primaryObj = obj;
                        LiveObject secondObj = roomActivity.findLiveObj(LiveObjectController.LiveObjectIndex.Secondary);
                        mTitle.setText(R.string.room_multi_getmic_title);
                        mBottomButton.setVisibility(View.INVISIBLE);
                        // Inviting needs all five conditions: the current user is on the primary
                        // mic, the room class is a show, the primary stream is video, there is no
                        // secondary stream, and the room has no password.
                        if (roomActivity.findMicUser(Session.getCurrentAccount().uid) == LiveObjectController.LiveObjectIndex.Primary
                                && LiveRoomShareObject.getInstance().mRoom.getRoomClass().isShow()
                                && obj != null
                                && obj.isVideo()
                                && secondObj == null
                                && !roomActivity.mRoom.needpwd) {

                            // 遍历可邀请用户列表，其中有主麦用户时才显示邀请上麦
                            RoomUserList roomUserList = new RoomUserList(
                                    RoomUserList.UserListType.InviteUsers);
                            // Always fetches a fresh invitable-user list. The callback shows the
                            // invite button only when the primary user's uid appears in it, the
                            // activity is still alive, and mBtnType is still MultiInviteMic;
                            // mBtnType is set just after the request is issued below.
                            roomUserList
                                    .setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
                            roomUserList
                                    .setListener(new SimpleRequestListener() {
                                        @Override
                                        public void onRequestFinished(
                                                RequestObj obj) {
                                            for (User user : roomUserList.mUserList) {
                                                if (user.mUid
                                                        .equalsIgnoreCase(primaryObj
                                                                .getUser().mUid)) {
                                                    if (getActivity() != null
                                                            && !getActivity()
                                                            .isFinishing()
                                                            && mBtnType == ButtonType.MultiInviteMic) {
                                                        mBottomButton
                                                                .setText(R.string.room_multi_invitemic);
                                                        mBottomButton
                                                                .setVisibility(View.VISIBLE);
                                                    }
                                                    break;
                                                }
                                            }
                                        }

                                    });
                            roomUserList.refreshPage();
                            mBtnType = ButtonType.MultiInviteMic;
                        } else {
                            mBtnType = ButtonType.None;
                        }

                    }
                }
                break;
            } // end inner case
            // The pay button's click is handled under bottom_text_button in onClick, which
            // launches VipBuyActivity for this room.
            case VIP_List:
            {
                mBottomButton.setVisibility(View.VISIBLE);
                mBottomButton.setText(R.string.text_vip_pay_btn);
            }
            break;
            default:
                break;
        }// end switch
    }

    /**
     * The listener set here is used by showUserDialog for rooms that are not of the Multi class;
     * without it, LiveDialogUtil shows the dialog instead.
     */
    public void setOnShowUserDialogLinstener(OnShowUserDialogLinstener linstener) {
        onShowUserDialogLinstener = linstener;
    }

    @Override
    public void onStart() {
        ULog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ULog.d(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.d(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onCreateView, so events stop once the views they update are
        // gone.
        EventBus.getDefault().unregister(this);
        ULog.d(TAG, "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        ULog.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        ULog.d(TAG, "onStop");
    }

    /**
     * Delivered on the main thread because refreshData leads to adapter and refresh-view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MicEvent micEvent) {
        // 11: 列表需要刷新
        if (micEvent.type == 11) {
            refreshData();
        }
    }

    /**
     * Marks the next response as a replacement, reattaches the shared listener, and reloads from
     * the first page. For types initData does not build a request for, mUserList stays null and
     * this does nothing.
     */
    public void refreshData() {
        ULog.d(TAG, "refreshData");
        if (mUserList != null) {
            isPullDown = true;
            mUserList.setListener(mUserRequestListener);
            mUserList.refreshPage();
        }
        ULog.d(TAG, "refreshData end");
    }

    /**
     * Scans adapter rows linearly for an exact, case-sensitive uid match, and returns false when
     * there is no adapter or it is empty.
     */
    private boolean isExsit(String uid) {
        if (null == mUserAdapter || mUserAdapter.getCount() == 0)
            return false;
        for (int i = 0; i < mUserAdapter.getCount(); i++) {
            User user = (User) mUserAdapter.getItem(i);
            if (user.mUid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Common end of every request: clears the replace flag and stops the pull-to-refresh spinner,
     * whichever way the request ended.
     */
    private void comRequestEnd() {
        ULog.d("JSGAPI", "comRequestEnd");
        isPullDown = false;
        mRefreshListView.onRefreshComplete();
    }

    /**
     * Shows the empty view when the adapter has no rows; only Micer_List replaces the tip text,
     * and other types keep whatever text the layout provides.
     */
    private void isNoResult() {
        if (null != mUserAdapter && mUserAdapter.getCount() == 0) {
            noResultView.setVisibility(View.VISIBLE);
            TextView no_result_text_tip = null;
            switch (mType) {
                case Micer_List:
                    no_result_text_tip = (TextView) noResultView.findViewById(R.id.no_result_text_tip);
                    no_result_text_tip.setText("现在没有人排麦哦，快去点歌吧");
                    break;

                default:
                    break;
            }
        } else {
            if (noResultView != null) {
                noResultView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns early when detached, leaving both the adapter and the request null. Each case pairs
     * an adapter configuration with a request type and a refresh mode.
     */
    private void initData() {
        ULog.d(TAG, "initData 00");
        if (getActivity() == null) {
            return;
        }

        if (null == mRoom) {
            mRoom = LiveRoomShareObject.getInstance().mRoom;
        }

        switch (mType) {
            case Micer_List:
                // Mic queue: the adapter has an invite footer, the request fetches GetMics, and
                // only pull-down is allowed, so there is no paging.
                mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.MicList,
                        getActivity(), true, mRoom, true);
                mUserAdapter.setHasInviteFooter(true);
                mUserList = new RoomUserList(RoomUserList.UserListType.GetMics);
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                break;
            // A preset mUserList is reused and its cached rows are shown at once; the refresh at
            // the end of initData then replaces them, because refreshData sets isPullDown.
            case Multi_Micer_List: {
                mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.MicList,
                        getActivity(), mRoom, true);
                if (mUserList == null) {
                    mUserList = new RoomUserList(RoomUserList.UserListType.GetMultiReqMics);
                } else {
                    mUserAdapter.addItem(mUserList.mUserList);
                }
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
            break;
            case VIP_List:
                mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.UserList, getActivity(), false,
                        mRoom, false, true);
                mUserList = new RoomUserList(RoomUserList.UserListType.GetUsers);
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                break;
            // Watcher, friend and peerage lists use BOTH, so pull-up can fetch further pages
            // through onPullUpToRefresh, while the other lists are pull-down only.
            case Watcher_List:
                mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.UserList, getActivity(), false,
                        mRoom, false, true);
                mUserAdapter.notShowGuibinTitleIcon = true;
                mUserList = new RoomUserList(RoomUserList.UserListType.GetUsers);
                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case Watcher_Friends_List:
                mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.UserList, getActivity(), false,
                        mRoom, false, true);
                mUserAdapter.notShowGuibinTitleIcon = true;
                mUserList = new RoomUserList(RoomUserList.UserListType.GetFirendsInRoom);
                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case Peerage_List:
                mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.UserList, getActivity(), false,
                        mRoom, false, true);
                mUserAdapter.showIdentity = true;
                mUserAdapter.notShowGuibinTitleIcon = true;
                mUserList = new RoomUserList(RoomUserList.UserListType.GetUsers);
                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            default:
                break;
        }

        if (mUserAdapter != null) {
            mUserAdapter.setType(mType);
            mUserAdapter.setUserItemClick(this);
            // Row taps on the list view go to the adapter as its item-click listener, and the
            // adapter reports back through the UserItemClick callbacks set just above.
            mListView.setOnItemClickListener(mUserAdapter);
            mListView.setAdapter(mUserAdapter);
        }
        if (mUserList != null) {
            // mRoom must be non-null here; the fallback to the shared room at the top of initData
            // provides it when the constructor got none.
            mUserList.roomid = mRoom.rid;
            mUserList.setListener(mUserRequestListener);
        }
        refreshData();
    }

    @Override
    public void onPullDownToRefresh() {
        refreshData();
    }

    /**
     * Appends the next page if the request says one exists, which works because isPullDown is
     * false for it; otherwise it stops the spinner at once so the gesture does not hang.
     */
    @Override
    public void onPullUpToRefresh() {
        if (mUserList != null && mUserList.canDoNext()) {
            mUserList.getNextPage();
        } else {
            mRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Sends a ReqMic message for this room with the chosen media; which is expected to be
     * VIDEO_CONNECTMIC or AUDIO_CONNECTMIC.
     */
    private void sendMessage(int which) {
        if (mRouter == null) {
            return;
        }
        MicMessage micMsg = new MicMessage(MicMessage.MicType.ReqMic, mRoom);
        switch (which) {
            case VIDEO_CONNECTMIC:
                micMsg.mMedia = "V";
                break;
            case AUDIO_CONNECTMIC:
                micMsg.mMedia = "audio";
                break;
        }

        mRouter.sendMessage(micMsg.getSocketMessage(), false);
    }

    /**
     * Mic queue bottom button. When the last response forbids mics, it toasts the server's reason
     * or a default text. In long-mic rooms it sends an audio request directly or asks for video or
     * audio. Otherwise it only stores the is_allow_video preference.
     */
    private void reqMicClick() {
        if (null == mUserList)
            return;
        if (mUserList.isAllowMic) // 允许排麦
        {
            if (null != mRoom && mRoom.isLongMic()) {
                PreferencesUtils.savePrefBooleanWriteable(getActivity(),
                        "is_allow_video", false);
                ULog.d("allowVideo", "allowVideo="
                        + PreferencesUtils.loadPrefBooleanWriteable(getActivity(),
                        "is_allow_video", false)
                        + "; allow: " + mRoom.allowVideo);
                // Skips the choice when the room disallows video (allowVideo 0) or RoomUtil
                // reports video unavailable, and requests audio straight away.
                if (mRoom.allowVideo == 0 || !RoomUtil.isCanVideo(true)) {
                    sendMessage(AUDIO_CONNECTMIC);
                } else {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (null != dialog.getWindow()) {
                        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                    }
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View layout = inflater.inflate(R.layout.layout_record_type, null);
                    dialog.setContentView(layout);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                    dialog.setCanceledOnTouchOutside(true);
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    } else {
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before dispatching, so every button,
                                // including close, ends it; only the video and audio buttons send
                                // a request.
                                dialog.cancel();
                                switch (v.getId()) {
                                    case R.id.btn_video_on_mic: {
                                        sendMessage(VIDEO_CONNECTMIC);
                                    }
                                    break;
                                    case R.id.btn_audio_on_mic: {
                                        sendMessage(AUDIO_CONNECTMIC);
                                    }
                                    break;
                                    case R.id.btn_record_close:
                                    default:
                                        break;
                                }
                            }
                        };// end listener
                        layout.findViewById(R.id.btn_video_on_mic).setOnClickListener(clickListener);
                        ((TextView) layout.findViewById(R.id.btn_video_on_mic))
                                .setText(R.string.video_live);
                        layout.findViewById(R.id.btn_audio_on_mic).setOnClickListener(clickListener);
                        ((TextView) layout.findViewById(R.id.btn_audio_on_mic))
                                .setText(R.string.audio_live);
                        layout.findViewById(R.id.btn_record_close).setOnClickListener(clickListener);
                        // 显示对话框
                        dialog.show();
                    }
                }
            } else {
                // 设置是允许录制视频1是录制视频0是不允许录制视频
                ULog.d("allowVideo", "allowVideo=" + mRoom.allowVideo);
                PreferencesUtils
                        .savePrefBooleanWriteable(getActivity(),
                                "is_allow_video", mRoom.allowVideo == 1);
                ULog.d("allowVideo", "allowVideo="
                        + PreferencesUtils.loadPrefBooleanWriteable(getActivity(),
                        "is_allow_video", false));
            }
        } else {
            if (TextUtils.isEmpty(mUserList.forbidreason)) {
                Toaster.showLongAtCenter(getActivity(),
                        getString(R.string.notallowmic));
            } else {
                Toaster.showLongAtCenter(getActivity(),
                        mUserList.forbidreason);
            }
        }
    }

    /**
     * Multi-mic request sending is left entirely to LiveRoomActivity; other hosts do nothing.
     */
    private void multiReqMic() {
        if (getActivity() != null && getActivity() instanceof LiveRoomActivity) {
            LiveRoomActivity roomActivity = (LiveRoomActivity) getActivity();
            roomActivity.sendMultiReqMessage();
        }
    }

    /**
     * Takes the activity's current router before building the invite list, then pushes that list
     * into the full-show fragment's child container; nothing happens if that fragment is absent.
     */
    private void multiInviteMic() {
        if (getActivity() != null && getActivity() instanceof LiveRoomActivity) {
            LiveRoomActivity roomActivity = (LiveRoomActivity) getActivity();
            mRouter = roomActivity.getSocketRouter();
            InviteMicListFragment inviteMicListFragment = new InviteMicListFragment(
                    mRouter, mRoom);
            if (null != roomActivity.getFullShowLiveRoomFragment()) {
                KShareUtil.pushFromRight(
                        roomActivity.getFullShowLiveRoomFragment().getChildFragmentManager(),
                        inviteMicListFragment, R.id.container);
            }
        }
    }

    /**
     * Dispatches header, bottom-button, pay and blank-area clicks. Paths that act for the user
     * first call processAnonymous and stop when it returns true.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.kuaiyuhudong.djshow.R.id.head_back:
            {
                KShareUtil.pop(this, getFragmentManager());
            }
            break;
            case R.id.bottom_text_button: {
                if (KShareUtil.processAnonymous(getActivity())) {
                    return;
                }

                switch (mType) {
                    case Multi_Micer_List: {
                        switch (mBtnType) {
                            case RequestMic: {
                                // joinmode is checked again at click time from the shared room, so
                                // a change since initView still blocks the request with a toast.
                                if (LiveRoomShareObject.getInstance().mRoom.joinmode == 2) {
                                    ToastUtil.showLong(getString(R.string.inviting_faild));
                                    return;
                                }
                                multiReqMic();
                            }
                            break;
                            case MultiInviteMic: {
                                multiInviteMic();
                            }
                            break;
                        }
                    }
                    break;
                    case Micer_List:
                        reqMicClick();
                        break;
                    case VIP_List:
                        // 支付贵宾费
                        VipBuyActivity.launch(getActivity(), mRoom);
                        break;
                    default:
                        break;
                }
            }
            break;
            // Opens SongStudioActivity. In long-mic rooms only the shared current mic user, when
            // that user is the signed-in, non-anonymous account, gets in; other rooms store the
            // video preference and open the studio with an empty title.
            case com.kuaiyuhudong.djshow.R.id.head_right:
            {
                if (KShareUtil.processAnonymous(getActivity()))
                    return;
                if (null == mUserList)
                    return;

                if (mUserList.isAllowMic) // 允许排麦
                {
                    if (null != mRoom && mRoom.isLongMic()) {
                        LiveRoomActivity roomActivity = null;
                        if (getActivity() != null
                                && getActivity() instanceof LiveRoomActivity) {
                            roomActivity = (LiveRoomActivity) getActivity();
                        }
                        if (null != roomActivity && null != LiveRoomShareObject.getInstance().mMicUser
                                && !LiveRoomShareObject.getInstance().mMicUser.isAnonymous()
                                && LiveRoomShareObject.getInstance().mMicUser.mUid
                                .equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                            PreferencesUtils.savePrefBooleanWriteable(getActivity(),
                                    "is_allow_video", false);

                            SongStudioActivity.launch(getActivity(),  getString(R.string.singing));
                        } else {
                            Toaster.showLongAtCenter(getActivity(), getString(R.string.toast_not_inmic));
                        }
                    } else {
                        // 设置是允许录制视频1是录制视频0是不允许录制视频
                        ULog.d("allowVideo", "allowVideo=" + mRoom.allowVideo);
                        PreferencesUtils
                                .savePrefBooleanWriteable(getActivity(),
                                        "is_allow_video", mRoom.allowVideo == 1);
                        ULog.d("allowVideo", "allowVideo="
                                + PreferencesUtils.loadPrefBooleanWriteable(getActivity(),
                                "is_allow_video", false));

                        String title = "";
                        SongStudioActivity.launch(getActivity(),  title);
                    }
                } else {
                    if (TextUtils.isEmpty(mUserList.forbidreason)) {
                        Toaster.showLongAtCenter(getActivity(), getString(R.string.notallowmic));
                    } else {
                        Toaster.showLongAtCenter(getActivity(), mUserList.forbidreason);
                    }
                }   // 不允许排麦
            }
            break;
            case R.id.vip_pay_btn:
                //支付贵宾费
                if (KShareUtil.processAnonymous(getActivity()))
                    return;

                VipBuyActivity.launch(getActivity(), mRoom);
                break;
            // The blank area above the list pops the whole stack back to its root, not just this
            // fragment.
            case R.id.room_kongbai_layout:
                KShareUtil.popToRoot(getFragmentManager());
                break;
            default:
                break;
        }// end switch
    }

    // removes the room owner from the list
    private List<User> removeAdminViceVip(List<User> users, RoomUserList roomUserList) {
        // Mutates the given list in place and removes at most one entry, the first exact uid match
        // with the owner; breaking right after remove stops the for-each from continuing over the
        // changed list.
        if (users == null) {
            return users;
        }
        if (mRoom.owner != null && !TextUtils.isEmpty(mRoom.owner.mUid)) {
            for (User user : users) {
                if (mRoom.owner.mUid.equals(user.mUid)) {
                    users.remove(user);
                    break;
                }
            }
        }
        return users;
    }

    // removes the room owner from the list, keeping its online state
    private List<User> removeAdmin(List<User> users) {
        // Same single removal as above, but first copies the removed entry's onLine flag into
        // mRoom.owner so the owner's presence survives the removal.
        if (users == null) {
            return users;
        }
        if (mRoom.owner != null && !TextUtils.isEmpty(mRoom.owner.mUid)) {
            for (User user : users) {
                if (mRoom.owner.mUid.equals(user.mUid)) {
                    mRoom.owner.onLine = user.onLine;
                    users.remove(user);
                    break;
                }
            }
        }
        return users;
    }

    /**
     * Returns a new list holding the online users, which is empty rather than null when the input
     * is null or empty.
     */
    private List<User> getOnLineUser(List<User> users) {
        List<User> onLine = new ArrayList<>();
        if (users == null) {
            return onLine;
        }
        if (users.size() > 0) {
            for (User user : users) {
                if (user.onLine) {
                    onLine.add(user);
                }
            }
        }
        return onLine;
    }

    /**
     * For each admin entry, removes the first user with the same uid ignoring case and copies that
     * user's onLine flag onto the admin entry. For example, admins [a, b] against users [b, c]
     * leave [c] and mark b online as c's list had it.
     */
    private List<User> removeVice(List<User> users, RoomUserList roomUserList) {
        if (users != null && roomUserList != null && roomUserList.mAdminUserList != null && roomUserList.mAdminUserList.size() > 0) {
            for (int i = 0; i < roomUserList.mAdminUserList.size(); i++) {
                for (User user : users) {
                    User tempUser = roomUserList.mAdminUserList.get(i);
                    if (tempUser != null && tempUser.mUid.equalsIgnoreCase(user.mUid)) {
                        tempUser.onLine = user.onLine;
                        users.remove(user);
                        break;
                    }
                }
            }
        }
        return users;
    }

    /**
     * Collects users whose mVip equals "vip" ignoring case; a null mVip never matches, since
     * equalsIgnoreCase returns false for null.
     */
    private List<User> getWholeVips(List<User> users) {
        List<User> wholeVips = new ArrayList<User>();
        if (users != null) {
            for (User user : users) {
                if ("vip".equalsIgnoreCase(user.mVip)) {
                    wholeVips.add(user);
                }
            }
        }
        return wholeVips;
    }

    /**
     * Removes by index, at most one user per VIP entry, matching uids ignoring case; the break
     * right after remove(i) keeps the shifted indexes from being walked.
     */
    private List<User> removeWholeVips(List<User> users, List<User> vipusers) {
        if (users != null && vipusers != null) {
            for (User user : vipusers) {
                for (int i = 0; i < users.size(); i++) {
                    User tempUser = users.get(i);
                    if (tempUser != null && tempUser.mUid.equalsIgnoreCase(user.mUid)) {
                        users.remove(i);
                        break;
                    }
                }
            }
        }
        return users;
    }

    /**
     * Removes from users the first case-insensitive uid match for each entry of the response's VIP
     * list; the input list is changed in place and also returned.
     */
    private List<User> removeVip(List<User> users, RoomUserList roomUserList) {
        if (users != null && roomUserList != null && roomUserList.mVipUserList != null && roomUserList.mVipUserList.size() > 0) {
            for (int i = 0; i < roomUserList.mVipUserList.size(); i++) {
                for (User user : users) {
                    User tempUser = roomUserList.mVipUserList.get(i);
                    if (tempUser != null && tempUser.mUid.equalsIgnoreCase(user.mUid)) {
                        users.remove(user);
                        break;
                    }
                }
            }
        }
        return users;
    }

    /**
     * Created on first use in addOrDelVice and then reused, so its toast listener is attached only
     * once, and its dst_uid and isViceAdmin reflect the last request it made.
     */
    private UserRelationship mViceAdminRelation = null;

    /**
     * 创建和解除副管理员关系
     *
     * @param del 是否解除
     */
    private void addOrDelVice(boolean del, User user) {
        // Success toasts depend on which API key finished; a failure shows the server error text
        // mapped by ContextError.
        if (mViceAdminRelation == null) {
            mViceAdminRelation = new UserRelationship();
            mViceAdminRelation
                    .setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj obj) {
                            super.onRequestFinished(obj);

                            switch (obj.getAPIKey()) {
                                case APIKey_Add_Vice_Admin:
                                    ULog.d("房间加副管问题", "   添加成功");
                                    Toaster.showLongAtCenter(getActivity(),"添加成功");
                                    break;
                                case APIKey_Del_Vice_Admin:
                                    ULog.d("房间加副管问题", "   解除成功:");
                                    Toaster.showLongAtCenter(getActivity(),"解除成功");
                                    break;
                            }
                        }

                        @Override
                        public void onRequestFailed(RequestObj obj) {
                            super.onRequestFailed(obj);
                            Toaster.showLongAtCenter(
                                    getActivity(),
                                    ContextError.getErrorString(obj.getErrno(),
                                            obj.getErrObj()));
                        }

                    });
        }
        // Without a room nothing is sent, because both calls need mRoom.rid.
        if (mRoom != null) {
            ULog.d("房间加副管问题", "   del:" + del);
            if (del) {
                mViceAdminRelation.delAdmin(user.mUid, mRoom.rid);
            } else {
                mViceAdminRelation.addAdmin(user.mUid, mRoom.rid);
            }
        }
    }

    // del multi request mic
    private void sendMultiDelMessage(String micid, String uid) {
        // Asks the server to drop a multi-mic request, identified by both its mic id and its owner
        // uid.
        if (mRouter == null) {
            return;
        }
        MicMessage delMsg = new MicMessage(MicMessage.MicType.MultiDelMic, mRoom);
        delMsg.mMicId = micid;
        delMsg.mUid = uid;
        mRouter.sendMessage(delMsg.getSocketMessage(), false);
    }

    /**
     * Reloads the list immediately and refreshes the connected-mic count a second later through a
     * Handler on the calling thread's looper.
     */
    private void refreshNum() {
        refreshData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLianMianNum();
            }
        }, 1000);
    }

    /**
     * Forwards a count refresh, always with argument 0, to the session adapter's user list
     * fragment when the host is a LiveRoomActivity that has one.
     */
    private void updateLianMianNum() {
        LiveRoomActivity roomActivity = null;
        if (getActivity() != null && getActivity() instanceof LiveRoomActivity) {
            roomActivity = (LiveRoomActivity) getActivity();
            if (roomActivity.getSessionAdapter() != null
                    && null != roomActivity.getSessionAdapter().mUserListFragment) {
                roomActivity.getSessionAdapter().mUserListFragment.updateLianMianNum(0);
            }
        }
    }

    private UserRelationship mHostMicRelation = null;

    /**
     * Refuses with a toast when the target is currently on a mic. Otherwise it toggles host-mic
     * status: deletes it if the room lists the user as host mic, adds it if not, and only in rooms
     * that support host mics.
     */
    private void addOrDelHostMic(User user) {
        if (user != null && getActivity() instanceof LiveRoomActivity) {
            LiveRoomActivity activity = (LiveRoomActivity) getActivity();
            if (activity.isInMic(user.mUid)) {
                Toaster.showLongToast(R.string.set_hostmic_error_inmic);
                return;
            }
        }

        // Lazily created and reused like mViceAdminRelation, so its result listener is attached
        // once.
        if (mHostMicRelation == null) {
            mHostMicRelation = new UserRelationship();
            mHostMicRelation.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
                    super.onRequestFinished(obj);

                    switch (obj.getAPIKey()) {
                        case APIKey_Add_HostMic:
                            Toaster.showLongAtCenter(getActivity(),
                                    "添加操作成功");
                            break;
                        case APIKey_Del_HostMic:
                            Toaster.showLongAtCenter(getActivity(),
                                    "删除操作成功");
                            break;
                    }
                }

                @Override
                public void onRequestFailed(RequestObj obj) {
                    super.onRequestFailed(obj);
                    Toaster.showLongAtCenter(
                            getActivity(),
                            ContextError.getErrorString(obj.getErrno(),
                                    obj.getErrObj()));
                }

            });
        }

        if (user != null && RoomUtils.isSupportHostMic(mRoom)) {
            if (RoomUtils.isHostMic(mRoom, user.mUid)) {
                mHostMicRelation.delHostMic(user.mUid, mRoom.rid);
            } else {
                mHostMicRelation.addHostMic(user.mUid, mRoom.rid);
            }
        }
    }

    /**
     * Own request: only "删除请求" (delete request). Others: view profile, plus video, audio and
     * delete when connect-mic is allowed, or just delete for admin or VIP users. A plain viewer
     * therefore gets only ["查看用户资料"] with ids [0], and the dialog opens directly without a menu.
     */
    private void showPopItemClickForMultiMicUser(User user) {
        if (user == null || user.mUid == null)
            return;

        String[] items = null;
        ArrayList<String> alertList = new ArrayList<String>();
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        if (user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
            alertList.add("删除请求");
            ids.add(DelMultiReq);
        } else {
            alertList.add("查看用户资料");
            ids.add(0);

            if (LiveRoomShareObject.getInstance().canDoConnectMic()) {
                alertList.add("视频连麦");
                ids.add(VideoConnect);

                alertList.add("音频连麦");
                ids.add(AudioConnect);

                alertList.add("删除请求");
                ids.add(DelMultiReq);

            } else if (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid, false) ||
                    RoomUtils.isVipUser(mRoom, Session.getCurrentAccount().uid)) {
                alertList.add("删除请求");
                ids.add(DelMultiReq);
            }
        }

        items = alertList.toArray(new String[alertList.size()]);
        if (items.length == 1 && "查看用户资料".equalsIgnoreCase(items[0])) {
            showUserDialog(user);
        } else {
            MMAlert.showAlertListView(getActivity(), getResources().getString(R.string.please_select), items, null,
                    true, new AlertSelectedForMultiMicUser(user, ids));
        }
    }

    private void showPopItemClickForUser(User user) {
        if (user == null || user.mUid == null)
            return;
        // Host-mic rights need host-mic support plus either admin status or being a host mic;
        // without them, tapping one's own row does nothing.
        boolean isAdminUser = RoomUtils.isSupportHostMic(mRoom)
                && (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid) || RoomUtils.isHostMic(mRoom,
                Session.getCurrentAccount().uid));
        if (!isAdminUser && user.mUid != null && user.mUid.equals(Session.getCurrentAccount().uid))
            return;

        String[] items = null;
        ArrayList<String> alertList = new ArrayList<String>();
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        // Labels and ids are always appended in pairs, so menu index i maps to ids.get(i) in
        // AlertSelectedForUser.
        if (!user.mUid.equals(Session.getCurrentAccount().uid)) {
            alertList.add("查看用户资料");
            ids.add(0);
        }

        //主持麦设置
        if (isAdminUser) {
            //管理员可设置任何人
            if (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid)) {
                if (RoomUtils.isHostMic(mRoom, user.mUid)) {
                    alertList.add(getString(R.string.del_hostmic));
                    ids.add(TYPE_DEL_HOSTMIC);
                } else {
                    alertList.add(getString(R.string.add_hostmic));
                    ids.add(TYPE_ADD_HOSTMIC);
                }
            }
            //主持人只能设置自己
            else if (user.mUid.equals(Session.getCurrentAccount().uid)) {
                if (RoomUtils.isHostMic(mRoom, user.mUid)) {
                    alertList.add(getString(R.string.del_hostmic));
                    ids.add(TYPE_DEL_HOSTMIC);
                } else {
                    alertList.add(getString(R.string.add_hostmic));
                    ids.add(TYPE_ADD_HOSTMIC);
                }
            }
        }

        //管理员不能屏蔽自己
        if (!user.mUid.equals(Session.getCurrentAccount().uid)) {
            // The shield state lives in local preferences keyed per uid and decides which shield
            // label is shown.
            boolean shieid = PreferencesUtils.loadPrefBoolean(getActivity(),
                    PreferencesUtils.getMaskKey(user.mUid), false);
            //踢出房间24小时
            if (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid) || (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid, false) && !RoomUtils.isAdminUser(mRoom, user.mUid, false))) {
                alertList.add("踢出房间24小时");
                ids.add(KickUser);
            } else {
                if (shieid)
                    alertList.add("解除屏蔽");
                else
                    alertList.add("屏蔽他的发言");
                ids.add(ShieldOrUnShield);
            }

            //添加或者除副管理
            if (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid))
            {
                if (RoomUtils.isViceUser(mRoom, user.mUid)) {
                    alertList.add(getString(R.string.del_vice));
                } else {
                    alertList.add(getString(R.string.add_vice));
                }
                // Both vice labels share the id AddOrDelVice; AlertSelectedForUser works out again
                // whether to add or remove.
                ids.add(AddOrDelVice);
            }
        }

        items = alertList.toArray(new String[alertList.size()]);
        if (items.length == 1 && "查看用户资料".equalsIgnoreCase(items[0])) {
            showUserDialog(user);
        } else {
            MMAlert.showAlertListView(getActivity(), getResources().getString(R.string.please_select), items, null,
                    true, new AlertSelectedForUser(user, ids));
        }
    }

    /**
     * Builds the mic-queue menu. Position 0 or a multi-mic entry counts as live and anything else
     * as queued, and the chosen cancel action travels with the DeleteMic entry. For example, an
     * admin tapping another user at position 3 in a normal room gets ["优先","查看用户资料","删除点歌"], ids
     * [AdjustMic,0,DeleteMic], action OnListByAdmin.
     */
    private void showPopItemClickForMic(User user, int position) {
        if (user == null)
            return;
        MicMessage.CannelMicAction action = MicMessage.CannelMicAction.No;
        String[] items = null;
        ArrayList<String> alertList = new ArrayList<String>();
        final ArrayList<Integer> ids = new ArrayList<Integer>();

        if ((RoomUtils.isAdminUser(mRoom,
                Session.getCurrentAccount().uid, false) || RoomUtils
                .isVipUser(mRoom, Session.getCurrentAccount().uid))
                && position != 0
                && !user.mIsMultiMic) {
            alertList.add("优先");
            ids.add(AdjustMic);
        }

        // One's own entry always gets a single remove option, whose label depends on long-mic mode
        // and whose action is OnList when queued or OnLine when live.
        if (user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
            if (position != 0 && !user.mIsMultiMic) {
                if (null != mRoom && mRoom.isLongMic())
                    alertList.add("取消排麦");
                else
                    alertList.add("删除点歌");

                ids.add(DeleteMic);
                action = MicMessage.CannelMicAction.OnList;
            } else {
                if (null != mRoom && mRoom.isLongMic())
                    alertList.add("下麦");
                else
                    alertList.add("切歌");

                ids.add(DeleteMic);
                action = MicMessage.CannelMicAction.OnLine;
            }
        } else {
            alertList.add("查看用户资料");
            ids.add(0);

            if (RoomUtils.isAdminUser(mRoom,
                    Session.getCurrentAccount().uid, false) || RoomUtils.isVipUser(mRoom,
                    Session.getCurrentAccount().uid)) {
                if (position != 0 && !user.mIsMultiMic) {
                    if (null != mRoom && mRoom.isLongMic())
                        alertList.add("取消排麦");
                    else
                        alertList.add("删除点歌");
                    action = MicMessage.CannelMicAction.OnListByAdmin;
                    ids.add(DeleteMic);
                } else {
                    if (null != mRoom && mRoom.isLongMic())
                        alertList.add("下麦");
                    else
                        alertList.add("切歌");
                    ids.add(DeleteMic);
                    action = MicMessage.CannelMicAction.OnLineByAdmin;
                }
            } else if (LiveRoomShareObject.getInstance().canDoConnectMic()
                    && user.mIsMultiMic) {
                if (null != mRoom && mRoom.isLongMic())
                    alertList.add("下麦");
                else
                    alertList.add("切歌");
                ids.add(DeleteMic);
                action = MicMessage.CannelMicAction.OnListByAdmin;
            }
        }

        items = alertList.toArray(new String[alertList.size()]);
        if (items.length == 1 && "查看用户资料".equalsIgnoreCase(items[0])) {
            showUserDialog(user);
        } else {
            MMAlert.showAlertListView(getActivity(), getResources()
                    .getString(R.string.please_select), items, null, true,
                    new AlertSelected(user, action, ids));
        }
    }

    /**
     * Subtracts the adapter offset, the number of rows before the data, so with offset 1 a tap at
     * position 3 reads item 2; the mic menu receives the adjusted position too.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        User user = (User) mUserAdapter
                .getItem(position - mUserAdapter.getOffset());
        switch (mType) {
            case Micer_Friends_List:
            case Micer_List: {
                showPopItemClickForMic(user, position - mUserAdapter.getOffset());
            }
            break;
            case Multi_Micer_List: {
                showPopItemClickForMultiMicUser(user);
            }
            break;
            case VIP_List:
            case Peerage_List:
            case Watcher_List:
            case Watcher_Friends_List: {
                showPopItemClickForUser(user);
                break;
            }
            default: {
                break;
            }
        }// end switch
    }

    /**
     * Menu handler for the mic queue; it holds the tapped user, the single cancel action chosen
     * when the menu was built, and the id list that parallels the labels.
     */
    private class AlertSelected implements MMAlert.OnAlertSelectId {
        private MicMessage.CannelMicAction action = MicMessage.CannelMicAction.No;
        private List<Integer> mItemIds = null;
        private User user;

        public AlertSelected(User user, MicMessage.CannelMicAction actions, List<Integer> items) {
            this.user = user;
            action = actions;
            mItemIds = items;
        }

        /**
         * Maps a menu index to its id: a negative index becomes 0 (view profile), and an index
         * past the list is returned unchanged. For example, ids [4,0,5] and which 2 give 5,
         * DeleteMic.
         */
        private int changeToId(int which) {
            if (which < 0)
                return 0;

            return (which < mItemIds.size() ? mItemIds.get(which) : which);
        }

        @Override
        public void onClick(int whichButton) {
            int id = changeToId(whichButton);
            switch (id) {
                case 0:
                    showUserDialog(user);
                    break;
                case DeleteMic:
                    downloadMic();
                    break;
                case AdjustMic:
                    adjustMic();
                    break;
            }
        }

        /**
         * Moves the tapped user's mic entry up the queue, identifying it by mic id.
         */
        private void adjustMic() {
            if (mRouter == null)
                return;
            MicMessage cancelMic = new MicMessage(MicMessage.MicType.AdjustMic, mRoom);
            // 操作自己的麦时不带uid
            if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid))
                cancelMic.mUid = user.mUid;

            cancelMic.mMicId = user.mMicId;

            mRouter.sendMessage(cancelMic.getSocketMessage(), false);
        }

        /**
         * Cancels the user's mic entry with the action chosen at menu time, which tells the server
         * whether a queued or live entry is removed and by whom.
         */
        private void downloadMic() {
            if (mRouter == null)
                return;
            MicMessage cancelMic = new MicMessage(MicMessage.MicType.CancelMic, mRoom);
            // 操作自己的麦时不带uid
            if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid))
                cancelMic.mUid = user.mUid;

            cancelMic.mMicId = user.mMicId;
            if (null != action) {
                cancelMic.mAction = (action);
            }
            mRouter.sendMessage(cancelMic.getSocketMessage(), false);
        }
    }

    /**
     * Menu handler for watcher, friend, peerage and VIP rows; it maps the chosen index through the
     * same parallel id list.
     */
    private class AlertSelectedForUser implements MMAlert.OnAlertSelectId {
        private User user;

        private List<Integer> mItemIds = null;

        public AlertSelectedForUser(User us, List<Integer> items) {
            this.user = us;
            mItemIds = items;
        }

        private int changeToId(int which) {
            if (which < 0)
                return 0;

            return (which < mItemIds.size() ? mItemIds.get(which) : which);
        }

        @Override
        public void onClick(int whichButton) {
            int id = changeToId(whichButton);
            switch (id) {
                case AddOrDelVice: {
                    boolean isViceAdmin = false;
                    // Removal is chosen if the room lists the user as vice, or if the shared
                    // relation object last targeted this same uid and reports isViceAdmin, so the
                    // toggle also follows that object's state.
                    if (mViceAdminRelation != null && user.mUid.equals(mViceAdminRelation.dst_uid)) {
                        isViceAdmin = mViceAdminRelation.isViceAdmin;
                    }
                    addOrDelVice(RoomUtils.isViceUser(mRoom, user.mUid) || isViceAdmin, user);
                }
                break;
                case KickUser: {
                    if (getActivity() instanceof LiveRoomActivity) {
                        LiveRoomActivity roomActivity = (LiveRoomActivity) getActivity();
                        // 60 × 60 × 24 = 86400 seconds, matching the 24-hour label in the menu.
                        roomActivity.kickOut(user, 60 * 60 * 24L);
                    }
                }
                break;
                case ShieldOrUnShield:
                    // Toggles the local mask: an existing flag is removed rather than set to
                    // false, and a missing flag is stored as true.
                    if (PreferencesUtils.loadPrefBoolean(getActivity(), PreferencesUtils.getMaskKey(user.mUid), false)) { // 是否屏蔽了，没有找到，返回默认值false

                        PreferencesUtils.removePref(getActivity(), PreferencesUtils.getMaskKey(user.mUid));
                    } else {
                        PreferencesUtils.savePrefBoolean(getActivity(), PreferencesUtils.getMaskKey(user.mUid), true);
                    }
                    break;
                case 0:
                    // Opens the dialog with liveMode false, unlike every other path, which uses
                    // the one-argument overload with true.
                    showUserDialog(user, false);
                    break;
                case TYPE_ADD_HOSTMIC:
                case TYPE_DEL_HOSTMIC:
                    addOrDelHostMic(user);
                    break;
            }
        }
    }

    /**
     * Menu handler for multi-mic requests: deletion also triggers a reload and a delayed count
     * update, and a connect choice sends the invite and then updates the count.
     */
    private class AlertSelectedForMultiMicUser implements MMAlert.OnAlertSelectId {
        private User user;

        private List<Integer> mItemIds = null;

        public AlertSelectedForMultiMicUser(User us, List<Integer> items) {
            this.user = us;
            mItemIds = items;
        }

        private void deleteMultiMic() {
            ULog.d("SocketRouter", "deleteMultiMic user: " + user.mUid + "; micid: " + user.mMicId);
            sendMultiDelMessage(user.mMicId, user.mUid);
        }

        private int changeToId(int which) {
            if (which < 0)
                return 0;

            return (which < mItemIds.size() ? mItemIds.get(which) : which);
        }

        @Override
        public void onClick(int whichButton) {
            ULog.d(TAG, "onClick whichButton : " + whichButton);
            int id = changeToId(whichButton);
            switch (id) {
                case 0:
                    showUserDialog(user);
                    break;
                case DelMultiReq:
                    deleteMultiMic();
                    refreshNum();
                    break;
                case AudioConnect: {
                    doConnectMic(AUDIO_CONNECTMIC, user);
                    updateLianMianNum();
                }
                break;
                case VideoConnect: {
                    doConnectMic(VIDEO_CONNECTMIC, user);
                    updateLianMianNum();
                }
                break;
            }
        }
    }

    /**
     * Lets the host show its own user dialog; liveMode is false only when it is opened from the
     * watcher-list menu.
     */
    public interface OnShowUserDialogLinstener {
        public void onShowUserDialog(final User mUser, boolean liveMode);
    }

    private OnShowUserDialogLinstener onShowUserDialogLinstener;

    private void showUserDialog(final User mUser) {
        showUserDialog(mUser, true);
    }

    /**
     * Taps on one's own user are ignored in every branch. Multi-class rooms hand the user to the
     * room through a MicEvent, and other rooms use the registered listener or fall back to
     * LiveDialogUtil.
     */
    private void showUserDialog(final User mUser, boolean liveMode) {
        ULog.d(TAG, "show user dialog");
        if (mUser == null) {
            return;
        }
        if (mRoom.getRoomClass() == Room.RoomClass.Multi) {
            if (mUser.mUid != null
                    && mUser.mUid.equals(Session.getCurrentAccount().uid)) {
                // 不允许点自己
                return;
            }
            // 5: 显示用户信息
            EventBus.getDefault()
                    .post(new MicEvent(5, mUser));
        } else {
            if (null != onShowUserDialogLinstener) {
                if (mUser.mUid != null
                        && mUser.mUid.equals(Session.getCurrentAccount().uid)) {
                    // 不允许点自己
                    return;
                }
                onShowUserDialogLinstener.onShowUserDialog(mUser, liveMode);
            } else {
                if (mUser.mUid != null
                        && mUser.mUid.equals(Session.getCurrentAccount().uid)) {
                    // 不允许点自己
                    return;
                }
                LiveDialogUtil.showUserDialog(getActivity(), mUser, mRoom, isLightTheme);
            }
        }
    }

    // 点击用户头像
    @Override
    public void onUserIconClick(User user, int ID) {
        // Avatar taps open the user dialog for every handled list type; unhandled types do
        // nothing.
        switch (mType) {
            case Micer_Friends_List:
            case Micer_List: {
                showUserDialog(user);
            }
            break;
            case Multi_Micer_List: {
                showUserDialog(user);
            }
            break;
            case Watcher_List:
            case Watcher_Friends_List:
            case Peerage_List:
            case VIP_List: {
                showUserDialog(user);
            }
            break;
            default:
                break;
        }// end switch
    }

    @Override
    public void onUserProcessClick(User user, int position) {
        // Receives the row position from the adapter and passes it on as is, without the offset
        // subtraction that onItemClick applies.
        switch (mType) {
            case Micer_Friends_List:
            case Micer_List: {
                showPopItemClickForMic(user, position);
            }
            break;
            case Multi_Micer_List: {
                showPopItemClickForMultiMicUser(user);
            }
            break;
            case Watcher_List:
            case Watcher_Friends_List:
            case Peerage_List:
            case VIP_List: {
                showPopItemClickForUser(user);
            }
            break;
            default:
                break;
        }// end switch
    }

    @Override
    public void onSendMessageClick(User mUser, int ID) {
        // Ignores missing users and the current user; anonymous accounts get a login prompt
        // instead.
        if (mUser == null || mUser.mUid == null)
            return;
        if (mUser.mUid.equals(Session.getCurrentAccount().uid))
            return;
        FragmentActivity activity = getActivity();
        if (Session.getCurrentAccount().isAnonymous()) {
            KShareUtil.tipLoginDialog(getActivity());
            return;
        }
        // FullShow rooms hand the private chat to the room through a ChatEvent; other rooms use
        // LiveRoomActivity's own sender, and any other host does nothing.
        if (mRoom != null && mRoom.getRoomClass() == Room.RoomClass.FullShow) {
            // 4: 私聊
            EventBus.getDefault().post(new ChatEvent(4, mUser));
        } else if (activity instanceof LiveRoomActivity) {
            ((LiveRoomActivity) activity).sendMessage(mUser, true);
        }

    }

    /**
     * Invites the user to a multi-mic connection with the chosen media, sends it through
     * LiveRoomActivity or posts the message on EventBus when hosted elsewhere, and then pops this
     * fragment.
     */
    private void doConnectMic(int which, User user) {
        MicMessage msg = new MicMessage(MicMessage.MicType.MultiInviteMic, mRoom);
        msg.mUid = user.mUid;

        switch (which) {
            case VIDEO_CONNECTMIC:
                msg.mMedia = "V";

                break;
            case AUDIO_CONNECTMIC:
                msg.mMedia = "audio";

                break;
        }

        if (getActivity() instanceof LiveRoomActivity) {
            ((LiveRoomActivity) getActivity()).sendSocketMessage(msg);

        } else {
            EventBus.getDefault().post(msg);
        }
        onBackPressed();

    }

    /**
     * Same video or audio chooser layout as the mic request dialog, in a full-screen style, but
     * each button sends a connect invite to the given user through doConnectMic.
     */
    public void showConnectMicPopup(final User user) {
        if (getActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != dialog.getWindow()) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.layout_record_type, null);
        dialog.setContentView(layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.isShowing()) {
            dialog.cancel();
        } else {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    switch (v.getId()) {
                        case R.id.btn_video_on_mic: {
                            doConnectMic(VIDEO_CONNECTMIC, user);
                        }
                        break;
                        case R.id.btn_audio_on_mic: {
                            doConnectMic(AUDIO_CONNECTMIC, user);
                        }
                        break;
                        case R.id.btn_record_close:
                        default:
                            break;
                    }
                }
            };// end listener
            layout.findViewById(R.id.btn_video_on_mic).setOnClickListener(
                    clickListener);
            ((TextView) layout.findViewById(R.id.btn_video_on_mic))
                    .setText(R.string.video_connectmic);
            layout.findViewById(R.id.btn_audio_on_mic).setOnClickListener(
                    clickListener);
            ((TextView) layout.findViewById(R.id.btn_audio_on_mic))
                    .setText(R.string.audio_connectmic);
            layout.findViewById(R.id.btn_record_close).setOnClickListener(
                    clickListener);
            // 显示对话框
            dialog.show();
        }
    }

    @Override
    public void onConnectMicClick(User user, int ID) {
        // Connect taps only do something in the multi-mic request list.
        switch (mType) {
            case Multi_Micer_List:
                showConnectMicPopup(user);
                break;
            default:
                break;
        }// end switch
    }

    /**
     * Pops this fragment and reports the back press as consumed; doConnectMic also calls this to
     * close the list after inviting.
     */
    @Override
    public boolean onBackPressed() {
        KShareUtil.pop(this, getFragmentManager());
        return true;
    }

}
