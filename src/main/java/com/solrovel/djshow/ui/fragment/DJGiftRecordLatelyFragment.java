/*
 * Shows the logged-in user's most recent gift records in a pull-to-refresh list, and lets each row
 * start playback, open a user page, or post a reply. Pages are fetched by cursor: refresh sends an
 * empty cursor and replaces ordersLists, while load-more sends the id of the last loaded record
 * and appends. Every network call runs on a new thread, delivers its results on the main thread,
 * and is added to the inherited mSubscriptions. ordersLists is the adapter's own backing list, so
 * list changes are followed by notifyDataSetChanged and isNoResult, which swaps between the list
 * and the empty view.
 */
package com.solrovel.djshow.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJGiftRecordLatelyResultBean;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.dialog.MessageInputDialog;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.ui.DJVideoPlayActivity;
import com.solrovel.djshow.ui.adapter.DJGiftRecordLatelyAdapter;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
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
 * 说明：最新礼物记录
 */
public class DJGiftRecordLatelyFragment extends RefreshBaseFragment {


    /**
     * Shared by reference with the adapter and changed only in the onNext of loadOrderlList; its
     * last element's id becomes the next page cursor.
     */
    private List<DJGiftRecordLatelyResultBean.ResultBean.GiftsBean> ordersLists = new ArrayList<>();
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.no_result_layout)
    LinearLayout noResultLayout;

    private DJGiftRecordLatelyAdapter adapter;
    private Activity mContext;
    /**
     * Paging cursor: empty for the first page, otherwise the id of the last record already shown.
     */
    private String id_max;
    /**
     * Holds the most recently opened reply dialog; each reply builds a new instance.
     */
    private MessageInputDialog messageInputDialog;

    public static DJGiftRecordLatelyFragment newInstance() {
        return new DJGiftRecordLatelyFragment();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_gift_record_lately;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // The adapter reads ordersLists directly, so filling the list and then notifying is enough
        // to update the rows.
        adapter = new DJGiftRecordLatelyAdapter(getActivity(), ordersLists);
        // Song gifts fetch song detail before playing. The user-space and the other gift click
        // both open the user page, and only when the record has a uid.
        adapter.setOnItemClickListener(new DJGiftRecordLatelyAdapter.OnItemClickListener() {
            @Override
            public void onItemSongGiftClick(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean bean) {
                querySongAndPlay(bean.songmid);  //播放歌曲
            }

            @Override
            public void goUserSpace(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean bean) {
                if (!CheckUtil.isEmpty(bean.uid)) {
                    UserActivity.open(getActivity(), bean.uid);
                }
            }

            @Override
            public void replyComment(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean bean) {
                sendMessageDialog("", bean);
            }

            @Override
            public void onItemGallaViaGiftClick(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean bean) {
                if (!CheckUtil.isEmpty(bean.uid)) {
                    UserActivity.open(getActivity(), bean.uid);
                }
            }
        });
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }

        });
        // Loads the first page as soon as the adapter and listeners are wired.
        refresh();//调用第一页请求
    }

    //评论输入框，回复礼物记录
    private void sendMessageDialog(String hitText, DJGiftRecordLatelyResultBean.ResultBean.GiftsBean click_bean) {
        if (messageInputDialog != null) {
            messageInputDialog = null;
        }
        // A new dialog is built on every call, so its send listener always refers to the record
        // that was just clicked.
        messageInputDialog = new MessageInputDialog(getActivity(), R.style.dj_ksing_Dialog_Fullscreen_New, hitText);
        messageInputDialog.setOriginStr("");
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {

            @Override
            public void onSendMessage(String content) {
                // Empty input only shows a toast and sends nothing.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.toast(getActivity(), "评论内容不能为空");
                    return;
                }
                sendNewComment(content, click_bean);
            }
        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });

    }


    //发布评论
    private void sendNewComment(String content, DJGiftRecordLatelyResultBean.ResultBean.GiftsBean click_bean) {
        // Returns without sending when the network or login check fails, the url key is not
        // configured (a toast is shown), or there is no session.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }
        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("songtopic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser kUser = SessionUtil.getSession(getActivity());
        if (kUser == null) return;
        // The record's sid is the comment target, sent as an empty string when sid is empty;
        // results arrive on the main thread.
        Subscription subscription = NetClient.getApi().sendNewComment(url, kUser.getSig(), content, !CheckUtil.isEmpty(click_bean.sid) ? click_bean.sid + "" : "", "", "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.SendNewComment>() {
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
                    public void onNext(RespBody.SendNewComment sendCommentList) {
                        // On success, a per-record flag is stored under dj_gift_head_reply_
                        // followed by uid and id concatenated, e.g. uid 12 and id 34 give
                        // dj_gift_head_reply_1234, and then every row is rebound.
                        if (sendCommentList != null && sendCommentList.isSuccess(getActivity())) {
                            //存入缓存

                            PreferencesUtils.savePrefBoolean(getActivity(),"dj_gift_head_reply_"+click_bean.uid+click_bean.id,true);
                            adapter.notifyDataSetChanged();
                            ToastUtil.toast(getActivity(), "评论成功");

                        }
                    }
                });
        // Kept with the fragment's other subscriptions.
        mSubscriptions.add(subscription);
    }


    //用搜索歌曲详情接口获取播放信息
    private void querySongAndPlay(String songMid) {
        String url = UrlManager.get().getUrlByKey("search_song_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The loading dialog is hidden in both onError and onNext, so it closes whichever way the
        // request ends.
        DJUtils.showDJLoadingDialog(getActivity(), true);
        Subscription subscription = NetClient.getApi().songDetail(url, songMid, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DJUtils.hideDJLoadingDialog();
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SongDetial searchSongsBean) {

                        DJUtils.hideDJLoadingDialog();
                        if (!Resp.isSuccess(getActivity(), searchSongsBean)) {
                            return;
                        }

                        if (searchSongsBean != null && searchSongsBean.getResult() != null) {
                            KSong ksong = searchSongsBean.getResult();
                            // A null dtype is treated as a song; a dtype other than song or video
                            // opens nothing.
                            if (ksong.getDtype() == null || ksong.getDtype().equals("song")) {//歌曲
                                AudioPlayerActivity.openAndStartSong(getActivity(), ksong);
                            } else if (ksong.getDtype().equals("video")) {//视频
                                DJVideoPlayActivity.open(getActivity(), ksong);//点播
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }


    private void refresh() {
        // Refresh always restarts from an empty cursor, which loadOrderlList reads as first-page
        // mode.
        id_max = "";
        loadOrderlList(id_max);
    }

    private void loadMore() {
        // With nothing loaded there is no last id to page from, so no request is made.
        if (CheckUtil.isEmpty(ordersLists)) {
            return;
        }
        // For loaded records with ids 9, 7, 5, the next request uses cursor 5.
        this.id_max = ordersLists.get(ordersLists.size() - 1).id;
        loadOrderlList(id_max);
    }

    /*
     * 登录用户的最新礼物记录
     * */
    private void loadOrderlList(String id_maxParms) {
        // Every early exit still calls finishLoading so the refresh or load-more indicator stops.
        if (!SystemUtil.isNetworkReachable(mContext, false)) {
            finishLoading(id_maxParms);
            return;
        }
        KUser kUser = SessionUtil.getSession(mContext);
        if (!LoginUtil.isLogin(mContext, true)) {
            finishLoading(id_maxParms);
            return;
        }
        if (kUser == null || CheckUtil.isEmpty(kUser.getUid())) {
            finishLoading(id_maxParms);
            return;
        }

        String url = UrlManager.get().getUrlByKey("gift_recentgift");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(mContext, "接口地址错误");
            finishLoading(id_maxParms);
            return;
        }

        // A null cursor is sent as an empty string.
        Subscription subscription = NetClient.getApi().DJGetGiftRecordLatelyList(url, kUser.getUid(), (id_maxParms == null ? "" : id_maxParms)
                , "YOUR_APP_KEY", "YOUR_APP_ID")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<DJGiftRecordLatelyResultBean>() {
                               // On completion the indicator matching the request mode stops after
                               // 100 ms; an empty cursor means the request was a refresh.
                               @Override
                               public void onCompleted() {

                                   if (CheckUtil.isEmpty(id_maxParms)) { //刷新 ,加载
                                       refreshLayout.finishRefresh(100);
                                   } else {
                                       refreshLayout.finishLoadMore(100);
                                   }

                               }
                               @Override
                               public void onError(Throwable e) {
                                   isNoResult();

                                   if (CheckUtil.isEmpty(id_maxParms)) { //刷新 ,加载
                                       refreshLayout.finishRefresh(100);
                                   } else {
                                       refreshLayout.finishLoadMore(100);
                                   }
                               }

                               @Override
                               public void onNext(DJGiftRecordLatelyResultBean bean) {
                                   // If the fragment is no longer attached, the result is dropped.
                                   if (getActivity() == null) {
                                       isNoResult();
                                       return;
                                   }

                                   // Only a successful response with at least one gift changes the
                                   // list: a refresh replaces its contents and a later page
                                   // appends to them.
                                   if (BaseResp.isSuccess(mContext, bean) && bean.getResult() != null && !CheckUtil.isEmpty(bean.getResult().getGifts())) {
                                       if (CheckUtil.isEmpty(id_maxParms)) { //刷新 ,加载
                                           ordersLists.clear();
                                           ordersLists.addAll(bean.getResult().getGifts());
                                       } else {//加载更多
                                           refreshLayout.finishLoadMore();
                                           if (bean.getResult().getGifts().size() == 0) {
                                               ToastUtil.toast(getActivity(), "已经到底了");
                                               return;
                                           }
                                           ordersLists.addAll(bean.getResult().getGifts());
                                       }

                                       isNoResult();
                                       adapter.notifyDataSetChanged();
                                   } else {
                                       // A failed or empty response leaves the list unchanged; an
                                       // empty gifts list shows the end-of-list toast.
                                       if (CheckUtil.isEmpty(id_maxParms)) { //刷新 ,加载
                                           refreshLayout.finishRefresh(100);
                                       } else {
                                           refreshLayout.finishLoadMore(100);
                                       }
                                       if (bean != null&&bean.getResult()!=null &&CheckUtil.isEmpty(bean.getResult().getGifts())) {
                                           ToastUtil.toast(getActivity(), "已经到底了");
                                       }
                                       isNoResult();
                                   }

                               }
                           }

                );
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }


    /**
     * Stops the indicator for the request mode after 100 ms: refresh for an empty cursor,
     * otherwise load-more.
     */
    private void finishLoading(String id_maxParms) {
        if (CheckUtil.isEmpty(id_maxParms)) {
            refreshLayout.finishRefresh(100);
        } else {
            refreshLayout.finishLoadMore(100);
        }
    }

    /**
     * Shows the empty layout in place of the list when the adapter has no items, and does nothing
     * if the adapter or layout is null.
     */
    private void isNoResult() {
        if (null != adapter && null != noResultLayout) {
            if (adapter.getItemCount() == 0) {
                mainRv.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                mainRv.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        }
    }

}
