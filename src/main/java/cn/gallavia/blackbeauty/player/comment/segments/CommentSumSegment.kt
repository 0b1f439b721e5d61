/*
 * Shows the comment count in one TextView, capping it at "999+" and showing 0 when no count is
 * bound.
 */
package cn.gallavia.blackbeauty.player.comment.segments

import android.widget.TextView
import cn.symetix.gallavia.R
import org.dortevel.viewdsl.BindingContextDataNullable
import org.dortevel.viewdsl.SegmentDataNullable
import org.dortevel.viewdsl.anno.BindAuto

/**
 * 播放器评论数量
 */

@BindAuto
class CommentSumSegment : SegmentDataNullable<Int>() {
    // 评论数量
    private lateinit var tv_count: TextView

    /**
     * Example: 1000 shows "999+", 999 shows "999" and null shows "0".
     */
    override fun onBind(bindCtx: BindingContextDataNullable<Int>) {
        // 处理数据
        val value = bindCtx.data ?: 0
        // 评论数量
        tv_count.text = if (value > 999) "999+" else "$value"
    }

    override fun onCreateView(): Int {
        return R.layout.layout_player_comment_count
    }
}
