package org.dortevel.viewdsl

/**
 * Segment can not bind null data
 *
 */
open class Segment<T> : BaseSegment<T, BindingContext<T>>() {

    /**
     * Set by the adapter just before onBind; null until the first bind.
     */
    internal var bindCtx: BindingContext<T>? = null

    fun getData(block: BindingContext<T>.() -> Unit) {
        // The block does not run until a context is bound.
        bindCtx?.block()
    }

}
