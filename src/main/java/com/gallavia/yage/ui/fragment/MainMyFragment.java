/*
 * Shows one user's profile: a three-column grid of their uploaded topics below full-width rows,
 * with pull-to-refresh and load-more. Topics are paged from the server through RxJava, using the
 * last loaded topic's tid as the cursor. The user info, follow state and relationship results are
 * passed to the adapter. The profile uid comes from the fragment arguments, or from the session in
 * onResume when it is empty. Each request's Subscription goes into the inherited mSubscriptions. A
 * local broadcast receiver is registered in onCreate and unregistered in onDestroy, and it toggles
 * the adapter's fans tag.
 */
package com.gallavia.yage.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.BanZouDownloadPagerActivity;
import com.gallavia.yage.ui.FansListActivity;
import com.gallavia.yage.ui.FollowingListActivity;
import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.MyRecordActivity;
import com.gallavia.yage.ui.SettingsActivity;
import com.gallavia.yage.ui.UserInfoActivity;
import com.gallavia.yage.ui.adapter.SongUploadedRecyclerAdapter;
import com.gallavia.yage.ui.view.KGridSpacingItemDecoration;
import com.gallavia.yage.utils.LoginUtil;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainMyFragment extends RefreshBaseFragment implements View.OnClickListener {

    /**
     * Argument keys written by the newInstance factories and read back in onActivityCreated.
     */
    private static final String PARAM_UID = "PARAM_UID";
    private static final String PARAM_FROM_USER_ACTIVITY = "PARAM_FROM_USER_ACTIVITY";
    /**
     * Both bound views are assigned by MainMyFragment_ViewBinding from the fragment's content
     * view.
     */
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * The uid of the profile being shown. It may be empty until onResume copies the session user's
     * uid into it.
     */
    private String uid;
    private boolean isFromUserActivity;

    /**
     * This list is handed to the adapter when the adapter is built. queryTopics clears it or
     * appends to it and then calls notifyDataSetChanged, and its last element supplies the
     * load-more cursor.
     */
    private List<KTopic> data = new ArrayList<>();
    private SongUploadedRecyclerAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public MainMyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MainMyFragment.
     */
    public static MainMyFragment newInstance(String uid, boolean isFromUserActivity) {
        // Stores both the uid and the flag, which is later passed to the adapter's constructor and
        // to updateUserInfo.
        MainMyFragment fragment = new MainMyFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        args.putBoolean(PARAM_FROM_USER_ACTIVITY, isFromUserActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores no flag, so the getBoolean call in onActivityCreated yields false for fragments built
     * here.
     */
    public static MainMyFragment newInstance(String uid) {
        MainMyFragment fragment = new MainMyFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_COMMON_NOTIFY");
        // With no host activity the receiver is never registered. onDestroy makes the same check
        // before unregistering.
        if (getActivity() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs arguments set by a newInstance factory, because getArguments() is dereferenced
        // directly here.
        uid = getArguments().getString(PARAM_UID);
        isFromUserActivity = getArguments().getBoolean(PARAM_FROM_USER_ACTIVITY);
        adapter = new SongUploadedRecyclerAdapter(data, isFromUserActivity);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        // Items of view type 1 fill a whole row by taking all 3 spans, and every other item takes
        // one column. For example, a type-1 row followed by five topics lays out as one full row,
        // then a row of 3 and a row of 2.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) != 1) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        mainRv.setLayoutManager(manager);
        // Clicks from views inside adapter items are routed here. onClick(View) dispatches on the
        // view id, and an unknown id does nothing.
        adapter.setOnClickListener(new SongUploadedRecyclerAdapter.OnClickListener() {
            @Override
            public void onFollow(boolean isFollow) {
                // isFollow is the current follow state, so true leads to an unfollow request.
                sendFollowToServer(isFollow);
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.back_iv:
                        getActivity().finish();
                        break;
                    case R.id.setting_rl:
                        startActivity(new Intent(getActivity(), SettingsActivity.class));
                        break;
                    case R.id.accompany_download_btn:
                        BanZouDownloadPagerActivity.open(getActivity(), BanZouDownloadPagerActivity.class);
                        break;
                    case R.id.local_btn:
                        MyRecordActivity.open(getActivity(), MyRecordActivity.class);
                        break;
                    case R.id.following_ll:
                        // Both the following and fans lists open for the shown profile's uid, not
                        // necessarily the session user's.
                        FollowingListActivity.open(getActivity(), uid);
                        break;
                    case R.id.fans_ll:
                        FansListActivity.open(getActivity(), uid);
                        break;
                    case R.id.login_btn:
                        LoginActivity.open(getActivity(), LoginActivity.class);
                        break;

                }
            }

            @Override
            public void onClick(View view, KTopic item) {
            }

            @Override
            public void onUserInfoClick(KUser user) {
                if (getActivity() == null || user == null) {
                    return;
                }
                UserInfoActivity.open(getActivity(), user, "");
            }

        });
        mainRv.addItemDecoration(new KGridSpacingItemDecoration(getActivity()));
        mainRv.setAdapter(adapter);
        // A pull refreshes both the first page of topics and the user info. Load-more only appends
        // topics.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryTopics(false);
                queryUserInfoFromServer();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryTopics(true);
            }
        });
        // Loads the first page straight away. If uid is still empty, this only closes the refresh
        // indicator, and onResume loads again once it finds a session uid.
        queryTopics(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Scrolls to the top first so the pull indicator is visible. autoRefresh then fires the
        // OnRefreshListener set in onActivityCreated.
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }


    /**
     * Follows or unfollows the shown user as the session user. A success re-queries the user info
     * and relationship and updates the SimpleUserList status to the new state, !isFollow.
     */
    public void sendFollowToServer(final boolean isFollow) {
        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }

        // A true isFollow selects the "user_followdel" key and a false one selects
        // "user_follownew". A missing URL only shows a toast.
        String url = UrlManager.get().getUrlByKey(isFollow ? "user_followdel" : "user_follownew");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The login check above is what keeps this session non-null before getSig() is called.
        KUser user = SessionUtil.getSession(getActivity());
        Subscription s = NetClient.getApi().followAndUnFollowUser(url, uid, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The response can arrive after the fragment is detached, so it is dropped
                        // when there is no activity.
                        if (getActivity() == null) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        if (getActivity() == null) return;
                        if (BaseResp.isSuccess(getActivity(), baseResp)) {
                            queryUserInfoFromServer();
                            queryRelationShipFromServer();
                            // An unfollow prefixes the success message with "取消".
                            ToastUtil.toast(getActivity(), (isFollow ? "取消" : "") + "关注成功");
                            //关注成功
                            SimpleUserList.updateUserStatus(uid, !isFollow);
                        }
                    }
                });
        // Tracked in the inherited mSubscriptions, like every request in this class.
        mSubscriptions.add(s);
    }

    /**
     * 拉取用户的作品
     */
    private void queryTopics(final boolean isLoadMore) {
        // With no uid there is nothing to query, but the indicator that started this call still
        // has to be closed.
        if (TextUtils.isEmpty(uid)) {
            if (!isLoadMore) {
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_user_topic");
        if (TextUtils.isEmpty(url)) {
            if (!isLoadMore) {
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        // An empty sig is sent when there is no session, so logged-out users can still view
        // topics.
        String sig = "";
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }
        // The first page uses tid -1. Load-more uses the last item's tid minus one, so if the last
        // loaded topic has tid 5021 the request passes 5020. If the last element is null, -1 is
        // kept.
        long tid = -1;
        if (isLoadMore && data != null && data.size() > 0) {
            if (data.get(data.size() - 1) != null) {
                tid = data.get(data.size() - 1).getTid() - 1;
            }
        }

        Subscription s = NetClient.getApi().queryUserTopic(url, uid, tid, 0L, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUserTopic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // The indicator is closed even after an error, so the spinner never stays
                        // open.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isLoadMore) {
                                    refreshLayout.finishRefresh(100);
                                } else {
                                    refreshLayout.finishLoadMore(100);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryUserTopic queryUserTopic) {
                        if (getActivity() == null) return;
                        // Every response finishes the indicator that started this request.
                        if (!isLoadMore) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                        // Only a successful response with a non-null topics list changes data. A
                        // first-page response clears the list and gives the adapter the total
                        // topic count.
                        if (queryUserTopic != null && queryUserTopic.getResult() != null && queryUserTopic.isSuccess(getActivity())
                                && queryUserTopic.getResult().getTopics() != null) {
                            if (!isLoadMore) {
                                data.clear();
                                adapter.setUserTopicCount(queryUserTopic.getResult().getTotal());
                            }
                            // An empty page leaves data unchanged and skips notifyDataSetChanged,
                            // so an exhausted load-more just ends.
                            if (queryUserTopic.getResult().getTopics() != null && queryUserTopic.getResult().getTopics().size() != 0) {
                                data.addAll(queryUserTopic.getResult().getTopics());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The empty tip is re-evaluated after every response, including failed
                        // ones. It stays off if earlier pages are still present.
                        if (data == null || data.size() == 0) {
                            adapter.setShowEmptyTip(true);
                        } else {
                            adapter.setShowEmptyTip(false);
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_my;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs only while the fragment is marked visible. An empty uid is filled from the session,
        // which makes this the session user's own profile, and the first page is loaded then.
        if (getUserVisibleHint()) {

            if (TextUtils.isEmpty(uid)) {
                KUser user = SessionUtil.getSession(getActivity());
                if (user != null) {
                    uid = user.getUid();
                    queryTopics(false);
                }
            }
            updateUserInfo();
            // Asks the message center service to refresh. ACTION_COMMON_NOTIFY broadcasts are
            // handled by notifyBroadcastReceiver.
            MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
        }
    }

    /**
     * There are three cases. With no uid, the adapter's user info is cleared with null. With the
     * session user's own uid, the cached session user is shown at once and then refreshed from the
     * server. For any other uid, the user info and the relationship are both fetched.
     */
    private void updateUserInfo() {
        KUser user = SessionUtil.getSession(getActivity());
        if (TextUtils.isEmpty(uid)) {
            adapter.updateUserInfo(null, isFromUserActivity);
        } else if (user != null && !TextUtils.isEmpty(user.getUid()) && uid.equals(user.getUid())) {
            adapter.updateUserInfo(user, isFromUserActivity);
            queryUserInfoFromServer();
        } else {
            queryUserInfoFromServer();
            queryRelationShipFromServer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches one topic by id and passes the result to adapter.refreshItem. An empty id, a missing
     * URL or a failed request changes nothing, and errors are swallowed.
     */
    private void queryTopicInfo(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_show_topic");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        String sig = "";
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }
        Subscription s = NetClient.getApi().queryTopicOwner(url, topicId, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RespBody.QueryTopic queryTopic) {
                        if (queryTopic != null && queryTopic.isSuccess(getActivity()) && queryTopic.getResult() != null) {
                            adapter.refreshItem(queryTopic.getResult());
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * 拉取用户信息
     */
    private void queryUserInfoFromServer() {
        // Needs a uid. The sig is null when no session exists.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_userinfo");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KUser userSession = SessionUtil.getSession(getContext());
        Subscription s = NetClient.getApi().queryUser(url, uid, userSession != null ? userSession.getSig() : null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUser>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryUser user) {
                        if (user != null && user.isSuccess(getActivity()) && user.getResult() != null) {
                            // The server copy of the user replaces the header info, keeping the
                            // flag from the arguments.
                            adapter.updateUserInfo(user.getResult(), isFromUserActivity);
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * Requires a session, because the relationship is between the session user and uid. Otherwise
     * it returns without a request.
     */
    private void queryRelationShipFromServer() {
        KUser user = SessionUtil.getSession(getActivity());
        if (user == null) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_relationship");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Subscription s = NetClient.getApi().queryRelationShip(url, uid, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryRelationShip>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryRelationShip queryRelationShip) {
                        if (queryRelationShip != null && queryRelationShip.isSuccess(getActivity()) && queryRelationShip.getResult() != null) {
                            // The whole response is passed on, not just getResult().
                            adapter.updateRelationShip(queryRelationShip);
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, or attaching throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Mirrors the conditional registration in onCreate.
        if (getActivity() != null && notifyBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {

    }

    //消息中心的广播监听
    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        // Handles ACTION_COMMON_NOTIFY, the only action in the filter. A positive
        // PARAM_AMOUNT_FANS shows the fans tag, and a zero or missing extra (default 0) hides it.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "ACTION_COMMON_NOTIFY"://消息中心
                    int count = intent.getIntExtra("PARAM_AMOUNT_FANS", 0);
                    adapter.setShowFansTag(count > 0);
                    break;
            }
        }
    };
}
