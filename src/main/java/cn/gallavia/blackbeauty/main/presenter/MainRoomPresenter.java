/*
 * Presenter for a paged list of TabRoom entries. onCreate builds one list observable from HomeAPI,
 * and both refresh methods reset it and deliver the first page with the append flag false.
 * getNextPage delivers the following page with the flag true. onCreate must run before any other
 * method, or the observable is still null.
 */
package cn.gallavia.blackbeauty.main.presenter;

import android.content.Context;

import cn.gallavia.blackbeauty.base.bean.TabRoom;
import cn.gallavia.blackbeauty.base.net.ApiSetting;
import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.main.api.HomeAPI;
import cn.gallavia.blackbeauty.main.presenter.view.MainRoomUII;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.ULog;

import org.dortevel.fastapi.extension.SimpleListObservable;
import org.dortevel.fastapi.i.CachePolicy;

public class MainRoomPresenter extends BasePresenter<MainRoomUII> {

    /**
     * Created once in onCreate and reused, so reset() and nextPage() share its paging position.
     */
    private SimpleListObservable<TabRoom> hotRoomObservable;

    public MainRoomPresenter(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {

        // If getApi throws a RuntimeException, the API layer is initialised with the application
        // and the call is retried once; a second failure propagates.
        try {
            hotRoomObservable = getApi(HomeAPI.class).getTabRooms();
        } catch (RuntimeException e) {
            ApiSetting.initApi(KShareApplication.getInstance());
            hotRoomObservable = getApi(HomeAPI.class).getTabRooms();
        }

    }


    public void refreshPage(boolean force) {


        ULog.d(TAG, "refreshPage");
        // Uses the WHEN_FAILD cache policy when force is true and ONLY_NETWORK otherwise, and the
        // policy is set before reset() so the restarted request uses it.
        hotRoomObservable.cachePolicy(force ? CachePolicy.WHEN_FAILD : CachePolicy
                .ONLY_NETWORK);

        hotRoomObservable.reset()
                .success(data -> {
                    ULog.d(TAG, "data comming");
                    getUIImpletation().onItemDatas(data, false);
                    ULog.d(TAG, "data comming end");
                })
                .faild(error -> {
                    getUIImpletation().onFaild(error, false);
                })
                .lookTimeUsed("home_room_api_time_used");

    }

    public void refreshPageAllCache(boolean force) {


        // Same flow as refreshPage, but forcing selects USE_ALL instead of WHEN_FAILD.
        hotRoomObservable.cachePolicy(force ? CachePolicy.USE_ALL : CachePolicy
                .ONLY_NETWORK);

        hotRoomObservable.reset()
                .success(data -> {
                    getUIImpletation().onItemDatas(data, false);
                })
                .faild(error -> {
                    getUIImpletation().onFaild(error, false);
                })
                .lookTimeUsed("home_room_api_time_used");

    }

    /**
     * Continues from the position left by the last reset or nextPage, passes true so the UI
     * appends, and also shows a toast on error.
     */
    public void getNextPage() {
        hotRoomObservable.nextPage().success(result -> {
            getUIImpletation().onItemDatas(result, true);
        }).faild(error -> {
            getUIImpletation().onFaild(error, true);
        }).toastError();
    }

}
