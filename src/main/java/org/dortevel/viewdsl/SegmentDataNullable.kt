package org.dortevel.viewdsl

import android.view.View

/**
 * SegmentDataNullable can bind null data
 *
 */
open class SegmentDataNullable<T> : BaseSegment<T,BindingContextDataNullable<T>>() {

    /**
     * Set by the adapter before each onBind of a header or footer.
     */
    internal var bindCtx: BindingContextDataNullable<T>? = null

    fun getData(block: BindingContextDataNullable<T>.() -> Unit) {
        bindCtx?.block()
    }

    /**
     * you can return null, this maybe more efficient by reuse the old View instance
     *
     * like this:

    var last: View? = null
    override fun onCreateViewInstance(): View {
    return (last ?: TextView(ctx).apply {
    text = "footer"
    last = this
    })
    }

     *
     * note: if you do this,the content defined by onCreateView will be ignore,and @bind and onItemClick will be useless
     *
     */
    open fun onCreateViewInstance(): View? {
        // Null means the layout from onCreateView is inflated as usual.
        return null
    }

}
