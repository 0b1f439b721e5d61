/*
 * Hosts the home screen's category pager and runs a timed interstitial ad rotation on top of it.
 * Categories come first from the cache and then from the network. setHotAlbums decides whether the
 * category id list changed, and initPageAdapter builds or updates the ViewPager adapter and
 * redraws every tab title and new-item badge. When a user is logged in, an extra follow tab sits
 * at page 0, so each category's page index is one higher than its category index.
 * StaticObject.MainTabSelectedPos, the EventBus events and the adapter lookups must all convert
 * between the two. While the fragment is resumed and shown, a one-second timer calls
 * showInnerScreenAd, which checks visibility, failures, the daily position and the elapsed time
 * before handing off to one of three SDK loaders that share the isADShowing flag and the error
 * counter.
 */
package com.gallavia.yage.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.common.StaticObject;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.NetworkUtils;

import com.gallavia.base.StaticShareObject;
import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.AdCode;
import com.gallavia.base.bean.KDJClass;
import com.gallavia.base.bean.KEvent;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.base.widget.xtablayout.XTabLayout;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;
import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.ui.DownloadSongActivity;
import com.gallavia.yage.ui.SearchSongActivity;
import com.gallavia.yage.ui.adapter.MainHymnFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.gallavia.yage.utils.SchemeUtil;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.solrovel.djaichang.managers.TJRoomManager;
import com.solrovel.djshow.ui.RecentPlayActivity;
import com.solrovel.djshow.ui.eventbus.MainItemRefreshEvent;
import com.solrovel.djshow.ui.eventbus.MainItemSelectedEvent;
import com.solrovel.djshow.ui.eventbus.MessageEvent;
import com.garretra.kshare.utils.DateUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;

/**
 * Registered as an AudioPlayer listener in onActivityCreated and onResume, and removed in onPause.
 * Every audio callback below has an empty body.
 */
public class MainHymnFragment extends HomeTabBaseFragment implements View.OnClickListener, OnAudioPlayerListener {

    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    @BindView(R.id.main_sing_vp)
    ViewPager mainVp;
    @BindView(R.id.ad_banner)
    ImageView bannerIv;
    @BindView(R.id.top_ll)
    LinearLayout top_ll;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    /**
     * Session user seen at the last resume. onResume compares it with the current session to
     * detect a login, a logout or an account switch, and any of these forces the adapter to be
     * rebuilt.
     */
    KUser user;
    /**
     * Latest category response, from the cache or the network. Its result order sets the tab order
     * after the optional follow tab, and each entry's newcount drives that tab's badge.
     */
    RespBody.DJClassResp hotAlbums;
    /**
     * Badge count for the follow tab. The broadcast below sets it, and it is cleared when the
     * follow page finishes a refresh.
     */
    int friendTopicAmount = 0;
    private MainHymnFragmentAdapter adapter;

    /**
     * Local broadcast receiver, registered in onCreate and unregistered in onDestroy. Only
     * ACTION_COMMON_NOTIFY is handled.
     */
    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent == null || intent.getAction() == null)
                return;

            String action = intent.getAction();

            switch (action)
            {
                case "ACTION_COMMON_NOTIFY":
                    // A missing extra reads as 0, which hides the badge. Tabs are redrawn only
                    // when the count differs and a category list exists. Without that list,
                    // initPageAdapter would receive an empty list and trim the strip down to the
                    // follow tab alone.
                    int amount = intent.getIntExtra("PARAM_AMOUNT_FRIEND_TOPIC", 0);
                    if(amount != friendTopicAmount)
                    {
                        friendTopicAmount = amount;
                        if(hotAlbums != null && hotAlbums.getResult() != null)
                            initPageAdapter(hotAlbums.getResult(), false, false);
                    }
                    break;
            }
        }
    };

    /**
     * Handed to the adapter for the category pages. Once a page reports its refresh as finished,
     * that category's new-item count is treated as seen.
     */
    private MainHymnSongItemFragment.OnRefreshListener onRefreshListener = new MainHymnSongItemFragment.OnRefreshListener() {
        @Override
        public void onFinish(int pos) {

            // A pos at or beyond the category count is ignored.
            if(hotAlbums.getResult().size() <= pos)
                return;
            
            // Only a nonzero count triggers work. The count is zeroed, the whole list is written
            // back under the key that loadCategoryFromCache reads, and the tabs are redrawn with
            // change=false, so the adapter keeps its pages and only the badge goes away.
            if(hotAlbums.getResult().get(pos).getNewcount() > 0)
            {
                hotAlbums.getResult().get(pos).setNewcount(0);
                CacheUtil.putCache(getActivity(), hotAlbums, "CACHE_RECOMAND_ALBUM_CATEGORY");
                initPageAdapter(hotAlbums.getResult(), false, false);
            }
        }
    };

    /**
     * First banner event set by initEventsView, opened when the banner is tapped. It is null when
     * there is no event.
     */
    KEvent currentEvent = null;

    public static MainHymnFragment newInstance() {
        MainHymnFragment fragment = new MainHymnFragment();
        Bundle args = new Bundle();
        // The argument Bundle is empty. Nothing in this class reads a value from it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // Registration needs a host activity. If getActivity() is null at this point, the receiver
        // is never registered and follow-tab counts never arrive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_COMMON_NOTIFY");

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, filter);
        }
    }

    /**
     * 该fragment隐藏状态改变回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The ad timer runs only while the fragment is shown. showInnerScreenAd also checks
        // isFragmentVisiable() on every tick.
        if(hidden)
        {
            stopShowInnerADTimer();
        }
        else
        {
            startShowInnerADTimer();
        }
    }

    /**
     * 开启检测是否时间间隔广告展示定时器
     */
    protected void startShowInnerADTimer() {
        // Disposing any running timer first keeps at most one timer alive. This matters because
        // onResume and onHiddenChanged can both start it.
        stopShowInnerADTimer();

        // The first tick comes after one second, then one every second. Ticks are produced on the
        // io scheduler but delivered on the main thread, so showInnerScreenAd can touch views and
        // ad SDKs directly. The tick value is only logged; all gating happens in
        // showInnerScreenAd.
        mShowInnerADDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showInnerScreenAd();
                        ULog.d("SHOW_AD_TEST", "check show inner screen: " + aLong + "; isShow: " + isFragmentVisiable());
                    }
                });
    }

    /**
     * 中止 检测时间间隔广告展示定时器
     */
    protected void stopShowInnerADTimer() {
        // A null or already disposed handle is left alone. That lets onPause, a hide and the
        // restart in startShowInnerADTimer all call this in any order.
        if(mShowInnerADDisposable != null && !mShowInnerADDisposable.isDisposed()) {
            mShowInnerADDisposable.dispose();
            mShowInnerADDisposable = null;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This only shows a warning. Setup continues, and any cached categories are still shown.
        if(!SystemUtil.isNetworkReachable(getActivity()))
        {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }
        // The session is captured before the first onResume. That resume then sees a login change
        // only if the session changed in between.
        user = SessionUtil.getSession(getContext());

        // The cache load runs before the tab listener is attached. When a cached list exists, it
        // builds the adapter and the tabs synchronously.
        loadCategoryFromCache();
        // Selecting a tab refreshes whatever page the pager currently shows. Reselecting the
        // current tab expands the header and scrolls that page to the top with a refresh.
        mainTL.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                refreshCurrentTab();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                scrollToTopAndRefresh();
            }
        });
        AudioPlayer.getInstance().addOnPlayEventListener(this);

        try {
            // Pads the header by the status bar height so its content starts below the bar. Any
            // failure leaves the layout's own padding in place.
            int statusBarHeight = DisplayUtil.getStatusBarHeight(App.getInstance());
            top_ll.setPadding(0, statusBarHeight, 0, 0);
        }  catch (Exception e) {

        }
    }

    /**
     * pos is a pager position, not a category index. If the adapter holds a live fragment there,
     * it refreshes directly. Otherwise the refresh is posted on EventBus with the category index:
     * with a user logged in, page 3 posts category 2.
     */
    private void refreshCurrentTab(int pos)
    {

        if(adapter == null)
        {
            return;
        }

        MainHymnSongItemFragment fragment = adapter.getFragmentAt(pos);
        if (fragment != null) {
            fragment.onRefresh(new RefreshBaseFragment.OnRefreshEventListener() {
                @Override
                public void onFinish() {

                    // Page 0 is the follow tab only when logged in. Finishing its refresh clears
                    // the follow badge and redraws the tabs without touching the adapter's pages.
                    if(user != null && pos == 0)
                    {
                        friendTopicAmount = 0;
                        initPageAdapter(hotAlbums == null ? null : hotAlbums.getResult(), false, false);
                    }
                }
            });
        } else {
            EventBus.getDefault().post(new MainItemRefreshEvent(pos - (user == null ? 0 : 1)));
        }
    }

    /**
     * 刷新当前Tab
     */
    private void refreshCurrentTab() {
        // Does nothing until the pager view is bound.
        if (mainVp != null) {
            refreshCurrentTab(mainVp.getCurrentItem());
        }
    }


    /**
     * 初始化ViewPager的Adapter
     */
    private void initPageAdapter(final List<KDJClass> result, boolean change, boolean refresh) {

        // change asks an existing adapter to take the new categories, and refresh asks for the
        // current page to reload afterwards. A null list is treated as empty, which leaves only
        // the follow tab when a user is logged in.
        List<KDJClass> realResult = result == null ? new ArrayList<KDJClass>() : result;
        LogUtil.d("MainHymnFragment initPageAdapter tabChanged=" + change + ", needRefresh=" + refresh);
        try {

            // More than five categories switch the strip to scrolling; five or fewer share the
            // width in fixed mode.
            if (realResult.size() > 5) {
                mainTL.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                mainTL.setTabMode(TabLayout.MODE_FIXED);
            }

            // Reads the session again instead of the field, so the tab layout built here matches
            // the login state at the moment of the call.
            KUser user = SessionUtil.getSession(getContext());
            boolean needReset = false;
            // The adapter is built once and linked to the tab layout in both directions. needReset
            // then moves the pager to the first category at the end of this method. onResume sets
            // the field to null to force this branch after a login change.
            if (adapter == null) {
                adapter = new MainHymnFragmentAdapter(getChildFragmentManager(), realResult, user);
                adapter.setOnRefreshListener(onRefreshListener);
                mainVp.setAdapter(adapter);
                mainVp.setOffscreenPageLimit(1);
                mainVp.addOnPageChangeListener(new XTabLayout.TabLayoutOnPageChangeListener(mainTL));
                mainTL.setOnTabSelectedListener(new XTabLayout.ViewPagerOnTabSelectedListener(mainVp));
                needReset = true;
                mainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // MainTabSelectedPos holds a category index, so the previous page is found
                        // by adding back the follow-tab offset. Each side either calls the live
                        // fragment or, when the adapter has none at that position, posts a
                        // MainItemSelectedEvent keyed by category index. Example: logged in and
                        // moving from page 2 to page 4, category 1 is deselected and category 3 is
                        // selected.
                        KUser user = SessionUtil.getSession(getContext());
                        if(adapter != null)
                        {
                            MainHymnSongItemFragment fragment = adapter.getFragmentAt(StaticObject.MainTabSelectedPos + (user == null ? 0 : 1));
                            if(fragment != null)
                                fragment.setSelected(false);
                            else
                                EventBus.getDefault().post(new MainItemSelectedEvent(StaticObject.MainTabSelectedPos, false));

                            fragment = adapter.getFragmentAt(position);
                            if(fragment != null)
                                fragment.setSelected(true);
                            else
                            {
                                StaticObject.MainTabSelectedPos = position - (user == null ? 0 : 1);
                                EventBus.getDefault().post(new MainItemSelectedEvent(StaticObject.MainTabSelectedPos, true));
                            }
                        }
                        // Recorded on every selection, including when a live fragment handled it,
                        // so the next selection can find this page.
                        StaticObject.MainTabSelectedPos = position - (user == null ? 0 : 1);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // With an existing adapter, its categories and user are replaced only when change
                // is true. Otherwise only the tab labels and badges below are redrawn.
                if (change) {
                    adapter.setCategories(realResult);
                    adapter.setUser(user);
                    adapter.notifyDataSetChanged();
                }
            }

            // The tab count is the category count plus one when a follow tab is present. For
            // example, 6 categories with a logged-in user need 7 tabs.
            int plus = 0;
            if (user != null) {
                plus = 1;
            }

            int len = realResult.size() + plus;
            int oldCount = mainTL.getTabCount();

            // Only the missing tabs are inflated, each with the custom layout whose title_tv and
            // badge_tv the loops below fill. Extra tabs are trimmed with resizeTabs, so existing
            // tab views are reused rather than recreated on each redraw.
            for (int i = oldCount; i < len; i++) {
                XTabLayout.Tab tab = mainTL.newTab();
                View layout = getLayoutInflater().inflate(R.layout.item_dj_main_tab, null);
                tab.setCustomView(layout);
                mainTL.addTab(tab);
            }

            if (len < oldCount) {
                mainTL.resizeTabs(len);
            }
            int pos = 0;
            // The follow tab's badge shows at most "99+". A count of 150 shows "99+", 42 shows
            // "42", and 0 hides the badge.
            if (user != null) {
                pos++;
                XTabLayout.Tab tab = mainTL.getTabAt(0);
                TextView titleTV = ((TextView)tab.getCustomView().findViewById(R.id.title_tv));
                TextView numTV = ((TextView)tab.getCustomView().findViewById(R.id.badge_tv));
                numTV.setVisibility(View.GONE);
                titleTV.setText("关注");
                if(friendTopicAmount == 0) {
                    numTV.setVisibility(View.GONE);
                } else {
                    numTV.setVisibility(View.VISIBLE);
                    if(friendTopicAmount > 99) {
                        numTV.setText("99+");
                    } else {
                        numTV.setText(friendTopicAmount + "");
                    }
                }
            }

            // pos continues past the follow tab, so category i is drawn on tab i + plus. Each
            // category's newcount uses the same 99+ cap and the same hide-on-zero rule as the
            // follow badge.
            for(KDJClass djClass : realResult) {

                XTabLayout.Tab tab = mainTL.getTabAt(pos++);
                TextView titleTV = ((TextView)tab.getCustomView().findViewById(R.id.title_tv));
                TextView numTV = ((TextView)tab.getCustomView().findViewById(R.id.badge_tv));
                titleTV.setText(djClass.getName());
                int amount = djClass.getNewcount();
                if(amount == 0) {
                    numTV.setVisibility(View.GONE);
                } else {
                    numTV.setVisibility(View.VISIBLE);
                    if(amount > 99) {
                        numTV.setText("99+");
                    } else {
                        numTV.setText(amount + "");
                    }
                }
            }

            // After a fresh adapter, the pager lands on the first category rather than the follow
            // tab. The stored selection is set to category 0 to match.
            if (needReset) {
                mainVp.setCurrentItem(user == null ? 0 : 1);
                StaticObject.MainTabSelectedPos = 0;
            }
            if (refresh) {
                // The reload is posted to the pager's queue with a 10 ms delay instead of running
                // inline, so it happens after this method returns. The null check covers a pager
                // view released in the meantime.
                mainVp.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (mainVp == null) return;
                        MainHymnSongItemFragment fragment = adapter.getFragmentAt(mainVp.getCurrentItem());
                        if (fragment != null) {
                            fragment.refresh();
                        }
                    }
                }, 10l);
            }
        } catch ( Exception e) {
            // Any exception while building tabs is printed and swallowed. Tabs drawn before the
            // failure keep whatever they had.
            e.printStackTrace();

        }


    }

    /**
     * Shows the first event as a banner. When the list is null or empty, it hides the banner and
     * clears currentEvent instead. The height follows the screen width at a 144:491 ratio: a 1080
     * px wide screen gives 1080*144/491.0 = 316.7, which the cast turns into 316.
     */
    private void initEventsView(RespBody.Events events) {

        if (events == null || events.getEvents() == null || events.getEvents().size() <= 0) {
            bannerIv.setVisibility(View.GONE);
            currentEvent = null;
            return;
        }
        int width = DisplayUtil.getScreenWidth(getActivity());
        ViewGroup.LayoutParams params = bannerIv.getLayoutParams();
        params.height = (int) (width * 144 / 491.0);
        bannerIv.setLayoutParams(params);

        currentEvent = events.getEvents().get(0);

        Glide.with(getActivity())
                .load(currentEvent.getImg())
                .apply(GlideUtil.defaultRequestOption())
                .into(bannerIv);
    }

    /**
     * Stores resp and reports whether the category id sequence differs from the previous one. Two
     * nulls count as unchanged and exactly one null as changed. Otherwise, lists of different
     * sizes or any id mismatch at the same index count as changed. Names and newcount values are
     * not compared, so [a,b] replaced by [a,b] with new counts returns false.
     */
    boolean setHotAlbums(RespBody.DJClassResp resp) {
        boolean changed = true;
        if ( this.hotAlbums == null || resp == null ) {
            changed = this.hotAlbums == resp ? false : true;
        } else {
            if ( this.hotAlbums.getResult() == null || resp.getResult() == null
                    || this.hotAlbums.getResult().size() != resp.getResult().size() ) {
                changed = true;
            } else {
                // pos stops at the first differing id. Reaching the end of the list means every id
                // matched.
                int pos = 0;
                for ( pos = 0; pos < this.hotAlbums.getResult().size(); pos++ ) {
                    KDJClass nav1 = this.hotAlbums.getResult().get(pos);
                    KDJClass nav2 = resp.getResult().get(pos);
                    if ( !nav1.getId().equals(nav2.getId()) ) {
                        break;
                    }
                }
                changed = pos == this.hotAlbums.getResult().size() ? false : true ;
            }
        }
        this.hotAlbums = resp;
        return changed;
    }

    RespBody.DJClassResp getHotAlbums() {
        return hotAlbums;
    }

    private void loadAlbumCategroy() {
        // The endpoint comes from UrlManager's key table. Without it, no request is made and the
        // user sees an error toast.
        String url = UrlManager.get().getUrlByKey("songlist_get_classlist");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return ;
        }

        // The RxJava 1 chain runs the request on a new thread and delivers results on the main
        // thread. The subscription is added to the inherited mSubscriptions collection.
        Subscription s = NetClient.getApi().DJClassList(url)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJClassResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Callbacks that arrive after the fragment has detached are dropped.
                        if (getActivity() == null) return ;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.DJClassResp resp) {
                        if (getActivity() == null) return ;
                        if (BaseResp.isSuccess(getActivity(), resp)) {
                            // A response whose ts equals the current one is skipped entirely. Any
                            // other response is stored by setHotAlbums, but the cache write and
                            // the adapter rebuild happen only when the id list changed. A response
                            // with the same ids therefore replaces hotAlbums without redrawing the
                            // tabs here.
                            if ( getHotAlbums() == null || !resp.getTs().equals(getHotAlbums().getTs())) {
                                if ( setHotAlbums(resp) == true ) {
                                    CacheUtil.putCache(getActivity(), resp, "CACHE_RECOMAND_ALBUM_CATEGORY");
                                    initPageAdapter(resp.getResult(), true, true);
                                }
                            }
                        }
                    }
                });

        mSubscriptions.add(s);
    }

    /**
     * Reads the list stored under CACHE_RECOMAND_ALBUM_CATEGORY by earlier network loads and badge
     * resets. With change=true an existing adapter takes the cached list. refresh=false leaves
     * page loading to later steps.
     */
    public void loadCategoryFromCache() {
        hotAlbums = CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_ALBUM_CATEGORY", RespBody.DJClassResp.class);

        if(hotAlbums != null && hotAlbums.getResult() != null)
            initPageAdapter(hotAlbums.getResult(),  true, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // An external refresh request gets the same handling as reselecting the current tab.
        scrollToTopAndRefresh();
    }

    /**
     * Resets the AppBarLayout behavior offset to 0, which expands a collapsed header. This happens
     * only when the offset is nonzero and the behavior is the standard AppBarLayout.Behavior. The
     * current page then scrolls to the top and refreshes; without a live fragment, a MessageEvent
     * with code 4 is posted on EventBus instead.
     */
    private void scrollToTopAndRefresh() {
        if (appBarLayout != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = lp.getBehavior();

            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBar = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBar.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    appBar.setTopAndBottomOffset(0);
                }
            }
        }

        if (adapter != null) {
            MainHymnSongItemFragment fragment = adapter.getFragmentAt(mainVp.getCurrentItem());
            if (fragment != null) {
                fragment.scrollTopAndRefresh();
            } else {
                EventBus.getDefault().post(new MessageEvent(4, null));
            }
        }
    }

    /**
     * True only until the first onResume finishes. That first resume refreshes the current page
     * even when the login state is unchanged.
     */
    boolean isFirstTime = true;

    @Override
    public void onResume() {
        super.onResume();
        AudioPlayer.getInstance().addOnPlayEventListener(this);
        boolean needReset = false;

        // The login state counts as changed when exactly one of the old and new sessions is null,
        // or when both exist and their uid differs. Example: after a logout, loginUser is null
        // while user is not, so needReset becomes true.
        KUser loginUser = SessionUtil.getSession(getContext());
        if ((user == null && loginUser != null) || (loginUser == null && user != null)) {
            needReset = true;
        }

        if (!needReset && loginUser != null && user != null && user.getUid() != null) {
            if (!loginUser.getUid().equals(user.getUid()))
                needReset = true;
        }

        user = loginUser;
        LogUtil.d("MainHymnFragment Resume");
        if (needReset == true) {

            // Dropping the adapter makes initPageAdapter build a new one. The new adapter adds or
            // removes the follow tab for the new session and reloads the current page.
            adapter = null;
            initPageAdapter(hotAlbums == null ? null : hotAlbums.getResult(), true, true);
        } else if (isFirstTime == true) {
            // On the first resume without a login change, the existing adapter is kept
            // (change=false) and only the current page is refreshed.
            initPageAdapter(hotAlbums == null ? null : hotAlbums.getResult(), false, isFirstTime);
        }
        isFirstTime = false;
        // Categories are refetched on every resume. The ts and id checks in the callback keep
        // repeated responses from rebuilding the pager.
        loadAlbumCategroy();

        // changeStatus(false) here and changeStatus(true) in onPause bracket the time this
        // fragment is resumed.
        TJRoomManager.getInstance().changeStatus(false);
        startShowInnerADTimer();
        // Zeroing the counter after each resume lets ads that stopped after repeated failures be
        // tried again.
        showInnerADError = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes what onResume started: the audio listener, the room status and the ad timer.
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        TJRoomManager.getInstance().changeStatus(true);
        stopShowInnerADTimer();
    }

    @Override
    public void onDestroy() {

        // The receiver is unregistered before super.onDestroy(), and the ad SDK objects are
        // released after it.
        if(getActivity() != null && notifyBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        super.onDestroy();
        cleanADObject();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * ButterKnife binds this handler to the listed view ids.
     */
    @OnClick({R.id.iv_search, R.id.main_recently_played_tv, R.id.main_my_download_tv, R.id.main_songsheet_tv, R.id.ad_banner})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                SearchSongActivity.open(getActivity());
                break;
            case R.id.main_recently_played_tv:
                BaseActivity.open(getActivity(), RecentPlayActivity.class);
                break;
            case R.id.main_my_download_tv:
                BaseActivity.open(getActivity(), DownloadSongActivity.class);
                break;
            case R.id.main_songsheet_tv:
                if (!SessionUtil.isLogin(getActivity(), true)) {
                    return;
                }
                break;
            case R.id.ad_banner:
                try {
                    // Opens the banner event's location through SchemeUtil. Any exception is
                    // caught and the tap does nothing, including the null currentEvent case when
                    // no banner was loaded.
                    SchemeUtil.parseScheme(getActivity(), currentEvent.getLocation(), null);
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public void onAudioStart() {

    }

    @Override
    public void onAudioPause() {
    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    @Override
    public void onAudioProgress(long position, long duration) {

    }

    @Override
    public void onAudioChange(KSong song) {

    }

    @Override
    public int getContentView() {
        // Layout resource id handed to the base fragment for inflation.
        return R.layout.dj_fragment_main_hymn;
    }

    public interface OnFragmentInteractionListener {
    }

    private static final String TAG = "AD_TEST";                // 日志TAG
    private TTFullScreenVideoAd mCSJInnerAD;                    // 头条插屏广告
    private boolean mHasShowDownloadActive = false;             // 头条广告下载相关，是否已经显示下载中
    private UnifiedInterstitialAD mGDTInterAD;                  // 广点通插屏广告
    private InterstitialAd mBaiduInterAd;                       // 百度插屏广告

    protected Disposable mShowInnerADDisposable;                // 检测广告展示 时间计时器

    /**
     * Compared against 3 in showInnerScreenAd. Once four failures have accumulated, no ad is tried
     * again until onResume resets the count.
     */
    int showInnerADError = 0;                                   // 展示插屏广告错误次数
    /**
     * Set before an SDK load starts. onADShowEnd clears it on close, on failure and when the user
     * leaves the app, so the one-second timer cannot start a second load while one is pending or
     * on screen.
     */
    boolean isADShowing = false;                                // 当前广告是否正在展示

    /**
     * 保存最后一次广告展示时间
     * @param pos                     最后一次广告展示频率，逐步逐次累加模式
     */
    private void saveCurrentADTime(int pos) {
        // The position and time go to preferences, which feed the same-day check and the next
        // position. The time also goes to StaticShareObject, which showInnerScreenAd uses as the
        // start of the interval.
        SharedPreferencesUtil.saveLastInnerADShowPos(getActivity(), pos);
        SharedPreferencesUtil.saveLastInnerADShowTime(getActivity(), System.currentTimeMillis());
        StaticShareObject.getInstance().setLastShowInnerADTime(System.currentTimeMillis());
    }

    /**
     * 展示插屏广告
     */
    private void showInnerScreenAd() {

        // Each guard returns quietly, so a tick that fails any check simply waits for the next
        // second.
        if(!isFragmentVisiable())
            return;

        if(showInnerADError > 3)
            return;

        if(isAdShowing())
            return;

        if(!NetworkUtils.isConnected(getContext()))
            return;

        // 是否是同一天
        long lastTime = SharedPreferencesUtil.getLastInnerADShowTime(getActivity());
        // A stored time of 0 means no ad time was ever recorded. It is replaced with now, so the
        // first check counts as today.
        if(lastTime == 0)
        {
            lastTime = System.currentTimeMillis();
            SharedPreferencesUtil.saveLastInnerADShowTime(getActivity(), lastTime);
        }
        ULog.d(TAG, "check is Today: " + lastTime);
        boolean isToday = DateUtil.isToday(lastTime);

        // 最后一次展示时间
        lastTime = StaticShareObject.getInstance().getLastShowInnerADTime();
        // The interval is measured from this in-memory time, not the stored one. Seeding it with
        // now when it is 0 makes the first ad wait one full interval from this check.
        if(lastTime == 0)
        {
            lastTime = System.currentTimeMillis();
            StaticShareObject.getInstance().setLastShowInnerADTime(lastTime);
        }

        // 最后一次广告展示的频率，逐步逐次累加模式，如：0,1,2,3,4,5,6,...
        int lastPos = SharedPreferencesUtil.getLastInnerADShowPos(getActivity());

        // On a new day the sequence restarts: lastPos becomes -1, so pos is 0. Otherwise pos
        // continues from the saved value; for example, a saved 2 gives pos 3. ADManager supplies
        // the interval in seconds for that pos.
        if(!isToday)
            lastPos = -1;

        int pos = lastPos + 1;

        int interval = ADManager.getInnerADInterval(getActivity(), pos);
        ULog.d("SHOW_AD_TEST", String.format("lastShowTime: %d; isToday: %d; lastPos: %d; showPos: %d; interval: %d; dex: %d;", lastTime, isToday ? 1 : 0, lastPos, pos, interval, (System.currentTimeMillis() - lastTime)));

        // A non-positive interval disables ads for this pos. Otherwise, with an interval of 60, a
        // last show 45 s ago keeps waiting, and 60 s or more lets the network be chosen.
        if(interval <= 0)
            return;

        // 检测当前时间距离最后一次展示时间，是否满足最小间隔
        if(System.currentTimeMillis() - lastTime < interval * 1000)
            return;

        String name = ADManager.getAdType(getActivity(), Ad.AdSubType.AD_INNER_SCREEN);
        // Only the bd, gdt and csj keys have loaders. An empty or any other value skips the tick
        // without setting the busy flag.
        if(TextUtils.isEmpty(name) || (!name.equals("bd") && !name.equals("gdt") && !name.equals("csj")))
        {
            return;
        }

        if(name.equals("bd")) {

            // Each loader receives pos, so its callbacks can save it after a shown ad or save pos
            // - 1 after a failure.
            showBaiduAd(pos);
        } else if(name.equals("csj")) {

            showCSJAd(pos);
        } else if(name != null && name.equals("gdt")) {

            showGDTAD(pos);
        }
    }

    /**
     * 清空广告相关资源
     */
    private void cleanADObject() {

        // 百度广告
        if(mBaiduInterAd != null)
        {
            // Called from onDestroy. Each SDK object is released the same way its loader releases
            // a previous instance before creating a new one.
            mBaiduInterAd.destroy();
            mBaiduInterAd = null;
        }

        // 字节跳动（穿山甲）广告
        if(mCSJInnerAD != null)
        {
            mCSJInnerAD = null;
        }

        // 广点通广告
        if(mGDTInterAD != null)
        {
            mGDTInterAD.close();
            mGDTInterAD.destroy();
            mGDTInterAD = null;
        }
    }

    /**
     * 判断当前广告是否正在展示
     */
    private boolean isAdShowing() {

        return isADShowing;
    }

    /**
     * Marks the start of a load. Every outcome must reach onADShowEnd afterwards; if one does not,
     * the flag stays set and the timer never tries again.
     */
    private void onADShowBegin(int pos) {

        // 作为标识，防止在展示广告时，又展示广告
        isADShowing = true;
    }

    /**
     * Saves pos and the current time, then clears the busy flag. Loaders pass pos after a shown ad
     * and pos - 1 after a failure, so a failure keeps the same position for the next try while
     * still restarting the interval from now. Example: pos 2 fails, 1 is saved, and the next check
     * computes pos 2 again.
     */
    private void onADShowEnd(int pos) {

        saveCurrentADTime(pos);
        // 作为标识，防止在展示广告时，又展示广告
        isADShowing = false;
    }

    /**
     * 展示百度广告
     */
    private void showBaiduAd(int pos)
    {
        // Nothing happens without a bd app id. Any previous InterstitialAd is destroyed before a
        // new one is created.
        AdCode adCode = ADManager.getAdCode(getActivity(), "bd");
        if(adCode != null && adCode.appid != null) {

            if(mBaiduInterAd != null) {
                mBaiduInterAd.destroy();
                mBaiduInterAd = null;
            }

            // An empty slot id ends the attempt before onADShowBegin, so the busy flag is never
            // set for it.
            if(TextUtils.isEmpty(adCode.inner_screen)){
                adCode.inner_screen = "YOUR_BD_INNER_SCREEN_ID";
                return;
            } else {

                // From here on, every outcome must reach onADShowEnd. The SDK app id is set before
                // the ad object is built, and loadAd below starts the request whose callbacks
                // drive the rest.
                onADShowBegin(pos);
                UmengManager.get().onEvent("DJ_INNER_SHOW_AD", "bd_" + pos);

                InterstitialAd.setAppSid(getActivity(), adCode.appid);
                mBaiduInterAd = new InterstitialAd(getActivity(), adCode.inner_screen);
                mBaiduInterAd.setListener(new InterstitialAdListener() {
                    @Override
                    public void onAdReady() {
                        Log.i(TAG, "onAdReady");

                        // Shows the ad only if the object is still present and ready. Otherwise
                        // the attempt ends with pos - 1, without raising the error counter.
                        if (mBaiduInterAd != null && mBaiduInterAd.isAdReady()) {
                            mBaiduInterAd.showAd(getActivity());
                        } else {
                            onADShowEnd(pos - 1);
                        }
                    }

                    @Override
                    public void onAdPresent() {
                        Log.i(TAG, "onAdPresent");
                        // The time is saved as soon as the ad appears and saved again with pos on
                        // dismissal through onADShowEnd, so the next interval counts from the
                        // close.
                        saveCurrentADTime(pos);
                        UmengManager.get().onEvent("DJ_INNER_AD_OK", "bd_" + pos);
                    }

                    @Override
                    public void onAdClick(InterstitialAd interstitialAd) {
                        Log.i(TAG, "onAdClick");
                        UmengManager.get().onEvent("DJ_INNER_AD_CLICK", "bd_" + pos);
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i(TAG, "onAdDismissed");
                        onADShowEnd(pos);
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.i(TAG, "onAdFailed： " + s);
                        // A load failure raises the error counter and ends the attempt with pos -
                        // 1. The failure is also reported with its message.
                        showInnerADError++;
                        onADShowEnd(pos - 1);
                        UmengManager.get().onEvent("DJ_INNER_AD_ERROR", "bd_" + pos + String.format("; (%d: %s)", 0, s));
                    }
                });

                int width = DisplayUtil.getScreenWidth(getContext()) / 3;
                int height = DisplayUtil.getScreenHeight(getContext()) / 3;

                mBaiduInterAd.loadAd();
            }
        }

    }

    /**
     * Turns a full-screen video type code into a log label. Any code other than 0, 1 or 2 keeps
     * the unknown label with its number.
     */
    private String getAdType(int type) {
        String s = "未知类型+type=" + type;
        switch (type) {
            case 0:
                s = "普通全屏视频，type=" + type;
                break;
            case 1:
                s = "Playable全屏视频，type=" + type;
                break;
            case 2:
                s = "纯Playable，type=" + type;
                break;
        }
        return s;
    }

    /**
     * 展示穿山甲广告
     */
    private void showCSJAd(int pos)
    {
        // Follows the same flow as the bd loader, using the csj SDK's full-screen video instead.
        // The previous ad reference is dropped, the ad is requested by slot id, and it is shown as
        // soon as it loads rather than waiting for the cached callback.
        AdCode adCode = ADManager.getAdCode(getActivity(), "csj");
        if(adCode != null && adCode.appid != null) {

            if(mCSJInnerAD != null)
            {
                mCSJInnerAD = null;
            }

            TTAdManager ttAdManager = TTAdSdk.getAdManager();

            if(TextUtils.isEmpty(adCode.inner_screen)){
                adCode.inner_screen = "YOUR_CSJ_INNER_SCREEN_ID";
                return;
            } else {
                onADShowBegin(pos);
                UmengManager.get().onEvent("DJ_INNER_SHOW_AD", "csj_" + pos);

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(adCode.inner_screen)// 广告位id
                        .setExpressViewAcceptedSize(500, 500) //期望模板广告view的size,单位dp
                        .setSupportDeepLink(true)
                        .setOrientation(2) // 设置期望视频播放的方向
                        .setDownloadType(1)
                        .build();

                // 加载全屏视频广告，请求成功后调用展示广告
                TTAdNative ttAdNative = ttAdManager.createAdNative(getActivity());
                ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.i(TAG, "onError: " + code + "message: " + message);
                        // A load error counts as a failure: the counter goes up and the attempt
                        // ends with pos - 1.
                        showInnerADError++;
                        onADShowEnd(pos - 1);
                        UmengManager.get().onEvent("DJ_INNER_AD_ERROR", "csj_" + pos + String.format("; (%d: %message)", code, message));
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

                        Log.e(TAG, "Callback --> onFullScreenVideoAdLoad"  + "; 广告类型：" + getAdType(ttFullScreenVideoAd.getFullVideoAdType()));

                        // The loaded ad is kept in mCSJInnerAD, so cleanADObject and the next load
                        // can drop it. Both listeners are attached before showFullScreenVideoAd is
                        // called.
                        mCSJInnerAD = ttFullScreenVideoAd;
                        mCSJInnerAD.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                Log.d(TAG, "Callback --> FullVideoAd show");

                                saveCurrentADTime(pos);
                                UmengManager.get().onEvent("DJ_INNER_AD_OK", "csj_" + pos);
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                Log.d(TAG, "Callback --> FullVideoAd bar click");

                                UmengManager.get().onEvent("DJ_INNER_AD_CLICK", "csj_" + pos);
                            }

                            @Override
                            public void onAdClose() {
                                Log.d(TAG, "Callback --> FullVideoAd close");
                                // After a successful load, closing is the only csj callback that
                                // clears the busy flag.
                                onADShowEnd(pos);
                                UmengManager.get().onEvent("DJ_INNER_AD_CLOSE", "csj_" + pos);
                            }

                            @Override
                            public void onVideoComplete() {
                                Log.d(TAG, "Callback --> FullVideoAd complete");
                            }

                            @Override
                            public void onSkippedVideo() {
                                Log.d(TAG, "Callback --> FullVideoAd skipped");

                                UmengManager.get().onEvent("DJ_INNER_AD_SKIP", "csj_" + pos);
                            }
                        });
                        mCSJInnerAD.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                // The downloading toast appears once per download run. An idle
                                // state resets the flag, so a later download shows it again.
                                mHasShowDownloadActive = false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                                if (!mHasShowDownloadActive) {
                                    mHasShowDownloadActive = true;
                                    ToastUtil.toast(getContext(), "下载中，点击下载区域暂停");
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                ToastUtil.toast(getContext(), "下载暂停，点击下载区域继续");
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                ToastUtil.toast(getContext(), "下载失败，点击下载区域重新下载");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                                ToastUtil.toast(getContext(), "下载完成");

                                UmengManager.get().onEvent("DJ_INNER_AD_DOWNLOAD_OK", "csj_" + pos);
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                                ToastUtil.toast(getContext(), "安装完成，点击下载区域打开");

                                UmengManager.get().onEvent("DJ_INNER_AD_DOWNLOAD_INSTALL", "csj_" + pos);
                            }
                        });
                        mCSJInnerAD.showFullScreenVideoAd(getActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        //视频广告素材缓存成功，可在此回调后进行广告展示
                        Log.e(TAG, "Callback --> onFullScreenVideoCached");
                    }
                });
            }
        }
    }

    /**
     * 设置视频相关的参数
     */
    private void setVideoOption(UnifiedInterstitialAD iad) {
        // Called before loadAD, so the video options are in place for the request.
        VideoOption video = new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(false) // 自动播放时不静音
                .build();
        iad.setVideoOption(video);
    }

    /**
     * Loads a gdt unified interstitial. Unlike the other loaders, it shows the ad from
     * onRenderSuccess, and both closing and leaving the app end the attempt with pos.
     */
    private void showGDTAD(int pos) {

        AdCode adCode = ADManager.getAdCode(getActivity(), "gdt");
        if(adCode != null && adCode.appid != null) {

            if(TextUtils.isEmpty(adCode.inner_screen)){
                adCode.inner_screen = "YOUR_GDT_INNER_SCREEN_ID";
                return;
            } else {

                onADShowBegin(pos);
                UmengManager.get().onEvent("DJ_INNER_SHOW_AD", "gdt_" + pos);

                UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {

                    @Override
                    public void onVideoCached() {
                        Log.i(TAG, "onVideoCached");
                    }

                    @Override
                    public void onNoAD(AdError adError) {

                        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg());
                        // No fill counts as a failure: the counter goes up, the attempt ends with
                        // pos - 1, and the code and message are reported.
                        showInnerADError++;
                        onADShowEnd(pos - 1);
                        UmengManager.get().onEvent("DJ_INNER_AD_ERROR", "gdt_" + pos + String.format("; (%d: %s)", adError.getErrorCode(), adError.getErrorMsg()));
                    }

                    @Override
                    public void onADOpened() {
                        Log.i(TAG, "onADOpened");
                    }

                    @Override
                    public void onADExposure() {
                        Log.i(TAG, "onADExposure");
                    }

                    @Override
                    public void onADClicked() {
                        Log.i(TAG, "onADClicked");

                        UmengManager.get().onEvent("DJ_INNER_AD_CLICK", "gdt_" + pos);
                    }

                    @Override
                    public void onADLeftApplication() {
                        Log.i(TAG, "onADLeftApplication");
                        onADShowEnd(pos);
                    }

                    @Override
                    public void onADClosed() {
                        Log.i(TAG, "onADClosed");
                        onADShowEnd(pos);

                        UmengManager.get().onEvent("DJ_INNER_AD_CLOSE", "gdt_" + pos);
                    }

                    @Override
                    public void onADReceive() {
                        // 广告展示在 onRenderSuccess 中处理
                    }

                    @Override
                    public void onRenderSuccess() {

                        Log.i(TAG, "onRenderSuccess，建议在此回调后再调用展示方法");

                        // The time is saved just before show() on a valid ad. If the ad object is
                        // gone or invalid, the attempt ends with pos - 1 without raising the error
                        // counter.
                        if (mGDTInterAD != null && mGDTInterAD.isValid()) {
                            saveCurrentADTime(pos);
                            mGDTInterAD.show();

                            UmengManager.get().onEvent("DJ_INNER_AD_OK", "gdt_" + pos);
                        } else {
                            onADShowEnd(pos - 1);
                        }
                    }

                    @Override
                    public void onRenderFail() {
                        Log.i(TAG, "onRenderFail");
                        showInnerADError++;
                        // A render failure is handled like no fill: the counter goes up and the
                        // attempt ends with pos - 1.
                        onADShowEnd(pos - 1);
                        UmengManager.get().onEvent("DJ_INNER_AD_ERROR", "gdt_" + pos + String.format("; onRenderFail"));

                    }
                };
                UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                        Log.i(TAG, "onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        Log.i(TAG, "onVideoLoading");
                    }

                    @Override
                    public void onVideoReady(long videoDuration) {
                        Log.i(TAG, "onVideoReady, duration = " + videoDuration);
                    }

                    @Override
                    public void onVideoStart() {
                        Log.i(TAG, "onVideoStart");
                    }

                    @Override
                    public void onVideoPause() {
                        Log.i(TAG, "onVideoPause");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "onVideoComplete");
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        Log.i(TAG,
                                "onVideoError, code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
                    }

                    @Override
                    public void onVideoPageOpen() {
                        Log.i(TAG, "onVideoPageOpen");

                    }

                    @Override
                    public void onVideoPageClose() {
                        Log.i(TAG, "onVideoPageClose");

                    }

                };

                // The previous gdt ad is closed and destroyed before the new one replaces it, so
                // only one gdt interstitial object exists at a time.
                if(mGDTInterAD != null) {

                    mGDTInterAD.close();
                    mGDTInterAD.destroy();
                    mGDTInterAD = null;
                }

                // The media listener and video options are both applied before loadAD. From then
                // on, the listener callbacks above handle the result.
                mGDTInterAD = new UnifiedInterstitialAD(getActivity(), adCode.inner_screen, adListener);
                mGDTInterAD.setMediaListener(mediaListener);
                setVideoOption(mGDTInterAD);
                mGDTInterAD.loadAD();

            }
        }
    }
}
