/*
 * Shows one song's video above a paged, pull-to-refresh list of its comments, and lets a logged-in
 * user post a comment, reply to one or like one. onCreate reads the song and flags, points the
 * shared IjkVideoPlayer at the address from getVideoUrl, then loads the first page. loadComments,
 * sendNewComment and likeSongComment each call the API on a new thread, handle the reply on the
 * main thread and keep their subscription in mSubscriptions. These callbacks share the data list,
 * commentCount and the song's reply count and keep them in step, and finish hands the song back as
 * the result.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.App;
import com.gallavia.yage.ui.adapter.AudioPlayCommentRecyclerAdapter;
import com.gallavia.yage.ui.dialog.MessageInputDialog;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.mananger.DJVideoDownloadManager;
import com.solrovel.djshow.ui.view.CustomSimpleVideoLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A video (MV) with its comments: the video plays at the top, the comments of its sid are listed
 * below and a new one is written from the bottom bar. Opened for its comments (isComment), the
 * input opens at once. When the screen closes, the song with its updated comment count goes back
 * to the caller under "song" (RESULT_OK).
 */
public class MvCommentActivity extends BaseActivity {
    /**
     * These extra keys double as saved-state keys, since onSaveInstanceState writes the same
     * names.
     */
    public static final String PARAM_SONG = "PARAM_SONG";
    public static final String PARAM_IS_COMMENT = "PARAM_IS_COMMENT";
    /**
     * Whether the caller already bound the shared video player to this video, so playback goes on
     * instead of starting over.
     */
    public static final String PARAM_PLAY_STATE = "PARAM_PLAY_STATE";
    /**
     * Preference key for the saved video quality; getVideoUrl falls back to "m" when nothing is
     * stored.
     */
    private static final String CACHE_MV_QUALITY = "CACHE_MV_QUALITY";

    CustomSimpleVideoLayout videoLayout;
    TextView titleTv;
    TextView commentCountTv;
    RecyclerView mainRv;
    SmartRefreshLayout refreshLayout;
    TextView barTvContent;

    private KSong song;
    private boolean isComment;
    /**
     * True when the caller already started the shared player on this video; after recreation it is
     * always true.
     */
    private boolean isPlaying;
    /**
     * Shown comment total: it is set from the first page's sum and raised by one for each comment
     * or reply posted here.
     */
    private int commentCount;
    /**
     * Comments shown by the adapter: top comments first, then the pages in the order received;
     * every page is appended here, then entries without a uid are dropped.
     */
    private final List<KSongComment> data = new ArrayList<>();
    private AudioPlayCommentRecyclerAdapter adapter;
    private MessageInputDialog messageInputDialog;

    @Override
    public int getContentView() {
        return R.layout.dj_activity_mv_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        isComment = getIntentBundleBoolean(savedInstanceState, PARAM_IS_COMMENT, false);
        isPlaying = getIntentBundleBoolean(savedInstanceState, PARAM_PLAY_STATE, false);
        // Without a song or its sid nothing can be loaded, so the screen shows an error toast and
        // closes; finish still returns the song when one was read.
        if (song == null || TextUtils.isEmpty(song.getSid())) {
            ToastUtil.toast(this, "视频信息错误");
            finish();
            return;
        }
        videoLayout = findViewById(R.id.custom_video_layout);
        titleTv = findViewById(R.id.tv_title);
        commentCountTv = findViewById(R.id.comment_count_tv);
        mainRv = findViewById(R.id.main_rv);
        refreshLayout = findViewById(com.kuaiyuhudong.djshow.R.id.refresh_layout);
        barTvContent = findViewById(R.id.bar_tv_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        barTvContent.setOnClickListener(this);

        titleTv.setText(song.getName());
        commentCount = song.getReply_count();
        commentCountTv.setText(String.format("全部评论 (%s)", commentCount + ""));

        song.use_song_quality = 1;
        // An empty quality means the saved choice, so the video opens in the stored quality.
        String url = getVideoUrl(this, song, "");
        // A caller that bound the shared player to this video already started it.
        if (!isPlaying) {
            IjkVideoPlayer.getInstance().setUrl(url);
        }
        // The layout gets the same URL and the song's mid whether or not the player was reset,
        // then attaches to the shared player.
        videoLayout.setUrl(url, song.getMid());
        videoLayout.bindPlayer();
        videoLayout.setTag(song);
        videoLayout.updateShowStatus();

        adapter = new AudioPlayCommentRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setListener(new AudioPlayCommentRecyclerAdapter.OnClickListener() {
            @Override
            public void onViewClick(View v, KSongComment item) {
                if (item == null || item.getTid() <= 0) return;
                AudioPlayCommentDetailActivity.open(MvCommentActivity.this, item, false);
            }

            @Override
            public void likeClick(View v, KSongComment item) {
                // A like view that is already selected sends nothing, so each tap on an unselected
                // one makes one request.
                if (v != null && !v.isSelected()) {
                    likeSongComment(item);
                }
            }

            @Override
            public void onCommentResClick(KSongComment item) {
                // The detail screen is opened with true only when the comment carries media
                // content; a missing or empty list is ignored.
                if (item != null && item.media_content != null && item.media_content.size() != 0) {
                    AudioPlayCommentDetailActivity.open(MvCommentActivity.this, item, true);
                }
            }

            @Override
            public void openKeyBoard(View v, KSongComment item) {
                showInputDialog(item);
            }

            @Override
            public void openUser(View v, KUser user) {
                if (user != null) {
                    UserActivity.open(MvCommentActivity.this, user);
                }
            }

            @Override
            public void onContentLongClick(View v, KSongComment item) {
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Refresh reloads from the start: idMax 0 marks the first page, which clears the
                // list.
                loadComments(0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The next page starts below the oldest comment shown.
                if (!data.isEmpty()) {
                    // For example, if the last comment shown has tid 540, the request asks for
                    // idMax 539.
                    loadComments(data.get(data.size() - 1).getTid() - 1);
                } else {
                    loadComments(0);
                }
            }
        });
        // The first page loads at once; when the screen is opened for commenting the input
        // follows, and showInputDialog itself stops when no user is logged in.
        loadComments(0);
        if (isComment) {
            showInputDialog(null);
        }
    }

    /**
     * The video's address: the downloaded file when there is one, else the path of the wanted
     * quality ("m" standard, "h" high; empty means the quality the user last chose), else the
     * plain path and last the song's video path.
     */
    public static String getVideoUrl(Context context, KSong song, String quality) {
        // A local file, when the download manager has one, is returned before any quality or path
        // is looked at.
        String local = DJVideoDownloadManager.getLocalQiFenVideoPath(context, song);
        if (!TextUtils.isEmpty(local)) {
            return local;
        }
        if (TextUtils.isEmpty(quality)) {
            // With quality "" and nothing saved, quality becomes "m" and getMpath is used; only
            // "h" selects getHpath, and any other value also means the standard path.
            quality = (String) SPUtils.get(App.getInstance(), CACHE_MV_QUALITY, "m");
        }
        String url = "h".equals(quality) ? song.getHpath() : song.getMpath();
        // Empty paths fall through in order: for "h" with no hpath, path is tried, then videopath,
        // whose value is returned as it is.
        if (TextUtils.isEmpty(url)) {
            url = song.getPath();
        }
        if (TextUtils.isEmpty(url)) {
            url = song.getVideopath();
        }
        return url;
    }

    /**
     * idMax 0 loads the first page; any other value asks for comments below that id. Without a
     * network, both the refresh and load-more indicators are closed so neither keeps spinning.
     */
    private void loadComments(final long idMax) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100);
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_song_topics");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        // The request runs on a new thread and is delivered on the main thread; the subscription
        // joins the others in mSubscriptions.
        Subscription subscription = NetClient.getApi().querySongComment(url, song.getSid(), idMax, 0, 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBody.QuerySongComment>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both indicators are closed after 100 ms on failure too, since the same
                        // callback ends either a refresh or a load-more.
                        refreshLayout.finishRefresh(100);
                        refreshLayout.finishLoadMore(100);
                        if (e != null) {
                            ToastUtil.toast(MvCommentActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QuerySongComment resp) {
                        refreshLayout.finishRefresh(100);
                        refreshLayout.finishLoadMore(100);
                        // A failed or empty reply leaves the list as it was.
                        if (resp == null || !resp.isSuccess(getActivity()) || resp.getResult() == null) return;
                        if (idMax == 0) {
                            // First page: the top comments lead, and the sum is the full count.
                            data.clear();
                            if (resp.getResult().getTop() != null) {
                                data.addAll(resp.getResult().getTop());
                            }
                            // The song's own reply count follows, so the caller sees the server
                            // sum when the screen finishes.
                            commentCount = resp.getResult().getSum();
                            song.setReply_count(commentCount);
                            commentCountTv.setText(String.format("全部评论 (%s)", commentCount + ""));
                            // This turns load-more back on after an earlier page reported the end.
                            refreshLayout.setNoMoreData(false);
                        }
                        List<KSongComment> posts = resp.getResult().getPosts();
                        if (posts != null && !posts.isEmpty()) {
                            data.addAll(posts);
                        } else {
                            // An empty or missing page marks the end of the list; on the first
                            // page this comes after setNoMoreData(false), so a video with no
                            // further posts ends at once.
                            refreshLayout.setNoMoreData(true);
                        }
                        // Comments without an author are not shown.
                        Iterator<KSongComment> it = data.iterator();
                        // The filter runs over the whole list each time, so it also covers the top
                        // comments.
                        while (it.hasNext()) {
                            if (TextUtils.isEmpty(it.next().getUid())) {
                                it.remove();
                            }
                        }
                        // The whole list is redrawn because entries were both added and removed at
                        // unknown positions.
                        adapter.notifyDataSetChanged();
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * @param parent the comment answered, or null for a comment on the video
     */
    private void showInputDialog(final KSongComment parent) {
        // Nothing opens unless LoginUtil reports a login.
        if (!LoginUtil.isLogin(this, true)) return;
        // The hint names the author being answered when the parent has a user; otherwise it shows
        // a generic prompt.
        String hint = parent != null && parent.getUser() != null ? "评论：" + parent.getUser().getNickname() : "写评论...";
        // A new dialog is built on each call, so the parent captured by its listener is always the
        // one tapped.
        messageInputDialog = new MessageInputDialog(this, R.style.dj_ksing_Dialog_Fullscreen_New, hint);
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String msg) {
                sendNewComment(msg, parent);
            }
        });
        messageInputDialog.show();
    }

    private void sendNewComment(String content, final KSongComment parent) {
        // Text made only of whitespace is refused like empty text, with a toast and no request.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            ToastUtil.toast(this, "评论内容不能为空");
            return;
        }
        // Network, login and URL are all checked before the session is read for its sig.
        if (!SystemUtil.isNetworkReachable(this, false)) return;
        if (!LoginUtil.isLogin(this, true)) return;
        String url = UrlManager.get().getUrlByKey("songtopic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser session = SessionUtil.getSession(this);
        if (session == null) return;
        // A reply sends the parent's tid as text; a top-level comment sends an empty string.
        Subscription subscription = NetClient.getApi().sendNewComment(url, session.getSig(), content, song.getSid(),
                parent != null ? parent.getTid() + "" : "", "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBody.SendNewComment>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(MvCommentActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SendNewComment resp) {
                        if (resp == null || !resp.isSuccess(getActivity()) || resp.getResult() == null) return;
                        ToastUtil.toast(MvCommentActivity.this, "评论成功");
                        // A reply goes to the front of the parent's own comments and raises its
                        // reply count, and only that row is redrawn. A top-level comment goes to
                        // position 0 of the list, which is scrolled there to show it.
                        if (parent != null) {
                            if (parent.getComments() == null) {
                                parent.setComments(new ArrayList<KSongComment>());
                            }
                            parent.getComments().add(0, resp.getResult());
                            parent.setReply(parent.getReply() + 1);
                            adapter.notifyItem(parent);
                        } else {
                            data.add(0, resp.getResult());
                            adapter.notifyItemInserted(0);
                            mainRv.scrollToPosition(0);
                        }
                        // Either way the total rises by one, for example from 12 to 13, and the
                        // song keeps the same count for the result.
                        commentCount += 1;
                        song.setReply_count(commentCount);
                        commentCountTv.setText(String.format("全部评论 (%s)", commentCount + ""));
                    }
                });
        mSubscriptions.add(subscription);
    }

    private void likeSongComment(final KSongComment comment) {
        if (!LoginUtil.isLogin(this, true)) return;
        String url = UrlManager.get().getUrlByKey("songtopic_like");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser session = SessionUtil.getSession(this);
        // The like is keyed by the comment's tid, sent as a string together with the session's
        // sig.
        Subscription subscription = NetClient.getApi().likeComment(url, session.getSig(), comment.getTid() + "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(MvCommentActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        // 118: liked before; the like is remembered either way, as the list reads it.
                        if (resp != null && resp.getCode() == 118) {
                            // For tid 77 the flag is stored under "slike_77"; the whole list is
                            // redrawn because the like count is not raised.
                            PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + comment.getTid(), true);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // Only a success counts: the flag is stored, the count rises by one and
                        // that single row is redrawn.
                        if (resp == null || !resp.isSuccess(getActivity())) return;
                        PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + comment.getTid(), true);
                        comment.setLike(comment.getLike() + 1);
                        adapter.notifyItem(comment);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void finish() {
        // The song goes back on every finish, including the early error exit, as long as one was
        // read; callers read it under "song".
        if (song != null) {
            Intent intent = new Intent();
            intent.putExtra("song", song);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PARAM_SONG, song);
        // After recreation the input dialog is not reopened, and the player is taken as already
        // bound to this video, so it is not reset.
        outState.putBoolean(PARAM_IS_COMMENT, false);
        outState.putBoolean(PARAM_PLAY_STATE, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon acts like the system back button.
                onBackPressed();
                break;
            case R.id.bar_tv_content:
                showInputDialog(null);
                break;
        }
    }

    /**
     * Builds the shared intent; NEW_TASK is added for a context that is not an activity, which
     * starting an activity from such a context needs.
     */
    private static Intent intent(Context context, KSong song, boolean isComment, boolean isPlaying) {
        Intent intent = new Intent(context, MvCommentActivity.class);
        intent.putExtra(PARAM_SONG, song);
        intent.putExtra(PARAM_IS_COMMENT, isComment);
        intent.putExtra(PARAM_PLAY_STATE, isPlaying);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void open(Context context, KSong song, boolean isComment) {
        context.startActivity(intent(context, song, isComment, false));
    }

    /**
     * @param isPlaying true when the caller already bound the shared video player to the song
     */
    public static void open(Context context, KSong song, boolean isComment, boolean isPlaying) {
        context.startActivity(intent(context, song, isComment, isPlaying));
    }

    /**
     * Opened from a list fragment, which gets the song with its new comment count back in
     * onActivityResult under requestCode.
     */
    public static void open(Fragment fragment, KSong song, boolean isComment, int requestCode) {
        // The fragment's activity is the context, so no NEW_TASK flag is added and the result
        // comes back to the fragment.
        fragment.startActivityForResult(intent(fragment.getActivity(), song, isComment, false), requestCode);
    }
}
