/*
 * View contract that a presenter drives per SettingCode: it pushes a SelectorItem to the screen,
 * stores one as a tag, and reads the stored item back.
 */
package cn.symetix.gallavia.room.card.presenter.uii;

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;
import cn.symetix.gallavia.room.card.fragment.SelectorFragment;
import cn.symetix.gallavia.room.card.model.SettingCode;

public interface CardDispatcherUII extends UIInterface {
    void updateUI(SettingCode cmd, SelectorFragment.SelectorItem data, boolean isReset);

    void onSetTag(SettingCode cmd, SelectorFragment.SelectorItem data);

    SelectorFragment.SelectorItem onGetTag(SettingCode cmd);
}
