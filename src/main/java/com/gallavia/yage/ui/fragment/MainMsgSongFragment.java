/*
 * The message page of the song side: a row of entries with unread badges above a paged list of
 * comments left on the user's works. Badge counts are read from the shared session on every
 * resume, while the list loads from the server through queryCommentMe. A refresh, whether pulled,
 * triggered by retry, resume or onRefresh, replaces data only once a successful response arrives;
 * load-more appends the page below the oldest shown tid. The adapter, refresh layout and state
 * view all read or report on the single data list, and each request joins mSubscriptions so
 * onDestroy cancels it.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.ReplyMsgReyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.gallavia.yage.utils.LoginUtil;
import com.garretra.kshare.Session;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.solrovel.gallavia.ui.DJAC_SimpleMessageActivity;
import com.solrovel.gallavia.ui.DJAC_TalkListFragmentActivity;
import com.solrovel.gallavia.ui.ZanMessageActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The song side's message page: four entries on top (private messages, gifts received, system
 * messages, likes) each with its unread count, and below them the comments others left on the
 * user's works ("topic_commentme_topics"), newest first, paged by tid.
 */
public class MainMsgSongFragment extends RefreshBaseFragment implements View.OnClickListener {

    MultiStateView multiStateView;
    RecyclerView mainRv;
    SmartRefreshLayout refreshLayout;
    TextView tv_sixin_unread;
    TextView tv_zan_unread;
    TextView tv_gift_unread;
    TextView tv_sys_unread;

    private final List<KTopic> data = new ArrayList<>();
    private ReplyMsgReyclerAdapter adapter;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static MainMsgSongFragment newInstance() {
        MainMsgSongFragment fragment = new MainMsgSongFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The views are used here without null checks, so they must already be set when this runs,
     * which is after onCreateView has inflated and bound the layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReplyMsgReyclerAdapter(data);
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new ReplyMsgReyclerAdapter.OnClickListener() {
            @Override
            public void onHeadClick(KTopic topic) {
                // A topic with no uid opens nothing.
                if (topic != null && !TextUtils.isEmpty(topic.getUid())) {
                    UserActivity.open(getActivity(), topic.getUid());
                }
            }

            @Override
            public void onReplyClick(KTopic topic) {
                // This handler only warns when the original work is gone; a reply tap on an
                // existing work does nothing here.
                if (topic != null && topic.isOriginDeleted()) {
                    ToastUtil.toast(getActivity(), "原作品已删除~");
                }
            }

            @Override
            public void onFowardSongClick(KTopic topic) {
                if (topic != null && topic.isOriginDeleted()) {
                    ToastUtil.toast(getActivity(), "原作品已删除~");
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                queryCommentMe(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                queryCommentMe(true);
            }
        });
        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads the first page only when the login check passes; otherwise the
                // error state stays.
                if (LoginUtil.isLogin(getActivity(), true)) {
                    queryCommentMe(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnread();
        // Badges update on every resume, but the list is only fetched when the fragment is the
        // visible page, so hidden pages in a pager do not make requests.
        if (getUserVisibleHint()) {
            queryCommentMe(false);
        }
    }

    /**
     * Shows each entry's unread count from the shared session; zero hides the badge.
     */
    private void updateUnread() {
        // Before the views exist there is nothing to update. If reading the counts throws, for
        // example on a null notify object, the exception is logged and the badges not yet reached
        // keep their old text.
        if (tv_sixin_unread == null) {
            return;
        }
        try {
            setUnread(tv_sixin_unread, Session.getSharedSession().getNotifyNum().notifyMessage);
            setUnread(tv_gift_unread, Session.getSharedSession().getNotifyNum().count_GiftUnRead);
            setUnread(tv_sys_unread, Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian);
            setUnread(tv_zan_unread, Session.getSharedSession().getNotifyNum().count_zanUnRead);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    private static void setUnread(TextView view, int count) {
        // Counts above 99 are capped in the text, so 150 shows "99+". Zero or a negative count
        // hides the badge while the text is still set.
        view.setText(count > 99 ? "99+" : String.valueOf(count));
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void finishLoading(boolean isLoadMore) {
        if (isLoadMore) {
            // Both branches close the indicator after a 100 ms delay; the flag picks the footer
            // for load-more and the header for refresh.
            refreshLayout.finishLoadMore(100);
        } else {
            refreshLayout.finishRefresh(100);
        }
    }

    private void queryCommentMe(final boolean isLoadMore) {
        if (getActivity() == null) {
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        // Without a session user or login, the error state invites the user to log in and the
        // spinner is stopped, so the pull gesture does not hang.
        if (user == null || !LoginUtil.isLogin(getActivity(), false, false)) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            multiStateView.setStateMessage("用户未登录，点击登录");
            finishLoading(isLoadMore);
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_commentme_topics");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            multiStateView.setStateMessage(MultiStateView.VIEW_STATE_ERROR, "网络错误，点击重试");
            finishLoading(isLoadMore);
            return;
        }
        // The next page starts just below the oldest tid shown; -1 asks for the first page.
        long last = -1L;
        // An empty list has no last item, so a load-more on it falls back to -1 and requests the
        // first page. Because data is not cleared on load-more, that page simply fills the empty
        // list.
        if (isLoadMore && adapter.getLastItem() != null) {
            last = adapter.getLastItem().getTid() - 1;
        }
        // The request runs on a new thread and its result is delivered on the main thread, where
        // the views can be touched.
        Subscription subscription = NetClient.getApi().queryTimelineTopics(url, last, 0L, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTimelineTopics>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                        // A detached fragment has no activity, so late errors are only logged and
                        // the views are left alone.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.toast(getActivity(), "网络访问错误");
                        multiStateView.setStateMessage(MultiStateView.VIEW_STATE_ERROR, "网络错误，点击重试");
                        finishLoading(isLoadMore);
                    }

                    @Override
                    public void onNext(RespBody.QueryTimelineTopics resp) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The spinner stops before the response is checked. A failed or empty
                        // response then leaves the list and the state view as they were.
                        finishLoading(isLoadMore);
                        if (resp == null || !resp.isSuccess(getActivity()) || resp.getResult() == null) {
                            return;
                        }
                        // Clearing happens only after a successful response, so a failed refresh
                        // keeps the old messages on screen.
                        if (!isLoadMore) {
                            data.clear();
                            // Refreshing reads the messages, so the message center clears its flag.
                            MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                        }
                        if (resp.getResult().getTopics() != null) {
                            data.addAll(resp.getResult().getTopics());
                        }
                        adapter.notifyDataSetChanged();
                        // The state view reflects the whole list, not the last page: an empty
                        // load-more page after earlier pages still shows content.
                        if (data.isEmpty()) {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            multiStateView.setStateMessage("暂时没有任何消息");
                        } else {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                });
        // Registering the subscription lets onDestroy's clear cancel a request still in flight.
        mSubscriptions.add(subscription);
    }

    @Override
    public void onRefresh() {
        // Scrolling to the top first makes the header visible. autoRefresh then plays the pull
        // animation and fires the refresh listener set in onActivityCreated, which reloads the
        // first page.
        super.onRefresh();
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sixin:
            case R.id.rl_sys:
                // System notices arrive as a conversation in the message list.
                DJAC_TalkListFragmentActivity.launch(getActivity());
                break;
            case R.id.rl_gift:
                DJAC_SimpleMessageActivity.launch(getActivity(), true, "gift");
                break;
            case R.id.rl_zan:
                BaseActivity.open(getActivity(), ZanMessageActivity.class);
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_msg_song;
    }
}
