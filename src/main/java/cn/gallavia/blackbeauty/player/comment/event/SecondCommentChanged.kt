package cn.gallavia.blackbeauty.player.comment.event

/**
 * 二层评论，状态改变，topTid 为上级Top
 */
class SecondCommentChanged(val topTid: String) {
}
