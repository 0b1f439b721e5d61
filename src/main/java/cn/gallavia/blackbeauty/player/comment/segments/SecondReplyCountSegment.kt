/*
 * Shows a nullable reply count as a formatted label. A null count makes the root INVISIBLE, which
 * keeps its space in the layout, while the label is still formatted from 0.
 */
package cn.gallavia.blackbeauty.player.comment.segments

import android.view.View
import android.widget.TextView

import cn.symetix.gallavia.R

import com.garretra.kshare.KShareApplication

import org.dortevel.viewdsl.BindingContextDataNullable
import org.dortevel.viewdsl.SegmentDataNullable
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot

@BindAuto
class SecondReplyCountSegment : SegmentDataNullable<Int>() {
    @BindRoot
    var root: View? = null
    var tv_count:TextView? = null // 回复数量

    override fun onBind(bindCtx: BindingContextDataNullable<Int>) {
        root?.let {
            it.visibility = if (bindCtx.data == null) View.INVISIBLE else View.VISIBLE
        }
        // Large counts are capped, so 1200 shows as "999+" while 999 shows as "999".
        val count = bindCtx.data ?: 0
        val countstr = if (count > 999) {
            "999+"
        } else {
            count.toString()
        }

        tv_count?.let {
            // The count text goes through the comment_reply_count format string.
            val fmt = KShareApplication.getInstance().getString(R.string.comment_reply_count)
            val str = String.format(fmt, countstr)
            it.text = str
        }
    }

    override fun onCreateView(): Int {
        return R.layout.layout_player_comment_second_reply_count
    }
}
