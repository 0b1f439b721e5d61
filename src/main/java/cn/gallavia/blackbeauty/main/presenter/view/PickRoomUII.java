/*
 * View contract that receives room pages or errors, each flagged with whether it answers a refresh
 * rather than a next page.
 */
package cn.gallavia.blackbeauty.main.presenter.view;

import cn.gallavia.blackbeauty.base.bean.Room;
import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

import java.util.List;

public interface PickRoomUII extends UIInterface{
    void onItemDatas(List<Room> rooms,boolean isRefresh);
    void onFaild(org.dortevel.fastapi.model.Error error,final boolean isRefresh);
}
