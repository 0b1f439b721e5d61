/*
 * Mutable holder that carries a size, a position and non-nullable data together.
 */
package org.dortevel.viewdsl

class BindingContext<T>(var size: Int, var pos: Int, var data: T)
