/*
 * Groups a block of GC entries with their layout counts and, on request, flattens the entries into
 * GuangChang.Item objects.
 */
package cn.gallavia.blackbeauty.base.bean

import com.garretra.kshare.requestobjs.GuangChang

import java.util.ArrayList

class GCItem {
    var items: List<GC>? = null
    var total: Int = 0
    var type: String? = null
    var select: Int = 0
    var columns: Int = 0  //--> 各运营位显示的列数，横向显示的列数
    var rows: Int = 0     //--> 各运营位显示的行数，竖向显示的行数


    override fun toString(): String {
        return "GCItem(items=$items, total=$total, type=$type, select=$select, columns=$columns, rows=$rows)"
    }

    /**
     * Returns a new list on each call: empty when items is null, otherwise one converted Item per
     * GC in the same order, so two entries give two Items.
     */
    fun getGuangchangItems(): List<GuangChang.Item> {
        val items = ArrayList<GuangChang.Item>()
        this.items?.let { l ->
            for (item in l) {
                items.add(item.convert())
            }
        }
        return items
    }
}
