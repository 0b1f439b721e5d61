/*
 * Builds a full-width, 50dp-high, centered TextView in code as a load-more footer with the default
 * footer text. A tap switches the text to a loading message and then calls the onClick argument
 * supplied by the owner.
 */
package cn.gallavia.blackbeauty.player.comment.segments

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.gallavia.blackbeauty.base.util.dp2px
import cn.symetix.gallavia.R
import org.dortevel.viewdsl.BindingContextDataNullable
import org.dortevel.viewdsl.SegmentDataNullable
import org.dortevel.viewdsl.anno.Argument
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot
import org.dortevel.viewdsl.anno.OnClick

/**
 * 加载更多
 */
@BindAuto
class LoadAllSegment : SegmentDataNullable<Any>() {

    /**
     * Must be supplied before the first tap; an unset lateinit throws when it is read.
     */
    @Argument
    lateinit var onClick: () -> Unit

    @OnClick("itemClick")
    @BindRoot
    private lateinit var root: TextView

    /**
     * Uses no layout resource; this TextView becomes the root.
     */
    override fun onCreateViewInstance(): TextView {
        return TextView(ctx)
    }

    /**
     * Each bind resets the text to the default, which clears the loading message set by itemClick.
     */
    override fun onBind(bindCtx: BindingContextDataNullable<Any>) {
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50.dp2px())
        root.text = ctx.getString(R.string.listview_footer_default)
        root.textSize = 16f
        root.gravity = Gravity.CENTER
        root.setBackgroundColor(ContextCompat.getColor(root.context, R.color.bb_background))
        root.setTextColor(ContextCompat.getColor(ctx, R.color.color_9b9b9b))
    }

    /**
     * The text changes before the callback runs, so the loading state shows while the owner loads.
     */
    fun itemClick() {
        root.text = "正在加载..."
        onClick()
    }
}
