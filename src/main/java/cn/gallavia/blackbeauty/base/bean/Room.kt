/*
 * Describes one room as read from a response: seat order, counts, anchor, cover and type strings.
 * getRoomClass picks a RoomClass from the type strings, and isLongMic asks that class through
 * isShow.
 */
package cn.gallavia.blackbeauty.base.bean

import android.text.TextUtils
import com.garretra.kshare.requestobjs.Room.RoomClass

import java.util.ArrayList

class Room : BaseModel() {
    var hasDrawing = false
    var onmic_media_type: String? = null
    var mics: ArrayList<String>? = null            //--> 所有座位麦序
    var micnt: Int = 0                             //--> 麦位数量
    var rid: String? = null                        //--> 房间ID
    var name: String? = null                       //--> 房间名称
    var usercount: Int = 0                         //--> 房间人数
    var roomtype: String? = null                   //--> 房间类型
    var anchor: User? = null                       //--> 主播
    var anchor_banzou: Banzou? = null              //--> 主持人伴奏
    var img_path_m: String? = null                        //--> 房间封面图片
    var label: String? = null
    var top: Int = 0
    var type: String? = null

    var topTitleTxt: String =""

    var route: String =""

    var room_from_value: String? = null

    // type 为空时退回到 roomtype
    fun getRoomClass(): RoomClass {
       // takeIf keeps type only when it is neither null nor empty, so an empty type with roomtype
       // set uses roomtype; with both null, getType receives null.
       return RoomClass.getType(type?.takeIf {
           !TextUtils.isEmpty(it)}?:roomtype
       )
    }

    /**
     * Recomputes the class on each call, so it follows later changes to type or roomtype.
     */
    fun isLongMic() = getRoomClass().isShow()
}
