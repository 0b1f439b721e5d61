/*
 * Holds the tab list of a room list category, null until parsed.
 */
package cn.gallavia.blackbeauty.base.bean

class RoomListCategory : BaseListModel() {

    var tabs: List<RoomLisTab>? = null
}
