/*
 * View callbacks used by ZoneTopsPresenter for loaded topics and region changes; an error-message
 * callback is also declared.
 */
package cn.gallavia.blackbeauty.main.presenter.view;

import cn.gallavia.blackbeauty.base.bean.Topic;
import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

import java.util.List;

public interface ZoneTopsUII extends UIInterface{
    void zoneTopsSuccess(List<Topic> topics);
    void zoneTopsError(String errorMsg);
    void onRegionChange(String region);
}
