/*
 * Adapter for popup list rows that shows each CommonModel title. It starts with baseCheckPosition
 * at 0, though convert here only sets the text.
 */
package com.bz.ziti.diy.tarot

import android.widget.TextView
import com.bz.ziti.diy.entity.CommonModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eydiesa.ltignri.etdd.R

class PopupListAdapter : BaseTarotAdapter<CommonModel, BaseViewHolder>(R.layout.item_popup_window_list) {

    init {
        baseCheckPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        holder.getView<TextView>(R.id.tvTitle).text = item.title
    }
}
