/*
 * Maps any segment scope to the SecondAuthorSegment class, ignoring the scope itself, so it can be
 * passed where a segment-class function is expected.
 */
package cn.gallavia.blackbeauty.player.comment

import cn.gallavia.blackbeauty.player.comment.segments.SecondAuthorSegment
import org.dortevel.viewdsl.SegmentSets

internal object AuthorSegmentScope : Function1<SegmentSets.SegmentScope, Class<SecondAuthorSegment>> {
    override fun invoke(p1: SegmentSets.SegmentScope): Class<SecondAuthorSegment> {
        return SecondAuthorSegment::class.java
    }
}
