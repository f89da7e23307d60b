/*
 * Adapter for tarot detail cards. convert loads the card image, labels it from the item's own
 * position field, and sizes it by whether its list index equals baseCheckPosition. The selected
 * card uses ratio 95:132 with no margin, and every other card uses 89:124 with a dp_3 margin.
 */
package com.bz.ziti.diy.tarot

import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bz.ziti.diy.entity.TarotDetailBasicDataModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eydiesa.ltignri.etdd.R
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import org.jetbrains.anko.margin

class TarotDetailAdapter : BaseTarotAdapter<TarotDetailBasicDataModel, BaseViewHolder>(R.layout.item_tarot_detail) {
    override fun convert(holder: BaseViewHolder, item: TarotDetailBasicDataModel) {
        val imageView = holder.getView<QMUIRadiusImageView2>(R.id.img)
        Glide.with(context).load(item.url).into(imageView)

        holder.setText(
            R.id.tv_title, when (item.position) {
                0 -> "过去"
                1 -> "现在"
                else -> "未来"
            }
        )

        holder.setText(R.id.tv_name, item.tarotName)

        // Both branches set the ratio and the margin, so a recycled holder never keeps the look
        // of the other state.
        if (baseCheckPosition == getItemPosition(item)) {
            //选中状态
            val layoutParams = (imageView.layoutParams as ConstraintLayout.LayoutParams)
            layoutParams.dimensionRatio = "95:132"
            layoutParams.margin = 0
            // Reassigning layoutParams makes the view apply the changed ratio and margin on its
            // next layout.
            imageView.layoutParams = layoutParams
        } else {
            val layoutParams = (imageView.layoutParams as ConstraintLayout.LayoutParams)
            layoutParams.dimensionRatio = "89:124"
            layoutParams.margin = context.resources.getDimensionPixelSize(R.dimen.dp_3)
            imageView.layoutParams = layoutParams
        }

    }
}
