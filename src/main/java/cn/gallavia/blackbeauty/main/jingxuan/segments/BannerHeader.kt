/*
 * Shows a header of sliding banner ads built from a nullable list of Items. onViewCreated sizes
 * the banner from the screen width, then wires the auto-sliding gallery: an adapter of
 * ADItemSegment rows, a click handler that opens the item, and a selection handler that moves the
 * page indicator. onBind may run before or after the gallery creates its adapter. If the adapter
 * is not there yet, the list is parked in a view tag, and the adapter factory reads it back.
 * Otherwise the adapter's data is replaced in place.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments

import android.view.View
import android.widget.AdapterView

import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment
import cn.symetix.gallavia.R
import cn.symetix.gallavia.ui.UIUtils
import cn.symetix.gallavia.umeng.ChargeRecoder

import com.garretra.kshare.requestobjs.GuangChang.Item
import com.garretra.kshare.utils.ULog
import com.garretra.kshare.widget.AutoSlideGallery
import com.garretra.kshare.widget.FlowIndicator

import kotlin.math.pow

import org.dortevel.viewdsl.BindingContextDataNullable
import org.dortevel.viewdsl.ItemViewAdapter
import org.dortevel.viewdsl.LvSegmentSets
import org.dortevel.viewdsl.SegmentDataNullable
import org.dortevel.viewdsl.anno.BindAuto

@BindAuto
class BannerHeader : SegmentDataNullable<List<Item>>() {
    override fun onCreateView(): Int {
        return R.layout.public_adv_head
    }

    private lateinit var headbanner_layout: View

    private lateinit var headbanner_top_layout: View

    private lateinit var advs_pos_fi: FlowIndicator

    private lateinit var advs_gallery: AutoSlideGallery

    /**
     * Banner aspect ratio, width to height, 320:90.
     */
    val WIDTH = 320f
    val HEIGHT = 90f

    override fun onViewCreated(view: View) {
        ULog.out("BannerHeader.onViewCreated")
        headbanner_layout.setVisibility(View.GONE)

        headbanner_top_layout.layoutParams.width = PickFullKtFragment.screenW - PickFullKtFragment.padding * 2
        // Example: screenW 1080 and padding 30 give width 1020 and height 1020 * 90 / 320 =
        // 286.875, truncated to 286.
        headbanner_top_layout.layoutParams.height = (headbanner_top_layout.layoutParams.width * HEIGHT / WIDTH).toInt()
        // Assigning the mutated params back is what makes the view re-layout with the new size.
        headbanner_top_layout.layoutParams = headbanner_top_layout.layoutParams

        // Pages advance every 5000 ms.
        advs_gallery.setDelay(5000L)
        advs_gallery.setAutoSlide(true)
        advs_gallery.setCanOnTouchEvent(true)
        advs_gallery.setAdapter(ItemViewAdapter<Item> {
            val lvset = LvSegmentSets(advs_gallery.getContext())
            lvset.item { repeatable(ADItemSegment::class.java, true) }
            // picks up banner data that onBind stored before the adapter existed
            val tagObj = advs_gallery.getTag(2.0.pow(30.0).toInt())
            if (tagObj is MutableList<*>) lvset.data = tagObj as MutableList<Any>
            lvset
        })
        advs_gallery.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The source is recorded before the item's entry is opened, so the charge origin
                // is set when the new screen starts.
                val item = parent?.adapter?.getItem(position) as Item
                ChargeRecoder.from = ChargeRecoder.FROM.JINGXUAN_BANNER
                UIUtils.GuangChangItemEntry(ctx, item, true)
            }
        })
        advs_gallery.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val adapter = parent?.adapter
                if (adapter is ItemViewAdapter<*>) {
                    // The position is taken modulo the data size to get the indicator index; for
                    // example, with 3 items, position 7 selects indicator 1.
                    val pos = position % adapter.set.data.size
                    advs_pos_fi.setSeletion(pos)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // The indicator stays hidden with zero dots until onBind supplies data.
        advs_pos_fi.visibility = View.INVISIBLE
        advs_pos_fi.setCount(0)
    }

    override fun onBind(bindCtx: BindingContextDataNullable<List<Item>>) {
        val data = bindCtx.data
        // Null data leaves the header as it was, while an empty list hides it.
        if (data == null) return
        if (data.isEmpty()) {
            headbanner_layout.visibility = View.GONE
            return
        } else {
            headbanner_layout.visibility = View.VISIBLE
        }
        val adapter = advs_gallery.adapter
        if (adapter == null) {
            // kept on the view until the adapter is created
            advs_gallery.setTag(2.0.pow(30.0).toInt(), data)
        } else {
            val itemViewAdapter = advs_gallery.adapter as ItemViewAdapter<*>
            itemViewAdapter.set.data.clear()
            itemViewAdapter.set.data.addAll(data)
            itemViewAdapter.notifyDataSetChanged()
        }

        // Auto-slide is enabled only for more than one item, and cancelling before starting
        // restarts the slide timer on every bind.
        advs_gallery.setAutoSlide(data.size > 1)
        advs_gallery.cancelAutoSlide()
        advs_gallery.startAutoSlide()
        advs_pos_fi.visibility = View.VISIBLE
        advs_pos_fi.setCount(data.size)
    }
}
