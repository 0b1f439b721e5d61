/*
 * Uses a View passed in as an argument as the segment's view instead of inflating a layout.
 */
package cn.gallavia.blackbeauty.player.comment.segments

import android.view.View

import org.dortevel.viewdsl.SegmentDataNullable
import org.dortevel.viewdsl.anno.Argument

class ViewSegment : SegmentDataNullable<Any>() {
    @Argument
    private lateinit  var rootView:View

    override fun onCreateViewInstance(): View {
        return rootView
    }
}
