/*
 * View contract whose one callback reports a changed region.
 */
package cn.gallavia.blackbeauty.main.presenter.view;

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

public interface HomeUII extends UIInterface{
    void regionChange(String region);
}
