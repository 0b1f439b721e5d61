/*
 * Maps feed objects to recycler view types, layouts and grid span sizes. A RoomList or UserList
 * becomes a two-span card, and anything else becomes a one-span item. Each view type is an enum
 * ordinal, which parse turns back into the enum.
 */
package cn.gallavia.blackbeauty.main.adapter;

import cn.gallavia.blackbeauty.base.bean.BaseListModel;
import cn.gallavia.blackbeauty.base.bean.RoomList;
import cn.gallavia.blackbeauty.base.bean.UserList;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.MultiItemTypeSupport;

public class PickFullMultiTypeSupport implements MultiItemTypeSupport<Object> {

    @Override
    public int getLayoutId(int viewType) {
        // Both card types share the card layout. For example, a RoomList gets type 0, which parses
        // to CARD_ROOM and yields bb_item_room_card.
        Type type = Type.parse(viewType);
        switch (type) {
            case CARD_USER:
            case CARD_ROOM:
                return R.layout.bb_item_room_card;
            case ITEM:
                return R.layout.bb_item_hot_topic;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position, Object data) {
        // The card checks only apply to objects that are also BaseListModel; every other object,
        // whatever its class, is an ITEM.
        if (data instanceof BaseListModel) {
            if (data instanceof RoomList) {
                return Type.CARD_ROOM.ordinal();
            } else if (data instanceof UserList) {
                return Type.CARD_USER.ordinal();
            }
        }
        return Type.ITEM.ordinal();
    }

    /**
     * Cards take two spans and items take one. The adapter registers this lookup with its grid in
     * its constructors.
     */
    BaseRecyclerAdapter.SpanSizeLookup spanSizeLookup = new BaseRecyclerAdapter.SpanSizeLookup() {

        @Override
        public int getSpanSize(int pos, Object item) {
            if (item instanceof BaseListModel) {
                if (item instanceof RoomList) {
                    return 2;
                } else if (item instanceof UserList) {
                    return 2;
                }
            }
            return 1;
        }
    };

    /**
     * View types are ordinals, so reordering these constants changes the numbers handed to the
     * recycler.
     */
    public enum Type {
        CARD_ROOM, CARD_USER, ITEM;

        public static Type parse(int type) {
            for (Type t : Type.values()) {
                if (type == t.ordinal()) {
                    return t;
                }
            }
            // Returned when the number matches no constant.
            return null;
        }
    }
}
