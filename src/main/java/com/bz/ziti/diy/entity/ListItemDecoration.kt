/*
 * Draws a divider line below each visible RecyclerView item, with a configurable color, thickness
 * and left inset. getItemOffsets reserves the line's height beneath every item, and onDrawOver
 * paints into that space. Thickness and inset are given in dp and converted to pixels once, in
 * init.
 */
package com.bz.ziti.diy.entity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.eydiesa.ltignri.etdd.R

class ListItemDecoration(
    context: Context,
    color: Int = ContextCompat.getColor(context, R.color.divider),
    lineHeightDp: Int = 1,
    lineMarginLeftDp: Int = 0
) : RecyclerView.ItemDecoration() {
    private val mPaint: Paint = Paint()
    /**
     * Holds pixels, not dp; init overwrites this default and the one below before any drawing
     * happens.
     */
    private var lineHeight = 1
    private var lineMarginLeft = 0

    /**
     * Multiplies by screen density and rounds, so 1dp at density 2.75 becomes 3px.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    init {
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        lineHeight = dpToPx(context, lineHeightDp)
        lineMarginLeft = dpToPx(context, lineMarginLeftDp)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Without this extra bottom space, the line drawn below would overlap the next item's
        // content.
        outRect.bottom = lineHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        // Only children currently attached are visited, so dividers move with the views as the
        // list scrolls.
        for (i in 0 until childCount) {
            val childAt = parent.getChildAt(i)
            val layoutParams =
                childAt.layoutParams as RecyclerView.LayoutParams
            // Starts just past the child's bottom margin, inside the space reserved by
            // getItemOffsets.
            val top: Int = childAt.getBottom() + layoutParams.bottomMargin
            val bottom = top + lineHeight
            val left = childAt.getLeft() + lineMarginLeft
            // Equals the child's right edge: with left 0, width 1080 and inset 16, the line spans
            // 16 to 1080.
            val right = left + childAt.width - lineMarginLeft
            c.drawRect(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat(),
                mPaint
            )
        }
    }
}
