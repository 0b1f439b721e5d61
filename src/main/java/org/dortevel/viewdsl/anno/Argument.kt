package org.dortevel.viewdsl.anno

/**
 * 标记这是一个 Argument 字段
 *
 * @param value 参数值，默认为0
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Argument(
    val value: Int = 0
)
