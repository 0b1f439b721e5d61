/*
 * Fifteen top-level extension properties cover five view ids, three per id. Each getter runs a
 * fresh lookup on every access and caches nothing, so code that reads one repeatedly pays for the
 * search each time. They are top-level declarations in this package, so callers reach them by
 * importing it.
 */
package kotlinx.android.synthetic.main.frag_setting_fans

// View accessors for layout frag_setting_fans, as the kotlinx.android.synthetic plugin of the Kotlin
// Android Gradle plugin generated them: each finds the view by its id in the Activity,
// the Fragment's view or a View, and casts it to the layout's type.

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import cn.symetix.gallavia.R

val Activity.head_title: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.head_title)

/**
 * requireView throws IllegalStateException when the fragment has no view, such as before
 * onCreateView has returned one or after that view was destroyed.
 */
val Fragment.head_title: android.widget.TextView
    get() = requireView().findViewById<android.widget.TextView>(R.id.head_title)

/**
 * Searches this view and its descendants, so it also works on a view inflated from this layout
 * outside an Activity.
 */
val View.head_title: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.head_title)

val Activity.head_back: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.head_back)

val Fragment.head_back: android.widget.ImageView
    get() = requireView().findViewById<android.widget.ImageView>(R.id.head_back)

val View.head_back: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.head_back)

/**
 * Typed Button, unlike the TextView and ImageView accessors above it.
 */
val Activity.head_right: android.widget.Button
    get() = findViewById<android.widget.Button>(R.id.head_right)

val Fragment.head_right: android.widget.Button
    get() = requireView().findViewById<android.widget.Button>(R.id.head_right)

val View.head_right: android.widget.Button
    get() = findViewById<android.widget.Button>(R.id.head_right)

val Activity.tv_overtime: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_overtime)

val Fragment.tv_overtime: android.widget.TextView
    get() = requireView().findViewById<android.widget.TextView>(R.id.tv_overtime)

val View.tv_overtime: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_overtime)

/**
 * rcv is typed as the plain androidx RecyclerView.
 */
val Activity.rcv: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv)

val Fragment.rcv: androidx.recyclerview.widget.RecyclerView
    get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv)

val View.rcv: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv)
