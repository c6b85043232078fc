package com.syrino.android.features.feed.models

import com.syrino.android.datacore.contracts.SessionModel

/**
 * Which space feeds have news not yet shown in this session. Each mark takes the next tick of a
 * counter, so a feed is stale when it was marked after it was last shown.
 */
object Feed : SessionModel {
    private var clock = 0L
    private var allStaleAt = 0L
    private val staleAt = mutableMapOf<Long, Long>()
    private val shownAt = mutableMapOf<Long, Long>()
    private val badgeDismissedAt = mutableMapOf<Long, Long>()

    override fun onSessionInitialize() {
        allStaleAt = 0L
        listOf(staleAt, shownAt, badgeDismissedAt).forEach { it.clear() }
    }

    @JvmStatic
    fun trackBadgeDismissed(spaceId: Long) {
        badgeDismissedAt[spaceId] = System.currentTimeMillis()
    }

    /**
     * A dismissed new-activity badge stays away for a minute.
     */
    @JvmStatic
    fun isBadgeThrottled(spaceId: Long): Boolean =
        badgeDismissedAt[spaceId]?.let { System.currentTimeMillis() - it < 60_000L } ?: false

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
