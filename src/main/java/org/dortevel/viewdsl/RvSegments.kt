package org.dortevel.viewdsl

import androidx.recyclerview.widget.RecyclerView

// Data given before the adapter exists is parked in view tags: the item list under 2^30, the
// header map under 2^30 + 1 and the footer map under 2^30 + 2; the adapter blocks read them back.
private const val TAG_DATA = 1 shl 30
/**
 * These keys start at 0x40000000, so setTag accepts them (top byte not below 2) and they cannot
 * equal the app's own 0x7f resource ids.
 */
private const val TAG_HEADER = TAG_DATA + 1

/**
 * Created and stored on first use, so changes made through getData before the adapter exists are
 * kept.
 */
@Suppress("UNCHECKED_CAST")
private fun RecyclerView.parkedData(): MutableList<Any> =
        getTag(TAG_DATA) as? MutableList<Any> ?: mutableListOf<Any>().also { setTag(TAG_DATA, it) }

/**
 * Sets the item data. By default the list replaces the current items; the config block can append
 * at the end (append), at the head (appendToHead) or at an index (appendPos), and turn off the
 * notify.
 */
internal fun RecyclerView.data(list: List<Any>, config: Config.() -> Unit = {}) {
    // appendToHead means position 0, and any position implies appending.
    val c = Config(false, false, -1, true).apply(config)
    if (c.appendToHead) c.appendPos = 0
    if (c.appendPos >= 0) c.append = true
    val adpt = adapter
    if (adpt == null) {
        if (c.append) {
            val parked = parkedData()
            // The position is clamped to the parked size. For example, with two parked items,
            // appendPos 5 inserts at 2. A negative position appends at the end.
            parked.addAll(if (c.appendPos < 0) parked.size else minOf(c.appendPos, parked.size), list)
        } else {
            // A copy, so later changes to the caller's list don't reach the parked data.
            setTag(TAG_DATA, list.toMutableList())
        }
    } else {
        // Any adapter other than a RecyclerViewAdpt throws ClassCastException here.
        val sets = (adpt as RecyclerViewAdpt<*>).segmentSets
        if (!c.append) sets.data.clear()
        val pos = if (c.appendPos < 0) sets.data.size else c.appendPos
        sets.data.addAll(pos, list)
        // With notify off, the caller must refresh the adapter.
        if (c.notify) adpt.notifyDataSetChanged()
    }
}

/**
 * Adds the list after the current items.
 */
fun RecyclerView.append(list: List<Any>) = data(list) { append = true }

/**
 * Gives the block the item list to read or change; the caller notifies the adapter itself.
 */
fun RecyclerView.getData(block: MutableList<Any>.() -> Unit) {
    val adpt = adapter
    if (adpt == null) {
        parkedData().block()
    } else {
        (adpt as RecyclerViewAdpt<*>).segmentSets.data.block()
    }
}

/**
 * Binds data to the header at the given index (in declaration order); null clears it.
 */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.dataHeader(index: Int, data: Any?) {
    // A negative index is ignored.
    if (index < 0) return
    val adpt = adapter
    if (adpt == null) {
        val parked = getTag(TAG_HEADER) as? MutableMap<Int, Any>
                ?: mutableMapOf<Int, Any>().also { setTag(TAG_HEADER, it) }
        // headers get their types in declaration order, counting down from -1
        val type = SegmentSets.HEADER_TYPE_START - index
        // For example, index 2 parks under type -3, the type the third declared header gets.
        if (data == null) parked.remove(type) else parked[type] = data
    } else {
        val sets = (adpt as RecyclerViewAdpt<*>).segmentSets
        // An index beyond the declared headers is ignored.
        if (index >= sets.headerSize()) return
        val type = sets.headerPos2Type(index)
        if (data == null) sets.dataHeader.remove(type) else sets.dataHeader[type] = data
        // Headers fill the first adapter positions, so the header index is also its adapter
        // position.
        adpt.notifyItemChanged(index)
    }
}

/**
 * Index of the header declared with this name, or -1.
 */
fun RecyclerView.index(name: String): Int {
    val sets = (adapter as? RecyclerViewAdpt<*>)?.segmentSets ?: return -1
    // Map order is declaration order, so this is also the header's adapter position. Returns -1
    // with no adapter or no such name.
    return sets.mSegmentsHeader.values.indexOfFirst { it.name == name }
}

/**
 * Removes the header declared with this name, with its data.
 */
fun RecyclerView.headerRemove(name: String) {
    val adpt = adapter as? RecyclerViewAdpt<*> ?: return
    val sets = adpt.segmentSets
    val type = sets.mSegmentsHeader.entries.firstOrNull { it.value.name == name }?.key ?: return
    // The removed type is not handed out again, because headerTypeIndex keeps counting down.
    sets.mSegmentsHeader.remove(type)
    sets.dataHeader.remove(type)
    // Every later position shifts, so the whole list is refreshed.
    adpt.notifyDataSetChanged()
}

/**
 * The footer declared with this name, or null.
 */
fun RecyclerView.footer(name: String): SegmentInfo<out Any>? {
    val sets = (adapter as? RecyclerViewAdpt<*>)?.segmentSets ?: return null
    return sets.mSegmentsFooter.values.firstOrNull { it.name == name }
}
