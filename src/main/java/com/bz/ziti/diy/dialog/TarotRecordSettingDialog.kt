/*
 * Settings dialog for a record with close, rename and delete buttons; rename and delete each
 * dismiss the dialog first and only then run the caller's callback.
 */
package com.bz.ziti.diy.dialog

import android.content.Context
import com.bz.ziti.diy.base.BaseDialog
import com.bz.ziti.diy.util.click.singleClick
import com.eydiesa.ltignri.etdd.R
import kotlinx.android.synthetic.main.dialog_tarot_record_setting.*

/**
 * 我的记录设置弹窗
 */
class TarotRecordSettingDialog(
  mContext: Context,
  val onRenameClick: () -> Unit,
  val onDeleteClick: () -> Unit
) : BaseDialog(mContext) {

  override fun getContentViewId(): Int = R.layout.dialog_tarot_record_setting

  override fun initView() {
    icon_close.singleClick {
      dismiss()
    }

    // Dismissing before invoking lets the callback open another dialog without this one still
    // showing.
    btn_rename.singleClick {
      dismiss()
      onRenameClick.invoke()
    }

    btn_delete.singleClick {
      dismiss()
      onDeleteClick.invoke()
    }
  }
}
