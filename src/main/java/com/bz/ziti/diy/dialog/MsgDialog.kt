/*
 * Shows a message dialog with a title, a message and one or two buttons, and reports which button
 * closed it through event: 0 for the negative button and 1 for the positive one. Back presses and
 * outside taps cannot close it. All setup runs in init, so the dialog is ready once constructed.
 * Each button dismisses the dialog before calling event.
 */
package com.bz.ziti.diy.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Checkable
import com.bz.ziti.diy.util.click.lastClickTime
import com.eydiesa.ltignri.etdd.R
import kotlinx.android.synthetic.main.dialog_msg.*

class MsgDialog(
    context: Context, msg: String, title: String = "提示",
    negative: String = "取消", positive: String = "确定",
    showNegative: Boolean = true,
    positiveBackground: Int = R.drawable.btn_dialog_positive,
    event: (result: Int) -> Unit = {}
) : Dialog(context, R.style.CustomDialog) {

    init {
        // Must run before the tvTitle and other view accesses below, which look up their views in
        // this layout.
        setContentView(R.layout.dialog_msg)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        tvTitle.text = title
        tvMsg.text = msg
        // When showNegative is false the button is hidden, so event can only ever receive 1.
        if (showNegative) {
            tvNegative.text = negative
            tvNegative.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // Ignore repeated clicks within 200 ms
                if (currentTimeMillis - it.lastClickTime > 200L || it is Checkable) {
                    it.lastClickTime = currentTimeMillis
                    dismiss()
                    event.invoke(0)
                }
            }
        } else {
            tvNegative.visibility = View.GONE
        }
        tvPositive.setBackgroundResource(positiveBackground)
        tvPositive.text = positive
        tvPositive.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 200 ms
            if (currentTimeMillis - it.lastClickTime > 200L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                dismiss()
                event.invoke(1)
            }
        }
    }
}
