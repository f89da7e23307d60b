/*
 * Confirmation dialog with two buttons: btn_left only dismisses, and btn_right dismisses and then
 * calls onSureClick. Both taps are throttled the same way.
 */
package com.bz.ziti.diy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Checkable
import com.bz.ziti.diy.util.click.lastClickTime
import com.eydiesa.ltignri.etdd.R
import kotlinx.android.synthetic.main.dialog_tarot_record_delete.*

class TarotRecordDeleteDialog(mContext: Context, val onSureClick :()->Unit) : Dialog(mContext,R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tarot_record_delete)
        btn_left.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 200 ms
            if (currentTimeMillis - it.lastClickTime > 200L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                dismiss()
            }}
        btn_right.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: a tap at 1000 ms stores 1000. A second tap at 1150 ms gives 150, which is
            // not over 200, so it is dropped. A tap at 1250 ms passes. Checkable views skip the
            // check entirely.
            if (currentTimeMillis - it.lastClickTime > 200L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                dismiss()
                onSureClick.invoke()
            }}
    }

}
