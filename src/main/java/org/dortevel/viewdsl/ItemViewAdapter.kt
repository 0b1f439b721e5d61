/*
 * Adapts an LvSegmentSets to a BaseAdapter for list-style widgets. getView creates the segment
 * class named in mSegmentInfo by reflection, injects its arguments and inflates its layout, then
 * stores a VH in the view's tag so recycled rows reuse both. On every call the segment's fields
 * are rebound to views and click handlers are wired. The item then reaches the segment in a
 * BindingContext, and when repeatable is set, positions wrap around the data.
 */
package org.dortevel.viewdsl

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import org.dortevel.viewdsl.anno.Argument
import org.dortevel.viewdsl.anno.Bind
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot

class ItemViewAdapter<T>(
        var set: LvSegmentSets
) : BaseAdapter() {

    constructor(init: () -> LvSegmentSets) : this(init())


    /**
     * Repeatable lists map any position back into the data by modulo, and getCount keeps this from
     * running on empty data.
     */
    override fun getItem(position: Int) = if (set.mSegmentInfo?.repeatable == true) {
        set.data[position % set.data.size]
    } else {
        set.data[position]
    }

    override fun getItemId(position: Int) = position.toLong()

    // a repeatable list with no data has nothing to repeat
    override fun getCount() = if (set.mSegmentInfo?.repeatable == true && set.data.isNotEmpty()) {
        Int.MAX_VALUE
    } else {
        set.data.size
    }

    /**
     * A set without segment info yields an empty placeholder View and binds nothing.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val mSegmentInfo = set.mSegmentInfo
                ?: return View(set.ctx)

        var vh: VH<T>
        val view: View
        val itemSegment: BaseSegment<T, BindingContext<T>>

        // A fresh row, or a recycled one with no holder in its tag, gets a new segment; otherwise
        // the segment kept in the tag's VH is reused.
        if (convertView == null || convertView.tag == null) {

            itemSegment = try {
                mSegmentInfo.clazz.newInstance() as BaseSegment<T, BindingContext<T>>
            } catch (e: Exception) {
                throw RuntimeException("Segment must has no zero argument constructor,please check class:${mSegmentInfo.clazz.name}")
            }

            itemSegment.ctx = set.ctx
            argInject(mSegmentInfo, itemSegment)

            view = LayoutInflater.from(set.ctx).inflate(itemSegment.onCreateView(), parent, false)
            itemSegment.onViewCreated(view)

            vh = VH<T>(view)
            vh.itemBaseSegment = itemSegment as BaseSegment<T, Any>
            view.tag = vh

        } else {
            view = convertView
            vh = convertView.tag as VH<T>
            itemSegment = vh.itemBaseSegment as BaseSegment<T, BindingContext<T>>
        }


        val mFinder = vh.mFinder
        val autoBind = itemSegment.javaClass.getAnnotation(BindAuto::class.java) != null
        // Each field is handled by these rules: @Argument fields are skipped, @Bind takes the view
        // with that id, and @BindRoot takes the row root. Without @BindAuto, every other field is
        // also offered the root view. Under @BindAuto, the field name is looked up as an id
        // resource, and a field with no match is logged and left unset.
        for (field in itemSegment.javaClass.declaredFields) {
            field.isAccessible = true
            if (field.getAnnotation(Argument::class.java) != null) continue
            val annotation = field.getAnnotation(Bind::class.java)
            var canThrowExp = false
            val bindTo = when {
                annotation != null -> {
                    canThrowExp = true
                    mFinder.find<View>(annotation.id)
                }
                field.getAnnotation(BindRoot::class.java) != null -> {
                    canThrowExp = true
                    mFinder.mView
                }
                !autoBind -> mFinder.mView
                else -> {
                    val id = mFinder.mView.resources.getIdentifier(field.name, "id", mFinder.mView.context.packageName)
                    if (id > 0) {
                        canThrowExp = true
                        mFinder.find<View>(id)
                    } else {
                        log("id not find!!!,field is ${field.name},class is ${itemSegment.javaClass.name}")
                        continue
                    }
                }
            }
            try {
                field.set(itemSegment, bindTo)
            } catch (e: Exception) {
                // A failed assignment raises a type error only for explicitly targeted fields;
                // root-view offers to unannotated fields fail quietly.
                if (canThrowExp) {
                    throwTypeError(mFinder, itemSegment, field, bindTo)
                }

            }
            onClickAnnoSupport(mFinder, itemSegment, field, bindTo)
            onLongClickAnnoSupport(mFinder, itemSegment, field, bindTo)
        }

        // Example: with 3 items and repeatable on, position 7 binds item 1.
        val pos = if (mSegmentInfo.repeatable) {
            position % set.data.size
        } else {
            position
        }

        @Suppress("UNCHECKED_CAST")
        val data = set.data[pos] as T

        val ctx = BindingContext(set.data.size, pos, data)
        // Only Segment subclasses receive the context and onBind.
        if (itemSegment is Segment) {
            @Suppress("UNCHECKED_CAST")
            itemSegment as Segment<T>
            itemSegment.bindCtx = ctx
            itemSegment.onBind(ctx)
        }

        return view
    }


}
