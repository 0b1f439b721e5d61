/*
 * Shows users with live rooms in a pull-to-refresh list, with a friends section and a recommended
 * section. The layout is inflated once in onCreate, set up by initView and initData, and the same
 * view is returned from onCreateView. A RoomUserList (mUserList) performs the requests. Its
 * listener, requestListen, moves each fetched batch into the adapter, tags every user with the
 * request's APIKey, and inserts marker users whose mUid starts with "!splitter!" as section
 * separators. After a first friends page arrives, the listener requests recommended rooms. When
 * that second result arrives, or a request fails or is cancelled, comRequestEnd updates the empty
 * view and the tip view. The session account's uid and anonymity decide which list type is used
 * and whether onResume reloads.
 */
package com.solrovel.djaichang.ui.frgment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment;
import cn.gallavia.blackbeauty.main.presenter.FirendRoomPresenter;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.solrovel.djaichang.ui.adapter.DjFriendHomeRoomAdapter;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 直播在线好友
 */
public class DJFriendRoomFragment extends BaseMvpFragment<FirendRoomPresenter> implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = "FriendsRoomFragment";

    /**
     * Becomes true once onResume schedules a load, so later resumes by the same account do not
     * reload. It is reset when the session uid no longer matches mCurrentUid.
     */
    private boolean hasRequest = false;
    private String mCurrentUid = "";

    private DjFriendHomeRoomAdapter mAdapter;
    private ListView mListView;
    private PullToRefreshListView mRefreshListView;

    public static final String USERLIST = "userlist";

    private RoomUserList mUserList;
    /**
     * Root view inflated in onCreate. onCreateView returns it, and the click handlers and
     * tip/empty helpers search it for their views.
     */
    ViewGroup container ;

    /**
     * Read only inside initView, which runs in onCreate, so it must be set before the fragment is
     * created.
     */
    public boolean isShowTitle = false;
    /**
     * When true, the "!splitter!-more" marker is added even if the list reports no next page.
     */
    private boolean isTestModel = false;

    public static DJFriendRoomFragment newInstance() {
        ULog.d(TAG, "new Instance");
        DJFriendRoomFragment fragment = new DJFriendRoomFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULog.out("fragment create:" + this.getClass().getSimpleName());
        // Inflated in onCreate rather than onCreateView so that initView and initData have views
        // to work with; getActivity() must be non-null at this point.
        container = (ViewGroup) (getActivity().getLayoutInflater().inflate(R.layout.dj_fragment_listening_live, null));
        ULog.d(TAG, "onCreateView");
        initView(container);
        // Must follow initView, because initData calls setAdapter on mListView, which initView
        // assigns.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initView(View view) {
        if (isShowTitle) {
            view.findViewById(R.id.public_header_layout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("在线好友");
            view.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        }
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.public_items_listview);
        // BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh) on the same
        // list.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setRefreshing(true);
        mListView = mRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(listener);
    }

    /**
     * 跳转到房间
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            ULog.d("tester" + "itemclick", "position: " + position+ "; count: " + mAdapter.getCount());
            // The adapter index is one less than the ListView position: position 1 opens item 0,
            // and position 0 becomes -1 and fails the bounds check.
            position -= 1;
            if (position > -1 && position < mAdapter.getCount()) {
                User user = (User) mAdapter.getItem(position);
                // The route is set only when the user has a room; launch receives info as it is
                // either way.
                Room info = user.mRoom;
                if(info != null)
                    info.route = "直播-关注";
                LiveRoomShareObject.launch(getActivity(), info);

            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For an anonymous account, the uid is recorded and an existing list of another type is
        // replaced by a recommended-room list and refreshed. comRequestEnd then runs at once to
        // finish the refresh indicator and update the empty and tip views.
        if (Session.getCurrentAccount().isAnonymous()) {
            mCurrentUid = Session.getCurrentAccount().uid;
            if (mUserList != null && mUserList.type != RoomUserList.UserListType.GetRecommentRoom) {
                mUserList = new RoomUserList(RoomUserList.UserListType.GetRecommentRoom);
                mUserList.setListener(requestListen);
                refreshDataMy();
            }
            comRequestEnd();
        } else {
            ULog.d(TAG, "onResume 004: " + mCurrentUid + "; currentuid: " + Session.getCurrentAccount().uid + "; hasRequest: " + hasRequest);
            // The uid comparison ignores case; a different account clears hasRequest so that a
            // load happens below.
            if (!Session.getCurrentAccount().uid.equalsIgnoreCase(mCurrentUid)) {
                hasRequest = false;
                mCurrentUid = Session.getCurrentAccount().uid;
            }
            if (!hasRequest) {
                // The load runs 100 ms later on the current thread's looper. It switches mUserList
                // to the friends-room type if needed, empties the adapter, and requests the first
                // page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mUserList != null && mUserList.type != RoomUserList.UserListType.GetFriendsRoom) {
                            mUserList = new RoomUserList(RoomUserList.UserListType.GetFriendsRoom);
                            mUserList.setListener(requestListen);

                        }
                        if (mAdapter != null) {
                            mAdapter.clearItem();
                            mAdapter.notifyDataSetChanged();
                        }
                        mUserList.refreshPage();
                    }
                }, 100);
                hasRequest = true;
            }
        }
    }

    /**
     * 我的页面的刷新
     */
    private void refreshDataMy() {
        ULog.d(TAG, "refreshDataMy");
        if (mRefreshListView != null) {
            this.mRefreshListView.mCurrentMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
            mRefreshListView.setRefreshingInternal(true);
            onPullDownToRefresh();
        }
    }

    private void initData() {
        ULog.d(TAG, "initData");

        hasRequest = false;
        mCurrentUid = Session.getCurrentAccount().uid;
        // The adapter and RoomUserList are created only the first time; on later calls only the
        // adapter is attached to the list again.
        if (mAdapter == null) {
            mAdapter = new DjFriendHomeRoomAdapter(getActivity(), this);

            if (mUserList == null) {
                // An anonymous account starts with a friends-room list; any other account starts
                // with a recommended-room list.
                if (Session.getCurrentAccount().isAnonymous()) {
                    mUserList = new RoomUserList(RoomUserList.UserListType.GetFriendsRoom);
                } else {
                    mUserList = new RoomUserList(RoomUserList.UserListType.GetRecommentRoom);
                }
            }
            mUserList.setListener(requestListen);
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
            getActivity().finish();
        } else if (id == R.id.to_close_btn) {
            container.findViewById(R.id.to_tip_view).setVisibility(View.GONE);
        }

    }

    /**
     * Tells requestListen that a friends result is an extra page, to be inserted into the existing
     * items instead of clearing them; it is reset after the insertion.
     */
    private boolean isLoadMoreFriend = false;

    // 获取更多关注
    public void getNextFriendRoom() {
        isLoadMoreFriend = true;
        mUserList.clear();
        mUserList.doAPI(APIKey.APIKey_Friends_ROOM);
    }

    private boolean hasCloseTip = false;

    /**
     * 谁在卖现
     */
    private void setCommentTip(boolean isOnBack) {
        if (!hasCloseTip && !Session.getCurrentAccount().isAnonymous() && isOnBack) {
            container.findViewById(R.id.to_tip_view).setVisibility(View.VISIBLE);
            container.findViewById(R.id.to_close_btn).setOnClickListener(this);
        } else {
            container.findViewById(R.id.to_tip_view).setVisibility(View.GONE);
        }

    }

    /**
     * 页面请求结束处理
     */
    private void comRequestEnd() {

        isPullDown = false;
        mRefreshListView.onRefreshComplete();

        isNoResult();
        isNoOnlineFriend();

    }

    /**
     * 没有关注大伴在线
     */
    private void isNoOnlineFriend() {
        if (mAdapter == null || mAdapter.getCount() == 0)
            return;

        boolean isOnFriends = false;
        for (User item : mAdapter.getList()) {
            if (item.tag != null && (APIKey) item.tag == APIKey.APIKey_Friends_ROOM) {
                isOnFriends = true;
                break;
            }
        }
        if (!isOnFriends) {
            setCommentTip(true);
        } else {
            setCommentTip(false);
        }

    }

    /**
     * 没有数据
     */
    private void isNoResult() {
        // The empty view is hidden when the adapter is missing or has items. When shown, tapping
        // it starts a pull-down refresh, and it always displays the no-network icon and retry
        // text.
        if (mAdapter == null || mAdapter.getCount() != 0) {
            container.findViewById(R.id.no_result_layout).setVisibility(View.GONE);
            return;
        }
        container.findViewById(R.id.no_result_layout).setVisibility(View.VISIBLE);
        container.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRefreshListView.setRefreshing(true);
                onPullDownToRefresh();

            }
        });
        ((ImageView) container.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
        ((TextView) container.findViewById(R.id.no_result_text_tip)).setText(R.string.neterror_tip_retry);
    }

    /**
     * 房间数据请求类
     */
    private SimpleRequestListener requestListen = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj result) {
            // Returns without doing anything if the fragment's view was never inflated.
            if (container == null) {
                return;
            }

            mRefreshListView.onRefreshComplete();
            // On a pull-down refresh, a friends result that is not a load-more clears the adapter
            // so the new page replaces the old items; recommended results are always appended.
            if (mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH || isPullDown) {
                if (result.getAPIKey() == APIKey.APIKey_Friends_ROOM && !isLoadMoreFriend) {
                    mAdapter.clearItem();
                    mAdapter.notifyDataSetChanged();
                }
            }
            // For an anonymous account the adapter is emptied on every result, so only the latest
            // batch is shown.
            if (Session.getCurrentAccount().isAnonymous()) {
                mAdapter.clearItem();
                mAdapter.notifyDataSetChanged();
            }

            // Copies the request's users and clears its list so the next request starts empty.
            // Each copied user is tagged with the result's APIKey, and isNoOnlineFriend reads that
            // tag.
            List<User> listtemp = new ArrayList<User>();
            for (User item : mUserList.getList()) {
                listtemp.add(item);
            }
            mUserList.getList().clear();
            for (User item : listtemp) {
                item.tag = result.getAPIKey();
            }
            if (result.getAPIKey() == APIKey.APIKey_Friends_ROOM) {
                // With existing items, the batch is passed to addItem with the index of the last
                // "!splitter!-more" marker, or 0 if there is none. For example, with [online, A,
                // B, more, ...] the index is 3.
                if (mAdapter.getCount() > 0) {
                    int index = 0;
                    for (User item : mAdapter.getList()) {
                        if (item.mUid.equals("!splitter!-more")) {
                            index = mAdapter.getList().indexOf(item);
                        }
                    }
                    mAdapter.addItem(index, listtemp);
                    isLoadMoreFriend = false;
                } else {
                    // A first friends page in an empty adapter gets an "online" header, then the
                    // users, then a "more" marker when another page exists or test mode is on.
                    if (listtemp.size() > 0) {
                        User topUser = new User();
                        topUser.mUid = "!splitter!-online";
                        mAdapter.addItem(topUser, true);
                        mAdapter.addItem(listtemp);
                        boolean isShowCommendMore = (isTestModel || mUserList.canDoNext());
                        if (isShowCommendMore) {
                            User user = new User();
                            user.mUid = "!splitter!-more";
                            mAdapter.addItem(user, true);
                        }
                    }
                    // Called even when the friends page was empty. Its result comes back through
                    // the else branch below, which ends the request cycle.
                    mUserList.getRecommendRoom();
                }

            } else {
                // Recommended users are appended under their own marker, and only this path calls
                // comRequestEnd after a successful result.
                User topUser = new User();
                topUser.mUid = "!splitter!-recommed";
                mAdapter.addItem(topUser, true);
                mAdapter.addItem(listtemp);
                comRequestEnd();
            }

        }

        @Override
        public void onRequestFailed(RequestObj result) {
            // Finishes the refresh state first, then shows a toast built from the failed result.
            comRequestEnd();
            KShareUtil.showToastJsonStatus(getActivity(), result);
        }

        @Override
        public void onRequestCancel(RequestObj result) {
            comRequestEnd();
        }
    };

    /**
     * Set by a pull-down and cleared by a pull-up or comRequestEnd; requestListen treats true like
     * pull-down mode.
     */
    boolean isPullDown = false;

    @Override
    public void refreshData() {
        MobclickAgent.onEvent(getActivity(), "UIuserListZaiXian");
        ULog.d(TAG, "refreshData");
        if (mRefreshListView != null) {
            this.mRefreshListView.mCurrentMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
            mRefreshListView.setRefreshingInternal(true);
            onPullDownToRefresh();
        }
    }

    @Override
    public void onPullDownToRefresh() {
        isPullDown = true;
        if (mUserList != null) {
            mUserList.refreshPage();
        }
    }

    @Override
    public void onPullUpToRefresh() {
        isPullDown = false;
        // Asks for the next page only when the list reports one; otherwise shows a "no more" toast
        // and ends the refresh.
        if (mUserList.canDoNext()) {
            mUserList.getNextPage();
        } else {
            Toaster.showShort(getActivity(), R.string.listview_no_more);
            mRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void startUmeng() {
        super.startUmeng();
        // The page name must match the one in endUmeng so the start and end calls pair up.
        MobclickAgent.onPageStart("在线列表界面");

    }

    @Override
    public void endUmeng() {
        super.endUmeng();
        MobclickAgent.onPageEnd("在线列表界面");

    }

    @Override
    public void startUmengEvent() {
        super.startUmengEvent();
        MobclickAgent.onEvent(getActivity(), "UIuserListZaiXian");

    }



}
