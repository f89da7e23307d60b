/*
 * Adapter for the tarot record list with load-more support. Each record row shows its name and a
 * nested three-column grid of its cards, backed by a new TarotCardListAdapter. A tap on any card
 * calls onClick with the record's index in this list, not the card's index.
 */
package com.bz.ziti.diy.tarot

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bz.ziti.diy.entity.TarotRecordModel
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eydiesa.ltignri.etdd.R

class TarotRecordAdapter(val onClick: (Int) -> Unit) :
    BaseTarotAdapter<TarotRecordModel, BaseViewHolder>(R.layout.item_tarot_record), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: TarotRecordModel) {
        holder.setText(R.id.tv_name, item.name)

        val recyclerView = holder.getView<RecyclerView>(R.id.rv_list)
        // The layout manager and adapter are built again on every bind, so a recycled holder never
        // shows the previous record's cards.
        recyclerView.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        val adapter = TarotCardListAdapter()
        recyclerView.adapter = adapter
        adapter.setNewInstance(item.cardReportList)
        // The tapped card is ignored. getItemPosition runs at click time, so it gives the record's
        // current index.
        adapter.setOnItemClickListener { _, _, _ ->
            onClick(getItemPosition(item))
        }
    }
}
