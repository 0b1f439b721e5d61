/*
 * Presenter for a paged list of hot rooms. onCreate builds one RoomList observable, both refresh
 * methods reset it and deliver the first page, and getNextPage delivers the page after. In each
 * case only the rooms inside the RoomList reach the UI, with the append flag false for a refresh
 * and true for the next page.
 */
package cn.gallavia.blackbeauty.main.presenter;

import android.content.Context;

import cn.gallavia.blackbeauty.base.bean.RoomList;
import cn.gallavia.blackbeauty.base.net.ApiSetting;
import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.main.api.HomeAPI;
import cn.gallavia.blackbeauty.main.presenter.view.PickRoomUII;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.ULog;

import org.dortevel.fastapi.extension.SimpleListObservable;
import org.dortevel.fastapi.i.CachePolicy;

public class PickRoomPresenter extends BasePresenter<PickRoomUII> {

    /**
     * Log tag used by this presenter's ULog calls.
     */
    private static final String TAG = "DJPickRoomFragment";


    /**
     * Shared paging state for all three load methods; it is null until onCreate runs.
     */
    private SimpleListObservable<RoomList> hotRoomObservable;

    public PickRoomPresenter(Context context) {
        super(context);
    }


    @Override
    public void onCreate() {

        try {
            hotRoomObservable = getApi(HomeAPI.class).getHotRoom();
        } catch (RuntimeException e) {
            // API not initialised yet: set it up and retry
            ApiSetting.initApi(KShareApplication.getInstance());
            hotRoomObservable = getApi(HomeAPI.class).getHotRoom();
        }

    }


    public void refreshPage(boolean force) {


        ULog.d(TAG, "refreshPage");
        // Uses the WHEN_FAILD policy when force is true and ONLY_NETWORK otherwise, set before
        // reset() so the restarted request uses it.
        hotRoomObservable.cachePolicy(force ? CachePolicy.WHEN_FAILD : CachePolicy
                .ONLY_NETWORK);

        hotRoomObservable.reset()
                .success(data -> {
                    ULog.d(TAG, "data comming");
                    // Only the room list is passed on, and false tells the UI to replace its
                    // items.
                    getUIImpletation().onItemDatas(data.getRooms(), false);
                    ULog.d(TAG, "data comming end");
                })
                .faild(error -> {
                    getUIImpletation().onFaild(error, false);
                })
                .lookTimeUsed("home_room_api_time_used");

    }

    /**
     * Same flow as refreshPage, but forcing selects USE_ALL instead of WHEN_FAILD.
     */
    public void refreshPageAllCache(boolean force) {


        hotRoomObservable.cachePolicy(force ? CachePolicy.USE_ALL : CachePolicy
                .ONLY_NETWORK);

        hotRoomObservable.reset()
                .success(data -> {
                    getUIImpletation().onItemDatas(data.getRooms(), false);
                })
                .faild(error -> {
                    getUIImpletation().onFaild(error, false);
                })
                .lookTimeUsed("home_room_api_time_used");

    }

    /**
     * Continues from the last loaded page, and true tells the UI to append; errors also raise a
     * toast.
     */
    public void getNextPage() {
        hotRoomObservable.nextPage().success(data -> {
            getUIImpletation().onItemDatas(data.getRooms(), true);
        }).faild(error -> {
            getUIImpletation().onFaild(error, true);
        }).toastError();
    }

}
