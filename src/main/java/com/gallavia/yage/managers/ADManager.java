/*
 * Manages native feed ads and rewarded video ads across three ad networks, chosen at runtime by
 * the type strings "bd", "csj" and "gdt" in a server-supplied config. The config (a
 * RespBody.Property) is fetched over the network, written to a JSON cache, and copied into static
 * fields that the getters read; initProperty reloads it from the cache when needed. A lazily built
 * singleton owns six FeedsJobQueue instances, one per feed sub type. Each queue runs an endless
 * producer loop on its own thread that calls FetchAdData and hands results to the main thread,
 * where they are deduplicated, stored, aged out and served to callers. setContext must be called
 * before any queue will fetch, because the loops sleep while the context is null.
 */
package com.gallavia.yage.managers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.Const;
import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.AdCode;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.App;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garretra.kshare.GlideApp;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ADManager {


    /**
     * Fallback used when the config supplies a negative value; SaveAdProperty and initProperty
     * both reset negatives to 15.
     */
    private static int hongren_mv_time = 15;
    /**
     * Defaults to 3 and is reset to 3 whenever the config supplies a negative value.
     */
    private static int mv_guide_time = 3;
    /**
     * Only set through setContext; the queue loops and getters read it from the singleton and
     * return null or keep sleeping until it is set.
     */
    private Context context;
    /**
     * Created on the first LoadCSJAd call with that call's context, then reused for every later
     * feed request.
     */
    TTAdNative      ttAdNative;

    private static final String TAG = "ADManager";

    /**
     * Applies a freshly downloaded config: copies its result into the static fields, clamps
     * out-of-range values to defaults, then persists the whole object under "CACHE_AD_CONFIG" so
     * initProperty can restore it after a restart. A null context, null config or null result
     * leaves every static and the cache untouched.
     */
    public static void SaveAdProperty(Context context, RespBody.Property config) {
        if (context == null || config == null) return;
        if (config.getResult() == null) {
            return;
        }

        property = config;

        showLive = property.getResult().isShowLive();
        fullscreen_interval = property.getResult().getFullscreen_ad_interval();
        player_ad_position = property.getResult().getPlayer_ad_position();
        player_ad_interval = property.getResult().getPlayer_ad_interval();
        player_ad_cache_num = property.getResult().getPlayer_ad_cache_num();
        mv_guide_time = property.getResult().getMv_play_guide_time();
        innerscreen_ad_interval = property.getResult().getInnerscreen_ad_interval();
        fullscreen_ad_limited = property.getResult().getFullscreen_ad_limited();
        if (innerscreen_ad_interval != null) {
            int count = innerscreen_ad_interval.size();
        }

        // Negative guide times fall back to 3; zero is kept as a valid value.
        if (mv_guide_time < 0) mv_guide_time = 3;

        hongren_mv_time = property.getResult().getHongren_mv_time();
        if (hongren_mv_time < 0) hongren_mv_time = 15;

        // Unlike the two times above, zero also counts as invalid here, so 0 or -5 both become 10.
        refresh_interval = property.getResult().getRefresh_interval();
        if (refresh_interval <= 0) refresh_interval = 10;

        ad_list_rule = property.getResult().getAd_list_rule();
        if (ad_list_rule != null) {
            int count = ad_list_rule.size();
        }
        mv_list_rule = property.getResult().getMv_list_rule();
        if (mv_list_rule != null) {
            int count = mv_list_rule.size();
        }
        CacheUtil.putJsonCache(context, property, "CACHE_AD_CONFIG");
    }

    /**
     * Each getter below first runs initProperty without forcing, so a cold process restores the
     * cached config on first use; if the cache is empty the static defaults are returned.
     */
    public static boolean isShowLive(Context context) {
        initProperty(context, false);
        return showLive;
    }

    public static int getMvGuideTime(Context context) {
        initProperty(context, false);
        return mv_guide_time;
    }
    /**
     * Returns the number of configured inner-screen intervals, treating a missing list as zero
     * entries.
     */
    public static int getInnerADCount(Context context) {
        initProperty(context, false);
        if (innerscreen_ad_interval == null || innerscreen_ad_interval.size() == 0) {
            return 0;
        }
        return innerscreen_ad_interval.size();
    }
    /**
     * Intervals are stored as strings and parsed per call. A missing list, an index past the end,
     * or text that does not parse as an int all yield -1. For example, with entries "30","60",
     * index 1 returns 60 and index 2 returns -1. A negative index throws inside the try and also
     * yields -1.
     */
    public static int getInnerADInterval(Context context, int index) {
        initProperty(context, false);
        if (innerscreen_ad_interval == null) return -1;
        if (innerscreen_ad_interval.size() <= index) return -1;
        try {
            return Integer.parseInt(innerscreen_ad_interval.get(index));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Maps a sub type to the network type string configured for that ad slot, such as "csj";
     * FeedsJobQueue and FetchAdData use this string to pick a network. Returns null when there is
     * no config or no ad section, and for any sub type not listed.
     */
    public static String getAdType(Context context, Ad.AdSubType subType) {
        initProperty(context, false);
        if (property == null || property.getResult() == null || property.getResult().getAd() == null) return null;
        switch (subType) {
            case AD_FULL_SCREEN:
                return property.getResult().getAd().full_screen;
            case AD_PLAYER_TOP_FEEDS:
                return property.getResult().getAd().player_top;
            case AD_PLAYER_BOTTOM_FEEDS:
                return property.getResult().getAd().player_bottom;
            case AD_FEEDS:
                return property.getResult().getAd().feeds;
            case AD_DOWNLOAD_REWARD:
                return property.getResult().getAd().download_reward;
            case AD_MV_FEEDS:
                return property.getResult().getAd().mv_feeds;
            case AD_MV_PLAYER:
                return property.getResult().getAd().mv_player;
            case AD_MV_PLAYER_END:
                return property.getResult().getAd().mv_player_end;
            case AD_INNER_SCREEN:
                return property.getResult().getAd().inner_screen;
            case AD_RETURN_INNER_SCREEN:
                return property.getResult().getAd().return_inner_screen;
            case AD_FIRST_INNER_SCREEN:
                return property.getResult().getAd().first_inner_screen;
            default:
                return null;
        }
    }

    /**
     * Looks up the per-network codes for the given type. As a side effect the first successful
     * lookup of "csj" or "gdt" initializes that network's SDK; the init methods' static flags make
     * repeated calls no-ops.
     */
    public static AdCode getAdCode(Context context, String type) {
        initProperty(context, false);
        AdCode adCode = null;
        if (property != null && property.getResult() != null) {
            adCode = property.getResult().getAdCode(type);
        }
        if (type != null && type.equals("csj") && adCode != null) {
            ADManager.get().initCSJConfig(adCode);
        }
        if (type != null && type.equals("gdt") && adCode != null) {
            ADManager.get().initGDTConfig(adCode);
        }
        return adCode;
    }

    /**
     * Instance variant used by the constructor; it does not reload the config and relies on
     * initProperty having already run.
     */
    private void initAdForKey(String type) {
        if (property != null && property.getResult() != null) {
            AdCode adCode = property.getResult().getAdCode(type);
            if (type != null && type.equals("csj") && adCode != null) {
                initCSJConfig(adCode);
            }
            if (type != null && type.equals("gdt") && adCode != null) {
                initGDTConfig(adCode);
            }
        }
    }

    /**
     * Feeds getCSJConfig, which needs the "csj" app id to build the SDK config.
     */
    private static AdCode getCSJAdCode(Context context) {
        initProperty(context, false);
        if (property != null && property.getResult() != null) {
            return property.getResult().getAdCode("csj");
        }
        return null;
    }

    /**
     * The statics below mirror the last applied config. Values not yet set by a config keep these
     * initial defaults; for example fullscreen_interval starts at 60 and fullscreen_ad_limited at
     * 1.
     */
    static boolean showLive;
    private static long fullscreen_interval = 60;
    private static int fullscreen_ad_limited = 1;
    private static String player_ad_position;
    private static int player_ad_interval;
    private static int player_ad_cache_num;
    /**
     * The whole config object; other static fields are copies of its result. A null value here
     * makes the queue loops sleep and makes lookups return null.
     */
    static RespBody.Property property;
    private static ArrayList<String> innerscreen_ad_interval;

    private static int refresh_interval = 10;
    private static ArrayList<Integer> ad_list_rule;
    private static ArrayList<Integer> mv_list_rule;


    /**
     * Reloads from the JSON cache only when nothing is loaded yet or forceFetch is true. It
     * applies the same defaults as SaveAdProperty, but does not set showLive-independent values
     * when the cache holds no result: the method returns early and the previous statics stay in
     * place. It is synchronized on the class, so two first callers cannot both load at once.
     */
    private synchronized static void initProperty(Context context, boolean forceFetch) {
        if (property == null || forceFetch) {
            property = CacheUtil.getJsonCache(context, "CACHE_AD_CONFIG", RespBody.Property.class);
            if (property == null) return;
            if (property.getResult() == null) {
                return;
            }

            showLive = property.getResult().isShowLive();
            fullscreen_interval = property.getResult().getFullscreen_ad_interval();
            player_ad_position = property.getResult().getPlayer_ad_position();
            player_ad_interval = property.getResult().getPlayer_ad_interval();
            player_ad_cache_num = property.getResult().getPlayer_ad_cache_num();
            mv_guide_time = property.getResult().getMv_play_guide_time();
            if (mv_guide_time < 0) {
                mv_guide_time = 3;
            }
            fullscreen_ad_limited = property.getResult().getFullscreen_ad_limited();
            innerscreen_ad_interval = property.getResult().getInnerscreen_ad_interval();
            hongren_mv_time = property.getResult().getHongren_mv_time();
            if (hongren_mv_time < 0) hongren_mv_time = 15;

            refresh_interval = property.getResult().getRefresh_interval();
            if (refresh_interval <= 0) refresh_interval = 10;

            ad_list_rule = property.getResult().getAd_list_rule();
            if(ad_list_rule!=null){
                int count =  ad_list_rule.size();
            }
            mv_list_rule = property.getResult().getMv_list_rule();
            if(mv_list_rule!=null){
                int count =  mv_list_rule.size();
            }
        }
    }

    /**
     * Runs once, on the first get() call. It forces a cache reload using the application instance
     * rather than the settable context, initializes any network SDKs whose codes are already
     * cached, then creates and starts one queue per feed sub type. Player-type queues take their
     * capacity from player_ad_cache_num, using 3 when it is 0; for example a cached value of 5
     * gives those three queues a cap of 5. Sub types without a queue, such as AD_DOWNLOAD_REWARD,
     * always get null from the feed getters.
     */
    ADManager() {
        initProperty(App.getInstance(), true);
        initAdForKey("csj");
        initAdForKey("bd");
        initAdForKey("gdt");

        feedsJobQueueList.add(new FeedsJobQueue(Ad.AdSubType.AD_FEEDS, 6));
        feedsJobQueueList.add(new FeedsJobQueue(Ad.AdSubType.AD_PLAYER_TOP_FEEDS, player_ad_cache_num == 0 ? 3 : player_ad_cache_num));
        feedsJobQueueList.add(new FeedsJobQueue(Ad.AdSubType.AD_PLAYER_BOTTOM_FEEDS, 3));

        feedsJobQueueList.add(new FeedsJobQueue(Ad.AdSubType.AD_MV_FEEDS, 6));
        feedsJobQueueList.add(new FeedsJobQueue(Ad.AdSubType.AD_MV_PLAYER, player_ad_cache_num == 0 ? 3 : player_ad_cache_num));
        feedsJobQueueList.add(new FeedsJobQueue(Ad.AdSubType.AD_MV_PLAYER_END, player_ad_cache_num == 0 ? 3 : player_ad_cache_num));

        // Starting a queue spawns its producer thread immediately, so six threads begin polling
        // here.
        for (FeedsJobQueue queue : feedsJobQueueList) {
            queue.start();
        }
    }

    /**
     * 一些不同的queue维护可以显示的ad
     */
    List<FeedsJobQueue> feedsJobQueueList = new ArrayList<>();

    /**
     * get a ad to show randomly
     */
    public Object getFeed(Ad.AdSubType subType) {
        // Finds the queue for the sub type by linear scan; a sub type with no queue returns null
        // rather than throwing.
        for (FeedsJobQueue job : feedsJobQueueList) {
            if (job.subType == subType) {
                return job.getFeed();
            }
        }
        return null;
    }

    /**
     * get a feed randomly
     */
    public Object getFeed() {
        // Shorthand for the general feed list queue.
        return getFeed(Ad.AdSubType.AD_FEEDS);
    }

    /**
     * get certain count of ad in feeds ad list
     */
    public List<Object> getFeeds(Ad.AdSubType subType, int count, boolean random) {
        // Returns null both when no queue exists for the sub type and when that queue has nothing
        // cached for the current network type.
        for (FeedsJobQueue job : feedsJobQueueList) {
            if (job.subType == subType) {
                return job.getFeeds(count, random);
            }
        }
        return null;
    }

    /**
     * get a ad to show by given index
     */
    public Object getFeedAt(Ad.AdSubType subType, int index) {
        // The index wraps around the cached list inside the queue, so callers can pass an
        // ever-growing list position.
        for (FeedsJobQueue job : feedsJobQueueList) {
            if (job.subType == subType) {
                return job.getFeedAt(index, subType);
            }
        }
        return null;
    }

    /**
     * run a job when ad is available
     */
    public void runOnceReady(Ad.AdSubType subType, Runnable job) {
        // Only the first queue matching the sub type receives the job; if none matches, the job is
        // dropped without running.
        for (FeedsJobQueue theQueue : feedsJobQueueList) {
            if (theQueue.subType == subType) {
                theQueue.runOnceReady(job);
                break;
            }
        }
        return;
    }

    public void runOnceReady(Runnable job) {
        runOnceReady(Ad.AdSubType.AD_FEEDS, job);
    }

    /**
     * Forwards to the matching queue, which may evict the clicked ad so it is not served again.
     */
    public void reportClick(Ad.AdSubType subType, Object ad) {
        for (FeedsJobQueue theQueue : feedsJobQueueList) {
            if (theQueue.subType == subType) {
                theQueue.reportClick(ad);
                break;
            }
        }
    }

    public void reportClick(Object ad) {
        reportClick(Ad.AdSubType.AD_FEEDS, ad);
    }

    /**
     * Bounded cache of prefetched ads for one sub type, filled by a producer loop in call and
     * drained by consumer methods. adCount tracks holders across all type lists in admap, and it
     * is the value compared with maxCount. The producer blocks in checkAndWait once the cap is
     * reached; removeOld and reportClick lower adCount and wake it through checkAndNotify. Results
     * are delivered through an Observable observed on the main thread, so admap and pendingJobs
     * are updated there.
     */
    static class FeedsJobQueue implements Observable.OnSubscribe<List<Holder>> {
        Ad.AdSubType subType;
        /**
         * Capacity cap; the constructor forces it to at least 1, so 0 or -2 become 1.
         */
        int maxCount = 6;
        private AtomicInteger adCount = new AtomicInteger(0);
        /**
         * Holds the outcome most recently reported by a fetch callback; the producer loop reads it
         * to decide on an extra back-off.
         */
        private AtomicBoolean adFail = new AtomicBoolean(false);
        private List<Runnable> pendingJobs = new ArrayList<>();
        /**
         * Keyed by network type string, because the configured type for a sub type can change
         * while older ads are still cached. Each list is in arrival order, oldest first, which
         * removeOld relies on.
         */
        private Map<String, List<Holder>> admap = new HashMap<>();
        /**
         * Set only by the producer before it waits, so checkAndNotify can skip notifyAll when
         * nobody is blocked.
         */
        private boolean isWaiting = false;
        Random random = new Random();

        FeedsJobQueue(Ad.AdSubType subType, int max) {
            this.subType = subType;
            maxCount = max > 0 ? max : 1;
        }

        /**
         * Runs on the producer thread and parks it on this queue's monitor when the cache is full.
         * It checks once rather than looping, so after any wake-up the caller rechecks adCount
         * itself. An interrupt is logged and the producer continues.
         */
        private synchronized void checkAndWait() {

            try {
                if (adCount.get() >= maxCount) {
                    LogUtil.d(TAG + " Feeds (" + subType + ") Thread will sleep, adCount=" + adCount.get() + ", maxCount=" + maxCount);
                    isWaiting = true;
                    wait();
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }

        /**
         * Called by consumers after they free space or find the list empty, which releases a
         * producer blocked in checkAndWait.
         */
        private synchronized void checkAndNotify() {
            if (isWaiting) {
                isWaiting = false;
                notifyAll();
            }
        }

        /**
         * Debug logging only; entries from networks other than the TTFeedAd type are skipped and
         * do not advance the printed index.
         */
        private static void dump(List<Holder> list, String type, Ad.AdSubType subType) {
            int i = 0;
            for (Holder h : list) {
                if (h.ad instanceof TTFeedAd) {
                    TTFeedAd ad = (TTFeedAd) h.ad;
                    String url = (ad.getImageList() != null && ad.getImageList().size() > 0)
                            ? ad.getImageList().get(0).getImageUrl() : null;
                    LogUtil.d(" " + TAG + " " + type + "(" + subType + ") ad[" + i + "]=" + ad.getTitle() + ", desc=" + ad.getDescription()
                            + ", url=" + url + ", imageMode = " + ad.getImageMode());
                    i++;
                }
            }
        }

        /**
         * Resolves the network type currently configured for the sub type and reads only that
         * type's list. An empty list wakes the producer so it refills. After picking, it trims
         * entries older than ten minutes.
         */
        public Object getFeedAt(int idx, Ad.AdSubType subType) {
            Context context = ADManager.get().context;
            if (context == null) return null;
            String type = ADManager.getAdType(context, subType);
            if (type == null) return null;
            if (!admap.containsKey(type)) {
                return null;
            }
            List<Holder> alist = admap.get(type);
            if (alist == null || alist.isEmpty()) {
                checkAndNotify();
                return null;
            }

            dump(alist, type, subType);

            // Wraps the requested position, e.g. idx 7 over 5 cached ads picks index 2.
            int ii = idx % alist.size();
            Object obj = alist.get(ii).ad;
            LogUtil.d(" " + TAG + " " + type + "(" + subType + ") getFeedAt allsize=" + alist.size() + ", idx=" + ii);
            removeOld(10 * 60);
            return obj;
        }

        /**
         * Returns up to count ads from the list for the currently configured network type, either
         * in order from the front or by random picks. Random picks are independent, so the same ad
         * can appear more than once in one result. It returns null rather than an empty list when
         * nothing is cached, and wakes the producer in that case.
         */
        public List<Object> getFeeds(int count, boolean random) {
            Context context = ADManager.get().context;
            if (context == null) return null;
            String type = ADManager.getAdType(context, subType);
            if (type == null) return null;
            if (!admap.containsKey(type)) {
                return null;
            }
            List<Object> ret = new ArrayList<>();
            List<Holder> alist = admap.get(type);
            if (alist == null || alist.isEmpty()) {
                checkAndNotify();
                return null;
            }

            dump(alist, type, subType);

            List<Holder> used = new ArrayList<>();

            // Caps the request at the list size, e.g. asking for 4 from 3 cached ads returns 3.
            int n = (count <= alist.size()) ? count : alist.size();
            for (int i = 0; i < n; i++) {
                int ii = random ? this.random.nextInt(alist.size()) : i;
                LogUtil.d(" " + TAG + " " + type + "(" + subType + ") getFeeds allsize=" + alist.size() + ", idx=" + ii + ", random=" + random);
                used.add(alist.get(ii));
                ret.add(alist.get(ii).ad);
            }

            // Served ads are not removed here; only ads older than ten minutes are trimmed, within
            // removeOld's floor of half the cap.
            removeOld(10 * 60);
            return ret;
        }

        /**
         * Picks a single random ad through getFeeds, mapping both null and empty results to null.
         */
        public Object getFeed() {

            List<Object> list = getFeeds(1, true);
            if (list == null || list.isEmpty()) return null;
            return list.get(0);
        }

        /**
         * If an ad is already cached, the job runs at once on the caller's thread. Otherwise it is
         * stored and run later on the main thread, the next time onNext finds adCount above zero.
         */
        public void runOnceReady(Runnable job) {
            Object ad = getFeed();
            if (ad != null) {
                if (job != null) {
                    job.run();
                }
                return;
            }
            pendingJobs.add(job);
        }

        /**
         * Ads are matched by reference, not equality. A clicked ad is evicted only while more than
         * a third of the cap is cached, e.g. with maxCount 6 it is removed only when adCount is 3
         * or more, so a nearly empty cache keeps serving it. At most one holder is removed per
         * call.
         */
        public void reportClick(Object ad) {
            boolean bRemoved = false;
            for (Map.Entry<String, List<Holder>> entry : admap.entrySet()) {
                List<Holder> alist = entry.getValue();
                for (Holder an : alist) {
                    if (ad == an.ad) {
                        if (adCount.get() > (maxCount / 3)) {
                            alist.remove(an);
                            adCount.addAndGet(-1);
                            bRemoved = true;
                            break;
                        }

                    }
                }
                if (bRemoved) {
                    break;
                }
            }
            if (bRemoved) {
                checkAndNotify();
            }
        }

        /**
         * Producer loop that never returns and runs on the thread chosen in start. Each pass
         * sleeps and retries while the context or config is missing (5 s), no network type is
         * configured (1 s), or the app is in the background (10 s). It then blocks while full,
         * requests 3 ads, and paces itself with a 20 s sleep, plus another 20 s when the last
         * reported fetch failed. Any exception, including an interrupted sleep, costs a 5 s pause
         * and the loop continues.
         */
        @Override
        public void call(Subscriber<? super List<Holder>> subscriber) {
            while (true) {
                Context context = ADManager.get().context;
                try {
                    if (context == null || property == null) {
                        Thread.sleep(5 * 1000);
                        continue;
                    }

                    // The type is re-read every pass, so a config update switches networks for
                    // later fetches while ads already cached for the old type stay in admap.
                    final String type = ADManager.getAdType(context, subType);
                    if (type == null) {
                        Thread.sleep(1000);
                        continue;
                    }

                    if (!App.getInstance().isForground()) {
                        LogUtil.d(TAG + " " + type + "(" + subType + ") app in background, go to sleep!");
                        Thread.sleep(10 * 1000);
                        continue;
                    }

                    checkAndWait();

                    // Rechecked because checkAndWait returns after a wake-up or interrupt without
                    // confirming that space was freed.
                    if (adCount.get() >= maxCount) {
                        continue;
                    }

                    // load ad data
                    ADManager.get().FetchAdData(context, type, subType, 3,

                            new AdNetworkLoadListener() {
                                @Override
                                public void OnAdLoad(List adList) {
                                    // Every ad in a batch gets the same timestamp and the current
                                    // type, which removeOld and the getters depend on.
                                    if (adList.size() > 0) {
                                        List<Holder> list = new ArrayList<>();
                                        long timeMs = System.currentTimeMillis();
                                        for (Object obj : adList) {
                                            list.add(new Holder(obj, type, timeMs));
                                        }

                                        subscriber.onNext(list);
                                    }

                                    // A load with zero ads still clears the failure flag.
                                    adFail.set(false);
                                }
                            },

                            new AdNetworkFailListener() {
                                @Override
                                public void OnAdFail(int error, String msg) {
                                    adFail.set(true);
                                    UmengManager.get().onAdFeedsFetchFailedEvent(type + ":" + msg);
                                    // A null batch still reaches onNext, so the failure path also
                                    // triggers the one-hour trim and the pending-job check.
                                    subscriber.onNext(null);
                                }
                            });

                    if (adFail.get()) {
                        // If the ad request fails, sleep 20 seconds.
                        Thread.sleep(20 * 1000);
                    }

                    // When the cache is full, skip the pacing sleep and go straight back to
                    // checkAndWait.
                    if (adCount.get() >= maxCount) {
                        continue;
                    }

                    Thread.sleep(20 * 1000);
                } catch (Exception e) {
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        /**
         * 移除超时的广告，一般保留最新的一半有效数据
         */
        private void removeOld(long timeoutSec) {
            // Removes expired ads from the front of each list, keeping at least half the cap. It
            // counts leading holders older than timeoutSec and stops at the first fresh one,
            // relying on oldest-first order. If removing them would leave fewer than maxCount/2,
            // the count drops to adCount - maxCount/2. Example: maxCount 6, adCount 6, all six
            // expired gives i = 6, then 0 < 3 so i becomes 3 and three ads are removed. With
            // adCount 2, i becomes -1 and nothing is removed. It always ends by waking a waiting
            // producer.
            long curTs = System.currentTimeMillis();
            for (Map.Entry<String, List<Holder>> entry : admap.entrySet()) {
                List<Holder> alist = entry.getValue();
                int i = 0;
                for (Holder holder : alist) {
                    if ((curTs - holder.timeMs) < (timeoutSec * 1000)) {
                        break;
                    }
                    i++;
                }

                if ((adCount.get() - i) < (maxCount / 2)) {
                    i = adCount.get() - maxCount / 2;
                }

                if (i > 0) {
                    for (int k = 0; k < i; k++) {
                        alist.remove(0);
                    }
                    adCount.addAndGet(-i);
                }
            }
            checkAndNotify();
        }

        /**
         * Wires the producer to the consumer side: call runs on a fresh thread, and batches are
         * handled on the Android main thread. That keeps admap and pendingJobs changes on one
         * thread, while the getters are expected to be called there too.
         */
        void start() {
            Observable.create(this)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Holder>>() {
                        // Null-aware string comparison used by the duplicate check: two nulls
                        // match, and one null never matches a non-null.
                        boolean equal(String str1, String str2) {
                            if (str1 != null && str2 == null) {
                                return false;
                            } else if (str1 == null && str2 == null) {
                                return true;
                            } else if (str1 == null && str2 != null) {
                                return false;
                            }
                            return str1.equals(str2);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        // Appends each holder to the list for its own network type, creating the
                        // list on first use. Before adding, it skips a holder that duplicates one
                        // already cached. Only TTFeedAd objects of the same class are compared,
                        // and they count as duplicates when title, description, presence and size
                        // of the image list, and the first image URL all match. Ads from other
                        // networks are never treated as duplicates. Each added holder raises
                        // adCount by one.
                        @Override
                        public void onNext(List<Holder> list) {
                            if (list != null) {
                                for (Holder item : list) {
                                    if (!admap.containsKey(item.type)) {
                                        admap.put(item.type, new ArrayList<Holder>());
                                    }
                                    List<Holder> alist = admap.get(item.type);

                                    String type = item.type;
                                    boolean dup = false;
                                    for (Holder x : alist) {
                                        if (x.ad.getClass() != item.ad.getClass()) {
                                            continue;
                                        }
                                        if (!(x.ad instanceof TTFeedAd)) {
                                            continue;
                                        }

                                        TTFeedAd a = (TTFeedAd) x.ad;
                                        TTFeedAd b = (TTFeedAd) item.ad;
                                        if (!equal(a.getTitle(), b.getTitle())) {
                                            continue;
                                        }
                                        if (!equal(a.getDescription(), b.getDescription())) {
                                            continue;
                                        }
                                        if ((a.getImageList() != null && b.getImageList() == null) || (a.getImageList() == null && b.getImageList() != null)) {
                                            continue;
                                        }
                                        // At this point both lists are null, since the mismatched
                                        // case was skipped just above, so two image-less ads with
                                        // equal text count as duplicates.
                                        if (a.getImageList() == null || b.getImageList() == null) {
                                            LogUtil.d(TAG + " " + type + "(" + subType + ") find dup ad! title=" + a.getTitle() + ", desc=" + a.getDescription() + ", null image list, mode = " + a.getImageMode());
                                            dup = true;
                                            break;
                                        }

                                        if (a.getImageList().size() != b.getImageList().size()) {
                                            continue;
                                        }
                                        if (a.getImageList().size() > 0) {
                                            String uri = a.getImageList().get(0).getImageUrl();
                                            if (!equal(uri, b.getImageList().get(0).getImageUrl())) {
                                                continue;
                                            }
                                            LogUtil.d(TAG + " " + type + "(" + subType + ") find dup ad! title=" + a.getTitle() + ", desc=" + a.getDescription() + ", url=" + uri + ", mode = " + a.getImageMode());
                                        } else {
                                            LogUtil.d(TAG + " " + type + "(" + subType + ") find dup ad! title=" + a.getTitle() + ", desc=" + a.getDescription() + ", 0 images, mode = " + a.getImageMode());
                                        }
                                        dup = true;
                                        break;
                                    }
                                    if (!dup) {
                                        alist.add(item);
                                        adCount.addAndGet(1);
                                    }
                                }
                            }

                            // After each batch, ads older than one hour are trimmed; the getters
                            // use a stricter ten-minute limit.
                            removeOld(60 * 60);
                            // Pending jobs run only once something is cached; on a failed or empty
                            // batch they stay queued for a later batch.
                            if (adCount.get() > 0) {
                                for (Runnable job : pendingJobs) {
                                    job.run();
                                }
                                pendingJobs.clear();
                            }
                        }
                    });
        }
    }

    /**
     * Holder idiom: the JVM creates the instance on the first get() call, which also starts the
     * queue threads.
     */
    private static class SingletonHolder {
        private static ADManager instance = new ADManager();
    }

    public static ADManager get() {
        return SingletonHolder.instance;
    }

    /**
     * One cached ad with the network type it was fetched for and its fetch time in milliseconds;
     * removeOld ages entries by timeMs.
     */
    static class Holder {
        Object ad;
        String type;
        long timeMs;

        Holder(Object a, String t, long ts) {
            ad = a;
            type = t;
            timeMs = ts;
        }
    }

    // 设置Context
    public void setContext(Context ctx) {
        // Must be set before the queues will fetch or serve ads, since call and the getters read
        // this field.
        context = ctx;
    }

    /**
     * Forces a reload from the cache first. With no cached ad section, the callback waits for the
     * network response, or is skipped when no URL is configured. With a cached config, the
     * callback runs immediately on cached values, SDKs are initialized from them, and a fresh copy
     * is fetched in the background without a callback.
     */
    public void getADConfig(Runnable finishCallback) {
        //获取广告配置内容
        initProperty(context, true);
        if (property == null || property.getResult() == null || property.getResult().getAd() == null) {
            //缓存中没有广告配置，实时请求
            getNewADConfig(finishCallback);
        } else {
            getNewADConfig(null);
            updateConfig();
            if (finishCallback != null) {
                finishCallback.run();
            }
        }
    }

    /**
     * The callback runs on error, or on any response, including an error body. It is also skipped
     * entirely when no URL is configured.
     */
    public void getNewADConfig(final Runnable finishCallback) {
        // The request is signed with the session's sig, or an empty string when there is no
        // logged-in user. A successful response is saved and cached through SaveAdProperty, then
        // used to initialize any SDK not yet set up; a response marked as an error leaves the
        // current config untouched.
        String url = UrlManager.get().getUrlByKey("common_ad");
        if (TextUtils.isEmpty(url)) return;
        KUser kUser = SessionUtil.getSession(ContextHolder.get().getContext());
        String sig = kUser != null ? kUser.getSig() : "";
        NetClient.getApi().getProperty(url, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.Property>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (finishCallback != null) {
                            finishCallback.run();
                        }
                    }

                    @Override
                    public void onNext(RespBody.Property property) {
                        if (property != null && !property.isError()) {
                            ADManager.SaveAdProperty(ContextHolder.get().getContext(), property);
                            ADManager.get().updateConfig();
                        }
                        if (finishCallback != null) {
                            finishCallback.run();
                        }
                    }
                });
    }

    /**
     * Instance getters below return the static values from the last applied config, or the initial
     * defaults if none was applied.
     */
    public long getFullscreenInterval() {
        return fullscreen_interval;
    }

    public static int getFullscreen_ad_limited() {
        return fullscreen_ad_limited;
    }

    public String getPlayerAdPosition() {
        return player_ad_position;
    }

    public int getPlayerAdInterval() {
        return player_ad_interval;
    }

    public int getPlayerAdCacheNum() {
        // A cache count of 0 is reported as 3, matching the capacity the constructor gives the
        // player queues.
        return player_ad_cache_num == 0 ? 3 : player_ad_cache_num;
    }

    public static ArrayList<Integer> getAd_list_rule() {
        return ad_list_rule;
    }

    public static ArrayList<Integer> getMv_list_rule() {
        return mv_list_rule;
    }

    public static int getHongren_mv_time() {
        return hongren_mv_time;
    }

    public static int getRefresh_interval() {
        return refresh_interval;
    }


    /**
     * Built once and reused; later config changes do not rebuild it.
     */
    private TTAdConfig mCSJADConfig = null;

    /**
     * 获取TTAdConfig对象
     */
    private TTAdConfig getCSJConfig() {
        // Returns null while no "csj" code with an app id is available, so a later call can still
        // build it once the config arrives.
        if (mCSJADConfig == null) {
            AdCode adCode = getCSJAdCode(ContextHolder.get().getContext());
            if (adCode == null || adCode.appid == null) return null;
            mCSJADConfig = new TTAdConfig.Builder()
                    .appId(adCode.appid)
                    .useTextureView(false) //是否使用TextureView控件播放视频
                    .appName("DJ秀")
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                    .debug(Const.D)
                    .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                    .supportMultiProcess(false)//是否支持多进程，true支持
                    .build();
        }
        return mCSJADConfig;
    }

    /**
     * Once set, these flags block any further init call for the process, even if the SDK later
     * reports failure through its callback.
     */
    private static boolean cjsInited = false;
    private static boolean gdtInited = false;

    /**
     * Both calls go through getAdCode, which already attempts the same init; the flags make the
     * second attempt a no-op.
     */
    public void updateConfig() {
        initCSJConfig(getAdCode(ContextHolder.get().getContext(), "csj"));
        initGDTConfig(getAdCode(ContextHolder.get().getContext(), "gdt"));
    }

    /**
     * The flag is set right after init is requested, not in the success callback, so an init that
     * fails asynchronously is not retried.
     */
    private void initCSJConfig(AdCode adCode) {
        if (!cjsInited && adCode != null && adCode.appid != null && ContextHolder.get().getContext() != null) {
            TTAdConfig csjc = getCSJConfig();
            if (csjc == null) return;
            TTAdSdk.init(ContextHolder.get().getContext(), csjc, new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
            cjsInited = true;
        }
    }

    /**
     * GDT init is synchronous here and happens at most once per process.
     */
    private void initGDTConfig(AdCode adCode) {
        if (!gdtInited && adCode != null && adCode.appid != null && ContextHolder.get().getContext() != null) {
            GDTADManager.getInstance().initWith(ContextHolder.get().getContext(), adCode.appid);
            gdtInited = true;
        }
    }

    /**
     * Receives a raw list of network-specific ad objects; the element type depends on which loader
     * produced it.
     */
    public interface AdNetworkLoadListener<E> {
        public void OnAdLoad(List<E> ad);
    }

    /**
     * In this file the reward loader passes Boolean true to each callback instead of an ad object,
     * so callers treat these as event signals.
     */
    public interface AdRewardLoadListener<E> {
        public void OnAdLoad(E ad);

        public void OnAdStart(E ad);

        public void OnAdInstall(E ad);//安装完成

        public void OnAdClick(E ad);//下载进度

        public void OnAdClose(E ad);//广告关闭
    }


    public interface AdNetworkFailListener {
        public void OnAdFail(int error, String msg);
    }

    /**
     * Convenience overloads that pass no failure listener, so failures are silent to the caller.
     */
    public void FetchAdData(Context context, String adType, Ad.AdSubType subType, int count, AdNetworkLoadListener loadListener) {
        this.FetchAdData(context, adType, subType, count, loadListener, null);
    }

    public void FetchAdRewardData(Activity context, String adType, Ad.AdSubType subType, int count, AdRewardLoadListener loadListener) {
        this.FetchAdRewardData(context, adType, subType, count, loadListener, null);
    }


    /**
     * Dispatches to the loader for the network type. Returns false for an empty type or a null
     * context without calling either listener, and for an unknown type after reporting error -1.
     * True only means a loader was invoked: each loader returns without calling any listener when
     * no code id is configured for the sub type.
     */
    public boolean FetchAdData(Context context, String adType, Ad.AdSubType subType, int count, AdNetworkLoadListener loadListener, AdNetworkFailListener failListener) {
        if (TextUtils.isEmpty(adType) || context == null) {
            return false;
        }
        LogUtil.d(TAG + " Fetch AD type: " + adType + "; subType: " + subType);
        switch (adType) {
            case "bd":
                LoadBaiduAd(context, subType, count, loadListener, failListener);
                break;
            case "csj":
                LoadCSJAd(context, subType, count, loadListener, failListener);
                break;
            case "gdt":
                LoadGDTAd(context, subType, count, loadListener, failListener);
                break;
            default:
                if (failListener != null)
                    failListener.OnAdFail(-1, "Unknown AD Type " + adType);
                return false;
        }
        return true;
    }


    /**
     * Only the "csj" network supports rewarded video; every other type is reported as unknown.
     */
    public boolean FetchAdRewardData(Activity context, String adType, Ad.AdSubType subType, int count, AdRewardLoadListener loadListener, AdNetworkFailListener failListener) {
        if (TextUtils.isEmpty(adType) || context == null) {
            return false;
        }
        LogUtil.d(TAG + " Fetch ADReward type: " + adType + "; subType: " + subType);
        switch (adType) {
            case "csj":
                LoadCSJRewardAd(context, subType, count, loadListener, failListener);
                break;
            default:
                if (failListener != null)
                    failListener.OnAdFail(-1, "Unknown AD Type " + adType);
                return false;
        }
        return true;
    }

    /**
     * Registers the app id with the Baidu native SDK before each request and requests one batch
     * through the network listener. Failures are reported with the error enum's ordinal as the
     * numeric code.
     */
    public void LoadBaiduAd(Context context, Ad.AdSubType subType, int count, AdNetworkLoadListener loadListener, AdNetworkFailListener failListener) {
        AdCode adCode = getAdCode(context, "bd");
        String codeId = getSubCodeId(adCode, subType);
        if (adCode == null || TextUtils.isEmpty(codeId)) {
            return;
        }
        //  设置百度AppSid
        BaiduNative.setAppSid(context, adCode.appid);
        BaiduNative baiduNative = new BaiduNative(context, codeId,
                new BaiduNative.BaiduNativeNetworkListener() {

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        LogUtil.w("ADManagerFeedNativeListViewActivity  onNativeFail reason:" + errorCode.name());
                        if (failListener != null) {
                            failListener.OnAdFail(errorCode.ordinal(), "error baidu ad");
                        }
                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> adList) {
                        if (loadListener != null) {
                            loadListener.OnAdLoad(adList);
                        }
                        LogUtil.d(TAG + " Baidu adList: " + adList + "; size: " + adList.size());
                    }
                });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(2)
                .build();
        baiduNative.makeRequest(requestParameters);
    }

    /**
     * Requests count feed ads for the sub type's slot. Successful batches are passed to the
     * listener first, then their images are preloaded.
     */
    public void LoadCSJAd(Context context, final Ad.AdSubType subType, int count, AdNetworkLoadListener loadListener, AdNetworkFailListener failListener) {
        AdCode adCode = getAdCode(context, "csj");
        String codeId = getSubCodeId(adCode, subType);
        if (adCode == null || TextUtils.isEmpty(codeId)) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)  //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500) //期望视图的渲染大小
                .setImageAcceptedSize(690, 388)
                .setAdCount(count) //请求广告数量
                .setDownloadType(1)
                .build();

        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        if (ttAdNative == null) {
            ttAdNative = ttAdManager.createAdNative(context);
        }
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                if (failListener != null) {
                    failListener.OnAdFail(code, message);
                }
                LogUtil.d(TAG + " CSJ(" + subType + ") feeds failed, index=" + code + ", error=" + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (loadListener != null) {
                    loadListener.OnAdLoad(list);
                }
                LogUtil.d(TAG + " CSJ(" + subType + ") adList: " + list + "; size: " + list.size());
                preloadCSJAdImg(list);
            }
        });
    }

    /**
     * Warms the Glide cache for each ad. The icon URL is used unless the ad has at least one
     * image, in which case the first image URL replaces it.
     */
    private void preloadCSJAdImg(List<TTFeedAd> list) {
        // 预加载头像和大图素材
        TTImage mTTImage;
        String url;
        for (TTFeedAd item : list) {
            mTTImage = item.getIcon();
            url = mTTImage.getImageUrl();

            if (item.getImageList() != null && item.getImageList().size() > 0) {
                mTTImage = item.getImageList().get(0);
                url = mTTImage.getImageUrl();
            }

            GlideApp.with(App.getInstance())
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .preload();
        }
    }

    /**
     * Loads a rewarded video and shows it as soon as it is cached, using the given Activity. If
     * the codes, the reward entry or completed SDK init are missing, it reports -1 and starts a
     * config refresh, so a later call can succeed. Reward name and amount come from the config's
     * download_reward entry.
     */
    public void LoadCSJRewardAd(final Activity context, Ad.AdSubType subType, int count, final AdRewardLoadListener loadListener, AdNetworkFailListener failListener) {
        AdCode adCode = getAdCode(context, "csj");
        AdCode.AdReward reward = getReward(adCode, subType);
        if (adCode == null || adCode.appid == null || reward == null || reward.id == null || !cjsInited) {
            if (failListener != null) {
                failListener.OnAdFail(-1, "Cannot find adCode or reward");
            }
            getNewADConfig(null);
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(reward.id)  //广告位id
                .setSupportDeepLink(true)
                .setAdCount(count) //请求广告数量
                .setExpressViewAcceptedSize(500, 500) //期望模板广告view的size
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(reward.name) //奖励的名称
                .setRewardAmount(reward.count)  //奖励的数量
                .setUserID("")//用户id
                .setOrientation(1) //期望视频播放的方向
                .setMediaExtra("song_download") //用户透传的信息
                .setDownloadType(1)
                .build();
        // 请求激励视频广告
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context);
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Keeps the loaded ad so the cache-complete callback can show it.
            private TTRewardVideoAd ttRewardVideoAd = null;

            @Override
            public void onError(int code, String message) {
                if (failListener != null) {
                    failListener.OnAdFail(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                this.ttRewardVideoAd = ttRewardVideoAd;

                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.d(TAG + "DOWNLOAD_AD onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG + "DOWNLOAD_AD onDownloadActive totalBytes=" + totalBytes + ", currBytes=" + currBytes + ", fileName=" + fileName);
                        // Fired on every progress update, so OnAdClick may run many times during
                        // one download.
                        if (loadListener != null) {
                            loadListener.OnAdClick(true);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG + "DOWNLOAD_AD onDownloadPaused totalBytes=" + totalBytes + ", currBytes=" + currBytes + ", fileName=" + fileName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d(TAG + "DOWNLOAD_AD onDownloadFailed totalBytes=" + totalBytes + ", currBytes=" + currBytes + ", fileName=" + fileName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.d(TAG + "DOWNLOAD_AD onDownloadFinished totalBytes=" + totalBytes + ", fileName=" + fileName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.d(TAG + "DOWNLOAD_AD onInstalled fileName=" + fileName);
                        if (loadListener != null) {
                            loadListener.OnAdInstall(true);
                        }
                    }
                });
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.d(TAG + "DOWNLOAD_AD onAdShow");
                        if (loadListener != null) {
                            loadListener.OnAdStart(true);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.d(TAG + "DOWNLOAD_AD onAdVideoBarClick");

                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.d(TAG + "DOWNLOAD_AD onAdClose");
                        if (loadListener != null) {
                            loadListener.OnAdClose(true);
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        LogUtil.d(TAG + "DOWNLOAD_AD onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.d(TAG + "DOWNLOAD_AD onVideoError");
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        LogUtil.d(TAG + "DOWNLOAD_AD onRewardVerify rewardVerify=" + rewardVerify + ", rewardAmount=" + rewardAmount + ", rewardName=" + rewardName);
                        if (loadListener != null) {
                            loadListener.OnAdLoad(true);
                        }
                    }

                    //跳过视频回调
                    @Override
                    public void onSkippedVideo() {
                        LogUtil.d(TAG + "DOWNLOAD_AD onSkippedVideo");
                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                LogUtil.d(TAG + "DOWNLOAD_AD onRewardVideoCached");
                // 缓存完成后展示广告
                if (ttRewardVideoAd != null) {
                    ttRewardVideoAd.showRewardVideoAd(context);
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    /**
     * Requests count native ads from GDT for the sub type's slot; loaded data goes to the listener
     * unchanged, and errors pass through GDT's code and message when an error object is present.
     */
    public void LoadGDTAd(final Context context, final Ad.AdSubType subType, final int count, final AdNetworkLoadListener loadListener, final AdNetworkFailListener failListener) {
        AdCode adCode = getAdCode(context, "gdt");
        String codeId = getSubCodeId(adCode, subType);
        if (adCode == null || TextUtils.isEmpty(codeId)) {
            return;
        }
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, codeId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> adList) {
                if (loadListener != null) {
                    loadListener.OnAdLoad(adList);
                }
                LogUtil.d(TAG + " GDT adList: " + adList + "; size: " + adList.size());
            }

            @Override
            public void onNoAD(AdError error) {
                if (failListener != null && error != null) {
                    failListener.OnAdFail(error.getErrorCode(), error.getErrorMsg());
                }
                LogUtil.d(TAG + " GDT adList error: " + error.getErrorCode());
            }
        });
        nativeUnifiedAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeUnifiedAD.setVideoPlayPolicy(1);
        nativeUnifiedAD.loadData(count);
    }


    /**
     * Picks the network's slot id for a sub type. Inner-screen and full-screen sub types fall to
     * the default and give null, so the feed loaders return without making a request. For the
     * download reward, the id comes from the nested reward entry.
     */
    private String getSubCodeId(AdCode adCode, Ad.AdSubType subType) {
        String codeId = null;
        if (adCode == null) {
            return null;
        }
        switch (subType) {
            case AD_FEEDS:
                codeId = adCode.feeds;
                break;
            case AD_PLAYER_TOP_FEEDS:
                codeId = adCode.player_top;
                break;
            case AD_PLAYER_BOTTOM_FEEDS:
                codeId = adCode.player_bottom;
                break;
            case AD_DOWNLOAD_REWARD:
                codeId = adCode.download_reward == null ? null : adCode.download_reward.id;
                break;
            case AD_MV_FEEDS:
                codeId = adCode.mv_feeds;
                break;
            case AD_MV_PLAYER:
                codeId = adCode.mv_player;
                break;
            case AD_MV_PLAYER_END:
                codeId = adCode.mv_player_end;
                break;
            default:
                break;
        }

        return codeId;
    }

    /**
     * Only AD_DOWNLOAD_REWARD has a reward entry; every other sub type gets null, which makes
     * LoadCSJRewardAd report a failure.
     */
    private AdCode.AdReward getReward(AdCode adCode, Ad.AdSubType subType) {
        AdCode.AdReward reward = null;
        if (adCode == null) {
            return null;
        }
        switch (subType) {
            case AD_DOWNLOAD_REWARD:
                reward = adCode.download_reward;
                break;
            default:
                break;
        }
        return reward;
    }

}
