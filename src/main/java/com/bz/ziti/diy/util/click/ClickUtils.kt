package com.bz.ziti.diy.util.click

import android.view.View
import android.widget.Checkable
import java.util.WeakHashMap

/**
 * The last accepted click time of each view, for dropping repeated taps.
 */
object ClickUtils {
    private val lastClickTimes = WeakHashMap<View, Long>()

    fun getLastClickTime(view: View): Long = lastClickTimes[view] ?: 0L

    fun setLastClickTime(view: View, time: Long) {
        lastClickTimes[view] = time
    }
}

var View.lastClickTime: Long
    get() = ClickUtils.getLastClickTime(this)
    set(value) = ClickUtils.setLastClickTime(this, value)

/**
 * Runs [block] on a click that comes more than [time] ms after the last accepted one on this view.
 */
fun <T : View> T.singleClick(time: Long = 200L, block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}

/**
 * One guard for the whole app: a click within [INTERVAL] ms of the last accepted one is fast.
 */
object FastClickGuard {
    private const val INTERVAL = 500L
    private var lastClickTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime in 0 until INTERVAL) return true
        lastClickTime = currentTimeMillis
        return false
    }
}
