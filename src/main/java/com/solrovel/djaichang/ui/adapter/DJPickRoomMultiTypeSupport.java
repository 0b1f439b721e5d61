/*
 * Sorts rooms into two view types by getTop(): a positive value makes a room a RECOMMEND entry,
 * and any other value makes it an ITEM. Each type maps to its own layout, and recommended rooms
 * span two grid columns.
 */
package com.solrovel.djaichang.ui.adapter;

import cn.gallavia.blackbeauty.base.bean.Room;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.MultiItemTypeSupport;

public class DJPickRoomMultiTypeSupport implements MultiItemTypeSupport<Room> {

    /**
     * Kept package-visible so that the room adapter can install it as its grid span lookup.
     */
    BaseRecyclerAdapter.SpanSizeLookup spanSizeLookup = new BaseRecyclerAdapter.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position, Object item) {
            //置顶房间占两列，其余占一列
            int spanSize = 1;
            if (item instanceof Room && ((Room) item).getTop() > 0) {
                spanSize = 2;
            }
            return spanSize;
        }
    };

    @Override
    public int getLayoutId(int viewType) {
        Type type = Type.parse(viewType);
        switch (type) {
            case RECOMMEND:
                return R.layout.dj_bb_item_pick_room_top;
            case ITEM:
                return R.layout.dj_bb_item_pick_room_new;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position, Room room) {
        if (room.getTop() > 0) {
            // The enum ordinal is the view type, so RECOMMEND is 0 and ITEM is 1.
            return Type.RECOMMEND.ordinal();
        }
        return Type.ITEM.ordinal();
    }

    public enum Type {
        RECOMMEND,
        ITEM;

        /**
         * 根据int类型value获取枚举类型
         *
         * @param intType int类型值
         */
        public static Type parse(int intType) {
            for (Type type : Type.values()) {
                if (intType == type.ordinal()) {
                    return type;
                }
            }
            // Any int outside the ordinals, such as -1 or 2, gives null.
            return null;
        }
    }
}
