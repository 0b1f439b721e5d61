/*
 * Thirty-nine extension properties cover thirteen ids of this layout, three receivers each, and
 * the getter's type is the only place that states each view's class. Every access searches again,
 * and the Fragment forms fail once the fragment has no view. Seven ids are typed only as View, so
 * callers get just View members from them unless they cast.
 */
package kotlinx.android.synthetic.main.frag_task

// View accessors for layout frag_task, as the kotlinx.android.synthetic plugin of the Kotlin
// Android Gradle plugin generated them: each finds the view by its id in the Activity,
// the Fragment's view or a View, and casts it to the layout's type.

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import cn.symetix.gallavia.R

/**
 * Typed as FansRecyclerView, so callers get that class's members directly; the declared type has
 * to match the class the layout inflates for this id.
 */
val Activity.rcv_fans: cn.gallavia.blackbeauty.room.game.fans.views.FansRecyclerView
    get() = findViewById<cn.gallavia.blackbeauty.room.game.fans.views.FansRecyclerView>(R.id.rcv_fans)

/**
 * Same requireView rule as every Fragment form here: with no view, it throws
 * IllegalStateException.
 */
val Fragment.rcv_fans: cn.gallavia.blackbeauty.room.game.fans.views.FansRecyclerView
    get() = requireView().findViewById<cn.gallavia.blackbeauty.room.game.fans.views.FansRecyclerView>(R.id.rcv_fans)

val View.rcv_fans: cn.gallavia.blackbeauty.room.game.fans.views.FansRecyclerView
    get() = findViewById<cn.gallavia.blackbeauty.room.game.fans.views.FansRecyclerView>(R.id.rcv_fans)

/**
 * A ViewPager from androidx.viewpager, not ViewPager2.
 */
val Activity.vp_content: androidx.viewpager.widget.ViewPager
    get() = findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_content)

val Fragment.vp_content: androidx.viewpager.widget.ViewPager
    get() = requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_content)

val View.vp_content: androidx.viewpager.widget.ViewPager
    get() = findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_content)

/**
 * btn_join is typed TextView, so only TextView members come back without a further cast.
 */
val Activity.btn_join: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.btn_join)

val Fragment.btn_join: android.widget.TextView
    get() = requireView().findViewById<android.widget.TextView>(R.id.btn_join)

val View.btn_join: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.btn_join)

val Activity.tv_fansclub_count: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_fansclub_count)

val Fragment.tv_fansclub_count: android.widget.TextView
    get() = requireView().findViewById<android.widget.TextView>(R.id.tv_fansclub_count)

val View.tv_fansclub_count: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_fansclub_count)

/**
 * The tab_head ids are typed plain View, so these accessors offer only View members such as
 * visibility and click listeners.
 */
val Activity.tab_head_1: android.view.View
    get() = findViewById<android.view.View>(R.id.tab_head_1)

val Fragment.tab_head_1: android.view.View
    get() = requireView().findViewById<android.view.View>(R.id.tab_head_1)

val View.tab_head_1: android.view.View
    get() = findViewById<android.view.View>(R.id.tab_head_1)

val Activity.tab_head_2: android.view.View
    get() = findViewById<android.view.View>(R.id.tab_head_2)

val Fragment.tab_head_2: android.view.View
    get() = requireView().findViewById<android.view.View>(R.id.tab_head_2)

val View.tab_head_2: android.view.View
    get() = findViewById<android.view.View>(R.id.tab_head_2)

val Activity.card_fans: android.view.View
    get() = findViewById<android.view.View>(R.id.card_fans)

val Fragment.card_fans: android.view.View
    get() = requireView().findViewById<android.view.View>(R.id.card_fans)

val View.card_fans: android.view.View
    get() = findViewById<android.view.View>(R.id.card_fans)

/**
 * Also typed plain View, like card_fans above and btn_question below.
 */
val Activity.room_kongbai_layout: android.view.View
    get() = findViewById<android.view.View>(R.id.room_kongbai_layout)

val Fragment.room_kongbai_layout: android.view.View
    get() = requireView().findViewById<android.view.View>(R.id.room_kongbai_layout)

val View.room_kongbai_layout: android.view.View
    get() = findViewById<android.view.View>(R.id.room_kongbai_layout)

val Activity.btn_question: android.view.View
    get() = findViewById<android.view.View>(R.id.btn_question)

val Fragment.btn_question: android.view.View
    get() = requireView().findViewById<android.view.View>(R.id.btn_question)

val View.btn_question: android.view.View
    get() = findViewById<android.view.View>(R.id.btn_question)

/**
 * Each bottom_line id gets its own three accessors, typed plain View.
 */
val Activity.bottom_line_tab1: android.view.View
    get() = findViewById<android.view.View>(R.id.bottom_line_tab1)

val Fragment.bottom_line_tab1: android.view.View
    get() = requireView().findViewById<android.view.View>(R.id.bottom_line_tab1)

val View.bottom_line_tab1: android.view.View
    get() = findViewById<android.view.View>(R.id.bottom_line_tab1)

val Activity.bottom_line_tab2: android.view.View
    get() = findViewById<android.view.View>(R.id.bottom_line_tab2)

val Fragment.bottom_line_tab2: android.view.View
    get() = requireView().findViewById<android.view.View>(R.id.bottom_line_tab2)

val View.bottom_line_tab2: android.view.View
    get() = findViewById<android.view.View>(R.id.bottom_line_tab2)

/**
 * tv_head_tab1 and tv_head_tab2 are TextViews, unlike the plain-View tab_head ids above.
 */
val Activity.tv_head_tab1: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_head_tab1)

val Fragment.tv_head_tab1: android.widget.TextView
    get() = requireView().findViewById<android.widget.TextView>(R.id.tv_head_tab1)

val View.tv_head_tab1: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_head_tab1)

val Activity.tv_head_tab2: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_head_tab2)

val Fragment.tv_head_tab2: android.widget.TextView
    get() = requireView().findViewById<android.widget.TextView>(R.id.tv_head_tab2)

/**
 * The View form searches the given view and its descendants, so it works on a view inflated from
 * this layout without an Activity or Fragment.
 */
val View.tv_head_tab2: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_head_tab2)
