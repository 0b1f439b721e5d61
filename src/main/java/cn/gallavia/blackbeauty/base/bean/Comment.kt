/*
 * Comment entry that can nest other comments, either as replies in comments or as the target in
 * to_topic. Its time text is derived from dateline on every read. toWeibo copies a few identifying
 * fields into a WeiBo request object.
 */
package cn.gallavia.blackbeauty.base.bean

import com.garretra.kshare.requestobjs.WeiBo
import com.garretra.kshare.utils.DateUtil

class Comment : BaseModel() {
    var uid: String? = null
    var touid: String? = null
    var dateline: Long = 0
    var totid: String? = null
    var ptid: String? = null
    var content: String? = null
    var roottid: String? = null
    var tid: String? = null
    var type: String? = null
    var author: String? = null
    /**
     * Recomputed on each access from the current dateline, so changing dateline changes time.
     */
    val time: String
        get() = DateUtil.converTime(dateline)
    var user: User? = null
    var touser: User? = null
    var reply: Int = 0
    var like: Int = 0
    var to_topic: Comment? = null
    var comments: List<Comment>? = null


    /**
     * Copies only tid, uid, ptid, content and the author's nickname; nickname stays null when user
     * is null.
     */
    fun toWeibo(): WeiBo {
        val weiBo = WeiBo()
        weiBo.tid = tid
        weiBo.uid = uid
        weiBo.ptid = ptid
        weiBo.nickname = user?.nickname
        weiBo.content = content
        return weiBo
    }

    override fun toString(): String {
        return "Comment(uid=$uid, touid=$touid, dateline=$dateline, totid=$totid, ptid=$ptid, content=$content, roottid=$roottid, tid=$tid, type=$type, author=$author, user=$user, touser=$touser, reply=$reply, like=$like, comments=$comments)"+",${super.toString()}"
    }

}
