/*
 * Copies a segment's args into its fields marked with Argument, using the annotation value as the
 * index into the args list. Nothing happens when args is null.
 */
package org.dortevel.viewdsl

import org.dortevel.viewdsl.anno.Argument

fun argInject(segmentInfo: SegmentInfo<*>, segment: BaseSegment<*,*>) {
    segmentInfo.args?.run {
        // declaredFields covers only the segment's own class, not inherited fields.
        segment.javaClass.declaredFields.forEach { fd ->
            fd?.run {
                isAccessible = true
                val anno = getAnnotation(Argument::class.java)
                anno?.value?.apply {
                    // For example, with two args an index of 2 throws.
                    if (this >= size)
                        throw java.lang.RuntimeException("ArgIndex value must small than $size,class[${segment.javaClass}] field[${fd.name}]")
                    // A null arg at the index leaves the field unchanged.
                    segmentInfo.args?.get(this)?.run {
                        try {
                            fd.set(segment, this)
                        } catch (e: Exception) {
                            throw java.lang.RuntimeException("Argument type different,need ${fd.type},but find ${this.javaClass.name},class[${segment.javaClass}] field[${fd.name}]")
                        }
                    }
                }
            }
        }
    }
}
