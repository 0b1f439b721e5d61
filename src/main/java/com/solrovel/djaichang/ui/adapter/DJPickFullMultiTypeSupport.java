/*
 * Maps view types to layouts: room and user cards share the card layout, plain items use the
 * hot-topic layout, and any other type yields 0.
 */
package com.solrovel.djaichang.ui.adapter;

import cn.gallavia.blackbeauty.main.adapter.PickFullMultiTypeSupport;
import cn.symetix.gallavia.R;

public class DJPickFullMultiTypeSupport extends PickFullMultiTypeSupport {

    @Override
    public int getLayoutId(int viewType) {
        Type type = Type.parse(viewType);
        switch (type) {
            case CARD_ROOM:
            case CARD_USER:
                return R.layout.dj_bb_item_room_card;
            case ITEM:
                return R.layout.dj_bb_item_hot_topic;
        }
        return 0;
    }
}
