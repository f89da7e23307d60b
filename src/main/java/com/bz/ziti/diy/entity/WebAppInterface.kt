package com.bz.ziti.diy.entity

import android.content.Context
import android.webkit.JavascriptInterface
import com.bz.ziti.diy.dialog.ProgressLoadingDialog
import com.bz.ziti.diy.loginAndVip.ui.H5PayActivity
import org.jetbrains.anko.runOnUiThread

class WebAppInterface(val context: Context) {
    //loading
    private var progressLoadingDialog: ProgressLoadingDialog? = null
    /**
     * 显示加载动画
     *
     * @param tipMessage
     * @param isDismiss  点击背景是否消失
     */
    private fun showLoadingDialog(tipMessage: String = "加载中", isDismiss: Boolean = false) {
        // JavaScript calls arrive on a background WebView thread, but dialogs must be created and
        // shown on the UI thread. A dialog still shown from an earlier call is closed first.
        context.runOnUiThread {
            progressLoadingDialog?.dismiss()
            progressLoadingDialog = ProgressLoadingDialog(
                context,
                tipMessage, isDismiss
            )
            progressLoadingDialog?.show()
        }
    }

    /**
     * 隐藏加载动画
     */
    fun hideLoadingDialog() {
        context.runOnUiThread { progressLoadingDialog?.dismiss() }
    }

    /**
     * 显示全屏加载
     *  @JavascriptInterface注解用于标记允许JavaScript调用的方法。
     */
    @JavascriptInterface
    fun showH5Loading() {
        showLoadingDialog()
        H5PayActivity.setFlag(true)
    }
}
