package org.dortevel.viewdsl.anno

/**
 * 标记这是一个根view字段，它可以用来直接对根View进行使用。
 *
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class BindRoot
