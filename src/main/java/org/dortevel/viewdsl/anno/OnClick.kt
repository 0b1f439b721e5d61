package org.dortevel.viewdsl.anno

/**
 * 标记此字段是一个OnClick事件
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class OnClick(
    val interval: Long = 0L,
    val value: String = ""
)
