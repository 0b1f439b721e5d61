/*
 * Builds an ItemViewAdapter for an AdapterView from an LvSegmentSets DSL block, and fills it with
 * list data. If data is supplied before template() has run, it is stored in a tag. The builder
 * lambda picks that list up.
 */
package org.dortevel.viewdsl

import android.widget.AdapterView
import kotlin.math.pow

// Data supplied before the adapter exists is parked in the view tag under key 2^30
@Suppress("UNCHECKED_CAST")
fun AdapterView<*>.template(init: LvSegmentSets.() -> Unit) {
    (this as AdapterView<in ItemViewAdapter<Any>>).adapter = ItemViewAdapter<Any> { LvSegmentSets(context).apply {
        init(this)
        // This read happens after init, so any parked list replaces data assigned inside init.
        val retData = getTag(2.0.pow(30).toInt())
        (retData as? MutableList<*>)?.let { data = it as MutableList<Any> }
    } }
}

/**
 * With no adapter, append is ignored and the tag is overwritten, so only the last list survives.
 */
fun AdapterView<*>.data(append: Boolean, init: () -> List<Any>) =
        if (adapter == null) setTag(2.0.pow(30).toInt(), init())
        else (adapter as ItemViewAdapter<*>).let { it.set.data.apply { if (!append) clear() }; it.set.data.addAll(init()); it.notifyDataSetChanged() }

fun AdapterView<*>.data(init: () -> List<Any>) =
        if (adapter == null) setTag(2.0.pow(30).toInt(), init()) else
            (adapter as ItemViewAdapter<*>).let { it.set.data.clear(); it.set.data.addAll(init()); it.notifyDataSetChanged() }
