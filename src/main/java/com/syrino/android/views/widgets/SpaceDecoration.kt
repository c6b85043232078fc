package com.syrino.android.views.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces rows apart by the given px, leaving the last row without space when skipLast is set.
 */
class SpaceDecoration(private val spacing: Int, private val skipLast: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val isLast = parent.getChildAdapterPosition(view) == state.itemCount - 1
        outRect.bottom = if (skipLast && isLast) 0 else spacing
    }
}
