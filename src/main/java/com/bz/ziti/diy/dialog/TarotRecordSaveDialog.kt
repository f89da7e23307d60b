/*
 * Bottom popup that asks for a name for a new record. btn_sure passes the typed text to
 * onSureClick and then dismisses, while the close icon only dismisses. Both taps ignore repeats
 * within 200 ms.
 */
package com.bz.ziti.diy.dialog

import android.content.Context
import android.widget.Checkable
import android.widget.Toast
import com.bz.ziti.diy.util.click.lastClickTime
import com.eydiesa.ltignri.etdd.R
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.dialog_tarot_record_save.view.*

class TarotRecordSaveDialog(mContext: Context, val onSureClick :(name:String)->Unit) : BottomPopupView(mContext) {
    override fun getImplLayoutId(): Int = R.layout.dialog_tarot_record_save

    override fun onCreate() {
        // Closing does not call onSureClick, so nothing is passed on.
        icon_close.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 200 ms
            if (currentTimeMillis - it.lastClickTime > 200L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                dismiss()
            }}
        btn_sure.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 200L || it is Checkable) {
                // Stored before the empty check, so a quick second tap after the toast is dropped
                // too.
                it.lastClickTime = currentTimeMillis
                val txt = et.text.toString()
                // Empty text shows a toast and leaves the popup open without calling onSureClick.
                // Text made only of spaces is still accepted.
                if(txt.isEmpty()) {
                    Toast.makeText(context,"请先输入记录名称",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            // onSureClick runs before dismiss, so the callback runs while the popup is still
            // showing.
            onSureClick.invoke(txt)
            dismiss()
        }}
    }

}
