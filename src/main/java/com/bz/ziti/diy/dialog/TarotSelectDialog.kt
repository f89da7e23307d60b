/*
 * Partial-shadow popup listing spread names, with the current one highlighted and scrolled into
 * view. A tap hands the chosen name to callback and closes the popup. Every close, with or without
 * a choice, ends in onDismissCallback.
 */
package com.bz.ziti.diy.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bz.ziti.diy.tarot.BaseTarotAdapter
import com.bz.ziti.diy.util.click.FastClickGuard
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eydiesa.ltignri.etdd.R
import com.lxj.xpopup.impl.PartShadowPopupView
import kotlinx.android.synthetic.main.dialog_tarot_select.view.*

/**
 * 我的记录--选择牌阵弹窗
 */
class TarotSelectDialog(
  mContext: Context,
  val types: List<String>,
  val item: String,
  val callback: (item: String) -> Unit,
  val onDismissCallback: () -> Unit
) : PartShadowPopupView(mContext) {
  override fun getImplLayoutId(): Int = R.layout.dialog_tarot_select

  override fun onCreate() {
    super.onCreate()

    val mAdapter = TarotTypeAdapter()
    rv_list.layoutManager = LinearLayoutManager(context)
    rv_list.adapter = mAdapter
    mAdapter.setOnItemClickListener { _, _, position ->
      if (FastClickGuard.isFastClick()) return@setOnItemClickListener
      // The popup closes either way; only when updateCheckPosition returns true is the tapped name
      // passed to callback.
      if (mAdapter.updateCheckPosition(position)) {
        callback.invoke(mAdapter.getItem(position))
        dismiss()
      } else dismiss()
    }
    // Clears any selection before loading the list, so no row is highlighted when item is not in
    // types.
    mAdapter.updateCheckPosition(-1)
    mAdapter.setNewInstance(types.toMutableList())
    // 预选并定位到当前项
    if (types.contains(item)) {
      // The index found by indexOf both marks the row and scrolls to it. For example, with item at
      // index 3, row 3 is highlighted and brought on screen.
      mAdapter.updateCheckPosition(types.indexOf(item))
      rv_list.scrollToPosition(types.indexOf(item))
    }
  }

  override fun onDismiss() {
    // Runs after every dismissal, including the one that follows a selection.
    super.onDismiss()
    onDismissCallback.invoke()
  }

  class TarotTypeAdapter : BaseTarotAdapter<String, BaseViewHolder>(R.layout.item_dialog_tarot_select) {
    override fun convert(holder: BaseViewHolder, item: String) = holder.run {
      val tvName = getView<TextView>(R.id.tv_name)
      tvName.text = item
      // A row is drawn as selected when its adapter position equals baseCheckPosition, which gets
      // the translucent white background.
      if (getItemPosition(item) == baseCheckPosition) {
        tvName.isSelected = true
        tvName.setBackgroundColor(Color.parseColor("#1AFFFFFF"))
      } else {
        tvName.isSelected = false
        tvName.setBackgroundColor(Color.TRANSPARENT)
      }
    }
  }
}
