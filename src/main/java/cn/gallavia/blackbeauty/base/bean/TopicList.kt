/*
 * Holds one page of topics with a total count and per-topic listened and liked counts, and derives
 * paging cursors from the topic list. getMaxId scans from the end and getMinId from the start, and
 * both skip topics whose is_top is nonzero.
 */
package cn.gallavia.blackbeauty.base.bean

import com.google.gson.annotations.SerializedName

class TopicList : BaseListModel() {
    //总数
    var count: Int = 0
    var withrecommend: Int = 0

    var extension: List<Extension>? = null
    //帖子数据
    var topics: MutableList<Topic>? = null
    /**
     * 向上翻页 最大ID
     * */
    fun getMaxId(): String? {
        if (topics != null) {
            topics!!.let {
                for (index in it.size - 1 downTo 0) {
                    if (it[index].is_top.toInt() != 0) {
                        continue
                    }
                    // Returns one less than the last unpinned tid, so a last unpinned tid of 105
                    // gives "104". The result is null when topics is null, empty or all pinned.
                    return (it[index].tid!!.toInt() - 1).toString()

                }
            }
        }
        return null
    }

    /**
     * 向下翻页 最小ID
     */
    fun getMinId(): String? {
        if (topics != null) {
            topics!!.let {
                for (index in 0..(it.size - 1)) {
                    if (it[index].is_top.toInt() == 0) {
                        // The first unpinned tid is returned as is, without the minus one that
                        // getMaxId applies.
                        return it[index].tid!!.toInt().toString()
                    }
                }
            }
        }
        return null
    }

    override fun toString(): String {
        return "TopicList(count=$count, withrecommend=$withrecommend, extension=$extension, topics=$topics)"
    }

    class Extension {
            @SerializedName("listened_count") var listenedCount: Int = 0
            /**
             * 赞数
             */
            @SerializedName("liked_count") var likedCount: Int = 0

        override fun toString(): String {
            return "Extension(listenedCount=$listenedCount, likedCount=$likedCount)"
        }
    }
}
