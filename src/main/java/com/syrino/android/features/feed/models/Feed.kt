package com.syrino.android.features.feed.models

/**
 * Which space feeds have news not yet shown. Each mark takes the next tick of a counter, so a
 * feed is stale when it was marked after it was last shown.
 */
object Feed {
    private var clock = 0L
    private var allStaleAt = 0L
    private val staleAt = mutableMapOf<Long, Long>()
    private val shownAt = mutableMapOf<Long, Long>()

    @JvmStatic
    fun markAllStale() {
        allStaleAt = ++clock
    }

    @JvmStatic
    fun markStale(spaceId: Long) {
        staleAt[spaceId] = ++clock
    }

    @JvmStatic
    fun markShown(spaceId: Long) {
        shownAt[spaceId] = ++clock
    }

    @JvmStatic
    fun isStale(spaceId: Long): Boolean = maxOf(allStaleAt, staleAt[spaceId] ?: 0L) > (shownAt[spaceId] ?: 0L)

    @JvmStatic
    fun removeCard(card: FeedCard) {
        card.feed?.removeCard(card)
    }
}
