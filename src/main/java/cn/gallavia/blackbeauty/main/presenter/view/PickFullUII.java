/*
 * View contract for a screen that receives banner data, list items together with the TopicList
 * they came from, and failures.
 */
package cn.gallavia.blackbeauty.main.presenter.view;

import cn.gallavia.blackbeauty.base.bean.GCList;
import cn.gallavia.blackbeauty.base.bean.TopicList;
import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

import java.util.List;

public interface PickFullUII extends UIInterface {
    void onBannerData(GCList gcList);
    void onItemData(List<Object> rooms, boolean isRefresh, TopicList topicList);
    void onFaild(org.dortevel.fastapi.model.Error error);
}
