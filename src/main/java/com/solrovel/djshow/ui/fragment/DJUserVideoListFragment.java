/*
 * Shows one user's videos as a vertically scrolling, paged list fetched from the user_usermv
 * endpoint, and handles the follow, like, comment, gift, share and play actions that the adapter
 * reports back. queryMvList requests pages of COUNT songs: refresh resets to page 1, load-more
 * advances the page, and updateMvList replaces or appends to mvList before redrawing the adapter
 * and the video count. Once play has been pressed, a scroll listener auto-plays the first child
 * not scrolled more than a quarter out of view. isPlaying and lastRecordKey remember the shared
 * player's state across pauses, visibility changes and visits to the comment screen, so playback
 * resumes only for the same video. Network calls run on a new thread, deliver on the main thread
 * and are added to mSubscriptions.
 */
package com.solrovel.djshow.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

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
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.MvCommentActivity;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.ui.adapter.DJMainMvListRecycleAdapter;
import com.solrovel.djshow.ui.dialog.songgift.DJSongSendGiftDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJUserVideoListFragment extends RefreshBaseFragment implements DJMainMvListRecycleAdapter.OnMvItemClickListener {
    /**
     * Page size sent with every list request; each response is appended as one page.
     */
    private static final int COUNT = 20;

    /**
     * One-based page index, reset to 1 on refresh, raised by load-more and rolled back on a failed
     * request; page 1 is what makes updateMvList clear the list first.
     */
    private int currentPage = 1;
    /**
     * Backing list handed to the adapter at construction; every change to it is followed by a
     * notify call on the adapter.
     */
    private List<KSong> mvList = new ArrayList<>();
    private DJMainMvListRecycleAdapter adapter;
    /**
     * Kept from the most recent load-more call and never cleared, so responses to later refreshes
     * also finish and stop it.
     */
    private OnLoadMoreEventListener loadMoreEventListener;
    /**
     * Owner of the listed videos, sent with each list request.
     */
    private String uid;

    @BindView(R.id.tv_video_count)
    TextView tv_video_count;

    /**
     * Request code used by both comment-screen launches; onActivityResult merges only results that
     * carry it.
     */
    public static final int REQUEST_CODE_OF_COMMENT_NUM = 1;

    @BindView(R.id.rv_mv_list)
    RecyclerView rv_mv_list;

    /**
     * Stays false until any item's play button is pressed, and until then scrolling to rest never
     * starts a video.
     */
    private boolean menuPlay = false;

    private static final String PARAM_UID = "PARAM_UID";

    public static final String PARAM_PLAY_STATE = "PARAM_PLAY_STATE";

    /**
     * Set when playback should be resumed on return; together with lastRecordKey it lets onResume
     * and setUserVisibleHint restart only the video that was current when the fragment was left.
     */
    private boolean isPlaying = false;
    /**
     * Player key of the video to resume, compared with IjkVideoPlayer's current key before
     * restarting.
     */
    private String lastRecordKey = "";

    @Override
    public int getContentView() {
        return R.layout.fragment_dj_user_video_list;
    }

    /**
     * Stores the uid in the arguments bundle so the fragment can be recreated with it.
     */
    public static DJUserVideoListFragment newInstance(String uid) {
        DJUserVideoListFragment fragment = new DJUserVideoListFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the saved uid and play flag; onActivityCreated later reads uid from the
        // arguments again, which replaces the restored value.
        if (savedInstanceState != null) {
            uid = savedInstanceState.getString(PARAM_UID);
            isPlaying = savedInstanceState.getBoolean(PARAM_PLAY_STATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_UID, uid);
        outState.putBoolean(PARAM_PLAY_STATE, isPlaying);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        uid = getArguments().getString(PARAM_UID);

        adapter = new DJMainMvListRecycleAdapter(mvList,this,false);

        rv_mv_list.setHasFixedSize(true);
        // All four durations are zero, so insertions, removals and the notifyItemChanged updates
        // from follow, like and comment results appear at once without animating.
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        animator.setAddDuration(0);
        rv_mv_list.setItemAnimator(animator);
        rv_mv_list.setLayoutManager(new LinearLayoutManager(App.getInstance(),
                RecyclerView.VERTICAL, false));
        rv_mv_list.setAdapter(adapter);

        // Flings faster than 2000 in either direction pause the shared player. The exception is a
        // positive fling while the last item is already visible. Every branch returns false, which
        // leaves the fling itself to the RecyclerView.
        rv_mv_list.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (isVisBottom(rv_mv_list) && velocityY > 2000) {
                    return false;
                } else if (Math.abs(velocityY) > 2000) {
                    IjkVideoPlayer.getInstance().pause();
                }
                return false;
            }
        });

        rv_mv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs only when scrolling has come to rest, play has been pressed and the
                // fragment is visible; background audio is paused before a video is chosen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && menuPlay && isVisible()) {
                    AudioPlayer.getInstance().pause();

                    int count = recyclerView.getChildCount();

                    View childAt = null;

                    // Walks the children from the top and stops at the first one whose top is no
                    // more than a quarter of its height above the list's top edge; if every child
                    // is scrolled further off, the last one is kept. Example: with 400 px rows the
                    // limit is -100, so a child at top -150 is skipped and the next one at 250 is
                    // chosen.
                    for (int i = 0; i < count; i++) {
                        childAt = recyclerView.getChildAt(i);
                        float offset = -childAt.getMeasuredHeight() * 1f / 4;
                        if (childAt.getTop() < offset) {
                            childAt = recyclerView.getChildAt(i);
                        } else {
                            break;
                        }
                    }

                    // Null only when no children are attached.
                    if (childAt == null) {
                        return;
                    }

                    // Rows held by any other holder type are left alone.
                    if (!(recyclerView.getChildViewHolder(childAt) instanceof DJMainMvListRecycleAdapter.MvViewHolder)) {
                        return;
                    }

                    DJMainMvListRecycleAdapter.MvViewHolder holder = ((DJMainMvListRecycleAdapter.MvViewHolder) recyclerView.getChildViewHolder(childAt));

                    // Objects.equals lets a null key on either side be compared without throwing.
                    if (!Objects.equals(holder.custom_video_layout.getPlayer().getKey(), holder.custom_video_layout.getKey())) {
                        //当前可见项不是正在播放的MV时，播放该项的MV
                        holder.custom_video_layout.setVisibility(View.VISIBLE);
                        holder.custom_video_layout.updateShowStatus();
                        holder.custom_video_layout.play();

                        holder.iv_play_icon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Starts at the first item and requests the first page, since currentPage begins at 1.
        rv_mv_list.scrollToPosition(0);
        queryMvList();
    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshEventListener) {
        // Guards against a refresh arriving before the views are bound; resetting to page 1 makes
        // updateMvList replace the list rather than append to it.
        if (rv_mv_list == null) return;
        rv_mv_list.scrollToPosition(0);
        currentPage = 1;
        queryMvList();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(OnLoadMoreEventListener onLoadMoreEventListener) {
        if (rv_mv_list == null) return;
        loadMoreEventListener = onLoadMoreEventListener;

        // The page is advanced before the request. On a network error it is rolled back, so the
        // next load-more retries that page.
        currentPage++;
        queryMvList();
    }

    private void queryMvList() {
        // The endpoint address is looked up by key; if the lookup comes back empty, a toast is
        // shown and no request is made.
        String queryJumplistUrl = UrlManager.get().getUrlByKey("user_usermv");
        if (TextUtils.isEmpty(queryJumplistUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The uid, page number and page size are sent; observeOn delivers results on the main
        // thread, so the adapter and the count view can be touched directly.
        Subscription subscription = NetClient.getApi().queryUserMvList(queryJumplistUrl, uid, currentPage, COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUserMvList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Rolls back the page that onLoadMore advanced; a failed first-page load
                        // leaves it at 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }

                        // When the fragment has no activity, it stops here, so no toast is shown
                        // and no finish call is made.
                        if (getActivity() == null) return;

                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        if (loadMoreEventListener != null) {
                            loadMoreEventListener.onFinish();
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryUserMvList queryMvListResp) {
                        if (getActivity() == null) return;

                        // The load-more spinner is finished before the result is checked.
                        if (loadMoreEventListener != null) {
                            loadMoreEventListener.onFinish();
                        }

                        // Unsuccessful responses, and ones without a result or song list, leave
                        // the current list untouched.
                        if (!Resp.isSuccess(getActivity(), queryMvListResp)) return;
                        if (queryMvListResp.getResult() == null || queryMvListResp.getResult().getSongs() == null) {
                            return;
                        }
                        updateMvList(queryMvListResp.getResult().getSongs());
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Page 1 replaces the list and later pages append to it. A non-empty page calls
     * stopLoad(false) and an empty one stopLoad(true); for example, a third page returning 0 songs
     * keeps the list and calls stopLoad(true). The label counts every loaded song, so pages of 20
     * and 7 show 27.
     */
    private void updateMvList(List<KSong> list) {
        if (currentPage == 1) {
            mvList.clear();
        }
        if (list.size() > 0 && loadMoreEventListener != null) {
            loadMoreEventListener.stopLoad(false);
        } else if (loadMoreEventListener != null) {
            loadMoreEventListener.stopLoad(true);
        }
        mvList.addAll(list);

        adapter.notifyDataSetChanged();

        //视频数量
        tv_video_count.setText(mvList.size() + "个视频");
    }

    @Override
    public void onFollowClick(KSong kSong) {

        // A follow value of 1 is passed as true, which makes onFollow ask for confirmation and
        // then call the unfollow endpoint.
        onFollow(kSong, kSong.getUid(), kSong.getFollow() == 1);

    }

    /**
     * 已关注时先确认取消关注，再发送关注状态的网络请求
     */

    private void onFollow(final KSong m, String uid, final boolean follow) {

        // The negative button only closes the dialog, so nothing is sent.
        if (follow) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("确认取消关注？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            sendFollowToServer(m, uid, follow);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create().show();
        } else {

            sendFollowToServer(m, uid, follow);

        }

    }

    /**
     * flow true selects user_followdel and false selects user_follownew. The method returns early
     * unless LoginUtil reports a login. On success, the item's flag is flipped (true gives 0,
     * false gives 1), only that row is redrawn, and a toast reports the result.
     */
    public void sendFollowToServer(final KSong m, final String uid, final boolean flow) {

        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }

        String url = flow ? UrlManager.get().getUrlByKey("user_followdel") : UrlManager.get().getUrlByKey("user_follownew");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The session's sig is sent together with the uid being followed.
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
                        // Results arriving with no activity, or after the fragment is detached,
                        // are dropped.
                        if ((getActivity() == null) || getActivity() != null && isDetached()) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp queryMvKindResp) {

                        if ((getActivity() == null) || getActivity() != null && isDetached()) return;

                        if (!BaseResp.isSuccess(getActivity(), queryMvKindResp)) return;

                        if (m.getUid() != null) {

                            m.setFollow(flow ? 0 : 1);
                            // The row to redraw is located with indexOf on mvList.
                            adapter.notifyItemChanged(mvList.indexOf(m));

                        }
                        ToastUtil.toast(getActivity(), (flow ? "取消" : "") + "关注成功");
                    }

                });
        mSubscriptions.add(subscription);

    }

    /**
     * Sends a like for the song's mid. On success, the mid plus a trailing comma is appended to
     * the CACHE_LIKE_SONG preference string, the like count is raised by one, and the button is
     * selected and disabled. On code 118 the same caching and button changes happen without
     * raising the count. Example: a cache of "a1," becomes "a1,b2," after liking b2.
     */
    @Override
    public void onZanClick(KSong kSong, TextView tv_like) {

        String queryJumplistUrl = UrlManager.get().getUrlByKey("songtopic_likesong");
        KUser user = SessionUtil.getSession(App.getInstance());

        Subscription subscription = NetClient.getApi().likeSong(queryJumplistUrl, kSong.getMid(), user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.LikeSong>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if ((getActivity() == null) || getActivity() != null && isDetached()) return;

                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.LikeSong likeResp) {
                        if ((getActivity() == null) || getActivity() != null && isDetached())
                            return;


                        if (BaseResp.isSuccess(getActivity(), likeResp)) {
                            String songIds = (String) SPUtils.get(App.getInstance(), "CACHE_LIKE_SONG", "");
                            songIds += kSong.getMid() + ",";
                            SPUtils.put(App.getInstance(), "CACHE_LIKE_SONG", songIds);
                            kSong.setLike(kSong.getLike() + 1);
                            adapter.updatelikeStr();

                            tv_like.setSelected(true);
                            // Shows the count when it is positive, otherwise the like label.
                            tv_like.setText(kSong.getLike() > 0 ? "" + kSong.getLike() : "点赞");
                            tv_like.setEnabled(false);

                        } else if (likeResp.getCode() == 118) {

                            String songIds = (String) SPUtils.get(App.getInstance(), "CACHE_LIKE_SONG", "");
                            songIds += kSong.getMid() + ",";
                            SPUtils.put(App.getInstance(), "CACHE_LIKE_SONG", songIds);
                            adapter.updatelikeStr();

                            tv_like.setSelected(true);
                            tv_like.setText(kSong.getLike() > 0 ? "" + kSong.getLike() : "点赞");
                            tv_like.setEnabled(false);

                        }
                    }

                });
        mSubscriptions.add(subscription);
    }

    /**
     * Before opening the comment screen, marks playback for resumption keyed by this song's mid,
     * unless a resume is already pending; onResume restarts the player only if its key still
     * equals that mid.
     */
    @Override
    public void onJumpDetail(KSong m) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (!isPlaying) {
            isPlaying = true;
            lastRecordKey = m.getMid();
        }
        MvCommentActivity.open(this, m, false, REQUEST_CODE_OF_COMMENT_NUM);
    }

    @Override
    public void onCommentClick(KSong m) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        // Same resume bookkeeping as onJumpDetail; the only difference is the true flag passed to
        // MvCommentActivity.open.
        if (!isPlaying) {
            isPlaying = true;
            lastRecordKey = m.getMid();
        }

        MvCommentActivity.open(this, m, true, REQUEST_CODE_OF_COMMENT_NUM);
    }

    @Override
    public void onGiftClick(KSong m) {

        if (getActivity() == null || getActivity().isFinishing()) return;

        // Gifts need a logged-in session; the dialog shares mSubscriptions, and its success
        // listener does nothing.
        if (!SessionUtil.isLogin(App.getInstance(), true)) return;

        //送礼对话框
        final DJSongSendGiftDialog dialog = new DJSongSendGiftDialog(getActivity(), mSubscriptions, null);
        dialog.setMvSong(m);
        dialog.setOnGiftSendSuccessListener(sent -> { });
        dialog.show();
    }

    @Override
    public void onShareClick(KSong m) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        DialogUtils.showShareDialog(getActivity(),m);
    }

    @Override
    public void onFullScreenClick(KSong m) {

    }

    @Override
    public void onPlayClick(KSong m) {
        // Arms the scroll-to-rest autoplay, which then stays on for the fragment's lifetime.
        menuPlay = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            //返回页面时重新显示列表数据
            adapter.notifyDataSetChanged();
        }
        //继续播放之前的MV
        if (isPlaying && Objects.equals(lastRecordKey, IjkVideoPlayer.getInstance().getKey()) && isVisible()) {
            // Clearing the flag first lets a later onPause record the player's state afresh.
            isPlaying = false;
            IjkVideoPlayer.getInstance().start();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When hidden, records whether the player is running and its key, unless a resume is
        // already pending, then pauses. When shown, restarts the player if that key still matches;
        // unlike onResume, there is no isVisible check here.
        if (!isVisibleToUser) {
            if (!isPlaying) {
                isPlaying = IjkVideoPlayer.getInstance().isPlaying();
                lastRecordKey = IjkVideoPlayer.getInstance().getKey();
            }
            IjkVideoPlayer.getInstance().pause();
        } else {
            if (isPlaying && Objects.equals(lastRecordKey, IjkVideoPlayer.getInstance().getKey())) {
                isPlaying = false;
                IjkVideoPlayer.getInstance().start();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Keeps an earlier pending resume, such as the one onJumpDetail sets, instead of
        // overwriting it with the player's current state; the player is paused either way.
        if (!isPlaying) {
            isPlaying = IjkVideoPlayer.getInstance().isPlaying();
            lastRecordKey = IjkVideoPlayer.getInstance().getKey();
        }
        IjkVideoPlayer.getInstance().pause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True when at least one child is attached and the last visible position is the final item.
     * Example: with 20 items, last visible position 19 gives true. An empty list gives false
     * because the child count is 0, even though both positions are then -1.
     */
    public boolean isVisBottom(RecyclerView rv) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int itemCount = layoutManager.getItemCount();
        if (visibleItemCount > 0 && lastVisibleItemPosition == itemCount - 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Merges the comment screen's result: the returned "song" extra is matched in mvList, its
        // reply count and likes are copied onto the listed item, and that row is redrawn.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == REQUEST_CODE_OF_COMMENT_NUM) {
                KSong song = data.getParcelableExtra("song");
                int position = mvList.indexOf(song);
                // indexOf gives -1 when the returned song matches no listed item, which ends the
                // merge here.
                if (position < 0 || position > mvList.size()) return;

                KSong kSong = mvList.get(position);
                kSong.setReply_count(song.getReply_count());
                kSong.setLike(song.getLike());
                adapter.updatelikeStr();
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * The no-argument refresh callback does nothing; reloading goes through
     * onRefresh(OnRefreshEventListener).
     */
    @Override
    public void onRefresh() {

    }
}
