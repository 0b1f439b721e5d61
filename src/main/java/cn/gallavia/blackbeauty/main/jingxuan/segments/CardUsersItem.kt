/*
 * Shows a UserList card as a titled, horizontally scrolling list of users with a refresh control.
 * Each onBind installs a new RecyclerViewAdpt whose SegmentSets draws every item with
 * CardUserItem. Its data, header and footer start from tag values on the RecyclerView. The bound
 * ac_users are then cleared into or merged into that adapter's list. Tapping the refresh view
 * calls presenter.refreshUserCard(), and the title comes from data.title.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallavia.blackbeauty.base.bean.UserList
import cn.gallavia.blackbeauty.main.presenter.PickFullPresenter
import cn.symetix.gallavia.R

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Config
import org.dortevel.viewdsl.RecyclerViewAdpt
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.SegmentSets
import org.dortevel.viewdsl.TypeInfo
import org.dortevel.viewdsl.anno.Argument
import org.dortevel.viewdsl.anno.BindAuto

@BindAuto
class CardUsersItem: Segment<UserList>() {

    /**
     * Read only inside the refresh click listener, so if it is not set by then, that tap throws
     * UninitializedPropertyAccessException.
     */
    @Argument
    lateinit var presenter: PickFullPresenter


    var ll_refresh: View? = null


    var recyclerView: RecyclerView?=null

    var tv_name:TextView?=null

    @SuppressLint("WrongConstant")
    override fun onBind(bindCtx: BindingContext<UserList>) {
        recyclerView?.run {
            // Horizontal and not reversed, so the first data element sits at the left edge.
            layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            adapter = RecyclerViewAdpt<Any> {
                SegmentSets(this@run.context).apply {
                    item {
                        CardUserItem::class.java
                    }
                    // data, header and footer parked in view tags before the adapter existed
                    val tagKey = Math.pow(2.0, 30.0).toInt()
                    val tagData = this@run.getTag(tagKey)
                    val tagHeader = this@run.getTag(tagKey + 1)
                    val tagFooter = this@run.getTag(tagKey + 2)
                    // The is-checks stop a tag of another kind from being cast. The element types
                    // inside the list or map are not checked.
                    if (tagData is MutableList<*>) {
                        @Suppress("UNCHECKED_CAST")
                        data = tagData as MutableList<Any>
                    }
                    if (tagHeader is MutableMap<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        dataHeader = tagHeader as MutableMap<Int, Any>
                    }
                    if (tagFooter is MutableMap<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        dataFooter = tagFooter as MutableMap<Int, Any>
                    }
                    // Kept in a local because inside the SpanSizeLookup object below, this refers
                    // to the lookup rather than the SegmentSets.
                    val sets = this
                    // Deferred with post so the layout manager is read after the current binding
                    // work has finished, rather than while it is still being set up.
                    this@run.post {
                        val manager = this@run.layoutManager
                        if (manager != null && manager is GridLayoutManager) {
                            // headers and footers take the full row in a grid
                            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    var size = 1
                                    if (!sets.isHeader(position) && !sets.isFooter(position)) {
                                        val spanBlock = sets.spanBlock
                                        if (spanBlock != null) {
                                            // Positions count headers first. For example, with one
                                            // header, position 3 maps to data index 2. The span is
                                            // 1 unless both spanBlock and typeBlock are set.
                                            val index = position - sets.headerSize()
                                            val info = TypeInfo(index, sets.data[index])
                                            val typeBlock = sets.typeBlock
                                            if (typeBlock != null) {
                                                size = spanBlock(typeBlock(info))
                                            }
                                        }
                                    } else {
                                        size = manager.spanCount
                                    }
                                    return size
                                }
                            }
                        }
                    }
                }
            }
            // Runs only when ac_users is non-null. A null leaves the adapter with whatever the
            // tags supplied.
            bindCtx.data.ac_users?.also {
                val config = Config(false, false, -1, true)
                // A head append is turned into an insert at 0, and any non-negative position then
                // forces append mode, so the list is not cleared.
                if (config.appendToHead) {
                    config.appendPos = 0
                }
                if (config.appendPos >= 0) {
                    config.append = true
                }
                if (adapter == null) {
                    setTag(Math.pow(2.0, 30.0).toInt(), it)
                } else {
                    val adpt = adapter as RecyclerViewAdpt<*>
                    if (!config.append) {
                        adpt.segmentSets.data.clear()
                    }
                    // A negative appendPos means append at the end. For example, with appendPos -1
                    // and append off, the list is cleared first, so pos is 0 and the users fill it
                    // from the start.
                    val pos = if (config.appendPos < 0) adpt.segmentSets.data.size else config.appendPos
                    adpt.segmentSets.data.addAll(pos, it)
                    if (config.notify) {
                        // A full refresh, because the list may have been cleared and refilled in
                        // one step.
                        adpt.notifyDataSetChanged()
                    }
                }
            }
        }
        ll_refresh?.run {
            // Made visible on every bind, whatever the data holds.
            visibility = View.VISIBLE
            setOnClickListener {
                presenter.refreshUserCard()
            }
        }
        tv_name?.text = bindCtx.data.title
    }

    override fun onCreateView(): Int = R.layout.bb_item_room_card_v2
}
