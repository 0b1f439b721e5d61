/*
 * Sorts rooms into two row kinds for a multi-type recycler list: rooms with a positive top value
 * become the pinned kind, and all others become plain items. The kind is carried as the enum's
 * ordinal and turned back into the enum to pick a layout. The same top test decides how many grid
 * spans a row takes.
 */
package cn.gallavia.blackbeauty.main.adapter;

import cn.gallavia.blackbeauty.base.bean.Room;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.MultiItemTypeSupport;

public class PickRoomMultiTypeSupport implements MultiItemTypeSupport<Room> {
    public enum Type {
        // 置顶
        RECOMMEND,
        // 普通 item
        ITEM;

        /**
         * Scans values() for the matching ordinal, so 0 gives RECOMMEND and 1 gives ITEM; any
         * other number gives null.
         */
        public static Type parse(int oridinal) {
            for (Type type : values()) {
                if (oridinal == type.ordinal()) {
                    return type;
                }
            }
            return null;
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        Type type = Type.parse(viewType);
        switch (type) {
            case ITEM:
                return R.layout.bb_item_pick_room_new;
            case RECOMMEND:
                return R.layout.bb_item_pick_room_top;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position, Room room) {
        if (room.getTop() > 0) {
            return Type.RECOMMEND.ordinal();
        } else {
            return Type.ITEM.ordinal();
        }
    }

    /**
     * Uses the same top test as getItemViewType, so pinned rooms span two columns and everything
     * else, Room or not, takes one.
     */
    BaseRecyclerAdapter.SpanSizeLookup spanSizeLookup = new BaseRecyclerAdapter.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position, Object item) {
            if (item instanceof Room) {
                Room room = (Room) item;
                if (room.getTop() > 0) {
                    return 2;
                }
            }

            return 1;
        }
    };
}
