/*
 * Base for segments bound to Android views: subclasses give a layout ID, react to view creation,
 * and receive bind data.
 */
package org.dortevel.viewdsl

import android.content.Context
import android.view.View

/**
 * Segment与Android 实际控件的绑定使用接口
 *
 * T：实际的控件类型
 * B：绑定Segment时requestBuilder传递的控件类型，这里回调时会替用户强转为实际的控件类型
 */
abstract class BaseSegment<T, B> {
    /**
     * Must be assigned before any access.
     */
    lateinit var ctx: Context

    /**
     * 可用来定位本Segment，如果不指定可能找不到本Segment
     */
    var name: String? = null

    /**
     * @return xml布局ID
     */
    open fun onCreateView(): Int = 0

    open fun onViewCreated(view: View) {}

    open fun onBind(bindCtx: B) {}
}
