package org.dortevel.viewdsl

/**
 * What a type block sees: the index in the data list (headers not counted) and the item.
 */
class TypeInfo<T>(val pos: Int, val data: T)
