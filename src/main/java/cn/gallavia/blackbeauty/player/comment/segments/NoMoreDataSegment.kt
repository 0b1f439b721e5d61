/*
 * Shows a fixed no-more-comments layout and binds no data.
 */
package cn.gallavia.blackbeauty.player.comment.segments

import cn.symetix.gallavia.R
import org.dortevel.viewdsl.SegmentDataNullable

/**
 * 无更多评论
 */

class NoMoreDataSegment : SegmentDataNullable<Any>() {
    override fun onCreateView(): Int {
        return R.layout.layout_comment_no_more_data
    }
}
