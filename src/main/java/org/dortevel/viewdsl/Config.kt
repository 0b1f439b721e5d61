/*
 * Mutable append settings; clear() resets all but notify and returns an empty list.
 */
package org.dortevel.viewdsl

internal data class Config (var append: Boolean, var appendToHead: Boolean, var appendPos: Int, var notify: Boolean) {
    fun clear(): List<Any> {
        append = false
        appendToHead = false
        appendPos = -1
        return emptyList()
    }
}
