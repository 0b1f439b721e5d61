/*
 * Marker view interface that adds no callbacks to UIInterface.
 */
package cn.gallavia.blackbeauty.main.presenter.view;

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

public interface MainHostUII extends UIInterface{
}
