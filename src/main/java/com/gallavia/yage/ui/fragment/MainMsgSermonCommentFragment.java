/*
 * Shows, in a pull-to-refresh list, the topics fetched from the URL stored under the key
 * postor_commentme_topics, and lets the user reply to one of them through an input dialog.
 * Refresh, load-more, retry, becoming visible and resuming all lead into
 * queryFriendMsgTopicsFormServer. That method checks the login and the URL, requests one page and
 * then fills the shared data list that the adapter renders. A refresh clears that list before
 * adding the page, while a load-more appends to it, paging from the adapter's last item. Replies
 * go through sendCommentToServer, which on success stores a per-topic preference and asks the
 * adapter to redraw that topic.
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

public class MainMsgSermonCommentFragment extends RefreshBaseFragment implements View.OnClickListener {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Unlike the other two bound views, this id comes from the R class of a different package.
     */
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private OnFragmentInteractionListener mListener;

    private ReplyMsgReyclerAdapter adapter;

    /**
     * Handed to the adapter in onActivityCreated; the query callbacks clear and append to this
     * same list and then notify the adapter.
     */
    private List<KTopic> data = new ArrayList<>();


    /**
     * The arguments bundle is empty, and no fields are read from it.
     */
    public static MainMsgSermonCommentFragment newInstance() {
        MainMsgSermonCommentFragment fragment = new MainMsgSermonCommentFragment();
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
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setHasFixedSize(true);
        // The adapter is created once here, over data, and every later query result lands in that
        // list.
        adapter = new ReplyMsgReyclerAdapter(data);
        mainRv.setAdapter(adapter);

        adapter.setOnClickListener(new ReplyMsgReyclerAdapter.OnClickListener() {
            @Override
            public void onHeadClick(KTopic topic) {

                // The profile opens only when the topic is non-null and carries a non-empty uid.
                if (topic != null && !TextUtils.isEmpty(topic.getUid())) {
                    UserActivity.open(getActivity(), topic.getUid());
                }

            }

            @Override
            public void onReplyClick(KTopic topic) {
                // When the original is deleted, a reply is refused with a toast and no dialog
                // opens.
                if (topic.isOriginDeleted()) {
                    ToastUtil.toast(getActivity(),"原作品已删除~");
                    return;
                }
                sendMessageDialog(topic);

            }

            @Override
            public void onFowardSongClick(KTopic topic) {

                if (topic.isOriginDeleted()) {
                    ToastUtil.toast(getActivity(),"原作品已删除~");
                    return;
                }
                if (topic.getRoot_topic() != null) {
                    topic.getRoot_topic().setTid(topic.getRoot_topic().getRoottid());
                }

            }
        });

        // Load-more appends the next page, while the refresh listener below replaces the list with
        // the first page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryFriendMsgTopicsFormServer(true);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryFriendMsgTopicsFormServer(false);
            }
        });
        // Retry goes through the load-more path with needLogin true, so the existing rows are kept
        // and the load-more indicator is the one that gets finished.
        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                queryFriendMsgTopicsFormServer(true, true);

            }
        });
    }


    /**
     * Guards against a detached fragment, then delegates with needLogin false; the two-argument
     * form repeats the guard because retry calls it directly.
     */
    private void queryFriendMsgTopicsFormServer(boolean isLoadMore) {
        if (getActivity() == null) return;
        queryFriendMsgTopicsFormServer(isLoadMore, false);
    }

    /**
     * isLoadMore decides whether the list is cleared on success and which indicator, refresh
     * header or load-more footer, is closed on every exit; needLogin is passed on to the login
     * check.
     */
    private void queryFriendMsgTopicsFormServer(boolean isLoadMore, boolean needLogin) {

        if (getActivity() == null) return;
        KUser user = SessionUtil.getSession(getActivity());
        // When the login check fails, the view shows a login prompt and the indicator this call
        // started is closed, as on the other early exit, so it does not keep spinning.
        if (!LoginUtil.isLogin(getActivity(), needLogin, false)) {
            multiStateView.setViewState(1);
            multiStateView.setStateMessage("用户未登录，点击登录");
            if (!isLoadMore) {
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            return;
        }

        String url = UrlManager.get().getUrlByKey("postor_commentme_topics");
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

        // A refresh, or an adapter with no last item, sends -1; a load-more sends the last shown
        // tid minus one, e.g. a last tid of 500 sends 499.
        long lastTid = -1;
        if (isLoadMore && adapter.getLastItem() != null) {
            lastTid = adapter.getLastItem().getTid() - 1;
        }

        // The request runs on a new thread and its callbacks run on the main thread; the
        // subscription is added to the inherited mSubscriptions.
        Subscription subscription = NetClient.getApi().queryTimelineTopics(url, lastTid, 0L, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTimelineTopics>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // The state message and indicator updates are posted to the main looper
                        // and run even when e is null, while the toast and the log need a non-null
                        // error.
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
                    public void onNext(RespBody.QueryTimelineTopics queryTimelineTopics) {
                        // Every response finishes the refresh or load-more indicator.
                        if (!isLoadMore) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                        // A null body, a failed isSuccess check or a null result leaves the list
                        // as it is and shows the retry message instead.
                        if (queryTimelineTopics != null && queryTimelineTopics.isSuccess(getActivity()) && queryTimelineTopics.getResult() != null) {
                            if (!isLoadMore) {
                                // Only a successful refresh clears the old rows and sends
                                // ACTION_NOTIFY_REFRESH to MessageCenterService; a load-more keeps
                                // the rows it already has.
                                data.clear();
                                MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                            }
                            // A null or empty topic list adds nothing and skips the adapter
                            // notification.
                            if (queryTimelineTopics.getResult().getTopics() != null && queryTimelineTopics.getResult().getTopics().size() > 0) {
                                data.addAll(queryTimelineTopics.getResult().getTopics());
                                adapter.notifyDataSetChanged();
                            }
                            // The view state follows the list size after the merge: state 2 with
                            // the empty-list message when nothing is held, and state 0 otherwise.
                            if (data.size() == 0) {
                                multiStateView.setViewState(2);
                                multiStateView.setStateMessage("暂时没有任何消息");
                            } else {
                                multiStateView.setViewState(0);
                            }
                        } else {
                            multiStateView.setStateMessage(1, "网络错误，点击重试");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }


    /**
     * Scrolls to the top, then autoRefresh fires the refresh listener set in onActivityCreated,
     * which reloads the first page.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * Holds the latest dialog; each call to sendMessageDialog replaces it.
     */
    private MessageInputDialog messageInputDialog;

    private void sendMessageDialog(final KTopic weiBo) {
        messageInputDialog = null;

        // The title is the fixed prefix followed by the topic author's nickname.
        messageInputDialog = new MessageInputDialog(getActivity(), R.style.dj_ksing_Dialog_Fullscreen_New, "评论:" + weiBo.getNickname());

        messageInputDialog.show();

        // Sending hands the typed text, together with the same topic, to sendCommentToServer.
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                sendCommentToServer(weiBo, message);
            }
        });

        // Cancelling redraws the whole list on a later main-loop pass.
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Returns silently when the network check or the login check fails, and with a toast when the
     * comment URL is missing. Otherwise it posts the reply with the topic's tid and uid turned
     * into strings, plus the session sig.
     */
    private void sendCommentToServer(final KTopic topic, String content) {

        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }
        KUser session = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }
        String newCommentUrl = UrlManager.get().getUrlByKey("postor_new_comment");
        if (TextUtils.isEmpty(newCommentUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().topicReplyOrForward(newCommentUrl, topic.getTid() + "", topic.getUid() + "", content, session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.TopicReplyOrForward>() {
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


                        // Only a successful response counts, as in the topic query.
                        if (resp != null && resp.isSuccess(getActivity())) {
                            // Stores true under the key r_ followed by the tid, e.g. tid 42 gives
                            // r_42, before asking the adapter to redraw that topic.
                            PreferencesUtils.savePrefBoolean(getActivity(), "r_" + topic.getTid(), true);
                            adapter.notifyItemChange(topic);
                            ToastUtil.toast(getActivity(), "评论成功");

                        }

                    }
                });
        mSubscriptions.add(subscription);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the fragment becomes visible, the first page is requested on a later
            // main-loop pass rather than inside this call.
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
        // Reloads on resume only while the user-visible hint is set.
        if (getUserVisibleHint()) {
            queryFriendMsgTopicsFormServer(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements the interface; otherwise it stays
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_msg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public interface OnFragmentInteractionListener {
    }
}
