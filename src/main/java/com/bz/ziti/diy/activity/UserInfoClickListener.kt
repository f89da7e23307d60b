/*
 * Debounced click handler that opens PrivacyActivity with code 4, accepting a click only after
 * intervalMillis has passed since the view's last accepted one.
 */
package com.bz.ziti.diy.activity

import android.view.View
import android.widget.Checkable
import com.bz.ziti.diy.util.click.ClickUtils

class UserInfoClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: UserInfoCollectActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeInMillis = System.currentTimeMillis()
        if (currentTimeInMillis - ClickUtils.getLastClickTime(targetView) > intervalMillis || targetView is Checkable) {
            // The time is recorded per targetView, so other rows keep their own debounce clocks.
            ClickUtils.setLastClickTime(targetView, currentTimeInMillis)
            PrivacyActivity.start(activity, 4)
        }
    }
}
