package com.bz.ziti.diy.tarot

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A list adapter with one checked row, -1 when none is checked.
 */
abstract class BaseTarotAdapter<T, VH : BaseViewHolder>(layoutResId: Int) :
    BaseQuickAdapter<T, VH>(layoutResId) {

    var baseCheckPosition = -1

    /**
     * Checks the row at [position] and redraws; false when it was already the checked one.
     */
    fun updateCheckPosition(position: Int): Boolean {
        if (position == baseCheckPosition) return false
        baseCheckPosition = position
        notifyDataSetChanged()
        return true
    }
}
