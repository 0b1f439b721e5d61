package org.dortevel.viewdsl.anno

/**
 * 标记此字段是一个OnClick事件
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class OnClick(
    val value: String = "",
    val interval: Long = 0L
)
