package org.dortevel.viewdsl.anno

/**
 * 标记此类支持自动 bind view 功能
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BindAuto
