/*
 * Binds a RoomList into a card that holds a horizontal RecyclerView of CardRoomItem rows, a
 * refresh view and a title. onBind first attaches a RecyclerViewAdpt whose SegmentSets builder
 * reads its pending list, header and footer from the RecyclerView's tags. It then routes the rooms
 * list either into the data tag or into the live adapter's data. Last, it hides the refresh view
 * and sets the title.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallavia.blackbeauty.base.bean.RoomList
import cn.symetix.gallavia.R

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Config
import org.dortevel.viewdsl.RecyclerViewAdpt
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.SegmentSets
import org.dortevel.viewdsl.TypeInfo
import org.dortevel.viewdsl.anno.Bind
import org.dortevel.viewdsl.anno.BindAuto

import kotlin.math.pow

@BindAuto
class CardRoomsItem : Segment<RoomList>(){

    @Bind(id = R.id.recyclerView)
    var recyclerView: RecyclerView? = null

    var ll_refresh: View? = null
    var tv_name:TextView? =null

    override fun onBind(bindCtx: BindingContext<RoomList>) {
        recyclerView?.apply view@{
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            // The builder casts the tagged list and maps unchecked, so a tag of the right
            // container type but the wrong element types fails only when elements are read.
            adapter = RecyclerViewAdpt<Any>({
                SegmentSets(context).apply {
                    item { CardRoomItem::class.java }
                    // Pending data, header and footer are kept in view tags at 2^30, 2^30+1 and 2^30+2
                    val dataData = getTag(2.0.pow(30).toInt())
                    val dataHeader = getTag(2.0.pow(30).toInt() + 1)
                    val dataFooter = getTag(2.0.pow(30).toInt() + 2)
                    if (dataData is MutableList<*>) {
                        data = dataData as MutableList<Any>
                    }
                    if (dataHeader is MutableMap<*, *>) {
                        this.dataHeader = dataHeader as MutableMap<Int, Any>
                    }
                    if (dataFooter is MutableMap<*, *>) {
                        this.dataFooter = dataFooter as MutableMap<Int, Any>
                    }
                    // Posted to the view's queue, so the lookup is installed later and reads
                    // whichever layout manager is attached then. It only has an effect when that
                    // manager is a GridLayoutManager.
                    this@view.post {
                        this@view.layoutManager?.let { layoutManager ->
                            if (layoutManager is GridLayoutManager) {
                                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

                                    override fun getSpanSize(pos: Int): Int {
                                        // Header and footer rows take the whole row. Other rows
                                        // get spanBlock applied to typeBlock's result, and fall
                                        // back to 1 when either block is null.
                                        return if (isHeader(pos) || isFooter(pos)) {
                                            layoutManager.spanCount
                                        } else {
                                            spanBlock?.let { span ->
                                                val realpos = pos - headerSize()
                                                val t = TypeInfo(realpos, data[realpos])
                                                typeBlock?.let {
                                                    span(it(t))
                                                }
                                            } ?: 1
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
        bindCtx.data.rooms?.let {
            // The apply block forces appendPos to 0 whenever appendToHead is set, and any
            // non-negative appendPos turns append on.
            Config(false, false, -1, true)
                .apply {
                    if (appendToHead) appendPos = 0
                    if (appendPos >= 0) append = true
                }
                .let { config ->
                    recyclerView?.let { rv ->
                        if (rv.adapter == null) {
                            // With no adapter attached, the list is only parked in the data tag
                            // for the SegmentSets builder to pick up.
                            rv.setTag(2.0.pow(30).toInt(), it)
                        } else {
                            rv.adapter?.apply {
                                (this as RecyclerViewAdpt<*>).apply {
                                    if (!config.append) segmentSets.data.clear()
                                    // A negative appendPos means the end of the list. For example,
                                    // with append on, appendPos -1 and 5 existing rows, the rooms
                                    // go in at index 5. With append off, the list was just
                                    // cleared, so the rooms go in at index 0.
                                    val pos = if (config.appendPos < 0) segmentSets.data.count() else config.appendPos
                                    segmentSets.data.addAll(pos, it)
                                    if (config.notify) notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
        }

        // The refresh view is hidden on every bind.
        ll_refresh?.visibility = View.INVISIBLE
        // A null or empty roomtitle leaves tv_name's current text unchanged.
        bindCtx.data.roomtitle?.let { roomTitle->
            if(roomTitle.isNotEmpty()){
                tv_name?.text = bindCtx.data.roomtitle
            }
        }
    }

    override fun onCreateView(): Int = R.layout.bb_item_room_card_v2

}
