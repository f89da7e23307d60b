/*
 * Debounced back handler that finishes the given activity, ignoring taps that come within
 * intervalMillis of the view's last accepted click.
 */
package com.bz.ziti.diy.activity

import android.view.View
import android.widget.Checkable
import com.bz.ziti.diy.util.click.ClickUtils

class TopBarBackListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: UserInfoCollectActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeInMillis = System.currentTimeMillis()
        // Checkable targets bypass the interval, so for them every tap finishes the activity.
        if (currentTimeInMillis - ClickUtils.getLastClickTime(targetView) > intervalMillis || targetView is Checkable) {
            ClickUtils.setLastClickTime(targetView, currentTimeInMillis)
            activity.finish()
        }
    }
}
