/*
 * Generic two-button prompt whose title, message and button labels come from the constructor. Each
 * button dismisses the dialog and then runs its own callback, while the close icon only dismisses.
 */
package com.bz.ziti.diy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.bz.ziti.diy.util.click.singleClick
import com.eydiesa.ltignri.etdd.R
import kotlinx.android.synthetic.main.dialog_tarot_tip.*

/**
 * 提示弹窗
 */
class TarotTipDialog(
  mContext: Context,
  val title: String,
  val content: String,
  val leftBtn: String,
  val rightBtn: String,
  val onLeftClick: () -> Unit,
  val onRightClick: () -> Unit
) : Dialog(mContext, R.style.CustomDialog) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_tarot_tip)

    tv_title.text = title
    tv_content.text = content
    btn_left.text = leftBtn
    btn_right.text = rightBtn

    // Dismissing first means a callback that shows a new dialog does not stack it over this one.
    btn_left.singleClick {
      dismiss()
      onLeftClick.invoke()
    }

    btn_right.singleClick {
      dismiss()
      onRightClick.invoke()
    }

    icon_close.singleClick { dismiss() }
  }
}
