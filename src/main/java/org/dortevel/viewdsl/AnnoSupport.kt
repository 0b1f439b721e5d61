/*
 * Reflection helpers that wire a segment's annotated fields to their bound views. The click
 * helpers look up the handler method by name once, at bind time, and install a listener that
 * invokes it.
 */
package org.dortevel.viewdsl

import android.content.res.Resources
import android.os.SystemClock
import android.util.Log
import android.view.View
import org.dortevel.viewdsl.anno.OnClick
import org.dortevel.viewdsl.anno.OnLongClick
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

internal fun log(msg: String) {
    Log.d("viewdsl", msg)
}

/**
 * A view was found for the field but the field cannot hold it.
 */
internal fun throwTypeError(finder: Finder, segment: BaseSegment<*, *>, field: Field, bindTo: View): Nothing {
    // The root view, or any view without an id, is called "root view". Otherwise the id's resource
    // entry name is used, falling back to the numeric id when the lookup fails.
    val viewName = if (bindTo === finder.mView || bindTo.id == View.NO_ID) "root view" else try {
        finder.mView.resources.getResourceEntryName(bindTo.id)
    } catch (e: Resources.NotFoundException) {
        bindTo.id.toString()
    }
    throw RuntimeException("view type error: field[${field.name}] of class[${segment.javaClass.name}] is ${field.type.name}, but $viewName is ${bindTo.javaClass.name}")
}

/**
 * A field marked @OnClick("method") gets a click listener on its view that calls the segment's
 * method (no parameter, or the clicked View); clicks closer than interval ms are dropped.
 */
internal fun onClickAnnoSupport(finder: Finder, segment: BaseSegment<*, *>, field: Field, bindTo: View) {
    val anno = field.getAnnotation(OnClick::class.java) ?: return
    val method = findHandler(segment, anno.value, field, "OnClick")
    // Time of the last accepted click, kept per listener; 0 means no click yet. With interval 500,
    // clicks at 1000, 1300 and 1600 ms run, are dropped, then run: a dropped click does not move
    // the window.
    var last = 0L
    bindTo.setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (anno.interval <= 0 || last == 0L || now - last >= anno.interval) {
            last = now
            invokeHandler(method, segment, v)
        }
    }
}

/**
 * Like @OnClick for long presses; the press is consumed unless the method returns false.
 */
internal fun onLongClickAnnoSupport(finder: Finder, segment: BaseSegment<*, *>, field: Field, bindTo: View) {
    val anno = field.getAnnotation(OnLongClick::class.java) ?: return
    val method = findHandler(segment, anno.value, field, "OnLongClick")
    bindTo.setOnLongClickListener { v ->
        invokeHandler(method, segment, v) as? Boolean ?: true
    }
}

private fun findHandler(segment: BaseSegment<*, *>, name: String, field: Field, annoName: String): Method {
    if (name.isEmpty()) {
        throw RuntimeException("@$annoName on field[${field.name}] of class[${segment.javaClass.name}] names no method")
    }
    var clazz: Class<*>? = segment.javaClass
    // Searches the class first, then its superclasses up to Any, so a match in the subclass wins.
    // declaredMethods includes private methods, hence isAccessible. The single parameter must be
    // View or a supertype of it, since a View is passed.
    while (clazz != null && clazz != Any::class.java) {
        for (m in clazz.declaredMethods) {
            if (m.name == name && (m.parameterTypes.isEmpty()
                            || (m.parameterTypes.size == 1 && m.parameterTypes[0].isAssignableFrom(View::class.java)))) {
                m.isAccessible = true
                return m
            }
        }
        clazz = clazz.superclass
    }
    throw RuntimeException("@$annoName method $name() not found in class[${segment.javaClass.name}]")
}

private fun invokeHandler(method: Method, segment: BaseSegment<*, *>, v: View): Any? = try {
    if (method.parameterTypes.isEmpty()) method.invoke(segment) else method.invoke(segment, v)
} catch (e: InvocationTargetException) {
    // Unwraps the handler's own exception so it surfaces instead of the reflection wrapper.
    throw e.targetException ?: e
}
