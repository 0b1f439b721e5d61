/*
 * Shows the signed-in user's message topics from the "topic_commentme_topics" endpoint in a
 * RecyclerView, with pull-to-refresh, load-more and a retry button all funnelling into
 * queryFriendMsgTopicsFormServer. A refresh replaces the shared data list after a successful
 * response, and a load-more appends to it; each then drives the adapter and the MultiStateView
 * state (0 content, 1 error or login prompt, 2 empty). Tapping reply on an item opens a
 * MessageInputDialog, and the typed text is posted to "topic_new_comment" by sendCommentToServer.
 * Loads run when the fragment becomes visible and on resume while visible. Every network
 * Subscription is added to the inherited mSubscriptions. The host activity must implement
 * OnFragmentInteractionListener.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.ReplyMsgReyclerAdapter;
import com.gallavia.yage.ui.dialog.MessageInputDialog;
import com.gallavia.yage.ui.view.MultiStateView;
import com.gallavia.yage.utils.LoginUtil;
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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MainMsgFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MainMsgFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainMsgFragment extends RefreshBaseFragment implements View.OnClickListener {

    /**
     * These three views are assigned by MainMsgFragment_ViewBinding from the layout returned by
     * getContentView, and are cleared again on unbind.
     */
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private OnFragmentInteractionListener mListener;
    /**
     * Handed to the adapter at creation; a refresh clears it and a load-more appends to it before
     * the adapter is notified, so its size decides between the empty and content states.
     */
    private List<KTopic> data = new ArrayList<>();
    private ReplyMsgReyclerAdapter adapter;

    public MainMsgFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MainMsgFragment.
     */
    public static MainMsgFragment newInstance() {
        // Sets an empty Bundle so getArguments() returns non-null.
        MainMsgFragment fragment = new MainMsgFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here and not in onCreate, because the bound RecyclerView only
        // exists once the view is created.
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setHasFixedSize(true);
        adapter = new ReplyMsgReyclerAdapter(data);
        mainRv.setAdapter(adapter);
        // Item callbacks receive the tapped KTopic; the reply and forward actions stop with a
        // toast when the original work is deleted.
        adapter.setOnClickListener(new ReplyMsgReyclerAdapter.OnClickListener() {
            @Override
            public void onHeadClick(KTopic data) {
                //头像点击事件
                if (data != null && !TextUtils.isEmpty(data.getUid())) {
                    UserActivity.open(getActivity(), data.getUid());
                }
            }

            //评论
            @Override
            public void onReplyClick(KTopic data) {
                if (data.isOriginDeleted()) {
                    ToastUtil.toast(getActivity(), "原作品已删除~");
                    return;
                }
                sendMessageDialog(data);

            }

            //分享互动
            @Override
            public void onFowardSongClick(KTopic data) {
                if (data.isOriginDeleted()) {
                    ToastUtil.toast(getActivity(), "原作品已删除~");
                    return;
                }
                // Copies the root topic's roottid into its tid; nothing else happens on forward.
                if (data.getRoot_topic() != null)
                    data.getRoot_topic().setTid(data.getRoot_topic().getRoottid());
            }
        });

        // Load-more passes true so the request continues from the adapter's last item, and refresh
        // passes false so the list is replaced.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                queryFriendMsgTopicsFormServer(true);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                queryFriendMsgTopicsFormServer(false);
            }
        });

        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Only the retry path passes isLoadClick true, which is forwarded to
                // LoginUtil.isLogin as its second argument; the automatic loads pass false.
                queryFriendMsgTopicsFormServer(true, true);
            }
        });
    }

    //请求服务器数据
    private void queryFriendMsgTopicsFormServer(final boolean isLoadMore) {
        // Returns early when the fragment is detached, because the session, login check and toasts
        // below all need the activity.
        if (getActivity() == null) return;
        queryFriendMsgTopicsFormServer(isLoadMore, false);
    }

    //请求服务器数据
    private void queryFriendMsgTopicsFormServer(final boolean isLoadMore, boolean isLoadClick) {
        if (getActivity() == null) return;

        // Read before the login check; its sig is sent with the request once login is confirmed.
        KUser user = SessionUtil.getSession(getActivity());

        // When logged out, shows the state-1 "click to log in" message and stops the running
        // indicator without making a request.
        if (!LoginUtil.isLogin(getActivity(), isLoadClick, false)) {
            multiStateView.setViewState(1);
            multiStateView.setStateMessage("用户未登录，点击登录");
            if (!isLoadMore) {
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            return;
        }


        // An empty URL ends the load with a toast and the state-1 retry message, after stopping
        // whichever indicator is running.
        String url = UrlManager.get().getUrlByKey("topic_commentme_topics");
        if (TextUtils.isEmpty(url)) {
            if (!isLoadMore) {
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            ToastUtil.toast(getActivity(), "接口地址错误");

            multiStateView.setStateMessage(1, "网络错误，点击重试");
            return;
        }

        //加载更多，需要取当前last值
        long last = -1L;
        // On load-more, the cursor is one below the last item's tid: a last tid of 500 sends 499.
        // A refresh, or a load-more on an empty list, sends -1.
        if (isLoadMore && adapter.getLastItem() != null) {
            last = adapter.getLastItem().getTid() - 1;
        }

        // The request runs on a new thread and its callbacks are delivered on the main thread; the
        // third argument is always 0.
        Subscription subscription = NetClient.getApi().queryTimelineTopics(url, last, 0L, user.getSig()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.QueryTimelineTopics>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
                //强制切回主线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        multiStateView.setStateMessage(1, "网络错误，点击重试");
                        if (!isLoadMore) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                    }
                });
            }

            @Override
            public void onNext(RespBody.QueryTimelineTopics resp) {
                // Every response finishes the refresh or load-more indicator; a failed or empty
                // one then returns early.
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadMore(100);
                }
                // The indicator was already stopped above, so a failed or empty response leaves
                // the list and view state as they were.
                if (resp == null || !resp.isSuccess(getActivity()) || resp.getResult() == null) {
                    return;
                }
                if (!isLoadMore) {
                    // The list is cleared only here, after a successful response, so a failed
                    // refresh keeps the old items on screen.
                    data.clear();
                    //刷新完成后同步刷新标志
                    MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                }

                // A page with no topics adds nothing and skips the adapter notification; the state
                // check below still runs.
                if (resp.getResult().getTopics() != null && resp.getResult().getTopics().size() > 0) {
                    data.addAll(resp.getResult().getTopics());
                    adapter.notifyDataSetChanged();
                }
                // The state follows the whole list, not the page: an empty load-more on a
                // non-empty list still shows content (state 0).
                if (data.size() == 0) {
                    multiStateView.setViewState(2);
                    multiStateView.setStateMessage("暂时没有任何消息");
                } else {
                    multiStateView.setViewState(0);
                }
            }
        });

        // Kept in the inherited mSubscriptions collection together with the other requests.
        mSubscriptions.add(subscription);

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * Holds the most recent reply dialog; each sendMessageDialog call replaces it with a new one.
     */
    private MessageInputDialog messageInputDialog;

    /**
     * 发消息对话框
     */
    private void sendMessageDialog(final KTopic weiBo) {
        messageInputDialog = null;
        // The dialog title is "评论:" followed by the nickname of the topic being replied to.
        messageInputDialog = new MessageInputDialog(getActivity(), R.style.dj_ksing_Dialog_Fullscreen_New, "评论:" + weiBo.getNickname());
        messageInputDialog.show();

        // The send callback captures the topic, so the comment goes to the item that opened this
        // dialog.
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String msg) {
                sendCommentToServer(weiBo, msg);
            }
        });

        // On cancel, posts a full adapter notification to the main looper so the list redraws.
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //强制切回主线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    //发送汇话信息
    private void sendCommentToServer(final KTopic topic, String message) {
        // Stops quietly without network, and stops when not logged in; true is passed to isLogin
        // here as on the retry path.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) return;

        KUser user = SessionUtil.getSession(getActivity());

        if (!LoginUtil.isLogin(getActivity(), true)) return;


        String url = UrlManager.get().getUrlByKey("topic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The topic's tid and uid are sent as strings together with the message and the session
        // sig.
        Subscription subscription = NetClient.getApi().topicReplyOrForward(url, "" + topic.getTid(), "" + topic.getUid(), message, user.getSig()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.TopicReplyOrForward>() {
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
            public void onNext(RespBody.TopicReplyOrForward resp) {
                // Only a non-null response that reports success is treated as success.
                if (resp == null || !resp.isSuccess(getActivity())) return;
                //将此进行持久化，下次加载时，手动设置为true
                PreferencesUtils.savePrefBoolean(getActivity(), "r_" + topic.getTid(), true);
                //通知更新子项
                adapter.notifyItemChange(topic);
                ToastUtil.toast(getActivity(), "评论成功");
            }
        });

        mSubscriptions.add(subscription);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The load is posted, so it runs after this visibility callback returns; if the
            // fragment is detached by then, the activity guard in the query stops it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    queryFriendMsgTopicsFormServer(false);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only while the fragment is the visible page, so hidden pages in a
        // pager don't make requests.
        if (getUserVisibleHint())
            queryFriendMsgTopicsFormServer(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host context does not implement
        // OnFragmentInteractionListener.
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
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_msg;
    }
}
