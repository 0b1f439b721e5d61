/*
 * Drives a region-picker screen: it fetches a region table, then sets up Baidu location, and
 * resolves a province to show from a stored fix, the last known province, a network check, the
 * location SDK or a delayed HTTP fallback. initData must run first, because its completion
 * callback creates the mLocationClient that getLocation starts and fills the table behind
 * isInRegion and getRegion. The location listener writes location and lastProvince, getLocation
 * reads them, and every resolved province reaches the view through onReceiveLocation.
 */
package cn.gallavia.blackbeauty.main.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.main.presenter.view.RegionSelectUII;
import cn.symetix.gallavia.utils.NetworkUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Region;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class RegionSelectPresenter extends BasePresenter<RegionSelectUII>{

    /**
     * 定位SDK的核心类
     */
    public LocationClient mLocationClient = null;

    private BDLocation location;
    private String lastProvince;
    private MyLocationListener myListener = new MyLocationListener();

    /**
     * Created with no looper argument, so it posts to the thread that built the presenter, and
     * both delayed runnables call the view on that thread.
     */
    private Handler mHandler=new Handler();
    public RegionSelectPresenter(Context context) {
        super(context);
    }

    /**
     * Region table shared by initData, isInRegion and getRegion; its mMap is searched by both key
     * and value below.
     */
    Region region = new Region();
    public void initData(){
        // 使用Region 获取区域信息
        region.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
        region.getData();
        region.setListener(new SimpleRequestListener(){
            @Override
            public void onRequestFinished(RequestObj basemodel) {
                super.onRequestFinished(basemodel);
                Region r = (Region)basemodel;
                getUIImpletation().onRegionData(r);
                // Location is set up only after the region table arrives, so until then
                // mLocationClient stays null and getLocation cannot start the SDK.
                initLocation();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLocationClient is still null if the region request never finished, so stop is only
        // called on a client that was created.
        if(mLocationClient != null){
            mLocationClient.stop();
        }
    }

    public void initLocation(){
        initBaiduLocation();
    }

    /**
     * Matches provice against both the values and the keys of the table; an empty or not yet
     * loaded table gives false.
     */
    public boolean isInRegion(String provice){
        if(region == null || region.mMap.size() == 0)return false;

        if(region.mMap.containsValue(provice)){
            return true;
        }else if(region.mMap.containsKey(provice)){
            return true;
        }
        return false;
    }

    /**
     * Empty input gives an empty string, a known key gives its table entry, and an unknown
     * province is returned unchanged.
     */
    public String getRegion(String province){
        if(TextUtils.isEmpty(province))return "";
        if(region != null && region.mMap.containsKey(province)){
            return region.mMap.get(province);
        }
        return province;
    }

    /**
     * 定位过程：
     * 1.已有定位结果或上次定位的省份时，延迟返回该省份；
     * 2.没有网络时，延迟返回全国，并且toast（请开启网络后重新定位）；
     * 3.否则启动百度定位；
     * 4.2秒后如果仍没有定位结果，则通过接口获取省份，取不到时返回全国
     */
    //延迟返回的省份
    String delayProvince = null;
    public void getLocation(){
        // Reset on each call so a province chosen by an earlier call is not reused.
        delayProvince = null;
        // Priority order is the stored Baidu fix, then the last real province, then the offline
        // fallback; with a network and no earlier result delayProvince stays null and the SDK is
        // started instead.
        if(location != null){
            delayProvince = location.getProvince();
        }else if(!TextUtils.isEmpty(lastProvince)){
            //如果上次不为空，则直接返回
            delayProvince = lastProvince;
        }else{
            //没有网络连接方便返回
            if(!NetworkUtils.isConnected(getContext())){
                delayProvince = "全国";
                ToastUtil.showLong("请开启网络后重新定位");
            }
        }

        if(!TextUtils.isEmpty(delayProvince)){
            // The 300 ms delay hands the province to the view after getLocation has returned; the
            // runnable reads the field when it fires, not a copy.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUIImpletation().onReceiveLocation(delayProvince);
                }
            },300);
        }else{
            if(mLocationClient != null){
                mLocationClient.start();
            }
        }

        // Posted on every call: after 2000 ms, if the listener still has not stored a fix, the
        // province is fetched over HTTP, and optString supplies 全国 when the reply has no result
        // field.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    if(location == null){
                        OkHttpUtils.get().url("http://api.zoneinfo.example/apiv5/common/getzone.php").build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try{
                                    JSONObject json = new JSONObject(response);
                                    String province = json.optString("result","全国");
                                    getUIImpletation().onReceiveLocation(province);
                                }catch(Exception e){e.printStackTrace();}
                            }
                        });
                    }
                }catch(Exception e){}
            }
        },2000);

    }

    /**
     * 试用百度定位
     */
    private void initBaiduLocation(){
        // Requests address details so getProvince can be filled in the listener; the client is
        // only configured here and is started in getLocation.
        mLocationClient = new LocationClient(getContext());

        mLocationClient.registerLocationListener( myListener );    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 百度地图定位后监听
     */
    public class MyLocationListener extends BDAbstractLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // 获取地址信息
            String addr = bdLocation.getAddrStr();

            // 获取国家、省份、城市、区县
            String country = bdLocation.getCountry();
            String province = bdLocation.getProvince();
            String city = bdLocation.getCity();
            String district = bdLocation.getDistrict();


            String street = bdLocation.getStreet();
            // A 全国 result does not overwrite lastProvince, while any other value, including null,
            // replaces it.
            if(!"全国".equals(province)){
                lastProvince = province;
            }
            // The province is forwarded even when null or "全国"; the location field is also
            // updated here.
            location = bdLocation;
            getUIImpletation().onReceiveLocation(province);

        }
    }
}
