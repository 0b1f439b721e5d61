package cn.gallavia.blackbeauty.player.comment.event

/**
 * isTopLevel,是否是第一层评论
 */
class CommentDelete(val commentTid: String, val topTid: String, val isTopLevel: Boolean) {
}
