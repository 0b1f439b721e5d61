package org.dortevel.viewdsl.anno

/**
 * 如果注入了xml id此anno表明这个字段是一个View字段
 *
 * @param id xml文件中的view id
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Bind(val id: Int)
