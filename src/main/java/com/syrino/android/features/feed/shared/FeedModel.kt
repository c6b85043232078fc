package com.syrino.android.features.feed.shared

import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.views.adapters.component.ComponentAdapter

/**
 * The feed list: the cards of a FeedInstance between the adapter's header and footer.
 */
class FeedModel(feedAdapter: ComponentAdapter<FeedCard>, val feedModel: FeedInstance) : RecyclerModel() {
    val feedHeader = feedAdapter.header
    val feedFooter = feedAdapter.footer
    var hasScrolledFromTop = false
        private set
    private var scrolledFromTopListener: ((FeedModel, Boolean) -> Unit)? = null

    init {
        adapter = feedAdapter
        setMatchParentHeight()
    }

    fun setOnScrolledFromTopListener(listener: (FeedModel, Boolean) -> Unit) {
        scrolledFromTopListener = listener
    }

    /**
     * The listener hears only when the feed leaves the top or comes back to it.
     */
    override fun signalOnScrollFromTop(offset: Int) {
        super.signalOnScrollFromTop(offset)
        if ((offset > 0) != hasScrolledFromTop) {
            hasScrolledFromTop = offset > 0
            scrolledFromTopListener?.invoke(this, hasScrolledFromTop)
        }
    }
}
