/*
 * Shows the signed-in user's replies in a pull-to-refresh list and lets the user answer one of
 * them. Each load first checks login and looks up a server address by key. It then fetches one
 * page on a background thread and handles the result on the main thread. The shared `data` list is
 * cleared on refresh and appended to on load-more, and the adapter is then notified.
 * `multiStateView` shows the login, error and empty states. Loads start when the fragment becomes
 * visible, on resume while visible, on pull or auto refresh, and on retry; a reply goes through an
 * input dialog and a separate post.
 */
package com.gallavia.yage.ui.fragment;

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

import com.gallavia.base.bean.KSongComment;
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
import com.gallavia.yage.ui.adapter.ReplyMsgSongReyclerAdapter;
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

public class MainMsgSermonFragment extends RefreshBaseFragment implements View.OnClickListener{

    /**
     * The state view is used with state 0 for content, 1 for the login and error prompts, and 2
     * for the empty list.
     */
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView; //状态view
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * This id comes from another module's R class, not from this package's R.
     */
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    private ReplyMsgSongReyclerAdapter adapter;
    /**
     * Backing list handed to the adapter when it is built; the query callback changes it and then
     * notifies the adapter.
     */
    private List<KSongComment> data = new ArrayList<>();

    /**
     * Factory that gives the fragment an empty arguments bundle.
     */
    public static MainMsgSermonFragment newInstance() {
        MainMsgSermonFragment msgFrag = new MainMsgSermonFragment();
        Bundle args = new Bundle();
        msgFrag.setArguments(args);
        return msgFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    /**
     * Runs after the views are bound, so it can configure the list, build the adapter over `data`
     * and attach every listener before any query result arrives.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setHasFixedSize(true);
        adapter = new ReplyMsgSongReyclerAdapter(data);
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new ReplyMsgSongReyclerAdapter.OnClickListener() {
            @Override
            public void onHeadClick(KSongComment comment) {
                // Ignores clicks on items with no comment or an empty uid, so the profile screen
                // is only opened with a real id.
                if (comment == null || TextUtils.isEmpty(comment.getUid())) return;
                UserActivity.open(getActivity(), comment.getUid());
            }

            @Override
            public void onLikeClick(KSongComment topic) {

            }

            @Override
            public void onReplyClick(KSongComment topic) {
                // A reply needs the comment being answered; when it is gone a toast is shown and
                // no dialog opens.
                if (topic.getTotopic() == null) {
                    ToastUtil.toast(getActivity(), "原评论已删除~");
                    return;
                }
                sendMessageDialog(topic);
            }

            @Override
            public void onFowardSongClick(KSongComment topic) {
                if (topic==null) return;
                topic.getTotopic();
            }

            @Override
            public void deleteComment(KSongComment topic) {

            }
        });
        // Load-more appends the next page (isLoadMore true), while pull-to-refresh reloads from
        // the start (false).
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
                // Retry passes the forced-login flag to the login check, and also isLoadMore true,
                // so it continues from the last shown item instead of clearing the list.
                queryFriendMsgTopicsFormServer(true,true);
            }
        });

    }

    /**
     * Short form used by refresh, load-more, resume and visibility changes; it never forces login.
     */
    private void queryFriendMsgTopicsFormServer(boolean isLoadMore) {
        if(getActivity()==null) return;
        queryFriendMsgTopicsFormServer(isLoadMore,false);
    }

    /**
     * Every early return and both response paths end the refresh or load-more indicator that
     * matches isLoadMore, with a 100 ms delay, so the pull gesture never stays stuck.
     */
    private void queryFriendMsgTopicsFormServer(final boolean isLoadMore, boolean isForcedLogin) {
        if(getActivity()==null) return;
        KUser session = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), isForcedLogin,false)) {
            // When not logged in, the request is skipped and a tap-to-login message is shown in
            // state 1.
            multiStateView.setViewState(1);
            multiStateView.setStateMessage("用户未登录，点击登录");
            if (!isLoadMore) {
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            return;
        }

        // The endpoint comes from the URL table by key; when no address is found, a toast is shown
        // along with the retry state.
        String urlByKey = UrlManager.get().getUrlByKey("sermontopic_user_reply");
        if (TextUtils.isEmpty(urlByKey)) {
            if (!isLoadMore) {
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            ToastUtil.toast(getActivity(), "接口地址错误");
            multiStateView.setStateMessage(1, "网络错误，点击重试");
            return;
        }

        // Paging cursor: -1 asks for the first page and is used for refreshes or an empty adapter;
        // otherwise it is the last item's tid minus one, e.g. a last tid of 500 sends 499. The
        // trailing 0 and 1 are passed unchanged.
        long id = -1;
        if (isLoadMore && adapter.getLastItem()!=null) {
            id = adapter.getLastItem().getTid()-1;
        }
        // The request runs on a new thread and its callbacks are delivered on the main thread,
        // where the views are touched.
        Subscription subscription = NetClient.getApi()
                .querySongUserReply(urlByKey,session.getSig(),id,0,1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QuerySongUserReply >() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // The UI updates are posted to the main looper and end the indicator
                        // whatever the error was.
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
                    public void onNext(RespBody.QuerySongUserReply  msgRespBody) {
                        // Every response finishes the pending indicator; a null body, a failed
                        // status or a null result also shows the retry state.
                        if (!isLoadMore) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                        if (msgRespBody != null && msgRespBody.isSuccess(getActivity()) && msgRespBody.getResult() != null) {
                            // Only a refresh drops the old items, and it also sends
                            // ACTION_NOTIFY_REFRESH to MessageCenterService.
                            if (!isLoadMore) {
                                data.clear();
                                MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                            }
                            if (msgRespBody.getResult().getPosts() != null &&
                                    msgRespBody.getResult().getPosts().size() > 0) {
                                data.addAll(msgRespBody.getResult().getPosts());
                                adapter.notifyDataSetChanged();
                            }

                            // Checked after merging: an empty refresh shows the empty state, while
                            // a load-more with no posts keeps the current items on screen.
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
        // Registered with the base class's subscription collection.
        mSubscriptions.add(subscription);
    }


    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_msg_song;
    }


    @Override
    public void onClick(View v) {
        v.getId();

    }



    /**
     * Scrolls to the top, then triggers the layout's auto refresh, which calls the
     * OnRefreshListener above and so reloads the first page.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * Holds the most recent reply dialog; each reply replaces it with a new one.
     */
    private MessageInputDialog messageInputDialog;
    /**
     *@describe 弹出窗口输入评论内容
     */
    private void sendMessageDialog(final KSongComment weiBo) {
        if (weiBo.getUser()== null) return;
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(getActivity(), R.style.dj_ksing_Dialog_Fullscreen_New,
                "评论:" + weiBo.getUser().getNickname());
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                // Sent text goes straight to the server together with the comment being answered.
                sendCommentToServer(weiBo,message);
            }
        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    /**
     * 发送评论
     *
     * @param topic   被回复的评论
     * @param content 评论内容
     */

    private void sendCommentToServer(final KSongComment topic, final String content) {
        // The post needs a reachable network, a forced login check and a configured endpoint; each
        // failure returns without sending anything.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) return;
        KUser session = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }
        String urlByKey = UrlManager.get().getUrlByKey("sermontopic_new_comment");
        if (TextUtils.isEmpty(urlByKey)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // Posts the content with the target comment's tid as a string; the other fields are sent
        // as empty strings.
        Subscription subscription = NetClient.getApi()
                .sendNewComment(urlByKey, session.getSig(), content,  "", topic.getTid()+"","")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SendNewComment>() {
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
                    public void onNext(RespBody.SendNewComment sendMsgRespBody) {
                        // Success is judged only by a non-null result. It stores preference
                        // "r_<tid>" as true (e.g. tid 42 gives key "r_42") and asks the adapter to
                        // redraw that comment.
                        if (sendMsgRespBody != null && sendMsgRespBody.getResult() != null) {
                            PreferencesUtils.savePrefBoolean(getActivity(), "r_" + topic.getTid(), true);
                            adapter.notifyItemChange(topic);
                            ToastUtil.toast(getActivity(), "评论成功");
                        }

                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Becoming visible posts a first-page reload to the main looper, so it runs after the current
     * call finishes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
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
        // On resume the list reloads only when this page is the visible one.
        if(getUserVisibleHint()){
            queryFriendMsgTopicsFormServer(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
