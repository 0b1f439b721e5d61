package org.dortevel.viewdsl

import android.view.View

/**
 * A registered segment: its class (created once per view holder), the name it can be found by,
 * the arguments for its @Argument fields and the last view created for it.
 */
open class SegmentInfo<T>(clazz: Class<T>) {
    @Suppress("UNCHECKED_CAST")
    val clazz: Class<out BaseSegment<*, *>> = clazz as Class<out BaseSegment<*, *>>

    /**
     * Null when the block gave no name or an empty one.
     */
    var name: String? = null

    var args: List<Any?>? = null

    var view: View? = null
}
