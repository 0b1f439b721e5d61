/*
 * Shows a paged vertical feed of music videos for one song-list id, mixes feed ads into it, and
 * drives one shared video player as the user scrolls. onActivityCreated sets up the RecyclerView,
 * the fling and scroll listeners and the refresh layout, then calls queryMvList. queryMvList
 * fetches a page with RxJava, and updateMvList and combineAdData append that page to mvList, which
 * the adapter reads directly. When the fragment pauses or hides, isPlaying and lastRecordKey
 * record what was playing, so onResume or setUserVisibleHint can restart that same video; both
 * fields also survive a state save. The adapter's item callbacks arrive here for follow, like,
 * comment, gift and share taps.
 */
package com.gallavia.yage.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.MvCommentActivity;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.ui.adapter.DJMainMvListRecycleAdapter;
import com.solrovel.djshow.ui.dialog.songgift.DJSongSendGiftDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles clicks on its own back button and receives the adapter's item callbacks. Subclasses can
 * hide the title bar through showTitle and reuse queryMvList and combineAdData.
 */
public class CommonMvListFragment extends HomeTabBaseFragment implements View.OnClickListener, DJMainMvListRecycleAdapter.OnMvItemClickListener {

    @BindView(R.id.rl_title_container)
    protected RelativeLayout rl_title_container;
    @BindView(R.id.rv_mv_list)
    protected RecyclerView rv_mv_list;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    protected SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_back)
    protected ImageView iv_back;
    protected DJMainMvListRecycleAdapter adapter;
    /**
     * Zero-based page index sent to the server. onLoadMore increments it before querying, and a
     * failed request rolls it back.
     */
    protected int currentPage = 0;
    /**
     * The adapter holds this list by reference, so every change here is followed by a notify call.
     * Loading page 0 clears it before the new items are appended.
     */
    protected List<KSong> mvList = new ArrayList<>();

    public static final String PARAM_MID = "PARAM_MID";//歌单id
    public static final String PARAM_FROM_MV_MIDDLE = "PARAM_FROM_MV_MIDDLE";//是否从视频中间页进入
    public static final String PARAM_PLAY_STATE = "PARAM_PLAY_STATE";//播放状态
    public static final String PARAM_PLAY_KEY = "PARAM_PLAY_KEY";//播放视频的MID

    /**
     * Gates scroll-idle autoplay. It becomes true on a play tap or when the fragment was opened
     * with fromMvMiddle, and pull-to-refresh resets it to false.
     */
    private boolean menuPlay = false; //由顶部菜单点击播放

    /**
     * True while a video is remembered for restart. onPause, hiding the tab, or opening a detail
     * screen sets it, and restarting playback clears it.
     */
    private boolean isPlaying = false;
    /**
     * Key the shared player held when isPlaying was recorded. Playback restarts only if the player
     * still holds this key.
     */
    private String lastRecordKey = "";

    private String mid;
    private boolean fromMvMiddle;

    /**
     * onActivityCreated reads these arguments back, so the Bundle is where mid and fromMvMiddle
     * come from.
     */
    public static CommonMvListFragment newInstance(String mid, boolean fromMvMiddle) {
        CommonMvListFragment fragment = new CommonMvListFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_MID, mid);
        args.putBoolean(PARAM_FROM_MV_MIDDLE, fromMvMiddle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation this restores the playback memory as well. onActivityCreated later reads
        // mid and fromMvMiddle again from the arguments.
        if (savedInstanceState != null) {
            mid = savedInstanceState.getString(PARAM_MID);
            fromMvMiddle = savedInstanceState.getBoolean(PARAM_FROM_MV_MIDDLE);
            isPlaying = savedInstanceState.getBoolean(PARAM_PLAY_STATE);
            lastRecordKey = savedInstanceState.getString(PARAM_PLAY_KEY);
            menuPlay |= fromMvMiddle;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_MID, mid);
        outState.putBoolean(PARAM_FROM_MV_MIDDLE, fromMvMiddle);
        outState.putBoolean(PARAM_PLAY_STATE, isPlaying);
        outState.putString(PARAM_PLAY_KEY, lastRecordKey);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance or given the same arguments.
        mid = getArguments().getString(PARAM_MID);
        fromMvMiddle = getArguments().getBoolean(PARAM_FROM_MV_MIDDLE);

        menuPlay |= fromMvMiddle;

        rl_title_container.setVisibility(showTitle() ? View.VISIBLE : View.GONE);

        adapter = new DJMainMvListRecycleAdapter(mvList, this, fromMvMiddle);

        // With all durations set to zero, notifyItemChanged and notifyDataSetChanged redraw rows
        // at once, without animation.
        rv_mv_list.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        animator.setAddDuration(0);

        rv_mv_list.setItemAnimator(animator);
        rv_mv_list.setLayoutManager(new LinearLayoutManager(App.getInstance(), RecyclerView.VERTICAL, false));
        rv_mv_list.setAdapter(adapter);

        rv_mv_list.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A fast fling of more than 2000 px/s pauses the shared player. A downward fling
                // while the last item is already visible skips the pause. Example: velocityY 2500
                // with the last row shown returns early and playback continues, while -2500
                // anywhere pauses. Returning false lets RecyclerView perform the fling itself.
                if (isVisBottom(rv_mv_list) && velocityY > 2000) {
                    return false;
                }
                if (Math.abs(velocityY) > 2000) {
                    IjkVideoPlayer.getInstance().pause();
                }
                return false;
            }
        });
        rv_mv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Autoplay runs only when scrolling settles, and only if menuPlay is set and
                    // the fragment is visible. The audio player is paused first.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!menuPlay) {
                            return;
                        }
                        if (!isVisible()) {
                            return;
                        }
                        AudioPlayer.getInstance().pause();
                        //寻找离屏幕最近的ViewHolder
                        View topVisView = null;
                        // Picks the first child whose top sits no more than a quarter of its
                        // height above the list top. Example: with 400 px rows, a child at top
                        // -150 is below -100 and is skipped, so the next child is chosen. If every
                        // child is past the threshold, the loop ends on the last child.
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            topVisView = recyclerView.getChildAt(i);
                            if (topVisView.getTop() < -1 * 1F * topVisView.getMeasuredHeight() / 4) {
                                continue;
                            }
                            break;
                        }
                        // Null only when the RecyclerView has no children at that moment.
                        if (topVisView == null) {
                            return;
                        }
                        RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(topVisView);
                        // For an ad row, the shared player is paused and the ad's own play icon is
                        // clicked, unless its container is already showing.
                        if (childViewHolder instanceof DJMainMvListRecycleAdapter.AdVideoViewHolder) {//广告视频
                            DJMainMvListRecycleAdapter.AdVideoViewHolder viewHolder = (DJMainMvListRecycleAdapter.AdVideoViewHolder) childViewHolder;
                            IjkVideoPlayer.getInstance().pause();//手动暂停自定义视频;

                            if (!viewHolder.fl_ad_container.isShown()) { //并非暂停状态
                                viewHolder.iv_play_icon.performClick();
                            }
                        } else if (childViewHolder instanceof DJMainMvListRecycleAdapter.MvViewHolder) {
                            DJMainMvListRecycleAdapter.MvViewHolder item = (DJMainMvListRecycleAdapter.MvViewHolder) childViewHolder;

                            // Starts the row's video when the shared player holds a different key
                            // or reports status 2. Otherwise this row already owns the current
                            // video and is left as it is.
                            if (!Objects.equals(item.custom_video_layout.getPlayer().getKey(), item.custom_video_layout.getKey())
                                    || IjkVideoPlayer.getInstance().getStatus() == 2) { //播放不同的视频
                                item.custom_video_layout.setVisibility(View.VISIBLE);
                                item.custom_video_layout.updateShowStatus();
                                item.custom_video_layout.play();
                                item.iv_play_icon.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the player's url and key means no row matches the old key. Autoplay
                // stays off until the next play tap, and the list reloads from page 0.
                IjkVideoPlayer.getInstance().pause();
                IjkVideoPlayer.getInstance().setUrl("");
                IjkVideoPlayer.getInstance().setKey("");
                menuPlay = false;
                currentPage = 0;
                queryMvList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: on page 2, load-more requests page 3. If that request fails, onError
                // drops back to 2, so the next attempt asks for 3 again.
                currentPage++;
                queryMvList();
            }
        });

        // Footer follow keeps the footer under the last item once setNoMoreData(true) is set.
        refreshLayout.setRefreshFooter(new ClassicsFooter(App.getInstance()).setAccentColor(0xff707070).setTextSizeTitle(14));
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);

        iv_back.setVisibility(fromMvMiddle ? View.VISIBLE : View.INVISIBLE);

        queryMvList();
    }

    /**
     * Page size sent with every request.
     */
    private static final int COUNT = 20;

    protected void queryMvList() {
        // The endpoint comes from the URL configuration by key. An empty value means no request is
        // sent and the spinners are not finished here.
        String url = UrlManager.get().getUrlByKey("songlist_song_mv_list");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser session = SessionUtil.getSession(App.getInstance());
        // Requests page currentPage with COUNT items, and sends an empty sig when there is no
        // session. The work runs on a new thread and results arrive on the main thread. The
        // subscription joins mSubscriptions from the base class.
        Subscription subscription = NetClient.getApi().queryMvList(url, mid, currentPage, COUNT,
                session == null ? "" : session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.QueryDJMvList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null activity means the fragment is no longer attached, so the UI is
                        // not touched.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Undoes the load-more increment so a retry requests the same page. Page 0
                        // stays at 0.
                        if (currentPage > 0) {
                            currentPage--;
                        }
                        // Both spinners are finished because this callback cannot tell whether a
                        // refresh or a load-more started the request.
                        refreshLayout.finishRefresh(100);
                        refreshLayout.finishLoadMore(100);
                    }

                    @Override
                    public void onNext(RespBody.QueryDJMvList resp) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The spinners are finished before the response is checked.
                        refreshLayout.finishRefresh(100);
                        refreshLayout.finishLoadMore(100);
                        // A failed business response leaves mvList and currentPage unchanged.
                        if (!Resp.isSuccess(getActivity(), resp)) {
                            return;
                        }
                        // A null result or null data also leaves the list untouched.
                        if (resp.getResult() != null && resp.getResult().getData() != null) {
                            updateMvList(resp.getResult().getData());
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    private void updateMvList(List<KSong> datas) {
        // Page 0 replaces the list and later pages append to it.
        if (currentPage == 0) {
            mvList.clear();
        }

        // An empty page marks the end of the data and puts the footer in its no-more state. Any
        // non-empty page turns loading back on.
        if (datas.size() <= 0) {
            refreshLayout.setNoMoreData(true);
            ToastUtil.toast(getActivity(), "没有更多数据");
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setNoMoreData(false);
        }
        // This runs even for an empty page, so an empty page-0 result redraws an empty list.
        combineAdData(datas);
    }

    @Override
    public void onFollowClick(KSong song) {
        // A follow value of 1 counts as already followed, so the tap becomes an unfollow.
        onFollow(song, song.getUid(), song.getFollow() == 1);

    }

    /**
     * 用户头像旁+号点击
     *
     * @param song
     * @param uid
     * @param isFollowed 是否已关注
     */
    private void onFollow(KSong song, String uid, boolean isFollowed) {
        // Unfollowing needs a confirmation dialog, while following is sent at once.
        if (isFollowed) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage("确认取消关注？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendFollowToServer(song, uid, isFollowed);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            alertDialog.show();
        } else {
            sendFollowToServer(song, uid, isFollowed);
        }

    }

    /**
     * 添加用户的关注
     *
     * @param uid        用户ID
     * @param isFollowed 是否已关注
     */
    public void sendFollowToServer(KSong song, String uid, boolean isFollowed) {
        // Returns without sending anything when LoginUtil reports no login.
        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }

        // Follow and unfollow use the same API call; only the configured endpoint key differs.
        String key = isFollowed ? "user_followdel" : "user_follownew";
        String url = UrlManager.get().getUrlByKey(key);

        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The session is read again here, after the login check has passed.
        KUser user = SessionUtil.getSession(getActivity());

        mSubscriptions.add(NetClient.getApi().followAndUnFollowUser(url, uid, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null && !isDetached()) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                        }

                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (getActivity() != null && !isDetached()) {

                            if (BaseResp.isSuccess(getActivity(), resp)) {
                                // Flips the local follow flag and redraws only that row. indexOf
                                // finds the row through KSong.equals.
                                if (song.getUid() != null) {
                                    song.setFollow(isFollowed ? 0 : 1);
                                    adapter.notifyItemChanged(mvList.indexOf(song));
                                }
                                ToastUtil.toast(getActivity(), (isFollowed ? "取消" : "") + "关注成功");
                            }
                        }
                    }
                }));
    }

    @Override
    public void onZanClick(KSong song, TextView tv_like) {

        // Unlike queryMvList, this method has no empty-URL check and reads the session without a
        // null check.
        String url = UrlManager.get().getUrlByKey("songtopic_likesong");
        KUser session = SessionUtil.getSession(App.getInstance());

        Subscription subscription = NetClient.getApi().likeSong(url, song.getMid(), session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.LikeSong>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null && !isDetached()) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                        }
                    }

                    @Override
                    public void onNext(RespBody.LikeSong likeResp) {
                        if (getActivity() != null && !isDetached()) {
                            if (BaseResp.isSuccess(getActivity(), likeResp)) {
                                /**
                                 *  保存本地已经点赞
                                 */
                                String cacheLikeSong = (String) SPUtils.get(App.getInstance(), "CACHE_LIKE_SONG", "");
                                // Liked mids are kept as a comma-separated string in shared
                                // preferences. Each successful or already-liked reply appends the
                                // mid again, so repeated replies add duplicates.
                                cacheLikeSong += song.getMid() + ",";
                                SPUtils.put(App.getInstance(), "CACHE_LIKE_SONG", cacheLikeSong);

                                // The count is raised locally only on a first-time success; the
                                // other branch shows the count as it is.
                                song.setLike(song.getLike() + 1);

                                adapter.updatelikeStr();
                                tv_like.setSelected(true);
                                // Shows the count, or the placeholder text when the count is zero.
                                // Disabling the view blocks a second like from this row.
                                tv_like.setText(song.getLike() > 0 ? song.getLike() + "" : "点赞");
                                tv_like.setEnabled(false);
                            } else if (likeResp.getCode() == 118) {//已经点赞
                                /**
                                 *  保存本地已经点赞
                                 */
                                String cacheLikeSong = (String) SPUtils.get(App.getInstance(), "CACHE_LIKE_SONG", "");
                                // Handles code 118 like a success, except the like count is not
                                // incremented.
                                cacheLikeSong += song.getMid() + ",";
                                SPUtils.put(App.getInstance(), "CACHE_LIKE_SONG", cacheLikeSong);

                                adapter.updatelikeStr();
                                tv_like.setSelected(true);
                                tv_like.setText(song.getLike() > 0 ? song.getLike() + "" : "点赞");
                                tv_like.setEnabled(false);
                            }
                        }

                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * onActivityResult matches this code to pick up counts changed in MvCommentActivity.
     */
    public static final int REQUEST_CODE_OF_COMMENT_NUM = 1;

    @Override
    public void onJumpDetail(KSong song) {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        // Records this song's mid as the video to restart on return, unless something is already
        // recorded. Because isPlaying is then true, the following onPause keeps this record.
        if (!isPlaying) {
            lastRecordKey = song.getMid();
            isPlaying = true;
        }

        MvCommentActivity.open(CommonMvListFragment.this, song, false, REQUEST_CODE_OF_COMMENT_NUM);
    }

    @Override
    public void onCommentClick(KSong song) {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        if (!isPlaying) {
            lastRecordKey = song.getMid();
            isPlaying = true;
        }

        // Matches onJumpDetail except for the boolean passed to MvCommentActivity.open.
        MvCommentActivity.open(CommonMvListFragment.this, song, true, REQUEST_CODE_OF_COMMENT_NUM);
    }

    @Override
    public void onGiftClick(KSong song) {

        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }
        // Sending a gift requires a session, so the dialog opens only after this check passes.
        if (!SessionUtil.isLogin(App.getInstance(), true)) {
            return;
        }

        DJSongSendGiftDialog dialog = new DJSongSendGiftDialog(getActivity(), mSubscriptions, null);
        dialog.setMvSong(song);
        // A no-op listener, so a successful gift changes nothing in this list.
        dialog.setOnGiftSendSuccessListener(sent -> { });
        dialog.show();
    }

    @Override
    public void onShareClick(KSong song) {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }
        DialogUtils.showShareDialog(getActivity(), song);
    }

    @Override
    public void onPlayClick(KSong song) {
        // After this tap, later scroll-idle events start autoplay.
        menuPlay = true;
    }

    @Override
    public void onFullScreenClick(KSong song) {
    }

    private boolean recordLogin = false;

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds every visible row so the list redraws on return.
            adapter.notifyDataSetChanged();
        }
        // Restarts only if an earlier pause recorded playback, that record did not come from a
        // visibility change, and the player still holds the same key. If the fragment is not
        // visible, isPlaying stays true for a later restart.
        if (isPlaying && !isRecordFromUserVisible && Objects.equals(lastRecordKey, IjkVideoPlayer.getInstance().getKey())) {
            if (isVisible()) {
                isPlaying = false;
                IjkVideoPlayer.getInstance().start();
            }
        }
        // Cleared on every resume, so the visibility marker lasts through at most one resume.
        isRecordFromUserVisible = false;
    }

    /**
     * -1 until the fragment is first hidden; after that, the time of the last hide in
     * milliseconds.
     */
    private long recordTime = -1;
    /**
     * Marks that the current isPlaying record came from setUserVisibleHint rather than onPause.
     * onResume then leaves the restart to the visibility path.
     */
    private boolean isRecordFromUserVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the views are bound, and then it does nothing.
        if (rv_mv_list == null) {
            return;
        }

        if (!isVisibleToUser) {
            // Hiding records playback the same way onPause does, but also sets the visibility
            // marker. The pause itself runs 500 ms later on the list's handler.
            if (!isPlaying) {
                isPlaying = IjkVideoPlayer.getInstance().isPlaying();
                isRecordFromUserVisible = true;
                lastRecordKey = IjkVideoPlayer.getInstance().getKey();
            }
            if (IjkVideoPlayer.getInstance().isPlaying()) {
                rv_mv_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IjkVideoPlayer.getInstance().pause();
                    }
                }, 500);
            }
            recordTime = System.currentTimeMillis();
        } else {
            if (recordTime != -1) {
                long record = System.currentTimeMillis() - recordTime;
                // Hidden for more than 90 000 ms triggers a refresh and a scroll to the top.
                // Example: hidden at t and shown at t+100 s gives 100 000 > 90 000, so the list
                // refreshes.
                if (record > 90 * 1000) {
                    //如果隐藏超过了一定时间;则自动刷新数据;
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh();
                        rv_mv_list.scrollToPosition(0);
                    }
                }
            }

            // Restarts only the video that was playing when the fragment hid, and only if the
            // player still holds its key.
            if (isPlaying && Objects.equals(lastRecordKey, IjkVideoPlayer.getInstance().getKey())) {
                isPlaying = false;
                isRecordFromUserVisible = false;
                IjkVideoPlayer.getInstance().start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 如果未记录,说明是别的页面触方法的;
        if (!isPlaying) {
            // Takes a snapshot only when nothing is recorded yet, so a record made by onJumpDetail
            // or a hide is kept.
            lastRecordKey = IjkVideoPlayer.getInstance().getKey();
            isPlaying = IjkVideoPlayer.getInstance().isPlaying();
        }
        if (IjkVideoPlayer.getInstance().isPlaying()) {
            IjkVideoPlayer.getInstance().pause();
        }
        recordLogin = SessionUtil.getSession(App.getInstance()) == null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * ButterKnife routes back-button clicks here as well.
     */
    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            if ((getActivity() == null) || getActivity().isFinishing()) {
                return;
            }
            getActivity().finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_common_video_list;
    }

    /**
     * Subclasses return false to hide the title container.
     */
    protected boolean showTitle() {
        return true;
    }


    /**
     * Keeps only items whose dtype is video, with null treated as video, and places each one's
     * qualifying ads right after it. Example: [A(video, extension [ad1, x]), B(null), C(other)]
     * becomes [A, ad1, B] when feed-ad config exists; x and C are dropped.
     */
    protected void combineAdData(List<KSong> datas) {
        //做广告排序处理;
        List<KSong> kSongs = new ArrayList<>();

        for (KSong kSong : datas) {
            if (kSong.getDtype() == null) {
                kSong.setDtype("video");
            }
            if (kSong.getDtype().equals("video")) {
                kSongs.add(kSong);
                kSongs.addAll(plain(kSong));
            }
        }
        mvList.addAll(kSongs);
        adapter.notifyDataSetChanged();
    }

    private List<KSong> plain(KSong item) {
        List<KSong> kSongs = new ArrayList<>();
        // Extension entries count only if their dtype is ad and ADManager returns both a key and a
        // code for the MV feeds subtype.
        if (item.getExtension() == null) {
            return kSongs;
        }
        for (KSong song : item.getExtension()) {
            if (song.getDtype() != null
                    && song.getDtype().equals("ad")) {
                String key = ADManager.getAdType(App.getInstance(), Ad.AdSubType.AD_MV_FEEDS);
                if (key != null && ADManager.getAdCode(App.getInstance(), key) != null) {
                    kSongs.add(song);
                }
            }
        }
        // Clearing the extension means a second pass over the same item adds no ads again.
        item.setExtension(null);
        return kSongs;
    }

    /**
     * Lets the host trigger a refresh, the same way the long-hide path in setUserVisibleHint does.
     */
    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
            rv_mv_list.scrollToPosition(0);
        }
    }

    /**
     * The cast assumes the LinearLayoutManager set in onActivityCreated. Example: with 5 children
     * attached, 20 items and last visible position 19, this returns true. With no children it
     * returns false.
     */
    public boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //获取可视的最后一个view
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        //获取当前显示的子View数量
        int childCount = layoutManager.getChildCount();
        //获取Item的总数
        int itemCount = layoutManager.getItemCount();
        if (childCount > 0) {
            if (lastItemPosition == itemCount - 1) {//最后可见项是否为最后一项
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, or results without data, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_OF_COMMENT_NUM) {
            //评价列表返回的
            KSong song = data.getParcelableExtra("song");
            // The returned song is a separate object rebuilt from the Intent. It is found by
            // KSong.equals, and its counts are copied onto the list's own instance.
            int i = mvList.indexOf(song);
            if (i >= 0 && i <= mvList.size()) {
                KSong oldSong = mvList.get(i);
                oldSong.setReply_count(song.getReply_count());
                oldSong.setLike(song.getLike());
                adapter.updatelikeStr();

                adapter.notifyItemChanged(i);
            }
        }
    }
}
