/*
 * Builds the cursor arguments for paging CommentList responses. The next page asks for ids up to
 * one below the last post's tid, and the previous page asks for ids from one above the first
 * post's tid; hasMore defers to CommentList.
 */
package cn.gallavia.blackbeauty.player.comment.page

import cn.gallavia.blackbeauty.base.bean.CommentList
import org.dortevel.fastapi.i.PageCondition

class CommentCondition : PageCondition<CommentList> {

    override fun page(commentList: CommentList, pageIndex: Int): Map<String, String> {
        return mutableMapOf()
    }

    override fun hasMore(data: CommentList, moreType: PageCondition.MoreType): Boolean {
        return data.hasMore(moreType)

    }

    override fun nextPage(commentList: CommentList): Map<String, String> {
        val targetMap = mutableMapOf<String, String>()
        val data = commentList.posts
        // Example: posts ending with tid 500 give id_max=499, while null or empty posts give -1
        // and so id_max=-2. tid text must parse with toInt, or it throws.
        val id_max = ((if (data != null && data.size > 0) {
            data[data.size - 1].tid.toString()
        } else {
            "-1"
        }).toInt() - 1).toString()

        targetMap.put("id_max", id_max)
        return targetMap
    }

    override fun prePage(commentList: CommentList): Map<String, String> {
        val targetMap = mutableMapOf<String, String>()
        val data = commentList.posts
        val id_max = ((if (data != null && data.size > 0) {
            data[0].tid.toString()
        } else {
            "-1"
        }).toInt() + 1).toString()
        targetMap.put("id_min", id_max)
        return targetMap
    }
}
