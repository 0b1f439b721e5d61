/*
 * Shows one song comment with its replies and lets the user answer, like, copy, delete and open
 * the comment's attachment. onCreate reads the comment, an optional reply to list first and the
 * song, then binds the head of the screen. It then loads replies page by page with
 * querySongComment, using the comment's tid and an id_max cursor. Reply, like and delete requests
 * update the shared data list and songComment in place. finish hands songComment back as the
 * result, so counts changed here reach the screen that asked for it. Each request's Subscription
 * is added to mSubscriptions.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.ui.adapter.AudioPlayCommentDetailRecyclerAdapter;
import com.gallavia.yage.ui.dialog.MessageInputDialog;
import com.gallavia.yage.utils.LoginUtil;
import com.garretra.kshare.GlideApp;
import com.google.android.material.appbar.AppBarLayout;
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
 * 评论详情: one comment (its author, time, text, likes and attached picture or video) above the
 * replies to it. Replies are written from the bottom bar or by tapping a reply. Opened for its
 * attachment (openRes), the attachment is shown at once. When the screen closes the comment, with
 * its new reply count, goes back under PARAM_SONG_COMMENT.
 */
public class AudioPlayCommentDetailActivity extends BaseActivity {
    /**
     * Key used both for the incoming comment and for the comment returned by finish.
     */
    public static final String PARAM_SONG_COMMENT = "PARAM_SONG_COMMENT";
    private static final String PARAM_REPLY = "PARAM_REPLY";
    private static final String PARAM_SONG = "PARAM_SONG";
    /**
     * Read only on first creation and never saved, so recreating the screen does not reopen the
     * attachment.
     */
    private static final String PARAM_OPEN_RES = "PARAM_OPEN_RES";
    /**
     * Request code handed to the picture screen when a picture attachment is opened.
     */
    private static final int REQUEST_CODE_RES = 4001;

    @BindView(R.id.cdl_container)
    CoordinatorLayout cdl_container;
    @BindView(R.id.app_bar_layout)
    AppBarLayout app_bar_layout;
    @BindView(R.id.user_icon_iv)
    ImageView userIconIv;
    @BindView(R.id.user_sermon_tag_iv)
    ImageView userSermonTagIv;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.create_time_tv)
    TextView createTimeTv;
    @BindView(R.id.digg_count_tv)
    TextView diggCountTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.rl_res_container)
    RelativeLayout rl_res_container;
    @BindView(R.id.iv_res_icon)
    ImageView iv_res_icon;
    @BindView(R.id.iv_long_pic_tag)
    ImageView iv_long_pic_tag;
    @BindView(R.id.iv_play_icon)
    ImageView iv_play_icon;
    @BindView(R.id.progress_percent)
    ProgressBar progress_percent;
    @BindView(R.id.iv_replay_icon)
    ImageView iv_replay_icon;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.comment_count_tv)
    TextView commentCountTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.bar_tv_content)
    TextView bar_tv_content;

    /**
     * The comment on show. Its reply count, like count and comments list are changed in place, and
     * finish sends it back.
     */
    private KSongComment songComment;
    /**
     * A reply to show first (e.g. the one a message pointed at); may be null.
     */
    private KSongComment reply;
    /**
     * Only used for its sid when sending a reply; when null, the comment's own sid is used.
     */
    private KSong song;
    /**
     * The adapter holds this same list, so changing it and then calling a notify method refreshes
     * the rows; a first page clears it.
     */
    private final List<KSongComment> data = new ArrayList<>();
    private AudioPlayCommentDetailRecyclerAdapter adapter;
    private MessageInputDialog messageInputDialog;

    @Override
    public int getContentView() {
        return R.layout.dj_activity_audio_play_comment_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSaveInstanceState writes these same three keys, and savedInstanceState is passed to
        // each read.
        songComment = (KSongComment) getIntentBundleParcelable(savedInstanceState, PARAM_SONG_COMMENT);
        reply = (KSongComment) getIntentBundleParcelable(savedInstanceState, PARAM_REPLY);
        song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        // True only when savedInstanceState is null, so the attachment opens on the first creation
        // and not again after recreation.
        boolean openRes = savedInstanceState == null && getIntentBundleBoolean(null, PARAM_OPEN_RES, false);
        // tid keys the reply query, so a missing comment or a tid of 0 or less cannot be shown and
        // the screen closes at once.
        if (songComment == null || songComment.getTid() <= 0) {
            ToastUtil.toast(this, "评论不存在");
            finish();
            return;
        }
        bindComment();

        adapter = new AudioPlayCommentDetailRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setListener(new AudioPlayCommentDetailRecyclerAdapter.OnClickListener() {
            @Override
            public void onCommentResClick(KSongComment item) {
                openRes(item);
            }

            @Override
            public void openUser(View view, KUser user) {
                if (user != null) {
                    UserActivity.open(AudioPlayCommentDetailActivity.this, user);
                }
            }

            @Override
            public void deleteComment(KSongComment item) {
                confirmDelete(item);
            }

            @Override
            public void onViewClick(View view, KSongComment item) {
                if (view.getId() == R.id.item_digg_count_tv) {
                    // A selected like view means the reply is already liked, so a second tap sends
                    // nothing.
                    if (!view.isSelected()) likeComment(item);
                } else {
                    // Any other view of a reply row opens the answer dialog aimed at that reply.
                    showInputDialog(item);
                }
            }

            @Override
            public void onItemClick(View view, KSongComment item) {
                showInputDialog(item);
            }

            @Override
            public void onItemLongClick(KSongComment item) {
                KUser user = SessionUtil.getSession(AudioPlayCommentDetailActivity.this);
                // Only the author may delete: the session uid must equal the reply's uid as
                // Strings, and anyone else's long press does nothing.
                if (user != null && item != null && user.getUid() != null && user.getUid().equals(item.getUid())) {
                    confirmDelete(item);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // id_max 0 asks for the newest page, which replaces the list in onNext.
                loadReplies(0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                if (!data.isEmpty()) {
                    // Continues below the last reply shown: if its tid is 5030, id_max 5029 is
                    // sent, so that reply is not fetched again.
                    loadReplies(data.get(data.size() - 1).getTid() - 1);
                } else {
                    // With nothing listed, load-more acts as a refresh.
                    loadReplies(0);
                }
            }
        });
        // The first page is requested before the attachment screen opens, so the list fills behind
        // it.
        loadReplies(0);
        if (openRes) {
            openRes(songComment);
        }
    }

    /**
     * Shows the comment itself in the head of the screen.
     */
    private void bindComment() {
        KUser user = songComment.getUser();
        if (user != null) {
            userNameTv.setText(user.getNickname());
            if (!TextUtils.isEmpty(user.getFace())) {
                GlideApp.with(this).load(user.getFace()).apply(GlideUtil.defaultRequestOption()).into(userIconIv);
            }
            // A non-empty auth shows the tag, loaded from the user's icon; without it the tag is
            // hidden.
            if (!TextUtils.isEmpty(user.getAuth())) {
                userSermonTagIv.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(user.getIcon()).apply(GlideUtil.defaultRequestOption()).into(userSermonTagIv);
            } else {
                userSermonTagIv.setVisibility(View.GONE);
            }
        } else {
            userNameTv.setText("");
            userSermonTagIv.setVisibility(View.GONE);
        }
        createTimeTv.setText(TimeUtil.converTime(songComment.getTs()));
        contentTv.setText(songComment.getContent());
        contentTv.setVisibility(TextUtils.isEmpty(songComment.getContent()) ? View.GONE : View.VISIBLE);
        // The liked state lives only on the device, under "slike_" plus the tid, the same key
        // likeComment writes after success.
        boolean liked = PreferencesUtils.loadPrefBoolean(this, "slike_" + songComment.getTid(), false);
        diggCountTv.setSelected(liked);
        // A like count of 0 shows no number rather than "0".
        diggCountTv.setText(songComment.getLike() > 0 ? songComment.getLike() + "" : "");
        commentCountTv.setText(String.format("全部回复 (%s)", songComment.getReply() + ""));

        // Reset on every bind, because bindComment runs again after a like.
        progress_percent.setVisibility(View.GONE);
        iv_replay_icon.setVisibility(View.GONE);
        iv_long_pic_tag.setVisibility(View.GONE);
        KSongComment.ResInfo res = firstRes(songComment);
        if (res == null) {
            rl_res_container.setVisibility(View.GONE);
            return;
        }
        rl_res_container.setVisibility(View.VISIBLE);
        boolean isVideo = "video".equals(res.type);
        iv_play_icon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // A video shows its cover. Any other type shows its url, falling back to cover when url is
        // empty.
        String image = isVideo || TextUtils.isEmpty(res.url) ? res.cover : res.url;
        GlideApp.with(this).load(image).apply(GlideUtil.defaultRequestOption()).into(iv_res_icon);
    }

    private static KSongComment.ResInfo firstRes(KSongComment comment) {
        // Only the first item of media_content is ever shown or opened; a null or empty list means
        // no attachment.
        if (comment == null || comment.media_content == null || comment.media_content.isEmpty()) {
            return null;
        }
        return comment.media_content.get(0);
    }

    /**
     * A video attachment plays in the video screen, a picture opens in the picture screen.
     */
    private void openRes(KSongComment comment) {
        KSongComment.ResInfo res = firstRes(comment);
        if (res == null) return;
        // The video screen is started without a request code, while the picture screen gets
        // REQUEST_CODE_RES.
        if ("video".equals(res.type)) {
            VideoPlayActivity.open(this, comment);
        } else {
            GIfAndImageActivity.open(this, comment, REQUEST_CODE_RES);
        }
    }

    private void loadReplies(final long idMax) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            // With no network, both spinners close after 100 ms and nothing is requested.
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100);
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_post_reply");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        // The replies of a comment are asked for with the comment's tid in place of a song's sid.
        Subscription subscription = NetClient.getApi().querySongComment(url, songComment.getTid(), idMax, 0, 0)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBody.QuerySongComment>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both spinners close on error too, so a failed page never leaves the
                        // layout stuck loading.
                        refreshLayout.finishRefresh(100);
                        refreshLayout.finishLoadMore(100);
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QuerySongComment resp) {
                        refreshLayout.finishRefresh(100);
                        refreshLayout.finishLoadMore(100);
                        // A failed or empty reply changes nothing, but the spinners are already
                        // closed above.
                        if (resp == null || !resp.isSuccess(getActivity()) || resp.getResult() == null) return;
                        // id_max 0 marks a fresh first page: the list restarts and load-more is
                        // enabled again.
                        if (idMax == 0) {
                            data.clear();
                            refreshLayout.setNoMoreData(false);
                            // The reply the screen was opened for leads the list.
                            if (reply != null) {
                                data.add(reply);
                            }
                            // The server's total replaces the count only when positive, so a sum
                            // of 0 keeps the count the comment came with.
                            if (resp.getResult().getSum() > 0) {
                                songComment.setReply(resp.getResult().getSum());
                                commentCountTv.setText(String.format("全部回复 (%s)", songComment.getReply() + ""));
                            }
                        }
                        List<KSongComment> posts = resp.getResult().getPosts();
                        if (posts != null && !posts.isEmpty()) {
                            for (KSongComment post : posts) {
                                // The reply placed first is skipped when a page also contains it,
                                // so it is not shown twice; tids are compared as numbers.
                                if (reply == null || post.getTid() != reply.getTid()) {
                                    data.add(post);
                                }
                            }
                        } else {
                            // An empty page stops further load-more until the next first page
                            // re-enables it.
                            refreshLayout.setNoMoreData(true);
                        }
                        // Refreshes the whole list, since a first page both clears and refills it.
                        adapter.notifyDataSetChanged();
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * @param to the reply answered, or null for an answer to the comment itself
     */
    private void showInputDialog(final KSongComment to) {
        if (!LoginUtil.isLogin(this, true)) return;
        // The dialog title names the author of the reply being answered, or of the comment itself
        // when to is null.
        KUser toUser = to != null ? to.getUser() : songComment.getUser();
        messageInputDialog = new MessageInputDialog(this, R.style.dj_ksing_Dialog_Fullscreen_New,
                "回复：" + (toUser != null ? toUser.getNickname() : ""));
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String msg) {
                // A null target means the answer goes to the head comment.
                sendReply(msg, to != null ? to : songComment);
            }
        });
        messageInputDialog.show();
    }

    private void sendReply(String content, KSongComment parent) {
        // Empty or whitespace-only text is refused with a toast; text that passes is sent without
        // trimming.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            ToastUtil.toast(this, "回复内容不能为空");
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, false)) return;
        KUser session = SessionUtil.getSession(this);
        if (session == null) return;
        String url = UrlManager.get().getUrlByKey("songtopic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        // The song's sid is preferred; without a song the comment's own sid is used, and a null
        // sid is sent as an empty String.
        String sid = song != null ? song.getSid() : songComment.getSid();
        // The parent's tid goes as tid and rid is sent empty, so an answer to a reply and an
        // answer to the comment differ only in which tid is sent.
        Subscription subscription = NetClient.getApi().sendNewComment(url, session.getSig(), content, sid == null ? "" : sid,
                parent.getTid() + "", "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBody.SendNewComment>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SendNewComment resp) {
                        if (resp == null || !resp.isSuccess(getActivity()) || resp.getResult() == null) return;
                        ToastUtil.toast(AudioPlayCommentDetailActivity.this, "回复成功");
                        // The new reply goes to the top of the list, which scrolls to show it.
                        data.add(0, resp.getResult());
                        adapter.notifyItemInserted(0);
                        mainRv.scrollToPosition(0);
                        // Both the count and the comment's own comments list are updated, so the
                        // caller sees the new reply in what finish returns.
                        songComment.setReply(songComment.getReply() + 1);
                        if (songComment.getComments() == null) {
                            songComment.setComments(new ArrayList<KSongComment>());
                        }
                        songComment.getComments().add(0, resp.getResult());
                        commentCountTv.setText(String.format("全部回复 (%s)", songComment.getReply() + ""));
                    }
                });
        mSubscriptions.add(subscription);
    }

    private void likeComment(final KSongComment comment) {
        if (!LoginUtil.isLogin(this, true)) return;
        String url = UrlManager.get().getUrlByKey("songtopic_like");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser session = SessionUtil.getSession(this);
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
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        // 118: liked before; remembered all the same.
                        boolean liked = resp != null && (resp.getCode() == 118 || resp.isSuccess(getActivity()));
                        if (!liked) return;
                        PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + comment.getTid(), true);
                        // The like count rises only for a fresh like; a repeat (118) only marks
                        // the view as liked.
                        if (resp.getCode() != 118) {
                            comment.setLike(comment.getLike() + 1);
                        }
                        // Compared by identity: the head comment is rebound in full, while a reply
                        // is refreshed through the adapter.
                        if (comment == songComment) {
                            bindComment();
                        } else {
                            adapter.notifyItem(comment);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Used for replies in the list; deleting the head comment goes through onLongClick instead.
     */
    private void confirmDelete(final KSongComment comment) {
        new AlertDialog.Builder(this).setMessage("删除这条回复？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(comment);
                    }
                })
                .setNegativeButton("取消", null).create().show();
    }

    private void deleteComment(final KSongComment comment) {
        KUser session = SessionUtil.getSession(this);
        if (session == null) return;
        String url = UrlManager.get().getUrlByKey("songtopic_del");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().deleteComment(url, session.getSig(), comment.getTid() + "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp == null || !resp.isSuccess(getActivity())) return;
                        ToastUtil.toast(AudioPlayCommentDetailActivity.this, "删除成功");
                        // The adapter removes the reply by object, and the count drops by one but
                        // never below 0.
                        adapter.removeItem(comment);
                        songComment.setReply(Math.max(0, songComment.getReply() - 1));
                        commentCountTv.setText(String.format("全部回复 (%s)", songComment.getReply() + ""));
                    }
                });
        mSubscriptions.add(subscription);
    }

    @OnClick({R.id.digg_count_tv, R.id.content_tv, R.id.iv_res_icon, R.id.iv_play_icon, R.id.iv_replay_icon,
            R.id.bar_tv_content, R.id.userinfo_ll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.digg_count_tv:
                // Same already-liked guard as for replies.
                if (!v.isSelected()) likeComment(songComment);
                break;
            case R.id.content_tv:
            case R.id.bar_tv_content:
                // Tapping the text or the bottom bar answers the comment itself.
                showInputDialog(null);
                break;
            case R.id.iv_res_icon:
            case R.id.iv_play_icon:
            case R.id.iv_replay_icon:
                openRes(songComment);
                break;
            case R.id.userinfo_ll:
                if (songComment.getUser() != null) {
                    UserActivity.open(this, songComment.getUser());
                } else if (!TextUtils.isEmpty(songComment.getUid())) {
                    UserActivity.open(this, songComment.getUid());
                }
                break;
        }
    }

    /**
     * A long press on the comment's head, text or attachment offers to copy the text, or to
     * delete the comment when it is the user's own.
     */
    @OnLongClick({R.id.app_bar_layout, R.id.content_tv, R.id.iv_res_icon})
    public boolean onLongClick(View v) {
        final KUser user = SessionUtil.getSession(this);
        final boolean isMine = user != null && user.getUid() != null && user.getUid().equals(songComment.getUid());
        String[] items = isMine ? new String[]{"复制", "删除"} : new String[]{"复制"};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is always copy, so item 1 is delete, which exists only when isMine.
                if (which == 0) {
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (cm != null) {
                        // A null text is copied as an empty String.
                        cm.setPrimaryClip(android.content.ClipData.newPlainText("comment", songComment.getContent() == null ? "" : songComment.getContent()));
                        ToastUtil.toast(getActivity(), "已复制");
                    }
                } else if (isMine) {
                    // The delete request is started and the screen closes without waiting for its
                    // answer.
                    deleteComment(songComment);
                    finish();
                }
            }
        }).create().show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void finish() {
        // Set on every close while a comment exists, including the early finish from onCreate for
        // a tid of 0 or less.
        if (songComment != null) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_SONG_COMMENT, songComment);
            setResult(2002, intent); // the comment list's code for an updated comment
        }
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // PARAM_OPEN_RES is not saved; together with the check in onCreate, this keeps the
        // attachment from opening again.
        outState.putParcelable(PARAM_SONG_COMMENT, songComment);
        outState.putParcelable(PARAM_REPLY, reply);
        outState.putParcelable(PARAM_SONG, song);
    }

    /**
     * @param openRes whether to show the comment's attachment at once
     */
    public static void open(Activity activity, KSongComment comment, boolean openRes) {
        Intent intent = new Intent(activity, AudioPlayCommentDetailActivity.class);
        intent.putExtra(PARAM_SONG_COMMENT, comment);
        intent.putExtra(PARAM_OPEN_RES, openRes);
        // Started for a result with AudioPlayCommentActivity's request code, so the comment set in
        // finish goes back to that screen.
        activity.startActivityForResult(intent, AudioPlayCommentActivity.REQUEST_CODE_DETIAL);
    }

    /**
     * @param reply a reply to the comment to show first
     * @param song  the song the comment belongs to
     */
    public static void open(Activity activity, KSongComment comment, KSongComment reply, KSong song, boolean openRes) {
        Intent intent = new Intent(activity, AudioPlayCommentDetailActivity.class);
        intent.putExtra(PARAM_SONG_COMMENT, comment);
        intent.putExtra(PARAM_REPLY, reply);
        intent.putExtra(PARAM_SONG, song);
        intent.putExtra(PARAM_OPEN_RES, openRes);
        // Started with startActivity, so the result set in finish is not delivered to the opener.
        activity.startActivity(intent);
    }
}
