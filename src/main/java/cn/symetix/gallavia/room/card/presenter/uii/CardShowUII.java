/*
 * Marker view contract that adds no methods to UIInterface.
 */
package cn.symetix.gallavia.room.card.presenter.uii;

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

public interface CardShowUII extends UIInterface {
}
