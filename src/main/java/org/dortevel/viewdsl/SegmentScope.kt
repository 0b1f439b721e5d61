/*
 * Adds an infix repeatable marker that records the flag and returns the class unchanged.
 */
package org.dortevel.viewdsl

class SegmentScope : SegmentSets.SegmentScope() {

    var repeatable = false

    infix fun <T> Class<T>.repeatable(repeatable: Boolean): Class<T> {
        this@SegmentScope.repeatable = repeatable
        return this
    }
}
