package org.dortevel.viewdsl.anno

/**
 * 标记此字段是一个OnLongClick事件
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class OnLongClick(
    val value: String = ""
)
