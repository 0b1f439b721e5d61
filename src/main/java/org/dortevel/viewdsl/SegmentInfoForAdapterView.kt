/*
 * Extends SegmentInfo for Segment classes with a repeatable flag.
 */
package org.dortevel.viewdsl

@Suppress("UNCHECKED_CAST")
class SegmentInfoForAdapterView(clazz: Class<out Segment<*>>
) : SegmentInfo<Segment<*>>(clazz as Class<Segment<*>>) {

    var repeatable = false

}
