package cn.gallavia.blackbeauty.base.bean

/**
 * One tab of a categorised room list: its name and the rooms under it.
 */
class RoomLisTab {
    var name: String? = null
    /**
     * Null until set; toString prints the whole room list.
     */
    var rooms: List<Room>? = null

    override fun toString(): String {
        return "RoomLisTab(name=$name, rooms=$rooms)"
    }
}
