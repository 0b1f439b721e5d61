/*
 * View contract for a room list: data and failure callbacks say whether they answer a refresh, and
 * two calls take refresh and load-more requests.
 */
package cn.gallavia.blackbeauty.main.presenter.view;

import cn.gallavia.blackbeauty.base.bean.TabRoom;
import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

public interface MainRoomUII extends UIInterface{
    void onItemDatas(TabRoom rooms,boolean isRefresh);
    void onFaild(org.dortevel.fastapi.model.Error error, final boolean isRefresh);
    void refresh(String category,int childPosition);
    void loadMore(String rank);
}
