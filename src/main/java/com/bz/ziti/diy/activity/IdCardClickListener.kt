/*
 * Debounced click handler that opens PrivacyActivity with code 5, accepting a click only after
 * intervalMillis has passed since the view's last accepted one.
 */
package com.bz.ziti.diy.activity

import android.view.View
import android.widget.Checkable
import com.bz.ziti.diy.util.click.ClickUtils

class IdCardClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: UserInfoCollectActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeInMillis = System.currentTimeMillis()
        if (currentTimeInMillis - ClickUtils.getLastClickTime(targetView) > intervalMillis || targetView is Checkable) {
            // The time is stamped before the screen starts, so a second tap within the interval is
            // dropped.
            ClickUtils.setLastClickTime(targetView, currentTimeInMillis)
            PrivacyActivity.start(activity, 5)
        }
    }
}
