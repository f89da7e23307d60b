/*
 * Modal VIP-expiry notice with a message, one button, and a configurable button background. Back
 * and outside touches cannot close it.
 */
package com.bz.ziti.diy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.bz.ziti.diy.util.click.singleClick
import com.eydiesa.ltignri.etdd.R
import kotlinx.android.synthetic.main.dialog_vip_expire.*

/**
 * Description: vip过期弹窗
 */
class VipExpireDialog(
  context: Context,
  private var positiveBg: Int = R.drawable.btn_dialog_positive,
  private var tipContent: String = "",
  private var buttonText: String = "",
  private var event: (Int, Dialog) -> Unit
) : Dialog(context, R.style.CustomDialog) {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_vip_expire)
    // Back and outside taps are both disabled, so the dialog closes only if the code handling
    // event dismisses it.
    setCancelable(false)
    setCanceledOnTouchOutside(false)
    tvMsg.text = tipContent
    tvPositive.text = buttonText
    tvPositive.setBackgroundResource(positiveBg)
    // The dialog never dismisses itself; event receives code 1 and this dialog, so the caller
    // decides whether to close it.
    tvPositive.singleClick {
      event(1, this)
    }
  }
}
