/*
 * Holds one entry read from JSON through Gson, with data_type, subtitle and contents mapped by
 * SerializedName, and turns it into a GuangChang.Item through convert. Most fields start as empty
 * strings or zero. The share, aid, touid, tonickname and zone fields stay null unless they are
 * set.
 */
package cn.gallavia.blackbeauty.base.bean

import com.google.gson.annotations.SerializedName
import com.garretra.kshare.requestobjs.GuangChang

class GC : BaseModel() {

    var ts: Long = 0
    var gid: Int = 0
    var tid: String = ""
    var from: cn.symetix.gallavia.room.message.User = cn.symetix.gallavia.room.message.User()
    var to: cn.symetix.gallavia.room.message.User = cn.symetix.gallavia.room.message.User()
    /**
     * Gson reads this from the key data_type, so the Kotlin name can change freely, but editing
     * the annotation changes which key is read.
     */
    @SerializedName("data_type")
    var datatype: String = ""
    var access_type: String = ""
    var title: String = ""
    @SerializedName("subtitle")
    var subTitle: String = ""
    var image: String = ""
    var icon: String = ""
    var url: String = ""
    var keywords: String = ""
    var view_type: String = ""
    var isClose: Boolean = false
    var intentFlag: Int = 0

    /**
     * Filled from the key contents; a rename here must keep the annotation.
     */
    @SerializedName("contents")
    var mContents: String = ""
    var members: String = ""
    var description: String = ""
    var starttime: String = ""
    var endtime: String = ""
    var autoFocus: String = ""
    /**
     * These nullable share fields pass to the Item as null when the response omits them.
     */
    var share_desc: String? = null
    var share_title: String? = null
    var share_imgUrl: String? = null

    var aid: String? = null
    var touid: String? = null
    var tonickname: String? = null
    var zone: String? = null

    /**
     * Prints every field, including to and isClose, which convert does not carry over.
     */
    override fun toString(): String {
        return "GC(ts=$ts, gid=$gid, tid='$tid', from=$from, to=$to, datatype='$datatype', access_type='$access_type', title='$title', subTitle='$subTitle', image='$image', icon='$icon', url='$url', keywords='$keywords', view_type='$view_type', isClose=$isClose, intentFlag=$intentFlag, mContents='$mContents', members='$members', description='$description', starttime='$starttime', endtime='$endtime', autoFocus='$autoFocus', share_desc=$share_desc, share_title=$share_title, share_imgUrl=$share_imgUrl, aid=$aid, touid=$touid, tonickname=$tonickname, zone=$zone)"
    }

    /**
     * Builds a fresh Item on each call by copying field by field; to and isClose are not copied,
     * and from is handed over as is.
     */
    fun convert(): GuangChang.Item {
        var item = GuangChang.Item()
        item.ts = ts
        item.gid = gid
        item.tid = tid
        item.from = from
        item.datatype = datatype
        item.access_type = access_type
        item.title = title
        item.subTitle = subTitle
        item.image = image
        item.icon = icon
        item.url = url
        item.keywords = keywords
        item.view_type = view_type
        item.intentFlag = intentFlag
        item.mContents = mContents
        item.members = members
        item.description = description
        item.starttime = starttime
        item.endtime = endtime
        item.autoFocus = autoFocus
        item.share_desc = share_desc
        item.share_title = share_title
        item.share_imgUrl = share_imgUrl

        item.aid = aid
        item.touid = touid
        item.tonickname = tonickname
        item.zone = zone
        return item
    }
}
