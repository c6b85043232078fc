package com.syrino.android.appcore.models.spaces

import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.models.data.SpaceInfo

/**
 * A space that owns a feed of its own.
 */
abstract class OwnableSpace<T : SpaceData>(data: T) : Space<T>(data) {
    val isSpaceFeedStale: Boolean get() = Feed.isStale(id)

    /**
     * A dismissed new-activity badge stays away for a minute.
     */
    val shouldNewActivityBeThrottled: Boolean
        get() = System.currentTimeMillis() - (badgeDismissedAt[id] ?: 0L) < THROTTLE_MS

    fun trackNewActivityBadgeDismissed() {
        badgeDismissedAt[id] = System.currentTimeMillis()
    }

    fun trackDisplayedLatestFeed(feed: FeedInstance) = Feed.markShown(feed.spaceId)

    companion object {
        private const val THROTTLE_MS = 60_000L
        private val badgeDismissedAt = mutableMapOf<Long, Long>()

        @JvmStatic
        fun empty(): OwnableSpace<*> = Network(SpaceInfo.empty())
    }
}
