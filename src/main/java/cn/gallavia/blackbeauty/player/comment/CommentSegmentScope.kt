/*
 * Maps any segment scope to the SecondCommentSegment class, ignoring the scope itself, so the
 * fragment can register it as its list item segment.
 */
package cn.gallavia.blackbeauty.player.comment

import cn.gallavia.blackbeauty.player.comment.segments.SecondCommentSegment
import org.dortevel.viewdsl.SegmentSets

internal object CommentSegmentScope : Function1<SegmentSets.SegmentScope, Class<SecondCommentSegment>> {
    override fun invoke(p1: SegmentSets.SegmentScope): Class<SecondCommentSegment> {
        return SecondCommentSegment::class.java
    }
}
