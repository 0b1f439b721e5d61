package cn.gallavia.blackbeauty.player.comment.event

/**
 * 二层评论，状态改变,topTid 为本人的top，不是上级top
 */
class FirstCommentChanged(val topTid: String) {
}
