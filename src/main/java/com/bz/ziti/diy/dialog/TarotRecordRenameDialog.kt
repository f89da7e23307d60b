/*
 * Bottom popup for editing an existing name. The field is prefilled with name. The close icon
 * dismisses without a callback. btn_sure passes the edited text to onSureClick and then dismisses.
 */
package com.bz.ziti.diy.dialog

import android.content.Context
import android.widget.Checkable
import android.widget.Toast
import com.bz.ziti.diy.util.click.lastClickTime
import com.eydiesa.ltignri.etdd.R
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.dialog_tarot_record_rename.view.*

class TarotRecordRenameDialog(mContext: Context, val name :String, val onSureClick :(name:String)->Unit) : BottomPopupView(mContext) {
    override fun getImplLayoutId(): Int = R.layout.dialog_tarot_record_rename

    override fun onCreate() {
        super.onCreate()
        icon_close.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 200 ms
            if (currentTimeMillis - it.lastClickTime > 200L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
            dismiss()
        }}
        // Prefilled so the user edits the current name rather than typing it from scratch.
        et.setText(name)
        btn_sure.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 200L || it is Checkable) {
                // The time is stored before the empty check, so after the toast a repeat tap
                // within 200 ms is still ignored.
                it.lastClickTime = currentTimeMillis
                val txt = et.text.toString()
                // An empty field shows a toast and returns without calling onSureClick or
                // dismissing, so the popup stays open. A name made only of spaces is not empty and
                // passes.
                if(txt.isEmpty()) {
                    Toast.makeText(context,"请先输入新的名称",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            onSureClick.invoke(txt)
            dismiss()
        }}
    }
}
