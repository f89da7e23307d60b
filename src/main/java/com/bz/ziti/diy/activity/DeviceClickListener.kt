/*
 * Debounced click handler that opens PrivacyActivity with code 7 from the given activity, only
 * when more than intervalMillis has passed since the view's last accepted click.
 */
package com.bz.ziti.diy.activity

import android.view.View
import android.widget.Checkable
import com.bz.ziti.diy.util.click.ClickUtils

class DeviceClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: UserInfoCollectActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeInMillis = System.currentTimeMillis()
        // A Checkable target skips the time check, so every tap on it goes through.
        if (currentTimeInMillis - ClickUtils.getLastClickTime(targetView) > intervalMillis || targetView is Checkable) {
            ClickUtils.setLastClickTime(targetView, currentTimeInMillis)
            PrivacyActivity.start(activity, 7)
        }
    }
}
