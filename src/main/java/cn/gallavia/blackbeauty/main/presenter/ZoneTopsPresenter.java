/*
 * Loads topic lists for the user's selected region and keeps only one load running at a time. The
 * region is read from RegionSp on create and on each refresh, and a broadcast from the region
 * picker updates it, saves it and reloads. isLoading, reloadPending and zoneTopsObservable
 * together let endLoad drop replies from superseded loads and run a queued refresh once the
 * current load finishes.
 */
package cn.gallavia.blackbeauty.main.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.gallavia.blackbeauty.base.bean.TopicList;
import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.main.api.HomeAPI;
import cn.gallavia.blackbeauty.main.presenter.view.ZoneTopsUII;
import cn.gallavia.blackbeauty.main.ui.RegionSelectActivity;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.RegionSp;

import com.garretra.kshare.utils.ULog;

import org.dortevel.fastapi.extension.SimpleListObservable;

public class ZoneTopsPresenter extends BasePresenter<ZoneTopsUII>{

    private RegionSelectBroadCastReceiver regionReceiver = new RegionSelectBroadCastReceiver();

    private SimpleListObservable<TopicList> zoneTopsObservable;

    private boolean isLoading = false;

    private boolean reloadPending = false;

    private String currentRegion = null;

    public ZoneTopsPresenter(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        // Only reads the saved region; no load starts until refreshPage is called.
        currentRegion = ((RegionSp)ISp.BaseSp.getSp(getContext(),RegionSp.class)).getRegion();


    }


    //下拉刷新
    public void refreshPage(){
        //刷新
        currentRegion = ((RegionSp)ISp.BaseSp.getSp(getContext(),RegionSp.class)).getRegion();
        loadZoneTopics();
    }

    //加载更多
    public void getNextPage(){
        // Pages whichever observable the latest load created, so it depends on a refresh having
        // run first.
        zoneTopsObservable.nextPage();
    }

    private void loadZoneTopics(){
        // Loading is shown before the busy check, so a refresh queued behind a running load still
        // shows it.
        getUIImpletation().showLoading();
        ULog.d(TAG, "loadZoneTopics: zone=" + currentRegion);
        // Blocks overlapping loads; a refresh while one is running is queued and run when it ends.
        if (isLoading) {
            reloadPending = true;
            return;
        }
        isLoading = true;
        reloadPending = false;

        zoneTopsObservable = getApi(HomeAPI.class).getZoneTops(currentRegion);
        // Captured so the callbacks can tell, through endLoad, whether they still belong to the
        // newest load.
        final SimpleListObservable<TopicList> observable = zoneTopsObservable;

        zoneTopsObservable.success(topicList -> {
            ULog.out("topicList.isCache=" + topicList.isCacheData());

            ULog.d("ZoneTopsBugs", "cache: " + topicList.isCacheData());
            ULog.d("ZoneTopsBugs", "success: " + topicList.getCount() + topicList.getTopics().size());
            // A cached reply also ends the load, but only network data reaches the view; for cache
            // then network from one observable, the cache reply clears isLoading and the network
            // reply then passes endLoad and is shown.
            if (endLoad(observable)) return;
            if (!topicList.isCacheData()) {
                getUIImpletation().zoneTopsSuccess(topicList.getTopics());
            }
        }).faild(e -> {

            if (endLoad(observable)) return;
            ULog.d("ZoneTopsBugs", "error: " + String.valueOf(e));

            // A failure only hides the loading indicator.
            getUIImpletation().hideLoading();
        });
    }

    /**
     * Ends the load that observable runs. True when its reply is to be dropped: it belongs to an
     * older load, or a refresh queued meanwhile now runs instead.
     */
    private boolean endLoad(SimpleListObservable<TopicList> observable) {
        // Compared by reference: a reply from an observable that a newer load replaced is ignored
        // without touching isLoading.
        if (observable != zoneTopsObservable) return true;
        isLoading = false;
        if (reloadPending) {
            loadZoneTopics();
            return true;
        }
        return false;
    }

    public String getCurrentRegion() {
        return currentRegion;
    }

    public void registerRegion(){
        // Listens for the region picker's result action; the chosen region arrives in the region
        // extra.
        getContext().registerReceiver(regionReceiver,new IntentFilter("BROADCAST_REGION_SELECT_RESULT"));
    }

    public void unregisterRegion(){
        // Must follow a registerRegion call, since Android throws IllegalArgumentException for a
        // receiver that is not registered.
        getContext().unregisterReceiver(regionReceiver);
    }

    class RegionSelectBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            currentRegion = intent.getStringExtra("region");
            getUIImpletation().onRegionChange(currentRegion);
            ((RegionSp)ISp.BaseSp.getSp(getContext(),RegionSp.class)).saveRegion(currentRegion);
            // The region is saved first because refreshPage rereads currentRegion from RegionSp;
            // in the opposite order the old region would be loaded.
            refreshPage();
        }
    }

    public void gotoRegionSelect(){
        RegionSelectActivity.launch(getContext());
    }
}
