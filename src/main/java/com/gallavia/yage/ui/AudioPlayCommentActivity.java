/*
 * Shows one song's comment thread, lets the user reply, like, delete, report and copy comments,
 * and drives the play button for that song. onCreate reads the song and an optional target comment
 * from the intent, wires the adapter callbacks and the refresh layout, and starts the first load.
 * loadSongComment fills the shared data list, which the adapter renders and which delete, send and
 * upload callbacks edit in place. Comments with media go through DJCommentUploadManager first:
 * onSendClick queues the upload, and the upload callbacks drive the placeholder rows until
 * onSuccess posts the real comment through sendNewComment.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KMenu;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.MyCommentSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.StringUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.adapter.AudioPlayCommentRecyclerAdapter;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.mananger.DJCommentUploadManager;
import com.solrovel.djshow.ui.bean.ResMetaInfo;
import com.solrovel.djshow.ui.fragment.DJKeyboardMainFragment;
import com.solrovel.djshow.ui.other.LikeAndHistoryHelper;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the send listener of the keyboard fragment and as the upload listener of
 * DJCommentUploadManager. It registers as the upload listener only between onResume and onPause,
 * so upload events that arrive while it is paused do not reach these rows.
 */
public class AudioPlayCommentActivity extends BaseSwipeBackActivity implements DJKeyboardMainFragment.SendClickListener, DJCommentUploadManager.CommentUpLoadListener {
    /**
     * Request code passed to GIfAndImageActivity; onActivityResult checks it to decide whether to
     * reopen the keyboard for a reply.
     */
    public static final int REQUEST_CODE_OPEN_KEYBOARD = 1002;
    private static final String PARAM_SONG = "PARAM_SONG";
    private static final String PARAM_SONG_COMMENT = "PARAM_SONG_COMMENT";
    public static final int REQUEST_CODE_DETIAL = 1001;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.audio_icon_iv)
    ImageView audioIconIv;
    @BindView(R.id.audio_title_tv)
    TextView audioTitleTv;
    @BindView(R.id.audio_singer_tv)
    TextView audioSingerTv;
    @BindView(R.id.song_play_state_iv)
    ImageView playStateIv;
    @BindView(R.id.bar_tv_content)
    TextView bar_tv_content;
    @BindView(R.id.comment_count_tv)
    TextView commentCountTv;
    /**
     * Rows shown by the adapter, which holds this same list. Server comments and local upload
     * placeholders (rows whose commentSheet is set) share it, so every edit here must be followed
     * by an adapter notify call.
     */
    private List<KSongComment> data = new ArrayList<>();
    private KSong song;
    private AudioPlayCommentRecyclerAdapter adapter;
    /**
     * Set to false after the first successful load; nothing in this class reads it.
     */
    private boolean isFirst = true;
    /**
     * Snapshot of the player state taken in onPause; onResume uses it to resume playback that
     * stopped while the screen was away.
     */
    private boolean isPlaying = false;
    /**
     * Current reply target, or null for a top-level comment. It also names the comment to scroll
     * to after the first load; jumpPosition swaps it for the matching instance in data.
     */
    private KSongComment mSongComment;
    /**
     * Maps the md5 of a queued upload to the comment it replies to, so onSuccess can post the
     * reply to the right parent after the upload finishes. A null value means a top-level comment.
     */
    private final Map<String, KSongComment> uploadParents = new HashMap<>();
    /**
     * Running total shown in the header. It starts from the server sum and is adjusted locally on
     * send and delete.
     */
    private int commentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the saved state if present, otherwise the intent extras, through the base class
        // helper. A missing or empty sid ends the screen, because every request below is keyed by
        // it.
        song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        mSongComment = (KSongComment) getIntentBundleParcelable(savedInstanceState, PARAM_SONG_COMMENT);
        if (song == null || TextUtils.isEmpty(song.getSid())) {
            ToastUtil.toast(this, "歌曲信息错误");
            finish();
            return;
        }
        // Any dtype other than "song" hides the play button; a null dtype keeps it.
        if (song.getDtype() != null && !song.getDtype().equals("song")) {
            playStateIv.setVisibility(View.GONE);
        }
        GlideApp.with(this).load(song.getAlbum_cover()).into(audioIconIv);
        audioTitleTv.setText(song.getName());
        audioSingerTv.setText(song.getSinger());
        adapter = new AudioPlayCommentRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setListener(new AudioPlayCommentRecyclerAdapter.OnClickListener() {

            @Override
            public void onViewClick(View v, KSongComment data) {
                switch (v.getId()) {
                    case R.id.item_content_reply_tv:
                    case R.id.item_reply_more_tv:
                    case R.id.ll_reply_root_container:
                    case R.id.ll_root_container:
                    case R.id.v_empty_area:
                        // Comments without a positive tid have no detail page to open, so taps on
                        // them are ignored.
                        if (data.getTid() <= 0) return;
                        AudioPlayCommentDetailActivity.open(AudioPlayCommentActivity.this, data, false);
                        break;
                    case R.id.tv_upload_progress:
                        // Tapping the upload status re-queues that row's sheet with the upload
                        // manager.
                        DJCommentUploadManager.getInstance().addResTask(data.commentSheet, App.getInstance());
                        break;
                }
            }

            @Override
            public void likeClick(View v, KSongComment data) {
                // An already selected like view is ignored, so a comment is liked at most once
                // from the list; fast double taps are dropped as well.
                if (v != null && !v.isSelected()) {
                    if (DJUtils.isFastDoubleClick(v)) return;
                    likeSongComment(data);
                }

            }

            @Override
            public void openUser(View v, KUser user) {
                if (user != null) {
                    UserActivity.open(AudioPlayCommentActivity.this, user);
                }

            }

            @Override
            public void openKeyBoard(View v, KSongComment data) {
                // Opens the keyboard as a reply to this comment. The video menu is hidden and
                // mSongComment is set, so the next send goes to this parent.
                if (DJUtils.isFastClick()) return;
                emotionMainFragment.hideVideoMenu();
                emotionMainFragment.setHint("评论：" + data.getUser().getNickname());
                emotionMainFragment.show(getSupportFragmentManager(), "AudioPlayCommentActivity");
                mSongComment = data;
                int index = AudioPlayCommentActivity.this.data.indexOf(data);
                // Index 0 is already at the top; -1 means the comment is nested and not a row of
                // its own, so no scroll happens in either case.
                if (index > 0) {
                    smothScrollToPosition(index);
                }
            }

            @Override
            public void onContentLongClick(View v, KSongComment weibo) {
                showMenuDialog(weibo);
            }

            @Override
            public void onCommentResClick(KSongComment weibo) {
                // Only the first media item decides the target: video opens the detail screen,
                // anything else opens the image viewer for a result.
                if (weibo.media_content != null && weibo.media_content.size() != 0) {

                    if (weibo.media_content.get(0).type.equals("video")) {
                        AudioPlayCommentDetailActivity.open(AudioPlayCommentActivity.this, weibo, true);
                    } else {
                        GIfAndImageActivity.open(AudioPlayCommentActivity.this, weibo, REQUEST_CODE_OPEN_KEYBOARD);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadSongComment(song.getSid(), 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for comments below the last loaded tid. For example, if the last row has
                // tid 5230, id_max becomes 5229. An empty list falls back to a fresh load with 0.
                if (data != null && data.size() > 0) {
                    long tid = ParseUtils.parseLong(data.get(data.size() - 1).getTid() + "");
                    loadSongComment(song.getSid(), tid - 1);
                } else loadSongComment(song.getSid(), 0);
            }
        });//刷下和加载更多
        refreshLayout.setRefreshFooter(new ClassicsFooter(App.getInstance()).setAccentColor(0xFF707070).setTextSizeTitle(14));
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        // Must run after mSongComment is read, because the fragment hides its video menu when a
        // target comment was passed in.
        initEmotionMainFragment();
        toolbar.setBackgroundColor(getResources().getColor(com.gallavia.base.R.color.dj_base_color_FF181B27));
        // Passing the target tid makes onNext treat this call as a refresh and then scroll to that
        // comment; without a target, 0 does a plain refresh.
        loadSongComment(song.getSid(), mSongComment == null ? 0 : mSongComment.getTid());//通过这个Tid找到评论item
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the long-press menu from the viewer's rights. The song owner, or a session with
     * authorized equal to 1, may delete any comment. The comment's author may delete their own.
     * Everyone else gets a report submenu of four reasons, and "copy" is always added last.
     */
    private void showMenuDialog(KSongComment songComment) {
        KUser sk = SessionUtil.getSession(this);
        boolean isCanDeleteAllMsg = false, isMsgOwn = false;//isMsgOwn当前登录用户是否是评论用户
        // The && binds tighter than ||, so this reads as: logged in, and either the uid is
        // non-empty and equals the song's uid, or authorized is 1.
        if (sk != null && (!CheckUtil.isEmpty(sk.getUid()) && sk.getUid().equals(song.getUid()) || sk.getAuthorized() == 1)) {
            isCanDeleteAllMsg = true;//是否是删除作者
        }
        if (sk != null && sk.getUid().equals(songComment.getUid())) {
            isMsgOwn = true;//是否是当前登录用户
        }
        KMenu m1 = new KMenu(R.id.menu_report_politics, "政治或色情内容", null);
        KMenu m2 = new KMenu(R.id.menu_report_persenal_attack, "人身攻击，辱骂类文字", null);
        KMenu m3 = new KMenu(R.id.menu_report_garbage_comment, "发布垃圾评论进行骚扰", null);
        KMenu m4 = new KMenu(R.id.menu_report_other, "其他", null);
        List<KMenu> ms = new ArrayList<KMenu>();
        ms.add(m1);
        ms.add(m2);
        ms.add(m3);
        ms.add(m4);

        final List<KMenu> items = new ArrayList<KMenu>();
        String menu1 = "举报";
        // A moderator sees delete plus a separate report entry, but the report entry is left out
        // for their own comment. A normal user sees one entry, which is delete on their own
        // comment and otherwise report with the reasons submenu.
        if (isCanDeleteAllMsg) {
            menu1 = "删除";
            items.add(new KMenu(R.id.menu_1, menu1, null));
            if (!isMsgOwn) {
                items.add(new KMenu(R.id.menu_2, "举报", ms));
            }
        } else {
            if (isMsgOwn) menu1 = "删除";
            items.add(new KMenu(R.id.menu_1, menu1, isMsgOwn ? null : ms));
        }
        items.add(new KMenu(R.id.menu_4, "复制", null));
        final boolean finalIsMsgOwn = isMsgOwn;
        final boolean finalIsCanDeleteAllMsg = isCanDeleteAllMsg;
        DialogUtil.showBottomMenuDialog(getActivity(), items, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.menu_1) {// 删除
                    // menu_1 is also the report label for normal users. Deletion is only offered
                    // when one of the flags is set; otherwise tapping it does nothing here and the
                    // reasons submenu applies.
                    if (finalIsMsgOwn || finalIsCanDeleteAllMsg) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AudioPlayCommentActivity.this);
                        builder.setMessage("确认删除当前评论？").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSongComment(songComment);
                            }
                        }).show();
                    }
                } else if (id == R.id.menu_report_politics) {
                    sendFeedBackToServer("政治或色情内容", songComment);
                } else if (id == R.id.menu_report_persenal_attack) {
                    sendFeedBackToServer("人身攻击.辱骂类文字", songComment);
                } else if (id == R.id.menu_report_garbage_comment) {
                    sendFeedBackToServer("发表垃圾评论进行骚扰", songComment);
                } else if (id == R.id.menu_report_other) {
                    // "Other" needs free text, so it opens an input dialog instead of sending
                    // right away.
                    showOtherReportDialog(songComment);
                } else if (id == R.id.menu_4) {
                    DJUtils.copyStr(AudioPlayCommentActivity.this, songComment.getContent());
                    ToastUtil.toast(AudioPlayCommentActivity.this, "复制成功");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered under the simple class name, which removeListener in onPause uses as the same
        // key.
        DJCommentUploadManager.getInstance().addListener(this.getClass().getSimpleName(), this);

        // This local song and the isPlaying in the inner block shadow the fields. The icon syncs
        // only when the player's current track has the same mid as this screen's song, and the
        // isPlaying field is not touched.
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        if (song != null) {
            if (!TextUtils.isEmpty(song.getMid())) {
                if (this.song != null && !TextUtils.isEmpty(this.song.getMid())) {
                    if (song.getMid().equals(this.song.getMid())) {
                        boolean isPlaying = AudioPlayer.getInstance().isPlaying();
                        playStateIv.setSelected(isPlaying);
                    }
                }
            }
        }
        // If audio was playing at onPause and has stopped since, playback resumes and the field is
        // cleared, so it resumes only once.
        if (isPlaying) {
            if (!AudioPlayer.getInstance().isPlaying()) {
                isPlaying = false;
                AudioPlayer.getInstance().start();
                playStateIv.setSelected(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DJCommentUploadManager.getInstance().removeListener(this.getClass().getSimpleName());
        isPlaying = AudioPlayer.getInstance().isPlaying();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes come from the detail screen. The removed count is the comment plus its
        // replies; for example, reply 3 lowers the total by 4.
        switch (resultCode) {
            case 2001://删除
                if (data != null) {
                    KSongComment item = data.getParcelableExtra("PARAM_SONG_COMMENT");
                    if (item != null) {
                        if (adapter != null) {
                            adapter.removeItem(item);
                            commentCount -= item.getReply() + 1;
                            commentCountTv.setText(String.format("全部评论 (%s)", commentCount + ""));
                        }
                    }
                }
            case 2002://更新回复

                if (data != null) {
                    KSongComment item = data.getParcelableExtra("PARAM_SONG_COMMENT");
                    if (item != null) {
                        if (adapter != null) {
                            adapter.updateItemComments(item);
                        }
                    }
                }
                break;
        }
        // The image viewer can ask to reply. The comment it returns becomes the target, the list
        // scrolls to it, and the keyboard opens 200 ms later.
        if (requestCode == REQUEST_CODE_OPEN_KEYBOARD && resultCode == RESULT_OK && data != null) {
            boolean showKeyBoard = data.getBooleanExtra("PARAM_SONG_SHOW_KEYBOARD", false);
            final KSongComment weibo = data.getParcelableExtra("param_song_comment");
            if (showKeyBoard && weibo != null && weibo.getUser() != null) {
                mSongComment = weibo;
                jumpPosition();
                mainRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionMainFragment.hideVideoMenu();
                        emotionMainFragment.setHint("评论" + weibo.getUser().getNickname());
                        emotionMainFragment.show(getSupportFragmentManager(), "AudioPlayCommentActivity");
                    }
                }, 200);
            }
        }
    }

    /**
     * Removes a comment on the server, then drops it from the list. Only the comment's author, the
     * uid in its suid, or an authorized session may send the request; anyone else returns
     * silently.
     */
    private void deleteSongComment(final KSongComment weibo) {
        if (weibo != null && SystemUtil.isNetworkReachable(this, false)) {
            if (!LoginUtil.isLogin(this, true)) return;
            String url = UrlManager.get().getUrlByKey("songtopic_del");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(this, "接口地址错误");
                return;
            }
            KUser session = SessionUtil.getSession(this);
            if (session == null) return;
            // The server call is skipped unless one of these three rights holds.
            if (!session.getUid().equals(weibo.getUid()) && !session.getUid().equals(weibo.getSuid()) && session.getAuthorized() != 1) {
                return;
            }
            Subscription s = NetClient.getApi().deleteComment(url, session.getSig(), weibo.getTid() + "").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResp>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(BaseResp resp) {
                    // Matches by indexOf, so the list must still hold the same instance (or an
                    // equal one); if it is gone, only the server side changes. The count drops by
                    // the comment plus its replies.
                    if (resp != null && resp.isSuccess(getActivity())) {
                        if (data != null && data.size() > 0) {
                            int i = data.indexOf(weibo);
                            if (i >= 0 && i < data.size()) {
                                data.remove(i);
                                adapter.notifyItemRemoved(i);
                                commentCount -= weibo.getReply() + 1;
                                commentCountTv.setText(String.format("全部评论 (%s)", commentCount + ""));
                            }
                        }
                    }
                }
            });
            // Kept in mSubscriptions so the base activity can manage it with the screen's other
            // requests.
            mSubscriptions.add(s);
        }
    }


    /**
     * Fetches one page of comments for sid below id_max. A call counts as a refresh when id_max is
     * 0 or equals the target comment's tid; otherwise it appends. The request is skipped if the
     * network check fails or the URL key is missing.
     */
    private void loadSongComment(String sid, long id_max) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_song_topics");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().querySongComment(url, sid, id_max, 0, 1).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RespBody.QuerySongComment>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(AudioPlayCommentActivity.this, "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(RespBody.QuerySongComment resp) {
                if (resp != null && resp.isSuccess(getActivity()) && resp.getResult() != null) {
                    // Refresh path: clear the list, put local pending uploads first, then pinned
                    // "top" comments, and take the total from the server sum.
                    if (mSongComment != null && id_max == mSongComment.getTid() || id_max == 0) {
                        refreshLayout.finishRefresh(100);
                        data.clear();
                        addLocalUploadingComent();
                        if (resp.getResult().getTop() != null)
                            data.addAll(resp.getResult().getTop());
                        commentCount = resp.getResult().getSum();

                        commentCountTv.setText(String.format("全部评论 (%s)", commentCount + ""));

                    } else if (resp.getResult().getPosts() != null && resp.getResult().getPosts().size() > 0) {
                        refreshLayout.finishLoadMore(100);
                    }

                    // Called on both paths so the footer always stops spinning.
                    refreshLayout.finishLoadMore(100);
                    // Removes rows with an empty uid. Placeholders added by
                    // addLocalUploadingComent carry the user's uid and stay; placeholders built in
                    // onStart have no uid set and are dropped on the next load.
                    Iterator<KSongComment> it = data.iterator();
                    while (it.hasNext()) {
                        KSongComment d = it.next();
                        if (TextUtils.isEmpty(d.getUid())) {
                            it.remove();
                        }
                    }
                    // Posts are appended after any top items. An empty posts list with no top
                    // items marks the end, so further load-more stops.
                    if (resp.getResult().getPosts() != null && resp.getResult().getPosts().size() > 0) {
                        data.addAll(resp.getResult().getPosts());
                    } else if (resp.getResult().getPosts() != null && resp.getResult().getPosts().size() == 0 && (resp.getResult().getTop() == null || resp.getResult().getTop().size() == 0)) {
                        refreshLayout.setNoMoreData(true);
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolls only on the load that was keyed by the target tid, not on later
                    // pages.
                    if (mSongComment != null && id_max == mSongComment.getTid()) {
                        jumpPosition();
                    }
                    isFirst = false;
                }
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * Linear search by tid. On a match it scrolls there and replaces mSongComment with the list's
     * own instance, so a later reply updates the displayed object. With no match nothing changes.
     */
    private void jumpPosition() {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTid() == mSongComment.getTid()) {
                mainRv.scrollToPosition(i);
                mSongComment = data.get(i);
                break;
            }
        }
    }

    /**
     * Adds a placeholder row for each pending upload of this song, owned by the logged-in user;
     * without a session none are shown. Each placeholder keeps its sheet in commentSheet, which
     * the upload callbacks match on.
     */
    private void addLocalUploadingComent() {
        KUser sk = SessionUtil.getSession(getBaseContext());
        if (sk == null)
            return;
        List<MyCommentSheet> commentSheets = DJCommentUploadManager.getInstance().getCommentBySid(song.getSid());
        for (MyCommentSheet sheet : commentSheets) {
            // status 4: audit failed, not shown
            if (sheet.getStatus() == 4) {
                continue;
            }
            KSongComment comment = new KSongComment();
            comment.commentSheet = sheet;
            comment.setUser(sk);
            comment.setUid(sk.getUid());
            data.add(comment);

        }
    }

    /**
     * Likes a comment on the server and records it in preferences under "slike_" plus the tid; for
     * example, tid 42 gives "slike_42".
     */
    private void likeSongComment(final KSongComment weibo) {
        if (weibo != null && SystemUtil.isNetworkReachable(this, false)) {
            if (!LoginUtil.isLogin(this, true)) return;
            String url = UrlManager.get().getUrlByKey("songtopic_like");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(this, "接口地址错误");
                return;
            }
            KUser session = SessionUtil.getSession(this);
            if (session == null) return;
            Subscription s = NetClient.getApi().likeComment(url, session.getSig(), weibo.getTid() + "").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResp>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        ToastUtil.toast(AudioPlayCommentActivity.this, "网络访问错误");
                        LogUtil.exception(e);
                    }
                }

                @Override
                public void onNext(BaseResp resp) {
                    // An already-liked reply still saves the flag and redraws the list, so the UI
                    // catches up without raising the like count.
                    if (resp != null && resp.getCode() == 118) {//已经点赞
                        if (!TextUtils.isEmpty(resp.getErrmsg()))
                            ToastUtil.toast(AudioPlayCommentActivity.this, resp.getErrmsg());
                        PreferencesUtils.savePrefBoolean(AudioPlayCommentActivity.this.getActivity(), "slike_" + weibo.getTid(), true);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    if (resp != null && resp.isSuccess(getActivity())) {
                        PreferencesUtils.savePrefBoolean(AudioPlayCommentActivity.this.getActivity(), "slike_" + weibo.getTid(), true);
                        // The local count goes up by one, and only the changed item is redrawn.
                        weibo.setLike(weibo.getLike() + 1);

                        adapter.notifyItem(weibo);
                    }
                }
            });
            mSubscriptions.add(s);
        }
    }

    /**
     * Posts a comment on the song, or a reply when parent is set. The sid, parent tid and resource
     * rid are sent as strings, empty when absent. A loading dialog is shown first, and each of the
     * three callbacks hides it.
     */
    private void sendNewComment(String content, KSong s, KSongComment parent, ResMetaInfo metaInfo) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) return;
        String url = UrlManager.get().getUrlByKey("songtopic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser session = SessionUtil.getSession(this);
        if (session == null) return;
        DialogUtils.showLoadingDialog(this);
        Subscription subscription = NetClient.getApi().sendNewComment(url, session.getSig(), content, s != null ? s.getSid() + "" : "", parent != null ? parent.getTid() + "" : "", metaInfo == null ? "" : metaInfo.getRid() + "").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RespBody.SendNewComment>() {
            @Override
            public void onCompleted() {
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                DialogUtils.hideLoadingDialog();
                if (e != null) {
                    ToastUtil.toast(AudioPlayCommentActivity.this, "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(RespBody.SendNewComment resp) {
                DialogUtils.hideLoadingDialog();
                if (resp != null && resp.isSuccess(getActivity())) {
                    ToastUtil.toast(AudioPlayCommentActivity.this, "评论成功");
                    // The server result's first media item has its url and cover replaced with the
                    // local path from metaInfo, so the new row can show the file without fetching
                    // it.
                    if (resp.getResult() != null && resp.getResult().media_content != null && resp.getResult().media_content.size() > 0) {
                        resp.getResult().media_content.get(0).url = metaInfo.getPath();
                        resp.getResult().media_content.get(0).cover = metaInfo.getPath();
                    }
                    if (resp.getResult() != null) {
                        // A reply goes to the front of the parent's nested list and raises its
                        // reply count. A top-level comment goes to row 0 with a scroll to the top.
                        // The total rises by one either way.
                        if (parent != null) {
                            if (parent.getComments() == null) {
                                parent.setComments(new ArrayList<KSongComment>());
                            }
                            parent.getComments().add(0, resp.getResult());
                            parent.setReply(parent.getReply() + 1);
                            commentCount += 1;
                            commentCountTv.setText(String.format("全部评论 (%s)", commentCount + ""));
                            adapter.notifyItem(parent);

                        } else {
                            data.add(0, resp.getResult());
                            commentCount += 1;
                            commentCountTv.setText(String.format("全部评论 (%s)", commentCount + ""));
                            adapter.notifyItemInserted(0);
                            smothScrollToPosition(0);
                        }
                        // Cleared so the next send defaults to a top-level comment.
                        mSongComment = null;
                        // Local videos are not added to the like/history helper.
                        if (metaInfo != null && metaInfo.getType() != ResMetaInfo.TYPE_LOCAL_VIDEO) {
                            LikeAndHistoryHelper.getInstance().addHistory(metaInfo);
                        }
                    }
                }
            }
        });
        mSubscriptions.add(subscription);
    }

    @Override
    @OnClick({R.id.bar_tv_content, R.id.song_play_state_iv, R.id.audio_info_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the song header starts a top-level comment with the video menu shown.
            case R.id.audio_info_ll:
                if (DJUtils.isFastClick()) return;
                if (emotionMainFragment == null) return;
                emotionMainFragment.setHint("评论：" + song.getName());
                emotionMainFragment.showVideoMenu();
                mSongComment = null;
                emotionMainFragment.show(getSupportFragmentManager(), "AudioPlayCommentActivity");
                break;
            case R.id.song_play_state_iv:
                KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
                // If this song is the player's current track, play or pause it; otherwise replace
                // the queue with just this song and play index 0.
                if (song != null && currentSong != null && song.getMid().equals(currentSong.getMid())) {
                    AudioPlayer.getInstance().playPause();
                } else if (song != null) {
                    List<KSong> arrayList = new ArrayList<>();
                    arrayList.add(song);
                    AudioPlayer.getInstance().addAndPlayList(arrayList, 0);
                }

                break;
            // The bottom bar opens the keyboard without clearing mSongComment, so an earlier reply
            // target, if any, still applies.
            case R.id.bar_tv_content:
                if (DJUtils.isFastClick()) return;
                emotionMainFragment.setHint("经常评论的人粉丝多");
                emotionMainFragment.show(getSupportFragmentManager(), "AudioPlayCommentDetailActivity");
                break;
        }
    }

    /**
     * Asks for free-text report content. The positive button's listener is attached in onShow
     * because AlertDialog dismisses on a button press by default; this way an empty or too long
     * text leaves the dialog open with a toast.
     */
    private void showOtherReportDialog(final KSongComment weibo) {
        View v = LinearLayout.inflate(this, com.gallavia.base.R.layout.dj_base_dialog_edittext, null);
        final EditText et = (EditText) v.findViewById(com.gallavia.base.R.id.dialog_et);
        et.setHint("输入举报内容...");
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).setView(v).setTitle("请输入举报内容").setPositiveButton("确认", null).setNegativeButton("取消", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard when the dialog closes, since the dialog window forces
                // it visible when shown.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (b != null) {
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String content = et.getText().toString();
                            if (TextUtils.isEmpty(content)) {
                                ToastUtil.toast(AudioPlayCommentActivity.this, "举报内容不能为空");
                                return;
                            }
                            // The limit counts the length plus StringUtil.getChineseCount. For
                            // example, if it returns 130 for a 130-character text, 260 exceeds 255
                            // and the text is rejected.
                            if (content.length() + StringUtil.getChineseCount(content) > 255) {
                                ToastUtil.toast(AudioPlayCommentActivity.this, "举报内容过长");
                                return;
                            }
                            sendFeedBackToServer(content, weibo);
                            dialog.dismiss();
                        }
                    });
                }

            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

    }

    /**
     * Reports the comment's author (its uid) with the given reason text. It returns silently when
     * offline, logged out, without a sig, or when the URL key is missing; a toast appears only for
     * network errors and success.
     */
    public void sendFeedBackToServer(String content, KSongComment weibo) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (weibo == null || TextUtils.isEmpty(weibo.getUid() + "")) return;
        if (!LoginUtil.isLogin(this, true)) return;
        String url = UrlManager.get().getUrlByKey("feedback_report");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KUser session = SessionUtil.getSession(this);
        if (session == null || TextUtils.isEmpty(session.getSig())) {
            return;
        }

        Subscription s = NetClient.getApi().report(url, weibo.getUid() + "", content, session.getSig()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(AudioPlayCommentActivity.this.getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(BaseResp resp) {
                if (resp != null && resp.isSuccess(AudioPlayCommentActivity.this)) {
                    ToastUtil.toast(AudioPlayCommentActivity.this.getActivity(), "举报成功");
                }
            }
        });
        mSubscriptions.add(s);
    }

    /**
     * Opens the screen and scrolls to songComment after the first load; the overload below opens
     * at the top.
     */
    public static void open(Activity context, KSong data, KSongComment songComment) {
        Intent intent = new Intent(context, AudioPlayCommentActivity.class);
        intent.putExtra(PARAM_SONG_COMMENT, songComment);
        intent.putExtra(PARAM_SONG, data);
        context.startActivity(intent);
    }

    public static void open(Activity context, KSong data) {
        Intent intent = new Intent(context, AudioPlayCommentActivity.class);
        intent.putExtra(PARAM_SONG, data);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_audio_play_comment;
    }

    @Override
    public void onAudioPause() {
        super.onAudioPause();
        if (playStateIv != null) {
            playStateIv.setSelected(false);
        }
    }

    @Override
    public void onAudioStart() {
        super.onAudioStart();
        if (playStateIv != null) {
            playStateIv.setSelected(true);
        }
    }

    @Override
    public void onAudioChange(KSong ai) {
        super.onAudioChange(ai);
        if (ai != null && song != null) {
            if (!TextUtils.isEmpty(ai.getMid()) && !TextUtils.isEmpty(song.getMid())) {
                if (ai.getMid().equals(song.getMid())) {
                }
            }
        }

    }

    DJKeyboardMainFragment emotionMainFragment;

    /**
     * 初始化表情面板内容
     */
    public void initEmotionMainFragment() {
        emotionMainFragment = new DJKeyboardMainFragment();
        emotionMainFragment.setShowsDialog(true);
        emotionMainFragment.setListener(this);
        if (mSongComment != null) {
            emotionMainFragment.hideVideoMenu();
        }
    }

    @Override
    public void onSendClick(String content, ResMetaInfo meta) {
        if (meta != null && meta.getRid() <= 0) {
            MyCommentSheet sheet = DJCommentUploadManager.getInstance().getCommentInfoByMd5(meta.getMd5());
            if (sheet != null && sheet.getRid() > 0) {
                meta.setRid(sheet.getRid());
                sendNewComment(content, song, mSongComment, meta);
                emotionMainFragment.justSetHint("");
            } else {
                MyCommentSheet myCommentSheet = new MyCommentSheet();
                myCommentSheet.setSid(song.getSid());
                myCommentSheet.setToTid(mSongComment == null ? "" : "" + mSongComment.getTotid());
                myCommentSheet.setTime(meta.getTime());
                myCommentSheet.setContent(content);
                myCommentSheet.setFormat(meta.getFormat());
                myCommentSheet.setMd5(meta.getMd5());
                myCommentSheet.setSize(meta.getSize());
                myCommentSheet.setFormat(meta.getFormat());
                myCommentSheet.setPath(meta.getPath());
                myCommentSheet.setType(meta.getType());
                myCommentSheet.setVideoPath(meta.getVideoPath());
                // A jpg upload shows a loading dialog, which onFail, onAuditFailed or the final
                // send hides.
                if (meta.getFormat().equals("jpg")) {
                    DialogUtils.showLoadingDialog(AudioPlayCommentActivity.this);
                }
                // Saves the reply target under the md5 now, because mSongComment may change before
                // the upload finishes.
                uploadParents.put(meta.getMd5(), mSongComment);
                DJCommentUploadManager.getInstance().addResTask(myCommentSheet, App.getInstance());
                emotionMainFragment.justSetHint("");
            }

        } else {
            sendNewComment(content, song, mSongComment, meta);
            emotionMainFragment.justSetHint("");
        }
    }

    @Override
    public void onOpen() {
        setSwipeBackEnable(false);
    }

    @Override
    public void onClose() {
        setSwipeBackEnable(true);
    }

    /**
     * Scrolls 200 ms later, after the pending adapter change has been laid out.
     */
    public void smothScrollToPosition(final int position) {
        mainRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainRv.smoothScrollToPosition(position);
            }
        }, 200);
    }

    @Override
    public void onStart(MyCommentSheet sheet) {
        if (!Objects.equals(song.getSid(), sheet.getSid())) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).commentSheet == null) continue;
            if (data.get(i).commentSheet.getId() == sheet.getId()) {
                data.get(i).commentSheet.setStatus(sheet.getStatus());
                adapter.notifyItemChanged(i);
                smothScrollToPosition(0);
                return;
            }
        }
        KSongComment comment = new KSongComment();
        comment.commentSheet = sheet;
        comment.setUser(SessionUtil.getSession(this.getBaseContext()));
        this.data.add(0, comment);
        adapter.notifyItemInserted(0);
        smothScrollToPosition(0);

    }

    @Override
    public void onFail(MyCommentSheet sheet, String failReason) {
        if (!Objects.equals(song.getSid(), sheet.getSid())) {
            return;
        }
        DialogUtils.hideLoadingDialog();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).commentSheet == null) continue;
            if (data.get(i).commentSheet.getId() == sheet.getId()) {
                data.get(i).commentSheet.setStatus(sheet.getStatus());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onUploadProgress(MyCommentSheet sheet, int progress) {
        if (!Objects.equals(song.getSid(), sheet.getSid())) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).commentSheet == null) continue;
            if (data.get(i).commentSheet.getId() == sheet.getId()) {
                data.get(i).commentSheet.setStatus(sheet.getStatus());
                data.get(i).commentSheet.uploadProgress = sheet.uploadProgress;
                data.get(i).commentSheet.setEstimatedTime(sheet.getEstimatedTime());
                adapter.notifyProgress(data.get(i).commentSheet);

                break;
            }
        }
    }

    @Override
    public void onSuccess(MyCommentSheet sheet) {
        //继续评论上传
        if (!Objects.equals(song.getSid(), sheet.getSid())) {
            return;
        }
        boolean isFunded = false;
        int pos = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).commentSheet == null) continue;
            if (data.get(i).commentSheet.getId() == sheet.getId()) {
                data.remove(i);
                isFunded = true;
                pos = i;
                break;
            }
        }
        if (isFunded) {
            adapter.removKey(sheet);
            adapter.notifyItemRemoved(pos);
        }
        // The parent comes from uploadParents and is removed from the map; if the md5 was never
        // stored, the current mSongComment is used.
        sendNewComment(sheet.getContent(), song,
                uploadParents.containsKey(sheet.getMd5()) ? uploadParents.remove(sheet.getMd5()) : mSongComment,
                (new ResMetaInfo(sheet.getType(), sheet.getPath())).setRid(sheet.getRid()));
    }

    @Override
    public void onAuditFailed(MyCommentSheet sheet, String title) {
        if (!Objects.equals(song.getSid(), sheet.getSid())) {
            return;
        }
        DialogUtils.hideLoadingDialog();
        boolean isFunded = false;
        int pos = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).commentSheet == null) continue;
            if (data.get(i).commentSheet.getId() == sheet.getId()) {
                data.remove(i);
                isFunded = true;
                pos = i;
                break;
            }
        }
        if (isFunded) {
            adapter.removKey(sheet);
            adapter.notifyItemRemoved(pos);
        }
        ToastUtil.toast(App.getInstance(), title);

    }
}
