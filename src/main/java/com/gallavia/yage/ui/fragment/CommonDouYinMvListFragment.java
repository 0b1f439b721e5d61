/*
 * Shows a full-screen, one-item-per-page feed of MV songs and drives playback of the shared
 * IjkVideoPlayer singleton as the user pages through it. Pages of songs come from the server by
 * the "songlist_song_mv_list" URL key. They are flattened into mvList, with each video followed by
 * its usable ad entries, and mvList is the same list the adapter displays. The adapter is only
 * built after the RecyclerView's first layout, once its size is known, so every path that touches
 * the list checks it for null. Pause, resume and tab visibility callbacks share isPlaying and
 * lastRecordKey, so playback restarts on return only if the player still holds the same video key.
 * Follow, like, comment and gift actions call the server and patch the affected items in place.
 */
package com.gallavia.yage.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.gallavia.yage.ui.MvCommentActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.view.DouYinPagerLayoutManager;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.mananger.CommonDataManager;
import com.solrovel.djshow.ui.DJMvRecycleView;
import com.solrovel.djshow.ui.adapter.DJDouYinMvListRecycleAdapter;
import com.solrovel.djshow.ui.adapter.DJMainMvListRecycleAdapter;
import com.solrovel.djshow.ui.dialog.songgift.DJSongSendGiftDialog;
import com.solrovel.djshow.ui.listener.DouYinPagerListener;
import com.solrovel.djshow.utils.DJUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives item actions (follow, like, comment, gift, share, play) from the adapter and
 * back-button clicks.
 */
public class CommonDouYinMvListFragment extends HomeTabBaseFragment implements View.OnClickListener, DJMainMvListRecycleAdapter.OnMvItemClickListener {

    /**
     * Request code for MvCommentActivity; onActivityResult applies the returned reply and like
     * counts only for this code.
     */
    public final static int REQUEST_CODE_OF_COMMENT_NUM = 1;
    public static final String PARAM_MID = "PARAM_MID";
    public static final String PARAM_FROM_MV_MIDDLE = "PARAM_FROM_MV_MIDDLE";
    /**
     * Page size sent with every list request.
     */
    private static final int COUNT = 20;
    /**
     * Bundle keys used to carry isPlaying and lastRecordKey across a saved-state restore.
     */
    public static final String PARAM_PLAY_STATE = "PARAM_PLAY_STATE";
    public static final String PARAM_PLAY_KEY = "PARAM_PLAY_KEY";
    /**
     * Stays null until the first global layout calls initAdapter.
     */
    protected DJDouYinMvListRecycleAdapter adapter;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    protected SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_mv_list)
    protected DJMvRecycleView rv_mv_list;
    @BindView(R.id.iv_back)
    protected ImageView iv_back;
    @BindView(R.id.rl_title_container)
    protected RelativeLayout rl_title_container;
    @BindView(R.id.iv_back_two)
    protected ImageView iv_back_two;
    /**
     * Sent as the mid parameter of every list request; taken from the fragment arguments.
     */
    private String mid;
    private boolean fromMvMiddle;
    private boolean menuPlay = false;
    /**
     * Recorded play state: true means the video under lastRecordKey was playing (or was about to
     * be left on purpose) and should be restarted when this fragment returns. Whoever restarts it
     * clears the flag.
     */
    private boolean isPlaying = false;
    /**
     * Player key captured together with isPlaying; a restart happens only while the shared player
     * still reports this key, so a different video loaded elsewhere is never resumed here.
     */
    private String lastRecordKey = "";
    /**
     * Zero-based page index; page 0 replaces mvList, later pages append to it.
     */
    protected int currentPage = 0;
    /**
     * Handed to the adapter's constructor, so items added here appear after a notify call.
     */
    protected List<KSong> mvList = new ArrayList<>();

    /**
     * Makes the global layout listener build the adapter once, even though the listener stays
     * registered.
     */
    private boolean isMeasured = false;

    /**
     * List sizes at which the next page has already been requested.
     */
    private Set<Integer> set = new HashSet<>();
    /**
     * Last selected page index, kept even while hidden, so the swipe-to-profile gesture opens the
     * user of the item on screen.
     */
    private int myPosition = 0;
    private boolean recordLogin = false;
    /**
     * Time of the last hide, or -1 before the first one; compared against on the next show to
     * decide on an automatic refresh.
     */
    private long recordTime = -1;
    /**
     * Set when the recorded play state was taken by setUserVisibleHint; onResume then leaves the
     * restart to the visibility callback and clears the flag.
     */
    private boolean isRecordFromUserVisible = false;


    /**
     * The arguments are read back in onActivityCreated, which always prefers them over saved
     * state.
     */
    public static CommonDouYinMvListFragment newInstance(String mid, boolean fromMvMiddle) {
        CommonDouYinMvListFragment fragment = new CommonDouYinMvListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_MID, mid);
        bundle.putBoolean(PARAM_FROM_MV_MIDDLE, fromMvMiddle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityCreated runs after this and reloads mid and fromMvMiddle from the arguments,
        // so the values that survive from here are the play state and key.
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
        mid = getArguments().getString(PARAM_MID);
        fromMvMiddle = getArguments().getBoolean(PARAM_FROM_MV_MIDDLE);
        menuPlay |= fromMvMiddle;
        // showTitle returns false here; a subclass that returns true shows the title bar and
        // leaves iv_back_two untouched below.
        rl_title_container.setVisibility(showTitle() ? View.VISIBLE : View.GONE);
        rv_mv_list.setHasFixedSize(true);
        // DefaultItemAnimator 改变更换为没有动画的
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setChangeDuration(0);
        defaultItemAnimator.setMoveDuration(0);
        defaultItemAnimator.setRemoveDuration(0);
        defaultItemAnimator.setAddDuration(0);
        rv_mv_list.setItemAnimator(defaultItemAnimator);

        DouYinPagerLayoutManager layoutManager = new DouYinPagerLayoutManager(App.getInstance(), 1);
        layoutManager.setOnViewPagerListener(new DouYinPagerListener() {

            @Override
            public void onInitComplete() {

            }

            @Override
            public void onPageRelease(boolean isNext, int position, View itemView) {

            }

            @Override
            public void onPageSelected(final int position, boolean isNext, View itemView) {
                // Stored before the visibility check, so the position stays current even when the
                // selection comes while hidden.
                myPosition = position;
                // While hidden, neither prefetching nor playback is started.
                if (!isVisible()) {
                    return;
                }
                // When DJUtils.isFastClick(500) reports true the whole selection is ignored,
                // prefetch included.
                if (DJUtils.isFastClick(500)) {
                    return;
                }
                // Prefetches the next page once the selection is within five items of the end. The
                // set guards against asking twice for the same page. The key is the list size the
                // next page was asked at; it changes only when a page arrives.
                if (position >= mvList.size() - 5 && !set.contains(mvList.size())) {
                    // Example: with 20 entries, selecting position 15 passes 15 >= 15, so page 1
                    // is requested and key 20 stored; positions 16 to 19 then find 20 in the set
                    // and send nothing until the list grows. mvList sizes include ad entries.
                    currentPage++;
                    set.add(mvList.size());
                    queryMvList();
                }
                // Holder of the view that became the current page.
                RecyclerView.ViewHolder holder = rv_mv_list.getChildViewHolder(itemView);
                if (holder instanceof DJDouYinMvListRecycleAdapter.DouyinAdVideoViewHolder) {
                    // 播放广告时暂停视频
                    DJDouYinMvListRecycleAdapter.DouyinAdVideoViewHolder viewHolder = (DJDouYinMvListRecycleAdapter.DouyinAdVideoViewHolder) holder;
                    IjkVideoPlayer.getInstance().pause();
                    // When the ad container is not showing, the play icon's click handler set by
                    // the adapter is run as if tapped.
                    if (!viewHolder.fl_ad_container.isShown()) {
                        viewHolder.iv_play_icon.performClick();
                    }
                    return;
                }
                // Holder types other than ad and MV get no playback.
                if (!(holder instanceof DJDouYinMvListRecycleAdapter.DouYinMvViewHolder)) {
                    return;
                }
                final DJDouYinMvListRecycleAdapter.DouYinMvViewHolder viewHolder = (DJDouYinMvListRecycleAdapter.DouYinMvViewHolder) holder;
                // 如果播放的key和当前的key不一致或已播放完成则播放
                if (!Objects.equals(viewHolder.custom_video_layout.getPlayer().getKey(), viewHolder.custom_video_layout.getKey())
                        || IjkVideoPlayer.getInstance().getStatus() == 2) {
                    viewHolder.custom_video_layout.setVisibility(View.VISIBLE);
                    viewHolder.custom_video_layout.bindPlayer();
                    // Reads the song time from mvList at the same position, which holds because
                    // the adapter was built on this same list.
                    viewHolder.custom_video_layout.updateShowStatus(mvList.get(position).getSongtime());
                    viewHolder.custom_video_layout.play();
                    viewHolder.iv_play_icon.setVisibility(View.INVISIBLE);
                }
            }

        });
        rv_mv_list.setLayoutManager(layoutManager);
        // Measured sizes are only valid after layout, so the adapter waits for the first global
        // layout and receives them.
        rv_mv_list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isMeasured) {
                    isMeasured = true;
                    int width = rv_mv_list.getMeasuredWidth();
                    int heigth = rv_mv_list.getMeasuredHeight();
                    initAdapter(width, heigth);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the shared player's url and key makes any recorded lastRecordKey stop
                // matching, so no old video is restarted after the reload.
                IjkVideoPlayer.getInstance().setUrl("");
                IjkVideoPlayer.getInstance().setKey("");
                menuPlay = false;
                currentPage = 0;
                // Prefetch keys belong to the old list, so they are dropped before page 0 is
                // fetched again.
                set.clear();
                set.add(currentPage);
                queryMvList();
            }
        });
        refreshLayout.setRefreshFooter(new ClassicsFooter(App.getInstance()).setAccentColor(0xff707070).setTextSizeTitle(14));
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        // The back buttons only show when opened from the MV middle screen.
        iv_back.setVisibility(fromMvMiddle ? View.VISIBLE : View.INVISIBLE);
        if (!showTitle()) {
            iv_back_two.setVisibility(fromMvMiddle ? View.VISIBLE : View.INVISIBLE);
        }
        // This request can finish before the first layout has created the adapter. combineAdData
        // then only fills mvList, which the adapter shows once it is created.
        queryMvList();
        // Installs the swipe gesture; queryMvList above has already been started.
        initRv_mv_list();

    }

    private void initRv_mv_list() {
        // Detects a left swipe from raw screen coordinates and opens the profile of the user who
        // posted the current item. Example: down at x=500, y=300 and a move to x=380, y=330 gives
        // moveX 120 > 100 and moveY 30 < 60, so the profile opens. downX is then set to 0, making
        // later moves of the same gesture give a negative moveX, so it opens only once.
        rv_mv_list.setMotionEventListener(new DJMvRecycleView.MotionEventListener() {
            int downX, downY;

            @Override
            public void onEvent(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) motionEvent.getRawX();
                    downY = (int) motionEvent.getRawY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    downX = 0;
                    downY = 0;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    int moveX = downX - (int) motionEvent.getRawX();
                    int moveY = Math.abs(downY - (int) motionEvent.getRawY());
                    if (moveX > 100 && moveY < 60) {
                        LogUtil.e("myPosition=" + myPosition);
                        downX = 0;
                        if (adapter.getItemData() == null) {
                            return;
                        }
                        UserActivity.open(App.getInstance(), ((KSong) adapter.getItemData().get(myPosition)).getUid(), 2);
                        // The custom transition is applied right after the profile screen is
                        // started.
                        getActivity().overridePendingTransition(R.anim.anim_next_in, R.anim.anim_next_out);
                    }
                }
            }
        });
    }

    /**
     * Builds the adapter on mvList itself and gives it the measured RecyclerView size.
     */
    private void initAdapter(int width, int height) {
        adapter = new DJDouYinMvListRecycleAdapter(mvList, this, true);

        // 把RecyclerView的宽高传给adapter
        adapter.setRecyclerviewWidthAndHeight(width, height);
        rv_mv_list.setAdapter(adapter);
    }

    /**
     * 获取MV列表
     */
    protected void queryMvList() {
        // An empty URL shows a toast and sends no request.
        String url = UrlManager.get().getUrlByKey("songlist_song_mv_list");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(App.getInstance());
        // The session sig is sent as an empty string when no user is logged in. The request runs
        // on a new thread and results come back on the main thread; the subscription goes into
        // mSubscriptions with the others.
        Subscription subscription = NetClient.getApi().queryMvList(url, mid, currentPage, COUNT,
                user == null ? "" : user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryDJMvList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no activity the fragment is no longer attached, so no UI is
                        // touched.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // A failed later page is asked for again at the next swipe near the end.
                        if (currentPage > 0) {
                            // Example: page 1 asked at size 20 fails, so currentPage returns to 0
                            // and key 20 is removed; the next selection at position 15 or later
                            // asks for page 1 again.
                            currentPage--;
                            set.remove(mvList.size());
                        }
                        refreshLayout.finishRefresh(100);
                        refreshLayout.finishLoadMore(100);
                    }

                    @Override
                    public void onNext(RespBody.QueryDJMvList result) {
                        if (getActivity() == null) {
                            return;
                        }
                        // An unsuccessful response is handled like an error: the indicators are
                        // closed and the page can be asked for again.
                        if (!Resp.isSuccess(getActivity(), result)) {
                            // Passing null skips the network toast and logging in onError.
                            onError(null);
                            return;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A success with no result or no data leaves the list as it is.
                        if (result.getResult() != null && result.getResult().getData() != null) {
                            updateMvList(result.getResult().getData());

                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 更新UI
     */
    private void updateMvList(List<KSong> data) {
        // On page 0 the list is replaced rather than appended to, which is how a refresh drops old
        // items.
        if (currentPage == 0) {
            mvList.clear();
        }
        // An empty page marks the footer as having no more data and shows a toast; combineAdData
        // still runs and only refreshes the adapter.
        if (data.size() > 0) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
            ToastUtil.toast(getActivity(), "没有更多数据");
        }
        combineAdData(data);
    }

    @Override
    public void onFollowClick(KSong song) {
        // A follow value of 1 means the user is already followed, so the click unfollows.
        onFollow(song, song.getUid(), song.getFollow() == 1);
    }


    private void onFollow(final KSong song, final String uid, final boolean isFollow) {
        // Only unfollowing asks for confirmation; following is sent at once.
        if (isFollow) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("确认取消关注？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sendFollowToServer(song, uid, isFollow);
                        }
                    })
                    .setNegativeButton("取消", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            sendFollowToServer(song, uid, isFollow);
        }

    }

    /**
     * Chooses the unfollow or follow endpoint from isFollow; on success flips the song's follow
     * value (1 becomes 0 and back) and redraws that item.
     */
    public void sendFollowToServer(final KSong song, final String uid, final boolean isFollow) {
        // A user who is not logged in sends nothing.
        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }
        String url;
        if (isFollow) {
            url = UrlManager.get().getUrlByKey("user_followdel");
        } else {
            url = UrlManager.get().getUrlByKey("user_follownew");
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        Subscription subscription = NetClient.getApi().followAndUnFollowUser(url, uid, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null || isDetached()) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp result) {
                        if (getActivity() == null || isDetached()) {
                            return;
                        }
                        if (BaseResp.isSuccess(getActivity(), result)) {
                            if (song.getUid() != null) {
                                song.setFollow(isFollow ? 0 : 1);
                                adapter.notifyItemChanged(mvList.indexOf(song));
                            }
                            // Shows "取消关注成功" after an unfollow and "关注成功" after a follow.
                            ToastUtil.toast(getActivity(), (isFollow ? "取消" : "") + "关注成功");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }


    /**
     * 给MV点赞
     */
    @Override
    public void onZanClick(final KSong mv, final TextView tv_like) {
        // Sends a like for the song's mid. On success the mid is added to the CACHE_LIKE_SONG
        // list, the count rises by one and the like view is locked.
        String url = UrlManager.get().getUrlByKey("songtopic_likesong");
        KUser user = SessionUtil.getSession(App.getInstance());
        Subscription subscription = NetClient.getApi().likeSong(url, mv.getMid(), user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.LikeSong>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null || isDetached()) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.LikeSong likeResp) {
                        if (getActivity() == null || isDetached()) {
                            return;
                        }
                        if (BaseResp.isSuccess(getActivity(), likeResp)) {
                            String likecache = (String) SPUtils.get(App.getInstance(), "CACHE_LIKE_SONG", "");
                            // Entries are stored as a comma-ended string; with cache "a," and mid
                            // "b" the new value is "a,b,".
                            likecache += mv.getMid() + ",";
                            SPUtils.put(App.getInstance(), "CACHE_LIKE_SONG", likecache);
                            mv.setLike(mv.getLike() + 1);
                            adapter.updatelikeStr();
                            tv_like.setSelected(true);
                            // A count of zero or less shows "点赞", any other count shows the
                            // number.
                            tv_like.setText(mv.getLike() <= 0 ? "点赞" : mv.getLike() + "");
                            // Disabled so the same view cannot send a second like.
                            tv_like.setEnabled(false);
                        } else {
                            // This branch caches the mid and locks the view as on success, but
                            // leaves the count unchanged.
                            if (likeResp.getCode() == 118) {  //如果该歌曲已经点赞过，则保存到sp
                                String likecache = (String) SPUtils.get(App.getInstance(), "CACHE_LIKE_SONG", "");
                                likecache += mv.getMid() + ",";
                                SPUtils.put(App.getInstance(), "CACHE_LIKE_SONG", likecache);
                                adapter.updatelikeStr();
                                tv_like.setSelected(true);
                                tv_like.setText(mv.getLike() <= 0 ? "点赞" : mv.getLike() + "");
                                tv_like.setEnabled(false);
                            }
                        }

                    }
                });
        mSubscriptions.add(subscription);
    }


    @Override
    public void onJumpDetail(KSong mv) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Records this song as playing before the comment screen opens; onPause then keeps that
        // record, and onResume restarts the video if the player still has this key.
        if (!isPlaying) {
            lastRecordKey = mv.getMid();
            isPlaying = true;
        }
        MvCommentActivity.open(this, mv, false, REQUEST_CODE_OF_COMMENT_NUM);
    }

    @Override
    public void onCommentClick(KSong mv) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!isPlaying) {
            lastRecordKey = mv.getMid();
            isPlaying = true;
        }
        MvCommentActivity.open(this, mv, true, REQUEST_CODE_OF_COMMENT_NUM);
    }


    @Override
    public void onGiftClick(KSong mv) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A user who is not logged in gets no gift dialog.
        boolean isLogin = SessionUtil.isLogin(App.getInstance(), true);
        if (!isLogin) {
            return;
        }
        DJSongSendGiftDialog sendGiftDialog = new DJSongSendGiftDialog(getActivity(), mSubscriptions, null);
        sendGiftDialog.setMvSong(mv);
        sendGiftDialog.setOnGiftSendSuccessListener(sent -> { });
        sendGiftDialog.show();
    }

    @Override
    public void onShareClick(KSong mv) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        DialogUtils.showShareDialog(getActivity(), mv);
    }

    @Override
    public void onPlayClick(KSong mv) {
        // Only sets menuPlay; playback itself is left to the adapter.
        menuPlay = true;
    }

    @Override
    public void onFullScreenClick(KSong mv) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every item, since data may have changed while another screen was on top.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        boolean menuPause = false;
        // The menuPause flag is read and removed here, so it blocks one restart at most.
        if (CommonDataManager.getInstance().containKey("menuPause")) {
            menuPause = CommonDataManager.getInstance().getValue("menuPause", Boolean.class);
            CommonDataManager.getInstance().removeKey("menuPause");
        }
        // Restarts only when not blocked by menuPause, a play state was recorded, the record did
        // not come from a hide, the player still has the recorded key, and the fragment is
        // visible.
        if (!menuPause && isPlaying && !isRecordFromUserVisible && Objects.equals(lastRecordKey, IjkVideoPlayer.getInstance().getKey()) && isVisible()) {
            isPlaying = false;
            IjkVideoPlayer.getInstance().start();
        }
        isRecordFromUserVisible = false;
        dealFollowInfo();
    }

    /**
     * Applies a follow change made on another screen, passed in through the followId and
     * followStatus keys, which are removed afterwards so it applies once. Every item by that user
     * is updated, so a user with three MVs in the feed gets all three changed.
     */
    private void dealFollowInfo() {
        if (CommonDataManager.getInstance().containKey("followId")) {
            String followId = CommonDataManager.getInstance().getValue("followId", String.class);
            int follow = CommonDataManager.getInstance().getValue("followStatus", Integer.class);
            for (KSong bean : mvList) {
                if (!Objects.equals(bean.getUid(), followId)) {
                    continue;
                }
                bean.setFollow(follow);
            }
            // Called from resume and visibility changes. Before the adapter exists, mvList alone
            // is updated.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            CommonDataManager.getInstance().removeKey("followId");
            CommonDataManager.getInstance().removeKey("followStatus");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the views are bound there is nothing to pause or refresh.
        if (rv_mv_list == null) {
            return;
        }
        if (!isVisibleToUser) {
            // Records the play state only when none is recorded yet, so a record from opening the
            // comment screen is not overwritten.
            if (!isPlaying) {
                isPlaying = IjkVideoPlayer.getInstance().isPlaying();
                isRecordFromUserVisible = true;
                lastRecordKey = IjkVideoPlayer.getInstance().getKey();
            }
            if (IjkVideoPlayer.getInstance().isPlaying()) {
                // The pause runs 500 ms later, only if the player was playing at hide time.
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
                //大于一分半刷新一次
                long elapseTime = System.currentTimeMillis() - recordTime;
                // 1.5 * 60 * 1000 is 90,000 ms; showing again more than 90 seconds after the last
                // hide reloads the feed from the top.
                if (elapseTime > 1.5 * 60 * 1000 && refreshLayout != null) {
                    adapter.setFromMvMiddle(true);
                    refreshLayout.autoRefresh();
                    rv_mv_list.scrollToPosition(0);
                }
            }
            boolean menuPause = false;
            if (CommonDataManager.getInstance().containKey("menuPause")) {
                menuPause = CommonDataManager.getInstance().getValue("menuPause", Boolean.class);
                CommonDataManager.getInstance().removeKey("menuPause");
            }
            // Unlike onResume, this check does not look at isVisible or isRecordFromUserVisible,
            // because it runs as the fragment is being shown.
            if (!menuPause && isPlaying && Objects.equals(lastRecordKey, IjkVideoPlayer.getInstance().getKey())) {
                isPlaying = false;
                isRecordFromUserVisible = false;
                IjkVideoPlayer.getInstance().start();
            }
            dealFollowInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the play state only if none is recorded yet, then pauses the shared player if it
        // is playing.
        if (!isPlaying) {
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

    @Override
    @OnClick({R.id.iv_back, R.id.iv_back_two})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back_two:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Flattens a page into mvList: a song with no dtype counts as "video", each video is followed
     * by its kept ad extensions, and entries of any other dtype are dropped. Example: [A (video,
     * extension [ad1]), B (dtype "x")] adds [A, ad1] when an ad code exists, else [A].
     */
    protected void combineAdData(List<KSong> data) {
        List<KSong> mergeList = new ArrayList<>();
        for (KSong bean : data) {
            if (bean.getDtype() == null) {
                bean.setDtype("video");
            }
            if (bean.getDtype().equals("video")) {
                mergeList.add(bean);
                mergeList.addAll(plain(bean));
            }
        }
        // Appended to the shared list, which the adapter shows at once if it exists or when it is
        // created.
        mvList.addAll(mergeList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps only the "ad" extensions, and only if ADManager returns both an ad type for
     * AD_MV_FEEDS feeds and a code for that type; other extension entries are discarded.
     */
    private List<KSong> plain(KSong bean) {
        List<KSong> list = new ArrayList<>();
        if (bean.getExtension() == null) {
            return list;
        }
        for (KSong fBean : bean.getExtension()) {
            if (fBean.getDtype() != null && fBean.getDtype().equals("ad")) {
                String adType = ADManager.getAdType(App.getInstance(), Ad.AdSubType.AD_MV_FEEDS);
                if (adType != null && ADManager.getAdCode(App.getInstance(), adType) != null) {
                    list.add(fBean);
                }
            }
        }
        // The extension is cleared on the song, so its ads cannot be added a second time from the
        // same object.
        bean.setExtension(null);
        return list;
    }

    /**
     * Triggers the refresh from code: autoRefresh runs the refresh listener, which reloads page 0,
     * and the list jumps to the top.
     */
    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            adapter.setFromMvMiddle(true);
            refreshLayout.autoRefresh();
            rv_mv_list.scrollToPosition(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapter != null) {
            // Tells the adapter that a result came back, whatever the request or result code.
            adapter.setHasActivityResult(true);
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_OF_COMMENT_NUM) {
                // The returned song is found in mvList by indexOf, then its reply count and like
                // count are copied onto the listed item and only that item is redrawn.
                KSong song = data.getParcelableExtra("song");
                int indexOf = mvList.indexOf(song);
                if (indexOf >= 0 && indexOf <= mvList.size()) {
                    KSong item = mvList.get(indexOf);
                    item.setReply_count(song.getReply_count());
                    item.setLike(song.getLike());
                    adapter.updatelikeStr();
                    adapter.notifyItemChanged(indexOf);
                }
            }
        }
    }

    @Override
    public int getContentView() {
        // Layout that holds refresh_layout, rv_mv_list, the title container and both back buttons.
        return R.layout.fragment_common_video_list;
    }

    /**
     * Subclasses return true to show the title bar.
     */
    protected boolean showTitle() {
        return false;
    }
}
