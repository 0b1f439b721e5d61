/*
 * Declares an annotation that tags fields with an Int id.
 */
package org.dortevel.viewdsl

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Runtime retention lets reflection read the id.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
public annotation class Bind(public val id: Int)
