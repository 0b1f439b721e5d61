/*
 * Presenter for the home screen that handles two jobs. It listens for region-selection broadcasts
 * and forwards the chosen region name to the HomeUII. Through initData it also fetches the
 * start-picture list and preloads its images. The receiver works only between calls to
 * registerRegion and unregisterRegion.
 */
package cn.gallavia.blackbeauty.main.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.gallavia.blackbeauty.base.net.api.CommonAPI;
import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.main.presenter.view.HomeUII;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.garretra.kshare.requestobjs.StartPic;
import com.garretra.kshare.requestobjs.StartPicList;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

public class HomePresenter extends BasePresenter<HomeUII> {


    /**
     * One receiver instance is kept, so register and unregister act on the same object.
     */
    private RegionSelectBroadCastReceiver regionReceiver = new RegionSelectBroadCastReceiver();

    public HomePresenter(Context context) {
        super(context);
    }

    /**
     * Listens for the "BROADCAST_REGION_SELECT_RESULT" action, and any registration error is
     * swallowed.
     */
    public void registerRegion(){
        try {
            getContext().registerReceiver(regionReceiver, new IntentFilter("BROADCAST_REGION_SELECT_RESULT"));
        } catch (Exception e) {

        }
    }
    /**
     * Android throws IllegalArgumentException for a receiver that is not registered; it is caught,
     * so this is a no-op when registerRegion was never called or unregister has already run.
     */
    public void unregisterRegion(){
        try{
            getContext().unregisterReceiver(regionReceiver);
        } catch (Exception e) {

        }
    }

    public void initData() {
        getStartPic();
    }


    /**
     * Sends the tag saved from the last response, so it works together with the tag stored below
     * on each success.
     */
    private void getStartPic() {

        String tag = PreferencesUtils.loadPrefString(getContext(),"start_pic_tag");
        CommonAPI commonAPI = getApi(CommonAPI.class);
        commonAPI.getStartPic(tag).success((data) -> {
            ULog.d(TAG, "getStartPic: " + data);
            // The raw response is saved under "start_pic" before parsing, then the parsed list's
            // tag replaces "start_pic_tag" for the next request.
            String startPic = data.toString();
            if(!TextUtils.isEmpty(startPic)){
                PreferencesUtils.savePrefString(getContext(),"start_pic",data.toString());
                if (!TextUtils.isEmpty(startPic)) {
                    StartPicList startPicList = new StartPicList();
                    startPicList.parse(startPic);
                    PreferencesUtils.savePrefString(getContext(),"start_pic_tag",startPicList.tag);
                    for(int i = 0;i < startPicList.mStartPics.size();i++){
                        StartPic info = startPicList.mStartPics.get(i);
                        // Entries with an empty image URL are skipped, and the rest are loaded
                        // with no listener, only to warm the image cache.
                        if (!TextUtils.isEmpty(info.image)) {
                            ImageLoaderUtil.getInstance().loadImage(info.image, ImageUtil.getDefaultOption(),null);
                        }
                    }
                }
            }
        });
    }

    class RegionSelectBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "region" extra may be absent, in which case null is passed on to regionChange.
            String name = intent.getStringExtra("region");
            getUIImpletation().regionChange(name);
        }
    }
}
