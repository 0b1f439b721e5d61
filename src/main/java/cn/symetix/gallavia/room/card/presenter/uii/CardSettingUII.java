/*
 * View contract with a single callback that hands the implementer a prepared list of
 * SettingAdapter.SettingItem entries.
 */
package cn.symetix.gallavia.room.card.presenter.uii;

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;
import cn.symetix.gallavia.room.card.adapter.SettingAdapter;

import java.util.List;

public interface CardSettingUII extends UIInterface {
    void onSettingDataPrepared(List<SettingAdapter.SettingItem> list);
}
