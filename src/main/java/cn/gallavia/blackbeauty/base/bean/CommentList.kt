/*
 * Comment page holding top comments, regular posts and an optional single post.
 */
package cn.gallavia.blackbeauty.base.bean

import org.dortevel.fastapi.i.PageCondition

class CommentList : BaseListModel() {
    var sum: Int = 0
    var top: List<Comment>? = null
    var posts: List<Comment>? = null
    var post: Comment? = null
    /**
     * Next page relies on page_next rather than page_count: page=2, page_next=3 gives true,
     * page_next=2 gives false. Unlike the base version, nothing is logged.
     */
    override fun hasMore(moreType: PageCondition.MoreType): Boolean {
        val more = when (moreType) {
            PageCondition.MoreType.PrePage -> page_previous < page
            PageCondition.MoreType.NextPage -> page_next > page

        }
        return more
    }

    override fun toString(): String {
        return "CommentList(sum=$sum, top=$top, posts=$posts)"+",${super.toString()}"
    }


}
