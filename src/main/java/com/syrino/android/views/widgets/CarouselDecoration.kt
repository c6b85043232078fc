package com.syrino.android.views.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.extensions.getDp

/**
 * Spaces the pages of a horizontal carousel, with the same space at both ends.
 */
class CarouselDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = getDp(R.dimen.pixel_8dp)
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) spacing * 2 else spacing
        outRect.right = if (parent.getChildAdapterPosition(view) == state.itemCount - 1) spacing * 2 else 0
    }
}
