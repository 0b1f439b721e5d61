/*
 * Shows one tab of a paged song list on the home screen inside a pull-to-refresh layout. Each
 * instance is built through newInstance with a category type and a tab position. onActivityCreated
 * wires the adapter, fills the list first from a disk cache keyed by type, and can start a network
 * refresh. Network pages of 50 items arrive through loadAlbum and updateHotAlbums, and
 * combineAdData flattens each song's nested extension items into albumList (every row shown) and
 * songList (only song rows, which is what the audio player receives). EventBus events, filtered by
 * tab position, trigger refreshes and selection changes, and the tab at position 0 also carries an
 * auto-sliding banner header that is reloaded on resume and after each refresh.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.gallavia.blackbeauty.base.bean.GCList;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.utils.LooperUtils;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solrovel.djaichang.managers.TJRoomManager;
import com.solrovel.djaichang.ui.adapter.DJGuangChangADVItemAdapter;
import com.solrovel.djshow.ui.DJVideoPlayActivity;
import com.solrovel.djshow.ui.adapter.DJMainSongListRecycleAdapter;
import com.solrovel.djshow.ui.eventbus.MainItemRefreshEvent;
import com.solrovel.djshow.ui.eventbus.MainItemSelectedEvent;
import com.solrovel.djshow.ui.eventbus.MessageEvent;
import com.solrovel.djshow.ui.listener.ListItemListener;
import com.solrovel.djshow.ui.view.ScurryRecycleView;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.StatisticalAboutRoom;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.AutoSlideGallery;
import com.garretra.kshare.widget.FlowIndicator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.dortevel.fastapi.extension.SimpleObservable;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Extends RefreshBaseFragment, from which it inherits mSubscriptions, the player callbacks
 * onAudioChange and onAudioProgress, and the onRefresh(OnRefreshEventListener) hook overridden
 * below; the instance itself is registered as the AudioPlayer play-event listener while resumed.
 */
public class MainHymnSongItemFragment extends RefreshBaseFragment {

    /**
     * Bundle keys shared by the newInstance arguments and onSaveInstanceState; onCreate reads both
     * sources, and a saved value wins over the argument value.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_REFRESH = "PARAM_REFRESH";
    private static final String PARAM_POSITION = "PARAM_POSITION";
    private static final String PARAM_UEVENT = "PARAM_UEVENT";
    private static final String TAG = "MainHymnSongItemFragment";
    /**
     * Banner aspect ratio: header height is width * 90 / 320. If the margin resolves to 24 px on a
     * 1080 px wide screen, the width is 1080 - 48 = 1032 and the height is (int) 290.25 = 290.
     */
    private static final float WIDTH = 320f;
    private static final float HEIGHT = 90f;

    private DJMainSongListRecycleAdapter mainRecommendRecyclerAdapter ;

    @BindView(R.id.main_rv)
    ScurryRecycleView mainRv;

    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Page number for the next loadAlbum call; refresh and pull-to-refresh reset it to 1, and
     * loadMore increments it.
     */
    private int pageNum = 1;

    private String type;
    private boolean refreshWhenCreate;

    /**
     * albumList holds every flattened row (songs, videos, ads, rooms) and is the list given to the
     * adapter; songList holds only the song rows in the same order and is what the player gets, so
     * play indexes are looked up there.
     */
    private List<KSong> albumList = new ArrayList<>();
    private List<KSong> songList = new ArrayList<>();

    private String uevent;
    /**
     * Tab index, -1 when no argument was given; events are matched against it and click logs
     * report it as the column.
     */
    int position = -1;
    private OnRefreshListener onRefreshListener;
    private OnRefreshEventListener onRefreshEventListener;
    private boolean isSelected = false;
    private boolean flag = false;
    private boolean [] downArr= new boolean[2];
    private AutoSlideGallery advSlideGallery = null;
    private FlowIndicator indicator = null;
    /**
     * Number of banners last shown; initHeaderAD seeds the indicator with it before any banner
     * data arrives.
     */
    private int indicatorCount = 0;
    private SimpleObservable<GCList> bannerObservable;
    private DJGuangChangADVItemAdapter advItemsAdapter = null;
    /**
     * Shared by all instances and created without an explicit Looper, so it posts to the looper of
     * the thread that first initialises this class; refresh and pull-to-refresh schedule their
     * delayed loads on it.
     */
    static Handler handler = new Handler();

    /**
     * Stores the flag and pushes it into the adapter; only becoming selected forces a full rebind,
     * while deselection just updates the flag. Before onActivityCreated creates the adapter the
     * flag is only stored, and it is applied there.
     */
    public void setSelected(boolean bSelected) {
        isSelected = bSelected;
        if (null != mainRecommendRecyclerAdapter) {
            mainRecommendRecyclerAdapter.setSelected(isSelected);
            if (isSelected) {
                 mainRecommendRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * refresh decides whether onActivityCreated calls refresh() at once; uevent feeds analytics
     * events and the player and room route strings.
     */
    public static MainHymnSongItemFragment newInstance(String type, int pos, boolean refresh, String uevent) {
        MainHymnSongItemFragment fragment = new MainHymnSongItemFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_REFRESH, refresh);
        args.putString(PARAM_TYPE, type);
        args.putInt(PARAM_POSITION, pos);
        args.putString(PARAM_UEVENT, uevent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves position, uevent and type; refreshWhenCreate is not saved and comes from the arguments
     * in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PARAM_POSITION, position);
        outState.putString(PARAM_UEVENT, uevent);
        outState.putString(PARAM_TYPE, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            type = getArguments().getString(PARAM_TYPE);
            refreshWhenCreate = getArguments().getBoolean(PARAM_REFRESH);
            position = getArguments().getInt(PARAM_POSITION, -1);
            uevent = getArguments().getString(PARAM_UEVENT);
        }

        // Saved values replace argument values only for keys actually present, and the get default
        // keeps the argument value otherwise.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey(PARAM_POSITION)) {
                position = savedInstanceState.getInt(PARAM_POSITION, position);
            }
            if (savedInstanceState.containsKey(PARAM_UEVENT)) {
                uevent = savedInstanceState.getString(PARAM_UEVENT, uevent);
            }
            if(savedInstanceState.containsKey(PARAM_TYPE)){
                type = savedInstanceState.getString(PARAM_TYPE,type);
            }
        }
        ULog.d(TAG, "onCreate position: " + position);
        // Registration happens in onCreate and unregistration happens in onDestroyView. If the
        // view is rebuilt without the fragment being recreated, onActivityCreated registers again.
        EventBus.getDefault().register(this);
    }

    /**
     * Only event_type 4 is handled: it scrolls to the top and starts the layout's animated
     * refresh, which then runs the pull-to-refresh listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (CheckUtil.isEmpty(event)) {
            return;
        }
        // EVENT_BUS 刷新 当前的 专辑列表
        if (event.event_type == 4) {
            scrollTopAndRefresh();
        }
    }

    /**
     * Every tab instance receives these events, and all but the one whose position matches return
     * early. Unlike scrollTopAndRefresh, this calls refresh() directly, without the pull
     * animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemRefresh(MainItemRefreshEvent event) {
        if (event == null || event.getPos() != getPosition()) {
            return;
        }
        mainRv.scrollToPosition(0);
        refresh();
    }

    /**
     * Event-driven twin of setSelected, applied only to the tab whose position matches the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemSelected(MainItemSelectedEvent event) {
        if (event == null || event.getPos() != getPosition()) {
            return;
        }
        isSelected = event.isSelected();
        if (null != mainRecommendRecyclerAdapter) {
            mainRecommendRecyclerAdapter.setSelected(isSelected);
            if (isSelected) {
                mainRecommendRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    int getPosition() {
        return position;
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_hymn_song_item;
    }

    private List<KSong> getSongList() {
        return songList;
    }



    private String adType;
    /**
     * Builds the view side in order: adapter over albumList, click handling, refresh and load-more
     * listeners, scroll statistics, cached first page, banner header for tab 0, then an optional
     * network refresh. The adapter must exist before initHeaderAD, which adds the header to it,
     * and before the cache callback, which notifies it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adType = ADManager.getAdType(getActivity(), Ad.AdSubType.AD_FEEDS);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // albumList is passed in once here; combineAdData and updateHotAlbums change this same
        // list in place and then call notifyDataSetChanged.
        mainRecommendRecyclerAdapter = new DJMainSongListRecycleAdapter(albumList, position);
        ULog.d(TAG, "onActivityCreated: " + position);
        mainRecommendRecyclerAdapter.setDebugString("pos " + position + "; ");
        mainRecommendRecyclerAdapter.setSelected(isSelected);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mainRv.setLayoutManager(layoutManager);
        mainRecommendRecyclerAdapter.setOnClickListener(new ListItemListener<KSong>() {

            @Override
            public void onItemClick(View v, List<KSong> data, int pos) {
                KSong k = data.get(pos);
                if(k.getDtype() == null){
                    k.setDtype("song");
                }
                if (k.getDtype().equals("song")) {
                    int index = getSongList().indexOf(k);
                    KUser user = SessionUtil.getSession(getContext());
                    String uid = user == null ? null : user.getUid();
                    //统计主页面点击的id
                    LogUtil.sendLogToServerGet(uid, "mainpage_song_click", "col=" + getPosition() + "&row=" + pos + "&classid=" + type + "&songmid=" + k.getMid());
                    mainRecommendRecyclerAdapter.deselectCurrentPlayID(mainRv);
                    v.setSelected(true);
                    // Hands the whole songList with the start index to the player, with an enter
                    // route built from uevent.
                    AudioPlayer.getInstance().setEnterRoute("首页-" + uevent).addAndPlayList(getSongList(), index);
                } else if (k.getDtype().equals("video")) {
                    DJVideoPlayActivity.open(getActivity(), k);
                }else if(k.getDtype().equals("ad")){
                    // Ad rows react only when their payload is a NativeResponse; other ad payloads
                    // are not handled on this click path.
                    if(k.nativeResponseAd instanceof NativeResponse){
                        NativeResponse nr = (NativeResponse)k.nativeResponseAd;
                        nr.handleClick(v);
                    }
                }else if(k.getDtype().equals("room")){
                    // Room rows carry the room info that plainInner stored in nativeResponseAd.
                    // The route is set, and uevent is added to the analytics event, only when
                    // uevent is non-empty.
                    if(k.nativeResponseAd instanceof RespBody.TJRoomListBean.TJRoomInfo){
                        RespBody.TJRoomListBean.TJRoomInfo roomInfo = (RespBody.TJRoomListBean.TJRoomInfo)k.nativeResponseAd;
                        Room room = new Room();
                        room.rid = roomInfo.rid;
                        if(TextUtils.isEmpty(uevent)){
                            UmengManager.get().onEvent("DJ_AC_ROOM_AD");
                        }else {
                            UmengManager.get().onEvent("DJ_AC_ROOM_AD", uevent);
                            room.route = "首页-" + uevent;
                        }
                        LiveRoomShareObject.launch(getActivity(),room);

                        UmengManager.get().onEvent("DJ_AC_ROOM_AD2",roomInfo.rid+"");

                    }

                }
            }

            @Override
            public void onHeaderClick(View v, List<KSong> data) {

            }

            @Override
            public void onItemClick(View v, List<KSong> data, int pos, long delayTime) {
                KSong k = data.get(pos);
                if(k.getDtype() == null){
                    k.setDtype("song");
                }
                if (k.getDtype().equals("song")) {
                    int index = getSongList().indexOf(k);
                    KUser user = SessionUtil.getSession(getContext());
                    String uid = user == null ? null : user.getUid();
                    //统计主页面点击的id
                    LogUtil.sendLogToServerGet(uid, "mainpage_song_click", "col=" + getPosition() + "&row=" + pos + "&classid=" + type + "&songmid=" + k.getMid());
                    AudioPlayer.getInstance().addAndPlayList(getSongList(), index, delayTime);
                }
            }

            @Override
            public void onViewClick(View item) {
            }

            @Override
            public void onItemLongClick(View v, KSong data, int position) {

            }
        });

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh resets pageNum and re-enables load-more, then loads page 1
                // directly.
                pageNum = 1;
                refreshLayout.setEnableLoadMore(true);
                loadAlbum(1);
                // The banner reload is delayed 200 ms, the same delay refresh() uses for it.
                handler.postDelayed(() -> initHomeBannerData(),200);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        mainRv.setAdapter(mainRecommendRecyclerAdapter);
        mainRv.init(albumList, mainRecommendRecyclerAdapter);

        mainRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling settles, room rids collected by the adapter are uploaded
                // through the fromAdapter path; the visible-range path is used only from
                // setUserVisibleHint.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    statisticalData(true, albumList);
                }
            }
        });

        // Reads the cached first page for this type on an io thread and applies it on the main
        // thread, so the list shows data before the network answers. bFromCache true makes
        // plainInner drop room rows, and bUpdate false keeps the cache from being written back.
        Single.create(new Single.OnSubscribe<RespBody.QueryDJClassSongList>() {

            @Override
            public void call(SingleSubscriber<? super RespBody.QueryDJClassSongList> singleSubscriber) {
                singleSubscriber.onSuccess((RespBody.QueryDJClassSongList) CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_ALBUM" + type, RespBody.QueryDJClassSongList.class));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RespBody.QueryDJClassSongList>() {
            @Override
            public void call(RespBody.QueryDJClassSongList list) {
                if(null != list) {
                    updateHotAlbums(list, 1,false,true);
                }
            }
        });
        // Only the first tab gets the banner header; on other tabs advItemsAdapter stays null, so
        // initHomeBannerData returns at once.
        if (getPosition() == 0) {
            initHeaderAD();
        }
        if (refreshWhenCreate) {
            refresh();
        }
    }


    //获取首页的轮播图暂时没加缓存
    private void initHomeBannerData() {
        // Returns unless initHeaderAD has run, and skips the request when no common_banner URL is
        // configured. A non-null response goes to initAdData; errors are ignored, so the last
        // banner stays shown.
        if(advItemsAdapter == null) return;
        String url = UrlManager.get().getUrlByKey("common_banner");
        if(TextUtils.isEmpty(url)) return;
        Subscription sub = NetClient.getApi().DJBannerList(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJBannerListBean>() {
                    @Override
                    public void onCompleted() {
                        DJUtils.hideDJLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RespBody.DJBannerListBean result) {
                        ULog.d(TAG, "result: " + result);
                        if(result != null) {
                            initAdData(result.getBanners());
                        }
                    }
                });
        mSubscriptions.add(sub);
    }


    /**
     * Undoes initHeaderAD: stops the slide timer, detaches the gallery adapter, removes the header
     * from the list and clears the adapter's context and the fields, so a later initHomeBannerData
     * finds advItemsAdapter null and does nothing. The mHeadBannerView check makes tabs without a
     * header, and repeated calls, skip the teardown.
     */
    private void destroyHeaderAD() {
        if (mHeadBannerView != null) {
            advSlideGallery.cancelAutoSlide();
            advSlideGallery.setAdapter(null);
            if(mainRecommendRecyclerAdapter != null){
                mainRecommendRecyclerAdapter.removeHeader(mHeadBannerView);
            }

            advItemsAdapter.mContext = null;
            advItemsAdapter = null;
            mHeadBannerView = null;
        }
    }

    /**
     * mHeadBannerView is the whole header added to the list; mHeadBannerLayout is the inner block
     * kept hidden until banner data arrives, and initAdData returns early while it is null.
     */
    private View mHeadBannerView;
    private View mHeadBannerLayout;
    /**
     * Inflates the header without a parent, sizes the banner to the screen width minus both
     * margins at the 320:90 ratio, sets up a looping gallery that slides every 5000 ms with an
     * indicator kept invisible until data arrives, then adds the header to the list adapter.
     */
    private void initHeaderAD() {
        ULog.d(TAG, "initHeaderAD: " + mHeadBannerLayout + "; pos: " + getPosition()+ "; advItemsAdapter: " + advItemsAdapter + "; this: " + this);
        mHeadBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.public_adv_head, null);
        mHeadBannerLayout = mHeadBannerView.findViewById(R.id.headbanner_layout);
        mHeadBannerLayout.setVisibility(View.GONE);

        final int margin = (int)getResources().getDimension(R.dimen.bb_all_medium_merge);
        View left_top = mHeadBannerView.findViewById(R.id.headbanner_top_layout);
        ViewGroup.LayoutParams pms = left_top.getLayoutParams();
        pms.width = UIUtil.getInstance().getmScreenWidth() - margin * 2;
        pms.height = (int) (pms.width * HEIGHT / WIDTH);
        left_top.setLayoutParams(pms);

        advSlideGallery = (AutoSlideGallery) mHeadBannerView.findViewById(R.id.advs_gallery);
        advSlideGallery.setDelay(5000);
        advSlideGallery.setAutoSlide(true);
        advSlideGallery.setCanOnTouchEvent(true);
        mHeadBannerView.findViewById(R.id.advs_pos_fi).setVisibility(View.INVISIBLE);
        indicator = (FlowIndicator) mHeadBannerView.findViewById(R.id.advs_pos_fi);
        indicator.setCount(indicatorCount);
        advItemsAdapter = new DJGuangChangADVItemAdapter(getActivity(), WIDTH, HEIGHT, false);
        advItemsAdapter.setCirculation(true);
        advItemsAdapter.setCanOnTouchEvent(true);
        advSlideGallery.setAdapter(advItemsAdapter);
        advSlideGallery.setOnItemClickListener(advItemsAdapter);
        advSlideGallery.setOnItemSelectedListener(new GalleryOnItemSelectedListener());

        mainRecommendRecyclerAdapter.addHeaderView(mHeadBannerView);

    }

    /**
     * Keeps the dot indicator in step with the gallery; pos can exceed the number of real banners,
     * so it is reduced modulo getRealCount, and a zero count falls back to dot 0 rather than
     * dividing by zero.
     */
    private class GalleryOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            ULog.d(TAG, "onItemSelected: " + pos + "; advItem: " + advItemsAdapter + "; count: " + advItemsAdapter.getRealCount());
            if(advItemsAdapter.getRealCount() != 0) {

                // With 3 banners, gallery pos 7 gives 7 % 3 = 1, so the second dot lights.
                int realPosition = pos % advItemsAdapter.getRealCount();
                indicator.setSeletion(realPosition);
            } else {
                indicator.setSeletion(0);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    /**
     * Shows or hides the banner block from the fetched items. A null or empty list hides it.
     * Otherwise the enter animation plays only when the block was hidden before, the adapter
     * content is replaced, auto-slide is off for a single banner and on for more, and the slide
     * timer restarts so the new items begin with a fresh delay.
     */
    private void initAdData(List<RespBody.DJBannerListBean.DJItem> djItems) {

        if(mHeadBannerLayout == null) return;
        if (djItems == null || djItems.size() == 0) {
            mHeadBannerLayout.setVisibility(View.GONE);
            return;
        }
        if (mHeadBannerLayout.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_enter);
            mHeadBannerLayout.setAnimation(animation);
        } else {
            mHeadBannerLayout.setAnimation(null);
        }
        mHeadBannerLayout.setVisibility(View.VISIBLE);
        advItemsAdapter.clearItem();
        advItemsAdapter.addItem(djItems);

        indicatorCount = djItems.size();
        if (indicatorCount == 1) {
            advSlideGallery.setAutoSlide(false);
        } else {
            advSlideGallery.setAutoSlide(true);
        }
        indicator.setVisibility(View.VISIBLE);
        indicator.setCount(indicatorCount);
        advSlideGallery.cancelAutoSlide();
        advSlideGallery.startAutoSlide();
    }

    /**
     * Number of room slots filled since the list was last emptied; combineAdData resets it when
     * albumList is empty, and plainInner stops adding rooms once it reaches TJRoomManager's room
     * count.
     */
    int roomPos = 0;
    /**
     * Flattens item's extension tree depth-first, keeping only dtypes song, video, ad and room.
     * Ads stay only when a feed ad type and its code are configured. Rooms are dropped when
     * bUpdated is true (cached data); otherwise each gets a random room and the next roomPos until
     * roomPos reaches the room count. With ads configured and 2 rooms available, extensions [ad,
     * room] yield [ad, room at position 0].
     */
    private List<KSong> plainInner(KSong item,boolean bUpdated){
        List<KSong> ret = new ArrayList<>();
        if(item.getExtension() != null ){
            for(KSong s:item.getExtension()){
                if(s.getDtype() == null ||
                        !(s.getDtype().equals("song") || s.getDtype().equals("video") || s.getDtype().equals("ad") || s.getDtype().equals("room"))){
                    continue;
                }
                if(s.getDtype().equals("ad")){
                    String adtype = ADManager.getAdType(App.getInstance(), Ad.AdSubType.AD_FEEDS);
                    if(adtype == null || ADManager.getAdCode(App.getInstance(), adtype) == null){
                        continue;
                    }
                }
                if(s.getDtype().equals("room")){
                    if(bUpdated){
                        continue;
                    }
                    if(TJRoomManager.getInstance().hasRoom() && roomPos < TJRoomManager.getInstance().getTJRoomSize()) {
                        RespBody.TJRoomListBean.TJRoomInfo room = TJRoomManager.getInstance().getRandomRoom();
                        if(room == null) continue;
                        s.nativeResponseAd = room;
                        s.setPosition(roomPos++);
                    }else{
                        continue;
                    }
                }
                ret.add(s);
                ret.addAll(plainInner(s,bUpdated));
                item.setExtension(null);
            }
        }
        return ret;
    }
    /**
     * Static counterpart of plainInner with the same filtering, except that room rows are always
     * dropped and roomPos is never touched, so it needs no fragment instance.
     */
    public static List<KSong> plain(KSong item){
        List<KSong> ret = new ArrayList<>();
        if(item.getExtension() != null ){
            for(KSong s:item.getExtension()){
                if(s.getDtype() == null ||
                        !(s.getDtype().equals("song") || s.getDtype().equals("video") || s.getDtype().equals("ad") || s.getDtype().equals("room"))){
                    continue;
                }
                if(s.getDtype().equals("ad")){
                    String adtype = ADManager.getAdType(App.getInstance(), Ad.AdSubType.AD_FEEDS);
                    if(adtype == null || ADManager.getAdCode(App.getInstance(), adtype) == null){
                        continue;
                    }
                }
                if(s.getDtype().equals("room")){
                    continue;
                }
                ret.add(s);
                ret.addAll(plain(s));
                item.setExtension(null);
            }
        }
        return ret;
    }
    /**
     * Appends one page to both lists. Only top-level items whose dtype is song (null counts as
     * song) are kept, each followed by its flattened extensions; top-level videos, ads and rooms
     * are discarded. songList then gets only the song rows of the new block, keeping their
     * albumList order.
     */
    private void combineAdData(List<KSong> data,boolean bUpdated) {
        List<KSong> list = new ArrayList<>();
        if(albumList.size() == 0){
            roomPos = 0;
        }
        for (KSong k : data) {
            if(k.getDtype() == null){
                k.setDtype("song");
            }
            if (k.getDtype().equals("song")) {
                list.add(k);
                List<KSong> adList = plainInner(k,bUpdated);
                list.addAll(adList);
            }
        }
        albumList.addAll(list);
        for(KSong k:list){
            if(k.getDtype() != null && !k.getDtype().equals("song")){
                continue;
            }
            songList.add(k);
        }
        mainRecommendRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Listens to player events while resumed, re-syncs the playing-row marker, resumes adapter
     * video and reloads the banner once the UI thread is idle. It expects onActivityCreated to
     * have created the adapter, since the first adapter call comes before the null check.
     */
    @Override
    public void onResume() {
        super.onResume();
        AudioPlayer.getInstance().addOnPlayEventListener(this);
        mainRecommendRecyclerAdapter.notifyCurrentPlayID();
        ULog.d(TAG, "onResume: " + getPosition());
        if (mainRecommendRecyclerAdapter != null) {
            mainRecommendRecyclerAdapter.resumeVideo();
        }
        LooperUtils.delayRunWhenUiIdle(()->{
            initHomeBannerData();
        });
    }

    /**
     * Mirrors onResume: stops player events before the base pause runs, then pauses any video in
     * the adapter.
     */
    @Override
    public void onPause() {
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        super.onPause();
        if (mainRecommendRecyclerAdapter != null) {
            mainRecommendRecyclerAdapter.pauseVideo();
        }
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ULog.d(TAG, "onDestroyView: " + getPosition());
        super.onDestroyView();
    }

    /**
     * Destroys each express-ad object still held in albumList, then tears down the banner header
     * and the adapter before the base class finishes destruction.
     */
    @Override
    public void onDestroy() {
        ULog.d(TAG, "onDestroy: " + getPosition());

        for(KSong s:albumList){
            if(s.nativeResponseAd != null && s.nativeResponseAd instanceof TTNativeExpressAd){
               ((TTNativeExpressAd)(s.nativeResponseAd)).destroy();
            }
        }
        destroyHeaderAD();
        if (null != mainRecommendRecyclerAdapter) {
            mainRecommendRecyclerAdapter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Player callback while resumed; refreshes which row is marked as playing.
     */
    @Override
    public void onAudioChange(KSong k) {
        super.onAudioChange(k);
        mainRecommendRecyclerAdapter.notifyCurrentPlayID();
    }

    /**
     * Forwards both playback progress values to the adapter.
     */
    @Override
    public void onAudioProgress(long processValue, long secProcess) {
        super.onAudioProgress(processValue, secProcess);
        mainRecommendRecyclerAdapter.notifyScurryPosition(processValue, secProcess);
    }

    /**
     * Base-class refresh hook: scrolls to the top and keeps the listener so loadAlbum can call its
     * onFinish when the page request ends, whether it succeeds or fails.
     */
    @Override
    public void onRefresh(OnRefreshEventListener listener) {
        mainRv.scrollToPosition(0);
        this.onRefreshEventListener = listener;
        refresh();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Applies one page response and ignores it when any part is null. Page 1 replaces both lists
     * and is cached when bUpdate is true (network data). Later pages end the load-more spinner,
     * and an empty page turns load-more off with a toast and leaves the lists as they are.
     * bFromCache decides whether room rows are inserted.
     */
    private void updateHotAlbums(RespBody.QueryDJClassSongList result, int pageNo,boolean bUpdate,boolean bFromCache) {
        if (null == result || null == result.getResult() || null == result.getResult().getSongs()) {
            return;
        }
        if (pageNo == 1) {
            //缓存第一页数据
            if(bUpdate) {
                CacheUtil.putCache(getActivity(), result, "CACHE_RECOMAND_ALBUM" + type);
            }
            albumList.clear();
            songList.clear();
        } else {
            refreshLayout.finishLoadMore();
            if (result.getResult().getSongs().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
                ToastUtil.toast(getActivity(), "没有更多数据");
                return;
            }
        }
        combineAdData(result.getResult().getSongs(),bFromCache);
    }

    /**
     * Increments before loading, so the first load-more asks for page 2.
     */
    private void loadMore() {
        pageNum++;
        loadAlbum(pageNum);
    }

    /**
     * Resets paging and turns load-more back on, then loads page 1 after 100 ms and the banner
     * after 200 ms on the shared handler. refreshLayout is checked because this can run from
     * onActivityCreated or an event before or after the view is bound.
     */
    public void refresh() {
        ULog.d(TAG, "refresh: " + getPosition());
        pageNum = 1;
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAlbum(pageNum);
            }
        }, 100);
        handler.postDelayed(() -> initHomeBannerData(),200);
    }

    /**
     * Requests 50 items of page pageNo for this type. An empty type or a missing songlist_songlist
     * URL shows a toast and returns without touching the spinners. On success or error it calls
     * both refresh listeners and ends the refresh spinner for page 1 or the load-more spinner
     * otherwise, each after 100 ms.
     */
    private void loadAlbum(final int pageNo) {
        if (TextUtils.isEmpty(type)) {
            ToastUtil.toast(getActivity(), "专辑类型错误");
            return;
        }

        String url = UrlManager.get().getUrlByKey("songlist_songlist");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        ULog.d(TAG, "loadAlbum: " + pageNo + "; position: " + getPosition());
        Subscription sub = NetClient.getApi().DJClassSongList(url, type, pageNo, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryDJClassSongList>() {

                    @Override
                    public void onError(Throwable e) {
                        // Returns once the fragment is detached, because the toast and
                        // runOnUiThread below need the activity.
                        if(getActivity() == null) return;
                        if(e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != onRefreshListener) {
                                    onRefreshListener.onFinish(position);
                                }
                                if (null != onRefreshEventListener) {
                                    onRefreshEventListener.onFinish();
                                }
                                if (pageNo == 1) {
                                    refreshLayout.finishRefresh(100);
                                } else {
                                    if(refreshLayout != null) {
                                        refreshLayout.finishLoadMore(100);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(RespBody.QueryDJClassSongList result) {
                        // Responses that fail Resp.isSuccess stop the spinners and notify the
                        // listeners without updating the lists.
                        if(getActivity() == null) return;
                        if(Resp.isSuccess(getActivity(),result)){
                            // A null uevent skips only the refresh analytics, not the list update.
                            if (uevent != null) {
                                UmengManager.get().onMainPageRefreshEvent(uevent);
                            }
                            // bUpdate true caches page 1; bFromCache false lets room rows be
                            // inserted.
                            updateHotAlbums(result, pageNo,true,false);
                        }
                        if (null != onRefreshListener) {
                            onRefreshListener.onFinish(position);
                        }
                        if (null != onRefreshEventListener) {
                            onRefreshEventListener.onFinish();
                        }
                        if (pageNo == 1) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                    }
                });
        mSubscriptions.add(sub);
    }

    /**
     * Uses autoRefresh, so the header animates and the load runs through the pull-to-refresh
     * listener rather than refresh().
     */
    public void scrollTopAndRefresh() {
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * Receives the tab position when a page request finishes, successfully or not.
     */
    public interface OnRefreshListener {
        void onFinish(int position);
    }

    private boolean isVisibleToUser = false;

    /**
     * Stores visibility for statisticalData and, 2000 ms later, uploads the room rows in the
     * visible range if this call made the tab visible and the view exists; statisticalData then
     * checks the current field again.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisibleToUser) {
                    if (mainRecommendRecyclerAdapter != null && mainRv != null) {
                        statisticalData(false, albumList);
                    }
                }
            }
        }, 2000);
    }

    /**
     * Reused upload object; statisticalData sets action, rids and route before each upload.
     */
    private StatisticalAboutRoom statistical = new StatisticalAboutRoom("browseRoom");

    /**
     * Builds a comma-separated rid list and uploads it as browsed rooms. With fromAdapter false it
     * walks the visible positions of dataList and collects room rids; with fromAdapter true it
     * takes the rids the adapter gathered and resets that buffer when it was non-empty. Any
     * exception is swallowed, so a statistics problem never reaches the caller.
     */
    public void statisticalData(boolean fromAdapter, List<? extends ISong> dataList) {
        try {
            ULog.d("统计", "statisticalData" + " 进入上传" + "+ liveTabInfo.name==" + uevent);
            if (isVisibleToUser && dataList != null && dataList.size() > 0) {
                ULog.d("统计", "statisticalData" + " 开始上传" + "+ liveTabInfo.name==" + uevent);
                StringBuffer sb = new StringBuffer();
                if (!fromAdapter) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mainRv.getLayoutManager();

                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();

                    // At least two rows must be visible (last > first); a single visible row
                    // collects nothing. Layout positions are used directly as dataList indexes.
                    if (first >= 0 && last > first) {
                        for (int i = first; i <= last; i++) {
                            if(dataList.get(i) instanceof KSong) {
                                KSong song = ((KSong)dataList.get(i));
                                if(song.nativeResponseAd instanceof RespBody.TJRoomListBean.TJRoomInfo){
                                    RespBody.TJRoomListBean.TJRoomInfo r = (RespBody.TJRoomListBean.TJRoomInfo)song.nativeResponseAd;
                                    if(song.getDtype().equals("room") && !TextUtils.isEmpty(r.rid)){
                                        sb.append(r.rid).append(",");
                                    }
                                }
                            }
                        }
                        mainRecommendRecyclerAdapter.setStacialVideoRids(new StringBuffer());
                    }
                } else {
                    if(mainRecommendRecyclerAdapter != null) {
                        sb = mainRecommendRecyclerAdapter.getStacialVideoRids();
                        if (sb.toString().length() > 0) {
                            mainRecommendRecyclerAdapter.setStacialVideoRids(new StringBuffer());
                        }
                    }
                }
                statistical.action = "room";
                // Cuts the trailing comma: "12,34," becomes "12,34". A buffer with no comma gives
                // empty rids, and then nothing is uploaded.
                if (sb.toString().contains(",")) {
                    statistical.rids = sb.substring(0, sb.lastIndexOf(","));
                } else {
                    statistical.rids = "";
                }
                statistical.route = "首页-" + uevent;

                if (!"".equals(statistical.rids) && statistical.rids != null && statistical.rids.length() > 0) {
                    statistical.upDataInfo();
                }
            }
        }catch (Exception e){}
    }

}
