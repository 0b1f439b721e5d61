/*
 * Shows a user's posts in a pull-to-refresh, pageable RecyclerView and handles each row's actions:
 * joining a chorus, sharing, commenting and sending a gift. onCreate inflates the layout once,
 * builds the list and registers a broadcast receiver, and onCreateView only returns that prebuilt
 * view. Each onResume resets the WeiBoList and asks for its first page, and weibosListener either
 * replaces or appends the adapter rows, reports the total and updates the empty-state view.
 * Pulling up requests the next page while the list reports more data. The receiver and an EventBus
 * subscription trigger delayed list refreshes and gift refreshes, and onDestroy releases the
 * views, listeners and receiver.
 */
package cn.symetix.gallavia.zone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MultiItemAdapter;
import cn.symetix.gallavia.input.input.WeiboInputFragment;
import cn.symetix.gallavia.input.input.WeiboInputWrapperFragment;
import cn.symetix.gallavia.listener.NoDoubleOnCLickWeiboliuAdapterListener;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.utils.DialogUtil;

import com.andview.refreshview.XRefreshView;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.LoadingLayoutRecycle;
import com.garretra.kshare.widget.LoadingMoreLayoutRecycle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户作品列表
 */
public class ZoneWorkFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = ZoneWorkFragment.class.getName();
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and initArguments, which
     * reads them back.
     */
    private static final String ARG_WEBBOLIST = "argument_weibolist";
    private static final String ARG_TITLE = "argument_title";

    /**
     * Used only by isNoResult to choose the empty-list message. It is overwritten with whatever
     * the argument bundle holds, which may be null if no title was stored.
     */
    private String title = "";

    /**
     * Inflated once in onCreate with no parent and returned by every onCreateView call, so the
     * same view tree outlives view recreation.
     */
    private ViewGroup container;

    FrameLayout mHeadFrame;

    LoadingLayoutRecycle mHeaderLoadingView;

    FrameLayout mFootFrame;

    LoadingMoreLayoutRecycle mFootLoadingView;

    private XRefreshView xRefreshView;

    private View noResultView;

    private RecyclerView mRecyclerView;

    private LinearLayoutManager layoutManager;

    private MultiItemAdapter mAdapterMulti;

    /**
     * Both the request object and its paging state (isMore, hasMoreData, total). It is null only
     * when the arguments carried no list, and in that case initView never ran.
     */
    private WeiBoList weiBoList;

    /**
     * The post being commented on. It is set in onClickPinglunBtn and read later by the comment
     * dialog's send callback and by the delayed reply-count update in listen.
     */
    private WeiBo selectedWeibo;

    /**
     * Receives (0, total) after each successful list load.
     */
    private ZoneWorkFragmentAdapter.CountListener countListener;

    public void setCountListener(ZoneWorkFragmentAdapter.CountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * weiboList must be non-null because its uid is read for the log line before the method
     * returns.
     */
    public static ZoneWorkFragment newInstance(WeiBoList weiboList, String title) {
        ZoneWorkFragment fragment = new ZoneWorkFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_WEBBOLIST, weiboList);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        ULog.d(TAG, "====uid===" + weiboList.uid);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        // Builds the whole view here instead of in onCreateView. If the list argument is missing,
        // it shows a toast and returns before registering the receiver and calling initView, which
        // leaves mAdapterMulti and the views null.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        container = (ViewGroup) inflater.inflate(R.layout.fragment_zone_word, null);
        if (!initArguments()) {
            Toaster.showShortToast(R.string.neterror);
            return;
        }
        registerUpdateUIReceiver(getActivity());
        initView();
    }

    /**
     * Returns true only when a non-null WeiBoList was supplied. With no bundle at all, title keeps
     * its empty default.
     */
    private boolean initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            weiBoList = (WeiBoList) arguments.getSerializable(ARG_WEBBOLIST);
            title = arguments.getString(ARG_TITLE);
        }
        return weiBoList != null;
    }

    private UpdateUIReceiver mUpdateUIReceiver;

    /**
     * Registers on the context passed in, while onDestroy unregisters through getActivity(), so
     * the caller is expected to pass the hosting activity.
     */
    public void registerUpdateUIReceiver(Context context) {
        mUpdateUIReceiver = new UpdateUIReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_REFRESH_WEIBO_LIST");
        context.registerReceiver(mUpdateUIReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater onflater, ViewGroup onntainer,
                             Bundle savedInstanceState) {

        // Ignores the supplied inflater and parent and hands back the view built in onCreate.
        return container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null list means onCreate bailed out before initView, so the adapter does not exist
        // yet.
        if (weiBoList == null) {
            return;
        }
        mAdapterMulti.onResume();
        // Reloads the first page on every resume, so returning to the screen always refreshes the
        // list.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapterMulti != null) {
            mAdapterMulti.onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mAdapterMulti != null) {
                mAdapterMulti.onResume();
            }
        } else {
            if (mAdapterMulti != null) {
                mAdapterMulti.onPause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the reused container from its old parent so the next onCreateView can return it
        // to a new parent without an "already has a parent" error.
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUpdateUIReceiver != null) {
            // Only unregisters when onCreate actually registered, because the receiver field stays
            // null if the arguments were missing.
            getActivity().unregisterReceiver(mUpdateUIReceiver);
        }
        if (mHeaderLoadingView != null) {
            mHeaderLoadingView.onDestoryView();
            mHeaderLoadingView.removeAllViews();
            mHeaderLoadingView = null;
        }
        if (mFootLoadingView != null) {
            mFootLoadingView.onDestoryView();
            mFootLoadingView.removeAllViews();
            mFootLoadingView = null;
        }

        if (mHeadFrame != null) {
            mHeadFrame.removeAllViews();
            mHeadFrame = null;
        }

        if (mFootFrame != null) {
            mFootFrame.removeAllViews();
            mFootFrame = null;
        }

        // The listener fields are dropped here, so anything that fires after onDestroy finds them
        // null.
        if (null != mSimpleXRefreshListener) {
            mSimpleXRefreshListener = null;
        }

        if (null != weibosListener) {
            weibosListener = null;
        }

        if (null != mSimpleMessageListener) {
            mSimpleMessageListener = null;
        }

        if (null != downListener) {
            downListener = null;
        }

        if (null != mAdapterOnClickListener) {
            mAdapterOnClickListener = null;
        }

        if (mAdapterMulti != null) {
            mAdapterMulti.onDestroy();
            // Detaches the click listener before dropping the adapter so it no longer refers back
            // to this fragment.
            mAdapterMulti.setOnClickWeiboliuAdapterListener(null);
            mAdapterMulti = null;
        }

        if (sendGiftBottomDialog != null) {
            sendGiftBottomDialog.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the hosting activity when the back button with this id is clicked.
        if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
            getActivity().finish();
        }
    }

    protected void initView() {

        // The layout's own header bar is hidden. The empty-state view and the refresh wrapper are
        // looked up once and kept in fields.
        container.findViewById(R.id.head_layout).setVisibility(View.GONE);
        noResultView = container.findViewById(R.id.no_result_layout);
        xRefreshView = (XRefreshView)container.findViewById(R.id.xrefreshview);
        mRecyclerView = (RecyclerView) container.findViewById(R.id.recycler_view_test_rv);
        mRecyclerView.setHasFixedSize(true);
        // Starts with an empty list. Rows are added only by weibosListener.
        mAdapterMulti = new MultiItemAdapter(new ArrayList<>(), getActivity(), mRecyclerView, false);
        mAdapterMulti.setIsFavouriteList(true);
        // mAdapterOnClickListener is created by its field initializer, which runs before onCreate,
        // so it is already non-null here.
        mAdapterMulti.setOnClickWeiboliuAdapterListener(mAdapterOnClickListener);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapterMulti);

        // 设置刷新完成以后，headerview固定的时间
        xRefreshView.setPinnedTime(800);
        // Loading more is enabled at start. onLoadMore turns it off when no data is left, and a
        // refresh or an idle scroll turns it back on.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        mHeadFrame = new FrameLayout(getActivity());
        mHeaderLoadingView = new LoadingLayoutRecycle(getActivity());
        mHeadFrame.addView(mHeaderLoadingView, FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mHeaderLoadingView.setVisibility(View.VISIBLE);
        // The pull-down header is the custom loading view, which is first placed inside
        // mHeadFrame.
        xRefreshView.setCustomHeaderView(mHeaderLoadingView);

        mFootFrame = new FrameLayout(getActivity());
        mFootLoadingView = new LoadingMoreLayoutRecycle(getActivity());
        mFootFrame.addView(mFootLoadingView, FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mFootLoadingView.setVisibility(View.VISIBLE);
        // The load-more footer is attached to the adapter rather than to the refresh view.
        mAdapterMulti.setCustomLoadMoreView(mFootLoadingView);

        xRefreshView.setXRefreshViewListener(mSimpleXRefreshListener);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Re-enabling on each idle scroll lets the user pull up again after the "no more"
                // message. If the list still has no more data, onLoadMore shows the message again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    xRefreshView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    protected void initData() {
        // Falls back to cached data when the request fails, so an offline resume can still show
        // the last loaded page.
        weiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        doAPI(true);
    }

    private void isNoResult() {
        // The empty-state view is shown only when the adapter holds no rows. Offline, it shows a
        // no-network icon and tap-to-retry. Online, it shows a message chosen by title.
        if (mAdapterMulti != null && mAdapterMulti.getmList().size() == 0) {
            noResultView.setVisibility(View.VISIBLE);
            if (!NetWorkUtil.isNetworkState(getActivity())) {
                // View.findViewById returns the view itself when the id matches, so the retry
                // click goes on noResultView itself. The retry restarts the header animation and
                // requests the first page again.
                noResultView.findViewById(R.id.no_result_layout).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                xRefreshView.startRefresh();
                                getNewHttpWeiBoLiu();
                            }
                        });
                ((ImageView) noResultView.findViewById(R.id.no_result_icon))
                        .setImageResource(R.drawable.btn_no_network);
                ((TextView) noResultView.findViewById(R.id.no_result_text_tip))
                        .setText(R.string.neterror_tip_retry);
            } else {
                ((ImageView) noResultView.findViewById(R.id.no_result_icon))
                        .setImageResource(R.drawable.message_no_view_icon);
                // The title is compared with two fixed titles. Any other value, including null,
                // gets the third message.
                if ("歌曲作品".equals(title))
                    ((TextView) noResultView.findViewById(R.id.no_result_text_tip))
                            .setText("暂时没有作品,快去录歌吧!");
                else if ("收藏".equals(title))
                    ((TextView) noResultView.findViewById(R.id.no_result_text_tip))
                            .setText("暂时没有收藏");
                else
                    ((TextView) noResultView.findViewById(R.id.no_result_text_tip))
                            .setText("TA暂时没有合唱作品!");
            }
        } else {
            // noResultView is null only if initView never ran.
            if (noResultView != null)
                noResultView.setVisibility(View.GONE);
        }
    }

    private void doAPI(boolean isRefresh) {

        // Every call shown passes true, so each call resets the list and requests page one. The
        // listener is attached again before every request.
        if (TextUtils.isEmpty(weiBoList.uid) || isRefresh){
            weiBoList.reset();
            weiBoList.setListener(weibosListener);
            weiBoList.getNew();
        }
    }

    private XRefreshView.SimpleXRefreshListener mSimpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh(boolean isPullDown) {
            // Pull-down and broadcast refreshes both go here, and isPullDown is ignored.
            getNewHttpWeiBoLiu();
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            if (weiBoList != null) {
                // With data left, the next page arrives through weibosListener with isMore set.
                // Without it, the footer stops and loading more is disabled until a refresh or an
                // idle scroll.
                if (weiBoList.hasMoreData()) {
                    weiBoList.getNextPage();
                } else {
                    Toaster.showShort(getActivity(), R.string.listview_no_more);
                    xRefreshView.stopLoadMore();
                    xRefreshView.setPullLoadEnable(false);
                }
            }
        }

    };

    private void getNewHttpWeiBoLiu() {
        // Stops the header animation right away instead of waiting for the response, and
        // re-enables loading more in case the previous page run disabled it.
        xRefreshView.stopRefresh();
        xRefreshView.setPullLoadEnable(true);
        doAPI(true);
    }

    /**
     * The post the user tapped "join" on.
     */
    private WeiBo mInputWeiBoJoinHechang;

    /**
     * The chorus target: the tapped post's replyTo when it has one, otherwise the tapped post
     * itself.
     */
    private WeiBo mWeiBoJoinHechang;

    /**
     * The song taken from the chorus target and later handed to the record dialog.
     */
    private Song mSongJoinHechang;

    public void initWeiBo(WeiBo weibo) {
        // For example, tapping post A that replies to B leaves the input field as A and the target
        // as B. Tapping a post with no replyTo sets both fields to that post.
        mWeiBoJoinHechang = mInputWeiBoJoinHechang = weibo;

        // 设置默认数据，避免下载时获取为空
        mWeiBoJoinHechang = mInputWeiBoJoinHechang;
        if (mInputWeiBoJoinHechang.replyTo != null) {
            mWeiBoJoinHechang = mInputWeiBoJoinHechang.replyTo;
        }
    }

    public void initSongData(WeiBo weibo) {
        // Receives the target chosen by initWeiBo, so the song comes from the replied-to post. Its
        // fileURL is cleared and a refresh starts with downListener, while onClickJoinHechang
        // calls downSong right after this without waiting for that refresh.
        mWeiBoJoinHechang = weibo;
        mSongJoinHechang = weibo.getSong();
        mSongJoinHechang.setListener(downListener);
        mSongJoinHechang.fileURL = null;
        mSongJoinHechang.refresh();
    }

    public void downSong() {
        // Does nothing unless initSongData has set a song.
        if (mSongJoinHechang == null) {
            return;
        }

        try {
            // A uid of zero or less stops with a toast. A non-numeric uid throws, the empty catch
            // absorbs it, and the checks continue.
            if (Integer.parseInt(mSongJoinHechang.uid) <= 0) {
                Toaster.showShortAtCenter(getActivity(), getString(R.string.user_local_song_error));
                return;
            }
        } catch (Exception e) {

        }
        // The invite is read from the tapped post, not from the chorus target. A deleted invite
        // stops here with a toast.
        final WeiBo invite = mInputWeiBoJoinHechang.getInviteWeibo();
        if (invite != null && invite.isDeleted()) {

            KShareUtil.showToast(getActivity(), "亲，该合唱已被删除了");
            return;
        }

        // Builds the local file path from the songs directory and the song uid. It is set before
        // cloning so the song the copy is made from already carries the path.
        mSongJoinHechang.fileURL = CommonUtil.getSongsDir() + "/" + mSongJoinHechang.uid;
        Song s = mSongJoinHechang;
        try {
            // If cloning fails, s stays the original song and the edits below apply to it
            // directly.
            Song tmp = (Song) s.clone();
            s = tmp;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // For an invite song, the copy takes the chorus flag, fcid and user id from the song, and
        // the cut times from the chorus target.
        if (mSongJoinHechang.is_invite) {
            s.fcid = mSongJoinHechang.fcid;
            s.is_hechang = true;
            s.userId = mSongJoinHechang.userId;
            s.cut_start_time = mWeiBoJoinHechang.cut_start_time;
            s.cut_end_time = mWeiBoJoinHechang.cut_end_time;

        }
        if (invite != null && mSongJoinHechang.is_invite) {
            s.media = invite.media;
        }
        // A video invite opens the record dialog with false as its last argument. Every other
        // case, including no invite, passes true.
        if (invite != null && invite.getMediaType() == WeiBo.MediaType.Video) {
            DialogUtil.showRecordDialog(s, getActivity(), false);
        } else {
            DialogUtil.showRecordDialog(s, getActivity(), true);
        }
    }

    /**
     * The song refresh callback. A finished request is only guarded against a gone activity, and a
     * failure shows the server status as a toast.
     */
    private SimpleRequestListener downListener = new SimpleRequestListener() {

        @Override
        public void onRequesting(RequestObj obj) {
        }

        @Override
        public void onRequestFinished(RequestObj obj) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (mSongJoinHechang == null) {
                return;
            }
            if (obj.getAPIKey() == APIKey.APIKey_FanChang_Info) {

            } else if (obj.getAPIKey() == APIKey.APIKey_Song_Info) {

            }
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            KShareUtil.showToastJsonStatus(getActivity(), obj);
        }
    };

    private SimpleRequestListener weibosListener = new SimpleRequestListener() {

        // Handles both first-page and next-page results. The isMore flag on the list tells which
        // one just finished.
        @Override
        public void onRequestFinished(RequestObj req) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Warns when offline even on success, since the cache policy set in initData can
            // deliver stored data.
            if (!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())) {
                Toaster.showShort(getActivity(), R.string.neterror);
            }
            // For favorite lists, each loaded tid is added to the application-wide favorite
            // collection.
            if (weiBoList.type == WeiBoList.WeiBoListType.MyFavorite) {
                if (weiBoList.getList() != null && weiBoList.getList().size() > 0) {
                    for (WeiBo wei : weiBoList.getList()) {
                        KShareApplication.getInstance().getFavoriteTidList().add(wei.tid);
                    }
                }
            }

            ULog.out("weibosListener.onRequestFinished");

            // First page: stop the header, clear the existing rows, then add the new ones.
            // Clearing first means a refresh replaces the list rather than extending it.
            if (!weiBoList.isMore) {
                xRefreshView.stopRefresh();

                if (mAdapterMulti.getmList().size() > 0) {
                    ULog.out("weibosListener.size()>0");
                    mAdapterMulti.getmList().clear();
                    mAdapterMulti.notifyDataSetChanged();
                }
                mAdapterMulti.addListWeibo(weiBoList.getMySendList());
                ULog.out("weibosListener.addListWeibo");
            } else {
                xRefreshView.stopLoadMore();
                // Next page: an empty page shows "no more". Its rows, if any, are appended after
                // the existing ones.
                if (weiBoList.getMySendList().size() == 0) {
                    Toaster.showShort(getActivity(), R.string.listview_no_more);
                    xRefreshView.stopLoadMore();
                }
                mAdapterMulti.addListWeibo(weiBoList.getMySendList());
            }
            if(null != countListener){
                // Reports the server total with 0 as the first argument.
                countListener.onCount(0, weiBoList.total);
            }
            // Runs after the rows change so the empty-state view matches the final row count.
            isNoResult();
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // A failure only stops the matching animation and shows the error. The rows already
            // shown are kept.
            if (!weiBoList.isMore) {
                xRefreshView.stopRefresh();
            } else {
                xRefreshView.stopLoadMore();
            }
            Toaster.showShort(getActivity(),
                    ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
        }

        @Override
        public void onRequestCancel(RequestObj obj) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // A cancel stops the matching animation with no message.
            if (!weiBoList.isMore) {
                xRefreshView.stopRefresh();
            } else {
                xRefreshView.stopLoadMore();
            }
        }
    };

    /**
     * Set when the gift dialog opens, then read by refreshGift and updated by
     * mSimpleMessageListener.
     */
    private WeiBo mSendGiftDialogWeibo;// 送礼的微博

    /**
     * The refreshed object returned by getFanchangWeibo for the gifted post.
     */
    private WeiBo mSendGiftDialogWeibo_YUAN;// 送礼的微博原唱
    private void initGiftDialog() {
        // Destroys any earlier dialog so each gift tap builds a fresh one, with its theme picked
        // from the current light or dark setting.
        if (sendGiftBottomDialog != null) {
            sendGiftBottomDialog.destroy();
        }

        sendGiftBottomDialog =  new SendGiftBottomDialog.Builder(getActivity())
                .setFrom(SendGiftBottomDialog.FROM.PLAYER)
                .setTheme(ThemeUtils.getInstance().isLightTheme() ? SendGiftBottomDialog.Theme.WHITE : SendGiftBottomDialog.Theme.BLACK).build();

    }
    /**
     * Takes the recipient uid, nickname, bzid and fcid from the post's getFanchangWeibo result
     * rather than from the post itself.
     */
    private Gift getGiftObj(WeiBo weibo) {

        Gift gift = new Gift();
        gift.touser = new Gift.SimpleUser();
        gift.touser.uid = weibo.getFanchangWeibo().uid;
        gift.touser.nickname = weibo.getFanchangWeibo().nickname;
        gift.mBzid = weibo.getFanchangWeibo().bzid;
        gift.fcid = weibo.getFanchangWeibo().fcid;
        return gift;
    }

    private SendGiftBottomDialog sendGiftBottomDialog;



    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
        // EventBus delivery is active only between onStart and onStop, so refreshGift receives
        // nothing while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
        EventBus.getDefault().unregister(this);
    }

    //刷新礼物数量
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshGift(String message) {
        // Receives every String event on the main thread, but only "refresh_gift" acts, and only
        // when a gift dialog has been opened for a post.
        Log.v(TAG, "refreshGift");
        if (message.equals("refresh_gift")) {
            if (mSendGiftDialogWeibo == null) {
                return;
            }
            mSendGiftDialogWeibo_YUAN = mSendGiftDialogWeibo.getFanchangWeibo();
            mSendGiftDialogWeibo_YUAN.refresh();
            mSendGiftDialogWeibo_YUAN.setListener(mSimpleMessageListener);
        }
    }

    private SimpleRequestListener mSimpleMessageListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj req) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Only the weibo-refresh response is handled.
            switch (req.getAPIKey()) {
                case APIKey_Weibo_Refresh:
                    ULog.d(TAG, "送礼完成后 0= " + mSendGiftDialogWeibo.getWeiboFanchangType() );
                    // Types 0 to 2 make the field point at the refreshed object itself. Types 3 to
                    // 8 attach it as the post's replyTo. Any other type changes neither, but the
                    // datatype is still set and the list is still redrawn.
                    switch (mSendGiftDialogWeibo.getWeiboFanchangType()) {
                        case 0:
                        case 1:
                        case 2:
                            mSendGiftDialogWeibo = mSendGiftDialogWeibo_YUAN;
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            mSendGiftDialogWeibo.replyTo = mSendGiftDialogWeibo_YUAN;
                            break;
                    }
                    mSendGiftDialogWeibo.datatype = "topic";
                    ULog.d(TAG, mSendGiftDialogWeibo.getWeiboFanchangType() + "送礼完成后更新adapter = " + mSendGiftDialogWeibo.tid);
                    mAdapterMulti.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // These two error codes end silently. Every other failure is shown as a toast.
            if (obj.getErrno() == -1000 || obj.getErrno() == 109) {
                return;
            }
            ToastUtils.show(getActivity(),
                    ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
        }
    };

    /**
     * Created by the field initializer so initView can hand it to the adapter.
     */
    private OnMultiItemAdapterClickListener mAdapterOnClickListener = new OnMultiItemAdapterClickListener();

    private class OnMultiItemAdapterClickListener extends NoDoubleOnCLickWeiboliuAdapterListener {

        @Override
        public void onClickJoinHechang(WeiBo bo) {
            // The order matters: initWeiBo sets the target, initSongData reads it to pick the
            // song, and downSong uses both.
            initWeiBo(bo);
            initSongData(mWeiBoJoinHechang);
            downSong();
        }

        @Override
        public void onClickZhuanfaBtn(WeiBo bo) {
            OnekeyShare oks = new OnekeyShare(bo, getActivity(), true);
            oks.setShowTitle(false);
            oks.setWeiboLiuStyle(true);
            oks.show();
        }

        @Override
        public void onClickPinglunBtn(WeiBo bo) {
            // Anonymous accounts get a login prompt instead of the comment dialog.
            if (Session.getCurrentAccount().isAnonymous()) {
                KShareUtil.tipLoginDialog(getActivity());
                return;
            }

            selectedWeibo = bo;
            sendMessageDialog(bo);
        }

        @Override
        public void onNoDoubleClick(WeiBo bo) {
            ULog.d(TAG, "点击送礼 = " + bo.tid);
            // Remembers the post so a later "refresh_gift" event knows which post to refresh.
            mSendGiftDialogWeibo = bo;
            initGiftDialog();
            sendGiftBottomDialog.setTid(bo.tid);
            sendGiftBottomDialog.setGift(getGiftObj(bo));
            sendGiftBottomDialog.show();
        }

        /**
         * This button does nothing here.
         */
        @Override
        public void onClickGuzhuanBtn(WeiBo bo) {

        }

    }

    private SimpleRequestListener listen = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj req) {
            super.onRequestFinished(req);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (req.getAPIKey()) {
                // After a successful reply, the count shown on screen is updated without reloading
                // the list.
                case APIKey_Weibo_Reply:
                    // 本地直接将评论数+1
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Toaster.showShort(getActivity(), "评论成功");
                            // Reply counts are stored as strings. For forwarded or combined posts,
                            // the replied-to post's count rises, for example "7" becomes "8".
                            // Otherwise the post's own count rises, and selectedWeibo is cleared
                            // only in that second branch.
                            if (selectedWeibo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD
                                    || selectedWeibo.getWeiBoType() == WeiBo.TypeWeibo.BOTH) {
                                int replys = Integer.parseInt(selectedWeibo.replyTo.replys);
                                replys = replys + 1;
                                selectedWeibo.replyTo.replys = replys + "";
                                mAdapterMulti.notifyDataSetChanged();

                            } else {
                                int replys = Integer.parseInt(selectedWeibo.replys);
                                replys = replys + 1;
                                selectedWeibo.replys = replys + "";
                                mAdapterMulti.notifyDataSetChanged();
                                selectedWeibo = null;
                            }
                        }
                    }, 100);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Only reply failures are shown. Other request keys are ignored.
            switch (obj.getAPIKey()) {
                case APIKey_Weibo_Reply:
                    Toaster.showShort(getActivity(),
                            ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发表评论Dialog
     */
    private void sendMessageDialog(WeiBo weibo) {
        // The wrapper gets selectedWeibo, which the caller has just set to this same post, plus
        // the post's song name.
        WeiboInputWrapperFragment wrapper =  WeiboInputWrapperFragment.getInstance(selectedWeibo, WeiboInputFragment.TYPE.COMMENT, weibo.song_name);
        wrapper.show(getChildFragmentManager(), "WeiboInputWrapperFragment");
        wrapper.setOnRealFragmentCreated(new WeiboInputWrapperFragment.OnRealFragmentCreated() {
            @Override
            public void onCreated(WeiboInputFragment realFragment) {
                // The input listener can be attached only once the wrapper reports that its inner
                // input fragment exists.
                realFragment.setInputListener(new WeiboInputFragment.InputListener() {
                    @Override
                    public void onSend(String content) {
                        // Writes the typed text into the selected post and sends it as a comment,
                        // with the result arriving in listen.
                        selectedWeibo.content = content;
                        selectedWeibo.setListener(listen);
                        selectedWeibo.writeComment();
                    }
                });
            }
        });
    }

    private class UpdateUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ULog.d(TAG, "updateUi receiver: " + action);

            // The refresh broadcast triggers a pull-down style refresh after one second. Any
            // exception from it is swallowed, including one from the listener field being null
            // after onDestroy.
            if ("BROADCAST_REFRESH_WEIBO_LIST".equals(action)){

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            mSimpleXRefreshListener.onRefresh(true);
                        }catch(Exception e){

                        }
                    }
                }, 1000);

            }

        }
    }
}
