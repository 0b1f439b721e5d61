/*
 * View callbacks that RegionSelectPresenter feeds with a province name and the loaded region
 * table.
 */
package cn.gallavia.blackbeauty.main.presenter.view;

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

import com.garretra.kshare.requestobjs.Region;

public interface RegionSelectUII extends UIInterface{
    void onReceiveLocation(String location);
    void onRegionData(Region region);
}
