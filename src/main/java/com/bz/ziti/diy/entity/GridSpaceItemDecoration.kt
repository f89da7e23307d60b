package com.bz.ziti.diy.entity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps in a grid of [spanCount] columns: [spacingLeftRight] px between columns and
 * [spacingTopBottom] px between rows.
 */
class GridSpaceItemDecoration(
    private val spanCount: Int,
    private val spacingLeftRight: Int,
    private val spacingTopBottom: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        outRect.left = column * spacingLeftRight / spanCount
        outRect.right = spacingLeftRight - (column + 1) * spacingLeftRight / spanCount
        if (position >= spanCount) outRect.top = spacingTopBottom
    }
}
