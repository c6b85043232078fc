package com.syrino.android.features.feed.shared

import com.syrino.android.views.component.generic.RecyclerComponent

class FeedComponent(override val model: FeedModel) : RecyclerComponent(model) {
    fun scrollToTop() = recycler.scrollToPosition(0)

    fun canScrollVertically(direction: Int): Boolean = recycler.canScrollVertically(direction)

    /**
     * The header row is redrawn at its new height.
     */
    fun notifyHeaderUpdated() {
        model.adapter?.notifyItemChanged(0)
    }
}
