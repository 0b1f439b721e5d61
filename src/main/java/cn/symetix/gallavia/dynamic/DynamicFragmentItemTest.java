/*
 * Shows a pull-to-refresh feed of posts, either from followed users or recommended, with a strip
 * of upload-progress tips for the user's own songs above the list. One shared WeiBoLiuResponse
 * does all fetching. getNewHttpWeiBoLiu reloads from the top through mSimpleRequestListener, and
 * onLoadMore pages older posts through mSimpleMoreRequestListener. Both feed MultiItemAdapter and
 * then isNoResult, which switches an empty followed feed to the recommended one. A Timer ticks
 * every 500 ms into mHandler, which redraws the upload tips on the main thread. Broadcasts, an
 * EventBus gift message and adapter callbacks trigger reloads, single-post refreshes and the gift,
 * share, follow, comment and chorus flows.
 */
package cn.symetix.gallavia.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallavia.blackbeauty.main.ui.MainHostActivity;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.WeiboInputFragment;
import cn.symetix.gallavia.input.input.WeiboInputWrapperFragment;
import cn.symetix.gallavia.listener.NoDoubleOnCLickWeiboliuAdapterListener;
import cn.symetix.gallavia.main.BaseCheckLoginFragment;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.umeng.LoginRecoder;
import cn.symetix.gallavia.utils.DialogUtil;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;

import com.andview.refreshview.XRefreshView;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoLiuResponse;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.LoadingLayoutRecycle;
import com.garretra.kshare.widget.LoadingMoreLayoutRecycle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * 包含：内容、头、foot
 * 
 */
public final class DynamicFragmentItemTest extends BaseCheckLoginFragment implements View.OnClickListener {

    private static final String TAG = DynamicFragmentItemTest.class.getName();

    private static final String KEY_CONTENT = "Fragment:Content";

    public static DynamicFragmentItemTest newInstance() {
        DynamicFragmentItemTest f = new DynamicFragmentItemTest();
        return f;
    }

    /**
     * Stores the chosen feed type in TempSp, then applies it and starts a refresh. It does nothing
     * while the fragment has no context, so a type picked before attach is not saved.
     */
    public void setContentType(WeiBoLiuResponse.Type type) {
        ULog.d(TAG, "setContextType: " + type + "; " + getContext() + "; this: " + this);
        if(getContext() == null) {
            return;
        }
        ISp.BaseSp.getSp(getContext(), TempSp.class).setDynimicContentType(type);
        refreshContentType();
        refreshData();
    }

    /**
     * Works out the active feed type. Anonymous accounts always get Recomment, whatever is stored.
     * Logged-in accounts get the type saved by setContentType, and a MainHostActivity host is told
     * so it can update its own display.
     */
    private void refreshContentType() {

        ULog.d(TAG, "refreshContentType: " + this);
        if(getContext() == null) {
            return;
        }

        if(Session.getCurrentAccount().isAnonymous()) {
            mWeiBoLiuResponse.setType(WeiBoLiuResponse.Type.Recomment);
        } else {
            WeiBoLiuResponse.Type type = ISp.BaseSp.getSp(getContext(), TempSp.class).getDynamicContentType();
            ULog.d(TAG, "refreshContentType: " + type);
            mWeiBoLiuResponse.setType(type);

            FragmentActivity activity = getActivity();
            if(activity != null && activity instanceof MainHostActivity) {
                ((MainHostActivity) activity).updateDynimacContentType();
            }
        }
        // Clears the last seen newest tid so the next load is not compared with a load from
        // another feed or account; isSameAsPreRequest relies on this.
        preTid = null;
        ULog.out("dynamic_content.refreshContentType.type:" + mWeiBoLiuResponse.getType());
    }

    /**
     * Root of the whole layout. It is inflated once in onCreate and handed back by every
     * onCreateView, so the views and their state live as long as the fragment.
     */
    private ViewGroup container;
    /**
     * Set once the user closes the recommended-feed banner. It keeps that banner hidden for the
     * rest of this fragment's life.
     */
    private boolean hasTuiJianClose = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent because the fragment's container is not known yet;
        // onCreateView returns this tree as is.
        container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.fragment_dynamic_item_test, null);
        // Cache_Policy_UseALL lets results marked as cache arrive. The refresh listener tells them
        // apart with isCache() and does not stop the spinner for them.
        mWeiBoLiuResponse.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);// 缓存策略
        // The type must be set before the first request in initData, which reads it.
        refreshContentType();

        // Remembers which account the feed was loaded for. onResume and the logout receiver
        // compare against it to decide whether to reload.
        mUid = Session.getCurrentAccount().uid;
        initView();
        initData();
        // Registered on the activity context here and unregistered in onDestroy, so broadcasts
        // keep arriving while the view is detached.
        registerUpdateUIReceiver(getActivity());
        ULog.d(TAG, "oncreateView");
        // Starts the 500 ms tick that redraws the upload tips. It is guarded so the call in
        // onCreateView does not create a second timer.
        timerStart();
        ULog.d(TAG, "oncreateView 11");
        // Fills the upload-tip strip after a 1 s delay, through mHandler.
        addChildView();
        ULog.d(TAG, "oncreateView 22");
        // 现在是否有网络是初始化，假如没有网络显示提示信息。
        if(!NetWorkUtil.isNetworkState(getActivity())) {
            // Offline at creation: the empty-state panel is turned into a retry button that starts
            // the refresh animation and re-requests the feed.
            noResultView.setVisibility(View.VISIBLE);
            noResultView.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    xRefreshView.startRefresh();
                    getNewHttpWeiBoLiu();
                }
            });
            xRefreshView.setCustomHeaderView(mHeaderLoadingView);
            ((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
            ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("网络出问题了，点击重连");
            // The offline panel is hidden again if the adapter already holds posts.
            if(mAdapterMulti != null && mAdapterMulti.getmList().size() != 0) {
                noResultView.setVisibility(View.GONE);
            }
        }
        ULog.d(TAG, "oncreateView 33");
        ULog.d(TAG, "oncreateView end");

        ULog.d(TAG, "onCreate end");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restarts the tip timer after onDestroyView stopped it; the null check in timerStart
        // prevents duplicates.
        timerStart();
        return this.container;
    }

    private String mUid = "";
    /**
     * Single request object shared by full refresh and load-more. Each caller swaps in its own
     * listener before calling getWeiBoLiuListResult, so results go to whichever listener was set
     * last.
     */
    private WeiBoLiuResponse mWeiBoLiuResponse = new WeiBoLiuResponse();
    /**
     * Last visibility hint seen. onResume applies it again so the adapter is resumed or paused to
     * match.
     */
    private boolean lastVisible = true;

    @Override
    public void onResume() {
        super.onResume();
        ULog.out("testllt.DyanamicFragmentItemTest.onResume");
        ULog.d(TAG, "onResume");
        setUserVisibleHint(lastVisible);
        // Redraws the rows in case posts changed while paused, for example follow or gift state.
        mAdapterMulti.notifyDataSetChanged();
        refreshContentType();
        if(Session.getCurrentAccount().isAnonymous()) {
            // The banner pointing to the recommended feed makes no sense for anonymous users, who
            // only ever see that feed.
            container.findViewById(R.id.to_tuijian_view).setVisibility(View.GONE);
        }

        ULog.d(TAG, mUid + "----" + Session.getCurrentAccount().uid);
        // The account changed while the fragment was away, for example a login or logout in
        // another screen. The type is re-read and the feed reloaded from the top. Example: mUid ""
        // at first, then "123" after login, gives a reload.
        if(!mUid.equals(Session.getCurrentAccount().uid)) {
            mUid = Session.getCurrentAccount().uid;
            refreshContentType();
            getNewHttpWeiBoLiu();
        }
        ULog.d(TAG, "onResume end");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ULog.out("testllt.DyanamicFragmentItemTest.setUserVisibleHint:" + isVisibleToUser);
        // Calls before initView has built the adapter are ignored, and lastVisible then keeps its
        // previous value.
        if(mAdapterMulti == null)
            return;
        if(isVisibleToUser) {

            mAdapterMulti.onResume();
        } else {
            // Leaving view removes the go-to-recommended header, but only if it is the first
            // visible row (see setHeaderView).
            setHeaderView(null, mRecyclerView);
            mAdapterMulti.onPause();
        }

        lastVisible = isVisibleToUser;
    }

    @Override
    public void onPause() {
        super.onPause();
        ULog.out("testllt.DyanamicFragmentItemTest.onPause");
        mAdapterMulti.onPause();
        if(mAdapterMulti != null) {
            // Same header removal as when hidden, so the header is not left showing on return.
            setHeaderView(null, mRecyclerView);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ULog.out("onHiddenChanged:" + hidden);
        // Only becoming hidden needs work; showing again leaves the header as is.
        if(hidden) {
            if(mAdapterMulti != null) {
                setHeaderView(null, mRecyclerView);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tip timer with the view. onCreateView restarts it if the view is shown again.
        timerStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases views, listeners and the request object in turn. Later callbacks that still
        // reach this fragment rely on their getActivity() checks to return early.
        if(mHeaderLoadingView != null) {
            mHeaderLoadingView.onDestoryView();
            mHeaderLoadingView.removeAllViews();
            mHeaderLoadingView = null;
        }
        if(mFootLoadingView != null) {
            mFootLoadingView.onDestoryView();
            mFootLoadingView.removeAllViews();
            mFootLoadingView = null;
        }

        if(mFootFrame != null) {
            mFootFrame.removeAllViews();
            mFootFrame = null;
        }

        if(mHeadView != null) {
            mHeadView.removeAllViews();
            mHeadView = null;
        }
        if(mSimpleXRefreshListener != null) {
            mSimpleXRefreshListener = null;
        }
        // Must pair with registerUpdateUIReceiver in onCreate; the receiver field is cleared so a
        // second call does nothing.
        unregisterUpdateUIReceiver(getActivity());
        if(mWeiBoLiuResponse != null) {
            mWeiBoLiuResponse = null;
        }
        if(mSimpleRequestListener != null) {
            mSimpleRequestListener = null;
        }
        if(mSimpleMoreRequestListener != null) {
            mSimpleMoreRequestListener = null;
        }
        if(mSimpleMessageListener != null) {
            mSimpleMessageListener = null;
        }
        if(mAdapterOnClickListener != null) {
            mAdapterOnClickListener = null;
        }
        if(mAdapterMulti != null) {
            mAdapterMulti.onDestroy();
            mAdapterMulti.setOnClickWeiboliuAdapterListener(null);
            mAdapterMulti = null;
        }
        if(mHandler != null) {
            // Drops pending tip refreshes and delayed runnables so they do not run against the
            // cleared views.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Releases the gift dialog built by initGiftDialog, if one was ever opened.
        if(sendGiftBottomDialog != null) {
            sendGiftBottomDialog.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tip button carries the song uid as its tag, set in addChildView, which is used here
        // to find the upload entry.
        Song song = Channel.getUploadSong((String) v.getTag());
        switch (v.getId()) {
            // Cancel stops the upload, marks it to upload again later and stops showing it as a
            // tip.
            case R.id.song_tip_cancel_btn:
                song.isTip = false;
                song.mAction = Song.SongActionType.Upload;
                song.pauseLoad();
                break;
            // Close hides the tip of a finished upload, stores the song back and asks mHandler for
            // an immediate tip redraw, which removes the row.
            case R.id.song_tip_close_btn:
                song.isTip = false;
                Channel.pushUploadSong(song);
                if(mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
                break;
            // Retry needs a logged-in account and a network. It only starts an upload when the
            // song is not already uploading.
            case R.id.song_tip_state_btn:
                if(Session.getCurrentAccount().isAnonymous()) {
                    KShareUtil.tipLoginDialog(getActivity());
                    return;
                }
                if(!NetWorkUtil.isNetworkState(getActivity())) {
                    Toaster.showLong(getActivity(), R.string.neterror);
                    return;
                }
                if(!song.is_upload) {
                    song.upload();
                }
                break;
            default:
                break;
        }
    }

    private LinearLayout mHeadView;
    private View noResultView;

    private void initView() {
        // Header strip that holds one row per upload shown as a tip; addChildView fills it and
        // refeshDowningTip updates it.
        mHeadView = (LinearLayout) container.findViewById(R.id.head_layout_song);// 头
        noResultView = container.findViewById(R.id.no_result_layout);
        ((TextView) container.findViewById(R.id.to_login_tip_text1)).setText("查看关注好友发歌动态");

        xRefreshView = (XRefreshView) container.findViewById(R.id.xrefreshview);
        mRecyclerView = (RecyclerView) container.findViewById(R.id.recycler_view_test_rv);
        mRecyclerView.setHasFixedSize(true);
        // The adapter starts empty and is filled by the request listeners; its list is cleared and
        // refilled on every full refresh.
        mAdapterMulti = new MultiItemAdapter(new ArrayList<>(), getActivity(), mRecyclerView, false);

        // Header offered when a refresh brings no new posts. Tapping it broadcasts a request for
        // the main page to switch to its recommended tab.
        gotoJingXuanHeaderView = View.inflate(getContext(), R.layout.head_tuijian_view_new, null);
        gotoJingXuanHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent("jump_main_page_jingxuan");
                getActivity().sendBroadcast(i);
            }
        });
        // The click listener is a field initializer, so it already exists here before initView
        // runs.
        mAdapterMulti.setOnClickWeiboliuAdapterListener(mAdapterOnClickListener);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapterMulti);
        // Keeps the refresh header pinned for 800 ms after a refresh ends.
        xRefreshView.setPinnedTime(800);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        mHeaderLoadingView = new LoadingLayoutRecycle(getActivity());
        mHeaderLoadingView.setVisibility(View.VISIBLE);

        xRefreshView.setCustomHeaderView(mHeaderLoadingView);
        mFootFrame = new FrameLayout(getActivity());
        mFootLoadingView = new LoadingMoreLayoutRecycle(getActivity());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the load-more footer.
        mFootFrame.addView(mFootLoadingView, -1, -2);
        mFootLoadingView.setVisibility(View.VISIBLE);
        // Pull-down reloads and pull-up load-more both go through this listener.
        xRefreshView.setXRefreshViewListener(mSimpleXRefreshListener);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load-more is turned back on whenever scrolling stops.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) { // 0:停止 1:手指拖动中 2:惯性滚动中
                    xRefreshView.setPullLoadEnable(true);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initData() {
        // Issues the first feed request and attaches the full-refresh listener that fills the
        // adapter with its result.
        mWeiBoLiuResponse.getWeiBoLiuListResult();
        mWeiBoLiuResponse.setListener(mSimpleRequestListener);
    }

    /**
     * Built in initView and shown by isSameAsPreRequest when a refresh returns the same newest tid
     * as before.
     */
    private View gotoJingXuanHeaderView = null;

    private XRefreshView xRefreshView;
    LoadingLayoutRecycle mHeaderLoadingView;
    LoadingMoreLayoutRecycle mFootLoadingView;
    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    FrameLayout mFootFrame;
    FrameLayout mHeadFrame;

    // 根据列表是否有数据，切换无结果提示或推荐提示
    private void isNoResult(boolean isMore) {

        // Results can arrive after the activity has gone; nothing is touched then.
        if(this.getActivity() == null || this.getActivity().isFinishing())
            return;
        // Empty list: the remembered newest tid for the current feed type is reset to "0" before
        // the empty state is shown.
        if(mAdapterMulti != null && mAdapterMulti.getmList().size() == 0) {
            switch (mWeiBoLiuResponse.getType()) {
                case All:
                    Session.getCurrentAccount().fri_tid = "0";
                    break;
                case Friend:
                    Session.getCurrentAccount().fri_first_tid = "0";
                    break;
            }
            noResultView.setVisibility(View.VISIBLE);
            // Offline: the empty panel becomes a retry button with the network-error text. Online:
            // it tells the user no friend has posted.
            if(!NetWorkUtil.isNetworkState(getActivity())) {
                noResultView.findViewById(R.id.no_result_layout).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                xRefreshView.startRefresh();
                                getNewHttpWeiBoLiu();
                            }
                        });
                ((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
                ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.neterror_tip_retry);
            } else {
                noResultView.setVisibility(View.VISIBLE);
                ((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.default_no_result_tip);
                ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("还没有朋友发新歌，去找个朋友吧");
            }
            // An empty followed feed falls back to the recommended feed. Example: type Friend, 0
            // posts, so fri_first_tid becomes "0", type becomes Recomment and a reload starts. If
            // that also returns 0 posts, the type is already Recomment, so no further request is
            // made.
            if(mWeiBoLiuResponse.getType() != WeiBoLiuResponse.Type.Recomment) {
                mWeiBoLiuResponse.setType(WeiBoLiuResponse.Type.Recomment);
                getNewHttpWeiBoLiu();

            }

        } else {
            // Non-empty list: the empty panel is hidden and the banner is decided.
            if(noResultView != null) {
                noResultView.setVisibility(View.GONE);
            }
            ULog.d(TAG, "mWeiBoLiuResponse.type:" + mWeiBoLiuResponse.getType() + " !hasTuiJianClose"
                                                                                + !hasTuiJianClose);

            // The banner inviting users to the recommended feed shows only on the recommended
            // feed, only until closed, and only while the view tv_no_login exists and is gone.
            if(mWeiBoLiuResponse.getType() == WeiBoLiuResponse.Type.Recomment && !hasTuiJianClose) {
                if(tv_no_login != null && tv_no_login.getVisibility() == View.GONE) {
                    container.findViewById(R.id.to_tuijian_view).setVisibility(View.VISIBLE);
                    container.findViewById(R.id.to_tuijian_close_btn).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    container.findViewById(R.id.to_tuijian_view).setVisibility(View.GONE);

                                    // Closing is remembered for the fragment's life, so later
                                    // refreshes do not show the banner again.
                                    hasTuiJianClose = true;

                                }
                            });
                }
            } else {
                // Any other feed type, or a closed banner, keeps the banner hidden.
                container.findViewById(R.id.to_tuijian_view).setVisibility(View.GONE);
            }
            ULog.d(TAG, "--消息提醒-max_tid=" + mWeiBoLiuResponse.max_tid + "--isMore=" + isMore);
            // Saves the newest tid of a fresh load, both in the session and in shared preferences,
            // under fri_tid for All and fri_first_tid for Friend. Load-more pages (isMore true)
            // are skipped so an older page never replaces the newest id.
            switch (mWeiBoLiuResponse.getType()) {
                case All:
                    if(!TextUtils.isEmpty(mWeiBoLiuResponse.max_tid) && !isMore) {
                        Session.getCurrentAccount().fri_tid = mWeiBoLiuResponse.max_tid;
                        SharedPreferencesUtil.setSimpleString(this.getActivity(),"fri_tid",mWeiBoLiuResponse.max_tid);
                    }
                    break;
                case Friend:
                    if(!TextUtils.isEmpty(mWeiBoLiuResponse.max_tid) && !isMore) {
                        Session.getCurrentAccount().fri_first_tid = mWeiBoLiuResponse.max_tid;
                        SharedPreferencesUtil.setSimpleString(this.getActivity(),"fri_first_tid",mWeiBoLiuResponse.max_tid);
                    }
                    break;
            }
        }
    }

    /**
     * 刷新上传提示的定时器
     */
    private Timer mTimer;

    /**
     * Post whose author is being followed. It is kept until the follow result arrives so that post
     * can be marked as followed.
     */
    private WeiBo mWeiboFromFollow;

    /**
     * Asks to follow a post's author. Anonymous users get the login prompt, and posts already
     * marked followed are skipped. The result arrives in mSimpleMessageListener under
     * APIKey_UserRelationship_SetFollow.
     */
    private void setFollowUser(WeiBo weibo) {
        if(Session.getCurrentAccount().isAnonymous()) {
            KShareUtil.tipLoginDialog(getActivity());
            return;
        }
        if(weibo == null)
            return;
        if(weibo.isFow) {
            return;
        }
        mWeiboFromFollow = weibo;
        userRelationship = new UserRelationship();
        userRelationship.setListener(mSimpleMessageListener);
        // The follow is sent with the root tid of the post, labelled "tid".
        userRelationship.follow(weibo.uid, "tid", weibo.roottid);
    }

    private MultiItemAdapter mAdapterMulti;
    private SendGiftBottomDialog sendGiftBottomDialog;

    private UserRelationship userRelationship;
    /**
     * Post being commented on. It is set before the input dialog opens and read again when the
     * comment result returns.
     */
    private WeiBo selectedWeibo;
    /**
     * Post the gift dialog was opened for. refreshGift and the Weibo_Refresh branch use it to
     * update the post after a gift.
     */
    private WeiBo mSendGiftDialogWeibo;
    /**
     * Refreshed copy of the gifted post's original, put back into the list once its refresh
     * completes.
     */
    private WeiBo mSendGiftDialogWeibo_YUAN;

    private OnMultiItemAdapterClickListener mAdapterOnClickListener = new OnMultiItemAdapterClickListener();

    /**
     * Handler bound to the looper of the thread that builds the fragment. Message 0 redraws the
     * upload tips, and it also carries the delayed runnables of addChildView, refreshData and the
     * refresh broadcast.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0) {
                refeshDowningTip();
            }
        }
    };

    /**
     * Row callbacks from the adapter. The parent class is meant to filter repeated taps before
     * onNoDoubleClick is called.
     */
    private class OnMultiItemAdapterClickListener extends NoDoubleOnCLickWeiboliuAdapterListener {
        @Override
        public void onNoDoubleClick(WeiBo weibo) {
            ULog.d(TAG, "点击送礼 = " + weibo.tid);
            // A fresh dialog is built for each tap, aimed at the post's original recording (see
            // getGiftObj).
            mSendGiftDialogWeibo = weibo;
            initGiftDialog();
            sendGiftBottomDialog.setTid(weibo.tid);
            sendGiftBottomDialog.setGift(getGiftObj(weibo));
            sendGiftBottomDialog.show();
        }

        @Override
        public void onClickZhuanfaBtn(WeiBo weibo) {
            // Opens the share sheet for the post, without a title and in the feed style.
            OnekeyShare oks = new OnekeyShare(weibo, getActivity(), false);
            oks.setShowTitle(false);
            oks.setWeiboLiuStyle(true);
            oks.show();
        }

        @Override
        public void onClickGuzhuanBtn(WeiBo weibo) {
        	
            setFollowUser(weibo);
        }

        @Override
        public void onClickPinglunBtn(WeiBo weibo) {
            // Commenting needs an account. The analytics recorder logs the tap as failed or
            // allowed before the prompt or the input dialog.
            if(Session.getCurrentAccount().isAnonymous()) {
                KShareUtil.tipLoginDialog(getActivity());
            	LoginRecoder.on_dynamic_comment(getContext(), false);
            	return;
            }
        	LoginRecoder.on_dynamic_comment(getContext(), true);
            selectedWeibo = weibo;
            sendMessageDialog(weibo);
        }

        @Override
        public void onClickJoinHechang(WeiBo weibo) {
            // Chorus join: pick the post to sing with, load its song info, then open the recording
            // dialog.
            initWeiBo(weibo);

            initSongData(mWeiBoJoinHechang);
            downSong();
        }
    }

    /**
     * Reacts to app-wide broadcasts registered in registerUpdateUIReceiver; share_chenggong is
     * received but does nothing.
     */
    private class UpdateUIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ULog.d(TAG, "updateUi receiver: " + action);
            // Logout reloads only when the account uid really changed, which avoids a second
            // reload after onResume has already handled it.
            if(!TextUtils.isEmpty(action) && "tuichuzhanghao".equals(action)) {
                if(!mUid.equals(Session.getCurrentAccount().uid)) {
                    mUid = Session.getCurrentAccount().uid;
                    refreshContentType();
                    getNewHttpWeiBoLiu();
                }
            }

            else if("share_chenggong".equals(action)) {
            }

            else if("LOGIN".equals(action)) {
                // Login always reloads with the new account's feed type.
                ULog.d(TAG, "处理 登录成功 广播消息");
                mUid = Session.getCurrentAccount().uid;

                refreshContentType();
                getNewHttpWeiBoLiu();
            } else if("BROADCAST_REFRESH_WEIBO_LIST".equals(action)) {
                ULog.d(TAG, "updateUi receiver: getNewHttpWeiBoLiu...");
                // The refresh runs 1 s later. It clears preTid first so the result is not taken as
                // unchanged, and any exception from the refresh path is swallowed.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            preTid = null;
                            mSimpleXRefreshListener.onRefresh(true);
                        } catch (Exception e) {

                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Reloads the feed from the newest posts, using the full-refresh listener that replaces the
     * adapter contents.
     */
    private void getNewHttpWeiBoLiu() {

        ULog.out(TAG, "getNew http weibo liu");
        if(mAdapterMulti != null) {
            // Removes the go-to-recommended header before reloading, when it is showing.
            setHeaderView(null, mRecyclerView);
        }

        // An empty id_max asks for the newest page, in contrast to onLoadMore, which sets it below
        // the oldest shown tid.
        mWeiBoLiuResponse.id_max = "";
        // The topics list is shared with load-more, so it is emptied before the new page arrives.
        mWeiBoLiuResponse.topics.clear();
        mWeiBoLiuResponse.setListener(mSimpleRequestListener);
        mWeiBoLiuResponse.getWeiBoLiuListResult();

        try {
            throw new Throwable();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ULog.out("getWeiBoLiuListResult:3");
    }

    /**
     * Full-refresh result: the adapter list is replaced by the response topics, then the header,
     * empty state and footer are updated. Cached and network results both pass through here.
     */
    private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj robj) {
            super.onRequestFinished(robj);

            // Late result after the activity finished; ignored.
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())) {
                Toaster.showShort(getActivity(), R.string.neterror);
            }

            ULog.d(TAG, "------isCacheTest--boolean--" + robj.isCache());
            ULog.d(TAG, "------isCacheTest--size()--" + mAdapterMulti.getmList().size());
            ULog.d(TAG, "------isCacheTest--mWeiBoLiuResponse.topics--" + mWeiBoLiuResponse.topics.size());
            ULog.d(TAG, "------isCacheTest--robj.topics--" + ((WeiBoLiuResponse) robj).topics.size());

            // Replace rather than append. A cached result followed by a network result shows only
            // the network page.
            if(mAdapterMulti.getmList().size() > 0) {
                mAdapterMulti.getmList().clear();
            }

            mAdapterMulti.addList(mWeiBoLiuResponse.topics);

            // Only a network result ends the pull-down spinner, so it stays up while just the
            // cache has arrived.
            if(!robj.isCache()) {
                xRefreshView.stopRefresh();
            }
            // Must run before isNoResult, which may switch the feed type and reload.
            isSameAsPreRequest();

            isNoResult(false);
            // The load-more footer is attached only once the first page has posts.
            if(mWeiBoLiuResponse.topics.size() > 0) {
                mAdapterMulti.setCustomLoadMoreView(mFootLoadingView);
            }

            // After a cached result, the shared topics list is emptied before the next result
            // arrives.
            if(robj.isCache()) {
                mWeiBoLiuResponse.topics.clear();
            }

            // About 200 ms later, the app is told the "message" tab has finished loading.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    KShareApplication.getInstance().getApplicationContext().sendBroadcast(new Intent("BROADCAST_TAB_INITED").putExtra("tabId", "message"));
                }
            }, 200);


            Account account = Session.getCurrentAccount();
            // Network results for a logged-in account also refresh the notification counters,
            // handled in mSimpleMessageListener.
            if(account != null && !account.isAnonymous() && !robj.isCache()) {
                account.setListener(mSimpleMessageListener);
                account.updateNotifyNum();
            }
        }

        // Failure and cancel only end the spinner, and warn when there is no network; the list is
        // kept.
        @Override
        public void onRequestFailed(RequestObj requestobj) {
            super.onRequestFailed(requestobj);
            if(getActivity() == null || getActivity().isFinishing())
                return;
            xRefreshView.stopRefresh();
            if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())) {
                Toaster.showShort(getActivity(), R.string.neterror);
            }
        }

        @Override
        public void onRequestCancel(RequestObj requestobj) {
            super.onRequestCancel(requestobj);
            if(getActivity() == null || getActivity().isFinishing())
                return;
            xRefreshView.stopRefresh();
            if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())) {
                Toaster.showShort(getActivity(), R.string.neterror);
            }
        }

    };
    /**
     * Pull-down reloads the feed and rebuilds the upload tips; failures of the tip rebuild are
     * ignored. Pull-up pages older posts.
     */
    private XRefreshView.SimpleXRefreshListener mSimpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {

            getNewHttpWeiBoLiu();
            try {
                addChildView();
            } catch (Exception e) {
            }

        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // page equal to page_next means the server has no further page. Load-more is switched
            // off until scrolling next stops, and the "end reached" toast is shown.
            if(mWeiBoLiuResponse.page == mWeiBoLiuResponse.page_next) {
                xRefreshView.stopLoadMore();
                xRefreshView.setPullLoadEnable(false);
                ToastUtils.show(getActivity(), "已经到底了");
                return;
            }
            if(mWeiBoLiuResponse.min_tid != null && !TextUtils.isEmpty(mWeiBoLiuResponse.min_tid.trim())) {
                // The next page starts just below the oldest tid shown. Example: min_tid "1050"
                // gives id_max "1049".
                mWeiBoLiuResponse.id_max = ""+(Long.parseLong(mWeiBoLiuResponse.min_tid.trim()) - 1 );
            }
            mWeiBoLiuResponse.topics.clear();
            // The load-more listener appends instead of replacing; it stays set until
            // getNewHttpWeiBoLiu swaps the refresh listener back.
            mWeiBoLiuResponse.setListener(mSimpleMoreRequestListener);
            mWeiBoLiuResponse.getWeiBoLiuListResult();
        }
    };

    /**
     * Newest tid from the previous network full refresh, or null after a feed or account change.
     */
    private String preTid = null;

    /**
     * Detects a refresh that brought nothing new. Example: the first load has max_tid "900" and
     * preTid null, so it differs and preTid becomes "900". The next pull returns "900" again, so
     * it matches and the go-to-recommended header is shown.
     */
    private void isSameAsPreRequest() {
        // Cached results are skipped, so only network loads update preTid.
        if(mWeiBoLiuResponse == null || mWeiBoLiuResponse.isCache()) {
            return;
        }
        boolean same = false;
        try {
            ULog.d(TAG, "maxid: " + preTid + "; max: " + mWeiBoLiuResponse.max_tid);
            // An empty max_tid never counts as the same.
            if(!TextUtils.isEmpty(mWeiBoLiuResponse.max_tid) && mWeiBoLiuResponse.max_tid.equals(preTid)) {
                same = true;
            }
            preTid = mWeiBoLiuResponse.max_tid;
        } catch (Exception e) {
        }

        if(same) {
            setHeaderView(gotoJingXuanHeaderView, mRecyclerView);
        } else {
            setHeaderView(null, mRecyclerView);
        }
    }

    /**
     * Adding a header (non-null view) always goes to the adapter. Removing it (null) is passed on
     * only when the first visible row is the recommended header row, rl_tuijian_head; otherwise
     * the call does nothing.
     */
    private void setHeaderView(View view, RecyclerView mRecyclerView) {
        boolean flagShow = false;
        int pos = layoutManager.findFirstVisibleItemPosition();
        View view1 = layoutManager.findViewByPosition(pos);
        if(view1 != null && view1.getId() == R.id.rl_tuijian_head) {
            flagShow = true;
        }
        ULog.out("setHeaderView.pos:" + pos + "---isTuiJianHeaderVisible:" + flagShow);
        if(view != null || (view == null && flagShow)) {
            mAdapterMulti.setHeaderView(view, mRecyclerView);
        }
    }

    /**
     * Load-more result: ends the footer spinner, then appends the page and updates the empty state
     * and banner without replacing the list.
     */
    private SimpleRequestListener mSimpleMoreRequestListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj robj) {
            super.onRequestFinished(robj);
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())) {
                Toaster.showShort(getActivity(), R.string.neterror);
            }
            xRefreshView.stopLoadMore();
            // The last page brings nothing to append; only the toast is shown.
            if(mWeiBoLiuResponse.page == mWeiBoLiuResponse.page_next) {
                ToastUtils.show(getActivity(), "已经到底了");
                return;
            }
            mAdapterMulti.addList(mWeiBoLiuResponse.topics);
            // isMore true keeps the stored newest tid from being overwritten by this older page.
            isNoResult(true);
            Account account = Session.getCurrentAccount();
            if(account != null && !account.isAnonymous()) {
                account.setListener(mSimpleMessageListener);
                account.updateNotifyNum();
            }
        }

        @Override
        public void onRequestFailed(RequestObj requestobj) {
            super.onRequestFailed(requestobj);
            if(getActivity() == null || getActivity().isFinishing())
                return;
            xRefreshView.stopLoadMore();
            if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())) {
                Toaster.showShort(getActivity(), R.string.neterror);
            }
        }

        @Override
        public void onRequestCancel(RequestObj requestobj) {
            super.onRequestCancel(requestobj);
            if(getActivity() == null || getActivity().isFinishing())
                return;
            xRefreshView.stopLoadMore();
            if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())) {
                Toaster.showShort(getActivity(), R.string.neterror);
            }
        }
    };

    /**
     * Opens the comment input for selectedWeibo, which must be set before this call. Once the
     * inner input fragment exists, its submit callback writes the text as a comment, and the
     * result arrives in listen.
     */
    private void sendMessageDialog(WeiBo weibo) {
        WeiboInputWrapperFragment weiboInputWrapperFragment = WeiboInputWrapperFragment.getInstance(selectedWeibo, WeiboInputFragment.TYPE.COMMENT, weibo.song_name);

        weiboInputWrapperFragment.show(getChildFragmentManager(), "WeiboInputWrapperFragment");

        weiboInputWrapperFragment.setOnRealFragmentCreated(inputFragment -> inputFragment.setInputListener(content -> {
            selectedWeibo.content = content;
            selectedWeibo.setListener(listen);
            selectedWeibo.writeComment();
        }));

    }

    /**
     * The gift goes to the post's original recording, taken from getFanchangWeibo: its owner uid
     * and nickname, bzid and fcid.
     */
    private Gift getGiftObj(WeiBo weiBo) {
        Gift gift = new Gift();
        gift.touser = new Gift.SimpleUser();
        gift.touser.uid = weiBo.getFanchangWeibo().uid;
        gift.touser.nickname = weiBo.getFanchangWeibo().nickname;
        gift.mBzid = weiBo.getFanchangWeibo().bzid;
        gift.fcid = weiBo.getFanchangWeibo().fcid;
        return gift;
    }

    /**
     * Any previous dialog is destroyed before a new one is built, so at most one is held. The
     * theme follows the app's light or dark setting.
     */
    private void initGiftDialog() {
        if(sendGiftBottomDialog != null) {
            sendGiftBottomDialog.destroy();
        }
        sendGiftBottomDialog = new SendGiftBottomDialog.Builder(getActivity())
                .setFrom(SendGiftBottomDialog.FROM.PLAYER)
                .setTheme(ThemeUtils.getInstance().isLightTheme() ? SendGiftBottomDialog.Theme.WHITE : SendGiftBottomDialog.Theme.BLACK)
                .build();
    }

    /********************************
     * 合唱需要用到的方法和参数
     **********************************************/

    private Song mSongJoinHechang;

    /**
     * Keeps the tapped post for the invite lookup in downSong. If the post replies to another, the
     * song is taken from the one replied to.
     */
    public void initWeiBo(WeiBo inputWeibo) {
        mInputWeiBoJoinHechang = inputWeibo;
        mWeiBoJoinHechang = inputWeibo;
        if(inputWeibo.replyTo != null) {
            mWeiBoJoinHechang = inputWeibo.replyTo;
        }
    }

    public void initSongData(WeiBo weiBo) {
        // This call sets mWeiBoJoinHechang to the given weibo, which the join-chorus tap takes
        // from initWeiBo.
        mWeiBoJoinHechang = weiBo;
        // The song's file URL is cleared and its info re-requested, with results going to
        // downListener.
        mSongJoinHechang = weiBo.getSong();
        mSongJoinHechang.setListener(downListener);
        mSongJoinHechang.fileURL = null;
        mSongJoinHechang.refresh();
    }

    /**
     * Opens the recording dialog for the chorus song, or returns early when initSongData has not
     * run.
     */
    public void downSong() {
        if(mSongJoinHechang == null) {
            return;
        }
        try {
            // Songs whose uid parses to zero or below get the local-song error. A uid that does
            // not parse as a number is ignored, and the method carries on.
            if(Integer.parseInt(mSongJoinHechang.uid)<=0){
                Toaster.showShortAtCenter(getActivity(), getString(R.string.user_local_song_error));
                return;
            }

        } catch (Exception e) {
        }
        // A deleted invite post only shows a toast, and no dialog opens.
        WeiBo weibo=mInputWeiBoJoinHechang.getInviteWeibo();
        if(weibo != null && weibo.isDeleted()){
            KShareUtil.showToast(getActivity(),"亲，该合唱已被删除了");
        }else{
            // The song's local file path is the songs directory plus the song uid.
            mSongJoinHechang.fileURL = CommonUtil.getSongsDir() + "/" + mSongJoinHechang.uid;
            Song song = null;
            try {
                // Works on a clone so the chorus fields set below do not change the shared song;
                // if cloning is refused, the original object is used.
                song = (Song) mSongJoinHechang.clone();
            } catch (CloneNotSupportedException e) {
                song = mSongJoinHechang;
                e.printStackTrace();
            }

            // For an invite, the copy becomes a chorus take with the invite's fcid and user, and
            // the cut start and end times of the post chosen in initWeiBo.
            if(mSongJoinHechang.is_invite) {
                song.fcid = mSongJoinHechang.fcid;
                song.is_hechang = true;
                song.userId = mSongJoinHechang.userId;
                song.cut_start_time = mWeiBoJoinHechang.cut_start_time;
                song.cut_end_time = mWeiBoJoinHechang.cut_end_time;
            }

            if(weibo != null && mSongJoinHechang.is_invite) {
                song.media = weibo.media;
            }
            // A video invite opens the recording dialog with false; every other case passes true.
            if(weibo != null && weibo.getMediaType()==WeiBo.MediaType.Video){
                DialogUtil.showRecordDialog(song,getActivity(), false);
            }else{
                DialogUtil.showRecordDialog(song,getActivity(), true);
            }

        }
    }

    private WeiBo mInputWeiBoJoinHechang;
    /**
     * Post whose song is loaded and recorded. It is either the tapped post or the post it replies
     * to.
     */
    private WeiBo mWeiBoJoinHechang; // 下载歌曲用的微博，和 mInputWeiBo 关联，可能是 replyto

    /**
     * Listener for the chorus song refresh. Only a failure shows something: a toast with the
     * request's JSON status.
     */
    private SimpleRequestListener downListener = new SimpleRequestListener() {
        @Override
        public void onRequesting(RequestObj robj) {
        }

        @Override
        public void onRequestFinished(RequestObj robj) {
            if(getActivity() == null || getActivity().isFinishing() || mSongJoinHechang == null)
                return;
            if(robj.getAPIKey() == APIKey.APIKey_FanChang_Info) {

            } else if(robj.getAPIKey() == APIKey.APIKey_Song_Info) {
            }

        }

        @Override
        public void onRequestFailed(RequestObj robj) {
            if(getActivity() == null || getActivity().isFinishing())
                return;
            KShareUtil.showToastJsonStatus(getActivity(), robj);
        }
    };

    /**
     * Comment result: after 100 ms, a toast and an increase of the post's reply count. Example:
     * replys "12" becomes "13". For FORWARD and BOTH posts the count of the post replied to is
     * raised instead.
     */
    private SimpleRequestListener listen = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj robj) {
            super.onRequestFinished(robj);
            if(getActivity() == null || getActivity().isFinishing())
                return;

            switch (robj.getAPIKey()) {
                case APIKey_Weibo_Reply:
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Toaster.showShort(getActivity(), "评论成功");
                            if(selectedWeibo.getWeiBoType() != WeiBo.TypeWeibo.FORWARD && selectedWeibo.getWeiBoType() != WeiBo.TypeWeibo.BOTH) {
                                int replys2 = Integer.parseInt(selectedWeibo.replys) + 1;
                                selectedWeibo.replys = replys2 + "";
                                mAdapterMulti.notifyDataSetChanged();
                                selectedWeibo = null;
                            } else {
                                int replys2 = Integer.parseInt(selectedWeibo.replyTo.replys) + 1;
                                selectedWeibo.replyTo.replys = replys2 + "";
                                mAdapterMulti.notifyDataSetChanged();
                            }
                        }
                    }, 100);

                    break;
            }

        }

        @Override
        public void onRequestFailed(RequestObj robj) {
            if(getActivity() == null || getActivity().isFinishing())
                return;
            switch (robj.getAPIKey()) {
                case APIKey_Weibo_Reply:
                    // A failed comment shows the error text for its errno and error object.
                    Toaster.showShort(getActivity(), ContextError.getErrorString(robj.getErrno(), robj.getErrObj()));
                    break;
            }
        }

    };
    /**
     * Shared result listener for notify counters, follow requests and post refreshes after gifts,
     * chosen by the request's API key.
     */
    private SimpleRequestListener mSimpleMessageListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj robj) {
            if(getActivity() == null || getActivity().isFinishing())
                return;
            switch (robj.getAPIKey()) {
                case APIKey_AccountUpdateNotify:
                    // The update-notify broadcast is sent only when errno equals -1000 and one of
                    // the listed counters passes its check.
                    if(((Account) robj).getErrno() == -1000) {
                        if(Session.getSharedSession().getNotifyNum().notifyFans > 0
                                || Session.getSharedSession().getNotifyNum().notifyat > 0
                                || Session.getSharedSession().getNotifyNum().notifyReply > 0
                                || Session.getSharedSession().getNotifyNum().notifyFanchang > 0
                                || Session.getSharedSession().getNotifyNum().notifySnsSina > 0
                                || Session.getSharedSession().getNotifyNum().notifySnsQQWeiBo > 0
                                || Session.getSharedSession().getNotifyNum().notifyRecevingGift > 0
                                || Session.getSharedSession().getNotifyNum().friend_topic >= 0
                                || Session.getSharedSession().getNotifyNum().friend_first_topic >= 0
                                || Session.getSharedSession().getNotifyNum().family_topic >= 0
                                || Session.getSharedSession().getNotifyNum().notifyClubApply >= 0) {
                            getActivity().sendBroadcast(new Intent("update_notify_broadcast"));
                        }
                    }
                    break;
                case APIKey_UserRelationship_SetFollow:
                    // A successful follow marks the waiting post as followed, redraws the list and
                    // releases the post.
                    if(((UserRelationship) robj).isFollow) {
                        Toaster.showLong(getActivity(), "关注成功");
                        if(mWeiboFromFollow != null) {
                            mWeiboFromFollow.isFow = true;
                            mAdapterMulti.notifyDataSetChanged();
                            mWeiboFromFollow = null;
                        }
                    }
                    break;
                // After a gift, the refreshed original is put back by the post's type. For types 0
                // to 2 the post is the original, so the field points to the refreshed copy. For
                // types 3 to 8 the original is its replyTo, which is replaced.
                case APIKey_Weibo_Refresh:
                    ULog.d(TAG, "送礼完成后 0= " + mSendGiftDialogWeibo.getWeiboFanchangType());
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
                        default:
                            break;
                    }
                    // The datatype is forced to "topic" before the list is redrawn.
                    mSendGiftDialogWeibo.datatype = "topic";
                    ULog.d(TAG, mSendGiftDialogWeibo.getWeiboFanchangType() + "送礼完成后更新adapter = "
                            + mSendGiftDialogWeibo.tid);
                    mAdapterMulti.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onRequestFailed(RequestObj robj) {
            if(getActivity() == null || getActivity().isFinishing())
                return;
            int errno = robj.getErrno();
            com.garretra.kshare.requestobjs.ErrorMsg errobj = robj.getErrObj();
            // Failures with errno -1000 or 109 stay silent; every other error shows a toast with
            // its text.
            if(errno != -1000 && errno != 109) {
                ToastUtils.show(getActivity(), ContextError.getErrorString(errno, errobj));
            }

        }
    };
    private UpdateUIReceiver mUpdateUIReceiver;

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
        // Subscribes only between onStart and onStop, so gift messages sent while stopped are not
        // received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers String events on the main thread; only "refresh_gift" is handled. It needs
     * a post chosen by the gift tap, and it re-requests that post's original with
     * mSimpleMessageListener as listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshGift(String msg) {
        Log.v(TAG, "refreshGift");
        if(msg.equals("refresh_gift")) {
            if(mSendGiftDialogWeibo == null) {
                return;
            }
            mSendGiftDialogWeibo_YUAN = mSendGiftDialogWeibo.getFanchangWeibo();
            mSendGiftDialogWeibo_YUAN.refresh();
            mSendGiftDialogWeibo_YUAN.setListener(mSimpleMessageListener);
        }
    }

    /**
     * Logs an analytics event and starts the pull-to-refresh animation; nothing happens before
     * initView has created the view.
     */
    @Override
    public void refreshData() {
        ULog.d(TAG, "refreshData");
        MobclickAgent.onEvent(getActivity(), "UIdongTaiToAttentionUser");
        if (xRefreshView != null) {
            xRefreshView.startRefresh();

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 800);
        }
    }

    @Override
    public void startUmeng() {
        super.startUmeng();
        MobclickAgent.onPageStart("关注的人的动态列表界面");
    }

    @Override
    public void endUmeng() {
        super.endUmeng();
        MobclickAgent.onPageEnd("关注的人的动态列表界面");
    }

    @Override
    public void startUmengEvent() {
        super.startUmengEvent();
        MobclickAgent.onEvent(this.getActivity(), "UIdongTaiToAttentionUser");
    }

    /**
     * 注册个个广播action
     * 
     * @param context
     */
    public void registerUpdateUIReceiver(Context context) {

        // Listens for logout, login, share success and list-refresh actions on the given context.
        // The same context must later go to unregisterUpdateUIReceiver.
        mUpdateUIReceiver = new UpdateUIReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("tuichuzhanghao");
        filter.addAction("LOGIN");
        filter.addAction("share_chenggong");
        filter.addAction("BROADCAST_REFRESH_WEIBO_LIST");

        context.registerReceiver(mUpdateUIReceiver, filter);
    }

    public void unregisterUpdateUIReceiver(Context context) {
        // Safe to call twice; the second call finds the field cleared.
        if(mUpdateUIReceiver != null) {
            context.unregisterReceiver(mUpdateUIReceiver);
            mUpdateUIReceiver = null;
        }
    }

    /**
     * Creates the timer only when none runs. It fires at once and then every 500 ms. The task runs
     * on the timer's own thread, so it only posts message 0 and lets mHandler touch the views.
     */
    private void timerStart() {
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // 定时刷新上传提示
                    ULog.d(TAG, "mTimer run");
                    // Once onDestroy has cleared the handler, ticks do nothing.
                    if(mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }, 0, 500);
        }
    }

    /**
     * Cancels the timer and clears it so a later timerStart can create a new one.
     */
    private void timerStop() {
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        ULog.d(TAG, "mTimer timer stop");
    }

    /**
     * 刷新上传tip
     */
    public void refeshDowningTip() {
        // Walks the tip rows. Rows whose song is gone or no longer a tip are removed. Rows
        // uploaded more than 3000 ms ago are removed and the feed is reloaded so the new post
        // shows. Others are redrawn. With a 500 ms tick, a finished tip stays for about 3 to 3.5
        // s.
        for (int i = 0; i < mHeadView.getChildCount(); i++) {
            Song song = Channel.getUploadSong((String) mHeadView.getChildAt(i).findViewById(R.id.song_tip_state_btn).getTag());
            if(song == null || !song.isTip) {
                mHeadView.removeViewAt(i);
                ULog.d(TAG, "--refeshDowningTip111--" + mHeadView.getMeasuredHeight());
            } else if(song.uploadedTime > 0 && System.currentTimeMillis() - song.uploadedTime > 3000) {
                mHeadView.removeViewAt(i);
                ULog.d(TAG, "--refeshDowningTip222--" + mHeadView.getMeasuredHeight());
                // Reloading right after the upload has finished brings the new post into the list.
                xRefreshView.startRefresh();
                getNewHttpWeiBoLiu();
            } else {
                updateView(mHeadView.getChildAt(i), song);
            }
        }

    }

    /**
     * Rebuilds the tip strip 1 s later from the stored uploads. Only songs marked as tips that are
     * uploading or paused get a row; anonymous accounts get an empty strip. Errors while building
     * rows are printed and the rows built so far stay.
     */
    private void addChildView() {

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mHeadView.removeAllViews();
                ULog.d(TAG, "--addChildView111--" + mHeadView.getMeasuredHeight());
                if(Session.getCurrentAccount().isAnonymous()) {
                    return;
                }
                try {
                    for (Song song : Channel.getUploadSongs()) {
                        if(song.isTip) {
                            if(song.isLoading() || song.isPaused()) {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_downing_tip, null);

                                updateView(view, song);
                                // All three buttons share this fragment's onClick; the song uid in
                                // each tag tells them apart.
                                view.findViewById(R.id.song_tip_state_btn).setOnClickListener(DynamicFragmentItemTest.this);
                                view.findViewById(R.id.song_tip_close_btn).setOnClickListener(DynamicFragmentItemTest.this);
                                view.findViewById(R.id.song_tip_cancel_btn).setOnClickListener(DynamicFragmentItemTest.this);

                                view.findViewById(R.id.song_tip_state_btn).setTag(song.uid);
                                view.findViewById(R.id.song_tip_close_btn).setTag(song.uid);
                                view.findViewById(R.id.song_tip_cancel_btn).setTag(song.uid);
                                mHeadView.addView(view);
                                ULog.d(TAG, "--addChildView222--" + mHeadView.getMeasuredHeight());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

    }

    /**
     * Draws one tip row in one of three states: uploading, paused (shown as failed), or finished.
     * A null view is ignored.
     */
    public void updateView(View v, Song song) {
        if(v != null) {
            TextView song_name = (TextView) v.findViewById(R.id.song_name);
            song_name.setText(song.name);
            ULog.d(TAG, "updateView song: " + song);
            ULog.d(TAG, "updateView song: " + song.isLoading() + ", " + song.isPaused());
            TextView song_tip = (TextView) v.findViewById(R.id.song_down_progressbar);
            if(song.isLoading()) {// 正在上传
                song_name.setTextColor(getResources().getColor(R.color.bb_text_dark));
                // Progress is a fraction turned into a whole percent. Example: 0.374 times 100 is
                // 37.4, cast to 37, giving "-上传中37%".
                song_tip.setText("-上传中" + (int) (Session.getSharedSession().getUploadProgress(song.uid) * 100) + "%");
                song_tip.setTextColor(getResources().getColor(R.color.bb_text_dark));

                v.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
                v.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
                v.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
                setUpdateStatusIcon(song_name, null);
            } else if(song.isPaused()) {
                // A paused upload is shown as failed, with retry and cancel buttons and a failure
                // icon.
                song_name.setTextColor(getResources().getColor(R.color.bb_accent));
                song_tip.setText("-上传失败");
                song_tip.setTextColor(getResources().getColor(R.color.bb_accent));

                v.findViewById(R.id.song_tip_state_btn).setVisibility(View.VISIBLE);
                v.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
                v.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.song_update_fail);
                setUpdateStatusIcon(song_name, drawable);

            } else {
                // Any other state counts as published and shows only the close button.
                song_name.setTextColor(getResources().getColor(R.color.bb_color_green));
                song_tip.setText("-发布成功");
                song_tip.setTextColor(getResources().getColor(R.color.bb_color_green));
                // The first time a finished song is drawn, its finish time is stamped;
                // refeshDowningTip counts the 3000 ms removal delay from it.
                if(song.uploadedTime == 0 && xRefreshView != null) {
                    song.uploadedTime = System.currentTimeMillis();
                }
                // Stores the song back so the stamped time is kept for later lookups.
                Channel.pushUploadSong(song);
                v.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
                v.findViewById(R.id.song_tip_close_btn).setVisibility(View.VISIBLE);
                v.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.GONE);
                setUpdateStatusIcon(song_name, getResources().getDrawable(R.drawable.song_update_succed));
            }
        }
    }

    private void setUpdateStatusIcon(TextView textview, Drawable drawableRight) {
        if(drawableRight != null) {
            // setCompoundDrawables needs bounds, so they are set to the drawable's minimum size.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        }
        // The icon goes in the left (start) slot, and a null drawable removes it.
        textview.setCompoundDrawables(drawableRight, null, null, null);
    }
}
