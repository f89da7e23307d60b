/*
 * Adapter for the cards of one tarot record. Each card shows a label chosen by its index in the
 * list, an image that Glide loads from url, and its tarotName.
 */
package com.bz.ziti.diy.tarot

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bz.ziti.diy.entity.TarotModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eydiesa.ltignri.etdd.R

class TarotCardListAdapter : BaseTarotAdapter<TarotModel, BaseViewHolder>(R.layout.item_tarot_record_list) {
    override fun convert(holder: BaseViewHolder, item: TarotModel) {
        // Index 0 is labelled "过去", index 1 "现在", and any other index "未来".
        val position = getItemPosition(item)

        holder.setText(
            R.id.tv_title, when (position) {
                0 -> "过去"
                1 -> "现在"
                else -> "未来"
            }
        )

        Glide.with(context).load(item.url).into(holder.getView<ImageView>(R.id.img))
        holder.setText(R.id.tv_name, item.tarotName)
    }
}
