/*
 * Lays out RecyclerView items left to right in rows, starting a new row when the next item, with
 * its horizontal margins, would go past the list width. On each layout pass, onLayoutChildren
 * scraps all attached views and re-adds every item from position 0. It keeps a running x offset,
 * the top y of the current row, and the height of the tallest item in that row.
 */
package com.fennora.basic.manager

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class AutoNewLineLayoutManager : RecyclerView.LayoutManager() {
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // 清除全部view
        detachAndScrapAttachedViews(recycler!!)
        // offsetX is the left edge of the next free slot in the current row, and offsetY is the
        // top of the current row.
        var offsetX = 0
        var offsetY = 0
        // Height, with vertical margins, of the tallest item in the current row; it is added to
        // offsetY when a row wraps.
        var lineHeight = 0
        // Every item is measured and placed on each pass, not just the visible ones.
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            // Example with width 300: items with childW 120, 120 and 100 sit at x 0 and 120; the
            // third needs 240 + 100 = 340 > 300, so it wraps to x 0 and offsetY grows by that
            // row's lineHeight.
            val childW = w + lp.leftMargin + lp.rightMargin
            val childH = h + lp.topMargin + lp.bottomMargin
            // 当前行放得下，否则换行
            if (offsetX + childW <= width) {
                // 放置子view
                layoutDecorated(
                    view,
                    offsetX + lp.leftMargin,
                    offsetY + lp.topMargin,
                    offsetX + lp.leftMargin + w,
                    offsetY + lp.topMargin + h
                )
                // 更新X坐标
                offsetX += childW
                // 更新行高
                lineHeight = lineHeight.coerceAtLeast(childH)
            } else {
                // Before the first item lineHeight is 0, so a first item wider than the list stays
                // on the first line at y 0.
                offsetY += lineHeight
                // The wrapped item sits at x 0, so the next slot starts right after its full
                // width.
                offsetX = childW
                layoutDecorated(
                    view,
                    lp.leftMargin,
                    offsetY + lp.topMargin,
                    lp.leftMargin + w,
                    offsetY + lp.topMargin + h
                )
                // The new row's height starts from this item alone, not from the previous row's
                // maximum.
                lineHeight = childH
            }
        }
    }
}
