/*
 * Shows friends' topics from the server in a RecyclerView with pull-to-refresh and load-more,
 * above a header of pending sermon uploads and a video compression progress bar. onActivityCreated
 * sets up the adapter and refresh listeners, then calls refresh(). queryTimelindTopicsFormServer
 * fetches one page with RxJava, ends the spinner and merges the page into the adapter. While the
 * fragment is resumed and visible, a 200 ms Timer posts to mHandler, and refeshDowningTip builds
 * or updates one row per upload task from SermonUploadManager. Each row's buttons carry the sheet
 * id as their tag, so onClick can retry or dismiss that task.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.NetWorkUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.managers.KVideoCompressManager;
import com.gallavia.yage.managers.SermonUploadManager;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.MainSermonPagerFriendRecyclerAdapter;
import com.gallavia.yage.utils.LoginUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 */
public class MainSermonPagerFriendFragment extends RefreshBaseFragment implements View.OnClickListener, KVideoCompressManager.OnCompressListener {

    private View rootView;

    /**
     * Created in onActivityCreated, and queryTimelindTopicsFormServer reads its last item, so a
     * query needs that step to have run first.
     */
    private MainSermonPagerFriendRecyclerAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is the adapter's backing list.
     */
    private List<KTopic> data = new ArrayList<>();

    /**
     * Filled in by MainSermonPagerFriendFragment_ViewBinding from the inflated layout and set back
     * to null by its unbind.
     */
    @BindView(R.id.state_tip_tv)
    TextView stateTipTv;
    /**
     * Its id comes from a different generated R class than the other views, and the binding class
     * uses that same id.
     */
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_video_rv)
    RecyclerView mainRv;
    /**
     * Made visible by the first compression progress callback and hidden again by
     * onCompressFinish.
     */
    @BindView(R.id.head_codec_rl)
    RelativeLayout headCodecRl;
    @BindView(R.id.codec_songname_tv)
    TextView codecSongnameTv;
    @BindView(R.id.codec_process_tv)
    TextView codecProcessTv;
    /**
     * Holds one inflated row per upload task shown. onDestroy sets it to null, which makes
     * refeshDowningTip and addChildView return at once.
     */
    @BindView(R.id.head_layout_song)
    LinearLayout mHeadView;//正在下载或未下载成功的歌曲

    public MainSermonPagerFriendFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty Bundle, so getArguments() is non-null for a fragment made this way.
     */
    public static MainSermonPagerFriendFragment newInstance() {
        MainSermonPagerFriendFragment fragment = new MainSermonPagerFriendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bound view fields are used here, after the base class has created the view, and
        // refresh() at the end loads the first page.
        adapter = new MainSermonPagerFriendRecyclerAdapter(data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mainRv.setLayoutManager(layoutManager);
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new MainSermonPagerFriendRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic topic) {
                if (topic != null && !TextUtils.isEmpty(topic.getTid() + "")) {
                    TextUtils.isEmpty(topic.getAlbumid());
                }
            }

            @Override
            public void openUser(String uid) {
                if (!TextUtils.isEmpty(uid)) {
                    // Opens the user page only when the uid is non-empty.
                    UserActivity.open(getActivity(), uid);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Passing true makes the request page on from the last shown topic instead of
                // replacing the list.
                queryTimelindTopicsFormServer(true);
            }
        });
        refresh();

    }

    /**
     * Never shows a login dialog when the user is not logged in.
     */
    private void queryTimelindTopicsFormServer(final boolean loadMore) {
        queryTimelindTopicsFormServer(loadMore, false);
    }

    /**
     * Fetches one page of friend topics. If the user is not logged in or the URL key is not set,
     * it shows a tip and ends the spinner after 100 ms without any request. The loadMore flag
     * picks both which spinner is ended and whether the list is replaced or added to.
     */
    private void queryTimelindTopicsFormServer(final boolean loadMore, boolean showDialog) {
        // Read before the login check, but its sig is used only after that check has passed.
        final KUser user = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), showDialog, false)) {
            stateTipTv.setText("用户未登录");
            stateTipTv.setVisibility(View.VISIBLE);
            if (!loadMore) {
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_myfriend_topics");
        // An empty URL means the key is not configured, so the method shows an error toast and a
        // tip and sends no request.
        if (TextUtils.isEmpty(url)) {
            if (!loadMore) {
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            ToastUtil.toast(getActivity(), "接口地址错误");
            stateTipTv.setText("网络访问错误");
            stateTipTv.setVisibility(View.VISIBLE);
            return;
        }
        // A refresh sends 0. For load-more, a last item with tid 500 sends 499, so the server
        // returns topics below the ones already shown.
        long last = 0;
        if (loadMore && adapter.getLastItem() != null) {
            last = adapter.getLastItem().getTid() - 1;
        }
        // The request runs on a new thread, and its callbacks run on the main thread.
        Subscription subscription = NetClient.getApi().queryTimelineTopics(url, last, 0, user.getSig())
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

                        // 更新界面需要在UI线程进行
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The error can arrive after the user has left, so views are
                                // touched only while the activity exists and is not finishing.
                                if (getActivity() == null  || getActivity().isFinishing()) {
                                    return;
                                }

                                stateTipTv.setText("网络访问错误");
                                stateTipTv.setVisibility(View.VISIBLE);
                                if (!loadMore) {
                                    refreshLayout.finishRefresh(100);
                                } else {
                                    refreshLayout.finishLoadMore(100);
                                }
                            }
                        });

                    }

                    @Override
                    public void onNext(RespBody.QueryTimelineTopics entity) {
                        // Every response finishes the refresh or load-more, including one that
                        // fails isSuccess or has no result, so the spinner stops.
                        if (!loadMore) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                        // Only a successful response with a result changes the list. A refresh
                        // clears the list first, so a good but empty first page leaves the list
                        // empty and shows the empty tip.
                        if (entity != null && entity.isSuccess(getActivity()) && entity.getResult() != null) {
                            if (!loadMore) {
                                adapter.clearItem();
                            }
                            if (entity.getResult().getTopics() != null && entity.getResult().getTopics().size() > 0) {
                                if (!loadMore) {
                                    // Stored only for a non-empty first page, followed by a notify
                                    // command to MessageCenterService. Load-more pages leave the
                                    // stored max_tid as it is.
                                    String max_tid = entity.getResult().getMax_tid();
                                    SPUtils.put(getActivity(), "LATELY_POSTOR_FRIEND_TID", max_tid);
                                    MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                                }
                                adapter.addListWeibo(entity.getResult().getTopics());
                            }
                            // Checked against the adapter's whole list after the merge, so a
                            // load-more that brings nothing hides no rows that are already there.
                            if (adapter.getmList() == null || adapter.getmList().size() == 0) {
                                stateTipTv.setText("暂无好友动态");
                                stateTipTv.setVisibility(View.VISIBLE);
                            } else {
                                stateTipTv.setVisibility(View.GONE);
                            }
                        }
                    }
                });
        // Kept in mSubscriptions, which comes from the base class.
        mSubscriptions.add(subscription);
    }

    /**
     * Reloads the first page; shown items stay until a good page arrives.
     */
    public void refresh() {
        queryTimelindTopicsFormServer(false);
    }

    @Override
    public void onRefresh() {
        // Scrolls to the top and starts the layout's refresh, whose listener from
        // onActivityCreated calls refresh(). refeshDowningTip also calls this when an upload row
        // expires.
        super.onRefresh();
        if (refreshLayout != null) {
            mainRv.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public int getContentView() {
        // The layout id passed to the base class.
        return R.layout.dj_fragment_main_sermon_pager_friend;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keep-screen-on flag, the compress listener and the timer are set up only when the
        // user-visible hint is true. onPause undoes each of them under the same check.
        if (getUserVisibleHint()) {
            try {
                if(getActivity() != null) {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } catch (Exception e) {
            }
            KVideoCompressManager.get().addOnCompressListener(this);
            timerStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            try {
                if(getActivity() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } catch (Exception e) {

            }
            timerStop();
            KVideoCompressManager.get().removeOnCompressListener(this);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The timer is stopped first, so no more ticks reach refeshDowningTip after mHeadView is
        // cleared.
        timerStop();
        if (mHeadView != null) {
            mHeadView.removeAllViews();
            mHeadView = null;
        }
        // Calls clearOnCompressListener on the shared compress manager.
        KVideoCompressManager.get().clearOnCompressListener();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The tag is the sheet id that addChildView set on each button. If no task has that id,
        // the click is ignored.
        MySermonSheet sheet = SermonUploadManager.getInstance().getTaskByUid(ParseUtils.parseLong(view.getTag()));
        if (sheet == null) {
            return;
        }
        //不同的按钮，不同事件处理
        switch (view.getId()) {
            case R.id.song_tip_state_btn:
                // Retry needs a login (a dialog may be shown) and a network connection. The task
                // is then removed and added again with the current session user, which restarts
                // it.
                if (LoginUtil.isLogin(getActivity(), true)) {
                    if (!NetWorkUtil.isNetworkState(getActivity())) {//无网状态
                        // The network toast is skipped when the activity is already finishing.
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        Toaster.showLong(getActivity(), R.string.dj_ksing_neterror);
                        return;
                    }
                    KUser mLoginUser = SessionUtil.getSession(getActivity());
                    SermonUploadManager.getInstance().removeTaskSongById(sheet.getId());
                    SermonUploadManager.getInstance().addTask(sheet, mLoginUser);
                }
                break;
            case R.id.song_tip_close_btn:
            case R.id.song_tip_cancel_btn:
                // Setting isTip to false makes the next tick of refeshDowningTip drop this row.
                sheet.isTip = false;
                SermonUploadManager.getInstance().removeTaskSongById(sheet.getId());
                break;
        }
    }

    /**
     * Non-null only while ticks are scheduled, so calling timerStart again does not start a second
     * timer.
     */
    private Timer mTimer;

    private void timerStart() {
        if (mTimer == null) {
            mTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(0);
                }
            };
            // Runs at once and then every 200 ms on the timer's own thread. It only sends message
            // 0, so all view work happens in mHandler.
            mTimer.scheduleAtFixedRate(task, 0, 200);
        }
    }

    private void timerStop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Built with no Looper argument, so it handles messages on the looper of the thread that
     * creates the fragment. That is where the timer's messages reach refeshDowningTip.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refeshDowningTip();
            }
        }
    };

    /**
     * Runs on each timer tick. With no upload tasks it empties the header. If the task count
     * differs from the row count, it rebuilds the rows first. Then it removes rows whose task has
     * isTip false, removes rows published more than 3000 ms ago and reloads the list, and updates
     * the rest in place.
     */
    public void refeshDowningTip() {
        ULog.d("luolei", "refeshDowningTip 01");
        if (mHeadView == null) {
            return;
        }

        List<MySermonSheet> list = SermonUploadManager.getInstance().getUnUploadedTaskList();
        if (list == null || list.size() == 0) {
            mHeadView.removeAllViews();
            return;
        } else {
            ULog.d("luolei", "refeshDowningTip 02");
            if (list.size() != mHeadView.getChildCount()) {
                this.addChildView();
            }

            for (int i = 0; i < mHeadView.getChildCount(); i++) {
                // Each row is matched to its task by the sheet id tag on its state button.
                long sheetId = ParseUtils.parseLong(mHeadView.getChildAt(i).findViewById(R.id.song_tip_state_btn).getTag());
                MySermonSheet song = SermonUploadManager.getInstance().getTaskByUid(sheetId);
                if (song != null && !song.isTip) {
                    mHeadView.removeViewAt(i);
                } else if (song != null && song.uploadedTime > 0 && System.currentTimeMillis() - song.uploadedTime > 3000) {
                    mHeadView.removeViewAt(i);
                    onRefresh();
                } else if (song != null) {
                    this.updateView(mHeadView.getChildAt(i), song);
                }
            }
        }

    }

    /**
     * Clears the header and builds it again from the upload task list. Rows are made only when a
     * session user exists, and only for tasks with isTip set and status 1 or 3.
     */
    private void addChildView() {
        if (mHeadView == null) {
            return;
        }
        //如果该用户不存在，不显示正在上传的歌曲
        mHeadView.removeAllViews();
        KUser user = SessionUtil.getSession(getActivity());
        if (user == null) {
            return;
        }

        List<MySermonSheet> songList = SermonUploadManager.getInstance().getUnUploadedTaskList();
        for (MySermonSheet tempSong : songList) {
            if (!tempSong.isTip) continue;
            // 1: uploading, 3: upload failed
            if (tempSong.getStatus().intValue() == 1
                    || tempSong.getStatus().intValue() == 3) {
                View child = LayoutInflater.from(getActivity()).inflate(R.layout.dj_item_downing_tip, null);
                updateView(child, tempSong);
                // All three buttons get this fragment as their listener and the task id as their
                // tag, which is what onClick reads.
                child.findViewById(R.id.song_tip_state_btn).setOnClickListener(this);
                child.findViewById(R.id.song_tip_close_btn).setOnClickListener(this);
                child.findViewById(R.id.song_tip_cancel_btn).setOnClickListener(this);
                child.findViewById(R.id.song_tip_state_btn).setTag(tempSong.getId());
                child.findViewById(R.id.song_tip_close_btn).setTag(tempSong.getId());
                child.findViewById(R.id.song_tip_cancel_btn).setTag(tempSong.getId());
                mHeadView.addView(child);
            }
        }
    }

    /**
     * Status 1 shows the progress cut to a whole number (42.7 shows as 42%) and only the cancel
     * button. Status 3 shows failure colours, the fail icon, retry and cancel. Any other status
     * counts as published: it shows the success colour, the success icon and close only.
     */
    public void updateView(View view, MySermonSheet song) {
        ULog.d("luolei", "updateView" + song.uploadProgress);
        if (view != null) {
            TextView songName = view.findViewById(R.id.song_name);
            songName.setText(song.getTitle());
            TextView tipText = view.findViewById(R.id.song_down_progressbar);
            if (song.getStatus().intValue() == 1) {
                songName.setTextColor(getResources().getColor(R.color.dj_ksing_color_4c4c4c));
                tipText.setText("-上传中" + (int) (song.uploadProgress) + "%");
                ULog.d("luolei", "upload progress: " + song.uploadProgress);
                tipText.setTextColor(getResources().getColor(R.color.dj_ksing_color_4c4c4c));
                view.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
                view.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
                view.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
                this.setUpdateStatusIcon(songName, null);
            } else if (song.getStatus().intValue() == 3) {
                songName.setTextColor(getResources().getColor(R.color.dj_ksing_color_fd466e));
                tipText.setText("-上传失败");
                tipText.setTextColor(getResources().getColor(R.color.dj_ksing_color_fd466e));
                view.findViewById(R.id.song_tip_state_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
                view.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
                this.setUpdateStatusIcon(songName, getResources().getDrawable(R
                        .drawable.dj_song_update_fail));
            } else {
                songName.setTextColor(getResources().getColor(R.color.dj_ksing_color_5FCB0C));
                tipText.setText("-发布成功");
                tipText.setTextColor(getResources().getColor(R.color.dj_ksing_color_5FCB0C));
                // uploadedTime is set once, on the first published update, and refeshDowningTip
                // times its 3000 ms removal from that moment.
                if (song.uploadedTime == 0) {
                    song.uploadedTime = System.currentTimeMillis();
                }

                view.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
                view.findViewById(R.id.song_tip_close_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.GONE);
                this.setUpdateStatusIcon(songName, getResources().getDrawable(R
                        .drawable.dj_song_update_succed));
            }
        }

    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
     * its minimum size. A null drawable removes the left icon.
     */
    private void setUpdateStatusIcon(TextView textView, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onCompressStart(MySermonSheet sheet) {
    }

    @Override
    public void onCompressProcess(float process, MySermonSheet sheet) {
        // Returns while the view is not bound. The first progress callback shows the header.
        if (headCodecRl == null) {
            return;
        }
        if (headCodecRl.getVisibility() != View.VISIBLE) {
            headCodecRl.setVisibility(View.VISIBLE);
        }

        if (sheet != null) {
            codecSongnameTv.setText(sheet.getTitle());
        }

        // Shows two decimals, so a progress value of 37.5 appears as 37.50%.
        codecProcessTv.setText(String.format("-转码中   %.2f%%", process));
    }

    @Override
    public void onCompressFinish(boolean success, MySermonSheet sheet) {
        if (headCodecRl == null) {
            return;
        }
        // Does nothing unless the header is showing. A successful compression also rebuilds the
        // upload rows, so the new task can get its row.
        if (headCodecRl.getVisibility() == View.VISIBLE) {
            headCodecRl.setVisibility(View.GONE);
            if (success) {
                this.addChildView();
            }
        }
    }
}
