/*
 * Debounced click handler that opens PrivacyActivity with code 6 from the given activity, using
 * the per-view last-click time kept by ClickUtils.
 */
package com.bz.ziti.diy.activity

import android.view.View
import android.widget.Checkable
import com.bz.ziti.diy.util.click.ClickUtils

class ServiceClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: UserInfoCollectActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeInMillis = System.currentTimeMillis()
        // With intervalMillis 200, a tap 150 ms after the last accepted one is ignored, while one
        // 250 ms after passes.
        if (currentTimeInMillis - ClickUtils.getLastClickTime(targetView) > intervalMillis || targetView is Checkable) {
            ClickUtils.setLastClickTime(targetView, currentTimeInMillis)
            PrivacyActivity.start(activity, 6)
        }
    }
}
