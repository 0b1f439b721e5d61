/*
 * Feeds a RecyclerView from a SegmentSets laid out as header items, then the data list, then
 * footer items. getItemViewType turns each position into a view type. onCreateViewHolder uses that
 * type to pick and instantiate the registered segment class, inflate or obtain its view and bind
 * annotated fields, and onBindViewHolder rebinds the fields and passes the item to the segment.
 * Data rows receive a BindingContext with an index into data, while header and footer rows receive
 * a nullable context with the adapter position. The segment instance travels with its VH as
 * itemBaseSegment.
 */
package org.dortevel.viewdsl

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.dortevel.viewdsl.anno.Argument
import org.dortevel.viewdsl.anno.Bind
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot

/**
 * the Adapter for RecyclerView Widget
 *
 * typeBlock can be null,then every data item uses view type 0
 *
 */
class RecyclerViewAdpt<T>(
        var segmentSets: SegmentSets
) : RecyclerView.Adapter<VH<T>>() {


    constructor(init: () -> SegmentSets) :
            this(init())

    /**
     * Header and footer positions get the types their sets assign. Data positions drop the header
     * count first, so with 2 headers, position 5 asks typeBlock about data[3]. A null typeBlock
     * makes every data row type 0, and the result passes through checkViewType.
     */
    override fun getItemViewType(position: Int) = with(segmentSets) {
        when {
            isHeader(position) -> headerPos2Type(position)
            isFooter(position) -> footerPos2Type(position)
            else -> {
                val type = typeBlock?.let {
                    val dataPos = position - headerSize()
                    it(TypeInfo(dataPos, data[dataPos]))
                } ?: 0
                checkViewType(type)
                type
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH<T> {

        // Here the Float overloads of isHeader and isFooter are given a view type, not a position,
        // and the matching map must hold that type or the !! throws.
        val info: SegmentInfo<*> = with(segmentSets) {
            when {
                isHeader(viewType.toFloat()) -> mSegmentsHeader[viewType]!!
                isFooter(viewType.toFloat()) -> mSegmentsFooter[viewType]!!
                else -> mSegments[viewType]!!
            }
        }

        // The segment class needs a no-argument constructor; any failure is rethrown naming the
        // class.
        val segment: BaseSegment<*, *> = try {
            info.clazz.newInstance()
        } catch (e: Exception) {
            throw RuntimeException("Segment must has no zero argument constructor,please check class:${info.clazz.name}")
        }

        segment.ctx = parent.context

        argInject(info, segment)

        var view: View? = null
        var vh: VH<T>? = null

        // Inflation is skipped only for a header or footer whose segment is a SegmentDataNullable
        // returning a non-null view from onCreateViewInstance. That method runs again in the else
        // branch, its result becomes the row view, and no field binding happens for it.
        if (!(segmentSets.isHeader(viewType.toFloat()) || segmentSets.isFooter(viewType.toFloat()))
                || segment !is SegmentDataNullable<*>
                || segment.onCreateViewInstance() == null) {

            view = LayoutInflater.from(segmentSets.ctx).inflate(segment.onCreateView(), parent, false)
            if (view != null) {
                vh = VH<T>(view)
                vh.mFinder?.let { mFinder ->
                    val autoBind = segment.javaClass.getAnnotation(BindAuto::class.java) != null
                    // These are the same field rules as in onBindViewHolder; binding here lets
                    // onViewCreated see its views before any data is bound.
                    for (field in segment.javaClass.declaredFields) {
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
                                    log("id not find!!!,field is ${field.name},class is ${segment.javaClass.name}")
                                    continue
                                }
                            }
                        }
                        try {
                            field.set(segment, bindTo)
                        } catch (e: Exception) {
                            if (canThrowExp) {
                                throwTypeError(mFinder, segment, field, bindTo)
                            }
                        }

                        onClickAnnoSupport(mFinder, segment, field, bindTo)
                        onLongClickAnnoSupport(mFinder, segment, field, bindTo)
                    }
                }
                segment.onViewCreated(view)
            }

        } else {
            view = segment.onCreateViewInstance()
        }

        // The latest created view is stored on the shared SegmentInfo, so it reflects only the
        // most recent holder of this type.
        info.view = view

        @Suppress("UNCHECKED_CAST")
        return (vh ?: VH<T>(view ?: View(segmentSets.ctx))).also {
            it.itemBaseSegment = segment as BaseSegment<T, Any>
        }
    }


    /**
     * Headers plus data plus footers; for example, 1 header, 10 items and 2 footers give 13.
     */
    override fun getItemCount() = segmentSets.data.size + segmentSets.headerSize() + segmentSets.footerSize()


    override fun onBindViewHolder(holder: VH<T>, position: Int) {

        @Suppress("UNCHECKED_CAST")
        val itemSegment = holder.itemBaseSegment as? BaseSegment<T, *> ?: return

        val data: Any?
        val footer: Boolean

        // Header and footer data are looked up by view type in their maps. The footer flag is set
        // for both, marking the row as not a data row.
        when {
            segmentSets.isHeader(position) -> {
                data = segmentSets.dataHeader[segmentSets.headerPos2Type(position)]
                footer = true
            }
            segmentSets.isFooter(position) -> {
                data = segmentSets.dataFooter[segmentSets.footerPos2Type(position)]
                footer = true
            }
            else -> {
                data = segmentSets.data[position - segmentSets.headerSize()]
                footer = false
            }
        }

        val mFinder = holder.mFinder

        val autoBind = itemSegment.javaClass.getAnnotation(BindAuto::class.java) != null


        // Fields are rebound on every bind because the holder may have been recycled. A failed
        // assignment to an explicitly targeted field raises a type error; others fail quietly.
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
                if (canThrowExp) {
                    throwTypeError(mFinder, itemSegment, field, bindTo)
                }
            }

            onClickAnnoSupport(mFinder, itemSegment, field, bindTo)
            onLongClickAnnoSupport(mFinder, itemSegment, field, bindTo)
        }

        // Data rows pass an index relative to data and only reach Segment subclasses. Header and
        // footer rows pass the adapter position with nullable data and only reach
        // SegmentDataNullable subclasses.
        if (!footer) {
            @Suppress("UNCHECKED_CAST")
            val ctx = BindingContext(segmentSets.data.size, position - segmentSets.headerSize(), data as T)
            if (itemSegment is Segment<*>) {
                @Suppress("UNCHECKED_CAST")
                itemSegment as Segment<T>
                itemSegment.bindCtx = ctx
                itemSegment.onBind(ctx)
            }
        } else {
            @Suppress("UNCHECKED_CAST")
            val ctx = BindingContextDataNullable<T?>(position, data as T?)
            if (itemSegment is SegmentDataNullable<*>) {
                @Suppress("UNCHECKED_CAST")
                val nullableSegment = itemSegment as SegmentDataNullable<T?>
                nullableSegment.bindCtx = ctx
                nullableSegment.onBind(ctx)
            }
        }
    }


}
