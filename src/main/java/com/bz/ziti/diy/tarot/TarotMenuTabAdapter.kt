/*
 * Adapter for the tarot detail menu tabs: each tab shows its string and is selected only when its
 * index equals baseCheckPosition.
 */
package com.bz.ziti.diy.tarot

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eydiesa.ltignri.etdd.R

class TarotMenuTabAdapter : BaseTarotAdapter<String, BaseViewHolder>(R.layout.item_tarot_detail_menu_tab) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val textView = holder.getView<TextView>(R.id.tv_tab)
        textView.text = item
        // Assigning false as well as true clears a selection left over on a recycled holder.
        textView.isSelected = baseCheckPosition == getItemPosition(item)
    }
}
