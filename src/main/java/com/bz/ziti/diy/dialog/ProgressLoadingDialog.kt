/*
 * Loading dialog that stretches to the screen width and shows tipsContent as its message. All
 * setup happens in onCreate, when the dialog is first shown.
 */
package com.bz.ziti.diy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.eydiesa.ltignri.etdd.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.progress_dialog.*

class ProgressLoadingDialog(var mContext: Context, private val tipsContent: String = "请稍后...",
                            private val isCancelable: Boolean? = false):
    Dialog(mContext, R.style.LoadingDialog){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.progress_dialog)
        // When the dialog has no window, the width keeps whatever the style sets.
        window?.attributes?.width = QMUIDisplayHelper.getScreenWidth(mContext)
        // A null isCancelable counts as false, so only an explicit true lets back presses or
        // outside taps close the dialog.
        setCanceledOnTouchOutside(isCancelable == true)
        setCancelable(isCancelable == true)
        tvTipsContent.text = tipsContent
    }

}
