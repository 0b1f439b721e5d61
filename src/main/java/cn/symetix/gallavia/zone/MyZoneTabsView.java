/*
 * Runs the tab header of a user's zone page, with five tabs (TAB_ZUOPING, TAB_HECHANG,
 * TAB_ZHUANFA, TAB_ZILIAO, TAB_BANZOU) that fill a RecyclerView and NoResultView owned by the host
 * fragment. The host passes these in through init, which must run before refreshData or any tab
 * handler. A tab handler sets currTab, saves the old tab's scroll position and calls
 * doRequestData. That method either reuses the tab's cached rows or starts a request on the
 * matching WeiBoList, Channel or Account. Each request's listener drops responses for a tab that
 * is no longer current; otherwise it fills the cache, pushes it to the adapter, refreshes the
 * header and empty view, restores scroll and clears tabChangeLock. Real clicks are mirrored to
 * MyZoneTabsFloatView, and the fragment is asked to re-check the float view's visibility; a
 * song-list preview, a check on showing the TAB_BANZOU tab and a play-all button use the same
 * state.
 */
package cn.symetix.gallavia.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MultiItemAdapterForZone;
import cn.symetix.gallavia.playlist.PlayListContorller;
import cn.symetix.gallavia.playlist.PlayListUtil;
import cn.symetix.gallavia.songlist.activity.NewSongListActivity;
import cn.symetix.gallavia.songlist.activity.SongListDetailActivity;
import cn.symetix.gallavia.songlist.activity.SongListListActivity;
import cn.symetix.gallavia.widget.EndlessRecyclerOnScrollListener;
import cn.symetix.gallavia.widget.NoResultView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.requestobjs.SongListList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.requestobjs.WeiBoLiuBean;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.SquareIjkPlayer;

/**
 * Inflates frg_zone_tabs into itself and binds it; the view does nothing useful until init hands
 * over the shared RecyclerView, adapter, empty view and float view.
 */
public class MyZoneTabsView extends LinearLayout {

    /**
     * Tab ids are negative and consecutive. getTabIndex turns them into 0..4, from TAB_ZUOPING at
     * 0 to TAB_BANZOU at 4, which is also the order of the two bound view lists and of the three
     * per-tab arrays.
     */
    public static final int TAB_ZUOPING = -1000;
    public static final int TAB_HECHANG = -1001;
    public static final int TAB_ZHUANFA = -1002;
    public static final int TAB_ZILIAO = -1003;
    public static final int TAB_BANZOU = -1004;

    /**
     * Shown user; only refreshData sets it, and doRequestData copies it into each request object
     * before sending.
     */
    public String uid;
    /**
     * True when the viewer is anonymous or is the shown user; it selects the pronoun in
     * empty-state tips, the edit button, the login prompts and the TAB_BANZOU check.
     */
    private boolean isSelf;
    public Account account;
    /**
     * currTab is set before a request goes out, and each response listener compares against it to
     * drop stale results; preTab holds the tab being left so its scroll position can be saved.
     */
    public int currTab = TAB_ZUOPING;
    public int preTab = TAB_ZUOPING;

    /**
     * Children of the host's NoResultView, found in initView rather than bound, since they are not
     * inside this layout.
     */
    public View no_result_layout;
    public ImageView no_result_icon;
    public TextView no_result_text_tip;
    public TextView no_result_text_tip2;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.tv_count)
    public TextView tv_count;
    @BindView(R.id.tv_edit)
    public TextView tv_edit;
    @BindView(R.id.ll_zone_songlist)
    public View ll_zone_songlist;
    @BindView(R.id.iv_songlist_pic)
    public ImageView iv_songlist_pic;
    @BindView(R.id.tv_zone_songlist_all)
    public TextView tv_zone_songlist_all;
    @BindView(R.id.tv_zone_songlist_count)
    public TextView tv_zone_songlist_count;
    @BindView(R.id.songlist_info)
    public View songlist_info;
    @BindView(R.id.tv_songlist_name)
    public TextView tv_songlist_name;
    @BindView(R.id.tv_song_count)
    public TextView tv_song_count;
    @BindView(R.id.songlist_item)
    public View songlist_item;
    @BindView(R.id.ll_zone_songlist_create)
    public View ll_zone_songlist_create;
    @BindView(R.id.tv_create_songlist)
    public TextView tv_create_songlist;
    @BindView(R.id.ll_play)
    public View ll_play;
    /**
     * Both lists must keep the 0..4 tab order from getTabIndex, because onTabClick highlights by
     * list index.
     */
    @BindViews({R.id.tv_tab_zuoping_bottom, R.id.tv_tab_hechang_bottom, R.id.tv_tab_zhuanfa_bottom, R.id.tv_tab_ziliao_bottom, R.id.tv_tab_banzou_bottom})
    List<View> tabBottomViewList;
    @BindViews({R.id.tv_tab_zuoping, R.id.tv_tab_hechang, R.id.tv_tab_zhuanfa, R.id.tv_tab_ziliao, R.id.tv_tab_banzou})
    List<TextView> tabTextViewList;
    @BindView(com.kuaiyuhudong.djshow.R.id.ll_indicator)
    public View ll_indicator;
    @BindView(R.id.ll_tab_banzou)
    public View ll_tab_banzou;

    /**
     * The host supplies all five of these through init; the RecyclerView and adapter are the same
     * ones the float view's tabs act on.
     */
    private RecyclerView mTargetRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private MultiItemAdapterForZone mAdapter;
    private NoResultView noResultView;
    private MyZoneTabsFloatView mFloatView;
    private Fragment fragment;

    private int mTextSelectedColor;

    /**
     * A single scroll pager serves every tab: doRequestData resets it on each switch, and
     * onLoadMore asks currTab which source to page.
     */
    private EndlessRecyclerOnScrollListener loadMoreListener;
    /**
     * One request object per tab; their paging state and totals outlive tab switches, and
     * refreshIndicator reads their total fields for the header count.
     */
    private WeiBoList mZuopingWeiboList;
    private WeiBoList mHechangWeiboList;
    private WeiBoList mZhuanfaWeiboList;
    private Channel mBanzouList;
    private int mTextColor;
    /**
     * Player used by playAll and released in onDetachedFromWindow.
     */
    private SquareIjkPlayer mPlayer;

    /**
     * Saved scroll state per tab index: adapter position of the last visible row (-1 means none
     * saved), that row's top offset in pixels, and whether the next visit should jump to position
     * 1. Index 0 starts as already visited because TAB_ZUOPING is the initial tab.
     */
    private int[] posRecorder = new int[]{0,0,0,0,0};
    private int[] topRecorder = new int[]{0,0,0,0,0};
    private boolean[] tabIsFirstChange = {false,true,true,true, true};
    /**
     * Whether the float view was showing at the last posRecord; posRecovery scrolls only when it
     * was.
     */
    private boolean floatViewIsVisible = false;

    /**
     * Reloads the zone for a user; an empty uid returns and leaves every field untouched. The
     * current tab's handler runs with a null view, which skips the same-tab early return and the
     * anonymous login prompt. Because the caches were just cleared, doRequestData then goes to the
     * network instead of redrawing old rows.
     */
    public void refreshData(String uid) {
        ULog.out("!!!!!!!!!!!!!!!!refreshData.uid:"+uid);
        // 保存数据
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        this.uid = uid;

        // An anonymous viewer counts as self, so an anonymous viewer gets the owner wording and
        // TAB_ZUOPING's login hint.
        isSelf = (Session.getCurrentAccount().isAnonymous() || Session.getCurrentAccount().uid.equals(this.uid));
        mAdapter.clearItem();
        mZuopingData.clear();
        mHechangData.clear();
        mZhuanfaData.clear();
        mZiliaoData.clear();
        // The no-argument form also clears tabChangeLock, so this reset applies even in the middle
        // of a tab change.
        clearPosRecord();
        switch (currTab) {
            case TAB_BANZOU:
                onBanzouClick(null);
                break;
            case TAB_ZILIAO:
                onZiliaoClick(null);
                break;
            case TAB_ZHUANFA:
                onZhuanfaClick(null);
                break;
            case TAB_HECHANG:
                onHechangClick(null);
                break;
            case TAB_ZUOPING:
                onZuopingClick(null);
                break;
        }
        // Called after the tab handler so that initSongListData sees the final currTab when the
        // song lists arrive.
        initSongList();

        // Runs on every refresh, since ownership and login state may have changed with the new
        // uid.
        showBanzouTabIfNeed();
    }

    /**
     * Builds only the child views, the player and a text color; the request objects and listeners
     * are created later by init through initData, so refreshData or a tab handler called before
     * init throws a NullPointerException.
     */
    public MyZoneTabsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addView(View.inflate(getContext(), R.layout.frg_zone_tabs,null));
        ButterKnife.bind(this,this);
        mPlayer = new SquareIjkPlayer(this.getContext());
        // Color for unselected tabs, read from a theme attribute with a resource fallback;
        // onTabClick applies it.
        mTextColor = AttrsUtils.getValueOfColorAttrDefault(context, R.attr.bb_text_dark_light_color, R.color.bb_text_dark_light);
    }

    /**
     * Re-fetches the profile; the account listener set in initData refills the TAB_ZILIAO cache
     * and redraws it if that tab is showing.
     */
    public void refreshAccount() {
        account.refresh();
    }

    /**
     * Restarts TAB_ZUOPING from a reset state; the listener updates the screen only if TAB_ZUOPING
     * is still current when the response arrives.
     */
    public void refreshZuoping() {
        mZuopingWeiboList.reset();
        mZuopingWeiboList.getNew();
    }

    public void refreshHechang() {
        mHechangWeiboList.reset();
        mHechangWeiboList.getNew();
    }

    public void refreshZhuanfa() {
        mZhuanfaWeiboList.reset();
        mZhuanfaWeiboList.getNew();
    }
    public void refreshBanzou() {
        mBanzouList.refresh();
    }

    /**
     * Replays currTab on the float view with a null view, the same marker this class uses for
     * calls from code; it runs only after a real click here.
     */
    private void callOtherTabView(){
        switch (currTab) {
            case TAB_BANZOU:
                mFloatView.onBanzouClick(null);
                break;
            case TAB_ZILIAO:
                mFloatView.onZiliaoClick(null);
                break;
            case TAB_ZHUANFA:
                mFloatView.onZhuanfaClick(null);
                break;
            case TAB_HECHANG:
                mFloatView.onHechangClick(null);
                break;
            case TAB_ZUOPING:
                mFloatView.onZuopingClick(null);
                break;
        }
    }

    /**
     * Called once by the host before any refresh. initView needs noResultView, and initData needs
     * the RecyclerView's layout manager, which is cast to LinearLayoutManager, so the RecyclerView
     * must use one.
     */
    public void init(Fragment fragment,
                     RecyclerView mRecyclerView,
                     MultiItemAdapterForZone mAdapter,
                     NoResultView noResultView,
                     MyZoneTabsFloatView mFloatView){
        this.fragment = fragment;
        this.mTargetRecyclerView = mRecyclerView;
        mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        this.mAdapter = mAdapter;
        this.noResultView = noResultView;
        this.mFloatView = mFloatView;

        initView();
        initData();
    }

    /**
     * Caches the empty-view children and hides the song-list sections and header until the first
     * data arrives.
     */
    private void initView() {
        no_result_layout = noResultView.findViewById(R.id.no_result_layout);
        no_result_icon = noResultView.findViewById(R.id.no_result_icon);
        no_result_text_tip = noResultView.findViewById(R.id.no_result_text_tip);
        no_result_text_tip2 = noResultView.findViewById(R.id.no_result_text_tip2);
        noResultView.showView(false, this.isSelf);
        ll_zone_songlist_create.setVisibility(View.GONE);
        ll_zone_songlist.setVisibility(View.GONE);
        ll_indicator.setVisibility(View.GONE);

        // 编辑个人资料
        tv_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Session.getCurrentAccount().isAnonymous()) {
                    final Account account = Session.getCurrentAccount();
                    account.refresh();
                    account.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj obj) {
                            super.onRequestFinished(obj);
                            EditProfileActivity.launch(MyZoneTabsView.this.getContext(), account);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the shown user's song lists and renders them through initSongListData when the
     * request finishes.
     */
    public void initSongList(){
        songlistList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
        songlistList.uid = uid;
        songlistList.getSongList();
        songlistList.songlistLists.clear();
        songlistList.setListener(new SimpleRequestListener(){
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // Skips rendering when the context is gone or its Activity is finishing, so a late
                // response does not touch views of a closing screen.
                if (MyZoneTabsView.this.getContext() != null && !(MyZoneTabsView.this.getContext() instanceof Activity && ((Activity)MyZoneTabsView.this.getContext()).isFinishing())){
                    initSongListData();
                }
            }
        });
    }
    /**
     * The song-list section belongs only to TAB_ZUOPING, so every other tab hides it, and each tab
     * handler calls this again. With no lists, only a logged-in owner sees the create entry;
     * otherwise list 0 is previewed and the counter shows how many lists exist, so three lists
     * show "3" beside the first one.
     */
    private void initSongListData(){
        if (currTab != TAB_ZUOPING) {
            ll_zone_songlist_create.setVisibility(View.GONE);
            ll_zone_songlist.setVisibility(View.GONE);
            return;
        }
        if (songlistList.songlistLists.size() == 0){
            ll_zone_songlist.setVisibility(View.GONE);
            if (isSelf && !Session.getCurrentAccount().isAnonymous()){
                ll_zone_songlist_create.setVisibility(View.VISIBLE);
            } else {
                ll_zone_songlist_create.setVisibility(View.GONE);
            }
            tv_create_songlist.setOnClickListener(
                    view -> NewSongListActivity.launch(getContext())
            );
        } else {
            ll_zone_songlist_create.setVisibility(View.GONE);
            ll_zone_songlist.setVisibility(View.VISIBLE);

            SongList songList = songlistList.songlistLists.get(0);
            // Loads the cover into a SimpleTarget so that a failed load can fall back to the
            // bg_songlist drawable.
            GlideApp.with(getContext()).load(songList.pic)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            iv_songlist_pic.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            iv_songlist_pic.setImageResource(R.drawable.bg_songlist);
                        }
                    });
            tv_zone_songlist_count.setText(""+songlistList.songlistLists.size());
            tv_songlist_name.setText(songList.name);
            // The string resource is a format filled with the number of songs in the previewed
            // list.
            tv_song_count.setText(String.format(getResources().getString(R.string.songlist_item_song_count), songList.songsArr.size()));

            // Both launches cast the context to Activity, so this view must sit in an Activity
            // context.
            songlist_info.setOnClickListener(
                    view -> SongListListActivity.launch((Activity) getContext(), uid, false)
            );

            songlist_item.setOnClickListener(
                    view -> SongListDetailActivity.launch((Activity) getContext(), songList.slid)
            );
        }
    }
    /**
     * Show and hide the loading footer of the shared empty view.
     */
    private void openLoadMore(){
        noResultView.openLoadMore();
    }
    private void closeLoadMore(){
        noResultView.closeLoadMore();
    }

    /**
     * Creates the pager and the request object and listener for each tab; the five listeners share
     * one pattern: drop if stale, fill the cache, update the adapter and header, then unlock.
     */
    public void initData(){
        // A deleted zhuanfa item leaves the cache even while another tab is showing, so the next
        // visit is already correct; the adapter and header are only refreshed when TAB_ZHUANFA is
        // current.
        mAdapter.setZhuanfaWeiboDeleteListener(new MultiItemAdapterForZone.ZhuanfaWeiboDeleteListener() {
            @Override
            public void onDeleted(WeiBo weibo) {
                mZhuanfaData.remove(weibo);
                if (currTab == TAB_ZHUANFA){
                    mAdapter.changeTab(TAB_ZHUANFA, mZhuanfaData);
                    isNoResult();
                    refreshIndicator(currTab);
                }
            }
        });


        // Pages the source of currTab. TAB_ZUOPING asks hasMoreDataForZone while the other
        // WeiBoLists ask hasMoreData; TAB_ZILIAO is a single profile and never pages; TAB_BANZOU
        // pages only once a first page is cached.
        loadMoreListener = new EndlessRecyclerOnScrollListener(mTargetRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                ULog.out("!!!!!!!!!!!!!加载更多currTab:"+currTab);
                switch (currTab) {
                    case TAB_ZUOPING:
                        if (mZuopingWeiboList.hasMoreDataForZone()){
                            // 有更多的数据
                            mZuopingWeiboList.getNextPage();
                            openLoadMore();
                        } else {
                            closeLoadMore();
                        }
                        break;
                    case TAB_HECHANG:
                        if (mHechangWeiboList.hasMoreData()){
                            // 有更多的数据
                            mHechangWeiboList.getNextPage();
                            openLoadMore();
                        } else {
                            closeLoadMore();
                        }
                        break;
                    case TAB_ZHUANFA:
                        if (mZhuanfaWeiboList.hasMoreData()){
                            // 有更多的数据
                            mZhuanfaWeiboList.getNextPage();
                            openLoadMore();
                        } else {
                            closeLoadMore();
                        }
                        break;
                    case TAB_ZILIAO:
                        closeLoadMore();
                        break;
                    case TAB_BANZOU:
                        if (mBanzouData.size() > 0 && mBanzouList.hasMore) {
                            mBanzouList.more();
                            openLoadMore();
                        } else {
                            closeLoadMore();
                        }
                        break;
                }
            }
        };
        mTargetRecyclerView.addOnScrollListener(loadMoreListener);

        mZuopingWeiboList = new WeiBoList(WeiBoList.WeiBoListType.MyRelease2,20);
        mZuopingWeiboList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        mZuopingWeiboList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // A response for a tab the user has left is discarded and the cache stays
                // unchanged; if that cache is still empty, the next visit requests again.
                if (currTab != TAB_ZUOPING){
                    return;
                }
                ULog.out("!!!!!!!!!!!!!finish(zuoping_notop):isMore="+mZuopingWeiboList.isMore + ",isCache=" + mZuopingWeiboList.isCache() + ",size=" + mZuopingWeiboList.getMySendList().size());
                // isMore false marks a first page, which replaces the cache; later pages append.
                // Scroll is restored only after a first page, so paging does not make the list
                // jump.
                if (!mZuopingWeiboList.isMore){
                    mZuopingData.clear();
                }
                mZuopingData.addAll(mZuopingWeiboList.getMySendList2());
                mAdapter.changeTab(TAB_ZUOPING, mZuopingData);
                loadMoreListener.completedLoadMore(!mZuopingWeiboList.hasMoreDataForZone());
                isNoResult();
                refreshIndicator(currTab);

                if (!mZuopingWeiboList.isMore){
                    posRecovery();
                }
                // The tab change is done: unlocking lets clearPosRecord(false) work again, and the
                // adapter hidden in doRequestData becomes visible.
                tabChangeLock = false;
                mAdapter.setVisible(true);
                closeLoadMore();
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                mAdapter.changeTab(TAB_ZUOPING, mZuopingData);
                loadMoreListener.completedLoadMore(!mZuopingWeiboList.hasMoreDataForZone());
                isNoResult();
                tabChangeLock = false;
                mAdapter.setVisible(true);
            }
        });



        // Same flow as TAB_ZUOPING, but the pager and the listener ask hasMoreData.
        mHechangWeiboList = new WeiBoList(WeiBoList.WeiBoListType.ListPeopleHeChang,20);
        mHechangWeiboList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        mHechangWeiboList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                if (currTab != TAB_HECHANG){
                    return;
                }
                if (!mHechangWeiboList.isMore){
                    mHechangData.clear();
                }
                ULog.out("!!!!!!!!!!!!!finish(hechang):isMore="+mHechangWeiboList.isMore + ",isCache=" + mHechangWeiboList.isCache() + ",size=" + mHechangWeiboList.getMySendList().size());
                mHechangData.addAll(mHechangWeiboList.getMySendList2());
                mAdapter.changeTab(TAB_HECHANG, mHechangData);
                loadMoreListener.completedLoadMore(!mHechangWeiboList.hasMoreData());
                isNoResult();
                refreshIndicator(currTab);

                if (!mHechangWeiboList.isMore){
                    posRecovery();
                }
                tabChangeLock = false;
                mAdapter.setVisible(true);
                closeLoadMore();
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                mAdapter.changeTab(TAB_HECHANG, mHechangData);
                loadMoreListener.completedLoadMore(!mHechangWeiboList.hasMoreData());
                isNoResult();
                tabChangeLock = false;
                mAdapter.setVisible(true);
            }
        });

        // Same flow again, except that rows come from getList rather than getMySendList2.
        mZhuanfaWeiboList =  new WeiBoList(WeiBoList.WeiBoListType.MyForward,20);
        mZhuanfaWeiboList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        mZhuanfaWeiboList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                if (currTab != TAB_ZHUANFA){
                    return;
                }
                if (!mZhuanfaWeiboList.isMore){
                    mZhuanfaData.clear();
                }
                ULog.out("!!!!!!!!!!!!!finish(zhuanfa):isMore="+mZhuanfaWeiboList.isMore + ",isCache=" + mZhuanfaWeiboList.isCache() + ",size=" + mZhuanfaWeiboList.getList().size());
                mZhuanfaData.addAll(mZhuanfaWeiboList.getList());
                mAdapter.changeTab(TAB_ZHUANFA, mZhuanfaData);
                loadMoreListener.completedLoadMore(!mZhuanfaWeiboList.hasMoreData());
                isNoResult();
                refreshIndicator(currTab);

                if (!mZhuanfaWeiboList.isMore){
                    posRecovery();
                }
                tabChangeLock = false;
                mAdapter.setVisible(true);
                closeLoadMore();
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                mAdapter.changeTab(TAB_ZHUANFA, mZhuanfaData);
                loadMoreListener.completedLoadMore(!mZhuanfaWeiboList.hasMoreData());
                isNoResult();
                tabChangeLock = false;
                mAdapter.setVisible(true);
            }
        });

        // TAB_BANZOU's source is a Channel search; it pages through refresh and more and exposes
        // hasMore as a field.
        mBanzouList = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByUser);
        mBanzouList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        mBanzouList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                if (currTab != TAB_BANZOU){
                    return;
                }
                if (!mBanzouList.isMore){
                    mBanzouData.clear();
                }
                mBanzouData.addAll(mBanzouList.getList());
                mAdapter.changeTab(TAB_BANZOU, mBanzouData);
                // Unlike the WeiBoList listeners, this one calls posRecovery after every page, not
                // only the first.
                loadMoreListener.completedLoadMore(!mBanzouList.hasMore);
                isNoResult();
                refreshIndicator(currTab);

                posRecovery();
                tabChangeLock = false;
                mAdapter.setVisible(true);
                closeLoadMore();
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                mAdapter.changeTab(TAB_BANZOU, mBanzouData);
                loadMoreListener.completedLoadMore(!mBanzouList.hasMore);
                isNoResult();
                tabChangeLock = false;
                mAdapter.setVisible(true);
                // Only this failure handler closes the footer; the WeiBoList failure handlers
                // leave it as it was.
                closeLoadMore();
            }
        });

        // Profile source for TAB_ZILIAO; doRequestData sets its uid again before each fetch, since
        // refreshData may have changed it.
        account = new Account();
        account.uid = this.uid;
        account.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // The cache is refilled before the tab check, so a profile that arrives after the
                // user left TAB_ZILIAO is still reused on the next visit.
                mZiliaoData.clear();
                mZiliaoData.add(account);
                if (currTab != TAB_ZILIAO){
                    return;
                }
                mAdapter.changeTab(TAB_ZILIAO, mZiliaoData);
                // A profile always yields one row, so the empty view is hidden directly instead of
                // going through isNoResult.
                noResultView.showView(false, isSelf);
                ll_indicator.setVisibility(View.VISIBLE);
                ll_play.setVisibility(INVISIBLE);
                refreshIndicator(currTab);

                posRecovery();
                tabChangeLock = false;
                mAdapter.setVisible(true);
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                mAdapter.changeTab(TAB_ZILIAO, mZiliaoData);
                isNoResult();
                tabChangeLock = false;
                mAdapter.setVisible(true);
            }
        });
    }

    /**
     * Sets TAB_BANZOU's tab visibility for the owner only; other users' zones, anonymous viewers
     * and accounts below level 20 return early and leave the tab as it was. Otherwise a separate
     * Channel search is sent, a positive total shows the tab and a failure hides it, and the
     * result is copied to the float view so that both tab bars match.
     */
    private void showBanzouTabIfNeed(){
        if (!this.isSelf) {
            return;
        }
        if (Session.getCurrentAccount().isAnonymous()){
            return;
        }
        if (Session.getCurrentAccount().mLevel < 20) {
            return;
        }
        Channel channel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByUser);
        channel.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        channel.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                ll_tab_banzou.setVisibility(channel.total > 0 ? View.VISIBLE : View.GONE);
                mFloatView.setBanzouTabVisible(ll_tab_banzou.getVisibility());
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                ll_tab_banzou.setVisibility(View.GONE);
                mFloatView.setBanzouTabVisible(ll_tab_banzou.getVisibility());
            }
        });
        channel.refresh();
    }

    /**
     * Fills the header above the list for the given tab; counts come from the request objects'
     * totals, not from the cached row count. TAB_ZUOPING adds topCount, so a total of 12 with a
     * topCount of 2 shows 14. Only TAB_ZUOPING shows the play button, only the owner's TAB_ZILIAO
     * shows the edit button, and TAB_BANZOU hides the whole header.
     */
    private void refreshIndicator(int currTab){
        switch (currTab) {
            case TAB_BANZOU :
                tv_name.setText("伴奏");
                tv_count.setText("" + mBanzouList.total);
                tv_edit.setVisibility(View.INVISIBLE);
                ll_play.setVisibility(View.INVISIBLE);
                ll_indicator.setVisibility(View.GONE);
                break;
            case TAB_ZILIAO:
                tv_name.setText("个人信息");
                tv_count.setText("");
                if (isSelf) {
                    tv_edit.setVisibility(View.VISIBLE);
                } else {
                    tv_edit.setVisibility(View.INVISIBLE);
                }
                ll_play.setVisibility(View.INVISIBLE);
                break;
            case TAB_ZHUANFA:
                tv_name.setText("动态转发");
                tv_count.setText("" + mZhuanfaWeiboList.total);
                tv_edit.setVisibility(View.INVISIBLE);
                ll_play.setVisibility(View.INVISIBLE);
                break;
            case TAB_HECHANG:
                tv_name.setText("合唱邀请");
                tv_count.setText("" + mHechangWeiboList.total);
                tv_edit.setVisibility(View.INVISIBLE);
                ll_play.setVisibility(View.INVISIBLE);
                break;
            case TAB_ZUOPING:
                tv_name.setText("歌曲");
                tv_count.setText(""+(mZuopingWeiboList.total + mZuopingWeiboList.topCount));
                tv_edit.setVisibility(View.INVISIBLE);
                ll_play.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Plays TAB_ZUOPING's loaded list from its first item; an empty list returns without doing
     * anything.
     */
    @OnClick(R.id.ll_play)
    public void playAll(){
        if (mZuopingWeiboList.getList().size() <= 0){
            return ;
        }
        WeiBo weiBo = (WeiBo) mZuopingWeiboList.getList().get(0);

        // Single-repeat mode is switched to repeat so that playback can move on past the first
        // song.
        if (PlayListContorller.getInstance().getPlayMode() == PlayListContorller.PlayMode.REPEAT_SINGLE){
            PlayListContorller.getInstance().setPlayMode(PlayListContorller.PlayMode.REPEAT);
        }
        // The whole list goes into the default playlist, with the first item as the starting
        // entry.
        PlayListUtil.addToDefault(weiBo, mZuopingWeiboList.getList());
        mPlayer.setUrl(weiBo.song_url);
        mPlayer.play();
    }

    /**
     * Per-tab row caches: a non-empty cache lets doRequestData redraw without a request.
     * refreshData clears them, and the response listeners replace or extend them.
     */
    private List<WeiBoLiuBean> mZuopingData = new ArrayList<>();
    private List<WeiBoLiuBean> mHechangData = new ArrayList<>();
    private List<WeiBoLiuBean> mZhuanfaData = new ArrayList<>();
    private List<WeiBoLiuBean> mZiliaoData = new ArrayList<>();
    private List<WeiBoLiuBean> mBanzouData = new ArrayList<>();
    /**
     * Song lists of the shown user, reused by initSongList on each refresh.
     */
    private SongListList songlistList = new SongListList();
    /**
     * True from the start of a tab handler until its data is shown or its request fails; while it
     * is set, clearPosRecord(false) does nothing.
     */
    private boolean tabChangeLock = false;

    /**
     * Shows currTab's data. The adapter is hidden first so the previous tab's rows are not seen
     * during the switch. With a cache, everything completes at once here; without one, the header
     * is hidden, the request object is pointed at uid, and its listener finishes the switch.
     */
    private void doRequestData() {
        // The pager's state belongs to the tab being left, so it starts over for the new one.
        loadMoreListener.reset();
        mAdapter.setVisible(false);
        switch (currTab) {
            case TAB_ZUOPING:
                if (mZuopingData.size() > 0){
                    ULog.out("!!!!!!!!!!!!!使用旧数据(作品)");
                    mAdapter.changeTab(currTab, mZuopingData);
                    isNoResult();
                    refreshIndicator(currTab);

                    posRecovery();
                    tabChangeLock = false;
                    mAdapter.setVisible(true);
                    closeLoadMore();
                } else{
                    ULog.out("!!!!!!!!!!!!!请求新数据(作品)");
                    ll_indicator.setVisibility(View.GONE);
                    mZuopingWeiboList.uid = uid;
                    mZuopingWeiboList.reset();
                    mZuopingWeiboList.getNew();
                }
                break;
            case TAB_HECHANG:
                if (mHechangData.size() > 0){
                    ULog.out("!!!!!!!!!!!!!使用旧数据(合唱)");
                    mAdapter.changeTab(currTab, mHechangData);
                    isNoResult();
                    refreshIndicator(currTab);

                    posRecovery();
                    tabChangeLock = false;
                    mAdapter.setVisible(true);
                    closeLoadMore();
                } else{
                    ULog.out("!!!!!!!!!!!!!请求新数据(合唱)");
                    ll_indicator.setVisibility(View.GONE);
                    mHechangWeiboList.uid = uid;
                    mHechangWeiboList.reset();
                    mHechangWeiboList.getNew();
                }
                break;
            case TAB_ZHUANFA:
                if (mZhuanfaData.size() > 0){
                    ULog.out("!!!!!!!!!!!!!使用旧数据(转发)");
                    mAdapter.changeTab(currTab, mZhuanfaData);
                    isNoResult();
                    refreshIndicator(currTab);

                    posRecovery();
                    tabChangeLock = false;
                    mAdapter.setVisible(true);
                    closeLoadMore();
                } else {
                    ULog.out("!!!!!!!!!!!!!请求新数据(转发)");
                    ll_indicator.setVisibility(View.GONE);
                    mZhuanfaWeiboList.uid = uid;
                    mZhuanfaWeiboList.reset();
                    mZhuanfaWeiboList.getNew();
                }
                break;
            case TAB_ZILIAO:
                if (mZiliaoData.size() > 0){
                    mAdapter.changeTab(currTab, mZiliaoData);
                    noResultView.showView(false, isSelf);
                    ll_indicator.setVisibility(View.VISIBLE);
                    ll_play.setVisibility(INVISIBLE);
                    refreshIndicator(currTab);

                    posRecovery();
                    tabChangeLock = false;
                    mAdapter.setVisible(true);
                    closeLoadMore();
                } else{
                    // Here the profile listener does the display work; the footer is closed now
                    // because the account listener never closes it.
                    ll_indicator.setVisibility(View.GONE);
                    account.uid = uid;
                    account.refresh();
                    closeLoadMore();
                }
                break;
            case TAB_BANZOU:
                if (mBanzouData.size() > 0){
                    ULog.out("!!!!!!!!!!!!!使用旧数据(转发)");
                    mAdapter.changeTab(currTab, mBanzouData);
                    isNoResult();
                    refreshIndicator(currTab);

                    posRecovery();
                    tabChangeLock = false;
                    mAdapter.setVisible(true);
                    closeLoadMore();
                } else {
                    ULog.out("!!!!!!!!!!!!!请求新数据(转发)");
                    ll_indicator.setVisibility(View.GONE);
                    mBanzouList.refresh();
                }
                break;
        }
    }

    /**
     * Posted to the RecyclerView's message queue so that the fragment re-checks the float view
     * after pending layout and scroll changes. Only the two known fragment types are asked; a null
     * or other fragment is ignored.
     */
    private void floatViewVisibleSet(){
        mTargetRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (fragment == null){
                    return;
                }
                if (fragment instanceof MyZoneFragmentNew2) {
                    ((MyZoneFragmentNew2) fragment).floatViewVisibleSet();
                } else if (fragment instanceof ZoneFragmentNew2){
                    ((ZoneFragmentNew2) fragment).floatViewVisibleSet();
                }
            }
        });
    }

    /**
     * Styles tab i as selected, with accent color, larger text and a visible underline, and styles
     * every other tab as plain; i is the index from getTabIndex.
     */
    private void onTabClick(int i){
        for(int j=0;j<tabTextViewList.size();j++){
            if (j == i){
                tabTextViewList.get(j).setTextColor(getContext().getResources().getColor(R.color.bb_accent));
                // getDimension already returns pixels, hence COMPLEX_UNIT_PX.
                tabTextViewList.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bb_large_medium_text_dp));
                tabBottomViewList.get(j).setVisibility(View.VISIBLE);
            } else {
                tabTextViewList.get(j).setTextColor(mTextColor);
                tabTextViewList.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bb_medium_medium_text_dp));
                tabBottomViewList.get(j).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A null view marks a call from code, such as refreshData or the float view, and always
     * proceeds; a real click on the current tab is ignored. Unlike the other tabs, TAB_ZUOPING
     * opens for an anonymous owner and shows a login hint in the empty view instead of a dialog.
     */
    @OnClick(R.id.ll_tab_zuoping)
    public void onZuopingClick(View view){
        if (view != null && currTab == TAB_ZUOPING){
            return;
        }
        tabChangeLock = true;

        // currTab changes before posRecord, so the saved position goes to preTab, the tab being
        // left.
        preTab = currTab;
        currTab = TAB_ZUOPING;
        // 记录当前tab的位置
        posRecord(preTab);

        onTabClick(0);
        // Called after currTab changes so that the song-list section follows the new tab.
        initSongListData();

        // The hint is drawn before doRequestData, so the request's own empty-view handling may
        // replace it once data or an error arrives.
        if (isSelf && Session.getCurrentAccount().isAnonymous()){
            noResultView.showView(true, isSelf);
            no_result_icon.setImageResource(R.drawable.message_gift_no_view_icon);
            no_result_text_tip.setText("你还没有任何作品呢");
            no_result_text_tip2.setVisibility(VISIBLE);
            no_result_text_tip2.setText("快去唱首歌吧 >");
            no_result_text_tip2.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Session.getCurrentAccount().isAnonymous()){
                                KShareUtil.tipLoginDialog(MyZoneTabsView.this.getContext(), "我的作品");
                            }
                        }
                    });

        }

        ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!MyZoneTabsView.onZuopingClick:currtab:"+currTab);
        // 重置请求
        doRequestData();
        // Only real clicks are mirrored to the float view, so a call that came from there with a
        // null view is not sent back.
        if (view != null){
            // 调用内管的Click方法
            callOtherTabView();
        }

        floatViewVisibleSet();
    }

    /**
     * Same sequence as onZuopingClick, using index 1. A real click by an anonymous owner opens a
     * login dialog and leaves the tab unchanged; null-view calls skip that check.
     */
    @OnClick(R.id.ll_tab_hechang)
    public void onHechangClick(View view){
        if (view != null && currTab == TAB_HECHANG){
            return;
        }

        if (isSelf && Session.getCurrentAccount().isAnonymous() && view != null){
            ll_indicator.setVisibility(View.GONE);
            KShareUtil.tipLoginDialog(getContext(), "我的合唱");
            return;
        }
        tabChangeLock = true;

        preTab = currTab;
        currTab = TAB_HECHANG;
        // 记录当前tab的位置
        posRecord(preTab);

        onTabClick(1);
        initSongListData();

        ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!MyZoneTabsView.onHechangClick:currtab:"+currTab);
        // 重置请求
        doRequestData();
        if (view != null){
            // 调用内管的Click方法
            callOtherTabView();
        }

        floatViewVisibleSet();
    }

    /**
     * Same sequence as onHechangClick, using index 2 and TAB_ZHUANFA's cache and source.
     */
    @OnClick(R.id.ll_tab_zhuanfa)
    public void onZhuanfaClick(View view){
        if (view != null && currTab == TAB_ZHUANFA){
            return;
        }
        if (isSelf && Session.getCurrentAccount().isAnonymous() && view != null){
            ll_indicator.setVisibility(View.GONE);
            KShareUtil.tipLoginDialog(getContext(), "我的转发");
            return;
        }
        tabChangeLock = true;

        preTab = currTab;
        currTab = TAB_ZHUANFA;

        // 记录当前tab的位置
        posRecord(preTab);

        onTabClick(2);
        initSongListData();

        // 重置请求
        doRequestData();
        if (view != null){
            // 调用内管的Click方法
            callOtherTabView();
        }
        floatViewVisibleSet();
    }

    /**
     * Same sequence as onHechangClick, using index 3; data comes from the account profile instead
     * of a list.
     */
    @OnClick(R.id.ll_tab_ziliao)
    public void onZiliaoClick(View view){
        if (view != null && currTab == TAB_ZILIAO){
            return;
        }
        if (isSelf && Session.getCurrentAccount().isAnonymous() && view != null){
            ll_indicator.setVisibility(View.GONE);
            KShareUtil.tipLoginDialog(getContext(), "我的资料");
            return;
        }
        tabChangeLock = true;

        preTab = currTab;
        currTab = TAB_ZILIAO;
        // 记录当前tab的位置
        posRecord(preTab);

        onTabClick(3);
        initSongListData();

        // 重置请求
        doRequestData();
        if (view != null){
            // 调用内管的Click方法
            callOtherTabView();
        }
        floatViewVisibleSet();
    }
    /**
     * Same sequence as onHechangClick, using index 4 and the Channel source.
     */
    @OnClick(R.id.ll_tab_banzou)
    public void onBanzouClick(View view){
        if (view != null && currTab == TAB_BANZOU){
            return;
        }
        if (isSelf && Session.getCurrentAccount().isAnonymous() && view != null){
            ll_indicator.setVisibility(View.GONE);
            KShareUtil.tipLoginDialog(getContext(), "我的伴奏");
            return;
        }
        tabChangeLock = true;

        preTab = currTab;
        currTab = TAB_BANZOU;
        // 记录当前tab的位置
        posRecord(preTab);

        onTabClick(4);
        initSongListData();

        // 重置请求
        doRequestData();
        if (view != null){
            // 调用内管的Click方法
            callOtherTabView();
        }
        floatViewVisibleSet();
    }

    /**
     * Unlocking form: it always resets the saved positions.
     */
    public void clearPosRecord(){
        clearPosRecord(true);
    }
    /**
     * Forgets saved scroll positions. With unlock false it does nothing while a tab change is
     * under way, so a half-finished switch keeps its record. After the reset the current tab
     * counts as visited and the others as first visits, which posRecovery sends to position 1.
     */
    public void clearPosRecord(boolean unlock){
        if (unlock){
            tabChangeLock = false;
        }
        if (tabChangeLock){
            return;
        }
        for (int i = 0;i<4;i++){
            posRecorder[i] = -1;
            topRecorder[i] = 0;
            if (i == getTabIndex(currTab)){
                tabIsFirstChange[i] = false;
            } else {
                tabIsFirstChange[i] = true;
            }
        }
        ULog.out("pos recovery:clearPosRecord");
    }
    /**
     * Saves the list position for the given tab: the adapter position of the last visible row and
     * that row's top, or 0 when it has no view. Row 7 with its top at -30 px records 7 and -30,
     * which posRecovery later passes to scrollToPositionWithOffset.
     */
    private void posRecord(int tab){
        int position = mLayoutManager.findLastVisibleItemPosition();
        posRecorder[getTabIndex(tab)] = position;
        View view = mLayoutManager.findViewByPosition(position);
        topRecorder[getTabIndex(tab)] = view == null ? 0 : view.getTop();
        ULog.out("pos recovery:posRecord:"+tab);

        // 记录浮动导航显隐
        floatViewIsVisible = mFloatView.getVisibility() == VISIBLE;
    }
    /**
     * Sizes the empty-view filler first, then scrolls only if the float view was showing at the
     * last posRecord. A first visit scrolls to position 1 at 100 dp when the adapter has no data
     * rows, or 160 dp otherwise, and marks the tab visited; a later visit restores the saved
     * position, and a saved -1 leaves the list where it is.
     */
    private void posRecovery(){
        placeHolderViewHeightCalc();
        if (floatViewIsVisible){
            // 只有是之前有浮动导航，才需要唤起
            ULog.out("pos recovery:浮动导航显示着");
            if (tabIsFirstChange[getTabIndex(currTab)]){
                if (mAdapter.getDataItemCount() == 0){
                    mLayoutManager.scrollToPositionWithOffset(1, UIUtil.getInstance().dp2px(100));
                } else {
                    mLayoutManager.scrollToPositionWithOffset(1, UIUtil.getInstance().dp2px(160));
                }
                // 初次切换
                tabIsFirstChange[getTabIndex(currTab)] = false;
                ULog.out("pos recovery:初次切换,显示第一个");
            } else if (posRecorder[getTabIndex(currTab)] != -1){
                // 二次切换
                mLayoutManager.scrollToPositionWithOffset(posRecorder[getTabIndex(currTab)],topRecorder[getTabIndex(currTab)]);
                ULog.out("pos recovery:二次切换,恢复位置");
            }
        }
    }

    /**
     * Sets the empty view's height from how much content currTab has, plus 48.5 dp unless the host
     * is MyZoneFragmentNew2, then re-checks the float view.
     */
    private void placeHolderViewHeightCalc(){
        int height = 0;

        int padding = (fragment instanceof MyZoneFragmentNew2) ? 0 : UIUtil.getInstance().dp2px(48.5f);
        switch (currTab){
            // 600 dp less 80 dp per adapter item, floored at 0: 5 items give 200 dp, and 8 items
            // would give -40 dp, so 0.
            case TAB_BANZOU:
                int alpha = UIUtil.getInstance().dp2px(600);
                int beta = mAdapter.getAdapterItemCount() * UIUtil.getInstance().dp2px(80);
                int nowHeight = alpha - beta;
                if (nowHeight < 0){
                    height = 0;
                } else {
                    height = nowHeight;
                }
                break;
            // Starts at 370 dp and subtracts 99 dp for a room, 99 dp for a club and 140 dp for a
            // non-empty gift list; with all three, 32 dp remain.
            case TAB_ZILIAO:
                height = UIUtil.getInstance().dp2px(370);
                if (account.mRoom != null){
                    height -= UIUtil.getInstance().dp2px(99);
                }
                if (account.mClub != null){
                    height -= UIUtil.getInstance().dp2px(99);
                }
                if (account.mCars.mGiftList != null && account.mCars.mGiftList.size() > 0){
                    height -= UIUtil.getInstance().dp2px(140);
                }
                break;
            case TAB_ZHUANFA:
                // The list tabs get filler only for one item, or two on TAB_ZUOPING; larger counts
                // leave 0, and an unmatched tab gets 1 px.
                if (mAdapter.getAdapterItemCount() == 1){
                    height = UIUtil.getInstance().dp2px(100);
                }
                break;
            case TAB_HECHANG:
                if (mAdapter.getAdapterItemCount() == 1){
                    height = UIUtil.getInstance().dp2px(200);
                }
                break;
            case TAB_ZUOPING:
                if (mAdapter.getAdapterItemCount() == 1){
                    height = UIUtil.getInstance().dp2px(260);
                } else if (mAdapter.getAdapterItemCount() == 2){
                    height = UIUtil.getInstance().dp2px(150);
                }
                break;
            default:
                height = 1;
                break;
        }
        noResultView.setEmptyViewHeight(height + padding);
        floatViewVisibleSet();
    }
    /**
     * Maps the negative tab ids to 0..4: -1000 gives 0, and -1003 gives 3.
     */
    private int getTabIndex(int tab){
        return Math.abs(tab + 1000);
    }
    /**
     * Treats a null adapter or list as having content. With no rows it shows the empty view:
     * offline, a retry icon; online, a per-tab message whose pronoun follows isSelf and whose
     * second line, for the owner, sends a broadcast. TAB_ZILIAO and TAB_BANZOU set no message, so
     * the tips keep their previous text.
     */
    private void isNoResult(){
        if (mAdapter == null || mAdapter.getmList() == null || mAdapter.getmList().size() > 0){
            noResultView.showView(false, isSelf);
            ll_indicator.setVisibility(View.VISIBLE);
        } else {
            noResultView.showView(true, isSelf);
            ll_indicator.setVisibility(View.GONE);
            if (!NetWorkUtil.isNetworkState(getContext())){
                no_result_icon.setImageResource(R.drawable.btn_no_network);
                no_result_text_tip.setText(R.string.neterror_tip_retry);
                no_result_text_tip2.setText("");
                no_result_icon.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retries with the same cache-or-request logic for whichever tab
                                // is current at the time of the tap.
                                doRequestData();
                            }
                        });
            } else {
                no_result_icon.setImageResource(R.drawable.message_gift_no_view_icon);
                String name;
                if (isSelf){
                    name = "你";
                } else {
                    name = "他";
                }
                switch (currTab){
                    case TAB_ZUOPING:
                        no_result_text_tip.setText(name + "还没有任何作品呢");
                        if (isSelf){
                            no_result_text_tip2.setVisibility(VISIBLE);
                            no_result_text_tip2.setText("快去唱首歌吧 >");
                            no_result_text_tip2.setOnClickListener(
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The broadcast action is a fixed string; this class
                                            // only sends it and does not handle it.
                                            getContext().sendBroadcast(new Intent("BROADCAST_JUMP_MAIN_PAGE_SINGING"));
                                        }
                                    });
                        } else {
                            no_result_text_tip2.setVisibility(INVISIBLE);
                        }
                        break;
                    case TAB_HECHANG:
                        no_result_text_tip.setText(name + "还没有任何合唱邀请呢");
                        if (isSelf){
                            no_result_text_tip2.setVisibility(VISIBLE);
                            no_result_text_tip2.setText("快去发起合唱吧 >");
                            no_result_text_tip2.setOnClickListener(
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getContext().sendBroadcast(new Intent("BROADCAST_JUMP_MAIN_PAGE_SINGING"));
                                        }
                                    });
                        } else {
                            no_result_text_tip2.setVisibility(INVISIBLE);
                        }
                        break;
                    case TAB_ZHUANFA:
                        no_result_text_tip.setText(name + "还没有转发的好友动态");
                        if (isSelf){
                            no_result_text_tip2.setVisibility(VISIBLE);
                            no_result_text_tip2.setText("去动态看看吧 >");
                            no_result_text_tip2.setOnClickListener(
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getContext().sendBroadcast(new Intent("BROADCAST_JUMP_MAIN_PAGE_DYNAMIC"));
                                        }
                                    });
                        } else {
                            no_result_text_tip2.setVisibility(INVISIBLE);
                        }
                        break;
                    case TAB_ZILIAO:
                        break;
                }
            }
        }
    }

    /**
     * Releases the player once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayer != null){
            mPlayer.onDestroy();
        }
    }
}
