/*
 * Holds Kotlin helpers for the app layer: fragment and preference lookup through the application
 * instance, sizes through UIUtil, presenter binding, guarded list insertion, Activity lookup for a
 * View and throttled clicks.
 */
package cn.gallavia.blackbeauty.base.util

import android.app.Activity
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import cn.gallavia.blackbeauty.base.presenter.BasePresenter
import cn.gallavia.blackbeauty.base.presenter.view.UIInterface
import cn.symetix.gallavia.utils.sp.ISp

import com.garretra.kshare.KShareApplication
import com.garretra.kshare.utils.UIUtil

import java.util.concurrent.TimeUnit

inline fun <reified T : Fragment> instantiateFragment(args: Bundle? = null): T = T::class.qualifiedName?.let { Fragment.instantiate(KShareApplication.getInstance(), it, args) } as T

fun Number.dp2px(): Int = UIUtil.getInstance().dp2px(this.toFloat())

//屏幕宽度
fun screenW(): Int = UIUtil.getInstance().getmScreenWidth()

// 屏幕高度
fun screenH(): Int = UIUtil.getInstance().getmScreenHeight()

inline fun <reified T : ISp.BaseSp<*>> sp(): T =
        ISp.BaseSp.getSp(KShareApplication.getInstance(), T::class.java)

inline fun <V : UIInterface, reified P : BasePresenter<V>> V.presenter(block: () -> P): P {
    // Only View receivers are accepted. The presenter is built by block and gets the receiver as
    // its UI before it is returned.
    if (this !is View) throw RuntimeException("Receiver must extend from View")
    val presenter: P = block()
    presenter.setUIImpletation(this)
    return presenter
}

inline fun <reified A> (BasePresenter<*>).api(): A {
    return getApi(A::class.java) as A
}

fun <T> MutableList<T>.addSafe(index: Int, value: T) {
    // An index equal to size appends, and a larger index is ignored instead of throwing, so a list
    // of size 3 with index 5 is left unchanged.
    if (this.size < index) return else add(index, value)
}

fun View.getActivity(): Activity {
    var cont = context
    // Unwraps ContextWrapper layers until an Activity is found. A context that is not a wrapper
    // ends the loop and raises an error.
    while (cont is ContextWrapper) {
        if (cont is Activity) {
            return cont
        }
        cont = cont.baseContext
    }
    error("The MediaRouteButton's Context is not an Activity.")
}

fun View.setOnClickWithThrottle(seconds: Long, cb: () -> Unit) {
    // Only the first click in each window of the given seconds reaches cb, and errors from the
    // stream are dropped.
    com.jakewharton.rxbinding2.view.RxView.clicks(this)
            .throttleFirst(seconds, TimeUnit.SECONDS)
            .subscribe({
                cb()
            }, {
                // errors are ignored
            })
}
