package com.syrino.android.features.feed.shared

/**
 * The screen a feed's cards live in.
 */
interface FeedScreenHost {
    fun refreshHostTitle() {}

    /**
     * False keeps the feed from taking over touches, e.g. while a carousel inside it is swiped.
     */
    fun toggleHostScrollIntercept(enable: Boolean) {}

    companion object {
        @JvmField
        val EMPTY: FeedScreenHost = object : FeedScreenHost {}
    }
}
