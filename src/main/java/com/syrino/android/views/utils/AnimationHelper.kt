/*
 * Scales chosen edge rows of an MNRecyclerView to 0.95, either animated or at once; both entry
 * points share sink, which decides which child views get the change.
 */
package com.syrino.android.views.utils

import android.view.View
import com.syrino.android.views.ui.MNRecyclerView

/**
 * Sinks the rows at the recycler's enabled edges a little below the others.
 */
object AnimationHelper {
    private const val SUNK_SCALE = 0.95f

    @JvmStatic
    fun sinkingEdges(recycler: MNRecyclerView, animateSecond: Boolean, animateEnd: Boolean) =
        sink(recycler, animateSecond, animateEnd) { view -> view.animate().scaleX(SUNK_SCALE).scaleY(SUNK_SCALE).start() }

    @JvmStatic
    fun applySunkEdges(recycler: MNRecyclerView, animateSecond: Boolean, animateEnd: Boolean) =
        sink(recycler, animateSecond, animateEnd) { view ->
            view.scaleX = SUNK_SCALE
            view.scaleY = SUNK_SCALE
        }

    /**
     * Works on attached children, not adapter items: child 0 needs the top edge, child 1 needs
     * second and at least two children, and the last needs end and the bottom edge; a single child
     * can get the change twice.
     */
    private fun sink(recycler: MNRecyclerView, second: Boolean, end: Boolean, apply: (View) -> Unit) {
        val count = recycler.childCount
        if (count == 0) return
        if (recycler.isTopEdgeEnabled) recycler.getChildAt(0).let(apply)
        if (second && count > 1) recycler.getChildAt(1).let(apply)
        if (end && recycler.isBottomEdgeEnabled) recycler.getChildAt(count - 1).let(apply)
    }
}
