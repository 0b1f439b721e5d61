/*
 * Marker view interface for a room screen, adding nothing to UIInterface.
 */
package cn.gallavia.blackbeauty.main.presenter.view;

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

public interface FirendRoomUII extends UIInterface{
}
