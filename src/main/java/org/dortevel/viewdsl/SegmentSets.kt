package org.dortevel.viewdsl

import android.content.Context

/**
 * Holds everything a RecyclerViewAdpt shows: the header, item and footer segment classes keyed by
 * view type, and the data bound to them.
 *
 * View types: items use 0 and up (chosen by typeBlock), headers count down from -1 to -100 and
 * footers from -101 to -200, so the adapter can tell them apart by the type alone.
 */
open class SegmentSets(val ctx: Context) {

    /**
     * Receiver of the header/item blocks: a block may name the segment, pass arguments to its
     * @Argument fields and returns the segment class.
     */
    open class SegmentScope {
        var name: String? = null
        var args: List<Any?>? = null

        /**
         * Arguments are injected by index into the segment's @Argument fields.
         */
        fun <T> withArgs(clazz: Class<T>, vararg args: Any?): Class<T> {
            // A copy of the varargs. Argument i goes to the @Argument field with index i.
            this.args = args.toList()
            return clazz
        }

        /**
         * The arguments given as one array, one element per @Argument index.
         */
        @JvmName("withArgsArray")
        fun <T> withArgs(clazz: Class<T>, args: Array<*>): Class<T> {
            // Needs its own JvmName because on the JVM this and the vararg form both take an
            // Object[]. The list is a copy.
            this.args = args.toList()
            return clazz
        }

        /**
         * A single callback argument (index 0), written as a trailing lambda.
         */
        fun <T> withArgs(clazz: Class<T>, arg: () -> Unit): Class<T> {
            // The lambda itself is the argument at index 0.
            this.args = listOf(arg)
            return clazz
        }

        /**
         * Only the AdapterView scope keeps the flag; elsewhere the class is returned unchanged.
         */
        @JvmName("repeatableClass")
        fun <T> repeatable(clazz: Class<T>, repeatable: Boolean): Class<T> {
            (this as? org.dortevel.viewdsl.SegmentScope)?.repeatable = repeatable
            return clazz
        }
    }

    var data: MutableList<Any> = mutableListOf()

    /** header data keyed by the header's view type */
    var dataHeader: MutableMap<Int, Any> = mutableMapOf()

    /** footer data keyed by the footer's view type */
    var dataFooter: MutableMap<Int, Any> = mutableMapOf()

    /** insertion ordered: the order of the map is the order on screen */
    var mSegments: MutableMap<Int, SegmentInfo<out Any>> = mutableMapOf()
    /**
     * Maps from mutableMapOf keep insertion order, which is the declaration order.
     */
    var mSegmentsHeader: MutableMap<Int, SegmentInfo<out Any>> = mutableMapOf()
    var mSegmentsFooter: MutableMap<Int, SegmentInfo<out Any>> = mutableMapOf()

    /** next free header / footer view type; both count down */
    var headerTypeIndex = HEADER_TYPE_START
    /**
     * Header types run -1, -2, ...; footer types run -101, -102, ...
     */
    var footerTypeIndex = FOOTER_TYPE_START

    /**
     * Given the item and its index in data. Null means a single item type, 0.
     */
    var typeBlock: (TypeInfo<Any>.() -> Int)? = null
    var spanBlock: ((Int) -> Int)? = null

    fun header(init: SegmentScope.() -> Class<out BaseSegment<*, *>>) {
        // At -101, all 100 header types from -1 to -100 are used up.
        if (headerTypeIndex <= FOOTER_TYPE_START) {
            throw RuntimeException("header max support count $MAX_COUNT")
        }
        val scope = org.dortevel.viewdsl.SegmentScope()
        val clazz = scope.init()
        // The type is assigned, then decremented: three headers get -1, -2 and -3, leaving
        // headerTypeIndex at -4.
        mSegmentsHeader[headerTypeIndex--] = newSegmentInfo(clazz, scope)
    }

    /**
     * The plain form declares type 0, the type every item gets without a type block.
     */
    fun item(init: SegmentScope.() -> Class<out BaseSegment<*, *>>) = item(0, init)

    fun item(type: Int, init: SegmentScope.() -> Class<out BaseSegment<*, *>>) {
        if (type < 0) {
            throw RuntimeException("item view type must not be negative: $type")
        }
        val scope = org.dortevel.viewdsl.SegmentScope()
        val clazz = scope.init()
        // Declaring a type again replaces its class but keeps its place in the map.
        mSegments[type] = newSegmentInfo(clazz, scope)
    }

    /**
     * Picks the item view type for a data item; without it every item is type 0.
     */
    fun type(block: TypeInfo<Any>.() -> Int) {
        typeBlock = block
    }

    /**
     * Maps an item view type to its span count in a GridLayoutManager.
     */
    fun span(block: (Int) -> Int) {
        spanBlock = block
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> newSegmentInfoDataNullable(clazz: Class<out SegmentDataNullable<T>>): SegmentInfo<SegmentDataNullable<T>> =
            SegmentInfo(clazz as Class<SegmentDataNullable<T>>)

    private fun newSegmentInfo(clazz: Class<out BaseSegment<*, *>>, scope: SegmentScope): SegmentInfo<out Any> =
            SegmentInfo(clazz).apply {
                // An empty name is kept as null.
                if (!scope.name.isNullOrEmpty()) {
                    name = scope.name
                }
                args = scope.args
            }

    /**
     * Counts declared headers, whether or not they have data.
     */
    fun headerSize() = mSegmentsHeader.size

    fun footerSize() = mSegmentsFooter.size

    /** adapter position */
    fun isHeader(pos: Int) = pos < headerSize()

    /** adapter position */
    fun isFooter(pos: Int) = pos >= headerSize() + data.size

    /** view type */
    fun isHeader(viewType: Float) = viewType <= HEADER_TYPE_START && viewType > FOOTER_TYPE_START

    /** view type */
    fun isFooter(viewType: Float) = viewType <= FOOTER_TYPE_START && viewType > FOOTER_TYPE_START - MAX_COUNT

    /**
     * Maps a position in declaration order to its view type. Out of range throws
     * IndexOutOfBoundsException.
     */
    fun headerPos2Type(pos: Int): Int = mSegmentsHeader.keys.elementAt(pos)

    /**
     * For example, with 2 headers and 5 items, adapter position 8 is footer index 1.
     */
    fun footerPos2Type(pos: Int): Int = mSegmentsFooter.keys.elementAt(pos - headerSize() - data.size)

    /**
     * An item type must be one of the registered item types.
     */
    fun checkViewType(type: Int) {
        // The type block must return a type that item(type) declared.
        if (type < 0) {
            throw RuntimeException("item view type must not be negative: $type")
        }
        if (mSegments[type] == null) {
            throw RuntimeException("no item segment for view type $type, declare it with item($type) { ... }")
        }
    }

    companion object {
        /**
         * Items use 0 and up, headers -1 to -100, footers -101 to -200; the ranges never overlap.
         */
        const val HEADER_TYPE_START = -1
        const val FOOTER_TYPE_START = -101
        /** headers and footers each */
        const val MAX_COUNT = 100
    }
}
