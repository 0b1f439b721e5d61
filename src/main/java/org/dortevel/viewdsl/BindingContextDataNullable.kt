/*
 * Like BindingContext but without a size, and data may be null.
 */
package org.dortevel.viewdsl

class BindingContextDataNullable<T>(var pos: Int, var data: T?)
