/*
 * Page of rooms from a list response, with an optional pinned room read from the key top and a
 * title.
 */
package cn.gallavia.blackbeauty.base.bean

import com.google.gson.annotations.SerializedName
import com.garretra.kshare.utils.ULog

import org.dortevel.fastapi.i.PageCondition

class RoomList : BaseListModel() {
    var roomtitle: String? = null           //--> 房间标题
    var rooms: List<Room>? = null           //--> 房间列表
    @SerializedName("top")
    var top_room: Room? = null             //--> 置顶房

    var toptitle: String? = null


    override fun toString(): String {
        return "RoomList(roomtitle=$roomtitle, rooms=$rooms, top_room=$top_room)"
    }

    /**
     * Reports more pages whenever total is at least limit, whatever moreType is: total 20 with
     * limit 20 gives true, total 15 gives false. It logs both values on each call.
     */
    override fun hasMore(moreType: PageCondition.MoreType): Boolean {
        ULog.out("hasMore(RoomList):total=$total,limit=$limit")
        return total >= limit
    }
}
