/*
 * Click listener that finishes the given TarotRecordActivity. It stores the time of each accepted
 * click through ClickUtils and ignores clicks within interval milliseconds of the last one, unless
 * the target is Checkable.
 */
package com.bz.ziti.diy.activity

import android.view.View
import android.widget.Checkable
import com.bz.ziti.diy.util.click.ClickUtils

class ThrottledClickListener(
    private val target: View,
    private val interval: Long,
    private val activity: TarotRecordActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime: Long = System.currentTimeMillis()
        val lastClickTime: Long = ClickUtils.getLastClickTime(target)
        // clicks within the interval are ignored, checkable views always pass
        if ((currentTime - lastClickTime > interval) || target is Checkable
        ) {
            ClickUtils.setLastClickTime(target, currentTime)
            activity.finish()
        }
    }
}
