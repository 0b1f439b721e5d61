/*
 * Event built only through the two factories; click carries an operation, and isTopLevel defaults
 * to true.
 */
package cn.gallavia.blackbeauty.player.comment.event

import cn.gallavia.blackbeauty.base.bean.Comment

/**
 * 一层评论点击事件：点击时 op 说明是回复还是进入二层页面，isTopLevel 表明是否是第一层评论
 */
class CommentItemClick private constructor(
    val type: Type,
    val op: ClickOp?,
    val comment: Comment,
    val isTopLevel: Boolean
) {
    enum class Type {
        click, longclick
    }

    enum class ClickOp {
        Reply, SecondPage
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun click(op: ClickOp, comment: Comment, isTopLevel: Boolean = true) =
            CommentItemClick(Type.click, op, comment, isTopLevel)

        /**
         * op is null only for long clicks, which also always report isTopLevel as true.
         */
        @JvmStatic
        fun longclick(comment: Comment) = CommentItemClick(Type.longclick, null, comment, true)
    }
}
