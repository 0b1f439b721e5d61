/*
 * Loads room and song cover images into ImageViews through Glide, and builds the status text and
 * icon shown for a user or a room. The text helpers form a chain: the User extension checks
 * whether the user is the room's anchor, the Room extension picks an accompaniment name, and the
 * String overload turns that name into the final label. getRoomTypeStateIcon reads that label to
 * decide whether a music icon is shown. getRoomTypeLabelRes separately maps a mic media type to a
 * label drawable.
 */
package cn.gallavia.blackbeauty.main.jingxuan

import android.text.TextUtils
import android.widget.ImageView

import cn.gallavia.blackbeauty.base.bean.Room
import cn.gallavia.blackbeauty.base.bean.User
import cn.gallavia.blackbeauty.utils.AttrsUtils
import cn.symetix.gallavia.R

import com.garretra.kshare.GlideApp
import com.garretra.kshare.KShareApplication
import com.garretra.kshare.requestobjs.Room.RoomOnMicMediaType

/**
 * A null view is ignored, and a defaultImage of zero or less falls back to the default room
 * drawable as the placeholder.
 */
fun displaySongBg(view: ImageView?, url: String?, defaultImage: Int) {
    if (view == null) return
    var res = defaultImage
    if (res <= 0) {
        res = R.drawable.default_room_touxiang_zheng
    }

    GlideApp.with(view)
            .load(url)
            .placeholder(res)
            .into(view)
}

fun displaySongBg(view: ImageView?, image1: String?, image2: String?, defaultImage: Int) {
    if (view == null) return
    var res = defaultImage
    if (res <= 0) {
        res = R.drawable.default_room_touxiang_zheng
    }

    // falls back to the second image when the first one fails to load
    GlideApp.with(view)
            .load(image1)
            .error(GlideApp.with(view)
                    .load(image2))
            .placeholder(res)
            .into(view)
}

fun User?.getRoomTypeStateIcon(): Int {
    val txt = getRoomTypeStateTxt()
    // A result of 0 means no icon. That applies when the label is "聊天中" or when the user is only a
    // visitor (the "正在 " prefix); every other label gets the theme's music icon, or bb_music_icon
    // if the attribute is absent.
    return if ("聊天中" == txt || txt.startsWith("正在 ")) {
        0
    } else {
        AttrsUtils.getValueOfResourceIdAttr(KShareApplication.getInstance(), R.attr.icon_music, R.drawable.bb_music_icon)
    }
}

fun User?.getRoomTypeStateTxt(): String {

    // The room's own status is used only when this user is the room's anchor; otherwise the label
    // is "正在 " followed by the room name.
    if (this?.room?.anchor != null && this@getRoomTypeStateTxt?.uid == this?.room?.anchor?.uid) {
        return this?.room.getRoomTypeStateTxt()
    }
    return "正在 " + this?.room?.name
}

fun Room?.getRoomTypeStateTxt(): String {
    if (this == null) {
        return ""
    }
    val txt: String
    // The room's anchor_banzou wins over the anchor's own banzou; with neither, the null name
    // yields "聊天中".
    if (this?.anchor_banzou != null) {
        txt = getRoomTypeStateTxt(this.anchor_banzou?.name)
    } else if (this?.anchor != null && this?.anchor?.banzou != null) {
        txt = getRoomTypeStateTxt(this.anchor?.banzou?.name)
    } else {
        txt = getRoomTypeStateTxt(null)
    }
    return txt
}

/**
 * Examples: null, "" or "直播中" give "聊天中"; "未知" gives "手机伴奏"; any other name such as "X" gives "在唱:
 * X".
 */
fun getRoomTypeStateTxt(bzName: String?): String {
    var txt = "聊天中"
    if (bzName != null) {
        txt = "在唱: " + bzName
        if (bzName == "直播中" || TextUtils.isEmpty(bzName)) {
            txt = "聊天中"
        }
        if ("未知" == bzName){
            txt = "手机伴奏"
        }
    }
    return txt

}


/**
 * Null and Audio both return 0, meaning no label; the other types each map to their own drawable.
 */
fun getRoomTypeLabelRes(type: RoomOnMicMediaType?): Int {
    if (type == null) return 0;
    var label = 0
    when (type) {
        RoomOnMicMediaType.Audio -> label = 0
        RoomOnMicMediaType.Multi_Mic -> label = R.drawable.icon_online_mic
        RoomOnMicMediaType.Video -> label = R.drawable.icon_online_video
        RoomOnMicMediaType.Multi_Call -> label = R.drawable.multi_call
    }
    return label
}
