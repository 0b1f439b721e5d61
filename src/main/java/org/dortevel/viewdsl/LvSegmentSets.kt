package org.dortevel.viewdsl

import android.content.Context

/**
 * What an ItemViewAdapter shows: one segment class for every item, and the data.
 */
class LvSegmentSets(val ctx: Context) {

    var data: MutableList<Any> = mutableListOf()

    var mSegmentInfo: SegmentInfoForAdapterView? = null

    /**
     * Each call replaces the previous one: an AdapterView has a single segment class for all
     * items.
     */
    fun item(init: SegmentScope.() -> Class<out Segment<*>>) {
        val scope = SegmentScope()
        val clazz = scope.init()
        mSegmentInfo = SegmentInfoForAdapterView(clazz).apply {
            // An empty name is left as null.
            if (!scope.name.isNullOrEmpty()) {
                name = scope.name
            }
            args = scope.args
            repeatable = scope.repeatable
        }
    }
}
