/*
 * Wraps a root view, which is inflated from a layout when it is given a context and a resource ID.
 * Views found with findViewById are cached by ID, so repeat lookups skip the search. A missing ID
 * throws and names the resource.
 */
package org.dortevel.viewdsl

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View

open class Finder(var mView: View){
    private val history = SparseArray<View>()

    constructor(ctx: Context, res:Int):this(LayoutInflater.from(ctx).inflate(res,null,false))

    @Suppress("UNCHECKED_CAST")
    /**
     * 将根据ID查询出来的控件与ID做映射，在下次查询同一ID时优先取出之前的控件快速访问
     * 注意，不要把同一个ID对应的控件类型改掉了，不然当成之前已经映射过的控件从映射表中取出将导致强转异常
     */
    fun <T : View> find(id:Int): T =
        if (history[id]!=null) history[id] as T
        else (mView.findViewById<T>(id) ?: throw  RuntimeException("finder not find any view by id[${mView.context.resources.getResourceName(id)}]")).apply { history.put(id,this) }

    /**
     * Looks up the view, using the cache, and runs function with that view as its receiver.
     */
    fun <T : View> find(id: Int, function: T.()->Unit) { find<T>(id).function() }
}
