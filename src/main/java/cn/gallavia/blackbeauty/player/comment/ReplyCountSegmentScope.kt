/*
 * Maps any segment scope to the SecondReplyCountSegment class, ignoring the scope itself, so the
 * fragment can register it as a header segment.
 */
package cn.gallavia.blackbeauty.player.comment

import cn.gallavia.blackbeauty.player.comment.segments.SecondReplyCountSegment
import org.dortevel.viewdsl.SegmentSets

internal object ReplyCountSegmentScope : Function1<SegmentSets.SegmentScope, Class<SecondReplyCountSegment>> {
    override fun invoke(p1: SegmentSets.SegmentScope): Class<SecondReplyCountSegment> {
        return SecondReplyCountSegment::class.java
    }
}
