/*
 * A horizontal RecyclerView that shows fan avatars, keeps at most maxDataCount of them and sets
 * its own width from the number of items shown. The adapter is built in init from SegmentSets
 * using FansUserIconSegment. If setData runs while no adapter exists, the list is parked in a view
 * tag that the adapter builder reads. canScroll gates all touch input through dispatchTouchEvent.
 */
package cn.gallavia.blackbeauty.room.game.fans.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallavia.blackbeauty.base.util.dp2px
import cn.gallavia.blackbeauty.room.game.fans.model.FansUser
import cn.gallavia.blackbeauty.room.game.fans.segments.FansUserIconSegment
import cn.symetix.gallavia.R

import com.garretra.kshare.utils.ULog

import org.dortevel.viewdsl.Config
import org.dortevel.viewdsl.RecyclerViewAdpt
import org.dortevel.viewdsl.SegmentSets
import org.dortevel.viewdsl.TypeInfo

import kotlin.math.pow

class FansRecyclerView(ctx: Context, attr: AttributeSet?): RecyclerView(ctx, attr) {
    /**
     * When false, touches are refused for this view and its children, not just scrolling.
     */
    var canScroll:Boolean = true
    /**
     * The width of one avatar slot, 38dp in pixels; setData multiplies it by the number of visible
     * slots.
     */
    private val ITEM_WIDTH = (19*2).dp2px()
    /**
     * Can be fractional; the Int.MAX_VALUE default makes the width follow the item count.
     */
    private var maxShowCount: Float = 0f
    private var maxDataCount: Int = 10

    init {
        val obtainStyledAttributes =
            context.obtainStyledAttributes(attr, R.styleable.FansRecyclerView)
        // Reads index 0 of the FansRecyclerView styleable, falling back to Int.MAX_VALUE when the
        // attribute is unset.
        maxShowCount = obtainStyledAttributes.getFloat(
            0,
            Int.MAX_VALUE.toFloat()
        )
        obtainStyledAttributes.recycle()
        adapter = RecyclerViewAdpt<Any> {
            val sets = SegmentSets(context)
            sets.item { FansUserIconSegment::class.java }
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // data, header and footer are parked in view tags until the adapter exists
            val setLogin: Any? = getTag(2.toDouble().pow(30.0).toInt())
            val banner: Any? = getTag(Math.pow(2.0, 30.0).toInt() + 1)
            val searchbar: Any? = getTag(Math.pow(2.0, 30.0).toInt() + 2)
            // The type checks skip any tag that is not a list or map before the unchecked casts.
            if (setLogin is MutableList<*>) {
                sets.data = (setLogin as MutableList<Any>?)!!
            }
            if (banner is MutableMap<*, *>) {
                sets.dataHeader = (banner as MutableMap<Int, Any>?)!!
            }
            if (searchbar is MutableMap<*, *>) {
                sets.dataFooter = (searchbar as MutableMap<Int, Any>?)!!
            }
            // Deferred to a later message; only a GridLayoutManager found then gets the span rule.
            post {
                if (layoutManager == null || layoutManager !is GridLayoutManager) {
                    return@post
                }
                val layoutManager1 = layoutManager as GridLayoutManager
                layoutManager1.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(i: Int): Int {
                        // Header and footer rows take the whole row: with a span count of 4 they
                        // get span 4.
                        return if (sets.isHeader(i) || sets.isFooter(i)) {
                            layoutManager1.getSpanCount()
                        } else {
                            val spanBlock = sets.spanBlock
                            if (spanBlock == null) 1 else {
                                // Converts an adapter position to a data index: with 1 header,
                                // position 3 reads data[2].
                                val d = i - sets.headerSize()
                                val typeInfo = TypeInfo(d, sets.data[d])
                                val typeBlock = sets.typeBlock
                                // Any missing block falls back to a span of 1.
                                if (typeBlock == null) 1 else spanBlock.invoke(typeBlock.invoke(typeInfo))
                            }
                        }
                    }
                })
            }
            sets
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (canScroll){
            super.dispatchTouchEvent(ev)
        }else {
            false
        }
    }

    /**
     * 粉丝帮列表数据
     */
    fun setData(data: List<FansUser>?) {
        ULog.out("FansRecyclerView.setData:${data?.size}")
        // The branches below derive the mode from this Config. appendToHead forces position 0, and
        // any non-negative position switches to appending. Otherwise the existing data is cleared,
        // and a negative position adds at the end.
        val value = Config(false, false, -1, true)
        val dataPool: MutableList<Any> = ArrayList()
        // Null data leaves both the list and the width unchanged.
        data?.let {
            // subList is a view of the caller's list: 15 users give the first 10, and 4 users give
            // all 4.
            val takeIds = it.subList(0, it.size.coerceAtMost(maxDataCount))
            if (value.appendToHead) {
                value.appendPos = 0
            }
            if (value.appendPos >= 0) {
                value.append = true
            }
            if (adapter == null) {
                setTag(2.0.pow(30.0).toInt(), takeIds)
            } else {
                val adpt = adapter as RecyclerViewAdpt<*>
                if (!value.append) adpt.segmentSets.data.clear()
                val pos = if (value.appendPos < 0) adpt.segmentSets.data.size else value.appendPos
                adpt.segmentSets.data.addAll(pos, takeIds)
                if (value.notify) adpt.notifyDataSetChanged()
            }
            // Uses the full input size, capped by maxShowCount: with maxShowCount 3.5 and 6 users,
            // the width is 3.5 slots, so half an avatar shows.
            val width = (ITEM_WIDTH * maxShowCount.coerceAtMost(it.size.toFloat())).toInt()
            ULog.out("FansRecyclerView.size:${width}")
            // layoutParams must already be set, for example by a parent, or this dereference
            // throws.
            layoutParams.width = width
            requestLayout()
        }
    }

    /**
     * Returns six FansUser entries that all share userA's face value.
     */
    fun simulationData():List<FansUser>{
        val userA = FansUser()
        userA.face = "https://pics0.baidu.com/feed/a71ea8d3fd1f4134ced61ebfe906f4cdd0c85e2a.jpeg?token=2cf133144115ce8523a924be66c518cf&s=7167587ECE742C9A54B32FB80300B01A"
        val userB = FansUser()
        userB.face = userA.face
        val userC = FansUser()
        userC.face = userA.face
        val userD = FansUser()
        userD.face = userA.face
        val userE = FansUser()
        userE.face = userA.face
        val userF = FansUser()
        userF.face = userA.face
        val mutableList: MutableList<FansUser> = ArrayList()
        mutableList.add(userA)
        mutableList.add(userB)
        mutableList.add(userC)
        mutableList.add(userD)
        mutableList.add(userE)
        mutableList.add(userF)
        return mutableList
    }
}
